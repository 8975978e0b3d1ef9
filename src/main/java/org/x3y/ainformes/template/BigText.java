/*
 * Models a bigtext template element: a container whose children are flattened into one string and
 * passed to the text renderer's emitBigText together with width, height, alignment and the
 * inverted flag. deserialize builds it from a DOM element and rejects it through valid when it has
 * no parent, no alignment or sits under a Row. serialize is the inverse and refuses to run on an
 * invalid instance. Width and height use -1 for auto; serialize omits -1, so a round trip restores
 * it. HTML output is not supported.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class BigText implements Renderable {

    public static BigText deserialize(Element nodeElem, int level, Renderable parent) {
        Preconditions.checkArgument(nodeElem.getTagName().equals("bigtext"));
        BigText textElem = new BigText();
        textElem.setParent(parent);
        String widthStr = nodeElem.getAttribute("width");
        // An absent or "auto" width becomes -1; any other value must be a decimal integer, or
        // Integer.parseInt throws NumberFormatException.
        textElem.setWidth(Integer.parseInt(widthStr.isEmpty() || widthStr.equals("auto") ? "-1" : widthStr));
        String heightStr = nodeElem.getAttribute("height");
        // Height follows the same rule: absent or "auto" gives -1.
        textElem.setHeight(Integer.parseInt(heightStr.isEmpty() || heightStr.equals("auto") ? "-1" : heightStr));

        Alignment alignment = DeserializeUtils.extractEnumValue(Alignment.class, nodeElem.getAttribute("align"));
        // When the align attribute yields no enum value, the LEFT default from the constructor
        // stays.
        if (alignment != null) {
            textElem.setAlign(alignment);
        }
        // Only the string true, in any letter case, turns inversion on; an absent attribute reads
        // as false.
        textElem.setInverted(nodeElem.getAttribute("inverted").equalsIgnoreCase("true"));

        // setParent has already run, so the parent link exists before the children are attached
        // with this instance as their parent.
        textElem.setChildren(DeserializeUtils.extractChildren(nodeElem.getChildNodes(), level, textElem));
        // The check runs after the children are attached, so an invalid bigtext fails the whole
        // parse. One nested anywhere under a Row is an example.
        if (!textElem.valid()) throw new TemplateParsingException("bigtext: invalid element");
        return textElem;
    }

    /**
     * Returns the serialized children concatenated, without the enclosing bigtext tag. serialize
     * calls valid, so this throws IllegalStateException on an instance with no parent.
     */
    public String getChildrenXml() {
        StringBuilder xml = new StringBuilder();
        Document doc = SerializeUtils.xmlCreateDocument();
        Element elem = this.serialize(doc);
        NodeList childNodes = elem.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            xml.append(SerializeUtils.xmlNodeToString(childNodes.item(i), true));
        }
        return xml.toString();
    }

    @Override
    public List<StringSpan> getTextContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        StringBuilder sb = new StringBuilder();
        for (Renderable childElem: this.children) {
            for (StringSpan strSpan: childElem.getTextContent(identifierScope, functionScope)) {
                sb.append(strSpan.text);
            }
        }
        StringSpan strSpan = new StringSpan();
        strSpan.font = null;
        strSpan.text = sb.toString();
        return Arrays.asList(strSpan);
    }

    @Override
    public boolean canRenderAsHtml() {
        return false;
    }

    @Override
    public boolean canRenderAsText() {
        return true;
    }

    @Override
    public void renderAsGraphic(final GraphicRenderer renderer, final GraphicRenderContext context,
            final IdentifierScope identifierScope, final FunctionScope functionScope) {
    }

    @Override
    public void renderAsHtml(final HtmlRenderer renderer, final IdentifierScope identifierScope,
            final FunctionScope functionScope) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void renderAsPdf(PdfRenderer renderer, final IdentifierScope identifierScope,
            final FunctionScope functionScope, boolean firstBlock, boolean pdf417, boolean pdf417Quantities, boolean pdf417Order) {
    }

    @Override
    public void renderAsText(TextRenderer renderer, final IdentifierScope identifierScope,
            final FunctionScope functionScope) {
        // Children render into a MemoryTextRenderer so their output is collected here instead of
        // reaching the real renderer directly.
        MemoryTextRenderer memRenderer = new MemoryTextRenderer(renderer);
        for (Renderable childElem: this.children) {
            childElem.renderAsText(memRenderer, identifierScope, functionScope);
        }

        StringBuilder str = new StringBuilder();
        // Only PRINT text and NEW_LINE operations are kept, NEW_LINE as a newline character; any
        // other recorded operation type is skipped.
        for (MemoryTextRendererOperation op: memRenderer.getOperations()) {
            if (op.type == MemoryTextRendererOperation.Type.PRINT) {
                str.append(op.str);
            } else if (op.type == MemoryTextRendererOperation.Type.NEW_LINE) {
                str.append("\n");
            }
        }

        // The collected text reaches the real renderer in one call, with a -1 width or height
        // passed through unchanged for auto.
        renderer.emitBigText(str.toString(), this.width, this.height, this.align, this.inverted);
    }

    /**
     * A bigtext is valid only with a parent, a non-null alignment and no Row among its ancestors.
     */
    public boolean valid() {
        if (this.parent == null) {
            return false;
        }

        if (this.align == null) {
            return false;
        }

        if (ValidationUtils.anyParentInstanceOf(this, Row.class)) {
            return false;
        }

        return true;
    }

    public Alignment getAlign() {
        return align;
    }

    @Override
    public List<Renderable> getChildren() {
        return children;
    }

    public int getHeight() {
        return height;
    }

    public boolean getInverted() {
        return inverted;
    }

    @Override
    public Renderable getParent() {
        return parent;
    }

    @Override
    public int getTextRenderWidth() {
        // Takes its width from the parent, so a parent must be set before this is called.
        return parent.getTextRenderWidth();
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean hasContent(final IdentifierScope identifierScope, final FunctionScope functionScope) {
        // True when at least one child reports content; an empty child list gives false.
        return Iterables.any(this.children, new Predicate<Renderable>() {
            @Override
            public boolean apply(org.x3y.ainformes.template.Renderable item) {
                return item.hasContent(identifierScope, functionScope);
            }
        });
    }

    @Override
    public Element serialize(Document doc) {
        if (!this.valid()) {
            throw new IllegalStateException();
        }
        Element nodeElem = doc.createElement("bigtext");
        // Negative sizes, including the -1 default, are left out, and deserialize reads a missing
        // attribute back as -1.
        if (this.width >= 0) {
            nodeElem.setAttribute("width", this.width >= 0 ? "" + this.width : "auto");
        }
        if (this.height >= 0) {
            nodeElem.setAttribute("height", this.height >= 0 ? "" + this.height : "auto");
        }
        // Alignment is written as its lower-case enum name, the form deserialize reads back.
        nodeElem.setAttribute("align", this.align.name().toLowerCase());
        // The inverted attribute appears only when true, which matches the false that deserialize
        // assumes when it is absent.
        if (this.inverted) {
            nodeElem.setAttribute("inverted", this.inverted ? "true" : "false");
        }
        for (Renderable child: this.getChildren()) {
            nodeElem.appendChild(child.serialize(doc));
        }
        return nodeElem;
    }

    public void setAlign(Alignment align) {
        this.align = align;
    }

    public void setChildren(List<Renderable> children) {
        this.children = children;
    }

    public void setChildrenXml(String xml) {
        // Wrapping the fragment in a root element lets several sibling elements parse as one
        // document. The parsed children replace the current list, with this instance as parent, at
        // level 5.
        Document doc = DeserializeUtils.xmlStringToDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>\n" + xml + "</root>");
        Element root = doc.getDocumentElement();
        this.setChildren(DeserializeUtils.extractChildren(root.getChildNodes(), 5, this));
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    @Override
    public void setParent(Renderable parent) {
        this.parent = parent;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    private Renderable parent;
    private List<Renderable> children;
    private int width;
    private int height;
    private boolean inverted;
    private Alignment align;

    public BigText() {
        this.parent = null;
        this.children = new ArrayList<Renderable>();
        // -1 marks width and height as auto.
        this.width = -1;
        this.height = -1;

        this.align = Alignment.LEFT;
    }
}

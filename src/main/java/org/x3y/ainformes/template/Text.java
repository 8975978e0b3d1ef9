/*
 * Leaf node holding literal text that is valid only inside a Block or a BigText. It is parsed from
 * a "text" element that must have no child elements, and valid() then checks that it has a parent
 * and such an ancestor. Text and HTML rendering split the string on '\n', emitting a line break
 * after each line. PDF rendering only feeds the text into the renderer's block accumulator when
 * inside a block, and graphic rendering is not supported.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Text implements Renderable {
	
	/**
	 * The parent is set before valid() runs because validation walks the parent chain.
	 */
	public static Text deserialize(Element el, int Version, Renderable parent) {
		Preconditions.checkArgument(el.getTagName().equals("text"));
		Text obj = new Text();
		obj.setParent(parent);
		String text = DeserializeUtils.extractText(el.getChildNodes());
		obj.setText(text);
		DeserializeUtils.ensureNoChildren(el.getChildNodes());
		if (!obj.valid()) throw new TemplateParsingException("text: invalid element");
		return obj;
	}
	
	private Renderable parent = null;
	
	private String text = null;
	
	/**
	 * No method of this class adds to this list, so it stays empty.
	 */
	private List<Renderable> children = new ArrayList<Renderable>();
	
	public List<Renderable> getChildren() {
		return children;
	}

	public Renderable getParent() {
		return parent;
	}

	public String getText() {
		return text;
	}

	/**
	 * Returns the raw text as a single span, without looking anything up in the scopes.
	 */
	public List<StringSpan> getTextContent(IdentifierScope scope,
			FunctionScope functionScope) {
		return Arrays.asList(new StringSpan(null, text));
	}

	/**
	 * Uses the parent's width and throws NullPointerException if no parent is set.
	 */
	public int getTextRenderWidth() {
		return parent.getTextRenderWidth();
	}

	/**
	 * Only spaces and newlines count as blank: " \n " gives false, while a tab or any other
	 * character gives true.
	 */
	public boolean hasContent(IdentifierScope scope, FunctionScope functionScope) {
		for (char c : text.toCharArray()) {
			if (c != ' ' && c != '\n') return true; 
		}
		return false;
	}

	public void renderAsGraphic(GraphicRenderer renderer,
			GraphicRenderContext ctx, IdentifierScope scope,
			FunctionScope functionScope) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each '\n' ends a line, printed escaped and followed by <br/>. "a\nb" prints "a", <br/>, "b";
	 * "a\n" ends with <br/> and no extra print, and "\n\n" prints two empty strings and two
	 * breaks.
	 */
	public void renderAsHtml(HtmlRenderer renderer, IdentifierScope scope,
			FunctionScope functionScope) {
		StringBuilder buf = new StringBuilder();
		for (int i=0; i<text.length(); i++) {
			if (text.charAt(i)!='\n') buf.append(text.charAt(i));
			if (text.charAt(i)=='\n') { // We have a line. 
				// print line
				renderer.printEscaped(buf.toString());
				buf.setLength(0); // clear buf
				renderer.printRaw("<br/>");
			}
		}
		if (buf.length()>0) {
			renderer.printEscaped(buf.toString());
		}
	}

	/**
	 * Same line splitting as the HTML path, with newLine() in place of <br/>, so a trailing '\n'
	 * leaves the renderer on a fresh line.
	 */
	public void renderAsText(TextRenderer renderer, IdentifierScope scope,
			FunctionScope functionScope) {
		StringBuilder buf = new StringBuilder();
		for (int i=0; i<text.length(); i++) {
			if (text.charAt(i)!='\n') buf.append(text.charAt(i));
			if (text.charAt(i)=='\n') { // We have a line. 
				// print line
				renderer.print(buf.toString());
				buf.setLength(0); // clear buf
				renderer.newLine();
			}
		}
		if (buf.length()>0) {
			renderer.print(buf.toString());
		}
	}

	
	public void setParent(Renderable parent) {
		this.parent = parent;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope scope,
			FunctionScope functionScope,boolean inBlock,boolean cuerpoHeader,boolean cuerpoFooter,boolean cuerpoCuerpoEnd) {
		// Outside a block nothing is emitted for the PDF.
		if (inBlock) {
			renderer.acumularPalabrasBloque(text);
		}
	}
	
	public Element serialize(Document doc) {
		if (!valid()) throw new IllegalStateException();
		Element el = doc.createElement("text");
		el.setTextContent(this.getText());
		return el;
	}
	
	/**
	 * The text must be non-null, and some ancestor, not only the direct parent, must be a Block or
	 * a BigText.
	 */
	public boolean valid() {
		if (this.parent == null) return false;
		if (text == null) return false;
		if (ValidationUtils.anyParentInstanceOf(this, Block.class)) return true;
		if (ValidationUtils.anyParentInstanceOf(this, BigText.class)) return true;
		return false;
	}

	@Override
	public boolean canRenderAsHtml() {
		return true;
	}

	@Override
	public boolean canRenderAsText() {
		return true;
	}
}

/*
 * Root node of a report template: it holds the top-level renderable children, writes them to and
 * reads them from a "template" XML element, and drives graphic, HTML, PDF and text rendering by
 * walking those children. Parsing reads the attributes, checks the version range and type, builds
 * the children through DeserializeUtils with this object as their parent, and then calls valid(),
 * so a template returned by deserialize has passed validation. serialize also refuses to write a
 * template that fails valid(). HTML and PDF rendering handle Header and Footer children before the
 * others, so their output order can differ from the list order. The type decides which of the text
 * and HTML render paths is allowed.
 */
package org.x3y.ainformes.template;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.List;

import com.google.common.primitives.Ints;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.x3y.ainformes.exceptions.TemplateParsingException;
import org.x3y.ainformes.expression.FunctionScope;
import org.x3y.ainformes.expression.IdentifierScope;
import org.x3y.ainformes.utils.GraphicRenderContext;
import org.x3y.ainformes.utils.StringSpan;

public class Template implements Renderable {
	/**
	 * Inclusive range of "version" attribute values that deserialize accepts.
	 */
	public static final int MIN_VERSION = 1;
	/**
	 * serialize always writes this value, so a template read at an older version is written back
	 * tagged with the newest one.
	 */
	public static final int MAX_VERSION = 5;

	public static Template deserialize(Document doc) {
		return Template.deserialize(doc.getDocumentElement());
	}
	
	public static Template fromXmlContents(String contents) {
		Document doc = DeserializeUtils.xmlStringToDocument(contents);
		return Template.deserialize(doc.getDocumentElement());
	}

	/**
	 * Moves image paths from a "plantillas" folder under one of three storage roots into the same
	 * folder nested under "tpv", e.g. "/sdcard/plantillas/a.png" becomes
	 * "/sdcard/tpv/plantillas/a.png". Null and paths under any other prefix are returned
	 * unchanged.
	 */
	private static String replaceTemplatesFolder(String imagePath) {
		if (imagePath==null) return null;
		if (imagePath.startsWith("/sdcard/plantillas/")) {
			imagePath = imagePath.replaceFirst("^/sdcard/plantillas/", "/sdcard/tpv/plantillas/");
		} else if (imagePath.startsWith("/mnt/sdcard/plantillas/")) {
			imagePath = imagePath.replaceFirst("^/mnt/sdcard/plantillas/", "/mnt/sdcard/tpv/plantillas/");
		} else if (imagePath.startsWith("/storage/emulated/0/plantillas/")) {
			imagePath = imagePath.replaceFirst("^/storage/emulated/0/plantillas/", "/storage/emulated/0/tpv/plantillas/");
		}
		return imagePath;
	}
	
	/**
	 * Name of the template.
	 */
	private String name = null;
	

	/**
	 * Width of the template in text.
	 */
	private Integer width = null;

	/**
	 * Optional; written as an attribute only when non-null, and left null on parse when the
	 * attribute is missing or is not an integer.
	 */
	private Integer lineas = null;

	/**
	 * Template contents.
	 */
	public List<Renderable> children = new ArrayList<Renderable>();
	
	/**
	 * Template "type" (text or html)
	 */
	private TemplateType type = null;
	
	/**
	 * An empty attribute value is read as null, so it is not written back by serialize.
	 */
	private String blockInEditor = null;
	
	/**
	 * The background image
	 */
	private String backgroundImage = null;
	
	/**
	 * Returns 0 while width is unset, whereas getWidth unboxes and throws NullPointerException in
	 * that case; children such as Text reach this method through their parent.
	 */
	public int getTextRenderWidth() {
		if (width==null) return 0;
		return width;
	}

	/**
	 * ctx.template points at this template only while the children render and is cleared before
	 * finishTemplate; the start call uses the context's graphic width, not the text width.
	 */
	public void renderAsGraphic(GraphicRenderer renderer, GraphicRenderContext ctx, IdentifierScope scope, FunctionScope functionScope) {
		ctx.template = this;
		renderer.startContinuousTemplate(ctx.templateGraphicWidth);
		for (Renderable child : children) {
			child.renderAsGraphic(renderer, ctx, scope, functionScope);
		}
		ctx.template = null;
		renderer.finishTemplate();
	}
	
	/**
	 * Throws unless the type is HTML and every child can render as HTML. Headers and footers are
	 * emitted first, each wrapped in marker comments, then all other children in list order
	 * between body markers, so the output is always headers, footers, body wherever they sit in
	 * the list.
	 */
	public void renderAsHtml(HtmlRenderer renderer, IdentifierScope scope, FunctionScope functionScope) {
		if (!canRenderAsHtml()) throw new UnsupportedOperationException();
		renderer.startTemplate(this);
		for (Renderable child : children) {
			if (child instanceof Header) {
				renderer.printRaw("<!--AINFORMES_MARKER_HEADER_START-->");
				child.renderAsHtml(renderer, scope, functionScope);
				renderer.printRaw("<!--AINFORMES_MARKER_HEADER_END-->");
			} else if (child instanceof Footer) {
				renderer.printRaw("<!--AINFORMES_MARKER_FOOTER_START-->");
				child.renderAsHtml(renderer, scope, functionScope);
				renderer.printRaw("<!--AINFORMES_MARKER_FOOTER_END-->");
			}
		}
		renderer.printRaw("<!--AINFORMES_MARKER_BODY_START-->");
		for (Renderable child : children) {
			if (!(child instanceof Header) && !(child instanceof Footer)) {
				child.renderAsHtml(renderer, scope, functionScope);
			}
		}
		renderer.printRaw("<!--AINFORMES_MARKER_BODY_END-->");
		renderer.finishTemplate();
	}

	/**
	 * Runs three passes: headers starting at y=10, whose final y is saved as the header height;
	 * then footers; then body children starting from that height. The four flags passed to each
	 * child tell it which pass it is in; this method's own flag parameters are not used.
	 */
	@Override
	public void renderAsPdf(PdfRenderer renderer, IdentifierScope scope, FunctionScope functionScope, boolean inBlock,
			boolean cuerpoHeader, boolean cuerpoFooter, boolean cuerpoCuerpoEnd) {
		
		renderer.setY(10);
		for (Renderable child : this.children) {
			if (child instanceof Header) {
				child.renderAsPdf(renderer, scope, functionScope, false,false,false,true);
			}
		}
		renderer.setAlturaHeader(renderer.getY());
		for (Renderable child : this.children) {
			if (child instanceof Footer) {
				child.renderAsPdf(renderer, scope, functionScope, false, true,true,false);
			}
		}
		// Footer rendering moves y, so y and both last-row trackers are reset to just below the
		// headers before the body starts.
		renderer.setY(renderer.getAlturaHeader());
		renderer.setAlturaUltimaFila(renderer.getAlturaHeader());
		renderer.setMaximoLastFila(renderer.getAlturaHeader());
		for (Renderable child : this.children) {
			if (!(child instanceof Footer) && !(child instanceof Header)) 
				child.renderAsPdf(renderer, scope, functionScope, false,false,false,false);
			
		}
		renderer.finishTemplate();
	}
	
	/**
	 * Unlike HTML and PDF, children are rendered in list order with no header or footer
	 * reordering.
	 */
	public void renderAsText(TextRenderer renderer, IdentifierScope scope, FunctionScope functionScope) {
		if (!canRenderAsText()) throw new UnsupportedOperationException();
		for (Renderable child : children) {
			child.renderAsText(renderer, scope, functionScope);
		}
	}

	/**
	 * The valid() check ensures name and width are non-null before they are set as attributes; the
	 * type attribute is left out when type is null.
	 */
	public Element serialize(Document doc) {
		if (!valid()) throw new IllegalStateException();
		Element el = doc.createElement("template");
		if (type == TemplateType.TEXT) {
			el.setAttribute("type", "text");
		} else if (type == TemplateType.HTML) {
			el.setAttribute("type", "html");
		}
		el.setAttribute("name", this.name);
		el.setAttribute("width", width.toString());
		el.setAttribute("version", Integer.toString(Template.MAX_VERSION));
		if (lineas!=null) {
			el.setAttribute("lineas", lineas.toString());
		}
		if (blockInEditor!=null) {
			el.setAttribute("blockInEditor", blockInEditor);
		}
		if (backgroundImage!=null) {
			el.setAttribute("backgroundImage", backgroundImage);
		}
		// Each child serializes itself into the same document and is appended in list order, so
		// the order is kept on a round trip.
		for(Renderable child: this.getChildren()) {
			el.appendChild(child.serialize(doc));
		}
		return el;
		
	}
	
	public Document serializeDocument() {
		Document doc = SerializeUtils.xmlCreateDocument();
		doc.appendChild(serialize(doc));
		return doc;
	}
	
	public String toXmlContents() {
		Document doc = serializeDocument();
		return SerializeUtils.xmlNodeToString(doc);
	}
	
	/**
	 * Requires a name, a width, only the listed child kinds, at most one Header and one Footer, a
	 * passing render check for the type, and width 1000 for HTML. A null type skips the type
	 * checks.
	 */
	public boolean valid() {
		if (name == null) {
			return false;
		}

		if (width == null) {
			return false;
		}
		
		// Check for bad children
		for (Renderable child : children) {
			if (!(
				   child instanceof Row 
				|| child instanceof Iterator 
				|| child instanceof Logo 
				|| child instanceof If 
				|| child instanceof Set 
				|| child instanceof Header 
				|| child instanceof Footer
				|| child instanceof Image
				|| child instanceof QrCode
				|| child instanceof BigText
				)) {
				return false;
			}
		}
		// Check for header and footer being unique
		boolean hasHeader = false, hasFooter = false;
		for (Renderable child : children) {
			if (child instanceof Header) {
				if (!hasHeader) {
					hasHeader = true;
				} else {
					return false;
				}
			} else if(child instanceof Footer) {
				if (!hasFooter) {
					hasFooter = true;
				} else {
					return false;
				}
			}
		}
		
		if (type == TemplateType.TEXT) {
			if (!canRenderAsText()) {
				return false;
			}
		}
		
		if (type == TemplateType.HTML) {
			if (!canRenderAsHtml()) {
				return false;
			}
		}
		
		// Only supported width when rendering using html:
		if (type == TemplateType.HTML) {
			// e.g. an HTML template with width 800 is rejected.
			if (width != 1000) {
				return false; // Only width of 1000
			}
		}
		
		return true;
	}

	/**
	 * A missing name or unparseable width leaves the field null, and the final valid() call
	 * rejects it. The type "html" is accepted only from version 4, so version 3 with type html
	 * throws.
	 */
	public static Template deserialize(Element el) {
		// Any other tag name makes this throw IllegalArgumentException.
		Preconditions.checkArgument(el.getTagName().equals("template"));
		Template obj = new Template();
		String name = el.getAttribute("name");
		if (!name.isEmpty()) {
			obj.setName(name);
		}

		// tryParse yields null both for an absent attribute, read as an empty string, and for
		// non-integer text.
		Integer width = Ints.tryParse(el.getAttribute("width"));
		if (width != null) {
			obj.setWidth(width);
		}
		
		Integer Version = Ints.tryParse(el.getAttribute("version"));
		if (Version==null) throw new TemplateParsingException("template: Version no encontrada or no es un numero entero.");
		
		if (Version<Template.MIN_VERSION || Version>Template.MAX_VERSION) {
			throw new TemplateParsingException("template: Version de la plantilla no soportada. [min, max, template] = [" + Template.MIN_VERSION + ", " + Template.MAX_VERSION + ", " + Version + "]");
		}
		
		String lineas = el.getAttribute("lineas");
		obj.setLineas(Ints.tryParse(lineas));
		
		String type = el.getAttribute("type");
		if ("text".equals(type)) {
			obj.setType(TemplateType.TEXT);
		} else if ("html".equals(type) && Version >= 4) {
			obj.setType(TemplateType.HTML);
		} else {
			throw new TemplateParsingException("template: Type no encontrado o invalido (debe ser text o html).");
		}
		
		
		obj.setBlockInEditor(el.getAttribute("blockInEditor"));
		// DOM getAttribute returns an empty string for an absent attribute, so empty is turned
		// into null here.
		if (obj.blockInEditor!=null && obj.blockInEditor.isEmpty()) obj.blockInEditor = null;

		obj.setBackgroundImage(el.getAttribute("backgroundImage"));
		if (obj.backgroundImage!=null && obj.backgroundImage.isEmpty()) obj.backgroundImage = null;
		
		// Runs after the empty-to-null step, so a missing image stays null.
		obj.setBackgroundImage(Template.replaceTemplatesFolder(obj.getBackgroundImage()));


		// Children receive the template as parent and the file's version, which they need for
		// their own parsing and parent-chain checks.
		obj.setChildren(DeserializeUtils.extractChildren(el.getChildNodes(), Version, obj));

		// Validation comes last because valid() also inspects the children.
		if (!obj.valid()) {
			throw new TemplateParsingException("template: Invalid element.");
		}
		
		return obj;
	}
	
	// Returns true if this template can be rendered as html.
	// Can return false when some content is only compatible with text render.
	public boolean canRenderAsHtml() {
		if (this.type!=TemplateType.HTML) return false;
		return ValidationUtils.canRenderAsHtml(children);
	}

	// Returns true if this template can be rendered as text.
	// Can return false when some content is only compatible with html render.
	public boolean canRenderAsText() {
		if (this.type != TemplateType.TEXT) return false;
		return ValidationUtils.canRenderAsText(children);
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public String getBlockInEditor() {
		return blockInEditor;
	}

	public List<Renderable> getChildren() {
		return children;
	}

	public Integer getLineas() {
		return lineas;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * The template is the root of the tree: getParent is always null and setParent throws.
	 */
	public Renderable getParent() {
		return null;
	}
	
	public List<StringSpan> getTextContent(IdentifierScope scope,
			FunctionScope functionScope) {
		throw new UnsupportedOperationException();
	}

	public TemplateType getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}
	
	/**
	 * True when at least one child has content for the given scopes; an empty child list gives
	 * false.
	 */
	public boolean hasContent(final IdentifierScope scope, final FunctionScope functionScope) {
		return com.google.common.collect.Iterables.any(children, new Predicate<Renderable>() {
			@Override
			public boolean apply(Renderable obj) {
				return obj.hasContent(scope, functionScope);
			}
		});
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public void setBlockInEditor(String blockInEditor) {
		this.blockInEditor = blockInEditor;
	}

	/**
	 * The list is stored as given and is then read directly by the render, serialize and
	 * validation methods.
	 */
	public void setChildren(List<Renderable> children) {
		this.children = children;
	}

	public void setLineas(Integer lineas) {
		this.lineas = lineas;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(Renderable parent) {
		throw new UnsupportedOperationException();
	}

	public void setType(TemplateType type) {
		this.type = type;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
}

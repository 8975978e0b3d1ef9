package org.x3y.ainformes.template;

import org.w3c.dom.Element;

/**
 * Builds the node of a template element from its tag; an unknown tag gives null.
 */
public class TemplateElementFactory {

    public static Renderable create(Element elem, int version, Renderable parent) {
        switch (elem.getTagName()) {
            case "row":
                return Row.deserialize(elem, version, parent);
            case "block":
                return Block.deserialize(elem, version, parent);
            case "text":
                return Text.deserialize(elem, version, parent);
            case "expr":
                return Expression.deserialize(elem, version, parent);
            case "font":
                return Font.deserialize(elem, version, parent);
            case "if":
                return If.deserialize(elem, version, parent);
            case "else":
                return Else.deserialize(elem, version, parent);
            case "iterator":
                return Iterator.deserialize(elem, version, parent);
            case "set":
                return Set.deserialize(elem, version, parent);
            case "logo":
                return Logo.deserialize(elem, version, parent);
            case "image":
                return Image.deserialize(elem, version, parent);
            case "qrcode":
                return QrCode.deserialize(elem, version, parent);
            case "bigtext":
                return BigText.deserialize(elem, version, parent);
            case "header":
                return Header.deserialize(elem, version, parent);
            case "footer":
                return Footer.deserialize(elem, version, parent);
            default:
                return null;
        }
    }
}

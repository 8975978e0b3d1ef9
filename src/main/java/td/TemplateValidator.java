package td;

import org.x3y.ainformes.template.Expression;
import org.x3y.ainformes.template.QrCode;
import org.x3y.ainformes.template.Renderable;
import org.x3y.ainformes.template.Template;

/**
 * Checks that an invoice template prints the VERI*FACTU QR: a QR code of the AEAT_QR value, or in
 * a text-only template (where printers may lack QR support) at least an expression printing it.
 */
public class TemplateValidator {
    public static final String QR_VARIABLE = "AEAT_QR";

    public static boolean validate(Template template, boolean textMode) {
        return contains(template, textMode);
    }

    private static boolean contains(Renderable node, boolean textMode) {
        if (node instanceof QrCode && refersToQr(((QrCode) node).getExpr())) {
            return true;
        }
        if (textMode && node instanceof Expression && refersToQr(((Expression) node).getExpression())) {
            return true;
        }
        if (node.getChildren() != null) {
            for (Renderable child : node.getChildren()) {
                if (contains(child, textMode)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean refersToQr(String expr) {
        return expr != null && expr.trim().equals(QR_VARIABLE);
    }
}

package org.x3y.ainformes.template;

public class TemplateUtils {

    /**
     * Scales the template's text width, and every block width with it, by the factor (the
     * printer's width over the width the template was drawn for); 1 leaves it as it is. Each row's
     * last block takes the rounding, so the blocks still fill their row.
     */
    public static void rescaleTemplate(Template template, double scale) {
        if (scale <= 0 || scale == 1) return;
        template.setWidth((int) Math.round(template.getWidth() * scale));
        rescaleChildren(template, scale);
    }

    private static void rescaleChildren(Renderable node, double scale) {
        for (Renderable child : node.getChildren()) {
            if (child instanceof Row) {
                int given = 0;
                boolean flexible = false;
                Block last = null;
                for (Renderable b : child.getChildren()) {
                    if (!(b instanceof Block)) continue;
                    last = (Block) b;
                    if (last.getWidth() != null) {
                        last.setWidth(Math.max(1, (int) Math.round(last.getWidth() * scale)));
                        given += last.getWidth();
                    } else {
                        flexible = true;
                    }
                }
                if (last != null && !flexible && last.getWidth() != null) {
                    int fixed = last.getWidth() + child.getTextRenderWidth() - given;
                    if (fixed > 0) last.setWidth(fixed);
                }
            } else {
                rescaleChildren(child, scale);
            }
        }
    }
}

package org.x3y.ainformes.utils;

import org.x3y.ainformes.template.Template;

/**
 * State of a graphic render: the template being drawn, its width in the renderer's units and the
 * y where the next element goes.
 */
public class GraphicRenderContext {
    public Template template;
    public int templateGraphicWidth;
    public int y;

    public GraphicRenderContext(int templateGraphicWidth) {
        this.templateGraphicWidth = templateGraphicWidth;
        this.y = 0;
    }
}

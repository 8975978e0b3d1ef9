package org.x3y.ainformes.utils;

import java.util.ArrayList;
import java.util.List;

import org.x3y.ainformes.template.Alignment;
import org.x3y.ainformes.template.GraphicRenderer;

public class GraphicRenderUtils {

    /**
     * Lays the spans out in a box of the given width: '\n' breaks a line, text that doesn't fit
     * wraps at its last space (or is cut where no space is), and each line is aligned in the box.
     * Lines stack down from y 0, each as tall as its tallest font.
     */
    public static List<List<TextToDraw>> calculateTextToDraw(GraphicRenderer renderer, List<StringSpan> spans, int width, Alignment alignment) {
        List<List<TextToDraw>> lines = new ArrayList<List<TextToDraw>>();
        List<TextToDraw> line = new ArrayList<TextToDraw>();
        int lineX = 0;
        for (StringSpan span : spans) {
            String[] parts = (span.text == null ? "" : span.text).split("\n", -1);
            for (int p = 0; p < parts.length; p++) {
                if (p > 0) {
                    lines.add(line);
                    line = new ArrayList<TextToDraw>();
                    lineX = 0;
                }
                String text = parts[p];
                do {
                    int n = text.isEmpty() ? 0 : renderer.countCharsUntilLineWrap(width - lineX, text, span.font);
                    String piece;
                    if (n >= text.length()) {
                        piece = text;
                        text = "";
                    } else {
                        int space = text.lastIndexOf(' ', n);
                        if (space > 0) {
                            piece = text.substring(0, space);
                        } else if (!line.isEmpty()) {
                            // the word goes whole to the next line
                            lines.add(line);
                            line = new ArrayList<TextToDraw>();
                            lineX = 0;
                            continue;
                        } else {
                            piece = text.substring(0, Math.max(1, n));
                        }
                        text = text.substring(piece.length()).replaceFirst("^ +", "");
                    }
                    TextToDraw d = new TextToDraw();
                    d.text = piece;
                    d.font = span.font;
                    d.x = lineX;
                    d.width = renderer.measureText(piece, span.font);
                    line.add(d);
                    lineX += d.width;
                    if (!text.isEmpty()) {
                        lines.add(line);
                        line = new ArrayList<TextToDraw>();
                        lineX = 0;
                    }
                } while (!text.isEmpty());
            }
        }
        lines.add(line);

        int top = 0;
        for (List<TextToDraw> l : lines) {
            if (l.isEmpty()) {
                TextToDraw d = new TextToDraw();
                d.text = "";
                l.add(d);
            }
            int height = 0, baseline = 0, lineWidth = 0;
            for (TextToDraw d : l) {
                height = Math.max(height, renderer.getLineSpacingForFont(d.font));
                baseline = Math.max(baseline, renderer.getFontDistanceAscentToBaseline(d.font));
                lineWidth += d.width;
            }
            int offset = 0;
            if (alignment == Alignment.CENTER) offset = (width - lineWidth) / 2;
            else if (alignment == Alignment.RIGHT) offset = width - lineWidth;
            offset = Math.max(0, offset);
            for (TextToDraw d : l) {
                d.x += offset;
                d.y = top + baseline;
                d.bottomY = top + height;
            }
            top += height;
        }
        return lines;
    }
}

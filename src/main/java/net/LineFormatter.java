/*
 * Fits free text to a fixed grid whose row count and per-row widths come from a DisplayLayout, so
 * each returned line has exactly its row's width.
 */
package net;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import display.DisplayLayout;

public class LineFormatter {
    // Splits the text into lines and pads or cuts each row to the width the layout gives it.
    public static List<String> format(DisplayLayout layout, String text) {
        // Carriage returns are removed so CRLF text splits on newlines alone; split drops trailing
        // empty lines, which the padding loop restores.
        List<String> lines = new ArrayList<>(Arrays.asList(text.replaceAll("\r", "").split("\n")));
        while (lines.size() < layout.getRowCount()) {
            lines.add("");
        }
        for (int i = 0; i < layout.getRowCount(); i++) {
            String line = lines.get(i);
            int width = layout.getRowLength(i);
            if (line.length() > width) {
                line = line.substring(0, width);
            }
            if (line.length() < width) {
                line = line + StringUtils.repeat(' ', width - line.length());
            }
            lines.set(i, line);
        }
        // Lines beyond the row count are dropped, and the copy detaches the result from the
        // working list.
        return new ArrayList<>(lines.subList(0, layout.getRowCount()));
    }
}

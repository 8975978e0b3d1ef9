package org.x3y.ainformes.template;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes block widths of rows written by older editors, before the row is validated.
 */
public class MigrationUtils {

    private static List<Block> blocks(Row row) {
        List<Block> res = new ArrayList<Block>();
        for (Renderable child : row.getChildren()) {
            if (child instanceof Block) res.add((Block) child);
        }
        return res;
    }

    /**
     * Blocks with neither width nor weight share the width the other blocks leave free; the last
     * one takes the remainder. Rows with weighted blocks are left to RowUtils.
     */
    public static void fixNullBlocks(Row row) {
        List<Block> nullBlocks = new ArrayList<Block>();
        int used = 0;
        for (Block block : blocks(row)) {
            if (block.getWeight() != null) return;
            if (block.getWidth() == null) nullBlocks.add(block);
            else used += block.getWidth();
        }
        if (nullBlocks.isEmpty()) return;
        int free = row.getTextRenderWidth() - used;
        if (free < nullBlocks.size()) return;
        int each = free / nullBlocks.size();
        for (int i = 0; i < nullBlocks.size(); i++) {
            nullBlocks.get(i).setWidth(i + 1 < nullBlocks.size() ? each : free - each * (nullBlocks.size() - 1));
        }
    }

    /**
     * When all blocks have a width and they don't add up to the row's, the last block takes the
     * difference (if it stays positive).
     */
    public static void fixBlockWidths(Row row) {
        List<Block> blocks = blocks(row);
        if (blocks.isEmpty()) return;
        int sum = 0;
        for (Block block : blocks) {
            if (block.getWeight() != null || block.getWidth() == null) return;
            sum += block.getWidth();
        }
        Block last = blocks.get(blocks.size() - 1);
        int fixed = last.getWidth() + row.getTextRenderWidth() - sum;
        if (sum != row.getTextRenderWidth() && fixed > 0) {
            last.setWidth(fixed);
        }
    }
}

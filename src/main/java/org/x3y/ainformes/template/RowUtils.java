package org.x3y.ainformes.template;

import java.util.ArrayList;
import java.util.List;

public class RowUtils {

    /**
     * Weighted blocks share the width that the fixed-width blocks leave free, in proportion to
     * their weights; the last weighted block takes the rounding remainder. With width 40, a fixed
     * block of 10 and weights 1 and 2, the weighted blocks get 10 and 20.
     */
    public static void fillWeightedBlocksWidth(Row row, int width) {
        List<Block> weighted = new ArrayList<Block>();
        double totalWeight = 0;
        int free = width;
        for (Renderable child : row.getChildren()) {
            if (!(child instanceof Block)) continue;
            Block block = (Block) child;
            if (block.getWeight() != null) {
                weighted.add(block);
                totalWeight += block.getWeight();
            } else if (block.getWidth() != null) {
                free -= block.getWidth();
            }
        }
        int given = 0;
        for (int i = 0; i < weighted.size(); i++) {
            Block block = weighted.get(i);
            int w = i + 1 < weighted.size() ? (int) (free * block.getWeight() / totalWeight) : free - given;
            block.setWidth(w);
            given += w;
        }
    }
}

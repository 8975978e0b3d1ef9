/*
 * Handles the save click on the article colour screen. It inserts an art_colores row for each
 * colour row flagged "1" in column 2, then reloads the owner's colour list and resizes it to fit
 * its rows, with 300 as the minimum height.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.view.ViewGroup;

class ArticleColorSaveClickListener implements View.OnClickListener {
    final articulos_tallas_colores owner;

    ArticleColorSaveClickListener(articulos_tallas_colores owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < this.owner.colorRows.length; i++) {
            if (this.owner.colorRows[i][2] == "1")
                Database.insert("insert into art_colores (ID_ART, ID_COLOR) VALUES ('" + this.owner.articleId + "', " + this.owner.colorRows[i][0] + ")");
        }
        this.owner.loadColors();
        ViewGroup.LayoutParams params = this.owner.coloresList.getLayoutParams();
        params.height = 300;
        if ((this.owner.coloresList.getCount() > 0) && (this.owner.coloresList.getChildAt(0) != null)) {
            // The row height is the first child's measured height plus 4. For example, 10 rows of
            // 40 give 10 × 44 = 440, which is above 300 and so replaces the floor.
            int h = 4 + this.owner.coloresList.getChildAt(0).getMeasuredHeight();
            if (this.owner.coloresList.getCount() * h > 300)
                params.height = this.owner.coloresList.getCount() * h;
        }
        this.owner.coloresList.setLayoutParams(params);
    }
}

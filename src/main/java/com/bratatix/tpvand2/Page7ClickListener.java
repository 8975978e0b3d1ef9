/*
 * Click handler for the page 7 button of the articles screen. It sets pendientes.currentPage to 7,
 * repaints the page buttons and highlights this one, then shows layoutFirst and hides the six
 * other layouts. Both the horizontal scroll view and the owner's main scroll return to the origin,
 * and the price toggle button is hidden. The layouts are fixed at construction, so the owner must
 * pass them in the order the constructor expects.
 */
package com.bratatix.tpvand2;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

class Page7ClickListener implements View.OnClickListener {
    final articulos owner;
    final LinearLayout layoutFirst;
    final HorizontalScrollView scrollView;
    final LinearLayout layoutSecond;
    final LinearLayout layoutThird;
    final LinearLayout layoutFourth;
    final LinearLayout layoutFifth;
    final LinearLayout layoutSixth;
    final LinearLayout layoutSeventh;

    @Override
    public void onClick(View v) {
        pendientes.currentPage = 7;
        // page7Button is coloured after applyPageButtonColors, so this colour is the one it keeps;
        // the text takes accentColor only when BuildFlags.useAccentText is set.
        this.owner.applyPageButtonColors();
        this.owner.page7Button.setBackgroundColor(articulos.primaryColor);
        if (BuildFlags.useAccentText) {
            this.owner.page7Button.setTextColor(articulos.accentColor);
        }
        // Page 7 shows the layout passed first and hides all six layouts passed after the scroll
        // view.
        this.layoutFirst.setVisibility(View.VISIBLE);
        this.scrollView.scrollTo(0, 0);
        this.owner.mainScroll.scrollTo(0, 0);
        this.layoutSecond.setVisibility(View.GONE);
        this.layoutThird.setVisibility(View.GONE);
        this.layoutFourth.setVisibility(View.GONE);
        this.layoutFifth.setVisibility(View.GONE);
        this.layoutSixth.setVisibility(View.GONE);
        this.layoutSeventh.setVisibility(View.GONE);
        this.owner.togglePricesButton.setVisibility(View.GONE);
    }

    /**
     * Arguments map by position: the first LinearLayout becomes layoutFirst, the
     * HorizontalScrollView comes second, and the next six fill layoutSecond to layoutSeventh.
     */
    Page7ClickListener(articulos owner, LinearLayout linearLayout, HorizontalScrollView horizontalScrollView, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7) {
        this.owner = owner;
        this.layoutFirst = linearLayout;
        this.scrollView = horizontalScrollView;
        this.layoutSecond = linearLayout2;
        this.layoutThird = linearLayout3;
        this.layoutFourth = linearLayout4;
        this.layoutFifth = linearLayout5;
        this.layoutSixth = linearLayout6;
        this.layoutSeventh = linearLayout7;
    }
}

package display;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Slide transition of the customer display: pages slide side by side, the position corrected for the
 * pager's left padding, with an extra horizontal and vertical shift a page away.
 */
class SlideTransformer implements ViewPager.PageTransformer {
    private final int paddingLeft;
    private final int shiftX;
    private final int shiftY;

    SlideTransformer(int paddingLeft, int shiftX, int shiftY) {
        this.paddingLeft = paddingLeft;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    @Override
    public void transformPage(View page, float position) {
        if (page.getWidth() > 0) {
            position -= (float) paddingLeft / page.getWidth();
        }
        float p = Math.max(-1, Math.min(1, position));
        page.setTranslationX(shiftX * p);
        page.setTranslationY(shiftY * Math.abs(p));
    }
}

package display;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Fade transition of the customer display: pages stay in place (shifted by offsetMargin a page away)
 * and cross-fade.
 */
class FadeTransformer implements ViewPager.PageTransformer {
    private final float offsetMargin;

    FadeTransformer(float offsetMargin) {
        this.offsetMargin = offsetMargin;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
            return;
        }
        page.setTranslationX(-position * page.getWidth() + offsetMargin * position);
        page.setAlpha(1 - Math.abs(position));
    }
}

package com.bratatix.visorcliente;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The customer display's slide pager: turns the page by itself every page duration, back to the first
 * page after the last (scrolling there when wrapSlides is set, jumping otherwise); transitionMillis is the
 * transition time in ms (0 turns pages without scrolling).
 */
public class CustomViewPager extends ViewPager {
    public int transitionMillis;

    private boolean wrapSlides;
    private int pageDuration;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    setCurrentItem(0, wrapSlides && transitionMillis > 0);
                } else {
                    setCurrentItem(next, transitionMillis > 0);
                }
            }
            schedule();
        }
    };

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWrapSlides(boolean wrapSlides) {
        this.wrapSlides = wrapSlides;
    }

    public void setPageDuration(int pageDuration) {
        this.pageDuration = pageDuration;
        schedule();
    }

    private void schedule() {
        removeCallbacks(nextPage);
        if (pageDuration > 0) {
            postDelayed(nextPage, pageDuration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}

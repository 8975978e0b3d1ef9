/*
 * Callbacks for a selected page and for scroll progress within a page.
 */
package gardalor.pager;

public interface PageListener {
    void onPageSelected(int position);
    void onPageScrolled(int position, float positionOffset);
}

/*
 * Base PagerAdapter that, in circular mode with at least two items, adds two extra positions.
 * Position 0 shows the last item and the last position shows the first, so swiping can wrap
 * around. toRealPosition maps pager positions to list positions. Subclasses supply createView and
 * bindView. Pages removed in destroyItem are pooled by view type and reused by instantiateItem.
 * getItemPosition returns POSITION_NONE, so each notifyDataSetChanged rebuilds every page.
 */
package gardalor.pager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class LoopPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected List<T> items;
    /**
     * Holds at most one spare view per view type. A later put for the same type replaces the
     * earlier one.
     */
    protected SparseArray<View> recycledViews = new SparseArray<>();
    protected boolean circular;
    /**
     * Set by setItems. It is false for zero or one item, which turns off the two extra positions.
     */
    protected boolean canLoop = true;
    private boolean inNotify = false;

    public LoopPagerAdapter(Context context, List<T> items, boolean circular){
        this.context = context;
        this.circular = circular;
        setItems(items);
    }

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    protected abstract View createView(int viewType, ViewGroup parent, int position);

    protected int getViewType(int position){
        return 0;
    }

    /**
     * Example: 3 items in circular mode give a count of 5. Position 0 maps to 2, position 4 maps
     * to 0, and positions 1 to 3 map to 0 to 2.
     */
    private int toRealPosition(int position) {
        int realPosition = position;
        if (circular && canLoop) {
            if (position == 0) {
                realPosition = getCount() - 1 - 2;
            } else if (position > getCount() - 2) {
                realPosition = 0;
            } else {
                realPosition = position - 1;
            }
        }
        return realPosition;
    }

    /**
     * items must not be null, since size() is called on it. Dropping the pool keeps views bound to
     * the old list from being reused.
     */
    public void setItems(List<T> items){
        recycledViews = new SparseArray<>();
        this.items = items;
        canLoop = items.size() > 1;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int finalPosition = position;
        if(circular && canLoop){
            finalPosition = toRealPosition(position);
        }
        View view = (View) object;
        container.removeView(view);
        // Views destroyed during a data refresh are not pooled, so a rebuild makes fresh views.
        if(!inNotify){
            recycledViews.put(getViewType(finalPosition), view);
        }
    }

    @Override
    public int getCount() {
        int count = (items!=null)?items.size():0;
        if(circular && canLoop){
            count = count + 2;
        }
        return count;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int finalPosition = position;
        if (circular && canLoop) {
            finalPosition = toRealPosition(position);
        }

        int viewType = getViewType(finalPosition);
        View view;
        // Reuses the pooled view for this type if there is one and removes it from the pool, so it
        // is never attached twice.
        if(recycledViews.get(viewType, null) == null){
            view = createView(viewType, container, finalPosition);
        }else{
            view = recycledViews.get(viewType);
            recycledViews.remove(viewType);
        }

        bindView(view, finalPosition, viewType);
        container.addView(view);
        container.requestLayout();

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // ViewPager destroys the stale pages inside super.notifyDataSetChanged, so the flag is set
        // exactly around that call for destroyItem to see.
        inNotify = true;
        super.notifyDataSetChanged();
        inNotify = false;
    }

    /**
     * Raw list size, without the two circular extra positions.
     */
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the list size in circular mode and one less than the list size otherwise.
     */
    public int getRealCount(){
        if(circular){
            return (items!=null)?items.size():0;
        }

        return (items!=null)?items.size() - 1 : 0;
    }
}

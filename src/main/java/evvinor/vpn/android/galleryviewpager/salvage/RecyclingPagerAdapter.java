/*
 * Keeps the page views that destroyItem removes in a stack. instantiateItem pops one, resets its
 * layout values, passes it or null to getView and adds the result to the container. The view
 * itself is the page's key object, so isViewFromObject only has to compare by identity. Subclasses
 * supply only getView.
 */
package evvinor.vpn.android.galleryviewpager.salvage;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter whose pages are single views. A page view that the pager removes is kept and
 * handed back to getView as convertView for a later page, so subclasses with one view type can
 * reuse it instead of creating a new one.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Holds views that are already out of the container. The last one added is taken first.
     */
    private final List<View> mScrapViews = new ArrayList<>();

    /**
     * Returns the view for the page at position, filled in from convertView when that isn't null.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        if (!mScrapViews.isEmpty()) {
            convertView = mScrapViews.remove(mScrapViews.size() - 1);
            // The pager's layout values still name the old page; fresh ones make the pager fill
            // them in again for this page.
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View view = getView(position, convertView, container);
        // The adapter adds the view itself, so getView must return a view with no parent, or
        // addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // A view enters scrap only after it leaves the container, so a reused view is never still
        // attached.
        mScrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Adds no behaviour to ViewPager. The two-argument constructor is the one that layout inflation
 * calls, so the pager can be declared in XML.
 */
package evvinor.vpn.android.galleryviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for the gallery of server flags. It is narrowed to a part of the screen, and its
 * container must not clip children so that the pages beside the current one stay visible.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

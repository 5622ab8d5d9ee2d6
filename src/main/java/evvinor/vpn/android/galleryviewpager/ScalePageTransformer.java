/*
 * Scales each page by its distance from the centre, the same on both axes. ViewPager calls
 * transformPage for every attached page while it scrolls.
 */
package evvinor.vpn.android.galleryviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows the centre page at full size and shrinks the pages beside it, down to MIN_SCALE one page
 * away or more.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.7f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        // The distance is clamped to 1, so the scale falls linearly from 1 to MIN_SCALE. Position
        // 0.5 gives 1 - 0.3 × 0.5 = 0.85, and position -2 clamps to 1 and gives 0.7.
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}

/*
 * Gives a ViewPager a carousel look by installing a page transformer at construction. Each page is
 * scaled by its distance from the centre: full size at position 0, shrinking linearly to MIN_SCALE
 * one page away and staying there further out. The scale flag is read on every transform call, so
 * removeScale switches all pages back to full size from the next transform onward.
 */
package com.telvavio.appkomikindonew.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** ViewPager that scales side pages down; removeScale turns the effect off. */
public class EnchantedViewPager extends ViewPager {
    private static final float MIN_SCALE = 0.85f;
    private boolean scale = true;

    public EnchantedViewPager(Context context) { super(context); init(); }
    public EnchantedViewPager(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Example: position 0.5 gives 1 - 0.5 * 0.15 = 0.925; position 1 or -2 gives 0.85
                // because of the max.
                float factor = scale
                        ? Math.max(MIN_SCALE, 1f - Math.abs(position) * (1f - MIN_SCALE))
                        : 1f;
                page.setScaleX(factor);
                page.setScaleY(factor);
            }
        });
    }

    /**
     * Nothing sets the flag back to true, so the effect cannot be turned on again.
     */
    public void removeScale() { scale = false; }
}

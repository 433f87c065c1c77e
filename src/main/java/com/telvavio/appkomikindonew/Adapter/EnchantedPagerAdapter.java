/*
 * A ViewPager adapter that builds each page in code from an AlbumArt entry. It returns the page
 * view itself as the page key, and isViewFromObject and destroyItem rely on that.
 */
package com.telvavio.appkomikindonew.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telvavio.appkomikindonew.Array.AlbumArt;

import java.util.List;

/** One page per AlbumArt: its image, title and description stacked vertically. */
public class EnchantedPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<AlbumArt> albumList;

    public EnchantedPagerAdapter(Context context, List<AlbumArt> albumList) {
        this.context = context;
        this.albumList = albumList;
    }

    @Override
    public int getCount() { return albumList.size(); }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        AlbumArt album = albumList.get(position);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(album.getAlbumArtResId());
        image.setAdjustViewBounds(true);
        // Height 0 with weight 1 gives the image the space left after the two text lines, so tall
        // art shrinks instead of pushing the text off the page. adjustViewBounds keeps the image's
        // aspect ratio.
        page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
        TextView title = new TextView(context);
        title.setText(album.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        page.addView(title);
        TextView desc = new TextView(context);
        desc.setText(album.getDesc());
        desc.setGravity(Gravity.CENTER);
        page.addView(desc);
        // The page has to be added to the container here, because ViewPager expects
        // instantiateItem to do it.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes that same view, so a page is rebuilt when it scrolls back into range.
        container.removeView((View) object);
    }
}

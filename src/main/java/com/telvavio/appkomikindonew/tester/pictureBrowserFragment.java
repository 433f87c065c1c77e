// Full-size view of the chapter pages over ImageDisplay's list, swiping page by page from the tapped one.
package com.telvavio.appkomikindonew.tester;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.telvavio.appkomikindonew.R;

import java.util.ArrayList;

/**
 * Full-size page browser whose only state is the list of page paths and the start index, both kept
 * in its arguments bundle.
 */
public class pictureBrowserFragment extends Fragment {
    /**
     * Argument keys, used only by newInstance and onViewCreated, so the two always agree.
     */
    private static final String ARG_PATHS = "paths";
    private static final String ARG_POSITION = "position";

    /**
     * The system recreates a fragment through a public no-argument constructor, so this one must
     * stay even though newInstance is the way to build one.
     */
    public pictureBrowserFragment() {
    }

    /** Keeps only the page paths, in the arguments, so a recreated fragment still has them. */
    public static pictureBrowserFragment newInstance(ArrayList<pictureFacer> allImages, int imagePosition, Context anim) {
        // Only each page's path is copied; name and size are dropped. For example, three pages
        // give a list of three path strings.
        ArrayList<String> paths = new ArrayList<>();
        for (pictureFacer picture : allImages) {
            paths.add(picture.getPicturePath());
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATHS, paths);
        args.putInt(ARG_POSITION, imagePosition);
        pictureBrowserFragment fragment = new pictureBrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.picture_browser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This throws if no arguments were set, so the fragment must be built through newInstance.
        Bundle args = requireArguments();
        final ArrayList<String> paths = args.getStringArrayList(ARG_PATHS);
        ViewPager2 pager = view.findViewById(R.id.imagePager);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                // A missing path list gives an empty pager instead of a crash.
                return paths == null ? 0 : paths.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The page view is built in code and fills the pager; FIT_CENTER scales the whole
                // page to fit without cropping.
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
                // hold the ImageView.
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // This name matches picture_Adapter's position + "picture" (page 4 gives
                // "4picture"), so the shared-element transition pairs the tapped row with this
                // page.
                ViewCompat.setTransitionName(holder.itemView, position + "picture");
                Glide.with(holder.itemView).load(paths.get(position)).into((ImageView) holder.itemView);
            }
        });
        // The start page is set only on first creation. After recreation ViewPager2 restores the
        // page the user had swiped to, and false jumps there without scrolling through the pages
        // in between.
        if (savedInstanceState == null) {
            pager.setCurrentItem(args.getInt(ARG_POSITION), false);
        }
    }
}

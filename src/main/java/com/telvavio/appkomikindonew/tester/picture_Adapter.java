// Chapter pages as a vertical list, each loaded with Glide from its URL or local file path; a tap goes to the listener.
package com.telvavio.appkomikindonew.tester;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvavio.appkomikindonew.Array.ArrayResultchapterid;
import com.telvavio.appkomikindonew.R;

import java.util.ArrayList;

public class picture_Adapter extends RecyclerView.Adapter<PicHolder> {
    private final ArrayList<pictureFacer> pictureList;
    private final Context pictureContx;
    private final itemClickListener picListerner;
    /** Title and URL of the chapter these pages belong to. */
    private final ArrayList<ArrayResultchapterid> arrayResultchapterids;

    public picture_Adapter(ArrayList<pictureFacer> pictureList, Context pictureContx, itemClickListener picListerner, ArrayList<ArrayResultchapterid> arrayResultchapterids) {
        this.pictureList = pictureList;
        this.pictureContx = pictureContx;
        this.picListerner = picListerner;
        this.arrayResultchapterids = arrayResultchapterids;
    }

    /** ImageDisplay sets no layout manager on its list, so pages are stacked vertically here. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(pictureContx));
        }
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_holder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PicHolder holder, int position) {
        // Glide takes both an http(s) URL and an absolute path of a downloaded page file.
        Glide.with(pictureContx).load(pictureList.get(position).getPicturePath()).into(holder.picture);
        // ImageDisplay adds the tapped view as a shared element named position + "picture".
        ViewCompat.setTransitionName(holder.picture, position + "picture");
        holder.picture.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                picListerner.onPicClicked(holder, pos, pictureList);
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureList == null ? 0 : pictureList.size();
    }
}

/*
 * A RecyclerView adapter that gives each ArrayViewKomik a cell from item_view_komik and loads its
 * image URL into that cell with Glide. It reads the caller's list by reference.
 */
package com.telvavio.appkomikindonew.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telvavio.appkomikindonew.Array.ArrayViewKomik;
import com.telvavio.appkomikindonew.R;

import java.util.List;

/** One chapter page image per cell, loaded with Glide. */
public class ViewKomikAdapter extends RecyclerView.Adapter<ViewKomikAdapter.Holder> {
    private final List<ArrayViewKomik> items;
    private final Context context;

    public ViewKomikAdapter(List<ArrayViewKomik> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_komik, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Binding a reused holder starts a new Glide request on the same ImageView, which replaces
        // the previous page's load.
        Glide.with(context).load(items.get(position).getImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View v) {
            super(v);
            image = v.findViewById(R.id.item_komik_image);
        }
    }
}

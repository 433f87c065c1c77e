/*
 * A RecyclerView adapter that shows chapters as "Chapter <n>" rows. setFilter swaps in a copy of a
 * filtered list. A tap passes the chapter's URL, title, image, number and limit_ads value to
 * ViewKomikActivity.
 */
package com.telvavio.appkomikindonew.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavio.appkomikindonew.Activity.ViewKomikActivity;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.singlepost.chapterlist.ArrayChapterList;

import java.util.ArrayList;

/** Rows of chapter labels; a tap opens the chapter in ViewKomikActivity. */
public class ListChapterAllAdapter extends RecyclerView.Adapter<ListChapterAllAdapter.Holder> {
    /**
     * Not final because setFilter replaces it. After the first filter it no longer points to the
     * list the caller passed in.
     */
    private ArrayList<ArrayChapterList> items;
    private final Context context;

    public ListChapterAllAdapter(ArrayList<ArrayChapterList> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /** Shows the given list instead of the current one. */
    public void setFilter(ArrayList<ArrayChapterList> filtered) {
        // The list is copied, so later changes to the passed list do not reach the adapter until
        // setFilter is called again.
        items = new ArrayList<>(filtered);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_chapter_all, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ArrayChapterList item = items.get(position);
        holder.text.setText("Chapter " + item.getChapter());
        // The listener is set on every bind, so a recycled row always opens the chapter currently
        // bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewKomikActivity.class);
                intent.putExtra("urlchapter", item.getUrl());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("image", item.getImg());
                intent.putExtra("chapter", item.getChapter());
                intent.putExtra("limit_ads", item.getLimit_ads());
                // This flag lets the start work even when context is not an Activity, because
                // starting an activity from another context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View v) {
            super(v);
            text = v.findViewById(R.id.item_chapter_text);
        }
    }
}

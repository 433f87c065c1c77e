/*
 * A RecyclerView adapter that shows each ArrayComment as a row of name, text and time from
 * item_comment. It keeps the caller's list by reference, so the owner changes the list and
 * notifies the adapter.
 */
package com.telvavio.appkomikindonew.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvavio.appkomikindonew.Array.ArrayComment;
import com.telvavio.appkomikindonew.R;

import java.util.List;

/** Comment rows: name, text and time. */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    private final List<ArrayComment> items;
    private final Context context;

    public CommentAdapter(List<ArrayComment> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ArrayComment c = items.get(position);
        holder.name.setText(c.getName());
        holder.comment.setText(c.getComment());
        holder.time.setText(c.getTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per holder, so binding only sets text.
         */
        final TextView name, comment, time;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.item_comment_name);
            comment = v.findViewById(R.id.item_comment_text);
            time = v.findViewById(R.id.item_comment_time);
        }
    }
}

/*
 * Lists the rows of the local "favorit" table (title, type, url, image, score), newest first.
 * Tapping a row opens SinglePost for that series; the delete icon removes every favorit row with
 * the same title and drops it from the list. Rows are re-read on every onResume so favourites
 * toggled in SinglePost show up when returning. Below them, HistoryAdapter lists the "history"
 * table (last chapter read per comic), most recently read first, re-read on onResume as well.
 */
package com.telvavio.appkomikindonew.ui.favorit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telvavio.appkomikindonew.Adapter.HistoryAdapter;
import com.telvavio.appkomikindonew.Array.ArrayHistory;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.SinglePost;
import com.telvavio.appkomikindonew.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The favorites and history lists come from the local database on each onResume, and the favorites
 * list can be edited through the delete icon.
 */
public class FavoritFragment extends Fragment {

    /** One favorit row. */
    static final class Favorit {
        /**
         * Any of these may be null, because Cursor.getString returns null for a NULL column.
         */
        final String title, type, url, image, score;

        Favorit(String title, String type, String url, String image, String score) {
            this.title = title;
            this.type = type;
            this.url = url;
            this.image = image;
            this.score = score;
        }
    }

    /**
     * The adapter reads this list directly, and load and delete change it, so it is the single
     * source for the favorites rows.
     */
    private final List<Favorit> favorits = new ArrayList<>();
    private FavoritAdapter adapter;
    private TextView txtEmpty;
    /**
     * HistoryAdapter gets this exact list instance, so load clears and refills it in place;
     * replacing it with a new list would leave the adapter showing stale rows.
     */
    private final List<ArrayHistory> histories = new ArrayList<>();
    private HistoryAdapter historyAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorit, container, false);
        txtEmpty = view.findViewById(R.id.favorit_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rclfavorit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new FavoritAdapter(requireContext());
        recyclerView.setAdapter(adapter);
        RecyclerView historyView = view.findViewById(R.id.rclhistory);
        historyView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        historyAdapter = new HistoryAdapter(histories, requireContext());
        historyView.setAdapter(historyAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        // Both lists are cleared first so that repeated resumes do not stack duplicate rows.
        favorits.clear();
        histories.clear();
        DatabaseHandler handler = new DatabaseHandler(requireContext().getApplicationContext());
        SQLiteDatabase db = handler.getReadableDatabase();
        Cursor cursor = null;
        try {
            // rowid DESC puts the last inserted favorite first. For example, rowids 1, 2, 3 are
            // shown as 3, 2, 1.
            cursor = db.rawQuery("SELECT title, type, url, image, score FROM favorit ORDER BY rowid DESC", null);
            while (cursor.moveToNext()) {
                favorits.add(new Favorit(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
            // The first cursor is closed before the variable is reused, because the finally block
            // closes only the cursor held last.
            cursor.close();
            // currenttime DESC puts the most recently read comic at the top.
            cursor = db.rawQuery("SELECT title, type, url, image, chapter FROM history ORDER BY currenttime DESC", null);
            while (cursor.moveToNext()) {
                histories.add(new ArrayHistory(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        // Both lists may change completely, so a full refresh is used instead of item-level
        // notifications.
        adapter.notifyDataSetChanged();
        historyAdapter.notifyDataSetChanged();
        // The empty text depends only on favorites; an empty history does not show it.
        updateEmpty();
    }

    private void updateEmpty() {
        txtEmpty.setVisibility(favorits.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The database delete matches by title, so every favorit row with that title is removed, while
     * only this one entry leaves the list until the next load.
     */
    private void delete(Favorit favorit) {
        DatabaseHandler handler = new DatabaseHandler(requireContext().getApplicationContext());
        SQLiteDatabase db = handler.getWritableDatabase();
        try {
            db.execSQL("DELETE FROM favorit WHERE title=?", new Object[]{favorit.title});
        } finally {
            db.close();
        }
        // Favorit does not override equals, so indexOf finds only the same object captured at bind
        // time. If a reload replaced that object, the index is -1 and the list is left as it is.
        int index = favorits.indexOf(favorit);
        if (index >= 0) {
            favorits.remove(index);
            adapter.notifyItemRemoved(index);
        }
        updateEmpty();
    }

    private class FavoritAdapter extends RecyclerView.Adapter<FavoritAdapter.Holder> {
        private final Context context;

        FavoritAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorit, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final Favorit item = favorits.get(position);
            holder.title.setText(item.title);
            holder.type.setText(item.type);
            holder.score.setText(item.score);
            // RoundedCorners takes pixels, and the RESOURCE strategy caches the already
            // transformed image on disk.
            Glide.with(context).load(item.image)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(14))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .into(holder.image);
            // The listener captures the item bound at this position, and the startActivity call
            // goes through the outer fragment.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, SinglePost.class);
                intent.putExtra("urlpostsingle", item.url);
                intent.putExtra("urlimage", item.image);
                intent.putExtra("title", item.title);
                startActivity(intent);
            });
            holder.delete.setOnClickListener(v -> delete(item));
        }

        @Override
        public int getItemCount() {
            return favorits.size();
        }

        /**
         * Clearing the pending Glide request stops a slow load from drawing the old cover into a
         * view already reused for another row.
         */
        @Override
        public void onViewRecycled(@NonNull Holder holder) {
            Glide.with(context).clear(holder.image);
            super.onViewRecycled(holder);
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView image, delete;
            final TextView title, type, score;

            Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.favorit_image);
                delete = itemView.findViewById(R.id.favorit_delete);
                title = itemView.findViewById(R.id.favorit_title);
                type = itemView.findViewById(R.id.favorit_type);
                score = itemView.findViewById(R.id.favorit_score);
            }
        }
    }
}

/*
 * Binds saved reading-history entries to cards, each showing title, type, score and the last
 * chapter read, with its cover loaded through StoredCoverLoader using a rounded Glide request.
 * Tapping a card opens ResultChapterId with that entry's URL, image, title and chapter. The
 * overflow menu's delete item removes every history row with the same title from the database and
 * drops the entry from the in-memory list. The constructor keeps the caller's list by reference,
 * so removals and deleteall change that list as well.
 */
package com.telvavio.appkomikindonew.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telvavio.appkomikindonew.Array.ArrayHistory;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.database.DatabaseHandler;
import com.telvavio.appkomikindonew.singlepost.chapter_result.ResultChapterId;
import com.telvavio.appkomikindonew.utils.StoredCoverLoader;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Shared with the caller rather than copied; a null list is reported as zero items.
     */
    private List<ArrayHistory> dataList;
    Context context;

    public HistoryAdapter(List<ArrayHistory> dataList, Context context){
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ArrayHistory history = dataList.get(position);

        holder.title.setText(history.getTitle());
        holder.type.setText(history.getType());
        // StoredCoverLoader receives a Glide builder that is already set up with 14px rounded
        // corners, plus the entry's image, URL, title and chapter, and its result is loaded into
        // the cover view.
        StoredCoverLoader.request(context,
            Glide.with(context)
                .asDrawable()
                .apply(
                    RequestOptions
                        .bitmapTransform(new RoundedCorners(14))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                ),
            history.getImage(),
            history.getUrl(),
            history.getTitle(),
            history.getChapter(),
            true
        ).into(holder.imageView);
        holder.score.setText(history.getScore());

        // Read once per bind, so the click opens the entry that was bound at that moment.
        final String url = history.getUrl();
        holder.result.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context, ResultChapterId.class);
                intent.putExtra("urlchapter",url);
                intent.putExtra("image",history.getImage());
                intent.putExtra("title",history.getTitle());
                intent.putExtra("chapter",history.getChapter());
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        String terakir = "Terakhir di baca Ch " +dataList.get(position).getChapter() ;
        holder.chapter.setText(terakir);
        // History rows never show genre; the view exists in item_history but stays hidden here.
        holder.genre.setVisibility(View.GONE);

        holder.menuimg.setOnClickListener(view -> {
          MenuBuilder menuBuilder = new MenuBuilder(context);
          MenuInflater inflater = new MenuInflater(context);
          inflater.inflate(R.menu.menu_more, menuBuilder);
          MenuPopupHelper popup = new MenuPopupHelper(context, menuBuilder, holder.menuimg);
          // Forces icons to appear in the popup, which the MenuBuilder and MenuPopupHelper pair
          // allows.
          popup.setForceShowIcon(true);

          menuBuilder.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
              switch (item.getItemId()) {
                case R.id.delete:
                  DatabaseHandler dbHelper = new DatabaseHandler(context);
                  SQLiteDatabase db = dbHelper.getWritableDatabase();
                  // Matches on title, so every history row with that title is deleted, and the
                  // bound argument keeps the title out of the SQL text.
                  String deletehistory = "DELETE FROM history where title=?";
                  db.execSQL(deletehistory, new Object[]{history.getTitle()});
                  db.close();
                  // Removes the entry at the position captured at bind time; notifyDataSetChanged
                  // then rebinds all rows, so each listener captures a position that fits the
                  // shortened list.
                  dataList.remove(position);
                  notifyDataSetChanged();
                  return true;
              }
              // Any other menu item is left unhandled and passed on.
              return false;
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }
          });
          popup.show();
        });

    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder holder) {
        // Cancels any pending cover load and releases its image, so a recycled row cannot show a
        // stale cover.
        Glide.with(context).clear(holder.imageView);
        super.onViewRecycled(holder);
    }

    /**
     * Empties only the in-memory list and returns that same, now empty, instance; the history
     * table is not touched here.
     */
    public List<ArrayHistory> deleteall() {
        dataList.clear();
        notifyDataSetChanged();
        return dataList;
    }


    /**
     * Looks up the card's views once per inflated row, so binds reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, type,genre, score, chapter;
        private ImageView imageView, menuimg;
        private CardView result;

        public ViewHolder(View itemView) {
            super(itemView);
            result = itemView.findViewById(R.id.cardview_result_list_manga);
            title = itemView.findViewById(R.id.list_manga_title);
            imageView = itemView.findViewById(R.id.list_manga_image);
            type = itemView.findViewById(R.id.type);
            score = itemView.findViewById(R.id.score);
            chapter = itemView.findViewById(R.id.chapter);
            genre = itemView.findViewById(R.id.genre);
            menuimg = itemView.findViewById(R.id.menu);
        }
    }
}

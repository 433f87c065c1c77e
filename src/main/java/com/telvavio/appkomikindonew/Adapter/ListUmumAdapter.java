/*
 * Binds ArrayKomikLatest entries to cards with cover, title, type, score, status and latest
 * chapter. Tapping the card opens SinglePost for the series; tapping the chapter line opens the
 * reader (ViewKomikActivity) for that latest chapter. The list is kept by reference, so callers
 * append to it and call notifyDataSetChanged.
 */
package com.telvavio.appkomikindonew.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.telvavio.appkomikindonew.Activity.ViewKomikActivity;
import com.telvavio.appkomikindonew.Array.ArrayKomikLatest;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.SinglePost;

import java.util.List;

/**
 * Each bind sets every text field and both click listeners again, so nothing from a recycled
 * card's previous item remains.
 */
public class ListUmumAdapter extends RecyclerView.Adapter<ListUmumAdapter.ViewHolder> {

    private final List<ArrayKomikLatest> dataList;
    private final Context context;

    public ListUmumAdapter(List<ArrayKomikLatest> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_umum, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ArrayKomikLatest item = dataList.get(position);
        holder.title.setText(item.getTitle());
        holder.type.setText(item.getType());
        holder.score.setText(item.getScore());
        holder.status.setText(item.getStatus());
        holder.chapter.setText(item.getChapter());
        holder.time.setText(item.getTime());
        // Covers get corners with a 14-pixel radius. DiskCacheStrategy.RESOURCE keeps the rounded
        // result on disk, so a cover scrolled back into view is served from cache without
        // downloading or transforming it again.
        Glide.with(context)
                .load(item.getImg())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(holder.image);

        // SinglePost receives the series URL, cover and title. The new-task flag lets this start
        // from a context that is not an Activity.
        holder.card.setOnClickListener(v -> {
            Intent intent = new Intent(context, SinglePost.class);
            intent.putExtra("urlpostsingle", item.getUrl());
            intent.putExtra("urlimage", item.getImg());
            intent.putExtra("title", item.getTitle());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });

        // The chapter line can be tapped only when the long URL is non-empty. The reader then gets
        // just that URL and the title, with no chapter number.
        final String longurl = item.getLongurl();
        if (longurl != null && !longurl.isEmpty()) {
            holder.chapter.setOnClickListener(v -> {
                Intent intent = new Intent(context, ViewKomikActivity.class);
                intent.putExtra("urlchapter", longurl);
                intent.putExtra("title", item.getTitle());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            });
        } else {
            // Clearing is needed because holders are reused. Without it, a card whose item has no
            // long URL would still open the previous item's chapter.
            holder.chapter.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        // Cancels any pending cover load and releases it, so a slow request cannot put an old
        // cover into a view now used for another item.
        Glide.with(context).clear(holder.image);
        super.onViewRecycled(holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final ImageView image;
        final TextView title, type, score, status, chapter, time;

        /**
         * The views are looked up once per holder, so binding only sets their contents.
         */
        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.umum_card);
            image = itemView.findViewById(R.id.umum_image);
            title = itemView.findViewById(R.id.umum_title);
            type = itemView.findViewById(R.id.umum_type);
            score = itemView.findViewById(R.id.umum_score);
            status = itemView.findViewById(R.id.umum_status);
            chapter = itemView.findViewById(R.id.umum_chapter);
            time = itemView.findViewById(R.id.umum_time);
        }
    }
}

/*
 * Shows a manga's chapters in a RecyclerView and opens the chosen chapter in one of three reader
 * screens. On each bind, preferences choose the target activity, the download button opens the
 * row's link, and a lookup in the latesturlhistory table marks chapters that were already opened
 * with "Baca Lagi". A card tap writes the title's newest chapter to the history table and adds the
 * chapter URL to latesturlhistory. It then starts the reader. Pro users go straight through, while
 * free users draw down a shared "count" preference, and an interstitial is shown once it reaches
 * zero. The adapter reuses its cursor and database-handler fields for every query.
 */
package com.telvavio.appkomikindonew.singlepost.chapterlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavio.appkomikindonew.Activity.ModeSliderActivity;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.ads.LevelPlayInterstitialManager;
import com.telvavio.appkomikindonew.database.DatabaseHandler;
import com.telvavio.appkomikindonew.singlepost.chapter_result.ResultChapterId;
import com.telvavio.appkomikindonew.tester.ImageDisplay;

import java.util.ArrayList;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ArrayChapterListViewHolder> {
    /**
     * The list that is bound to the rows; setFilter replaces it, so positions always refer to the
     * current filtered list.
     */
    private ArrayList<ArrayChapterList> dataList;
    private ArrayList<ArrayChapterList> dataListcopy;
    Context context;
    /**
     * These fields are reassigned by every bind and every click, so they only hold the cursor from
     * the latest query.
     */
    protected Cursor cursor,cursor_latesturlhistory;
    private DatabaseHandler databaseHandler;
    /**
     * This field is overwritten with the row's value on each bind. The click handlers read the
     * field when the tap happens, so they see the value set by the most recently bound row.
     */
    private int limit_ads;

    public ChapterListAdapter(ArrayList<ArrayChapterList> dataList, Context context) {
        this.dataList = dataList;
        this.dataListcopy = dataList;
        this.context = context;
    }
    /**
     * Copies newList into a fresh list, so later changes to the caller's list do not reach the
     * adapter. It then redraws every row. An empty newList leaves zero rows.
     */
    public void setFilter(ArrayList<ArrayChapterList> newList) {
        this.dataList= new ArrayList<>();
        this.dataList.addAll(newList);
        notifyDataSetChanged();
    }
    @Override
    public ArrayChapterListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_chapter_manga, parent, false);
        return new ArrayChapterListViewHolder(view);
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ArrayChapterListViewHolder holder, int position) {
        SharedPreferences sharedPreferencespro = context.getSharedPreferences("pro", Context.MODE_PRIVATE);
        // A missing preference reads as false, so a user with no stored flag is treated as a free
        // user.
        boolean idPro = sharedPreferencespro.getBoolean("pro_key", false);

        limit_ads = dataList.get(position).getLimit_ads();
        SharedPreferences sharedPreferenceslmtads = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
        // If no count has been stored yet, the counter starts at the row's limit. The value is
        // read once at bind time, and the click handler below uses this snapshot rather than
        // rereading the preference.
        int idCount = sharedPreferenceslmtads.getInt("count", (limit_ads));

        SharedPreferences
                modepreview = context.getSharedPreferences("modepreview", Context.MODE_PRIVATE);
        boolean previewMode = modepreview.getBoolean("status", false);

        SharedPreferences
                modebacascroll = context.getSharedPreferences("modebacascroll", Context.MODE_PRIVATE);
        boolean scrollMode = modebacascroll.getBoolean("status", false);
        // One Intent is built per bind and reused by every tap on this row. Each tap puts the same
        // extra keys again, which overwrites the earlier values.
        Intent intent;
        // If preview mode is on, ImageDisplay opens whatever the scroll flag says. Otherwise
        // scroll mode opens ResultChapterId, and with both flags off ModeSliderActivity opens.
        if (!previewMode){
            if(!scrollMode){
                intent = new Intent(context, ModeSliderActivity.class);
            }else{
                intent = new Intent(context, ResultChapterId.class);
            }
        }else{
            intent = new Intent(context, ImageDisplay.class);
        }
        // Holders are recycled, so the label is hidden again on every bind rather than keeping an
        // earlier row's state.
        holder.terakhir_dibaca.setVisibility(View.GONE);
        String chapter_txt = dataList.get(position).getChapter();
        // For example, a chapter value of "12" is shown as "Chapter 12".
        String chapter = "Chapter "+chapter_txt;
        holder.txtNama.setText(chapter);


        String url = dataList.get(position).getUrl();
        String img = dataList.get(position).getImg();
        String type = dataList.get(position).getType();
        String title_txt = dataList.get(position).getTitle();
        String download = dataList.get(position).getDownload();
        // Opens the download string with ACTION_VIEW, so the system picks an app for the URI. If
        // no app can handle it, startActivity throws ActivityNotFoundException.
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent showDetailIntent = new Intent(Intent.ACTION_VIEW);
                showDetailIntent.setData(Uri.parse(download));
                context.startActivity(showDetailIntent);
            }
        });


        // Every branch records the tap in the database and launches the reader. The branches
        // differ only in how the free-user counter and the interstitial are handled.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("kontol "+idCount);
                // Pro users skip the counter and the ad entirely.
                if(idPro){
                    databaseHandler = new DatabaseHandler(context);
                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                    // The history table keeps one row per title. An existing row gets the latest
                    // chapter and URL, and a new title is inserted with its type and image.
                    cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                    if (cursor.moveToFirst()) {
                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        if (title != null) {
                            db.execSQL("UPDATE  history SET chapter = ?, url = ? WHERE title = ?", new Object[]{String.valueOf(chapter_txt), String.valueOf(url), String.valueOf(title_txt)});
                            intent.putExtra("urlchapter", url);
                            intent.putExtra("image", img);
                            intent.putExtra("title", title_txt);
                            intent.putExtra("chapter", chapter_txt);
                            intent.putExtra("limit_ads",limit_ads);
                            // NEW_TASK lets the start succeed from any Context, but the cast on
                            // the next line requires the context to be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    } else {
                        // First visit to this title: the row stores the type and cover image,
                        // which the update branch never changes.
                        db.execSQL("insert into history(title,type,url,image,chapter) values(?,?,?,?,?)", new Object[]{String.valueOf(title_txt), String.valueOf(type), String.valueOf(url), String.valueOf(img), String.valueOf(chapter_txt)});
                        intent.putExtra("urlchapter", url);
                        intent.putExtra("image", img);
                        intent.putExtra("title", title_txt);
                        intent.putExtra("chapter", chapter_txt);
                        intent.putExtra("limit_ads",limit_ads);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                    // latesturlhistory works as a set of opened chapter URLs. A URL is inserted
                    // only when it is absent, so each URL is stored once, and the bind-time lookup
                    // below uses it to show "Baca Lagi".
                    SQLiteDatabase dbs = databaseHandler.getWritableDatabase();
                    cursor_latesturlhistory = dbs.rawQuery("SELECT * FROM latesturlhistory WHERE url = ?", new String[]{String.valueOf(url)});
                    if (cursor_latesturlhistory.moveToFirst()) {
                        // The value read here is discarded; the query only tests whether the URL
                        // is already present.
                        cursor_latesturlhistory.getString(cursor_latesturlhistory.getColumnIndexOrThrow("url"));
                    } else {
                        dbs.execSQL("insert into latesturlhistory(url) values(?)", new Object[]{String.valueOf(url)});
                    }
                    cursor_latesturlhistory.close();
                    cursor.close();
                    databaseHandler.close();
                }else{
                    // Free users open chapters until the counter runs out, then an interstitial resets it
                    if(idCount>0){
                        // Decrements the stored counter before opening the chapter; for example, a
                        // count of 3 becomes 2. apply() writes the change in the background.
                        SharedPreferences sharedPreferenceslmtads = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editorlmt = sharedPreferenceslmtads.edit();
                        editorlmt.putInt("count", idCount-1);
                        editorlmt.apply();
                        databaseHandler = new DatabaseHandler(context);
                        SQLiteDatabase db = databaseHandler.getWritableDatabase();
                        cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                        if (cursor.moveToFirst()) {
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                            if (title != null) {
                                db.execSQL("UPDATE  history SET chapter = ?, url = ? WHERE title = ?", new Object[]{String.valueOf(chapter_txt), String.valueOf(url), String.valueOf(title_txt)});
                                intent.putExtra("urlchapter", url);
                                intent.putExtra("image", img);
                                intent.putExtra("title", title_txt);
                                intent.putExtra("chapter", chapter_txt);
                                intent.putExtra("limit_ads",limit_ads);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        } else {
                            db.execSQL("insert into history(title,type,url,image,chapter) values(?,?,?,?,?)", new Object[]{String.valueOf(title_txt), String.valueOf(type), String.valueOf(url), String.valueOf(img), String.valueOf(chapter_txt)});
                            intent.putExtra("urlchapter", url);
                            intent.putExtra("image", img);
                            intent.putExtra("title", title_txt);
                            intent.putExtra("chapter", chapter_txt);
                            intent.putExtra("limit_ads",limit_ads);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                        SQLiteDatabase dbs = databaseHandler.getWritableDatabase();
                        cursor_latesturlhistory = dbs.rawQuery("SELECT * FROM latesturlhistory WHERE url = ?", new String[]{String.valueOf(url)});
                        if (cursor_latesturlhistory.moveToFirst()) {
                            cursor_latesturlhistory.getString(cursor_latesturlhistory.getColumnIndexOrThrow("url"));
                        } else {
                            dbs.execSQL("insert into latesturlhistory(url) values(?)", new Object[]{String.valueOf(url)});
                        }
                        cursor_latesturlhistory.close();
                        cursor.close();
                        databaseHandler.close();
                    }else{
                        // Reached when the bind-time count is 0 or less. The counter is reset to
                        // limit_ads only if the ad reports CLOSED. Any other outcome leaves it at
                        // zero, so the next tap shows the ad again. The chapter is opened right
                        // below without waiting for this callback.
                        LevelPlayInterstitialManager.getInstance().show((Activity) context, outcome -> {
                            if (outcome == LevelPlayInterstitialManager.Outcome.CLOSED) {
                                SharedPreferences sharedPreferenceslmtads = context.getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editorlmt = sharedPreferenceslmtads.edit();
                                editorlmt.putInt("count", (limit_ads));
                                editorlmt.apply();
                            }
                        });

                        // The history and URL bookkeeping is the same as in the other branches, so
                        // the chapter opens whether or not the ad was shown.
                        databaseHandler = new DatabaseHandler(context);
                        SQLiteDatabase db = databaseHandler.getWritableDatabase();
                        cursor = db.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title_txt)});
                        if (cursor.moveToFirst()) {
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                            if (title != null) {
                                db.execSQL("UPDATE  history SET chapter = ?, url = ? WHERE title = ?", new Object[]{String.valueOf(chapter_txt), String.valueOf(url), String.valueOf(title_txt)});
                                intent.putExtra("urlchapter", url);
                                intent.putExtra("image", img);
                                intent.putExtra("title", title_txt);
                                intent.putExtra("chapter", chapter_txt);
                                intent.putExtra("limit_ads",limit_ads);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        } else {
                            db.execSQL("insert into history(title,type,url,image,chapter) values(?,?,?,?,?)", new Object[]{String.valueOf(title_txt), String.valueOf(type), String.valueOf(url), String.valueOf(img), String.valueOf(chapter_txt)});
                            intent.putExtra("urlchapter", url);
                            intent.putExtra("image", img);
                            intent.putExtra("title", title_txt);
                            intent.putExtra("chapter", chapter_txt);
                            intent.putExtra("limit_ads",limit_ads);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                        cursor.close();
                        databaseHandler.close();

                        // The URL bookkeeping here runs through the same handler that was closed
                        // just above.
                        SQLiteDatabase dbs = databaseHandler.getWritableDatabase();
                        cursor_latesturlhistory = dbs.rawQuery("SELECT * FROM latesturlhistory WHERE url = ?", new String[]{String.valueOf(url)});
                        if (cursor_latesturlhistory.moveToFirst()) {
                            cursor_latesturlhistory.getString(cursor_latesturlhistory.getColumnIndexOrThrow("url"));
                        } else {
                            dbs.execSQL("insert into latesturlhistory(url) values(?)", new Object[]{String.valueOf(url)});
                        }
                        cursor_latesturlhistory.close();
                        databaseHandler.close();
                    }
                }
            }
        });

        // Runs on every bind. The frame starts in the "read" style, since a recycled holder may
        // still show another row's; if the row's URL is already in latesturlhistory, the frame
        // background and label switch to the "read again" style.
        holder.framebaca.setBackgroundResource(R.drawable.frame_baca);
        holder.txtbaca.setText("Baca");
        databaseHandler = new DatabaseHandler(context);
        SQLiteDatabase dbs = databaseHandler.getWritableDatabase();
        cursor_latesturlhistory = dbs.rawQuery("SELECT * FROM latesturlhistory WHERE url = ?", new String[]{String.valueOf(url)});
        if (cursor_latesturlhistory.moveToFirst()) {
            String urlv = cursor_latesturlhistory.getString(cursor_latesturlhistory.getColumnIndexOrThrow("url"));
            // The URL column comes from the matched row, so it is non-null whenever the query
            // finds the row's URL.
            if (urlv != null) {
                holder.framebaca.setBackgroundResource(R.drawable.frame_baca_lagi);
                holder.txtbaca.setText("Baca Lagi");
            }
        }
        cursor_latesturlhistory.close();
        databaseHandler.close();




    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing an exception.
        return (dataList != null) ? dataList.size() : 0;
    }

    /**
     * Looks up each child view once per inflated row, so binds reuse the references instead of
     * calling findViewById again.
     */
    public class ArrayChapterListViewHolder extends RecyclerView.ViewHolder {
        private TextView txtNama;
        private CardView cardview;
        private TextView terakhir_dibaca,txtbaca;
        private ImageButton download;
        private LinearLayout framebaca;


        public ArrayChapterListViewHolder(View itemView) {
            super(itemView);
            txtNama = itemView.findViewById(R.id.txt_chapter);
            cardview = itemView.findViewById(R.id.cardview);
            terakhir_dibaca = itemView.findViewById(R.id.terakhir_dibaca);
            download = itemView.findViewById(R.id.download);
            framebaca = itemView.findViewById(R.id.framebaca);
            txtbaca = itemView.findViewById(R.id.txtbaca);
        }
    }

}

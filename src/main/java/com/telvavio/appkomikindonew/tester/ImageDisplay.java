/*
 * Shows one comic chapter as a scrolling list of page images fetched from a JSON endpoint, with
 * previous and next chapter buttons. onCreate reads the chapter URL and title from the launching
 * Intent and calls loadChapter, which sends a Volley GET. The response either raises a maintenance,
 * updating or forced-update dialog, or fills allpictures, the prev/next links and the chapter
 * label and updates the history row for the title; in every case a new picture_Adapter is bound
 * afterwards. Chapter changes go through load_next_prev, which reloads the screen and records the
 * URL in latesturlhistory. For non-pro users each change also decrements an ad counter in the
 * "limit_ads" preferences, which triggers an interstitial once it runs out.
 */
package com.telvavio.appkomikindonew.tester;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Fade;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.telvavio.appkomikindonew.Array.ArrayResultchapterid;
import com.telvavio.appkomikindonew.BuildConfig;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.ads.LevelPlayInterstitialManager;
import com.telvavio.appkomikindonew.database.DatabaseHandler;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDisplay extends AppCompatActivity implements itemClickListener {
    RecyclerView imageRecycler;
    String foldePath;
    /**
     * Pages of the chapter on screen. Each successful response replaces the whole list, and a new
     * adapter is built from it after every response.
     */
    ArrayList<pictureFacer> allpictures;
    /**
     * Each history write opens the database with getWritableDatabase and closes the handler again
     * at the end, so every write reopens it.
     */
    private DatabaseHandler databaseHandler;
    protected Cursor cursor;
    protected Cursor cursor_latesturlhistory;
    private TextView txt_title;
    private TextView txt_chapter;
    /**
     * Number of chapter changes allowed between interstitials, taken from the response's "limit".
     * It is the default when no counter is stored yet, and the value the counter is reset to after
     * an ad is closed.
     */
    private int limit_ads;
    private LinearLayout lnr_next;
    private LinearLayout lnr_prev;
    /**
     * Neighbouring chapter URLs from the latest response. Each load resets them to null, and a
     * value is set only when the response has the key, which also makes the matching button
     * visible.
     */
    String next;
    String prev;

    private ImageView imgcircle, imgback;
    private ImageView reload;
    private ArrayList<ArrayResultchapterid> arrayResultchapterids;

    ProgressBar load;
    /**
     * chapterUrl is the chapter URL last requested, from the Intent or through load_next_prev, and
     * the reload button fetches it again. title1 is the comic title from the Intent and the lookup
     * key for the history table.
     */
    String titlefull,chapterUrl,title1;

    /**
     * True when the "pro" preferences hold pro_key set. Pro users change chapters without touching
     * the ad counter or seeing interstitials.
     */
    boolean idPro = false;

    /**
     * Builds the current local time as "yyyy-MM-dd HH:mm:ss" for history.currenttime. The
     * fixed-width, zero-padded fields make these strings sort in time order when compared as text.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Reloads chapterUrl: the Intent's chapter URL until load_next_prev replaces it.
     */
    public void reloadChapter() {
        loadChapter(chapterUrl);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences proPreferences = getSharedPreferences("pro", MODE_PRIVATE);
        idPro = proPreferences.getBoolean("pro_key", false);
        Intent intent = getIntent();
        databaseHandler = new DatabaseHandler(this);
        arrayResultchapterids = new ArrayList<>();
        // The launching Intent must carry extras. getExtras() returns null when there are none,
        // and this line would then throw.
        final String url = intent.getExtras().getString("urlchapter");
        final String title = intent.getExtras().getString("title");
        // Single-entry list holding the Intent's title and URL. It is passed to every adapter this
        // screen creates.
        ArrayResultchapterid pm = new ArrayResultchapterid(title, url);
        arrayResultchapterids.add(pm);

        title1 = intent.getExtras().getString("title");



        imgcircle = findViewById(R.id.imgcircle);

        reload = findViewById(R.id.reload);

        txt_title = findViewById(R.id.title);
        txt_chapter = findViewById(R.id.txt_chapter);
        txt_title.setText(title1);

        foldePath = getIntent().getStringExtra("folderPath");
        allpictures = new ArrayList<>();
        imageRecycler = findViewById(R.id.recycler);

         lnr_prev = findViewById(R.id.lnr_prev);
         lnr_next = findViewById(R.id.lnr_next);


        imageRecycler.addItemDecoration(new MarginDecoration(this));
        imageRecycler.hasFixedSize();

        load = findViewById(R.id.loader);
        // A downloaded chapter (folderPath, with its page files in "array") is shown from those
        // files; otherwise the list is empty here and the chapter is requested from onCreate.
        if (foldePath != null) {
            allpictures.addAll(getAllImagesByFolder(foldePath));
            imageRecycler.setAdapter(new picture_Adapter(allpictures, this, this, arrayResultchapterids));
        }
        if (allpictures.isEmpty()) {
            load.setVisibility(View.VISIBLE);
            chapterUrl = url;
            loadChapter(url);
        }
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadChapter();
            }
        });

        imgback = findViewById(R.id.imgback);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void onPicClicked(PicHolder holder, int position, ArrayList<pictureFacer> allPicture) {

        // The fragment gets the full page list and the tapped index so it can open on that page.
        pictureBrowserFragment browser = pictureBrowserFragment.newInstance(allPicture, position, this);

        browser.setEnterTransition(new Fade());
        browser.setExitTransition(new Fade());

        // The shared element is named from the position, for example "4picture" for position 4.
        // addToBackStack(null) lets Back remove the fragment and return to the list.
        getSupportFragmentManager()
                .beginTransaction()
                .addSharedElement(holder.picture, position + "picture")
                .add(R.id.displayContainer, browser)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Requests a chapter and applies its JSON to the screen. The url parameter is also the value
     * written to history.url when the response carries chapter data. Volley delivers both
     * callbacks on the main thread, so they can touch views directly.
     */
    private void loadChapter(final String url){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing "status" key throws JSONException, which skips to the
                            // catch below. 503 shows a maintenance dialog that finishes this
                            // activity, and 22 shows one that calls finishAffinity. Any other
                            // value is treated as chapter data.
                            int status = obj.getInt("status");
                            if (status == 503){
                                final AlertDialog.Builder builder = new AlertDialog.Builder(ImageDisplay.this, R.style.MyAlertDialogStyle);
                                builder.setCancelable(false);
                                builder.setMessage("Aplikasi sedang Maintance, Maaf untuk gangguan nya sebentar ya kak ^_^");
                                builder.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }else if (status == 22){
                                final AlertDialog.Builder builder = new AlertDialog.Builder(ImageDisplay.this, R.style.MyAlertDialogStyle);
                                builder.setCancelable(false);
                                builder.setMessage("Mohon tunggu sebentar, sedang memperbaharui daftar update chapter.");
                                builder.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        finishAffinity();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                            else {
                                final String thumb = obj.getString("thumb");
                                final String chapter = obj.getString("chapter");
                                  limit_ads = obj.getInt("limit");
                                int version = obj.getInt("version");
                                titlefull = obj.getString("title");
                                // A server "version" above the app's version code shows a dialog
                                // the user cannot cancel. Parsing continues below it, so pages and
                                // buttons still load behind the dialog.
                                if (version> BuildConfig.VERSION_CODE){
                                    final AlertDialog.Builder builder = new AlertDialog.Builder(ImageDisplay.this, R.style.MyAlertDialogStyle);
                                    builder.setCancelable(false);
                                    builder.setMessage("Anda di wajibkan untuk update aplikasi kami ke yang terbaru. Jika di playstore belum muncul pembaruan, tutup dan buka playstore kembali ^_^");
                                    builder.setPositiveButton("Go Playstore", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                                // The market: URI opens the Play Store app. If no
                                                // app handles it, ActivityNotFoundException falls
                                                // back to the web page, and the activity finishes in
                                                // either case.
                                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                                try {
                                                    ImageDisplay.this.startActivity(myAppLinkToMarket);
                                                } catch (ActivityNotFoundException e) {
                                                    Intent i = new Intent(android.content.Intent.ACTION_VIEW,
                                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                                    + ImageDisplay.this.getPackageName()));
                                                    ImageDisplay.this.startActivity(i);
                                                }
                                                finish();

                                        }
                                    });

                                    AlertDialog dialog = builder.create();
                                    dialog.show();

                                }



                                // Builds a new list in which only the path is set, with name and
                                // size left empty. Each element goes through toString, so entries
                                // that are not strings still become paths.
                                ArrayList<pictureFacer> allPictures = new ArrayList<>();
                                JSONArray jsonArray = obj.getJSONArray("image");
                                Log.d("URLTEST", "" + allpictures.size());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String image = jsonArray.get(i).toString();
                                    pictureFacer picture = new pictureFacer();
                                    picture.setPicturName("");
                                    picture.setPicturePath(image);
                                    picture.setPictureSize("");
                                    allPictures.add(picture);
                                }
                                // If "image" is missing, getJSONArray has already thrown, and
                                // allpictures still holds the previous chapter's pages.
                                allpictures = allPictures;
                                Log.d("URLTEST", "" + allpictures.size());
                                 // Clearing both links and hiding both buttons before checking the
                                 // keys means a chapter without a neighbour never keeps the
                                 // previous chapter's link.
                                 next= null;
                                 prev = null;
                                lnr_next.setVisibility(View.INVISIBLE);
                                lnr_prev.setVisibility(View.INVISIBLE);

                                if (obj.has("next")) {
                                    next = obj.getString("next");
                                    lnr_next.setVisibility(View.VISIBLE);
                                }
                                if (obj.has("prev")) {
                                    prev = obj.getString("prev");
                                    lnr_prev.setVisibility(View.VISIBLE);
                                }
                                SharedPreferences sharedPreferences = getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                int count = sharedPreferences.getInt("count", limit_ads);
                                txt_chapter.setText("Chapter " + chapter);

                                // Each chapter change counts down; an interstitial is shown once the counter runs out
                                lnr_prev.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (!idPro) {
                                            SharedPreferences sharedPreferences = getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                            // The counter is read again on each click rather than
                                            // captured once, because earlier clicks and closed ads
                                            // change the stored value.
                                            int count = sharedPreferences.getInt("count", limit_ads);
                                            SharedPreferences.Editor editor = getSharedPreferences("limit_ads", Context.MODE_PRIVATE).edit();
                                            editor.putInt("count", count - 1);
                                            editor.apply();

                                           // The chapter is requested before the counter check, so
                                           // any interstitial opens over the chapter that is
                                           // loading.
                                           load_next_prev(prev);

                                            // Worked example with limit 3 and no stored value:
                                            // successive clicks read 3, 2, 1, 0. The fourth click
                                            // stores -1 and shows the ad. If the ad does not end
                                            // CLOSED, the counter stays negative and every later
                                            // click tries again.
                                            if (count <= 0){
                                                Toast.makeText(ImageDisplay.this, "Iklan akan segera ditampilkan", Toast.LENGTH_SHORT).show();
                                                attemptImmediateInterstitial();


                                            }



                                        }
                                        else {
                                            load_next_prev(prev);
                                        }
                                    }
                                });
                                lnr_next.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same logic as the prev button. Both buttons share the
                                        // "count" key, so prev and next clicks draw on one budget.
                                        if (!idPro) {
                                            SharedPreferences sharedPreferences = getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                            int count = sharedPreferences.getInt("count", limit_ads);
                                            SharedPreferences.Editor editor = getSharedPreferences("limit_ads", Context.MODE_PRIVATE).edit();
                                            editor.putInt("count", count - 1);
                                            editor.apply();

                                            load_next_prev(next);
                                            if (count <= 0){
                                                Toast.makeText(ImageDisplay.this, "Iklan akan segera ditampilkan", Toast.LENGTH_SHORT).show();
                                                attemptImmediateInterstitial();
                                            }
                                        }
                                        else {
                                            load_next_prev(next);
                                        }


                                    }
                                });

                                // Loads with the application context, so the load is not tied to
                                // this activity's lifecycle. The RESOURCE strategy caches the
                                // circle-cropped result on disk.
                                Glide.with(getApplicationContext())
                                        .load(thumb)
                                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                        .circleCrop()
                                        .into(imgcircle);

                                // History is only updated when a row for this title already
                                // exists. This method never inserts one.
                                SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
                                // The title is bound as a parameter. String.valueOf turns a null
                                // title into the text "null".
                                cursor = sqLiteDatabase.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title1)});

                                if (cursor.moveToFirst()) {
                                    @SuppressLint("Range") String judul = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                                    if (judul != null) {
                                        // Stores the chapter label, the URL passed to loadChapter
                                        // and the current time on the title's row.
                                        sqLiteDatabase.execSQL("UPDATE  history SET chapter = ?, url = ?,currenttime = ? WHERE title = ?",
                                                new Object[]{chapter, String.valueOf(url), getDateTime(), String.valueOf(title1)});
                                    }
                                }

                                cursor.close();
                                // Closing the handler closes the database it opened, and the next
                                // getWritableDatabase call reopens it.
                                databaseHandler.close();

                                String data = "<html xmlns='https://www.w3.org/1999/xhtml' lang='id-ID'>\n" +
                                        "<head profile='http://gmpg.org/xfn/11'>\n" +

                                        "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                                        "<meta name='referrer' content='no-referrer' /><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                                        "<meta name='mobile-web-app-capable' content='yes'>\n" +
                                        "<meta name='viewport' content='width=device-width, initial-scale=1.0'>\n" +
                                        "<meta name='robots' content='noodp'></head>\n" +
                                        "<body style='background-color: black;'>\n" +

                                        "<style>\n" +
                                        ".chapter-image {\n" +
                                        "    position: relative;\n" +
                                        "    margin-bottom: 30px;\n" +
                                        "}\n" +
                                        ".imgch {\n" +
                                        "    max-width: 100%;\n" +
                                        "    margin: 0 auto;\n" +
                                        "    display: block;\n" +
                                        "}\n" +
                                        ".chapter-content img {\n" +
                                        "    max-width: 100%;\n" +
                                        "    margin: 0 auto;\n" +
                                        "    display: block;\n" +
                                        "        height: auto;\n" +
                                        "}\n" +
                                        ".not-active {\n" +
                                        "  \n" +
                                        "  cursor: default;\n" +
                                        "  text-decoration: none;\n" +
                                        "  color: black;\n" +

                                        "}\n" +
                                        "</style>\n" +
                                        "<div class='chapter-image eastengine chapter-content'><div class='imgch'>\n" +
                                        "<a href='https://google.com/' class=\"not-active\"><div id='chimg'>" + obj.getString("image2") + "</div></a></div></div>\n" +
                                        "</body>\n" +
                                        "</html>";


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every response, including the dialog branches and JSON
                        // failures. It rebinds whatever allpictures holds, for example the empty
                        // list from onCreate when the first response has status 503.
                        imageRecycler.setAdapter(new picture_Adapter(allpictures, ImageDisplay.this,ImageDisplay.this ,arrayResultchapterids));
                        load.setVisibility(View.GONE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        load.setVisibility(View.GONE);
                        // message stays null for any VolleyError type not matched below.
                        String message = null;
                        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                            message = "Maaf, provider anda sedang bermasalah dengan cloudfare kami, mohon gunakan vpn / Silakan coba lagi setelah beberapa waktu !!";
                        } else if (error instanceof ServerError) {
                            message = "Server Maintance. Silahkan coba lagi nanti !";
                        } else if (error instanceof AuthFailureError) {
                            message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                        } else if (error instanceof ParseError) {
                            message = "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!";
                        } else if (error instanceof NoConnectionError) {
                            message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                        } else if (error instanceof TimeoutError) {
                            message = "Waktu koneksi habis! Silakan periksa koneksi internet Anda.";
                        }

                        Toast.makeText(getApplicationContext(),
                                message, Toast.LENGTH_SHORT).show();
                    }
                });

        FirstPartyRequestQueue.add(getApplicationContext(), stringRequest);

    }


    /**
     * Builds pages from the Intent's "array" extra, parsed as a JSON array. On a parse failure it
     * returns the pages built up to that point, which is an empty list if the text is not an
     * array.
     */
    public ArrayList<pictureFacer> getAllImagesByFolder(String path) {
        ArrayList<pictureFacer> images = new ArrayList<>();

        String array = getIntent().getExtras().getString("array");
        try {
            JSONArray jsonArray = new JSONArray(array);
            for (int i = 0; i < jsonArray.length(); i++) {
                String image = jsonArray.getString(i);


                pictureFacer picture = new pictureFacer();
                picture.setPicturName("");
                picture.setPicturePath(image);
                picture.setPictureSize("");
                images.add(picture);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Only the CLOSED outcome resets the counter to limit_ads. Any other outcome leaves it at or
     * below zero, so the next chapter change tries again.
     */
    private void attemptImmediateInterstitial() {
        LevelPlayInterstitialManager.getInstance().show(this, outcome -> {
            if (outcome == LevelPlayInterstitialManager.Outcome.CLOSED) {
                SharedPreferences.Editor editor =
                        getSharedPreferences("limit_ads", Context.MODE_PRIVATE).edit();
                editor.putInt("count", limit_ads);
                editor.apply();
            }
        });
    }


    /**
     * Sets chapterUrl first so the reload button fetches this chapter. loadChapter only queues the
     * request, so the database work below runs before the response arrives.
     */
    public void load_next_prev(String url){
        chapterUrl = url ;
        loadChapter(url);
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        cursor_latesturlhistory = db.rawQuery("SELECT * FROM latesturlhistory WHERE url = ?", new String[]{String.valueOf(url)});

        // Inserts the URL only when no row matches it, keeping a single row per URL.
        if (cursor_latesturlhistory.moveToFirst()) {
            @SuppressLint("Range") String storedUrl = cursor_latesturlhistory.getString(cursor_latesturlhistory.getColumnIndexOrThrow("url"));
        } else {
            db.execSQL("insert into latesturlhistory(url) values(?)", new Object[]{String.valueOf(url)});
        }
        cursor_latesturlhistory.close();
        databaseHandler.close();
    }



    @Override
    public void onPicClicked(String pictureFolderPath, String folderName) {

    }
}

/*
 * Shows one chapter of a comic inside a WebView, built from a JSON reply fetched by URL. onCreate
 * reads the chapter URL and title from the intent and calls loadChapter. On a normal reply,
 * loadChapter fills the header, wires the previous, next and comment buttons, updates the reading
 * history row, and loads an HTML page that wraps the server's image markup. The previous and next
 * taps go through load_next_prev, which records the URL and then reloads this screen or hands off
 * to ImageDisplay. A shared preference counter meters those taps and triggers an interstitial.
 * When autoscroll is enabled, a Timer scrolls the page one pixel per tick until a touch pauses it.
 */
package com.telvavio.appkomikindonew.singlepost.chapter_result;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.google.android.material.appbar.AppBarLayout;
import com.telvavio.appkomikindonew.Activity.ActivityComment;
import com.telvavio.appkomikindonew.Array.ArrayResultchapterid;
import com.telvavio.appkomikindonew.BuildConfig;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.ads.LevelPlayInterstitialManager;
import com.telvavio.appkomikindonew.database.DatabaseHandler;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;
import com.telvavio.appkomikindonew.tester.ImageDisplay;
import com.telvavio.appkomikindonew.utils.GeneralFunction;
import com.telvavio.appkomikindonew.utils.JSONParser;
import com.telvavio.appkomikindonew.utils.NestedWebView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.polidea.view.ZoomView;

/**
 * Holds the reader state across reloads: the current chapter URL, the next and previous URLs from
 * the last reply, the ad threshold and the autoscroll timer all live in fields so that the click
 * handlers and the timer see the latest values.
 */
public class ResultChapterId extends AppCompatActivity {
    List<ArrayResultchapterid> arrayResultChapterIdList;
    ResultChapterIdAdapter adapter;
    private boolean isAdd = false;
    private Handler handler = new Handler();
    private static final String TAG_PRODUCTS =  "product";
    private static final String TAG_SUCCESS = "success";
    private static int status_komment;
    /**
     * Read once in onCreate from the "pro" preferences; when true, the previous and next taps skip
     * the ad counter.
     */
    boolean idPro ;
    private ZoomView zoomView;
    private CircleImageView imgcircle;
    private ImageView imgback,imgcomment;
    private TextView txt_title,txt_chapter;
    private RelativeLayout rlthome,rltparent;
    String chapterUrl;
    ImageView imageview;
    private ProgressBar loading;
    private NestedWebView webView;
    private LinearLayout lnr_prev,lnr_next,lnr;
    private ImageView reload;
    /**
     * Tracks the app bar state so that each link tap flips it, starting from expanded.
     */
    boolean isExpanded=true;
    /**
     * next and prev are reset on every reply and stay null when the reply lacks those keys; title1
     * comes from the intent and is also the key of the history row.
     */
    String prev,next,title1,titlefull;

    protected Cursor cursor,cursor_latesturlhistory;
    private DatabaseHandler databaseHandler;
    /**
     * Produces the "currenttime" value stored in the history table, for example "2024-01-05
     * 18:30:00" in the device locale.
     */
    private String getDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
    /**
     * Ad threshold sent by the server in "limit"; it seeds the stored counter when none exists and
     * is written back after an ad is closed.
     */
    private int limit_ads;

    /**
     * Set to true by the timer tick after it scrolls, and cleared by stopTask; the touch listener
     * only stops the task while this is true.
     */
    boolean autoscollrun=false;
    JSONParser jsonParser = new JSONParser();
    JSONArray products = null;
    private Parcelable recyclerViewState;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result_chapterid);

        imgcomment= findViewById(R.id.imgcomment);
        // The pro flag is read before any network call, so the navigation handlers created later
        // in loadChapter capture its value for this activity's life.
        SharedPreferences sp = getSharedPreferences("pro", MODE_PRIVATE);
        idPro = sp.getBoolean("pro_key", false);
        imgcircle = findViewById(R.id.imgcircle);
        imgback= findViewById(R.id.imgback);
        txt_title= findViewById(R.id.title);
        txt_chapter= findViewById(R.id.txt_chapter);
        lnr_prev= findViewById(R.id.lnr_prev);
        lnr_next= findViewById(R.id.lnr_next);
        reload= findViewById(R.id.reload);
        loading= findViewById(R.id.loading);
        rlthome= findViewById(R.id.rlthome);
        // An empty listener makes this layout clickable, so taps on it are consumed here rather
        // than reaching views beneath it.
        rlthome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { }
        });
        // Declared final so that the WebViewClient below can collapse and expand it.
        final AppBarLayout appbar = findViewById(R.id.appbar);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) { finish();
            }
        });

        // JavaScript and DOM storage are enabled for the generated page; pinch zoom works, but no
        // on-screen zoom buttons appear.
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setFocusable(false);
        webView.setClickable(false);
        // Long presses are consumed and haptics turned off, so pressing on an image gives no
        // context menu or vibration.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        // Returning true from shouldOverrideUrlLoading keeps the WebView on the generated page
        // whatever link is followed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // a tap on the page link toggles the app bar instead of navigating
                if (isExpanded) {
                    appbar.setExpanded(false);
                    isExpanded = false;
                } else  {
                    appbar.setExpanded(true);
                    isExpanded = true;
                }
                return true;
            }
        });

        // Autoscroll is only wired when the "autoscroll" preference is on; otherwise no touch
        // listener is set and no timer ever starts.
        SharedPreferences autoscrollPreferences = getSharedPreferences("autoscroll", MODE_PRIVATE);
        statusautoscroll = autoscrollPreferences.getBoolean("status", false);
        if (statusautoscroll) {
            // Any touch pauses a running scroll, and lifting or cancelling the gesture restarts it
            // through doTimerTask, which replaces the old task.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (autoscollrun) {
                        stopTask();
                        Log.d("fdjsojsdfo","taskstop");
                    }
                    int action = event.getAction();

                    switch (action) {

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            doTimerTask();
                            break;
                    }
                    // Returning false leaves the event to the WebView, so manual scrolling and
                    // zoom still work while this listener watches.
                    return false;
                }
            });
        }
        // The intent must carry extras with "urlchapter" and "title", because getExtras is
        // dereferenced without a check.
        Intent intent = getIntent();
        chapterUrl = intent.getExtras().getString("urlchapter");
        title1=intent.getExtras().getString("title");
        txt_title.setText(title1);

        this.arrayResultChapterIdList = new ArrayList<>();
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        // The first fetch starts here; a reload or navigation calls loadChapter again with the URL
        // held in chapterUrl.
        loadChapter(chapterUrl);

        databaseHandler = new DatabaseHandler(this);


        // Reload refetches the current chapterUrl, showing the spinner and hiding the page until
        // the reply arrives.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadChapter();
            }
        });
    }
    boolean statusautoscroll;
    /**
     * Fetches the chapter JSON with a GET and branches on its "status": 503 and 22 show blocking
     * dialogs, and any other value is treated as a chapter payload. After any reply, including one
     * that fails to parse, the spinner is hidden and the page shown. The url argument is also the
     * value saved into the history row.
     */
    private void loadChapter(final String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int status = obj.getInt("status");
                    // A 503 status shows a dialog that cannot be cancelled, and its only button
                    // finishes this activity.
                    if (status== 503){

                        AlertDialog.Builder builder = new AlertDialog.Builder(ResultChapterId.this, R.style.MyAlertDialogStyle);
                        builder.setCancelable(false);
                        builder.setMessage("Aplikasi sedang Maintance, Maaf untuk gangguan nya sebentar ya kak ^_^");
                        builder.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {public void onClick(final DialogInterface dialog, final int id) {
                                finish();
                            }
                        });
                        builder.create().show();
                    }
                    else if (status==22){
                        AlertDialog.Builder builder = new AlertDialog.Builder(ResultChapterId.this, R.style.MyAlertDialogStyle);
                        builder.setCancelable(false);
                        builder.setMessage("Mohon tunggu sebentar, sedang memperbaharui daftar update chapter.");

                        builder.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {public void onClick(final DialogInterface dialog, final int id) {
                                finishAffinity();
                            }
                        });
                        builder.create().show();
                    }
                    else {
                        final String thumb = obj.getString("thumb");
                        final String chapter = obj.getString("chapter");

                        // "limit", "version", "title", "thumb", "chapter", "image" and "image2"
                        // are all required; a missing one throws JSONException, which skips the
                        // rest of this branch but still reveals the WebView.
                        limit_ads = obj.getInt("limit");
                        int versi = obj.getInt("version");
                        titlefull = obj.getString("title");
                        // Only a server version above the app's version code triggers
                        // GeneralFunction.checkversion; equal or lower values do nothing.
                        if (versi>BuildConfig.VERSION_CODE){
                            new GeneralFunction().checkversion(ResultChapterId.this);
                        }

                        JSONArray jsonArray = obj.getJSONArray("image");

                        // Both buttons are hidden and cleared first, so a chapter without "next"
                        // or "prev" never keeps a stale URL or button from the previous reply.
                        next = null;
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



                        SharedPreferences adCounter = getSharedPreferences("limit_ads", MODE_PRIVATE);
                        final int count = adCounter.getInt("count", limit_ads);


                        txt_chapter.setText("Chapter " + chapter);


                        // The comment screen receives a label built from the intent title and this
                        // reply's chapter, for example "One Piece Chapter 1050".
                        imgcomment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                Intent intent = new Intent(getApplicationContext(), ActivityComment.class);
                                intent.putExtra("title", title1 + " Chapter " + chapter);
                                startActivity(intent);
                            }
                        });



                        // Previous and next share the same metering. For a non-pro user, the
                        // stored count is read, defaulting to the server limit, then decremented
                        // and saved before navigating. The ad is shown only when the value read
                        // was already zero or below.
                        lnr_prev.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                if (!idPro){
                                    SharedPreferences adCounter = getSharedPreferences("limit_ads", MODE_PRIVATE);
                                    final int count = adCounter.getInt("count", limit_ads);

                                    // Worked example with limit 3 and no stored count: the taps
                                    // read 3, 2, 1 and 0 and store 2, 1, 0 and -1. The fourth tap
                                    // is the one that shows the toast and the interstitial.
                                    SharedPreferences.Editor editor = getSharedPreferences("limit_ads", MODE_PRIVATE).edit();
                                    editor.putInt("count", (count - 1) );
                                    editor.apply();

                                    load_next_prev(prev);

                                    // The navigation has already started before the ad request, so
                                    // the next chapter loads whether or not the ad is shown.
                                    if (count <= 0) {
                                        Toast.makeText(ResultChapterId.this, "Iklan akan segera ditampilkan", Toast.LENGTH_SHORT).show();
                                        attemptImmediateInterstitial();
                                    }

                                }
                                else {
                                    load_next_prev(prev);
                                }


                            }
                        });


                        // Mirrors the previous handler but follows next, including the same
                        // counter update and ad trigger.
                        lnr_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                if (!idPro){
                                    SharedPreferences adCounter = getSharedPreferences("limit_ads", MODE_PRIVATE);
                                    final int count = adCounter.getInt("count", limit_ads);

                                    SharedPreferences.Editor editor = getSharedPreferences("limit_ads", MODE_PRIVATE).edit();
                                    editor.putInt("count", (count - 1) );
                                    editor.apply();

                                    load_next_prev(next);




                                    if (count <= 0) {
                                        Toast.makeText(ResultChapterId.this, "Iklan akan segera ditampilkan", Toast.LENGTH_SHORT).show();
                                        attemptImmediateInterstitial();
                                    }

                                }
                                else {
                                    load_next_prev(next);
                                }


                            }
                        });


                        // The thumbnail is cached on disk as the decoded resource rather than the
                        // raw source.
                        Glide.with(getApplicationContext())
                                .load(thumb)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .into(imgcircle);
                        // The history table is only updated when a row with this title already
                        // exists; no row is inserted here, so a title never added elsewhere gets
                        // no history.
                        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
                        cursor = sqLiteDatabase.rawQuery("SELECT * FROM history WHERE title = ?", new String[]{String.valueOf(title1)});
                        if (cursor.moveToFirst()) {
                            String historyTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                            if (historyTitle != null) {
                                sqLiteDatabase.execSQL("UPDATE  history SET chapter = ?, url = ?, currenttime = ? WHERE title = ?",
                                        new Object[]{chapter, String.valueOf(url), getDateTime(), String.valueOf(title1)});
                            }
                        }

                        // The cursor and the handler are closed after each reply; load_next_prev
                        // reopens the database through getWritableDatabase when it needs it.
                        cursor.close();
                        databaseHandler.close();

                        // Builds a whole page around the server's "image2" string, which is
                        // inserted as raw HTML. The no-referrer meta keeps the image requests from
                        // sending a referrer. The black background and the max-width rule fit each
                        // image to the screen width. The anchor around the images makes any tap a
                        // link click, which the WebViewClient turns into an app bar toggle.
                        String html =
                                "<html xmlns='https://www.w3.org/1999/xhtml' lang='id-ID'>\n" +
                                        "<head profile='http://gmpg.org/xfn/11'>\n" +
                                        "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                                        "<meta name='referrer' content='no-referrer' />" +
                                        "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +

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

                                        "<div class='chapter-image eastengine chapter-content'>" +
                                        "<div class='imgch'>\n" +
                                        "<a href='https://google.com/' class=\"not-active\">" +
                                        "<div id='chimg'>" +
                                        obj.getString("image2") +
                                        "</div>" +
                                        "</a>" +
                                        "</div>" +
                                        "</div>\n"+

                                        "</body>\n" +
                                        "</html>";

                        // loadData renders the string directly, with no base URL, so the images
                        // must use absolute addresses.
                        webView.loadData(html, "text/html", "UTF-8");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!", Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success and the JSON-failure paths, so the spinner never
                // stays up once a reply arrives, and autoscroll restarts on each new chapter.
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (statusautoscroll){
                    doTimerTask();
                }

            }
        }, new Response.ErrorListener()
        {
            // Network failures only produce a toast, and the spinner stays visible. The checks run
            // in order, so the first matching error class decides the message.
            @Override public void onErrorResponse(VolleyError error) {
                String message = null;
                if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                    message = "Maaf, provider anda sedang bermasalah dengan cloudfare kami, mohon gunakan vpn / Silakan coba lagi setelah beberapa waktu !!";
                } else if (error instanceof ServerError) {
                    message = "Server Maintance. Silahkan coba lagi nanti !";
                } else if (error instanceof AuthFailureError) {
                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                } else if (error instanceof ParseError) {
                    message = "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!";
                } else {
                    if (error instanceof NoConnectionError) {
                        message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                    } else if (error instanceof TimeoutError) {
                        message = "Waktu koneksi habis! Silakan periksa koneksi internet Anda.";
                    }
                }
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        // The request is queued through the app's shared queue with the application context, so it
        // does not hold this activity's context.
        FirstPartyRequestQueue.add(getApplicationContext(), request);
    }

    /**
     * Plays a slide-to-the-right transition after the default back handling finishes the activity.
     */
    @Override public void onBackPressed() {

        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }






    /**
     * Called by the reload button; it shows the spinner and refetches the chapter currently held
     * in chapterUrl.
     */
    public void reloadChapter() {

        loading.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadChapter(chapterUrl);
    }

    /**
     * Records the URL in latesturlhistory if it is not already present, so each chapter URL is
     * stored at most once. It then either reloads this screen in place or opens ImageDisplay,
     * depending on the "modepreview" preference.
     */
    public void load_next_prev(String url) {
        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();

        // The read of the "url" column when a row exists has no effect; only the absent case
        // writes anything.
        cursor_latesturlhistory = sqLiteDatabase.rawQuery("SELECT * FROM latesturlhistory WHERE url = ?", new String[]{String.valueOf(url)});
        if (cursor_latesturlhistory.moveToFirst()) {
            cursor_latesturlhistory.getString(cursor_latesturlhistory.getColumnIndexOrThrow("url"));
        } else {
            sqLiteDatabase.execSQL("insert into latesturlhistory(url) values(?)", new Object[]{String.valueOf(url)});
        }
        cursor_latesturlhistory.close();
        databaseHandler.close();

        SharedPreferences previewPreferences = getSharedPreferences("modepreview", MODE_PRIVATE);
        boolean previewMode = previewPreferences.getBoolean("status",false);
        // In the default mode chapterUrl is replaced before fetching, so a later reload refetches
        // the new chapter rather than the one first opened.
        if (!previewMode){
            loading.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            chapterUrl = url;
            loadChapter(chapterUrl);
        }
        else {
            // In preview mode this activity finishes after starting ImageDisplay with the same
            // extras keys it reads itself, so the new screen replaces this one in the back stack.
            Intent intent = new Intent(ResultChapterId.this, ImageDisplay.class);
            intent.putExtra("urlchapter", url);
            intent.putExtra("title", title1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Stores the given flag in isAdd; no other code here reads it.
     */
    public void check(boolean boll) {
        isAdd = boll;
    }








    /**
     * Asks the shared interstitial manager to show an ad. Only a CLOSED outcome resets the stored
     * counter to the server limit, so any other outcome leaves it at zero or below, and the next
     * tap tries again.
     */
    private void attemptImmediateInterstitial() {
        LevelPlayInterstitialManager.getInstance().show(this, outcome -> {
            if (outcome == LevelPlayInterstitialManager.Outcome.CLOSED) {
                SharedPreferences sharedPreferences = getSharedPreferences("limit_ads", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("count", limit_ads);
                editor.apply();
            }
        });
    }


    /**
     * One Timer is created on the first doTimerTask call and reused after that; mTimerTask holds
     * the task that is currently scheduled.
     */
    Timer timer;
    TimerTask mTimerTask;

    /** Ends the autoscroll Timer's thread with this screen. */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Cancels only the task, not the Timer, so doTimerTask can schedule a new task on the same
     * Timer.
     */
    private void stopTask() {
        mTimerTask.cancel();
        autoscollrun = false;
    }

    /**
     * Replaces any scheduled scroll task with a new one at the speed from the "autoscrollspeed"
     * preference. Purging after the cancel drops the cancelled task from the Timer's queue.
     */
    private void doTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            timer.purge();
        } else {
            timer = new Timer();
        }

        // The Timer thread cannot touch views, so each tick posts to the main-thread handler,
        // which in turn posts to the WebView.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // post a runnable to the handler
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Scrolls one pixel per tick while the scaled content height is at
                                // least the current scroll offset. For example, 4000 content
                                // pixels at scale 2.0 allow scrolling until scrollY passes 8000.
                                if ((webView.getContentHeight() * webView.getScale())>=(webView.getScrollY())){
                                    webView.scrollBy(0, 1);
                                    autoscollrun = true;
                                }
                            }
                        });
                    }
                });
            }
        };
        SharedPreferences sp = getSharedPreferences("autoscrollspeed", MODE_PRIVATE);

        int speed = sp.getInt("speed", 0);
        // Speed 0 ticks every 10 ms after a 10 ms delay, about 100 px per second. Speed 1 ticks
        // every 5 ms and speed 2 every 1 ms, with no delay. Any other stored value schedules
        // nothing, so autoscroll stays still.
        if (speed==0){
            timer.schedule(mTimerTask,10,10);
        }
        else if (speed==1){
            timer.schedule(mTimerTask,0,5);
        }
        else if (speed==2){
            timer.schedule(mTimerTask,0,1);

        }
    }
}

/*
 * An Android activity that shows the detail page for one comic title. It takes the post URL, cover
 * URL and title from its launch intent and checks a local SQLite favorit table to set the like
 * button. It loads the cover images, then loadPost fetches the post JSON with Volley and fills
 * in the metadata, up to five chapters and the genre line. The same response decides whether
 * content is blocked and where the read-now card leads, using the history table. onResume checks
 * history again so the read-now target stays current, and a first-run popup stores the reading
 * mode in SharedPreferences, which the read-now click handlers read.
 */
package com.telvavio.appkomikindonew;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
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
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.telvavio.appkomikindonew.Activity.ActivityBugSaran;
import com.telvavio.appkomikindonew.Activity.ActivityComment;
import com.telvavio.appkomikindonew.Activity.ActivityDaftarMember;
import com.telvavio.appkomikindonew.Activity.ListChapterAllActivity;
import com.telvavio.appkomikindonew.Activity.ModeSliderActivity;
import com.telvavio.appkomikindonew.Adapter.CommentAdapter;
import com.telvavio.appkomikindonew.Array.ArrayComment;
import com.telvavio.appkomikindonew.ads.LevelPlayBannerController;
import com.telvavio.appkomikindonew.database.DatabaseHandler;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;
import com.telvavio.appkomikindonew.singlepost.ArraySinglePost;
import com.telvavio.appkomikindonew.singlepost.chapter_result.ResultChapterId;
import com.telvavio.appkomikindonew.singlepost.chapterlist.ArrayChapterList;
import com.telvavio.appkomikindonew.singlepost.chapterlist.ChapterListAdapter;
import com.telvavio.appkomikindonew.tester.ImageDisplay;
import com.telvavio.appkomikindonew.utils.Config;
import com.telvavio.appkomikindonew.utils.GeneralFunction;
import com.telvavio.appkomikindonew.utils.JSONParser;
import com.telvavio.appkomikindonew.utils.StoredCoverLoader;
import com.like.LikeButton;
import com.like.OnLikeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are filled in two stages: onCreate sets views and intent values, and the Volley success
 * listener sets title1, img, type, score and limit. The favorite insert and the read-now handlers
 * read those second-stage fields, so they only hold server data after a response has been parsed.
 */
public class SinglePost extends AppCompatActivity {



    /**
     * Static, so it keeps the URL of the most recently created instance after this activity is
     * gone; onCreate gives it the same "urlpostsingle" extra as JSON_URL.
     */
    public static String JSON_URL_CHAPTER;
    /**
     * Opened in onCreate for the favorite check and closed at the end of a successful parse; the
     * like listeners replace it with a new handler on each toggle.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Replaced in both the response listener and onResume each time the history table is queried,
     * so it always refers to the most recent lookup.
     */
    private DatabaseHandler databaseHandler_history;
    protected Cursor cursor;
    protected Cursor cursor_history;
    private CardView cardview_bugreport,card_regpro;
    private LinearLayout card_readnow;
    String finalTitle;
    TextView titlesinglepost;
    ImageView imagesinglepost,imagebackground;
    private Toolbar toolbar;
    private String title1;
    private String type;
    private String ImageUrl;
    private String img;
    private String score;
    private TextView sinopsis;
    /**
     * Message for the blocking dialog shown when theme or content tags match the filtered names
     * and versialter is false.
     */
    private String alert_konten_dewasa = "Konten ini tidak tersedia untuk aplikasi versi ini. Silakan download versi alternatif pada menu pengaturan";
    TextView txttype,txtauthor,txtgenre,scoreTxt;
    private ImageView imgtipe;
    private LikeButton favorit_button;
    List<ArraySinglePost> arraySinglePosts;

    private Button btn_seeall;
    private RecyclerView recyclerView;
    private PopupWindow pwindo;

    /**
     * bannerController is only created for non-pro users, so the null check covers pro sessions;
     * clearing the field stops a later call from reaching a destroyed controller.
     */
    @Override
    protected void onDestroy() {
        if (bannerController != null) {
            bannerController.destroy();
            bannerController = null;
        }
        super.onDestroy();
    }

    private LinearLayout lnrlove,lnrkoment;
    private TextView txt_readnow;
    CircleImageView imageauthor;
    TextView Txtstatus;
    private TextView koment;
    private LevelPlayBannerController bannerController;
    private View bannerView;
    private FrameLayout iklanbanner;
    public SinglePost() {
    }

    private static final String TAG_PRODUCTS = "product";
    private static final String TAG_SUCCESS = "success";
    private String JSON_URL;

    Activity myActivity;
    JSONParser jsonParser = new JSONParser();
    JSONArray products = null;
    CommentAdapter comment_adapter;
    boolean idPro;
    /**
     * Read once when the activity object is constructed; when false, loadPost checks theme and
     * content tags and can block the page.
     */
    private boolean versialter = new Config().versialter();
    String name_comment,foto;
    private ArrayList<ArrayComment> arrayComments;
    private int totalPages = 10;
    RecyclerView rcylercomment;
    /**
     * Set only after the whole response parsed without a JSONException; onResume uses it as a
     * guard because adapter stays null until then.
     */
    boolean finished = false;
    private ProgressDialog dialog;
    private ChapterListAdapter adapter;
    private ArrayList<ArrayChapterList> chapterArrayList;
    /**
     * Written by each onCreate that passes through this class; it is not read anywhere in the
     * shown code.
     */
    private static int status_komment;
    /**
     * total is the size of the response's chapter array; limit comes from the response and is
     * copied into each chapter row and the read-now intent.
     */
    int total,limit;
    private final String TAG = "Google sign";
    Context context = this;
    private int [] list_genre = {R.id.genre1,R.id.genre2,R.id.genre3,R.id.genre4,R.id.genre5,R.id.genre6,R.id.genre7,R.id.genre8,R.id.genre9,R.id.genre10,R.id.genre11,
    R.id.genre12,R.id.genre13,R.id.genre14};

    /**
     * Gives the comment list a vertical LinearLayoutManager; rcylercomment must be assigned before
     * this is called.
     */
    private void init_set() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(SinglePost.this, LinearLayoutManager.VERTICAL, false);
        rcylercomment.setLayoutManager(layoutManager);

    }


    /**
     * Order matters: views are looked up and listeners wired first, the favorite state is read
     * from SQLite, the cover requests start, and loadPost runs last so every view the response
     * fills already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_post);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Shows the title in the toolbar only while the app bar is fully collapsed and blanks it
        // otherwise.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            // -1 means the range has not been read yet; the first callback caches
            // getTotalScrollRange() so it is not fetched again on every scroll step.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is negative while collapsing, so a range of 300 and an offset of -300
                // sum to 0, which is fully collapsed. isShow makes the blank title be set only
                // once when leaving that state, not on every offset change.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(finalTitle);
                    collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.AppBarExpanded);
                    isShow = true;
                } else if(isShow) {
                    // A single space blanks the visible title while expanded.
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
        card_regpro = findViewById(R.id.card_regpro);
        card_regpro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent registerpro = new Intent(getApplicationContext(), ActivityDaftarMember.class);
                startActivity(registerpro);
            }
        });

        imageauthor = findViewById(R.id.imageauthor);
        toolbar = findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
        SharedPreferences prefsproM = getSharedPreferences("pro",
                MODE_PRIVATE);
        // The pro flag defaults to false when the "pro" preferences have no "pro_key", so a fresh
        // install is treated as non-pro and gets the banner.
        idPro = prefsproM.getBoolean("pro_key", false);
        if (idPro) {
            card_regpro.setVisibility(View.GONE);
        } else {
            card_regpro.setVisibility(View.VISIBLE);
            myActivity = this;
            iklanbanner = findViewById(R.id.bannerContainer);
            // The banner is only built for non-pro users, and they alone postpone the enter
            // transition. onResourceReady for the cover releases it once the bitmap is set.
            bannerController = new LevelPlayBannerController(iklanbanner);
            bannerController.loadWhenInitialized();
            supportPostponeEnterTransition();

            // Clearing both window transitions leaves only the postponed shared-element timing in
            // effect for non-pro users.
            getWindow().setEnterTransition(null);
            getWindow().setExitTransition(null);

        }

        // Shown before any data arrives. The success listener closes it after parsing, whether or
        // not parsing threw; the error listener only shows a toast.
        dialog = new ProgressDialog(SinglePost.this, ProgressDialog.THEME_HOLO_DARK);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("Loading Manga...");
        dialog.show();



                cardview_bugreport = findViewById(R.id.cardview_bugreport);
                card_readnow = findViewById(R.id.card_readnow);
                imgtipe = findViewById(R.id.imgtipe);
                recyclerView = findViewById(R.id.recycler_chapter);
                LinearLayoutManager manager = new LinearLayoutManager(SinglePost.this, LinearLayoutManager.VERTICAL, false);

                sinopsis = findViewById(R.id.sinopsis);

                btn_seeall = findViewById(R.id.btn_seeall);
                btn_seeall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(SinglePost.this,ListChapterAllActivity.class);
                        startActivity(intent);
                    }
                });
                favorit_button = findViewById(R.id.favorit_button);
                lnrkoment = findViewById(R.id.lnrkoment);
                LinearLayout refresh = findViewById(R.id.refresh);
                refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // recreate() runs onCreate again, which starts a new request and re-reads
                        // favorite and history state.
                        recreate();
                    }
                });
                chapterArrayList = new ArrayList<>();
                arrayComments = new ArrayList<>();
                txtgenre = findViewById(R.id.genre);
                recyclerView.setLayoutManager(manager);
        // Turning off focus on the chapter list stops it from taking focus from the surrounding
        // scroll content when it is filled.
        recyclerView.setFocusable(false);

        Intent intent = getIntent();
                // getExtras() must be non-null and "title" must be present, since title.replaceAll
                // runs right after; the same URL extra feeds both JSON_URL and the static chapter
                // URL.
                JSON_URL = intent.getExtras().getString("urlpostsingle");
                JSON_URL_CHAPTER = intent.getExtras().getString("urlpostsingle");
                ImageUrl = intent.getExtras().getString("urlimage");

                final String title = intent.getExtras().getString("title");
                databaseHandler = new DatabaseHandler(this.getApplicationContext());
                SQLiteDatabase db = databaseHandler.getReadableDatabase();

                // Apostrophes become spaces because finalTitle is placed directly inside
                // single-quoted SQL literals for the favorit and history tables. For example,
                // "Hell's Gate" is stored and matched as "Hell s Gate".
                finalTitle = title.replaceAll("\\'"," ");

                //cursor check favorit
                cursor = db.rawQuery("SELECT * FROM favorit WHERE title = '" + finalTitle + "'", null);
                // Any row with this title marks the page as a favorite. The like button keeps its
                // default state when no row matches.
                if (cursor.moveToFirst()) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow(
                            "title")) != null) {
                        favorit_button.setLiked(true);
                    }
                }

                lnrkoment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getApplicationContext(), ActivityComment.class);
                        intent.putExtra("title",title);
                        startActivity(intent);
                    }
                });

                lnrlove = findViewById(R.id.lnrlove);
                lnrlove.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {

                    }
                });
                // Toggling the heart writes straight to the favorit table keyed by finalTitle.
                favorit_button.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // Opens a writable database on each like, then inserts only when no row
                        // exists, so repeated likes never duplicate a title. The success popup
                        // appears only when a row is actually added.
                        databaseHandler = new DatabaseHandler(getApplicationContext());
                    SQLiteDatabase db = databaseHandler.getWritableDatabase();
                    cursor = db.rawQuery("SELECT * FROM favorit WHERE title = '" + finalTitle + "'",null);
                    if(cursor.moveToFirst()){
                        String title_favorit = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    }else {
                        // type, img and score come from the server response; if the heart is
                        // tapped before it is parsed they are still null and String.valueOf stores
                        // the text "null".
                        db.execSQL("insert into favorit(title,type,url,image,score) values(?,?,?,?,?)",
                                new Object[]{finalTitle, String.valueOf(type), String.valueOf(JSON_URL), String.valueOf(img), String.valueOf(score)});
                        initiatePopupWindow();

                    }
                    cursor.close();
                    databaseHandler.close();


                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        databaseHandler = new DatabaseHandler(getApplicationContext());
                        SQLiteDatabase db = databaseHandler.getWritableDatabase();
                        db.execSQL("DELETE FROM favorit where title='"+finalTitle+"'");
                        databaseHandler.close();
                    }
                });
        // Closes the cursor from the initial favorite check; the like listeners assign their own
        // cursors to the same field later.
        cursor.close();
                txt_readnow = findViewById(R.id.txt_readnow);
                Txtstatus= findViewById(R.id.status);
                scoreTxt = findViewById(R.id.scorers);
                titlesinglepost = findViewById(R.id.titlesinglepost);
                // The header shows the raw extra, apostrophes included, while database keys use
                // finalTitle.
                titlesinglepost.setText(title);
                imagesinglepost = findViewById(R.id.imagesinglepost);
                imagebackground = findViewById(R.id.imagebackground);
                txttype = findViewById(R.id.Txttype);
                txtauthor = findViewById(R.id.Txtauthor);
                cardview_bugreport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), ActivityBugSaran.class);
                        intent.putExtra("title_manga", finalTitle);
                        startActivity(intent);
                    }
                });
                arraySinglePosts = new ArrayList<>();
                chapterArrayList = new ArrayList<>();


                // Cover request: resource-level disk caching, 14px rounded corners and a 170x200
                // size. StoredCoverLoader also receives the image URL, post URL, finalTitle and
                // the "stored_cover" extra, which defaults to false when absent.
                StoredCoverLoader.request(
                        this,
                        Glide.with(getApplicationContext()).asBitmap()
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(14)))
                                .apply(new RequestOptions().override(170,200))
                                .listener(new RequestListener<Bitmap>()
                                {
                                    // Returning true tells Glide the listener has handled the
                                    // bitmap, so it is set here by hand, and the postponed enter
                                    // transition is started only once the image is visible.
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
                                    {
                                        imagesinglepost.setImageBitmap(resource);
                                        supportStartPostponedEnterTransition();
                                        return true;
                                    }

                                    // Returning false leaves failure handling to Glide's normal
                                    // path for the target; the postponed enter transition starts
                                    // without the cover.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                                    {
                                        supportStartPostponedEnterTransition();
                                        return false;
                                    }
                                }),
                        ImageUrl,
                        JSON_URL,
                        finalTitle,
                        null,
                        intent.getBooleanExtra("stored_cover", false)
                ).into(imagesinglepost);

                // Same cover source loaded into the circular author image, with disk caching only
                // and no rounding or resizing.
                StoredCoverLoader.request(
                        this,
                        Glide.with(getApplicationContext()).asBitmap()
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)),
                        ImageUrl,
                        JSON_URL,
                        finalTitle,
                        null,
                        intent.getBooleanExtra("stored_cover", false)
                ).into(imageauthor);


        loadPost();
            }

    /**
     * Shows a bottom popup confirming the favorite. Any exception is printed and swallowed so a
     * popup failure cannot undo or interrupt the insert that came before it.
     */
    private void initiatePopupWindow() {
        try {
            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) SinglePost.this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.overlay_berhasil_favorit,
                    findViewById(R.id.popupelement));
            PopupWindow pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            pw.setAnimationStyle(R.style.popup_window_love_animation);
            // Closes the popup window when touch outside of it - when loses focus
            pw.setFocusable(true);
            pw.setOutsideTouchable(true);

            // Sets position and size to full width and wrapped height before showAtLocation, which
            // anchors the popup to the window bottom.
            pw.update(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            pw.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues one GET to JSON_URL. The body must be a JSON array whose first object holds the whole
     * post; a JSONException anywhere stops parsing at that point but still reaches
     * dialog.dismiss.
     */
    private void loadPost() {
                StringRequest stringRequest = new StringRequest(Request.Method.GET, JSON_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // A reply that comes after this screen is destroyed has no window
                                // left for its dialogs and popup.
                                if (isDestroyed()) return;
                                try {
                                    JSONArray array = new JSONArray(response);
                                    JSONObject data = array.getJSONObject(0);
                                    // status_apk picks the path: 503 shows a non-cancelable dialog
                                    // whose button finishes only this activity, 22 shows one whose
                                    // button calls finishAffinity to close the whole task stack,
                                    // and any other value goes on to normal parsing.
                                    int status_apk = data.getInt("status_apk");
                                    if (status_apk == 503) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SinglePost.this, R.style.MyAlertDialogStyle);
                                        builder.setCancelable(false);
                                        builder.setMessage("Aplikasi sedang Maintance, Maaf untuk gangguan nya sebentar ya kak ^_^");
                                        builder.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finish();
                                            }
                                        });
                                        builder.create().show();
                                    }else if (status_apk == 22) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SinglePost.this, R.style.MyAlertDialogStyle);
                                        builder.setCancelable(false);
                                        builder.setMessage("Mohon tunggu sebentar, sedang memperbaharui daftar update chapter.");
                                        builder.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                finishAffinity();
                                            }
                                        });
                                        builder.create().show();
                                    }else {



                                    // Gets the same apostrophe-to-space replacement as finalTitle,
                                    // because title1 is what the history insert stores.
                                    title1 = data.getString("title");
                                    title1 = title1.replaceAll("\\'"," ");
                                    img = data.getString("img");
                                    type = data.getString("type");
                                    JSONArray jsonAuthor = data.getJSONArray("author");
                                    // Only the first author's name is used; an empty author array
                                    // throws a JSONException, which skips the rest of the parse.
                                    String author = jsonAuthor.getJSONObject(0).getString("name");
                                    String cover = data.getString("cover");
                                    String released = data.getString("released");
                                    String sinopsis1 = data.getString("synopsis");

                                sinopsis.setText(sinopsis1);

                                    String status = data.getString("status");
                                    score = data.getString("score");
                                    JSONArray jsonArray_genre = data.getJSONArray("genre");

                                    limit = data.getInt("limit");

                                // A version value above the app's version code hands control to
                                // GeneralFunction.checkversion; lower or equal values skip it.
                                if (data.getInt("version") > BuildConfig.VERSION_CODE){
                                    new GeneralFunction().checkversion(SinglePost.this);
                                }


                                // optJSONArray returns null instead of throwing when "theme" is
                                // missing or not an array, so the loop only runs when the key
                                // holds an array.
                                if (data.optJSONArray("theme")!=null) {
                                    JSONArray tags = data.getJSONArray("theme");
                                    for (int i = 0; i < tags.length(); i++) {
                                        String tagName = tags.getJSONObject(i).getString("name");
                                        // The check only applies when versialter is false; the
                                        // first "Ecchi" match shows the blocking dialog and break
                                        // stops further matches from stacking more dialogs.
                                        if (!versialter) {
                                            if (tagName.equals("Ecchi")) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(SinglePost.this, R.style.MyAlertDialogStyle);
                                                builder.setCancelable(false);
                                                builder.setMessage(alert_konten_dewasa);
                                                builder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        finish();
                                                    }
                                                });
                                                // show() does not block, so parsing continues and
                                                // the page fills beneath the dialog until its button
                                                // calls finish().
                                                builder.create().show();
                                                break;
                                            }
                                        }
                                    }
                                }
                                    if (data.optJSONArray("content")!=null) {
                                        JSONArray tags = data.getJSONArray("content");
                                        for (int i = 0; i < tags.length(); i++) {
                                            String tagName = tags.getJSONObject(i).getString("name");
                                            if (!versialter) {
                                                // The single | evaluates all four equals calls, but
                                                // the result is the same as with ||: any one of the
                                                // four names triggers the dialog.
                                                if (tagName.equals("Ecchi") | tagName.equals("Gore") | tagName.equals("Sexual Violence") | tagName.equals("Smut")) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(SinglePost.this, R.style.MyAlertDialogStyle);
                                                    builder.setCancelable(false);
                                                    builder.setMessage(alert_konten_dewasa);
                                                    builder.setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            finish();
                                                        }
                                                    });
                                                    builder.create().show();
                                                    break;
                                                }
                                            }
                                        }
                                    }




                            // Chapter entries live in the "data" array; total is its length and
                            // drives how many rows are built.
                            JSONArray chapterArray = data.getJSONArray("data");
                                    total = chapterArray.length();

                        // At most the first five chapters are shown. A 3-entry array gives rows 0
                        // to 2; a 40-entry array gives rows 0 to 4, with the full list left to
                        // ListChapterAllActivity through btn_seeall.
                        if (total < 5) {

                                    for (int i = 0; i < total; i++) {
                                        JSONObject chapterJson = chapterArray.getJSONObject(i);
                                        String download = chapterJson.getString("download");
                                        // Each row carries its index, the cleaned title, type,
                                        // chapter label, chapter URL, cover, the "download" value
                                        // and the shared limit.
                                        ArrayChapterList chapterData = new ArrayChapterList(i, title1, type, chapterJson.getString("chapter"), chapterJson.getString("url"),img,download,limit);


                                        chapterArrayList.add(chapterData);

                                    }

                                } else {
                                    for (int i = 0; i < 5; i++) {
                                        JSONObject chapterJson = chapterArray.getJSONObject(i);
                                        String download = chapterJson.getString("download");
                                        ArrayChapterList chapterData = new ArrayChapterList(i, title1, type, chapterJson.getString("chapter"), chapterJson.getString("url"),img,download,limit);


                                        chapterArrayList.add(chapterData);


                                    }
                                }
                                // Takes the last entry in the array: url is its "url" field and
                                // chapter_early its "chapter" label. An empty array asks for index
                                // -1, which throws a JSONException, so the adapter is never set and
                                // finished stays false.
                                JSONObject chapterJson = chapterArray.getJSONObject(chapterArray.length()-1);
                                String url = chapterJson.getString("url");
                                String chapter_early = chapterJson.getString("chapter");

                        // The history lookup decides what read-now does: an existing row resumes
                        // the stored chapter, while no row means the first click records the last
                        // array entry and opens it.
                        databaseHandler_history = new DatabaseHandler(getApplicationContext());
                        SQLiteDatabase db = databaseHandler_history.getReadableDatabase();
                        cursor_history = db.rawQuery("SELECT * FROM history WHERE title = '" + finalTitle + "'", null);
                        if (cursor_history.moveToFirst()) {


                            if (cursor_history.getString(cursor_history.getColumnIndexOrThrow(
                                    "title")) != null) {

                                // The label switches to the resume wording only when a history row
                                // exists; otherwise the layout's default text stays.
                                txt_readnow.setText("Lanjutkan Baca");
                                String title_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("title"));
                                String image_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("image"));
                                String url_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("url"));

                                String type_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("type"));
                                String chapter_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("chapter"));

                                card_readnow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = null;
                                        // Chooses the reader: preview mode true opens
                                        // ImageDisplay; otherwise scroll mode true opens
                                        // ResultChapterId and false opens ModeSliderActivity. Both
                                        // preferences default to false, so a fresh install opens
                                        // the slider reader.
                                        SharedPreferences previewPreferences = getSharedPreferences("modepreview",
                                                Context.MODE_PRIVATE);
                                        boolean previewMode = previewPreferences.getBoolean("status", false);
                                        if (!previewMode) {

                                            SharedPreferences scrollPreferences = getSharedPreferences("modebacascroll",
                                                    Context.MODE_PRIVATE);
                                            boolean scrollMode = scrollPreferences.getBoolean("status", false);
                                            if (!scrollMode) {
                                                intent = new Intent(SinglePost.this, ModeSliderActivity.class);
                                            } else {
                                                intent = new Intent(SinglePost.this, ResultChapterId.class);
                                            }


                                        } else {
                                            intent = new Intent(SinglePost.this, ImageDisplay.class);
                                        }
                                        // The resume path passes the stored URL, image, title and
                                        // chapter, but no limit_ads extra.
                                        intent.putExtra("urlchapter",url_history);
                                        intent.putExtra("image", image_history);
                                        intent.putExtra("title", title_history);
                                        intent.putExtra("chapter", chapter_history);
                                        // FLAG_ACTIVITY_NEW_TASK is set on every reader intent
                                        // before it starts.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                                // The click listener above has already copied the values it needs,
                                // so the cursor and handler are closed here.
                                cursor_history.close();
                                databaseHandler_history.close();

                            }
                        }else {

                            // This listener inserts a history row on each click. onResume runs
                            // when the user returns from the reader, finds the new row and swaps
                            // in the resume listener, so later taps follow the stored entry.
                            card_readnow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stores title1, not finalTitle; both get the same apostrophe
                                    // replacement, so later lookups by finalTitle can match the
                                    // row.
                                    // Opened again on each tap, since the end of each tap closes
                                    // the handler.
                                    databaseHandler_history.getWritableDatabase().execSQL("insert into history(title,type,url,image,chapter) values(?,?,?,?,?)",
                                            new Object[]{title1, type, url, img, chapter_early});


                                    Intent intent = null;
                                    SharedPreferences previewPreferences = getSharedPreferences("modepreview",
                                            Context.MODE_PRIVATE);
                                    boolean previewMode = previewPreferences.getBoolean("status", false);
                                    if (!previewMode) {

                                        SharedPreferences scrollPreferences = getSharedPreferences("modebacascroll",
                                                Context.MODE_PRIVATE);
                                        boolean scrollMode = scrollPreferences.getBoolean("status", false);
                                        if (!scrollMode) {
                                            intent = new Intent(SinglePost.this, ModeSliderActivity.class);
                                        } else {
                                            intent = new Intent(SinglePost.this, ResultChapterId.class);
                                        }

                                    } else {
                                        intent = new Intent(SinglePost.this, ImageDisplay.class);
                                    }

                                    intent.putExtra("urlchapter", url);
                                    intent.putExtra("image", img);
                                    intent.putExtra("title", title1);
                                    intent.putExtra("chapter", chapter_early);
                                    // Only the first-read path forwards the server's limit to the
                                    // reader as limit_ads.
                                    intent.putExtra("limit_ads",limit);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    cursor_history.close();
                                    databaseHandler_history.close();
                                }
                            });
                            // Closed here too; a first-read tap opens the handler again.
                            cursor_history.close();
                            databaseHandler_history.close();
                        }



                            String[] genre = new String[jsonArray_genre.length()];
                            List<String> list = new ArrayList<String>();
                            // Collects every genre name in response order.
                            for(int i = 0; i < jsonArray_genre.length(); i++){

                                String name = jsonArray_genre.getJSONObject(i).getString("name");

                                list.add(name);
                            }

                            // Joins the names with ", " and no trailing separator.
                            // ["Action","Comedy"] becomes "Action, Comedy", a single genre stays
                            // as it is, and an empty array gives "".
                            String id_genre = "";
                            for (int i = 0; i < list.size(); i ++){
                                if (i == list.size() - 1) {
                                    id_genre = id_genre + list.get(i);
                                } else {
                                    id_genre += list.get(i) + ", ";
                                }
                            }

                            txtgenre.setText(id_genre);
                            // The background uses the separate "cover" field, while the header
                            // images use the ImageUrl extra.
                            Glide.with(getApplicationContext()).load(cover).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imagebackground);
                            ArraySinglePost arraySinglePost = new ArraySinglePost(title1,img,null,null);
                            arraySinglePosts.add(arraySinglePost);

                            Txtstatus.setText(status);
                            scoreTxt.setText(score);
                            txttype.setText(type);
                            // Loads a flag drawable for Manhua, Manga or Manhwa; any other type
                            // leaves imgtipe unchanged. The comparisons are exact and
                            // case-sensitive.
                            if (type.equals("Manhua")){
                                Glide.with(getApplicationContext()).load(R.drawable.ic_emojione_flag_for_manhua).into(imgtipe);
                            }
                            if (type.equals("Manga")){
                                Glide.with(getApplicationContext()).load(R.drawable.ic_emojione_flag_for_japan).into(imgtipe);
                            }
                            if (type.equals("Manhwa")){
                                Glide.with(getApplicationContext()).load(R.drawable.ic_emojione_flag_for_south_korea).into(imgtipe);
                            }
                            txtauthor.setText(author);

                                    }

                        // The adapter is set even when the status_apk branches skip parsing, in
                        // which case the list stays empty.
                        adapter = new ChapterListAdapter(chapterArrayList, SinglePost.this);
                                    recyclerView.setAdapter(adapter);

                                    // Closes the handler opened in onCreate, or the one a like or
                                    // unlike replaced it with.
                                    databaseHandler.close();

                            finished = true;

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!", Toast.LENGTH_SHORT).show();
                        }

                        // Placed after the catch so the spinner is closed whether or not parsing
                        // threw.
                        dialog.dismiss();

                        // modebacalaunching stays false until a reading mode is picked in the
                        // popup, so the chooser appears after each successful load until then.
                        SharedPreferences launchingPreferences = getSharedPreferences("modebacalaunching",
                                Context.MODE_PRIVATE);
                        boolean statuslaunching = launchingPreferences.getBoolean("status", false);
                        if (!statuslaunching){
                            // The window's content view serves only as the anchor that
                            // showAtLocation needs.
                            onButtonShowPopupWindowClick(getWindow().getDecorView().findViewById(android.R.id.content));
                        }


                    }
                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError e) {
                                // Maps the Volley error type to a user message. Types not covered
                                // leave message null, and the activity stays open with the spinner
                                // still showing.
                                String message = null;
                                if (e instanceof NetworkError && !(e instanceof NoConnectionError)) {
                                    message = "Maaf, provider anda sedang bermasalah dengan cloudfare kami, mohon gunakan vpn / Silakan coba lagi setelah beberapa waktu !!";
                                } else if (e instanceof ServerError) {
                                    message = "Server Maintance. Silahkan coba lagi nanti !";
                                } else if (e instanceof AuthFailureError) {
                                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                                } else if (e instanceof ParseError) {
                                    message = "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!";
                                } else if (e instanceof NoConnectionError) {
                                    message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                                } else if (e instanceof TimeoutError) {
                                    message = "Waktu koneksi habis! Silakan periksa koneksi internet Anda.";
                                }

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

                            }

                        });
                //adding request to request queue

                FirstPartyRequestQueue.add(getApplicationContext(), stringRequest);




    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide-down animation replaces the default exit animation for
        // this finish.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * Also runs right after onCreate, before the response arrives; at that point finished is false
     * and only the history check below runs.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The guard protects against a null adapter; once loaded, rows are redrawn in case their
        // state changed while away.
        if (finished) {
            adapter.notifyDataSetChanged();
        }

        databaseHandler_history = new DatabaseHandler(getApplicationContext());
        SQLiteDatabase db_history= databaseHandler_history.getReadableDatabase();
        // Re-reads history on every resume so that, after a chapter is read, the label and click
        // target point to the latest stored entry rather than the one bound at load time.
        cursor_history = db_history.rawQuery("SELECT * FROM history WHERE title = '" + finalTitle + "'", null);
        if (cursor_history.moveToFirst()) {

            if (cursor_history.getString(cursor_history.getColumnIndexOrThrow(
                    "title")) != null) {

                txt_readnow.setText("Lanjutkan Baca");
                String title_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("title"));
                String image_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("image"));
                String url_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("url"));

                String type_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("type"));
                String chapter_history = cursor_history.getString(cursor_history.getColumnIndexOrThrow("chapter"));

                // Same reader choice as in loadPost, with preferences read at click time so a
                // mode change made elsewhere takes effect without reloading.
                card_readnow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = null;
                        SharedPreferences previewPreferences = getSharedPreferences("modepreview",
                                Context.MODE_PRIVATE);
                        boolean previewMode = previewPreferences.getBoolean("status", false);
                        if (!previewMode) {

                            SharedPreferences scrollPreferences = getSharedPreferences("modebacascroll",
                                    Context.MODE_PRIVATE);
                            boolean scrollMode = scrollPreferences.getBoolean("status", false);
                            if (!scrollMode) {
                                intent = new Intent(SinglePost.this, ModeSliderActivity.class);
                            } else {
                                intent = new Intent(SinglePost.this, ResultChapterId.class);
                            }


                        } else {
                            intent = new Intent(SinglePost.this, ImageDisplay.class);
                        }
                        intent.putExtra("urlchapter",url_history);
                        intent.putExtra("image", image_history);
                        intent.putExtra("title", title_history);
                        intent.putExtra("chapter", chapter_history);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                // As in loadPost, both branches close the cursor and handler.
                cursor_history.close();
                databaseHandler_history.close();

            }
        } else {
            cursor_history.close();
            databaseHandler_history.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar back id is handled here; every other item goes to the default handling.
        if (item.getItemId() != R.id.backbutton) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }



    // call this method when required to show popup
    public void onButtonShowPopupWindowClick(View anchor) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.popup_modebaca, null,false);

        // The trailing true makes the popup focusable, so it takes touch and back-key input while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(inflatedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,	true );

        TextView modescroll = inflatedView.findViewById(R.id.modescroll);
        modescroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences scrollPreferences = getApplicationContext().getSharedPreferences("modebacascroll", MODE_PRIVATE);
                SharedPreferences.Editor scrollEditor = scrollPreferences.edit();
                scrollEditor.putBoolean("status", true);
                // apply() writes in the background; the values are already in memory for the
                // recreated activity to read.
                scrollEditor.apply();

                SharedPreferences launchingPreferences = getApplicationContext().getSharedPreferences("modebacalaunching", MODE_PRIVATE);
                SharedPreferences.Editor launchingEditor = launchingPreferences.edit();
                launchingEditor.putBoolean("status", true);
                launchingEditor.apply();
                popupWindow.dismiss();
                // Dismissing before recreate() keeps the popup from outliving the window it
                // belongs to.
                recreate();
            }
        });

        TextView modeslide = inflatedView.findViewById(R.id.modeslide);
        modeslide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                SharedPreferences scrollPreferences = getApplicationContext().getSharedPreferences("modebacascroll", MODE_PRIVATE);
                SharedPreferences.Editor scrollEditor = scrollPreferences.edit();
                scrollEditor.putBoolean("status", false);
                scrollEditor.apply();
                SharedPreferences launchingPreferences = getApplicationContext().getSharedPreferences("modebacalaunching", MODE_PRIVATE);
                SharedPreferences.Editor launchingEditor = launchingPreferences.edit();
                launchingEditor.putBoolean("status", true);
                launchingEditor.apply();
                popupWindow.dismiss();
                recreate();
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);

    }

    /**
     * Inflates the same reading-mode layout but attaches no click handlers, so its options do
     * nothing here.
     */
    public void showPopup(View v) {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_modebaca, null);
        PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchored to its own freshly inflated layout rather than to the passed view v.
        popupWindow.showAsDropDown(layout, 0, 0);
    }

}

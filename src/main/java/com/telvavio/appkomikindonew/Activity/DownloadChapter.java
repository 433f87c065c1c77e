/*
 * Lets the user pick chapters of one series from a list fetched over the network and puts the
 * picked chapters on the shared download queue, gated by the pro preference and by ads.
 * loadChapters fills the grid adapter. The download button reads the adapter's selection and asks
 * RewardedDownloadTransaction for a route. It then queues at once, queues after an interstitial,
 * or starts a rewarded attempt held by LevelPlayRewardedManager. Queued items go into the shared
 * DataHolder.queue list, and the status_download preference is set before ProgressUnduhan opens.
 * The rewarded attempt is tracked by a token that survives recreation through saved state, is
 * reattached on resume and focus, and is detached on destroy.
 */
package com.telvavio.appkomikindonew.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.telvavio.appkomikindonew.Adapter.ChapterDownloadAdapter;
import com.telvavio.appkomikindonew.Array.ArrayChapterDownload;
import com.telvavio.appkomikindonew.Array.ArrayProgressUnduhan;
import com.telvavio.appkomikindonew.Array.DataHolder;
import com.telvavio.appkomikindonew.ExpandableHeightGridView;
import com.telvavio.appkomikindonew.FileUtils;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.SinglePost;
import com.telvavio.appkomikindonew.ads.LevelPlayInterstitialManager;
import com.telvavio.appkomikindonew.ads.LevelPlayRewardedManager;
import com.telvavio.appkomikindonew.ads.RewardedDownloadAuthorization;
import com.telvavio.appkomikindonew.ads.RewardedDownloadTransaction;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LevelPlayRewardedManager.Host, so the manager can call onRewardedState,
 * rewardedDestination and rewardedActivity on whichever instance is attached to the current
 * attempt.
 */
public class DownloadChapter extends AppCompatActivity implements LevelPlayRewardedManager.Host {
    private static final String TAG_download = "Download permision";
    /**
     * Request code used by requestPermission; onCreate passes the same value 1 as a literal.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int REQUEST_GALLERY = 200;
    ProgressBar progressBar;
    Button upload;
    String file_path = null;
    Context context = this;
    String title1;
    ProgressDialog mProgressDialog;
    ExpandableHeightGridView grid_chapter;
    TextView totalchapter;
    TextView select_all;
    private Button downloadButton;
    TextView file_name;

    private ChapterDownloadAdapter chapterDownloadAdapter;
    String thumb = "";

    /**
     * Id of the most recently enqueued DownloadManager job. Each beginDownload overwrites it, and
     * both the poll thread and onDownloadComplete compare against its current value.
     */
    private long downloadId;
    /**
     * Token of the rewarded attempt in progress, or null. It is saved in onSaveInstanceState,
     * restored in onCreate and recovered by title in resumeRewardedAttempt. It is cleared on
     * failure, on a failed attach, or after returning from the progress screen.
     */
    private String rewardedAttemptToken;
    /**
     * Set once the rewarded flow has opened ProgressUnduhan. It keeps the download button disabled
     * and makes clicks return early until onRestart resets it.
     */
    private boolean rewardedDownloadLaunched;
    /**
     * Handle for a pending interstitial, kept so onDestroy can cancel it.
     */
    private LevelPlayInterstitialManager.Request downloadInterstitialRequest;
    /**
     * Refers to the list held by the static DataHolder.queue field rather than a new list, so
     * items added here are seen by any code reading that field.
     */
    private ArrayList<DataHolder> downloadQueue = DataHolder.queue;
    /**
     * Scratch list that get_selected fills, reads back and clears at its end.
     */
    private ArrayList<ArrayChapterDownload> selectedChapterList;
    /**
     * Every chapter parsed by loadChapters, in response order, handed to the grid adapter.
     */
    private ArrayList<ArrayChapterDownload> arrayChapterDownloads;
    private ArrayList<ArrayProgressUnduhan> arrayProgressUnduhans;

    private TextView lihatunduhan;

    /**
     * Registers the completion receiver first so it pairs with unregisterReceiver in onDestroy. It
     * then restores the rewarded token, wires the views and click handlers, and starts
     * loadChapters. The launching intent must carry extras with a title, since getExtras() is
     * dereferenced directly.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_download_chapter2);
        registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        arrayProgressUnduhans = new ArrayList<>();

        downloadButton = findViewById(R.id.download);

        // bundle is null on a fresh start. After recreation it holds the token written by
        // onSaveInstanceState under the same key.
        if (bundle != null) {
            rewardedAttemptToken = bundle.getString("rewarded_download_attempt");
        }

        grid_chapter = findViewById(R.id.grid_chapter);

        lihatunduhan = findViewById(R.id.lihatunduhan);

        lihatunduhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent goTo = new Intent(getApplicationContext(), ProgressUnduhan.class);
                startActivity(goTo);

            }
        });

        // title1 names the series for every queued DataHolder and is the key for recovering a
        // rewarded attempt, so it must be set before the click handler or resumeRewardedAttempt
        // run.
        title1 = getIntent().getExtras().getString("title");

        grid_chapter.setExpanded(true);
        grid_chapter.setFocusable(false);
        selectedChapterList = new ArrayList<>();

        select_all = findViewById(R.id.select_all);
        arrayChapterDownloads = new ArrayList<>();
        totalchapter = findViewById(R.id.totalchapter);

        // The permission request is asynchronous, and onCreate carries on without waiting for the
        // user's answer.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG_download, "Permission is granted");
        } else {
            Log.v(TAG_download, "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

        // Configured as a horizontal bar on a 0 to 100 scale.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("A message");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Ignores clicks while a rewarded attempt is active or already launched, and before
        // loadChapters has built the adapter. Otherwise the selection count and the pro preference
        // choose a route.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LevelPlayRewardedManager.getInstance().hasActiveAttempt() || rewardedDownloadLaunched) {
                    return;
                }

                if (chapterDownloadAdapter == null) {
                    return;
                }

                int selectedDownloads = chapterDownloadAdapter.getSelected().size();
                boolean isPro = getSharedPreferences("pro", MODE_PRIVATE).getBoolean("pro_key",
                        false);
                // The route is tested for REJECT before the count check, so a REJECT route takes
                // precedence over the small-selection branch below.
                RewardedDownloadTransaction.Route selectedRoute = RewardedDownloadTransaction.route(
                        isPro, selectedDownloads);
                if (selectedRoute == RewardedDownloadTransaction.Route.REJECT) {
                    select_all.setText("Maksimal 20 chapter, ya Kak.. :D");
                } else if (chapterDownloadAdapter.getSelected().size() < 2) {
                    // Unless rejected, a selection of zero or one chapter never reaches the
                    // rewarded flow. The status_download flag is set, then pro users queue at once
                    // and others see an interstitial first. With zero selected, get_selected
                    // queues nothing, but ProgressUnduhan still opens.
                    SharedPreferences.Editor editor = getSharedPreferences("status_download",
                            MODE_PRIVATE).edit();
                    editor.putInt("download", 1);
                    editor.apply();

                    // Reads the pro flag again instead of reusing isPro; both read the same key
                    // with the same default of false.
                    if (getSharedPreferences("pro", MODE_PRIVATE).getBoolean("pro_key", false)) {
                        get_selected();

                        Intent goTo = new Intent(getApplicationContext(),
                                ProgressUnduhan.class);
                        startActivity(goTo);
                    }
                    else {
                        Toast.makeText(DownloadChapter.this, "Mohon tunggu sebentar, iklan sedang memuat", Toast.LENGTH_SHORT).show();
                        // Chapters are queued only when the outcome is CLOSED or SHOW_FAILED, so
                        // an ad that fails to show still lets the download through. Any other
                        // outcome leaves nothing queued.
                        downloadInterstitialRequest = LevelPlayInterstitialManager.getInstance()
                                .show(DownloadChapter.this, outcome -> {
                                    if (outcome
                                            == LevelPlayInterstitialManager.Outcome.CLOSED
                                            || outcome
                                                    == LevelPlayInterstitialManager.Outcome.SHOW_FAILED) {
                                        get_selected();

                                        Intent goTo = new Intent(getApplicationContext(),
                                                ProgressUnduhan.class);
                                        startActivity(goTo);
                                    }
                                });
                    }
                }
                else if (selectedRoute == RewardedDownloadTransaction.Route.IMMEDIATE) {
                    // IMMEDIATE skips ads entirely: it sets the flag, queues the chapters and
                    // opens the progress screen in one step.
                    SharedPreferences.Editor editor = getSharedPreferences("status_download",
                            MODE_PRIVATE).edit();
                    editor.putInt("download", 1);
                    editor.apply();

                    get_selected();

                    Intent goTo = new Intent(getApplicationContext(),
                            ProgressUnduhan.class);
                    startActivity(goTo);
                }
                else {
                    Toast.makeText(DownloadChapter.this, "Mohon tunggu sebentar, iklan sedang memuat", Toast.LENGTH_SHORT).show();

                    // Rewarded route: the selection is copied into plain Chapter values and passed
                    // to the manager along with the title. This branch queues nothing itself; it
                    // keeps the returned token so the attempt can be reattached later.
                    ArrayList<RewardedDownloadTransaction.Chapter> selectedChapters = new ArrayList<>();
                    for (ArrayChapterDownload chapter : chapterDownloadAdapter.getSelected()) {
                        selectedChapters.add(new RewardedDownloadTransaction.Chapter(
                                chapter.getChapter(), chapter.getUrl()));
                    }
                    rewardedAttemptToken =
                            LevelPlayRewardedManager.getInstance()
                                    .begin(DownloadChapter.this, title1, selectedChapters);
                }
            }
        });

        // Started last, after the click handler exists. Until its response arrives, the adapter is
        // null and clicks return early.
        loadChapters();
    }

    /**
     * Host callback for attempt state. The button stays disabled while an attempt is active or
     * after a launch. A failure reported on an inactive attempt drops the token, so
     * resumeRewardedAttempt will not reattach to it.
     */
    @Override
    public void onRewardedState(String token, boolean active, String failure) {
        rewardedAttemptToken = token;
        downloadButton.setEnabled(!active && !rewardedDownloadLaunched);
        if (!active && failure != null) {
            rewardedAttemptToken = null;
            Toast.makeText(this, "Mohon Coba lagi nanti, iklan sedang tidak tersedia", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Supplies the sink for an authorized rewarded download. enqueue appends to the shared
     * DataHolder list with zeroed counters. markDownloadStarted sets the same status_download flag
     * as the other routes. launchProgress records the launch and opens ProgressUnduhan.
     */
    @Override
    public RewardedDownloadAuthorization.Destination rewardedDestination() {
        return new RewardedDownloadAuthorization.Destination() {
            @Override
            public void enqueue(String title, String chapter, String url) {
                downloadQueue.add(new DataHolder(title, chapter, url, 0, 0, 0));
            }

            @Override
            public void markDownloadStarted() {
                getSharedPreferences("status_download", MODE_PRIVATE)
                        .edit()
                        .putInt("download", 1)
                        .apply();
            }

            @Override
            public void launchProgress() {
                // Set before startActivity so the button stays disabled until onRestart sees the
                // user come back.
                rewardedDownloadLaunched = true;
                Toast.makeText(DownloadChapter.this, "Download Start", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(DownloadChapter.this, ProgressUnduhan.class));
            }
        };
    }

    /**
     * After a rewarded launch, returning to this activity clears the launch flag and token and
     * re-enables the button, so a fresh download can start.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (rewardedDownloadLaunched) {
            rewardedDownloadLaunched = false;
            rewardedAttemptToken = null;
            downloadButton.setEnabled(true);
        }
    }

    /**
     * Tries to reattach to a rewarded attempt each time the activity resumes; onWindowFocusChanged
     * does the same whenever focus returns.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        resumeRewardedAttempt();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            resumeRewardedAttempt();
        }
    }

    /**
     * When no token is held, recovers one by title. It then attaches this host to the token. If
     * the attach fails, the token is discarded and the button is re-enabled unless a launch is
     * pending. If it succeeds, the manager is asked to resume the attempt.
     */
    private void resumeRewardedAttempt() {
        if (rewardedAttemptToken == null && title1 != null && downloadButton != null) {
            rewardedAttemptToken = LevelPlayRewardedManager.getInstance()
                    .recoverAuthorizedAttempt(title1);
        }
        if (rewardedAttemptToken != null && downloadButton != null) {
            if (!LevelPlayRewardedManager.getInstance()
                    .attach(rewardedAttemptToken, this)) {
                rewardedAttemptToken = null;
                downloadButton.setEnabled(!rewardedDownloadLaunched);
            } else if (rewardedAttemptToken != null) {
                LevelPlayRewardedManager.getInstance().resume(rewardedAttemptToken, this);
            }
        }
    }

    /**
     * Persists the token so a recreated activity can reattach to the same attempt; null is stored
     * when there is no attempt.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("rewarded_download_attempt", rewardedAttemptToken);
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies the adapter's selection onto the shared download queue. Each chapter and URL is
     * wrapped in double quotes and gathered in selectedChapterList, then read back from it with
     * every quote removed. For example, Ch 5 becomes "Ch 5" and is stripped back to Ch 5, and
     * quotes inside the original text are removed as well. Each item is queued as a DataHolder
     * under title1 with three zero counters.
     */
    private void get_selected() {
        String[] selectedChapter = new String[chapterDownloadAdapter.getSelected().size()];
        String[] selectedChapterUrl = new String[chapterDownloadAdapter.getSelected().size()];

        // An empty selection skips everything, including the toast.
        if (chapterDownloadAdapter.getSelected().size() > 0) {
            for (int i = 0; i < chapterDownloadAdapter.getSelected().size(); i++) {
                selectedChapter[i] = "\"" + chapterDownloadAdapter.getSelected().get(i).getChapter() + "\"";
                selectedChapterUrl[i] = "\"" + chapterDownloadAdapter.getSelected().get(i).getUrl() + "\"";

                ArrayChapterDownload arrayChapterDownload = new ArrayChapterDownload(selectedChapter[i], selectedChapterUrl[i]);

                selectedChapterList.add(arrayChapterDownload);

            }

            try {
                // If any of these constructors throws, the catch block runs before the loop, so
                // nothing is queued and selectedChapterList is not cleared.
                new JSONArray(selectedChapter);
                new JSONArray(selectedChapterUrl);
                // Its length equals the size of selectedChapterList, which sets how many items the
                // loop queues.
                JSONArray jsonImageArray = new JSONArray(selectedChapterList);

                for (int i = 0; i < jsonImageArray.length(); i++) {
                    // Index i lines up with the i-th selected chapter.
                    ArrayChapterDownload item = selectedChapterList.get(i);
                    String url = item.getUrl();
                    String chapter = item.getChapter()
                            .replaceAll("\"", "");
                    String changedUrl = url.replaceAll("\"", "");
                    downloadQueue.add(new DataHolder(title1, chapter, changedUrl, 0, 0, 0));
                }
                // Cleared so the next call starts from an empty list instead of queuing earlier
                // picks again.
                selectedChapterList.clear();
                Toast.makeText(this, "Download Start", Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Fetches the chapter listing with Volley through FirstPartyRequestQueue. The response must be
     * a JSON array of objects, each holding title, img, type and a data array of chapter and url
     * pairs. Every pair is appended to arrayChapterDownloads, and the adapter is built after the
     * loop. Any JSONException, such as a missing key or an empty data array, skips creating the
     * adapter and leaves the download button returning early.
     */
    private void loadChapters() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, SinglePost.JSON_URL_CHAPTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonSetChapter = array.getJSONObject(i);
                                // title and type are only read through getString, which throws
                                // when the key is absent, so both keys are still required.
                                jsonSetChapter.getString("title").replaceAll("\\'", " ");
                                String chapter = jsonSetChapter.getString("img");
                                // thumb keeps the img of the last object in the array; DemoTask
                                // reads it for the logo download.
                                thumb = chapter;

                                Log.d("ssss", thumb);

                                jsonSetChapter.getString("type");

                                JSONArray jsonArrayChapter = jsonSetChapter.getJSONArray("data");
                                for (int j = 0; j < jsonArrayChapter.length(); j++) {

                                    JSONObject setChapterSet = jsonArrayChapter.getJSONObject(j);
                                    String charChapter = setChapterSet.getString("chapter");
                                    String charUrl = setChapterSet.getString("url");

                                    ArrayChapterDownload arrayChapterDownload = new ArrayChapterDownload(
                                            charChapter,
                                            charUrl);
                                    arrayChapterDownloads.add(arrayChapterDownload);

                                }
                                // Uses the chapter at index 0 of data as the header text, and a
                                // later object overwrites it. An empty data array throws here and
                                // aborts the whole parse.
                                String lastChapter = jsonArrayChapter.getJSONObject(0).getString("chapter");
                                totalchapter.setText(lastChapter);

                            }
                            // Set the response in the adapter
                            chapterDownloadAdapter = new ChapterDownloadAdapter(arrayChapterDownloads, getApplicationContext());

                            grid_chapter.setAdapter(chapterDownloadAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // Maps the Volley error type to a user message, checking the types in order.
                    // In Volley, NoConnectionError extends NetworkError, so it is caught by the
                    // first branch. An error matching none of the types leaves message null.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = null;
                        if (error instanceof NetworkError) {
                            message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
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

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
        FirstPartyRequestQueue.add(getApplicationContext(), stringRequest);

    }

    /**
     * Requests one chapter's JSON, which must be an object with a chapter string and an image
     * array of strings. Each value is read with getString, so a missing key or a non-array image
     * ends parsing with a logged JSONException. Errors map to messages exactly as in loadChapters.
     */
    private void loadChapter(final String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            jsonObject.getString("chapter");
                            JSONArray jsonArray = jsonObject.getJSONArray("image");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonArray.getString(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String error = null;
                        if (volleyError instanceof NetworkError) {
                            error = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                        } else if (volleyError instanceof ServerError) {
                            error = "Server Maintance. Silahkan coba lagi nanti !";
                        } else if (volleyError instanceof AuthFailureError) {
                            error = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                        } else if (volleyError instanceof ParseError) {
                            error = "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!";
                        } else if (volleyError instanceof NoConnectionError) {
                            error = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
                        } else if (volleyError instanceof TimeoutError) {
                            error = "Waktu koneksi habis! Silakan periksa koneksi internet Anda.";
                        }

                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });

        FirstPartyRequestQueue.add(getApplicationContext(), stringRequest);

    }

    /**
     * Enqueues one image with DownloadManager to title/chapter/number.jpg and starts a thread that
     * polls its progress. On API 29 and later the path sits under the app's external files
     * Documents folder. Earlier versions use the external storage root, which relies on the write
     * permission requested in onCreate.
     */
    private void beginDownload(String file_link, String title_txt, String chapter_txt, int number) {
        File outputFile;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File chapterDir = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + "/komikindo/" + title_txt
                    + "/" + chapter_txt);
            if (!chapterDir.exists()) {
                chapterDir.mkdirs();
            }
            outputFile = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + "/komikindo/" + title_txt + "/"
                    + chapter_txt + "/" + number + ".jpg");
        } else {
            File chapterDir = new File(Environment.getExternalStorageDirectory() + "/komikindo/" + title_txt + "/"
                    + chapter_txt);
            if (!chapterDir.exists()) {
                chapterDir.mkdirs();
            }
            outputFile = new File(Environment.getExternalStorageDirectory() + "/komikindo/" + title_txt + "/"
                    + chapter_txt + "/" + number + ".jpg");
        }

        // The system notification is hidden, and the request may run on metered, roaming and
        // non-charging connections.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file_link))
                .setTitle(title_txt)
                .setDescription("Downloading")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                .setDestinationUri(Uri.fromFile(outputFile))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Overwrites the shared downloadId, so the poll thread and the completion receiver track
        // whichever job was enqueued last.
        downloadId = downloadManager.enqueue(request);

        Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays non-zero while the loop should keep polling.
                int downloading = 1;

                if (downloadQueue.size() > 0) {
                    for (int i = 0; i < downloadQueue.size(); i++) {
                        String chapterDb = downloadQueue.get(i).getChapter();
                        if (downloadQueue.get(i).getTitle().equals(title_txt)) {
                            chapterDb.equals(chapter_txt);
                        }
                    }
                }

                // Poll the download manager until the download reports success
                while (downloading != 0) {
                    // Each pass builds a fresh query from the downloadId field rather than a local
                    // copy, so it follows the most recently enqueued job. Statuses other than
                    // success keep the loop going, with no pause between passes.
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(query);
                    cursor.moveToFirst();
                    int bytes_downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    // Percent done, widened to long before multiplying so large byte counts do not
                    // overflow an int. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                    final int dl_progress = (int) ((((long) bytes_downloaded) * 100) / ((long) bytes_total));
                    int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = 0;
                    }

                    // Progress is logged on the UI thread, where the shared queue is also walked
                    // by title and chapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < downloadQueue.size(); i++) {
                                String chapterDb = downloadQueue.get(i).getChapter();
                                if (downloadQueue.get(i).getTitle().equals(title_txt)) {
                                    chapterDb.equals(chapter_txt);
                                }
                            }
                            Log.d("progress", " download id " + downloadId + " persen " + dl_progress);

                        }
                    });
                    // Closed on every pass, since each pass opens a new cursor.
                    cursor.close();

                }
            }
        });
        progressThread.start();
    }

    /*****************************************************************
     * Reads the download status from the cursor of the download manager
     *
     * @param c
     * - Cursor
     * @return String: a human readable status
     ***********************************************/
    private String statusMessage(Cursor c) {
        // Any status code outside the five listed falls to the default text.
        String message;
        switch (c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                message = "Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                message = "Download paused!";
                break;

            case DownloadManager.STATUS_PENDING:
                message = "Download pending!";
                break;

            case DownloadManager.STATUS_RUNNING:
                message = "Download in progress!";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                message = "Download complete!";
                break;

            default:
                message = "Download is nowhere in sight";
                break;

        }
        return message;
    }

    /*****************************************************************
     * Shows a toast when the tracked download has finished
     ***********************************************/
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // get the download id from the current intent
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Only the newest job triggers the toast; completion broadcasts for earlier ids, or
            // the -1 fallback when the extra is missing, are ignored.
            if (downloadId == id) {
                Toast.makeText(DownloadChapter.this, "Download Completed", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Detaches this host from the attempt. The third argument is true when the activity is only
     * being recreated rather than finishing, which matches the token kept in saved state. The
     * interstitial request is then cancelled and its handle dropped.
     */
    @Override
    protected void onDestroy() {
        if (rewardedAttemptToken != null) {
            LevelPlayRewardedManager.getInstance()
                    .detach(rewardedAttemptToken, this, !isFinishing());
        }
        if (downloadInterstitialRequest != null) {
            downloadInterstitialRequest.cancel();
            downloadInterstitialRequest = null;
        }
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(onDownloadComplete);
    }

    @Override
    public void onLowMemory() {
        // Requests a garbage collection when memory runs low; this override does not call the
        // superclass method.
        System.gc();
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made. Otherwise write permission is requested with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Please Give Permission to Upload File", Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Returns true only when write access to external storage is granted.
     */
    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Downloads a series logo into a komikindo/title folder and decodes it into a Bitmap. f
     * becomes 1 only inside the branch where the folder did not exist, so a logo is fetched at
     * most once per folder. Returns null when the folder already existed, when the URL or stream
     * fails, or when BitmapFactory cannot decode the bytes.
     */
    private Bitmap downloadImage(String url, String title) {
        Bitmap thumbnail = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        FileOutputStream output = null;
        BufferedInputStream input = null;

        int f = 0;
        File outputFile = null, logoFile = null;

        // API 29 and later use the public Documents directory. Earlier versions use the external
        // storage root, and logoFile is set in the same branch where f is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            outputFile = new
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/komikindo/"
                    + title);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
                Log.d("download", "thumb true");
                f = 1;
            }
        } else {
            outputFile =
                    new File(Environment.getExternalStorageDirectory() + "/komikindo/" + title);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
                f = 1;
                logoFile =
                        new File(Environment.getExternalStorageDirectory() + "/komikindo/" +
                                title + "/logo.jpg");

            }
        }

        // Only fetch the logo when the title folder was just created
        if (f == 1) {
            try {
                URL u = new URL(url);
                Log.d("download", "mulai download");
                input = new BufferedInputStream(u.openStream());

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    File outFile = new
                            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/komikindo/" + title
                            + "/logo.jpg");
                    output = new FileOutputStream(outFile);
                } else {
                    // logoFile is non-null here because it is assigned under the same condition
                    // that sets f on pre-29 devices.
                    output = new FileOutputStream(logoFile.toString());
                }
                // Copies in 1 KB chunks to the file and to memory at once, so the bytes can be
                // decoded without reading the file back.
                byte[] buffer = new byte[1024];
                int n;

                while ((n = input.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                    baos.write(buffer, 0, n);
                }
                output.flush();

                // This converts the ByteArray to a Bitmap
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution.
                bmOptions.inSampleSize = 1;
                byte[] byteArray = baos.toByteArray();
                thumbnail = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length,
                        bmOptions);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            catch (IOException e) {
                e.printStackTrace();
            } finally {
                // FileUtils.close runs for both streams on every path, including when one was
                // never opened and is still null.
                FileUtils.close(input);
                FileUtils.close(output);
            }
        }
        return thumbnail;

    }

    /**
     * Runs downloadImage with thumb and title1 on a background thread, since it opens a network
     * stream. thumb must already have been set by loadChapters.
     */
    class DemoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            downloadImage(thumb, title1);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }

    /**
     * Shows popup_layout at full screen size, anchored to the given view. Tapping either the
     * background layout or the close text dismisses it.
     */
    public void showPopup(View view) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_layout, null);

        final PopupWindow popWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout mainLayout = popupView.findViewById(R.id.rl_custom_layout);
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                popWindow.dismiss();
            }
        });

        TextView close = popupView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                popWindow.dismiss();
            }
        });
        popWindow.showAsDropDown(view, 0, 0);

    }

    /**
     * Host callback that returns this activity to the rewarded manager.
     */
    @Override
    public Activity rewardedActivity() {
        return this;
    }
}

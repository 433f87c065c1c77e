/*
 * Shows one chapter of a comic. onCreate reads the chapter URL and title from the launching
 * Intent, sets up a two-column grid and passes the URL to loadChapter, which sends a GET through
 * FirstPartyRequestQueue. A JSON status of 503 or 22 ends in a blocking dialog. Any other status
 * unpacks the body into the chapter label, a round thumbnail and one ArrayViewKomik per entry of
 * its image array, and a version above 37 adds a blocking update dialog on top of that. After any
 * response the items collected so far go into a ViewKomikAdapter on the grid, while a network
 * failure only raises a toast.
 */
package com.telvavio.appkomikindonew.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.telvavio.appkomikindonew.Adapter.ViewKomikAdapter;
import com.telvavio.appkomikindonew.Array.ArrayViewKomik;
import com.telvavio.appkomikindonew.BuildConfig;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The response callback fills the fields on the main thread after onCreate has returned, so their
 * values are empty until the reply arrives.
 */
public class ViewKomikActivity extends AppCompatActivity {
    private TextView txt_title, txt_chapter;
    private RecyclerView listimage;
    /**
     * Set from the response's limit field and used only as the fallback when reading the stored
     * count.
     */
    private int limit_ads;
    private ImageView imgcircle;
    /**
     * Filled in response order by loadChapter and handed by reference to the adapter.
     */
    List<ArrayViewKomik> arrayViewKomiks;
    /**
     * Both prev and next are set to null after each successful parse, and nothing else in this
     * class assigns them.
     */
    String prev;
    String next;
    /**
     * Holds the response's title field, separate from the Intent title shown in txt_title.
     */
    String titlefull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_komik);
        listimage = findViewById(R.id.listimage);
        txt_chapter = findViewById(R.id.txt_chapter);
        imgcircle = findViewById(R.id.imgcircle);
        // Uses two columns that scroll vertically, so each ArrayViewKomik takes half the row
        // width.
        GridLayoutManager gridLayoutManager =new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        listimage.setLayoutManager(gridLayoutManager);
        listimage.setFocusable(false);
        // Nested scrolling is off, so any enclosing scrolling parent handles the scroll instead of
        // the list.
        listimage.setNestedScrollingEnabled(false);
        listimage.setHasFixedSize(false);
        // The list exists before the request is sent, so the callback can append to it and can
        // always build the adapter, even when parsing fails.
        arrayViewKomiks = new ArrayList<>();
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the Intent must carry extras, and a missing key
        // gives null from getString.
        String urlchapter = intent.getExtras().getString("urlchapter");
        String title = intent.getExtras().getString("title");
        txt_title = findViewById(R.id.title);
        txt_title.setText(title);
        // The request is made once per creation, so a recreated activity fetches the chapter
        // again.
        loadChapter(urlchapter);
    }
    /**
     * urlchapter is both the request URL and a value copied into every ArrayViewKomik built from
     * the reply.
     */
    private void loadChapter(final String urlchapter) {
        StringRequest request = new StringRequest(Request.Method.GET, urlchapter,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A reply that comes after this screen is destroyed has no window left for
                        // its dialogs.
                        if (isDestroyed()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // status is required, and a missing or non-integer value throws
                            // JSONException, which skips every UI update except the adapter setup
                            // below.
                            int restStatus = jsonObject.getInt("status");
                            if (restStatus == 503) {
                                AlertDialog.Builder alert = new AlertDialog.Builder(ViewKomikActivity.this, R.style.MyAlertDialogStyle);
                                // The dialog cannot be cancelled, so Back cannot dismiss it, and
                                // its button finishes only this activity.
                                alert.setCancelable(false);
                                alert.setMessage("Aplikasi sedang Maintance, Maaf untuk gangguan nya sebentar ya kak ^_^");
                                alert.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ViewKomikActivity.this.finish();
                                    }
                                });
                                alert.create().show();
                            } else if(restStatus == 22){
                                AlertDialog.Builder alert = new AlertDialog.Builder(ViewKomikActivity.this, R.style.MyAlertDialogStyle);
                                alert.setCancelable(false);
                                alert.setMessage("Mohon tunggu sebentar, sedang memperbaharui daftar update chapter.");
                                alert.setPositiveButton("Tutup Aplikasi", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finishAffinity closes this activity and the ones below
                                        // it in the task that share its affinity, which goes
                                        // further than the 503 branch.
                                        ViewKomikActivity.this.finishAffinity();
                                    }
                                });
                                alert.create().show();
                            } else {
                                String thumb = jsonObject.getString("thumb");
                                String chapter = jsonObject.getString("chapter");
                                // Each getInt or getString throws if its key is missing, which
                                // stops this branch before any image is added.
                                limit_ads = jsonObject.getInt("limit");
                                int version = jsonObject.getInt("version");
                                titlefull = jsonObject.getString("title");

                                // There is no early return here, so the images below still load
                                // behind the dialog.
                                if(version > BuildConfig.VERSION_CODE){
                                    AlertDialog.Builder alert = new AlertDialog.Builder(ViewKomikActivity.this, R.style.MyAlertDialogStyle);
                                    alert.setCancelable(false);
                                    alert.setMessage("Anda di wajibkan untuk update aplikasi kami ke yang terbaru. Jika di playstore belum muncul pembaruan, tutup dan buka playstore kembali ^_^");
                                    alert.setPositiveButton("Go Playstore", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            // A market: URI needs an installed app that handles
                                            // it; if there is none, ActivityNotFoundException
                                            // falls back to the web details page.
                                            try {
                                                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                                startActivity(myAppLinkToMarket);
                                            } catch (ActivityNotFoundException e) {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                            }
                                            // Runs after either start attempt and closes this
                                            // screen.
                                            finish();
                                        }
                                    });
                                    alert.create().show();
                                }

                                JSONArray jsonArray = jsonObject.getJSONArray("image");
                                // Each element becomes one grid cell, and every item also carries
                                // the whole array's JSON text; an array of 3 URLs gives 3 items
                                // that each hold the same 3-element string.
                                for (int a = 0; a < jsonArray.length(); a++) {
                                    String image = jsonArray.get(a).toString();
                                    ArrayViewKomik backdropitem = new ArrayViewKomik(image, urlchapter, (jsonArray.toString()));
                                    arrayViewKomiks.add(backdropitem);
                                }

                                next = null;
                                prev = null;

                                SharedPreferences adCounter = getSharedPreferences("limit_ads", Context.MODE_PRIVATE);
                                // A saved count takes precedence, and limit_ads is used only when
                                // the limit_ads preferences hold no count.
                                int temp = adCounter.getInt("count",limit_ads);

                                txt_chapter.setText("Chapter " + chapter);

                                // The application context ties this load to the app rather than to
                                // this activity, and RESOURCE caches the circle-cropped result on
                                // disk.
                                Glide.with(getApplicationContext()).load(thumb).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).circleCrop()
                                        .into(imgcircle);


                                // Builds an HTML page that wraps the response's image2 markup in a
                                // black, centred container; image2 is required, and if it is
                                // absent JSONException is thrown here after the images have
                                // already been added.
                                String newstr = "<html xmlns='https://www.w3.org/1999/xhtml' lang='id-ID'>\n" +
                                        "<head profile='http://gmpg.org/xfn/11'>\n" +
                                        "<meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                                        "<meta name='referrer' content='no-referrer' /><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' />\n" +
                                        "<meta name='mobile-web-app-capable' content='yes'>\n" +
                                        "<meta name='viewport' content='width=device-width, initial-scale=1.0'>\n" +
                                        "<meta name='robots' content='noodp'></head>\n"+
                                        "<body style='background-color: black;'>\n" +
                                        "<style>\n"+
                                        ".chapter-image {\n"+
                                        "    position: relative;\n"+
                                        "    margin-bottom: 30px;\n"+
                                        "}\n"+
                                        ".imgch {\n"+
                                        "    max-width: 100%;\n"+
                                        "    margin: 0 auto;\n"+
                                        "    display: block;\n"+
                                        "}\n"+
                                        ".chapter-content img {\n"+
                                        "    max-width: 100%;\n"+
                                        "    margin: 0 auto;\n"+
                                        "    display: block;\n"+
                                        "        height: auto;\n"+
                                        "}\n"+
                                        ".not-active {\n"+
                                        "  \n"+
                                        "  cursor: default;\n"+
                                        "  text-decoration: none;\n"+
                                        "  color: black;\n"+
                                        "}\n"+
                                        "</style>\n"+
                                        "<div class='chapter-image eastengine chapter-content'><div class='imgch'>\n"+
                                        "<a href='https://google.com/' class=\"not-active\"><div id='chimg'>"+
                                        jsonObject.getString("image2")+
                                        "</div></a></div></div>\n"+
                                        "</body>\n"+
                                        "</html>";

                            }
                        } catch (JSONException e) {
                            // Parse failures are logged and told to the user.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Kesalahan parsing! Silakan coba lagi setelah beberapa waktu !!", Toast.LENGTH_SHORT).show();
                        }

                        // Runs after every successful response to a live screen, whichever branch
                        // was taken; for status 503 or 22, or an early parse error, the list is
                        // empty and the grid stays blank behind the dialog.
                        ViewKomikAdapter adapter = new ViewKomikAdapter(arrayViewKomiks, getApplicationContext());
                        listimage.setAdapter(adapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // The first Volley error type that matches picks the message; ServerError covers
                // replies with an HTTP error status.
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
                // Uses a short toast, and nothing in this class retries the request or fills the
                // grid afterwards.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley delivers both listeners on the main thread, so the callbacks can update views
        // directly.
        FirstPartyRequestQueue.add(getApplicationContext(), request);
    }

}

/*
 * Shows the chapters of one title in a vertical list built from a single JSON response. onCreate
 * wires the views, creates an empty chapter list shared with the adapter, and calls loadChapters
 * last; its Volley callback fills that list, installs the search listener and reveals the list.
 * The sort popup reorders that same list in place by each item's position and tells the adapter to
 * redraw. The adapter, search and sorting all read the one list, so nothing shows in any of them
 * until the response has been parsed.
 */
package com.telvavio.appkomikindonew.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.SearchView;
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
import com.telvavio.appkomikindonew.Adapter.ListChapterAllAdapter;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.SinglePost;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;
import com.telvavio.appkomikindonew.singlepost.chapterlist.ArrayChapterList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListChapterAllActivity extends AppCompatActivity {
    SearchView searchView;
    private EditText editText;
    private RecyclerView recyclerView;
    private ListChapterAllAdapter adapter;
    /**
     * Backing list handed to the adapter. It is assigned only in onCreate, filled in loadChapters
     * and reordered in place by the sort methods, so the adapter keeps seeing the same instance.
     */
    private ArrayList<ArrayChapterList> chapterArrayList;
    /**
     * Overwritten for each top-level JSON object; every chapter is built with the value current at
     * that moment.
     */
    int limit;
    private ImageView img_download;
    private ImageView imgback;
    private Button sort;
    private ProgressBar progressBar;

    /**
     * Set only after the whole response parses without a JSONException; onResume checks it before
     * redrawing.
     */
    boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_chapter_all);
        imgback = findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        img_download = findViewById(R.id.img_download);
        recyclerView = findViewById(R.id.recycler_view);
        // Attached to the RecyclerView further down, together with the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchView = findViewById(R.id.search);
        progressBar = findViewById(R.id.progressBar);


        //Sort by
        sort = findViewById(R.id.sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuBuilder menuBuilder = new MenuBuilder(ListChapterAllActivity.this);
                MenuInflater inflater = new MenuInflater(ListChapterAllActivity.this);
                inflater.inflate(R.menu.menu_sort_chapter, menuBuilder);
                // The popup is anchored to the sort button, and setForceShowIcon makes it show the
                // menu item icons.
                MenuPopupHelper optionsMenu = new MenuPopupHelper(ListChapterAllActivity.this, menuBuilder, sort);
                optionsMenu.setForceShowIcon(true);

                // Set Item Click Listener
                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    @Override
                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {


                        // awal sorts by descending position and akhir by ascending. Returning true
                        // marks the click as handled; any other id falls through to false.
                        switch (item.getItemId()) {
                            case R.id.awal: {
                                sortDescending();
                                return true;
                            }
                            case R.id.akhir: {
                                sortAscending();
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onMenuModeChange(MenuBuilder menu) {
                    }
                });
                optionsMenu.show();

            }
        });


        //refresh
        LinearLayout linearLayout = findViewById(R.id.refresh);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // recreate() rebuilds the activity, so onCreate runs again with a new empty list
                // and sends a new request.
                recreate();

            }
        });
        chapterArrayList = new ArrayList<>();
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list reference, which is why sorting in place and then calling
        // notifyDataSetChanged is enough.
        adapter = new ListChapterAllAdapter(chapterArrayList, ListChapterAllActivity.this);
        recyclerView.setAdapter(adapter);
        // Called last so that every view and the adapter exist before the response callback
        // touches them.
        loadChapters();

    }


    /**
     * Sends a GET to SinglePost.JSON_URL_CHAPTER. It expects a top-level JSON array of objects,
     * each holding title, img, type, limit, version, status_apk and a data array of chapters with
     * chapter, url and download.
     */
    private void loadChapters() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, SinglePost.JSON_URL_CHAPTER,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                // The regex \' matches an apostrophe, so a title such as "Hero's
                                // Path" becomes "Hero s Path".
                                final String finalTitle = o.getString("title").replaceAll("\\'", " ");
                                // The listener is replaced on every pass of the outer loop, so
                                // after the loop the download button opens DownloadChapter with
                                // the title of the last object.
                                img_download.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getApplicationContext(), DownloadChapter.class);
                                        intent.putExtra("title", finalTitle);

                                        startActivity(intent);
                                    }
                                });
                                String thumbnail = o.getString("img");
                                String type = o.getString("type");
                                limit = o.getInt("limit");
                                // These values are discarded, but getInt still throws a
                                // JSONException if either key is missing or not numeric, and that
                                // stops parsing of all remaining objects.
                                o.getInt("version");
                                o.getInt("status_apk");

                                JSONArray jsonArrayChapter = o.getJSONArray("data");

                                for (int h = 0; h < jsonArrayChapter.length(); h++) {
                                    JSONObject jsonChapter = jsonArrayChapter.getJSONObject(h);

                                    String download = jsonChapter.getString("download");
                                    // The position is h, the index inside this object's own data
                                    // array. With two objects of three chapters each, positions
                                    // run 0,1,2,0,1,2, and an ascending sort gives 0,0,1,1,2,2.
                                    ArrayChapterList chapterData = new ArrayChapterList(h, finalTitle, type, jsonChapter.getString("chapter"), jsonChapter.getString("url"), thumbnail, download, limit);
                                    chapterArrayList.add(chapterData);

                                }
                            }
                            finished = true;


                            // Installed only when parsing finishes without an exception; otherwise
                            // the search box has no listener.
                            searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                                @Override
                                public boolean onQueryTextSubmit(String s) {
                                    return false;
                                }

                                @Override
                                public boolean onQueryTextChange(String newText) {
                                    ArrayList<ArrayChapterList> filteredModelList = new ArrayList<>();
                                    for (ArrayChapterList model : chapterArrayList) {
                                        String text = model.getChapter();

                                        // This is a case-insensitive substring test, and an empty
                                        // query matches every chapter because contains("") is
                                        // true. Matches go to adapter.setFilter, and
                                        // chapterArrayList itself is left unchanged.
                                        if (text.toLowerCase().contains(newText.toLowerCase())) {
                                            filteredModelList.add(model);
                                        }
                                    }
                                    adapter.setFilter(filteredModelList);
                                    return true;

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This also runs after the catch, so a partial parse still shows the
                        // chapters added before the exception.
                        recyclerView.setVisibility(View.VISIBLE);
                        sort.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        img_download.setVisibility(View.VISIBLE);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String message = null;
                        // The checks run in order and the first match picks the message. On an
                        // error none of the visibility changes from the success path run.
                        if (error instanceof NetworkError && !(error instanceof NoConnectionError)) {
                            message = "Maaf, provider anda sedang bermasalah dengan cloudfare kami, mohon gunakan vpn / coba lagi nanti";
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
                        } else {
                            message = "Response error";
                        }
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
        // The request is queued here, and its result arrives later through the two listeners
        // above.
        FirstPartyRequestQueue.add(getApplicationContext(), stringRequest);

    }

    private void sortAscending() {

        // Collections.sort is stable, so items with equal positions keep their current relative
        // order. notifyDataSetChanged redraws every row because the whole order may have changed.
        Collections.sort(chapterArrayList, new AscendingComparator());
        adapter.notifyDataSetChanged();
        Log.d("hightolow", "sortAscending" + chapterArrayList);
        for (ArrayChapterList model : chapterArrayList) {
            // Logs each item's position and chapter in the new order.
            Log.d("My array list content: ", model.getPosition() + "::" + model.getChapter());
        }

    }

    // Sort in descending order
    private void sortDescending() {
        // Same steps as sortAscending, using DescendingComparator.
        Collections.sort(chapterArrayList, new DescendingComparator());
        adapter.notifyDataSetChanged();
        Log.d("hightolow", "productList" + chapterArrayList);
        for (ArrayChapterList model : chapterArrayList) {
            Log.d("My array list content: ", model.getPosition() + "::" + model.getChapter());
        }

    }

    // Comparator to sort in ascending order
    public class AscendingComparator implements Comparator<ArrayChapterList> {

        /**
         * Orders by position, lowest first. Positions 2 and 5 return -1, so 2 comes first.
         */
        @Override
        public int compare(ArrayChapterList arrayChapterList, ArrayChapterList arrayChapterList1) {

            int position1 = arrayChapterList.getPosition();
            int position2 = arrayChapterList1.getPosition();
            if (position1 > position2) {
                return 1;
            } else if (position1 < position2) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    // Comparator to sort in descending order
    public class DescendingComparator implements Comparator<ArrayChapterList> {

        @Override
        public int compare(ArrayChapterList arrayChapterList, ArrayChapterList arrayChapterList1) {


            int position1 = arrayChapterList.getPosition();
            int position2 = arrayChapterList1.getPosition();
            // The test is reversed, so the highest position comes first. Positions 2 and 5 return
            // 1, which places 5 first.
            if (position2 > position1) {
                return 1;
            } else if (position2 < position1) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Lowercases both the query and each chapter, so "CH" matches "Ch 10". The result is a new
     * list, and models is not changed.
     */
    private static ArrayList<ArrayChapterList> filter(ArrayList<ArrayChapterList> models, String query) {
        query = query.toLowerCase();

        final ArrayList<ArrayChapterList> filteredModelList = new ArrayList<>();
        for (ArrayChapterList model : models) {
            final String text = model.getChapter().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first full parse there is nothing to redraw. After it, every return to the
        // foreground redraws all rows.
        if (finished) {
            adapter.notifyDataSetChanged();
        }
    }

}

/*
 * Shows a vertical list of manga entries loaded page by page from a JSON endpoint, plus a banner
 * ad unless the stored "pro_key" flag is true. onCreateView sets up the list, the scroll listener
 * and the refresh button, then sends page 1. loadPage fetches a page, turns each JSON object
 * into an ArrayKomikLatest, appends it to arrayKomikList and notifies the adapter. The scroll
 * listener and the response callback share mCurrentPage, URL_MANGA and mLoading, and mLoading
 * blocks a new page request from the moment one is sent until its response has parsed.
 */
package com.telvavio.appkomikindonew.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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
import com.telvavio.appkomikindonew.Adapter.ListUmumAdapter;
import com.telvavio.appkomikindonew.Array.ArrayKomikLatest;
import com.telvavio.appkomikindonew.MainActivity;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.ads.LevelPlayBannerController;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;
import com.telvavio.appkomikindonew.utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentManga extends Fragment {

    private String URL;
    private String URL_MANGA;
    /**
     * Page number appended to the base URL: the last page asked for. It starts at 1, grows with
     * each page, steps back when a page fails and goes back to 1 when the view is rebuilt.
     */
    private int mCurrentPage = 1;
    /**
     * Starts true so scrolling cannot request page 2 before page 1 arrives. Any reply, parsed,
     * unparsable or failed, sets it back to false.
     */
    private boolean mLoading = true;
    /**
     * Accumulates every page: each response appends to it, nothing here clears it, and the adapter
     * is built from it.
     */
    private List<ArrayKomikLatest> arrayKomikList;
    private RecyclerView recyclerView;
    private TextView title;
    ListUmumAdapter adapter;
    private String MANGA = Config.JSON_Manga_all;
    ProgressBar progressBar;
    private LevelPlayBannerController bannerController;
    private View bannerView;
    private LinearLayout lnr_banner;
    boolean idPro;
    Activity myActivity;

    /**
     * Destroys the banner with the view and drops the reference, so a rebuilt view creates a fresh
     * controller. For pro users it was never created and this step is skipped.
     */
    @Override
    public void onDestroyView() {
        if (bannerController != null) {
            bannerController.destroy();
            bannerController = null;
        }
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_latest, container, false);

        // A missing "pro_key" reads as false, so ads show until the flag is stored as true.
        // getActivity() is expected to be attached while the view is created.
        SharedPreferences proPreferences = getActivity().getSharedPreferences("pro", Context.MODE_PRIVATE);
        idPro = proPreferences.getBoolean("pro_key", false);
        this.myActivity = getActivity();

        lnr_banner = view.findViewById(R.id.lnr_banner);
        if (!idPro) {
            FrameLayout bannerContainer = view.findViewById(R.id.bannerContainer);
            bannerController = new LevelPlayBannerController(bannerContainer);
            bannerController.loadWhenInitialized();
        }
        // The page number is concatenated as text: page 1 gives URL + "1", and the scroll listener
        // rebuilds it the same way for 2, 3 and onward.
        URL = MANGA;
        title = view.findViewById(R.id.title);
        progressBar = view.findViewById(R.id.progressBar);
        title.setText("Manga");
        // A rebuilt view starts with a new, empty list, so paging starts again from page 1.
        mCurrentPage = 1;
        mLoading = true;
        URL_MANGA = URL+mCurrentPage;
        arrayKomikList = new ArrayList<>();
        recyclerView = view.findViewById(R.id.rclviewmore);
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lLayout);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) { // Reached the bottom
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { // Scroll has stopped
                        // loading isnt already in progress
                        if (!mLoading) {
                            // Page, URL and flag are all updated before sending, so another idle
                            // event at the bottom while this page is in flight finds mLoading true
                            // and does nothing.
                            mCurrentPage++;
                            URL_MANGA = URL+mCurrentPage;
                            mLoading = true;
                            loadPage(URL_MANGA);
                        }
                    }
                }
            }
        });

        LinearLayout refresh = view.findViewById(R.id.refresh);
        // Refresh is delegated to the host, MainActivity (under HomeFragment), whose refreshMyData
        // recreates it and so builds this list again from page 1.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).refreshMyData();
            }
        });

        // The adapter is attached before the first request is queued, since onResponse calls
        // adapter.notifyDataSetChanged.
        adapter = new ListUmumAdapter(arrayKomikList,getActivity());
        recyclerView.setAdapter(adapter);
        loadPage(URL_MANGA);
        return view;
    }

    /**
     * Fetches one page and appends its entries. The body must be a JSON array of objects with
     * string fields title, img, type, score, views, colorized, status and url, plus a nested
     * "data" object with url, chapter and time. A chapter of "12" is stored as "Chapter 12", and
     * data.url is passed as longurl.
     */
    private void loadPage(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // A missing key throws JSONException and ends the loop; the entries
                            // added before it are still shown and paging is re-enabled. An empty
                            // array adds nothing but still re-enables paging.
                            for(int i = 0; i<jsonArray.length();i++){

                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String title = jsonObject.getString("title");
                                String img = jsonObject.getString("img");
                                String type = jsonObject.getString("type");
                                String score = jsonObject.getString("score");
                                String views = jsonObject.getString("views");
                                String colorized = jsonObject.getString("colorized");
                                String status= jsonObject.getString("status");
                                String url = jsonObject.getString("url");
                                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                String longurl = jsonObjectData.getString("url");
                                String chapter = "Chapter " + jsonObjectData.getString("chapter");
                                String time = jsonObjectData.getString("time");

                                ArrayKomikLatest arrayKomik = new ArrayKomikLatest(title, img, score, views, colorized,status,url, type, chapter, time,longurl);
                                arrayKomikList.add(arrayKomik);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Parsed or not, the entries added so far are shown and paging goes on.
                        mLoading = false;
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failed page is asked for again at the next scroll to the bottom.
                mCurrentPage--;
                mLoading = false;
                progressBar.setVisibility(View.GONE);
                // Chooses a message by Volley error subclass, and the first matching branch wins.
                // A type that none of the branches names leaves message null.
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
                // The error may arrive after the fragment is detached, when getActivity() is null,
                // so the toast is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A detached fragment queues nothing, so no callback runs and mLoading keeps its current
        // value.
        if (getActivity() != null) {
            FirstPartyRequestQueue.add(getActivity(), stringRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

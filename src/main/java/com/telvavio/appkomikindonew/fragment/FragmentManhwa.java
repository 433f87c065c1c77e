/*
 * Shows a vertical list of manhwa entries loaded one page at a time from a JSON endpoint, with a
 * banner ad unless the stored "pro_key" flag is true. onCreateView prepares the list, scroll
 * listener and refresh button, sends page 1 and then attaches the adapter. loadPage performs a
 * GET, converts each JSON object into an ArrayKomikLatest appended to arrayKomikList, and notifies
 * the adapter. The scroll listener and the response callback share mCurrentPage, URL_MANGA and
 * mLoading, with mLoading preventing overlapping page requests.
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

public class FragmentManhwa extends Fragment {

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
     * Collects entries from all loaded pages. Each response appends and nothing here removes, and
     * the adapter is created from this list.
     */
    private List<ArrayKomikLatest> arrayKomikList;
    private RecyclerView recyclerView;
    ListUmumAdapter adapter;
    private String MANHWA = Config.JSON_Manhwa_all;
    private TextView title;
    ProgressBar progressBar;
    private LevelPlayBannerController bannerController;
    private View bannerView;
    private LinearLayout lnr_banner;
    boolean idPro;
    Activity myActivity;

    /**
     * Tears down the banner with the view and clears the field, so a recreated view gets its own
     * controller. Pro users never had one, so this is skipped for them.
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

        // A missing "pro_key" counts as false, so the banner loads unless the flag is stored as
        // true. getActivity() is expected to be attached during view creation.
        SharedPreferences proPreferences = getActivity().getSharedPreferences("pro", Context.MODE_PRIVATE);
        idPro = proPreferences.getBoolean("pro_key", false);
        this.myActivity = getActivity();

        lnr_banner = view.findViewById(R.id.lnr_banner);
        if (!idPro) {
            FrameLayout bannerContainer = view.findViewById(R.id.bannerContainer);
            bannerController = new LevelPlayBannerController(bannerContainer);
            bannerController.loadWhenInitialized();
        }
        progressBar = view.findViewById(R.id.progressBar);
        URL = MANHWA;
        title = view.findViewById(R.id.title);
        title.setText("Manhwa");
        // A rebuilt view starts with a new, empty list, so paging starts again from page 1.
        mCurrentPage = 1;
        mLoading = true;
        // The page is added as text: page 1 yields URL + "1", and the scroll listener builds page
        // 2 and later pages the same way.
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
                        // loading is not already in progress
                        if (!mLoading) {
                            // Everything is updated before the request goes out, so a further idle
                            // event at the bottom while it is pending sees mLoading true and is
                            // ignored.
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

        // The first request is queued before the adapter exists. Since onResponse calls
        // adapter.notifyDataSetChanged, the response must be delivered after the following two
        // lines have set the adapter.
        loadPage(URL_MANGA);
        adapter = new ListUmumAdapter(arrayKomikList,getActivity());
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Fetches a single page and appends its entries. The body must be a JSON array of objects with
     * string fields title, img, type, score, views, colorized, status and url, and a nested "data"
     * object with url, chapter and time. A chapter of "3" is stored as "Chapter 3", and data.url
     * becomes longurl.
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
                // Maps the Volley error subclass to a message, with the first matching branch
                // winning. An error type not named here leaves message null.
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
                // The error may be delivered after the fragment has detached, when getActivity()
                // is null, so no toast is shown then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When the fragment is detached the request is not queued, so no callback fires and
        // mLoading keeps its value.
        if (getActivity() != null) {
            FirstPartyRequestQueue.add(getActivity(), stringRequest);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

/*
 * Search screen: a text field and a button. Submitting (button or keyboard search action) sends
 * the URL-encoded query to the server and shows the returned entries with ListUmumAdapter. The
 * response is expected to be a JSON array of objects shaped like the list endpoints (title, img,
 * type, score, status, url, optional "data" with url/chapter/time); missing fields read as "".
 */
package com.telvavio.appkomikindonew.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvavio.appkomikindonew.Adapter.ListUmumAdapter;
import com.telvavio.appkomikindonew.Array.ArrayKomikLatest;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;
import com.telvavio.appkomikindonew.utils.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FragmentSearch extends Fragment {

    /**
     * Volley tag attached to every search request this screen sends.
     */
    private static final String TAG_SEARCH = "FragmentSearch";

    private EditText edtSearch;
    private ProgressBar progressBar;
    private TextView txtEmpty;
    /**
     * The list handed to ListUmumAdapter; it is cleared and filled in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private final List<ArrayKomikLatest> results = new ArrayList<>();
    private ListUmumAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        edtSearch = view.findViewById(R.id.edt_search);
        ImageView btnSearch = view.findViewById(R.id.btn_search);
        progressBar = view.findViewById(R.id.search_progress);
        txtEmpty = view.findViewById(R.id.search_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rclsearch);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new ListUmumAdapter(results, requireActivity());
        recyclerView.setAdapter(adapter);

        // Before the first search the empty text shows a start hint instead of a no-result
        // message.
        progressBar.setVisibility(View.GONE);
        txtEmpty.setText(R.string.search_hint_start);
        txtEmpty.setVisibility(View.VISIBLE);

        btnSearch.setOnClickListener(v -> submit());
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Accepts both the keyboard's search action and a hardware Enter key; only ACTION_DOWN
            // counts, so one key press does not submit twice, and returning true consumes the
            // event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                submit();
                return true;
            }
            return false;
        });
        return view;
    }

    private void submit() {
        // Surrounding spaces are dropped; a query that is empty after trimming shows a toast and
        // sends no request.
        String query = edtSearch.getText().toString().trim();
        if (query.isEmpty()) {
            Toast.makeText(requireContext(), R.string.search_empty_query, Toast.LENGTH_SHORT).show();
            return;
        }
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden so the results and progress bar are not covered.
        if (imm != null) imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
        search(query);
    }

    private void search(String query) {
        String encoded;
        try {
            // URLEncoder turns spaces into '+', so "one piece" becomes "one+piece" in the path;
            // UTF-8 is always supported in Java, so the raw-query fallback does not run in
            // practice.
            encoded = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encoded = query;
        }
        // The encoded query is the last path segment of the search endpoint.
        String url = Config.JSON_URL_HOME + "search/" + encoded;
        // Old results are cleared before the request, so the list is empty while loading and stays
        // empty if the request fails.
        results.clear();
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            // The response can arrive after the fragment is detached; returning early keeps it
            // from touching views or requireContext.
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            try {
                // A response that is not a JSON array, or an item that is not an object, throws
                // JSONException; items parsed before that point stay in the results.
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    JSONObject data = o.optJSONObject("data");
                    // Example: "data": {"chapter": "12"} gives "Chapter 12"; with no data object
                    // or no chapter key the text is "".
                    String chapter = data != null && data.has("chapter") ? "Chapter " + data.optString("chapter") : "";
                    results.add(new ArrayKomikLatest(
                            o.optString("title"), o.optString("img"), o.optString("score"),
                            o.optString("views"), o.optString("colorized"), o.optString("status"),
                            o.optString("url"), o.optString("type"), chapter,
                            data != null ? data.optString("time") : "",
                            data != null ? data.optString("url") : ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            // The no-result text shows only when parsing produced nothing; request failures go to
            // onError instead.
            if (results.isEmpty()) {
                txtEmpty.setText(R.string.search_no_result);
                txtEmpty.setVisibility(View.VISIBLE);
            }
        }, this::onError);
        request.setTag(TAG_SEARCH);
        // Sent through FirstPartyRequestQueue, so the request uses that queue's OkHttp-backed
        // stack.
        FirstPartyRequestQueue.add(requireActivity(), request);
    }

    private void onError(VolleyError error) {
        if (!isAdded()) return;
        progressBar.setVisibility(View.GONE);
        String message;
        // The checks run in this order; any other Volley error falls through to the no-result
        // text.
        if (error instanceof NetworkError || error instanceof NoConnectionError) {
            message = "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!";
        } else if (error instanceof ServerError) {
            message = "Server Maintance. Silahkan coba lagi nanti !";
        } else if (error instanceof TimeoutError) {
            message = "Waktu koneksi habis! Silakan periksa koneksi internet Anda.";
        } else {
            message = getString(R.string.search_no_result);
        }
        // The message goes in the empty-text view, because the list was cleared when the search
        // started.
        txtEmpty.setText(message);
        txtEmpty.setVisibility(View.VISIBLE);
    }
}

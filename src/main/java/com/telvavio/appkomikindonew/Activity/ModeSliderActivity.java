/*
 * Loads a chapter's JSON from the "urlchapter" extra and puts its "image" array of page URLs into
 * pages. The pages appear one full screen at a time in a horizontal RecyclerView, and the inner
 * SliderAdapter reads the same list, so load fills it and then notifies the adapter. A label "n /
 * total" updates after loading and whenever a swipe settles. Without a URL nothing is fetched and
 * the pager stays empty.
 */
package com.telvavio.appkomikindonew.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Page-by-page reader: the chapter's image array in a horizontal RecyclerView with a
 * PagerSnapHelper, so each swipe slides exactly one full-screen page.
 */
public class ModeSliderActivity extends AppCompatActivity {
    /**
     * Page image URLs in reading order. SliderAdapter reads this list, and only load appends to
     * it.
     */
    private final List<String> pages = new ArrayList<>();
    private RecyclerView pager;
    private LinearLayoutManager layoutManager;
    private TextView pageLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_slider);
        pager = findViewById(R.id.slider_pager);
        pageLabel = findViewById(R.id.slider_page);
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("urlchapter");
        String title = extras == null ? null : extras.getString("title");
        // Builds the heading from the extras. Title "Naruto" with chapter "5" reads "Naruto -
        // Chapter 5". With no chapter it shows just the title.
        String chapter = extras == null ? null : extras.getString("chapter");
        ((TextView) findViewById(R.id.slider_title)).setText(
                (title == null ? "" : title) + (chapter == null ? "" : " - Chapter " + chapter));
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // The snap helper stops each fling on a page boundary. Because cells match the parent, one
        // page fills the screen.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(new SliderAdapter());
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The label updates only when scrolling goes idle, so it changes once per settled
                // swipe. Math.max(0, …) turns the -1 returned when no page is fully visible into
                // page 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateLabel(Math.max(0, layoutManager.findFirstCompletelyVisibleItemPosition()));
                }
            }
        });
        if (url != null) {
            load(url);
        }
    }

    private void updateLabel(int position) {
        // Positions are zero-based, so position 2 of 10 pages reads "3 / 10". With no pages the
        // label is blank.
        pageLabel.setText(pages.isEmpty() ? "" : (position + 1) + " / " + pages.size());
    }

    private void load(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // Expects an object with an "image" array and turns each element into a string. If
                // parsing fails partway, pages added before the failure stay.
                JSONArray images = new JSONObject(response).getJSONArray("image");
                for (int i = 0; i < images.length(); i++) {
                    pages.add(images.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure, so the pager shows whatever was read.
            pager.getAdapter().notifyDataSetChanged();
            updateLabel(Math.max(0, layoutManager.findFirstVisibleItemPosition()));
        }, error -> Toast.makeText(getApplicationContext(),
                "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!", Toast.LENGTH_SHORT).show());
        FirstPartyRequestQueue.add(getApplicationContext(), request);
    }

    private class SliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return pages.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are plain ImageViews built in code that fill the pager. FIT_CENTER scales the
            // whole page to fit without cropping.
            ImageView image = new ImageView(ModeSliderActivity.this);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(image) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rebinding a reused cell starts a new Glide load on the same ImageView, which
            // replaces that view's earlier request.
            Glide.with(ModeSliderActivity.this).load(pages.get(position)).into((ImageView) holder.itemView);
        }
    }
}

package com.telvavio.appkomikindonew.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

/** Page-by-page reader: the chapter's image array in a ViewPager, one image per page. */
public class ModeSliderActivity extends AppCompatActivity {
    private final List<String> pages = new ArrayList<>();
    private ViewPager pager;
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
        String chapter = extras == null ? null : extras.getString("chapter");
        ((TextView) findViewById(R.id.slider_title)).setText(
                (title == null ? "" : title) + (chapter == null ? "" : " - Chapter " + chapter));
        pager.setAdapter(new SliderAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateLabel(position);
            }
        });
        if (url != null) {
            load(url);
        }
    }

    private void updateLabel(int position) {
        pageLabel.setText(pages.isEmpty() ? "" : (position + 1) + " / " + pages.size());
    }

    private void load(String url) {
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONArray images = new JSONObject(response).getJSONArray("image");
                for (int i = 0; i < images.length(); i++) {
                    pages.add(images.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pager.getAdapter().notifyDataSetChanged();
            updateLabel(pager.getCurrentItem());
        }, error -> Toast.makeText(getApplicationContext(),
                "Tidak dapat terhubung ke Internet ... Periksa koneksi Anda!", Toast.LENGTH_SHORT).show());
        FirstPartyRequestQueue.add(getApplicationContext(), request);
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(ModeSliderActivity.this);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(ModeSliderActivity.this).load(pages.get(position)).into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

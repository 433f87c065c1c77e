/*
 * Works through the shared download queue (DataHolder.queue) while the status_download flag that
 * DownloadChapter sets is on: each queued chapter's JSON is fetched from its URL, its pages are
 * saved as <n>.jpg in the chapter folder that DownloadChapter and DownloadFragment use, and the
 * screen lists every row with its progress. The flag is cleared once the queue is done.
 */
package com.telvavio.appkomikindonew.Activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavio.appkomikindonew.Array.DataHolder;
import com.telvavio.appkomikindonew.FileUtils;
import com.telvavio.appkomikindonew.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ProgressUnduhan extends AppCompatActivity {
    /** Status of a queued row: 0 waiting (as DownloadChapter queues it), then done or failed. */
    static final int STATUS_DONE = 1, STATUS_FAILED = 2;
    /** One worker for the whole queue, so reopening this screen does not start a second one. */
    private static Thread worker;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_unduhan);
        title = findViewById(R.id.progress_unduhan_title);
        show();
        if (getSharedPreferences("status_download", MODE_PRIVATE).getInt("download", 0) == 1
                && (worker == null || !worker.isAlive())) {
            worker = new Thread(this::downloadQueue);
            worker.start();
        }
    }

    private void show() {
        StringBuilder sb = new StringBuilder(getString(R.string.act_progress_title));
        for (int i = 0; i < DataHolder.queue.size(); i++) {
            DataHolder d = DataHolder.queue.get(i);
            sb.append("\n").append(d.getTitle()).append(" - ").append(d.getChapter())
                    .append(" (").append(d.getProgress()).append("/").append(d.getTotal()).append(")");
            if (d.getStatus() == STATUS_FAILED) sb.append(" ").append(getString(R.string.download_failed));
        }
        title.setText(sb.toString());
    }

    private void downloadQueue() {
        for (int i = 0; i < DataHolder.queue.size(); i++) {
            DataHolder d = DataHolder.queue.get(i);
            if (d.getStatus() != 0) continue;
            try {
                ByteArrayOutputStream json = new ByteArrayOutputStream();
                copy(d.getUrl(), json);
                JSONArray pages = new JSONObject(json.toString("UTF-8")).getJSONArray("image");
                File dir = chapterDir(d.getTitle(), d.getChapter());
                d.setTotal(pages.length());
                for (int n = 0; n < pages.length(); n++) {
                    FileOutputStream out = new FileOutputStream(new File(dir, (n + 1) + ".jpg"));
                    try {
                        copy(pages.getString(n), out);
                    } finally {
                        FileUtils.close(out);
                    }
                    d.setProgress(n + 1);
                    runOnUiThread(this::show);
                }
                d.setStatus(STATUS_DONE);
            } catch (IOException | JSONException e) {
                d.setStatus(STATUS_FAILED);
            }
            runOnUiThread(this::show);
        }
        getSharedPreferences("status_download", MODE_PRIVATE).edit().putInt("download", 0).apply();
    }

    /** The folder DownloadChapter.beginDownload writes a chapter's pages to. */
    private File chapterDir(String titleTxt, String chapterTxt) {
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS + "/komikindo/" + titleTxt + "/" + chapterTxt)
                : new File(Environment.getExternalStorageDirectory() + "/komikindo/" + titleTxt + "/" + chapterTxt);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir;
    }

    private static void copy(String url, OutputStream out) throws IOException {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } finally {
            FileUtils.close(in);
        }
    }
}

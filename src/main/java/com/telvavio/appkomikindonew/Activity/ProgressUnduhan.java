package com.telvavio.appkomikindonew.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvavio.appkomikindonew.R;

public class ProgressUnduhan extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_unduhan);
        TextView title = findViewById(R.id.progress_unduhan_title);
        EditText input = findViewById(R.id.progress_unduhan_input);
        Button button = findViewById(R.id.progress_unduhan_button);
        RecyclerView list = findViewById(R.id.progress_unduhan_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        title.setText(R.string.act_progress_title);
        StringBuilder sb = new StringBuilder(getString(R.string.act_progress_title));
        for (com.telvavio.appkomikindonew.Array.DataHolder d : com.telvavio.appkomikindonew.Array.DataHolder.people) {
            sb.append("\n").append(d.getTitle()).append(" - ").append(d.getChapter())
                    .append(" (").append(d.getProgress()).append("/").append(d.getTotal()).append(")");
        }
        title.setText(sb.toString());
        // Download flag set by DownloadChapter; cleared once the queue is shown.
        getSharedPreferences("status_download", MODE_PRIVATE).edit().putInt("download", 0).apply();
    }
}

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

public class ActivityDownloads extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        TextView title = findViewById(R.id.downloads_title);
        EditText input = findViewById(R.id.downloads_input);
        Button button = findViewById(R.id.downloads_button);
        RecyclerView list = findViewById(R.id.downloads_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        title.setText(R.string.act_downloads_title);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.act_progress_title);
        button.setOnClickListener(v -> startActivity(new Intent(this, ProgressUnduhan.class)));
    }
}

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

public class PrivacyAggrementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_aggrement);
        TextView title = findViewById(R.id.privacy_aggrement_title);
        EditText input = findViewById(R.id.privacy_aggrement_input);
        Button button = findViewById(R.id.privacy_aggrement_button);
        RecyclerView list = findViewById(R.id.privacy_aggrement_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        title.setText(R.string.act_privacy_text);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.act_agree);
        button.setOnClickListener(v -> {
            getSharedPreferences("privacy", MODE_PRIVATE).edit().putBoolean("accepted", true).apply();
            setResult(RESULT_OK);
            finish();
        });
    }
}

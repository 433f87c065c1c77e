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

public class ActivityComment extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        TextView title = findViewById(R.id.comment_title);
        EditText input = findViewById(R.id.comment_input);
        Button button = findViewById(R.id.comment_button);
        RecyclerView list = findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        title.setText(R.string.act_comment_title);
        input.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.act_send);
        button.setOnClickListener(v -> {
            if (input.getText().toString().trim().isEmpty()) {
                return;
            }
            input.setText("");
            Toast.makeText(this, "Terima kasih", Toast.LENGTH_SHORT).show();
        });
    }
}

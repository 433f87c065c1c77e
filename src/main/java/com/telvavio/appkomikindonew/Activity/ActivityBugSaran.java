/*
 * Sends a bug report or suggestion about a comic ("title_manga" extra) to the comic API.
 */
package com.telvavio.appkomikindonew.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;
import com.telvavio.appkomikindonew.utils.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen with a heading, one text box and a send button. The comic comes from the "title_manga"
 * extra. Without that extra, the heading falls back to a generic string and the request sends an
 * empty "title".
 */
public class ActivityBugSaran extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bug_saran);
        TextView title = findViewById(R.id.bug_saran_title);
        EditText input = findViewById(R.id.bug_saran_input);
        Button button = findViewById(R.id.bug_saran_button);
        final String comic = getIntent().getStringExtra("title_manga");
        title.setText(comic != null ? comic : getString(R.string.act_bug_title));
        button.setText(R.string.act_send);
        button.setOnClickListener(v -> {
            // The input is trimmed, so text of only spaces counts as empty and is refused with a
            // toast before any request is built.
            final String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.comment_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Posts form fields to the "bug" endpoint under Config.JSON_URL_HOME. A successful
            // response closes the screen. On error the screen stays open with the text kept, so
            // the user can send again.
            FirstPartyRequestQueue.add(this, new StringRequest(Request.Method.POST, Config.JSON_URL_HOME + "bug", response -> {
                Toast.makeText(this, R.string.bug_sent, Toast.LENGTH_SHORT).show();
                finish();
            }, error -> Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("title", comic == null ? "" : comic);
                    params.put("message", text);
                    return params;
                }
            });
        });
    }
}

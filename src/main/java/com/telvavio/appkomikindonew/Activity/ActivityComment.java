/*
 * Comments on a comic or chapter ("title" extra): lists those the comic API holds and posts a new
 * one under the signed-in user's name.
 */
package com.telvavio.appkomikindonew.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telvavio.appkomikindonew.Adapter.CommentAdapter;
import com.telvavio.appkomikindonew.Array.ArrayComment;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.network.FirstPartyRequestQueue;
import com.telvavio.appkomikindonew.utils.Config;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Comment list and form for one comic. The comments list belongs to this activity and is passed by
 * reference to CommentAdapter, so refilling it and notifying the adapter is how the screen
 * updates.
 */
public class ActivityComment extends AppCompatActivity {
    private final ArrayList<ArrayComment> comments = new ArrayList<>();
    private RecyclerView list;
    /**
     * Set once in onCreate and used for both the GET of the list and the POST of a new comment.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        TextView title = findViewById(R.id.comment_title);
        EditText input = findViewById(R.id.comment_input);
        Button button = findViewById(R.id.comment_button);
        list = findViewById(R.id.comment_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new CommentAdapter(comments, this));
        String comic = getIntent().getStringExtra("title");
        title.setText(comic != null ? comic : getString(R.string.act_comment_title));
        // The title is URL-encoded so it stays one path segment. For example, "One Piece" becomes
        // "comment/One%20Piece". A missing title leaves "comment/".
        url = Config.JSON_URL_HOME + "comment/" + Uri.encode(comic == null ? "" : comic);
        button.setText(R.string.act_send);
        button.setOnClickListener(v -> {
            final String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                Toast.makeText(this, R.string.comment_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            // Uses the Firebase user's display name when a user is signed in and has one.
            // Otherwise it uses the guest string, so the "name" field is never null.
            final String name = user != null && user.getDisplayName() != null ? user.getDisplayName() : getString(R.string.comment_guest);
            // On success the box is cleared and the list is fetched again. The new comment then
            // appears as the server stored it, not as a local copy.
            FirstPartyRequestQueue.add(this, new StringRequest(Request.Method.POST, url, response -> {
                input.setText("");
                load();
            }, error -> Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", name);
                    params.put("comment", text);
                    return params;
                }
            });
        });
        // The first fetch has to come after url is set and the adapter is attached, because load
        // uses both.
        load();
    }

    private void load() {
        // Replaces the whole list with the server's array. Entries that are not objects are
        // skipped, and missing fields become empty strings through optString. Errors are ignored,
        // so the previous list stays on screen.
        FirstPartyRequestQueue.add(this, new JsonArrayRequest(Request.Method.GET, url, null, response -> {
            comments.clear();
            for (int i = 0; i < response.length(); i++) {
                JSONObject c = response.optJSONObject(i);
                if (c != null) comments.add(new ArrayComment(c.optString("name"), c.optString("comment"), c.optString("time")));
            }
            list.getAdapter().notifyDataSetChanged();
        }, error -> { }));
    }
}

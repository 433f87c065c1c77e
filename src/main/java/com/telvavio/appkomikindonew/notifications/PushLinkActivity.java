/*
 * Opens a tapped push: a comic of the comic API opens SinglePost, another link opens outside the
 * app, and a push without a link (or one nothing can open) starts the app.
 */
package com.telvavio.appkomikindonew.notifications;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telvavio.appkomikindonew.SinglePost;
import com.telvavio.appkomikindonew.SplashScreen;
import com.telvavio.appkomikindonew.utils.Config;

public class PushLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PushImageEnhancer.stop(this, intent);
        String url = intent.getStringExtra("url");
        if (url != null && url.startsWith(Config.JSON_URL_HOME + "komik/")) {
            startActivity(new Intent(this, SinglePost.class)
                    .putExtra("urlpostsingle", url)
                    .putExtra("urlimage", intent.getStringExtra("image"))
                    .putExtra("title", intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title")));
        } else if (!openExternal(this, url)) {
            startActivity(new Intent(this, SplashScreen.class));
        }
        finish();
    }

    /** True only when an activity outside this app was started for the link. */
    public static boolean openExternal(Context context, String url) {
        if (url == null || url.trim().isEmpty()) return false;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (view.resolveActivity(context.getPackageManager()) == null
                || context.getPackageName().equals(view.resolveActivity(context.getPackageManager()).getPackageName())) {
            return false;
        }
        try {
            context.startActivity(view);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

/*
 * Opened by a push notification tap: a comic link of the app opens SinglePost, another web link
 * opens outside the app, and anything else brings the app to the front; then it finishes.
 */
package com.telvavio.appkomikindonew.notifications;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telvavio.appkomikindonew.SinglePost;
import com.telvavio.appkomikindonew.utils.Config;

/** Routes a tapped push notification to its link; it shows nothing itself. */
public class PushLinkActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_COMIC = "comic";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushImageEnhancer.stop(this, getIntent());
        // A recreated instance has already routed its link.
        if (savedInstanceState == null) {
            String link = getIntent().getStringExtra(EXTRA_URL);
            if (isComic(link)) {
                String comic = getIntent().getStringExtra(EXTRA_COMIC);
                // SinglePost calls replaceAll on the title at once, so it must not be null.
                startActivity(new Intent(this, SinglePost.class)
                        .putExtra("urlpostsingle", link)
                        .putExtra("urlimage", getIntent().getStringExtra(EXTRA_IMAGE))
                        .putExtra("title", comic == null ? "" : comic));
            } else if (!openExternal(this, link)) {
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) startActivity(launch);
            }
        }
        finish();
    }

    /** A comic page of the app's own comic API, as the lists pass to SinglePost. */
    static boolean isComic(String link) {
        return link != null && link.startsWith(Config.JSON_URL_HOME + "komik/");
    }

    /**
     * Opens an http or https link that is not one of the app's comics in another app. Returns
     * true only if such an activity was started.
     */
    public static boolean openExternal(Context context, String url) {
        String link = PushPayload.webLink(url);
        if (link == null || isComic(link)) return false;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        if (!(context instanceof Activity)) view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(view);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}

/*
 * The offline screen SplashScreen opens without a network: the downloaded chapters of
 * DownloadFragment, each opening in the reader from its saved pages.
 */
package com.telvavio.appkomikindonew.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.fragment.DownloadFragment;

public class ActivityDownloads extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.downloads_container, new DownloadFragment()).commit();
        }
    }
}

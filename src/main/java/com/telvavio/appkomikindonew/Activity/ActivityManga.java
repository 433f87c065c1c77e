/*
 * Stand-alone host for one of the list fragments. The "type" extra picks the fragment: "manhwa",
 * "manhua", or anything else (including none) for manga. The list fragments cast their host to
 * this class to call refreshMyData(), which recreates the activity and so reloads from page 1.
 */
package com.telvavio.appkomikindonew.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.fragment.FragmentManga;
import com.telvavio.appkomikindonew.fragment.FragmentManhua;
import com.telvavio.appkomikindonew.fragment.FragmentManhwa;

public class ActivityManga extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manga);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // After a recreate the fragment manager restores the previous fragment itself.
        if (savedInstanceState == null) {
            String type = getIntent().getStringExtra("type");
            Fragment fragment;
            if ("manhwa".equalsIgnoreCase(type)) {
                fragment = new FragmentManhwa();
            } else if ("manhua".equalsIgnoreCase(type)) {
                fragment = new FragmentManhua();
            } else {
                fragment = new FragmentManga();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.manga_container, fragment)
                    .commit();
        }
    }

    public void refreshMyData() {
        recreate();
    }
}

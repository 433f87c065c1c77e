/*
 * First-run privacy agreement (popup_agreement): the policy from the assets, a box to tick, and
 * submit, which stores "status" true in "privacy_policy" as SplashScreen reads it; exit closes.
 */
package com.telvavio.appkomikindonew.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telvavio.appkomikindonew.R;

public class PrivacyAggrementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_agreement);
        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/privacypolicy.html");
        CheckBox agree = findViewById(R.id.cb_agree);
        Button submit = findViewById(R.id.btSubmit);
        Button exit = findViewById(R.id.btnexitapp);
        submit.setOnClickListener(v -> {
            if (!agree.isChecked()) {
                Toast.makeText(this, R.string.privacy_required, Toast.LENGTH_SHORT).show();
                return;
            }
            getSharedPreferences("privacy_policy", MODE_PRIVATE).edit().putBoolean("status", true).apply();
            setResult(RESULT_OK);
            finish();
        });
        exit.setOnClickListener(v -> finishAffinity());
    }
}

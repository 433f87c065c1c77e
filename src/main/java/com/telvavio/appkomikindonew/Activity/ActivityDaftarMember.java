/*
 * Member page opened from SinglePost's pro card: the signed-in account and whether it is a pro
 * member, as GeneralFunction.checksubscreb stores it under "pro_key" in the "pro" preferences.
 */
package com.telvavio.appkomikindonew.Activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.telvavio.appkomikindonew.R;
import com.telvavio.appkomikindonew.utils.GeneralFunction;

public class ActivityDaftarMember extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_member);
        TextView title = findViewById(R.id.daftar_member_title);
        Button button = findViewById(R.id.daftar_member_button);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        String email = user == null ? null : user.getEmail();
        // Refreshes the stored status for the next visit; the page shows what is stored now.
        new GeneralFunction().checksubscreb(this, email);
        boolean pro = getSharedPreferences("pro", MODE_PRIVATE).getBoolean("pro_key", false);
        title.setText(getString(R.string.act_member_title) + "\n"
                + (email == null ? getString(R.string.member_signed_out) : email) + "\n"
                + getString(pro ? R.string.member_pro : R.string.member_free));
        button.setText(R.string.close);
        button.setOnClickListener(v -> finish());
    }
}

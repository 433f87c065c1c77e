/*
 * Hosts the app's main navigation: four bottom tabs and a floating home button, each of which
 * swaps a newly built fragment into nav_host_fragment and recolors the bar so that at most one tab
 * is white. onCreate binds the bar views through bindTabViews() before any listener can fire,
 * starts ad initialization, the rating prompt and a PiracyChecker, and shows HomeFragment first.
 * Each onResume rewrites stored URLs in three database tables through changedomain. It then either
 * clears the "pro" flag when no Firebase user is signed in or hands the user's email to
 * GeneralFunction for a subscription check, and forwards the resume to IronSource, as onPause does
 * for pauses.
 */
package com.telvavio.appkomikindonew;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ironsource.mediationsdk.IronSource;
import com.telvavio.appkomikindonew.ads.LevelPlayInitializationCoordinator;
import com.telvavio.appkomikindonew.database.DatabaseHandler;
import com.telvavio.appkomikindonew.fragment.DownloadFragment;
import com.telvavio.appkomikindonew.fragment.FragmentSearch;
import com.telvavio.appkomikindonew.ui.favorit.FavoritFragment;
import com.telvavio.appkomikindonew.ui.home.HomeFragment;
import com.telvavio.appkomikindonew.ui.setting.FragmentSetting;
import com.telvavio.appkomikindonew.utils.AppRater;
import com.telvavio.appkomikindonew.utils.Config;
import com.telvavio.appkomikindonew.utils.GeneralFunction;

public class MainActivity extends AppCompatActivity {
    private FloatingActionButton homebutton;
    /**
     * Icon and label pairs for the four tabs, assigned in bindTabViews() and recolored by
     * resetimgcollor() and the tab listeners.
     */
    private ImageView imgsearch,imgfav,imgunduh,imglain;
    private TextView txtsearch,txtfav,txtunduh,txtlain;
    private LinearLayout navigation_search,
            navigation_rak,navigation_unduhan,navigation_setting;
    private FirebaseAuth mAuth;
    private static final String TAG = "MainActivity";
    private SensorService mSensorService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        mAuth = FirebaseAuth.getInstance();
        // Receives the application context, which outlives this activity.
        LevelPlayInitializationCoordinator.initialize(getApplicationContext());

        //rating
        AppRater.app_launched(this);

        // Must run before any tab can be tapped, since resetimgcollor() and every tab listener use
        // the view fields it assigns.
        bindTabViews();

        // Runs the PiracyChecker library with a signing-certificate check against the given hash
        // and an unauthorized-apps check; nothing runs until start().
        new PiracyChecker(this)
                .enableSigningCertificates("nDfLXFFPWt2xLjy+hKYn+51wv3E=")
                .enableUnauthorizedAppsCheck()
                .start();

        navigation_search=findViewById(R.id.navigation_search);
        // Every tab listener keeps the same order: resetimgcollor() greys all four tabs, then the
        // chosen icon and label are tinted white, then nav_host_fragment is replaced with a new
        // fragment instance, so no fragment state carries over between switches.
        navigation_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetimgcollor();
                imgsearch.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                txtsearch.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                FragmentSearch fragment = new FragmentSearch();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.commit();
            }
        });

        navigation_rak=findViewById(R.id.navigation_rak);
        navigation_rak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetimgcollor();
                imgfav.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                txtfav.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                FavoritFragment fragment = new FavoritFragment();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.commit();
            }
        });

        navigation_setting=findViewById(R.id.navigation_setting);
        navigation_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetimgcollor();
                imglain.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                txtlain.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                FragmentSetting fragment = new FragmentSetting();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.commit();
            }
        });

        navigation_unduhan=findViewById(R.id.navigation_unduhan);
        navigation_unduhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetimgcollor();
                imgunduh.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                txtunduh.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.white)));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                DownloadFragment fragment = new DownloadFragment();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.commit();
            }
        });

        homebutton=findViewById(R.id.homebutton);
        homebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button only greys the four tabs, so no tab is highlighted while home is
                // shown.
                resetimgcollor();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                HomeFragment fragment = new HomeFragment();
                fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
                fragmentTransaction.commit();
            }
        });

        // Shows HomeFragment whenever onCreate runs, including after recreate() in
        // refreshMyData().
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        HomeFragment fragment = new HomeFragment();
        fragmentTransaction.replace(R.id.nav_host_fragment, fragment);
        fragmentTransaction.commit();

        // With no signed-in Firebase user, "pro_key" in the "pro" preferences is forced to false,
        // the same reset onResume performs.
        if (mAuth.getCurrentUser() == null) {
            SharedPreferences sharedPreferences = getSharedPreferences("pro", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("pro_key", false);
            editor.apply();
        }

    }

    @Override
    public void onBackPressed() {

        // Because the dialog is not cancelable, back presses and outside taps cannot dismiss it,
        // and one of the two buttons must be chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);
        builder.setCancelable(false);

        builder.setMessage("Apakah anda ingin keluar?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming finishes the activity and then ends the whole process with
                // System.exit(0).
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public void refreshMyData() {
        // This will call onCreate, so be careful to avoid any infinite loops
        recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Runs on every resume, so URLs saved under the old prefix in these three tables are moved
        // to Config.JSON_URL_HOME.
        changedomain("history");
        changedomain("latesturlhistory");
        changedomain("favorit");

        FirebaseUser currentUser = mAuth.getCurrentUser();

        if(currentUser == null){

            SharedPreferences sharedPreferences = getSharedPreferences("pro", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("pro_key", false);
            editor.apply();

            Log.d("BILLING ", "Subscription is NOT valid");

        }else{
            // A signed-in user's email is passed, with the application context, to a new
            // GeneralFunction on each resume.
            new GeneralFunction().checksubscreb(getApplicationContext(),currentUser.getEmail());
        }

        // Forwards the activity lifecycle to the IronSource SDK; it pairs with the
        // IronSource.onPause call in onPause.
        IronSource.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(this);

    }


    /**
     * Moves stored URLs in one table from a fixed prefix to Config.JSON_URL_HOME. The prefix is
     * kept as a Base64 string and decoded with Base64.DEFAULT. A LIKE '%prefix%' query checks
     * whether any row holds it, and only when the first match has a non-null url does the UPDATE
     * run. That UPDATE has no WHERE clause, so REPLACE goes over every row and leaves rows without
     * the prefix unchanged. For example, with prefix P and home H, a url of P + "read/1" becomes
     * H + "read/1". The table name is concatenated into the SQL, and the callers here pass only
     * fixed names.
     */
    private void changedomain(String tabeldb){
        byte[] base64Bytes = Base64.decode("aHR0cHM6Ly9hcGsua29taWtpbmRvLmlkLz8=", Base64.DEFAULT);
        String url = new String(base64Bytes);
        String searchQuery = "SELECT * FROM "+tabeldb+" WHERE url LIKE '%" + url + "%'";

        // A new handler is built on each call and its database closed at the end, so each of the
        // three onResume calls opens and closes the database once.
        DatabaseHandler databasedb_search = new DatabaseHandler(getApplicationContext());

        SQLiteDatabase dbSearch = databasedb_search.getWritableDatabase();

        Cursor cursor = dbSearch.rawQuery(searchQuery, null);
        // moveToFirst() is false when no row contains the prefix, and then nothing is written.
        if (cursor.moveToFirst()) {
            @SuppressLint("Range") String storedUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            if (storedUrl != null) {
                String updateQuery = "UPDATE " + tabeldb + " SET url = REPLACE(url, '" + url + "', '" + Config.JSON_URL_HOME + "')";
                dbSearch.execSQL(updateQuery);
            }
        }

        cursor.close();
        dbSearch.close();
    }

    /**
     * Greys every tab icon and label with R.color.grey3; callers tint the selected tab white
     * afterwards, so running these in the other order would leave nothing highlighted.
     */
    private void resetimgcollor(){
        imgsearch.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this,
                R.color.grey3)));
        imgfav.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.grey3)));
        imgunduh.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.grey3)));
        imglain.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.grey3)));

        txtsearch.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.grey3)));
        txtfav.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.grey3)));
        txtunduh.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.grey3)));
        txtlain.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(MainActivity.this, R.color.grey3)));
    }

    /**
     * Must run after setContentView and before any tab is tapped, otherwise the color methods
     * would dereference null fields.
     */
    private void bindTabViews(){
        imgsearch=findViewById(R.id.imgsearch);
        imgfav=findViewById(R.id.imgfav);
        imgunduh=findViewById(R.id.imgunduh);
        imglain=findViewById(R.id.imglain);

        txtsearch=findViewById(R.id.txtsearch);
        txtfav=findViewById(R.id.txtfav);
        txtunduh=findViewById(R.id.txtunduh);
        txtlain=findViewById(R.id.txtlain);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

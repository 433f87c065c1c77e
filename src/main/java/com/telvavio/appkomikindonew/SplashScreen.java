/*
 * Runs the first-launch flow: a push link can be sent straight to an external app; otherwise a
 * two-page onboarding pager is shown, whose last page reveals Google sign-in and a skip button.
 * The "status" int in the "splash_screen" preferences records that onboarding finished, and when
 * it is 1, or a Firebase user is already signed in on a connected device, MainActivity is started
 * and this screen finishes at once, with nothing else started. Otherwise, without a network, the
 * app moves to ActivityDownloads after 1.2 seconds. Google sign-in results come back through
 * onActivityResult and are exchanged for a Firebase credential in firebaseAuthWithGoogle. The
 * privacy agreement is shown while the "privacy_policy" preference is unaccepted.
 */
package com.telvavio.appkomikindonew;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.telvavio.appkomikindonew.Activity.ActivityDownloads;
import com.telvavio.appkomikindonew.Activity.PrivacyAggrementActivity;
import com.telvavio.appkomikindonew.Adapter.EnchantedPagerAdapter;
import com.telvavio.appkomikindonew.Array.AlbumArt;
import com.telvavio.appkomikindonew.database.DatabaseHandler;
import com.telvavio.appkomikindonew.enchantedviewpager.EnchantedViewPager;
import com.telvavio.appkomikindonew.notifications.PushImageEnhancer;
import com.telvavio.appkomikindonew.notifications.PushLinkActivity;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class SplashScreen extends AppCompatActivity{
    public static final String MESSAGE_STATUS = "message_status";
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult.
     */
    private static final int SIGN_IN = 1;
    private int waktu_loading=0;
    private String TAG="LOGIN CUK";
    private FirebaseAuth mAuth;
    private GoogleApiClient googleApiClient;
    private GoogleSignInClient googleSignInClient;
    int versionCode,versionapp;

    Button  btnSend;

    TextView tvStatus;

    Intent mServiceIntent;
    int currentPage=0;
    DatabaseHandler databaseHandler;
    /**
     * Request code used to launch PrivacyAggrementActivity; onActivityResult only handles SIGN_IN.
     */
    private static final int PRIVACYPOLICY = 2;
    private CheckBox cbAgree,cbMac,cbLinux;
    /**
     * Mirrors the popup's agreement checkbox; btSubmit saves acceptance only while it is true.
     */
    boolean agree =false;
    private Button btSubmit, btnexitapp;
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receives the launch intent before any routing, so it runs on every creation, including
        // one that finishes right after for an external link.
        PushImageEnhancer.stop(this, getIntent());

        // The url extra is handled only on a fresh start, not when restoring from saved state, and
        // it is removed so getIntent() no longer carries it. When openExternal reports success,
        // this screen finishes without inflating its layout; otherwise the normal splash flow
        // continues.
        if (savedInstanceState == null && getIntent().hasExtra("url")) {
            String url = getIntent().getStringExtra("url");
            getIntent().removeExtra("url");
            if (PushLinkActivity.openExternal(this, url)) {
                finish();
                return;
            }
        }

        setContentView(R.layout.splash_screen);
        databaseHandler = new DatabaseHandler(this);

        SharedPreferences splashPreferences = getSharedPreferences("splash_screen", MODE_PRIVATE);
        // 0, the default, means onboarding is not done; 1 is written by the skip button and by a
        // successful sign-in.
        int onboardingStatus = splashPreferences.getInt("status", 0);

        if (onboardingStatus == 1) {
            Intent i = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        final RelativeLayout signin = findViewById(R.id.signin);

        mAuth = FirebaseAuth.getInstance();
        final EnchantedViewPager mViewPager = findViewById(R.id.viewpager);
        // The pager gets its two pages from createAlbumList(), and the indicator is bound only
        // after the adapter is attached, so it can read the page count.
        final EnchantedPagerAdapter mPagerAdapter = new EnchantedPagerAdapter(this, createAlbumList());
        mViewPager.removeScale();
        mViewPager.setAdapter(mPagerAdapter);
        final CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        final RelativeLayout rltnext = findViewById(R.id.rltnext);
        final RelativeLayout rltlewati = findViewById(R.id.rltlewati);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two pages the last index is 1: on page 1, next is hidden and sign-in and
                // skip are shown, and going back to page 0 reverses this.
                if (position == mViewPager.getAdapter().getCount() - 1) {
                    rltnext.setVisibility(View.GONE);
                    signin.setVisibility(View.VISIBLE);
                    rltlewati.setVisibility(View.VISIBLE);
                } else {
                    rltnext.setVisibility(View.VISIBLE);
                    signin.setVisibility(View.GONE);
                    rltlewati.setVisibility(View.GONE);
                }

            }
        });

        rltlewati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sign-in still marks onboarding as done, so later launches go straight
                // to MainActivity.
                SharedPreferences sharedPreferences = getSharedPreferences("splash_screen", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("status", 1);
                editor.apply();

                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();

            }

        });
        rltnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Advances one page at a time and does nothing on the last page, where this
                    // button is hidden anyway.
                    if (mViewPager.getAdapter() != null) {
                        if (mViewPager.getCurrentItem() != mViewPager.getAdapter().getCount() - 1) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        }
                    }
            }
        });




        versionCode=BuildConfig.VERSION_CODE;


        //check koneksi
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // No active network, or one that is not connected or not available, counts as offline;
        // 1200 ms later a toast is shown, ActivityDownloads opens and this screen finishes.
        if ((netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(SplashScreen.this, "Tidak Ada Koneksi", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SplashScreen.this, ActivityDownloads.class);
                    startActivity(intent);
                    finish();

                }


            }, 1200L);
        }else {
            //User sudah login, langusng ke halaman utama
            if (mAuth.getCurrentUser() != null) {
                // An existing Firebase session skips sign-in, but only in this online branch, so
                // an offline signed-in user is still sent to ActivityDownloads.
                signin.setVisibility(View.GONE);
                Intent i = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(i);
                finish();
                return;
            }
        }


        // requestIdToken with the web client id makes acct.getIdToken() available for the Firebase
        // credential, and requestEmail adds the account email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = googleSignInClient.getSignInIntent();
                startActivityForResult(signInIntent, SIGN_IN);
            }
        });

        //check privacypolicy
        SharedPreferences privacy = getSharedPreferences("privacy_policy", MODE_PRIVATE);
        // false until the user accepts the agreement; while false, PrivacyAggrementActivity is
        // started on every creation of this screen.
        boolean privacyAccepted = privacy.getBoolean("status", false);
        Log.d("fdsfsdoj", "" + privacyAccepted);

        if (!privacyAccepted) {
            startActivityForResult(new Intent(getApplicationContext(), PrivacyAggrementActivity.class), PRIVACYPOLICY);
        }
    }

    /**
     * Builds one AlbumArt per onboarding page from the splash_1 and splash_2 strings and the
     * images from getAlbumArtReference; the loop bound of 2 sets the page count that
     * onPageSelected uses to find the last page.
     */
    private ArrayList<AlbumArt> createAlbumList() {
        ArrayList<AlbumArt> albumList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            final String title;
            final String desc;
            if (i == 0) {
                title = getString(R.string.title_splash_1);
                desc = getString(R.string.desc_splash_1);
            } else if (i == 1) {
                title = getString(R.string.title_splash_2);
                desc = getString(R.string.desc_splash_2);
            } else {
                title = "";
                desc = "";
            }
            albumList.add(new AlbumArt(getAlbumArtReference(i), title, desc));
        }
        return albumList;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_IN){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult(ApiException.class) throws when sign-in is cancelled or fails; the
                // error is only logged, leaving the splash screen as it was.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                //firebase auth
                firebaseAuthWithGoogle(account);

            } catch (ApiException e) {
                // Google Sign In failed, update UI appropriately
                Log.w(TAG, "Google sign in failed", e);

            }
        }
    }

    private void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());

        // Only the Google ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Success marks onboarding done, as the skip button does, then opens
                        // MainActivity as a new task and finishes this screen.
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCredential:success");

                            SharedPreferences sharedPreferences = getSharedPreferences("splash_screen", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putInt("status", 1);
                            editor.apply();

                            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();



                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                            // On failure the user stays here and can tap sign-in again.
                            Toast.makeText(getApplicationContext(), "Login Failed!", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    /**
     * Shows the privacy agreement as a full-screen popup whose WebView loads privacypolicy.html
     * from the app assets. Submit stores "status" true in "privacy_policy" and closes the popup
     * only when the box is ticked; otherwise a toast asks the user to agree. The exit button
     * finishes and ends the process.
     */
    public void showPopup(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.popup_agreement, getWindow().getDecorView().findViewById(android.R.id.content), false);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView webView = popupView.findViewById(R.id.webview);
        String filePath = "file:///android_asset/privacypolicy.html";
        webView.loadUrl(filePath);

        cbAgree = popupView.findViewById(R.id.cb_agree);
        btSubmit = popupView.findViewById(R.id.btSubmit);
        btnexitapp = popupView.findViewById(R.id.btnexitapp);
        // Must follow the cbAgree lookup above, because setCheckBoxListener uses that field.
        setCheckBoxListener();
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agree) {

                    SharedPreferences sharedPreferences = getSharedPreferences("privacy_policy", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("status", true);
                    editor.apply();

                    popupWindow.dismiss();

                } else {
                    Toast.makeText(getApplicationContext(), "Anda Harus Setuju dengan Privacy Policy kami jika ingin Melanjutkannya",Toast.LENGTH_SHORT).show();
                }

            }

        });

        btnexitapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
            }
        });
        popupWindow.showAsDropDown(popupView, 0, 0);


    }


    private void setCheckBoxListener() {
        cbAgree.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // agree follows the checkbox state after each click, so unticking it blocks submit
                // again.
                if (((CheckBox) v).isChecked()) {
                    agree = true;
                } else {
                    agree = false;
                }
            }
        });

    }

    /**
     * Maps a page index to its image: 0 gives itemsplash1, 1 and 2 give itemsplash2, and any other
     * index gives imagecontent.
     */
    private int getAlbumArtReference(int position) {
        if (position == 0) {
            return R.drawable.itemsplash1;
        } else if (position == 1) {
            return R.drawable.itemsplash2;
        } else if (position == 2) {
            return R.drawable.itemsplash2;
        } else {
            return R.drawable.imagecontent;
        }
    }



}

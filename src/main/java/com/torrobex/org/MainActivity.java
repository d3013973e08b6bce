/*
 * Login screen that sends the user on to BoxOfficeActivity once an account is known. If shared
 * preferences already mark a login, onCreate copies the stored fields into AccountUser and leaves
 * at once. Otherwise it sets up Google Sign-In and asks for microphone and storage permissions.
 * onStart and the sign-in result both pass the account to updateUI, which stores its fields in
 * AccountUser and in the preferences, sets ISLOGGEDIN and moves on, or shows the sign-in button
 * again when the account is null.
 */
package com.torrobex.org;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.torrobex.org.util.AccountUser;

public class MainActivity extends Activity {

    private GoogleSignInOptions gso;

    private static final String TAG = "MainActivity";

    /**
     * Ties the startActivityForResult call in onSignInClicked to the branch in onActivityResult
     * that reads its result.
     */
    private static final int RC_SIGN_IN = 9001;


    private TextView tvTitle;
    private TextView tvTimeto;
    private TextView tvTheirvoice;
    private TextView tvHear;

    /**
     * Keys under which the two resolving flags are saved in onSaveInstanceState and read back in
     * onCreate after recreation.
     */
    private static final String KEY_IS_RESOLVING = "is_resolving";
    private static final String KEY_SHOULD_RESOLVE = "should_resolve";
    private boolean mIsResolving = false;
    private boolean mShouldResolve = false;

    SharedPreferences preferences;



    GoogleSignInClient mGoogleSignInClient;

    private Intent data;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);

        // Same file and keys that updateUI writes, so a later launch can skip sign-in.
        preferences = getSharedPreferences("VoiceReivew", MODE_PRIVATE);


        //Inti Typeface
        Typeface custom_font_title = Typeface.createFromAsset(getAssets(), "fonts/stainy.ttf");
        Typeface custom_font_content = Typeface.createFromAsset(getAssets(), "fonts/mawns.ttf");


        //Init TextView and set Typeface style.
        tvTitle = findViewById(R.id.textView_title);
        tvTimeto = findViewById(R.id.textView_time);
        tvTheirvoice = findViewById(R.id.textView_vioce);
        tvHear = findViewById(R.id.textView_hear);

        // Gradient from white at x 10 to light gray at x 20; CLAMP keeps the end colours outside
        // that range.
        LinearGradient linearGradient = new LinearGradient(10, 0, 20, 20, new int[]{Color.WHITE, Color.LTGRAY},
                new float[]{0, 1}, Shader.TileMode.CLAMP);

        tvTitle.getPaint().setShader(linearGradient);
        tvTimeto.getPaint().setShader(linearGradient);
        tvTheirvoice.getPaint().setShader(linearGradient);
        tvHear.getPaint().setShader(linearGradient);

        tvTitle.setTypeface(custom_font_content);
        tvTimeto.setTypeface(custom_font_title);
        tvTheirvoice.setTypeface(custom_font_title);
        tvHear.setTypeface(custom_font_title);

        tvTitle = findViewById(R.id.textView_title);





        //check if user already logged in.
        if (preferences.getBoolean("ISLOGGEDIN", false)) {
            //get log in info from shared preferences.
            AccountUser.setUserName(preferences.getString("UserName", "guest"));
            // The defaults apply only if a key is missing even though ISLOGGEDIN is true.
            AccountUser.setUserEmail(preferences.getString("UserEmail", "guest@mail.example"));
            AccountUser.setUserGplusAcc(preferences.getString("UserGplusAcc", "1234"));
            AccountUser.setUserGplusPhoto(preferences.getString("UserGplusPhoto", "https://icon-library.net/images/google-user-icon/google-user-icon-7.jpg"));

            //go to box office page.
            Intent intent = new Intent(this, BoxOfficeActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Restores the resolving flags only when the activity is recreated, such as after a
            // rotation.
            if (savedInstanceState != null) {
                mIsResolving = savedInstanceState.getBoolean(KEY_IS_RESOLVING);
                mShouldResolve = savedInstanceState.getBoolean(KEY_SHOULD_RESOLVE);
            }
            // Set the dimensions of the sign-in button.
            SignInButton signInButton = findViewById(R.id.sign_in_button);
            signInButton.setSize(SignInButton.SIZE_WIDE);
            signInButton.setOnClickListener(v -> onSignInClicked());

            // Configure sign-in to request the user's ID, email address, and basic
            // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // Build a GoogleSignInClient with the options specified by gso.
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

            // Asks for the recording and storage permissions here so the later review recording
            // already has them.
            isPermissionGranted();
        }

    }

    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            //save user info & update shared preferences
            AccountUser.setUserName(account.getDisplayName());
            // The account id, not an address, is stored as the user email; BoxOfficeDetailActivity
            // builds recording file names from this value.
            AccountUser.setUserEmail(account.getId());
            // Profile link built from the same account id.
            AccountUser.setUserGplusAcc("https://plus.google.com/" + account.getId());
            // accounts without a profile photo fall back to the default icon
            AccountUser.setUserGplusPhoto(account.getPhotoUrl() != null ? account.getPhotoUrl().toString()
                    : "https://icon-library.net/images/google-user-icon/google-user-icon-7.jpg");

            editor = preferences.edit();
            editor.putBoolean("ISLOGGEDIN", true);
            editor.putString("UserName", AccountUser.getUserName());
            editor.putString("UserEmail", AccountUser.getUserEmail());
            editor.putString("UserGplusAcc", AccountUser.getUserGplusAcc());
            editor.putString("UserGplusPhoto", AccountUser.getUserGplusPhoto());
            // commit writes synchronously, so ISLOGGEDIN is on disk before the activity finishes.
            editor.commit();

            //go to box office page.
            Intent intent = new Intent(this, BoxOfficeActivity.class);
            startActivity(intent);
            finish();
            // Runs after finish, while the activity is still on screen until it closes.
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.sign_in_button).setEnabled(true);
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);

        // A null account here shows and enables the sign-in button.
        updateUI(account);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_IS_RESOLVING, mIsResolving);
        outState.putBoolean(KEY_SHOULD_RESOLVE, mShouldResolve);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent();
        if (requestCode == RC_SIGN_IN) {
            // Turns the returned intent into a task that either holds the account or throws
            // ApiException in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            // A failed or cancelled sign-in leaves the user on this screen with the button shown.
            updateUI(null);
        }
    }

    private void onSignInClicked() {


        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    public void isPermissionGranted() {
        // Runtime permission requests exist only from API 23; earlier versions grant them at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // 200 is the request code used in isPermissionGranted; an interrupted request delivers
        // empty arrays.
        if (requestCode == 200 && grantResults.length == 2) {


            // grantResults follow the order of the requested array: index 0 is audio, index 1 is
            // storage.
            boolean REC_AUDIO = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean WRITE_EXT = grantResults[1] == PackageManager.PERMISSION_GRANTED;

        }

    }
}

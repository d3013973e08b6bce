/*
 * Checks MainActivity's sign-in flow under Robolectric. It covers the permission request at start,
 * a cancelled and then a successful sign-in result, and what is saved to the "VoiceReivew"
 * preferences before the box office opens. A second test checks that a saved login skips sign-in
 * and fills AccountUser.
 */
package com.torrobex.org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.torrobex.org.util.AccountUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void signInSavesTheAccountAndOpensTheBoxOffice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Answering the permission request with empty results lets the flow continue to the
        // sign-in button.
        activity.onRequestPermissionsResult(200, new String[0], new int[0]);
        View button = activity.findViewById(R.id.sign_in_button);
        button.performClick();
        // peek leaves the sign-in request queued, and receiveResult needs that intent to route
        // each result back to it.
        Intent signIn = shadow.peekNextStartedActivityForResult().intent;

        // A cancelled sign-in leaves the button visible and the activity open.
        shadow.receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertFalse(activity.isFinishing());

        // The account travels in the result intent; the test expects its id saved as UserEmail and
        // used to build the account link.
        shadow.receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("1234567890", "Ann Example", null)));
        SharedPreferences preferences = activity.getSharedPreferences("VoiceReivew", Context.MODE_PRIVATE);
        assertTrue(preferences.getBoolean("ISLOGGEDIN", false));
        assertEquals("Ann Example", preferences.getString("UserName", null));
        assertEquals("1234567890", preferences.getString("UserEmail", null));
        // The account link is the profile prefix plus the id. With no photo in the account, the
        // saved photo is a fixed default icon URL.
        assertEquals("https://plus.google.com/1234567890", preferences.getString("UserGplusAcc", null));
        assertEquals("https://icon-library.net/images/google-user-icon/google-user-icon-7.jpg",
                preferences.getString("UserGplusPhoto", null));
        assertEquals(BoxOfficeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedLoginOpensTheBoxOfficeAtOnce() {
        RuntimeEnvironment.getApplication().getSharedPreferences("VoiceReivew", Context.MODE_PRIVATE).edit()
                .putBoolean("ISLOGGEDIN", true).putString("UserName", "Bo").putString("UserEmail", "987")
                .putString("UserGplusAcc", "https://plus.google.com/987").putString("UserGplusPhoto", "http://photo/bo.png")
                .commit();
        // Only create runs, so the saved login must be handled in onCreate: AccountUser is filled
        // and the box office started before the activity is shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("Bo", AccountUser.getUserName());
        assertEquals("987", AccountUser.getUserEmail());
        assertEquals("https://plus.google.com/987", AccountUser.getUserGplusAcc());
        assertEquals("http://photo/bo.png", AccountUser.getUserGplusPhoto());
        assertEquals(BoxOfficeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

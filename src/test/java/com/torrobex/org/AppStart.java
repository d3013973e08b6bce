package com.torrobex.org;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.torrobex.stubs.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start, as a phone's launcher does it (not part of the tests): the local server on its data
 * (stubs/data, or the folder -Dtorrobex.data names), the app's settings pointed at it, Picasso's
 * provider installed, then MainActivity launched from its launcher intent; prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Uploads go to a new temporary folder on each run, so reviews uploaded in earlier runs
        // are not listed.
        LocalServer server = LocalServer.start(Paths.get(System.getProperty("torrobex.data", "stubs/data")),
                Files.createTempDirectory("voice-uploads"));
        // Set before the launch, so the app's first requests go to the local server.
        server.setAppProperties();
        // Installed by hand before the launch, so Picasso has its context when the first screen
        // loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The start activity is taken from the manifest's launcher entry, not named here.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Prints visible TextViews depth-first, which includes buttons.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // For a view that is not a ViewGroup, the condition fails at once and nothing is visited.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

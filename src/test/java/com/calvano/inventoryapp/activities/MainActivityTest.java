/*
 * Checks that MainActivity, started with the camera and storage permissions already granted, shows
 * MenuFragment with its four buttons and the app name as the toolbar title.
 */
package com.calvano.inventoryapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.calvano.inventoryapp.R;
import com.calvano.inventoryapp.fragments.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheMenuWithTheAppNameAsTitle() {
        // Both permissions are granted before setup, so the start runs as for a user who already
        // allowed them, as AppHost.startApp also does.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work the start posted to the main looper, so the fragment lookup below
        // sees the menu once it is committed.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MenuFragment") instanceof MenuFragment);
        // isShown holds only when the button and each of its ancestors are visible, so a hidden
        // menu fails here too.
        for (int id : new int[]{R.id.btnScanQRCode, R.id.btnHelpCount, R.id.btnViewVideo, R.id.btnSuggestion}) {
            final Button button = activity.findViewById(id);
            assertTrue(button.isShown());
            assertTrue(button.getText().length() > 0);
        }
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.activity_toolbar_title)).getText().toString());
    }
}

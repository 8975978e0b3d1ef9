package com.bratatix.saltlicensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.numserie;

import license.LicenseClient;
import licenseserver.LicenseServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Activation from the start: numserie finds no licence and opens the activation screen with its
 * offline licence and online checker; against the licence server's stand-in nothing activates,
 * nothing is stored and the app does not go on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    private LicenseServerStandIn server;
    private ActivationActivity activity;

    /**
     * numserie opens the screen as the app does. The window is not attached: off the device Retrofit
     * answers on its own thread rather than the main one, and an attached view refuses that thread.
     */
    @Before
    public void startFromNumserie() throws Exception {
        server = LicenseServerStandIn.startLocal();
        LicenseClient.baseUrl = server.url();
        numserie start = Robolectric.buildActivity(numserie.class).setup().get();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(ActivationActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(ActivationActivity.class, intent).create().start().resume().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void assertNotActivated() {
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("license", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    /** This package's screen takes no offline key: its key panel and the button to it stay hidden. */
    @Test
    public void offlineKeyIsNotTaken() {
        assertEquals(View.GONE, activity.findViewById(R.id.offlinePanel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.offlineModeButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginPanel).getVisibility());
        assertNull(activity.offlineLicenses);
        assertNotActivated();
    }

    @Test
    public void onlineAccountIsRefused() throws Exception {
        ((EditText) activity.findViewById(R.id.userInput)).setText("usuario@example.com");
        ((EditText) activity.findViewById(R.id.passwordInput)).setText("secreto");
        activity.findViewById(R.id.loginButton).performClick();
        TextView message = activity.findViewById(R.id.loginMessageText);
        for (int i = 0; i < 500 && message.getText().toString().equals("Iniciando sesi\u00f3n..."); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("Usuario o contrase\u00f1a incorrectos.", message.getText().toString());
        assertTrue(activity.licenses.isEmpty());
        assertFalse(activity.onlineLicense.isLoggedIn());
        assertNotActivated();
    }
}

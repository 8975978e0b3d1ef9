package com.bratatix.saltlicensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bratatix.loomis.R;

import license.ActivationKeyStore;
import license.LicenseChecker;
import license.LicenseClient;
import license.LicenseManager;
import license.LicenseStore;
import licenseserver.LicenseServerStandIn;
import modules.LoomisSmartConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Activation from the activation screen, against the licence server's stand-in: an offline key
 * and an online account are both refused with the screen's own messages, and nothing is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationActivityTest {
    private LicenseServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = LicenseServerStandIn.startLocal();
        LicenseClient.baseUrl = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Opens the screen as start() does. The window is not attached: off the device Retrofit answers
     * on its own thread rather than the main one, and an attached view refuses that thread.
     */
    private static ActivationActivity open(LicenseManager[] offline, LicenseChecker online) {
        Activity source = Robolectric.buildActivity(Activity.class).setup().get();
        ActivationActivity.start(source, offline, online, false, null);
        Intent intent = shadowOf(source).getNextStartedActivity();
        return Robolectric.buildActivity(ActivationActivity.class, intent).create().start().resume().get();
    }

    private static void waitUntilChanged(TextView view, String from) throws InterruptedException {
        for (int i = 0; i < 500 && view.getText().toString().equals(from); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void offlineKeyIsRefused() {
        Context app = RuntimeEnvironment.getApplication();
        LicenseManager manager = new LicenseManager(new LoomisSmartConfig(),
                new ActivationKeyStore(app.getSharedPreferences("licence", Context.MODE_PRIVATE), "CLAVE_ACTIVACION"));
        ActivationActivity activity = open(new LicenseManager[]{manager}, null);
        // This package shows only the online panels; the offline panel of the other packages
        // takes the licences given to start().
        activity.offlineLicenses = new LicenseManager[]{manager};

        ((EditText) activity.findViewById(R.id.keyInput)).setText("ABCDE-FGHJK-MNPQR-STVWX-YZ234");
        activity.findViewById(R.id.okButton).performClick();

        assertEquals(activity.getString(R.string.activationError),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        assertFalse(manager.hasActivationKey());
        assertFalse(manager.isActivated());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlineAccountIsRefused() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LicenseChecker checker = new LicenseChecker(new LoomisSmartConfig(),
                new LicenseStore(app.getSharedPreferences("online", Context.MODE_PRIVATE)));
        ActivationActivity activity = open(null, checker);

        ((EditText) activity.findViewById(R.id.userInput)).setText("usuario@example.com");
        ((EditText) activity.findViewById(R.id.passwordInput)).setText("secreto");
        activity.findViewById(R.id.loginButton).performClick();
        TextView message = activity.findViewById(R.id.loginMessageText);
        waitUntilChanged(message, "Iniciando sesi\u00f3n...");

        assertEquals("Usuario o contrase\u00f1a incorrectos.", message.getText().toString());
        assertTrue(activity.licenses.isEmpty());
        assertFalse(checker.isLoggedIn());
        assertFalse(activity.isFinishing());
    }
}

package license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import app.core.ServerClock;

import com.bratatix.loomis.R;
import com.bratatix.saltlicensing.LicenseInfoActivity;

import licenseserver.LicenseServerStandIn;
import modules.DorrevexConfig;
import modules.LoomisSmartConfig;
import modules.NornerexConfig;
import modules.WeltetorConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import re.ExtraStore;

/**
 * The licence checks answer unlicensed: module keys, the online licence against the licence
 * server's stand-in, and the licence information screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseCheckTest {
    private LicenseServerStandIn server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = LicenseServerStandIn.startLocal();
        LicenseClient.baseUrl = server.url();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("licence", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void moduleLicencesRefuseUnverifiedKeys() {
        LicenseConfig[] modules = {new WeltetorConfig(), new DorrevexConfig(), new NornerexConfig(new LoomisSmartConfig())};
        for (LicenseConfig module : modules) {
            LicenseManager manager = new LicenseManager(module, new ActivationKeyStore(prefs, module.getModules()[0]));
            try {
                manager.activate("ABCDE-FGHJK-MNPQR-STVWX-YZ234");
                fail("activated " + module.getModules()[0]);
            } catch (RuntimeException expected) {
                assertEquals("Invalid activation key", expected.getMessage());
            }
            assertFalse(manager.hasActivationKey());
            assertFalse(manager.isActivated());
            assertFalse(manager.getLicense().active);
            // A key of the wrong length is not even decoded.
            assertTrue(manager.checkLicense("1234").invalid);
        }
    }

    @Test
    public void onlineLicenceCheckIsRefused() {
        LicenseChecker checker = new LicenseChecker(new LoomisSmartConfig(), new LicenseStore(prefs));
        assertTrue(checker.checkStatus().notLoggedIn);
        checker.saveCredentials(7, "token");
        assertTrue(checker.checkStatus().checkRequired);

        assertEquals("ERROR_BAD_TOKEN", checker.refreshAndWait());
        LicenseStatus status = checker.checkStatus();
        assertTrue(status.badToken);
        assertFalse(status.valid);
    }

    @Test
    public void infoScreenShowsNoActivation() {
        LicenseManager manager = new LicenseManager(new LoomisSmartConfig(), new ActivationKeyStore(prefs, "CLAVE_ACTIVACION"));
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), LicenseInfoActivity.class);
        new ExtraStore().put(intent, "licenseService", manager);
        LicenseInfoActivity activity = Robolectric.buildActivity(LicenseInfoActivity.class, intent).setup().get();

        assertEquals(Fingerprint.format(manager.getMachineId()), ((TextView) activity.findViewById(R.id.machineIdText)).getText().toString());
        assertEquals("No activado", ((TextView) activity.findViewById(R.id.activationKeyText)).getText().toString());
        assertEquals("No", ((TextView) activity.findViewById(R.id.activatedText)).getText().toString());
    }

    @Test
    public void serverClockReadsTheTimeServer() {
        ServerClock.baseUrl = server.url();
        long skew = new ServerClock().fetchServerTime().getTime() - System.currentTimeMillis();
        assertTrue("skew " + skew, Math.abs(skew) < 5000);
    }
}

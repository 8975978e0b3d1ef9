/*
 * Gates the start of an offline install of the device. onCreate forces portrait and sets query
 * logging from constant flags. It then requires the localhost-redirect setup and a remote database
 * host that is not one of the device's own addresses. When a check fails, a dialog explains the
 * rule and its action leads back to settings; when the checks pass, startInstaller creates and
 * starts a DorviTecService with an InstallStateListener.
 */
package com.bratatix.tpvand2.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.db.retry.QueryProfiler;
import app.model.ConnectionSettings;
import app.model.ConstantTable;
import app.model.ParamValue;
import app.ui.AlertDialogUtils;
import app.ui.ScreenUtils;

import com.bratatix.loomis.R;

import java.net.InetAddress;
import java.net.UnknownHostException;

import dorvitec.NetworkUtils;
import dorvitec.DorviTecService;
import dorvitec.SyncState;

public class PdaInstallActivity extends AppCompatActivity {
    /**
     * Set by startInstaller and null until then.
     */
    DorviTecService installer;

    /**
     * Only AWAITING_INSTALL triggers PdaInstallTask; other states are ignored.
     */
    final void onInstallStateChanged(SyncState installState) {
        if(installState == SyncState.AWAITING_INSTALL) {
            new PdaInstallTask(this, new BackToStartRunnable(this)).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rest of onCreate runs only once the screen is already in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(!ScreenUtils.isPortrait()) return;
        setContentView(R.layout.activity_install_pda);

        // With LOGJDBCALL enabled, the profiler logger level is set to -1.
        if(ConstantTable.LOGJDBCALL.isEnabled()) {
            QueryProfiler.logger.setLevel(-1);
        }
        ParamValue slowQueryThreshold = ConstantTable.LOGJDBCSLOW;
        // LOGJDBCSLOW's int value becomes the slow-query threshold, with multi-line output.
        if(slowQueryThreshold.isEnabled()) {
            QueryProfiler.setSlowQueryThreshold(slowQueryThreshold.getIntValue());
            QueryProfiler.multiLine = true;
        }
        if(!DorviTecService.isLocalhostRedirect()) {
            AlertDialogUtils.showErrorWithAction(this, "No se puede instalar la PDA.\nNo esta configurada para uso sin conexion.\nPor favor compruebe su configuracion.\nSe debe cumplir:\n" +
                    "  - Debe tener configurada una IP de servidor PDA.\n" +
                    "  - La IP del servidor PDA debe ser distinta de 127.0.0.1.\n" +
                    "  - La IP de la base de datos debe ser 127.0.0.1.\n",
                    new BackToSettingsRunnable(this)
            );
            return;
        } else {
            // allow only if host != device
            try {
                // An address on this device blocks the load. A name that cannot be resolved skips
                // this check, and the install starts anyway.
                InetAddress remoteAddress = InetAddress.getByName(ConnectionSettings.remoteDbHost);
                if (NetworkUtils.isLocalAddress(remoteAddress)) {
                    AlertDialogUtils.showErrorWithAction(this,
                            "No se permite realizar una carga contra la propia PDA.\nPor favor compruebe su configuracion.\nSe debe cumplir:\n"+
                                    "  - La IP del servidor debe ser distinta de la IP de la PDA.\n",
                            new SelfLoadBackToSettingsRunnable(this)
                    );
                    return;
                }
            } catch (UnknownHostException ex) {
                // ignore, show install
            }
        }

        startInstaller();
    }

    public void startInstaller() {
        installer = new DorviTecService(this, true,
                new InstallStateListener(this)
        );
        // The service is started right after it is built, with true passed as its second argument.
        installer.start();
    }
}

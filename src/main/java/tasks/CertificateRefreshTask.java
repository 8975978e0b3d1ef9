package tasks;

import app.core.UiThread;
import app.util.AssetUtils;

import java.io.File;

/**
 * Puts back any certificate store of MySqlDbUtils.installCertificates that is missing from the
 * files directory, so later SSL connections find it.
 */
public class CertificateRefreshTask implements Runnable {

    private static final String[] STORES = {"sofydbutils/bdnube-ca.bks", "sofydbutils/bdnube-ca-v17.bks", "sofydbutils/bdnube-ca.pem"};

    @Override
    public void run() {
        for (String store : STORES) {
            File file = new File(UiThread.getContext().getFilesDir(), store);
            if (!file.exists() && AssetUtils.assetExists(store)) {
                AssetUtils.copyAssets(file.getAbsolutePath(), store);
            }
        }
    }
}

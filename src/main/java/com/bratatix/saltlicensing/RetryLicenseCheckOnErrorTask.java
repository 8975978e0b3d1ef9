/*
 * Retries the license check after a network failure, keeping the callback's barcode setting.
 */
package com.bratatix.saltlicensing;

class RetryLicenseCheckOnErrorTask implements Runnable {
    final LicenseCheckCallback callback;

    RetryLicenseCheckOnErrorTask(LicenseCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.verifyLicense(callback.showBarcode);
    }
}

/*
 * Runs 2.5 seconds after a reply that gave no key. It polls again and redraws the barcode only
 * when the earlier reply was an HTTP error and that callback redrew barcodes.
 */
package com.bratatix.saltlicensing;

import retrofit2.Response;

import license.ActivationResponse;

class RetryLicenseCheckTask implements Runnable {
    final LicenseCheckCallback callback;
    final Response<ActivationResponse> response;

    RetryLicenseCheckTask(LicenseCheckCallback callback, Response<ActivationResponse> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.activity.verifyLicense(callback.showBarcode && !response.isSuccessful());
    }
}

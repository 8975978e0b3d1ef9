package com.bratatix.saltlicensing;

import oc.v0_2;

import license.ActivationResponse;

/**
 * Polls again after a response. The barcode is redrawn only while the previous response's e() was
 * false, so a drawn green barcode is not requested again.
 */
class RetryLicenseCheckTask implements Runnable {
    final LicenseCheckCallback callback;
    final v0_2<ActivationResponse> response;

    RetryLicenseCheckTask(LicenseCheckCallback callback, v0_2<ActivationResponse> response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.activity.verifyLicense(callback.showBarcode && !response.e());
    }
}

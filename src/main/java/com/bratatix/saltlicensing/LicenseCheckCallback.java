/*
 * Handles replies to the activation request made by ActivationActivity.verifyLicense, which form a
 * polling loop. A successful reply may redraw the barcode with the server's request id, and a
 * returned key is tried on each offline license. Any other outcome schedules another verifyLicense
 * call 2.5 seconds later through a retry task on the activity's handler.
 */
package com.bratatix.saltlicensing;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import license.ActivationResponse;
import license.LicenseManager;

class LicenseCheckCallback implements Callback<ActivationResponse> {
    final ActivationActivity activity;
    final boolean showBarcode;

    LicenseCheckCallback(ActivationActivity activity, boolean showBarcode) {
        this.activity = activity;
        this.showBarcode = showBarcode;
    }

    @Override
    public void onResponse(Call<ActivationResponse> call, Response<ActivationResponse> response) {
        if (response.isSuccessful()) {
            if (showBarcode) {
                activity.barcodeImage.setImageBitmap(activity.licenseApi.buildShowOrNewUrlWithRequest(activity.offlineLicenses[0].getConfig().getModules()[0], activity.licenseLabel, response.body().getRequestId())
                        .withSize(activity.barcodeImage.getWidth(), activity.barcodeImage.getHeight())
                        .withColor(0xFF006000, 0xFFFFFFFF)
                        .bitmap());
            }

            // When a key is present the loop ends here with no retry, whether or not a license
            // accepted it. The first license whose tryActivate returns true stops the search.
            if (response.body().getKey() != null) {
                for (LicenseManager offlineLicense : activity.offlineLicenses) {
                    if (activity.tryActivate(offlineLicense, response.body().getKey())) {
                        break;
                    }
                }
                return;
            }
        }

        // Also reached when the reply succeeds but carries no key yet. RetryLicenseCheckTask then
        // turns off barcode redrawing for the next poll.
        activity.handler.postDelayed(new RetryLicenseCheckTask(this, response), 2500);
    }

    @Override
    public void onFailure(Call<ActivationResponse> call, Throwable error) {
        activity.handler.postDelayed(new RetryLicenseCheckOnErrorTask(this), 2500);
    }
}

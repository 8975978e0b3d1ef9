/*
 * Handles the reply to the online login, which returns the user's licenses. A successful reply
 * with result true replaces the activity's license list with the entries whose licenseTypeName is
 * among the online license's configured modules. It then clears the selection and refreshes the
 * list view. HTTP errors and network failures only set a message; HTTP errors are also logged.
 */
package com.bratatix.saltlicensing;

import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

import app.log.ErrorLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import license.LicenseInfo;

class LoginCallback implements Callback<JsonObject> {
    final ActivationActivity activity;

    LoginCallback(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Clears the "Iniciando sesión..." text set by onLoginClick before any outcome message is
        // shown.
        activity.messageText.setText("");
        if (response.isSuccessful()) {
            JsonObject result = response.body();
            if (result.get("result").getAsBoolean()) {
                JsonArray licenseList = result.get("onlineLicenses").getAsJsonArray();
                activity.licenses.clear();
                // Only licenses for modules in the online license config are offered; for example,
                // a license of a type not in getModules() is dropped from the list.
                List<String> validLicenses = Arrays.asList(activity.onlineLicense.getConfig().getModules());
                for(LicenseInfo license : activity.licenseApi.parseLicenses(licenseList)) {
                    if (validLicenses.contains(license.licenseTypeName)) {
                        activity.licenses.add(license);
                    }
                }
                // The old selection may refer to an object no longer in the list, so it is reset.
                activity.selectedLicense = null;
                ((BaseAdapter)activity.licenseList.getAdapter()).notifyDataSetChanged();
            } else {
                activity.messageText.setText("Error iniciando sesion.");
            }
        } else {
            // Both 401 and 403 are reported as wrong credentials; any other HTTP code is shown by
            // number.
            if (response.raw().code() == 401
                    || response.raw().code() == 403) {
                activity.messageText.setText("Usuario o contrase\u00f1a incorrectos.");
            } else {
                activity.messageText.setText("Error " + response.raw().code() + " al iniciar sesion.");
            }

            ErrorLog.error("Error al iniciar sesion: %s", response.raw().toString());
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable error) {
        activity.messageText.setText("Error iniciando sesion, compruebe su conexi\u00f3n a internet.");
    }
}

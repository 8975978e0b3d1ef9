/*
 * Handles the server's reply to assigning a license to this machine. A body with result true
 * stores the license id, name, pass key as account, and token. It also clears status, data and
 * signature until a later check fills them in. A null body, a result of false or a transport
 * failure reports false to the listener.
 */
package license;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

class TokenResponseCallback implements Callback<JsonObject> {
	final LicenseChecker owner;
	final int licenseId;
	final String passKey;
	final ActivateCallback listener;

	TokenResponseCallback(LicenseChecker owner, int licenseId, String passKey, ActivateCallback listener) {
		this.owner = owner;
		this.licenseId = licenseId;
		this.passKey = passKey;
		this.listener = listener;
	}

	@Override
	public void onFailure(Call<JsonObject> call, Throwable t) {
		listener.onActivated(false);
	}

	@Override
	public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
		JsonObject jo = response.body();

		// Retrofit gives a null body for non-2xx replies, so the null check covers those. A
		// present body must contain result.
		if (jo != null && jo.get("result").getAsBoolean()) {
			String token = jo.get("token").getAsString();
			String name = jo.get("name").getAsString();

			// Deja los datos guardados
			owner.store.setLicenseId(licenseId);
			owner.store.setLicenseName(name);
			owner.store.setAccount(passKey);
			owner.store.setToken(token);

			owner.store.setStatus("");
			owner.store.setLicenseData("");
			owner.store.setSignature("");

			listener.onActivated(true);

		} else {
			listener.onActivated(false);
		}
	}

}

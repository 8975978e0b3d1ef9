/*
 * Turns the server's reply to a license check into stored license state plus one success or error
 * result for the ResultListener. A 2xx reply whose result is true copies name, account and status
 * into the owner's store. A result of false passes the server's error code through. Transport
 * failures, non-2xx replies and unreadable bodies end in fixed error codes, and each path calls
 * the listener exactly once.
 */
package license;

import app.log.ErrorLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

class CheckResponseCallback implements Callback<JsonObject> {
	final LicenseChecker owner;
	final ResultListener listener;

	CheckResponseCallback(LicenseChecker owner, ResultListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onFailure(Call<JsonObject> call, Throwable t) {
		listener.onResult(false, "ERROR_CONNECTION_ERROR");
	}

	@Override
	public void onResponse(Call<JsonObject> paramCall, Response<JsonObject> response) {
		// These defaults stay in place for non-2xx replies and for any exception while reading the
		// body, so the listener still gets a failure.
		String errorString = "ERROR_SERVER_ERROR";
		boolean success = false;

		if (response.isSuccessful()) {
			try
			{
				JsonObject jo = response.body();
				if (jo.get("result").getAsBoolean()) {
					String licenseName = jo.get("name").getAsString();
					String username = jo.get("webAppUsername").getAsString();
					String status = jo.get("status").getAsString();

					String data = "";
					String signature = "";
					boolean activated = status.equals("STATUS_ACTIVE");
					// Only an active license carries data and a signature. Any other status stores
					// empty strings, wiping values from an earlier check.
					if (activated) {
						data = jo.get("data").getAsString();
						signature = jo.get("signature").getAsString();
					}

					owner.store.setLicenseName(licenseName);
					owner.store.setAccount(username);
					owner.store.setStatus(status);
					owner.store.setLicenseData(data);
					owner.store.setSignature(signature);

					errorString = null;
					success = true;
				} else {
					String error = jo.get("error").getAsString();

					// Only these two codes become the stored status. Other error codes leave the
					// stored status as it was but are still reported to the listener.
					if (error.equals("ERROR_BAD_TOKEN"))
						owner.store.setStatus("ERROR_BAD_TOKEN");
					else if (error.equals("ERROR_BAD_LOCAL_DATE"))
						owner.store.setStatus("ERROR_BAD_LOCAL_DATE");

					errorString = error;
				}
			}
			catch (Exception ex)
			{
				ErrorLog.error("Error interpretando respuesta del servidor de licencias", ex);
			}

		}

		listener.onResult(success, errorString);
	}

}

/*
 * Rebuilds each outgoing request with an Authorization header made by Credentials.basic from the
 * configured user and password, read again on every call; header() replaces any earlier value of
 * that name.
 */
package app.folio;

import java.io.IOException;

import app.model.ConstantTable;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Credentials;

// Adds the basic credentials header to every request
class AuthInterceptor implements Interceptor {
	final TesiproClient client;

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {
		return chain.proceed(chain.request().newBuilder().header("Authorization", Credentials.basic(ConstantTable.TESIPRO_USUARIO.get(), ConstantTable.TESIPRO_PASSWORD.get())).build());
	}

	AuthInterceptor(TesiproClient client) {
		this.client = client;
	}
}

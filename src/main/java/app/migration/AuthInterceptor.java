/*
 * Adds an Authorization header, read from the constant table, to every outgoing OkHttp request
 * before passing it down the chain.
 */
package app.migration;

import java.io.IOException;

import app.model.ConstantTable;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request.Builder builder = chain.request().newBuilder();

        // addHeader appends rather than replaces, so any Authorization header already on the
        // request stays alongside this one.
        builder.addHeader("Authorization", ConstantTable.LOOMIS_WEBLINK_AUTHORIZATION_TOKEN.getStringValue());

        final Request request = builder.build();

        return chain.proceed(request);
    }
}

/*
 * Retrofit interface with one call: a POST to the relative path ecopayPOS that sends a Request as
 * the JSON body and a pre-shared key in the X-Auth-PSK header.
 */
package synora.dorrevex.backends.ecopaynet;

import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import synora.dorrevex.backends.ecopaynet.api.Request;

import zutils.common.annotations.NoProguard;

@NoProguard
public interface EcopaynetWebApi {

    /**
     * The reply comes back as a raw ResponseBody, so the caller reads and parses it; the return
     * type does not bind it to any class.
     */
    @POST("ecopayPOS")
    Call<ResponseBody> request(
            @Header("X-Auth-PSK") String auth,
            @Body Request data
    );
}

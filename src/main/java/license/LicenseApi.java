/*
 * Retrofit declarations of the license server's form-encoded POST endpoints: bootstrapping a
 * device, creating a remote activation request, listing a user's licenses, assigning a license to
 * a machine and checking a license by token. Each returns a Call that the caller runs blocking or
 * enqueues, with Gson converting the body.
 */
package license;

import retrofit2.Call;

import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LicenseApi {

    @FormUrlEncoded
    @POST("api/v1/online-licenses/loomis/bootstrap")
    Call<JsonObject> bootstrap(
            @Field("apiKey") String apiKey,
            @Field("deviceName") String deviceName,
            @Field("serialNumber") String serialNumber,
            @Field("passKey") String passKey
    );

    /**
     * This is the only call whose response is ActivationResponse rather than JsonObject.
     */
    @FormUrlEncoded
    @POST("api/remote_activation_requests/create_or_find")
    Call<ActivationResponse> createActivationRequest(
            @Field("pass_key_1") String pass_key_1
            );

    @FormUrlEncoded
    @POST("api/v1/online-licenses/list")
    Call<JsonObject> listLicenses(
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * The license id fills the {id} path segment, and the remaining arguments are sent as form
     * fields.
     */
    @FormUrlEncoded
    @POST("api/v1/online-licenses/{id}/assign-machine")
    Call<JsonObject> assignMachine(
            @Path("id") int id,
            @Field("passKey") String passKey,
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * now carries a formatted client-side timestamp, and version is an integer that LicenseClient
     * always sends as 1.
     */
    @FormUrlEncoded
    @POST("api/v1/online-licenses/{id}/check")
    Call<JsonObject> checkLicense(
            @Path("id") int id,
            @Field("token") String token,
            @Field("now") String now,
            @Field("version") int version
    );

}

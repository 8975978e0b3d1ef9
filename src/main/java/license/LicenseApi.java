package license;

import oc.g_2;

import p3.JsonObject;

import qc.c_2;
import qc.e_2;
import qc.o_2;
import qc.s_2;

public interface LicenseApi {

    /**
     * passKey is sent as given, while the other calls group it first.
     */
    @e_2
    @o_2("api/v1/online-licenses/loomis/bootstrap")
    g_2<JsonObject> bootstrap(
            @c_2("apiKey") String apiKey,
            @c_2("deviceName") String deviceName,
            @c_2("serialNumber") String serialNumber,
            @c_2("passKey") String passKey
    );

    /**
     * This is the only call whose response is ResourceUtils rather than JsonObject.
     */
    @e_2
    @o_2("api/remote_activation_requests/create_or_find")
    g_2<ResourceUtils> createActivationRequest(
            @c_2("pass_key_1") String pass_key_1
            );

    @e_2
    @o_2("api/v1/online-licenses/list")
    g_2<JsonObject> listLicenses(
            @c_2("username") String username,
            @c_2("password") String password
    );

    @e_2
    @o_2("api/v1/online-licenses/{id}/assign-machine")
    g_2<JsonObject> assignMachine(
            @s_2("id") int id,
            @c_2("passKey") String passKey,
            @c_2("username") String username,
            @c_2("password") String password
    );

    /**
     * LicenseClient sends the device time as now and always sends version 1.
     */
    @e_2
    @o_2("api/v1/online-licenses/{id}/check")
    g_2<JsonObject> checkLicense(
            @s_2("id") int id,
            @c_2("token") String token,
            @c_2("now") String now,
            @c_2("version") int version
    );

}

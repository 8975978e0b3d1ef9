/*
 * Three string settings naming a file path, a file name and a sign destination for a captured
 * signature.
 */
package synora.dorrevex.backends.ecopaynet.api.request;

import com.google.gson.annotations.SerializedName;

import zutils.common.annotations.NoProguard;

@NoProguard
public class RequestSignatureCaptureOptions {

    @SerializedName("file_path")
    public String file_path;

    @SerializedName("file_name")
    public String file_name;

    @SerializedName("sign_destiny")
    public String sign_destiny;
}

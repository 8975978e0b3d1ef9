package license;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a remote activation request: its id, and the activation key once one was issued.
 */
public class ActivationResponse {
	@SerializedName("id")
	private int requestId;
	@SerializedName("activation_key")
	private String key;

	public int getRequestId() {
		return requestId;
	}

	public String getKey() {
		return key;
	}
}

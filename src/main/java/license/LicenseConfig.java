package license;

/**
 * One product or module that a licence can cover: the salt its keys are made with, its version,
 * whether its keys are accepted, the licence types (ids) that stand for it, its token and the known
 * keys (pins) that it accepts without decoding.
 */
public interface LicenseConfig {
	String getKeyText();

	int getVersion();

	boolean isEnabled();

	String[] getModules();

	String getToken();

	boolean checkPin(String pin);

	default boolean isConfigured() {
		return isEnabled();
	}

	/** Keys accepted without decoding: none here, so a key counts only when it decodes for this machine. */
	default boolean isValidKey(String activationKey) {
		return false;
	}
}

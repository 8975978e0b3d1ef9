package license;

/**
 * Told whether an online licence could be assigned to this machine.
 */
public interface ActivateCallback {
	void onActivated(boolean success);
}

/*
 * Reports the outcome of a license check, where errorString is null on success.
 */
package license;

interface ResultListener {
	public void onResult(boolean success, String errorString);
}

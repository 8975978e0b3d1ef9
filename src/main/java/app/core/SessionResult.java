/*
 * Filled by DatabaseSync.openReportSession: token and role fields on success, message and
 * optionally error on failure.
 */
package app.core;

public class SessionResult {
	public String token;
	public int roleId;
	public int zoneId;
	public String userName;
	public String message;
	public Throwable error;
}

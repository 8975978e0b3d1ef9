package license;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

/**
 * The state of a licence: an offline activation key decoded by LicenseManager, or an online
 * licence checked by LicenseChecker.
 */
public class LicenseStatus {
	// Offline key
	public String passKey;
	public String activationKey;
	public boolean active;
	public boolean invalid;
	public boolean expired;
	public Date expirationDate;
	public int daysRemaining;
	public List<Integer> parts;

	// Online licence
	public int licenseId;
	public boolean valid;
	public boolean notLoggedIn;
	public boolean checkRequired;
	public boolean badToken;
	public boolean badLocalDate;
	public boolean suspendedByAdmin;
	public boolean suspendedByCustomer;
	public boolean canceled;
	public String licenseType;
	public JsonObject detail;
	public JsonObject terminalDetail;
	public int hoursUntilExpiration;
	public int daysUntilExpiration;
	public Date clientCheckTime;
	public Date serverCheckTime;
	public Date warnIfCachingAfter;
	public Date cacheUntil;
	public int cacheHoursLeft;
	public int cacheDaysLeft;
}

/*
 * Mutable holder for one entry of the server's license list.
 */
package license;

import java.util.Date;

public class LicenseInfo {
	public int licenseId;
	public String name;
	public Date expirationDate;
	public String status;
	public String licenseTypeName;
	public String displayName;
}

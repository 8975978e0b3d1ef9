package com.bratatix.tpvand2;

import license.LicenseStatus;

/**
 * Module licences read by the sync service and the card terminals. All start unlicensed; only the
 * licence code sets them, after checking the licence.
 */
public class LicenseFlags {
	/** Set once the licence code has read the licence, so an absent module is final. */
	public static boolean loaded = false;
	/** The licence includes the sync module. */
	public static boolean syncModule = false;
	/** The card-terminal (Dorrevex) module licence. */
	public static final ModuleLicense dorrevexLicense = new ModuleLicense();
	/** The licence in use; null until the licence code loads one. */
	public static Current current;

	static boolean globalLicense = false;

	/** A licence that covers every module. */
	public static boolean hasGlobalLicense() {
		return globalLicense;
	}

	/** The result of one module's licence check, absent until the check has run. */
	public static class ModuleLicense {
		volatile LicenseStatus result;

		public boolean isAvailable() {
			return result != null;
		}

		public LicenseStatus getResult() {
			return result;
		}
	}

	/** The licence in use, by its serial. */
	public static class Current {
		private final String serial;

		public Current(String serial) {
			this.serial = serial;
		}

		public String getSerial() {
			return serial;
		}
	}
}

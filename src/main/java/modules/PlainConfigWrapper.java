/*
 * Wraps another LicenseConfig, forwarding key text and version to it while reporting itself
 * disabled, rejecting every PIN and returning its own fixed token.
 */
package modules;

import license.LicenseConfig;

public class PlainConfigWrapper  implements LicenseConfig {

	private LicenseConfig delegate;
	
	public PlainConfigWrapper(LicenseConfig delegate){
		this.delegate=delegate;
	
	}
	
	@Override
	public String getKeyText() {
		return delegate.getKeyText();
	}

	@Override
	public int getVersion() {
		return delegate.getVersion();
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String[] getModules() {
		// Returns null rather than an empty array, so callers must check before iterating.
		return null;
	}

	@Override
	public String getToken() {
		return "XWgi439eV7wz9hCyLS2uTEVac14y6d56T9ruquPD96Mp5wRrtzgfWj5XaC6kHgEQAG27C0LyfC7h";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}

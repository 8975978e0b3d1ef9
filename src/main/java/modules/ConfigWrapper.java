/*
 * Wraps another LicenseConfig, forwarding key text and version to it while reporting itself
 * disabled, rejecting every PIN and returning its own fixed token.
 */
package modules;

import license.LicenseConfig;

public class ConfigWrapper  implements LicenseConfig  {

	private LicenseConfig delegate;
	
	public ConfigWrapper(LicenseConfig delegate){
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
		return "cfJO0YxjSdcSfQAcYIHLYIPD5wHxRCcfyoc5SSMuK3WruTFmpRLJ69Rr9s8YgpBo92UAAE9kKXBt";
	}

	@Override
	public boolean checkPin(String pin) {
		return false;
	}

}

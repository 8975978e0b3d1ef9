/*
 * Standalone, enabled LicenseConfig with fixed key text, version 7, a token and four module names;
 * its PIN check compares against a single literal.
 */
package modules;

import license.LicenseConfig;

public class SicaxAndroidConfig implements LicenseConfig {

    @Override
    public String getKeyText() {
        return "lvQftEv1CLg64zYF8ztQmojsocf2SfsRBdQgZNBMYJu++4b0OhcsPgxuQW";
    }

    @Override
    public int getVersion() {
        return 7;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String[] getModules() {
        // A new four-element array is built on each call, so a caller changing it does not affect
        // later results.
        return new String[]{
                "sicax_android_full_dorvitec_salt",
                "sicax_android_full_salt",
                "sicax_android_normal_salt",
                "sicax_android_start_salt",
        };
    }

    @Override
    public String getToken() {
        return "OcemyTUBdOBt29ayOu8F86Cb6Hab643xASnp1wutf6nZM6w82InCsNJQCK";
    }

    @Override
    public boolean checkPin(String pin) {
        return pin.equals("1111");
    }

}

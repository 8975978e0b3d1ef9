package core;

import app.config.AppInfo;

import java.util.HashMap;
import java.util.Map;

import synora.taxreporting.aeat.AeatEntorno;
import weltetor.WeltetorValidator;

/**
 * The licences of this installation as far as the invoice-record service needs them: the licence
 * key and edition that name the installation, and the state of the VERI*FACTU module. The module
 * counts as licensed, valid and available only once a licence check grants it (weltetorLicensed,
 * moduleValid); the status of the main terminal (keys "cer", "cer_caduc", ...) is empty until the
 * main terminal reports one.
 */
public class License {
    final AppContext context;
    public String key = "";
    public String edition = "";
    public boolean weltetorLicensed;
    public boolean moduleValid;
    public final Map<String, String> mainStatus = new HashMap<>();

    License(AppContext context) {
        this.context = context;
        key = context.terminal.clavePaso == null ? "" : context.terminal.clavePaso;
        edition = AppInfo.name == null ? "" : AppInfo.name;
    }

    public boolean hasMainStatus() {
        synchronized (mainStatus) {
            return !mainStatus.isEmpty();
        }
    }

    public boolean isWeltetorLicensed() {
        return weltetorLicensed;
    }

    /** True while the module's licence is granted; verbose callers have already told the user why not. */
    public boolean checkAvailable(boolean verbose) {
        return weltetorLicensed && moduleValid;
    }

    public AeatEntorno getEntorno() {
        return WeltetorValidator.getEnvironment(context);
    }
}

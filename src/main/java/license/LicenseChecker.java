/*
 * Stores license credentials in a LicenseStore, talks to the license server through LicenseClient,
 * and judges from the stored data alone whether the license is currently usable. activate and
 * refresh are asynchronous: they hand callback objects to the client. refreshAndWait turns refresh
 * into a blocking call. checkStatus never contacts the server; it reads the stored server status,
 * signed license data and signature, verifies the signature, then checks id, device passKey,
 * module type, token, expiration and cache window, returning a LicenseStatus with the flag of the
 * first failed check. The passKey is computed once from the device id at construction.
 */
package license;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import app.util.TextUtils2;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class LicenseChecker {
    /**
     * FastDateFormat instances are thread-safe, so these shared formats can be used from
     * callbacks; dateFormat parses expirationDate, dateTimeFormat the check and cache timestamps.
     */
    public static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
    public static final FastDateFormat dateTimeFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    private LicenseConfig config;
    private LicenseClient client;
    LicenseStore store;
    private String passKey;

    public LicenseChecker(LicenseConfig config, LicenseStore store) {
        this.config = config;
        this.client = new LicenseClient();
        this.store = store;
        // This device fingerprint is sent on activation and must match a passKey inside the signed
        // license data or one of its terminals.
        this.passKey = Fingerprint.hash(new DeviceInfo(config).getId());
    }

    /**
     * The result is written only on success, so the waiting caller sees null on error; the permit
     * is released in both cases so the waiter always wakes.
     */
    private static void deliverResult(String[] self, Semaphore done, boolean error, String result) {
        if (!error)
            self[0] = result;
        done.release();
    }

    /**
     * Stretches a value to 1024 bits: eight MD5 digests of 32 hex digits each are concatenated, 8
     * × 32 = 256 hex digits, each digest taken over the lowercased hex text followed by the index
     * 0 to 7.
     */
    private BigInteger expandHash(BigInteger value) {
        String hexsie = value.toString(16);
        // Padding to 256 digits makes the hashed text independent of how many leading zeros the
        // number has.
        if (hexsie.length() < 256)
            hexsie = TextUtils2.repeat("0", 256 - hexsie.length()) + hexsie;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            MessageDigest hash;
            try {
                hash = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            }
            String hex2 = TextUtils2.toHex(hash.digest((hexsie.toLowerCase() + Integer.toString(i)).getBytes()));
            out.append(hex2);
        }
        return new BigInteger(out.toString(), 16);
    }

    // Decodes the base-36 signature with the public key, undoes the hash-based padding and compares with the MD5 of the message.
    private boolean verifySignature(String message, String signed) {
        MessageDigest hash;
        try {
            hash = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        // The message digest as a non-negative integer of at most 128 bits; the decoded signature
        // must reproduce exactly this value.
        BigInteger text = new BigInteger(TextUtils2.toHex(hash.digest(message.getBytes())), 16);
        BigInteger key = new BigInteger("3", 16);
        BigInteger modulus = new BigInteger("00a8c999ec0ebf709f0dda606278b29ed8fb7189a2766b1131ab7361254d83ca5342569db90ec9aa42706b0d87c943c644b442b5850b9c6d8bbca78d9e425f7e6aea9602739878b2eda620723fcc8c8e36a7bab3d171472ea92b92875de1790e84ae5a5b55b7efeada6edd06d443cc034ab4aefd04465b932edbfd932425442ad4ea83fb0cd0620d54bb5bcc3fa8f44adb24ebac1dc0cb5d37c97c2f7474f688d1f2df219db2435aaa11a667deec4919db47da5cad044f122b66ce3b3b00e43b07ebc32722444c3417606975c87025528b57d0aff52beb448fd99b54c978123222c189d6f52d49fcaf7ee2087eae7077123a5be3cce5d44f548e63fc354db18019", 16);
        // A signature containing characters outside base 36 throws NumberFormatException here,
        // which checkStatus's outer catch turns into invalid.
        BigInteger encoded = new BigInteger(signed, 36);
        BigInteger m = encoded.modPow(key, modulus);
        // m is split at bit 1024: upper holds the bits above it, and the mask 2^1024 − 1 in the
        // next line keeps the low 1024 bits.
        BigInteger upper = m.shiftRight(1024);
        // The low half is XORed with the expansion of the upper half and expanded again. Shifted
        // right by 8, that expansion covers 1016 bits and is XORed onto upper; the result must
        // equal the digest.
        BigInteger expanded = expandHash(m.and(new BigInteger("1").shiftLeft(1024).subtract(new BigInteger("1"))).xor(expandHash(upper)));
        BigInteger decipher = upper.xor(expanded.shiftRight(8));
        return decipher.equals(text);
    }

    public void activate(int nonce, String key, String phone, final ActivateCallback action) {
        // Stored credentials are wiped before the request, so a failed activation leaves the
        // checker logged out.
        clear();
        client.assignMachine(nonce, key, phone, passKey, new TokenResponseCallback(this, nonce, key, action));
    }

    /**
     * Every field except id and token is emptied, so checkStatus reports checkRequired until a
     * refresh stores a status.
     */
    public void saveCredentials(int licenseId, String token) {
        store.setLicenseId(licenseId);
        store.setStatus("");
        store.setLicenseData("");
        store.setToken(token);
        store.setSignature("");
        store.setAccount("");
        store.setLastResponse("");
    }

    public void refresh(ResultListener listener) {
        int licenseId = store.getLicenseId();
        String token = store.getToken();
        // With no credentials the listener gets error=true and a null message without any server
        // call.
        if (!isLoggedIn()) {
            listener.onResult(true, null);
            return;
        }
        client.checkLicense(licenseId, token, new CheckResponseCallback(this, listener));
    }

    public String refreshAndWait() {
        String[] result = new String[1];
        Semaphore semaphore = new Semaphore(1);
        // Draining the single permit leaves zero, so acquire blocks until deliverResult releases
        // one.
        semaphore.drainPermits();
        refresh((error, message) -> deliverResult(result, semaphore, error, message));
        try {
            // Blocks the calling thread until the listener fires; interruption is rethrown
            // unchecked.
            semaphore.acquire();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return result[0];
    }

    public LicenseStatus checkStatus() {
        LicenseStatus status = new LicenseStatus();
        try {
            int licenseId = store.getLicenseId();
            status.licenseId = licenseId;
            String token = store.getToken();
            // Checks run in a fixed order and return at the first failure: credentials, stored
            // server state, signature, then the signed content.
            if (licenseId == 0 || token == null || token.isEmpty()) {
                status.notLoggedIn = true;
                return status;
            }
            String state = store.getStatus();
            if (state == null || state.isEmpty()) {
                status.checkRequired = true;
                return status;
            }
            if (state.equals("ERROR_BAD_TOKEN")) {
                status.badToken = true;
                return status;
            }
            if (state.equals("ERROR_BAD_LOCAL_DATE")) {
                status.badLocalDate = true;
                return status;
            }
            if (state.equals("STATUS_EXPIRED")) {
                status.expired = true;
                return status;
            }
            if (state.equals("STATUS_SUSPENDED_BY_ADMIN")) {
                status.suspendedByAdmin = true;
                return status;
            }
            if (state.equals("STATUS_SUSPENDED_BY_CUSTOMER")) {
                status.suspendedByCustomer = true;
                return status;
            }
            if (state.equals("STATUS_CANCELED")) {
                status.canceled = true;
                return status;
            }
            if (!state.equals("STATUS_ACTIVE")) {
                status.invalid = true;
                return status;
            }
            String licenseData = store.getLicenseData();
            String signature = store.getSignature();
            // A null field throws here and is caught below as invalid.
            if (licenseData.isEmpty() || signature.isEmpty()) {
                status.invalid = true;
                return status;
            }
            // The signature is checked before the data is parsed, so every later check reads
            // signed content only.
            if (!verifySignature(licenseData, signature)) {
                status.invalid = true;
                return status;
            }
            com.google.gson.JsonObject license = (com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(licenseData);
            if (!license.get("status").getAsString().equals("STATUS_ACTIVE")) {
                status.invalid = true;
                return status;
            }
            // An id mismatch, like a disallowed license type below, also clears all stored
            // credentials.
            if (license.get("id").getAsInt() != licenseId) {
                clear();
                status.invalid = true;
                return status;
            }
            // The device may match either the top-level passKey or the passKey of an entry in
            // terminals.
            boolean passKeyMatches = license.get("passKey") != null && license.get("passKey").isJsonPrimitive()
                    && license.get("passKey").getAsString().equals(this.passKey);
            status.terminalDetail = new com.google.gson.JsonObject();
            if (license.get("terminals") != null && license.get("terminals").isJsonArray()) {
                Iterator<com.google.gson.JsonElement> iterator = license.get("terminals").getAsJsonArray().iterator();
                while (iterator.hasNext()) {
                    com.google.gson.JsonElement terminal = iterator.next();
                    // Entries whose passKey is missing, not a primitive or different are skipped;
                    // the first match decides.
                    if (terminal.getAsJsonObject().get("passKey") == null || !terminal.getAsJsonObject().get("passKey").isJsonPrimitive()
                            || !terminal.getAsJsonObject().get("passKey").getAsString().equals(this.passKey)) {
                        continue;
                    }
                    // The matching terminal's detail becomes terminalDetail, and an inactive
                    // terminal makes the license invalid.
                    if ((status.terminalDetail = terminal.getAsJsonObject().get("detail").getAsJsonObject()) == null) {
                        status.terminalDetail = new com.google.gson.JsonObject();
                    }
                    if (!terminal.getAsJsonObject().get("status").getAsString().equals("STATUS_ACTIVE")) {
                        status.invalid = true;
                        return status;
                    }
                    passKeyMatches = true;
                    break;
                }
            }
            // Neither the top-level passKey nor any terminal matched this device.
            if (!passKeyMatches) {
                status.badToken = true;
                return status;
            }
            String[] allowedTypes = config.getModules();
            status.licenseType = license.get("licenseType").getAsString();
            // licenseType must be one of the modules the configuration allows.
            if (!Arrays.asList(allowedTypes).contains(status.licenseType)) {
                clear();
                status.invalid = true;
                return status;
            }
            if ((status.detail = license.getAsJsonObject("detail")) == null) {
                status.detail = new com.google.gson.JsonObject();
            }
            // The token inside the signed data must equal the locally stored token.
            if (!license.get("token").getAsString().equals(token)) {
                status.badToken = true;
                return status;
            }
            String expiration = license.get("expirationDate").getAsString();
            // An empty expiration means no expiry, leaving the expiration fields at their
            // defaults.
            if (expiration != null && !expiration.isEmpty()) {
                try {
                    // the license stays valid until the last second of its expiration day
                    status.expirationDate = dateFormat.parse(expiration);
                    status.expirationDate = DateUtils.truncate(status.expirationDate, Calendar.DATE);
                    status.expirationDate = DateUtils.addDays(status.expirationDate, 1);
                    status.expirationDate = DateUtils.addSeconds(status.expirationDate, -1);
                    long now = new Date().getTime();
                    long end = status.expirationDate.getTime();
                    // Past the end both counts are 0, never negative.
                    if (now >= end) {
                        status.hoursUntilExpiration = 0;
                        status.daysUntilExpiration = 0;
                    } else {
                        double remaining = end - now;
                        // Counts round up: 5,400,000 ms left gives ceil(1.5) = 2 hours and
                        // ceil(0.0625) = 1 day, with 3.6E06 ms per hour and 8.64E07 per day.
                        status.hoursUntilExpiration = (int) Math.ceil(remaining / 3.6E06);
                        status.daysUntilExpiration = (int) Math.ceil(remaining / 8.64E07);
                    }
                } catch (ParseException e) {
                    status.invalid = true;
                    return status;
                }
            }
            try {
                status.clientCheckTime = dateTimeFormat.parse(license.get("clientCheckTime").getAsString());
            } catch (ParseException e) {
                status.invalid = true;
                return status;
            }
            try {
                status.serverCheckTime = dateTimeFormat.parse(license.get("serverCheckTime").getAsString());
            } catch (ParseException e) {
                status.invalid = true;
                return status;
            }
            // local clock more than three hours behind the last check
            if (new Date().getTime() - status.clientCheckTime.getTime() < -10800000L) {
                status.badLocalDate = true;
                return status;
            }
            try {
                // warnIfCachingAfter is optional: any failure, including a missing field, just
                // leaves it null.
                status.warnIfCachingAfter = dateTimeFormat.parse(license.get("warnIfCachingAfter").getAsString());
            } catch (Exception e) {
                status.warnIfCachingAfter = null;
            }
            try {
                // cacheUntil is required: a parse failure gives invalid, and a missing field
                // throws into the outer catch.
                status.cacheUntil = dateTimeFormat.parse(license.get("cacheUntil").getAsString());
                long now = new Date().getTime();
                long end = status.cacheUntil.getTime();
                if (now >= end) {
                    status.cacheHoursLeft = 0;
                    status.cacheDaysLeft = 0;
                } else {
                    double remaining = end - now;
                    status.cacheHoursLeft = (int) Math.ceil(remaining / 3.6E06);
                    status.cacheDaysLeft = (int) Math.ceil(remaining / 8.64E07);
                }
            } catch (ParseException e) {
                status.invalid = true;
                return status;
            }
            // Past cacheUntil the stored data is too old to trust, so a server check is required;
            // the cache counts above are still filled.
            if (new Date().after(status.cacheUntil)) {
                status.checkRequired = true;
                return status;
            }
            // Reached only after every check passed.
            status.valid = true;
            return status;
        } catch (Exception e) {
            // Missing JSON members, wrong JSON types and null store values all end here.
            status.invalid = true;
            return status;
        }
    }

    /**
     * Uses the same test as the start of checkStatus: non-zero id and non-empty token.
     */
    public boolean isLoggedIn() {
        int licenseId = store.getLicenseId();
        String token = store.getToken();
        return licenseId != 0 && token != null && !token.isEmpty();
    }

    public void clear() {
        // Id 0 and an empty token are what isLoggedIn and checkStatus treat as logged out.
        store.setLicenseId(0);
        store.setStatus("");
        store.setLicenseData("");
        store.setToken("");
        store.setSignature("");
        store.setAccount("");
        store.setLastResponse("");
    }

    public LicenseConfig getConfig() {
        return config;
    }

    public LicenseStore getStore() {
        return store;
    }

    public String getAccount() {
        // Empty after clear or saveCredentials until the store is filled again.
        return store.getAccount();
    }
}

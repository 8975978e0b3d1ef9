package license;

import android.annotation.SuppressLint;
import android.content.Context;

import app.util.ObjectUtils2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Decodes activation keys against this device's pass key and reads or writes the stored key
 * through keyStore. A null keyStore makes reads return an empty key and writes throw.
 */
public class LicenseManager {
    private LicenseConfig config;

    private DeviceInfo machineIdProvider;
    private ActivationKeyStore keyStore;

    // Número de bits del valor según el tipo de parte
    private static HashMap<Integer, Integer> licenseDays = new HashMap<Integer, Integer>();

    static {
        // Maps a 3-bit part type (1 to 7) to the bit width of its value. Type 0 ends the part
        // list, so it has no entry. 31 bits is the most an int can hold without going negative.
        licenseDays.put(1, 1);
        licenseDays.put(2, 5);
        licenseDays.put(3, 7);
        licenseDays.put(4, 12);
        licenseDays.put(5, 16);
        licenseDays.put(6, 24);
        licenseDays.put(7, 31);
    }

    /**
     * The Context is ignored.
     */
    @Deprecated
    public LicenseManager(
            Context context,
            LicenseConfig config,
            ActivationKeyStore keyStore
    ) {
        this(config, keyStore);
    }

    public LicenseManager(
            LicenseConfig config,
            ActivationKeyStore keyStore
    ) {
        this.config = config;
        this.keyStore = keyStore;
        this.machineIdProvider = new DeviceInfo(config);
    }

    /**
     * Obtiene la clave de paso de este equipo.
     */
    public String getMachineId() {
        return machineIdProvider.machineId();
    }

    /**
     * Obtiene el estado de la licencia.
     */
    public LicenseStatus getLicense() {
        return checkLicense(getActivationKey());
    }

    /**
     * Obtiene el estado de la licencia activa o que se pase como parametro
     *
     * @param activationKey Clave de la licencia
     */
    public LicenseStatus checkLicense(String activationKey) {
        String passKey = getMachineId();
        return decodeLicense(passKey, activationKey);
    }

    /**
     * Stores an empty key, so hasActivationKey returns false afterwards. This throws if keyStore
     * is null.
     */
    public void clearActivation() {
        storeActivationKey("");
    }

    /**
     * Decodifica la clave de activacion para saber que licencia contiene
     *
     * @param passKey       Clave de paso de este equipo
     * @param activationKey Clave de la licencia
     * @return Estado de la licencia
     */
    @SuppressWarnings("WeakerAccess")
    public LicenseStatus decodeLicense(String passKey, String activationKey) {
        // Starts as invalid and inactive, so every early return below reports an invalid key. A
        // null activationKey throws at toUpperCase.
        LicenseStatus license = new LicenseStatus();
        license.passKey = Fingerprint.group(Fingerprint.normalize(passKey));
        license.activationKey = activationKey;
        license.active = false;
        license.invalid = true;
        license.expired = false;
        license.expirationDate = null;
        license.daysRemaining = 0;
        license.parts = new ArrayList<Integer>();

        String key = Fingerprint.normalize(activationKey.toUpperCase());

        // Keys that are not exactly 25 characters after normalizing are rejected, and
        // activationKey is left ungrouped.
        if (key.length() != 25) {
            return license;
        }

        // La key siempre la mostramos aunque sea invalida
        license.activationKey = Fingerprint.group(Fingerprint.normalize(activationKey.toUpperCase()));

        // BigInteger radix 30 parsing needs convertBase to emit only radix-30 digits. Otherwise a
        // NumberFormatException propagates.
        String convertedKey = Fingerprint.convertBase(key.toLowerCase(), Fingerprint.sourceAlphabet, Fingerprint.targetAlphabet);

        BigInteger n = new BigInteger(convertedKey, 30);

        // Uses the raw passKey, not the normalized one, and needs at least 25 characters or
        // substring throws.
        passKey = passKey.substring(0, 25);

        String saltedMachineId = config.getKeyText() + passKey + "2";

        // XOR with the low 122 bits of the salted pass-key hash unmasks the payload, so a key
        // decodes only on the pass key it was made for.
        n = n.xor(
                Fingerprint.toBigInteger(saltedMachineId)
                        .and(BigInteger.valueOf(2).pow(122).subtract(BigInteger.ONE))
        );

        // The unmasked value is kept to re-read the header bits after parsing.
        BigInteger fullKey = n;

        // Bit 0 is the date flag. bits counts the header bits consumed so far.
        boolean dateFlag = n.and(BigInteger.valueOf(1)).intValue() == 1;
        n = n.shiftRight(1);

        int bits = 1;
        if (dateFlag) {
            // The date takes 16 bits: a 7-bit year offset from 2017 (2017 to 2144), then a 4-bit
            // month, then a 5-bit day. Month 3 and day 15 with offset 8 give 15 March 2025 at
            // 23:59:59. The calendar is lenient, so month 0 or day 0 roll back into the previous
            // month or year.
            int year = n.and(BigInteger.valueOf(2).pow(7).subtract(BigInteger.valueOf(1))).intValue() + 2017;
            n = n.shiftRight(7);
            int month = n.and(BigInteger.valueOf(2).pow(4).subtract(BigInteger.valueOf(1))).intValue();
            n = n.shiftRight(4);
            int day = n.and(BigInteger.valueOf(2).pow(5).subtract(BigInteger.valueOf(1))).intValue();
            n = n.shiftRight(5);
            bits += 16;

            Calendar cal = new GregorianCalendar(year, month - 1, day, 23, 59, 59);

            license.expirationDate = cal.getTime();
        }

        // Partes: 3 bits de tipo seguidos del valor, hasta encontrar un tipo 0
        for (; ; ) {
            // Example: a date plus parts of type 2 and type 7 consume 1+16+(3+5)+(3+31)+3 = 62
            // bits, leaving 60 checksum bits.
            int item = n.and(BigInteger.valueOf(2).pow(3).subtract(BigInteger.ONE)).intValue();
            n = n.shiftRight(3);
            bits += 3;
            if (item == 0) break;
            // A 3-bit type is at most 7, so the lookup always finds an entry.
            int nbits = licenseDays.get(item);
            int days = n.and(BigInteger.valueOf(2).pow(nbits).subtract(BigInteger.ONE)).intValue();
            n = n.shiftRight(nbits);
            bits += nbits;
            if (days < 0) {
                return license;
            }
            license.parts.add(days);
        }

        // The bits left above the header form the checksum.
        BigInteger bestKey = n;

        // Hashes the header bits together with the pass key, so changing the date or a part breaks
        // the checksum.
        n = fullKey.and(BigInteger.valueOf(2).pow(bits).subtract(BigInteger.valueOf(1)));

        // At least 25 checksum bits are required. Headers over 97 bits are rejected.
        int nChars = 122 - bits;
        if (nChars < 25) {
            return license;
        }

        saltedMachineId = config.getKeyText() + passKey + n.toString() + "1";

        BigInteger machineId =
                Fingerprint.toBigInteger(saltedMachineId)
                        .and(BigInteger.valueOf(2).pow(nChars).subtract(BigInteger.ONE));

        // Only a matching checksum clears invalid. expirationDate and parts are filled even when
        // the key is invalid.
        if (bestKey.equals(machineId)) {
            license.invalid = false;
        }

        if (dateFlag) {
            // Comprobamos si ha caducado
            Date now = new Date();
            // The key expires at 23:59:59 local time. daysRemaining counts calendar days
            // inclusively: expiring today gives 1, tomorrow gives 2, and yesterday gives 0.
            license.expired = now.equals(license.expirationDate) || now.after(license.expirationDate);
            license.daysRemaining = 1 + (int) TimeUnit.DAYS.convert(
                    DateUtils.truncate(license.expirationDate, Calendar.DAY_OF_MONTH).getTime() - DateUtils.truncate(now, Calendar.DAY_OF_MONTH).getTime(),
                    TimeUnit.MILLISECONDS);
        }

        // Keys without a date never expire.
        license.active = !license.invalid && !license.expired;

        return license;
    }

    /**
     * Devuelve true si hay una activación expirada
     */
    public boolean isExpiredLicense() {
        String activationKey = getActivationKey();
        LicenseStatus license = checkLicense(activationKey);
        return !license.invalid && license.expired;
    }

    /**
     * Devuelve la clave de activación, es vacía si no hay ninguna
     */
    public String getActivationKey() {
        if (keyStore == null) {
            return "";
        }
        String key = keyStore.load();
        return ObjectUtils2.defaultIfNull(key, "");
    }

    /**
     * Ver si hay alguna clave de activación
     *
     * @return true si hay una clave de activación, false si la clave está vacía.
     */
    public boolean hasActivationKey() {
        return getActivationKey().length() > 0;
    }

    /**
     * Guardar la clave de activación
     *
     * @param activationKey la clave de activación
     */
    @SuppressLint("ApplySharedPref")
    public void storeActivationKey(String activationKey) {
        // null is saved as an empty key.
        if (keyStore == null) {
            throw new IllegalStateException("activationKeyStore == null");
        }

        keyStore.save(ObjectUtils2.defaultIfNull(activationKey, ""));
    }

    /**
     * Algortimo de activación, registra una activación de una licencia.
     * Puede lanzar un runtime execption si no es una activación valida.
     * Es valida si tenemos una configuración que tiene claves conocidas y la clave pasada es válida
     * o bien si desencriptamos la clave correctamente ya que es una clave generada para esta pass key.
     *
     * @param activationKey la clave de activación a registrar
     */
    public void activate(String activationKey) {
        // Known keys are stored without decoding. Any other key must decode as active for this
        // device, so expired or invalid keys throw.
        if (config.isConfigured() && config.isValidKey(activationKey)) {
            storeActivationKey(activationKey); // ya existe clave conocida y es valida.
        } else {
            // miro si es una clave de activación y por lo tanto la puedo desencriptar para esta pass key
            LicenseStatus status = checkLicense(activationKey);
            if (status.active) {
                storeActivationKey(activationKey);
            } else {
                throw new RuntimeException("Invalid activation key");
            }
        }
    }

    /**
     * Ver si la licencia correcta y activa
     *
     * @return true si la licencia es correcta y activa, false de otro modo.
     */
    public boolean isActivated() {
        // Checks config only, not decodeLicense. A key stored through the decode path counts here
        // only if config also accepts it.
        return config.isConfigured() && config.isValidKey(getActivationKey());
    }

    /**
     * Obtener la configuración de licencias usada.
     *
     * @return La dependencia {@link LicenseConfig}
     */
    public LicenseConfig getConfig() {
        return config;
    }
}

/*
 * Wraps one named setting and resolves it against up to three attached records: a group row, a
 * per-machine Parameter and a Parametro for a point of sale or post. Reads check the group first,
 * then the machine, then the point of sale, and fall back to the value and active flag given at
 * construction when none is attached. Typed reads parse the resolved text once and cache the
 * result until setValue or reset clears the cache. Setters change the highest-priority attached
 * record and the local copy. save creates a record for the default scope when none is attached,
 * then saves each attached one.
 */
package app.model;

import android.widget.EditText;

import com.bratatix.tpvand2.Tpvand2Application;

import app.migration.ParameterManager;
import app.util.ColorUtils;
import app.util.ParseUtils2;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class ParamValue {
    /**
     * Each flag says whether its matching cached field holds a valid result; setValue and reset
     * clear all four.
     */
    private boolean intCached;
    private boolean numberCached;
    private boolean doubleCached;
    private boolean dateCached;

    private int cachedInt;
    private int cachedNumber;
    private double cachedDouble;
    private Date cachedDate;

    /**
     * When more than one of these is set, group wins over machine and machine wins over point of
     * sale in the value, active, scope and setter methods.
     */
    public Parametro pointOfSale;
    public Parameter machine;
    public ParametroPorGrupo group;

    /**
     * When true, save returns at once without creating or writing any record.
     */
    public boolean resolved;

    // Set when the stored row is written outside the cache; reload() clears it.
    public boolean changed;

    boolean active;
    private boolean initialActive;
    private String name;
    public String defaultValue;
    /**
     * Value given at construction, kept as the parse fallback for getInteger, getDoubleValue and
     * getIntValue even after setValue replaces value.
     */
    private String initialValue;
    String value;
    public boolean hidden;
    public String label;
    public ParamScope scope;
    public String tag;

    /**
     * setDate formats with this and getDate parses with it, so a stored date round-trips to the
     * millisecond. FastDateFormat is thread-safe, so one shared instance serves every object.
     */
    public static final FastDateFormat DATE_FORMAT =
            FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss.SSS");

    public ParamValue(String name, String defaultValue, boolean active, String value, boolean hidden, String label,
                      ParamScope scope, String tag) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.active = active;
        this.initialActive = active;
        this.value = value;
        this.initialValue = value;
        this.hidden = hidden;
        this.label = label;
        this.scope = scope;
        this.tag = tag;
    }

    /**
     * Drops the typed caches and detaches all three records. Later reads fall back to the local
     * value and active flag until new records are attached; the local value is not restored to
     * initialValue.
     */
    public void reset() {
        this.intCached = false;
        this.doubleCached = false;
        this.numberCached = false;
        this.dateCached = false;

        this.group = null;
        this.machine = null;
        this.pointOfSale = null;
    }

    public boolean isActive() {
        if (this.group != null) {
            return this.group.isActivo();
        }

        if (this.machine != null) {
            return this.machine.isActive();
        }

        if (this.pointOfSale != null) {
            return this.pointOfSale.isActivo();
        }

        return this.active;
    }

    /**
     * The scope reflects which record is attached. A group keeps the configured scope and a
     * machine record means per machine. A point-of-sale record with a non-zero getPuesto() means
     * per post, and zero means per point of sale. Nothing attached gives NONE.
     */
    public ParamScope getScope() {
        if (this.group != null) {
            return this.scope;
        }

        if (this.machine != null) {
            return ParamScope.POR_MAQUINA;
        }

        if (this.pointOfSale != null) {
            if (this.pointOfSale.getPuesto() != 0) {
                return ParamScope.POR_PUESTO;
            }
            return ParamScope.POR_PUNTOVENTA;
        }

        return ParamScope.NONE;
    }

    public String getValue() {
        if (this.group != null) {
            return this.group.getValor();
        }

        if (this.machine != null) {
            return this.machine.getValue();
        }

        if (this.pointOfSale != null) {
            return this.pointOfSale.getValor();
        }

        return this.value;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    /**
     * Formats the cached integer with ColorUtils.toHexString, the same form setInteger stores.
     */
    public String getIntegerText() {
        return ColorUtils.toHexString(getInteger());
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    /**
     * When both texts fail to parse, the result is 0 and that 0 is cached too, so the bad text is
     * not parsed again until setValue or reset.
     */
    public int getInteger() {
        if (this.intCached) {
            return this.cachedInt;
        }

        // A colour as setInteger stores it (#RRGGBB) or as a plain integer
        Integer r = ParseUtils2.parseColor(getValue().trim());

        // Fall back to the value given at construction
        if (r == null) {
            r = ParseUtils2.parseColor(this.initialValue.trim());
        }

        if (r != null) {
            this.intCached = true;
            this.cachedInt = r;
            return r;
        }

        this.intCached = true;
        this.cachedInt = 0;

        return 0;
    }

    /**
     * An unparseable value gives null, and that null is cached like a real date, so parsing is not
     * retried.
     */
    public Date getDate() {
        if (this.dateCached) {
            return this.cachedDate;
        }

        Date result = null;
        try {
            result = DATE_FORMAT.parse(getValue());
        } catch (ParseException e) {
        }
        this.cachedDate = result;
        this.dateCached = true;

        return result;
    }

    /**
     * The default handed to the parser is initialValue parsed the same way, with 0.0 as its own
     * default. The result is cached whichever of value, initialValue or 0.0 it came from.
     */
    public double getDoubleValue() {
        if (this.doubleCached) {
            return this.cachedDouble;
        }

        double d = this.cachedDouble = ParseUtils2.parseDoubleOrDefault(getValue(),
                ParseUtils2.parseDoubleOrDefault(this.initialValue, 0.0));
        this.doubleCached = true;

        return d;
    }

    /**
     * Uses the same layering as getDoubleValue, with 0 as the last default. This cache is separate
     * from the colour cache of getInteger, so the same text can give different numbers from the
     * two methods.
     */
    public int getIntValue() {
        if (this.numberCached) {
            return this.cachedNumber;
        }

        int num = this.cachedNumber = ParseUtils2.parseIntLenient(getValue(),
                ParseUtils2.parseIntLenient(this.initialValue, 0));
        this.numberCached = true;

        return num;
    }

    // Callers read the same value under these other names.
    public int intValue() { return getIntValue(); }
    public int getInt() { return getIntValue(); }
    public int asInt() { return getIntValue(); }
    public int toInt() { return getIntValue(); }
    public int getNumber() { return getIntValue(); }
    public int getColor() { return getInteger(); }
    public int getColorValue() { return getInteger(); }
    public int colorValue() { return getInteger(); }
    /**
     * The boolean aliases return the active flag, not a parse of the value text.
     */
    public boolean isEnabled() { return isActive(); }
    public boolean getBoolean() { return isActive(); }
    public boolean booleanValue() { return isActive(); }
    public boolean boolValue() { return isActive(); }
    public boolean asBoolean() { return isActive(); }
    public String get() { return getValue(); }
    public String getString() { return getValue(); }
    public String stringValue() { return getValue(); }
    public String asString() { return getValue(); }
    public String getStringValue() { return getValue(); }
    public ParamValue setInt(int num) { return setIntValue(num); }

    /**
     * A record is attached before the saves below so that a fresh record is written in the same
     * call. Point-of-sale scope needs a known point-of-sale id (not -1), and per-post scope needs
     * a known post as well. When these are missing, or the scope is NONE, nothing is created and
     * nothing is saved. POR_GRUPO throws because a group record cannot be created here.
     */
    public ParamValue save() throws SQLException {
        if (this.resolved) {
            return this;
        }

        // No stored record yet: create one for the default scope
        if (this.pointOfSale == null && this.machine == null && this.group == null) {
            if ((this.scope == ParamScope.POR_PUNTOVENTA) && (ParameterManager.getPuntoVentaId() != -1)) {
                // Post 0 in the new Parametro marks it as covering the whole point of sale, which
                // getScope later reports as POR_PUNTOVENTA.
                this.pointOfSale = new Parametro(getName(), getDefaultValue(),
                        isHidden(), isActive(), getValue(), getLabel(), 0, ParameterManager.getPuntoVentaId());
            } else {
                if ((this.scope == ParamScope.POR_PUESTO)
                        && (ParameterManager.getPuntoVentaId() != -1)
                        && (ParameterManager.getPuestoId() != -1)) {
                    this.pointOfSale = new Parametro(getName(), getDefaultValue(),
                            isHidden(), isActive(), getValue(), getLabel(),
                            ParameterManager.getPuestoId(), ParameterManager.getPuntoVentaId());
                }
                else if (this.scope == ParamScope.POR_MAQUINA) {
                    // Arguments map onto the Parameter constructor's order: the default becomes
                    // waCode, the label becomes notes and the machine key becomes stepKey. The
                    // point-of-sale id is stored even when it is -1.
                    this.machine = new Parameter(getName(), getDefaultValue(),
                            isHidden(), isActive(), getValue(), getLabel(),
                            Tpvand2Application.getMachineKey(), ParameterManager.getPuntoVentaId());
                }
                else if (this.scope == ParamScope.POR_GRUPO) {
                    throw new IllegalStateException("tipoPorDefecto no debe ser POR_GRUPO, en parametro: " + getName());
                }
            }
        }


        // Every attached record is written, not only the one that wins reads.
        if (this.group != null) {
            this.group.save();
        }

        if (this.machine != null) {
            this.machine.save();
        }

        if (this.pointOfSale != null) {
            this.pointOfSale.save();
        }

        return this;
    }

    /**
     * Only the highest-priority attached record changes, and nothing is persisted until save. The
     * local flag is always updated as well, so isActive returns it after reset or when nothing is
     * attached.
     */
    public ParamValue setActive(boolean value) {
        if (this.group != null) {
            this.group.setActivo(value);
        } else if (this.machine != null)
            this.machine.setActive(value);
        else if (this.pointOfSale != null) {
            this.pointOfSale.setActivo(value);
        }
        this.active = value;

        return this;
    }

    public void setHidden(boolean value) {
        if (this.group != null) {
            this.group.setOculto(value);
        } else if (this.machine != null)
            this.machine.setHidden(value);
        else if (this.pointOfSale != null) {
            this.pointOfSale.setOculto(value);
        }
        this.hidden = value;
    }

    /**
     * The current getDoubleValue is passed as the parser's default. Unlike the int variant, the
     * text is not trimmed first.
     */
    public ParamValue setDoubleFromEditText(EditText editText) {
        return setDoubleValue(ParseUtils2.parseDoubleOrDefault(editText.getText().toString(), getDoubleValue()));
    }

    public ParamValue setIntFromEditText(EditText editText) {
        return setIntValue(ParseUtils2.parseIntLenient(editText.getText().toString().trim(), getIntValue()));
    }

    public ParamValue setValueFromEditText(EditText editText) {
        return setValue(editText.getText().toString());
    }

    public ParamValue setIntFromString(String str) {
        return setIntValue(ParseUtils2.parseIntLenient(str.trim(), getIntValue()));
    }

    /**
     * Writes to the top attached record and the local copy, then clears all four typed caches.
     * setInteger and setDate refill their own cache after this call.
     */
    public ParamValue setValue(String value) {
        if (this.group != null)
            this.group.setValor(value);
        else if (this.machine != null)
            this.machine.setValue(value);
        else if (this.pointOfSale != null) {
            this.pointOfSale.setValor(value);
        }
        this.value = value;
        this.intCached = false;
        this.dateCached = false;
        this.doubleCached = false;
        this.numberCached = false;
        return this;
    }

    /**
     * Stores the number as ColorUtils.toHexString text, which getInteger parses back. The cache is
     * filled after setValue because setValue clears it.
     */
    public ParamValue setInteger(int num) {
        setValue(ColorUtils.toHexString(num));

        this.intCached = true;
        this.cachedInt = num;

        return this;
    }

    /**
     * A null date is stored as an empty string. The cached null keeps getDate from parsing that
     * empty text.
     */
    public ParamValue setDate(Date date) {
        if (date == null)
            setValue("");
        else {
            setValue(DATE_FORMAT.format(date));
        }
        this.cachedDate = date;
        this.dateCached = true;

        return this;
    }

    public ParamValue setDoubleValue(double d) {
        this.doubleCached = true;
        this.cachedDouble = d;

        // The trailing zeros are trimmed from Double.toString form: 2.50 gives "2.5", and 100.0
        // gives "100." then "100", because the first loop stops at the dot. "1.0E10" keeps its
        // zeros because the first loop never runs when an E is present.
        String s = "" + d;

        // Drop trailing zeros and a trailing decimal point
        while (s.endsWith("0") && s.indexOf('E') < 0) {
            s = s.substring(0, s.length() - 1);
        }
        while (s.endsWith(".")) {
            s = s.substring(0, s.length() - 1);
        }

        setValue(s);

        return this;
    }

    public ParamValue setIntValue(int num) {
        this.numberCached = true;
        this.cachedNumber = num;
        setValue("" + num);

        return this;
    }
}

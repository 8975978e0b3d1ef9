/*
 * Maps rows of the parametros2 table to mutable Parameter objects and writes them back. Static
 * finders build a select from a caller's where clause, bind string parameters in order and turn
 * each row into an object through readAll and fromResultSet. Delete helpers remove rows by id, by
 * a list of ids or by step key. Each setter marks the object dirty only when the new value
 * differs. save inserts when id is 0 and updates when id is positive, skipping the update for an
 * unchanged object. insert stores the generated key in id, so a second save updates the same row.
 */
package app.model;

import com.bratatix.tpvand2.DatabaseHelper;

import app.common.FirstNonNull;
import app.ui.SqlUtils;
import app.util.TextUtils2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;

public class Parameter implements ParamData {
    /**
     * 0 means not yet stored and a positive value means a stored row. delete resets it to 0, and a
     * negative id makes save throw.
     */
    private int id;

    private String key;

    private String waCode;

    private boolean hidden;

    private boolean active;

    private String value;

    private String notes;

    private String stepKey;

    private int storeId;

    /**
     * Set by the full constructor and by any setter that changes a field; cleared only in
     * fromResultSet. update writes nothing while this is false.
     */
    private boolean dirty;

    /**
     * These three text fields start as empty strings rather than null; key and stepKey stay null
     * until set.
     */
    public Parameter() {
        this.waCode = "";
        this.value = "";
        this.notes = "";
    }

    public void setNotes(String value) {
        // ObjectUtils.notEqual treats two nulls as equal, so setting null over null leaves dirty
        // unchanged.
        if (ObjectUtils.notEqual(value, this.notes)) {
            this.dirty = true;
        }
        this.notes = value;
    }

    public void setHidden(boolean hidden) {
        if (hidden != this.hidden) {
            this.dirty = true;
        }
        this.hidden = hidden;
    }

    public void setValue(String value) {
        if (ObjectUtils.notEqual(value, this.value)) {
            this.dirty = true;
        }
        this.value = value;
    }

    public void setWaCode(String waCode) {
        if (ObjectUtils.notEqual(waCode, this.waCode)) {
            this.dirty = true;
        }
        this.waCode = waCode;
    }

    /**
     * Refuses an object with no stored row. Afterwards id is 0, so a later save inserts the object
     * again as a new row.
     */
    public void delete() throws SQLException {
        if (this.id <= 0) {
            throw new IllegalStateException();
        }

        PreparedStatement stmt = DatabaseHelper.prepare("DELETE FROM `" + "parametros2" + "` WHERE id = ?");
        try {
            stmt.setInt(1, this.id);
            stmt.execute();
        } finally {
            stmt.close();
        }

        this.id = 0;
    }

    /**
     * Selects every column with *, and fromResultSet reads columns by name, so column order does
     * not matter. wherePart must not be empty because "where" is always written.
     */
    public static List<Parameter> query(String wherePart, Iterable<String> paramArray, String orderBy, Integer limit) throws SQLException {
        String sql = "select * from `" + "parametros2" + "` where " + wherePart;

        if (orderBy != null) {
            sql += (" order by " + orderBy);
        }

        if (limit != null) {
            sql += (" limit " + limit);
        }

        PreparedStatement stmt = DatabaseHelper.prepare(sql);

        List<Parameter> list;
        try {
            if (paramArray != null) {
                int i = 1;
                for (String param : paramArray) {
                    stmt.setString(i, param);
                    i++;
                }
            }

            list = readAll(stmt);
        } finally {
            stmt.close();
        }

        return list;
    }

    /**
     * Produces multi-line text. key, value and notes go through FirstNonNull with "NULL" as the
     * last choice, while a null waCode or stepKey prints as null through string concatenation.
     */
    public String describe() {
        return "{\n"
                + "\tnombre: " + FirstNonNull.first(new String[]{this.key, "NULL"}) + "\n"
                + "\twa: " + this.waCode + "\n"
                + "\toculto: " + this.hidden + "\n"
                + "\tactivo: " + this.active + "\n"
                + "\tvalor: " + FirstNonNull.first(new String[]{this.value, "NULL"}) + "\n"
                + "\tobservaciones: " + FirstNonNull.first(new String[]{this.notes, "NULL"}) + "\n"
                + "\tclavePaso: " + this.stepKey + "\n"
                + "\tidPuntoventa: " + this.storeId + "\n"
                + "}";
    }

    /**
     * Example: a new object from findOrCreate has id 0 and is inserted. Saving the same object
     * again uses the generated id and goes to update, which writes only if dirty.
     */
    public void save() throws SQLException {
        beforeSave();
        if (this.id < 0) {
            throw new IllegalStateException();
        } else if (this.id == 0) {
            insert();
        } else {
            update();
        }
    }

    private void beforeSave() {
    }

    public void setActive(boolean active) {
        if (active != this.active) {
            this.dirty = true;
        }
        this.active = active;
    }

    public void setStepKey(String stepKey) {
        if (ObjectUtils.notEqual(stepKey, this.stepKey)) {
            this.dirty = true;
        }
        this.stepKey = stepKey;
    }

    public void setStoreId(int storeId) {
        if (storeId != this.storeId) {
            this.dirty = true;
        }
        this.storeId = storeId;
    }

    public void setKey(String key) {
        if (ObjectUtils.notEqual(key, this.key)) {
            this.dirty = true;
        }
        this.key = key;
    }

    /**
     * Marks the object dirty. id stays 0, so the first save inserts the row.
     */
    public Parameter(String key, String waCode, boolean oculto, boolean active, String valor, String notes, String stepKey, int storeId) {
        this.key = key;
        this.waCode = waCode;
        this.hidden = oculto;
        this.active = active;
        this.value = valor;
        this.notes = notes;
        this.stepKey = stepKey;
        this.storeId = storeId;

        this.dirty = true;
    }

    /**
     * Ids are joined as text into the IN list. An empty iterable gives an empty string and returns
     * before any statement is prepared.
     */
    public static void deleteByIds(Iterable<Integer> ids) throws SQLException {
        String s = TextUtils2.join(ids, ",");
        if (s.isEmpty()) {
            return;
        }

        PreparedStatement stmt = DatabaseHelper
                .prepare("DELETE FROM `" + "parametros2" + "` WHERE id IN (" + s + ")");
        stmt.execute();
        stmt.close();
    }

    /**
     * The step key is quoted into the statement with SqlUtils.quote rather than bound. Every row
     * with that step key is deleted, whatever its key.
     */
    public static void deleteByStepKey(String stepKey) throws SQLException {
        PreparedStatement stmt = DatabaseHelper.prepare("DELETE FROM `" + "parametros2"
                + "` WHERE clave_paso = " + SqlUtils.quote(stepKey));
        stmt.execute();
        stmt.close();
    }

    /**
     * Binds key and then stepKey to the two placeholders. With no match it returns null; with
     * several it returns the first one the database gives.
     */
    public static Parameter findByKeyAndStep(String key, String stepKey) throws SQLException {
        List<Parameter> list = findWhere("clave = ? AND clave_paso = ?", Arrays.asList(new String[]{key, stepKey}));
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Empty input returns a new empty list without touching the database.
     */
    public static List<Parameter> findByIds(Iterable<Integer> ids) throws SQLException {
        String s = TextUtils2.join(ids, ",");
        if (s.isEmpty()) {
            return new ArrayList();
        }

        return findWhere("id IN (" + s + ")");
    }

    public static List<Parameter> findWhere(String wherePart) throws SQLException {
        return findWhere(wherePart, (Iterable) null);
    }

    public static List<Parameter> findWhere(String wherePart, Iterable<String> paramArray) throws SQLException {
        return query(wherePart, paramArray, null, null);
    }

    /**
     * A created object is not saved. It has id 0, only key and stepKey set, and empty text fields
     * from the no-arg constructor, so the caller's save inserts it.
     */
    public static Parameter findOrCreate(String nombre, String clavePaso) throws SQLException {
        Parameter p = findByKeyAndStep(nombre, clavePaso);
        if (p == null) {
            p = new Parameter();
            p.setKey(nombre);
            p.setStepKey(clavePaso);
        }
        return p;
    }

    /**
     * Returns an empty list when no row matches. The statement stays open for the caller to close.
     */
    public static List<Parameter> readAll(PreparedStatement stmt) throws SQLException {
        List<Parameter> list = new ArrayList();

        ResultSet res = stmt.executeQuery();

        while (res.next()) {
            list.add(fromResultSet(res));
        }

        res.close();

        return list;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public String getNotes() {
        return this.notes;
    }

    @Override
    public String getWaCode() {
        return this.waCode;
    }

    public String getStepKey() {
        return this.stepKey;
    }

    public int getId() {
        return this.id;
    }

    public int getStoreId() {
        return this.storeId;
    }

    /**
     * Non-zero integers in oculto and activo become true. dirty is cleared so that saving an
     * unmodified loaded object sends no UPDATE.
     */
    public static Parameter fromResultSet(ResultSet res) throws SQLException {
        Parameter p = new Parameter();
        p.id = res.getInt("id");
        p.key = res.getString("clave");
        p.waCode = res.getString("wa");
        p.hidden = (res.getInt("oculto") != 0);
        p.active = (res.getInt("activo") != 0);
        p.value = res.getString("valor");
        p.notes = res.getString("observaciones");
        p.stepKey = res.getString("clave_paso");
        p.storeId = res.getInt("puntoventa");
        p.dirty = false;
        return p;
    }

    /**
     * After execute, the first generated key, read from column 1, becomes id, which sends later
     * saves to update.
     */
    private void insert() throws SQLException {
        PreparedStatement stmt = DatabaseHelper.prepareWithGeneratedKeys(
                "INSERT INTO `" + "parametros2" + "` SET `" + "clave"
                        + "` = ?, `" + "wa"
                        + "` = ?, `" + "oculto"
                        + "` = ?, `" + "activo"
                        + "` = ?, `" + "valor"
                        + "` = ?, `" + "observaciones"
                        + "` = ?, `" + "clave_paso"
                        + "` = ?, `" + "puntoventa"
                        + "` = ?", 1);
        stmt.setString(1, this.key);
        stmt.setString(2, this.waCode);
        // Booleans are stored as 1 or 0, matching the non-zero test in fromResultSet.
        stmt.setInt(3, this.hidden ? 1 : 0);
        stmt.setInt(4, this.active ? 1 : 0);
        stmt.setString(5, this.value);
        stmt.setString(6, this.notes);
        stmt.setString(7, this.stepKey);
        stmt.setInt(8, this.storeId);

        try {
            stmt.execute();

            ResultSet res = stmt.getGeneratedKeys();
            try {
                res.first();
                this.id = res.getInt(1);
            } finally {
                res.close();
            }
        } finally {
            stmt.close();
        }
    }

    private void update() throws SQLException {
        // Only write when a field has changed
        if (!this.dirty) {
            return;
        }
        PreparedStatement stmt = DatabaseHelper.prepare(
                "UPDATE `" + "parametros2" + "` SET `" + "clave"
                        + "` = ?, `" + "wa"
                        + "` = ?, `" + "oculto"
                        + "` = ?, `" + "activo"
                        + "` = ?, `" + "valor"
                        + "` = ?, `" + "observaciones"
                        + "` = ?, `" + "clave_paso"
                        + "` = ?, `" + "puntoventa"
                        + "` = ? WHERE id = ?");

        stmt.setString(1, this.key);
        stmt.setString(2, this.waCode);
        stmt.setInt(3, this.hidden ? 1 : 0);
        stmt.setInt(4, this.active ? 1 : 0);
        stmt.setString(5, this.value);
        stmt.setString(6, this.notes);
        stmt.setString(7, this.stepKey);
        stmt.setInt(8, this.storeId);
        // The ninth placeholder is the WHERE id. The first eight follow the same SET order as
        // insert.
        stmt.setInt(9, this.id);

        try {
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    @Override
    public String toString() {
        // Gives the short form ("key", active, "value"), for example ("x", true, "5"), with a null
        // key or value shown as NULL.
        return String.format("(\"%s\", %s, \"%s\")", new Object[]{FirstNonNull.first(new String[]{this.key, "NULL"}), "" + this.active, FirstNonNull.first(new String[]{this.value, "NULL"})});
    }
}

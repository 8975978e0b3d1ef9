/*
 * Maps rows of the `botones` table to ScreenButton objects that can be read, changed and written
 * back. Finders pass a where clause to queryList, which binds the string parameters and maps each
 * row through readAll and fromResultSet. Loading clears `modified`, and each setter sets it again.
 * save() chooses by id: 0 inserts and takes the generated key, a positive id updates only when
 * `modified` is set, and a negative id throws. delete() removes the row and resets id to 0. Color
 * and scale lookups let AppFlags and DatabaseHelper settings override the stored values.
 */
package app.model;

import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.ButtonInfo;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.ResourceLookup;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import imaging.ScaleType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenButton {
	private String backColor;
	private double height;
	private double order;
	private double width;
	private int imageMode;
	private int salePoint;
	/**
	 * 0 means no stored row: the value for a new object and after delete(). save() treats a
	 * negative value as invalid.
	 */
	private int id;
	private int main;
	private int paramGroupId;
	private String name;
	private String textColor;
	private String image;
	private String stepKey;
	private String text;
	private String text2;
	private boolean hidden;
	/**
	 * True for objects built by the constructor and false for those built by fromResultSet.
	 * update() writes nothing while it is false.
	 */
	private boolean modified;

	/**
	 * Image and colors start as empty strings. Name, texts and stepKey stay null until set.
	 * `modified` starts true so the new values are written.
	 */
	public ScreenButton() {
		image = "";
		textColor = "";
		backColor = "";
		modified = true;
	}

	/**
	 * Read once, when the class is initialized. Both main-button finders compare `principal` with
	 * this value, 2 or 1.
	 */
	public static final int mainFlag = AppFlags.alternateMainButtons ? 2 : 1;

	private void update() throws SQLException {
		if (!modified) {
			return;
		}
		// bindValues fills placeholders 1 to 15, and the id goes into placeholder 16 for the WHERE
		// clause.
		PreparedStatement ps = DatabaseHelper.prepare("UPDATE `botones` SET `nombre` = ?, `texto` = ?, `texto2` = ?, `orden` = ?, `oculto` = ?, `xancho` = ?, `xalto` = ?, `imagen` = ?, `colortexto` = ?, `colorfondo` = ?, `modoimagen` = ?, `puntoventa` = ?, `clave_paso` = ?, `principal` = ?, `grupo_parametros_id` = ? WHERE id = ?");
		int paramIndex = 1;
		paramIndex = bindValues(ps, paramIndex);
		ps.setInt(paramIndex++, id);
		ps.execute();
		ps.close();
	}

	/**
	 * The order of these calls must match the column order in both the UPDATE and the INSERT text.
	 * Returns the next free index: 16 when started at 1. hidden is stored as 1 or 0.
	 */
	private int bindValues(PreparedStatement ps, int paramIndex) throws SQLException {
		ps.setString(paramIndex++, name);
		ps.setString(paramIndex++, text);
		ps.setString(paramIndex++, text2);
		ps.setDouble(paramIndex++, order);
		ps.setInt(paramIndex++, hidden ? 1 : 0);
		ps.setDouble(paramIndex++, width);
		ps.setDouble(paramIndex++, height);
		ps.setString(paramIndex++, image);
		ps.setString(paramIndex++, textColor);
		ps.setString(paramIndex++, backColor);
		ps.setInt(paramIndex++, imageMode);
		ps.setInt(paramIndex++, salePoint);
		ps.setString(paramIndex++, stepKey);
		ps.setInt(paramIndex++, main);
		ps.setInt(paramIndex++, paramGroupId);
		return paramIndex;
	}

	private static List<ScreenButton> queryList(String query, Iterable<String> params, String order, Integer limit) throws SQLException {
		// Selects all columns; fromResultSet picks out the ones it needs by name.
		String findSql = "select * from `botones` where " + query;
		if (order != null) {
			findSql += " order by " + order;
		}
		if (limit != null) {
			findSql += " limit " + limit;
		}
		PreparedStatement ps = DatabaseHelper.prepare(findSql);
		List<ScreenButton> result;
		try {
			if (params != null) {
				int paramIndex = 1;
				for (String param : params) {
					ps.setString(paramIndex++, param);
				}
			}
			result = readAll(ps);
		} finally {
			ps.close();
		}
		return result;
	}

	private static List<ScreenButton> findWhere(String query) throws SQLException {
		return findWhereParams(query, null);
	}

	private static List<ScreenButton> findWhereParams(String query, Iterable<String> params) throws SQLException {
		return queryList(query, params, null, null);
	}

	/**
	 * Returns the first match or null. With no order by, which of several matching rows is chosen
	 * depends on the database.
	 */
	public static ScreenButton findByNameAndStep(String name, String step) throws SQLException {
		List<ScreenButton> objects = findWhereParams("nombre = ? AND clave_paso = ?", Arrays.asList(name, step));
		return objects.size() > 0 ? objects.get(0) : null;
	}
	
	public static ScreenButton findMainByName(String name) throws SQLException {
		// mainFlag is written into the SQL text, and only name is bound. For example, with
		// mainFlag 1 the clause is "nombre = ? AND principal = 1".
		List<ScreenButton> objects = findWhereParams("nombre = ? AND principal = "+mainFlag, Arrays.asList(name));
		return objects.size() > 0 ? objects.get(0) : null;
	}

	public static List<ScreenButton> readAll(PreparedStatement ps) throws SQLException {
		List<ScreenButton> result = new ArrayList<>();
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			result.add(fromResultSet(rs));
		}
		rs.close();
		return result;
	}

	/**
	 * The text and color columns go through ObjectUtils2.defaultIfNull with "" as the default.
	 * stepKey is read as is and may be null.
	 */
	public static ScreenButton fromResultSet(ResultSet rs) throws SQLException {
		ScreenButton b = new ScreenButton();
		b.id = rs.getInt("id");
		b.name = ObjectUtils2.defaultIfNull(rs.getString("nombre"), "");
		b.text = ObjectUtils2.defaultIfNull(rs.getString("texto"), "");
		b.text2 = ObjectUtils2.defaultIfNull(rs.getString("texto2"), "");
		b.order = rs.getDouble("orden");
		// Any nonzero value counts as hidden.
		b.hidden = rs.getInt("oculto") != 0;
		b.width = rs.getDouble("xancho");
		b.height = rs.getDouble("xalto");
		b.image = ObjectUtils2.defaultIfNull(rs.getString("imagen"), "");
		b.textColor = ObjectUtils2.defaultIfNull(rs.getString("colortexto"), "");
		b.backColor = ObjectUtils2.defaultIfNull(rs.getString("colorfondo"), "");
		b.imageMode = rs.getInt("modoimagen");
		b.salePoint = rs.getInt("puntoventa");
		b.stepKey = rs.getString("clave_paso");
		b.main = rs.getInt("principal");
		b.paramGroupId = rs.getInt("grupo_parametros_id");
		// Set last so the true left by the constructor does not make a freshly loaded button look
		// changed.
		b.modified = false;
		return b;
	}

	private void insert() throws SQLException {
		// The generated key is read from the first row of getGeneratedKeys and stored in id, so a
		// later save() takes the update path.
		PreparedStatement ps = DatabaseHelper.prepareForInsert("INSERT INTO `botones` SET `nombre` = ?, `texto` = ?, `texto2` = ?, `orden` = ?, `oculto` = ?, `xancho` = ?, `xalto` = ?, `imagen` = ?, `colortexto` = ?, `colorfondo` = ?, `modoimagen` = ?, `puntoventa` = ?, `clave_paso` = ?, `principal` = ?, `grupo_parametros_id` = ?", Statement.RETURN_GENERATED_KEYS);
		bindValues(ps, 1);
		ps.execute();
		ResultSet rs = ps.getGeneratedKeys();
		rs.first();
		id = rs.getInt(1);
		rs.close();
		ps.close();
	}

	// Write

	public ScreenButton setStepKey(String stepKey) {
		this.stepKey = stepKey;
		modified = true;
		return this;
	}

	public ScreenButton setBackColor(String backColor) {
		this.backColor = backColor;
		modified = true;
		return this;
	}

	public ScreenButton setTextColor(String textColor) {
		this.textColor = textColor;
		modified = true;
		return this;
	}

	public ScreenButton setHeight(double height) {
		this.height = height;
		modified = true;
		return this;
	}

	public ScreenButton setWidth(double width) {
		this.width = width;
		modified = true;
		return this;
	}

	public void setParamGroupId(int paramGroupId) {
		this.paramGroupId = paramGroupId;
		modified = true;
	}

	public ScreenButton setSalePoint(int salePoint) {
		this.salePoint = salePoint;
		modified = true;
		return this;
	}

	public ScreenButton setImage(String image) {
		this.image = image;
		modified = true;
		return this;
	}

	// Write

	public ScreenButton setImageMode(int imageMode) {
		this.imageMode = imageMode;
		modified = true;
		return this;
	}

	/**
	 * Stores codes 1 to 4 for FIT_WIDTH, FIT_HEIGHT, FIT_BOTH and DO_NOT_SCALE, and 0 for any
	 * other value such as STRETCH. getScaleMode maps them back, so FIT_HEIGHT becomes 2 and then
	 * FIT_HEIGHT again. The change goes through setImageMode, which sets `modified`.
	 */
	public ScreenButton setScaleMode(ScaleType scaleMode) {
		switch (scaleMode) {
			case FIT_WIDTH:
				setImageMode(1);
				break;
			case FIT_HEIGHT:
				setImageMode(2);
				break;
			case FIT_BOTH:
				setImageMode(3);
				break;
			case DO_NOT_SCALE:
				setImageMode(4);
				break;
			default:
				setImageMode(0);
				break;
		}
		return this;
	}

	// Write

	public ScreenButton setName(String name) {
		this.name = name;
		modified = true;
		return this;
	}

	public ScreenButton setHidden(boolean hidden) {
		this.hidden = hidden;
		modified = true;
		return this;
	}

	public ScreenButton setVisible(boolean visible) {
		return setHidden(!visible);
	}

	public ScreenButton setOrder(double order) {
		this.order = order;
		modified = true;
		return this;
	}

	public ScreenButton setMain(int main) {
		this.main = main;
		modified = true;
		return this;
	}

	public ScreenButton setText(String text) {
		this.text = text;
		modified = true;
		return this;
	}

	public ScreenButton setText2(String text2) {
		this.text2 = text2;
		modified = true;
		return this;
	}

	/**
	 * Throws IllegalStateException for a button never inserted or already deleted. After the
	 * delete, id is 0, so a following save() inserts a new row.
	 */
	public void delete() throws SQLException {
		if (id <= 0) {
			throw new IllegalStateException();
		}
		PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM `botones` WHERE id = ?");
		ps.setInt(1, id);
		ps.execute();
		ps.close();
		id = 0;
	}

	/**
	 * With built-in styles on, the stored backColor is ignored and ButtonInfo supplies the color
	 * from the name. Otherwise the stored string is parsed. When that yields null, the color from
	 * ResourceLookup.findButton for the same name is used. The result can still be null if neither
	 * source gives one.
	 */
	public Integer resolveBackColor() {
		if (AppFlags.builtInButtonStyles) {
			return ButtonInfo.backColorFor(name);
		} else {
			Integer result = ParseUtils2.parseColor(backColor);
			if (result == null) {
				ButtonInfo fallback = ResourceLookup.findButton(getName());
				if (fallback != null) {
					result = fallback.getBackColor();
				}
			}
			return result;
		}
	}

	/**
	 * Works like resolveBackColor, using textColor and the text colors of ButtonInfo and of the
	 * fallback.
	 */
	public Integer resolveTextColor() {
		if (AppFlags.builtInButtonStyles) {
			return ButtonInfo.textColorFor(name);
		} else {
			Integer result = ParseUtils2.parseColor(textColor);
			if (result == null) {
				ButtonInfo fallback = ResourceLookup.findButton(getName());
				if (fallback != null) {
					result = fallback.getTextColor();
				}
			}
			return result;
		}
	}

	public ScaleType getScaleMode() {
		// The checks run in order of priority: first the one named button under built-in styles,
		// then the DatabaseHelper.forceFitImages override, and only then the stored imageMode.
		// Codes 0 and unknown codes give STRETCH.
		if (AppFlags.builtInButtonStyles && name.equals("TICKET_DIRECTO_DORREVEX")) {
			return ScaleType.DO_NOT_SCALE;
		}
		if (DatabaseHelper.forceFitImages) {
			return ScaleType.FIT_BOTH;
		}
		switch (imageMode) {
			case 1:
				return ScaleType.FIT_WIDTH;
			case 2:
				return ScaleType.FIT_HEIGHT;
			case 3:
				return ScaleType.FIT_BOTH;
			case 4:
				return ScaleType.DO_NOT_SCALE;
			default:
				return ScaleType.STRETCH;
		}
	}

	public void save() throws SQLException {
		// prepare() has an empty body, so the choice between insert and update rests on id alone.
		prepare();
		if (id < 0) {
			throw new IllegalStateException();
		} else if (id == 0) {
			insert();
		} else {
			update();
		}
	}

	private void prepare() {
	}

	public static List<ScreenButton> findUnmainByStep(String stepKey) throws SQLException {
		// Finds buttons of the given step whose `principal` is 0.
		return findWhereParams("principal = 0 AND clave_paso = ?", Arrays.asList(stepKey));
	}

	public static List<ScreenButton> findByParamGroup(int paramGroupId) throws SQLException {
		// The int is written into the SQL text; no parameter is bound.
		return findWhere("grupo_parametros_id = " + paramGroupId);
	}

	public static List<ScreenButton> findMainButtons() throws SQLException {
		return findWhere("principal = " + mainFlag);
	}

	public String getBackColor() {
		return backColor;
	}

	public Integer getBackColorCode() {
		// Parses the stored string only, without the built-in or ResourceLookup fallbacks used by
		// resolveBackColor.
		return ParseUtils2.parseColor(backColor);
	}

	public String getTextColor() {
		return textColor;
	}

	public Integer getTextColorCode() {
		return ParseUtils2.parseColor(textColor);
	}

	public double getHeight() {
		return height;
	}

	public double getWidth() {
		return width;
	}

	public String getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public boolean isHidden() {
		return hidden;
	}

	public double getOrder() {
		return order;
	}

	public String getText() {
		return text;
	}

	public String getText2() {
		return text2;
	}
}

/*
 * Loads rows of one fixed table into read-only Article objects and picks a sale or comb price by
 * level. query builds a select over the listed columns, appends the caller's where clause and an
 * optional order and limit, then binds string parameters in order. It hands the statement to
 * readAll, which turns each row into an Article through fromResultSet. findWhere, findById and
 * requireById are thin layers over query, and no method here writes to the table.
 */
package app.model;

import com.bratatix.tpvand2.pendientes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Article {
    private static String TABLE_NAME = "at011997";

    /**
     * Columns selected by query, in this order. fromResultSet reads them back by name, so a column
     * added here still needs a matching read there. A name dropped here makes its read in
     * fromResultSet fail with an SQLException.
     */
    private static String[] columnNames = {
            "id",
            "descripcio",
            "pre_vent",
            "pre_vent2",
            "pre_vent3",
            "pre_vent4",
            "pre_vent5",
            "pre_comb",
            "pre_comb2",
            "pre_comb3",
            "pre_comb4",
            "pre_comb5",
            "familia",
            "stock_mi",
            "pot_frio",
            "colorfpda",
            "imagen",
            "imagen_cat",
            "coste",
            "tiva",
            "artpeso",
            "precioenlinea"
    };

    private int articleId;

    private String description;

    private double salePrice;

    private double salePrice2;

    private double salePrice3;

    private double salePrice4;

    private double salePrice5;

    /**
     * A second set of five price levels, read from the pre_comb columns and chosen by
     * getCombPriceByLevel the same way the sale prices are chosen.
     */
    private double combPrice;
    private double combPrice2;
    private double combPrice3;
    private double combPrice4;
    private double combPrice5;

    private int familyId;

    private double minStock;

    private String coldPot;

    private String fpdaColor;

    private String image;

    private String categoryImage;

    private double cost;

    private String vat;

    /**
     * True when the artpeso column holds any non-zero integer; onlinePriced is derived the same
     * way from precioenlinea.
     */
    private boolean weighed;

    private boolean onlinePriced;

    /**
     * wherePart is pasted into the SQL as it stands and must not be empty, because the text always
     * contains "where". Its ? placeholders are filled from paramArray in iteration order starting
     * at index 1, each as a string. Example: wherePart "familia = ?" with params ["3"] binds "3"
     * to the one placeholder. A null paramArray binds nothing.
     */
    public static List<Article> query(String wherePart, Iterable<String> paramArray, String orderBy, Integer limit)
            throws SQLException {
        String sql = "select ";

        // Each column name is wrapped in backticks, with any inner backtick doubled, giving select
        // `id`,`descripcio`,… The comma is written before every name except the first.
        for (int i = 0; i < columnNames.length; i++) {
            if (i > 0) {
                sql += ",";
            }
            sql += ("`" + columnNames[i].replaceAll("`", "``") + "`");
        }

        sql += (" from `" + TABLE_NAME + "` where " + wherePart);

        if (orderBy != null) {
            sql += (" order by " + orderBy);
        }

        if (limit != null) {
            sql += (" limit " + limit);
        }

        // The statement is closed in the finally block even when binding or reading fails; readAll
        // closes its own result set before that.
        PreparedStatement stmt = pendientes.db.prepare(sql);

        List<Article> list;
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

    public static Article findById(int id) throws SQLException {
        // The id is an int, so it is written straight into the where clause. With no row the
        // method returns null; with several it returns the first in the order the database gives.
        List<Article> list = findWhere("id = " + Integer.toString(id));
        return list.size() > 0 ? list.get(0) : null;
    }

    public static List<Article> findWhere(String wherePart) throws SQLException {
        // The raw Iterable cast selects the two-argument overload with nothing to bind.
        return findWhere(wherePart, (Iterable) null);
    }

    public static List<Article> findWhere(String wherePart, Iterable<String> paramArray) throws SQLException {
        return query(wherePart, paramArray, null, null);
    }

    /**
     * Runs the statement and maps each row in turn. An empty result yields an empty list, never
     * null. The caller still owns the statement and closes it.
     */
    public static List<Article> readAll(PreparedStatement stmt) throws SQLException {
        List<Article> list = new ArrayList();

        ResultSet res = stmt.executeQuery();

        try {
            while (res.next()) {
                list.add(fromResultSet(res));
            }
        } finally {
            res.close();
        }

        return list;
    }

    /**
     * Reads only the current row and does not move the cursor. SQL NULL in a numeric column comes
     * back as 0 from getInt and getDouble, so a missing price reads as 0.0 and a missing artpeso
     * as not weighed.
     */
    public static Article fromResultSet(ResultSet res) throws SQLException {
        Article a = new Article();
        a.articleId = res.getInt("id");
        a.description = res.getString("descripcio");
        a.salePrice = res.getDouble("pre_vent");
        a.salePrice2 = res.getDouble("pre_vent2");
        a.salePrice3 = res.getDouble("pre_vent3");
        a.salePrice4 = res.getDouble("pre_vent4");
        a.salePrice5 = res.getDouble("pre_vent5");
        a.combPrice = res.getDouble("pre_comb");
        a.combPrice2 = res.getDouble("pre_comb2");
        a.combPrice3 = res.getDouble("pre_comb3");
        a.combPrice4 = res.getDouble("pre_comb4");
        a.combPrice5 = res.getDouble("pre_comb5");
        a.familyId = res.getInt("familia");
        a.minStock = res.getDouble("stock_mi");
        a.coldPot = res.getString("pot_frio");
        a.fpdaColor = res.getString("colorfpda");
        a.image = res.getString("imagen");
        a.categoryImage = res.getString("imagen_cat");
        a.cost = res.getDouble("coste");
        a.vat = res.getString("tiva");
        a.weighed = (res.getInt("artpeso") != 0);
        a.onlinePriced = (res.getInt("precioenlinea") != 0);
        return a;
    }

    /**
     * Works like findById, but a missing id throws IllegalArgumentException with no message
     * instead of returning null.
     */
    public static Article requireById(int articuloId) throws SQLException {
        Article a = findById(articuloId);

        if (a == null) {
            throw new IllegalArgumentException();
        }

        return a;
    }

    // Levels 0 and 1 both map to the base price
    public double getPriceByLevel(int price) {
        // A level outside 0 to 5 falls out of the switch to the exception below. For example,
        // level 3 returns salePrice3 and level 6 throws.
        switch (price) {
            case 0:
            case 1:
                return getSalePrice();
            case 2:
                return getSalePrice2();
            case 3:
                return getSalePrice3();
            case 4:
                return getSalePrice4();
            case 5:
                return getSalePrice5();
        }
        throw new IllegalArgumentException();
    }

    /**
     * Uses the same mapping as getPriceByLevel, but over the comb prices: 0 and 1 give combPrice,
     * 2 to 5 give combPrice2 to combPrice5, and anything else throws.
     */
    public double getCombPriceByLevel(int price) {
        switch (price) {
            case 0:
            case 1:
                return getCombPrice();
            case 2:
                return getCombPrice2();
            case 3:
                return getCombPrice3();
            case 4:
                return getCombPrice4();
            case 5:
                return getCombPrice5();
        }
        throw new IllegalArgumentException();
    }

    public double getCombPrice5() {
        return this.combPrice5;
    }

    public String getVat() {
        return this.vat;
    }

    public String getFpdaColor() {
        return this.fpdaColor;
    }

    public String getColdPot() {
        return this.coldPot;
    }

    public double getCost() {
        return this.cost;
    }

    public boolean isWeighed() {
        return this.weighed;
    }

    public int getId() {
        return this.articleId;
    }

    public int getFamilyId() {
        return this.familyId;
    }

    public String getImage() {
        return this.image;
    }

    public String getCategoryImage() {
        return this.categoryImage;
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isOnlinePriced() {
        return this.onlinePriced;
    }

    public double getSalePrice() {
        return this.salePrice;
    }

    public double getSalePrice2() {
        return this.salePrice2;
    }

    public double getSalePrice3() {
        return this.salePrice3;
    }

    public double getSalePrice4() {
        return this.salePrice4;
    }

    public double getSalePrice5() {
        return this.salePrice5;
    }

    public double getCombPrice() {
        return this.combPrice;
    }

    public double getCombPrice2() {
        return this.combPrice2;
    }

    public double getCombPrice3() {
        return this.combPrice3;
    }

    public double getCombPrice4() {
        return this.combPrice4;
    }
}

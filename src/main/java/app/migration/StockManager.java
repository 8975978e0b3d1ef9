/*
 * Rebuilds and adjusts the stock tables of one point of sale in a MySQL database, using SQL
 * strings run on the connection that DatabaseHelper provides. resetStockBalances deletes the stock
 * and movement rows. It then walks the inventory count documents in date order, rebuilding stock
 * up to each count date and rewriting each counted line so it carries the balance before the count
 * and the difference to it. zeroStock runs that reset, then saves a regularization document whose
 * lines cancel every non-zero balance, confirms it and calls rebuildStock. Balances are read
 * through getStockQuantity, which queries only when the advanced-stock flag in ConstantTable is
 * on.
 */
package app.migration;

import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.DatabaseHelper;

import app.mysqlutil.MySqlDbUtils;
import app.model.ConstantTable;
import app.model.Factura;
import app.model.Linea;
import app.model.TipoMovimiento;
import app.model.UnitType;
import app.stock.StockQueryBuilder;
import app.ui.SqlUtils;
import db.ResultSetUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class StockManager {

    /**
     * Does nothing unless the advanced-stock flag is on. Otherwise it deletes the point of sale's
     * movement rows and inserts into stock one row per row of the movements query, using that
     * query's running total column acomulado as the stock value. The date argument is the empty
     * string, the same value resetStockBalances passes on its final pass.
     */
    public static void rebuildStock(int idTpv) throws SQLException {
        if (ConstantTable.advancedStockActivationKey.getBoolean()) {
            executeSql("DELETE FROM movimientos_stock WHERE id_puntoventa = " + idTpv);
            executeSql("INSERT INTO stock \n" +
                    "(id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, stock) \n" +
                    "SELECT \n" +
                    "id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, acomulado \n" +
                    "FROM \n" +
                    "( \n" + StockQueryBuilder.buildMovementsQuery(DatabaseHelper.getConnection(), idTpv, true, false, "") + ") d \n");
        }
    }


    /**
     * Lists every article, warehouse and characteristics combination known for the filters,
     * gathered from both line tables, stock and movimientos_stock. UNION drops duplicate
     * combinations, and NULL characteristics count as 0. A value of -1 for any argument disables
     * that filter. The statement is left open, so the caller must close it through the ResultSet,
     * as zeroStock does.
     */
    private static ResultSet queryStockItems(int idPuntoventa, int idAlmacen, int idArticulo) throws SQLException {
        Statement statement = DatabaseHelper.createStatement();
        // The placeholders are replaced as text. :idArticuloStr must be replaced before
        // :idArticulo because :idArticulo is a prefix of it; in the other order, article 42 would
        // turn :idArticuloStr into 42Str. The quoted form is compared with codart in the line
        // tables and the bare number with id_articulo.
        ResultSet stockItems = statement.executeQuery((
                "SELECT derived.* FROM ( \n" +
                        "SELECT p2.codart AS idArticulo, alm.id_puntoventa AS idPuntoventa, p2.id_almacen AS idAlmacen, COALESCE(p2.id_talla, 0) AS caracteristica1, COALESCE(p2.id_color, 0) AS caracteristica2 FROM p2011997 p2 LEFT JOIN almacenes alm ON (alm.id = id_almacen) WHERE 1=1 AND ((:idPuntoventa = -1) OR (alm.id_puntoventa = :idPuntoventa)) AND ((:idArticulo = -1) OR (p2.codart = :idArticuloStr)) AND ((:idAlmacen = -1) OR (alm.id = :idAlmacen)) UNION \n" +
                        "SELECT x2.codart AS idArticulo, alm.id_puntoventa AS idPuntoventa, x2.id_almacen AS idAlmacen, COALESCE(x2.id_talla, 0) AS caracteristica1, COALESCE(x2.id_color, 0) AS caracteristica2 FROM x2011997 x2 LEFT JOIN almacenes alm ON (alm.id = id_almacen) WHERE 1=1 AND ((:idPuntoventa = -1) OR (alm.id_puntoventa = :idPuntoventa)) AND ((:idArticulo = -1) OR (x2.codart = :idArticuloStr)) AND ((:idAlmacen = -1) OR (alm.id = :idAlmacen)) UNION \n" +
                        "SELECT id_articulo AS idArticulo, alm.id_puntoventa AS idPuntoventa, id_almacen AS idAlmacen, COALESCE(caracteristica1, 0), COALESCE(caracteristica2, 0) FROM stock LEFT JOIN almacenes alm ON (alm.id = id_almacen) WHERE 1=1 AND ((:idPuntoventa = -1) OR (alm.id_puntoventa = :idPuntoventa)) AND ((:idArticulo = -1) OR (id_articulo = :idArticulo)) AND ((:idAlmacen = -1) OR (alm.id = :idAlmacen)) UNION \n" +
                        "SELECT id_articulo AS idArticulo, alm.id_puntoventa AS idPuntoventa, id_almacen AS idAlmacen, COALESCE(caracteristica1, 0), COALESCE(caracteristica2, 0) FROM movimientos_stock LEFT JOIN almacenes alm ON (alm.id = id_almacen) WHERE 1=1 AND ((:idPuntoventa = -1) OR (alm.id_puntoventa = :idPuntoventa)) AND ((:idArticulo = -1) OR (id_articulo = :idArticulo)) AND ((:idAlmacen = -1) OR (alm.id = :idAlmacen)) \n) derived").replaceAll(":idPuntoventa", "" + idPuntoventa).replaceAll(":idAlmacen", "" + idAlmacen).replaceAll(":idArticuloStr", SqlUtils.quote("" + idArticulo)).replaceAll(":idArticulo", "" + idArticulo));
        return stockItems;
    }


    /**
     * Returns the stock column of the first row of the stock query built for this exact article,
     * warehouse and characteristics, or 0 when the query yields no row. When the advanced-stock
     * flag is off it returns 0 without touching the database, so zeroStock then writes no lines.
     */
    public static double getStockQuantity(int idPuntoventa, int idAlmacen, int idArticulo, int caracteristica1, int caracteristica2) throws SQLException {
        double stockQuantity;
        if (ConstantTable.advancedStockActivationKey.getBoolean()) {
            Connection connection = DatabaseHelper.getConnection();
            Statement statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(
                    StockQueryBuilder.buildStockQuery(connection, null, idPuntoventa, idAlmacen, -1, idArticulo, null, caracteristica1, caracteristica2, null, null, null, true, false, false, false, true, true, true, false, false, false, false, false, false, false, null));
            if (resultSet.first()) {
                stockQuantity = resultSet.getDouble("stock");
            } else {
                stockQuantity = 0;
            }
            // Under JDBC rules, closing the statement also closes resultSet.
            statement.close();
        } else {
            stockQuantity = 0;
        }
        return stockQuantity;
    }

    /**
     * Deletes the point of sale's stock and movement rows, then rebuilds stock in passes, one per
     * distinct date of inventory documents (stockini = 2). Each date's counted lines are updated
     * before the next pass rebuilds stock. Two statements are needed because rStock and
     * rStockInicial must stay open at the same time, and a JDBC statement keeps only one open
     * result set. Unlike rebuildStock, this method does not check the advanced-stock flag.
     */
    public static void resetStockBalances(int idPuntoventa) throws SQLException {
        Statement statement = DatabaseHelper.getConnection().createStatement();
        Statement stockStatement = DatabaseHelper.getConnection().createStatement();

        // 1. Borra el stock

        executeSql("DELETE FROM stock WHERE id_puntoventa = " + idPuntoventa);

        // 2. Borra el movimiento de stock
        executeSql("DELETE FROM movimientos_stock WHERE id_puntoventa = " + idPuntoventa);

        // 3. Regulariza stock con todos los inventarios que aparezcan
        String prevDate = "";
        // Each pass picks the next inventory date strictly after prevDate, comparing the dates as
        // strings cast from fecha_fac. The first pass starts from an empty prevDate, so it takes
        // the earliest date. The loop ends only when a pass finds no later date.
        for (; ; ) {
            ResultSet rStockInicial = statement.executeQuery(
                    "SELECT \n" +
                            "CAST(x1.fecha_fac AS CHAR) AS fecha_fac \n" +
                            "FROM x2011997 x2 \n" +
                            "JOIN x1011997 x1 ON (x2.idcab = x1.id) \n" +
                            "JOIN almacenes alm ON (alm.id = x2.id_almacen) \n" +
                            "WHERE alm.id_puntoventa = " + idPuntoventa + " \n" +
                            "AND x1.stockini = 2 \n" +
                            "AND x1.fecha_fac > '" + prevDate + "' \n" +
                            "ORDER BY fecha_fac \n" +
                            "LIMIT 1 \n");
            rStockInicial.first();
            String currDate;
            // An empty currDate marks that no inventory date is left.
            if (!ResultSetUtils.isEnd(rStockInicial)) {
                currDate = rStockInicial.getString("fecha_fac");
            } else {
                currDate = "";
            }
            rStockInicial.close();

            // Regeneramos todo el stock hasta la fecha del inventario que vamos a procesar

            executeSql("INSERT INTO stock \n" +
                    "(id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, stock) \n" +
                    "SELECT \n" +
                    "id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, acomulado \n" +
                    "FROM \n" +
                    "( \n" + StockQueryBuilder.buildMovementsQuery(DatabaseHelper.getConnection(), idPuntoventa, true, false, currDate) + ") d \n");

            // Sino hay mas, salimos
            if (currDate.equals("")) {
                // By this point the final pass has already inserted stock with the empty date
                // limit.
                break;
            }
            // Because the next search asks for a date strictly greater than this one, every
            // document sharing this date is handled together in this pass and none of them is
            // picked again.
            prevDate = currDate;

            // 4. Hacemos las actualizaciones sobre los articulos contados

            rStockInicial = statement.executeQuery(
                    "SELECT x2.id, x2.idcab, x2.id_almacen, CAST(x2.codart AS UNSIGNED) AS id_articulo, COALESCE(x2.id_talla, 0) AS caracteristica1, COALESCE(x2.id_color, 0) AS caracteristica2, x2.cantidad, x2.cantidad2, x2.cantidad3 \n" +
                            "FROM x2011997 x2 \n" +
                            "JOIN x1011997 x1 ON (x1.id = x2.idcab) \n" +
                            "JOIN almacenes alm ON (alm.id = x2.id_almacen) \n" +
                            "WHERE  \n" +
                            "alm.id_puntoventa = " + idPuntoventa + " \n" +
                            "AND x1.stockini = 2 \n" +
                            "AND x1.fecha_fac = '" + currDate + "' \n" +
                            "AND x2.codart <> '0' \n" +
                            "AND x2.codart <> '-1' \n" +
                            "AND x2.codart <> '' \n" +
                            "ORDER BY CAST(x2.codart AS UNSIGNED), x2.id_almacen, COALESCE(x2.id_talla, 0), COALESCE(x2.id_color, 0), idcab, id \n");

            // Lines are sorted by the same key as the stock query below, then by document and line
            // id. Equal combinations are therefore adjacent and handled in document order, which
            // lets both result sets be walked together in a single forward pass.
            rStockInicial.first();
            if (!ResultSetUtils.isEnd(rStockInicial)) {

                ResultSet rStock;
                double prevVal, currVal, diff;

                int prevId_articulo = -1;
                int prevId_almacen = -1;
                int prevCaracteristica1 = -1;
                int prevCaracteristica2 = -1;

                String certainArticleiIds = "";
                int currId_articulo = -1;

                // Obtenemos la lista de articulos contados (sin filtro si la lista se hace demasiado larga)

                while (!ResultSetUtils.isEnd(rStockInicial)) {
                    // Sorting by article puts repeated ids next to each other, so comparing with
                    // the last id is enough to add each article once.
                    if (rStockInicial.getInt("id_articulo") == currId_articulo) {
                        rStockInicial.next();
                        continue;
                    }
                    currId_articulo = rStockInicial.getInt("id_articulo");
                    if (!certainArticleiIds.equals("")) {
                        certainArticleiIds += ",";
                    }
                    certainArticleiIds += "" + currId_articulo;
                    // Past 1000 characters the list is dropped, and the stock query below runs
                    // unfiltered for the whole point of sale. The break leaves the cursor partway
                    // through, which does no harm because first() rewinds it before the second
                    // loop.
                    if (certainArticleiIds.length() > 1000) {
                        certainArticleiIds = "";
                        break;
                    }
                    rStockInicial.next();
                }

                // Obtenemos el acumulado de stock por articulos hasta la fecha del inventario que vamos a procesar
                String sqlStr = "SELECT \n" +
                        "st.id_articulo AS id_articulo, \n" +
                        "st.id_almacen AS id_almacen, \n" +
                        "COALESCE(st.caracteristica1, 0) AS caracteristica1, \n" +
                        "COALESCE(st.caracteristica2, 0) AS caracteristica2, \n" +
                        "st.stock AS stock, \n" +
                        "st.fecha AS fecha \n" +
                        "FROM stock st \n" +
                        "JOIN ( \n" +
                        "SELECT st2.id_almacen, st2.id_articulo, st2.caracteristica1, st2.caracteristica2, MAX(st2.fecha) AS fecha \n" +
                        "FROM stock st2 \n" +
                        "JOIN almacenes st2alm ON (st2.id_almacen = st2alm.id) \n" +
                        "WHERE 1=1 \n" +
                        "AND st2alm.id_puntoventa = " + idPuntoventa + " \n";
                // The IN filter goes into both the grouped subquery and the outer query. The
                // subquery keeps only the latest-dated stock row per combination, and joining back
                // with <=> lets NULL characteristics still match.
                if (!certainArticleiIds.equals("")) {
                    sqlStr += "AND st2.id_articulo IN (" + certainArticleiIds + ") \n";
                }
                sqlStr += "GROUP BY st2.id_articulo, st2.id_almacen, st2.caracteristica1, st2.caracteristica2 \n" +
                        ") st2 ON (st.id_almacen = st2.id_almacen AND st.id_articulo = st2.id_articulo AND st.caracteristica1 <=> st2.caracteristica1 AND st.caracteristica2 <=> st2.caracteristica2 AND st.fecha = st2.fecha) \n" +
                        "JOIN almacenes alm ON (alm.id = st.id_almacen) \n" +
                        "WHERE 1=1 \n" +
                        "AND alm.id_puntoventa = " + idPuntoventa + " \n";
                if (!certainArticleiIds.equals("")) {
                    sqlStr += "AND st.id_articulo IN (" + certainArticleiIds + ") \n";
                }
                // This order must match both compareStockKey and the order of the lines. ORDER BY
                // treats NULL characteristics as 0, and getInt also returns 0 for SQL NULL, so the
                // two sides agree.
                sqlStr += "ORDER BY st.id_articulo, st.id_almacen, COALESCE(st.caracteristica1, 0), COALESCE(st.caracteristica2, 0) \n";

                rStock = stockStatement.executeQuery(sqlStr);
                rStock.first();

                rStockInicial.first();
                // Resetting prevId_almacen to -1 forces the first line to count as a new
                // combination, so its balance is read from rStock.
                prevId_almacen = -1;
                prevVal = 0;
                while (!ResultSetUtils.isEnd(rStockInicial)) {
                    // A new article/warehouse/characteristics combination takes its starting balance
                    // from stock. Later lines of the same combination chain from the previous line's
                    // counted amount (see prevVal = currVal below).
                    if (prevId_articulo != rStockInicial.getInt("id_articulo") || prevId_almacen != rStockInicial.getInt("id_almacen") || prevCaracteristica1 != rStockInicial.getInt("caracteristica1") || prevCaracteristica2 != rStockInicial.getInt("caracteristica2")) {
                        prevId_articulo = rStockInicial.getInt("id_articulo");
                        prevId_almacen = rStockInicial.getInt("id_almacen");
                        prevCaracteristica1 = rStockInicial.getInt("caracteristica1");
                        prevCaracteristica2 = rStockInicial.getInt("caracteristica2");

                        prevVal = 0;
                        // rStock only moves forward, skipping stock rows whose key sorts below the
                        // line's key. A match supplies the balance; a higher key means the
                        // combination has no stock row and keeps 0. For example, with stock keys
                        // (5,1,0,0) and (7,1,0,0) and line key (6,1,0,0), the first row is skipped
                        // and the second compares greater. prevVal stays 0, and a later line for
                        // article 7 still finds its row.
                        while (!ResultSetUtils.isEnd(rStock)) {
                            int cmp = compareStockKey(rStock, prevId_articulo, prevId_almacen, prevCaracteristica1, prevCaracteristica2);
                            if (cmp == 0) {
                                prevVal = rStock.getDouble("stock");
                                break;
                            }
                            if (cmp > 0) {
                                break;
                            }
                            rStock.next();
                        }
                        // With no match, this combination starts from 0.
                        if (ResultSetUtils.isEnd(rStock)) {
                            prevVal = 0;
                        }
                    }

                    // cantidad2 holds the counted quantity. The line is rewritten so cantidad3
                    // holds the balance before the count and cantidad the adjustment. For example,
                    // a balance of 7 and a count of 10 give cantidad3 = 7 and cantidad = 3; a
                    // second line for the same combination counting 12 then gets cantidad3 = 10
                    // and cantidad = 2.
                    currVal = rStockInicial.getDouble("cantidad2");
                    diff = currVal - prevVal;

                    // Writes only when either stored value differs, so lines already holding these
                    // values are left untouched. The unit fields are written in the same update,
                    // with cantidad_um set to the same difference as cantidad.
                    if (rStockInicial.getDouble("cantidad3") != prevVal || rStockInicial.getDouble("cantidad") != diff) {
                        executeSql("UPDATE x2011997 SET " + "cantidad3 = " + SqlUtils.formatNumber(prevVal) + ", " + "cantidad = " + SqlUtils.formatNumber(diff) + ", " + "id_unidad_medida = 1000, " + "cantidad_um = " + SqlUtils.formatNumber(diff) + " " + "WHERE id = " + rStockInicial.getInt("id"));
                    }
                    prevVal = currVal;
                    rStockInicial.next();
                }
                rStockInicial.close();
            }
        }
        stockStatement.close();
        statement.close();
    }

    /**
     * Runs resetStockBalances first, so the balances it cancels already include the inventory
     * adjustments. The document header is saved before any line because each line takes its id.
     * Every combination of the point of sale from queryStockItems gets a line carrying the negated
     * balance: a balance of 5 gives a line of -5, and a zero balance gives no line. After all
     * lines are saved, the document is confirmed and stock is rebuilt.
     */
    public static void zeroStock(int idPuntoventa) throws SQLException {
        StockManager.resetStockBalances(idPuntoventa);

        // Almacena los movimientos de stock
        Factura genFactura;
        genFactura = new Factura();
        genFactura.setCodPro(1);
        genFactura.setPuntoVenta(idPuntoventa);
        genFactura.setIdPuesto(pendientes.getIdPuesto());
        genFactura.setTipoStock(TipoMovimiento.REGULARIZACION);
        genFactura.setEnlazado(false);
        genFactura.setObservaci("Puesta a cero de stock");
        genFactura.setFechaFac(new Date());
        genFactura.save();
        ResultSet stockItems = queryStockItems(idPuntoventa, -1, -1);
        while (stockItems.next()) {
            int articleId = stockItems.getInt("idArticulo");
            int warehouseId = stockItems.getInt("idAlmacen");
            int characteristic1 = ResultSetUtils.getInteger(stockItems, "caracteristica1");
            int characteristic2 = ResultSetUtils.getInteger(stockItems, "caracteristica2");
            double currentQuantity = -getStockQuantity(idPuntoventa, warehouseId, articleId, characteristic1, characteristic2);
            if (currentQuantity != 0) {
                Linea genLinea = new Linea();
                genLinea.setIdCab(genFactura.getId());
                genLinea.setIdArticulo(articleId);
                genLinea.setPuntoVenta2(warehouseId);
                genLinea.setCaracteristica1(characteristic1);
                genLinea.setCaracteristica2(characteristic2);
                genLinea.setCantidad(currentQuantity);
                genLinea.setDescripcion("Puesta a cero de stock de articulo " + articleId);
                genLinea.setPuntoVenta(idPuntoventa);
                genLinea.setIdPuesto(pendientes.getIdPuesto());
                genLinea.setIdUnidadMedida(UnitType.UNIDADES.getId());
                genLinea.setCantidadUnidadMedida(currentQuantity);
                genLinea.save();
            }
        }
        // queryStockItems leaves its statement open, so it is fetched from the result set and
        // closed here.
        Statement stockItemsStatement = stockItems.getStatement();
        stockItems.close();
        stockItemsStatement.close();

        StockDocumentConfirmer.confirm(genFactura.getId());

        StockManager.rebuildStock(idPuntoventa);
    }

    /**
     * Every DELETE, INSERT and UPDATE string in this class goes through this method, which runs it
     * with MySqlDbUtils on DatabaseHelper's connection.
     */
    private static void executeSql(String sql) throws SQLException {
        MySqlDbUtils.executeSql(DatabaseHelper.getConnection(), sql);
    }

    /**
     * Compares the current rStock row with the given key field by field, in the order article,
     * warehouse, characteristic 1, characteristic 2. The result is negative, zero or positive as
     * the row sorts before, equal to or after the key. For example, row (5,2,0,0) against key
     * (5,3,0,0) ties on article and returns a negative value from the warehouse comparison.
     */
    private static int compareStockKey(ResultSet rStock, int idArticulo, int idAlmacen, int caracteristica1, int caracteristica2) throws SQLException {
        int cmp = Integer.compare(rStock.getInt("id_articulo"), idArticulo);
        if (cmp == 0) {
            cmp = Integer.compare(rStock.getInt("id_almacen"), idAlmacen);
        }
        if (cmp == 0) {
            cmp = Integer.compare(rStock.getInt("caracteristica1"), caracteristica1);
        }
        if (cmp == 0) {
            cmp = Integer.compare(rStock.getInt("caracteristica2"), caracteristica2);
        }
        return cmp;
    }


}

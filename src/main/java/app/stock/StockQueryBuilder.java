/*
 * Builds MySQL text for stock reports and for rebuilding stored stock snapshots from movement
 * rows. buildStockQuery reads the newest snapshot date from the stock table, then returns a
 * layered query. That query takes each key's latest snapshot at the cutoff, subtracts later
 * p2011997 rows (also spread over up to five levels of art_compuestos ingredients) and adds
 * x2011997 rows. It sums them per article, almacén and characteristics, regroups by the global and
 * characteristic flags, and can join average and last-purchase prices. buildMovementsQuery returns
 * net movements per key and six-hour window with a running total, optionally seeded by the latest
 * snapshot, and rebuildStock inserts those totals into stock. Neither builder runs more than the
 * date lookup itself; the caller executes the returned text.
 */
package app.stock;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import db.ConnectionUtils;
import db.ResultSetUtils;

import core.AppContext;

/**
 * The two query builders are static and receive the open connection as an argument, so only
 * rebuildStock needs an instance and its context.
 */
public class StockQueryBuilder {

    /**
     * Read only by rebuildStock, which checks its settings to decide whether to rebuild at all.
     */
    AppContext config;

    public StockQueryBuilder(AppContext c) {
        this.config = c;
    }

    /**
     * Integer filters use -1 for no filter. talla and color are compared against characteristics
     * coalesced to 0, so a filter of 0 selects rows without a size or color. String filters apply
     * only when non-null and not blank after trimming. articulosIN is pasted inside IN (...) as
     * given, so it must already be a comma-separated SQL list. extraFilters and orderBy are also
     * pasted verbatim and may refer to the aliases in scope where they land.
     */
    public static String buildStockQuery(Connection cnn, Date fecha, int puntoventa, int almacen, int familia, int articulo, String articulosIN,
                                  int talla, int color, String descripcion, String ref, String extraFilters, boolean precioFicha,
                                  boolean enMinimos, boolean incluirSinMovimientos, boolean excluirAgotados,
                                  boolean stockGlobal, boolean agruparCaracteristicas, boolean incluirArticulosBorrados, boolean precioMedio,
                                  boolean usarStockEntrada, boolean usarFechaPrecioMedio, boolean usarPrecioUltimaCompra,
                                  boolean usarStockEntradaUltimaCompra, boolean usarFechaPrecioUltimaCompra,
                                  boolean usarPrecioFicha, String orderBy
        ) throws SQLException {

        // This statement serves only the fechaMin lookup and is closed right after it; the
        // connection is not used again in this method.
        Statement st = cnn.createStatement();

        // A null fecha means no upper bound: the far-future literal makes every cutoff comparison
        // below true, so all snapshots and movements count.
        String strFechaHasta = "9999-12-31 23:59:59";
        if (fecha != null) {
            strFechaHasta = ConnectionUtils.dateTimeFormat.format(fecha);
        }

        String fechaMin = "";
        String s = "";
        // MAX without GROUP BY always yields exactly one row, NULL when nothing matches. COALESCE
        // turns that into 1971-01-01, so the later "> fechaMin" filters still compare against a
        // valid date and accept every movement. The cast to CHAR lets the value be read as text
        // and pasted back into later SQL.
        s += "SELECT CAST(COALESCE(MAX(st2.fecha), '1971-01-01 00:00:00') AS CHAR) fechaMin \n";
        s += "FROM stock st2 \n";
        s += "WHERE 1=1 \n";
        s += "AND fecha <= '" + strFechaHasta + "' \n";
        // This filters on stock.id_puntoventa directly, while the per-key snapshot block below
        // filters through the almacenes join.
        if (puntoventa != -1) {
            s += "AND st2.id_puntoventa =  " + puntoventa + " \n";
        }
        ResultSet stFecha = st.executeQuery(s);
        stFecha.first();
        // fechaMin is a single date shared by every key; each movement branch below counts only
        // rows strictly after it and up to the cutoff.
        fechaMin = stFecha.getString(1);
        stFecha.close();
        st.close();

        s = "";
        // Outermost level: selects every column of the grouped rows and, when requested, the price
        // columns from the LEFT JOINs added after the grouping level. Those joins exist only under
        // the same flags, so the select list and the joins must stay in step.
        s += "SELECT \n";
        s += "d.* \n";

        if (precioMedio) {
            s += ", subquery_precio_medio.precio_medio_stock AS precio_medio_stock \n";
        }

        if (usarPrecioUltimaCompra) {
            s += ", subquery_precio_ultima_compra.precio_ultima_compra_stock AS precio_ultima_compra_stock \n";
        }

        s += "FROM ( \n";

        // Second level: regroups the per-key rows according to stockGlobal and
        // agruparCaracteristicas, rounds the summed stock to three decimals and picks the minimum
        // to compare against.
        s += "SELECT \n";
        s += "d.id_puntoventa AS id_puntoventa, \n";
        s += "d.nombre_puntoventa AS nombre_puntoventa, \n";
        s += "d.id_almacen AS id_almacen, \n";
        s += "d.nombre_almacen AS nombre_almacen, \n";
        s += "d.id_articulo AS id_articulo, \n";
        s += "d.nombre_articulo AS nombre_articulo, \n";
        s += "d.caracteristica1 AS caracteristica1, \n";
        s += "d.nombre_talla AS nombre_talla, \n";
        s += "d.fecha_cad AS fecha_cad, \n";
        s += "d.caracteristica2 AS caracteristica2, \n";
        s += "d.nombre_color AS nombre_color, \n";
        s += "ROUND(SUM(d.stock), 3) AS stock, \n";
        // precioFicha chooses where the minimum comes from. With it, articulo_almacen (alias
        // artalm, joined after this level's FROM) gives the per-almacén minimum, or with
        // stockGlobal the sum over every almacén of the point of sale. Without it, the article's
        // stock_mi is used. NULLIF turns a 0 minimum into NULL, so "stock < stock_minimo" is NULL
        // and such rows never pass the enMinimos HAVING. Example: minimums 3 and 0 sum to 3; 0 and
        // 0 give NULL.
        if (precioFicha) {
            if (stockGlobal) {
                s += "(SELECT NULLIF(SUM(COALESCE(artalm2.stock_minimo, 0)), 0) FROM almacenes alm2 JOIN articulo_almacen artalm2 ON (artalm2.id_almacen = alm2.id) WHERE alm2.id_puntoventa = d.id_puntoventa AND artalm2.id_articulo = d.id_articulo) AS stock_minimo, \n";
            } else {
                s += "NULLIF(artalm.stock_minimo, 0) AS stock_minimo, \n";
            }
        } else {
            s += "NULLIF(d.stock_minimo_ficha, 0) AS stock_minimo, \n";
        }
        if (usarPrecioFicha) {
            s += "d.precio_ficha_stock AS precio_ficha_stock, \n";
        }
        // MAX keeps the newest date among the merged rows; the 1971 date of filler rows never wins
        // over a real snapshot or movement.
        s += "MAX(d.fecha) AS fecha \n";

        s += "FROM (\n";
        // Detalle por artículo, almacén y características
        s += "SELECT \n";
        // Third level: sums the union rows per article, almacén and characteristic pair, and
        // attaches names from the lookup tables. Each union branch applies the filters to its own
        // columns. This level's WHERE applies them again to the combined rows and adds the filters
        // that need the art join.
        s += "d.id_puntoventa AS id_puntoventa, \n";
        s += "pv.nombre AS nombre_puntoventa, \n";
        s += "d.id_almacen AS id_almacen, \n";
        s += "alm.nombre AS nombre_almacen, \n";
        // The union mixes stock ids with codart values from the movement tables, so the id is cast
        // to an integer before grouping and joining.
        s += "CAST(d.id_articulo AS INTEGER) AS id_articulo, \n";
        // A missing article row is possible only with incluirArticulosBorrados, which turns the
        // art join into a LEFT JOIN. The name is then built from the id: id 42 becomes "(ID: 42 -
        // articulo borrado)".
        s += "IF(art.id IS NOT NULL, art.descripcio, CONCAT('(ID: ', d.id_articulo, ' - articulo borrado)')) AS nombre_articulo, \n";
        if (usarPrecioFicha) {
            s += "art.coste AS precio_ficha_stock, \n";
        }
        s += "art.stock_mi AS stock_minimo_ficha, \n";
        s += "d.caracteristica1 AS caracteristica1, \n";
        s += "tal.nombre AS nombre_talla, \n";
        s += "tal.fecha_cad AS fecha_cad, \n";
        s += "d.caracteristica2 AS caracteristica2, \n";
        s += "col.nombre AS nombre_color, \n";
        s += "SUM(d.stock) AS stock, \n";
        s += "MAX(d.fecha) AS fecha \n";

        s += "FROM ( \n";

        // Obtenemos el último stock registrado hasta la fecha
        s += "\n";
        s += "SELECT \n";
        s += "st.id_articulo, \n";
        s += "alm.id_puntoventa, \n";
        s += "st.id_almacen, \n";
        // Characteristics are normalised to 0 so NULL and 0 fall into one group and match the
        // talla/color filters, which compare against the coalesced value.
        s += "COALESCE(st.caracteristica1, 0) AS caracteristica1, \n";
        s += "COALESCE(st.caracteristica2, 0) AS caracteristica2, \n";
        s += "st.fecha, \n";
        s += "st.stock \n";
        s += "FROM stock st \n";
        // The derived table finds the latest snapshot date at or before the cutoff for each
        // almacén, article and characteristic pair. Joining back on that date picks the snapshot
        // row itself. Example: snapshots on day 1 (stock 10) and day 5 (stock 7) with a cutoff on
        // day 3 pick the day 1 row, giving 10.
        s += "JOIN ( \n";
        s += "SELECT st2.id_almacen, st2.id_articulo, st2.caracteristica1, st2.caracteristica2, MAX(st2.fecha) AS fecha \n";
        s += "FROM stock st2 \n";
        s += "JOIN almacenes st2alm ON (st2.id_almacen = st2alm.id) \n";
        s += "WHERE 1=1 \n";
        s += "AND fecha <= '" + strFechaHasta + "' \n";
        if (puntoventa != -1) {
            s += "AND st2alm.id_puntoventa = " + puntoventa + " \n";
        }
        if (almacen != -1) {
            s += "AND st2.id_almacen = " + almacen + " \n";
        }
        if (articulo != -1) {
            s += "AND st2.id_articulo = " + articulo + " \n";
        }
        if (articulosIN != null && articulosIN.trim().length() > 0) {
            s += "AND st2.id_articulo IN (" + articulosIN + ") \n";
        }
        if (talla != -1) {
            s += "AND COALESCE(st2.caracteristica1, 0) =  " + talla + " \n";
        }
        if (color != -1) {
            s += "AND COALESCE(st2.caracteristica2, 0) =  " + color + " \n";
        }
        s += "GROUP BY st2.id_articulo, st2.id_almacen, st2.caracteristica1, st2.caracteristica2 \n";
        // <=> is MySQL's NULL-safe equality. Snapshot rows with NULL characteristics still join to
        // their own group, which plain = would drop because NULL = NULL is not true.
        s += ") st2 ON (st.id_almacen = st2.id_almacen AND st.id_articulo = st2.id_articulo AND st.caracteristica1 <=> st2.caracteristica1 AND st.caracteristica2 <=> st2.caracteristica2 AND st.fecha = st2.fecha) \n";
        // The almacenes join supplies id_puntoventa, which snapshot rows carry into the grouping
        // and the point-of-sale filter.
        s += "JOIN almacenes alm ON (alm.id = st.id_almacen) \n";
        s += "WHERE 1=1 \n";
        if (puntoventa != -1) {
            s += "AND alm.id_puntoventa =  " + puntoventa + " \n";
        }
        if (almacen != -1) {
            s += "AND st.id_almacen =  " + almacen + " \n";
        }
        if (articulo != -1) {
            s += "AND st.id_articulo =  " + articulo + " \n";
        }
        if (articulosIN != null && articulosIN.trim().length() > 0) {
            s += "AND st.id_articulo IN (" + articulosIN + ") \n";
        }
        if (talla != -1) {
            s += "AND COALESCE(st.caracteristica1, 0) =  " + talla + " \n";
        }
        if (color != -1) {
            s += "AND COALESCE(st.caracteristica2, 0) =  " + color + " \n";
        }
        s += "\n";

        s += "UNION ALL \n";

        // Obtenemos las salidas registradas en p2011997
        s += "\n";
        s += "SELECT \n";
        s += "p2.codart AS id_articulo, \n";
        s += "p2alm.id_puntoventa AS id_puntoventa, \n";
        s += "p2.id_almacen AS id_almacen, \n";
        s += "COALESCE(p2.id_talla, 0) AS caracteristica1, \n";
        s += "COALESCE(p2.id_color, 0) AS caracteristica2, \n";
        s += "MAX(p2.fecha_mod) AS fecha, \n";
        // Each row lowers stock by cantidad times cantidad2, with a cantidad2 of 0 or NULL treated
        // as 1, and a NULL product counting as 0. Example: cantidad 2 and cantidad2 3 give -6;
        // cantidad 2 and cantidad2 0 give -2.
        s += "SUM(-1 * COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0)) AS stock \n";
        s += "FROM p2011997 p2 \n";
        s += "JOIN almacenes p2alm ON (p2.id_almacen = p2alm.id) \n";
        s += "WHERE 1=1 \n";
        // The cutoff is inclusive, as in the snapshot lookup. Rows at or before fechaMin are left
        // out so they are not added on top of the snapshot stock.
        s += "AND p2.fecha_mod <= '" + strFechaHasta + "' \n";
        s += "AND p2.fecha_mod > '" + fechaMin + "' \n";
        if (puntoventa != -1) {
            s += "AND p2alm.id_puntoventa =  " + puntoventa + " \n";
        }
        if (almacen != -1) {
            s += "AND p2.id_almacen =  " + almacen + " \n";
        }
        if (articulo != -1) {
            s += "AND p2.codart =  " + articulo + " \n";
        }
        if (articulosIN != null && articulosIN.trim().length() > 0) {
            s += "AND p2.codart IN (" + articulosIN + ") \n";
        }
        if (talla != -1) {
            s += "AND COALESCE(p2.id_talla, 0) =  " + talla + " \n";
        }
        if (color != -1) {
            s += "AND COALESCE(p2.id_color, 0) =  " + color + " \n";
        }
        // Grouping on the coalesced characteristics matches the coalesced select columns, so NULL
        // and 0 land in one row.
        s += "GROUP BY p2.codart, p2.id_almacen, COALESCE(p2.id_talla, 0), COALESCE(p2.id_color, 0) \n";


        // Obtenemos las salidas de los ingredientes de artículos compuestos (hasta 5 niveles)
        if ((talla == -1 || talla == 0) && (color == -1 || color == 0)) {
            // Ingredient rows carry characteristics 0, so they are built only when the size/color
            // filters are unset or 0; any other filter would exclude them anyway. Branch i chains
            // i joins through art_compuestos. At each level it picks the newest composition
            // version dated on or before the movement, so a sale is charged against the recipe in
            // force at that time.
            for (int i = 1; i <= 5; i++) {

                // The multiplier for level i is the product of every level's cantidad; for i = 3
                // it is (1*(ing1.cantidad)*(ing2.cantidad)*(ing3.cantidad)). Example: 2 units of a
                // compound using 3 of an intermediate, which uses 0.5 of a base ingredient, give
                // -2*3*0.5 = -3 for that base at level 2.
                String cantidadIngredientes = "(1";
                for (int j = 1; j <= i; j++) {
                    cantidadIngredientes += "*(ing" + j + ".cantidad)";
                }
                cantidadIngredientes += ")";

                s += "\n";
                s += "UNION ALL \n";
                s += "\n";
                s += "SELECT \n";
                // Level i reports the ingredient reached after i steps. Intermediate ingredients
                // are reported by their own lower level, so every step of a chain is charged.
                s += "ing" + i + ".id_art AS id_articulo, \n";
                s += "p2alm.id_puntoventa AS id_puntoventa, \n";
                s += "p2.id_almacen AS id_almacen, \n";
                s += "0 AS caracteristica1, \n";
                s += "0 AS caracteristica2, \n";
                s += "MAX(p2.fecha_mod) AS fecha, \n";
                s += "SUM(-1 * COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0) * " + cantidadIngredientes + ") AS stock \n";
                s += "FROM p2011997 p2 \n";
                s += "JOIN almacenes p2alm ON (p2.id_almacen = p2alm.id) \n";
                // Join j links to the ingredient of level j-1 (alias ing k). Its version subquery
                // re-reads art_compuestos for that parent and the movement's date.
                for (int j = 1; j <= i; j++) {
                    if (j == 1) {
                        s += "JOIN art_compuestos ing1 ON (ing1.id_art_comp = p2.codart AND ing1.composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = p2.codart AND composicion_fecha <= p2.fecha_mod)) \n";
                    } else {
                        int k = j - 1;
                        s += "JOIN art_compuestos ing" + j + " ON (ing" + j + ".id_art_comp = ing" + k + ".id_art AND ing" + j + ".composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = ing" + k + ".id_art AND composicion_fecha <= p2.fecha_mod)) \n";
                    }
                }
                s += "WHERE 1=1 \n";
                s += "AND p2.fecha_mod <= '" + strFechaHasta + "' \n";
                s += "AND p2.fecha_mod > '" + fechaMin + "' \n";
                if (puntoventa != -1) {
                    s += "AND p2alm.id_puntoventa = " + puntoventa + " \n";
                }
                if (almacen != -1) {
                    s += "AND p2.id_almacen = " + almacen + " \n";
                }
                // The article filters here test the ingredient at this level, not the sold
                // compound. Filtering on an ingredient therefore picks up what compounds consumed
                // of it.
                if (articulo != -1) {
                    s += "AND ing" + i + ".id_art = " + articulo + " \n";
                }
                if (articulosIN != null && articulosIN.trim().length() > 0) {
                    s += "AND ing" + i + ".id_art IN (" + articulosIN + ") \n";
                }

                // Nesting stops at five levels, so chains deeper than that contribute nothing past
                // the fifth ingredient.
                s += "GROUP BY ing" + i + ".id_art, p2.id_almacen \n";
            }
        }
        s += "\n";
        s += "UNION ALL \n";
        s += "\n";

        // Obtenemos los movimientos registrados en x2011997
        s += "SELECT \n";
        s += "x2.codart AS id_articulo, \n";
        s += "x2alm.id_puntoventa AS id_puntoventa, \n";
        s += "x2.id_almacen AS id_almacen, \n";
        s += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
        s += "COALESCE(x2.id_color, 0) AS caracteristica2, \n";
        s += "MAX(x1.fecha_fac) AS fecha, \n";
        s += "SUM(COALESCE(x2.cantidad, 0)) AS stock \n";
        s += "FROM x2011997 x2 \n";
        s += "JOIN x1011997 x1 ON (x1.id = x2.idcab) \n";
        s += "JOIN almacenes x2alm ON (x2.id_almacen = x2alm.id) \n";
        s += "WHERE 1=1 \n";
        s += "AND x1.fecha_fac <= '" + strFechaHasta + "' \n";
        s += "AND x1.fecha_fac > '" + fechaMin + "' \n";
        if (puntoventa != -1) {
            s += "AND x2alm.id_puntoventa =  " + puntoventa + " \n";
        }
        if (almacen != -1) {
            s += "AND x2.id_almacen =  " + almacen + " \n";
        }
        if (articulo != -1) {
            s += "AND x2.codart =  " + articulo + " \n";
        }
        if (articulosIN != null &&  articulosIN.trim().length() > 0) {
            s += "AND x2.codart IN (" + articulosIN + ") \n";
        }
        if (talla != -1) {
            s += "AND COALESCE(x2.id_talla, 0) =  " + talla + " \n";
        }
        if (color != -1) {
            s += "AND COALESCE(x2.id_color, 0) =  " + color + " \n";
        }
        s += "GROUP BY x2.id_almacen, x2.codart, COALESCE(x2.id_talla, 0), COALESCE(x2.id_color, 0) \n";
        s += "\n";

        // Filler rows give every matching article a zero-stock entry in each matching almacén, so
        // keys with no snapshot and no movement still reach the report. Stock 0 leaves every sum
        // unchanged. Four branches cover no characteristics, each size, each color, and each
        // size-color pair from art_tallas and art_colores.
        if (incluirSinMovimientos) {
            // Rellenamos los movimientos restantes con 0 en stock y fecha = 1971-01-01
            s += "UNION ALL \n";
            s += "\n";
            s += "SELECT \n";
            s += "art.id AS id_articulo, \n";
            s += "alm.id_puntoventa AS id_puntoventa, \n";
            s += "alm.id AS id_almacen, \n";
            s += "0 AS caracteristica1, \n";
            s += "0 AS caracteristica2, \n";
            s += "'1971-01-01 00:00:00' AS fecha, \n";
            s += "0 AS stock \n";
            s += "FROM at011997 art \n";
            s += "CROSS JOIN almacenes alm \n";
            s += "WHERE 1=1 \n";
            if (puntoventa != -1) {
                s += "AND alm.id_puntoventa = " + puntoventa + " \n";
            }
            if (almacen != -1) {
                s += "AND alm.id = " + almacen + " \n";
            }
            if (articulo != -1) {
                s += "AND art.id = " + articulo + " \n";
            }
            if (articulosIN != null &&  articulosIN.trim().length() > 0) {
                s += "AND art.id IN (" + articulosIN + ") \n";
            }
            // With a non-zero size filter, "AND 0 = talla" is false and this branch adds nothing;
            // with 0 it keeps every row. Example: talla 4 emits "AND 0 = 4".
            if (talla != -1) {
                s += "AND 0 =  " + talla + " \n";
            }
            if (color != -1) {
                s += "AND 0 =  " + color + " \n";
            }
            s += "\n";

            s += "UNION ALL \n";
            s += "\n";
            s += "SELECT \n";
            s += "art.id AS id_articulo, \n";
            s += "alm.id_puntoventa AS id_puntoventa, \n";
            s += "alm.id AS id_almacen, \n";
            s += "COALESCE(atal.id_talla, 0) AS caracteristica1, \n";
            s += "0 AS caracteristica2, \n";
            s += "'1971-01-01 00:00:00' AS fecha, \n";
            s += "0 AS stock \n";
            s += "FROM at011997 art \n";
            s += "CROSS JOIN almacenes alm \n";
            // The LEFT JOIN keeps articles without sizes as size 0, repeating rows of the first
            // branch; those repeats add 0 to every sum.
            s += "LEFT JOIN art_tallas atal ON (atal.id_art = art.id) \n";
            s += "WHERE 1=1 \n";
            if (puntoventa != -1) {
                s += "AND alm.id_puntoventa = " + puntoventa + " \n";
            }
            if (almacen != -1) {
                s += "AND alm.id = " + almacen + " \n";
            }
            if (articulo != -1) {
                s += "AND art.id = " + articulo + " \n";
            }
            if (articulosIN != null &&  articulosIN.trim().length() > 0) {
                s += "AND art.id IN (" + articulosIN + ") \n";
            }
            if (talla != -1) {
                s += "AND COALESCE(atal.id_talla, 0) =  " + talla + " \n";
            }
            if (color != -1) {
                s += "AND 0 =  " + color + " \n";
            }
            s += "\n";

            s += "UNION ALL \n";
            s += "\n";
            s += "SELECT \n";
            s += "art.id AS id_articulo, \n";
            s += "alm.id_puntoventa AS id_puntoventa, \n";
            s += "alm.id AS id_almacen, \n";
            s += "0 AS caracteristica1, \n";
            s += "COALESCE(acol.id_color, 0) AS caracteristica2, \n";
            s += "'1971-01-01 00:00:00' AS fecha, \n";
            s += "0 AS stock \n";
            s += "FROM at011997 art \n";
            s += "CROSS JOIN almacenes alm \n";
            s += "LEFT JOIN art_colores acol ON (acol.id_art = art.id) \n";
            s += "WHERE 1=1 \n";
            if (puntoventa != -1) {
                s += "AND alm.id_puntoventa = " + puntoventa + " \n";
            }
            if (almacen != -1) {
                s += "AND alm.id = " + almacen + " \n";
            }
            if (articulo != -1) {
                s += "AND art.id = " + articulo + " \n";
            }
            if (articulosIN != null &&  articulosIN.trim().length() > 0) {
                s += "AND art.id IN (" + articulosIN + ") \n";
            }
            if (talla != -1) {
                s += "AND 0 =  " + talla + " \n";
            }
            if (color != -1) {
                s += "AND COALESCE(acol.id_color, 0) =  " + color + " \n";
            }
            s += "\n";

            s += "UNION ALL \n";
            s += "\n";
            s += "SELECT \n";
            s += "art.id AS id_articulo, \n";
            s += "alm.id_puntoventa AS id_puntoventa, \n";
            s += "alm.id AS id_almacen, \n";
            s += "COALESCE(atal.id_talla, 0) AS caracteristica1, \n";
            s += "COALESCE(acol.id_color, 0) AS caracteristica2, \n";
            s += "'1971-01-01 00:00:00' AS fecha, \n";
            s += "0 AS stock \n";
            s += "FROM at011997 art \n";
            s += "CROSS JOIN almacenes alm \n";
            s += "LEFT JOIN art_tallas atal ON (atal.id_art = art.id) \n";
            s += "LEFT JOIN art_colores acol ON (acol.id_art = art.id) \n";
            s += "WHERE 1=1 \n";
            if (puntoventa != -1) {
                s += "AND alm.id_puntoventa = " + puntoventa + " \n";
            }
            if (almacen != -1) {
                s += "AND alm.id = " + almacen + " \n";
            }
            if (articulo != -1) {
                s += "AND art.id = " + articulo + " \n";
            }
            if (articulosIN != null &&  articulosIN.trim().length() > 0) {
                s += "AND art.id IN (" + articulosIN + ") \n";
            }
            if (talla != -1) {
                s += "AND COALESCE(atal.id_talla, 0) =  " + talla + " \n";
            }
            if (color != -1) {
                s += "AND COALESCE(acol.id_color, 0) =  " + color + " \n";
            }
            s += "\n";
        }

        // Closes the union; the joins below attach names and article data to every union row.
        s += ") d \n";
        s += "LEFT JOIN puntoventa pv ON (d.id_puntoventa = pv.id) \n";
        s += "LEFT JOIN almacenes alm ON (d.id_almacen = alm.id) \n";
        // With the LEFT JOIN, rows whose article no longer exists in at011997 stay, with NULL art
        // columns; the INNER JOIN drops them. A ref, descripcion or familia filter below tests art
        // columns and so still excludes those rows.
        if (incluirArticulosBorrados) {
            s += "LEFT JOIN at011997 art ON (d.id_articulo = art.id) \n";
        } else {
            s += "INNER JOIN at011997 art ON (d.id_articulo = art.id) \n";
        }
        s += "LEFT JOIN fa011997 fam ON (art.familia = fam.id) \n";
        s += "LEFT JOIN tallas tal ON (d.caracteristica1 = tal.id) \n";
        s += "LEFT JOIN colores col ON (d.caracteristica2 = col.id) \n";
        s += "\n";

        s += "WHERE 1=1 \n";
        if (puntoventa != -1) {
            s += "AND d.id_puntoventa = " + puntoventa + " \n";
        }
        if (almacen != -1) {
            s += "AND d.id_almacen = " + almacen + " \n";
        }
        if (articulo != -1) {
            s += "AND d.id_articulo = " + articulo + " \n";
        }
        if (articulosIN != null && articulosIN.trim().length() > 0) {
            s += "AND d.id_articulo IN (" + articulosIN + ") \n";
        }
        if (talla != -1) {
            s += "AND COALESCE(d.caracteristica1, 0) =  " + talla + " \n";
        }
        if (color != -1) {
            s += "AND COALESCE(d.caracteristica2, 0) =  " + color + " \n";
        }
        // extraFilters is wrapped in parentheses so an OR inside it stays within its own condition
        // instead of splitting the AND chain. It can use the aliases d, pv, alm, art, fam, tal and
        // col.
        if (extraFilters != null && extraFilters.trim().length() > 0) {
            s += "AND (" + extraFilters + ") \n";
        }
        // Substring match: the value passes through ConnectionUtils.escape, gets % on both sides
        // and is then quoted, so "ABC" matches any refprov containing ABC.
        if (ref != null && ref.trim().length() > 0) {
            s += "AND art.refprov LIKE " + ConnectionUtils.quote("%" + ConnectionUtils.escape(ref) + "%") + " \n";
        }
        if (descripcion != null && descripcion.trim().length() > 0) {
            s += "AND art.descripcio LIKE " + ConnectionUtils.quote("%" + ConnectionUtils.escape(descripcion) + "%") + " \n";
        }
        if (familia != -1) {
            s += "AND art.familia = " + familia + " \n";
        }
        s += "\n";

        s += "GROUP BY id_articulo, id_almacen, caracteristica1, caracteristica2 \n";

        s += ") d \n";
        // artalm is joined after grouping, so each summed row meets the articulo_almacen row of
        // its own article and almacén. stock_minimo reads that row when precioFicha is set without
        // stockGlobal.
        s += "LEFT JOIN articulo_almacen artalm ON (d.id_articulo = artalm.id_articulo AND d.id_almacen = artalm.id_almacen)\n";
        // The four flag combinations choose the report grain: per almacén and characteristics; per
        // article across almacenes keeping characteristics; per almacén ignoring characteristics;
        // or one row per article. The same choice reappears in both price joins, so all three
        // places must change together.
        if (!stockGlobal && !agruparCaracteristicas) {
            s += "GROUP BY id_articulo, id_almacen, caracteristica1, caracteristica2 \n";
        } else if (stockGlobal && !agruparCaracteristicas) {
            s += "GROUP BY id_articulo, caracteristica1, caracteristica2 \n";
        } else if (!stockGlobal && agruparCaracteristicas) {
            s += "GROUP BY id_articulo, id_almacen \n";
        } else if (stockGlobal && agruparCaracteristicas) {
            s += "GROUP BY id_articulo \n";
        } else {
            throw new RuntimeException("E32467");
        }
        // Both conditions share one HAVING clause. enMinimos opens it and excluirAgotados
        // continues it with AND; alone, excluirAgotados opens its own. Example: both set give
        // "HAVING stock < stock_minimo AND stock <> 0".
        if (enMinimos) {
            s += "HAVING stock < stock_minimo \n";
        }
        if (excluirAgotados) {
            s += (enMinimos ? "AND" : "HAVING") + " stock <> 0 \n";
        }
        s += ") d \n";

        // The average price is a weighted mean over x2011997 lines whose header has stockini = 0.
        // It divides the total of importe plus ivainc times impoiva by the total cantidad.
        // Example: lines worth 10 for 2 units and 20 for 3 units, with ivainc 0, give 30/5 = 6.
        if (precioMedio) {
            String cpos = "precio_medio_stock";
            s += "LEFT JOIN ( \n";

            s += "SELECT \n";
            s += "SUM(COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) / SUM(COALESCE(x2.cantidad, 0)) AS " + cpos + ", \n";
            s += "x2.puntoventa AS id_puntoventa, \n";
            s += "x2.id_almacen AS id_almacen, \n";
            s += "x2.codart AS id_articulo, \n";
            s += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
            s += "COALESCE(x2.id_color, 0) AS caracteristica2 \n";
            s += "FROM x2011997 AS x2 \n";
            s += "JOIN x1011997 AS x1 ON (x2.idcab = x1.id) \n";
            s += "WHERE 1=1 \n";
            s += "AND x1.stockini = 0 \n";
            if (puntoventa != -1) {
                s += "AND x2.puntoventa =  " + puntoventa + " \n";
            }
            if (almacen != -1) {
                s += "AND x2.id_almacen =  " + almacen + " \n";
            }
            if (articulo != -1) {
                s += "AND x2.codart = '" + articulo + "' \n";
            }
            if (articulosIN != null &&  articulosIN.trim().length() > 0) {
                s += "AND x2.codart IN (" + articulosIN + ") \n";
            }
            if (talla != -1) {
                s += "AND COALESCE(x2.id_talla, 0) = " + talla + " \n";
            }
            if (color != -1) {
                s += "AND COALESCE(x2.id_color, 0) = " + color + " \n";
            }
            // Drops lines worth 0 from both sums. In the example above, an extra 5-unit line worth
            // 0 would otherwise lower the average to 30/10 = 3.
            if (usarStockEntrada) {
                s += "AND (COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) <> 0 \n";
            }
            // Without this flag the average uses every date, including lines after the report
            // cutoff.
            if (usarFechaPrecioMedio) {
                s += "AND x1.fecha_fac <= '" + strFechaHasta + "' \n";
            }
            // Grouping and join keys follow the outer grain. The price is grouped by point of sale
            // rather than almacén, so every almacén row of a point of sale gets the same average.
            if (!stockGlobal && !agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.puntoventa, x2.id_talla, x2.id_color \n";
                s += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo AND subquery_precio_medio.id_puntoventa = d.id_puntoventa AND subquery_precio_medio.caracteristica1 = d.caracteristica1 AND subquery_precio_medio.caracteristica2 = d.caracteristica2) \n";
            } else if (stockGlobal && !agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.id_talla, x2.id_color \n";
                s += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo AND subquery_precio_medio.caracteristica1 = d.caracteristica1 AND subquery_precio_medio.caracteristica2 = d.caracteristica2) \n";
            } else if (!stockGlobal && agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.puntoventa \n";
                s += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo AND subquery_precio_medio.id_puntoventa = d.id_puntoventa) \n";
            } else if (stockGlobal && agruparCaracteristicas) {
                s += "GROUP BY x2.codart \n";
                s += ") subquery_precio_medio ON (subquery_precio_medio.id_articulo = d.id_articulo) \n";
            } else {
                throw new RuntimeException("E324672");
            }
        }

        // Last purchase price: the inner derived table finds the latest fecha_fac per key under
        // the given filters. The outer query then takes the per-line unit price, value divided by
        // cantidad, of lines on that date.
        if (usarPrecioUltimaCompra) {
            String cpos = "precio_ultima_compra_stock";
            s += "LEFT JOIN ( \n";

            s += "SELECT \n";
            s += "(COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) / COALESCE(x2.cantidad, 0) AS " + cpos + ", \n";
            s += "x2.puntoventa AS id_puntoventa, \n";
            s += "x2.id_almacen AS id_almacen, \n";
            s += "x2.codart AS id_articulo, \n";
            s += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
            s += "COALESCE(x2.id_color, 0) AS caracteristica2 \n";
            s += "FROM x2011997 AS x2 \n";
            s += "JOIN x1011997 AS x1 ON (x2.idcab = x1.id) \n";
            s += "JOIN ( \n";
            s += "SELECT \n";
            s += "MAX(x1.fecha_fac) AS fecha, \n";
            s += "x2.puntoventa AS id_puntoventa, \n";
            s += "x2.id_almacen AS id_almacen, \n";
            s += "x2.codart AS id_articulo, \n";
            s += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
            s += "COALESCE(x2.id_color, 0) AS caracteristica2 \n";
            s += "FROM x2011997 x2 \n";
            s += "JOIN x1011997 x1 ON (x2.idcab = x1.id) \n";
            s += "WHERE 1=1 \n";
            s += "AND x1.stockini = 0 \n";
            if (puntoventa != -1) {
                s += "AND x2.puntoventa =  " + puntoventa + " \n";
            }
            if (almacen != -1) {
                s += "AND x2.id_almacen =  " + almacen + " \n";
            }
            if (articulo != -1) {
                s += "AND x2.codart = " + articulo + " \n";
            }
            if (articulosIN != null &&  articulosIN.trim().length() > 0) {
                s += "AND x2.codart IN (" + articulosIN + ") \n";
            }
            if (talla != -1) {
                s += "AND COALESCE(x2.id_talla, 0) = " + talla + " \n";
            }
            if (color != -1) {
                s += "AND COALESCE(x2.id_color, 0) = " + color + " \n";
            }
            if (usarStockEntradaUltimaCompra) {
                s += "AND (COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) <> 0 \n";
            }
            if (usarFechaPrecioUltimaCompra) {
                s += "AND x1.fecha_fac <= '" + strFechaHasta + "' \n";
            }
            if (!stockGlobal && !agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.puntoventa, x2.id_talla, x2.id_color \n";
                s += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart AND ultima_compra.id_puntoventa = x2.puntoventa AND ultima_compra.caracteristica1 = x2.id_talla AND ultima_compra.caracteristica2 = x2.id_color) \n";
            } else if (stockGlobal && !agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.id_talla, x2.id_color \n";
                s += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart AND ultima_compra.caracteristica1 = x2.id_talla AND ultima_compra.caracteristica2 = x2.id_color) \n";
            } else if (!stockGlobal && agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.puntoventa \n";
                s += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart AND ultima_compra.id_puntoventa = x2.puntoventa) \n";
            } else if (stockGlobal && agruparCaracteristicas) {
                s += "GROUP BY x2.codart \n";
                s += ") ultima_compra ON (ultima_compra.id_articulo = x2.codart) \n";
            } else {
                throw new RuntimeException("E324673");
            }

            // The outer filters repeat the inner ones so that lines picked on the latest date meet
            // the same conditions that produced that date. Example: with
            // usarStockEntradaUltimaCompra, a zero-value line sharing that date is not taken.
            s += "WHERE 1=1 \n";
            s += "AND x1.stockini = 0 \n";
            if (puntoventa != -1) {
                s += "AND x2.puntoventa =  " + puntoventa + " \n";
            }
            if (almacen != -1) {
                s += "AND x2.id_almacen =  " + almacen + " \n";
            }
            if (articulo != -1) {
                s += "AND x2.codart = '" + articulo + "' \n";
            }
            if (articulosIN != null &&  articulosIN.trim().length() > 0) {
                s += "AND x2.codart IN (" + articulosIN + ") \n";
            }
            if (talla != -1) {
                s += "AND COALESCE(x2.id_talla, 0) = " + talla + " \n";
            }
            if (color != -1) {
                s += "AND COALESCE(x2.id_color, 0) = " + color + " \n";
            }
            if (usarStockEntradaUltimaCompra) {
                s += "AND (COALESCE(x2.importe, 0) + COALESCE(x2.ivainc, 0) * COALESCE(x2.impoiva, 0)) <> 0 \n";
            }
            if (usarFechaPrecioUltimaCompra) {
                s += "AND x1.fecha_fac <= '" + strFechaHasta + "' \n";
            }
            // Ties each line to the latest date found for its key, keeping only lines from that
            // last purchase date.
            s += "AND ultima_compra.fecha = x1.fecha_fac \n";
            if (!stockGlobal && !agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.puntoventa, x2.id_talla, x2.id_color \n";
                s += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo AND subquery_precio_ultima_compra.id_puntoventa = d.id_puntoventa AND subquery_precio_ultima_compra.caracteristica1 = d.caracteristica1 AND subquery_precio_ultima_compra.caracteristica2 = d.caracteristica2) \n";
            } else if (stockGlobal && !agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.id_talla, x2.id_color \n";
                s += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo AND subquery_precio_ultima_compra.caracteristica1 = d.caracteristica1 AND subquery_precio_ultima_compra.caracteristica2 = d.caracteristica2) \n";
            } else if (!stockGlobal && agruparCaracteristicas) {
                s += "GROUP BY x2.codart, x2.puntoventa \n";
                s += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo AND subquery_precio_ultima_compra.id_puntoventa = d.id_puntoventa) \n";
            } else if (stockGlobal && agruparCaracteristicas) {
                s += "GROUP BY x2.codart \n";
                s += ") subquery_precio_ultima_compra ON (subquery_precio_ultima_compra.id_articulo = d.id_articulo) \n";
            } else {
                throw new RuntimeException("E324674");
            }
        }

        // orderBy is pasted after the joins and can refer to the outer columns from d.* and the
        // price aliases.
        if (orderBy != null && orderBy.trim().length() > 0) {
            s += "ORDER BY " + orderBy + " \n";
        }
        // The result ends in ";" and so forms a complete statement, unlike buildMovementsQuery's
        // text, which rebuildStock nests inside a larger query.
        s += "; \n";

        return s;
    }

    /**
     * Returns the net quantity moved and a running total per almacén, article, characteristic pair
     * and six-hour window, ordered by date. With primero, each total is seeded from the latest
     * snapshot and only later rows are returned; otherwise movements since 1971 are summed from
     * zero. soloMinas keeps only x2011997 rows. strFechaHasta must not be null: empty means no
     * upper bound, and any other value counts movements strictly before it.
     */
    public static String buildMovementsQuery(Connection cnn, int puntoventa, boolean primero, boolean soloMinas, String strFechaHasta) throws SQLException {
        Statement st = cnn.createStatement();

        String s = "";

        // Obtenemos primero saldo existente
        String fechaMin = "1971-01-01 00:00:00";
        // Like buildStockQuery's lookup but without a cutoff, so fechaMin becomes the newest
        // snapshot date of the point of sale.
        if (primero) {
            // Tomamos la última fecha de la tabla stock como punto 0
            s += "SELECT CAST(COALESCE(MAX(st.fecha), '1971-01-01 00:00:00') AS CHAR) fechaMin \n";
            s += "FROM stock st \n";
            s += "WHERE 1=1 \n";
            if (puntoventa != -1) {
                s += "AND st.id_puntoventa =  " + puntoventa + " \n";
            }

            ResultSet stFecha = st.executeQuery(s);
            stFecha.first();
            if (!ResultSetUtils.isEmpty(stFecha)) {
                fechaMin = stFecha.getString("fechaMin");

                // Snapshot rows, tagged "stock", take each key's latest snapshot at or before
                // fechaMin as its starting balance.
                s = "";
                s += "SELECT \n";
                s += "'stock' AS fuente, \n";
                s += "st.id_articulo AS id_articulo, \n";
                s += "alm.id_puntoventa AS id_puntoventa, \n";
                s += "st.id_almacen AS id_almacen, \n";
                s += "COALESCE(st.caracteristica1, 0) AS caracteristica1, \n";
                s += "COALESCE(st.caracteristica2, 0) AS caracteristica2, \n";
                s += "st.fecha AS fecha, \n";
                s += "st.stock AS stock, \n";
                // The constant 1 keeps the column list identical to the movement branches, which
                // count rows with COUNT(*); UNION ALL needs matching columns.
                s += "1 AS movimientos \n";
                s += "FROM stock st \n";
                s += "JOIN ( \n";
                s += "SELECT st2.id_almacen, st2.id_articulo, st2.caracteristica1, st2.caracteristica2, MAX(st2.fecha) AS fecha \n";
                s += "FROM stock st2 \n";
                s += "JOIN almacenes st2alm ON (st2.id_almacen = st2alm.id) \n";
                s += "WHERE 1=1 \n";
                s += "AND st2.fecha <= '" + fechaMin + "' \n";
                if (puntoventa != -1) {
                    s += "AND st2alm.id_puntoventa = " + puntoventa + " \n";
                }
                s += "GROUP BY st2.id_articulo, st2.id_almacen, st2.caracteristica1, st2.caracteristica2 \n";
                s += ") st2 ON (st.id_almacen = st2.id_almacen AND st.id_articulo = st2.id_articulo AND st.caracteristica1 <=> st2.caracteristica1 AND st.caracteristica2 <=> st2.caracteristica2 AND st.fecha = st2.fecha) \n";
                s += "JOIN almacenes alm ON (alm.id = st.id_almacen) \n";
                s += "WHERE 1=1 \n";
                if (puntoventa != -1) {
                    s += "AND alm.id_puntoventa = " + puntoventa + " \n";
                }
                s += "\n";

                // Every branch except the final x2011997 one ends with UNION ALL, so that branch
                // must stay last and always be emitted.
                s += "UNION ALL \n";
                s += "\n";
            }
            stFecha.close();
        }
        // The statement is closed whether or not the lookup ran; from here on the method only
        // builds text.
        st.close();

        // Obtenemos las salidas registradas en p2011997
        if (!soloMinas) {
            s += "SELECT \n";
            s += "'p2' AS fuente, \n";
            // codart is cast to an unsigned number so it unions with the snapshot's id_articulo.
            // Rows whose codart casts to 0 are skipped by the filter below.
            s += "CAST(p2.codart AS UNSIGNED) AS id_articulo, \n";
            s += "alm.id_puntoventa AS id_puntoventa, \n";
            s += "p2.id_almacen AS id_almacen, \n";
            s += "COALESCE(p2.id_talla, 0) AS caracteristica1, \n";
            s += "COALESCE(p2.id_color, 0) AS caracteristica2, \n";
            s += "MAX(p2.fecha_mod) AS fecha, \n";
            s += "SUM(-1*COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0)) AS stock, \n";
            s += "COUNT(*) AS movimientos \n";
            s += "FROM p2011997 p2 \n";
            s += "JOIN almacenes alm ON (p2.id_almacen = alm.id) \n";
            s += "WHERE 1=1 \n";
            s += "AND CAST(p2.codart AS UNSIGNED) <> 0 \n";
            // Both bounds are strict. Rows exactly at fechaMin are excluded, and with a non-empty
            // strFechaHasta so are rows at that instant, unlike buildStockQuery's inclusive
            // cutoff.
            s += "AND p2.fecha_mod > '" + fechaMin + "' \n";
            if (strFechaHasta.length() > 0) {
                s += "AND p2.fecha_mod < '" + strFechaHasta + "' \n";
            }
            if (puntoventa != -1) {
                s += "AND alm.id_puntoventa = " + puntoventa + " \n";
            }
            s += "GROUP BY p2.codart, p2.id_almacen, COALESCE(p2.id_talla, 0), COALESCE(p2.id_color, 0) \n";
            // Adds a six-hour bucket to the grouping: seconds since 1971-01-01 00:00:00 divided by
            // 21600. Example: 1971-01-01 13:00:00 is 46800 seconds, bucket 2, shared with
            // everything from 12:00:00 to 17:59:59.
            s += ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', p2.fecha_mod) DIV (60*60*6)) \n";
            s += "\n";
            s += "UNION ALL \n";
            s += "\n";

            // Obtenemos las salidas de los ingredientes de artículos compuestos (hasta 5 niveles)
            for (int i = 1; i <= 5; i++) {
                // Same multiplier and recipe-version joins as in buildStockQuery. Here every level
                // is emitted whenever soloMinas is false, and each level is tagged "p2ingN" in
                // fuente.
                String cantidadIngredientes = "(1";
                for (int j = 1; j <= i; j++) {
                    cantidadIngredientes += "*(ing" + j + ".cantidad)";
                }
                cantidadIngredientes += ")";

                s += "SELECT \n";
                s += "'p2ing" + i +"' AS fuente, \n";
                s += "ing" + i + ".id_art AS id_articulo, \n";
                s += "alm.id_puntoventa AS id_puntoventa, \n";
                s += "p2.id_almacen AS id_almacen, \n";
                s += "0 AS caracteristica1, \n";
                s += "0 AS caracteristica2, \n";
                s += "MAX(p2.fecha_mod) AS fecha, \n";
                s += "SUM(-1 * COALESCE(p2.cantidad * COALESCE(NULLIF(p2.cantidad2, 0), 1), 0) * " + cantidadIngredientes + ") AS stock, \n";
                s += "COUNT(*) AS movimientos \n";
                s += "FROM p2011997 p2 \n";
                s += "JOIN almacenes alm ON (p2.id_almacen = alm.id) \n";
                for (int j = 1; j <= i; j++) {
                    if (j == 1) {
                        s += "JOIN art_compuestos ing1 ON (ing1.id_art_comp = p2.codart AND ing1.composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = p2.codart AND composicion_fecha <= p2.fecha_mod)) \n";
                    } else {
                        int k = j - 1;
                        s += "JOIN art_compuestos ing" + j + " ON (ing" + j + ".id_art_comp = ing" + k + ".id_art AND ing" + j + ".composicion_version = (SELECT MAX(composicion_version) FROM art_compuestos WHERE id_art_comp = ing" + k + ".id_art AND composicion_fecha <= p2.fecha_mod)) \n";
                    }
                }
                s += "WHERE 1=1 \n";
                // Leaves out composition rows whose ingredient id is 0.
                s += "AND ing" + i + ".id_art <> 0 \n";
                s += "AND p2.fecha_mod > '" + fechaMin + "' \n";
                if (strFechaHasta.length() > 0) {
                    s += "AND p2.fecha_mod < '" + strFechaHasta + "' \n";
                }
                if (puntoventa != -1) {
                    s += "AND alm.id_puntoventa = " + puntoventa + " \n";
                }
                s += "GROUP BY ing" + i + ".id_art, p2.id_almacen \n";
                s += ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', p2.fecha_mod) DIV (60*60*6)) \n";
                s += "\n";
                s += "UNION ALL \n";
                s += "\n";
            }
        }

        // Obtenemos los movimientos registrados en x2011997
        s += "SELECT \n";
        s += "'x2' AS fuente, \n";
        s += "CAST(x2.codart AS UNSIGNED) AS id_articulo, \n";
        s += "alm.id_puntoventa AS id_puntoventa, \n";
        s += "x2.id_almacen AS id_almacen, \n";
        s += "COALESCE(x2.id_talla, 0) AS caracteristica1, \n";
        s += "COALESCE(x2.id_color, 0) AS caracteristica2, \n";
        s += "MAX(x1.fecha_fac) AS fecha, \n";
        s += "SUM(COALESCE(x2.cantidad, 0)) AS stock, \n";
        s += "COUNT(*) AS movimientos \n";
        s += "FROM x2011997 x2 \n";
        s += "JOIN x1011997 x1 ON (x1.id = x2.idcab) \n";
        s += "JOIN almacenes alm ON (x2.id_almacen = alm.id) \n";
        s += "WHERE 1=1 \n";
        s += "AND CAST(x2.codart AS UNSIGNED) <> 0 \n";
        s += "AND x1.fecha_fac > '" + fechaMin + "' \n";
        if (strFechaHasta.length() > 0) {
            s += "AND x1.fecha_fac < '" + strFechaHasta + "' \n";
        }
        if (puntoventa != -1) {
            s += "AND alm.id_puntoventa = " + puntoventa + " \n";
        }
        s += "GROUP BY x2.id_almacen, x2.codart, COALESCE(x2.id_talla, 0), COALESCE(x2.id_color, 0) \n";
        s += ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', x1.fecha_fac) DIV (60*60*6)) \n";
        s += "\n";

        // The first wrapper merges all branches per key and six-hour window. Grouping on IF(fuente
        // = 'stock', 0, 1) keeps a snapshot apart from movements in the same window, so it stays
        // its own row dated at or before fechaMin. ORDER BY lists each key's rows by date for the
        // running total.
        s = "" +
            "SELECT \n" +
            "d.id_articulo AS id_articulo, \n" +
            "d.id_puntoventa AS id_puntoventa, \n" +
            "d.id_almacen AS id_almacen, \n" +
            "d.caracteristica1 AS caracteristica1, \n" +
            "d.caracteristica2 AS caracteristica2, \n" +
            "MAX(d.fecha) AS fecha, \n" +
            "SUM(d.stock) AS stock \n" +
            "FROM ( \n" +
            s +
            ") d \n" +
            "GROUP BY IF(d.fuente = 'stock', 0, 1), d.id_almacen, d.id_articulo, d.caracteristica1, d.caracteristica2 \n" +
            ", (TIMESTAMPDIFF(SECOND, '1971-01-01 00:00:00', d.fecha) DIV (60*60*6)) \n" +
            "ORDER BY d.id_almacen, d.id_articulo, d.caracteristica1, d.caracteristica2, MAX(d.fecha) \n";

        // The second wrapper builds the running total with MySQL user variables. @acc_group holds
        // the previous row's key; when the key repeats, stock is added to @acc. When it changes,
        // the inner IF stores the new key and both its branches return stock, restarting the
        // total. Example: one key with 10, -2, +5 gives 10, 8, 13. The vars table resets both
        // variables, so the first row always starts a group.
        s = "" +
            "SELECT \n" +
            "id_articulo, \n" +
            "id_puntoventa, \n" +
            "id_almacen, \n" +
            "caracteristica1, \n" +
            "caracteristica2, \n" +
            "fecha, \n" +
            "stock, \n" +
            "@acc := IF(@acc_group = CONCAT(id_almacen, '_', id_articulo, '_', caracteristica1, '_', caracteristica2), @acc + stock, IF(@acc_group := CONCAT(id_almacen, '_', id_articulo, '_', caracteristica1, '_', caracteristica2), stock, stock)) AS acomulado \n" +
            "FROM (SELECT @acc := 0, @acc_group := '') vars, \n" +
            "( \n" +
            s +
            ") d \n" +
            "ORDER BY id_almacen, id_articulo, caracteristica1, caracteristica2, d.fecha \n" +
            "";

        // Drops the seed rows, dated at or before fechaMin, after their stock has entered the
        // total. Example: a snapshot of 10 followed by a -2 movement returns only the movement
        // row, with acomulado 8.
        if (primero) {
            s = "SELECT * FROM (" + s + ") d WHERE fecha > '" + fechaMin + "' \n";
        }

        return s;
    }

    // Vuelca en la tabla stock los acumulados calculados a partir de los movimientos
    public void rebuildStock(Connection cnn, int puntoventa) throws SQLException {
        // Does nothing when the stock option reports itself disabled.
        if (!this.config.settings.stockOption.isEnabled()) return;

        // Clears movimientos_stock for this point of sale before the new stock rows are inserted.
        ConnectionUtils.execute(cnn, "DELETE FROM movimientos_stock WHERE id_puntoventa = " + puntoventa);

        String s = "";
        s += "INSERT INTO stock \n";
        s += "(id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, stock) \n";
        s += "SELECT \n";
        s += "id_articulo, id_puntoventa, id_almacen, caracteristica1, caracteristica2, fecha, acomulado \n";
        s += "FROM \n";
        s += "( \n";
        // primero seeds from the latest snapshot, soloMinas false includes every movement source,
        // and the empty limit removes the upper bound. Each returned six-hour row becomes a new
        // stock row whose stock is its running total.
        s += buildMovementsQuery(cnn, puntoventa, true, false, "");
        s += ") d \n";
        ConnectionUtils.execute(cnn, s);

    }

}

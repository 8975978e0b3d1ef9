package app.migration;

import android.widget.Toast;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.pendientes;

import app.log.ErrorLog;
import app.model.AccountLine;
import app.model.ConstantTable;
import app.mysqlutil.MySqlDbUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reglas de negocio del motor de ofertas y descuentos sobre las lineas de una cuenta.
 */
public class OfferUtils {

    /**
     * Abreviaturas de los dias de la semana. El indice 0 es domingo
     * (Calendar.DAY_OF_WEEK - 1).
     */
    public static final String[] DAY_CODES = {"D", "L", "M", "X", "J", "V", "S"};

    /**
     * Quita el descuento de linea de un par descuento/base imponible: marca la
     * linea de descuento para borrar y limpia el descuento de la base imponible.
     *
     * @param lineas lineas de la cuenta
     * @param lineaCualquieraDelPar la linea de descuento o de base imponible
     */
    public static void resolvePair(List<AccountLine> lineas, AccountLine lineaCualquieraDelPar) {
        // The match of a discount line is its base and vice versa. When the match is missing or is
        // itself a line discount, the argument is taken as the base.
        AccountLine baseImponible = findMatchingLine(lineas, lineaCualquieraDelPar);
        AccountLine descuento;
        if (baseImponible == null || baseImponible.isLineDiscount()) {
            descuento = baseImponible;
            baseImponible = lineaCualquieraDelPar;
        } else {
            descuento = lineaCualquieraDelPar;
        }

        // The else branch can pick a line that is not a discount, so the type is checked before
        // marking it.
        if (descuento != null && descuento.isLineDiscount()) {
            descuento.excluida = true;
            descuento.modified = true;
        }

        // The base is reset even when no discount line was found for it.
        if (baseImponible != null && baseImponible.tieneDescuentoLinea()) {
            baseImponible.descuento = 0.0;
            baseImponible.tipoLinea = 0;
        }
    }

    /**
     * Quita el descuento total: limpia el descuento de las lineas descontadas y
     * marca para borrar las lineas de descuento total.
     *
     * @param lineas lineas de la cuenta
     */
    public static void clearMarkedLines(List<AccountLine> lineas) {
        for (AccountLine linea : lineas) {
            // else-if: a line whose discount is cleared is never marked for deletion in the same
            // pass.
            if (linea.hasDiscount()) {
                linea.tipoLinea = 0;
                linea.descuento = 0.0;
            } else if (linea.isTotalDiscount()) {
                linea.excluida = true;
                linea.modified = true;
            }
        }
    }

    /**
     * Marca para eliminar las lineas que son lineas de descuento que no tienen una
     * relacion con alguna base imponible de la cuenta.
     *
     * @param lineas lineas de la cuenta
     */
    private static void markUnmatchedLines(List<AccountLine> lineas) {
        for (int i = 0; i < lineas.size(); i++) {
            AccountLine linea = lineas.get(i);
            if (!linea.esDescuento()) {
                continue; // Solo nos interesan las lineas de descuento
            }

            // findMatchingLine skips deleted lines, so a discount whose base was deleted, or whose
            // base's percent was reset to 0, is marked too.
            AccountLine descuento = findMatchingLine(lineas, linea);
            if (descuento == null || descuento.descuento == 0) {
                linea.excluida = true;
                linea.modified = true;
            }
        }
    }

    /**
     * Busca en la lista una linea que coincida con la linea dada y que no este
     * marcada para ser borrada.
     *
     * @param lineas lineas donde se hara la busqueda
     * @param lineaConArticuloComparar linea que se comparara contra las lineas de la cuenta
     * @return la linea de la cuenta que coincide con lineaConArticuloComparar,
     * o null si no se encontro una
     */
    public static AccountLine findMatchingLine(List<AccountLine> lineas, AccountLine lineaConArticuloComparar) {
        for (AccountLine linea : lineas) {
            if (linea.excluida) {
                // La linea esta marcada para eliminar
                continue;
            }

            // The first live match in list order wins, so duplicates later in the list are never
            // returned.
            if (lineaConArticuloComparar.matches(linea)) {
                return linea;
            }
        }

        return null; // No fue encontrada ninguna coincidencia
    }

    /**
     * Busca el indice de la linea principal de la combinacion de la cual la
     * linea representada por indiceLineaCualquieraDeLaCombinacion es parte.
     *
     * @param lineas lineas de la cuenta
     * @param indiceLineaCualquieraDeLaCombinacion indice de la linea de la cuenta donde se desea ubicar la linea principal
     *                                             de la combinacion
     * @return indice de la linea principal
     */
    public static int findPrincipalIndex(List<AccountLine> lineas, int indiceLineaCualquieraDeLaCombinacion) {
        if (indiceLineaCualquieraDeLaCombinacion < 0) {
            // A negative index is logged and answered with 0, so callers always get an index they
            // can pass to get() on a non-empty list, though line 0 need not be a principal.
            ErrorLog.warn("buscarIndicePrincipalCombinacion(): indiceLineaCualquieraDeLaCombinacion < 0 (indiceLineaCualquieraDeLaCombinacion = %d)",
                    indiceLineaCualquieraDeLaCombinacion, new Throwable());
            return 0;
        }

        if (indiceLineaCualquieraDeLaCombinacion >= lineas.size()) {
            // An index at or past the end is logged and returned unchanged rather than clamped.
            ErrorLog.warn("buscarIndicePrincipalCombinacion(): indiceLineaCualquieraDeLaCombinacion >= lineas.size() (indiceLineaCualquieraDeLaCombinacion = %d)",
                    indiceLineaCualquieraDeLaCombinacion, new Throwable());
            return indiceLineaCualquieraDeLaCombinacion;
        }

        AccountLine cualquieraDeLaCombinacion = lineas.get(indiceLineaCualquieraDeLaCombinacion);
        // Any line that is not a secondary counts as its own principal, so principals and plain
        // lines map to themselves.
        if (!cualquieraDeLaCombinacion.isSecondary()) {
            return indiceLineaCualquieraDeLaCombinacion;
        }

        if (indiceLineaCualquieraDeLaCombinacion > 0) {
            // Walks upward from the line just above the secondary; the nearest matching principal
            // wins.
            for (int i = indiceLineaCualquieraDeLaCombinacion - 1; i >= 0; i--) {
                AccountLine lineaPosiblePrincipal = lineas.get(i);
                // A deleted principal is skipped only when the secondary is still live, so a
                // deleted secondary can still resolve to its deleted principal.
                if (lineaPosiblePrincipal.excluida && !cualquieraDeLaCombinacion.excluida)
                    continue;
                if (lineaPosiblePrincipal.hidden)
                    continue;
                if (!lineaPosiblePrincipal.esPrincipal())
                    continue;

                // A secondary with principalId 0 is not linked to any principal and binds to the
                // nearest visible principal above it.
                if (lineaPosiblePrincipal.num == cualquieraDeLaCombinacion.idComb) {
                    return i;
                } else if (cualquieraDeLaCombinacion.idComb == 0) {
                    return i;
                }
            }
        }

        // Reached when no principal lies above the secondary; 0 is returned after logging.
        ErrorLog.warn("buscarIndicePrincipalCombinacion(): No se ha encontrado ningun principal arriba del secundario (indiceSecundario = %d, secundario.descripcion = %s)",
                indiceLineaCualquieraDeLaCombinacion, cualquieraDeLaCombinacion.descrip, new Throwable());
        return 0;
    }

    public static int findIndexByGroup(List<AccountLine> lineas, AccountLine linea) {
        // groupId 0 means the line has no group. Otherwise the answer is the first line of that
        // group with groupPosition 0, or -1 when there is none.
        if (linea.groupId == 0) return -1;
        for (int i = 0; i < lineas.size(); i++) {
            AccountLine anterior = lineas.get(i);
            if (anterior.groupId != linea.groupId || anterior.groupPosition != 0) continue;
            return i;
        }
        return -1;
    }

    /**
     * Busca el indice de la ultima linea secundaria de la combinacion a la
     * cual se hace referencia por medio de lineaCualquieraDeLaCombinacion.
     *
     * @param lineas lista de lineas sobre la cual se hara la busqueda
     * @param indiceLineaCualquieraDeLaCombinacion indice de cualquier linea que pertenezca a la combinacion
     * @return indice de la linea que contiene al ultimo elemento de la combinacion
     */
    public static int findCombinationEnd(List<AccountLine> lineas, int indiceLineaCualquieraDeLaCombinacion) {
        // Starts from the principal, so the same end is found whichever line of the combination is
        // passed in.
        int indiceActual = findPrincipalIndex(lineas, indiceLineaCualquieraDeLaCombinacion);
        AccountLine principal = lineas.get(indiceActual);
        for (int i = indiceActual + 1; i < lineas.size(); i++) {
            AccountLine lineaActual = lineas.get(i);
            // Hidden lines neither extend nor end the run of secondaries.
            if (lineaActual.hidden) {
                continue;
            }
            // Secondaries linked to this principal's id, or not linked at all (principalId 0),
            // extend the run. The first other visible line ends it, and with no secondaries the
            // principal's own index is returned.
            if ((lineaActual.isSecondary() && lineaActual.idComb != 0 && lineaActual.idComb == principal.num)
                    || (lineaActual.isSecondary() && lineaActual.idComb == 0)) {
                indiceActual = i;
                continue;
            }
            break;
        }
        return indiceActual;
    }

    /**
     * Devuelve una referencia a la primera linea de la cuenta que representa un
     * descuento de linea.
     *
     * @param lineas lineas de la cuenta
     * @return la referencia a la linea de descuento, o null si no existe ninguno
     */
    public static AccountLine findFirstDiscountLine(List<AccountLine> lineas) {
        for (AccountLine linea : lineas) {
            if (linea.excluida) {
                continue;
            }
            if (linea.isLineDiscount()) {
                return linea;
            }
        }
        return null;
    }

    public static AccountLine findFirstTotalDiscount(List<AccountLine> lineas) {
        for (AccountLine linea : lineas) {
            if (linea.excluida) {
                continue;
            }
            if (linea.isTotalDiscount()) {
                return linea;
            }
        }
        return null;
    }

    /**
     * Busca la linea que representa el articulo principal de una combinacion de articulos.
     *
     * @param lineas lineas de la cuenta
     * @param lineaCualquieraDeLaCombinacion cualquier linea de la combinacion
     * @return linea principal de la combinacion de articulos
     */
    public static AccountLine findPrincipalLine(List<AccountLine> lineas, AccountLine lineaCualquieraDeLaCombinacion) {
        // indexOf finds the first line that equals the argument. A line not in the list throws
        // instead of falling back to index 0.
        final int indexLineaCualquieraDeLaCombinacion = lineas.indexOf(lineaCualquieraDeLaCombinacion);
        if (indexLineaCualquieraDeLaCombinacion == -1) {
            throw new IllegalArgumentException("buscarPrincipalCombinacion: lineaCualquieraDeLaCombinacion no esta contenido en lineas");
        }
        int indiceLineaPrincipal = findPrincipalIndex(lineas, indexLineaCualquieraDeLaCombinacion);
        return lineas.get(indiceLineaPrincipal);
    }

    /**
     * Obtiene una lista de lineas que incluye todos los elementos de la
     * combinacion a la que pertene una linea cualquiera de ella.
     *
     * @param lineas lineas de la cuenta
     * @param lineaDeLaCombinacion linea cualquiera que pertenece a la combinacion
     * @return lista de todos los articulos que componene la combinacion a la cual pertence la linea
     */
    public static List<AccountLine> collectCombination(List<AccountLine> lineas, AccountLine lineaDeLaCombinacion) {
        return collectCombinationLines(lineas, lineaDeLaCombinacion, false);
    }

    /**
     * Obtiene una lista de lineas que incluye todos los elementos de una
     * combinacion y se puede especificar si de debe incluir el elemento
     * principal en la lista de lineas a devolver.
     *
     * @param lineas lineas de la cuenta
     * @param lineaDeLaCombinacion linea cualquiera de la combinacion
     * @param includePrincipal true si se desea que se incluya al principal en la lista resultante, false en caso contrario
     * @return lista de articulos que componen la combinacion
     */
    public static List<AccountLine> collectCombinationLines(List<AccountLine> lineas, AccountLine lineaDeLaCombinacion, boolean includePrincipal) {
        // Only a principal has a combination; any other line yields an empty list.
        if (!lineaDeLaCombinacion.esPrincipal()) {
            // La linea de referencia no es principal de una combinacion
            return new ArrayList<>();
        }
        List<AccountLine> combinacion = new ArrayList<>();
        boolean agregando = false;
        for (int i = 0; i < lineas.size(); i++) {
            // Si el valor esta marcado para ser borrado no lo consideramos
            final AccountLine linea = lineas.get(i);
            // Deleted and hidden lines are skipped without ending the run of unlinked secondaries.
            if (linea.excluida) {
                continue;
            }
            if (linea.hidden) {
                continue;
            }

            // Secondaries linked by id are collected wherever they sit in the list, even above the
            // principal. Unlinked ones (principalId 0) count only in the unbroken run right after
            // the principal.
            if (linea.isSecondary() && linea.idComb != 0 && linea.idComb == lineaDeLaCombinacion.num) {
                // El nuevo articulo es secundario y tiene un indice de principal a
                // agregar dentro de la combinacion, se considera como parte de él
                combinacion.add(linea);
            } else if (linea == lineaDeLaCombinacion) {
                // Hemos encontrado la linea de referencia, los secundarios siguientes son parte de ella
                if (includePrincipal) {
                    combinacion.add(linea);
                }
                agregando = true;
            } else if (!agregando) {
                // Aun no se ha llegado a la linea de referencia
            } else if (linea.isSecondary() && linea.idComb == 0) {
                // Secundario sin principal asignado que sigue a la linea de referencia
                combinacion.add(linea);
            } else {
                // El articulo ya no es un secundario del principal
                agregando = false;
            }
        }

        return combinacion;
    }

    public static AccountLine findLoyaltyLine(List<AccountLine> lineas) {
        for (AccountLine linea : lineas) {
            if (linea.excluida) {
                continue;
            }

            // Type 7 is the loyalty line type that applyLoyalty creates.
            if (linea.tipoLinea == 7) {
                return linea;
            }
        }
        return null;
    }

    public static void applyDatabaseOffers(List<AccountLine> lineas, AccountLine linea, int codigoCliente, int idCuentaA) throws SQLException {
        if (!ConstantTable.OFERTAS.getBoolean()) {   //si ofertas estan activadas
            return;
        }

        if (!linea.isDiscountable()) {  //si el articulo no admite descuentos
            return;
        }

        int tipo = linea.familia;
        int articulo = linea.codArt;
        int fraccion = linea.idFracc;
        String diaSemana;
        Calendar calendario = Calendar.getInstance();
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes DAY_CODES:
        // Sunday gives "D" and Wednesday (4) gives "X".
        diaSemana = DAY_CODES[calendario.get(Calendar.DAY_OF_WEEK) - 1];
        // The first half returns offers for all articles. The second half returns offers tied to
        // this article and fraction or to its family, where a 0 article or family id matches
        // nothing. An empty diassemana means every day, and a missing schedule row (oh.id NULL)
        // means any time. ORDER BY puts customer-specific offers first (id_clte is 0 for
        // all-customer offers), then all-article groups, then family offers, then the earliest
        // start. Only the first row is used.
        String q = "SELECT \n" +
                "1 AS `esgrupo`\n" +
                ",'ofertas_grupos' AS `table`\n" +
                ",ofg.id AS `id`\n" +
                ",ofg.tipo AS `tipo`\n" +
                ",ofg.precio AS `precio`\n" +
                ",ofg.descuento AS `descuento`\n" +
                ",ofg.unidades AS `unidades`\n" +
                ",ofg.unidreg AS `unidreg`\n" +
                ",IF(ofg.todos_clientes = 0, dc.id_clte, 0) AS `id_clte`\n" +
                ",ofg.todos_articulos AS `todos_articulos`\n" +
                ",ofg.id_fam AS `id_fam`\n" +
                ",ofg.fecha_ini AS `fecha_ini`\n" +
                "FROM ofertas_grupos ofg\n" +
                "LEFT JOIN dcto_clte dc ON (dc.id_oferta = ofg.id)\n" +
                "LEFT JOIN ofertas_horarios oh ON (oh.id_oferta = ofg.id)\n" +
                "LEFT join cl011997 cl on cl.id=" + codigoCliente + "\n" +
                "WHERE\n" +
                "ofg.todos_articulos = 1\n" +
                "AND ((ofg.todos_clientes = 1 OR (" + codigoCliente + " != 0 AND dc.id_clte = " + codigoCliente + ")) or (ofg.todos_socios=1 and coalesce(NUMERO_SOCIO, '')<>''))\n" +
                "AND ofg.activa = 1\n" +
                "AND CURRENT_TIMESTAMP() >= ofg.fecha_ini\n" +
                "AND CURRENT_TIMESTAMP() <= ofg.fecha_fin\n" +
                "AND (ofg.diassemana = '' OR INSTR(ofg.diassemana, " + SqlUtils.quote(diaSemana) + "))\n" +
                "AND (oh.id IS NULL OR (CURRENT_TIME() >= oh.hora_ini AND CURRENT_TIME() <= oh.hora_fin))\n" +
                "GROUP BY ofg.id\n" +
                "\n" +
                "UNION ALL\n" +
                "\n" +
                "SELECT\n" +
                "0 AS `esgrupo`\n" +
                ",'ofertas' AS `table`\n" +
                ",of.id AS `id`\n" +
                ",of.tipo AS `tipo`\n" +
                ",of.precio AS `precio`\n" +
                ",of.descuento AS `descuento`\n" +
                ",of.unidades AS `unidades`\n" +
                ",of.unidreg AS `unidreg`\n" +
                ",IF(ofg.todos_clientes = 0, dc.id_clte, 0) AS `id_clte`\n" +
                ",ofg.todos_articulos AS `todos_articulos`\n" +
                ",of.id_fam AS `id_fam`\n" +
                ",ofg.fecha_ini AS `fecha_ini`\n" +
                "FROM ofertas of\n" +
                "JOIN ofertas_grupos ofg ON (of.id_oferta_grupo = ofg.id)\n" +
                "LEFT JOIN dcto_clte dc ON (dc.id_oferta = ofg.id)\n" +
                "LEFT JOIN ofertas_horarios oh ON (oh.id_oferta = ofg.id)\n" +
                "LEFT join cl011997 cl on cl.id=" + codigoCliente + "\n" +
                "WHERE\n" +
                "ofg.todos_articulos = 0\n" +
                "AND ((ofg.todos_clientes = 1 OR (" + codigoCliente + " != 0 AND dc.id_clte = " + codigoCliente + ")) or (ofg.todos_socios=1 and coalesce(NUMERO_SOCIO, '')<>''))\n" +
                "AND (\n" +
                "(" + articulo + " != 0 AND of.id_art = " + articulo + " AND of.id_fracc = " + fraccion + ")\n" +
                "OR (" + tipo + " != 0 AND of.id_fam = " + tipo + ")\n" +
                ")\n" +
                "AND ofg.activa = 1\n" +
                "AND CURRENT_TIMESTAMP() >= ofg.fecha_ini\n" +
                "AND CURRENT_TIMESTAMP() <= ofg.fecha_fin\n" +
                "AND (ofg.diassemana = '' OR INSTR(ofg.diassemana, " + SqlUtils.quote(diaSemana) + "))\n" +
                "AND (oh.id IS NULL OR (CURRENT_TIME() >= oh.hora_ini AND CURRENT_TIME() <= oh.hora_fin))\n" +
                "GROUP BY of.id\n" +
                "\n" +
                "ORDER BY id_clte DESC, esgrupo DESC, todos_articulos DESC, id_fam DESC, fecha_ini ASC";
        ResultSet rs = DatabaseHelper.query(q);

        boolean process = false;

        ofertas:
        {
            // No applicable offer. process stays false, so an offer discount already on the line
            // (type 18) is removed below.
            if (!rs.first()) {
                process = false;
                break ofertas;
            }

            // Type 0 sets a special price but leaves process false, so an earlier offer discount
            // (type 18) on this line is removed after the block.
            if (rs.getInt("tipo") == 0) {
                //Es un precio especial
                linea.preVent = rs.getDouble("precio");
            } else if (rs.getInt("tipo") == 1) {
                //Es un decuento pues
                double descuento = rs.getDouble("descuento");
                // A 0% offer discount is treated like no offer and also clears an earlier offer
                // discount.
                if (descuento != 0) {
                    // A total discount on the account takes precedence over any offer line
                    // discount.
                    AccountLine descuentoTotal = findFirstTotalDiscount(lineas);
                    if (descuentoTotal == null) {
                        // A line whose discount came from an offer (type 18) may have it replaced
                        // by the current offer. A manually set line discount blocks the offer.
                        if (linea.tipoLinea == 18 || !linea.tieneDescuentoLinea()) {
                            addDiscountLine(lineas, linea, BigDecimal.valueOf(descuento), idCuentaA, true);
                            process = true;
                        } else {
                            process = false;
                            ToastUtils.showToast("No se puede aplicar el descuento asignado a la oferta aplicada debido a que ya existe otro descuento de linea asignado.");
                        }
                    } else {
                        process = false;
                        ToastUtils.showToast("No se puede aplicar el descuento asignado a la oferta aplicada debido a que ya existe un descuento total en la cuenta.");
                    }
                } else {
                    process = false;
                }
            } else {
                process = false;
                ToastUtils.showToastFor("Una de las ofertas aplicadas no esta soportada en esta version del programa. No se aplicara la oferta", Toast.LENGTH_SHORT);
            }
        }

        rs.close();
        // Type 18 marks a discount that came from an offer. When that offer no longer applies, the
        // discount/base pair is undone.
        if (!process && linea.tipoLinea == 18) {
            // Se encontro descuento aplicado pero no se puede aplicar, lo quitamos
            resolvePair(lineas, linea);
        }
    }

    public static AccountLine addDiscountLine(List<AccountLine> lineas, AccountLine lineaAfectada, BigDecimal descuento, int idCuentaA, boolean isOferta) {
        // BigDecimal.equals also compares scale, so only a zero of scale 0 takes this removal
        // path.
        if (descuento.equals(BigDecimal.ZERO)) {
            // Hay que borrar el descuento
            resolvePair(lineas, lineaAfectada);
            return null;
        }
        boolean isPositivo = descuento.compareTo(BigDecimal.ZERO) > 0;
        // Create/replace discount
        AccountLine lineaDescuento = findMatchingLine(lineas, lineaAfectada);
        if (lineaDescuento == null) {
            lineaDescuento = new AccountLine();
            lineas.add(lineaDescuento);
        }
        // Source
        lineaDescuento.nParte = lineaAfectada.nParte; // id_cuenta
        lineaDescuento.codArt = 0; // idArticulo
        lineaDescuento.action = 0; // accion
        lineaDescuento.cantidad = 0; // cantidad
        lineaDescuento.importe = 0; // impfracc
        lineaDescuento.familyCode = 0; // id_familia
        lineaDescuento.insertTime = ""; // hora_ins
        lineaDescuento.caution = 0; // precauc
        lineaDescuento.multiplier = 0; // mult
        lineaDescuento.lineNotes = "";    // Descripciones por linea de la cuenta
        lineaDescuento.special1 = "";    // especial1
        lineaDescuento.special2 = "";    // especial2

        lineaDescuento.status = "p1";

        // Set values ---------
        lineaDescuento.familia = lineaAfectada.familia;    // idFamilia
        if (isPositivo) {
            String tipo = ConstantTable.TEXTO_DESCUENTOS.getString();
            // The description holds the label, the percent and at most 15 chars of the base
            // description. For example, 10 with "Cafe con leche grande" gives "<label> 10% Cafe
            // con leche g". A negative value uses the surcharge label with the sign dropped, so -5
            // shows "5%".
            lineaDescuento.descrip = tipo + " " + descuento.toString() + "% " + lineaAfectada.descrip.substring(0, Math.min(15, lineaAfectada.descrip.length()));
        } else {
            String tipo = ConstantTable.TEXTO_RECARGOS.getString();
            lineaDescuento.descrip = tipo + " " + descuento.negate().toString() + "% " + lineaAfectada.descrip.substring(0, Math.min(15, lineaAfectada.descrip.length()));
        }
        lineaDescuento.descuento = descuento.doubleValue(); // descuentoPorc

        lineaDescuento.promotionAccountId = idCuentaA;    // promocion (idCuenta)
        lineaDescuento.unitImport = lineaAfectada.unitImport;    // impunidad
        lineaDescuento.unitVat = lineaAfectada.unitVat;    // ivaUnitario
        lineaDescuento.unitAmount = lineaAfectada.unitAmount;    // importeUnitario

        // Type 4 is the line-discount line. The base becomes 18 when the discount comes from an
        // offer and 14 when it is set manually; applyDatabaseOffers relies on 18.
        lineaDescuento.tipoLinea = 4;

        // Source line
        lineaAfectada.descuento = descuento.doubleValue();

        if (isOferta) {
            // Only if comes from offer we set this property
            lineaAfectada.tipoLinea = 18;
        } else {
            lineaAfectada.tipoLinea = 14;
        }

        if (lineaAfectada.num > 0) {
            // Caso especial. La linea afectada, resulto ser un principal, su
            // modificacion del cambio de descuento se ve reflejado en los
            // secundarios de la combinacion (pero en pendientes)
            pendientes.refreshLine(lineas.indexOf(lineaAfectada));
        }

        return lineaDescuento;
    }

    /**
     * Crea o actualiza la linea de descuento total de la cuenta y lo aplica a
     * las lineas descontables.
     *
     * @param cuentaDestino cuenta a la que pertenece la linea de descuento
     * @param lineas lineas de la cuenta
     * @param descuento porcentaje de descuento (negativo para un recargo)
     * @param idCuentaA promocion (idCuenta)
     * @return la linea de descuento total, o null si se ha quitado el descuento
     */
    public static AccountLine addTotalDiscount(int cuentaDestino, List<AccountLine> lineas, BigDecimal descuento, int idCuentaA) {
        // Zero clears every line discounted by the total and marks the total-discount lines for
        // deletion.
        if (descuento.equals(BigDecimal.ZERO)) {
            // Hay que borrar el descuento
            clearMarkedLines(lineas);
            return null;
        }
        boolean isPositivo = descuento.compareTo(BigDecimal.ZERO) > 0;

        // At most one total-discount line is kept; an existing one is overwritten in place.
        AccountLine lineaDescuento = findFirstTotalDiscount(lineas);
        if (lineaDescuento == null) {
            lineaDescuento = new AccountLine();
            lineas.add(lineaDescuento);
        }

        lineaDescuento.nParte = cuentaDestino; // id_cuenta
        lineaDescuento.codArt = 0; // idArticulo
        lineaDescuento.action = 0; // accion
        lineaDescuento.cantidad = 0; // cantidad
        lineaDescuento.importe = 0; // impfracc
        lineaDescuento.familyCode = 0; // id_familia
        lineaDescuento.insertTime = ""; // hora_ins
        lineaDescuento.caution = 0; // precauc
        lineaDescuento.multiplier = 0; // mult

        lineaDescuento.lineNotes = "";     // Descripciones por linea de la cuenta
        lineaDescuento.special1 = "";     // especial1
        lineaDescuento.special2 = "";     // especial2

        lineaDescuento.status = "p1";
        // Set values ---------
        if (isPositivo) {
            lineaDescuento.descrip = ConstantTable.TEXTO_DESCUENTOS.getString() + " " + descuento.toString() + "%";
        } else {
            lineaDescuento.descrip = ConstantTable.TEXTO_RECARGOS.getString() + " " + descuento.negate().toString() + "%";
        }
        lineaDescuento.descuento = descuento.doubleValue(); // descuentoPorc

        lineaDescuento.promotionAccountId = idCuentaA;    // promocion (idCuenta)

        lineaDescuento.tipoLinea = 3;

        // Every discountable line gets the same percent and type 13, and its index is refreshed so
        // the change shows in pendientes.
        for (AccountLine linea : lineas) {
            if (linea.isDiscountable()) {
                linea.descuento = descuento.doubleValue();
                linea.tipoLinea = 13;
                pendientes.refreshLine(lineas.indexOf(linea));
            }
        }
        return lineaDescuento;
    }

    /**
     * @param cuentaDestino cuenta a la que pertenece la linea de fidelizacion
     * @param lineas lineas de la cuenta
     * @param fidelidadGenerada importe de fidelizacion a descontar
     * @param idCuentaA promocion (idCuenta)
     * @return true en caso de que se haya cambiado la linea de fidelizacion, false en caso
     * de que ya exista una linea con el mismo descuento de fidelidad
     */
    public static boolean applyLoyalty(int cuentaDestino, List<AccountLine> lineas, double fidelidadGenerada, int idCuentaA) {
        AccountLine leloizaLineaGenerada = findLoyaltyLine(lineas);
        if (leloizaLineaGenerada != null) {
            // Exact double comparison: the stored price is the negated amount, so 3.5 is stored as
            // -3.5. A different amount or promotion account removes the old line outright instead
            // of marking it.
            if (leloizaLineaGenerada.preVent != -fidelidadGenerada || leloizaLineaGenerada.promotionAccountId != idCuentaA) {
                lineas.remove(leloizaLineaGenerada);
            } else {
                // Already added this loyalty
                return false;
            }
        }

        // Zero adds no line and reports true only if an old loyalty line was just removed.
        if (fidelidadGenerada == 0) {
            return leloizaLineaGenerada != null;
        }

        AccountLine lineaFidelidad = new AccountLine();
        lineaFidelidad.nParte = cuentaDestino; // id_cuenta
        lineaFidelidad.descrip = "FIDELIZACIÓN";
        lineaFidelidad.cantidad = 1;
        lineaFidelidad.multiplier = 1;
        // The loyalty amount is a single unit at a negative price, so it subtracts from the total.
        lineaFidelidad.preVent = -fidelidadGenerada;

        lineaFidelidad.promotionAccountId = idCuentaA;

        lineaFidelidad.tipoLinea = 7;

        lineas.add(lineaFidelidad);
        return true;
    }

    /**
     * Metodo privado que solo se usa por el metodo {@link OfferUtils#recalculate(List)} y se
     * encarga de quitar el descuento de las lineas principales descontables y restablecer su importe
     */
    private static void resetBaseLines(List<AccountLine> lineas) {
        for (int i = 0; i < lineas.size(); i++) {
            final AccountLine linea = lineas.get(i);
            if (linea.excluida) {
                // La linea va ser eliminada, no se procesa
                continue;
            }
            if (!linea.isDiscountable()) {
                // Solo baseLine posiblemente descuentos
                continue;
            }
            // Secondaries keep whatever they have. Only principals are reset here and get their
            // amount restored to the undiscounted subtotal.
            if (!linea.esPrincipal()) {
                // No se mantendrán los descuentos en las combinaciones internas
                continue;
            }

            if (linea.hasDiscount()) {
                // Descuento
                linea.tipoLinea = 0;
                linea.descuento = 0;
                linea.importe = linea.getSubtotal().doubleValue();
            }
        }
    }

    public static void transferParts(Connection connection, int cuentaFuente, int cuentaDestino) throws SQLException {
        updatePartNumbers(connection, cuentaFuente, cuentaDestino, true);
    }

    public static void updatePartNumbers(Connection connection, int cuentaFuente, int cuentaDestino, boolean esprecio) throws SQLException {
        // Rows are moved to the destination before the source's rows in the other table are
        // deleted. With esprecio the move is also recorded in traspasos.
        MySqlDbUtils.executeSql(connection, "UPDATE p2011997 SET n_parte = " + cuentaDestino + " WHERE n_parte = " + cuentaFuente);

        MySqlDbUtils.executeSql(connection, "DELETE FROM p1011997 WHERE n_parte = " + cuentaFuente);
        if (esprecio) {
            insertTransfer(connection, cuentaFuente, cuentaDestino);
        }
    }

    public static void insertTransfer(Connection connection, int cuentaFuente, int cuentaDestino) throws SQLException {
        MySqlDbUtils.executeSql(connection, "INSERT INTO traspasos SET\n" +
                "cuenta_fuente_id = " + cuentaFuente + ",\n" +
                "cuenta_destino_id = " + cuentaDestino + ";\n");
    }

    private static void distributeTotalDiscount(List<AccountLine> lineas, AccountLine lineaDescuento) {
        BigDecimal descuentoTotal = BigDecimal.ZERO,
                descuentoLinea = BigDecimal.ZERO;
        for (int i = 0; i < lineas.size(); i++) {
            final AccountLine linea = lineas.get(i);
            if (linea.excluida) {
                // La linea va ser eliminada, no se procesa
                continue;
            }
            if (!linea.esPrincipal()) {
                // No se mantendrán los descuentos en las combinaciones
                continue;
            }
            if (!linea.isDiscountable()) {
                // Solo baseLine
                continue;
            }

            // Check for change in states
            if (lineaDescuento.tipoLinea == 3) {
                linea.tipoLinea = 13;
            } else if (lineaDescuento.tipoLinea == 5) {
                linea.tipoLinea = 15;
            }

            // Copy property
            linea.descuento = lineaDescuento.descuento;

            BigDecimal subtotal = linea.getSubtotal();
            // Discount first, then multiplierPercent on the discounted remainder. For example,
            // subtotal 20 at 10% gives 2 off, and 18 minus 5% of 18 leaves an amount of 17.10,
            // before any rounding percentOf applies.
            descuentoLinea = pendientes.percentOf(subtotal, BigDecimal.valueOf(linea.descuento), linea.unitImport);
            BigDecimal subtotalSubstraido = subtotal.subtract(descuentoLinea);
            linea.importe = subtotalSubstraido.subtract(pendientes.percentOf(subtotalSubstraido, BigDecimal.valueOf(linea.multiplierPercent), linea.unitImport)).doubleValue();
            descuentoTotal = descuentoTotal.add(descuentoLinea);
        }
        // The total-discount line carries the negated sum of every line's discount, e.g. -2 for
        // the example above.
        lineaDescuento.preVent = -descuentoTotal.doubleValue();
    }

    /**
     * Metodo restringido que solo se usa por el metodo {@link OfferUtils#recalculate(List)} y se
     * encarga de aplicar los descuentos a las lineas de una cuenta
     */
    private static void applyLineDiscounts(List<AccountLine> lineas) {
        for (int i = 0; i < lineas.size(); i++) {
            final AccountLine baseLine = lineas.get(i);
            if (baseLine.excluida) {
                // La linea va ser eliminada, no se procesa
                continue;
            }
            if (!baseLine.isDiscountable()) {
                // Ni discount ni Mult
                continue;
            }

            AccountLine descuentoLine = findMatchingLine(lineas, baseLine);
            if (descuentoLine == null) {
                // A base still flagged with a line discount but with no live discount line loses
                // it here, before its amount is computed.
                if (baseLine.tieneDescuentoLinea()) {
                    // El descuento ya no se activó borrarlo
                    baseLine.tipoLinea = 0;
                    baseLine.descuento = 0;
                    // refreshLine takes an index into pendientes.accountLines, so it is called
                    // only when that is the list being processed.
                    if (lineas == pendientes.accountLines) {
                        pendientes.refreshLine(i);
                    }
                }
            }

            // Aplicar descuento
            BigDecimal substotal = baseLine.getSubtotal();
            BigDecimal totalDescuento = pendientes.percentOf(substotal, BigDecimal.valueOf(baseLine.descuento), baseLine.unitImport);
            BigDecimal descuentoBaseDescontada = substotal.subtract(totalDescuento);

            // Aplicar multiplicador
            baseLine.importe = descuentoBaseDescontada.subtract(pendientes.percentOf(descuentoBaseDescontada, BigDecimal.valueOf(baseLine.multiplierPercent), baseLine.unitImport)).doubleValue();

            if (descuentoLine == null || descuentoLine.excluida) {
                continue;
            }

            // Actualizar descuentos
            descuentoLine.preVent = -totalDescuento.doubleValue();
        }
    }

    public static void recalculate(List<AccountLine> lineas) {
        boolean recalculoDescuentosTotales = false;
        AccountLine lineaDescuento = findFirstTotalDiscount(lineas);
        // A total discount takes precedence. Line discounts are not reapplied and unmatched
        // discount lines are not marked while it exists.
        if (lineaDescuento != null) {
            // Copiar información de descuento
            recalculoDescuentosTotales = true;
            distributeTotalDiscount(lineas, lineaDescuento);
        } else {
            // Recalcular actual
            resetBaseLines(lineas);
            // Aplicar descuentos
            applyLineDiscounts(lineas);
        }

        // Remover todas las lineas que no contengan un descuento
        if (!recalculoDescuentosTotales) {
            markUnmatchedLines(lineas);
        }
    }

    public static void recalculateOffers(List<AccountLine> lineas, int idCliente, int idCuentaA) {
        if (!ConstantTable.OFERTAS.getBoolean()) {
            return;
        }
        try {
            // size() is read on every pass because offers can append discount lines, and those
            // appended lines are visited too.
            for (int i = 0; i < lineas.size(); i++) {
                applyDatabaseOffers(lineas, lineas.get(i), idCliente, idCuentaA);
            }
        } catch (Exception e) {
            ToastUtils.showToast("Error recalculando ofertas de la cuenta: " + e.toString());
            ErrorLog.error("Error recalculando ofertas de la cuenta", e);
        }
    }

    /**
     * Indica si la lista de lineas contiene alguna linea de descuento que no este
     * marcada para ser borrada.
     *
     * @param lineas lista de lineas de una cuenta
     * @return true si al menos un elemento en la lista de lineas es un descuento,
     * false en caso contrario
     */
    public static boolean hasEligibleLine(List<AccountLine> lineas) {
        for (AccountLine linea : lineas) {
            if (linea.excluida) {
                continue; // La linea va ser eliminada
            }

            if (linea.esDescuento()) {
                return true;
            }
        }
        return false;
    }
}

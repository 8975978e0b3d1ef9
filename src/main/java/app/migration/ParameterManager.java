/*
 * Holds an in-memory map of configuration entries, keyed by upper-case name, and binds each entry
 * to rows from up to four layers: point-of-sale rows in parametros with puesto 0, station rows in
 * parametros with a puesto id, machine rows in parametros2 selected by step key, and group rows in
 * parametros_por_grupo. reload first resolves the current puesto and point of sale, then applies
 * the layers in that order, so a later layer rebinds the same entry. Versioned migrations, scope
 * moves, machine-to-machine copies and JSON import and export all rewrite these tables and rely on
 * the shared static state below.
 */
package app.migration;

import android.database.Cursor;

import app.mysqlutil.MySqlDbUtils;
import app.model.ConstantTable;
import app.model.ParamData;
import app.model.ParamScope;
import app.model.ParamValue;
import app.model.Parameter;
import app.model.Parametro;
import app.model.ParametroPorGrupo;
import app.model.PosTerminal;
import app.model.Puesto;
import app.model.PuntoVenta;
import app.ui.ScreenUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.TextUtils2;

import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;

import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.io.IOUtils;

public class ParameterManager {

    /**
     * Entries are created only by getOrCreate, which stores them under the upper-cased key;
     * applyJson and isLinkedToGroup look keys up without upper-casing, so they only hit when the
     * caller already passes that form. reload never clears the map, so an entry keeps the scope
     * and tag it got when its key was first seen; only copyParamToStep, deleteParam and
     * renameParam remove keys.
     */
    private static Map<String, ParamValue> cache = new HashMap<>();
    /**
     * Both are set to null at the start of every initPuesto call and stay null when the puesto id
     * has no row; getPuntoVentaId and getPuestoId then return -1, and queries filtered by them
     * look for id -1.
     */
    private static PuntoVenta puntoVenta;
    private static Puesto puesto;
    /**
     * The puesto that closes for the current one and its comma-separated puesto list, set at the
     * end of initPuesto; initPuesto leaves both unchanged when it finds no puesto, so they can
     * keep values from an earlier load.
     */
    private static int idPuesto;
    private static String puestosEncierre;

    /**
     * saveParamScope ignores these keys, and copyMachineParams neither deletes nor copies them
     * unless includeExcluded is true; comparisons use the upper-cased key. Arrays.asList gives a
     * fixed-size list.
     */
    public static List<String> excludedKeys = Arrays.asList("PUESTO", "NOMBRE_EQUIPO", "VERSIONPARAMETROSMAQUINA", "VERSIONPARAMETROS");

    /**
     * Reads the whole file as UTF-8 text and parses it with Gson; the stream is closed even if
     * reading or parsing fails, and applyJson runs only after a successful parse. A top-level
     * value that is not a JSON object makes getAsJsonObject throw IllegalStateException.
     */
    public static void importFile(File file) throws IOException, SQLException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        JsonElement jsonElement;
        try {
            String json = IOUtils.toString(inputStream, "UTF-8");
            jsonElement = JsonParser.parseString(json);
        } finally {
            inputStream.close();
        }

        applyJson(jsonElement.getAsJsonObject());
    }
    
    /**
     * Only the activo and valor members of each entry are applied; the other members written by
     * toJson are ignored. If either member is missing, get returns null and the call on it throws
     * NullPointerException, stopping the import part way; entries handled before that stay saved,
     * because each one is saved at once with no transaction.
     */
    public static void applyJson(JsonObject jsonObject) throws SQLException {
        JsonObject paramsObject = jsonObject.getAsJsonObject();
        Set<String> keys = paramsObject.keySet();
        for (String key : keys) {
            JsonObject entryObject = paramsObject.get(key).getAsJsonObject();
            boolean active = entryObject.get("activo").getAsBoolean();
            String value = entryObject.get("valor").getAsString();

            // Keys that are not cached are skipped silently; the lookup is exact, so the file must
            // use the upper-case keys that exportFile writes.
            ParamValue entry = cache.get(key);

            if (entry != null) {
                entry.setActive(active);
                entry.setValue(value);
                entry.save();
            }
        }
    }

    /**
     * Moves the machine rows and non-principal buttons stored under editing's step key to the
     * application's current step key. Example: current key K1 and editing key K2 leaves K1 holding
     * K2's former rows and K2 holding none. When the keys are equal ignoring case nothing moves,
     * but the cache is still reloaded. SQL failures are rethrown as RuntimeException.
     */
    public static void renameStep(PosTerminal editing) {
        PosTerminal original = new PosTerminal();
        original.setStepKey(Tpvand2Application.getClavePaso());
        original.setName(editing.getName());
        original.setPost(editing.getPost());

        try {
            if (!original.getStepKey().equalsIgnoreCase(editing.getStepKey())) {
                // The order is delete the current key's rows, copy editing's rows under the
                // current key, then delete editing's rows; deleting first keeps the copy from
                // adding to rows already held under the current key. There is no transaction, so
                // statements that ran before a failure stay applied.
                Database.executeUpdate("DELETE FROM parametros2 WHERE clave_paso = " + SqlUtils.quote(original.getStepKey()));
                Database.executeUpdate("DELETE FROM botones WHERE principal = 0 AND clave_paso = " + SqlUtils.quote(original.getStepKey()));

                Database.executeUpdate("INSERT INTO parametros2 (clave, wa, activo, valor, oculto, observaciones, puntoventa, clave_paso) " +
                        "SELECT clave, wa, activo, valor, oculto, observaciones, puntoventa, " + SqlUtils.quote(original.getStepKey()) + " AS clave_paso " +
                        "FROM parametros2 WHERE clave_paso = " + SqlUtils.quote(editing.getStepKey()));

                String query = "INSERT INTO botones (id_boton,nombre,texto,texto2,orden,oculto,xancho,panel,xalto," +
                        "puesto,imagen,colortexto,colorfondo,modoimagen,puntoventa,clave_paso,principal,grupo_parametros_id) " +
                        "SELECT id_boton,nombre,texto,texto2,orden,oculto,xancho,panel,xalto,puesto,imagen,colortexto,colorfondo," +
                        "modoimagen,puntoventa," + SqlUtils.quote(original.getStepKey()) + " AS clave_paso,principal,grupo_parametros_id " +
                        "FROM botones WHERE principal = 0 AND clave_paso = " + SqlUtils.quote(editing.getStepKey());

                // Probes whether botones has the grupo_parametros_id column; when the probe query
                // fails, replaceAll strips that column from both the insert list and the select
                // list, so both sides keep the same column count.
                if (Database.queryFails("SELECT grupo_parametros_id FROM botones LIMIT 1")) {
                    query = query.replaceAll(",grupo_parametros_id", "");
                }

                Database.executeUpdate(query);

                Database.executeUpdate("DELETE FROM parametros2 WHERE clave_paso = " + SqlUtils.quote(editing.getStepKey()));
                Database.executeUpdate("DELETE FROM botones WHERE principal = 0 AND clave_paso = " + SqlUtils.quote(editing.getStepKey()));
            }

            reload();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized entry point for the rebuild; rebuildCache has no lock of its own and is reached
     * only through here.
     */
    public static synchronized void reload() throws SQLException {
        rebuildCache();
    }

    private static void rebuildCache() throws SQLException {
        if (puesto != null) {
            puesto.getPuestoId();
        }
        if (puntoVenta != null) {
            puntoVenta.getIdentifier();
        }

        // Machine rows for the current step key are read first because initPuesto looks for a
        // PUESTO row among them before falling back to the SQLite config.
        List<Parameter> localParameters = Parameter.findWhere("clave_paso = ?", Arrays.asList(Tpvand2Application.getClavePaso()));
        initPuesto(localParameters);

        List<Parametro> allPv = new ArrayList<>();
        List<Parametro> allPuesto;

        // Point-of-sale rows are those with puesto 0; station rows are fetched only when
        // initPuesto has found a puesto, otherwise that layer stays empty.
        allPv = Parametro.findWhere("puesto = 0");

        allPuesto = new ArrayList<>();

        if (puesto != null) {
            allPuesto = Parametro.findWhere("puesto = ?", Arrays.asList("" + puesto.getPuestoId()));
        }

        for (ParamValue cachedParameter : cache.values()) {
            cachedParameter.reset();
        }

        // Duplicates are removed per layer before binding: the first row of each key is kept and
        // later rows are deleted from the database, so each key binds at most one row per layer.
        removeDuplicateStationParams(allPv);
        removeDuplicateStationParams(allPuesto);
        removeDuplicateMachineParams(localParameters);

        // With persistOnUpdate false, getOrCreate returns an existing entry untouched, so
        // POR_PUNTOVENTA and the row's values only shape entries whose key is new to the cache.
        // updateEntry then merges the entry's label, wa and hidden flag into the row object, only
        // when that wa contains A, and the entry is bound to the row.
        for (Parametro localStationParameter : allPv) {
            ParamValue parameter = getOrCreate(localStationParameter.getKey(), localStationParameter.isActive(), localStationParameter.getDescription(), localStationParameter.getValue(), localStationParameter.getWa(), localStationParameter.isHidden(), ParamScope.POR_PUNTOVENTA, "", false);

            if (parameter != null) {
                updateEntry(localStationParameter, parameter.getLabel(), parameter.getDefaultValue(), parameter.isHidden());

                parameter.reset();
                parameter.pointOfSale = localStationParameter;
            }
        }

        // Station rows are stored in the same pointOfSale field as the point-of-sale layer, so for
        // a key present in both, the station row bound here replaces the one bound above.
        for (Parametro localStationParameter : allPuesto) {
            ParamValue parameter = getOrCreate(localStationParameter.getKey(), localStationParameter.isActive(), localStationParameter.getDescription(), localStationParameter.getValue(), localStationParameter.getWa(), localStationParameter.isHidden(), ParamScope.POR_PUESTO, "", false);

            if (parameter != null) {
                updateEntry(localStationParameter, parameter.label, parameter.defaultValue, parameter.hidden);

                parameter.reset();
                parameter.pointOfSale = localStationParameter;
            }
        }

        // Machine rows go through the same reset-and-merge steps and are bound through the machine
        // field, last of the three table layers.
        for (Parameter machineParameter : localParameters) {
            ParamValue parameter = getOrCreate(machineParameter.getKey(), machineParameter.isActive(), machineParameter.getDescription(), machineParameter.getValue(), machineParameter.getWa(), machineParameter.isHidden(), ParamScope.POR_MAQUINA, "", false);

            if (parameter != null) {
                updateEntry(machineParameter, parameter.label, parameter.defaultValue, parameter.hidden);

                parameter.reset();
                parameter.machine = machineParameter;
            }
        }

        // The group layer runs last and only for entries tagged ASPECTO; the selected group id is
        // read from its constant only after the table layers have been bound.
        loadGroupParams("ASPECTO", ConstantTable.GRUPO_PARAMETROS_ASPECTO.getIntValue());

        // The changed flag is cleared last, so only changes made after this load, such as setParam
        // marking a key, leave it true.
        for (ParamValue parameter : cache.values()) {
            parameter.changed = false;
        }
    }

    /**
     * Runs each numbered step whose number is above the stored machine parameter version, in
     * ascending order, each raising newVersion to its own number. Example: stored version 10 with
     * the SQLite flag still unset runs steps 11 and 12, sets the flag, then runs 100 to 106 and
     * stores 106. Steps that only call setters are persisted by the saveCache at the end; steps
     * 101, 105 and 106 also save directly.
     */
    public static synchronized void migrateTiendaSchema() throws SQLException {
        ParamValue paramsVersion = ConstantTable.machineParamsVersion;
        int currentVersion = paramsVersion.getIntValue();
        int newVersion = currentVersion;


        // Legacy values come from the SQLite config table only while no_pasar_sqlite reads false;
        // the block ends by setting it to 1, so later runs skip these steps whatever the stored
        // version is. readBoolConfig treats a value containing S as true, one containing N as
        // false, and otherwise a non-zero integer as true.
        if (! readBoolConfig("no_pasar_sqlite")) {
            if (currentVersion < 1) {
                ConstantTable.shopModeActive.setActive(readBoolConfig("modotienda"));
                ConstantTable.mainPrinterIp.setValue(readStringConfig("ipimpresora"));

                newVersion = 1;
            }

            if (currentVersion < 3) {
                ConstantTable.printServerActive.setActive(readBoolConfig("serv_impresion"));
                ConstantTable.waiterServerActive.setActive(readBoolConfig("serv_pda"));
                ConstantTable.advancedStockActivationKey.setValue(readStringConfig("clave_activacion_stock_avanzado"));
                ConstantTable.autoCashDrawerType.setValue(readStringConfig("cajonautomatico"));

                newVersion = 3;
            }

            if (currentVersion < 4) {
                ConstantTable.textSize.setIntValue(readIntConfig("TAMLETRAS"));
                ConstantTable.keySoundEnabled.setActive(readBoolConfig("SONIDOPANTALLA"));
                ConstantTable.calculatorVisible.setActive(readBoolConfig("CALCULADORA"));
                ConstantTable.functionButtonWidth.setIntValue(readIntConfig("ANCHOBOTMENU"));
                ConstantTable.functionButtonHeight.setIntValue(readIntConfig("ALTOBOTMENU"));
                ConstantTable.functionButtonSpacing.setIntValue(readIntConfig("ESPACIOBOTONESAPP"));
                ConstantTable.tableMapTextSize.setIntValue(readIntConfig("TAM_TEXTO_MESA"));
                ConstantTable.zoneOperatorListHeight.setIntValue(readIntConfig("ALTO_LISTASALAS"));
                ConstantTable.kitchenPrintOnUnsavedCheck.setActive(readBoolConfig("IMPRIMIRCOCINAENTICKET"));
                ConstantTable.itemButtonSpacing.setIntValue(readIntConfig("ESPACIOBOTONESPLU"));
                ConstantTable.floatingFractionPanel.setIntValue(readIntConfig("PANFRACCFLOT"));
                ConstantTable.floatingComboPanel.setIntValue(readIntConfig("PANCOMBFLOT"));
                ConstantTable.operatorPanel.setIntValue(readIntConfig("PANOPERARIOS"));
                ConstantTable.defaultVisibleZone.setActive(readBoolConfig("SALONVISIBLEALINICIO"));
                ConstantTable.defaultVisibleZone.setValue(readStringConfig("ZONAPORDEFECTO"));

                newVersion = 4;
            }

            if (currentVersion < 5) {
                ConstantTable.PUESTO.setIntValue(readIntConfig("PUESTO"));

                newVersion = 5;
            }

            if (currentVersion < 6) {
                // TEMA is read once for the five colour steps; when it equals 1, a colour whose
                // column gives 0 is replaced by a fixed value, so an unset legacy colour does not
                // stay 0.
                int temaValor = readIntConfig("TEMA");

                ParamValue colorPrincipal = ConstantTable.mainColor;
                colorPrincipal.setInteger(readIntConfig("COLOR_PRINCIPAL"));

                if (temaValor == 1 && colorPrincipal.getInteger() == 0) {
                    colorPrincipal.setInteger(-16777216);
                }

                ParamValue colorSecundario = ConstantTable.secondaryColor;
                colorSecundario.setInteger(readIntConfig("COLOR_SECUNDARIO"));

                if (temaValor == 1 && colorSecundario.getInteger() == 0) {
                    colorSecundario.setInteger(-16443581);
                }

                ParamValue colorLista = ConstantTable.listColor;
                colorLista.setInteger(readIntConfig("COLOR_LISTAS"));

                if (temaValor == 1 && colorLista.getInteger() == 0) {
                    colorLista.setInteger(-2629393);
                }

                ParamValue colorTextoLista = ConstantTable.listTextColor;
                colorTextoLista.setInteger(readIntConfig("COLOR_TEXTO_LISTAS"));

                if (temaValor == 1 && colorTextoLista.getInteger() == 0) {
                    colorTextoLista.setInteger(-16777216);
                }
                
                ParamValue colorTexto = ConstantTable.mainTextColor;
                colorTexto.setInteger(readIntConfig("COLOR_TEXTOS"));

                if (temaValor == 1 && colorTexto.getInteger() == 0) {
                    colorTexto.setInteger(-1);
                }

                newVersion = 6;
            }

            if (currentVersion < 7) {
                ConstantTable.buttonType.setIntValue(readIntConfig("TEMA"));

                newVersion = 7;
            }

            if (currentVersion < 8) {
                ConstantTable.printMode.setIntValue(readIntConfig("MODOTRABAJO"));
                ConstantTable.empezarcon.setIntValue(readIntConfig("EMPEZARCON"));

                newVersion = 8;
            }

            if (currentVersion < 9) {
                ConstantTable.hasCustomerDisplay.setIntValue(readIntConfig("HAYDISPLAY"));
                ConstantTable.customerDisplayPort.setValue(readStringConfig("COMDISPLAY"));

                newVersion = 9;
            }

            if (currentVersion < 10) {
                ConstantTable.hasScale.setActive(readBoolConfig("HAYBALANZA"));
                ConstantTable.scalePort.setValue(readStringConfig("PUERTOBALANZA"));
                ConstantTable.scaleProtocol.setValue(readStringConfig("PROTOCOLOBALANZA"));

                ConstantTable.hasProximityBracelets.setActive(readBoolConfig("HAYPULSERAS"));
                ConstantTable.braceletReaderPort.setValue(readStringConfig("PUERTOPULSERAS"));

                ConstantTable.comboPanelHeight.setIntValue(readIntConfig("ALTOCOMBINADOS"));
                ConstantTable.kitchenPrintByZone.setActive(readBoolConfig("IMP_PORZONAS"));

                ConstantTable.noCloseWithOpenAccounts.setActive(readBoolConfig("NOCIERRESICUENTASABIERTAS"));
                ConstantTable.sizesAndColorsActive.setActive(readBoolConfig("TALLASYCOLORES"));
                ConstantTable.backupOnCashClose.setActive(readBoolConfig("COPIAS_ENCIERRE"));
                ConstantTable.changePricesOnRateChange.setActive(readBoolConfig("CAMBIARPRECIOSALCAMBIARTARIFA"));

                ConstantTable.groupEqualMenuItems.setActive(readBoolConfig("agrupar_iguales_de_diferentes_menus"));
                ConstantTable.articleButtonWidth.setIntValue(readIntConfig("ANCHOBOT"));
                ConstantTable.articleButtonHeight.setIntValue(readIntConfig("ALTOBOT"));
                ConstantTable.familyButtonWidth.setIntValue(readIntConfig("ANCHOBOTFAM"));
                ConstantTable.familyButtonHeight.setIntValue(readIntConfig("ALTOBOTFAM"));
                ConstantTable.accountWidth.setIntValue(readIntConfig("ANCHOCUENTAFAM"));
                ConstantTable.accountHeight.setIntValue(readIntConfig("ALTOCUENTA"));
                ConstantTable.itemPanelWidth.setIntValue(readIntConfig("ANCHOARTICULOS"));
                ConstantTable.itemTextSize.setIntValue(readIntConfig("SIZELETRAS"));
                ConstantTable.TAMLETRAS2.setIntValue(readIntConfig("TAMLETRAS2"));

                ConstantTable.homeDeliveryActive.setActive(readBoolConfig("REPARTO_DOMICILIO"));

                ConstantTable.backupPath.setValue(readStringConfig("RUTA_COPIAS2"));

                ConstantTable.mainPrinterType.setValue(readStringConfig("conf1_IMPRESORA"));
                ConstantTable.mainPrinterEscapeCodeId.setValue(readStringConfig("CODESCAPE"));
                ConstantTable.impresora_bt.setValue(readStringConfig("IMPRESORA_BT"));
                ConstantTable.ticketPrinterNumber.setValue(readStringConfig("IMP_TICKETS"));
                ConstantTable.labelPrinterNumber.setValue(readStringConfig("IMP_ETIQUETAS"));
                ConstantTable.PVPIMP.setValue(readStringConfig("PVPIMP"));
                ConstantTable.printMenuMainItemsAlone.setValue(readStringConfig("ImprimirPrincipalesMenusSolos"));

                ConstantTable.orderByEntry.setActive(readBoolConfig("ORDENPORENTRADA"));
                ConstantTable.kitchenGroupSorting.setActive(readBoolConfig("PRIMEROSSEGUNDOS"));
                ConstantTable.hideZoneList.setActive(readBoolConfig("NOLISTAZONAS"));
                ConstantTable.timedRatesActive.setActive(readBoolConfig("TARIFASHORARIAS"));
                ConstantTable.reportsPath.setValue(readStringConfig("RUTAINFORMES"));

                ConstantTable.ticketCopies.setValue(readStringConfig("NUM_TICKETS"));
                ConstantTable.preTicketCopies.setValue(readStringConfig("NUM_PRETICKETS"));
                ConstantTable.staffDiscountPercent.setValue(readStringConfig("DCTO_PERSONAL"));

                newVersion = 10;
            }

            // Steps 11 and 12 read the current puesto's row in the puestos table instead of the
            // SQLite config; readPuestoColumn throws IllegalStateException when that row is
            // missing, for example when getPuestoId is -1, which aborts the migration before any
            // version is saved.
            if (currentVersion < 11) {
                ParamValue item = ConstantTable.closeReportTableRotation;
                // Each report entry takes the rotated code and is active only when that code is
                // non-zero. Example: a column holding 3 becomes 1 and active; a column giving 0
                // stays 0 and inactive.
                item.setIntValue(rotateCode(readPuestoInt("IMPROTMESASENCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportVatSummary;
                item.setIntValue(rotateCode(readPuestoInt("IMPDESGLOSEIVACIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportTopArticles;
                item.setIntValue(rotateCode(readPuestoInt("IMPARTMASVENCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportArticlesByFamily;
                item.setIntValue(rotateCode(readPuestoInt("IMPARTICULOSFAMILIASCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportFamilyGroups;
                item.setIntValue(rotateCode(readPuestoInt("IMPGRUPOSFAMILIAS")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportTopFamilies;
                item.setIntValue(rotateCode(readPuestoInt("IMPFAMMASVENCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportCollectionsPayments;
                item.setIntValue(rotateCode(readPuestoInt("IMPCOBROPAGOSENCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportSalesByOperator;
                item.setIntValue(rotateCode(readPuestoInt("VTASOPERARIOENCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportSalesByZone;
                item.setIntValue(rotateCode(readPuestoInt("VTASZONASENCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportOperatorProduction;
                item.setIntValue(rotateCode(readPuestoInt("PRODOPERARIOENCIERRE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportOperatorProductionDetail;
                item.setIntValue(rotateCode(readPuestoInt("PRODOPERARIO_DETALLE")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportPendingPayment;
                item.setIntValue(rotateCode(readPuestoInt("IMPPTECOBRO")));
                item.setActive(item.getIntValue() != 0);

                item = ConstantTable.closeReportSalesByHour;
                item.setIntValue(rotateCode(readPuestoInt("IMPVENTASHORAS")));
                item.setActive(item.getIntValue() != 0);

                newVersion = 11;
            }

            if (currentVersion < 12) {
                ParamValue servidorWeb = ConstantTable.webReportIpInfo;
                servidorWeb.setActive(readPuestoInt("ACT_SERVIDOR") != 0);

                ParamValue usuarioWeb = ConstantTable.webReportsUser;
                usuarioWeb.setValue(readPuestoColumn("USU_WEB"));

                ParamValue claveWeb = ConstantTable.INF_WEB_CLAVE;
                claveWeb.setValue(readPuestoColumn("CLAVE_WEB"));

                newVersion = 12;
            }
            
            // Marks the legacy import as done in SQLite during the same pass as the steps above,
            // before the new version number is saved.
            Database.executeSqlite("UPDATE config SET no_pasar_sqlite = 1");
        }

        // Steps 100 and 102 only raise the version, so a database that has finished step 12 jumps
        // directly to 100.
        if (currentVersion < 100) {
            newVersion = 100;
        }
        
        if (currentVersion < 101) {
            // The value comes from ScreenUtils.dpToPx(9.0) and is saved at once, so it is worked
            // out on the device running the migration.
            ParamValue fontSize = ConstantTable.smallButtonTextSize;
            fontSize.setIntValue(ScreenUtils.dpToPx(9.0));
            fontSize.save();
            
            newVersion = 101;
        }

        if (currentVersion < 102) {
            newVersion = 102;
        }

        if (currentVersion < 103) {
            // Scope and active flag come from the cached entry as bound by the last reload, before
            // setParam touches any row.
            ParamValue nornerex = ConstantTable.NORNEREX_ACTIVO;
            
            // The key is forced to the shared row only when NorneRex was active at machine scope.
            // Otherwise it is promoted only if no shared row exists yet.
            if (nornerex.isActive() && nornerex.getScope() == ParamScope.POR_MAQUINA) {
                setParam("NORNEREX_ACTIVO", true);
            } else {
                setParam("NORNEREX_ACTIVO", false);
            }
            
            newVersion = 103;
        }

        if (currentVersion < 104) {
            // Promotes the current machine or station row to a point-of-sale row only when none
            // exists yet; see setParam.
            setParam("NORNEREX_CLAVE_REGIMEN_IVA", false);
            
            newVersion = 104;
        }

        if (currentVersion < 105) {
            ParamValue agrupar = ConstantTable.orderByEntry;
            
            // Only when both flags are active: grouping is switched off on every printer row of
            // the current point of sale, and the flag is cleared and saved at once. With no point
            // of sale loaded the update targets id -1.
            if (agrupar.isActive() && ConstantTable.printServerActive.isActive()) {
                Database.executeUpdate("UPDATE impresoras SET agrupado = 0 WHERE puntoventa = " + getPuntoVentaId());
                
                agrupar.setActive(false);
                agrupar.save();
            }
            
            newVersion = 105;
        }
        
        if (currentVersion < 106) {
            ParamValue nuevaFactura = ConstantTable.oldBillingFlag;
            
            // Moves an active flag from the old entry to the new one, saving both here; an
            // inactive old entry leaves both unchanged.
            if (nuevaFactura.isActive()) {
                ParamValue usarNuevaFactura = ConstantTable.newBillingFlag;
                usarNuevaFactura.setActive(true);
                usarNuevaFactura.save();
                
                nuevaFactura.setActive(false);
                nuevaFactura.save();
            }

            newVersion = 106;
        }

        // Nothing is written unless some step ran; then every cached entry is saved, not only the
        // version, and the cache is rebuilt from the tables.
        if (currentVersion < newVersion) {
            paramsVersion.setIntValue(newVersion);

            saveCache();
            
            reload();
        }
    }

    /**
     * Same stepwise pattern for the VERSIONPARAMETROS counter, but these steps change
     * point-of-sale rows in both tables directly, so only the version entry is saved before the
     * reload. There is no step 16: a database at 15 goes straight to 17, and one above 18 is left
     * alone.
     */
    public static synchronized void migrateCentralSchema() throws SQLException {
        ParamValue paramsVersion = ConstantTable.VERSIONPARAMETROS;
        int currentVersion = paramsVersion.getIntValue();
        int newVersion = currentVersion;

        if (currentVersion < 1) {
            hideParam("CSGNL");
            hideParam("IBTN");
            hideParam("CSER");
            hideParam("SYNCSV");
            hideParam("NOBETA");
            hideParam("SIBETA");
            hideParam("MLTCOB");

            newVersion = 1;
        }

        if (currentVersion < 2) {
            hideParam("TX_INV");
            hideParam("TX_DSCH");
            hideParam("NIDFPD");

            newVersion = 2;
        }

        if (currentVersion < 3) {
            newVersion = 3;
        }

        if (currentVersion < 4) {
            // Renames the key in both tables for this point of sale and drops the old key from the
            // cache; the new key gets an entry on the next reload.
            renameParam("IC_ART_EN_FAMILAIS", "IC_ART_EN_FAMILIAS");

            newVersion = 4;
        }

        if (currentVersion < 5) {
            hideParam("NOCLIMP");
            hideParam("NOCLIMP_COCINA");

            newVersion = 5;
        }

        if (currentVersion < 6) {
            // Moves the key from parametros into a parametros2 row for each machine of this point
            // of sale, then deletes the parametros rows.
            copyParamToStep("NMPCB");

            newVersion = 6;
        }

        if (currentVersion < 7) {
            deleteParam("COPAUTAPK");

            newVersion = 7;
        }

        if (currentVersion < 8) {
            copyParamToStep("DATAF");
            copyParamToStep("NCSCD");

            newVersion = 8;
        }

        if (currentVersion < 9) {
            deleteParam("NOBLOQ");

            newVersion = 9;
        }

        if (currentVersion < 10) {
            copyParamToStep("VZMM");

            newVersion = 10;
        }

        if (currentVersion < 11) {
            ParamValue beldaToParam = ConstantTable.BELDATO_ACTIVO;
            // alreadyEnabled is read before any setParam call changes rows. The activation key is
            // always forced to a fresh point-of-sale row; the other three are forced only when
            // activation was on at machine scope, otherwise each is promoted only if no
            // point-of-sale row exists yet.
            boolean alreadyEnabled = beldaToParam.isActive() && beldaToParam.getScope() == ParamScope.POR_MAQUINA;

            setParam("BELDATO_ACTIVO", true);
            setParam("BELDATO_API_KEY", alreadyEnabled);
            setParam("BELDATO_INTERVALO", alreadyEnabled);
            setParam("BELDATO_RESTAURANTE", alreadyEnabled);

            newVersion = 11;
        }

        if (currentVersion < 12) {
            newVersion = 12;
        }

        if (currentVersion < 13) {
            newVersion = 13;
        }
        
        
        if (currentVersion < 14) {
            setParam("DCMIMPTE", false);

            newVersion = 14;
        }
        
        if (currentVersion < 15) {
            newVersion = 15;
        }
        
        if (currentVersion < 17) {
            newVersion = 17;
        }
        
        if (currentVersion < 18) {
            setParam("ITC", false);
            setParam("TX_CON", false);
            setParam("TX_SIN", false);
            setParam("TX____", false);
            setParam("TX_SOLO", false);
            
            newVersion = 18;
        }

        // Only the version entry is saved here, because the steps above wrote their changes
        // straight to the tables.
        if (currentVersion < newVersion) {
            paramsVersion.setIntValue(newVersion);
            paramsVersion.save();

            reload();
        }
    }

    /**
     * Sets oculto in both tables for the current point of sale only; the cached entry sees the
     * change on the next reload.
     */
    private static void hideParam(String key) throws SQLException {
        PreparedStatement paramsStmt = Database.prepareStatement("UPDATE parametros SET oculto = 1 WHERE clave = ? AND puntoventa = ?");
        paramsStmt.setString(1, key);
        paramsStmt.setInt(2, getPuntoVentaId());
        paramsStmt.execute();
        
        PreparedStatement stepsStmt = Database.prepareStatement("UPDATE parametros2 SET oculto = 1 WHERE clave = ? AND puntoventa = ?");
        stepsStmt.setString(1, key);
        stepsStmt.setInt(2, getPuntoVentaId());
        stepsStmt.execute();
    }

    /**
     * For each distinct step key with any parametros2 row in this point of sale, builds one
     * parametros2 row for the key, its columns taken from a parametros row of that key with puesto
     * 0 or with the puesto named by that step's PUESTO row; LIMIT 1 takes one match when several
     * exist. HAVING activo IS NOT NULL drops steps with no source row, and NOT EXISTS drops steps
     * that already hold the key.
     */
    private static void copyParamToStep(String key) throws SQLException {
        PreparedStatement paramsStmt = Database.prepareStatement("INSERT INTO parametros2 (clave, wa, activo, valor, oculto, observaciones, puntoventa, clave_paso) \n" +
                "SELECT \n" +
                "? clave,\n" +
                "(SELECT wa FROM parametros WHERE clave = ? AND (puesto = 0 OR puesto = (SELECT valor FROM parametros2 p2 WHERE clave = 'PUESTO' AND p2.clave_paso = d.clave_paso LIMIT 1)) LIMIT 1) wa,\n" +
                "(SELECT activo FROM parametros WHERE clave = ? AND (puesto = 0 OR puesto = (SELECT valor FROM parametros2 p2 WHERE clave = 'PUESTO' AND p2.clave_paso = d.clave_paso LIMIT 1)) LIMIT 1) activo,\n" +
                "(SELECT valor FROM parametros WHERE clave = ? AND (puesto = 0 OR puesto = (SELECT valor FROM parametros2 p2 WHERE clave = 'PUESTO' AND p2.clave_paso = d.clave_paso LIMIT 1)) LIMIT 1) valor,\n" +
                "(SELECT oculto FROM parametros WHERE clave = ? AND (puesto = 0 OR puesto = (SELECT valor FROM parametros2 p2 WHERE clave = 'PUESTO' AND p2.clave_paso = d.clave_paso LIMIT 1)) LIMIT 1) oculto,\n" +
                "(SELECT observaciones FROM parametros WHERE clave = ? AND (puesto = 0 OR puesto = (SELECT valor FROM parametros2 p2 WHERE clave = 'PUESTO' AND p2.clave_paso = d.clave_paso LIMIT 1)) LIMIT 1) observaciones,\n" +
                "(SELECT puntoventa FROM parametros WHERE clave = ? AND (puesto = 0 OR puesto = (SELECT valor FROM parametros2 p2 WHERE clave = 'PUESTO' AND p2.clave_paso = d.clave_paso LIMIT 1)) LIMIT 1) puntoventa,\n" +
                "clave_paso\n" +
                "FROM (\n" +
                "SELECT DISTINCT clave_paso FROM parametros2\n" +
                "WHERE puntoventa = ?\n" +
                ") d\n" +
                "HAVING activo IS NOT NULL\n" +
                "AND NOT EXISTS (SELECT * FROM parametros2 p2 WHERE clave = ? AND p2.clave_paso = d.clave_paso)");
        // Placeholders 1 to 7 are the key for the selected column and the six subqueries, 8 is the
        // point of sale for the step list, and 9 is the key for the NOT EXISTS test.
        paramsStmt.setString(1, key);
        paramsStmt.setString(2, key);
        paramsStmt.setString(3, key);
        paramsStmt.setString(4, key);
        paramsStmt.setString(5, key);
        paramsStmt.setString(6, key);
        paramsStmt.setString(7, key);
        paramsStmt.setInt(8, getPuntoVentaId());
        paramsStmt.setString(9, key);
        paramsStmt.execute();
        
        // The parametros rows of the key are deleted after the copy, leaving the machine rows as
        // its source; removing the cache entry lets the next reload create it again from the
        // remaining rows.
        PreparedStatement stepsStmt = Database.prepareStatement("DELETE FROM parametros WHERE clave = ? AND puntoventa = ?");
        stepsStmt.setString(1, key);
        stepsStmt.setInt(2, getPuntoVentaId());
        stepsStmt.execute();
        
        cache.remove(key.toUpperCase());
    }

    /**
     * Promotes the current machine's value for clave to a point-of-sale row (puesto 0). The source
     * is the current step's parametros2 row, or failing that the current puesto's parametros row.
     * With insert true an existing point-of-sale row is replaced; with insert false one is written
     * only if none exists. Cleanup runs whether or not a source was found, and the cached entry is
     * marked changed.
     */
    private static void setParam(String clave, boolean insert) throws SQLException {
        PreparedStatement paramsStmt = Database.prepareStatement("SELECT * FROM parametros2 WHERE clave = ? AND clave_paso = ?");
        paramsStmt.setString(1, clave);
        paramsStmt.setString(2, Tpvand2Application.getClavePaso());
        ResultSet paramsRs = paramsStmt.executeQuery();

        if (! paramsRs.first()) {
            DbUtils.closeQuietly(paramsRs);
            DbUtils.closeQuietly(paramsStmt);
            PreparedStatement stepsStmt = Database.prepareStatement("SELECT * FROM parametros WHERE clave = ? AND puntoventa = ? AND puesto <> 0 AND puesto = ?");
            stepsStmt.setString(1, clave);
            stepsStmt.setInt(2, getPuntoVentaId());
            stepsStmt.setInt(3, getPuestoId());
            paramsRs = stepsStmt.executeQuery();
        }

        // Example: insert false, a source row with valor 5 and an existing point-of-sale row with
        // valor 3 keeps the 3; with insert true the 3 is deleted and a copy of the 5 is inserted.
        if(paramsRs.first()) {
            PreparedStatement zeroStmt = Database.prepareStatement("SELECT * FROM parametros WHERE clave = ? AND puesto = 0 and puntoventa = ?");
            zeroStmt.setString(1, clave);
            zeroStmt.setInt(2, getPuntoVentaId());
            ResultSet zeroStmtrs = zeroStmt.executeQuery();
            if(zeroStmtrs.first() && insert) {
                PreparedStatement deleteStmt = Database.prepareStatement("DELETE FROM parametros WHERE clave = ? AND puesto = 0 and puntoventa = ?");
                deleteStmt.setString(1, clave);
                deleteStmt.setInt(2, getPuntoVentaId());
                deleteStmt.execute();
                deleteStmt.close();
            }

            // The result set still reports the row it read before the delete, so with insert true
            // this holds either way; with insert false it holds only when no point-of-sale row was
            // found.
            if(!zeroStmtrs.first() || insert) {
                PreparedStatement insertStmt = Database.prepareStatement("INSERT INTO parametros SET clave = ?, wa = ?, activo = ?, valor = ?, oculto = ?, observaciones = ?, puntoventa = ?, puesto = ?");
                insertStmt.setString(1, clave);
                insertStmt.setString(2, paramsRs.getString("wa"));
                insertStmt.setInt(3, paramsRs.getInt("activo"));
                insertStmt.setString(4, paramsRs.getString("valor"));
                insertStmt.setInt(5, paramsRs.getInt("oculto"));
                insertStmt.setString(6, paramsRs.getString("observaciones"));
                insertStmt.setInt(7, getPuntoVentaId());
                insertStmt.setInt(8, 0);
                insertStmt.execute();
                insertStmt.close();
            }

            DbUtils.closeQuietly(zeroStmtrs);
            DbUtils.closeQuietly(zeroStmt);
        }

        // Closes whichever result set ended up in paramsRs, the machine one or the station one,
        // together with its statement.
        DbUtils.closeQuietly(paramsRs.getStatement());
        DbUtils.closeQuietly(paramsRs);

        // With insert false only the current puesto's station row and the current step's machine
        // row are deleted; with insert true every station row of the key in this point of sale and
        // every parametros2 row in this point of sale or on the current step go, leaving the
        // point-of-sale row as the only value.
        if(!insert) {
            PreparedStatement stepsStmt = Database.prepareStatement("DELETE FROM parametros WHERE clave = ? AND puntoventa = ? AND puesto <> 0 AND puesto = ?");
            stepsStmt.setString(1, clave);
            stepsStmt.setInt(2, getPuntoVentaId());
            stepsStmt.setInt(3, getPuestoId());
            stepsStmt.execute();
            stepsStmt.close();

            PreparedStatement params2Stmt = Database.prepareStatement("DELETE FROM parametros2 WHERE clave = ? AND clave_paso = ?");
            params2Stmt.setString(1, clave);
            params2Stmt.setString(2, Tpvand2Application.getClavePaso());
            params2Stmt.execute();
            params2Stmt.close();
        } else {
            PreparedStatement paramsStmt2 = Database.prepareStatement("DELETE FROM parametros WHERE clave = ? AND puntoventa = ? AND puesto <> 0");
            paramsStmt2.setString(1, clave);
            paramsStmt2.setInt(2, getPuntoVentaId());
            paramsStmt2.execute();
            paramsStmt2.close();

            PreparedStatement params2Stmt = Database.prepareStatement("DELETE FROM parametros2 WHERE clave = ? AND (puntoventa = ? OR clave_paso = ?)");
            params2Stmt.setString(1, clave);
            params2Stmt.setInt(2, getPuntoVentaId());
            params2Stmt.setString(3, Tpvand2Application.getClavePaso());
            params2Stmt.execute();
            params2Stmt.close();
        }

        ParamValue param = cache.get(clave.toUpperCase());
        if (param != null) {
            param.changed = true;
        }
    }

    /**
     * Collects the names of entries that are active, not hidden and bound to a pointOfSale row.
     * Example: matching entries A and B give " A B", and substring(1) drops the leading space to
     * store "A B"; no match stores an empty string. The order follows HashMap iteration and is not
     * fixed.
     */
    public static synchronized void updatePendingList() {
        String pending = "";

        for (ParamValue param : cache.values()) {
            if (param.isActive() && !param.isHidden() && param.pointOfSale != null) {
                pending += " " + param.getName();
            }
        }

        if (pending.isEmpty()) {
            pendientes.activeParams = "";
        } else {
            pendientes.activeParams = pending.substring(1);
        }
    }

    /**
     * Resolves the current puesto and point of sale; a config puesto id with no puestos row is
     * replaced by the lowest id above 0. Returns true only when the final id has a puestos row,
     * and rebuildCache ignores the result.
     */
    private static boolean initPuesto(List<Parameter> localParams) throws SQLException {
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            puntoVenta = null;
            puesto = null;

            // -1 marks that no PUESTO machine row was found; it is also the fallback passed when
            // that row's value is parsed, so an unreadable value takes the config path.
            int localPuesto = -1;

            // leer el puesto primero de la tabla local, si no está se lee de la configuración
            for (Parameter localParam : localParams) {
                if (localParam.getKey().equalsIgnoreCase("PUESTO")) {
                    localPuesto = ParseUtils2.parseIntLenient(localParam.getValue(), -1);

                    break;
                }
            }

            if (localPuesto == -1) {
                // The config value is checked against the puestos table; when it is missing there
                // and no id above 0 exists, the config value is kept and the lookup below finds
                // nothing.
                localPuesto = readIntConfig("PUESTO");

                stmt = Database.prepareStatement("SELECT p.puntoventa FROM puestos p WHERE p.id = ?");
                stmt.setInt(1, localPuesto);

                rs = stmt.executeQuery();
                if (!rs.first()) {
                    // si no se ha encontrado el puesto se escoge el primero
                    DbUtils.closeQuietly(rs);
                    DbUtils.closeQuietly(stmt);
                    stmt = Database.prepareStatement("SELECT p.id FROM puestos p WHERE p.id > 0 ORDER BY p.id ASC LIMIT 1");
                    rs = stmt.executeQuery();

                    if(rs.first()) {
                        localPuesto = rs.getInt(1);
                    }
                }
            }

            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
            // Looked up again because the id may have changed above; this row's puntoventa column
            // decides the point of sale.
            stmt = Database.prepareStatement("SELECT p.puntoventa FROM puestos p WHERE p.id = ?");
            stmt.setInt(1, localPuesto);
            rs = stmt.executeQuery();

            if (rs.first()) {
                int idpuntoventa = rs.getInt(1);

                // A second row with the same id only raises a warning; the first row's point of
                // sale is used.
                if (rs.next()) {
                    ToastUtils.showToast("El puesto " + localPuesto + " esta duplicado, pueden producirse errores.");
                }

                puntoVenta = PuntoVenta.findById(idpuntoventa);
                // Fallbacks when the puestos row names an unknown point of sale: take the first
                // from findAll, and if there are none insert one with id 1 and take that. The
                // second warning is skipped when the stored id was already 1.
                if (puntoVenta == null) {
                    List<PuntoVenta> pvs = PuntoVenta.findAll();

                    if (pvs.size() > 0) {
                        puntoVenta = pvs.get(0);

                        ToastUtils.showToast("El puesto " + localPuesto + " tiene asignado un punto de venta incorrecto, pueden producirse errores (A). ");
                    } else {
                        Database.getStatement().execute("insert into puntoventa (id, nombre, numero, oculto, id_cl_2, exportar, horacierre, multicobro) " +
                            "values (1, 'PUNTO DE VENTA SIN CONFIGURAR', 1, 0, 0, 0, 6, 1)");

                        pvs = PuntoVenta.findAll();

                        if (pvs.size() > 0) {
                            puntoVenta = pvs.get(0);

                            if (idpuntoventa != 1) {
                                ToastUtils.showToast("El puesto " + localPuesto + " tiene asignado un punto de venta incorrecto, pueden producirse errores (B).");
                            }
                        } else {
                            ToastUtils.showToast("No hay puntos de venta en la base de datos, y no se ha podido crear un punto de venta.");
                        }
                    }
                }

                // The puesto is found with the point-of-sale id from the puestos row, not the
                // fallback chosen above.
                puesto = Puesto.findByPuntoVentaAndId(idpuntoventa, localPuesto);

                // Example of the closing lookup: puesto 3 with an empty list, and puesto 1 of the
                // same point of sale listing 2,3, gives idPuesto 1 and list 2,3 through
                // FIND_IN_SET.
                if (puesto.getPuestosEnCierre().length() > 0) {
                    // el puesto tiene asignados puestos para encierre
                    idPuesto = puesto.getPuestoId();
                    puestosEncierre = puesto.getPuestosEnCierre();
                } else {
                    ResultSet encierreRs = Database.getStatement().executeQuery("SELECT id, puestosencierre FROM puestos WHERE puntoventa = " + idpuntoventa + " AND FIND_IN_SET(" + localPuesto + ", puestosencierre) > 0");
                    if (encierreRs.first()) {
                        // el puesto pertenece a otro puesto para encierre
                        idPuesto = encierreRs.getInt("id");
                        puestosEncierre = encierreRs.getString("puestosencierre");
                    } else {
                        // el puesto no pertenece a otro puesto para encierre
                        idPuesto = puesto.getPuestoId();
                        puestosEncierre = puesto.getPuestosEnCierre();
                    }
                }

                return true;
            }

            return false;
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Saves every cached entry with auto-commit off, so a SQLException or RuntimeException rolls
     * back the whole batch through MySqlDbUtils and is rethrown. There is no explicit commit:
     * under JDBC, switching auto-commit back on in the finally block commits the pending work, so
     * a caller that already had auto-commit off must commit itself.
     */
    public static synchronized void saveCache() throws SQLException {
        Connection connection = Database.getConnection();
        boolean oldAutoCommit = connection.getAutoCommit();

        try {
            connection.setAutoCommit(false);

            for (ParamValue cachedParameter : cache.values()) {
                cachedParameter.save();
            }
        } catch (SQLException | RuntimeException e) {
            MySqlDbUtils.rollback(connection);

            throw e;
        } finally {
            connection.setAutoCommit(oldAutoCommit);
        }
    }

    /**
     * Returns the entry for the upper-cased key, or creates one from the arguments and caches it;
     * a new entry never replaces an existing one. With persistOnUpdate an existing entry's label,
     * default wa, hidden flag, scope and tag are overwritten and merged into one bound row,
     * preferring group, then machine, then pointOfSale; no save is called here. SQL failures
     * become RuntimeException.
     */
    public static synchronized ParamValue getOrCreate(String clave, boolean activo, String observaciones, String valor, String wa, boolean oculto, ParamScope type, String grupo, boolean persistOnUpdate) {
        if (cache.containsKey(clave.toUpperCase())) {
            ParamValue param = cache.get(clave.toUpperCase());

            if (persistOnUpdate) {
                try {

                    param.label = observaciones;
                    param.defaultValue = wa;
                    param.hidden = oculto;
                    param.scope = type;
                    param.tag = grupo;

                    if (param.group != null) {
                        updateEntry(param.group, observaciones, wa, oculto);
                    } else if (param.machine != null) {
                        updateEntry(param.machine, observaciones, wa, oculto);
                    } else if (param.pointOfSale != null) {
                        updateEntry(param.pointOfSale, observaciones, wa, oculto);
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

            return param;
        } else {
            ParamValue param = new ParamValue(clave, wa, activo, valor, oculto, observaciones, type, grupo);

            cache.put(clave.toUpperCase(), param);

            return param;
        }
    }

    private static void loadGroupParams(String tag, int selectedId) throws SQLException {
        // Id 0 means no group is selected; the int id is put straight into the SQL text of both
        // queries.
        if (selectedId == 0) {
            return;
        }

        ResultSet res = Database.executeQuery("SELECT id, ptosventa FROM grupos_parametros WHERE id IN (" + selectedId + ") AND id != 0 ORDER BY id");
        String selectedPtosVenta;

        // This group's ptosventa is copied onto every group row bound below, loaded or newly
        // built.
        if(res.first()) {
            selectedPtosVenta = res.getString("ptosventa");
        } else {
            // el grupo de parametros no existe
            return;
        }

        List<ParametroPorGrupo> allParams = new ArrayList<>();
        res = Database.executeQuery("SELECT * FROM parametros_por_grupo WHERE grupo_parametros_id IN (" + selectedId + ") AND grupo_parametros_id != 0 ORDER BY grupo_parametros_id, id");
        while(res.next()) {
            allParams.add(ParametroPorGrupo.fromResultSet(res));
        }

        removeDuplicateGroupParams(allParams);

        Set<String> usedKeys = new HashSet<>();

        for (ParametroPorGrupo groupParam : allParams) {
            // getOrCreate caches an entry for every group key, but an entry new to the cache gets
            // an empty tag and fails the tag test, so only entries already tagged like tag are
            // merged and bound to their group row.
            ParamValue entry = getOrCreate(groupParam.getKey(), groupParam.isActive(), groupParam.getDescription(), groupParam.getValue(), groupParam.getWa(), groupParam.isHidden(), ParamScope.NONE, "", false);

            if (entry != null && entry.tag != null && entry.tag.equalsIgnoreCase(tag)) {
                updateEntry(groupParam, entry.label, entry.defaultValue, entry.hidden);

                groupParam.setPtosventa(selectedPtosVenta);

                entry.reset();
                entry.group = groupParam;

                usedKeys.add(groupParam.getKey());
            }
        }

        // Tagged entries whose group field is still null get a new, unsaved group row holding
        // their current value and metadata; writeGroupParams is what stores such rows.
        for (ParamValue entry : cache.values()) {
            if (entry.tag != null && entry.tag.equalsIgnoreCase(tag) && entry.group == null) {
                ParametroPorGrupo groupParam = new ParametroPorGrupo();
                groupParam.setClave(entry.getName());
                groupParam.setActivo(entry.isActive());
                groupParam.setValor(entry.getValue());
                groupParam.setGrupoParametrosId(selectedId);
                groupParam.setPtosventa(selectedPtosVenta);
                groupParam.setObservaciones(entry.label);
                groupParam.setOculto(entry.isHidden());
                groupParam.setWa(entry.getDefaultValue());

                entry.reset();
                entry.group = groupParam;
            }
        }
    }

    /**
     * Writes the active flag and value of every entry tagged like tag into the selected group: an
     * existing row of that key is updated, otherwise a new row is built with the entry's default
     * wa, hidden flag, the group's ptosventa and id. Each row is saved on its own, with no
     * transaction.
     */
    public static void writeGroupParams(String tag, int selectedId) throws SQLException {
        ResultSet res = Database.executeQuery("SELECT * FROM grupos_parametros WHERE id IN (" + selectedId + ") AND id != 0 ORDER BY id");
        String selectedPtosVenta;

        if(res.first()) {
            selectedPtosVenta = res.getString("ptosventa");
        } else {
            // el grupo de parametros no existe
            return;
        }

        Map<String, ParametroPorGrupo> allParams = new HashMap<>();
        res = Database.executeQuery("SELECT * FROM parametros_por_grupo WHERE grupo_parametros_id IN (" + selectedId + ") AND grupo_parametros_id != 0 ORDER BY grupo_parametros_id, id");
        while(res.next()) {
            ParametroPorGrupo param = ParametroPorGrupo.fromResultSet(res);

            // Rows arrive ordered by id, so the first row of each key is the one updated; later
            // duplicates stay as they are.
            if (! allParams.containsKey(param.getKey())) {
                allParams.put(param.getKey(), param);
            }
        }

        for (ParamValue param : cache.values()) {
            if (param != null && param.tag != null && param.tag.equalsIgnoreCase(tag)) {
                ParametroPorGrupo paramGrupo = allParams.get(param.getName());

                if (paramGrupo == null) {
                    paramGrupo = new ParametroPorGrupo();
                    paramGrupo.setClave(param.getName());
                    paramGrupo.setWa(param.getDefaultValue());
                    paramGrupo.setOculto(param.isHidden());
                    paramGrupo.setPtosventa(selectedPtosVenta);
                    paramGrupo.setGrupoParametrosId(selectedId);
                }

                paramGrupo.setActivo(param.isActive());
                paramGrupo.setValor(param.getValue());

                paramGrupo.save();
            }
        }
    }

    /**
     * The reverse of writeGroupParams: copies the active flag and value of the selected group's
     * rows into cached entries tagged like tag and saves each entry. Only the first row of each
     * key by id is used; keys with no cached entry or another tag are skipped.
     */
    public static void readGroupParams(String tag, int selectedId) throws SQLException {
        ResultSet res = Database.executeQuery("SELECT * FROM grupos_parametros WHERE id IN (" + selectedId + ") AND id != 0 ORDER BY id");

        if(!res.first()) {
            // el grupo de parametros no existe
            return;
        }

        res.getString("ptosventa");

        Set<String> allKeys = new HashSet<>();
        List<ParametroPorGrupo> allParams = new ArrayList<>();
        res = Database.executeQuery("SELECT * FROM parametros_por_grupo WHERE grupo_parametros_id IN (" + selectedId + ") AND grupo_parametros_id != 0 ORDER BY grupo_parametros_id, id");
        while(res.next()) {
            ParametroPorGrupo param = ParametroPorGrupo.fromResultSet(res);

            if (! allKeys.add(param.getKey())) {
                continue;
            }

            allParams.add(param);
        }

        for (ParametroPorGrupo paramGrupo : allParams) {
            ParamValue param = cache.get(paramGrupo.getKey().toUpperCase());

            if (param != null && param.tag != null && param.tag.equalsIgnoreCase(tag)) {
                param.setActive(paramGrupo.isActive());
                param.setValue(paramGrupo.getValue());

                param.save();
            }
        }
    }

    /**
     * Copies the effective parameters of machine from into machine to. to's parametros2 rows are
     * cleared first, then for each key the most specific source row is written at the same level
     * for to, or one level more specific when preserveShared is set and to's row differs.
     * deleteSource removes from's machine rows at the end; identical step keys return at once.
     */
    public static void copyMachineParams(PosTerminal from, PosTerminal to, boolean preserveShared, boolean deleteSource, boolean includeExcluded) throws SQLException {
        if (from.getStepKey().equals(to.getStepKey())) {
            return;
        }

        Connection connection = Database.getConnection();
        boolean oldAutoCommit = connection.getAutoCommit();
        // Everything below runs with auto-commit off; a SQLException rolls back and is rethrown as
        // RuntimeException, and restoring auto-commit in the finally block commits the work when
        // it had been on.
        connection.setAutoCommit(false);

        getPuestoId();
        int puntoVentaId = getPuntoVentaId();

        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            int size = excludedKeys.size();
            String[] quotedKeys = new String[size];

            if (!includeExcluded) {
                for (int index = 0; index < size; index++) {
                    quotedKeys[index] = SqlUtils.quote(excludedKeys.get(index));
                }

                stmt = connection.prepareStatement("DELETE FROM parametros2 WHERE clave_paso = ? AND clave NOT IN ("
                        + TextUtils2.joinArray(quotedKeys, ",") + ")");
            } else {
                stmt = connection.prepareStatement("DELETE FROM parametros2 WHERE clave_paso = ?");
            }

            stmt.setString(1, to.getStepKey());
            stmt.execute();
            stmt.close();

            reload();

            // tipo tags each row's level: 1 for point-of-sale rows, 2 for from's station rows,
            // matched with <=> so a null post matches rows whose puesto is null, and 3 for from's
            // machine rows. Ordering by clave then tipo descending puts the most specific row of
            // each key first.
            stmt = connection.prepareStatement("SELECT 1 AS tipo, id, clave, activo, valor, wa, oculto, observaciones FROM parametros WHERE puesto = 0  AND puntoventa = ? UNION ALL SELECT 2 AS tipo, id, clave, activo, valor, wa, oculto, observaciones FROM parametros WHERE puesto <=> ? AND puntoventa = ? UNION ALL SELECT 3 AS tipo, id, clave, activo, valor, wa, oculto, observaciones FROM parametros2 WHERE clave_paso = ? ORDER BY clave, tipo DESC ");
            stmt.setInt(1, puntoVentaId);
            stmt.setObject(2, from.getPost());
            stmt.setInt(3, puntoVentaId);
            stmt.setString(4, from.getStepKey());
            rs = stmt.executeQuery();

            String lastKey = "";

            while (rs.next()) {
                int tipo = rs.getInt("tipo");
                String clave = rs.getString("clave");
                boolean activo = rs.getInt("activo") != 0;
                String valor = rs.getString("valor");
                String wa = rs.getString("wa");
                boolean oculto = rs.getInt("oculto") != 0;
                String observaciones = rs.getString("observaciones");

                // Only the first, most specific row of each key is used; excluded keys are skipped
                // unless includeExcluded is set.
                if (clave.equals(lastKey) || !includeExcluded && excludedKeys.contains(clave.toUpperCase())) {
                    continue;
                }

                // si el valor compartido no coincide se guarda en un nivel más específico
                if (tipo == 1) {
                    // When findOrCreate returns a row with id 0 or less, it takes description, wa
                    // and hidden flag from the source; a stored row keeps its own.
                    Parametro p = Parametro.findOrCreate(clave, getPuntoVentaId(), 0);
                    if (p.getId() <= 0) {
                        p.setObservaciones(observaciones);
                        p.setWa(wa);
                        p.setOculto(oculto);
                    }

                    if (p.isActive() == activo && p.getValue().equals(valor) || !preserveShared) {
                        if (p.isActive() != activo) {
                            p.setActivo(activo);
                        }
                        if (!p.getValue().equals(valor)) {
                            p.setValor(valor);
                        }
                        p.save();
                    } else {
                        tipo = 2;
                    }
                }

                // Example with preserveShared true: from's station row holds 2 while to's station
                // row holds 1, so tipo becomes 3 and to gets a machine row with 2, leaving the
                // station row with 1 for other machines of that puesto. With preserveShared false
                // the station row is overwritten with 2.
                if (tipo == 2) {
                    Parametro p = Parametro.findOrCreate(clave, getPuntoVentaId(), to.getPost());
                    if (p.getId() <= 0) {
                        p.setObservaciones(observaciones);
                        p.setWa(wa);
                        p.setOculto(oculto);
                    }

                    if (p.isActive() == activo && p.getValue().equals(valor) || !preserveShared) {
                        if (p.isActive() != activo) {
                            p.setActivo(activo);
                        }
                        if (!p.getValue().equals(valor)) {
                            p.setValor(valor);
                        }
                        p.save();
                    } else {
                        tipo = 3;
                    }
                }

                // Machine rows are written as new Parameter objects for to's step key; no key
                // repeats, since to's rows were deleted at the start and excluded keys are skipped
                // here too when not included.
                if (tipo == 3) {
                    Parameter p = new Parameter();
                    p.setKey(clave);
                    p.setStepKey(to.getStepKey());
                    p.setValue(valor);
                    p.setActive(activo);
                    p.setNotes(observaciones);
                    p.setWaCode(wa);
                    p.setHidden(oculto);
                    p.save();
                }

                lastKey = clave;
            }

            rs.close();
            stmt.close();

            // deleteSource turns the copy into a move, deleting from's machine rows inside the
            // same transaction.
            if (deleteSource) {
                stmt = connection.prepareStatement("DELETE FROM parametros2 WHERE clave_paso = ?");
                stmt.setString(1, from.getStepKey());
                stmt.execute();
                stmt.close();
            }
        } catch (SQLException e) {
            DbUtils.rollback(connection);

            throw new RuntimeException(e);
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);

            connection.setAutoCommit(oldAutoCommit);
        }
    }

    // convierte el código antiguo de la columna del puesto al nuevo valor del parámetro
    private static int rotateCode(int code) {
        // Example: legacy 1 gives 2, 2 gives 3, 3 gives 1; any other code, including the 0
        // fallback for an empty column, gives 0.
        if (code == 1) {
            return 2;
        } else if (code == 2) {
            return 3;
        } else if (code == 3) {
            return 1;
        } else {
            return 0;
        }
    }

    private static int readPuestoInt(String column) throws SQLException {
        return ParseUtils2.parseIntLenient(readPuestoColumn(column), 0);
    }

    /**
     * The column name is escaped as an identifier before going into the SQL. Only the first row
     * for the current point of sale and puesto is read; with no row, IllegalStateException is
     * thrown.
     */
    private static String readPuestoColumn(String column) throws SQLException {
        final String sql = "SELECT " + SqlUtils.escapeIdentifier(column) + " FROM puestos WHERE puntoventa = ? AND id = ?";

        Connection c = Database.getConnection();

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = c.prepareStatement(sql);
            stmt.setInt(1, getPuntoVentaId());
            stmt.setInt(2, getPuestoId());

            rs = stmt.executeQuery();

            if (rs.next()) {
                return rs.getString(1);
            } else {
                throw new IllegalStateException();
            }
        } finally {
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(stmt);
        }
    }

    /**
     * Example: Si contains S and gives true, No contains N and gives false, 1 gives true, an empty
     * string falls back to 0 and gives false. The S test runs first, so a value holding both
     * letters is true.
     */
    private static boolean readBoolConfig(String column) {
        String value = readStringConfig(column);

        if (value.toUpperCase().contains("S")) {
            return true;
        }

        if (value.toUpperCase().contains("N")) {
            return false;
        }

        return ParseUtils2.parseIntLenient(value, 0) != 0;
    }

    private static int readIntConfig(String column) {
        String value = readStringConfig(column).trim();

        return ParseUtils2.parseIntLenient(value, 0);
    }

    private static String readStringConfig(String column) {
        String value = queryString("SELECT " + SqlUtils.escapeIdentifier(column) + " FROM config");

        return ObjectUtils2.defaultIfNull(value, "");
    }

    /**
     * Runs the query on SQLite and returns the first column of the first row. A null cursor or an
     * empty result throws RuntimeException, so a config table with no row stops the migration; the
     * cursor is closed either way.
     */
    private static String queryString(String sql) {
        Cursor cursor = null;

        try {
            cursor = Database.rawQuerySqlite(sql);

            if (cursor == null) {
                throw new RuntimeException("getFromSqliteRaw(" + sql + "): cursor == null");
            }

            if (! cursor.moveToFirst()) {
                throw new RuntimeException("getFromSqliteRaw(" + sql + "): !cursor.moveToFirst()");
            }

            return cursor.getString(0);
        } finally {
            if (cursor != null && ! cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Dispatches on the row object's runtime type; an object of any other type is left as it is.
     */
    private static void updateEntry(Object entry, String observaciones, String wa, boolean oculto) throws SQLException {
        if (entry instanceof Parametro) {
            updateStationParam((Parametro) entry, observaciones, wa, oculto);
        }

        if (entry instanceof Parameter) {
            updateMachineParam((Parameter) entry, observaciones, wa, oculto);
        }

        if (entry instanceof ParametroPorGrupo) {
            updateGroupParam((ParametroPorGrupo) entry, observaciones, wa, oculto);
        }
    }

    /**
     * Merges metadata into a group row only when wa contains an upper-case A: the description and
     * hidden flag are copied, and each letter of wa missing from the row's upper-cased wa is
     * appended. Example: row W with wa A gives WA; row A with wa WA gives AW, rewritten as WA; row
     * WA stays unchanged.
     */
    private static void updateGroupParam(ParametroPorGrupo entry, String observaciones, String wa, boolean oculto) throws SQLException {
        if (! wa.contains("A")) {
            return;
        }

        if (! observaciones.equals(entry.getDescription())) {
            // actualizar las observaciones
            entry.setObservaciones(observaciones);
        }

        if (oculto != entry.isHidden()) {
            entry.setOculto(oculto);
        }

        // añadir al whereadmin las letras que le falten
        String newWA = entry.getWa().toUpperCase();

        for (char letter : wa.toCharArray()) {
            if (! newWA.contains("" + letter)) {
                newWA += letter;
            }
        }

        if (newWA.equals("AW")) {
            newWA = "WA";
        }

        if (! newWA.equals(entry.getWa().toUpperCase())) {
            entry.setWa(newWA);
        }
    }

    /**
     * Same merge for machine rows, plus the store id is moved to the current point of sale when it
     * differs, which is -1 when none is loaded.
     */
    private static void updateMachineParam(Parameter entry, String observaciones, String wa, boolean oculto) throws SQLException {
        if (! wa.contains("A")) {
            return;
        }

        if (!observaciones.equals(entry.getDescription())) {
            // actualizar las observaciones
            entry.setNotes(observaciones);
        }

        if (oculto != entry.isHidden()) {
            entry.setHidden(oculto);
        }

        // añadir al whereadmin las letras que le falten
        String newWA = entry.getWa().toUpperCase();

        for (char letter : wa.toCharArray()) {
            if (! newWA.contains("" + letter)) {
                newWA += letter;
            }
        }

        if (newWA.equals("AW")) {
            newWA = "WA";
        }

        if (!newWA.equals(entry.getWa().toUpperCase())) {
            entry.setWaCode(newWA);
        }

        if(entry.getStoreId() != getPuntoVentaId()) {
            entry.setStoreId(getPuntoVentaId());
        }
    }

    /**
     * Same merge for parametros rows, also moving puntoventa to the current point of sale; every
     * point-of-sale and station row passes through here on each reload.
     */
    private static void updateStationParam(Parametro entry, String observaciones, String wa, boolean oculto) throws SQLException {
        if (! wa.contains("A")) {
            return;
        }

        if (! observaciones.equals(entry.getDescription())) {
            // actualizar las observaciones
            entry.setObservaciones(observaciones);
        }

        if (oculto != entry.isHidden()) {
            entry.setOculto(oculto);
        }

        // añadir al whereadmin las letras que le falten
        String newWA = entry.getWa().toUpperCase();

        for (char letter : wa.toCharArray()) {
            if (! newWA.contains("" + letter)) {
                newWA += letter;
            }
        }

        if (newWA.equals("AW")) {
            newWA = "WA";
        }

        if (! newWA.equals(entry.getWa().toUpperCase())) {
            entry.setWa(newWA);
        }

        if (entry.getPuntoventa() != getPuntoVentaId()) {
            entry.setPuntoventa(getPuntoVentaId());
        }
    }

    public static boolean isApplicable(ParamData entry) {
        return true;
    }

    /**
     * Removes the key's rows for the current point of sale from both tables and drops it from the
     * cache until a row or getOrCreate call brings it back.
     */
    private static void deleteParam(String clave) throws SQLException {
        PreparedStatement stmt = Database.prepareStatement("DELETE FROM parametros WHERE clave = ? AND puntoventa = ?");
        stmt.setString(1, clave);
        stmt.setInt(2, getPuntoVentaId());
        stmt.execute();

        PreparedStatement params2Stmt = Database.prepareStatement("DELETE FROM parametros2 WHERE clave = ? AND puntoventa = ?");
        params2Stmt.setString(1, clave);
        params2Stmt.setInt(2, getPuntoVentaId());
        params2Stmt.execute();

        cache.remove(clave.toUpperCase());
    }

    /**
     * The old key's cached entry is dropped; the next reload creates an entry under the new key
     * from the renamed rows.
     */
    private static void renameParam(String from, String to) throws SQLException {
        PreparedStatement stmt = Database.prepareStatement("UPDATE parametros SET clave = ? WHERE clave = ? AND puntoventa = ?");
        stmt.setString(1, to);
        stmt.setString(2, from);
        stmt.setInt(3, getPuntoVentaId());
        stmt.execute();

        PreparedStatement params2Stmt = Database.prepareStatement("UPDATE parametros2 SET clave = ? WHERE clave = ? AND puntoventa = ?");
        params2Stmt.setString(1, to);
        params2Stmt.setString(2, from);
        params2Stmt.setInt(3, getPuntoVentaId());
        params2Stmt.execute();

        cache.remove(from.toUpperCase());
    }

    /**
     * Keeps the first row of each key, compared ignoring case, in list order; each later row is
     * logged under PS-BPD-1 and deleted from the database. The caller's list is rewritten in place
     * so it holds only the kept rows.
     */
    private static void removeDuplicateStationParams(List<Parametro> entries) throws SQLException {
        List<Parametro> newEntries = new ArrayList<>();
        Set<String> usedKeys = new HashSet<>();

        for (Parametro entry : entries) {
            if (usedKeys.contains(entry.getKey().toUpperCase())) {
                // el parametro esta duplicado
                AppUtils.logError("PS-BPD-1", "Detectado parametro duplicado, eliminando... Fila:\n" + entry.toDebugString());

                entry.delete();

                continue;
            }

            usedKeys.add(entry.getKey().toUpperCase());
            newEntries.add(entry);
        }

        entries.clear();
        entries.addAll(newEntries);
    }

    /**
     * Same rule for machine rows, logged under PS-BPD-2 with the row's describe output.
     */
    private static void removeDuplicateMachineParams(List<Parameter> entries) throws SQLException {
        List<Parameter> newEntries = new ArrayList<>();
        Set<String> usedKeys = new HashSet<>();

        for (Parameter entry : entries) {
            if (usedKeys.contains(entry.getKey().toUpperCase())) {
                // el parametro esta duplicado
                AppUtils.logError("PS-BPD-2", "Detectado parametro duplicado, eliminando... Fila:\n" + entry.describe());

                entry.delete();

                continue;
            }

            usedKeys.add(entry.getKey().toUpperCase());
            newEntries.add(entry);
        }

        entries.clear();
        entries.addAll(newEntries);
    }

    /**
     * Same rule for group rows; loadGroupParams reads them ordered by group id then row id, so the
     * lowest id of each key survives.
     */
    private static void removeDuplicateGroupParams(List<ParametroPorGrupo> entries) throws SQLException {
        List<ParametroPorGrupo> newEntries = new ArrayList<>();
        Set<String> usedKeys = new HashSet<>();

        for (ParametroPorGrupo entry : entries) {
            if (usedKeys.contains(entry.getKey().toUpperCase())) {
                // el parametro esta duplicado
                AppUtils.logError("PS-BPD-3", "Detectado parametro duplicado, eliminando... Fila:\n" + entry.toDebugString());

                entry.delete();

                continue;
            }

            usedKeys.add(entry.getKey().toUpperCase());
            newEntries.add(entry);
        }

        entries.clear();
        entries.addAll(newEntries);
    }

    /**
     * Writes one parameter's value and active flag at a chosen scope; excluded keys are ignored.
     * The current scope follows the row type: a parametros row with puesto 0 is point-of-sale,
     * another parametros row is station, anything else is machine. Example: a station row with
     * allPuntosVentas true and reassign false is written to every puesto of the current point of
     * sale; a machine row with toPuesto set and reassign true goes to that puesto only.
     */
    public static void saveParamScope(ParamData parameter, boolean allPuntosVentas, Puesto toPuesto, PosTerminal toStation, boolean reassign, boolean deleteOld) throws SQLException {
        if (excludedKeys.contains(parameter.getKey().toUpperCase())) {
            return;
        }

        Connection con = Database.getConnection();
        PreparedStatement stmt = null;
        boolean oldAutoCommit = con.getAutoCommit();

        try {
            con.setAutoCommit(false);

            ParamScope parameterType;
            
            if (parameter instanceof Parametro) {
                if (((Parametro) parameter).getPuesto() == 0) {
                    parameterType = ParamScope.POR_PUNTOVENTA;
                } else {
                    parameterType = ParamScope.POR_PUESTO;
                }
            } else {
                parameterType = ParamScope.POR_MAQUINA;
            }

            ParamScope useType;

            if (! isApplicable(parameter)) {
                // si el parámetro deja de estar disponible, dejarlo como estaba
                useType = parameterType;
            } else {
                // parámetros que dependen del tipo
                if (allPuntosVentas && (parameterType == ParamScope.POR_PUNTOVENTA || reassign)) {
                    useType = ParamScope.POR_PUNTOVENTA;
                } else if ((allPuntosVentas || toPuesto != null) && (parameterType == ParamScope.POR_PUNTOVENTA || parameterType == ParamScope.POR_PUESTO || reassign)) {
                    useType = ParamScope.POR_PUESTO;
                } else {
                    useType = ParamScope.POR_MAQUINA;
                }
            }

            if (useType == ParamScope.POR_PUNTOVENTA) {
                // Value and active flag are always overwritten; description, wa and hidden flag
                // are set only on a row with id 0 or less.
                Parametro p = Parametro.findOrCreate(parameter.getKey(), getPuntoVentaId(), 0);
                if (p.getId() <= 0) {
                    p.setObservaciones(parameter.getDescription());
                    p.setWa(parameter.getWa());
                    p.setOculto(parameter.isHidden());
                }
                p.setValor(parameter.getValue());
                p.setActivo(parameter.isActive());

                p.save();

                if (deleteOld) {
                    // también se eliminan los parámetros de puesto y máquina del punto de venta
                    stmt = con.prepareStatement("DELETE FROM parametros2 WHERE clave = ? AND puntoventa = ?");
                    stmt.setString(1, parameter.getKey());
                    stmt.setInt(2, getPuntoVentaId());
                    stmt.execute();
                    stmt.close();
                    stmt = con.prepareStatement("DELETE FROM parametros WHERE clave = ? AND puntoventa = ? AND puesto != 0");
                    stmt.setString(1, parameter.getKey());
                    stmt.setInt(2, getPuntoVentaId());
                    stmt.execute();
                }
            } else if (useType == ParamScope.POR_PUESTO) {
                List<Puesto> puestos;

                if (allPuntosVentas) {
                    puestos = Puesto.findByPuntoVenta(getPuntoVentaId());
                } else if (toPuesto != null) {
                    puestos = Arrays.asList(toPuesto);
                } else {
                    throw new IllegalStateException();
                }

                for (Puesto puesto : puestos) {
                    Parametro p = Parametro.findOrCreate(parameter.getKey(), getPuntoVentaId(), puesto.getPuestoId());
                    if (p.getId() <= 0) {
                        p.setObservaciones(parameter.getDescription());
                        p.setWa(parameter.getWa());
                        p.setOculto(parameter.isHidden());
                    }
                    p.setValor(parameter.getValue());
                    p.setActivo(parameter.isActive());

                    p.save();

                    // With deleteOld the machine rows of the key in this point of sale are deleted
                    // once per puesto; after the first pass the repeats find nothing.
                    if (deleteOld) {
                        // también se eliminan los parámetros de máquina del punto de venta
                        DbUtils.closeQuietly(stmt);
                        stmt = con.prepareStatement("DELETE FROM parametros2 WHERE clave = ? AND puntoventa = ?");
                        stmt.setString(1, parameter.getKey());
                        stmt.setInt(2, getPuntoVentaId());
                        stmt.execute();
                    }
                }
            } else if (useType == ParamScope.POR_MAQUINA) {
                List<PosTerminal> maquinas;

                // Machine targets, from widest: all machines of the point of sale, all machines of
                // toPuesto, or only toStation; with none of them IllegalStateException is thrown.
                if (allPuntosVentas) {
                    maquinas = PosTerminal.findByPointOfSale(getPuntoVentaId());
                } else if (toPuesto != null) {
                    maquinas = PosTerminal.findByPost(toPuesto.getPuestoId());
                } else if (toStation != null) {
                    maquinas = Arrays.asList(toStation);
                } else {
                    throw new IllegalStateException();
                }

                for (PosTerminal maquina : maquinas) {
                    Parameter p = Parameter.findOrCreate(parameter.getKey(), maquina.getStepKey());
                    if (p.getId() <= 0) {
                        p.setNotes(parameter.getDescription());
                        p.setWaCode(parameter.getWa());
                        p.setHidden(parameter.isHidden());
                        p.setStoreId(getPuntoVentaId());
                    }
                    p.setValue(parameter.getValue());
                    p.setActive(parameter.isActive());

                    p.save();
                }
            }
        } catch(SQLException e) {
            DbUtils.rollback(con);

            throw e;
        } finally {
            DbUtils.closeQuietly(stmt);

            con.setAutoCommit(oldAutoCommit);
        }
    }

    /**
     * Each parameter runs in its own transaction through saveParamScope, with update passed as
     * deleteOld; a failure stops the loop and leaves earlier parameters written.
     */
    public static void saveParamsScope(List<ParamData> parameters, boolean allPuntoVentas, Puesto toPuesto, PosTerminal toStation, boolean reassign, boolean update) throws SQLException {
        for (ParamData parameter : parameters) {
            saveParamScope(parameter, allPuntoVentas, toPuesto, toStation, reassign, update);
        }
    }

    /**
     * The lookup is exact, so callers pass the upper-case key; true only when the entry is bound
     * to a group row.
     */
    public static synchronized boolean isLinkedToGroup(String key) {
        ParamValue param = cache.get(key);

        return param != null && param.group != null;
    }

    /**
     * Serializes the whole cache with toJson and writes it as UTF-8 bytes, closing the stream even
     * if the write fails; importFile reads the same format.
     */
    public static void exportFile(File file) throws IOException, SQLException {
        JsonObject jsonObject = new JsonObject();

        toJson(jsonObject);

        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            outputStream.write(jsonObject.toString().getBytes("UTF-8"));
        } finally {
            outputStream.close();
        }
    }

    /**
     * Keys are sorted so the output order is fixed. Each entry writes six members, but applyJson
     * reads back only activo and valor.
     */
    public static void toJson(JsonObject output) {
        List<String> keys = new ArrayList<>(cache.keySet());

        Collections.sort(keys);

        for (String key : keys) {
            JsonObject paramJson = new JsonObject();
            ParamValue param = cache.get(key);

            paramJson.addProperty("activo", param.isActive());
            paramJson.addProperty("valor", param.getValue());
            paramJson.addProperty("observaciones", param.getLabel());
            paramJson.addProperty("oculto", param.isHidden());
            paramJson.addProperty("wa", param.getDefaultValue());
            paramJson.addProperty("tipoParametro", param.getScope().name());

            output.add(key, paramJson);
        }
    }

    public static String getPuestosEncierre() {
        return puestosEncierre;
    }

    public static Puesto getPuesto() {
        return puesto;
    }

    public static int getPuestoId() {
        return puesto != null ? puesto.getPuestoId() : -1;
    }

    public static PuntoVenta getPuntoVenta() {
        return puntoVenta;
    }

    /**
     * -1 when no point of sale is loaded; the migrations and scope writers bind it into their
     * WHERE clauses as is.
     */
    public static int getPuntoVentaId() {
        return puntoVenta != null ? puntoVenta.getIdentifier() : -1;
    }

}

package app.beldato;

import app.ui.SqlUtils;

import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DatabaseHelper;

import app.log.ErrorLog;
import app.log.FileLogger;

import app.util.ObjectUtils2;
import app.util.TlsSetup;
import app.util.ThreadDump;
import app.util.RoundUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import app.common.FirstNonNull;

import retrofit2.Response;
import retrofit2.Retrofit;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.converter.gson.GsonConverterFactory;

import db.ResultSetUtils;

import app.model.Table;
import app.model.ConstantTable;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Sincroniza las mesas y reservas de BeldaTo a la tabla local "reservas"
 */
public class BeldaToSync {

    // Referencia al api
    private BeldaToApi api;

    /**
     * Checked only in startThreads. Other public methods rely on isConfigured alone.
     */
    public static boolean enabled;

    // Fichero de log para BeldaTo
    public static final FileLogger logger = FileLogger.getInstanceWithLevel("beldato", -2);

    public BeldaToSync() {
        // Construir el cliente Http
        OkHttpClient.Builder b = TlsSetup.getStrictClient();
        HttpLoggingInterceptor log = new HttpLoggingInterceptor(new SyncInterceptor(this));
        log.setLevel(HttpLoggingInterceptor.Level.BODY);
        b.addInterceptor(log);

        // Crear el cliente Retrofit
        this.api = (new Retrofit.Builder())
                .client(b.build())
                .baseUrl(System.getProperty("beldato.baseUrl", "https://www.beldato.com/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BeldaToApi.class);
    }

    // Formateador de fechas usado por BeldaTo: yyyy-MM-dd
    public static final FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
    // Formateador de fechas con hora usado por BeldaTo: yyyy-MM-dd HH:mm
    public static final FastDateFormat dateTimeFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
    // Formateador de horas usado por BeldaTo: HH:mm
    public static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH:mm");

    // Map local con el siguiente formato: numero de mesa -> hora de la última reserva WalkIn creada
    // Sirve para evitar crear dos reservas de la misma mesa a la misma hora
    private Map<String, Date> tableTimes = new HashMap<>();

    // Objeto usado para sincronizar el thread con el resto del aplicativo
    public static final Object syncLock = new Object();

    /**
     * The body must carry resp equal to the string "1". Any other value throws with the text of
     * the error field.
     */
    private void checkResponse(JsonObject o) {
        if (o == null) {
            throw new RuntimeException("Null response body");
        }

        if (o.get("resp") == null)
            throw new RuntimeException("Field missing: resp");

        if (!o.get("resp").getAsString().equals("1")) {
            String error = o.get("error") == null ? "<null>"
                    : ObjectUtils2.defaultIfNull(o.get("error").getAsString(), "<null>");
            throw new RuntimeException("Error BeldaTo: " + error);
        }

        if (o.get("resp").getAsString().equals("1"))
            return; // Caso normal
    }

    /**
     * This runs forever. It fires once more than twice the sync interval plus 5 s has passed
     * without an update to lastTime[0]. With a syncInterval of 30000 ms, that is 65000 ms. While
     * the sync thread stays stalled, it logs a dump every 5 s.
     */
    private static void watchdogLoop(long[] lastTime) {
        while (true) {
            long elapsed = System.currentTimeMillis() - lastTime[0];

            if (elapsed > ConstantTable.BELDATO_INTERVALO.getNumber()*2 + 5000L) {
                // Ha pasado demasiado tiempo desde el último ciclo del thread principal: imprimir en el log de errores
                String dump = "El thread de BeldaTo no responde desde hace " + elapsed + "ms. Thread dump:\n\n"
                        + ThreadDump.dumpThreads();
                ErrorLog.log(dump);
                logger.warn(dump);
            }

            // Reposo: comprobar 1 vez cada 5 segundos
            ThreadDump.sleep(5000L);
        }
    }

    /**
     * The connection and its statement live across cycles. A new connection is opened only when
     * the old one is null or closed. st is created together with each new connection, so it always
     * belongs to the current one.
     */
    private void syncLoop(long[] lastTime) {
        Connection localDatabase = null;
        Statement st = null;

        while (true) {
            // Este try solo es para poder continuar si hay un error, se captura el error
            cycle:
            try {
                if (localDatabase == null || localDatabase.isClosed()) {
                    // Conectar
                    localDatabase = DatabaseHelper.newConnection();
                    if (localDatabase == null || localDatabase.isClosed()) {
                        // La conexión no está realizada: avisar

                        String error = "No hay conexión a la BD en thread de BeldaTo. "
                                + "Esperando al siguiente ciclo...";
                        ErrorLog.log(error);
                        logger.warn(error);

                        // Actualizar el tiempo para evitar la alerta en el watchDog
                        lastTime[0] = System.currentTimeMillis();

                        // Saltarse la ejecución, esperar al siguiente ciclo
                        // (se hace: break cycle; y después el sleep)
                        break cycle;
                    }

                    st = localDatabase.createStatement();
                }

                try {
                    // The whole cycle is one transaction, so the rollback below undoes every write of it
                    localDatabase.setAutoCommit(false);

                    // Evitar concurrencia con los métodos usados desde otros lados del aplicativo
                    synchronized (syncLock) {
                        /********** Descargar reservas en rango de hoy hasta el 31/12/9999 **********/

                        // Tiempo 1
                        long t1 = System.currentTimeMillis();

                        // dateFormat keeps only the day, so the range runs from today through
                        // 9999-12-31, whatever the time of day.
                        List<BeldaToReservation> reservations = listReservations(
                                ConstantTable.BELDATO_RESTAURANTE.getString().trim(),
                                new Date(),
                                dateFormat.parse("9999-12-31")
                        );

                        // Tiempo 2
                        long t2 = System.currentTimeMillis();

                        // lastTime is refreshed even when there is nothing to sync, so the
                        // watchdog does not fire on idle cycles.
                        if (reservations.isEmpty()) {
                            // No hay reservas en rango

                            // Avisar en el log de tiempos
                            AppUtils.insertLog(localDatabase, "COVER", "TIEMPOS COVER", "", "",
                                    0, 0.0, 0, true, "t1 = " + (t2 - t1)
                                            + ", \nreservations.isEmpty() == true");

                            // Actualizar el tiempo para evitar la alerta en el watchDog
                            lastTime[0] = System.currentTimeMillis();
                        } else {
                            // Construir query usada para obtener reservas existentes
                            String exist = "SELECT * FROM reservas r WHERE r.beldato_id IS NOT NULL AND " +
                                    "r.beldato_id IN (NULL";
                            for (BeldaToReservation r : reservations) {
                                exist += ",";
                                exist += SqlUtils.quote(r.getId());
                            }
                            exist += ") ";

                            // Solo a partir de la fecha actual, para optimizar
                            exist += "AND r.fecha_fac >= '" + SqlUtils.dateFormat.format(new Date()) + " 00:00:00' ";

                            // Keep this ordering. applyReservation walks the rows of one
                            // reservation as a contiguous block and stops at the first different
                            // beldato_id.
                            exist += "ORDER BY beldato_id";
                            ResultSet existing = st.executeQuery(exist);

                            // Tiempo 3
                            long t3 = System.currentTimeMillis();

                            // Obtener todas las mesas
                            Statement tablesSt = localDatabase.createStatement();
                            ResultSet tables = tablesSt.executeQuery("SELECT m.id, m.id2, m.numero, m.tipo, m.sala, z.tipo "
                                    + "AS zona_tipo FROM mesas m INNER JOIN zonas z ON (m.sala = z.id)");

                            // Tiempo 4
                            long t4 = System.currentTimeMillis();

                            // Sincronizar cada reserva
                            for (BeldaToReservation r : reservations) {
                                // existing and tables are cursors shared by every reservation in
                                // the list. Each applyReservation call moves them, so every lookup
                                // inside it must reposition by value and never rely on where the
                                // previous call left the cursor.
                                syncReservation(r, existing, tables, localDatabase);
                            }

                            DbUtils.closeQuietly(tablesSt);

                            // Tiempo 5
                            long t5 = System.currentTimeMillis();

                            // Avisar en el log de tiempos
                            AppUtils.insertLog(localDatabase, "COVER", "TIEMPOS COVER", "", "",
                                    0, 0.0, 0, true, "t1 = " + (t2 - t1) + ", \nt2 = " + (t3-t2) + ", \nt3 = " +
                                            (t4-t3) + ", \nt4 = " + (t5-t4) + ", \n");

                            // Actualizar el tiempo para evitar la alerta en el watchDog
                            lastTime[0] = System.currentTimeMillis();

                            // FIN
                        }

                        localDatabase.commit();
                    }
                } catch (Exception e) {
                    // Hacer rollback y cerrar la conexión. Se volverá a abrir luego
                    DbUtils.rollbackAndCloseQuietly(localDatabase);

                    // The connection is already closed here. The outer handlers only log, and the
                    // isClosed() check at the top of the loop reconnects on the next cycle.
                    throw e;
                } finally {
                    // After rollbackAndCloseQuietly the connection is closed, so autocommit is
                    // only restored on a connection that survived the cycle.
                    if (!localDatabase.isClosed()) {
                        localDatabase.setAutoCommit(true);
                    }
                }
            } catch (SQLException e) {
                // Only SQLException clears the reference. For other exceptions, the isClosed()
                // check is what triggers the reconnect.
                String msg = "Error en thread de BeldaTo";
                ErrorLog.logException(msg, e);
                logger.error(msg, e);

                // Indicar que la conexión ha dejado de ser válida. Al volver a ejecutar el bucle se hará otra conexión
                localDatabase = null;
            } catch (ParseException e) {
                String msg = "Error en thread de BeldaTo";
                ErrorLog.logException(msg, e);
                logger.error(msg, e);
            } catch (Exception e) {
                String msg = "Error en thread de BeldaTo";
                ErrorLog.logException(msg, e);
                logger.error(msg, e);
            }

            // This runs after every cycle, including break cycle and every error path, so failures
            // are retried at the sync interval rather than in a tight loop.
            ThreadDump.sleep(ConstantTable.BELDATO_INTERVALO.getNumber());
        }
    }

    /**
     * Asegurar si está correctamente configurada la sincronización con BeldaTo, esto incluye preferencias
     * Table.beldaToEnabled = true y el resto de campos no vacios (key y restaurant)
     * El thread de sincronización no se ejecuta si no está correctamente configurado
     * @return True si está configurado
     */
    public boolean isConfigured() {
        // Comprobar que la sincronización está activada
        if (!ConstantTable.BELDATO_ACTIVO.getBoolean()) {
            return false;
        }

        // Asegurar que key y restaurant están configurado (no vacios)
        if (ConstantTable.BELDATO_API_KEY.getString().trim().isEmpty()) {
            return false;
        }
        if (ConstantTable.BELDATO_RESTAURANTE.getString().trim().isEmpty()) {
            return false;
        }

        return true;
    }

    // Aplica una reserva (ya descargada del servidor) a la BD local (actualiza la BD local)
    private void applyReservation(BeldaToReservation r, ResultSet existing, ResultSet tables, Connection localDatabase)
            throws SQLException, ParseException {
        // Statement para los insert y update y demás
        Statement st = localDatabase.createStatement();

        // The DELETE and UPDATE match on beldato_id, so they affect every local row of the
        // reservation, not only one.
        if (r.getStatus() == -1 || r.getStatus() == -2) {
            // Estados -1 y -2: eliminar la reserva

            if (ResultSetUtils.find(existing, "beldato_id", r.getId())) {
                // La reserva existe, se deberá eliminar

                st.execute("DELETE FROM reservas WHERE beldato_id = " + SqlUtils.quote(r.getId()));
            }

            st.close();
            return;
        } else if (r.getStatus() == 5) {
            // Estado 5: solo si la reserva existe, poner el campo "lineas" a 1 en la tabla "reservas"
            if (ResultSetUtils.find(existing, "beldato_id", r.getId())) {
                st.execute("UPDATE reservas SET lineas = 1 WHERE beldato_id = "
                        +  SqlUtils.quote(r.getId()));
            }

            st.close();
            return;
        }

        // Obtener la lista de mesas
        String tablesArray[] = ObjectUtils2.defaultIfNull(r.getTables(), "").split(",");
        for (int i = 0; i < tablesArray.length; i++) {
            tablesArray[i] = tablesArray[i].trim();
        }

        // Lista de ids de mesa, como Integer
        List<Integer> ids = new ArrayList<>();
        // Each known table number adds its mesas id, in list order. Unknown numbers all collapse
        // into one null entry. For example, "4, 7, X" where X has no mesa gives [id of 4, id of 7,
        // null]. A null or empty r.getTables() still splits into one element, "".
        for (String table : tablesArray) {
            if (ResultSetUtils.find(tables, "numero", table)) {
                // Añadir el id de la mesa con ese número
                ids.add(tables.getInt("id"));
            } else if (!ids.contains(null)) {
                // La mesa no existe: añadir NULL una sola vez
                ids.add(null);
            }
        }

        // Map: id de mesa de la reserva -> id_sintoma de una cuenta existente cuya mesa ya no está en la reserva
        Map<Integer, Integer> padeom = new HashMap<>();

        // Recorrer las cuentas ya existentes de la reserva
        ResultSetUtils.find(existing, "beldato_id", r.getId());
        // This scan only works because the query that fills existing ends in ORDER BY
        // beldato_id, so all rows of one reservation sit next to each other. The loop stops
        // at the first row with another id or after the last row.
        while (!ResultSetUtils.isAfterLast(existing) && r.getId().equals(existing.getString("beldato_id"))) {
            Integer tableId = existing.getInt("id_sintoma");
            // Evitar 0
            if (existing.wasNull()) {
                tableId = null;
            }

            // An existing row whose table is no longer in the reservation is remapped rather than
            // dropped. The first reservation table with no row of its own yet is mapped to this
            // old table id. The lookup before the UPDATE/INSERT then finds the old row and updates
            // it to the new table instead of inserting a duplicate.
            if (!ids.contains(tableId)) {
                // La mesa no está en la reserva: se deberá corregir

                // Posición actual (n_parte), para restaurarla después
                int id_factura = existing.getInt("n_parte");

                // Buscar una mesa de la reserva que no tenga todavía cuenta
                forTables: for (Integer ok : ids) {
                    // Asegura que no exista ya una factura con esa mesa, enlazada con la misma reserva
                    if (!ResultSetUtils.findPair(existing, "beldato_id", r.getId(), "id_sintoma", ok)) {
                        // No existe una factura con dicha mesa, enlazada con la reserva: añadir a padeom
                        padeom.put(ok, tableId);
                        break forTables;
                    }
                }

                // Restaurar la posición inicial
                ResultSetUtils.findInt(existing, "n_parte", id_factura);
            }

            // Continúa el bucle
            existing.next();
        }

        // Id de la última mesa de la lista
        Integer tableId = null;
        // Id de sección de la última mesa encontrada
        Integer idSeccion = null;
        // codigoRep (tipo de zona de la última mesa encontrada)
        Integer codigoRep = null;
        // Concatenación de los id2 de las mesas, separados por coma, del campo interv_real
        String iReal = "";
        // Id de la mesa que se usará para buscar la cuenta, puede
        //  ser distinto de "tableId" cuando hay una cuenta existente con otra mesa
        Integer useTableId = null;

        // Recorrer la lista de mesas
        for (Integer id : ids) {
            tableId = id;
            if (id != null) {
                // Obtener idSeccion
                if (!ResultSetUtils.findInt(tables, "id", id)) {
                    throw new IllegalStateException("CM-MESAIDNULL-1");
                }
                // A sala of 0 counts as no section. That table's id2 is then left out of iReal.
                idSeccion = FirstNonNull.nullIf(tables.getInt("sala"), 0);
                if (idSeccion != null) {
                    // La id de sección está bien
                    iReal += tables.getString("id2") + ",";
                } // De lo contrario: dejar sin las mesas desconocidas

                // Obtener codigoRep
                codigoRep = tables.getInt("zona_tipo");
            }

            // useTableId
            if (padeom.containsKey(id)) {
                // Hay que usar otro id que no es el tableId
                useTableId = padeom.get(id);
            } else {
                // Se usará el tableId
                useTableId = id;
            }
        }

        // Quitar última coma
        iReal = AppUtils.removeLastChar(iReal);

        // Buscar la entrada en la base de datos local, por "beldato_id" y "id_sintoma" obtenido

        // Cuando es true, se hará un UPDATE, cuando es false se hará un INSERT
        // Se usa el id de mesa: useTableId
        boolean hasExisting = ResultSetUtils.findPair(existing, "beldato_id", r.getId(), "id_sintoma", useTableId);

        // Cuando es true, la reserva ya tiene una factura asociada
        boolean hasInvoice = hasExisting && existing.getInt("id_factura") > 0;

        // Cuando es true, la reserva ya tiene estado == "EN MESA"
        boolean hasTable = hasExisting && existing.getString("ESTADO").equals("EN MESA");

        // Ir añadiendo campos
        String q = "";
        if (hasExisting) {
            q += "UPDATE reservas SET ";
        } else {
            q += "INSERT INTO reservas SET ";
        }
        // Informar en la columna 2 las observaciones en vez de en OBSERVACI
        String observaciones = r.getNotes() + "\n\n" + r.getCommentary();
        q += "FECHA_FAC = " + SqlUtils.quoteDate(r.getDate()); // <-- Fecha de la reserva
        // Statuses -1, -2 and 5 returned earlier. Any status of 1 or more is stored as 1, and
        // everything else as 0.
        q += ",ENLAZADO = " + (r.getStatus() >= 1 ? 1 : 0);
        q += ",PROVEEDOR = " + SqlUtils.quote(r.getName());
        q += ",OBSERVACI2 = " + SqlUtils.quote(observaciones);
        q += ",TELEFONO = " + SqlUtils.quote(r.getPhone());
        q += ",FECHA_ENT = " + SqlUtils.quoteDate(r.getCreationDate()); // <-- Fecha de creación de la reserva
        q += ",KILOMETROS = " + r.getPeople();
        // This picks a client whose phone or email matches. An empty phone or email never matches
        // anything. The trailing SELECT 1 supplies client id 1 when nothing matches, so CODCLIENTE
        // always gets a value.
        q += ",CODCLIENTE = (SELECT id FROM cl011997 WHERE ("
                + SqlUtils.quote(r.getPhone()) + " <> '' AND (telefono = " + SqlUtils.quote(r.getPhone())
                + " OR telefono2 = " + SqlUtils.quote(r.getPhone()) + " OR telefono3 = " + SqlUtils.quote(r.getPhone()) + ")) "
                + "OR (" + SqlUtils.quote(r.getEmail()) + " <> '' AND email = " + SqlUtils.quote(r.getEmail()) + ") "
                + "UNION ALL SELECT 1 LIMIT 1)";
        q += ",ID_SINTOMA = " + SqlUtils.quoteInt(tableId);
        q += ",ID_SECCION = " + SqlUtils.quoteInt(idSeccion);
        q += ",codigorep = " + SqlUtils.quoteInt(codigoRep);
        q += ",INTERV_REAL = " + SqlUtils.quote(iReal);
        // pointOfSale must parse as an integer. A NumberFormatException aborts the whole sync
        // cycle and rolls it back.
        q += ",puntoventa = " + SqlUtils.quoteInt(Integer.parseInt(pendientes.pointOfSale));
        q += ",beldato_id = " + SqlUtils.quote(r.getId());

        int fid = 0;

        // Ir concretando en el UPDATE o INSERT
        if (hasExisting) {
            q += " WHERE n_parte = " + existing.getInt("n_parte");

            // Ejecutar el query
            fid = existing.getInt("n_parte");
            st.execute(q);
        } else {
            // Ejecutar el query
            st.execute(q, Statement.RETURN_GENERATED_KEYS);

            // Obtener el autonumérico de la reserva - necesario para insertInvoice
            ResultSet rs1 = st.getGeneratedKeys();
            // If no generated key comes back, the method throws and the cycle is rolled back.
            if (rs1.next()) {
                fid = rs1.getInt(1);
            } else {
                // Error muy raro
                throw new IllegalStateException();
            }
            rs1.close();
        }

        // Only status 3 (seated) touches mesas or invoices. Other statuses only write the reservas
        // row.
        if (r.getStatus() == 3) {
            // Estado 3: la reserva está sentada en mesa

            if (hasInvoice) {
                // La reserva ya tiene una factura asociada

                if (!hasTable) {
                    // Quitar la reserva de las mesas que la tenían
                    st.execute("update mesas set imagen_pos = '' where imagen_pos = " + SqlUtils.quoteInt(tableId));

                    // Asignarla a las mesas de la reserva
                    st.execute("update mesas set imagen_pos = " + SqlUtils.quoteInt(tableId)
                            + " where find_in_set(id2, " + SqlUtils.quote(iReal) + ")");

                    // Poner la reserva con estado = "EN MESA"
                    st.execute(String.format("update reservas set estado = %s where beldato_id = %s",
                            SqlUtils.quote("EN MESA"), SqlUtils.quote(r.getId())));
                }

                // Actualizar la factura: id_sintoma, id_seccion y codigorep
                st.executeUpdate("UPDATE p1011997 SET id_sintoma = " + SqlUtils.quoteInt(tableId)
                        + ",id_seccion = " + SqlUtils.quoteInt(idSeccion) + ",codigorep = " + SqlUtils.quoteInt(codigoRep)
                        + " WHERE n_parte = " + existing.getInt("id_factura"));
            } else {
                // Obtener id_cliente, buscando por teléfono o por e-mail; si no se encuentra, se usa el id 1
                ResultSet rs1 = st.executeQuery("SELECT (SELECT id FROM cl011997 "
                        + "WHERE (" + SqlUtils.quote(r.getPhone()) + " <> '' AND (telefono = " + SqlUtils.quote(r.getPhone()) + " "
                        + "OR telefono2 = " + SqlUtils.quote(r.getPhone()) + " "
                        + "OR telefono3 = " + SqlUtils.quote(r.getPhone()) + ")) "
                        + "OR (" + SqlUtils.quote(r.getEmail()) + " <> '' AND email = " + SqlUtils.quote(r.getEmail()) + ") "
                        + "UNION ALL SELECT 1 LIMIT 1) AS cliente_id");
                // The outer SELECT always returns one row. cliente_id is 1 when no client matches.
                if (rs1.first()) {
                    int id_cliente = rs1.getInt("cliente_id");

                    // Quitar la reserva de las mesas que la tenían
                    st.execute("update mesas set imagen_pos = '' where imagen_pos = " + SqlUtils.quoteInt(tableId));

                    // Asignarla a las mesas de la reserva
                    st.execute("update mesas set imagen_pos = " + SqlUtils.quoteInt(tableId)
                            + " where find_in_set(id2, " + SqlUtils.quote(iReal) + ")");

                    Table.cacheEnabled = false;

                    // Esto crea la factura y le asocia el id de BeldaTo
                    if (tableId != null && idSeccion != null) {
                        int idFac = AppUtils.insertInvoice(localDatabase, fid + "", r.getId(), id_cliente, r.getName(),
                                r.getPhone(), idSeccion, tableId, codigoRep, r.getPeople(), observaciones, 0);

                        // Insertar en la tabla de logs
                        AppUtils.insertLog(localDatabase, "CREARCUENTA", "NUEVA CUENTA (CM-SEATED)",
                                "id_mesa=" + tableId, "", idFac, 0.0, 0, false, "");
                    }
                }
            }
        }
        st.close();
    }

    /**
     * Cancela una reserva. No requiere ningún parámetro extra.
     * @param beldaToId id de la reserva
     * @throws RuntimeException Si hay algún error en la llamada
     */
    public void cancelReservation(String beldaToId) {
        JsonObject o = new JsonObject();
        o.addProperty("id_reserv", beldaToId);

        try {
            Response<JsonObject> response = api.cancelReservation(ConstantTable.BELDATO_API_KEY.getString().trim(), o).execute();

            // Comprobar si funcionó o no
            if (!response.isSuccessful()) {
                throw new RuntimeException(response.toString());
            }

            // Comprobar la respuesta
            checkResponse(response.body());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Obtiene una reserva
     * @param beldaToId id de la reserva
     * @return La reserva obtenida
     * @throws RuntimeException Si hay algún error en la llamada
     */
    public BeldaToReservation getReservation(String beldaToId) {
        try {
            Response<JsonObject> response = api.getReservation(ConstantTable.BELDATO_API_KEY.getString().trim(), beldaToId).execute();

            // Comprobar si funcionó o no
            if (!response.isSuccessful()) {
                throw new RuntimeException(response.toString());
            }

            JsonObject a = response.body();

            // Comprobar la respuesta
            checkResponse(a);

            // The reservation is read from the "reserv" field of the checked body.
            return new Gson().fromJson(a.get("reserv"), BeldaToReservation.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Obtiene una lista de todas las reservas en un local, entre dos fechas.
     * @param restaurant id del local, como texto
     * @param from Fecha de inicio (sin hora)
     * @param to Fecha final (sin hora)
     * @return Lista de reservas encontradas
     * @throws RuntimeException Si hay algún error en la llamada
     */
    public List<BeldaToReservation> listReservations(String restaurant, Date from, Date to) {
        // Lista de reservas encontrada
        List<BeldaToReservation> reservations = new ArrayList<>();

        // Variable de página
        int p = 0;
        // Se usa dateFormat para ambas fechas
        String f1 = dateFormat.format(from);
        String t1 = dateFormat.format(to);

        // Repetir hasta que no haya más reservas
        try {
            do {
                Response<JsonObject> response = api.listReservations(ConstantTable.BELDATO_API_KEY.getString().trim(), restaurant, f1, t1, "" + p).execute();

                // Comprobar si funcionó o no
                if (!response.isSuccessful()) {
                    throw new RuntimeException(response.toString());
                }

                JsonObject a = response.body();

                // Comprobar la respuesta
                checkResponse(a);

                // Obtener resultados y añadir a la lista

                boolean empty = true;

                Gson jm = new Gson();
                for (JsonElement r : a.getAsJsonArray("reservs")) {
                    empty = false; // Indica que no es la última página

                    reservations.add(jm.fromJson(r, BeldaToReservation.class));
                }

                if (empty)
                    break; // Salir
                else
                    p++; // Obtener siguiente página
            } while (true);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return reservations;
    }

    // Empieza los threads: el WatchDog Thread y el Sync Thread, si está preparado para sincronizar los datos
    public void startThreads() {
        // Each call that passes both checks starts a new watchdog and a new sync thread, and the
        // two share one lastTime.
        if (!isConfigured())
            return;

        // No arrancar si está desactivado
        if (!enabled)
            return;

        // Hora del último ciclo completado por el Sync Thread
        final long[] lastTime = {System.currentTimeMillis()};

        // WatchDog Thread: Avisa en Error Log si el Sync Thread no responde
        new Thread(() -> watchdogLoop(lastTime), "BeldaTo WatchDog Thread").start();

        // Sync thread: Descarga las reservas y las sincroniza
        new Thread(() -> syncLoop(lastTime), "BeldaTo Thread").start();
    }

    /**
     * This sends a ticket for the reservation with status PAID, total 0 and no items or payments.
     * It does nothing when no reservas row links the invoice or that row has no beldato_id.
     */
    public void closeTicketOnDelete(int id_factura) throws Exception {
        if (!isConfigured())
            return;

        if (id_factura <= 0)
            return;

        // Obtener el id de BeldaTo, id_reserv, necesario para enviar el ticket
        String id_reserv = "";

        ResultSet rs = DatabaseHelper.query("SELECT beldato_id FROM reservas "
                + "WHERE id_factura = " + id_factura);
        if (rs.first()) {
            // Obtener el id de BeldaTo
            id_reserv = FirstNonNull.first(new String[] { rs.getString(1), "" });
        }
        rs.close();

        if (id_reserv.isEmpty()) {
            return;
        }

        JsonObject o = new JsonObject();
        o.addProperty("id_reserv", id_reserv);
        o.addProperty("printDate", dateTimeFormat.format(new Date()));
        o.addProperty("status", "PAID");
        o.addProperty("total", 0.0);
        o.add("payments", new JsonArray());
        o.add("items", new JsonArray());

        // Enviar un ticket vacío para esta reserva
        logger.trace("Llamando setTicket (cuenta borrada): " + o.toString());
        Response<JsonObject> response = api.setTicket(ConstantTable.BELDATO_API_KEY.getString().trim(), o).execute();

        // Comprobar si funcionó o no
        if (!response.isSuccessful()) {
            logger.trace("Error en setTicket: " + response.toString());
            throw new RuntimeException(response.toString());
        }
        // Éxito
        logger.trace("setTicket exito: " + response.toString());

        // Comprobar la respuesta
        checkResponse(response.body());
    }

    /**
     * A count of 0 is sent as 1, while negative counts pass through. The reservation is fetched
     * first and left untouched when its people already match. The update is sent without
     * notification.
     */
    public void updatePeople(int id_factura, int comensales) throws SQLException {
        if (comensales == 0) {
            comensales = 1;
        }

        if (!isConfigured())
            return;

        if (id_factura <= 0)
            return;

        // Obtener el id de BeldaTo, id_reserv, necesario para modificar la reserva
        String id_reserv = "";

        ResultSet rs = DatabaseHelper.query("SELECT beldato_id FROM reservas "
                + "WHERE id_factura = " + id_factura);
        if (rs.first()) {
            // Obtener el id de BeldaTo
            id_reserv = FirstNonNull.first(new String[] { rs.getString(1), "" });
        }
        rs.close();

        if (id_reserv.isEmpty()) {
            return;
        }

        BeldaToReservation r = getReservation(id_reserv);
        if (r.getPeople() == comensales)
            return;

        // Actualizar la reserva en BeldaTo
        updateReservation(id_reserv, ConstantTable.BELDATO_RESTAURANTE.getString().trim(), r.getDate(), comensales, r.getTables(),
                r.getCommentary(), false);
    }

    public void uploadTicketByInvoice(int id_factura) throws Exception {
        if (!isConfigured())
            return;

        if (id_factura <= 0)
            return;

        String id_reserv = "";

        // Obtener el id_reserv
        ResultSet rs = DatabaseHelper.query("SELECT beldato_id FROM reservas "
                + "WHERE id_factura = " + id_factura);
        if (rs.first()) {
            id_reserv = FirstNonNull.first(new String[] { rs.getString(1), "" });
        }
        rs.close();

        if (id_reserv.isEmpty()) {
            return;
        }

        // Subir el ticket
        uploadTicket(id_reserv);
    }

    /**
     * This exits without doing anything when BeldaTo is not configured, walk-in is off, a
     * reservas row already links this invoice, the invoice does not exist, or the invoice has no
     * table number.
     */
    public void createWalkinReservation(int id_factura) throws Exception {
        if (!isConfigured())
            return;

        if (id_factura <= 0)
            return;

        // Solo si está activada la creación de WalkIn
        if (!ConstantTable.BELDATO_WALK_IN_AL_CREAR_CUENTA.getBoolean())
            return;

        // Verificar si no existe una reserva ya enlazada con la factura
        ResultSet rs = DatabaseHelper.query("SELECT * FROM reservas WHERE id_factura = " + id_factura);
        if (ResultSetUtils.rowCount(rs) > 0) {
            rs.close();
            return;
        }
        rs.close();

        // Obtener los datos de la factura
        rs = DatabaseHelper.query("SELECT p1.kilometros AS comensales, m.id AS mesaId, m.numero AS mesaNumero, "
                + "z.id AS mesaZonaId, z.tipo AS mesaZonaTipo "
                + "FROM p1011997 p1 LEFT JOIN mesas m ON (m.id = p1.id_sintoma) "
                + "LEFT JOIN zonas z ON (z.id = m.sala) "
                + "WHERE p1.n_parte = " + id_factura);
        if (!rs.first()) {
            // La factura no existe
            rs.close();
            return;
        }

        // numero de mesa no vacio
        String mesaNumero = rs.getString("mesaNumero");
        if (mesaNumero == null || mesaNumero.isEmpty()) {
            rs.close();
            return;
        }

        // Evitar concurrencia con el thread de sincronización
        synchronized (syncLock) {
            // Hora de la reserva, sin repetir la de la última reserva de esta mesa
            Date servicio = new Date();

            // tableTimes lives in memory only, is keyed by mesa numero, and is read and written
            // only under syncLock.
            Date old = tableTimes.get(mesaNumero);

            if (old != null) {
                // Avanzar de minuto en minuto hasta una hora posterior y distinta (HH:mm) de la anterior
                final long tiempoMinimo = 60000;

                // The time moves forward a minute at a time until it is not before the last
                // walk-in for this table and its HH:mm differs from it. For example, last 12:30:40
                // and now 12:30:10 becomes 12:31:10.
                while (servicio.before(old) || timeFormat.format(servicio).equals(timeFormat.format(old))) {
                    servicio = new Date(servicio.getTime() + tiempoMinimo);
                }
            }

            // Crear la reserva
            String beldaToId = createTableReservation(servicio, rs.getInt("comensales"), mesaNumero);

            // Anota la hora de servicio para esta mesa
            tableTimes.put(mesaNumero, servicio);

            // Crear el query
            // Observaciones: vacio, id_cliente: 1, telefono: vacio

            String q = "";
            q += "INSERT INTO reservas SET ";
            q += "FECHA_FAC = " + SqlUtils.quoteDate(new Date());
            q += ",ENLAZADO = " + SqlUtils.quote("N");
            q += ",PROVEEDOR = " + SqlUtils.quote("WALKIN");
            q += ",OBSERVACI2 = " + SqlUtils.quote("");
            q += ",TELEFONO = " + SqlUtils.quote("");
            q += ",FECHA_ENT = " + SqlUtils.quoteDate(new Date());
            q += ",KILOMETROS = " + rs.getInt("comensales");
            q += ",CODCLIENTE = 1";
            // A LEFT JOIN miss reads as 0, which nullIf turns into NULL. codigorep is written as
            // read, so a miss gives 0.
            q += ",ID_SINTOMA = " + SqlUtils.quoteInt(FirstNonNull.nullIf(rs.getInt("mesaId"), 0));
            q += ",ID_SECCION = " + SqlUtils.quoteInt(FirstNonNull.nullIf(rs.getInt("mesaZonaId"), 0));
            q += ",codigorep = " + SqlUtils.quoteInt(rs.getInt("mesaZonaTipo"));
            q += ",puntoventa = " + SqlUtils.quoteInt(Integer.parseInt(pendientes.pointOfSale));
            q += ",beldato_id = " + SqlUtils.quote(beldaToId);
            q += ",id_factura = " + id_factura;
            q += ",lineas = 1";

            // Ejecutar
            DatabaseHelper.execute(q);
            rs.close();
        }
    }

    public void sendTablesByInvoice(int id_factura) throws Exception {
        if (!isConfigured())
            return;

        if (id_factura <= 0)
            return;

        String id_reserv = "";

        // Obtener el id_reserv
        ResultSet rs = DatabaseHelper.query("SELECT beldato_id FROM reservas "
                + "WHERE id_factura = " + id_factura);
        if (rs.first()) {
            id_reserv = FirstNonNull.first(new String[] { rs.getString(1), "" });
        }
        rs.close();

        if (id_reserv.isEmpty()) {
            return;
        }

        // Obtener los números de mesa de todas las cuentas de la reserva
        ResultSet rs1 = DatabaseHelper.query("SELECT GROUP_CONCAT(m.numero) tables FROM reservas rsv "
                + "INNER JOIN p1011997 p1 ON (rsv.id_factura = p1.n_parte) "
                + "INNER JOIN mesas m ON (p1.id_sintoma = m.id) WHERE rsv.beldato_id = "
                + SqlUtils.quote(id_reserv));
        // GROUP_CONCAT without GROUP BY always returns one row, and gives NULL when no table
        // joins, so sendTables may receive null.
        try {
            if (rs1.first()) {
                sendTables(id_reserv, rs1.getString("tables"));
            } else {
                sendTables(id_reserv, "");
            }
        } finally {
            rs1.close();
        }
    }

    public void notifyReservation(String beldaToId) {
        JsonObject o = new JsonObject();
        o.addProperty("id_reserv", beldaToId);

        try {
            Response<JsonObject> response = api.notifyReservation(ConstantTable.BELDATO_API_KEY.getString().trim(), o).execute();

            // Comprobar si funcionó o no
            if (!response.isSuccessful()) {
                throw new RuntimeException(response.toString());
            }

            // Comprobar la respuesta
            checkResponse(response.body());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prepara un ticket en BeldaTo y lo sube a la API, con todos los datos
     * de las cuentas asociadas con la reserva
     * @param id_reserv ID de la reserva
     * @throws SQLException Error al recoger datos de la BD local
     * @throws RuntimeException Error al subir datos a la nube o al convertir tipos de datos
     */
    public void uploadTicket(String id_reserv) throws SQLException {
        logger.trace("Subiendo ticket para reserva: " + id_reserv);

        // Ticket
        JsonObject o = new JsonObject();

        // id_reserv
        o.addProperty("id_reserv", id_reserv);

        ResultSet rs = null, rs1 = null, rs2 = null;
        Statement st = null;
        try {
            // Statement a la BD local
            st = DatabaseHelper.getConnection().createStatement();

            // Revisar si hay alguna cuenta sin enlazar
            rs = st.executeQuery("SELECT enlazado FROM p1011997 WHERE n_parte IN ("
                    + "SELECT id_factura FROM reservas WHERE beldato_id = " + SqlUtils.quote(id_reserv) + ")");

            boolean allLinked = true;
            while (rs.next()) {
                // Asegurarse que todas estan enlazadas
                allLinked = allLinked && rs.getString("enlazado").equalsIgnoreCase("S");
            }

            // A ticket is only sent when at least one invoice is linked and every linked invoice
            // has enlazado 'S'.
            if (ResultSetUtils.rowCount(rs) == 0 || !allLinked) {
                // No hay cuentas asociadas, o hay alguna cuenta de la reserva que no esta cobrada.
                logger.trace("No hay cuentas asociadas o hay alguna cuenta de la reserva que no esta cobrada.");

                return;
            }

            // Calcular el total en un bucle - necesario antes de guardarlo en "o"
            double total = 0;

            // Rellenar _items_ en un bucle
            rs1 = st.executeQuery("SELECT descrip, cantidad, pre_vent, importe, ivainc, impoiva "
                    + "FROM p2011997 WHERE n_parte IN (SELECT id_factura FROM reservas "
                    + "WHERE beldato_id = " + SqlUtils.quote(id_reserv) + ")"
                    + " AND repar NOT IN (3,4,5,6,7)");
            JsonArray items = new JsonArray();
            while (rs1.next()) {
                double importe = rs1.getDouble("importe");

                // Calcular el total
                double totalLinea = importe; // + (1 - ivainc) * impoiva(no incluido)
                // When ivainc is 1, tax is already in importe. When it is 0, impoiva is added. For
                // example, importe 10.00, ivainc 0 and impoiva 2.10 give 12.10.
                totalLinea += ((1 - rs1.getInt("ivainc")) * rs1.getDouble("impoiva"));

                // Redondear, necesario para que no se sume bastantes decimales...
                totalLinea = RoundUtils.roundTo(totalLinea, ConstantTable.DCMIMPTE.getNumber());

                total += totalLinea;

                JsonObject t = new JsonObject();
                t.addProperty("productName", rs1.getString("descrip"));
                t.addProperty("amount", rs1.getDouble("cantidad"));
                t.addProperty("unitPrice", rs1.getDouble("pre_vent"));
                t.addProperty("totalPrice", totalLinea);

                items.add(t);
            }
            o.add("items", items);

            // Calcular payments
            rs2 = st.executeQuery("SELECT cp1.importe importe, COALESCE(fc.NOMBRE, 'DESCONOCIDO') nombre "
                    + "FROM cobros_p1 cp1 LEFT JOIN fcobros fc ON (fc.codigo = cp1.idcobro) WHERE n_parte IN ("
                    + "SELECT id_factura FROM reservas WHERE beldato_id = " + SqlUtils.quote(id_reserv) + ")");
            JsonArray payments = new JsonArray();
            while (rs2.next()) {
                JsonObject p = new JsonObject();
                p.addProperty("type", rs2.getString("nombre"));
                p.addProperty("amount", rs2.getDouble("importe"));

                payments.add(p);
            }
            o.add("payments", payments);

            // "printDate"
            o.addProperty("printDate", dateTimeFormat.format(new Date()));

            // "status"
            o.addProperty("status", "PAID");

            // total: calculado más arriba
            o.addProperty("total", RoundUtils.roundTo(total, 2));
        } catch (Throwable t){
            throw t;
        } finally {
            // Liberar objetos
            DbUtils.closeQuietly(rs);
            DbUtils.closeQuietly(rs1);
            DbUtils.closeQuietly(rs2);
            // Only the statement and result sets are closed here. The connection from
            // DatabaseHelper.getConnection() stays open.
            DbUtils.closeQuietly(st);
        }

        // Enviar los datos al servidor
        Response<JsonObject> response;
        try {
            logger.trace("Llamando setTicket: " + o.toString());
            // The network call happens after the local resources are released, so a slow server
            // holds no cursor.
            response = api.setTicket(ConstantTable.BELDATO_API_KEY.getString().trim(), o).execute();

            // Comprobar si funcionó o no
            if (!response.isSuccessful()) {
                logger.trace("Error en setTicket: " + response.toString());
                throw new RuntimeException(response.toString());
            }
            // Éxito
            logger.trace("setTicket exito: " + response.toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Comprobar la respuesta
        checkResponse(response.body());
    }

    public void updateReservation(String beldaToId, String restaurant, Date reservation, int people,
                                  String tables, String commentaries, boolean notify) {
        // Modificar la reserva
        JsonObject o = new JsonObject();
        o.addProperty("id_reserv", beldaToId);
        o.addProperty("restaurant", restaurant);
        o.addProperty("date", dateFormat.format(reservation));
        o.addProperty("hour", timeFormat.format(reservation));
        o.addProperty("people", "" + people);
        o.addProperty("tables", tables);
        o.addProperty("commentary", commentaries);
        // not_notify is the inverse of notify: true sends "0".
        o.addProperty("not_notify", notify ? "0" : "1");

        try {
            Response<JsonObject> response = api.updateReservation(ConstantTable.BELDATO_API_KEY.getString().trim(), o).execute();

            // Comprobar si funcionó o no
            if (!response.isSuccessful()) {
                throw new RuntimeException(response.toString());
            }

            // Comprobar la respuesta
            checkResponse(response.body());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendTables(String id_reserv, String tables) {
        JsonObject o = new JsonObject();
        o.addProperty("id_reserv", id_reserv);
        o.addProperty("tables", tables);

        try {
            Response<JsonObject> response = api.updateTables(ConstantTable.BELDATO_API_KEY.getString().trim(), o).execute();

            // Comprobar si funcionó o no
            if (!response.isSuccessful()) {
                throw new RuntimeException(response.toString());
            }

            // Comprobar la respuesta
            checkResponse(response.body());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String createTableReservation(Date date, int people, String table) {
        // The server is never asked for fewer than one person.
        if (people < 1)
            people = 1;

        JsonObject o = new JsonObject();
        o.addProperty("restaurant", ConstantTable.BELDATO_RESTAURANTE.getString().trim());
        o.addProperty("hour", timeFormat.format(date));
        o.addProperty("people", people);
        o.addProperty("id_table", table);

        try {
            Response<JsonObject> response = api.createTableReservation(ConstantTable.BELDATO_API_KEY.getString().trim(), o).execute();

            // Comprobar si funcionó o no
            if (!response.isSuccessful()) {
                throw new RuntimeException(response.toString());
            }

            // Comprobar la respuesta
            JsonObject a = response.body();
            checkResponse(a);

            // Retornar el id de la (creada) reserva
            return a.get("id_reserv").getAsString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    // Sincroniza una reserva (ya descargada del servidor) a la BD local (actualiza la BD local)
    private void syncReservation(BeldaToReservation r, ResultSet existing, ResultSet tables, Connection localDatabase)
            throws SQLException, ParseException {
        applyReservation(r, existing, tables, localDatabase);
    }
}

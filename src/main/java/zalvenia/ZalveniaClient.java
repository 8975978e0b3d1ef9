/*
 * Keeps the point-of-sale database and a remote bookings service in step over HTTP, through a
 * Retrofit interface that the constructor builds once and that logs every request and response
 * body at trace level. start launches a polling thread that, while holding syncLock, fetches
 * bookings from today onward, loads the matching reservas rows and the table list, and applies
 * each booking. A watchdog thread reads the same lastTick timestamp and dumps all threads when
 * polling stalls. The other public methods push local changes back to the service: line counts,
 * bill totals, walk-in bookings, table assignments and status changes, and each returns early when
 * canSync is false. Zone and table data from the service is cached in zones and searched by table
 * number.
 */
package zalvenia;

import app.log.ErrorLog;
import app.log.FileLogger;
import app.model.ConstantTable;
import app.ui.SqlUtils;
import app.util.ThreadDump;
import app.util.TlsSetup;

import request.BillLinesData;
import request.BillLinesRequest;
import request.ChangeTablesData;
import request.ChangeTablesRequest;
import request.LineCountData;
import request.LineCountPayload;
import request.LineCountRequest;
import request.LineCountValue;
import request.StatusData;
import request.StatusRequest;
import request.WalkInRequest;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.PrinterHelper;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;

import model.Booking;
import model.TableInfo;
import model.ZoneInfo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import app.common.FirstNonNull;

import retrofit2.Response;
import retrofit2.Retrofit;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.converter.gson.GsonConverterFactory;

import db.ResultSetUtils;

import okhttp3.logging.HttpLoggingInterceptor;

@SuppressWarnings("SameParameterValue")
public class ZalveniaClient
{
    /**
     * Receives the output of the HTTP logging interceptor through logLine, so full request and
     * response bodies end up in this log.
     */
    public static final FileLogger logger = FileLogger.getInstanceWithLevel("zalvenia", -2);
    /**
     * Written only by watchDog, and only when the sync loop has stopped refreshing its tick.
     */
    public static final FileLogger threadDumpLogger = FileLogger.getInstanceWithLevel("zalvenia_threaddump", -2);
    /**
     * Formats the from and to dates sent to the bookings endpoint, and parses the far-future end
     * date used by syncLoop.
     */
    public static final FastDateFormat dayFormat = FastDateFormat.getInstance("yyyy-MM-dd");
    public static final FastDateFormat dateTimeFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
    public static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH:mm");
    /**
     * Held for a whole sync cycle in syncLoop, for zone reloading in loadZones and for the remote
     * call in createWalkIn, so none of these three can run at the same time.
     */
    public static final Object syncLock = new Object();

    /**
     * Set to true only after a successful zone fetch, and cleared at the start of every fetch, so
     * a failed fetch makes the next reloadZones call try again.
     */
    private boolean loaded;
    /**
     * Starts as an empty array so findTable can loop over it before any zones have been loaded.
     */
    private ZoneInfo[] zones = new ZoneInfo[0];
    private BeldaToApi api;
    /**
     * Must be true before start is called, or no threads are started.
     */
    public static boolean active;

    /**
     * The base URL comes from the zalvenia.baseUrl system property when it is set; otherwise it
     * depends on whether the trimmed-free API key value equals "develop". The URL is read only
     * here, so changing the key or property later has no effect on an existing client.
     */
    public ZalveniaClient()
    {
        // <editor-fold defaultstate="collapsed" desc="Create API">
        OkHttpClient.Builder builder = TlsSetup.getStrictClient();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(ZalveniaClient::logLine);
        // BODY level makes the interceptor pass headers and complete bodies to logLine for every
        // call.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logging);

        String baseUrl = System.getProperty("zalvenia.baseUrl", ConstantTable.ZALVENIA_API_KEY.getValue().equals("develop") ? "https://api-dev.myrestoo.net/api/default/" : "https://api.myrestoo.net/api/winex/");
        api = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BeldaToApi.class);
        // </editor-fold>
    }

    /**
     * Trimmed restaurant identifier that is sent as the first argument of every API call; canSync
     * rejects an empty value.
     */
    private String getUsername()
    {
        return ConstantTable.ZALVENIA_RESTAURANTE.getValue().trim();
    }

    private static void logLine(String message)
    {
        ZalveniaClient.logger.trace(message);
    }

    /**
     * fetchBookings calls this before it reads the bookings array, so a successful HTTP status
     * with a missing body or field still ends in an exception and not in a null dereference.
     */
    private void validateBody(JsonObject body)
    {
        if (body == null)
        {
            throw new RuntimeException("Null response body");
        }

        if (body.get("bookings") == null)
        {
            throw new RuntimeException("Field missing: bookings");
        }
    }

    @SuppressWarnings("InfiniteLoopStatement")
    private static void watchDog(long[] lastTick)
    {
        for (; ; )
        {
            long time = System.currentTimeMillis() - lastTick[0];

            if (time > ConstantTable.ZALVENIA_INTERVALO.getIntValue() * 2 + 5_000)
            {
                String threads = ThreadDump.dumpThreads();
                String message = "El thread de Zalvenia no responde desde hace " + time + "ms. Thread dump:\n\n" + threads;
                ZalveniaClient.threadDumpLogger.warn(message);
            }

            ThreadDump.sleep(5_000);
        }
    }

    @SuppressWarnings("InfiniteLoopStatement")
    private void syncLoop(long[] lastTick)
    {
        Connection con = null;
        Statement stmt = null;

        for (; ; )
        {
            try
            {
                if (con == null || con.isClosed())
                {
                    con = DatabaseHelper.getConnection();
                    if (con == null || con.isClosed())
                    {
                        ErrorLog.warn("No hay conexión a la BD en thread de Zalvenia. Esperando al siguiente ciclo...");
                        ZalveniaClient.logger.warn("No hay conexión a la BD en thread de Zalvenia. Esperando al siguiente ciclo...");
                        // The tick is refreshed even while no connection is available, so that
                        // waiting for the database does not look like a hung thread.
                        lastTick[0] = System.currentTimeMillis();
                        ThreadDump.sleep(ConstantTable.ZALVENIA_INTERVALO.getIntValue());
                        continue;
                    }

                    stmt = con.createStatement();
                }

                try
                {
                    synchronized (syncLock)
                    {
                        long t1 = System.currentTimeMillis();

                        Date startDate = new Date();
                        // A far-future end date asks the service for every booking from today
                        // onward.
                        Date endDate = ZalveniaClient.dayFormat.parse("9999-12-31");
                        List<Booking> reservations = fetchBookings(startDate, endDate);

                        long t2 = System.currentTimeMillis();

                        if (reservations.isEmpty())
                        {
                            PrinterHelper.insertLog(con, "ZALVENIA", "TIEMPOS ZALVENIA", "", "", 0, 0, 0, true, "t1" + " = " + (t2 - t1) + ", " + "\n" + "reservations.isEmpty() == true");
                            lastTick[0] = System.currentTimeMillis();
                        }
                        else
                        {
                            // The list opens with NULL so the IN clause stays valid when bookings
                            // are appended; NULL matches no row. Only rows whose bill is missing
                            // or not linked with 'S', and whose fecha_fac is today or later, are
                            // loaded.
                            String sql = "SELECT r.* " + "FROM reservas r " + "LEFT JOIN p1011997 p1 ON (p1.n_parte = r.id_factura) " + "WHERE r.beldato_id IS NOT NULL " + "AND r.beldato_id IN (NULL";

                            for (Booking reservation : reservations)
                            {
                                sql += "," + SqlUtils.quote(reservation.beldaToId);
                            }

                            sql += ") ";
                            sql += "AND (p1.n_parte IS NULL OR p1.enlazado <> 'S') ";
                            sql += "AND r.fecha_fac >= '" + SqlUtils.sqlDateFormat.format(new Date()) + " 00:00:00' ";

                            // This single result set is shared by every call to syncBooking, which
                            // positions it by beldato_id with seek calls rather than walking it in
                            // order.
                            ResultSet rs = stmt.executeQuery(sql);
                            ResultSet rt;

                            long t3 = System.currentTimeMillis();

                            sql = "SELECT m.id, m.id2, m.numero, m.nombre, m.tipo, m.sala, z.tipo AS zona_tipo " + "FROM mesas m " + "INNER JOIN zonas z ON (m.sala = z.id)";
                            // The table list uses a second statement because running another query
                            // on stmt would close rs, which syncBooking still needs.
                            rt = con.createStatement().executeQuery(sql);

                            long t4 = System.currentTimeMillis();

                            for (Booking reservation : reservations)
                            {
                                syncBooking(reservation, rs, rt, con);
                            }

                            rt.getStatement().close();

                            long t5 = System.currentTimeMillis();

                            // The logged spans are t1 for the remote fetch, t2 for the reservas
                            // query, t3 for the table query and t4 for applying all bookings.
                            PrinterHelper.insertLog(con, "ZALVENIA", "TIEMPOS ZALVENIA", "", "", 0, 0, 0, true, "t1" + " = " + (t2 - t1) + ", " + "\n" + "t2" + " = " + (t3 - t2) + ", " + "\n" + "t3" + " = " + (t4 - t3) + ", " + "\n" + "t4" + " = " + (t5 - t4) + ", " + "\n");

                            lastTick[0] = System.currentTimeMillis();
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any failure rolls back the cycle's work and closes the connection before the
                    // outer handlers log it.
                    DbUtils.rollbackAndCloseQuietly(con);
                    throw e;
                }
                finally
                {
                    // The connection may already be closed by the rollback above, so autocommit is
                    // restored only when it is still open.
                    if (!con.isClosed())
                    {
                        con.setAutoCommit(true);
                    }
                }
            }
            catch (SQLException e)
            {
                ErrorLog.error("Error en thread de Zalvenia", e);
                ZalveniaClient.logger.error("Error en thread de Zalvenia", e);
                // Clearing con forces a reconnect on the next cycle. After other exceptions the
                // rollback has already closed the connection, and the isClosed check at the top
                // triggers the reconnect instead.
                con = null;
            }
            catch (ParseException e)
            {
                ErrorLog.error("Error en thread de Zalvenia", e);
                ZalveniaClient.logger.error("Error en thread de Zalvenia", e);
            }
            catch (Exception e)
            {
                ErrorLog.error("Error en thread de Zalvenia", e);
                ZalveniaClient.logger.error("Error en thread de Zalvenia", e);
            }

            // The loop sleeps for the configured interval after every cycle, whether it succeeded
            // or failed.
            ThreadDump.sleep(ConstantTable.ZALVENIA_INTERVALO.getIntValue());
        }
    }

    @SuppressWarnings("unused")
    private void syncBooking(Booking booking, ResultSet rs, ResultSet rt, Connection con) throws SQLException, ParseException
    {
        // This statement serves only the two early status branches and is closed before the
        // table-mapping path, which runs no SQL of its own.
        Statement stmt = con.createStatement();

        if (booking.status.equals("CANCELED") || booking.status.equals("DELETED") || booking.status.equals("DECLINED_BY_MERCHANT"))
        {
            // seekTo returns false when rs has no row with this beldato_id, so bookings never
            // stored locally are skipped.
            if (ResultSetUtils.seekTo(rs, "beldato_id", booking.beldaToId))
            {
                String sql = "DELETE FROM reservas " + "WHERE beldato_id = " + SqlUtils.quote(booking.beldaToId);
                stmt.execute(sql);
            }

            stmt.close();
            return;
        }

        if (booking.status.equals("ATTENDED") || booking.status.equals("ACCOUNT_PAID"))
        {
            if (ResultSetUtils.seekTo(rs, "beldato_id", booking.beldaToId))
            {
                String sql = "UPDATE reservas " + "SET lineas = 1 " + "WHERE beldato_id = " + SqlUtils.quote(booking.beldaToId);
                stmt.execute(sql);
            }

            stmt.close();
            return;
        }

        stmt.close();

        List<TableInfo> tables;

        // A booking with no tables is handled like one with an empty list.
        if (booking.tables == null)
        {
            tables = new ArrayList<>();
        }
        else
        {
            tables = booking.tables;
        }

        List<Integer> tablesId = new ArrayList<>();
        int idx;

        for (TableInfo table : tables)
        {
            // A remote table number is matched against mesas.numero first and then against
            // mesas.nombre. Every table that matches neither contributes one shared null entry.
            // For example, tables "5", "X" and "Y", where only "5" matches, give [id of 5, null].
            if (ResultSetUtils.seekTo(rt, "numero", table.number))
            {
                idx = rt.getInt("id");
                tablesId.add(idx);
            }
            else
            {
                if (!ResultSetUtils.seekTo(rt, "nombre", table.number))
                {
                    if (!tablesId.contains(null))
                    {
                        tablesId.add(null);
                    }
                }
                else
                {
                    idx = rt.getInt("id");
                    tablesId.add(idx);
                }
            }
        }

        // Maps a resolved table id to the id_sintoma of a local row that is not among the resolved
        // ids. For example, with tablesId [12, 14] and local rows on 12 and 9, row 9 is
        // unexplained, 12 already has a row and 14 does not, which gives {14 → 9}.
        Map<Integer, Integer> substitutions = new HashMap<>();

        ResultSetUtils.seekTo(rs, "beldato_id", booking.beldaToId);

        // Walks the rows that follow the first match and stops at the first row whose beldato_id
        // differs from this booking's.
        while (!ResultSetUtils.isAfterLast(rs) && booking.beldaToId.equals(rs.getString("beldato_id")))
        {
            // getInt gives 0 for SQL NULL, so wasNull turns the value into null so that it can
            // equal the null entry in tablesId.
            Integer id = rs.getInt("id_sintoma");

            if (rs.wasNull())
            {
                id = null;
            }

            if (!tablesId.contains(id))
            {
                int originalIdFactura = rs.getInt("n_parte");

                for (Integer tempId : tablesId)
                {
                    // rowMatches moves the cursor while it searches, which is why the cursor is
                    // put back by n_parte before the loop advances.
                    if (!ResultSetUtils.rowMatches(rs, "beldato_id", booking.beldaToId, "id_sintoma", tempId))
                    {
                        substitutions.put(tempId, id);
                        break;
                    }
                }

                // Return to the row that was being examined
                ResultSetUtils.seekToInt(rs, "n_parte", originalIdFactura);
            }

            rs.next();
        }

        Integer tableId = null;
        Iterator<Integer> tablesIdIt = tablesId.iterator();
        String tableIds = "";

        // For each resolved id it looks up the mesas row and adds its id2 to a comma list, and an
        // id missing from rt is reported as CM-MESAIDNULL-1. After the loop, tableId holds the
        // last entry, swapped for its substitution when there is one.
        while (tablesIdIt.hasNext())
        {
            tableId = tablesIdIt.next();

            if (tableId != null)
            {
                if (!ResultSetUtils.seekToInt(rt, "id", tableId))
                {
                    throw new IllegalStateException("CM-MESAIDNULL-1");
                }

                Integer salaId = FirstNonNull.valueOrDefault(rt.getInt("sala"), 0);

                if (salaId != null)
                {
                    tableIds += rt.getString("id2") + ",";
                }

                int zoneType = rt.getInt("zona_tipo");
            }

            if (substitutions.containsKey(tableId))
            {
                tableId = substitutions.get(tableId);
            }
        }

        if (!tableIds.isEmpty())
        {
            // Removes the trailing comma, for example "3,7," becomes "3,7".
            tableIds = PrinterHelper.removeLastChar(tableIds);
        }

        // Decides between UPDATE and INSERT by whether a local row exists for this booking on the
        // final table id; when it does, the cursor sits on that row for the reads below.
        boolean exists = ResultSetUtils.rowMatches(rs, "beldato_id", booking.beldaToId, "id_sintoma", tableId);
        Integer idFactura = null;

        if (exists)
        {
            idFactura = rs.getInt("id_factura");
        }

        if (exists)
        {
            if (rs.getString("ESTADO").equals("EN MESA"))
            {
            }
        }

        String sql = "";

        if (exists)
        {
            sql += "UPDATE reservas SET ";
        }
        else
        {
            sql += "INSERT INTO reservas SET ";
        }

        StringBuilder request = new StringBuilder();

        String occasion = booking.occasion;

        // Occasion codes 1–6 and 100 each add one labelled line, and any other code adds nothing.
        switch (occasion)
        {
            case "1":
                request.append("Ocasión especial: Aniversario de bodas\r\n");
                break;

            case "2":
                request.append("Ocasión especial: Cumpleaños\r\n");
                break;

            case "3":
                request.append("Ocasión especial: Cita romántica\r\n");
                break;

            case "4":
                request.append("Ocasión especial: Encuentro de amigos\r\n");
                break;

            case "5":
                request.append("Ocasión especial: Encuentro familiar\r\n");
                break;

            case "6":
                request.append("Ocasión especial: Negocios\r\n");
                break;

            case "100":
                request.append("Ocasión especial: Otra\r\n");
                break;
        }

        // Each of the following notes is added only when it is present or its count is positive,
        // in a fixed order: request, allergies, high chairs, baby seats, accessibility, client
        // notes and internal notes.
        if (booking.request != null && !booking.request.isEmpty())
        {
            request.append("Petición adicional: ").append(booking.request).append("\n");
        }

        if (booking.allergies)
        {
            request.append("Alergias: SI\n").append(booking.allergyDetails != null ? booking.allergyDetails + "\n" : "");
        }

        if (booking.highChairs > 0)
        {
            request.append("Tronas: ").append(booking.highChairs).append("\n");
        }

        if (booking.babySeats > 0)
        {
            request.append("Sillitas de bebé: ").append(booking.babySeats).append("\n");
        }

        if (booking.accessibleTable)
        {
            request.append("Necesita mesa accesible: SI\n");
        }

        if (booking.clientNotes != null && !booking.clientNotes.isEmpty())
        {
            request.append("Observaciones (cliente): ").append(booking.clientNotes).append("\n");
        }

        if (booking.internalNotes != null && !booking.internalNotes.isEmpty())
        {
            request.append("Observaciones (internas): ").append(booking.internalNotes).append("\n");
        }

        String pendiente = pendientes.pendingMarker;

        sql += "FECHA_FAC = FROM_UNIXTIME(";
        throw null;
    }

    private double roundTo(double value, int places)
    {
        double multiplier = Math.pow(10.0, places);
        double a = value * multiplier;
        double roundA = Math.round(a);
        return roundA / multiplier;
    }

    public boolean canSync()
    {
        if (!ConstantTable.ZALVENIA_ACTIVO.isEnabled())
        {
            return false;
        }

        if (getUsername().isEmpty())
        {
            return false;
        }

        if (getApiKey().isEmpty())
        {
            return false;
        }

        return true;
    }

    private String getApiKey()
    {
        return ConstantTable.ZALVENIA_API_KEY.getValue().trim();
    }

    public TableInfo findTable(String num) throws IOException
    {
        TableInfo defaultValue = new TableInfo();
        defaultValue.tableId = "";
        TableInfo found = defaultValue;

        // This loads zones only the first time or after a failed load; it does not refresh data
        // that is already cached.
        reloadZones();

        for (ZoneInfo z : zones)
        {
            for (TableInfo t : z.tables)
            {
                if (num.equals(t.number))
                {
                    found = t;
                    break;
                }
            }
        }

        return found;
    }

    public void reloadZones() throws IOException
    {
        loadZones(false);
    }

    public void loadZones(boolean force) throws IOException
    {
        if (!force && loaded)
        {
            return;
        }

        synchronized (syncLock)
        {
            loaded = false;
            Response<JsonElement> response = api.getZones(getUsername(), getApiKey(), 1).execute();

            if (response.isSuccessful() && response.body() != null)
            {
                zones = new Gson().fromJson(response.body(), ZoneInfo[].class);
                loaded = true;
            }
        }
    }

    public List<Booking> fetchBookings(Date startDate, Date endDate)
    {
        List<Booking> results = new ArrayList<>();
        String startDateStr = dayFormat.format(startDate);
        String endDateStr = dayFormat.format(endDate);

        try
        {
            Response<JsonObject> response = api.getBookings(getUsername(), getApiKey(), startDateStr, endDateStr).execute();

            if (response.isSuccessful())
            {
                JsonObject body = response.body();
                validateBody(body);

                Gson mapper = new Gson();
                for (JsonElement obj : body.getAsJsonArray("bookings"))
                {
                    Booking booking = mapper.fromJson(obj, Booking.class);
                    results.add(booking);
                }
            }
            else
            {
                throw new RuntimeException(response.toString());
            }
        }
        catch (IOException e)
        {
            ErrorLog.error("Error al obtener reservas de Zalvenia", e);
            throw new RuntimeException(e);
        }

        return results;
    }

    public void start()
    {
        if (!canSync())
        {
            return;
        }

        if (!active)
        {
            return;
        }

        long[] lastTick = new long[]{System.currentTimeMillis()};
        new Thread(() -> watchDog(lastTick), "Zalvenia WatchDog Thread").start();
        new Thread(() -> syncLoop(lastTick), "Zalvenia Thread").start();
    }

    public void clearTableLinks(String idFactura) throws Exception
    {
        if (!canSync())
        {
            return;
        }

        Connection con = null;
        Statement stmt = null;

        try
        {
            con = DatabaseHelper.getConnection();
            stmt = con.createStatement();
            String sql = "SELECT id_sintoma " + "FROM reservas " + "WHERE id_factura = " + SqlUtils.quote(idFactura);
            ResultSet rs = stmt.executeQuery(sql);

            try
            {
                if (rs.next())
                {
                    String mesa = FirstNonNull.firstNonNull(rs.getString("id_sintoma"), "");

                    if (!mesa.isEmpty())
                    {
                        DatabaseHelper.executeUpdate("update mesas set imagen_pos = '' where imagen_pos = " + mesa);
                    }
                }
            }
            finally
            {
                rs.close();
            }
        }
        finally
        {
            // The nested finally blocks close the connection even when closing the statement
            // throws.
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            finally
            {
                if (con != null)
                {
                    con.close();
                }
            }
        }
    }

    public void sendLineCount(String idFactura, int lineas) throws SQLException, IOException
    {
        if (lineas == 0)
        {
            lineas = 1;
        }

        if (!canSync())
        {
            return;
        }

        if (idFactura == null || Integer.parseInt(idFactura) <= 0)
        {
            return;
        }

        Connection con = DatabaseHelper.getConnection();
        Statement stmt = null;
        Response<Void> response;

        try
        {
            stmt = con.createStatement();
            String cmId = "";
            ResultSet rs = stmt.executeQuery("SELECT beldato_id, fecha_fac " + "FROM reservas " + "WHERE id_factura = " + SqlUtils.quote(idFactura));

            try
            {
                if (rs.next())
                {
                    cmId = FirstNonNull.firstNonNull(rs.getString("beldato_id"), "");
                }
            }
            finally
            {
                rs.close();
            }

            // Only bills linked to a remote booking are reported, and the count travels nested as
            // booking.payload.value.lines.
            if (!cmId.isEmpty())
            {
                LineCountRequest data = new LineCountRequest();
                data.booking = new LineCountData();
                data.booking.bookingId = cmId;
                data.booking.payload = new LineCountPayload();
                data.booking.payload.value = new LineCountValue();
                data.booking.payload.value.lines = lineas;
                response = api.sendLineCount(getUsername(), getApiKey(), data).execute();

                if (!response.isSuccessful())
                {
                    throw new RuntimeException(response.toString());
                }
            }
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            finally
            {
                if (con != null)
                {
                    con.close();
                }
            }
        }
    }

    public void syncBillLines(String idFactura) throws SQLException, IOException
    {
        if (!canSync())
        {
            return;
        }

        Connection con = DatabaseHelper.getConnection();
        Statement stmt = null;
        Response<Void> response;

        try
        {
            stmt = con.createStatement();
            String cmId = "";
            ResultSet rs = stmt.executeQuery("SELECT beldato_id, id_sintoma " + "FROM reservas " + "WHERE id_factura = " + SqlUtils.quote(idFactura));

            try
            {
                if (rs.next())
                {
                    cmId = FirstNonNull.firstNonNull(rs.getString("beldato_id"), "");
                    String mesa = FirstNonNull.firstNonNull(rs.getString("id_sintoma"), "");
                    if (!mesa.isEmpty())
                    {
                        DatabaseHelper.executeUpdate("update mesas set imagen_pos = '' where imagen_pos = " + mesa);
                    }
                }
            }
            finally
            {
                rs.close();
            }

            if (cmId.isEmpty())
            {
                return;
            }

            // The subquery gathers every bill of the booking, so the linked check and the total
            // below cover all of them and not only idFactura.
            String subSelect = "SELECT id_factura FROM reservas WHERE beldato_id = " + SqlUtils.quote(cmId);
            String sql = "SELECT enlazado " + "FROM p1011997 " + "WHERE n_parte IN (" + subSelect + ")";
            boolean allLinked = true;
            ResultSet rf = stmt.executeQuery(sql);

            try
            {
                while (rf.next())
                {
                    String enlazado = rf.getString("enlazado");
                    allLinked = allLinked & "S".equals(enlazado);
                }
            }
            finally
            {
                rf.close();
            }

            if (!allLinked)
            {
                return;
            }

            double total = 0;
            ResultSet rl;

            sql = "SELECT descrip, cantidad, pre_vent, importe, ivainc, impoiva " + "FROM p2011997 " + "WHERE n_parte IN (" + subSelect + ")";
            rl = stmt.executeQuery(sql);

            try
            {
                while (rl.next())
                {
                    double importe = rl.getDouble("importe");
                    int ivaincluded = rl.getInt("ivainc");
                    double totaliva = rl.getDouble("impoiva");
                    // ivainc works as a 0/1 flag: with 1 the amount already includes tax, and with
                    // 0 the tax is added. For example, importe 10.00, ivainc 0 and impoiva 2.10
                    // give 12.10.
                    double live_total = importe + (1 - ivaincluded) * totaliva;

                    // Each line is rounded to DCMIMPTE decimals before it is added, so the total
                    // is a sum of rounded line amounts.
                    total += roundTo(live_total, ConstantTable.DCMIMPTE.getIntValue());
                }
            }
            finally
            {
                rl.close();
            }

            // Converts to integer cents, for example 12.10 becomes 1210.
            int totalInt = (int) Math.round(total * 100.0);
            BillLinesRequest data = new BillLinesRequest();
            data.booking = new BillLinesData();
            data.booking.bookingId = cmId;
            data.booking.amount = totalInt;
            response = api.syncBillLines(getUsername(), getApiKey(), data).execute();

            if (!response.isSuccessful())
            {
                throw new RuntimeException(response.toString());
            }
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            finally
            {
                if (con != null)
                {
                    con.close();
                }
            }
        }
    }

    public void createWalkIn(String idFactura) throws Exception
    {
        if (!canSync())
        {
            return;
        }

        if (idFactura == null || Integer.parseInt(idFactura) <= 0 || !ConstantTable.ZALVENIA_WALK_IN_AL_CREAR_CUENTA.isEnabled())
        {
            return;
        }

        Connection con = DatabaseHelper.getConnection();
        Statement stmt = null;

        try
        {
            stmt = con.createStatement();
            ResultSet rs;
            int salaId;
            int zoneType;
            int tableId;
            String tableName;
            ResultSet rt;
            String sql = "SELECT * " + "FROM reservas " + "WHERE id_factura = " + SqlUtils.quote(idFactura);
            rs = stmt.executeQuery(sql);

            try
            {
                if (rs.next())
                {
                    return;
                }
            }
            finally
            {
                rs.close();
            }

            sql = "SELECT p1.kilometros AS comensales, " + "m.id AS mesaId, " + "m.numero AS mesaNumero, " + "z.id AS mesaZonaId, " + "z.tipo AS mesaZonaTipo " + "FROM p1011997 p1 " + "LEFT JOIN mesas m ON (m.id = p1.id_sintoma) " + "LEFT JOIN zonas z ON (z.id = m.sala) " + "WHERE p1.n_parte = " + SqlUtils.quote(idFactura);
            rt = stmt.executeQuery(sql);

            int comensales;

            try
            {
                if (!rt.next())
                {
                    return;
                }

                comensales = rt.getInt("comensales");

                // Diner counts of zero or below are sent as 1.
                if (comensales <= 0)
                {
                    comensales = 1;
                }

                tableName = rt.getString("mesaNumero");
                // These columns come from LEFT JOINs, so a bill with no table or zone reads as 0
                // here, and the insert below writes 0 as NULL.
                tableId = rt.getInt("mesaId");
                salaId = rt.getInt("mesaZonaId");
                zoneType = rt.getInt("mesaZonaTipo");
            }
            finally
            {
                rt.close();
            }

            TableInfo table = tableName == null ? null : findTable(tableName);

            if (table == null || table.tableId.isEmpty())
            {
                return;
            }

            List<String> tables = new ArrayList<>();
            tables.add(table.tableId);
            // The local id is built from the app prefix, the current millisecond time and the bill
            // id, passed through toSafeId and lowercased; on success it is replaced by the
            // booking_id the service returns.
            String cmId = DatabaseHelper.toSafeId(Tpvand2Application.getAppPrefix() + "_" + new Date().getTime() + "_" + idFactura);
            cmId = cmId != null ? cmId.toLowerCase() : "";

            Response<JsonObject> response;

            try
            {
                synchronized (syncLock)
                {
                    WalkInRequest data = new WalkInRequest();
                    data.bookingId = cmId;
                    data.tables = tables;
                    data.guests = comensales;
                    response = api.createWalkIn(getUsername(), getApiKey(), data).execute();

                    if (!response.isSuccessful())
                    {
                        throw new RuntimeException(response.toString());
                    }

                    JsonObject body = response.body();

                    try
                    {
                        // When booking_failure is absent, getAsJsonObject returns null and the
                        // next line throws. The catch treats that as success, and a null body also
                        // ends up there.
                        JsonObject bookingFailure = body.getAsJsonObject("booking_failure");
                        String bookingFailureCause = bookingFailure.get("cause").getAsString();

                        if (bookingFailureCause.equals("SLOT_UNAVAILABLE"))
                        {
                            ErrorLog.debug("No se puede crear la reserva Walk-In porque estamos fuera del horario de Zalvenia. (SLOT_UNAVAILABLE)");
                            // Both failure causes return before the local insert, so no reservas
                            // row is written and a later call can try again.
                            return;
                        }

                        ErrorLog.debug("No se puede crear la reserva Walk-In por un error de Zalvenia. (" + bookingFailureCause + ")");
                        return;
                    }
                    catch (Exception e)
                    {
                        // No booking failure in the response: the booking was created
                        if (body == null)
                        {
                            throw new RuntimeException("Null response body");
                        }
                    }

                    JsonObject booking1 = body.get("booking").getAsJsonObject();
                    cmId = booking1.get("booking_id").getAsString();
                }
            }
            catch (Exception e)
            {
                Throwable cause = e.getCause();

                // Errors whose cause message contains SLOT_NOT_AVAILABLE are logged at debug level
                // and swallowed; all other errors are rethrown.
                if (cause != null && cause.getMessage() != null && cause.getMessage().contains("SLOT_NOT_AVAILABLE"))
                {
                    ErrorLog.debug("No se puede crear la reserva Walk-In porque estamos fuera del horario de Zalvenia. (" + cause.getMessage() + ")");
                    return;
                }

                throw e;
            }

            Date now = new Date();
            StringBuilder esql = new StringBuilder();
            esql.append("INSERT INTO reservas SET ");
            esql.append("FECHA_FAC = ").append(SqlUtils.toSqlDate(now)).append(", ");
            // The row is marked as a WALKIN entry linked to the bill with lineas 1, and blank
            // phone and notes are written explicitly.
            esql.append("ENLAZADO = ").append(SqlUtils.quote("N")).append(", ");
            esql.append("PROVEEDOR = ").append(SqlUtils.quote("WALKIN")).append(", ");
            esql.append("OBSERVACI2 = ").append(SqlUtils.quote("")).append(", ");
            esql.append("TELEFONO = ").append(SqlUtils.quote("")).append(", ");
            esql.append("FECHA_ENT = ").append(SqlUtils.toSqlDate(new Date())).append(", ");
            esql.append("KILOMETROS = ").append(comensales).append(", ");
            esql.append("CODCLIENTE = ").append(1).append(", ");
            esql.append("ID_SINTOMA = ").append(tableId != 0 ? tableId : "NULL").append(", ");
            esql.append("ID_SECCION = ").append(salaId != 0 ? salaId : "NULL").append(", ");
            esql.append("codigorep = ").append(zoneType != 0 ? zoneType : "NULL").append(", ");
            esql.append("beldato_id = ").append(SqlUtils.quote(cmId)).append(", ");
            esql.append("id_factura = ").append(SqlUtils.quote(idFactura)).append(", ");
            esql.append("lineas = ").append(1);
            stmt.executeUpdate(esql.toString());
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            finally
            {
                if (con != null)
                {
                    con.close();
                }
            }
        }
    }

    public void syncTableAssignments(int idFactura) throws SQLException, IOException
    {
        if (!canSync())
        {
            return;
        }

        List<String> tableIds = new ArrayList<>();
        Connection con = DatabaseHelper.getConnection();
        Statement stmt = null;
        Response<Void> response;

        try
        {
            stmt = con.createStatement();
            String cmId = "";
            ResultSet rs = stmt.executeQuery("SELECT beldato_id, fecha_fac " + "FROM reservas " + "WHERE id_factura = " + SqlUtils.toSqlInt(idFactura));

            try
            {
                if (rs.next())
                {
                    cmId = FirstNonNull.firstNonNull(rs.getString("beldato_id"), "");
                }
            }
            finally
            {
                rs.close();
            }

            if (cmId.isEmpty())
            {
                return;
            }

            // The inner joins drop bills without a table, so only bills seated at a known mesa add
            // to the list.
            String sql = "SELECT m.numero AS numero " + "FROM reservas rsv " + "INNER JOIN p1011997 p1 ON (rsv.id_factura = p1.n_parte) " + "INNER JOIN mesas m ON (p1.id_sintoma = m.id) " + "WHERE rsv.beldato_id = " + SqlUtils.quote(cmId);
            ResultSet rt = stmt.executeQuery(sql);

            try
            {
                while (rt.next())
                {
                    String tableName = rt.getString("numero");
                    TableInfo table = findTable(tableName);

                    if (table != null && !table.tableId.isEmpty())
                    {
                        tableIds.add(table.tableId);
                    }
                }
            }
            finally
            {
                rt.close();
            }

            if (tableIds.isEmpty())
            {
                return;
            }

            ChangeTablesRequest data = new ChangeTablesRequest();
            data.booking = new ChangeTablesData();
            data.booking.bookingId = cmId;
            data.booking.tables = tableIds;
            response = api.assignTables(getUsername(), getApiKey(), data).execute();

            if (!response.isSuccessful())
            {
                throw new RuntimeException(response.toString());
            }
        }
        finally
        {
            try
            {
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            finally
            {
                if (con != null)
                {
                    con.close();
                }
            }
        }
    }

    public void cancelBooking(String cmId) throws IOException
    {
        if (!canSync())
        {
            return;
        }

        Response<Void> response;

        if (!cmId.isEmpty())
        {
            StatusRequest data = new StatusRequest();
            data.booking = new StatusData();
            data.booking.bookingId = cmId;
            data.booking.status = "CANCELED";
            response = api.updateStatus(getUsername(), getApiKey(), data).execute();

            if (!response.isSuccessful())
            {
                throw new RuntimeException(response.toString());
            }
        }
    }

    public void seatBooking(String cmId) throws SQLException, IOException
    {
        if (!canSync())
        {
            return;
        }

        Response<Void> response;

        if (!cmId.isEmpty())
        {
            StatusRequest data = new StatusRequest();
            data.booking = new StatusData();
            data.booking.bookingId = cmId;
            data.booking.status = "SEATED";
            response = api.updateStatus(getUsername(), getApiKey(), data).execute();

            if (!response.isSuccessful())
            {
                throw new RuntimeException(response.toString());
            }
        }
    }
}

package app.mirirel;

import com.bratatix.tpvand2.mirirel.GsLoadSalesBody;
import com.bratatix.tpvand2.mirirel.GsTicket;
import com.bratatix.tpvand2.mirirel.GsTicketItem;
import com.bratatix.tpvand2.mirirel.GsTicketPayment;
import com.bratatix.tpvand2.mirirel.GsTicketSubItem;
import com.bratatix.tpvand2.mirirel.MirirelApi;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.PrinterHelper;

import app.migration.ParameterManager;

import app.model.ConstantTable;
import app.model.Puesto;

import app.ui.AlertDialogUtils;

import app.util.ObjectUtils2;
import app.util.TlsSetup;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.converter.gson.GsonConverterFactory;

import db.ResultSetUtils;

import okhttp3.logging.HttpLoggingInterceptor;

/// Cliente de la API de G-Stock.
public class MirirelSalesSync {
    /// Url base de la API.
    public String baseUrl = System.getProperty("mirirel.baseUrl", "https://interface.g-stock.net");

    /// Api de G-Stock.
    private MirirelApi api;
    
    /// Token a usar en la subida, o null si aun no se ha obtenido.
    private String token;

    /**
     * Global switch shared by every instance. While false, isConfigured() is false and
     * uploadSales() returns without doing anything.
     */
    public static boolean enabled = false;
    
    /// Crea un cliente de la API, usando el servidor de pruebas para los clientes de prueba.
    public MirirelSalesSync() {
        if (ConstantTable.MIRIREL_CLIENT_ID.getValue().equals("YOUR_TEST_CLIENT_ID_1") ||
            ConstantTable.MIRIREL_CLIENT_ID.getValue().equals("YOUR_TEST_CLIENT_ID_2")) {
            // Clientes de prueba: se usa el servidor de pruebas
            baseUrl = "https://interface-test.g-stock.net";
        }
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new LogSink(this));
        logger.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder client = TlsSetup.getStrictClient();
        client.addInterceptor(logger);
        Retrofit.Builder builder = new Retrofit.Builder();
        api = builder.baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).client(client.build()).build().create(MirirelApi.class);
    }

    private void authenticate() throws IOException {
        String newToken = null;
        // The token is cleared first, so a failed authentication never leaves an earlier token in
        // use.
        token = null;

        Response<JsonObject> response = api.auth(ConstantTable.MIRIREL_CLIENT_ID.getValue(), ConstantTable.MIRIREL_CLIENT_SECRET.getValue()).execute();

        if (response.isSuccessful()) {
            JsonObject result = response.body();
            if (result != null && result.get("access_token") != null) {
                newToken = result.get("access_token").getAsString();
            }
        }
        // Both a non-success HTTP status and a missing or empty access_token end in the same
        // RuntimeException.
        if (newToken == null || newToken.isEmpty())
            throw new RuntimeException("Error autenticandose en G-STOCK. Compruebe la id y secreto de cliente especificados y su conexion a internet y vuelva a intentarlo.");

        // Guardamos el nuevo token
        token = "Bearer " + newToken;
    }

    public boolean isConfigured() {
        // trim() makes a whitespace-only id or secret count as not configured.
        boolean configured = !ConstantTable.MIRIREL_CLIENT_ID.getValue().trim().isEmpty();
        configured = !ConstantTable.MIRIREL_CLIENT_SECRET.getValue().trim().isEmpty() && configured;
        return enabled && configured;
    }

    /// Sube tickets a la plataforma de gestion a partir de un id_cierre en la base de datos.
    ///
    /// Valores que se rellenan antes de subir el Json:
    ///  - `"CodeTerminal"`: el id del puesto configurado.
    ///  - `"Terminal"`: el nombre del puesto configurado.
    ///  - `"CodeDepartment"`: `"0"`.
    ///  - `"Department"`: `""`.
    ///  - `"Discount"`: `0`.
    ///
    /// Throws:
    /// - `IOException`: si ocurre algun error de red.
    /// - `RuntimeException`: si falla la autenticacion o la subida.
    public void uploadSales(final int id_cierre) throws SQLException, IOException {
        // Returns silently, with no error or dialog, when the switch is off or credentials are
        // blank.
        if (!isConfigured())
            return;

        GsLoadSalesBody json = new GsLoadSalesBody();

        // Obtenemos el puesto de este TPV
        Puesto puesto = Puesto.getByPuntoVentaAndId(
                ParameterManager.getPuntoVentaId(),
                ParameterManager.getPuestoId()
        );

        // Rellenamos estos datos
        json.terminal = puesto.getNombre();
        // Sent as text, e.g. puesto id 3 becomes "3".
        json.codeTerminal = "" + puesto.getPuestoId();

        // Todos los tickets ("cabeceras") de este cierre
        ResultSet headers = DatabaseHelper.query("SELECT * FROM p1011997 WHERE id_cierre = " + id_cierre + " ORDER BY n_parte");
        // Todos los productos para-tpv de este cierre
        ResultSet items = DatabaseHelper.query("SELECT * FROM p2011997 WHERE n_parte IN (SELECT n_parte FROM p1011997 WHERE id_cierre = " + id_cierre + ") ORDER BY n_parte, id_comb, num");
        // Todos los pagos de este cierre
        ResultSet payments = DatabaseHelper.query("SELECT cp1.*, fc.nombre FROM cobros_p1 cp1 JOIN fcobros fc ON (fc.codigo = cp1.idcobro) WHERE n_parte IN (SELECT n_parte FROM p1011997 WHERE id_cierre = " + id_cierre + ") ORDER BY n_parte");
        // Todas las familias del almacen
        ResultSet families = DatabaseHelper.query("SELECT * FROM fa011997");

        // Posicionamos los cursores en el primer registro
        headers.first();
        // Each cursor is walked forward only once in n_parte order. The ORDER BY clauses keep
        // headers, items and payments aligned, like a merge join.
        items.first();
        payments.first();

        // Realizamos un bucle por las "cabeceras", las lineas de producto casadas
        // y los cobros de cada una de ellas
        while (!ResultSetUtils.isAfterLast(headers)) {

            // Si este ticket no esta enlazado, lo omitimos
            if (!headers.getString("enlazado").equalsIgnoreCase("S")) {
                // Rows of unlinked tickets are never read; the seekTo calls below step past them.
                headers.next();
                continue;
            }

            // Inicializamos la cabecera y la añadimos
            GsTicket outHeader = new GsTicket();
            json.tickets.add(outHeader);

            // For example, serie "A" and numero 15 give "A/15".
            outHeader.numberTicket = headers.getString("serie") + "/" + headers.getString("numero");
            outHeader.date = GsTicket.toDate(ResultSetUtils.getTimestamp(headers, "fecha_fin"));
            outHeader.hour = GsTicket.toHour(ResultSetUtils.getTimestamp(headers, "fecha_fin"));
            outHeader.dateBusiness = GsTicket.toDateBusiness(ResultSetUtils.getTimestamp(headers, "fecha_fin"));
            // The diner count is read from the "kilometros" column.
            outHeader.numbersDiners = headers.getInt("kilometros");

            outHeader.discount = 0;
            outHeader.department = "";
            outHeader.codeDepartment = "0";

            // Rellenamos los cobros
            ResultSetUtils.seekTo(payments, "n_parte", headers.getInt("n_parte"));
            // Consumes the payment rows of this ticket and stops at the first row of the next
            // n_parte. The inner join in the query drops payments with no fcobros entry.
            while (!ResultSetUtils.isAfterLast(payments) && payments.getInt("n_parte") == headers.getInt("n_parte")) {
                GsTicketPayment outPayment = new GsTicketPayment();
                outHeader.paymentMethods.add(outPayment);

                outPayment.method = payments.getString("nombre");
                outPayment.amount = payments.getDouble("importe");

                payments.next();
            }

            // Rellenamos las lineas
            ResultSetUtils.seekTo(items, "n_parte", headers.getInt("n_parte"));
            // Reset for every ticket, so the first line of each ticket always opens a new item.
            GsTicketItem outItem = null;

            while (!ResultSetUtils.isAfterLast(items) && items.getInt("n_parte") == headers.getInt("n_parte")) {
                // A row whose num equals id_comb starts a new item. Any other row becomes a
                // subitem of the most recent item. The ORDER BY n_parte, id_comb, num places each
                // main row before its subitems.
                if (items.getInt("num") == items.getInt("id_comb") || outItem == null) {
                    outItem = new GsTicketItem();
                    outHeader.items.add(outItem);

                    outItem.PLU = items.getString("codart");
                    outItem.type = "SALE";
                    outItem.name = items.getString("descrip");
                    // Rounded to 5 decimals with a comma separator: 1.5 becomes "1.50000", then
                    // "1,50000". Locale.US guarantees the dot that replace() looks for.
                    outItem.quantity = String.format(Locale.US, "%.5f", PrinterHelper.roundToDecimals(items.getDouble("cantidad"), 5)).replace(".", ",");
                    outItem.pricePLUNet = items.getDouble("pre_vent");
                    if (items.getInt("ivainc") == 1) {
                        // Strips included VAT from the unit price: 12.10 at 21% gives 12.10 / 1.21
                        // = 10.00.
                        outItem.pricePLUNet = outItem.pricePLUNet / ((items.getDouble("iva") + 100.0) / 100.0);
                    }
                    outItem.tax = items.getDouble("impoiva");
                    outItem.totalLine = items.getDouble("importe");
                    if (items.getInt("ivainc") == 1) {
                        // Net line total when VAT is included: importe 12.10 minus impoiva 2.10 =
                        // 10.00.
                        outItem.totalLine -= items.getDouble("impoiva");
                    }

                    // Buscamos la categoria y subcategoria si las hay
                    if (ResultSetUtils.seekTo(families, "id", items.getInt("familia"))) {
                        outItem.category = ObjectUtils2.defaultIfNull(families.getString("nombre"), "");
                        int subfamily = families.getInt("sub");
                        if (subfamily != 0) {
                            // When the family has a parent ("sub" not 0), the parent name becomes
                            // category and the original family name moves to subcategory. If the
                            // parent is not found, category keeps the family name and subcategory
                            // stays unset.
                            if (ResultSetUtils.seekTo(families, "id", subfamily)) {
                                outItem.subcategory = outItem.category;
                                outItem.category = families.getString("nombre");
                            }
                        }
                    } else {
                        outItem.category = null;
                        outItem.subcategory = null;
                    }
                } else {
                    // Subitems get no line total and no category.
                    GsTicketSubItem outSubitem = new GsTicketSubItem();

                    outSubitem.PLU = items.getString("codart");
                    outSubitem.name = items.getString("descrip");
                    outSubitem.quantity = String.format(Locale.US, "%.5f", PrinterHelper.roundToDecimals(items.getDouble("cantidad"), 5)).replace(".", ",");
                    outSubitem.pricePLUNet = items.getDouble("pre_vent");
                    if (items.getInt("ivainc") == 1) {
                        outSubitem.pricePLUNet = outSubitem.pricePLUNet / ((items.getDouble("iva") + 100.0) / 100.0);
                    }
                    outSubitem.tax = items.getDouble("impoiva");

                    outSubitem.category = null;
                    outSubitem.subcategory = null;

                    outItem.subitems.add(outSubitem);
                }

                items.next();
            }

            headers.next();
        }

        // Nos autenticamos
        authenticate();

        // Serializamos el objeto
        String body = new Gson().toJson(json);
        // Wraps the single serialized object in a JSON array.
        body = "[" + body + "]";

        // Subimos los ficheros
        DatabaseHelper.log("SUBIENDO A MIRIREL:\n" + body);
        MultipartBody.Part file = MultipartBody.Part.createFormData(
                "file", "sales.json",
                RequestBody.create(MediaType.parse("application/json"), body)
        );
        Response response = api.loadSales(file, token).execute();
        if (!response.isSuccessful()) {
            String errorBody = null;
            if (response.errorBody() != null)
                errorBody = response.errorBody().string();
            if (errorBody == null)
                errorBody = "NULL";

            // A missing error body is reported as "NULL".
            throw new RuntimeException("loadSales: code = " + response.code() + "; body = " + errorBody);
        }

        // Verificamos que se haya cargado correctamente
        JsonObject result = (JsonObject) response.body();
        DatabaseHelper.log("RESPUESTA DE MIRIREL:\n" + result.toString());
        // A successful HTTP status can still carry error_code in the body; that also counts as a
        // failed upload.
        if (result.get("error_code") != null) {
            String code = result.get("error_code").getAsString();
            String message = result.get("message") != null ? result.get("message").getAsString() : null;
            if (message == null)
                message = "NULL";

            DatabaseHelper.log("G-STOCK: loadSales: error_code = " + code + "; message = " + message);
            throw new RuntimeException("loadSales: error_code = " + code + "; message = " + message);
        }

        // Todo subido correctamente
        DatabaseHelper.log("G-STOCK: Subida correcta");
        // Shown only when both the HTTP status and the body report success.
        AlertDialogUtils.showWarningNoContext("Subida Correcta a G-Stock");
    }
}

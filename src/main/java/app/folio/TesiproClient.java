/*
 * Talks to the remote folio service through a Retrofit interface built over an OkHttp client that
 * logs full bodies and adds basic authentication. The fetch and post methods run calls
 * synchronously on the caller's thread, return the parsed body on success and turn error responses
 * and IOExceptions into RuntimeExceptions carrying the server's error text. postCharge ties them
 * together: it resolves the service id from a cached service list, builds the posting JSON from
 * the account lines, sends it to a folio and then records the charge in a local table through the
 * given connection.
 */
package app.folio;

import app.exceptions.NotFoundException;
import app.log.FileLogger;
import app.model.AccountLine;
import app.model.ConstantTable;
import app.ui.SqlUtils;
import app.util.TlsSetup;

import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.tesipro.TesiproApi;
import com.bratatix.tpvand2.tesipro.api.Folio;
import com.bratatix.tpvand2.tesipro.api.GetFolioListPosResponse;
import com.bratatix.tpvand2.tesipro.api.GetServiceListResponse;
import com.bratatix.tpvand2.tesipro.api.Service;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;

import org.apache.commons.lang3.StringEscapeUtils;

import com.google.gson.JsonObject;

public class TesiproClient {
    static final FileLogger logger = FileLogger.getInstance("tesipro", -2);
    /**
     * Shared by all instances and filled by the first postCharge that finds it null; later calls
     * reuse it.
     */
    public static GetServiceListResponse serviceList = null;

    private String baseUrl;
    private TesiproApi api;
    /**
     * Checked by isAvailable together with the configured active flag.
     */
    public static boolean enabled = false;

    public TesiproClient() {
        baseUrl = ConstantTable.TESIPRO_URL.get();
        // An empty configured URL falls back to the built-in default endpoint.
        if (baseUrl.isEmpty()) {
            baseUrl = "https://publicapi-providers.ulysescloud.com";
        }

        okhttp3.logging.HttpLoggingInterceptor logInterceptor = new okhttp3.logging.HttpLoggingInterceptor(new TesiproLogger(this));
        logInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);

        AuthInterceptor authInterceptor = new AuthInterceptor(this);

        OkHttpClient.Builder clientBuilder = TlsSetup.getStrictClient();
        // Interceptors run in the order added, so the logged request is the one before the
        // Authorization header is set.
        clientBuilder.addInterceptor(logInterceptor);
        clientBuilder.addInterceptor(authInterceptor);

        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(clientBuilder.build())
                .build()
                .create(TesiproApi.class);
    }

    /**
     * Sends a ready-made JSON posting to the given folio; a non-success status throws with the
     * error body text, and the finally block closes the body after that text has been read.
     */
    public void postTicket(String folioId, String jsonBody) {
        try {
            Response<JsonObject> response = api
                    .addPosting(ConstantTable.TESIPRO_CHAIN_ID.get(), ConstantTable.TESIPRO_PROPERTY_ID.get(), folioId, RequestBody.create(MediaType.parse("application/json"), jsonBody.getBytes()))
                    .execute();
            if (!response.isSuccessful()) {
                ResponseBody erb = response.errorBody();
                try {
                    throw new RuntimeException("addPosting failed: " + erb.string());
                } finally {
                    if (erb != null)  {try {erb.close();} catch (Throwable th) {}}
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("addPosting failed: " + e.getMessage(), e);
        }
    }

    public void postCharge(Connection con, int tra, String serie, int docNum, boolean isDevolution, double importe, int paxes, List<AccountLine> accountLines, Folio folio)
            throws java.sql.SQLException {
        // Fetches up to 10000 services in one call, and only while the cache is empty.
        if (serviceList == null) {
            serviceList = fetchServiceList(0, 10000);
        }
        String idServicio = null;
        // Scans every service without stopping, so if several codes match the configured one
        // case-insensitively, the last one wins.
        for (Service servicio : serviceList.list) {
            if (servicio.code.equalsIgnoreCase(ConstantTable.TESIPRO_SERVICE_CODE.get())) {
                idServicio = servicio.id;
            }
        }
        if (idServicio == null) {
            throw new RuntimeException("Service " + ConstantTable.TESIPRO_SERVICE_CODE.get() + " no encontrado en TESIPRO");
        }
        String ticket = serie + "/" + docNum;
        // Amount rounded to cents
        long iSinIVA = (long)(int)Math.round(importe * 100.0D);
        double dSinIVA = (double)iSinIVA;
        String sSinIVA = dSinIVA / 100.0D + "";
        // Quantity is -1 for a return and 1 otherwise; the currency block is fixed, and text
        // values go through escapeJson.
        String json = "{\n    \"currency\": {\n        \"id\": 1,\n        \"code\": \"EUR\",\n        \"name\": \"Euro\"\n    },\n    \"productId\": \"" + StringEscapeUtils.escapeJson(idServicio) + "\",\n    \"quantity\": " + (isDevolution ? "-1" : "1") + ",\n    \"amountAfterTax\": " + sSinIVA + ",\n    \"ticket\": {\n        \"pax\": " + paxes + ",\n        \"remark\": \"\",\n        \"ticketItems\": [";
        
        boolean first = true;
        for (AccountLine al : accountLines)
        {
            // Lines with zero quantity are skipped, which also keeps the unit price division below
            // from dividing by zero; a comma is written before every item but the first.
            if (al.cantidad != 0.0) {
                if (first)
                {
                    first = false;
                }
                else {
                    json = json + ",";
                }
                // Unit price is total divided by quantity, e.g. total 9.0 over quantity 3 gives
                // 3.0; on a return only the quantity is negated.
                json = json + "{\n                \"name\": \"" + StringEscapeUtils.escapeJson(al.descrip) + "\",\n                \"quantity\": " + ((isDevolution ? -1 : 1) * al.cantidad) + ",\n                \"price\": " + al.getTotal() / al.cantidad + "\n            }\n";
            }
        }
        json = json + "        ],\n        \"ticketNumber\": \"" + StringEscapeUtils.escapeJson(ticket) + "\"\n    }\n}";
        
        // The local record is written only after the posting returned without throwing, so a
        // failed posting leaves no row.
        postTicket(folio.id, json);
        Statement st = con.createStatement();
        try {
            // Text fields are wrapped with SqlUtils.quote while numbers are concatenated directly.
            st.execute("INSERT INTO tesipro_p1 SET n_parte = " + tra + ", puntoventa = " + pendientes.puntoVenta() + ", folio_id = " + SqlUtils.quote(folio.id) + ", folio_code = " + SqlUtils.quote(folio.code) + ", folio_name = " + SqlUtils.quote(folio.name) + ", importe = " + importe);
        } finally {
            st.close();
        }
    }

    public Folio fetchFolio(String folioId) {
        try {
            Response<Folio> response = api.getFolio(ConstantTable.TESIPRO_CHAIN_ID.get(), ConstantTable.TESIPRO_PROPERTY_ID.get(), folioId).execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ResponseBody erb = response.errorBody();
                try {
                    // A 404 throws NotFoundException instead of a plain RuntimeException, letting
                    // callers catch a missing folio separately.
                    if (response.code() == 404) {
                        throw new NotFoundException("getFolio failed (404 - not found): " + erb.string());
                    } else {
                        throw new RuntimeException("getFolio failed: " + erb.string());
                    }
                } finally {
                    if (erb != null)  {try {erb.close();} catch (Throwable th) {}}
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("getFolio failed: " + e.getMessage(), e);
        }
    }

    public GetFolioListPosResponse fetchFolioList(boolean sendCreditLimit, int from, int size) {
        try {
            // sendCreditLimit, from and size pass straight through to the list request.
            Response<GetFolioListPosResponse> response = api.getFolioListPos(ConstantTable.TESIPRO_CHAIN_ID.get(), ConstantTable.TESIPRO_PROPERTY_ID.get(), sendCreditLimit, from, size).execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ResponseBody erb = response.errorBody();
                try {
                    throw new RuntimeException("getFolioListPos failed: " + erb.string());
                } finally {
                    if (erb != null) {
                        try {
                            erb.close();
                        } catch (Throwable th) {}
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("getFolioListPos failed: " + e.getMessage(), e);
        }
    }

    public GetServiceListResponse fetchServiceList(int from, int size) {
        try {
            Response<GetServiceListResponse> response = api.getServiceList(ConstantTable.TESIPRO_CHAIN_ID.get(), ConstantTable.TESIPRO_PROPERTY_ID.get(), from, size).execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                ResponseBody erb = response.errorBody();
                try {
                    throw new RuntimeException("getServiceList failed: " + erb.string());
                } finally {
                    if (erb != null) {
                        try {
                            erb.close();
                        } catch (Throwable th) {
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("getServiceList failed: " + e.getMessage(), e);
        }
    }

    /**
     * True only when the static enabled flag is set and the configured active flag is on.
     */
    public static boolean isAvailable() {
        if (enabled &&
                ConstantTable.TESIPRO_ACTIVO.isEnabled()) {
            return true;
        }
        return false;
    }
}

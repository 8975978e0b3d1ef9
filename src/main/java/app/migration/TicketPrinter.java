/*
 * Builds the data map that each kitchen print template reads and hands it to the shared print
 * helper. printByRequestType turns a request code into one of three builders: the kitchen order,
 * the line cancellation or the recall. printKitchenSlips is a separate entry that prints one slip
 * per order line. Each builder looks up the zone, table, waiter and client by id through queryById
 * and closes those statements itself. It then copies header fields from the ticket row, stamps the
 * current time and calls sendToPrinter. The caller must pass ticketCol, registroMesa and
 * registroExpedicion already on a row, and printKitchenSlips also needs scrollable result sets.
 */
package app.migration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.x3y.ainformes.expression.variables.ImageValueWrapper;
import app.model.Article;
import app.model.ConstantTable;
import app.common.FirstNonNull;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.pendientes;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.BasicRowProcessor;

/**
 * Impresión de comandas, papelitos, anulaciones y reclamaciones de cocina.
 */
public class TicketPrinter {

    // --- Constantes de tipo de impresora / solicitud ---
    private static final String RECLAMAR_MESAS_CRC = "6";
    /**
     * Each of these two codes also has a "c"-prefixed twin, such as "c5" and "c6", which
     * printByRequestType treats the same way.
     */
    private static final String CANCELAR_CRC = "5";

    // =========================================================================
    // Método público principal
    // =========================================================================

    public static void printByRequestType(Connection cnn, String tipoPeticion,
            ResultSet ticketCol,
            ResultSet productos, ResultSet registroMesa,
            ResultSet registroExpedicion, int numCopias, int forzarImpresor) throws SQLException {

        // This list holds exactly the codes that resolveTemplate maps to a template, so any code
        // accepted here gets a template there. The "c" variants take the same path as their plain
        // codes.
        if (Arrays.asList("1", "20", "c1", "c20", "10", "11", "12", "13", "14", "15", "c10", "c11", "c12", "c13", "c14", "c15").contains(tipoPeticion)) {
            // All sixteen order codes share one builder; only the template that resolveTemplate
            // picks inside it changes.
            printDeliveryTicket(cnn, tipoPeticion, ticketCol, productos, registroMesa, registroExpedicion, numCopias, forzarImpresor);
        } else if (Arrays.asList(CANCELAR_CRC, "c5").contains(tipoPeticion)) {
            // cancelar en cocina crc
            printCancelledKitchen(cnn, tipoPeticion, ticketCol, productos, registroMesa, registroExpedicion, numCopias, forzarImpresor);
        } else if (Arrays.asList(RECLAMAR_MESAS_CRC, "c6").contains(tipoPeticion)) {
            // reclamar en cocina crc
            printRecallTicket(cnn, tipoPeticion, ticketCol, productos, registroMesa, registroExpedicion, numCopias, forzarImpresor);
        } else {
            // Any other code ends here, a null tipoPeticion included, since none of the lists
            // holds null. No query has run yet at this point.
            throw new IllegalArgumentException("tipoPeticion desconocido");
        }
    }

    /**
     * Imprime un papelito por cada línea del pedido junto con los complementos
     * (S2/S7) que la siguen.
     */
    public static void printKitchenSlips(final Connection cnn,
            final ResultSet ticketCol,
            final ResultSet productos, final ResultSet registroMesa,
            final ResultSet registroExpedicion,
            final String tipoPeticion, final int numCopias,
            final int forzarImpresor)
            throws SQLException {

        // Shared header values go into this map once, and each slip gets its own copy of it with
        // its own "lineas" list.
        Map<String, Object> addMap;
        addMap = new HashMap<String, Object>();

        ResultSet clientesRs;

        // ticketCol is read at its current row before any rewind, so the caller must have it
        // positioned on a row. Each of these four lookups opens its own PreparedStatement, and the
        // code below closes it.
        clientesRs = queryById(cnn, "SELECT * from cl011997 where ID=?", ticketCol.getString("CODCLIENTE"));
        ResultSet zonas = queryById(cnn, "SELECT NOMBRE from zonas where ID=?", ticketCol.getString("ID_SECCION"));
        ResultSet mesas = queryById(cnn, "SELECT NOMBRE from mesas where ID=?", ticketCol.getString("ID_SINTOMA"));
        ResultSet camareros = queryById(cnn, "SELECT NOMBRE from cl011997 where ID=?", registroMesa.getString("camarero"));

        // Only the first row of each lookup is used. With no match the key holds "" so the
        // template still finds it.
        if (camareros.next()) {
            addMap.put("nom_OPERARIO", FirstNonNull.of(camareros.getString("NOMBRE"), ""));
        } else {
            addMap.put("nom_OPERARIO", "");
        }
        // Closing the statement also closes the ResultSet it produced, as JDBC requires, so
        // camareros must not be read after this.
        camareros.getStatement().close();
        addMap.put("reserva_FECHA", FirstNonNull.of(ticketCol.getTimestamp("FECHA_RESERVA"), ""));
        addMap.put("reserva_OBSERV", FirstNonNull.of(ticketCol.getString("OBSERV_RESERVA"), ""));
        addMap.put("reserva_NOM_CLIENTE", FirstNonNull.of(ticketCol.getString("reserva_NOM_CLIENTE"), ""));
        addMap.put("reserva_TELEFONO", FirstNonNull.of(ticketCol.getString("reserva_TELEFONO"), ""));
        addMap.put("reserva_TELEFONO2", FirstNonNull.of(ticketCol.getString("reserva_TELEFONO2"), ""));
        // getDouble returns a primitive, 0.0 for SQL NULL, so the boxed first argument is never
        // null and this entry holds a number.
        addMap.put("reserva_COMENSALES", FirstNonNull.of(ticketCol.getDouble("reserva_COMENSALES"), ""));
        if (mesas.next()) {
            addMap.put("nom_MESA", FirstNonNull.of(mesas.getString("NOMBRE"), ""));
        } else {
            addMap.put("nom_MESA", "");
        }
        mesas.getStatement().close();
        if (zonas.next()) {
            addMap.put("nom_ZONA", FirstNonNull.of(zonas.getString("NOMBRE"), ""));
        } else {
            addMap.put("nom_ZONA", "");
        }
        zonas.getStatement().close();
        // With a client row, fillClienteFromRs adds nom_CLIENTE, the cliente_* keys and the
        // DATOSCLIENTE texts. Without one, only nom_CLIENTE is set, so the other client keys are
        // absent from the map.
        if (clientesRs.next()) {
            fillClienteFromRs(addMap, clientesRs);
        } else {
            addMap.put("nom_CLIENTE", "");
        }

        zonas.close();
        // The client statement is closed only after fillClienteFromRs has read the row, since
        // closing it earlier would make those reads fail.
        clientesRs.getStatement().close();
        // TRASPASO_DESDE comes from the table record, not from the ticket, even though both have
        // an OBSERVACI2 column.
        addMap.put("TRASPASO_DESDE", FirstNonNull.of(registroMesa.getString("OBSERVACI2"), ""));

        SimpleDateFormat sdf;
        Date hoy;

        // The pattern gives a two-digit day, month and year followed by 24-hour time with seconds.
        // The formatter is local to the call, so no instance is shared between threads.
        sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        hoy = new Date();

        addMap.put("HORA", sdf.format(hoy));
        // HORA_SF holds the raw Date, next to the preformatted HORA, for templates that format the
        // time themselves.
        addMap.put("HORA_SF", hoy);

        String nomImpresora;
        // The printer name is read once here from the current registroExpedicion row.
        // sendToPrinter puts it into the map again as nom_IMPRESORA.
        nomImpresora = FirstNonNull.of(registroExpedicion.getString("NOMBRE_DESC"), "");
        // Rewinding and calling next() always reads the header from the first ticket row, whatever
        // row the cursor was on before. If ticketCol is empty, none of the keys in this block are
        // set.
        ticketCol.beforeFirst();
        if (ticketCol.next()) {
            addMap.put("NUMERO_TICK", FirstNonNull.of(ticketCol.getString("NUMERO"), ""));
            addMap.put("ID_TICK", FirstNonNull.of(ticketCol.getString("N_PARTE"), ""));

            addMap.put("nom_IMPRESORA", nomImpresora);
            addMap.put("num_IMPRESORA", FirstNonNull.of(registroExpedicion.getString("NUMERO"), ""));

            addMap.put("nom_CUENTA", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("NOMBRE_CUENTA", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("CONCEPTO_TICK", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("num_COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
            addMap.put("COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
        }

        List<List<Map<String, Object>>> listRts;

        BasicRowProcessor rp2;
        rp2 = new BasicRowProcessor();

        listRts = new ArrayList<List<Map<String, Object>>>();

        // These two fields cache the image between lines. The bitmap is decoded again only when
        // the article code differs from the last line that loaded an image, and the -1 start value
        // forces a load on the first line.
        int codigoAnterior = -1;
        Bitmap bmpAnterior = null;

        // The product cursor is rewound so every row is scanned from the start. This needs a
        // scrollable ResultSet, and the inner loop below also relies on previous().
        productos.beforeFirst();

        while (productos.next()) {

            int codArticulo = productos.getInt("CODART");

            // Rows whose article lookup gives null are skipped, and so are the S2/S7 rows that
            // follow them, because only a printed line pulls its complements in.
            Article articulo = Article.findById(codArticulo);
            if (articulo == null) continue;

            // When the setting is on and the article is not sold by weight, each unit gets its own
            // slip with quantity 1. Weighed articles keep a single slip carrying the real
            // quantity.
            boolean desglosarCantidades = ConstantTable.IMPRIMIR_MARCADOR_PLATO_POR_UNIDAD.getBoolean() && !articulo.isWeighed();

            // A line counts as principal when it is a list header (PRINCIPAL_LISTA non-zero) at
            // level 0. Such headers get no slip of their own.
            boolean esPrincipal = (productos.getInt("PRINCIPAL_LISTA") != 0 && productos.getInt("NIVEL_LISTA") == 0);
            boolean tieneDescripLinea = !productos.getString("DESCRIP").isEmpty();

            // Solo líneas con descripción que no sean principales de lista ni complementos
            boolean imprimirLinea = tieneDescripLinea
                    && !esPrincipal && !(Arrays.asList("S2", "S7").contains(productos.getString("TIPOCOMBINABLE")));
            // S2/S7 rows never start a slip. They are picked up by the inner loop of the line
            // before them, so a complement that follows a skipped line is not printed at all.
            if (!imprimirLinea) continue;

            // The quantity is read before the inner loop moves the cursor onto complement rows, so
            // it is always the starting line's quantity.
            int cantRegistro = productos.getInt("CANTIDAD");
            List<Map<String, Object>> proximoPapelitoDestinoFinal = new ArrayList<Map<String, Object>>();

            // The loop gathers the starting line and every S2/S7 row directly after it into one
            // slip. Each pass maps the current row and then looks at the next one.
            while (true) {

                // comprobación de imagen
                Map<String, Object> nuevoRts = rp2.toMap(productos);
                if (ConstantTable.MARCADOR_PLATO_CON_IMAGEN.getBoolean()) {
                    // codArticulo is not read again for complement rows, so those rows reuse the
                    // image of the line that started the slip.
                    if (codArticulo != codigoAnterior) {
                        // La imagen solo se vuelve a cargar al cambiar de artículo
                        bmpAnterior = null;
                        String imgPath = articulo.getCategoryImage();

                        if (imgPath != null && !imgPath.isEmpty()) {
                            String resolved = AppUtils.resolveImagePath(imgPath);
                            final File file = new File(resolved);
                            if (file.exists() && file.isFile()) {
                                bmpAnterior = BitmapFactory.decodeFile(file.getAbsolutePath());
                            }
                        }

                        codigoAnterior = codArticulo;
                    }
                    // The wrapper is added even when bmpAnterior is null, which happens when there
                    // is no category image or the file is missing.
                    nuevoRts.put("imagen", new ImageValueWrapper(bmpAnterior));
                } else {
                    // The "imagen" key is always present, holding null when images are turned off.
                    nuevoRts.put("imagen", null);
                }
                if (desglosarCantidades) {
                    // Because the map from toMap ignores case, this replaces the row's CANTIDAD
                    // value. It does so on every row of the slip, complements included.
                    nuevoRts.put("cantidad", 1);
                }

                proximoPapelitoDestinoFinal.add(nuevoRts);

                // The cursor moves one row ahead to look at the next line. After the last row,
                // isAfterLast() becomes true.
                productos.next();

                // Añadirle la linea al papelito e ir comprobando la siguiente línea para ver sí
                // también hay que incluirla
                if (!productos.isAfterLast()) {
                    // A complement row continues the loop, so the next pass maps it into the same
                    // slip. Any other row makes the cursor step back one row, so the outer next()
                    // lands on it again.
                    if (Arrays.asList("S2", "S7").contains(productos.getString("TIPOCOMBINABLE"))) {
                        continue;
                    }
                    // para volver a la línea anterior
                    productos.previous();
                }

                // Example: rows A (normal, quantity 2), B (S2), C (S7) and D (normal). A, B and C
                // form one slip. On D the cursor steps back to C, and the outer loop then starts
                // again at D.
                break;
            }

            // Desglosar de uno en uno salvo cantidades elevadas
            if (desglosarCantidades && cantRegistro < 300) {
                for (int i = 0; i < cantRegistro; ++i) {
                    // All the copies share one list, and nothing changes it after this point.
                    listRts.add(proximoPapelitoDestinoFinal);
                }
            } else {
                listRts.add(proximoPapelitoDestinoFinal);
            }
        }

        // Each slip is sent as a separate print job with the same template and the same copy
        // settings.
        for (List<Map<String, Object>> lista : listRts) {

            // A new map per slip keeps the "lineas" value of one job from being seen by another
            // while the shared header stays the same.
            Map<String, Object> nuevo = new HashMap<>(addMap);
            nuevo.put("lineas", lista);
            sendToPrinter(cnn, numCopias, forzarImpresor, "cocina_papelito_solotexto", nuevo, true, true, false, nomImpresora, registroExpedicion);
        }
    }

    /**
     * Imprime una comanda de cocina con la plantilla que corresponde al tipo de
     * petición.
     */
    public static void printDeliveryTicket(final Connection cnn, final String tipoPeticion,
            final ResultSet ticketCol, final ResultSet productos,
            final ResultSet registroMesa,
            final ResultSet registroExpedicion, int numCopias,
            int forzarImpresor) throws SQLException {

        Map<String, Object> addMap;
        addMap = new HashMap<String, Object>();

        // The template is resolved before any query, so an unknown code fails before any statement
        // is opened.
        String template = resolveTemplate(tipoPeticion);

        ResultSet clientesRs;

        clientesRs = queryById(cnn, "SELECT * from cl011997 where ID=?", ticketCol.getString("CODCLIENTE"));
        ResultSet zonas = queryById(cnn, "SELECT NOMBRE from zonas where ID=?", ticketCol.getString("ID_SECCION"));
        ResultSet mesas = queryById(cnn, "SELECT NOMBRE from mesas where ID=?", ticketCol.getString("ID_SINTOMA"));
        ResultSet camareros = queryById(cnn, "SELECT NOMBRE from cl011997 where ID=?", registroMesa.getString("camarero"));

        List<Map<String, Object>> listaLineas = new ArrayList<Map<String, Object>>();
        BasicRowProcessor rp;
        rp = new BasicRowProcessor();
        // Unlike printKitchenSlips, this loop reads productos from the cursor's current position
        // without rewinding it.
        while (productos.next()) {
            // comprobación de imagen
            Map<String, Object> nuevoRts = rp.toMap(productos);
            // A non-null drawing id sets the flag and loads that drawing as an image. Rows without
            // one get only tiene_dibujo_nota = false and no dibujo_nota key.
            final Integer idNotaDibujo = (Integer) nuevoRts.get("id_dibujo_nota");
            if (idNotaDibujo != null) {
                nuevoRts.put("tiene_dibujo_nota", true);
                // The image itself
                final Bitmap bmp = AppUtils.loadDrawingBitmap(idNotaDibujo);
                nuevoRts.put("dibujo_nota", new ImageValueWrapper(bmp));
            } else {
                nuevoRts.put("tiene_dibujo_nota", false);
            }
            listaLineas.add(nuevoRts);
        }
        addMap.put("lineas", listaLineas);

        if (camareros.next()) {
            addMap.put("nom_OPERARIO", FirstNonNull.of(camareros.getString("NOMBRE"), ""));
        } else {
            addMap.put("nom_OPERARIO", "");
        }
        camareros.getStatement().close();
        addMap.put("reserva_FECHA", FirstNonNull.of(ticketCol.getTimestamp("FECHA_RESERVA"), ""));
        addMap.put("reserva_OBSERV", FirstNonNull.of(ticketCol.getString("OBSERV_RESERVA"), ""));
        addMap.put("reserva_NOM_CLIENTE", FirstNonNull.of(ticketCol.getString("reserva_NOM_CLIENTE"), ""));
        addMap.put("reserva_TELEFONO", FirstNonNull.of(ticketCol.getString("reserva_TELEFONO"), ""));
        addMap.put("reserva_TELEFONO2", FirstNonNull.of(ticketCol.getString("reserva_TELEFONO2"), ""));
        addMap.put("reserva_COMENSALES", FirstNonNull.of(ticketCol.getDouble("reserva_COMENSALES"), ""));
        if (mesas.next()) {
            addMap.put("nom_MESA", FirstNonNull.of(mesas.getString("NOMBRE"), ""));
        } else {
            addMap.put("nom_MESA", "");
        }
        mesas.getStatement().close();
        if (zonas.next()) {
            addMap.put("nom_ZONA", FirstNonNull.of(zonas.getString("NOMBRE"), ""));
        } else {
            addMap.put("nom_ZONA", "");
        }
        zonas.getStatement().close();

        // The short delivery summary starts empty. It stays empty when there is no client row,
        // unless the ticket's address block at the end adds to it.
        String datosclienterepartoResumen = "";
        if (clientesRs.next()) {
            clientesRs.getString("CIF");

            String Param_DatosCliente;
            Param_DatosCliente = "";

            // The first line is the billing name when present, otherwise the client name. Each
            // later line is added only when the client's own field is non-empty, but its text
            // comes from the ticket row, except for CIF.
            if (!FirstNonNull.of(clientesRs.getString("NOM_FAC"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + FirstNonNull.of(clientesRs.getString("NOM_FAC"), "");
            } else {
                Param_DatosCliente = Param_DatosCliente + FirstNonNull.of(clientesRs.getString("NOMBRE"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("DIRECCION"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(ticketCol.getString("DIRECCION"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(ticketCol.getString("LOCALIDAD"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("TELEFONO"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(ticketCol.getString("TELEFONO"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CP"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(ticketCol.getString("CP"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("PROVINCIA"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(ticketCol.getString("PROVINCIA"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CIF"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("CIF"), "");
            }

            addMap.put("DATOSCLIENTE", Param_DatosCliente);
            addMap.put("DATOSCLIENTE2", Param_DatosCliente);

            // Datos de reparto
            String Param_DatosCliente2 = "";
            // The delivery block starts with the client name, and the summary starts with the same
            // name.
            Param_DatosCliente2 = Param_DatosCliente2 + FirstNonNull.of(clientesRs.getString("NOMBRE"), "");
            datosclienterepartoResumen = FirstNonNull.of(clientesRs.getString("NOMBRE"), "");

            // When the ticket row has a non-empty PROVEEDOR, it replaces the name in both the
            // block and the summary. This rewind also leaves ticketCol on its first row for the
            // reads that follow.
            ticketCol.beforeFirst();
            if (ticketCol.next()) {
                if (!FirstNonNull.of(ticketCol.getString("PROVEEDOR"), "").equals("")) {
                    Param_DatosCliente2 = "";
                    Param_DatosCliente2 = Param_DatosCliente2 + FirstNonNull.of(ticketCol.getString("PROVEEDOR"), "");
                    datosclienterepartoResumen = FirstNonNull.of(ticketCol.getString("PROVEEDOR"), "");
                }
            }
            // From here on the delivery block uses the client's own fields. Only the phone is also
            // added to the summary, so it then reads "name\nphone".
            if (!FirstNonNull.of(clientesRs.getString("DIRECCION"), "").equals("")) {
                Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(clientesRs.getString("DIRECCION"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "").equals("")) {
                Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("TELEFONO"), "").equals("")) {
                Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(clientesRs.getString("TELEFONO"), "");
                datosclienterepartoResumen = datosclienterepartoResumen + "\n" + FirstNonNull.of(clientesRs.getString("TELEFONO"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CP"), "").equals("")) {
                Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(clientesRs.getString("CP"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("PROVINCIA"), "").equals("")) {
                Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(clientesRs.getString("PROVINCIA"), "");
            }

            addMap.put("DATOSCLIENTE_REPARTO2", Param_DatosCliente2);
            addMap.put("DATOSCLIENTE_REPARTO3", datosclienterepartoResumen);

            // fillClienteFromRs puts DATOSCLIENTE and DATOSCLIENTE2 into the map again from the
            // client row alone, replacing the values built above.
            fillClienteFromRs(addMap, clientesRs);
        } else {
            addMap.put("nom_CLIENTE", "");
        }

        zonas.close();
        // The client statement is closed only now, after fillClienteFromRs has read the same row.
        clientesRs.getStatement().close();
        addMap.put("TRASPASO_DESDE", FirstNonNull.of(registroMesa.getString("OBSERVACI2"), ""));

        SimpleDateFormat sdf;
        Date hoy;

        sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        hoy = new Date();

        addMap.put("HORA", sdf.format(hoy));
        addMap.put("HORA_SF", hoy);

        String nomImpresora;
        nomImpresora = FirstNonNull.of(registroExpedicion.getString("NOMBRE_DESC"), "");
        ticketCol.beforeFirst();
        if (ticketCol.next()) {
            addMap.put("NUMERO_TICK", FirstNonNull.of(ticketCol.getString("NUMERO"), ""));
            addMap.put("ID_TICK", FirstNonNull.of(ticketCol.getString("N_PARTE"), ""));

            addMap.put("nom_IMPRESORA", nomImpresora);
            addMap.put("num_IMPRESORA", FirstNonNull.of(registroExpedicion.getString("NUMERO"), ""));

            addMap.put("nom_CUENTA", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("NOMBRE_CUENTA", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            // The _TX keys take the raw FECHA_EN string with no fallback, so they may be null. The
            // timestamp keys below use "" when the column is null.
            addMap.put("FECHA_ENTREGA_TX", ticketCol.getString("FECHA_EN"));
            addMap.put("FECHA_RECOGIDA_TX", ticketCol.getString("FECHA_EN"));
            if (ticketCol.getTimestamp("FECHA_EN") != null) {
                addMap.put("FECHA_RECOGIDA", ticketCol.getTimestamp("FECHA_EN"));
                addMap.put("FECHA_ENTREGA", ticketCol.getTimestamp("FECHA_EN"));
            } else {
                addMap.put("FECHA_RECOGIDA", "");
                addMap.put("FECHA_ENTREGA", "");
            }
            addMap.put("CONCEPTO_TICK", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("num_COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
            addMap.put("COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
            // Token_NUMERAC_TAKE
            addMap.put("NUMERAC_TAKE", FirstNonNull.of(ticketCol.getString("NUMERAC_TAKE"), ""));
            // Token_PUESTO_ID
            addMap.put("PUESTO_ID", FirstNonNull.of(ticketCol.getString("ID_PUESTO"), ""));


            int id_z6_punto;
            // LOCALIZADOR_COMPLETO is built as organization id "/" point-of-sale id "-" locator.
            // For example, organization 7, point 3 and locator AB12 give "7/3-AB12". The customer
            // link is that string appended to a fixed base address.
            id_z6_punto = ConstantTable.WEB_ORGANIZATION_ID.getInt();
            int id_punto;
            id_punto = ParameterManager.getPuntoVentaId();
            String id_tick_web_txt;
            id_tick_web_txt = ticketCol.getString("LOCALIZADOR");
            // A null or empty locator sets all three locator keys to "", so templates always find
            // them.
            if (id_tick_web_txt != null && id_tick_web_txt.length() > 0) {
                String localizadorCompleto = (new StringBuilder()).append(id_z6_punto).append("/").append(id_punto).append("-").append(id_tick_web_txt).toString();
                String tickWebLink;
                tickWebLink = "https://clientes.tpv.example/#/localizador/" + localizadorCompleto;
                addMap.put("LOCALIZADOR_COMPLETO", localizadorCompleto);

                addMap.put("LOCALIZADOR", id_tick_web_txt);

                addMap.put("ENLACE_WEB_CLIENTES", tickWebLink);
            } else {
                addMap.put("LOCALIZADOR_COMPLETO", "");
                addMap.put("ENLACE_WEB_CLIENTES", "");
                addMap.put("LOCALIZADOR", "");
            }

            // This block runs when the ticket itself has any of a phone, town or address. It then
            // replaces DATOSCLIENTE_REPARTO2 with the ticket's PROVEEDOR and its non-empty fields,
            // whether or not a client was found.
            if (!(FirstNonNull.of(ticketCol.getString("TELEFONO"), "") + FirstNonNull.of(ticketCol.getString("LOCALIDAD"), "")
                    + FirstNonNull.of(ticketCol.getString("DIRECCION"), "")).equals("")) {

                String Param_DatosCliente2 = "";
                Param_DatosCliente2 = Param_DatosCliente2 + FirstNonNull.of(ticketCol.getString("PROVEEDOR"), "");

                if (!FirstNonNull.of(ticketCol.getString("DIRECCION"), "").equals("")) {
                    Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(ticketCol.getString("DIRECCION"), "");
                    // The summary is appended to, not rebuilt, so it keeps the name and client
                    // phone set earlier. The result can therefore list a phone twice.
                    datosclienterepartoResumen = datosclienterepartoResumen + "\n" + FirstNonNull.of(ticketCol.getString("DIRECCION"), "");
                }
                if (!FirstNonNull.of(ticketCol.getString("LOCALIDAD"), "").equals("")) {
                    Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(ticketCol.getString("LOCALIDAD"), "");
                    datosclienterepartoResumen = datosclienterepartoResumen + "\n" + FirstNonNull.of(ticketCol.getString("LOCALIDAD"), "");
                }
                if (!FirstNonNull.of(ticketCol.getString("TELEFONO"), "").equals("")) {
                    Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(ticketCol.getString("TELEFONO"), "");
                    datosclienterepartoResumen = datosclienterepartoResumen + "\n" + FirstNonNull.of(ticketCol.getString("TELEFONO"), "");
                }
                if (!FirstNonNull.of(ticketCol.getString("CP"), "").equals("")) {
                    Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(ticketCol.getString("CP"), "");
                    datosclienterepartoResumen = datosclienterepartoResumen + "\n" + FirstNonNull.of(ticketCol.getString("CP"), "");
                }
                if (!FirstNonNull.of(ticketCol.getString("PROVINCIA"), "").equals("")) {
                    Param_DatosCliente2 = Param_DatosCliente2 + "\n" + FirstNonNull.of(ticketCol.getString("PROVINCIA"), "");
                    datosclienterepartoResumen = datosclienterepartoResumen + "\n" + FirstNonNull.of(ticketCol.getString("PROVINCIA"), "");
                }

                addMap.put("DATOSCLIENTE_REPARTO2", Param_DatosCliente2);
                addMap.put("DATOSCLIENTE_REPARTO3", datosclienterepartoResumen);
            }
        }

        // The first argument sets how many times the order is printed, and forzarImpresor goes on
        // to the copy task. Whether copies go to the program depends on skipProgramCopies being
        // off.
        sendToPrinter(cnn, numCopias, forzarImpresor, template, addMap, !ConstantTable.skipProgramCopies.getBoolean(), true, false, nomImpresora, registroExpedicion);
    }

    /**
     * Imprime una comanda de solicitud de cancelar línea en cocina. Funciona de
     * forma similar a la petición de cocina
     */
    public static void printCancelledKitchen(final Connection cnn, final String tipoPeticion,
            final ResultSet ticketCol, final ResultSet productos,
            final ResultSet registroMesa,
            final ResultSet registroExpedicion, int numCopias,
            int forzarImpresor) throws SQLException {

        Map<String, Object> addMap;
        addMap = new HashMap<String, Object>();

        // Cancellations take the zone and table from the table record's ID_SALA and ID_MESA, not
        // from the ticket's ID_SECCION and ID_SINTOMA.
        ResultSet zonas = queryById(cnn, "SELECT NOMBRE from zonas where ID=?", registroMesa.getString("ID_SALA"));
        ResultSet mesas = queryById(cnn, "SELECT NOMBRE from mesas where ID=?", registroMesa.getString("ID_MESA"));
        ResultSet camareros = queryById(cnn, "SELECT NOMBRE from cl011997 where ID=?", registroMesa.getString("camarero"));

        List<Map<String, Object>> listaLineas = new ArrayList<Map<String, Object>>();

        BasicRowProcessor rp;
        rp = new BasicRowProcessor();
        Map<String, Object> rts;
        // Lines are copied as they are, with no image or drawing handling, from the cursor's
        // current position.
        while (productos.next()) {
            rts = rp.toMap(productos);
            listaLineas.add(rts);
        }
        addMap.put("lineas", listaLineas);

        if (camareros.next()) {
            // Unlike the other builders, a name found here is put in without a fallback, so a NULL
            // name column is stored as null.
            addMap.put("nom_OPERARIO", camareros.getString("NOMBRE"));
        } else {
            addMap.put("nom_OPERARIO", "");
        }
        camareros.getStatement().close();

        if (mesas.next()) {
            addMap.put("nom_MESA", mesas.getString("NOMBRE"));
        } else {
            addMap.put("nom_MESA", "");
        }
        mesas.getStatement().close();
        if (zonas.next()) {
            addMap.put("nom_ZONA", zonas.getString("NOMBRE"));
        } else {
            addMap.put("nom_ZONA", "");
        }
        zonas.getStatement().close();
        String nomImpresora;
        nomImpresora = FirstNonNull.of(registroExpedicion.getString("NOMBRE_DESC"), "");

        // nom_CLIENTE starts from the static pendientes.clientName. It is replaced only when a
        // client row is found below.
        addMap.put("nom_CLIENTE", pendientes.clientName);
        zonas.close();
        addMap.put("NOMBRE_CUENTA", FirstNonNull.of(registroMesa.getString("OBSERVACI2"), ""));
        addMap.put("CONCEPTO_TICK", FirstNonNull.of(registroMesa.getString("OBSERVACI2"), ""));

        addMap.put("num_IMPRESORA", FirstNonNull.of(registroExpedicion.getString("NUMERO"), ""));
        addMap.put("nom_IMPRESORA", nomImpresora);

        SimpleDateFormat sdf;
        Date hoy;
        sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        hoy = new Date();

        addMap.put("HORA", sdf.format(hoy));
        addMap.put("HORA_SF", hoy);
        ticketCol.beforeFirst();

        ResultSet clientesRs;
        // With a ticket row, the ticket header keys are filled and the client is looked up by the
        // ticket's CODCLIENTE. Without one, the client comes from the table record's id_cliente
        // and no header or locator keys are set.
        if (ticketCol.next()) {
            addMap.put("num_COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
            addMap.put("COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
            // Token_NUMERAC_TAKE
            addMap.put("NUMERAC_TAKE", FirstNonNull.of(ticketCol.getString("NUMERAC_TAKE"), ""));
            // Token_PUESTO_ID
            addMap.put("PUESTO_ID", FirstNonNull.of(ticketCol.getString("ID_PUESTO"), ""));

            clientesRs = queryById(cnn, "SELECT * from cl011997 where ID=?", ticketCol.getString("CODCLIENTE"));

            // Token LOCALIZADOR
            int id_z6_punto;
            id_z6_punto = ConstantTable.WEB_ORGANIZATION_ID.getInt();
            int id_punto;
            id_punto = ParameterManager.getPuntoVentaId();
            String id_tick_web_txt;
            id_tick_web_txt = ticketCol.getString("LOCALIZADOR");
            if (id_tick_web_txt != null && id_tick_web_txt.length() > 0) {
                // Token_LOCALIZADOR_COMPLETO
                // Token_ENLACE_WEB_CLIENTES
                // Token_LOCALIZADOR
                String localizadorCompleto = (new StringBuilder()).append(id_z6_punto).append("/").append(id_punto).append("-").append(id_tick_web_txt).toString();
                String tickWebLink;
                tickWebLink = "https://clientes.tpv.example/#/localizador/" + localizadorCompleto;
                addMap.put("LOCALIZADOR_COMPLETO", localizadorCompleto);
                addMap.put("ENLACE_WEB_CLIENTES", tickWebLink);

                addMap.put("LOCALIZADOR", id_tick_web_txt);
            } else {
                addMap.put("LOCALIZADOR_COMPLETO", "");
                addMap.put("ENLACE_WEB_CLIENTES", "");
                addMap.put("LOCALIZADOR", "");
            }
        } else {
            clientesRs = queryById(cnn, "SELECT * from cl011997 where ID=?", registroMesa.getString("id_cliente"));

        }
        // No else branch is needed here, since nom_CLIENTE already holds the pendientes value set
        // earlier.
        if (clientesRs.next()) {
            fillClienteFromRs(addMap, clientesRs);
        }
        clientesRs.getStatement().close();

        // The cancellation template is fixed, so "5" and "c5" print the same way.
        String template = "anulcocina01_solotexto";
        sendToPrinter(cnn, numCopias, forzarImpresor, template, addMap, !ConstantTable.skipProgramCopies.getBoolean(), true, false, nomImpresora, registroExpedicion);
    }

    /**
     * Imprime una comanda de solicitud de reclamación de comida en cocina.
     * <p>
     * Funciona de forma similar a la petición de cocina
     */
    public static void printRecallTicket(final Connection cnn, final String tipoPeticion,
            final ResultSet ticketCol, final ResultSet productos,
            final ResultSet registroMesa,
            final ResultSet registroExpedicion, int numCopias,
            int forzarImpresor) throws SQLException {

        Map<String, Object> addMap;
        addMap = new HashMap<String, Object>();

        ResultSet clientesRs;

        clientesRs = queryById(cnn, "SELECT * from cl011997 where ID=?", ticketCol.getString("CODCLIENTE"));
        // This zone lookup also selects TIPO, which is put into the map as TIPO_ZONA.
        ResultSet zonas = queryById(cnn, "SELECT NOMBRE, TIPO from zonas where ID=?", ticketCol.getString("ID_SECCION"));
        ResultSet mesas = queryById(cnn, "SELECT NOMBRE from mesas where ID=?", ticketCol.getString("ID_SINTOMA"));
        // The waiter for a recall comes from the ticket's ID_DEFECTO, not from the table record's
        // camarero.
        ResultSet camareros = queryById(cnn, "SELECT NOMBRE from cl011997 where ID=?", ticketCol.getString("ID_DEFECTO"));

        List<Map<String, Object>> listaLineas = new ArrayList<Map<String, Object>>();

        BasicRowProcessor rp2;
        rp2 = new BasicRowProcessor();
        Map<String, Object> nuevoRts;

        while (productos.next()) {
            nuevoRts = rp2.toMap(productos);
            listaLineas.add(nuevoRts);
        }
        addMap.put("lineas", listaLineas);

        // Each value goes in under a lowercase and an uppercase key, because addMap is a plain
        // HashMap and matches keys by exact case.
        if (camareros.next()) {
            addMap.put("nom_OPERARIO", camareros.getString("NOMBRE"));
            addMap.put("NOM_OPERARIO", camareros.getString("NOMBRE"));
        } else {
            addMap.put("nom_OPERARIO", "");
            addMap.put("NOM_OPERARIO", "");
        }
        camareros.getStatement().close();

        if (mesas.next()) {
            addMap.put("nom_MESA", mesas.getString("NOMBRE"));
            addMap.put("NOM_MESA", mesas.getString("NOMBRE"));
        } else {
            addMap.put("nom_MESA", "");
            addMap.put("NOM_MESA", "");
        }
        mesas.getStatement().close();
        if (zonas.next()) {
            addMap.put("nom_ZONA", zonas.getString("NOMBRE"));
            addMap.put("NOM_ZONA", zonas.getString("NOMBRE"));
            addMap.put("TIPO_ZONA", zonas.getString("TIPO"));
        } else {
            addMap.put("nom_ZONA", "");
            addMap.put("NOM_ZONA", "");
            addMap.put("TIPO_ZONA", "");
        }
        zonas.getStatement().close();

        if (clientesRs.next()) {
            fillClienteFromRs(addMap, clientesRs);
        } else {
            addMap.put("nom_CLIENTE", "");
        }

        zonas.close();
        clientesRs.getStatement().close();
        String nomImpresora;
        nomImpresora = FirstNonNull.of(registroExpedicion.getString("NOMBRE_DESC"), "");

        SimpleDateFormat sdf;
        Date hoy;
        sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss");

        hoy = new Date();

        addMap.put("HORA", sdf.format(hoy));
        addMap.put("HORA_SF", hoy);
        ticketCol.beforeFirst();
        if (ticketCol.next()) {
            addMap.put("nom_IMPRESORA", nomImpresora);
            // num_IMPRESORA takes the raw NUMERO value here with no fallback, unlike the other
            // builders.
            addMap.put("num_IMPRESORA", registroExpedicion.getString("NUMERO"));
            addMap.put("nom_CUENTA", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("NOMBRE_CUENTA", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("CONCEPTO_TICK", FirstNonNull.of(ticketCol.getString("OBSERVACI2"), ""));
            addMap.put("num_COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
            addMap.put("COMENSALES", FirstNonNull.of(ticketCol.getString("KILOMETROS"), ""));
            // Token_NUMERAC_TAKE
            addMap.put("NUMERAC_TAKE", FirstNonNull.of(ticketCol.getString("NUMERAC_TAKE"), ""));
            // Token_PUESTO_ID
            addMap.put("PUESTO_ID", FirstNonNull.of(ticketCol.getString("ID_PUESTO"), ""));


            // Token LOCALIZADOR
            int id_z6_punto;
            id_z6_punto = ConstantTable.WEB_ORGANIZATION_ID.getInt();
            int id_punto;
            id_punto = ParameterManager.getPuntoVentaId();
            String id_tick_web_txt;
            id_tick_web_txt = ticketCol.getString("LOCALIZADOR");
            if (id_tick_web_txt != null && id_tick_web_txt.length() > 0) {
                // Token_LOCALIZADOR_COMPLETO
                // Token_ENLACE_WEB_CLIENTES
                // Token_LOCALIZADOR
                String localizadorCompleto = (new StringBuilder()).append(id_z6_punto).append("/").append(id_punto).append("-").append(id_tick_web_txt).toString();
                String tickWebLink;
                tickWebLink = "https://clientes.tpv.example/#/localizador/" + localizadorCompleto;
                addMap.put("LOCALIZADOR_COMPLETO", localizadorCompleto);
                addMap.put("ENLACE_WEB_CLIENTES", tickWebLink);

                addMap.put("LOCALIZADOR", id_tick_web_txt);
            } else {
                addMap.put("LOCALIZADOR_COMPLETO", "");
                addMap.put("ENLACE_WEB_CLIENTES", "");
                addMap.put("LOCALIZADOR", "");
            }
        }

        // The recall template is fixed and does not depend on the request code.
        sendToPrinter(cnn, numCopias, forzarImpresor, "reclcocina01_solotexto", addMap, !ConstantTable.skipProgramCopies.getBoolean(), true, false, nomImpresora, registroExpedicion);
    }

    // =========================================================================
    // Helpers privados
    // =========================================================================

    private static String resolveTemplate(String tipoPeticion) {
        // Each check below can only set the template. A code outside every list leaves it null.
        String template = null;

        if (Arrays.asList("1", "c1").contains(tipoPeticion)) {
            // kitchenGroupSorting chooses between the "02" and "01" variants of the plain and
            // transfer templates.
            template = ConstantTable.kitchenGroupSorting.getBoolean()
                    ? "cocina02_solotexto"
                    : "cocina01_solotexto";
        }

        if (Arrays.asList("20", "c20").contains(tipoPeticion)) {
            template = ConstantTable.kitchenGroupSorting.getBoolean()
                    ? "traspaso_cocina02_solotexto"
                    : "traspaso_cocina01_solotexto";
        }

        // Inside this group, each code pair chooses its own "marchar" template. The "c" code
        // behaves the same as its plain twin.
        if (Arrays.asList("10", "11", "12", "13", "14", "15", "c10", "c11", "c12", "c13", "c14", "c15").contains(tipoPeticion)) {

            template = "segundos01_solotexto";

            if (Arrays.asList("10", "c10").contains(tipoPeticion)) {
                template = "marchar_segundos01_solotexto";
            }
            if (Arrays.asList("11", "c11").contains(tipoPeticion)) {
                template = "marchar_entrantes01_solotexto";
            }
            if (Arrays.asList("12", "c12").contains(tipoPeticion)) {
                template = "marchar_primeros01_solotexto";
            }
            if (Arrays.asList("13", "c13").contains(tipoPeticion)) {
                template = "marchar_postres01_solotexto";
            }
            if (Arrays.asList("14", "c14").contains(tipoPeticion)) {
                template = "marchar_grupo4_solotexto";
            }
            if (Arrays.asList("15", "c15").contains(tipoPeticion)) {
                template = "marchar_grupo5_solotexto";
            }
        }

        // An unknown or null code reaches this point with no template and throws before anything
        // is queried.
        if (template == null) {
            throw new IllegalStateException();
        }

        return template;
    }

    // Consulta con el ID como parámetro en lugar de concatenarlo en el SQL
    private static ResultSet queryById(final Connection cnn, final String sql, final String id) throws SQLException {
        // The id is bound as a parameter, so its text is never parsed as SQL. The caller owns the
        // returned ResultSet and must close its statement through getStatement().close().
        PreparedStatement ps = cnn.prepareStatement(sql);
        ps.setString(1, id);
        return ps.executeQuery();
    }

    private static void sendToPrinter(final Connection cnn, final int timesToRepeatComanda,
            final int copiesToCode, String template,
            Map<String, Object> addMap, boolean copiesToProgram,
            boolean close, boolean useJavascript,
            String printerName,
            final ResultSet impresoras) {

        // The printer name overwrites any nom_IMPRESORA the caller already put in the map. Every
        // caller here passes the same NOMBRE_DESC value.
        addMap.put("nom_IMPRESORA", printerName);

        ForcedPrinterCopyTask listener;
        // copiesToCode, copiesToProgram, close and useJavascript reach only this listener. The
        // printXmlTemplate call below passes its own flag computed from ConstantTable, along with
        // fixed true and false.
        listener = new ForcedPrinterCopyTask(printerName, copiesToCode, cnn, addMap, template,
                copiesToProgram, close, useJavascript);

        // timesToRepeatComanda, which is the caller's numCopias, is passed first. The impresoras
        // row and the listener go along with the template and the map.
        AppUtils.printXmlTemplate(timesToRepeatComanda, template, addMap, !ConstantTable.skipProgramCopies.getBoolean(), true,
                false, impresoras, listener);
    }

    /**
     * Reads the current row of clientesRs, so the caller must already have moved it onto a row
     * with next(). The entries are added to the map passed in, which is also returned.
     */
    private static Map<String, Object> fillClienteFromRs(
            Map<String, Object> addMap, ResultSet clientesRs) {
        // Any exception stops the filling. Keys already put stay in the map and the rest are
        // missing, and nothing is rethrown.
        try {
            addMap.put("nom_CLIENTE", FirstNonNull.of(clientesRs.getString("NOMBRE"), ""));
            addMap.put("cliente_NOMBRE", FirstNonNull.of(clientesRs.getString("NOMBRE"), ""));
            addMap.put("cliente_NOM_FAC", FirstNonNull.of(clientesRs.getString("NOM_FAC"), ""));
            addMap.put("cliente_DOMICILIO", FirstNonNull.of(clientesRs.getString("DIRECCION"), ""));
            addMap.put("cliente_LOCALIDAD", FirstNonNull.of(clientesRs.getString("LOCALIDAD"), ""));
            addMap.put("cliente_PROVINCIA", FirstNonNull.of(clientesRs.getString("PROVINCIA"), ""));
            addMap.put("cliente_CP", FirstNonNull.of(clientesRs.getString("CP"), ""));
            addMap.put("cliente_NIF", FirstNonNull.of(clientesRs.getString("CIF"), ""));
            addMap.put("cliente_TELEFONO", FirstNonNull.of(clientesRs.getString("TELEFONO"), ""));
            addMap.put("cliente_TELEFONO2", FirstNonNull.of(clientesRs.getString("TELEFONO2"), ""));
            addMap.put("cliente_MAIL", FirstNonNull.of(clientesRs.getString("EMAIL"), ""));
            addMap.put("cliente_DETALLE", FirstNonNull.of(clientesRs.getString("OBSER"), ""));
            String Param_DatosCliente;
            Param_DatosCliente = "";

            // DATOSCLIENTE joins the billing name (or the client name when it is empty), then
            // address, town, phone, postcode, province and CIF, each on a new line when non-empty.
            // For example, NOMBRE "Casa" and DIRECCION "Calle 1" with the rest empty give
            // "Casa\nCalle 1".
            if (!FirstNonNull.of(clientesRs.getString("NOM_FAC"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + FirstNonNull.of(clientesRs.getString("NOM_FAC"), "");
            } else {
                Param_DatosCliente = Param_DatosCliente + FirstNonNull.of(clientesRs.getString("NOMBRE"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("DIRECCION"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("DIRECCION"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("TELEFONO"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("TELEFONO"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CP"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("CP"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("PROVINCIA"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("PROVINCIA"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CIF"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("CIF"), "");
            }
            addMap.put("DATOSCLIENTE", Param_DatosCliente);
            // Igual que DATOSCLIENTE pero sin teléfono
            Param_DatosCliente = "";

            // DATOSCLIENTE2 uses the same order as DATOSCLIENTE but leaves out the phone.
            if (!FirstNonNull.of(clientesRs.getString("NOM_FAC"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + FirstNonNull.of(clientesRs.getString("NOM_FAC"), "");
            } else {
                Param_DatosCliente = Param_DatosCliente + FirstNonNull.of(clientesRs.getString("NOMBRE"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("DIRECCION"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("DIRECCION"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CP"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("CP"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("PROVINCIA"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("PROVINCIA"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CIF"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("CIF"), "");
            }
            addMap.put("DATOSCLIENTE2", Param_DatosCliente);
            // Datos de reparto
            Param_DatosCliente = "" + FirstNonNull.of(clientesRs.getString("NOMBRE"), "");
            if (!FirstNonNull.of(clientesRs.getString("DIRECCION"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("DIRECCION"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("LOCALIDAD"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("TELEFONO"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("TELEFONO"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("TELEFONO2"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("TELEFONO2"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CP"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("CP"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("PROVINCIA"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("PROVINCIA"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("CIF"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("CIF"), "");
            }
            if (!FirstNonNull.of(clientesRs.getString("OBSER"), "").equals("")) {
                Param_DatosCliente = Param_DatosCliente + "\n" + FirstNonNull.of(clientesRs.getString("OBSER"), "");
            }
            addMap.put("DATOSCLIENTE_REPARTO", Param_DatosCliente);
        } catch (final Exception ex) {
            // Se devuelven los datos que se hayan podido leer
        }

        // The same map object is returned, and the callers here ignore the return value.
        return addMap;
    }
}

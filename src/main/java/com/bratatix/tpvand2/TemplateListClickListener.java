/*
 * Handles a tap on a row of the template list. It reads that row's code and name, picks an XML
 * template file under the external storage root's tpv/plantillas folder, builds the list of
 * placeholder tags that template may use, and passes both to activity.openEditor. Codes starting
 * with m, n or x select reservation, dining-room and kitchen templates. Any other code is resolved
 * by its name into invoice, ticket, closing or receipt templates, and names matching none of these
 * start the plantilla activity instead. Some tag lists are fixed literals; others are built at
 * click time from AppUtils map keys and from the column labels of result sets, which are read only
 * for their metadata.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import app.ui.ToastUtils;

import java.io.File;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listener bound to one plantillas instance. It keeps no state beyond that reference, so each
 * click is handled independently and rebuilds its tag list from scratch.
 */
class TemplateListClickListener implements AdapterView.OnItemClickListener {
    /**
     * The owning screen. Its templates table supplies the clicked row, and its openEditor and
     * startActivityForResult methods receive the outcome. Being final, it is set once in the
     * constructor and never reassigned.
     */
    final plantillas activity;

    /**
     * Runs on each list tap. position indexes activity.templates directly, so that array must keep
     * the same row order as the adapter behind the list; a position past its end throws
     * ArrayIndexOutOfBoundsException. Column 1 is only null-checked, column 2 supplies the code
     * and column 3 the display name. The method's effects are calls on activity or a toast.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows whose column 1 is null are ignored entirely: no editor opens and no toast is shown.
        // Only whether that value is non-null matters; its content is never read here.
        if (activity.templates[position][1] != null) {
            // templateCode drives the first-level dispatch and nombre the second. nombre must be
            // non-null whenever the code does not start with m, n or x, because the name branch
            // calls nombre.equals before anything else.
            String templateCode = activity.templates[position][2];
            String nombre = activity.templates[position][3];

            // i is shared by the column loops of the reservation and ticket branches. numColCierre
            // starts at 0 so that a null result set in the reservation branch leaves its column
            // loop with nothing to do.
            int i, numColCierre = 0;
            // templateCode must be non-null and at least one character long, or substring(0, 1) throws.
            // The first character chooses the family: "m" reservation, "n" dining room, "x"
            // kitchen. Anything else falls through to the name-based dispatch at 247.
            if (templateCode.substring(0, 1).equals("m")) {   //EDITOR - RESERVA

                // Every template path is the external storage root plus /tpv/plantillas/ plus a
                // file name. For a root R and code m1, the result is
                // R/tpv/plantillas/reservas01_solotexto.xml.
                File storageDir = Environment.getExternalStorageDirectory();
                String fichero = "";
                // Only m1 has a file here. Any other m code keeps fichero as the empty string, yet
                // its tags are still built and openEditor is still called with that value.
                if ((templateCode.equals("m1"))) {
                    fichero = storageDir.toString() + "/tpv/plantillas/reservas01_solotexto.xml";
                }

                try {
                    // A literal AND clause is appended to the reservation base query. The string
                    // from AppUtils.reservationQuery must therefore end where an AND condition on
                    // a table aliased a is valid SQL. Only the columns of this result are used,
                    // never its rows.
                    ResultSet resultSet = plantillas.database.query(AppUtils.reservationQuery() + " AND a.N_PARTE=0");
                    ResultSetMetaData rsMetaData = null;
                    // A null result set skips the metadata read. numColCierre then stays 0, which
                    // keeps the loop below from touching the still-null rsMetaData.
                    if (resultSet != null) {
                        rsMetaData = resultSet.getMetaData();
                        numColCierre = rsMetaData.getColumnCount();
                    }
                    // The map serves only as a source of key names. The values that
                    // fillCompanyData stores are dropped by the clear further down and are never
                    // read.
                    Map<String, Object> datos_elementos = new HashMap<>();
                    // The return value is assigned back, so this works whether fillCompanyData
                    // fills the passed map in place or returns a different one.
                    datos_elementos = AppUtils.fillCompanyData(datos_elementos);

                    List<String> listaTagXMLAldea = new ArrayList<String>();
                    // Company keys come first in the reservation tag list. HashMap iteration order
                    // is not defined, so the order of these tags need not match the order in which
                    // they were put.
                    for (Map.Entry<String, Object> entry : datos_elementos.entrySet()) {
                        String key = entry.getKey();
                        listaTagXMLAldea.add(key);
                    }
                    datos_elementos.clear();
                    // JDBC columns are numbered from 1, hence the loop runs from 1 to numColCierre
                    // inclusive. Each label gets the dato. prefix: a query returning columns FECHA
                    // and NOMBRE would add dato.FECHA and dato.NOMBRE. getColumnLabel returns the
                    // AS alias when the query gives one.
                    for (i = 1; i <= numColCierre; i++) {
                        String nombreCol = rsMetaData.getColumnLabel(i);
                        listaTagXMLAldea.add("dato." + nombreCol);
                    }

                    // The set is closed only after every label has been read, since the metadata
                    // belongs to this result set while it is open.
                    if (resultSet != null)
                        resultSet.close();

                    // These two filter tags always end the reservation list, after the
                    // database-derived ones, as long as no earlier step threw.
                    listaTagXMLAldea.add("filtro_FECHA");
                    listaTagXMLAldea.add("filtro_CONFIRMADA");

                    // toArray with a correctly sized array fills and returns that same array, in
                    // the list's insertion order.
                    String[] tags = listaTagXMLAldea.toArray(new String[listaTagXMLAldea.size()]);
                    activity.openEditor(fichero, tags);
                } catch (Exception e) {
                    // Any exception from the query, metadata access, map filling or openEditor
                    // lands here. The exception's toString text is shown as a toast, and if the
                    // failure came before openEditor the editor is never opened.
                    ToastUtils.showToast(e.toString());
                }
            } else if( templateCode.substring( 0, 1 ).equals( "n" ) ) {   //EDITOR - SALA

                // Dining-room templates: n1 and n2 each map to their own file and share one fixed
                // tag list. Any other n code leaves fichero empty but still reaches openEditor.
                File storageDir = Environment.getExternalStorageDirectory();
                String fichero = "";
                if ((templateCode.equals("n1"))) {
                    fichero = storageDir.toString() + "/tpv/plantillas/platoservido01_solotexto.xml";

                }
                if ((templateCode.equals("n2"))) {
                    fichero = storageDir.toString() + "/tpv/plantillas/platofinalizado01_solotexto.xml";

                }
                // Ten header tags are followed by five linea. tags. Nothing here reads the
                // database, which is why this branch has no try block.
                List<String> listaTagXMLAldea = new ArrayList<String>();
                listaTagXMLAldea.add("nom_OPERARIO");
                listaTagXMLAldea.add("nom_MESA");
                listaTagXMLAldea.add("nom_ZONA");
                listaTagXMLAldea.add("nom_CLIENTE");
                listaTagXMLAldea.add("HORA");
                listaTagXMLAldea.add("HORA_SF");
                listaTagXMLAldea.add("ID_TICK");
                listaTagXMLAldea.add("nom_CUENTA");
                listaTagXMLAldea.add("num_COMENSALES");
                listaTagXMLAldea.add("COMENSALES");

                // The linea. prefix marks per-line fields. The ticket branch produces the same
                // prefix from the column labels of its line query.
                listaTagXMLAldea.add("linea.CANTIDAD");
                listaTagXMLAldea.add("linea.GRUPOCOCINA");
                listaTagXMLAldea.add("linea.DESCRIP");
                listaTagXMLAldea.add("linea.NOMBRE");
                listaTagXMLAldea.add("linea.PRECIO");
                String[] tags = listaTagXMLAldea.toArray(new String[listaTagXMLAldea.size()]);

                // The dining-room list reaches openEditor directly, with no exception handling
                // around the call.
                activity.openEditor(fichero, tags);

            } else if( templateCode.substring( 0, 1 ).equals( "x" ) ) {   //EDITOR - COCINA
                // Kitchen templates: every x code gets the same tag list, and only the file path
                // depends on the exact code.
                File storageDir = Environment.getExternalStorageDirectory();
                List<String> listaTagXMLAldea = new ArrayList<String>();

                String fichero = "";
                // Each check is an independent equals on the whole code, not a prefix test. So x4
                // alone matches none of them, and x40 matches only its own check. Because the
                // compared codes are all distinct, at most one assignment takes effect.
                if( templateCode.equals( "x1" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/cocina01_solotexto.xml";
                }
                if( templateCode.equals( "x2" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/cocina02_solotexto.xml";
                }
                if( templateCode.equals( "x3" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/anulcocina01_solotexto.xml";
                }
                if( templateCode.equals( "x40" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/marchar_segundos01_solotexto.xml";
                }
                if( templateCode.equals( "x41" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/marchar_entrantes01_solotexto.xml";
                }
                if( templateCode.equals( "x42" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/marchar_primeros01_solotexto.xml";
                }
                if( templateCode.equals( "x43" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/marchar_postres01_solotexto.xml";
                }
                if( templateCode.equals( "x44" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/marchar_grupo4_solotexto.xml";
                }
                if( templateCode.equals( "x45" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/marchar_grupo5_solotexto.xml";
                }
                if( templateCode.equals( "x5" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/reclcocina01_solotexto.xml";
                }
                if( templateCode.equals( "x6" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/traspaso_cocina01_solotexto.xml";
                }
                if( templateCode.equals( "x7" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/traspaso_cocina02_solotexto.xml";
                }
                if( templateCode.equals( "x8" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/localizador01_solotexto.xml";
                }
                // x118 points at the same file as the AVISO PEDIDO name in the ticket branch. Both
                // entries open one template path but offer different tag lists.
                if( templateCode.equals( "x118" ) ) {
                    fichero = storageDir.toString() + "/tpv/plantillas/sinqro_papelito_solotexto.xml";
                }
                // x9 is listed explicitly with an empty path. It therefore ends up with the same
                // fichero as an x code that matches no check.
                if( templateCode.equals( "x9" ) ) {
                    fichero = "";
                }

                // The kitchen list groups tags by prefix: cliente_ and DATOSCLIENTE variants
                // first, then _EMP fields, ticket-level fields, nom_ and reserva_ fields, time and
                // date fields, impresora and cuenta fields, localizador fields, and linea. fields
                // last. This order is exactly the order passed to openEditor.
                listaTagXMLAldea.add( "cliente_NOMBRE" );
                listaTagXMLAldea.add( "cliente_DOMICILIO" );
                listaTagXMLAldea.add( "cliente_LOCALIDAD" );
                listaTagXMLAldea.add( "cliente_PROVINCIA" );
                listaTagXMLAldea.add( "cliente_CP" );
                listaTagXMLAldea.add( "cliente_NIF" );
                listaTagXMLAldea.add( "cliente_TELEFONO" );
                listaTagXMLAldea.add( "cliente_TELEFONO2" );
                listaTagXMLAldea.add( "cliente_MAIL" );
                listaTagXMLAldea.add( "cliente_DETALLE" );
                listaTagXMLAldea.add( "DATOSCLIENTE" );
                listaTagXMLAldea.add( "DATOSCLIENTE2" );
                listaTagXMLAldea.add( "DATOSCLIENTE_REPARTO" );
                listaTagXMLAldea.add( "DATOSCLIENTE_REPARTO2" );
                listaTagXMLAldea.add( "DATOSCLIENTE_REPARTO3" );

                listaTagXMLAldea.add( "NUMERAC_TAKE" );

                listaTagXMLAldea.add( "NOMBREFISCAL_EMP" );
                listaTagXMLAldea.add( "NIF_EMP" );
                listaTagXMLAldea.add( "DOMICILIO_EMP" );
                listaTagXMLAldea.add( "LOCALIDAD_EMP" );
                listaTagXMLAldea.add( "CP_EMP" );
                listaTagXMLAldea.add( "PROVINCIA_EMP" );

                listaTagXMLAldea.add( "FECHA_SF_TICK" );
                listaTagXMLAldea.add( "CONCEPTO_TICK" );
                listaTagXMLAldea.add( "PROCEDENCIA_PEDIDO" );

                listaTagXMLAldea.add( "CANTIDADLIBRECUENTA_TICK" );
                listaTagXMLAldea.add( "TEXTOLIBRECUENTA_TICK" );
                listaTagXMLAldea.add( "PRECIOLIBRECUENTA_TICK" );
                listaTagXMLAldea.add( "TOTALLIBRECUENTA_TICK" );

                listaTagXMLAldea.add( "TOTAL_TICK" );

                listaTagXMLAldea.add( "nom_OPERARIO" );
                listaTagXMLAldea.add( "nom_MESA" );
                listaTagXMLAldea.add( "nom_ZONA" );
                listaTagXMLAldea.add( "nom_CLIENTE" );
                listaTagXMLAldea.add( "TIPO_ZONA" );
                listaTagXMLAldea.add( "reserva_FECHA" );
                listaTagXMLAldea.add( "reserva_OBSERV" );
                listaTagXMLAldea.add( "reserva_NOM_CLIENTE" );
                listaTagXMLAldea.add( "reserva_TELEFONO" );
                listaTagXMLAldea.add( "reserva_TELEFONO2" );
                listaTagXMLAldea.add( "reserva_COMENSALES" );

                listaTagXMLAldea.add( "HORA" );
                listaTagXMLAldea.add( "HORA_SF" );
                listaTagXMLAldea.add( "FECHA_RECOGIDA" );
                listaTagXMLAldea.add( "FECHA_ENTREGA" );
                listaTagXMLAldea.add( "NUMERO_TICK" );
                listaTagXMLAldea.add( "ID_TICK" );
                listaTagXMLAldea.add( "nom_IMPRESORA" );
                listaTagXMLAldea.add( "num_IMPRESORA" );

                listaTagXMLAldea.add( "nom_CUENTA" );
                listaTagXMLAldea.add( "NOMBRE_CUENTA" );
                listaTagXMLAldea.add( "num_COMENSALES" );
                listaTagXMLAldea.add( "COMENSALES" );

                listaTagXMLAldea.add( "TRASPASO_DESDE" );

                listaTagXMLAldea.add( "LOCALIZADOR_COMPLETO" );
                listaTagXMLAldea.add( "LOCALIZADOR" );
                listaTagXMLAldea.add( "ENLACE_WEB_CLIENTES" );

                // The linea. group ends the kitchen list. As in the dining-room branch, these are
                // literals rather than labels read from query metadata.
                listaTagXMLAldea.add( "linea.NUM" );
                listaTagXMLAldea.add( "linea.CANTIDAD" );
                listaTagXMLAldea.add( "linea.DESCRIP" );
                listaTagXMLAldea.add( "linea.NOMBRE" );

                listaTagXMLAldea.add( "linea.NOMBRE_GRUPO_COCINA" );

                listaTagXMLAldea.add( "linea.ORDENPLATO" );
                listaTagXMLAldea.add( "linea.OBSERVA" );
                listaTagXMLAldea.add( "linea.PRECIO" );
                listaTagXMLAldea.add( "linea.SUYA" );
                listaTagXMLAldea.add( "linea.TIPOCOMBINABLE" );
                listaTagXMLAldea.add( "linea.NUMERO_COMENSAL" );
                listaTagXMLAldea.add( "linea.HORACOMANDA" );
                listaTagXMLAldea.add( "linea.HORACOMANDA" );

                listaTagXMLAldea.add( "linea.REPAR" );

                listaTagXMLAldea.add( "linea.PRINCIPAL_LISTA" );
                listaTagXMLAldea.add( "linea.NIVEL_LISTA" );


                // The array keeps the add order above, with every entry exactly as written.
                String[] tags = listaTagXMLAldea.toArray( new String[listaTagXMLAldea.size()] );

                // No try block wraps this branch, since it reads nothing from the database.
                activity.openEditor( fichero, tags );
            } else {   //TICKETS //FACTURA //ETIQUETA
                // Codes not starting with m, n or x are resolved by the display name nombre
                // instead. The comparisons are exact and case-sensitive, so a name with extra
                // spaces or different case falls to the final else and opens the plantilla
                // activity.
                File storageDir = Environment.getExternalStorageDirectory();
                // Two invoice layouts share one tag list and differ only in file:
                // factura02_solotexto.xml for FACTURA COMPLETA and factura02_a4.xml for FACTURA
                // COMPLETA A4.
                if (nombre.equals("FACTURA COMPLETA") || nombre.equals("FACTURA COMPLETA A4")) {   //FACTURA


                    String fichero = "";
                    if ((nombre.equals("FACTURA COMPLETA"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/factura02_solotexto.xml";
                    }
                    if (nombre.equals("FACTURA COMPLETA A4")) {
                        fichero = storageDir.toString() + "/tpv/plantillas/factura02_a4.xml";
                    }
                    // This branch uses AppUtils.putCompanyData, not the fillCompanyData used for
                    // reservations. Only the keys of the returned map are used, and the map is
                    // never cleared.
                    Map<String, Object> datos_elementos = new HashMap<>();
                    datos_elementos = AppUtils.putCompanyData(datos_elementos);
                    List<String> listaTagXMLAldea = new ArrayList<String>();
                    // Fixed tags come first here and company keys last, the reverse of the
                    // reservation branch, where map keys lead.
                    listaTagXMLAldea.add("FECHA");
                    listaTagXMLAldea.add("NORNEREX_ID");
                    listaTagXMLAldea.add("NORNEREX_QR");
                    listaTagXMLAldea.add("id_factura");
                    listaTagXMLAldea.add("fra_FECHA");
                    listaTagXMLAldea.add("fra_FECHA_EXPEDICION");
                    listaTagXMLAldea.add("fra_FECHA_OPERACION");
                    listaTagXMLAldea.add("fra_SERIE");
                    listaTagXMLAldea.add("fra_NUMERO");
                    listaTagXMLAldea.add("fra_SERIE_NUMERO");
                    listaTagXMLAldea.add("fra_TOTAL");
                    listaTagXMLAldea.add("id_factura_simp");
                    listaTagXMLAldea.add("fra_FECHA_simp");
                    listaTagXMLAldea.add("fra_SERIE_simp");
                    listaTagXMLAldea.add("fra_NUMERO_simp");
                    listaTagXMLAldea.add("id_fra_simp");
                    listaTagXMLAldea.add("fra_SERIE_NUMERO_simp");
                    listaTagXMLAldea.add("fra_TOTAL_simp");
                    listaTagXMLAldea.add("cliente_NOMBRE");
                    listaTagXMLAldea.add("cliente_NIF");
                    listaTagXMLAldea.add("cliente_NOMBRE_FISCAL");
                    listaTagXMLAldea.add("cliente_DOMICILIO");
                    listaTagXMLAldea.add("cliente_LOCALIDAD");
                    listaTagXMLAldea.add("cliente_PROVINCIA");
                    listaTagXMLAldea.add("cliente_CP");
                    listaTagXMLAldea.add("cliente_TELEFONO");
                    listaTagXMLAldea.add("cliente_TELEFONO2");


                    // The fixed groups follow by prefix: linea. per-line values, iva. rows,
                    // DATOSFRA., filteredfra., filteredfras. and ltickets. fields.
                    listaTagXMLAldea.add("linea.CANTIDAD");
                    listaTagXMLAldea.add("linea.ARTICULO");
                    listaTagXMLAldea.add("linea.PRECIO");
                    listaTagXMLAldea.add("linea.DC1");
                    listaTagXMLAldea.add("linea.DC2");
                    listaTagXMLAldea.add("linea.IMPORTE");


                    listaTagXMLAldea.add("iva.BASE");
                    listaTagXMLAldea.add("iva.CUOTA");
                    listaTagXMLAldea.add("iva.IMPREC");
                    listaTagXMLAldea.add("iva.TOTAL");
                    listaTagXMLAldea.add("iva.REC");

                    listaTagXMLAldea.add("DATOSFRA.fra_SERIE_simp");
                    listaTagXMLAldea.add("DATOSFRA.fra_NUMERO_simp");
                    listaTagXMLAldea.add("DATOSFRA.fra_FECHA_simp");


                    listaTagXMLAldea.add("filteredfra.CANTIDAD");
                    listaTagXMLAldea.add("filteredfra.DESCRIP");
                    listaTagXMLAldea.add("filteredfra.PRE_VENT");
                    listaTagXMLAldea.add("filteredfra.IMPORTE");

                    listaTagXMLAldea.add("filteredfras.IMPORTE");

                    listaTagXMLAldea.add("ltickets.IMPORTE");

                    // SUM(ltickets.IMPORTE) is offered as a literal tag string with its
                    // parentheses; nothing here evaluates it.
                    listaTagXMLAldea.add("SUM(ltickets.IMPORTE)");


                    // Company keys are appended after the fixed tags, in HashMap iteration order.
                    // No database call is made in this branch, so it has no try block.
                    for (Map.Entry<String, Object> entry : datos_elementos.entrySet()) {
                        String key = entry.getKey();
                        listaTagXMLAldea.add(key);
                    }


                    String[] tags = listaTagXMLAldea.toArray(new String[listaTagXMLAldea.size()]);
                    activity.openEditor(fichero, tags);

                } else if (nombre.equals("PRETICKET") || nombre.equals("TICKET (FACTURA SIMPLIFICADA)") || nombre.equals("TICKET (FACTURA SIMPLIFICADA A4)") || nombre.equals("PEDIDO") || nombre.equals("TICKET-VALE") || nombre.equals("TICKET-REGALO") || nombre.equals("PLATOSDIA") || nombre.equals("TRASPASO-CUENTA") || nombre.equals("ETIQUETA") || nombre.equals("AVISO PEDIDO")) {


                    // Ten ticket-like names share one construction. The list starts with the map
                    // keys from fillTicketData, then adds the column labels of the line, payment
                    // and AppUtils.resultSet queries, and ends with fixed extras that vary by
                    // name.
                    String fichero = "";
                    // Each name sets its own file through an independent if. Every name in the
                    // branch condition has a matching test, so fichero is non-empty for all ten.
                    if ((nombre.equals("ETIQUETA"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/etiqueta01_solotexto.xml";
                    }
                    if ((nombre.equals("PEDIDO"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/pedido01_solotexto.xml";
                    }
                    if ((nombre.equals("PRETICKET"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/comprobante01_solotexto.xml";
                    }
                    if ((nombre.equals("TICKET (FACTURA SIMPLIFICADA)"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/ticket01_solotexto.xml";

                    }
                    if ((nombre.equals("TICKET (FACTURA SIMPLIFICADA A4)"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/ticket01_a4.xml";
                    }
                    if ((nombre.equals("TICKET-REGALO"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/ticket01_regalo_solotexto.xml";
                    }
                    if ((nombre.equals("TICKET-VALE"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/ticket01_vale_solotexto.xml";
                    }
                    if ((nombre.equals("PLATOSDIA"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/platos_dia01_solotexto.xml";
                    }
                    if ((nombre.equals("TRASPASO-CUENTA"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/traspaso_cuenta01_solotexto.xml";
                    }
                    // AVISO PEDIDO uses the same file as kitchen code x118, but with this branch's
                    // much larger tag list.
                    if ((nombre.equals("AVISO PEDIDO"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/sinqro_papelito_solotexto.xml";
                    }
                    Map<String, Object> datos_elementos = new HashMap<>();
                    // The same literal -1 is passed here and to the three calls below, so the map
                    // keys, line columns, payment columns and totals are all requested with one
                    // argument. Only the map keys are kept.
                    datos_elementos = AppUtils.fillTicketData( "-1", false, datos_elementos, false, false );

                    // CONREC is put before the keys are listed, so it becomes a tag whether or not
                    // fillTicketData already added it. The value 0 is discarded when the map is
                    // cleared.
                    datos_elementos.put( "CONREC", 0 );


                    // These three calls run before the try block. The toast handler below
                    // therefore covers only the metadata reading, list building and openEditor.
                    ResultSet resultSetLineasTick = AppUtils.queryPartLines( "-1", false );
                    ResultSet resultSetCobros = AppUtils.queryPaymentsByParte( "-1" );

                    // The code reads the static AppUtils.resultSet for the iva. columns only after
                    // this call. Whatever that shared field holds at that moment supplies the iva.
                    // labels, so this call must stay ahead of the read.
                    AppUtils.loadInvoiceTotals( "-1" );

                    try {
                        // Each metadata reference stays null, and its count 0, when its result set
                        // is null. The matching loop then runs zero times instead of dereferencing
                        // null.
                        ResultSetMetaData rsLineasTickMetaData = null, rsCobrosMetaData = null, rsIvaMetaData = null;
                        int numColLineasTick = 0, numColCobros = 0, numColIva = 0;
                        if (resultSetLineasTick != null) {
                            rsLineasTickMetaData = resultSetLineasTick.getMetaData();
                            numColLineasTick = rsLineasTickMetaData.getColumnCount();
                        }
                        if (resultSetCobros != null) {
                            rsCobrosMetaData = resultSetCobros.getMetaData();
                            numColCobros = rsCobrosMetaData.getColumnCount();
                        }
                        // AppUtils.resultSet is a static field reached from outside this listener.
                        // It is both read and closed in this branch.
                        if( AppUtils.resultSet != null ) {
                            rsIvaMetaData = AppUtils.resultSet.getMetaData();
                            numColIva = rsIvaMetaData.getColumnCount();
                        }

                        List<String> listaTagXMLAldea = new ArrayList<String>();
                        // Ticket data keys lead the list, in HashMap iteration order, before any
                        // column-derived tag.
                        for (Map.Entry<String, Object> entry : datos_elementos.entrySet()) {
                            String key = entry.getKey();
                            listaTagXMLAldea.add(key);
                        }
                        datos_elementos.clear();
                        // Line columns become linea.<label>. For example, a column labelled
                        // CANTIDAD gives linea.CANTIDAD.
                        for (i = 1; i <= numColLineasTick; i++) {

                            String nombreCol = rsLineasTickMetaData.getColumnLabel(i);
                            listaTagXMLAldea.add("linea." + nombreCol);

                        }
                        // This tag is added as a literal after the column-derived line tags, so it
                        // is offered even when the line query has no such column.
                        listaTagXMLAldea.add("linea.porcentajeRecargoEquivalencia");
                        resultSetLineasTick.close();

                        // Payment columns become cobro.<label>, read from metadata taken while
                        // resultSetCobros is still open.
                        for (i = 1; i <= numColCobros; i++) {

                            String nombreCol = rsCobrosMetaData.getColumnLabel(i);
                            listaTagXMLAldea.add("cobro." + nombreCol);

                        }

                        // Columns of the shared result set become iva.<label>; a column labelled
                        // BASE would give iva.BASE.
                        for( i = 1; i <= numColIva; i++ ) {
                            String nomCol = rsIvaMetaData.getColumnLabel( i );
                            listaTagXMLAldea.add( "iva." + nomCol );
                        }

                        // The payment and shared result sets are closed only after all of their
                        // labels have been read above.
                        resultSetLineasTick.close();
                        if (resultSetCobros != null)
                            resultSetCobros.close();
                        if( AppUtils.resultSet != null )
                            AppUtils.resultSet.close();

                        // cf runs from 1 to 8 and adds an _IMP and a _NOM tag for each value, 16
                        // tags in all: GRUPO_FAMILIAS1_IMP, GRUPO_FAMILIAS1_NOM, and so on up to
                        // GRUPO_FAMILIAS8_NOM.
                        for (int cf = 1; cf < 9; cf++) {
                            listaTagXMLAldea.add("GRUPO_FAMILIAS" + cf + "_IMP");
                            listaTagXMLAldea.add("GRUPO_FAMILIAS" + cf + "_NOM");
                        }

                        // TRASPASO-CUENTA gets only TRASPASO_DE_A here. Every other name in this
                        // branch gets the six MLTC tags and the two TEXTO_ tags instead.
                        if (nombre.equals("TRASPASO-CUENTA")) {
                            listaTagXMLAldea.add("TRASPASO_DE_A");
                        } else {
                            listaTagXMLAldea.add("DESGLOSE_NOMBRES_MLTC");
                            listaTagXMLAldea.add("DESGLOSE_IMPORTES_MLTC");
                            listaTagXMLAldea.add("DESGLOSE_COBRO_MLTC");
                            listaTagXMLAldea.add("ENTREGA_TICK_MLTC");
                            listaTagXMLAldea.add("CAMBIO_TICK_MLTC");
                            listaTagXMLAldea.add("FORMA_COBRO_MLTC");
                            listaTagXMLAldea.add("TEXTO_INVITACIONES");
                            listaTagXMLAldea.add("TEXTO_DESECHOS");
                        }
                        // Only PEDIDO receives the reserva_ tags, the same six that the kitchen
                        // list carries.
                        if (nombre.equals("PEDIDO")) {
                            listaTagXMLAldea.add("reserva_FECHA");
                            listaTagXMLAldea.add("reserva_OBSERV");
                            listaTagXMLAldea.add("reserva_NOM_CLIENTE");
                            listaTagXMLAldea.add("reserva_TELEFONO");
                            listaTagXMLAldea.add("reserva_TELEFONO2");
                            listaTagXMLAldea.add("reserva_COMENSALES");
                        }
                        // The NORNEREX tags are offered only for the two simplified-invoice
                        // variants, not for pre-tickets, gift tickets or labels.
                        if( nombre.equals( "TICKET (FACTURA SIMPLIFICADA)" ) ||
                           nombre.equals( "TICKET (FACTURA SIMPLIFICADA A4)" ) ) {
                            listaTagXMLAldea.add("NORNEREX_ID");
                            listaTagXMLAldea.add("NORNEREX_QR");
                        }
                        // These three tags close the list for every name in this branch.
                        listaTagXMLAldea.add("DESCUENTOLINEASTOTAL");
                        listaTagXMLAldea.add("TOTALSINDESCUENTO");
                        listaTagXMLAldea.add("CANTIDAD_ARTICULOS_CUENTA");
                        String[] tags = listaTagXMLAldea.toArray(new String[listaTagXMLAldea.size()]);
                        activity.openEditor(fichero, tags);
                    } catch (Exception e) {
                        // A failure inside the try, such as an SQL error while reading metadata or
                        // closing a set, is shown as a toast, and the editor is not opened.
                        ToastUtils.showToast(e.toString());
                    }
                } else if (nombre.equals("CIERRE") || nombre.equals("PRE-CIERRE") || nombre.equals("CIERRE PANTALLA")) {   //PARTE CIERRE
                    // The three CIERRE names share one fixed tag list; nothing is read from the
                    // database.
                    String fichero = "";
                    if ((nombre.equals("CIERRE"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/v5_cierre01_solotexto.xml";

                    }

                    // PRE-CIERRE resolves to exactly the same path as CIERRE, so both open one
                    // template file with the same tags.
                    if ((nombre.equals("PRE-CIERRE"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/v5_cierre01_solotexto.xml";

                    }
                    // CIERRE PANTALLA uses a separate file, v5_cierre_pant01.xml, which has no
                    // solotexto suffix.
                    if ((nombre.equals("CIERRE PANTALLA"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/v5_cierre_pant01.xml";
                    }
                    // Tags of the form <group>_item.<field> are mixed with flat cierre_<field>
                    // tags in one list. Every entry is a literal, so a renamed or added field
                    // needs an edit here.
                    List<String> listaTagXMLAldea = new ArrayList<String>();
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.clave");
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.forma_cobro_id");
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.forma_cobro_numero");
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.importe");
                    listaTagXMLAldea.add("anotaciones_por_formas_cobro_item.numero_transacciones");
                    listaTagXMLAldea.add("cierre_TEXTO_IMPRESION1");
                    listaTagXMLAldea.add("cierre_calculado_en_cajon_efectivo");
                    listaTagXMLAldea.add("cierre_cambio_inicial");
                    listaTagXMLAldea.add("cierre_cambio_siguiente");
                    listaTagXMLAldea.add("cierre_cobros_de_ventas_cajon_automatico_total");
                    listaTagXMLAldea.add("cierre_cobros_de_ventas_dorrevex_total");
                    listaTagXMLAldea.add("cierre_cobros_de_ventas_efectivo_total");
                    listaTagXMLAldea.add("cierre_cobros_de_ventas_invitacion_total");
                    listaTagXMLAldea.add("cierre_cobros_de_ventas_pendiente_cobro_total");
                    listaTagXMLAldea.add("cierre_cobros_de_ventas_total");
                    listaTagXMLAldea.add("cierre_cobros_y_propinas_de_ventas_total");
                    listaTagXMLAldea.add("cierre_contado_dorrevex");
                    listaTagXMLAldea.add("cierre_contado_efectivo");
                    listaTagXMLAldea.add("cierre_cuentas_borradas_guardadas_importe");
                    listaTagXMLAldea.add("cierre_cuentas_borradas_guardadas_num");
                    listaTagXMLAldea.add("cierre_cuentas_borradas_importe_total");
                    listaTagXMLAldea.add("cierre_cuentas_borradas_num_total");
                    listaTagXMLAldea.add("cierre_cuentas_borradas_sin_guardar_importe");
                    listaTagXMLAldea.add("cierre_cuentas_borradas_sin_guardar_num");
                    listaTagXMLAldea.add("cierre_descuadre_dorrevex");
                    listaTagXMLAldea.add("cierre_descuadre_efectivo");
                    listaTagXMLAldea.add("cierre_descuentos_cantidad");
                    listaTagXMLAldea.add("cierre_descuentos_importe");
                    listaTagXMLAldea.add("cierre_desechos_cantidad");
                    listaTagXMLAldea.add("cierre_desechos_importe");
                    listaTagXMLAldea.add("cierre_entradas_efectivo_importe");
                    listaTagXMLAldea.add("cierre_entradas_efectivo_num");
                    listaTagXMLAldea.add("cierre_entradas_y_salidas_efectivo_importe");
                    listaTagXMLAldea.add("cierre_entradas_y_salidas_efectivo_num");
                    listaTagXMLAldea.add("cierre_fecha");
                    listaTagXMLAldea.add("cierre_fecha_creacion");
                    listaTagXMLAldea.add("cierre_finalizadas_ordinarias_cantidad");
                    listaTagXMLAldea.add("cierre_finalizadas_ordinarias_comensales");
                    listaTagXMLAldea.add("cierre_finalizadas_ordinarias_importe");
                    listaTagXMLAldea.add("cierre_finalizadas_pedidos_tpv_cantidad");
                    listaTagXMLAldea.add("cierre_finalizadas_pedidos_tpv_comensales");
                    listaTagXMLAldea.add("cierre_finalizadas_pedidos_tpv_importe");
                    listaTagXMLAldea.add("cierre_finalizadas_total_cantidad");
                    listaTagXMLAldea.add("cierre_finalizadas_total_cantidad_menos_anulaciones");
                    listaTagXMLAldea.add("cierre_finalizadas_total_comensales");
                    listaTagXMLAldea.add("cierre_finalizadas_total_importe");
                    listaTagXMLAldea.add("cierre_finalizadas_yopedire_cantidad");
                    listaTagXMLAldea.add("cierre_finalizadas_yopedire_comensales");
                    listaTagXMLAldea.add("cierre_finalizadas_yopedire_importe");
                    listaTagXMLAldea.add("cierre_haycajonautomatico");
                    listaTagXMLAldea.add("cierre_id");
                    listaTagXMLAldea.add("cierre_invitaciones_cantidad");
                    listaTagXMLAldea.add("cierre_invitaciones_importe");
                    listaTagXMLAldea.add("cierre_importe_lineas_borradas_guardadas");
                    listaTagXMLAldea.add("cierre_num_lineas_borradas_guardadas");
                    listaTagXMLAldea.add("cierre_importe_lineas_borradas_total");
                    listaTagXMLAldea.add("cierre_num_lineas_borradas_total");
                    listaTagXMLAldea.add("cierre_importe_lineas_borradas_sin_guardar");
                    listaTagXMLAldea.add("cierre_num_lineas_borradas_sin_guardar");
                    listaTagXMLAldea.add("cierre_numero");
                    listaTagXMLAldea.add("cierre_observaciones");
                    listaTagXMLAldea.add("cierre_operario_id");
                    listaTagXMLAldea.add("cierre_operario_nombre");
                    listaTagXMLAldea.add("cierre_otros_cobros_cajon_automatico");
                    listaTagXMLAldea.add("cierre_otros_cobros_dorrevex");
                    listaTagXMLAldea.add("cierre_otros_cobros_efectivo");
                    listaTagXMLAldea.add("cierre_otros_cobros_invitacion");
                    listaTagXMLAldea.add("cierre_otros_cobros_num");
                    listaTagXMLAldea.add("cierre_otros_cobros_pendiente_cobro");
                    listaTagXMLAldea.add("cierre_otros_cobros_total");
                    listaTagXMLAldea.add("cierre_otros_pagos_cajon_automatico");
                    listaTagXMLAldea.add("cierre_otros_pagos_dorrevex");
                    listaTagXMLAldea.add("cierre_otros_pagos_efectivo");
                    listaTagXMLAldea.add("cierre_otros_pagos_invitacion");
                    listaTagXMLAldea.add("cierre_otros_pagos_num");
                    listaTagXMLAldea.add("cierre_otros_pagos_pendiente_cobro");
                    listaTagXMLAldea.add("cierre_otros_pagos_total");
                    listaTagXMLAldea.add("cierre_propinas_de_ventas_dorrevex_num");
                    listaTagXMLAldea.add("cierre_propinas_de_ventas_dorrevex_total");
                    listaTagXMLAldea.add("cierre_puesto_id");
                    listaTagXMLAldea.add("cierre_puesto_nombre");
                    listaTagXMLAldea.add("cierre_puntoventa_id");
                    listaTagXMLAldea.add("cierre_salidas_efectivo_importe");
                    listaTagXMLAldea.add("cierre_salidas_efectivo_num");
                    listaTagXMLAldea.add("cierre_series_facturacion_texto");
                    listaTagXMLAldea.add("cierre_total_neto_cajon_automatico");
                    listaTagXMLAldea.add("cierre_total_neto_dorrevex");
                    listaTagXMLAldea.add("cierre_total_neto_efectivo");
                    listaTagXMLAldea.add("cierre_ventas_abiertas_importe");
                    listaTagXMLAldea.add("cierre_ventas_abiertas_numero");
                    listaTagXMLAldea.add("ivas_item.base");
                    listaTagXMLAldea.add("ivas_item.cuota");
                    listaTagXMLAldea.add("ivas_item.tipo");
                    listaTagXMLAldea.add("ivas_item.total");
                    listaTagXMLAldea.add("produccion_por_operarios_item.importe");
                    listaTagXMLAldea.add("produccion_por_operarios_item.operario_id");
                    listaTagXMLAldea.add("produccion_por_operarios_item.operario_nombre");
                    listaTagXMLAldea.add("series_facturacion_item.anio");
                    listaTagXMLAldea.add("series_facturacion_item.primera_fecha_expedicion");
                    listaTagXMLAldea.add("series_facturacion_item.primera_numero");
                    listaTagXMLAldea.add("series_facturacion_item.puntoventa_id");
                    listaTagXMLAldea.add("series_facturacion_item.serie");
                    listaTagXMLAldea.add("series_facturacion_item.ultima_fecha_expedicion");
                    listaTagXMLAldea.add("series_facturacion_item.ultima_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_ordinarias_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_pedidos_tpv_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_abiertas_yopedire_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_ordinarias_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_pedidos_tpv_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_finalizadas_yopedire_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_ordinarias_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_pedidos_tpv_item.propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.cambio");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.entrega");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.forma_cobro_codigo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.forma_cobro_id");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.forma_cobro_nombre");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.forma_cobro_numero");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.forma_cobro_tipo");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.importe");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.numero_cobros");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.numero_cobros_con_propina");
                    listaTagXMLAldea.add("ventas_por_formas_cobro_total_yopedire_item.propina");
                    listaTagXMLAldea.add("ventas_por_operarios_item.comensales");
                    listaTagXMLAldea.add("ventas_por_operarios_item.importe");
                    listaTagXMLAldea.add("ventas_por_operarios_item.operario_id");
                    listaTagXMLAldea.add("ventas_por_operarios_item.operario_nombre");
                    listaTagXMLAldea.add("ventas_por_zonas_item.comensales");
                    listaTagXMLAldea.add("ventas_por_zonas_item.importe");
                    listaTagXMLAldea.add("ventas_por_zonas_item.zona_id");
                    listaTagXMLAldea.add("ventas_por_zonas_item.zona_nombre");

                    String[] tags = listaTagXMLAldea.toArray(new String[listaTagXMLAldea.size()]);
                    // As in the other fixed-list branches, openEditor is called without a
                    // surrounding try block.
                    activity.openEditor(fichero, tags);
                } else if (nombre.equals("RECIBO-COBRO") || nombre.equals("RECIBO-PAGO")) {   //RECIBO COBRO / PAGO
                    // RECIBO-COBRO and RECIBO-PAGO differ only in file path; both get the same tag
                    // list.
                    String fichero = "";
                    if ((nombre.equals("RECIBO-COBRO"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/recibocobro01_solotexto.xml";

                    }
                    if ((nombre.equals("RECIBO-PAGO"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/recibopago01_solotexto.xml";

                    }
                    // The try block covers only list building and openEditor, since no database
                    // access happens in this branch.
                    try {
                        List<String> listaTagXMLAldea = new ArrayList<String>();
                        listaTagXMLAldea.add("NOMBRE_EMP");
                        listaTagXMLAldea.add("NOMBREFISCAL_EMP");
                        listaTagXMLAldea.add("DOMICILIO_EMP");
                        listaTagXMLAldea.add("LOCALIDAD_EMP");
                        listaTagXMLAldea.add("PROVINCIA_EMP");
                        listaTagXMLAldea.add("CP_EMP");
                        listaTagXMLAldea.add("TELEFONO_EMP");
                        listaTagXMLAldea.add("TELEFONO2_EMP");
                        listaTagXMLAldea.add("NIF_EMP");
                        listaTagXMLAldea.add("MAIL_EMP");
                        listaTagXMLAldea.add("WWW_EMP");
                        listaTagXMLAldea.add("SLOGAM_EMP");
                        listaTagXMLAldea.add("NOMBRE_PUESTO");
                        listaTagXMLAldea.add("NUM_PUESTO");
                        listaTagXMLAldea.add("recibo_FECHA");
                        listaTagXMLAldea.add("recibo_HORA");
                        listaTagXMLAldea.add("recibo_CONCEPTO");
                        listaTagXMLAldea.add("recibo_TOTAL");
                        listaTagXMLAldea.add("recibo_OPERARIO");
                        listaTagXMLAldea.add("recibo_FORMACOBRO");
                        if (nombre.equals("RECIBO-COBRO") || nombre.equals("RECIBO-PAGO")) {
                            listaTagXMLAldea.add("pagador_NOMBRE");
                            listaTagXMLAldea.add("pagador_DOMICILIO");
                            listaTagXMLAldea.add("pagador_LOCALIDAD");
                            listaTagXMLAldea.add("pagador_CP");
                            listaTagXMLAldea.add("pagador_PROVINCIA");
                            listaTagXMLAldea.add("pagador_TELEFONO");
                            listaTagXMLAldea.add("pagador_TELEFONO2");
                            listaTagXMLAldea.add("pagador_NIF");
                            listaTagXMLAldea.add("pagador_DETALLE");
                            listaTagXMLAldea.add("cobrador_NIF");
                            listaTagXMLAldea.add("cobrador_DOMICILIO");
                            listaTagXMLAldea.add("cobrador_CP");
                            listaTagXMLAldea.add("cobrador_LOCALIDAD");
                            listaTagXMLAldea.add("cobrador_PROVINCIA");
                            listaTagXMLAldea.add("cobrador_CONCEPTO");
                            listaTagXMLAldea.add("DATOSCLIENTE");

                        }
                        // The pagador_ and cobrador_ tags follow the _EMP, puesto and recibo_
                        // fields, and the list ends with DATOSCLIENTE.
                        String[] tags = listaTagXMLAldea.toArray(new String[listaTagXMLAldea.size()]);
                        activity.openEditor(fichero, tags);
                    } catch (Exception e) {
                        // An exception from openEditor is shown here as a toast.
                        ToastUtils.showToast(e.toString());
                    }
                } else if (nombre.equals("RECIBO-COBRO") || nombre.equals("RECIBO-PAGO")) {   //RECIBO COBRO / PAGO
                    String fichero = "";
                    if ((nombre.equals("RECIBO-COBRO"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/recibocobro01_solotexto.xml";

                    }
                    if ((nombre.equals("RECIBO-PAGO"))) {
                        fichero = storageDir.toString() + "/tpv/plantillas/recibopago01_solotexto.xml";

                    }
                    try {
                        List<String> listaTagXMLAldea = new ArrayList<String>();
                        listaTagXMLAldea.add("NOMBRE_EMP");
                        listaTagXMLAldea.add("NOMBREFISCAL_EMP");
                        listaTagXMLAldea.add("DOMICILIO_EMP");
                        listaTagXMLAldea.add("LOCALIDAD_EMP");
                        listaTagXMLAldea.add("PROVINCIA_EMP");
                        listaTagXMLAldea.add("CP_EMP");
                        listaTagXMLAldea.add("TELEFONO_EMP");
                        listaTagXMLAldea.add("TELEFONO2_EMP");
                        listaTagXMLAldea.add("NIF_EMP");
                        listaTagXMLAldea.add("MAIL_EMP");
                        listaTagXMLAldea.add("WWW_EMP");
                        listaTagXMLAldea.add("SLOGAM_EMP");
                        listaTagXMLAldea.add("NOMBRE_PUESTO");
                        listaTagXMLAldea.add("NUM_PUESTO");
                        listaTagXMLAldea.add("recibo_FECHA");
                        listaTagXMLAldea.add("recibo_HORA");
                        listaTagXMLAldea.add("recibo_CONCEPTO");
                        listaTagXMLAldea.add("recibo_TOTAL");
                        listaTagXMLAldea.add("recibo_OPERARIO");
                        if (nombre.equals("RECIBO-COBRO")) {
                            listaTagXMLAldea.add("pagador_NOMBRE");
                            listaTagXMLAldea.add("pagador_DOMICILIO");
                            listaTagXMLAldea.add("pagador_LOCALIDAD");
                            listaTagXMLAldea.add("pagador_CP");
                            listaTagXMLAldea.add("pagador_PROVINCIA");
                            listaTagXMLAldea.add("pagador_TELEFONO");
                            listaTagXMLAldea.add("pagador_TELEFONO2");
                            listaTagXMLAldea.add("pagador_NIF");
                            listaTagXMLAldea.add("pagador_DETALLE");
                            listaTagXMLAldea.add("DATOSCLIENTE");
                        }
                        if (nombre.equals("RECIBO-PAGO")) {
                            listaTagXMLAldea.add("cobrador_NOMBRE");
                            listaTagXMLAldea.add("cobrador_DOMICILIO");
                            listaTagXMLAldea.add("cobrador_LOCALIDAD");
                            listaTagXMLAldea.add("cobrador_CP");
                            listaTagXMLAldea.add("cobrador_PROVINCIA");
                            listaTagXMLAldea.add("cobrador_TELEFONO");
                            listaTagXMLAldea.add("cobrador_TELEFONO2");
                            listaTagXMLAldea.add("cobrador_NIF");
                            listaTagXMLAldea.add("cobrador_DETALLE");
                            listaTagXMLAldea.add("DATOSCLIENTE");
                        }
                        String[] tags = listaTagXMLAldea.toArray(new String[listaTagXMLAldea.size()]);
                        activity.openEditor(fichero, tags);
                    } catch (Exception e) {
                        ToastUtils.showToast(e.toString());
                    }
                } else {   //RESTO DE PLANTILLAS: EDITOR DE PLANTILLA
                    // Names that match none of the branches above open the plantilla activity for
                    // that row instead of the tag editor.
                    Intent intent = new Intent(activity, plantilla.class);
                    // The row code is sent under the extra key id_iva and the display name under
                    // nombre, so the receiving activity must read those exact keys.
                    intent.putExtra("id_iva", templateCode);
                    intent.putExtra("nombre", nombre);

                    // Request code 0 is the value the activity's onActivityResult receives for
                    // this launch.
                    activity.startActivityForResult(intent, 0);
                }

            }
        }

    }

    /**
     * Package-private constructor; the listener stays bound to one activity for its whole life.
     */
    TemplateListClickListener(plantillas activity) {
        this.activity = activity;
    }
}

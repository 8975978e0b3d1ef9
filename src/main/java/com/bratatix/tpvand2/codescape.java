/*
 * Edits one row of the codescape table, a printer profile whose columns hold comma-separated
 * decimal byte lists plus style columns that name other columns, such as XNOMBRE='LETRA1'.
 * onCreate reads the row key from the intent extra "id_iva" into recordId, binds every edit field,
 * and then calls loadSettings, which copies that row and the TEST_IMP column of empresas into the
 * fields. saveSettings writes the fields back with one UPDATE keyed on recordId. The ten preset
 * methods overwrite the row with fixed values, and onPresetSelected reloads the fields after each
 * one. Database failures are caught per statement, stored in lastError and shown as a toast
 * instead of being thrown.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.util.TypedValue;

import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui2.MenuCallback;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.sql.ResultSet;

/**
 * showHelp, saveSettings and showPresetMenu are never called from inside this class; they are
 * package-private or public so that other classes in this package, such as the listener objects
 * onCreate attaches to the buttons, can reach them.
 */
public class codescape extends Activity {
	/**
	 * Most view fields are declared as TextView, but onCreate assigns each one through an EditText
	 * cast. This class only calls getText and setText on them, so the wider declared type is
	 * enough here.
	 */
	TextView alineacionCentroEdit;
	TextView alineacionDerechaEdit;
	TextView alineacionIzquierdaEdit;
	TextView anchoEdit;
	TextView b1x1Edit;
	TextView b1x2Edit;
	TextView b2x1Edit;
	TextView b2x2Edit;
	TextView cadenaBeepEdit;
	TextView cadenaCajonEdit;
	TextView cadenaCajon2Edit; 
	TextView cadenaCorteEdit;
	EditText convertirCaracteresEdit;
	TextView codBarrasEdit;
	TextView modoQrEdit;
	TextView dobleStrikeNoEdit;
	TextView dobleStrikeSiEdit;
	private Button duplicarButton;
	TextView enfasisNoEdit;
	TextView enfasisSiEdit;
	TextView escape1x1Edit;
	TextView escape1x2Edit;
	TextView escape2x1Edit;
	TextView escape2x2Edit;
	TextView espacioLineas01Edit;
	TextView espacioLineas02Edit;
	TextView espacioLineas03Edit;
	TextView imprimirDesgloseIvaEdit;
	TextView imprimirHoraEdit;
	TextView imprimirLogoEdit;
	TextView imprimirNomFiscalEdit;
	TextView imprimirNombreEdit;
	EditText inicializarEdit;
	TextView invertidoNegroNoEdit;
	TextView invertidoNegrosiEdit;
	EditText letra1Edit;
	TextView letra2Edit;
	TextView letra3Edit;
	TextView letra4Edit;
	TextView letra5Edit;
	TextView lineaEdit;
	TextView lineaEspacio1Edit;
	TextView lineaEspacio2Edit;
	TextView mapaCaracteresEdit;
	EditText nombreEdit;
	/**
	 * Holds the text of the most recent caught exception, sometimes with a prefix. Every failing
	 * statement overwrites it, so it keeps only the last failure, not a history.
	 */
	String lastError;
	/**
	 * Row key taken from the "id_iva" extra in onCreate and pasted into every WHERE clause in this
	 * class. loadSettings wraps it in quotes, but the UPDATE statements append it bare, so both
	 * forms must match the same row.
	 */
	String recordId;
	/**
	 * Static, so it is shared by every instance of this activity. Each onCreate replaces it with a
	 * new Database built on the newest activity.
	 */
	static Database dbHelper;
	private Button guardarButton;
	private Button cerrarButton;
	private Button probarButton;
	private Button probarMapaButton;
	EditText testImpEdit;
	TextView subrayadoNoEdit;
	TextView subrayadoSiEdit;
	TextView xAnulCocEdit;
	TextView xAnulDetalleCocEdit;
	TextView xCabDetalleCocEdit;
	TextView xCabDetalleEdit;
	TextView xDatosComunesCocEdit;
	TextView xDatosComunesEdit;
	TextView xDesgloseIvaEdit;
	TextView xDetalleCocEdit;
	TextView xDetalleEdit;
	TextView xDomicilioEdit;
	TextView xNombreCocEdit;
	TextView xNombreEdit;
	TextView xTotalEdit;

	/**
	 * These six colors are static and are recomputed at the start of every onCreate. They hold
	 * theme values from ConstantTable unless Database.useCustomColors is set, in which case the
	 * custom values replace all six.
	 */
	private static int accentColor;
	private static int borderColor;
	private static int primaryColor;
	private static int secondaryColor;
	private static int tertiaryColor;
	private static int textColor;

	/**
	 * Preset for menu id 3. It sets fewer columns than most of the other presets, so any column it
	 * leaves out, such as MAPACARACTERES or the cash drawer strings, keeps whatever value the row
	 * already held.
	 */
	private void updateItp71() {
		try {
			// Each column is assigned a fixed literal. The style column XANULCOC stores two column
			// names separated by a comma, the same form the other presets use. On failure the
			// catch below only reports the error, and onPresetSelected still reloads the fields
			// afterwards.
			Database.execute("UPDATE codescape set " +
							"NOMBRE='ITP-71'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,32', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
							"1x2='27,33,16'," +
							"2x1='27,33,32'," +
							"2x2='27,33,48'," +
							"b1x1='27,33,1'," +
							"b1x2='27,33,17'," +
							"b2x1='27,33,33'," +
							"b2x2='27,33,49'," +

							"LINEA='27,100,1', " +
							"CADENACORTE='29,86,1', " +
							"CADENABEEP='27,66,3,7', " +
							"ANCHO='42', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +
							"IMPRIMIRHORA='S' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			// The prefixed message becomes both lastError and the toast text, so the toast shows
			// exactly what lastError holds.
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}


	/**
	 * Shows reference byte sequences in the same comma-separated decimal form the fields use, so a
	 * value can be copied straight into a field. The TextView sits inside a ScrollView with
	 * fillViewport enabled, so the long text can scroll inside the dialog.
	 */
	void showHelp() {

		ScrollView scroller = new ScrollView(this);
		scroller.setFillViewport(true);

		TextView textView = new TextView(this);
		scroller.addView(textView);

		// Plain reference text only. Nothing here is read back or parsed, and the tab characters
		// just line up the columns in the displayed text.
		textView.setText(
						  "MODOQR: 0 para generar una imágen y enviarla a la impresora como imagen, " +
						  "1 para enviar el texto a la impresora y generar el Código QR mediante los " +
						  "códigos de escape de la impresora\n\n" +
						  "APERTURA DE CAJÓN\n\n"+
						  "AOPOS\tT220\t27,100,0\n" +
						  "EPSON"   +	"\tTM-T88II"+ "\t"+"27,112,0,25,250\n"+
						  "BIXOLON"   +	"\tSRP-375P"+ "\t"+"27,112,48,55,121\n"+
						  "STAR TSP-100             7\n" + 
						  "Citizen iDP-460           7\n" +
						  "\nCORTE PAPEL\n" +
						  "OKIPOS\t\t27,100,49\nSEYPOS\tPRP-85\t27,109\nOKIPOS\t406\t29,86,27,1,49\nPARTNER\tRP320\t29,86,1,49\nPARTNER\tRP600\t29,86,1,49\nEPSON\tTM-T20\t27,121\nEPSON\tTM-T20\t27,105  (Corte Parcial)\nEPSON\tTM-T20\t27,109 (Corte Total)\nCITAQ                          29,86,1\nITP                                29,86,1\nCTE-RP80                    29,86,1 (EN MAQUINA CITAQ) \n\n" +
						  "IMPRIMIR LOGO\n" +
						  "EPSON\tTM-T20\t28,112,1,0\nSPRT SP-POS 88VI   28,80,0\nHPRT TP-805L       28,112,1,0\n\n" +
						  "BEEP (SONIDO)\n" +
						  "27,66,3,5\n" +
						  "27,67,3,10\n" +
						  "27,66,9,1\n" +
						  "RP300\t\t27,66,5,5\n" +
						  "TP80/XPRINTER\t27,66,3,7\n\n" +
						  "OTROS\n" +
						  "- IMPRIMIR EN ROJO EN EPSON TM-U220   27,114,1\t\n" +
						  "- IMPRIMIR EN NEGRO EN EPSON TM-U220   27,114,0\n" +
						  "- ESPACIO ENTRE LINEAS OKI   406 27,32,2  (ULTIMO DE HEX 0 A 15)\n" +
						  "- ESPACIO ENTRE LINEAS RP-80   27,51,50 (ULTIMO ENTRE 0 Y 255, POR DEFECTO 30)\n" +
						  "- IMPRIMIR UNA LINEA EN BLANCO\t27,100,1\n" +
						  "- IMPRIMIR DOS LINEAS EN BLANCO\t27,100,2\n" +
						  "- IMPRIMIR TRES LINEAS EN BLANCO\t27,100,3\n" +
						  "- DESACTIVAR MODO \"CHINO\"\tPARA Ñ,ETC   28,67,48\n"
		);


	    // The builder is shown directly, and the AlertDialog it creates is not kept. The OK button
	    // is therefore the way to close it from code here.
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

	    alertDialogBuilder.setView(scroller);
	    // The lambda forwards to the static dismissDialog, which ignores the button index and just
	    // dismisses the dialog.
	    alertDialogBuilder.setPositiveButton("OK", (di, i) -> dismissDialog(di, i));
	    alertDialogBuilder.show();
	}

	/**
	 * GONE removes these five sections from layout entirely, so they take no space. Hiding changes
	 * only visibility: loadSettings and saveSettings still read and write every bound field,
	 * whether or not it sits in one of these sections.
	 */
	private void hideLayouts() {
		((LinearLayout)findViewById(R.id.LinearLay02)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.LinearLayout09)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.LinearLayout08)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.LinearLayout07)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.LinearLayout06)).setVisibility(View.GONE);
	}

	/**
	 * Fills the fields from two separate queries, each with its own try block, so a failure on the
	 * codescape row does not stop TEST_IMP from loading. If no row matches recordId, next()
	 * returns false and every field keeps its current text. This is also why a preset that fails
	 * to write leaves the screen unchanged after the reload.
	 */
	private void loadSettings() {

		ResultSet q;

		// recordId is quoted as a string literal here, unlike the bare form used by the UPDATE
		// statements.
		String QRY = "SELECT * from codescape where ID='" + recordId + "'";

		try {
			q = Database.query(QRY);
			// Only the first matching row is read. Any further rows with the same ID are ignored.
			if(q.next()) {

				// Each field is set from the column of the same meaning. The order does not
				// matter, because every setText is independent of the others.
				nombreEdit.setText (q.getString("NOMBRE"));
				inicializarEdit.setText (q.getString("INICIALIZAR"));
				letra1Edit.setText (q.getString("LETRA1"));
				letra2Edit.setText (q.getString("LETRA2"));
				letra3Edit.setText (q.getString("LETRA3"));
				letra4Edit.setText (q.getString("LETRA4"));
				letra5Edit.setText (q.getString("LETRA5"));

				convertirCaracteresEdit.setText (q.getString("CONVERTIR_CARACTERES"));

				escape1x1Edit.setText (q.getString("1x1"));
				escape1x2Edit.setText (q.getString("1x2"));
				escape2x1Edit.setText (q.getString("2x1"));
				escape2x2Edit.setText (q.getString("2x2"));
				b1x1Edit.setText (q.getString("b1x1"));
				b1x2Edit.setText (q.getString("b1x2"));
				b2x1Edit.setText (q.getString("b2x1"));
				b2x2Edit.setText (q.getString("b2x2"));

				mapaCaracteresEdit.setText (q.getString("MAPACARACTERES"));
				subrayadoSiEdit.setText (q.getString("SUBRAYADOSI"));
				subrayadoNoEdit.setText (q.getString("SUBRAYADONO"));
				lineaEdit.setText (q.getString("LINEA"));
				lineaEspacio1Edit.setText (q.getString("LINEAESPACIO1"));
				lineaEspacio2Edit.setText (q.getString("LINEAESPACIO2"));
				imprimirLogoEdit.setText (q.getString("IMPRIMIRLOGO"));
				cadenaCorteEdit.setText (q.getString("CADENACORTE"));
				cadenaBeepEdit.setText (q.getString("CADENABEEP"));
				cadenaCajonEdit.setText (q.getString("CADENACAJON"));
				cadenaCajon2Edit.setText (q.getString("CADENACAJON2"));
				alineacionCentroEdit.setText (q.getString("ALINEACIONCENTRO"));
				alineacionDerechaEdit.setText (q.getString("ALINEACIONDERECHA"));
				alineacionIzquierdaEdit.setText (q.getString("ALINEACIONIZQUIERDA"));
				enfasisSiEdit.setText (q.getString("ENFASISSI"));
				enfasisNoEdit.setText (q.getString("ENFASISNO"));
				dobleStrikeSiEdit.setText (q.getString("DOBLESTRIKESI"));
				dobleStrikeNoEdit.setText (q.getString("DOBLESTRIKENO"));
				espacioLineas01Edit.setText (q.getString("ESPACIOLINEAS01"));
				espacioLineas03Edit.setText (q.getString("ESPACIOLINEAS03"));
				espacioLineas02Edit.setText (q.getString("ESPACIOLINEAS02"));
				invertidoNegrosiEdit.setText (q.getString("INVERTIDONEGROSI"));
				codBarrasEdit.setText (q.getString("CODBARRAS"));
				modoQrEdit.setText (q.getString("MODOQR"));
				invertidoNegroNoEdit.setText (q.getString("INVERTIDONEGRONO"));
				anchoEdit.setText (q.getString("ANCHO"));
				xNombreEdit.setText (q.getString("XNOMBRE"));
				xDomicilioEdit.setText (q.getString("XDOMICILIO"));
				xCabDetalleEdit.setText (q.getString("XCABDETALLE"));
				xDetalleEdit.setText (q.getString("XDETALLE"));
				xDesgloseIvaEdit.setText (q.getString("XDESGLOSEIVA"));
				xTotalEdit.setText (q.getString("XTOTAL"));
				xDatosComunesEdit.setText (q.getString("XDATOSCOMUNES"));

				xNombreCocEdit.setText (q.getString("XNOMBRECOC"));
				xAnulCocEdit.setText (q.getString("XANULCOC"));
				xDatosComunesCocEdit.setText (q.getString("XDATOSCOMUNESCOC"));
				xCabDetalleCocEdit.setText (q.getString("XCABDETALLECOC"));
				xDetalleCocEdit.setText (q.getString("XDETALLECOC"));
				xAnulDetalleCocEdit.setText (q.getString("XANULDETALLECOC"));

				imprimirNombreEdit.setText (q.getString("IMPRIMIRNOMBRE"));
				imprimirNomFiscalEdit.setText (q.getString("IMPRIMIRNOMFISCAL"));
				imprimirDesgloseIvaEdit.setText (q.getString("IMPRIMIRDESGLOSEIVA"));
				imprimirHoraEdit.setText (q.getString("IMPRIMIRHORA"));
			}

			q.close();

		}
		catch (Exception e){
			// The error text is stored in lastError and toasted with a fixed prefix. The TEST_IMP
			// block below still runs.
			lastError = e.toString();
			ToastUtils.showToast("3334cdd " + lastError);
		}


		try {
			// There is no WHERE clause, so the value comes from whichever empresas row the result
			// set returns first.
			q = Database.query("SELECT TEST_IMP from empresas");
			if(q.next()) testImpEdit.setText(q.getString("TEST_IMP"));
			q.close();
		}
		catch (Exception e){
			lastError = e.toString();
			ToastUtils.showToast("3335cdd " + lastError);
		}

	}

	// Doubles single quotes so typed values stay inside their SQL literal
	private static String escapeSql(String value) {
		// Doubling the quote keeps the text inside the SQL literal. For example, it's becomes
		// it''s, and the database stores it's. The value must not be null; every caller passes
		// toString() of a field's text, which is never null.
		return value.replace("'", "''");
	}

	/**
	 * Writes the screen back in two steps: one UPDATE of the codescape row, then one UPDATE of
	 * TEST_IMP in empresas. The second step sits inside the first try block, so it runs only if
	 * the codescape UPDATE did not throw. Its own catch keeps an empresas failure from being
	 * reported under the codescape message.
	 */
	final void saveSettings() {

		try {
			// Every typed value goes through escapeSql before being wrapped in single quotes.
			// recordId is appended after WHERE ID= without quotes.
			Database.execute("UPDATE codescape set " +
							"NOMBRE='" + escapeSql(nombreEdit.getText().toString()) + "'," +
							"INICIALIZAR='" + escapeSql(inicializarEdit.getText().toString()) + "'," +

							"LETRA1='" + escapeSql(letra1Edit.getText().toString()) + "', " +
							"LETRA2='" + escapeSql(letra2Edit.getText().toString()) + "', " +
							"LETRA3='" + escapeSql(letra3Edit.getText().toString()) + "', " +
							"LETRA4='" + escapeSql(letra4Edit.getText().toString()) + "', " +
							"LETRA5='" + escapeSql(letra5Edit.getText().toString()) + "', " +

							"CONVERTIR_CARACTERES='" + escapeSql(convertirCaracteresEdit.getText().toString()) + "', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='" + escapeSql(mapaCaracteresEdit.getText().toString()) + "', " +
							"SUBRAYADOSI='" + escapeSql(subrayadoSiEdit.getText().toString()) + "', " +
							"SUBRAYADONO='" + escapeSql(subrayadoNoEdit.getText().toString()) + "', " +
							"LINEA='" + escapeSql(lineaEdit.getText().toString()) + "', " +
							"LINEAESPACIO1='" + escapeSql(lineaEspacio1Edit.getText().toString()) + "', " +
							"LINEAESPACIO2='" + escapeSql(lineaEspacio2Edit.getText().toString()) + "', " +
							"IMPRIMIRLOGO='" + escapeSql(imprimirLogoEdit.getText().toString()) + "', " +
							"CADENACORTE='" + escapeSql(cadenaCorteEdit.getText().toString()) + "', " +
							"CADENABEEP='" + escapeSql(cadenaBeepEdit.getText().toString()) + "', " +
							"CADENACAJON='" + escapeSql(cadenaCajonEdit.getText().toString()) + "', " +
							"CADENACAJON2='" + escapeSql(cadenaCajon2Edit.getText().toString()) + "', " +
							"ALINEACIONCENTRO='" + escapeSql(alineacionCentroEdit.getText().toString()) + "', " +
							"ALINEACIONDERECHA='" + escapeSql(alineacionDerechaEdit.getText().toString()) + "', " +
							"ALINEACIONIZQUIERDA='" + escapeSql(alineacionIzquierdaEdit.getText().toString()) + "', " +
							"ENFASISSI='" + escapeSql(enfasisSiEdit.getText().toString	()) + "', " +
							"ENFASISNO='" + escapeSql(enfasisNoEdit.getText().toString()) + "', " +
							"DOBLESTRIKESI='" + escapeSql(dobleStrikeSiEdit.getText().toString()) + "', " +
							"DOBLESTRIKENO='" + escapeSql(dobleStrikeNoEdit.getText().toString()) + "', " +
							"ESPACIOLINEAS01='" + escapeSql(espacioLineas01Edit.getText().toString()) + "', " +
							"ESPACIOLINEAS02='" + escapeSql(espacioLineas02Edit.getText().toString()) + "', " +
							"ESPACIOLINEAS03='" + escapeSql(espacioLineas03Edit.getText().toString()) + "', " +
							"INVERTIDONEGROSI='" + escapeSql(invertidoNegrosiEdit.getText().toString()) + "', " +
							"INVERTIDONEGRONO='" + escapeSql(invertidoNegroNoEdit.getText().toString()) + "', " +
							"CODBARRAS='" + escapeSql(codBarrasEdit.getText().toString()) + "', " +
							"MODOQR='" + escapeSql(modoQrEdit.getText().toString()) + "', " +
							"ANCHO='" + escapeSql(anchoEdit.getText().toString()) + "', " +
							"XNOMBRE='" + escapeSql(xNombreEdit.getText().toString()) + "', " +
							"XDOMICILIO='" + escapeSql(xDomicilioEdit.getText().toString()) + "', " +
							"XCABDETALLE='" + escapeSql(xCabDetalleEdit.getText().toString()) + "', " +
							"XDETALLE='" + escapeSql(xDetalleEdit.getText().toString()) + "', " +
							"XDESGLOSEIVA='" + escapeSql(xDesgloseIvaEdit.getText().toString()) + "', " +
							"XTOTAL='" + escapeSql(xTotalEdit.getText().toString()) + "', " +
							"XDATOSCOMUNES='" + escapeSql(xDatosComunesEdit.getText().toString()) + "', " +

							"XNOMBRECOC='" + escapeSql(xNombreCocEdit.getText().toString()) + "', " +
							"XANULCOC='" + escapeSql(xAnulCocEdit.getText().toString()) + "', " +
							"XDATOSCOMUNESCOC='" + escapeSql(xDatosComunesCocEdit.getText().toString()) + "', " +
							"XCABDETALLECOC='" + escapeSql(xCabDetalleCocEdit.getText().toString()) + "', " +
							"XDETALLECOC='" + escapeSql(xDetalleCocEdit.getText().toString()) + "', " +
							"XANULDETALLECOC='" + escapeSql(xAnulDetalleCocEdit.getText().toString()) + "', " +

							"IMPRIMIRNOMBRE='" + escapeSql(imprimirNombreEdit.getText().toString()) + "', " +
							"IMPRIMIRNOMFISCAL='" + escapeSql(imprimirNomFiscalEdit.getText().toString()) + "', " +
							"IMPRIMIRDESGLOSEIVA='" + escapeSql(imprimirDesgloseIvaEdit.getText().toString()) + "', " +
							"IMPRIMIRHORA='" + escapeSql(imprimirHoraEdit.getText().toString()) + "' " +
						  " WHERE ID=" + recordId);
			// The nested try means a TEST_IMP failure is toasted separately, and the codescape
			// changes already executed are not undone by this code.
			try {
				// This UPDATE has no WHERE clause, so it sets TEST_IMP on every row of empresas.
				// loadSettings reads that value back from the first row returned.
				Database.execute("UPDATE empresas set " +
								"TEST_IMP='" + escapeSql(testImpEdit.getText().toString()) + "'");
			}
			catch (Exception e){
				lastError = e.toString();
				ToastUtils.showToast("3336cdd " + lastError);
			}
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Preset for menu id 1. It leaves most escape columns empty and uses LINEA='10' and
	 * ANCHO='47'. It does not set CODBARRAS, MODOQR or CONVERTIR_CARACTERES, so those columns keep
	 * their earlier values.
	 */
	private void applyCasio() {
		try {
			// The X columns hold names of other columns rather than byte lists. For example,
			// XTOTAL='LETRA1' points the total section at the LETRA1 sequence, and XANULCOC lists
			// LETRA5 and INVERTIDONEGROSI together.
			Database.execute("UPDATE codescape set " +
							"NOMBRE='CASIO'," +
							"INICIALIZAR=''," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,32', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='', " +
							"SUBRAYADOSI='', " +
							"SUBRAYADONO='', " +
							"LINEA='10', " +
							"LINEAESPACIO1='', " +
							"LINEAESPACIO2='', " +
							"IMPRIMIRLOGO='u001b|tL', " +
							"CADENACORTE='27,105', " +
							"CADENABEEP='27,66,3,7', " +
							"CADENACAJON='', " +
							"CADENACAJON2='', " +
							"ALINEACIONCENTRO='', " +
							"ALINEACIONDERECHA='', " +
							"ALINEACIONIZQUIERDA='', " +
							"ENFASISSI='', " +
							"ENFASISNO='', " +
							"DOBLESTRIKESI='', " +
							"DOBLESTRIKENO='', " +
							"ESPACIOLINEAS01='', " +
							"ESPACIOLINEAS02='', " +
							"ESPACIOLINEAS03='', " +
							"INVERTIDONEGROSI='', " +
							"INVERTIDONEGRONO='', " +
							"ANCHO='47', " +
							"XNOMBRE='LETRA1', " +
							"XDOMICILIO='', " +
							"XCABDETALLE='LETRA3', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA4', " +
							"XTOTAL='LETRA1', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XNOMBRECOC='LETRA5', " +
							"XDATOSCOMUNESCOC='LETRA3', " +
							"XCABDETALLECOC='LETRA4', " +
							"XDETALLECOC='LETRA3', " +
							"XANULDETALLECOC='LETRA3', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRNOMBRE='N', " +
							"IMPRIMIRNOMFISCAL='S', " +
							"IMPRIMIRDESGLOSEIVA='S', " +
							"IMPRIMIRHORA='N' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Preset for menu id 6. LETRA4 gets the same sequence as LETRA1. This preset also fills
	 * CODBARRAS with a longer list and sets LINEAESPACIO1, and XDETALLE combines LETRA1 with
	 * ALINEACIONIZQUIERDA. CONVERTIR_CARACTERES is left unchanged.
	 */
	private void applyCasioExterna() {
		try {
			Database.execute("UPDATE codescape set " +
							"NOMBRE='CASIO EXTERNA'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,16'," +
							"LETRA2='27,33,1'," +
							"LETRA3='27,33,0'," +
							"LETRA4='27,33,16'," +
							"LETRA5='27,33,8'," +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='27,116,2'," +
							"SUBRAYADOSI='27,45,2'," +
							"SUBRAYADONO='27,45,0'," +
							"LINEA='10'," +
							"LINEAESPACIO1='13,10'," +
							"LINEAESPACIO2=''," +
							"IMPRIMIRLOGO='28,112,1,0'," +
							"CADENACORTE='27,109'," +
							"CADENABEEP='27,66,3,7', " +
							"CADENACAJON='27,112,0,100,100'," +
							"CADENACAJON2='27,112,0,100,100'," +
							"ALINEACIONCENTRO='27,97,1'," +
							"ALINEACIONDERECHA='27,97,2'," +
							"ALINEACIONIZQUIERDA='27,97,0'," +
							"ENFASISSI='27,69,1'," +
							"ENFASISNO='27,69,0'," +
							"DOBLESTRIKESI=''," +
							"DOBLESTRIKENO=''," +
							"ESPACIOLINEAS01=''," +
							"ESPACIOLINEAS02=''," +
							"ESPACIOLINEAS03=''," +
							"INVERTIDONEGROSI='29,66,1'," +
							"INVERTIDONEGRONO='29,66,0'," +
							"CODBARRAS='29,102,0,29,72,2,29,104,200,29,107'," +
							"MODOQR='0'," +
							"ANCHO='42'," +
							"XNOMBRE='LETRA1'," +
							"XDOMICILIO=''," +
							"XCABDETALLE='LETRA3'," +
							"XDETALLE='LETRA1, ALINEACIONIZQUIERDA'," +
							"XDESGLOSEIVA='LETRA4'," +
							"XTOTAL='LETRA1'," +
							"XDATOSCOMUNES='LETRA3'," +
							"XANULCOC='LETRA5,INVERTIDONEGROSI'," +
							"XNOMBRECOC='LETRA5'," +
							"XDATOSCOMUNESCOC='LETRA3'," +
							"XCABDETALLECOC='LETRA4'," +
							"XDETALLECOC='LETRA3'," +
							"XANULDETALLECOC='LETRA1'," +
							"IMPRIMIRNOMBRE='N'," +
							"IMPRIMIRNOMFISCAL='S'," +
							"IMPRIMIRDESGLOSEIVA='S'," +
							"IMPRIMIRHORA='N' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Preset for menu id 10. Apart from NOMBRE, the values it writes match those of the presets
	 * for menu ids 2 and 4 column for column, so a change to one of the three does not carry over
	 * to the others.
	 */
	private void applyConcordCp450() {
		try {
			Database.execute("UPDATE codescape set " +
							"NOMBRE='CONCORD CP450'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,1', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='27,116,16,27,82,7', " +
							"SUBRAYADOSI='27,45,2', " +
							"SUBRAYADONO='27,45,0', " +
							"LINEA='10', " +
							"LINEAESPACIO1='', " +
							"LINEAESPACIO2='', " +
							"IMPRIMIRLOGO='28,112,1,0', " +
							"CADENACORTE='27,109', " +
							"CADENABEEP='27,66,3,7', " +
							"CADENACAJON='27,112,0,100,100', " +
							"CADENACAJON2='27,112,0,100,100', " +
							"ALINEACIONCENTRO='27,97,1', " +
							"ALINEACIONDERECHA='27,97,2', " +
							"ALINEACIONIZQUIERDA='27,97,0', " +
							"ENFASISSI='27,69,1', " +
							"ENFASISNO='27,69,0', " +
							"DOBLESTRIKESI='', " +
							"DOBLESTRIKENO='', " +
							"ESPACIOLINEAS01='', " +
							"ESPACIOLINEAS02='', " +
							"ESPACIOLINEAS03='', " +
							"INVERTIDONEGROSI='29,66,1', " +
							"INVERTIDONEGRONO='29,66,0', " +
							"CODBARRAS='29,104,100,29,107', " +
							"MODOQR='0'," +
							"ANCHO='42', " +
							"XNOMBRE='LETRA1', " +
							"XDOMICILIO='', " +
							"XCABDETALLE='LETRA3', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA4', " +
							"XTOTAL='LETRA1', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XNOMBRECOC='LETRA5', " +
							"XDATOSCOMUNESCOC='LETRA3', " +
							"XCABDETALLECOC='LETRA4', " +
							"XDETALLECOC='LETRA3', " +
							"XANULDETALLECOC='LETRA3', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRNOMBRE='N', " +
							"IMPRIMIRNOMFISCAL='S', " +
							"IMPRIMIRDESGLOSEIVA='S', " +
							"IMPRIMIRHORA='N' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}


	/**
	 * Preset for menu id 7. INICIALIZAR holds two sequences joined into one list, CADENACORTE
	 * likewise chains two, and CADENACAJON uses different trailing numbers from CADENACAJON2.
	 * MAPACARACTERES is shorter than in the menu id 2, 4 and 10 presets.
	 */
	private void applyEpsonTmH6000() {
		try {
			Database.execute("UPDATE codescape set " +
							"NOMBRE='EPSON TM-H6000 SLIP'," +
							"INICIALIZAR='27,64,27,99,48,4'," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,1', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='27,116,16', " +
							"SUBRAYADOSI='27,45,2', " +
							"SUBRAYADONO='27,45,0', " +
							"LINEA='10', " +
							"LINEAESPACIO1='', " +
							"LINEAESPACIO2='', " +
							"IMPRIMIRLOGO='28,112,1,0', " +
							"CADENACORTE='27,101,10,27,99,48,1', " +
							"CADENABEEP='27,66,3,7', " +
							"CADENACAJON='27,112,0,64,65', " + 
							"CADENACAJON2='27,112,0,100,100', " +
							"ALINEACIONCENTRO='27,97,1', " +
							"ALINEACIONDERECHA='27,97,2', " +
							"ALINEACIONIZQUIERDA='27,97,0', " +
							"ENFASISSI='27,69,1', " +
							"ENFASISNO='27,69,0', " +
							"DOBLESTRIKESI='', " +
							"DOBLESTRIKENO='', " +
							"ESPACIOLINEAS01='', " +
							"ESPACIOLINEAS02='', " +
							"ESPACIOLINEAS03='', " +
							"INVERTIDONEGROSI='29,66,1', " +
							"INVERTIDONEGRONO='29,66,0', " +
							"CODBARRAS='29,104,100,29,107', " +
							"MODOQR='0'," +
							"ANCHO='42', " +
							"XNOMBRE='LETRA1', " +
							"XDOMICILIO='', " +
							"XCABDETALLE='LETRA3', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA4', " +
							"XTOTAL='LETRA1', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XNOMBRECOC='LETRA5', " +
							"XDATOSCOMUNESCOC='LETRA3', " +
							"XCABDETALLECOC='LETRA4', " +
							"XDETALLECOC='LETRA3', " +
							"XANULDETALLECOC='LETRA3', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRNOMBRE='N', " +
							"IMPRIMIRNOMFISCAL='S', " +
							"IMPRIMIRDESGLOSEIVA='S', " +
							"IMPRIMIRHORA='N' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}


	/**
	 * Preset for menu id 4. It writes the same values as the menu id 2 and 10 presets except for
	 * NOMBRE.
	 */
	private void applyGiant100() {
		try {
			Database.execute("UPDATE codescape set " +
							"NOMBRE='GIANT-100'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,1', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='27,116,16,27,82,7', " +
							"SUBRAYADOSI='27,45,2', " +
							"SUBRAYADONO='27,45,0', " +
							"LINEA='10', " +
							"LINEAESPACIO1='', " +
							"LINEAESPACIO2='', " +
							"IMPRIMIRLOGO='28,112,1,0', " +
							"CADENACORTE='27,109', " +
							"CADENABEEP='27,66,3,7', " +
							"CADENACAJON='27,112,0,100,100', " +
							"CADENACAJON2='27,112,0,100,100', " +
							"ALINEACIONCENTRO='27,97,1', " +
							"ALINEACIONDERECHA='27,97,2', " +
							"ALINEACIONIZQUIERDA='27,97,0', " +
							"ENFASISSI='27,69,1', " +
							"ENFASISNO='27,69,0', " +
							"DOBLESTRIKESI='', " +
							"DOBLESTRIKENO='', " +
							"ESPACIOLINEAS01='', " +
							"ESPACIOLINEAS02='', " +
							"ESPACIOLINEAS03='', " +
							"INVERTIDONEGROSI='29,66,1', " +
							"INVERTIDONEGRONO='29,66,0', " +
							"CODBARRAS='29,104,100,29,107', " +
							"MODOQR='0'," +
							"ANCHO='42', " +
							"XNOMBRE='LETRA1', " +
							"XDOMICILIO='', " +
							"XCABDETALLE='LETRA3', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA4', " +
							"XTOTAL='LETRA1', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XNOMBRECOC='LETRA5', " +
							"XDATOSCOMUNESCOC='LETRA3', " +
							"XCABDETALLECOC='LETRA4', " +
							"XDETALLECOC='LETRA3', " +
							"XANULDETALLECOC='LETRA3', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRNOMBRE='N', " +
							"IMPRIMIRNOMFISCAL='S', " +
							"IMPRIMIRDESGLOSEIVA='S', " +
							"IMPRIMIRHORA='N' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Preset for menu id 9. It uses a width of 32 and empties the logo, cut, beep, drawer and
	 * barcode strings. Its MAPACARACTERES equals the sequence listed last under OTROS in
	 * showHelp's text.
	 */
	private void applyJicaiQ2() {
		try {
			Database.execute("UPDATE codescape set " +
							"NOMBRE='JICAIQ2'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,1', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='28,67,48', " +
							"SUBRAYADOSI='27,45,2', " +
							"SUBRAYADONO='27,45,0', " +
							"LINEA='10', " +
							"LINEAESPACIO1='', " +
							"LINEAESPACIO2='', " +
							"IMPRIMIRLOGO='', " +
							"CADENACORTE='', " +
							"CADENABEEP='', " +
							"CADENACAJON='', " +
							"CADENACAJON2='', " +
							"ALINEACIONCENTRO='27,97,1', " +
							"ALINEACIONDERECHA='27,97,2', " +
							"ALINEACIONIZQUIERDA='27,97,0', " +
							"ENFASISSI='27,69,1', " +
							"ENFASISNO='27,69,0', " +
							"DOBLESTRIKESI='', " +
							"DOBLESTRIKENO='', " +
							"ESPACIOLINEAS01='', " +
							"ESPACIOLINEAS02='', " +
							"ESPACIOLINEAS03='', " +
							"INVERTIDONEGROSI='29,66,1', " +
							"INVERTIDONEGRONO='29,66,0', " +
							"CODBARRAS='', " +
							"MODOQR='0',ANCHO='32', " +
							"XNOMBRE='LETRA1', " +
							"XDOMICILIO='', " +
							"XCABDETALLE='LETRA3', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA4', " +
							"XTOTAL='LETRA1', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XNOMBRECOC='LETRA5', " +
							"XDATOSCOMUNESCOC='LETRA3', " +
							"XCABDETALLECOC='LETRA4', " +
							"XDETALLECOC='LETRA3', " +
							"XANULDETALLECOC='LETRA3', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRNOMBRE='N', " +
							"IMPRIMIRNOMFISCAL='S', " +
							"IMPRIMIRDESGLOSEIVA='S', " +
							"IMPRIMIRHORA='N' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Preset for menu id 2. It matches the menu id 4 and 10 presets apart from NOMBRE. MODOQR and
	 * ANCHO are written inside one string literal, which does not change the statement.
	 */
	private void applyRp80() {
		try {
			Database.execute("UPDATE codescape set " +
							"NOMBRE='RP-80'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,1', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='27,116,16,27,82,7', " +
							"SUBRAYADOSI='27,45,2', " +
							"SUBRAYADONO='27,45,0', " +
							"LINEA='10', " +
							"LINEAESPACIO1='', " +
							"LINEAESPACIO2='', " +
							"IMPRIMIRLOGO='28,112,1,0', " +
							"CADENACORTE='27,109', " +
							"CADENABEEP='27,66,3,7', " +
							"CADENACAJON='27,112,0,100,100', " +
							"CADENACAJON2='27,112,0,100,100', " +
							"ALINEACIONCENTRO='27,97,1', " +
							"ALINEACIONDERECHA='27,97,2', " +
							"ALINEACIONIZQUIERDA='27,97,0', " +
							"ENFASISSI='27,69,1', " +
							"ENFASISNO='27,69,0', " +
							"DOBLESTRIKESI='', " +
							"DOBLESTRIKENO='', " +
							"ESPACIOLINEAS01='', " +
							"ESPACIOLINEAS02='', " +
							"ESPACIOLINEAS03='', " +
							"INVERTIDONEGROSI='29,66,1', " +
							"INVERTIDONEGRONO='29,66,0', " +
							"CODBARRAS='29,104,100,29,107', " +
							"MODOQR='0',ANCHO='42', " +
							"XNOMBRE='LETRA1', " +
							"XDOMICILIO='', " +
							"XCABDETALLE='LETRA3', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA4', " +
							"XTOTAL='LETRA1', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XNOMBRECOC='LETRA5', " +
							"XDATOSCOMUNESCOC='LETRA3', " +
							"XCABDETALLECOC='LETRA4', " +
							"XDETALLECOC='LETRA3', " +
							"XANULDETALLECOC='LETRA3', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRNOMBRE='N', " +
							"IMPRIMIRNOMFISCAL='S', " +
							"IMPRIMIRDESGLOSEIVA='S', " +
							"IMPRIMIRHORA='N' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e) {
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Preset for menu id 8. It is the only preset that writes CONVERTIR_CARACTERES, setting it to
	 * '0', and it also sets ANCHO to 32. MAPACARACTERES, CADENABEEP and CODBARRAS are emptied.
	 */
	private void applySunmiV1() {
		try {
			Database.execute("UPDATE codescape set " +
							"NOMBRE='SUNMI V1'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,16', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,1', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='', " +
							"SUBRAYADOSI='27,45,2', " +
							"SUBRAYADONO='27,45,0', " +
							"LINEA='10', " +
							"LINEAESPACIO1='', " +
							"LINEAESPACIO2='', " +
							"IMPRIMIRLOGO='28,112,1,0', " +
							"CADENACORTE='27,109', " +
							"CADENABEEP='', " +
							"CADENACAJON='27,112,0,100,100', " +
							"CADENACAJON2='27,112,0,100,100', " +
							"ALINEACIONCENTRO='27,97,1', " +
							"ALINEACIONDERECHA='27,97,2', " +
							"ALINEACIONIZQUIERDA='27,97,0', " +
							"ENFASISSI='27,69,1', " +
							"ENFASISNO='27,69,0', " +
							"DOBLESTRIKESI='', " +
							"DOBLESTRIKENO='', " +
							"ESPACIOLINEAS01='', " +
							"ESPACIOLINEAS02='', " +
							"ESPACIOLINEAS03='', " +
							"INVERTIDONEGROSI='29,66,1', " +
							"INVERTIDONEGRONO='29,66,0', " +
							"CODBARRAS='', " +
							"MODOQR='0',ANCHO='32', " +
							"XNOMBRE='LETRA1', " +
							"XDOMICILIO='', " +
							"XCABDETALLE='LETRA3', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA4', " +
							"XTOTAL='LETRA1', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XNOMBRECOC='LETRA5', " +
							"XDATOSCOMUNESCOC='LETRA3', " +
							"XCABDETALLECOC='LETRA4', " +
							"XDETALLECOC='LETRA3', " +
							"XANULDETALLECOC='LETRA3', " +
							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRNOMBRE='N', " +
							"IMPRIMIRNOMFISCAL='S', " +
							"IMPRIMIRDESGLOSEIVA='S', " +
							"IMPRIMIRHORA='N', " +
							"CONVERTIR_CARACTERES='0' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e) {
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Preset for menu id 5, and the most partial one: it does not touch LINEAESPACIO1/2, the
	 * DOBLESTRIKE and ESPACIOLINEAS columns, CODBARRAS, MODOQR, XDOMICILIO, most kitchen X columns
	 * or the IMPRIMIR flags except IMPRIMIRHORA. The final row therefore depends on what it held
	 * before.
	 */
	private void applyInternaT1000() {
		try {
			// LETRA1 here uses the same sequence as the 2x1 column and LETRA4 the one used by 1x2.
			// XCABDETALLE chains three column names.
			Database.execute("UPDATE codescape set " +
							"NOMBRE='INTERNA T1000'," +
							"INICIALIZAR='27,64'," +

							"LETRA1='27,33,32', " +
							"LETRA2='27,33,1', " +
							"LETRA3='27,33,0', " +
							"LETRA4='27,33,16', " +
							"LETRA5='27,33,8', " +

						  "1x1='27,33,0'," +
						  "1x2='27,33,16'," +
						  "2x1='27,33,32'," +
						  "2x2='27,33,48'," +
						  "b1x1='27,33,1'," +
						  "b1x2='27,33,17'," +
						  "b2x1='27,33,33'," +
						  "b2x2='27,33,49'," +

							"MAPACARACTERES='27,116,16', " +
							"SUBRAYADOSI='27,45,2', " +
							"SUBRAYADONO='27,45,0', " +
							"LINEA='10', " +
							"IMPRIMIRLOGO='', " +
							"CADENACORTE='27,109', " +
							"CADENABEEP='27,66,3,7', " +
							"CADENACAJON='', " +
							"CADENACAJON2='', " +
							"ALINEACIONCENTRO='27,97,1', " +
							"ALINEACIONDERECHA='27,97,2', " +
							"ALINEACIONIZQUIERDA='27,97,0', " +
							"ENFASISSI='27,69,1', " +
							"ENFASISNO='27,69,0', " +
							"INVERTIDONEGROSI='29,66,1', " +
							"INVERTIDONEGRONO='29,66,0', " +
							"ANCHO='32', " +
							"XNOMBRE='LETRA4', " +
							"XCABDETALLE='LETRA3,SUBRAYADOSI,ALINEACIONIZQUIERDA', " +
							"XDETALLE='LETRA3', " +
							"XDESGLOSEIVA='LETRA2', " +
							"XTOTAL='LETRA4', " +
							"XDATOSCOMUNES='LETRA3', " +

							"XDATOSCOMUNESCOC='LETRA3', " +

							"XANULCOC='LETRA5, INVERTIDONEGROSI', " +

							"IMPRIMIRHORA='S' " +
						  " WHERE ID=" + recordId);
		}
		catch (Exception e){
			lastError = "Error asas"  + e.toString();
			ToastUtils.showToast(lastError);
		}
	}

	/**
	 * Receives the item chosen in showPresetMenu. Ids 1 to 10 each write a preset straight to the
	 * database and then call loadSettings. Any unsaved edits on screen are replaced by the stored
	 * row, and the reload runs even if the preset write failed. An unknown id changes nothing and
	 * still returns true, marking the selection as handled.
	 */
	public boolean onPresetSelected(android.view.MenuItem item) {

		switch (item.getItemId()) {
			case 1:
				applyCasio();
				loadSettings();
				return true;
			case 2:
				applyRp80();
				loadSettings();
				return true;
			case 3:
				updateItp71();
				loadSettings();
				return true;
			case 4:
				applyGiant100();
				loadSettings();
				return true;
			case 5:
				applyInternaT1000();
				loadSettings();
				return true;
			case 6:
				applyCasioExterna();
				loadSettings();
				return true;
			case 7:
				applyEpsonTmH6000();
				loadSettings();
				return true;

			case 8:
				applySunmiV1();
				loadSettings();
				return true;

				case 9:
				applyJicaiQ2();
				loadSettings();
				return true;
			case 10:
				applyConcordCp450();
				loadSettings();
				return true;
		}

		return true;
	}

	public void showPresetMenu() {

		// The method reference adapts onPresetSelected to MenuCallback. Item ids passed to addItem
		// must match the case labels in onPresetSelected, or a choice does nothing.
		OptionsMenuDialog dialog = new OptionsMenuDialog(this, (MenuCallback) this::onPresetSelected);
		dialog.addItem(Menu.NONE, 1, Menu.NONE, "CASIO V-R100")
				        .setIcon(R.drawable.est_boton_circulo_amarillo);
		dialog.addItem(Menu.NONE, 2, Menu.NONE, "RP-80")
                      .setIcon(R.drawable.est_boton_circulo_rojo);
		dialog.addItem(Menu.NONE, 3, Menu.NONE, "ITP-71")
                      .setIcon(R.drawable.est_boton_circulo_azul);
		// Item 4's label names two models while item 10 repeats one of them. Both write identical
		// values apart from NOMBRE, so either gives the same escape settings.
		dialog.addItem(Menu.NONE, 4, Menu.NONE, "GIANT-100 / CONCORD CP450")
                      .setIcon(R.drawable.est_boton_circulo_rojo);
		dialog.addItem(Menu.NONE, 5, Menu.NONE, "ORDERMAN T1000")
                      .setIcon(R.drawable.est_boton_circulo_verde);
		dialog.addItem(Menu.NONE, 6, Menu.NONE, "CASIO EXTERNAS")
                      .setIcon(R.drawable.est_boton_circulo_gris);
		dialog.addItem(Menu.NONE, 7, Menu.NONE, "EPSON TM-H6000 SLIP")
                      .setIcon(R.drawable.est_boton_circulo_amarillo);
		dialog.addItem(Menu.NONE, 8, Menu.NONE, "SUNMI V1").setIcon(R.drawable.est_boton_circulo_azul);
		dialog.addItem(Menu.NONE, 9, Menu.NONE, "JICAI Q2").setIcon(R.drawable.est_boton_circulo_azul);
		dialog.addItem(Menu.NONE, 10, Menu.NONE, "CONCORD CP450")
                      .setIcon(R.drawable.est_boton_circulo_rojo);

		dialog.show();
	}


	/**
	 * Set-up order matters. Colors come first, then setContentView so findViewById can find the
	 * views, then every field is bound before loadSettings writes into them. Calling loadSettings
	 * any earlier would hit null fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (Database.useCustomColors) {
			AppUtils.applyActivityTheme(this);
		} else {
			AppUtils.applyWindowBackground(this);
		}

		// Theme defaults are read first, and the block below replaces all six when custom colors
		// are enabled. A maintainer adding a color must handle both branches.
		primaryColor = ConstantTable.mainColor.asInt();
		secondaryColor = ConstantTable.secondaryColor.asInt();
		tertiaryColor = ConstantTable.listColor.asInt();
		accentColor = ConstantTable.mainTextColor.asInt();
		borderColor = ConstantTable.secondaryTextColor.asInt();
		textColor = ConstantTable.listTextColor.asInt();

		if (Database.useCustomColors) {
			primaryColor = Database.customPrimaryColor;
			secondaryColor = Database.customSecondaryColor;
			tertiaryColor = Database.customTertiaryColor;
			accentColor = Database.customAccentColor;
			borderColor = Database.customBorderColor;
			textColor = Database.customTextColor;
		}

		setContentView(R.layout.fcodescape);

		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and the next line would then
		// throw. The launching intent must therefore carry the "id_iva" string.
		recordId = extras.getString("id_iva");

		// A fresh Database is built on every onCreate and stored in the static field, replacing
		// any earlier instance.
		dbHelper = new Database(this);

		nombreEdit = (EditText) findViewById(R.id.ET_NOMBRE);

		testImpEdit = (EditText) findViewById(R.id.ET_PRUEBA);

		inicializarEdit = (EditText) findViewById(R.id.ET_INICIALIZAR);

		letra1Edit = (EditText) findViewById(R.id.ET_LETRA1);
		letra2Edit = (EditText) findViewById(R.id.ET_LETRA2);
		letra3Edit = (EditText) findViewById(R.id.ET_LETRA3);
		letra4Edit = (EditText) findViewById(R.id.ET_LETRA4);
		letra5Edit = (EditText) findViewById(R.id.ET_LETRA5);

		convertirCaracteresEdit = (EditText) findViewById(R.id.ET_CONVERTIR_CARACTERES);
		escape1x1Edit = (EditText) findViewById(R.id.ET_1x1);
		escape1x2Edit = (EditText) findViewById(R.id.ET_1x2);
		escape2x1Edit = (EditText) findViewById(R.id.ET_2x1);
		escape2x2Edit = (EditText) findViewById(R.id.ET_2x2);
		b1x1Edit = (EditText) findViewById(R.id.ET_b1x1);
		b1x2Edit = (EditText) findViewById(R.id.ET_b1x2);
		b2x1Edit = (EditText) findViewById(R.id.ET_b2x1);
		b2x2Edit = (EditText) findViewById(R.id.ET_b2x2);

		mapaCaracteresEdit = (EditText) findViewById(R.id.ET_MAPACARACTERES);
		subrayadoSiEdit = (EditText) findViewById(R.id.ET_SUBRAYADOSI);
		subrayadoNoEdit = (EditText) findViewById(R.id.ET_SUBRAYADONO);
		lineaEdit = (EditText) findViewById(R.id.ET_LINEA);
		lineaEspacio1Edit = (EditText) findViewById(R.id.ET_LINEAESPACIO1);
		lineaEspacio2Edit = (EditText) findViewById(R.id.ET_LINEAESPACIO2);
		imprimirLogoEdit = (EditText) findViewById(R.id.ET_IMPRIMIRLOGO);
		cadenaCorteEdit = (EditText) findViewById(R.id.ET_CADENACORTE);
		cadenaBeepEdit = (EditText) findViewById(R.id.ET_CADENABEEP);
		cadenaCajonEdit = (EditText) findViewById(R.id.ET_CADENACAJON);
		cadenaCajon2Edit = (EditText) findViewById(R.id.ET_CADENACAJON2);
		alineacionCentroEdit = (EditText) findViewById(R.id.ET_ALINEACIONCENTRO);
		alineacionDerechaEdit = (EditText) findViewById(R.id.ET_ALINEACIONDERECHA);
		alineacionIzquierdaEdit = (EditText) findViewById(R.id.ET_ALINEACIONIZQUIERDA);
		enfasisSiEdit = (EditText) findViewById(R.id.ET_ENFASISSI);
		enfasisNoEdit = (EditText) findViewById(R.id.ET_ENFASISNO);
		dobleStrikeSiEdit = (EditText) findViewById(R.id.ET_DOBLESTRIKESI);
		dobleStrikeNoEdit = (EditText) findViewById(R.id.ET_DOBLESTRIKENO);
		espacioLineas01Edit = (EditText) findViewById(R.id.ET_ESPACIOLINEAS01);
		espacioLineas03Edit = (EditText) findViewById(R.id.ET_ESPACIOLINEAS03);
		espacioLineas02Edit = (EditText) findViewById(R.id.ET_ESPACIOLINEAS02);
		invertidoNegrosiEdit = (EditText) findViewById(R.id.ET_INVERTIDONEGROSI);
		invertidoNegroNoEdit = (EditText) findViewById(R.id.ET_INVERTIDONEGRONO);
		codBarrasEdit = (EditText) findViewById(R.id.ET_CODBARRAS);
		modoQrEdit = (EditText) findViewById(R.id.ET_MODOQR);
		anchoEdit = (EditText) findViewById(R.id.ET_ANCHO);
		xNombreEdit = (EditText) findViewById(R.id.ET_XNOMBRE);
		xDomicilioEdit = (EditText) findViewById(R.id.ET_XDOMICILIO);
		xCabDetalleEdit = (EditText) findViewById(R.id.ET_XCABDETALLE);
		xDetalleEdit = (EditText) findViewById(R.id.ET_XDETALLE);
		xDesgloseIvaEdit = (EditText) findViewById(R.id.ET_XDESGLOSEIVA);
		xTotalEdit = (EditText) findViewById(R.id.ET_XTOTAL);
		xDatosComunesEdit = (EditText) findViewById(R.id.ET_XDATOSCOMUNES);
		imprimirNombreEdit = (EditText) findViewById(R.id.ET_IMPRIMIRNOMBRE);
		imprimirNomFiscalEdit = (EditText) findViewById(R.id.ET_IMPRIMIRNOMFISCAL);
		imprimirDesgloseIvaEdit = (EditText) findViewById(R.id.ET_IMPRIMIRDESGLOSEIVA);
		imprimirHoraEdit = (EditText) findViewById(R.id.ET_IMPRIMIRHORA);

		xNombreCocEdit = (EditText) findViewById(R.id.ET_XNOMBRECOC);
		xAnulCocEdit = (EditText) findViewById(R.id.ET_XANULCOC);
		xDatosComunesCocEdit = (EditText) findViewById(R.id.ET_XDATOSCOMUNESCOC);
		xCabDetalleCocEdit = (EditText) findViewById(R.id.ET_XCABDETALLECOC);
		xDetalleCocEdit = (EditText) findViewById(R.id.ET_XDETALLECOC);
		xAnulDetalleCocEdit = (EditText) findViewById(R.id.ET_XANULDETALLECOC);

		// Runs only after all the findViewById bindings above, because it sets text on every one
		// of those fields.
		loadSettings();

		Button helpButton = ((Button)findViewById(R.id.BT_AYUDA));

		helpButton.setOnClickListener(new CodescapeHelpClickListener(this));

		Button presetMenuButton = ((Button)findViewById(R.id.showMenuButton));

		presetMenuButton.setOnClickListener(new CodescapePresetMenuClickListener(this));

		cerrarButton = ((Button)findViewById(R.id.button_cerrar));

		cerrarButton.setOnClickListener(new CodescapeCloseClickListener(this));

		guardarButton = ((Button)findViewById(R.id.button_guardar));

		guardarButton.setOnClickListener(new CodescapeSaveButtonListener(this));

		duplicarButton = ((Button)findViewById(R.id.BT_DUPLICAR));

		duplicarButton.setOnClickListener(new CodescapeDuplicateClickListener(this));

		probarButton = ((Button)findViewById(R.id.BT_PROBAR));

		probarButton.setOnClickListener(new CodescapeTestPrintClickListener(this));

		probarMapaButton = ((Button)findViewById(R.id.BT_PROBAR_MAPA));

		probarMapaButton.setOnClickListener(new CodescapeTestMapClickListener(this));

		// The rounded metric is taken as raw pixels.
		presetMenuButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round( ScreenMetrics.rowHeight)));
		// The text size is also in raw pixels. For example, a fontMedium of 17.6 rounds to 18 and
		// gives 18 px text on any screen density.
		presetMenuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		// Same sizing as the preset menu button. A rowHeight of 47.5 rounds to 48 px high.
		cerrarButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round( ScreenMetrics.rowHeight)));
		cerrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		guardarButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		guardarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		probarButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		probarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		duplicarButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight)));
		duplicarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		// Called after every field is bound and loaded, so the hidden sections still hold their
		// loaded values.
		hideLayouts();

		// android.R.id.content is the frame that holds the inflated layout, so child 0 is the root
		// view of fcodescape.
		ViewGroup root = (ViewGroup)findViewById(android.R.id.content); 
        root = (ViewGroup)root.getChildAt(0);
		if (Database.useCustomColors) {
			AppUtils.applyBackgroundAndTextColor(root, true, secondaryColor, borderColor);
		} else {
			AppUtils.setGroupEnabled(root, true);
		}

		// The save button gets the colorBotonGuardar background only when the configured button
		// type appears in this comma-separated list, as AppUtils.csvContains decides.
		if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.asString())) {

			guardarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar),
										 												android.graphics.Color.WHITE,
										 												null, null ));

		}

		((LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(secondaryColor);
		((TextView)findViewById(R.id.TextView01)).setBackgroundColor(secondaryColor);
		AppUtils.setLinearBackground((LinearLayout)findViewById(R.id.LinearLayout01), primaryColor);
		((TextView)findViewById(R.id.TextView17)).setBackgroundColor(primaryColor);
		((TextView)findViewById(R.id.TextView16)).setBackgroundColor(primaryColor);

		// pendientes.buttonSpacing / 2 is passed for four spacing arguments. If buttonSpacing is
		// an int, the division truncates, so a spacing of 5 gives 2 for each.
		AppUtils.applyButtonLayout((ViewGroup)findViewById(R.id.ly_inferior),
								   (int) Math.round(ScreenMetrics.buttonWidth),
								   (int) Math.round(ScreenMetrics.rowHeight),
								   (int) Math.round(ScreenMetrics.fontMedium),
								   true,
								   pendientes.buttonSpacing / 2,
								   pendientes.buttonSpacing / 2,
								   pendientes.buttonSpacing / 2,
								   pendientes.buttonSpacing / 2);

		// Set after applyButtonLayout, so white is the last text color this method applies to the
		// save button.
		guardarButton.setTextColor(android.graphics.Color.WHITE);
		// secondaryColor + "" turns the int color into its decimal string. Opaque black, for
		// example, becomes "-16777216".
		AppUtils.styleView((TextView)findViewById(R.id.TextView01), secondaryColor + "");
		AppUtils.setupView((LinearLayout)findViewById(R.id.ly_inferior), secondaryColor + "", true);

		// The save button background may be set up to three times here, and the last applicable
		// one wins: alternateBrand overrides brandedBuild, which overrides the button-type choice
		// above.
		if (BuildFlags.brandedBuild) {

			guardarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis),
					android.graphics.Color.WHITE,
					null, null ));
		}
		if (pendientes.alternateBrand) {

			guardarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos),
					android.graphics.Color.WHITE,
					null, null ));
		}
	}

	/**
	 * The int is the index of the clicked button and is ignored; the dialog closes whichever
	 * button triggered this.
	 */
	private static void dismissDialog(DialogInterface di, int i) {

	    di.dismiss();

	}

}

/*
 * Lets the user view and edit one row of the puestos table, whose id_inc comes from the
 * "id_puesto" intent extra. onCreate looks up every view, then prepararListas wires the drop-down
 * menus and multi-choice dialogs, whose queries embed that id. Only after that does
 * cargarPuestoSeleccionado copy the row into the fields. GuardarPuesto writes every field back in
 * a single UPDATE: checkboxes are stored as "1" or "0" and multi-valued fields as comma-separated
 * lists. Three tab buttons switch between three page layouts, and the test-mail button sends a
 * message using the SMTP values currently typed, not the stored ones.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.ui.ScreenUtils;

import com.bratatix.loomis.R;

import mapping.ImagesPath;

import app.selector.MultiChoiceDialog;
import app.selector.SearchMode;

import progress.ProgressHelper;
import mail.SendMailTask;

import java.sql.ResultSet;

import app.ui3.DrawableFactory;

import app.model.ConstantTable;

public class puesto extends Activity
{
	/**
	 * A Database is created in onCreate and passed only to GrupoBotones. The load and save paths
	 * use the static Database.query and Database.update instead. Because the field is static,
	 * every instance of this activity shares the last one created.
	 */
	static Database conn;
	/**
	 * The ID value lives in two views, an EditText and a Spinner. AppUtils.setInputText and
	 * AppUtils.getFieldText handle them as a pair, and GuardarPuesto writes that one value to both
	 * the ID and NUMERO columns.
	 */
	View[] campoID ;
	/**
	 * Holds the id_inc key read from the "id_puesto" extra. It is quoted into the WHERE clause of
	 * the load and the save, and into the subqueries that mark preselected rows in the
	 * multi-choice dialogs.
	 */
	String idPuesto;

	EditText ETNOMBRE,imagesPathInput;

	/**
	 * Text of the last caught exception. It is only used to build a toast message.
	 */
	private String miError;
	private CheckBox ivaFicha;

	private EditText ETUSU_FTP;
	private EditText ETCLAVE_FTP;

	private EditText  ETIVADEFECTO;
	private EditText ETIMPRESORA_TICKETS;
	private EditText ETIMPRESORA_COMPROBANTES;
	private EditText ETIMPRESORA_FACTURAS;
	private CheckBox SMTP_NCC, SMTP_NOTICKETS, SMTP_CIERRECIEGO1, SMTP_CIERRECIEGO2, SMTP_SUBIR_CIERRE_A_FTP,SMTP_COMPARAR_CAMBIOS_DE_CENTRAL, SMTP_ACTIVOSPERMISOS,SMTP_CLAVEPARACAMBIAR_FTP,
			ivaIncluidoVentasAT, SMTP_MAIL_ENCIERRE;
	private EditText ETNOSALAS;
	private EditText ETSERIETKT;
	private MultiChoiceDialog choiceDialogPuestosEncierre;
	private MultiChoiceDialog choiceDialogNoSalas;
	private MultiChoiceDialog choiceDialogTicketsImpresoras;
	private MultiChoiceDialog choiceDialogComprobantesImpresoras;
	private MultiChoiceDialog choiceDialogFacturasImpresoras;
	private EditText smtp_server;
	private EditText mail_destinatario;
	private EditText smtp_user;
	private EditText smtp_pass;
	private EditText maildesde;
	private EditText smtp_tipo;
	private EditText puntoventa;

	private EditText ET_FTP_SERVER;
	private EditText ETPUESTOSENCIERRE;
	private EditText smtp_port;
	private Button button_cerrar;
	private Button BT_TEST;
	private EditText ETTEXTO_MAIL_ASUNTO ;
	private EditText ETTEXTO_MAIL_ENCABEZADO ;
	private EditText ETTEXTO_MAIL_PIE ;
	private EditText ETSERIEFACTPV;
Button paginaUnoButton;
Button paginaDosButton;
	Button paginaTresButton;
	/**
	 * These are static, so each onCreate overwrites them for every instance. They are read later
	 * by applyTabBackgrounds and the styling calls at the end of onCreate.
	 */
	private static int COLOR_BACKGROUND,COLOR_HEADER, COLOR_TEXT,
			COLOR_BUTTON;

	static int COLOR_ACCENT,COLOR_DEFAULT;


	/**
	 * Reads the puestos row for idPuesto and fills each field from the column of the same meaning.
	 * It must run after the views are looked up and after prepararListas, as onCreate arranges.
	 */
	private void cargarPuestoSeleccionado() {

		String sql="SELECT * from puestos where id_inc="+SqlUtils.quote(idPuesto);

		try{
			ResultSet rs = Database.query(sql);
			// Only the first matching row is used. If no row matches, every field keeps its layout
			// default.
			if (rs.next()) {



				ETNOMBRE.setText(rs.getString("NOMBRE"));
				ETIVADEFECTO.setText(rs.getString("IVADEFECTO"));
				ETIMPRESORA_TICKETS.setText(rs.getString("IMPRESORA_TICKETS"));
				ETIMPRESORA_COMPROBANTES.setText(rs.getString("IMPRESORA_COMPROBANTES"));
				ETIMPRESORA_FACTURAS.setText(rs.getString("IMPRESORA_FACTURAS"));
				ETNOSALAS.setText(rs.getString("NOSALAS"));
				ETSERIETKT.setText(rs.getString("SERIETKT"));
				ETSERIEFACTPV.setText(rs.getString("SERIEFACTPV"));
				smtp_server.setText(rs.getString("SMTP_SERVER"));
				mail_destinatario.setText(rs.getString("MAIL_DESTINATARIO"));
				smtp_user.setText(rs.getString("SMTP_USER"));
				smtp_pass.setText(rs.getString("SMTP_PASS"));
				maildesde.setText(rs.getString("MAILDESDE"));
				smtp_tipo.setText(rs.getString("SMTP_TIPO"));
				smtp_port.setText(rs.getString("SMTP_PORT"));
				puntoventa.setText(rs.getString("PUNTOVENTA"));
				ET_FTP_SERVER.setText(rs.getString("FTP_SERVER"));
				imagesPathInput.setText(rs.getString("RUTAIMAGENES"));
				AppUtils.setInputText(rs.getString("ID"), campoID);
				ETUSU_FTP.setText(rs.getString("FTP_USU"));
				ETCLAVE_FTP.setText(rs.getString("FTP_CLAVE"));


				// Each flag column turns on its checkbox only when its value is exactly 1. Any
				// other value unchecks it, including 0 and SQL NULL, because getInt returns 0 for
				// NULL. This matches the "1"/"0" strings GuardarPuesto writes.
				if (rs.getInt("ACTIVOSPERMISOS") == 1) {
					SMTP_ACTIVOSPERMISOS.setChecked(true);
				} else {
					SMTP_ACTIVOSPERMISOS.setChecked(false);
				}
				if (rs.getInt("IVAFICHAAT") == 1) {
					ivaFicha.setChecked(true);
				} else {
					ivaFicha.setChecked(false);
				}
				if (rs.getInt("CLAVEPARACAMBIAR") == 1) {
					SMTP_CLAVEPARACAMBIAR_FTP.setChecked(true);
				} else {
					SMTP_CLAVEPARACAMBIAR_FTP.setChecked(false);
				}

				if (rs.getInt("IVAINCLUIDOVENTAS") == 1) {
					ivaIncluidoVentasAT.setChecked(true);
				} else {
					ivaIncluidoVentasAT.setChecked(false);
				}

				if (rs.getInt("MAILENCIERRE") == 1) {
					SMTP_MAIL_ENCIERRE.setChecked(true);
				} else {
					SMTP_MAIL_ENCIERRE.setChecked(false);
				}

				if (rs.getInt("NCCOMPROBANTE") == 1) {
					SMTP_NCC.setChecked(true);
				} else {
					SMTP_NCC.setChecked(false);
				}

				if (rs.getInt("NOTICKET") == 1) {
					SMTP_NOTICKETS.setChecked(true);
				} else {
					SMTP_NOTICKETS.setChecked(false);
				}


				if (rs.getInt("COMPROBARCAMBIOSDECENTRAL") == 1) {
					SMTP_COMPARAR_CAMBIOS_DE_CENTRAL.setChecked(true);
				} else {
					SMTP_COMPARAR_CAMBIOS_DE_CENTRAL.setChecked(false);
				}


				if (rs.getInt("SUBIRCIERREAFTP") == 1) {
					SMTP_SUBIR_CIERRE_A_FTP.setChecked(true);
				} else {
					SMTP_SUBIR_CIERRE_A_FTP.setChecked(false);
				}
				if (rs.getInt("CIERRECIEGO1") == 1) {
					SMTP_CIERRECIEGO1.setChecked(true);
				} else {
					SMTP_CIERRECIEGO1.setChecked(false);
				}

				if (rs.getInt("CIERRECIEGO2") == 1) {
					SMTP_CIERRECIEGO2.setChecked(true);
				} else {
					SMTP_CIERRECIEGO2.setChecked(false);
				}

				// PUESTOSENCIERRE holds a comma-separated list of puesto IDs. The same list is
				// matched with FIND_IN_SET in prepararListas.
				ETPUESTOSENCIERRE.setText(rs.getString("PUESTOSENCIERRE"));;

				ETTEXTO_MAIL_ASUNTO.setText(rs.getString("TEXTO_MAIL_ASUNTO"));
				ETTEXTO_MAIL_ENCABEZADO.setText(rs.getString("TEXTO_MAIL_ENCABEZADO"));
				ETTEXTO_MAIL_PIE.setText(rs.getString("TEXTO_MAIL_PIE"));


			}



			rs.close();


		}catch(Exception e){
			// Any failure, such as a query error or a missing column, stops filling at that point.
			// Fields set before it keep their values, and the message is shown as a toast.
			miError=e.toString();
			ToastUtils.showToast("3334cdd_my " + miError);
		}

	}
	/**
	 * Saves every field back to the row for idPuesto in one UPDATE. It also updates the in-memory
	 * image path through pendientes.imagesPath and ImagesPath.value. It reports problems by toast,
	 * and the activity stays open after saving.
	 */
	final void GuardarPuesto(){

		// The raw text goes to pendientes.imagesPath, while rutaEscapada doubles each backslash
		// for the stored value. For example, D:\fotos is kept as D:\fotos in memory and written as
		// D:\\fotos.
		String rutaEscapada = (pendientes.imagesPath = imagesPathInput.getText().toString()).replace("\\","\\\\");

		// la ruta por defecto solo se aplica en memoria; en la BD se guarda la ruta introducida
		if (AppUtils.nullToEmpty(rutaEscapada).equals(""))
			pendientes.imagesPath = Environment.getExternalStorageDirectory().toString()+"/tpv/imagenestpv";
		// The check is case-insensitive. A path such as C:\AppServ\img switches the in-memory path
		// to the external-storage default, while the typed path is still what RUTAIMAGENES
		// receives.
		if (AppUtils.nullToEmpty(rutaEscapada).toLowerCase().contains("appserv"))
			pendientes.imagesPath = Environment.getExternalStorageDirectory().toString()+"/tpv/imagenestpv";


		// This must come after both fallback checks, so ImagesPath sees the path actually
		// used and not the stored one.
		ImagesPath.value = pendientes.imagesPath;
		// Each checkbox becomes "1" when checked and "0" otherwise, the form
		// cargarPuestoSeleccionado reads back.
		String SMTP_MAIL_ENCIERRE_CAR;
		if(SMTP_MAIL_ENCIERRE.isChecked()) SMTP_MAIL_ENCIERRE_CAR="1"; else SMTP_MAIL_ENCIERRE_CAR="0";
		String SMTP_NCC_CAR;
		if(SMTP_NCC.isChecked()) SMTP_NCC_CAR="1"; else SMTP_NCC_CAR="0";
		String SMTP_NOTICKETS_CAR;
		if(SMTP_NOTICKETS.isChecked()) SMTP_NOTICKETS_CAR="1"; else SMTP_NOTICKETS_CAR="0";
		String SMTP_CIERRECIEGO1_CAR;
		if(SMTP_CIERRECIEGO1.isChecked()) SMTP_CIERRECIEGO1_CAR="1"; else SMTP_CIERRECIEGO1_CAR="0";

		String SMTP_CIERRECIEGO2_CAR;
		if(SMTP_CIERRECIEGO2.isChecked()) SMTP_CIERRECIEGO2_CAR="1"; else SMTP_CIERRECIEGO2_CAR="0";

		String SMTP_SUBIR_CIERRE_A_FTP_CAR;
		if(SMTP_SUBIR_CIERRE_A_FTP.isChecked()) SMTP_SUBIR_CIERRE_A_FTP_CAR="1"; else SMTP_SUBIR_CIERRE_A_FTP_CAR="0";
		String SMTP_COMPARAR_CAMBIOS_DE_CENTRAL_CAR;
		if(SMTP_COMPARAR_CAMBIOS_DE_CENTRAL.isChecked()) SMTP_COMPARAR_CAMBIOS_DE_CENTRAL_CAR="1"; else SMTP_COMPARAR_CAMBIOS_DE_CENTRAL_CAR="0";



		String SMTP_ACTIVOSPERMISOS_CAR;
		if(SMTP_ACTIVOSPERMISOS.isChecked()) SMTP_ACTIVOSPERMISOS_CAR="1"; else SMTP_ACTIVOSPERMISOS_CAR="0";

		String SMTP_CLAVEPARACAMBIAR_FTP_CAR;
		if(SMTP_CLAVEPARACAMBIAR_FTP.isChecked()) SMTP_CLAVEPARACAMBIAR_FTP_CAR="1"; else SMTP_CLAVEPARACAMBIAR_FTP_CAR="0";

		String ivaFicha_CAR;
		if(ivaFicha.isChecked()) ivaFicha_CAR="1"; else ivaFicha_CAR="0";

		String ivaIncluidoVentasAT_CAR;
		if(ivaIncluidoVentasAT.isChecked()) ivaIncluidoVentasAT_CAR="1"; else ivaIncluidoVentasAT_CAR="0";

		try{
			// Every value passes through SqlUtils.quote, and the same ivaIncluidoVentasAT value is
			// written to both IVAINCLUIDOVENTAS and PVENTAIVAINCLUIDO. For PUESTOSENCIERRE, spaces
			// are removed after quoting, so "2, 5" is stored as "2,5". That keeps each element
			// matchable by FIND_IN_SET, which does not trim spaces.
			String sql = "UPDATE puestos set "+
					"ID="+SqlUtils.quote(AppUtils.getFieldText(campoID))+
					",NUMERO="+SqlUtils.quote(AppUtils.getFieldText(campoID))+
					",NOMBRE="+ SqlUtils.quote(ETNOMBRE.getText().toString())+
					",IVADEFECTO="+SqlUtils.quote(ETIVADEFECTO.getText().toString())+
					",IMPRESORA_TICKETS="+SqlUtils.quote(ETIMPRESORA_TICKETS.getText().toString())+
					",IMPRESORA_COMPROBANTES="+SqlUtils.quote(ETIMPRESORA_COMPROBANTES.getText().toString())+
					",IMPRESORA_FACTURAS="+SqlUtils.quote(ETIMPRESORA_FACTURAS.getText().toString())+
					",NOSALAS="+SqlUtils.quote(ETNOSALAS.getText().toString())+
					",NCCOMPROBANTE="+SqlUtils.quote(SMTP_NCC_CAR)+
					",NOTICKET="+SqlUtils.quote(SMTP_NOTICKETS_CAR)+
					",CIERRECIEGO1="+SqlUtils.quote(SMTP_CIERRECIEGO1_CAR)+
					",CIERRECIEGO2="+SqlUtils.quote(SMTP_CIERRECIEGO2_CAR)+
					",SUBIRCIERREAFTP="+SqlUtils.quote(SMTP_SUBIR_CIERRE_A_FTP_CAR)+
					",COMPROBARCAMBIOSDECENTRAL="+SqlUtils.quote(SMTP_COMPARAR_CAMBIOS_DE_CENTRAL_CAR)+

					",MAIL_DESTINATARIO="+SqlUtils.quote(mail_destinatario.getText().toString())+
					",SMTP_USER="+SqlUtils.quote(smtp_user.getText().toString())+
					",SMTP_PASS="+SqlUtils.quote(smtp_pass.getText().toString())+
					",SMTP_SERVER="+SqlUtils.quote(smtp_server.getText().toString())+
					",MAILDESDE="+SqlUtils.quote(maildesde.getText().toString())+
					",SMTP_TIPO="+SqlUtils.quote(smtp_tipo.getText().toString())+
					",ACTIVOSPERMISOS="+SqlUtils.quote(SMTP_ACTIVOSPERMISOS_CAR)+
					",CLAVEPARACAMBIAR="+SqlUtils.quote(SMTP_CLAVEPARACAMBIAR_FTP_CAR)+
					",IVAFICHAAT="+SqlUtils.quote(ivaFicha_CAR)+
					",IVAINCLUIDOVENTAS="+SqlUtils.quote(ivaIncluidoVentasAT_CAR)+

					",PVENTAIVAINCLUIDO="+SqlUtils.quote(ivaIncluidoVentasAT_CAR)+

					",MAILENCIERRE="+SqlUtils.quote(SMTP_MAIL_ENCIERRE_CAR)+
					",SMTP_PORT="+SqlUtils.quote(smtp_port.getText().toString())+
					",SERIETKT="+SqlUtils.quote(ETSERIETKT.getText().toString())+
					",PUNTOVENTA="+SqlUtils.quote(puntoventa.getText().toString())+
					",FTP_SERVER="+SqlUtils.quote(ET_FTP_SERVER.getText().toString())+

					",RUTAIMAGENES="+SqlUtils.quote(rutaEscapada)+


					",FTP_USU="+SqlUtils.quote(ETUSU_FTP.getText().toString())+
					",FTP_CLAVE="+SqlUtils.quote(ETCLAVE_FTP.getText().toString())+

					",PUESTOSENCIERRE="+SqlUtils.quote(ETPUESTOSENCIERRE.getText().toString()).replaceAll(" ", "")+

					",TEXTO_MAIL_ASUNTO="+SqlUtils.quote(ETTEXTO_MAIL_ASUNTO.getText().toString())+
					",TEXTO_MAIL_ENCABEZADO="+SqlUtils.quote(ETTEXTO_MAIL_ENCABEZADO.getText().toString())+
					",TEXTO_MAIL_PIE="+SqlUtils.quote(ETTEXTO_MAIL_PIE.getText().toString())+
					",SERIEFACTPV="+SqlUtils.quote(ETSERIEFACTPV.getText().toString())+


					" WHERE id_inc="+SqlUtils.quote(idPuesto);


			// A failed update is signalled through Database.errorMessage rather than an exception.
			// Any non-empty message produces the generic "ERROR AL GUARDAR" toast. Thrown
			// exceptions are shown with their text instead.
			Database.update(sql);
			if(!Database.errorMessage.equals("")) ToastUtils.showToast("ERROR AL GUARDAR");


		}catch(Exception e){
			miError="Error GUARDAR " + e.toString();
			ToastUtils.showToast(miError);
		}

	}

	/**
	 * Sends a test message built from the current, possibly unsaved field values, so SMTP settings
	 * can be tried before pressing save. The body is the header text, a blank line, then the
	 * footer. For example, a header of "Hola" and a footer of "Fin" give "Hola\n\nFin".
	 */
	private void EnviarTestCorreo(View v) {

		ProgressHelper.show(200,"El proceso se está realizando\nPor favor espere...");
		SendMailTask st = new SendMailTask(smtp_server.getText().toString(),
				smtp_port.getText().toString(),
				smtp_user.getText().toString(),
				smtp_pass.getText().toString(),
				smtp_tipo.getText().toString(),
				mail_destinatario.getText().toString(),
				maildesde.getText().toString(),
				ETTEXTO_MAIL_ASUNTO.getText().toString(),
				String.format("%s\n\n%s",
						ETTEXTO_MAIL_ENCABEZADO.getText().toString(),
						ETTEXTO_MAIL_PIE.getText().toString()
						)
		);
		// Starts the mail task with the server, port, user, password, type, recipient, sender,
		// subject and body in the order the constructor takes them.
		st.execute();





	}

	/**
	 * Shows fixed setup instructions for common mail providers in a scrollable text view inside an
	 * alert dialog with a single OK button.
	 */
	final void mostrarAyudaCorreo(){

		final ScrollView view =new ScrollView(this);
		// With fill-viewport set, a short text still stretches to the scroll view's height instead
		// of collapsing.
		view.setFillViewport(true);
		final TextView textView=new TextView(   this);
		view.addView(textView);
		textView.setText("" +
				"CORREOS:\n" +
				"\n" +
				"GMAIL:\n" +
				"\n" +
				"SERVIDOR SMTP: smtp.gmail.com\n" +
				"PUERTO SMTP: 465\n" +
				"TIPO SERVIDOR: 4 o 5 (SSL), \n" +
				"USUARIO: sudirecciondecorreo@gmail.com\n" +
				"\n" +
				"Si no funciona:\n" +
				"- Entre en https://gmail.com y inicie sesion en GMail desde la maquina que va a enviar los correos.\n" +
				"- Entre en https://accounts.google.com y active el acceso para las llamadas \"aplicaciones menos seguras\".\n" +
				"\n" +
				"OUTLOOK/HOTMAIL:\n" +
				"\n" +
				"SERVIDOR SMTP: smtp-mail.outlook.com\n" +
				"PUERTO SMTP: 587\n" +
				"TIPO SERVIDOR: 2 o 3 (STARTTLS) \n" +
				"USUARIO: sudirecciondecorreo@hotmail.com\n" +
				"\n" +
				"Si no funciona:\n" +
				"- Entre en https://hotmail.com y inicie sesion en Hotmail desde la maquina que va a enviar los correos.\n" +
				"- Active el acceso para las llamadas \"aplicaciones menos seguras\".\n" +
				"");

		// A padding of 5 dp on each side, converted to pixels for the current screen.
		textView.setPadding(
				ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5),
				ScreenUtils.dpToPx(5), ScreenUtils.dpToPx(5)
		);

		new AlertDialog.Builder(this)

				.setView(view)
				.setPositiveButton("OK", (arg0, arg1) -> dismissDialog(arg0, arg1))
				.show();
		return;

	}

	/**
	 * Wires the pop-up menus and multi-choice dialogs that fill the printer, SMTP type, VAT,
	 * station and zone fields. The dialog queries quote idPuesto, so onCreate must set that field
	 * before calling this method.
	 */
	private void prepararListas() {

		TextView textView31=(TextView) findViewById(R.id.TV_SMTP_TIPO);

		ViewGroup layoutGeneral=(ViewGroup)findViewById(R.id.LY_1);
		ViewGroup elRootImpresoras=layoutGeneral;
		// The root is set up before any drop-down below is bound to a button inside LY_1.
		FormUtils.initDropdownRoot(elRootImpresoras);

		Button[] botonesIMPRESORAS=new Button[]{
				((Button) findViewById(R.id.BT_DESPLEGA_IMPRESORA_TICKETS_BT)),
				((Button) findViewById(R.id.BT_DESPLEGA_IMPRESORA_COMPROBANTES_BT)),
				((Button) findViewById(R.id.BT_DESPLEGA_IMPRESORA_FACTURAS_BT))

		};

		// The buttons and fields are paired by index: 0 is tickets, 1 is receipts and 2 is
		// invoices. Both arrays must keep the same order.
		TextView[] entradasIMPRESORAS=new TextView[]{
				ETIMPRESORA_TICKETS,
				ETIMPRESORA_COMPROBANTES,
				ETIMPRESORA_FACTURAS

		};
		// Each printer row supplies a description to show and a number for the paired field.
		String sqlImpresoras = "SELECT nombre_desc,"  +
				" numero" +
				" FROM impresoras";
		FormUtils.bindQueryDropdowns(this,botonesIMPRESORAS, entradasIMPRESORAS, sqlImpresoras);

		Button botonSMTPTipo=((Button) findViewById(R.id.BT_DESPLEGA_SMTP_TIPO_BT));
		final String [][]texto = new String[][]{
				{"SMTP","10"},
				{"STARTTLS","11"},
				{"SSL","12"},
		};
		PrinterHelper.setupPopupMenu(this,botonSMTPTipo, smtp_tipo,texto);

		Button boton=((Button) findViewById(R.id.BT_DESPLEGA_IVADEFECTO_BT));
		// Offers the rows of the ivas table, with DESCRIPCIO shown and CODIGO put into
		// ETIVADEFECTO.
		FormUtils.bindQueryDropdown(this,boton, ETIVADEFECTO,
				"SELECT" +
						" DESCRIPCIO,"+
						" CODIGO" +
						" FROM ivas");

		textView31.setText("(10 - SMTP ; 11 - STARTTLS ; 12 - SSL)");

		// Lists every station with a selected flag. The flag is 1 when the station's ID appears in
		// this station's stored PUESTOSENCIERRE list. For example, a stored "2,5" marks the rows
		// with ID 2 and 5. The flag reads the stored row, not the field text.
		final String sqlPuestosEncierre2="SELECT " +
				"ID,"  +
				" nombre, " +
				"CASE " +
				"WHEN FIND_IN_SET(ID, (SELECT PUESTOSENCIERRE FROM puestos WHERE id_inc="+SqlUtils.quote(idPuesto) +

				")) > 0 THEN 1 " +
				"ELSE 0 " +
				"END AS selected" +
				" FROM puestos";





		// The dialog is bound to ETPUESTOSENCIERRE and its drop-down button, using the query's
		// first column as the value.
		choiceDialogPuestosEncierre=MultiChoiceDialog.create(this, SearchMode.ID, this.ETPUESTOSENCIERRE, (Button) this.findViewById(R.id.BT_DESPLEGA_PUESTOSENCIERRE_BT),sqlPuestosEncierre2
				);


		// The same selected-flag pattern is applied to the ZONAS rows, matched against this
		// station's nosalas column.
		final String sqlNoSalas2="SELECT " +
				"ID,"  +
				" nombre, " +

				"CASE " +
				"WHEN FIND_IN_SET(ID, (SELECT nosalas FROM puestos WHERE id_inc="+SqlUtils.quote(idPuesto)+")) > 0 THEN 1 " +
				"ELSE 0 " +
				"END AS selected" +



				" FROM ZONAS";





		choiceDialogNoSalas=MultiChoiceDialog.create(this, SearchMode.ID, this.ETNOSALAS, (Button) this.findViewById(R.id.BT_DESPLEGA_NOSALAS_BT),sqlNoSalas2
		);

		// Printers are sorted by description, and numero is matched against the stored
		// IMPRESORA_TICKETS list. These buttons and fields were also passed to bindQueryDropdowns
		// above.
		final String sqlTicketsImpresoras2="SELECT " +
				"numero," +
				" nombre_desc, " +
				"CASE " +
				"WHEN FIND_IN_SET(numero, (SELECT IMPRESORA_TICKETS FROM puestos WHERE id_inc="+SqlUtils.quote(idPuesto)+")) > 0 THEN 1 " +
				"ELSE 0 " +
				"END AS selected" +
				" FROM impresoras " +
				"ORDER BY nombre_desc";



		choiceDialogTicketsImpresoras=
				MultiChoiceDialog.create(this,
						SearchMode.ID,
						this.ETIMPRESORA_TICKETS,
						(Button) this.findViewById(R.id.BT_DESPLEGA_IMPRESORA_TICKETS_BT),
						sqlTicketsImpresoras2);



		// Same as the ticket printers, but the flags come from IMPRESORA_COMPROBANTES.
		final String sqlComprobantesImpresoras2="SELECT " +
				"numero," +
				" nombre_desc, " +
				"CASE " +
				"WHEN FIND_IN_SET(numero, (SELECT IMPRESORA_COMPROBANTES FROM puestos WHERE id_inc="+SqlUtils.quote(idPuesto)+")) > 0 THEN 1 " +
				"ELSE 0 " +
				"END AS selected" +
				" FROM impresoras " +
				"ORDER BY nombre_desc";



		choiceDialogComprobantesImpresoras=
				MultiChoiceDialog.create(this,
						SearchMode.ID, this.ETIMPRESORA_COMPROBANTES, (Button) this.findViewById(R.id.BT_DESPLEGA_IMPRESORA_COMPROBANTES_BT),sqlComprobantesImpresoras2
		);




		// Same again, with the flags taken from IMPRESORA_FACTURAS.
		final String sqlFacturasImpresoras2="SELECT " +
				"numero," +
				" nombre_desc, " +
				"CASE " +
				"WHEN FIND_IN_SET(numero, (SELECT IMPRESORA_FACTURAS FROM puestos WHERE id_inc="+SqlUtils.quote(idPuesto)+")) > 0 THEN 1 " +
				"ELSE 0 " +
				"END AS selected" +
				" FROM impresoras " +
				"ORDER BY nombre_desc";



		choiceDialogFacturasImpresoras=MultiChoiceDialog.create(this, SearchMode.ID, this.ETIMPRESORA_FACTURAS, (Button) this.findViewById(R.id.BT_DESPLEGA_IMPRESORA_FACTURAS_BT),sqlFacturasImpresoras2
		);


	}


	/**
	 * Gives all three tab buttons 15 dp of horizontal padding and a text size of 80% of
	 * fontMedium, rounded. For example, a fontMedium of 30 px gives 24 px text.
	 */
	private void sizeTabButtons() {
		int hPad=ScreenUtils.dpToPx(15);
		long textPx=Math.round(ScreenMetrics.fontMedium*0.8);
		paginaUnoButton.setPadding(hPad,0,hPad,0);
		paginaUnoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textPx);
		paginaDosButton.setPadding(hPad,0,hPad,0);
		paginaDosButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textPx);
		paginaTresButton.setPadding(hPad,0,hPad,0);
		paginaTresButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,textPx);
	}

	/**
	 * All three tabs get the same layered drawable in COLOR_BACKGROUND. onCreate then repaints
	 * page one's button with the accent color right after calling this method.
	 */
	final void applyTabBackgrounds(){
		paginaUnoButton.setBackgroundDrawable(
				DrawableFactory.createLayeredWithFlag(
						COLOR_BACKGROUND,
						-1,


						null,null,null,false));

		paginaDosButton.setBackgroundDrawable(
				DrawableFactory.createLayeredWithFlag(
						COLOR_BACKGROUND,
						-1,
						null,null,null,false));
		paginaTresButton.setBackgroundDrawable(
				DrawableFactory.createLayeredWithFlag(
						COLOR_BACKGROUND,
						-1,
						null,null,null,false));

		// Tab text is recolored only when this build flag is on.
		if (BuildFlags.textColorPages) {
			paginaUnoButton.setTextColor(COLOR_TEXT);
			paginaDosButton.setTextColor(COLOR_TEXT);
			paginaTresButton.setTextColor(COLOR_TEXT);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The path is copied only for this request code with RESULT_OK. The "chosenDir" extra
		// becomes the image-path field text, which is saved only when the user presses save.
		if (requestCode == 43522432){
			if (resultCode == RESULT_OK){
				String path = (String)data.getExtras().get("chosenDir");
				imagesPathInput.setText(path);
			}
		}
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Database.customColorsEnabled)
			AppUtils.applyActivityTheme(this);
		else
			AppUtils.applyWindowBackground(this);


		// Colors default to the ConstantTable values and are replaced as a set when custom colors
		// are enabled.
		COLOR_BACKGROUND = ConstantTable.mainColor.intValue();
		COLOR_ACCENT = ConstantTable.secondaryColor.intValue();
		COLOR_HEADER = ConstantTable.listColor.intValue();
		COLOR_TEXT = ConstantTable.mainTextColor.intValue();
		COLOR_DEFAULT = ConstantTable.secondaryTextColor.intValue();
		COLOR_BUTTON = ConstantTable.listTextColor.intValue();


		if (Database.customColorsEnabled) {
			COLOR_BACKGROUND = Database.customBackground;
			COLOR_ACCENT = Database.customAccent;
			COLOR_HEADER = Database.customHeader;
			COLOR_TEXT = Database.customText;
			COLOR_DEFAULT = Database.customDefault;
			COLOR_BUTTON = Database.customButton;
		}



		// The layout must be inflated before any findViewById call below, or those calls return
		// null.
		setContentView(R.layout.fpuesto);


		Bundle bundle = this.getIntent().getExtras();
		// The activity needs its extras. Without them, getString is called on a null bundle and
		// onCreate throws.
		this.idPuesto=bundle.getString("id_puesto");

		conn= new Database(this);

		puntoventa=(EditText)findViewById(R.id.ET_PUNTOVENTA);

		imagesPathInput = (EditText) findViewById(R.id.ET_RUTA_IMAGENES);

		campoID=new View[]{
				findViewById(R.id.ET_ID),
				findViewById(R.id.sp_ID)};



		BT_TEST=(Button) findViewById(R.id.BT_TEST);


		ETUSU_FTP=(EditText) findViewById(R.id.ET_FTP_USU);
		ETCLAVE_FTP=(EditText) findViewById(R.id.ET_FTP_CLAVE);

		ETNOMBRE=(EditText) findViewById(R.id.ET_NOMBRE);
		ETIVADEFECTO=(EditText) findViewById(R.id.ET_IVADEFECTO);
		ETIMPRESORA_TICKETS=(EditText) findViewById(R.id.ET_IMPRESORA_TICKETS);
		ETIMPRESORA_COMPROBANTES=(EditText) findViewById(R.id.ET_IMPRESORA_COMPROBANTES);
		ETIMPRESORA_FACTURAS=(EditText) findViewById(R.id.ET_IMPRESORA_FACTURAS);
		ETNOSALAS=(EditText) findViewById(R.id.ET_NOSALAS);
		ETSERIETKT=(EditText) findViewById(R.id.ET_SERIETKT);
		ETSERIEFACTPV=(EditText) findViewById(R.id.ET_SERIEFACTPV);


		Spinner spinnerCodescape=(Spinner) findViewById(R.id.SP_CODESCAPE);

		SMTP_NCC=(CheckBox)findViewById(R.id.CHK_NCCOMPROBANTE);
		SMTP_MAIL_ENCIERRE=(CheckBox)findViewById(R.id.CHK_MAILENCIERRE);
		SMTP_NOTICKETS=(CheckBox)findViewById(R.id.CHK_NOTICKETS);
		SMTP_CIERRECIEGO1=(CheckBox)findViewById(R.id.CHK_CIERRECIEGO1);
		SMTP_CIERRECIEGO2=(CheckBox)findViewById(R.id.CHK_CIERRECIEGO2);
		SMTP_SUBIR_CIERRE_A_FTP=(CheckBox)findViewById(R.id.CHK_SUBIRCIERREAFTP);
		SMTP_COMPARAR_CAMBIOS_DE_CENTRAL=(CheckBox)findViewById(R.id.CHK_COMPROBARCAMBIOSDECENTRAL);
		SMTP_ACTIVOSPERMISOS=(CheckBox)findViewById(R.id.CHK_ACTIVOSPERMISOS);

		SMTP_CLAVEPARACAMBIAR_FTP=(CheckBox)findViewById(R.id.CHK_CLAVEPARACAMBIAR);
		ivaIncluidoVentasAT=(CheckBox)findViewById(R.id.CHK_IVAINCLUIDOVENTAS);
		ivaFicha=(CheckBox)findViewById(R.id.CHK_IVAFICHAAT);

		smtp_server=(EditText)findViewById(R.id.ET_SMTP_SERVER);

		mail_destinatario=(EditText)findViewById(R.id.ET_DESTINATARIO);
		smtp_user=(EditText)findViewById(R.id.ET_SMTP_USER);
		smtp_pass=(EditText)findViewById(R.id.ET_SMTP_PASS);
		smtp_tipo=(EditText)findViewById(R.id.ET_SMTP_TIPO);
		smtp_port=(EditText)findViewById(R.id.ET_SMTP_PORT);

		maildesde=(EditText)findViewById(R.id.ET_MAILDESDE);

		ET_FTP_SERVER=(EditText)findViewById(R.id.ET_FTP_SERVER);

		ETPUESTOSENCIERRE=(EditText)findViewById(R.id.ET_PUESTOSENCIERRE);

		ETTEXTO_MAIL_ASUNTO = (EditText)findViewById(R.id.ET_ASUNTO_MAIL);
		ETTEXTO_MAIL_ENCABEZADO = (EditText)findViewById(R.id.ET_ENCABEZADO_MAIL);
		ETTEXTO_MAIL_PIE = (EditText)findViewById(R.id.ET_PIE_MAIL);

		LinearLayout lyFTP;
		lyFTP= (LinearLayout) findViewById(R.id.LY_FTP);

		// The three pages share one screen. The tab listeners below show one page and set the
		// other two to GONE.
		final LinearLayout lyPagina1 = (LinearLayout)findViewById(R.id.LY_PAGINA1),
		lyPagina2 = (LinearLayout)findViewById(R.id.LY_PAGINA2),
		lyPagina3 = (LinearLayout)findViewById(R.id.LY_PAGINA3);
		// Order matters here. The selectors need idPuesto and the field references looked up
		// above, and the row is loaded only after them.
		prepararListas();
		cargarPuestoSeleccionado();
		button_cerrar = (Button) findViewById(R.id.button_cerrar);



		// Closes the activity without saving, so edits made since the last save are lost.
		button_cerrar.setOnClickListener(v -> {


			finish();
		});

		paginaUnoButton = (Button) findViewById(R.id.BT_PAGINA1);
		// Each tab only changes visibility. The accent color set on page one's button later in
		// onCreate does not follow the tab that is clicked.
		paginaUnoButton.setOnClickListener(v -> {

			lyPagina1.setVisibility(View.VISIBLE);
			lyPagina2.setVisibility(View.GONE);
			lyPagina3.setVisibility(View.GONE);

		});

		paginaDosButton = (Button) findViewById(R.id.BT_PAGINA2);
		paginaDosButton.setOnClickListener(v -> {

			lyPagina2.setVisibility(View.VISIBLE);
			lyPagina1.setVisibility(View.GONE);
			lyPagina3.setVisibility(View.GONE);

		});

		paginaTresButton=(Button) findViewById(R.id.BT_PAGINA3);
		paginaTresButton.setOnClickListener(v -> {

			lyPagina3.setVisibility(View.VISIBLE);
			lyPagina2.setVisibility(View.GONE);
			lyPagina1.setVisibility(View.GONE);

		});




		final  Button button_guardar = (Button) findViewById(R.id.button_guardar);
		button_guardar.setOnClickListener(v -> {
			GuardarPuesto();

		});

		final Button button_duplicar=(Button)findViewById(R.id.BT_DUPLICAR);
		button_duplicar.setOnClickListener(v -> {
			// The current id is left in Constants for dpuesto to read. Because this activity
			// finishes right after starting dpuesto, no result comes back here.
			Constants.idPuestoDuplicado = idPuesto;
			Intent myIntent = new Intent(puesto.this,
					dpuesto.class);
			startActivityForResult(myIntent, 0);
			finish();
		});

		final Button button_ayuda=(Button)findViewById(R.id.BT_AYUDA);
		button_ayuda.setOnClickListener(v -> mostrarAyudaCorreo());

		// In restricted mode, the help button, the station-list field with its label and drop-down
		// button, and one more label are hidden.
		if (Database.restrictedMode) {
			Button btTipo = (Button) findViewById(R.id.BT_DESPLEGA_PUESTOSENCIERRE_BT);

			button_ayuda.setVisibility(View.GONE);

			ETPUESTOSENCIERRE.setVisibility(View.GONE);
			TextView txtPuestos = (TextView) findViewById(R.id.textView48R);
			txtPuestos.setVisibility(View.GONE);
			btTipo.setVisibility(View.GONE);
			btTipo.setTag("");
			((TextView) findViewById(R.id.textView43d)).setVisibility(View.GONE);
		}

		// The spinner is reset to its first entry on every create.
		spinnerCodescape.setSelection(Integer.valueOf(0));



			final Button button_comprobar_importe=(Button)findViewById(R.id.button2);
			// Opens GrupoBotones with the Database created above.
			button_comprobar_importe.setOnClickListener(v -> {
				GrupoBotones dlg=new GrupoBotones(puesto.this,conn);
				dlg.show();
			});



		// One LayoutParams object is shared by all the action buttons. Each side gets half of
		// buttonMargin, using integer division, so a margin of 7 gives 3 px per side.
		LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
		int margin = pendientes.buttonMargin;
		lParam.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);


		button_cerrar.setLayoutParams(lParam);
		button_cerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		button_guardar.setLayoutParams(lParam);
		button_guardar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));


		button_duplicar.setLayoutParams(lParam);
		button_duplicar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
		button_ayuda.setLayoutParams(lParam);
		button_ayuda.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));


			button_comprobar_importe.setLayoutParams(lParam);
			button_comprobar_importe.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));


		// The closing-related groups and the FTP block are hidden when the build flag is set or in
		// restricted mode. Hiding only changes visibility, so the stored values are still written
		// on save.
		if (BuildFlags.hideCierreFields || Database.restrictedMode) {
			((LinearLayout) findViewById(R.id.LinearLayoutobsa)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearLayoutobs1)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearLayoutobs3)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LY_CIERRE_CIEGO1)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LY_CIERRE_CIEGO2)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LY_MAILCIERRE)).setVisibility(View.GONE);
			((LinearLayout) SMTP_NOTICKETS.getParent()).setVisibility(View.GONE);
			((LinearLayout) SMTP_NCC.getParent()).setVisibility(View.GONE);
			lyFTP.setVisibility(View.GONE);
		}

		// Restricted mode also hides the third tab and the ACTIVOSPERMISOS checkbox. Several
		// groups here repeat the ones hidden just above.
		if (Database.restrictedMode) {
			((LinearLayout) findViewById(R.id.LinearLayoutobsa)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearLayoutobs1)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearLayoutobs3)).setVisibility(View.GONE);
			(paginaTresButton ).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LY_MAILCIERRE)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LY_CIERRE_CIEGO1)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LY_CIERRE_CIEGO2)).setVisibility(View.GONE);

			SMTP_ACTIVOSPERMISOS.setVisibility(View.GONE);
		}

		// The first child of the content frame is the inflated fpuesto layout, which is styled as
		// a whole.
		ViewGroup rootView = (ViewGroup) ((ViewGroup) this
				.findViewById(android.R.id.content)).getChildAt(0);
		if (Database.customColorsEnabled)
			PrinterHelper.styleViewsCustom(rootView,true, COLOR_ACCENT, COLOR_DEFAULT);
		else
			AppUtils.applyColors(rootView,true,COLOR_BACKGROUND,true);


		// When the configured button type is one of the listed codes, the save and check buttons
		// get solid drawables instead of the theme styling.
		if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.stringValue())) {
			button_guardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
			button_comprobar_importe.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(COLOR_ACCENT, COLOR_TEXT, null, null));
		}
		AppUtils.setLinearBackground((LinearLayout)findViewById(R.id.LY_1), COLOR_BACKGROUND);

		((LinearLayout) findViewById(R.id.LinearLayout05)).setBackgroundColor(COLOR_ACCENT);
		((TextView) findViewById(R.id.TextView01)).setBackgroundColor(COLOR_ACCENT);
		((TextView) findViewById(R.id.textView100)).setBackgroundColor(COLOR_ACCENT);
		((TextView) findViewById(R.id.textView101)).setBackgroundColor(COLOR_ACCENT);

		((TextView) findViewById(R.id.TV_TM)).setBackgroundColor(COLOR_ACCENT);
		((TextView) findViewById(R.id.TV_I)).setBackgroundColor(COLOR_ACCENT);
		((TextView) findViewById(R.id.TV_CN)).setBackgroundColor(COLOR_ACCENT);

		button_guardar.setTextColor(Color.WHITE);
		button_guardar.setPadding(4,0,4,0);

		// The accent color is passed as its decimal string, so opaque black becomes "-16777216".
		AppUtils.styleTitle(((TextView) findViewById(R.id.TextView01)), COLOR_ACCENT+"");
		AppUtils.styleLayout(((LinearLayout) findViewById(R.id.LinearLayout05)), COLOR_ACCENT+"");

		(BT_TEST).setLayoutParams(lParam);
		(BT_TEST).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

		(BT_TEST).setOnClickListener(v -> EnviarTestCorreo(v));

		sizeTabButtons();
		applyTabBackgrounds();
			// Page one's tab is marked with the accent color, overriding the background
			// applyTabBackgrounds just set.
			paginaUnoButton.setBackgroundColor(COLOR_ACCENT);
			if (BuildFlags.textColorPages) paginaUnoButton.setTextColor(COLOR_DEFAULT);

		// The branded theme recolors the save button and hides the ACTIVOSPERMISOS checkbox. When
		// alternateBrandTheme is also set, its save-button color wins because it is applied last.
		if (BuildFlags.brandedTheme)
		{
			button_guardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources()
					.getColor(R.color.verde_loomis),Color.WHITE,null,null));
			SMTP_ACTIVOSPERMISOS.setVisibility(View.GONE);
		}
		if (pendientes.alternateBrandTheme)
			button_guardar.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources()
					.getColor(R.color.verde_easypos),Color.WHITE,null,null));


	}




	/**
	 * Closes the dialog passed in. The button index is not used.
	 */
	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}






}

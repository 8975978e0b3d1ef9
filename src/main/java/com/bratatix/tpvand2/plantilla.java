/*
 * Edits one row of the plantilla table through a screen of text fields. onCreate reads the row ID
 * and template name from the launching intent, binds every EditText, hides the detail block for
 * some template names, and then calls loadRecord to copy the row's columns into the fields.
 * saveRecord reads the same fields back and writes them all in a single UPDATE keyed by the same
 * ID, so both methods depend on recordId and on the field references that onCreate sets. Long
 * presses go to two shared listener objects. The picker methods show a list of copy, cut and paste
 * actions plus placeholder or escape tokens, store the pressed field in targetField, and hand the
 * same item array to the listener that handles the choice.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;

import com.bratatix.loomis.R;

import java.sql.ResultSet;

public class plantilla extends Activity
{
	/**
	 * Each EditText mirrors the plantilla column with the matching upper-case name, so lcab7Field
	 * maps to LCAB7 and escLpie3Field to ESC_LPIE3. onCreate, loadRecord and saveRecord each list
	 * the fields by hand. A new column needs an entry in all three places: without it the field is
	 * not bound, not shown, or not saved, and a field that is used but never bound throws
	 * NullPointerException.
	 */
	private EditText nombreField,lcab1Field,lcab2Field,lcab3Field,lcab4Field,lcab5Field,lcab6Field,lcab7Field,lcab8Field,lcab9Field,lcab10Field,lcab11Field,lcab12Field,lcab13Field,lcab14Field,lcab15Field;
	private EditText escLcab1Field,escLcab2Field,escLcab3Field,escLcab4Field,escLcab5Field,escLcab6Field,escLcab7Field,escLcab8Field,escLcab9Field,escLcab10Field,escLcab11Field,escLcab12Field,escLcab13Field,escLcab14Field,escLcab15Field,escLcabdet1Field,lcabdet1Field,escCdet1Field,escLdet1Field,escLdet2Field;
	private EditText cdetl1_1Field,cdetl1_2Field,cdetl1_3Field,cdetl1_4Field,cdetl1_5Field,cdetl1_6Field;
	private EditText pdetl1_1Field,pdetl1_2Field,pdetl1_3Field,pdetl1_4Field,pdetl1_5Field,pdetl1_6Field;
	private EditText pdetl2_1Field,pdetl2_2Field,pdetl2_3Field,pdetl2_4Field,pdetl2_5Field,pdetl2_6Field;
	private EditText lpie1Field,lpie2Field,lpie3Field,lpie4Field,lpie5Field,lpie6Field,lpie7Field,lpie8Field,lpie9Field,lpie10Field,lpie11Field,lpie12Field,lpie13Field,lpie14Field,lpie15Field;
	private EditText escLpie1Field,escLpie2Field,escLpie3Field,escLpie4Field,escLpie5Field,escLpie6Field,escLpie7Field,escLpie8Field,escLpie9Field,escLpie10Field,escLpie11Field,escLpie12Field,escLpie13Field,escLpie14Field,escLpie15Field;
	/**
	 * plantillaName comes from the intent extra "nombre" and is only used in onCreate to decide
	 * whether the detail layout stays visible. It is never written back to the table.
	 */
	String plantillaName,emptyText;
	private static Database dbHelper;
	/**
	 * Holds the text of the most recent failure. Each catch block overwrites it before showing it
	 * in a toast.
	 */
	private String errorMessage;
	/**
	 * recordId is the intent extra "id_iva". It is placed inside quotes in both the SELECT and the
	 * UPDATE, so the ID column is matched as a string literal.
	 */
	private String recordId;
	String tempText1="",tempText2="";
	
	/**
	 * Each picker call replaces this builder, so only the builder of the most recently opened
	 * dialog is kept.
	 */
	private AlertDialog.Builder dialogBuilder=null;
	/**
	 * Holds the last view passed to a picker method. The picker listeners are constructed with
	 * only this activity and the item array, so this field is how they can reach the pressed
	 * field.
	 */
	EditText targetField=null;
	
	/**
	 * Both listeners are created when the activity object is constructed, before onCreate runs.
	 * onCreate then attaches each one to many fields, so a single instance serves every field it
	 * is attached to.
	 */
	private OnLongClickListener fieldLongClickListener=new FieldLongClickListener(this), escapeLongClickListener=new EscapeLongClickListener(this);
	
	// Doubles single quotes so text can be embedded in an SQL string literal
	private static String escapeSql(String text)
	{
		// Example: the text it's becomes it''s, and inside the surrounding quotes the database
		// reads it back as it's. A null argument makes replace throw NullPointerException, which
		// the callers' catch blocks turn into a toast.
		return text.replace("'", "''");
	}
	
	/**
	 * Runs one SELECT for recordId and copies the first row's columns into the fields. When no row
	 * matches, rs.next() is false and every field keeps the text the layout gave it. This method
	 * must run after onCreate has bound all fields: an unbound field throws here, and the catch
	 * then stops the copy partway.
	 */
	private void loadRecord()
	{
		ResultSet rs=null;
		try {
			// If recordId is null, escapeSql throws before any query is sent, and the exception
			// lands in the catch below.
			String query="SELECT * from plantilla where ID='"+escapeSql(recordId)+"'";
			rs=Database.query(query);
			// Only the first matching row is read. If several rows share the ID, the others are
			// ignored.
			if(rs.next())
			{
				nombreField.setText(rs.getString("NOMBRE"));
				lcab1Field.setText(rs.getString("LCAB1"));
				lcab2Field.setText(rs.getString("LCAB2"));
				lcab3Field.setText(rs.getString("LCAB3"));
				lcab4Field.setText(rs.getString("LCAB4"));
				lcab5Field.setText(rs.getString("LCAB5"));
				lcab6Field.setText(rs.getString("LCAB6"));
				lcab7Field.setText(rs.getString("LCAB7"));
				lcab8Field.setText(rs.getString("LCAB8"));
				lcab9Field.setText(rs.getString("LCAB9"));
				lcab10Field.setText(rs.getString("LCAB10"));
				lcab11Field.setText(rs.getString("LCAB11"));
				lcab12Field.setText(rs.getString("LCAB12"));
				lcab13Field.setText(rs.getString("LCAB13"));
				lcab14Field.setText(rs.getString("LCAB14"));
				lcab15Field.setText(rs.getString("LCAB15"));
				escLcab1Field.setText(rs.getString("ESC_LCAB1"));
				escLcab2Field.setText(rs.getString("ESC_LCAB2"));
				escLcab3Field.setText(rs.getString("ESC_LCAB3"));
				escLcab4Field.setText(rs.getString("ESC_LCAB4"));
				escLcab5Field.setText(rs.getString("ESC_LCAB5"));
				escLcab6Field.setText(rs.getString("ESC_LCAB6"));
				escLcab7Field.setText(rs.getString("ESC_LCAB7"));
				escLcab8Field.setText(rs.getString("ESC_LCAB8"));
				escLcab9Field.setText(rs.getString("ESC_LCAB9"));
				escLcab10Field.setText(rs.getString("ESC_LCAB10"));
				escLcab11Field.setText(rs.getString("ESC_LCAB11"));
				escLcab12Field.setText(rs.getString("ESC_LCAB12"));
				escLcab13Field.setText(rs.getString("ESC_LCAB13"));
				escLcab14Field.setText(rs.getString("ESC_LCAB14"));
				escLcab15Field.setText(rs.getString("ESC_LCAB15"));
				escLcabdet1Field.setText(rs.getString("ESC_LCABDET1"));
				lcabdet1Field.setText(rs.getString("LCABDET1"));
				escCdet1Field.setText(rs.getString("ESC_CDET1"));
				escLdet1Field.setText(rs.getString("ESC_LDET1"));
				escLdet2Field.setText(rs.getString("ESC_LDET2"));
				cdetl1_1Field.setText(rs.getString("CDETL1_1"));
				cdetl1_2Field.setText(rs.getString("CDETL1_2"));
				cdetl1_3Field.setText(rs.getString("CDETL1_3"));
				cdetl1_4Field.setText(rs.getString("CDETL1_4"));
				cdetl1_5Field.setText(rs.getString("CDETL1_5"));
				cdetl1_6Field.setText(rs.getString("CDETL1_6"));
				pdetl1_1Field.setText(rs.getString("PDETL1_1"));
				pdetl1_2Field.setText(rs.getString("PDETL1_2"));
				pdetl1_3Field.setText(rs.getString("PDETL1_3"));
				pdetl1_4Field.setText(rs.getString("PDETL1_4"));
				pdetl1_5Field.setText(rs.getString("PDETL1_5"));
				pdetl1_6Field.setText(rs.getString("PDETL1_6"));
				pdetl2_1Field.setText(rs.getString("PDETL2_1"));
				pdetl2_2Field.setText(rs.getString("PDETL2_2"));
				pdetl2_3Field.setText(rs.getString("PDETL2_3"));
				pdetl2_4Field.setText(rs.getString("PDETL2_4"));
				pdetl2_5Field.setText(rs.getString("PDETL2_5"));
				pdetl2_6Field.setText(rs.getString("PDETL2_6"));
				lpie1Field.setText(rs.getString("LPIE1"));
				lpie2Field.setText(rs.getString("LPIE2"));
				lpie3Field.setText(rs.getString("LPIE3"));
				lpie4Field.setText(rs.getString("LPIE4"));
				lpie5Field.setText(rs.getString("LPIE5"));
				lpie6Field.setText(rs.getString("LPIE6"));
				lpie7Field.setText(rs.getString("LPIE7"));
				lpie8Field.setText(rs.getString("LPIE8"));
				lpie9Field.setText(rs.getString("LPIE9"));
				lpie10Field.setText(rs.getString("LPIE10"));
				lpie11Field.setText(rs.getString("LPIE11"));
				lpie12Field.setText(rs.getString("LPIE12"));
				lpie13Field.setText(rs.getString("LPIE13"));
				lpie14Field.setText(rs.getString("LPIE14"));
				lpie15Field.setText(rs.getString("LPIE15"));
				escLpie1Field.setText(rs.getString("ESC_LPIE1"));
				escLpie2Field.setText(rs.getString("ESC_LPIE2"));
				escLpie3Field.setText(rs.getString("ESC_LPIE3"));
				escLpie4Field.setText(rs.getString("ESC_LPIE4"));
				escLpie5Field.setText(rs.getString("ESC_LPIE5"));
				escLpie6Field.setText(rs.getString("ESC_LPIE6"));
				escLpie7Field.setText(rs.getString("ESC_LPIE7"));
				escLpie8Field.setText(rs.getString("ESC_LPIE8"));
				escLpie9Field.setText(rs.getString("ESC_LPIE9"));
				escLpie10Field.setText(rs.getString("ESC_LPIE10"));
				escLpie11Field.setText(rs.getString("ESC_LPIE11"));
				escLpie12Field.setText(rs.getString("ESC_LPIE12"));
				escLpie13Field.setText(rs.getString("ESC_LPIE13"));
				escLpie14Field.setText(rs.getString("ESC_LPIE14"));
				escLpie15Field.setText(rs.getString("ESC_LPIE15"));
			}
			// Closes the result set on the normal path. The catch block closes it as well, so an
			// exception thrown between the query and this line still releases it.
			rs.close();
		} catch (Exception e) {
			// Any failure, such as a column name that getString cannot find, stops the copy at
			// that point. Fields after the failing one keep their earlier text. The message is
			// shown with a fixed tag in front of it.
			errorMessage = e.toString();
			ToastUtils.showToast("3334cdd "+errorMessage);
			if(rs!=null)
			{
				// An error while closing is swallowed, so the toast above stays the only report.
				try { rs.close(); } catch (Exception ignored) {}
			}
		}
	}

	/**
	 * Writes every column from its field's current text, whether or not the field is visible.
	 * Hiding LY_DETALLE in onCreate therefore does not stop the detail columns from being
	 * overwritten. No existence check is made: an UPDATE whose WHERE matches no row changes
	 * nothing and raises no error, so nothing tells the user.
	 */
	final void saveRecord()
	{

		try
		{
			// Every value passes through escapeSql, so a name such as Bar Pepe's is sent as
			// NOMBRE='Bar Pepe''s'. Each assignment ends with a comma except ESC_LPIE15, which
			// comes directly before the WHERE clause. A column appended after it must carry its
			// own comma handling, or the statement becomes invalid.
			String query="UPDATE plantilla set "+
					"NOMBRE='"+escapeSql(nombreField.getText().toString())+"',"+
					
					"LCAB1='"+escapeSql(lcab1Field.getText().toString())+"',"+
					"LCAB2='"+escapeSql(lcab2Field.getText().toString())+"',"+
					"LCAB3='"+escapeSql(lcab3Field.getText().toString())+"',"+
					"LCAB4='"+escapeSql(lcab4Field.getText().toString())+"',"+
					"LCAB5='"+escapeSql(lcab5Field.getText().toString())+"',"+
					"LCAB6='"+escapeSql(lcab6Field.getText().toString())+"',"+
					"LCAB7='"+escapeSql(lcab7Field.getText().toString())+"',"+
					"LCAB8='"+escapeSql(lcab8Field.getText().toString())+"',"+
					"LCAB9='"+escapeSql(lcab9Field.getText().toString())+"',"+
					"LCAB10='"+escapeSql(lcab10Field.getText().toString())+"',"+
					"LCAB11='"+escapeSql(lcab11Field.getText().toString())+"',"+
					"LCAB12='"+escapeSql(lcab12Field.getText().toString())+"',"+
					"LCAB13='"+escapeSql(lcab13Field.getText().toString())+"',"+
					"LCAB14='"+escapeSql(lcab14Field.getText().toString())+"',"+
					"LCAB15='"+escapeSql(lcab15Field.getText().toString())+"',"+
					
					"ESC_LCAB1='"+escapeSql(escLcab1Field.getText().toString())+"',"+
					"ESC_LCAB2='"+escapeSql(escLcab2Field.getText().toString())+"',"+
					"ESC_LCAB3='"+escapeSql(escLcab3Field.getText().toString())+"',"+
					"ESC_LCAB4='"+escapeSql(escLcab4Field.getText().toString())+"',"+
					"ESC_LCAB5='"+escapeSql(escLcab5Field.getText().toString())+"',"+
					"ESC_LCAB6='"+escapeSql(escLcab6Field.getText().toString())+"',"+
					"ESC_LCAB7='"+escapeSql(escLcab7Field.getText().toString())+"',"+
					"ESC_LCAB8='"+escapeSql(escLcab8Field.getText().toString())+"',"+
					"ESC_LCAB9='"+escapeSql(escLcab9Field.getText().toString())+"',"+
					"ESC_LCAB10='"+escapeSql(escLcab10Field.getText().toString())+"',"+
					"ESC_LCAB11='"+escapeSql(escLcab11Field.getText().toString())+"',"+
					"ESC_LCAB12='"+escapeSql(escLcab12Field.getText().toString())+"',"+
					"ESC_LCAB13='"+escapeSql(escLcab13Field.getText().toString())+"',"+
					"ESC_LCAB14='"+escapeSql(escLcab14Field.getText().toString())+"',"+
					"ESC_LCAB15='"+escapeSql(escLcab15Field.getText().toString())+"',"+
					"ESC_LCABDET1='"+escapeSql(escLcabdet1Field.getText().toString())+"',"+
					"LCABDET1='"+escapeSql(lcabdet1Field.getText().toString())+"',"+
					"ESC_CDET1='"+escapeSql(escCdet1Field.getText().toString())+"',"+
					"ESC_LDET1='"+escapeSql(escLdet1Field.getText().toString())+"',"+
					"ESC_LDET2='"+escapeSql(escLdet2Field.getText().toString())+"',"+
					
					"CDETL1_1='"+escapeSql(cdetl1_1Field.getText().toString())+"',"+
					"CDETL1_2='"+escapeSql(cdetl1_2Field.getText().toString())+"',"+
					"CDETL1_3='"+escapeSql(cdetl1_3Field.getText().toString())+"',"+
					"CDETL1_4='"+escapeSql(cdetl1_4Field.getText().toString())+"',"+
					"CDETL1_5='"+escapeSql(cdetl1_5Field.getText().toString())+"',"+
					"CDETL1_6='"+escapeSql(cdetl1_6Field.getText().toString())+"',"+
					
					"PDETL1_1='"+escapeSql(pdetl1_1Field.getText().toString())+"',"+
					"PDETL1_2='"+escapeSql(pdetl1_2Field.getText().toString())+"',"+
					"PDETL1_3='"+escapeSql(pdetl1_3Field.getText().toString())+"',"+
					"PDETL1_4='"+escapeSql(pdetl1_4Field.getText().toString())+"',"+
					"PDETL1_5='"+escapeSql(pdetl1_5Field.getText().toString())+"',"+
					"PDETL1_6='"+escapeSql(pdetl1_6Field.getText().toString())+"',"+
					
					"PDETL2_1='"+escapeSql(pdetl2_1Field.getText().toString())+"',"+
					"PDETL2_2='"+escapeSql(pdetl2_2Field.getText().toString())+"',"+
					"PDETL2_3='"+escapeSql(pdetl2_3Field.getText().toString())+"',"+
					"PDETL2_4='"+escapeSql(pdetl2_4Field.getText().toString())+"',"+
					"PDETL2_5='"+escapeSql(pdetl2_5Field.getText().toString())+"',"+
					"PDETL2_6='"+escapeSql(pdetl2_6Field.getText().toString())+"',"+
					
					"LPIE1='"+escapeSql(lpie1Field.getText().toString())+"',"+
					"LPIE2='"+escapeSql(lpie2Field.getText().toString())+"',"+
					"LPIE3='"+escapeSql(lpie3Field.getText().toString())+"',"+
					"LPIE4='"+escapeSql(lpie4Field.getText().toString())+"',"+
					"LPIE5='"+escapeSql(lpie5Field.getText().toString())+"',"+
					"LPIE6='"+escapeSql(lpie6Field.getText().toString())+"',"+
					"LPIE7='"+escapeSql(lpie7Field.getText().toString())+"',"+
					"LPIE8='"+escapeSql(lpie8Field.getText().toString())+"',"+
					"LPIE9='"+escapeSql(lpie9Field.getText().toString())+"',"+
					"LPIE10='"+escapeSql(lpie10Field.getText().toString())+"',"+
					"LPIE11='"+escapeSql(lpie11Field.getText().toString())+"',"+
					"LPIE12='"+escapeSql(lpie12Field.getText().toString())+"',"+
					"LPIE13='"+escapeSql(lpie13Field.getText().toString())+"',"+
					"LPIE14='"+escapeSql(lpie14Field.getText().toString())+"',"+
					"LPIE15='"+escapeSql(lpie15Field.getText().toString())+"',"+
					
					"ESC_LPIE1='"+escapeSql(escLpie1Field.getText().toString())+"',"+
					"ESC_LPIE2='"+escapeSql(escLpie2Field.getText().toString())+"',"+
					"ESC_LPIE3='"+escapeSql(escLpie3Field.getText().toString())+"',"+
					"ESC_LPIE4='"+escapeSql(escLpie4Field.getText().toString())+"',"+
					"ESC_LPIE5='"+escapeSql(escLpie5Field.getText().toString())+"',"+
					"ESC_LPIE6='"+escapeSql(escLpie6Field.getText().toString())+"',"+
					"ESC_LPIE7='"+escapeSql(escLpie7Field.getText().toString())+"',"+
					"ESC_LPIE8='"+escapeSql(escLpie8Field.getText().toString())+"',"+
					"ESC_LPIE9='"+escapeSql(escLpie9Field.getText().toString())+"',"+
					"ESC_LPIE10='"+escapeSql(escLpie10Field.getText().toString())+"',"+
					"ESC_LPIE11='"+escapeSql(escLpie11Field.getText().toString())+"',"+
					"ESC_LPIE12='"+escapeSql(escLpie12Field.getText().toString())+"',"+
					"ESC_LPIE13='"+escapeSql(escLpie13Field.getText().toString())+"',"+
					"ESC_LPIE14='"+escapeSql(escLpie14Field.getText().toString())+"',"+
					"ESC_LPIE15='"+escapeSql(escLpie15Field.getText().toString())+"'"+
					
					" WHERE ID='"+escapeSql(recordId)+"'";
			// Database.update receives the finished statement. An exception from it, or from
			// reading any field while the string was built, goes to the catch below.
			Database.update(query);
			
		}
		catch(Exception e)
		{
			// The error text gets a fixed prefix and is shown as a toast. The fields keep what the
			// user typed, so pressing save again retries with the same content.
			errorMessage="Error asas"+e.toString();
			ToastUtils.showToast(errorMessage);
		}
	}
	
	/**
	 * Shows the ticket placeholder list for the long-pressed field. view must be an EditText,
	 * otherwise the cast below throws ClassCastException before any dialog appears.
	 */
	final void showTicketFieldPicker(View view)
	{
		// The first three entries are the copy, cut and paste actions, and every picker in this
		// class starts with the same three. The remaining entries are placeholder names. The
		// listener receives this exact array, so the clicked position indexes into it whatever
		// order is used here.
		final String[] items = new String[]
				{
				"__COPIAR",
				"__CORTAR",
				"__PEGAR",
				"NOMBRE_EMP",
				"NOMBREFISCAL_EMP",
				"NIF_EMP",
				"DOMICILIO_EMP",
				"LOCALIDAD_EMP",
				"PROVINCIA_EMP",
				"CP_EMP",
				"TELEFONO_EMP",
				"TELEFONO2_EMP",
				"MAIL_EMP",
				"SLOGAN_EMP",
				"NOMBRE_CLTE",
				"NIF_CLTE",
				"DOMICILIO_CLTE",
				"LOCALIDAD_CLTE",
				"PROVINCIA_CLTE",
				"CP_CLTE",
				"DCTO_CLTE",
				"TELEFONO_CLTE",
				"TELEFONO2_CLTE",
				"DETALLE_CLTE",
				"FECHA_TICK",
				"SERIE_TICK",
				"NUMERO_TICK",
				"ID_TICK",
				"IDCLIENTE_TICK",
				"CONCEPTO_TICK",
				"OPERARIO_TICK",
				"SALA_TICK",
				"MESA_TICK",
				"TOTAL_TICK",
				"BASE_TICK",
				"IVA_TICK",
				"TIPO_IVA_TICK",
				"ENTREGA_TICK",
				"CAMBIO_TICK",
				"DESGLOSE_COBRO",
				"CANTIDAD_ART_TICK",
				"ID_ART",
				"NOMBRE_ART",
				"UNID_ART",
				"PRECIO_ART",
				"IMPORTE_ART",
				"DCTO_ART",
				"DESGLOSE_IVA",
				"PUESTO",
				"CODBARRAS_TICKET",
				"NUMEROCODBARRAS_TICKET",
				"NUMERAC_TAKE",
                "SALDOCLIENTE_TICK",
                "NOMBRE_PUESTO",
                "NUM_PUESTO"
				};
		// targetField is assigned before the dialog is shown. When the user picks an entry, the
		// listener therefore sees the field that opened this dialog, not one from an earlier
		// picker.
		targetField=(EditText)view;
		dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle("SELECCIONE UNA OPCION Ó CAMPO");
		// setItems reports only the clicked index, which is why the listener is given the array
		// alongside this activity.
		dialogBuilder.setItems(items,new FieldPickerListener(this,items));
		final AlertDialog d=dialogBuilder.create();
		d. show();
	}
	/**
	 * Same flow as showTicketFieldPicker, but it uses the closing-report placeholders and a
	 * CierrePickerListener.
	 */
	final void showCierreFieldPicker(View view)
	{
		// Most amount entries have a NUM_ counterpart further down, for example TOTAL_CIERRE and
		// NUM_TOTAL_CIERRE. Entries are matched by position, so an inserted entry shifts the index
		// of everything after it.
		final String[] items = new String[]
				{
				"__COPIAR",
				"__CORTAR",
				"__PEGAR",
				"OPERARIO_CIERRE",
				"HORA_CIERRE",
				"FECHA_HORA_HECHO_CIERRE",
				"FECHA_CIERRE",
				"NUMERO_CIERRE",
				"NUMERO_PUESTO",
				"CAMBIO_INICIO_CIERRE",
				"FRA_SIMPL_DESDE",
				"FRA_SIMPL_HASTA",
				"ANUL_DESDE",
				"ANUL_HASTA",
				"TOTAL_CIERRE",
				"COBROS_EFECTIVO_CIERRE", 
				"COBROS_DORREVEX_CIERRE",
				"PTE_COBRO_CIERRE",
				"CHEQUE_REST",
				"CAJON_AUTOMATICO",
				"OTRAS",
				"PROPINAS_DORREVEX",
				"PAGOS_CAJA",
				"COBROS_CAJA",
				"COBROS_DATAF_CAJA",
				"NUM_TOTAL_CIERRE",
				"NUM_COBROS_EFECTIVO_CIERRE", 
				"NUM_COBROS_DORREVEX_CIERRE",
				"NUM_PTE_COBRO_CIERRE",
				"NUM_CHEQUE_REST",
				"NUM_CAJON_AUTOMATICO",
				"NUM_OTRAS",
				"NUM_PROPINAS_DORREVEX",
				"NUM_PAGOS_CAJA",
				"NUM_COBROS_CAJA",
				"EFECTIVO_CALCULADO_CIERRE",
				"EFECTIVO_CONTADO_CAJON_CIERRE",
				"DESGLOSE_IVA_CIERRE",
				"DESCUADRE_CIERRE",
				"NUMERO_CTAS_ABIERTAS",
				"IMPORTE_CTAS_ABIERTAS",
				"DESCUENTOS",
				"NUM_DESCUENTOS",
				"INVITACIONES",
				"NUM_INVITACIONES",
				"NUM_COMENSALES",
				"TOTAL_COBROS_DORREVEX"
				};
		targetField=(EditText)view;
		dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle("SELECCIONE UNA OPCION Ó CAMPO");
		dialogBuilder.setItems(items,new CierrePickerListener(this,items));
		final AlertDialog d=dialogBuilder.create();
		d. show();
	}
	/**
	 * Same flow as the other pickers, with the label list and an EtiquetaPickerListener.
	 */
	final void showEtiquetaFieldPicker(View view)
	{
		// After the three actions, every entry except LE_SALE_EL_XX_A_YY ends in _ETI.
		final String[] items = new String[]
				{
				"__COPIAR",
				"__CORTAR",
				"__PEGAR",
				"ID_ART_ETI",
				"NOMBRE_ART_ETI",
				"PRECIO_ART_ETI",
				"DETALLE_ART_ETI",
				"CODBARRAS_ART_ETI",
				"NUMEROCODBARRAS_ART_ETI",
				"CANTIDAD_EMPAQ_ART_ETI",
				"UNIDAD_MEDIDA_ART_ETI",
				"PRECIO_UNIDAD_MEDIDA_ART_ETI",
				"LE_SALE_EL_XX_A_YY"
				};
		targetField=(EditText)view;
		dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle("SELECCIONE UNA OPCION Ó CAMPO");
		dialogBuilder.setItems(items,new EtiquetaPickerListener(this,items));
		final AlertDialog d=dialogBuilder.create();
		d. show();
	}
	/**
	 * Same flow as showTicketFieldPicker, with a TraspasoPickerListener.
	 */
	final void showTraspasoFieldPicker(View view)
	{
		// Mostly repeats the ticket list, adds SITIO_ORIGEN_TRASPASO, and leaves out entries such
		// as ID_TICK, TIPO_IVA_TICK and DESGLOSE_COBRO. The two arrays are separate, so an entry
		// added to one picker does not appear in the other.
		final String[] items = new String[]
				{
				"__COPIAR",
				"__CORTAR",
				"__PEGAR",
				"NOMBRE_EMP",
				"NOMBREFISCAL_EMP",
				"NIF_EMP",
				"DOMICILIO_EMP",
				"LOCALIDAD_EMP",
				"PROVINCIA_EMP",
				"CP_EMP",
				"TELEFONO_EMP",
				"TELEFONO2_EMP",
				"MAIL_EMP",
				"SLOGAN_EMP",
				"NOMBRE_CLTE",
				"NIF_CLTE",
				"DOMICILIO_CLTE",
				"LOCALIDAD_CLTE",
				"PROVINCIA_CLTE",
				"CP_CLTE",
				"DCTO_CLTE",
				"TELEFONO_CLTE",
				"TELEFONO2_CLTE",
				"DETALLE_CLTE",
				"FECHA_TICK",
				"SERIE_TICK",
				"NUMERO_TICK",
				"IDCLIENTE_TICK",
				"OPERARIO_TICK",
				"SALA_TICK",
				"MESA_TICK",
				"CONCEPTO_TICK",
				"SITIO_ORIGEN_TRASPASO",
				"TOTAL_TICK",
				"BASE_TICK",
				"IVA_TICK",
				"ENTREGA_TICK",
				"CAMBIO_TICK",
				"CANTIDAD_ART_TICK",
				"ID_ART",
				"NOMBRE_ART",
				"UNID_ART",
				"PRECIO_ART",
				"IMPORTE_ART",
				"DCTO_ART",
				"DESGLOSE_IVA"
				};
		targetField=(EditText)view;
		dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle("SELECCIONE UNA OPCION Ó CAMPO");
		dialogBuilder.setItems(items,new TraspasoPickerListener(this,items));
		final AlertDialog d=dialogBuilder.create();
		d. show();
	}
	
	
	
	/**
	 * Opens the escape list for fields wired to escapeLongClickListener. The title ends in ESCAPE
	 * rather than CAMPO.
	 */
	final void showEscapePicker(View view)
	{
		// After the three actions, every entry is an angle-bracket token.
		final String[] items = new String[]
				{
				"__COPIAR",
				"__CORTAR",
				"__PEGAR",
				"<ALINEACIONIZQUIERDA>",
				"<ALINEACIONDERECHA>",
				"<ALINEACIONCENTRO>",
				"<BEEP>",
				"<LETRA1>",
				"<LETRA2>",
				"<LETRA3>",
				"<LETRA4>",
				"<LETRA5>",
				"<1x1>",
				"<1x2>",
				"<2x1>",
				"<2x2>",
				"<b1x1>",
				"<b1x2>",
				"<b2x1>",
				"<b2x2>",
				"<ENFASISSI>",
				"<ENFASISNO>",
				"<SUBRAYADOSI>",
				"<SUBRAYADONO>",
				"<LINEA>",
				"<CADENACORTE>",
				"<INVERTIDONEGROSI>",
				"<INVERTIDONEGRONO>",
				"<XNOMBRE>",
				"<XDATOSCOMUNES>",
				"<XCABDETALLE>",
				"<XDETALLE>"
				};
		// As in the other pickers, the pressed view is stored before the dialog exists, and a
		// non-EditText view throws on this cast.
		targetField=(EditText)view;
		dialogBuilder=new AlertDialog.Builder(this);
		dialogBuilder.setTitle("SELECCIONE UNA OPCION Ó ESCAPE");
		dialogBuilder.setItems(items,new EscapePickerListener(this,items));
		final AlertDialog d=dialogBuilder.create();
		d. show();
	}
	/**
	 * Order matters here: setContentView must come before any findViewById, all fields must be
	 * bound before the listeners are attached and before loadRecord, and the buttons are styled
	 * last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AppUtils.applyWindowBackground(this);
		this.setContentView(R.layout.fplantilla);
		// getExtras() returns null when the intent carries no extras, and this line then throws. A
		// missing "nombre" leaves plantillaName null, which throws at the first equals check
		// below.
		recordId=getIntent().getExtras().getString("id_iva");
		plantillaName=getIntent().getExtras().getString("nombre");
		// dbHelper is static, so each onCreate replaces the instance shared by every instance of
		// this activity. The queries in this class call Database's static methods rather than
		// going through it.
		dbHelper=new Database(this);
		emptyText="";
		nombreField=(EditText)findViewById(R.id.ET_NOMBRE);
		lcab1Field=(EditText)findViewById(R.id.ET_LCAB1);
		lcab2Field=(EditText)findViewById(R.id.ET_LCAB2);
		lcab3Field=(EditText)findViewById(R.id.ET_LCAB3);
		lcab4Field=(EditText)findViewById(R.id.ET_LCAB4);
		lcab5Field=(EditText)findViewById(R.id.ET_LCAB5);
		lcab6Field=(EditText)findViewById(R.id.ET_LCAB6);
		lcab7Field=(EditText)findViewById(R.id.ET_LCAB7);
		lcab8Field=(EditText)findViewById(R.id.ET_LCAB8);
		lcab9Field=(EditText)findViewById(R.id.ET_LCAB9);
		lcab10Field=(EditText)findViewById(R.id.ET_LCAB10);
		lcab11Field=(EditText)findViewById(R.id.ET_LCAB11);
		lcab12Field=(EditText)findViewById(R.id.ET_LCAB12);
		lcab13Field=(EditText)findViewById(R.id.ET_LCAB13);
		lcab14Field=(EditText)findViewById(R.id.ET_LCAB14);
		lcab15Field=(EditText)findViewById(R.id.ET_LCAB15);
		
		escLcab1Field=(EditText)findViewById(R.id.ET_ESC_LCAB1);
		escLcab2Field=(EditText)findViewById(R.id.ET_ESC_LCAB2);
		escLcab3Field=(EditText)findViewById(R.id.ET_ESC_LCAB3);
		escLcab4Field=(EditText)findViewById(R.id.ET_ESC_LCAB4);
		escLcab5Field=(EditText)findViewById(R.id.ET_ESC_LCAB5);
		escLcab6Field=(EditText)findViewById(R.id.ET_ESC_LCAB6);
		escLcab7Field=(EditText)findViewById(R.id.ET_ESC_LCAB7);
		escLcab8Field=(EditText)findViewById(R.id.ET_ESC_LCAB8);
		escLcab9Field=(EditText)findViewById(R.id.ET_ESC_LCAB9);
		escLcab10Field=(EditText)findViewById(R.id.ET_ESC_LCAB10);
		escLcab11Field=(EditText)findViewById(R.id.ET_ESC_LCAB11);
		escLcab12Field=(EditText)findViewById(R.id.ET_ESC_LCAB12);
		escLcab13Field=(EditText)findViewById(R.id.ET_ESC_LCAB13);
		escLcab14Field=(EditText)findViewById(R.id.ET_ESC_LCAB14);
		escLcab15Field=(EditText)findViewById(R.id.ET_ESC_LCAB15);
		
		escLcabdet1Field=(EditText)findViewById(R.id.ET_ESC_LCABDET1);
		lcabdet1Field=(EditText)findViewById(R.id.ET_LCABDET1);
		escCdet1Field=(EditText)findViewById(R.id.ET_ESC_CDET1);
		escLdet1Field=(EditText)findViewById(R.id.ET_ESC_LDET1);
		escLdet2Field=(EditText)findViewById(R.id.ET_ESC_LDET2);
		
		cdetl1_1Field=(EditText)findViewById(R.id.ET_CDETL1_1);
		cdetl1_2Field=(EditText)findViewById(R.id.ET_CDETL1_2);
		cdetl1_3Field=(EditText)findViewById(R.id.ET_CDETL1_3);
		cdetl1_4Field=(EditText)findViewById(R.id.ET_CDETL1_4);
		cdetl1_5Field=(EditText)findViewById(R.id.ET_CDETL1_5);
		cdetl1_6Field=(EditText)findViewById(R.id.ET_CDETL1_6);
		
		pdetl1_1Field=(EditText)findViewById(R.id.ET_PDETL1_1);
		pdetl1_2Field=(EditText)findViewById(R.id.ET_PDETL1_2);
		pdetl1_3Field=(EditText)findViewById(R.id.ET_PDETL1_3);
		pdetl1_4Field=(EditText)findViewById(R.id.ET_PDETL1_4);
		pdetl1_5Field=(EditText)findViewById(R.id.ET_PDETL1_5);
		pdetl1_6Field=(EditText)findViewById(R.id.ET_PDETL1_6);
		
		pdetl2_1Field=(EditText)findViewById(R.id.ET_PDETL2_1);
		pdetl2_2Field=(EditText)findViewById(R.id.ET_PDETL2_2);
		pdetl2_3Field=(EditText)findViewById(R.id.ET_PDETL2_3);
		pdetl2_4Field=(EditText)findViewById(R.id.ET_PDETL2_4);
		pdetl2_5Field=(EditText)findViewById(R.id.ET_PDETL2_5);
		pdetl2_6Field=(EditText)findViewById(R.id.ET_PDETL2_6);
		
		// Only the container is hidden below. Its fields stay bound, are filled by loadRecord, and
		// are written by saveRecord.
		final LinearLayout detailLayout=(LinearLayout)findViewById(R.id.LY_DETALLE);
		
		// This is an exact, case-sensitive match. "PRE-CIERRE" and "CIERRE" hide the block, but
		// "CIERRE 2" does not match here. It also contains neither RECIBO nor ETIQUETA, so it
		// stays visible.
		if((plantillaName.equals("PRE-CIERRE")) || (plantillaName.equals("CIERRE")))
		{
			detailLayout.setVisibility(View.GONE);
		}
		
		// This is a case-sensitive substring match, so "RECIBO COBRO" hides the block while
		// "recibo" does not.
		if((plantillaName.contains("RECIBO")))
		{
			detailLayout.setVisibility(View.GONE);
		}
		// The three checks are independent ifs, and each one can only set GONE. Their order
		// therefore does not matter, and nothing in this method makes the block visible again.
		if((plantillaName.contains("ETIQUETA")))
		{
			detailLayout.setVisibility(View.GONE);
		}
		
		lpie1Field=(EditText)findViewById(R.id.ET_LPIE1);
		lpie2Field=(EditText)findViewById(R.id.ET_LPIE2);
		lpie3Field=(EditText)findViewById(R.id.ET_LPIE3);
		lpie4Field=(EditText)findViewById(R.id.ET_LPIE4);
		lpie5Field=(EditText)findViewById(R.id.ET_LPIE5);
		lpie6Field=(EditText)findViewById(R.id.ET_LPIE6);
		lpie7Field=(EditText)findViewById(R.id.ET_LPIE7);
		lpie8Field=(EditText)findViewById(R.id.ET_LPIE8);
		lpie9Field=(EditText)findViewById(R.id.ET_LPIE9);
		lpie10Field=(EditText)findViewById(R.id.ET_LPIE10);
		lpie11Field=(EditText)findViewById(R.id.ET_LPIE11);
		lpie12Field=(EditText)findViewById(R.id.ET_LPIE12);
		lpie13Field=(EditText)findViewById(R.id.ET_LPIE13);
		lpie14Field=(EditText)findViewById(R.id.ET_LPIE14);
		lpie15Field=(EditText)findViewById(R.id.ET_LPIE15);
		
		escLpie1Field=(EditText)findViewById(R.id.ET_ESC_LPIE1);
		escLpie2Field=(EditText)findViewById(R.id.ET_ESC_LPIE2);
		escLpie3Field=(EditText)findViewById(R.id.ET_ESC_LPIE3);
		escLpie4Field=(EditText)findViewById(R.id.ET_ESC_LPIE4);
		escLpie5Field=(EditText)findViewById(R.id.ET_ESC_LPIE5);
		escLpie6Field=(EditText)findViewById(R.id.ET_ESC_LPIE6);
		escLpie7Field=(EditText)findViewById(R.id.ET_ESC_LPIE7);
		escLpie8Field=(EditText)findViewById(R.id.ET_ESC_LPIE8);
		escLpie9Field=(EditText)findViewById(R.id.ET_ESC_LPIE9);
		escLpie10Field=(EditText)findViewById(R.id.ET_ESC_LPIE10);
		escLpie11Field=(EditText)findViewById(R.id.ET_ESC_LPIE11);
		escLpie12Field=(EditText)findViewById(R.id.ET_ESC_LPIE12);
		escLpie13Field=(EditText)findViewById(R.id.ET_ESC_LPIE13);
		escLpie14Field=(EditText)findViewById(R.id.ET_ESC_LPIE14);
		escLpie15Field=(EditText)findViewById(R.id.ET_ESC_LPIE15);
		
		// The name, header lines, detail print columns and footer lines take the field listener.
		// The ESC_ fields, together with lcabdet1Field, take the escape listener.
		nombreField.setOnLongClickListener(fieldLongClickListener);
		
		lcab1Field.setOnLongClickListener(fieldLongClickListener);
		lcab2Field.setOnLongClickListener(fieldLongClickListener);
		lcab3Field.setOnLongClickListener(fieldLongClickListener);
		lcab4Field.setOnLongClickListener(fieldLongClickListener);
		lcab5Field.setOnLongClickListener(fieldLongClickListener);
		lcab6Field.setOnLongClickListener(fieldLongClickListener);
		lcab7Field.setOnLongClickListener(fieldLongClickListener);
		lcab8Field.setOnLongClickListener(fieldLongClickListener);
		lcab9Field.setOnLongClickListener(fieldLongClickListener);
		lcab10Field.setOnLongClickListener(fieldLongClickListener);
		lcab11Field.setOnLongClickListener(fieldLongClickListener);
		lcab12Field.setOnLongClickListener(fieldLongClickListener);
		lcab13Field.setOnLongClickListener(fieldLongClickListener);
		lcab14Field.setOnLongClickListener(fieldLongClickListener);
		lcab15Field.setOnLongClickListener(fieldLongClickListener);
		
		
		escLcab1Field.setOnLongClickListener(escapeLongClickListener);
		escLcab2Field.setOnLongClickListener(escapeLongClickListener);
		escLcab3Field.setOnLongClickListener(escapeLongClickListener);
		escLcab4Field.setOnLongClickListener(escapeLongClickListener);
		escLcab5Field.setOnLongClickListener(escapeLongClickListener);
		escLcab6Field.setOnLongClickListener(escapeLongClickListener);
		escLcab7Field.setOnLongClickListener(escapeLongClickListener);
		escLcab8Field.setOnLongClickListener(escapeLongClickListener);
		escLcab9Field.setOnLongClickListener(escapeLongClickListener);
		escLcab10Field.setOnLongClickListener(escapeLongClickListener);
		escLcab11Field.setOnLongClickListener(escapeLongClickListener);
		escLcab12Field.setOnLongClickListener(escapeLongClickListener);
		escLcab13Field.setOnLongClickListener(escapeLongClickListener);
		escLcab14Field.setOnLongClickListener(escapeLongClickListener);
		escLcab15Field.setOnLongClickListener(escapeLongClickListener);
		
		// Both detail header fields, the detail column escape field and the two detail-line escape
		// fields use the escape listener.
		escLcabdet1Field.setOnLongClickListener(escapeLongClickListener);
		escCdet1Field.setOnLongClickListener(escapeLongClickListener);
		lcabdet1Field.setOnLongClickListener(escapeLongClickListener);
		escLdet1Field.setOnLongClickListener(escapeLongClickListener);
		escLdet2Field.setOnLongClickListener(escapeLongClickListener);
		
		
		
		// The PDETL1_ and PDETL2_ detail fields take the field listener, the same one used by the
		// header and footer text lines.
		pdetl1_1Field.setOnLongClickListener(fieldLongClickListener);
		pdetl1_2Field.setOnLongClickListener(fieldLongClickListener);
		pdetl1_3Field.setOnLongClickListener(fieldLongClickListener);
		pdetl1_4Field.setOnLongClickListener(fieldLongClickListener);
		pdetl1_5Field.setOnLongClickListener(fieldLongClickListener);
		pdetl1_6Field.setOnLongClickListener(fieldLongClickListener);
		
		pdetl2_1Field.setOnLongClickListener(fieldLongClickListener);
		pdetl2_2Field.setOnLongClickListener(fieldLongClickListener);
		pdetl2_3Field.setOnLongClickListener(fieldLongClickListener);
		pdetl2_4Field.setOnLongClickListener(fieldLongClickListener);
		pdetl2_5Field.setOnLongClickListener(fieldLongClickListener);
		pdetl2_6Field.setOnLongClickListener(fieldLongClickListener);
		
		lpie1Field.setOnLongClickListener(fieldLongClickListener);
		lpie2Field.setOnLongClickListener(fieldLongClickListener);
		lpie3Field.setOnLongClickListener(fieldLongClickListener);
		lpie4Field.setOnLongClickListener(fieldLongClickListener);
		lpie5Field.setOnLongClickListener(fieldLongClickListener);
		lpie6Field.setOnLongClickListener(fieldLongClickListener);
		lpie7Field.setOnLongClickListener(fieldLongClickListener);
		lpie8Field.setOnLongClickListener(fieldLongClickListener);
		lpie9Field.setOnLongClickListener(fieldLongClickListener);
		lpie10Field.setOnLongClickListener(fieldLongClickListener);
		lpie11Field.setOnLongClickListener(fieldLongClickListener);
		lpie12Field.setOnLongClickListener(fieldLongClickListener);
		lpie13Field.setOnLongClickListener(fieldLongClickListener);
		lpie14Field.setOnLongClickListener(fieldLongClickListener);
		lpie15Field.setOnLongClickListener(fieldLongClickListener);
		
		// The footer escape fields share the single escapeLongClickListener instance with the
		// header escape fields.
		escLpie1Field.setOnLongClickListener(escapeLongClickListener);
		escLpie2Field.setOnLongClickListener(escapeLongClickListener);
		escLpie3Field.setOnLongClickListener(escapeLongClickListener);
		escLpie4Field.setOnLongClickListener(escapeLongClickListener);
		escLpie5Field.setOnLongClickListener(escapeLongClickListener);
		escLpie6Field.setOnLongClickListener(escapeLongClickListener);
		escLpie7Field.setOnLongClickListener(escapeLongClickListener);
		escLpie8Field.setOnLongClickListener(escapeLongClickListener);
		escLpie9Field.setOnLongClickListener(escapeLongClickListener);
		escLpie10Field.setOnLongClickListener(escapeLongClickListener);
		escLpie11Field.setOnLongClickListener(escapeLongClickListener);
		escLpie12Field.setOnLongClickListener(escapeLongClickListener);
		escLpie13Field.setOnLongClickListener(escapeLongClickListener);
		escLpie14Field.setOnLongClickListener(escapeLongClickListener);
		escLpie15Field.setOnLongClickListener(escapeLongClickListener);

		// Adds the IMPRIMIRHORA column; errors are ignored
		try{
			// The ALTER and the UPDATE share one try block, so the UPDATE runs only when the ALTER
			// succeeds. When the ALTER throws, for example because the column already exists, the
			// stored IMPRIMIRHORA values are left as they are instead of being reset to 'S'.
			Database.execute("ALTER TABLE plantilla "+
					"ADD IMPRIMIRHORA TEXT");
			
			// There is no WHERE clause, so every row in the table gets 'S', not only the row being
			// edited.
			Database.execute("UPDATE plantilla SET "+
					"IMPRIMIRHORA='S'");
			
		}
		catch(Exception e){}
		// Runs after all fields are bound and after the column change. The SELECT * result may
		// therefore include IMPRIMIRHORA, but no field reads it.
		loadRecord();
		
		// The close and save listeners are both built with this activity, so they work on the same
		// fields and recordId that loadRecord used.
		Button closeButton=(Button)findViewById(R.id.button_cerrar);
		closeButton.setOnClickListener(new PlantillaCloseListener(this));
		
		Button saveButton=(Button)findViewById(R.id.button_guardar);
		saveButton.setOnClickListener(new PlantillaSaveClickListener(this));
		
		// Height is ScreenMetrics.rowHeight rounded to whole pixels, so 47.6 becomes 48, and the
		// width wraps the text. Text size uses COMPLEX_UNIT_PX, so fontMedium is applied as raw
		// pixels with no density scaling.
		closeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  (int) Math.round(ScreenMetrics.rowHeight)));
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)Math.round(ScreenMetrics.fontMedium));
		saveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,   (int) Math.round(ScreenMetrics.rowHeight)));
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)Math.round(ScreenMetrics.fontMedium));
		// csvContains is given a fixed list of button-type codes and the configured button type.
		// When it returns true, the save button gets a drawable built from colorBotonGuardar and
		// white. Otherwise the save button keeps its layout background.
		if(AppUtils.csvContains("1,2,3,4,6,11,10",ConstantTable.buttonType.getValue())){
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null,null));
		}
		// Enables the whole LinearLayout01 group before its colours are set.
		LinearLayout ll=(LinearLayout)findViewById(R.id.LinearLayout01);
		AppUtils.setGroupEnabled(ll, true);

		((TextView)findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView)findViewById(R.id.TextView02)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());

		// LinearLayout01 and LinearLayout04 take mainColor, while the two TextViews above take
		// secondaryColor.
		AppUtils.setLinearBackground(((LinearLayout)findViewById(R.id.LinearLayout01)), ConstantTable.mainColor.getInteger());
		((LinearLayout)findViewById(R.id.LinearLayout04)).setBackgroundColor(ConstantTable.mainColor.getInteger());
		AppUtils.setGroupEnabled((LinearLayout)findViewById(R.id.LinearLayout04), true);
	}//OnCreate

	

}

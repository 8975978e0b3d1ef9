/*
 * Edits one operator record in table cl011997 and the permission codes assigned to it, and keeps
 * the permission lists, NFC card field and button styling in step with that record. onCreate reads
 * userId from the launching intent, creates a fresh EMPLEADO row when it is "0", creates the
 * accesos and permisos tables if needed, and then fills the form and both lists. Every query and
 * update keys on the shared userId, so it must be set before any load or save runs. loadPermisos
 * and loadAccesos fill arrays that the list adapters read and then tell those adapters to refresh.
 * onResume and onPause switch NFC foreground dispatch on and off together with the static resumed
 * flag that handleNfcRead checks.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.AlertDialogUtils;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import app.util.ParseUtils2;

import org.apache.commons.dbutils.DbUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import db.ResultSetUtils;

import app.ui3.DrawableFactory;

import app.model.ParamValue;
import app.model.ConstantTable;

import adapters.FilteredSpinnerAdapter;

/**
 * Package-private fields and the final methods stay visible in the package; the Operarios*
 * listener and adapter classes are each built with this activity as their argument.
 */
public class operarios extends Activity{
	
	EditText nombreField, colorLetrasField, colorFondoField;
	private EditText contactoField, claveField, puestosField, cajonField,nomFacField,domFacField,locFacField,provFacField,cpFacField,telefonoField,telefono2Field,observField,ordenField;
	private EditText emailField, cifField, buscarField;
	/**
	 * Static, so the field bound by the most recent onCreate is the one every instance reads and
	 * writes; handleNfcRead and saveOperario both go through it.
	 */
	public static EditText cardField;
	EditText imagenField;
	ImageView imageView;
	private CheckBox ocultaCheck,encaoCheck, esusuCheck;
	/**
	 * Request code that onActivityResult matches before it treats a result as a picked image.
	 */
	private final int ACTIVITY_SELECT_IMAGE=100;
	/**
	 * Holds the text of the latest caught exception; each failing step overwrites it just before
	 * showing it in a toast.
	 */
	String lastError;
	private Button nuevoButton, duplicarButton, buscarButton, copiarButton;
	ListView permisosList, asignadosList;
	/**
	 * Starts as a 1x2 placeholder; loadPermisos replaces it with one row of four strings per
	 * permission not yet assigned: ID, CODIGO, DESCRIPCION and "0".
	 */
	String[][] permisosRows =new String[1][2];
	private String[][] unusedRows =new String[1][2];
	/**
	 * Replaced by loadAccesos with one row of four strings per assigned access, in the same column
	 * order as permisosRows.
	 */
	String[][] accesosRows=new String[1][2];
	/**
	 * Rebuilt by loadEmpleados with one row per EMPLEADO record: ID, NOMBRE, TIPO and two empty
	 * strings.
	 */
	private String[][] empleadosRows=new String[1][5];
	/**
	 * Row counts used alongside the arrays. They start at 0 in onCreate and are reset to 0, with
	 * empty arrays, when a load fails.
	 */
	Integer accesosCount, permisosCount;
	/**
	 * "0" means no record yet; onCreate overwrites it from the intent, and createNewOperario
	 * replaces it with the new row's id.
	 */
	String userId = "0";
	/**
	 * Static, so it is shared by every instance; onResume sets it to true and onPause sets it to
	 * false, and handleNfcRead returns early while it is false.
	 */
	static boolean resumed;
    /**
     * Static and replaced on each onCreate before any query runs; every load and save in the class
     * goes through it.
     */
    static DatabaseHelper dbHelper;
    private Spinner copiarSpinner;
    private LinearLayout copiarPanel;
    /**
     * When true, the next tag delivered to handleNfcRead is written to instead of read, and the
     * flag is then cleared.
     */
    boolean nfcPending = false;
    private boolean dirty=false;
	
    /**
     * String.valueOf turns null into the text "null". Each single quote is doubled so the value
     * can sit inside a quoted SQL literal, for example d'Or becomes d''Or.
     */
    private static String sqlText(String value){
        return String.valueOf(value).replace("'", "''");
    }
	
    /**
     * Fills every form field, the image preview, both color swatches and the three checkboxes from
     * the row whose ID equals userId. If no row matches, the fields keep their current text. If
     * several rows matched, the last one read would win. Any failure is shown as a toast and stops
     * the fill partway.
     */
    private void loadOperario(){

        try {
                ResultSet rs=dbHelper.query("SELECT * from cl011997 where ID='"+sqlText(userId)+"'");

                while (rs.next()) {
	                    nombreField.setText(rs.getString("NOMBRE"));   
	                    cardField.setText(rs.getString("TARJETA"));	
	                    puestosField.setText(rs.getString("PUESTOS"));
	                    cajonField.setText(rs.getString("CAJON"));
	                    ordenField.setText(rs.getString("CODICLIENT"));
	                    nomFacField.setText(rs.getString("NOM_FAC"));
	                    domFacField.setText(rs.getString("DOM_FAC"));
	                    locFacField.setText(rs.getString("LOC_FAC"));
	                    provFacField.setText(rs.getString("PROV_FAC"));
	                    contactoField.setText(rs.getString("CONTACTO"));
	                    emailField.setText(rs.getString("EMAIL"));
	                    cifField.setText(rs.getString("CIF"));
	                    colorLetrasField.setText(rs.getString("COLORLETRAS"));
	                    colorFondoField.setText(rs.getString("COLORFONDO"));
	                    cpFacField.setText(rs.getString("CP_FAC"));
	                    telefonoField.setText(rs.getString("TELEFONO"));
	                    String imagen =rs.getString("IMAGEN");
	                    imagenField.setText(imagen);
	                    telefono2Field.setText(rs.getString("TELEFONO2"));
	                    observField.setText(rs.getString("OBSER"));

                    
                    try {
	                    	// The stored IMAGEN value is appended straight after
	                    	// "/tpv/imagenestpv" with no separator, so it must carry its own
	                    	// leading separator. BitmapFactory.decodeFile returns null for a
	                    	// missing or unreadable file, which clears the preview.
	                    	Bitmap image = BitmapFactory.decodeFile (Environment.getExternalStorageDirectory()+"/tpv/imagenestpv" + imagen ); 
	                		imageView.setImageBitmap(image);
                		}
                    catch(Exception e){this.lastError=e.toString();
                    ToastUtils.showToast("ERROR:  "+this.lastError);
                    }
                    
			        // A value starting with "-" is parsed as a signed ARGB int, for example
			        // "-16777216" is 0xFF000000, opaque black. Anything else goes to
			        // Color.parseColor. A null or unparsable value is swallowed and leaves the
			        // swatch background unchanged.
			        String colorString = PrinterHelper.convertColorName(rs.getString("COLORLETRAS"));
                        try{
				        	if (colorString.substring(0,1).equals("-")){
					        	int color=Integer.parseInt(colorString);
					        	colorLetrasField.setBackgroundColor(color);
			        		}else{
			        			colorLetrasField.setBackgroundColor(Color.parseColor(colorString));
			        		}
				        }catch(Exception e){}
			        
			        colorString = PrinterHelper.convertColorName(rs.getString("COLORFONDO"));
                        try{
				        	if (colorString.substring(0,1).equals("-")){
					        	int color=Integer.parseInt(colorString);
					        	colorFondoField.setBackgroundColor(color);
			        		}else{
			        			colorFondoField.setBackgroundColor(Color.parseColor(colorString));
			        		}
				        }catch(Exception e){}
                        

                        // nullToEmpty lets null columns compare without failing; only the exact
                        // text "1" checks a box, and any other value unchecks it.
                        if (PrinterHelper.nullToEmpty(rs.getString("OCULTA")).equals("1")){
                                ocultaCheck.setChecked(true);
                        }else{
                                ocultaCheck.setChecked(false);
                        }
                        
                        if (PrinterHelper.nullToEmpty(rs.getString("ENCAO")).equals("1")){
                            encaoCheck.setChecked(true);
                        }else{
                            encaoCheck.setChecked(false);
                        }
                        
                        if (PrinterHelper.nullToEmpty(rs.getString("ESUSU")).equals("1")){
                            esusuCheck.setChecked(true);
                        }else{
                            esusuCheck.setChecked(false);
                        }

                }
                // Reached only when the loop finishes; an exception inside the loop skips this
                // close and goes straight to the toast.
                rs.close();

        } catch (Exception e) {
                this.lastError=e.toString();
        		ToastUtils.showToast("3334cdd_my "+this.lastError);
        }
	}
	
	
	
	/**
	 * Hides the image view and the text color label, field and button; onCreate calls it only
	 * under the branded theme.
	 */
	private void hideColorViews(){
		findViewById(R.id.View_imagen).setVisibility(View.GONE);
		findViewById(R.id.text_color).setVisibility(View.GONE);
		findViewById(R.id.ET_COLOR).setVisibility(View.GONE);
		findViewById(R.id.button_color).setVisibility(View.GONE);
	}
	
	/**
	 * Runs the EMPLEADO query twice, first to count the rows and size empleadosRows, then again to
	 * fill it in ID order. A failure shows a toast and leaves whatever array was built so far.
	 */
	private void loadEmpleados() {
		
		String query;
		
		try{

	        query = "SELECT ID, NOMBRE, TIPO from cl011997 where TIPO='EMPLEADO' ORDER BY ID";

	        ResultSet rs=dbHelper.query(query);

           	int tamanoArray=0;
	        
		 		while (rs.next()) {
		 			tamanoArray = tamanoArray + 1;
	            }
		 		
		 		empleadosRows=new String[tamanoArray][5];
		 		
		 		rs.close();
		 		rs=dbHelper.query(query);
		 		
		 		int index=0;
		 		while (rs.next()) {
		 			empleadosRows[index][0]=rs.getString("ID");
					empleadosRows[index][1]=rs.getString("NOMBRE");
					empleadosRows[index][2]=rs.getString("TIPO");
					empleadosRows[index][3]="";
					empleadosRows[index][4]="";
					index=index+1;
	            }
		 		rs.close();

		 		
	}catch(Exception e) {
		ToastUtils.showToast("FAM 4511 "+e.toString());
	}   
		
}
	
	/**
	 * Lists the permissions whose CODIGO is not yet assigned to userId, optionally narrowed by the
	 * search box, and stores them in permisosRows for the left-hand list.
	 */
	final void loadPermisos() {

		Integer i=0;
		String query="";
		// Quotes are doubled for the literal, but % and _ typed by the user keep their LIKE
		// wildcard meaning inside the '%...%' pattern.
		String Buscar=buscarField.getText().toString().replace("'", "''");

	    if (Buscar.length()>0) {
	                // The left join yields one row per matching accesos entry. A permission with
	                // no accesos gets a NULL Usuario and is kept. Otherwise a row is kept only if
	                // userId has no accesos row for that funcion. Example: code X assigned to
	                // users 2 and 5 is dropped for user 5, while for user 3 both joined rows
	                // survive and DISTINCT folds them into one.
	                query="select distinct b.* from permisos b left join accesos a on (a.Funcion=b.CODIGO)" +
	                        " where (codigo like '%"+Buscar+"%' or descripcion like '%"+Buscar+"%') "+
	                        "and (a.Usuario IS NULL OR a.funcion NOT IN (SELECT ab.funcion FROM accesos ab WHERE ab.usuario = '"+sqlText(userId)+"')) "+
	                        "order by codigo";
	    } else {		
	                query="select distinct b.* from permisos b left join accesos a on (a.Funcion=b.CODIGO) WHERE " +
	                        "(a.Usuario IS NULL OR a.funcion NOT IN (SELECT ab.funcion FROM accesos ab WHERE ab.usuario = '"+sqlText(userId)+"')) " +
	                        "order by codigo";
	    }    
	    
		// Runs outside the try, so a failure in the first query reaches the caller instead of the
		// error toast below.
		ResultSet rs=dbHelper.query(query);
	    // Two passes: the first counts rows to size the array, the second re-runs the query to
	    // fill it. If rows are added between the passes, the array overflows and the exception is
	    // reported. The list is then left empty.
	    try {
	    	while (rs.next()) {
	    		i=i+1;
	    	}		
	        permisosRows=new String[i][4];
	        rs.close();
	        rs=dbHelper.query(query);
	        i=0;
	        while (rs.next()) {
	        	permisosRows[i][0]=rs.getString("ID");
	        	permisosRows[i][1]=rs.getString("CODIGO");
	        	permisosRows[i][2]=rs.getString("DESCRIPCION");  
	        	permisosRows[i][3]="0";
	            i=i+1; 
	        }
	        // Records how many rows were actually filled, which matches the array length when both
	        // passes return the same rows.
	        permisosCount=i;
	        rs.close();
	    } catch (Exception e) {
	    	DbUtils.closeQuietly(rs);
	    	permisosRows=new String[0][4];
	    	permisosCount=0;
	    	this.lastError=e.toString();
	    	ToastUtils.showToast("Error permisos: "+this.lastError);
	    }
	    ((BaseAdapter) permisosList.getAdapter()).notifyDataSetChanged();
	}
	

	
	
	/**
	 * Loads userId's accesos rows, each joined to its permission for CODIGO and DESCRIPCION, into
	 * accesosRows in FUNCION order. Column ID comes from a.*, so here it is the accesos row id,
	 * not the permission id. An access whose code has no matching permission gets null CODIGO and
	 * DESCRIPCION.
	 */
	final void loadAccesos() {

				Integer i=0;
                String query="select a.*, b.CODIGO, b.DESCRIPCION from accesos a left join permisos b on (a.Funcion=b.CODIGO) where Usuario='"+sqlText(userId)+"' order by FUNCION";
                ResultSet rs=dbHelper.query(query);
                try {
	                    	while (rs.next()) {
	                    		i=i+1;
	                    	}		
                        accesosRows=new String[i][4];
                        rs.close();
                        rs=dbHelper.query(query);
                        i=0;
	                    while (rs.next()) {
	                    	accesosRows[i][0]=rs.getString("ID");
	                    	accesosRows[i][1]=rs.getString("CODIGO");
	                    	accesosRows[i][2]=rs.getString("DESCRIPCION");  
	                    	accesosRows[i][3]="0";
	                        i=i+1; 
                        }
	                    accesosCount=i;
	                    rs.close();
                } catch (Exception e) {
                	DbUtils.closeQuietly(rs);
                	accesosRows=new String[0][4];
                	accesosCount=0;
                	this.lastError=e.toString();
                	ToastUtils.showToast("Error accesos: "+this.lastError);
                }
                ((BaseAdapter) asignadosList.getAdapter()).notifyDataSetChanged();
    }
	
	/**
	 * Takes the employee picked in copiarSpinner, whose map rows come from the onCreate query with
	 * keys id and nombre, and asks for confirmation before replacing this operator's accesses with
	 * that employee's.
	 */
	private void copyPermisos() {
	    Map<String, Object> empleadoSeleccionado =
	            (Map<String, Object>) copiarSpinner.getSelectedItem();

	    if (empleadoSeleccionado == null) return;

	    // A userId that does not parse becomes -1, so it never equals a real source id and the
	    // self-copy check below does not stop the copy.
	    int usuarioDestino = ParseUtils2.parseIntLenient(userId, -1);
	    int usuarioOrigen = (int) empleadoSeleccionado.get("id");

	    // Evitar copiar desde sí mismo
	    if (usuarioOrigen == usuarioDestino) return;

	    // Confirmación
	    AlertDialogUtils.showConfirmThen(
	            this,
	            "¿Está seguro que desea copiar los permisos? Se sobreescribiran los datos actuales.",
	            () -> copyAccesos(usuarioDestino, usuarioOrigen)
	    );
	}

	/**
	 * Builds a dialog that cannot be cancelled by back or an outside tap. The second
	 * setNegativeButton call replaces the null listener set just before it, so NO runs
	 * OperariosConfirmDialogNoListener.
	 */
	final void showConfirmDialog(String title, CharSequence message){
	        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
	                alert.setCancelable(false);
	        if (title!=null) alert.setTitle(title);
	        alert.setMessage(message);
	        alert.setPositiveButton("SI", new OperariosConfirmDialogYesListener(this));
	        alert.setNegativeButton("NO", null);
	        alert.setNegativeButton("NO", new OperariosConfirmDialogNoListener(this));
	        alert.show();
	}
	
	/**
	 * Writes the whole form back to userId's row in one UPDATE. Checkboxes become "1" or "0". The
	 * password column changes only when the password field is non-empty. The card text is cleaned
	 * first and written back to the field, so the field shows exactly what is stored. Errors end
	 * in a toast and nothing is saved.
	 */
	final void saveOperario(){
	        try {
	                        String operario=nombreField.getText().toString();
	                        String oculta="",encao="", esusu="", actualizaclave="";
	                        
	                        if (ocultaCheck.isChecked()) oculta="1"; else oculta="0";
                            if (encaoCheck.isChecked()) encao="1"; else encao="0";
	                        if (esusuCheck.isChecked()) esusu="1"; else esusu="0";

	                        if (!PrinterHelper.nullToEmpty(claveField.getText().toString()).equals("")){
	                                // The fragment ends with a comma because it is spliced in just
	                                // before TIPO; when the field is empty the fragment stays
	                                // empty and CLAVE keeps its stored value.
	                                actualizaclave="CLAVE='" + DatabaseHelper.hashPassword(claveField.getText().toString()) + "',";
	                        }
	                        
	                        String imagenPath=PrinterHelper.stripImagePath(imagenField.getText().toString());
	            			
	            			String tarjetaText=cardField.getText().toString();
	            			
	            			// Removes line breaks and tabs that a card reader may append, anywhere
	            			// in the text, before the prefix and suffix checks.
	            			tarjetaText = tarjetaText.replaceAll("\n", "");
	            			tarjetaText = tarjetaText.replaceAll("\r", "");
	            			tarjetaText = tarjetaText.replaceAll("\t", "");

	            			
	            			if (tarjetaText.length()>0){
	            				
	            				ParamValue valueStart = ConstantTable.operatorBarcodeStart;
	            				ParamValue valueEnd = ConstantTable.operatorBarcodeEnd;
	            				
	            				// Prefix and suffix come from configuration and are each removed
	            				// at most once, and only when present. Example: start "AB", end
	            				// "Z" and scanned text "AB1234Z" give "1234"; "1234Z" gives "1234"
	            				// because only the suffix matches.
	            				if (valueStart.getValue().length()>0){
	            					if (tarjetaText.startsWith(valueStart.getValue())){
	            						tarjetaText=tarjetaText.substring(valueStart.getValue().length(), tarjetaText.length() );
	            					}
	                			}
	            				
	            				if (valueEnd.getValue().length()>0){
	            					if (tarjetaText.endsWith(valueEnd.getValue())){
	            						tarjetaText=tarjetaText.substring(0, tarjetaText.length()-valueEnd.getValue().length() );
	            					}
	                			}
	            			}
	            			
	            			cardField.setText(tarjetaText);
	            			
	                        // Each address value is written twice, to the *_FAC column and to its
	                        // plain counterpart (direccion, localidad, provincia, cp). In the
	                        // color fields, commas become dots. TIPO is always forced to EMPLEADO.
	                        String updatecliente="UPDATE cl011997 set NOMBRE='"
	                                +nombreField.getText().toString().replace("\'", "\'\'")
	                                +"',"
	                                +"TARJETA='"+cardField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"IMAGEN='"+sqlText(imagenPath)+"',"
	                                +"PUESTOS='"+puestosField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"CAJON='"+cajonField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"CODICLIENT='"+ordenField.getText().toString().replace("\'", "\'\'")+"',"

	                                +"NOM_FAC='"+nomFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"DOM_FAC='"+domFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"direccion='"+domFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"LOC_FAC='"+locFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"localidad='"+locFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"PROV_FAC='"+provFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"provincia='"+provFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"CONTACTO='"+contactoField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"EMAIL='"+emailField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"CIF='"+cifField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"COLORLETRAS='"+sqlText(colorLetrasField.getText().toString().replace(",","."))+"',"
	                                +"COLORFONDO='"+sqlText(colorFondoField.getText().toString().replace(",","."))+"',"
	                                +"CP_FAC='"+cpFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"cp='"+cpFacField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"TELEFONO='"+telefonoField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"TELEFONO2='"+telefono2Field.getText().toString().replace("\'", "\'\'")+"',"
	                                +"OBSER='"+observField.getText().toString().replace("\'", "\'\'")+"',"
	                                +"OCULTA='"+oculta+"',"
	                                
	                                +"ENCAO='"+encao+"',"
	                                +"ESUSU='"+esusu+"',"
	                                +actualizaclave
	                                + "TIPO='EMPLEADO'  WHERE ID='"+sqlText(userId)+"'";
	                        // Executes the statement without showing a confirmation toast; only a
	                        // failure reports anything.
	                        dbHelper.execute(updatecliente);
	        } catch (Exception e) {
	                lastError="Error asas"+e.toString();
	                ToastUtils.showToast(this.lastError);
	        }
	}
	
	/**
	 * Updates only CLAVE, plus TIPO, for userId. An empty password field stores an empty CLAVE
	 * instead of leaving the old value in place, unlike saveOperario.
	 */
	final void savePassword(){
        try {
                String actualizaclave="";

                if (!PrinterHelper.nullToEmpty(claveField.getText().toString()).equals("")){
                        actualizaclave="CLAVE='" + DatabaseHelper.hashPassword(claveField.getText().toString()) + "',";
                }else{
                        actualizaclave="CLAVE='',";
                }
                
                String updatecliente="UPDATE cl011997 set "
                        + actualizaclave
                        + "TIPO='EMPLEADO'  WHERE ID='"+sqlText(userId)+"'";
                
                dbHelper.execute(updatecliente);
        } catch (Exception e) {
                lastError="Error asas"+e.toString();
                ToastUtils.showToast(this.lastError);
        }

	}
	
	/**
	 * Deletes every accesos row of the destination user and then copies the source user's Funcion
	 * values to it. Only Usuario and Funcion are inserted, so ACCESO, CREAR, MODIFICAR, ELIMINAR
	 * and VISUALIZAR take the table defaults rather than the source's values.
	 */
	private void copyAccesos(int usuarioDestino, int usuarioOrigen) {
	    // 1. Borrar permisos existentes del usuario destino
	    dbHelper.execute(
	        "DELETE FROM accesos WHERE Usuario = " + usuarioDestino
	    );

	    // 2. Insertar permisos copiados
	    dbHelper.execute(
	        "INSERT INTO accesos (Usuario, Funcion) " +
	        "SELECT " + usuarioDestino + ", Funcion " +
	        "FROM accesos WHERE Usuario = " + usuarioOrigen
	    );

	    // 3. Refrescar UI
	    loadAccesos();
	    // Reloaded after loadAccesos so the copied codes drop out of the unassigned list.
	    loadPermisos();
	}
	
	/**
	 * Makes sure a row with ID 1 exists, inserting it as CLIENTE named CONTADO when missing, and
	 * renames it to pendientes.contadoName on every call. It then inserts an empty EMPLEADO row,
	 * points userId at that row and loads it into the form.
	 */
	final void createNewOperario(){
	        String sql;

	        try {
	                sql="SELECT ID from cl011997 where ID=1";

	                ResultSet rs=dbHelper.query(sql);
	                try {
	                        // Any error in this existence check or insert is swallowed, and the
	                        // rename and new-row insert still run.
	                        if (rs.first()){
	                                // EXISTE CONTADO
	                        }else{
	                                sql="INSERT INTO cl011997 (ID, NOMBRE, SIEMPRE, BORRADO, TIPO)  values ('1','CONTADO', 0, 0,'CLIENTE')";
	                                dbHelper.insert(sql);
	                        }
	                        rs.close();
	                } catch (Exception e) {
	                }

	                
	                String ID, COLUMNASID="", VALORESID="";
	                
	                sql="UPDATE cl011997 SET NOMBRE='"+pendientes.contadoName+"' WHERE ID=1";
	                dbHelper.execute(sql);
	                
	                // Without database auto-increment, the id comes from nextId and is placed in
	                // both the column list and the value list, each with a trailing comma so
	                // BORRADO can follow.
	                if (pendientes.autoIncrementIds == false){
	                        ID=dbHelper.nextId("id", "cl011997");
	                        COLUMNASID="id"+",";
	                        VALORESID=ID+",";
	                }
	                sql="INSERT INTO cl011997 (" + COLUMNASID + "BORRADO, TIPO)  values (" + VALORESID + "0,'EMPLEADO')";
	                String sqlresult=pendientes.database.insert(sql);

	                if (pendientes.autoIncrementIds == false){
	                        // Strips the trailing comma added above, so "42," becomes "42".
	                        userId = VALORESID.replace(",", "");
	                }else{
	                        userId = sqlresult;
	                }

	                loadOperario();
	        } catch (Exception e) {
	                lastError="Error nuevo"+e.toString();
	                ToastUtils.showToast(this.lastError);
	        }

	}
	
	
	/**
	 * Callback for NfcHelper.readTag; ignored while the activity is not resumed. With a pending
	 * assignment it writes to the tag either the current card text or "OPERARIO: " plus userId
	 * (for example "OPERARIO: 17" when the field is empty), shows that text and clears the pending
	 * flag. Otherwise it shows the data read from the tag in the card field.
	 */
	private void handleNfcRead(String data){
				
				try{
					
	                if (resumed!=true){
	                	return;
	                }
				
		    		if (nfcPending){
		    			String texto;
		    			if(cardField.getText().toString().equals("")) { texto = "OPERARIO: "+userId; } else {texto = cardField.getText().toString();}
		    		    NfcHelper.writeTag(texto);
		    		    cardField.setText(texto);
		    		    nfcPending=false;
		    		}else{
		    			cardField.setText(data);
		    		}
		    		
		    	} catch (Exception e) {
		            PrinterHelper.logException("NFC-READ", e);
		        	ToastUtils.showToast("Error tras leer NFC: "+e.toString());
		        }
	}

	/**
	 * Same non-cancellable SI/NO dialog as showConfirmDialog, but wired to the YesNo listeners;
	 * the second setNegativeButton again replaces the null one.
	 */
	final void showYesNoDialog(String title, CharSequence message) {
	        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
	        alert.setCancelable(false);
	        if (title!=null) alert.setTitle(title);
	        alert.setMessage(message);
	        alert.setPositiveButton("SI", new OperariosYesNoDialogYesListener(this));
	        alert.setNegativeButton("NO", null);
	        alert.setNegativeButton("NO", new OperariosYesNoDialogNoListener(this));
	        alert.show();
	}

	
	/**
	 * Swaps visibility between LinearLayout01 and ly_datosoperario, so exactly one of them shows;
	 * onCreate starts with LinearLayout01 visible.
	 */
	private void toggleDatosPanel(){
		

		LinearLayout layout=(LinearLayout)findViewById(R.id.LinearLayout01);	
	    if (layout.getVisibility()== View.VISIBLE){
	    	((LinearLayout)findViewById(R.id.LinearLayout01)).setVisibility(View.GONE);
	    	((LinearLayout)findViewById(R.id.ly_datosoperario)).setVisibility(View.VISIBLE);
	    }else{
	    	((LinearLayout)findViewById(R.id.LinearLayout01)).setVisibility(View.VISIBLE);
	    	((LinearLayout)findViewById(R.id.ly_datosoperario)).setVisibility(View.GONE);
	    }

	}
	
	
	/**
	 * Item ids match those added in showOptionsMenu. Item 2 starts fingerprint enrollment for the
	 * parsed userId, or -1 when it is not numeric, and then also runs item 3's delete of this
	 * user's enroll rows. It returns true for every item, including unknown ids.
	 */
	public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
                case 1: {
                	toggleDatosPanel();
                        break;
                }
                case 2: {
                    pendientes.getInstance().fingerprintReader.enroll(ParseUtils2.parseIntLenient(userId, -1));
                    // continues into case 3
                }
                case 3: {
                        dbHelper.execute("DELETE FROM enroll WHERE id_cl = '"+sqlText(userId)+"'");
                        break;
                }
                
        }
        return true;
	}
	
	 /**
	  * Item 1 is always present; items 2 and 3 are added only when fingerprint support is enabled.
	  */
	 public void showOptionsMenu() {
         OptionsMenuDialog dlg = new OptionsMenuDialog(this, this::handleMenuItem);
         dlg.addItem(Menu.NONE, 1, Menu.NONE, "DATOS EMPLEADO").setIcon(R.drawable.est_boton_circulo_verde);
         if (pendientes.getInstance().fingerprintEnabled) {
                 dlg.addItem(Menu.NONE, 2, Menu.NONE, "ASOCIAR HUELLA").setIcon(R.drawable.est_boton_circulo_amarillo);
                 dlg.addItem(Menu.NONE, 3, Menu.NONE, "ELIMINAR HUELLAS ASOCIADAS").setIcon(R.drawable.est_boton_circulo_rojo);
         }
         dlg.show();
	 }
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {

	         // Acts only on a successful image pick. It resolves the content Uri to a filesystem
	         // path through the MediaStore DATA column, stores that full path in imagenField for
	         // saveOperario, and decodes the file for the preview.
	         if (requestCode==ACTIVITY_SELECT_IMAGE && resultCode == RESULT_OK) {  

	                 final Uri fileUri = data.getData();
	                 final String[] filePathColumn = { MediaStore.Images.Media.DATA };

	                 Cursor cursor = getContentResolver().query(
	                         fileUri, filePathColumn, null, null, null);
	                 cursor.moveToFirst();
	                 final String fileRealPath =
	                         cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
	                 cursor.close();
	         
		                   final Bitmap image = BitmapFactory.decodeFile(fileRealPath);
		                   imagenField.setText(fileRealPath);
		                   imageView.setImageBitmap(image);
	         
	         }
	 }
	 
	 /**
	  * The order here matters. dbHelper must exist before any query, and userId must come from the
	  * intent extra id_operario, which the launcher has to supply. The accesos and permisos tables
	  * are created before loadAccesos and loadPermisos query them.
	  */
	 @Override
	 public void onCreate(Bundle icicle) {
	         super.onCreate(icicle);
	         PrinterHelper.applyWindowBackground(this);
	         
	         PrinterHelper.printEnabled=true;
	         
	         setContentView(R.layout.foperarios);
	         
	         dbHelper = new DatabaseHelper(this);
	         
	         userId = getIntent().getExtras().getString("id_operario");
	 		
	 		nombreField=(EditText)findViewById(R.id.ET_DESCRIPCION);
			claveField=(EditText)findViewById(R.id.ET_CLAVE);
			cardField=(EditText)findViewById(R.id.ET_TARJETA);
			imageView=(ImageView)findViewById(R.id.imageView1); 
			imagenField=(EditText)findViewById(R.id.ET_IMAGEN);
			colorLetrasField=(EditText)findViewById(R.id.ET_COLOR);
			puestosField=(EditText)findViewById(R.id.ET_PUESTOS);
			cajonField=(EditText)findViewById(R.id.ET_CAJON);
			ordenField=(EditText)findViewById(R.id.ET_ORDEN);
			ocultaCheck=(CheckBox)findViewById(R.id.CHK_OCULTA);
			encaoCheck=(CheckBox)findViewById(R.id.CHK_ENCAO2);
			esusuCheck=(CheckBox)findViewById(R.id.CHK_ACC_GESTION);
			nomFacField=(EditText)findViewById(R.id.ET_NOMBRE_FAC);
			domFacField=(EditText)findViewById(R.id.ET_DIRECCION_FAC);
			colorLetrasField=(EditText)findViewById(R.id.ET_COLOR);
			colorFondoField=(EditText)findViewById(R.id.ET_COLORF);
			locFacField=(EditText)findViewById(R.id.ET_LOCALIDAD_FAC);
			provFacField=(EditText)findViewById(R.id.ET_PROVINCIA_FAC);
			contactoField=(EditText)findViewById(R.id.ET_SS);
	        emailField=(EditText)findViewById(R.id.ET_EMAIL);
	        cifField=(EditText)findViewById(R.id.ET_CIF);
			cpFacField=(EditText)findViewById(R.id.ET_CP_FAC);
			telefonoField=(EditText)findViewById(R.id.ET_TELEFONO1);
			telefono2Field=(EditText)findViewById(R.id.ET_TELEFONO2);
			observField=(EditText)findViewById(R.id.ET_OBSERV);
			
			copiarPanel=(LinearLayout)findViewById(R.id.LY_COPIAR_PERMISOS);
			copiarSpinner = findViewById(R.id.SP_COPIAR_PERMISOS_OPERARIO);
			copiarButton=(Button)findViewById(R.id.BT_COPIAR_PERMISOS);
			buscarButton=(Button)findViewById(R.id.BT_BUSCAR_PERMISOS);
			buscarField=(EditText)findViewById(R.id.ET_BUSCAR_PERMISOS);
	        
	        List<Map<String, Object>> rows;
			// Employee and REPARTO rows with a non-empty name feed the copy spinner; a
			// SQLException is rethrown unchecked, so activity creation fails.
			try {
				rows = ResultSetUtils.toMapList(
				        dbHelper.query("select id, nombre from cl011997 WHERE (nombre <>'' and nombre is not null) and tipo IN ('EMPLEADO', 'REPARTO') order by nombre")
						);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			
			// The spinner shows each row's nombre and copyPermisos reads its id.
			copiarSpinner.setAdapter(new FilteredSpinnerAdapter<>(
				    this,
				    android.R.layout.simple_spinner_item,
				    rows,
				    row -> row.get("nombre").toString()
				));
			
			copiarButton.setOnClickListener(v -> copyPermisos());
			buscarButton.setOnClickListener(v -> loadPermisos());
	        		
	        Button showMenuButton = (Button)findViewById(R.id.showMenuButton);

	        showMenuButton.setOnClickListener(new OperariosShowMenuClickListener(this));

	        Button buttonAsignar = (Button)findViewById(R.id.BT_ASIGNAR_NFC);

	        buttonAsignar.setOnClickListener(new OperariosAsignarNfcClickListener(this));
	 
	        Button deleteButton = (Button)findViewById(R.id.Button_borrar);

	        deleteButton.setOnClickListener(new OperariosBorrarClickListener(this));
		 
	 		
	        Button cancelButton = (Button)findViewById(R.id.button_cerrar);
		 		
	 		cancelButton.setOnClickListener(new OperariosCerrarClickListener(this));


	        Button saveButton = (Button)findViewById(R.id.button_guardar);
		 		
	 		saveButton.setOnClickListener(new OperariosGuardarClickListener(this));

	 		
	 		Button colorButton = (Button)findViewById(R.id.button_color);
	 		// captionFont is taken in pixels.
	 		colorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
	 		colorButton.setOnClickListener(new OperariosColorLetrasClickListener(this));
	 		
	 		Button colorFButton = (Button)findViewById(R.id.BT_COLORF);
	 		colorFButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
	 		colorFButton.setOnClickListener(new OperariosColorFondoClickListener(this));

	 		
	 		
	 		
	        nuevoButton = (Button)findViewById(R.id.button_nuevo);

	 		nuevoButton.setOnClickListener(new OperariosNuevoClickListener(this));
	 		 
	 		// Both counts are set before the adapters are attached.
	 		accesosCount=0;
	 		permisosCount=0;
	 		
	 		permisosList= (ListView)findViewById(R.id.list_permisos);
	 		
	 		permisosList.setAdapter(new OperariosPermisosAdapter(this, this));
	 		
	 		permisosList.setOnItemClickListener(new OperariosPermisosItemClickListener(this));
	 		
	 		permisosList.setOnTouchListener(new OperariosPermisosTouchListener(this));
	 		
	 		asignadosList= (ListView)findViewById(R.id.list_permisosasignados);
	 		
	 		asignadosList.setAdapter(new OperariosAccesosAdapter(this, this));
	 		
	 		asignadosList.setOnItemClickListener(new OperariosAccesosItemClickListener(this));
	 		
	 		asignadosList.setOnTouchListener(new OperariosAccesosTouchListener(this));
	 		

	 		
	        duplicarButton = (Button)findViewById(R.id.BT_DUPLICAR);

	 		duplicarButton.setOnClickListener(new OperariosDuplicarClickListener(this));

	 		
	 		
	 		Button PassButton = (Button)findViewById(R.id.BT_GUARDARCLAVE);
		 		
	 		PassButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
			PassButton.setOnClickListener(new OperariosGuardarClaveClickListener(this));
	 		 
	 		
	 		Button BT_ARRIBA1 = (Button)findViewById(R.id.BT_ARRIBA1);
	 		BT_ARRIBA1.setOnClickListener(new OperariosPermisosArribaClickListener(this));
	 		
	 		Button BT_ABAJO1 = (Button)findViewById(R.id.BT_ABAJO1);
	 		BT_ABAJO1.setOnClickListener(new OperariosPermisosAbajoClickListener(this));
	 		
	 		Button BT_ARRIBA2 = (Button)findViewById(R.id.BT_ARRIBA2);
	 		BT_ARRIBA2.setOnClickListener(new OperariosAccesosArribaClickListener(this));
	 		
	 		Button BT_ABAJO2 = (Button)findViewById(R.id.BT_ABAJO2);
	 		BT_ABAJO2.setOnClickListener(new OperariosAccesosAbajoClickListener(this));

	        // An existing operator is loaded; "0" instead triggers createNewOperario below, after
	        // loadEmpleados.
	        if (!userId.equals("0"))	loadOperario();
	 		
	        loadEmpleados();
	 		
	 		if (userId.equals("0")) createNewOperario();
	 		
		 	dbHelper.createTable("CREATE TABLE IF NOT EXISTS accesos (ID INTEGER PRIMARY KEY,Usuario TEXT DEFAULT '',"
		 			+ "Funcion TEXT DEFAULT '',ACCESO INTEGER DEFAULT 0,"
		 			+ "CREAR INTEGER DEFAULT 1,MODIFICAR INTEGER DEFAULT 1,"
		 			+ "ELIMINAR INTEGER DEFAULT 1,VISUALIZAR INTEGER DEFAULT 1"
		 			+ ")" );

		 	dbHelper.createTable("CREATE TABLE IF NOT EXISTS permisos (ID INTEGER PRIMARY KEY,CODIGO TEXT DEFAULT '',"
		 			+ "DESCRIPCION TEXT DEFAULT '',ACCESO INTEGER DEFAULT 0,"
		 			+ "CREAR INTEGER DEFAULT 1,MODIFICAR INTEGER DEFAULT 1,"
		 			+ "ELIMINAR INTEGER DEFAULT 1,VISUALIZAR INTEGER DEFAULT 1,"
		 			+ "ANTERIOR TEXT DEFAULT '')" );
		 	

	        loadAccesos();
	        
	        if (ConstantTable.shopModeActive.isActive()) {
				((TextView)findViewById(R.id.TextView01)).setText("GESTION DE EMPLEADOS");

			}
	        
            // The first child of the content frame is the inflated layout root, so the text color
            // applies to the whole form.
            ViewGroup vg=(ViewGroup)findViewById(android.R.id.content);
            vg=(ViewGroup) vg.getChildAt(0);

            PrinterHelper.applyTextColor(vg, true, ConstantTable.secondaryColor.getInteger(), true);
            
            (	(LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(ConstantTable.mainColor.getInteger());
            (	(LinearLayout)findViewById(R.id.LinearLayout08)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            (	(LinearLayout)findViewById(R.id.LinearLayout09)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            (	(LinearLayout)findViewById(R.id.LinearLayout07)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            (	(LinearLayout)findViewById(R.id.LY_COPIAR_PERMISOS)).setBackgroundColor(ConstantTable.mainColor.getInteger());
            (	(TextView)findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
			
            
            asignadosList.setBackgroundColor(ConstantTable.listColor.getInteger());
            permisosList.setBackgroundColor(ConstantTable.listColor.getInteger());
            
            asignadosList.setCacheColorHint(ConstantTable.listColor.getInteger());
            permisosList.setCacheColorHint(ConstantTable.listColor.getInteger());
            
            
            LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight));
            // Each side gets half of buttonMargin by integer division, for example a margin of 9
            // gives 4 per side.
            parametros.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);     

            (	(Button)findViewById(R.id.button_guardar)).setLayoutParams(parametros);
            (	(Button)findViewById(R.id.button_nuevo)).setLayoutParams(parametros);
            (	(Button)findViewById(R.id.Button_borrar)).setLayoutParams(parametros);
            (	(Button)findViewById(R.id.BT_DUPLICAR)).setLayoutParams(parametros);
            (	(Button)findViewById(R.id.BT_ASIGNAR_NFC)).setLayoutParams(parametros);
            (	(Button)findViewById(R.id.button_cerrar)).setLayoutParams(parametros);
            (	(Button)findViewById(R.id.showMenuButton)).setLayoutParams(parametros);

            //DIMENSIONES 1 
	        
	        LinearLayout.LayoutParams parametros1 = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth)-(int)Math.round(ScreenMetrics.buttonWidth)/5, (int)Math.round(ScreenMetrics.rowHeight)-(int)Math.round(ScreenMetrics.rowHeight)/5);
	        // parametros1, built just above, is four fifths of the normal button size using
	        // rounded integers. For example, width 103 gives 103 minus 20, which is 83.
	        parametros1.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);

            (	(Button)findViewById(R.id.BT_ARRIBA1)).setLayoutParams(parametros1);
            (	(Button)findViewById(R.id.BT_ARRIBA1)).setPadding(0,0,0,10);
            (	(Button)findViewById(R.id.BT_ARRIBA2)).setLayoutParams(parametros1);
            (	(Button)findViewById(R.id.BT_ARRIBA2)).setPadding(0,0,0,10);
            (	(Button)findViewById(R.id.BT_ABAJO1)).setLayoutParams(parametros1);
            (	(Button)findViewById(R.id.BT_ABAJO1)).setPadding(0,0,0,10);
            (	(Button)findViewById(R.id.BT_ABAJO2)).setLayoutParams(parametros1);
            (	(Button)findViewById(R.id.BT_ABAJO2)).setPadding(0,0,0,10);
            
            copiarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
            copiarButton.setLayoutParams(parametros1);
            copiarButton.setPadding(2,2,2,2);
            
            buscarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
            buscarButton.setLayoutParams(parametros1);
            buscarButton.setPadding(2,2,2,2);

		 	// Reduced mode hides the copy-permissions panel and several form fields, including the
		 	// cajon field and the encao checkbox.
		 	if (DatabaseHelper.reducedMode) {
		 		(((LinearLayout) findViewById(R.id.LY_COPIAR_PERMISOS))).setVisibility(View.GONE);
		 		(((TextView) findViewById(R.id.TextView20))).setVisibility(View.GONE);
		 		(((LinearLayout) findViewById(R.id.LinearLayout_comb))).setVisibility(View.GONE);
		 		(((TextView) findViewById(R.id.textView304))).setVisibility(View.GONE);
		 		(((TextView) cajonField)).setVisibility(View.GONE);
		 		(((TextView) findViewById(R.id.textView322))).setVisibility(View.GONE);
		 		(((TextView) encaoCheck)).setVisibility(View.GONE);
            }
            
            (((LinearLayout)findViewById(R.id.ly_datosoperario))).setVisibility(View.GONE);
            (((LinearLayout)findViewById(R.id.LinearLayout01))).setVisibility(View.VISIBLE);
            
            // Runs after the layout setup, and after the tables exist, so the unassigned list uses
            // the search box's initial text.
            loadPermisos();
            
            // Passes the secondary color to styleView as its decimal integer text.
            String negroblanco=""+ConstantTable.secondaryColor.getInteger();
            
    	 	PrinterHelper.styleView((TextView)findViewById(R.id.TextView01), negroblanco);
    	 	PrinterHelper.applyViewStateText((LinearLayout)this.findViewById(R.id.ly_inferior), "" + ConstantTable.mainColor.getInteger());
    	 	
    	 	// Applied after the default theme colors, so custom colors override them.
    	 	if (DatabaseHelper.customColors) {
				ViewGroup vg2=(ViewGroup)findViewById(android.R.id.content);
	            vg2=(ViewGroup) vg2.getChildAt(0);
	            PrinterHelper.applyBackgroundAndTextColor(vg2, true, DatabaseHelper.customBackgroundColor, DatabaseHelper.customTextColor);
	            
	            PrinterHelper.setLinearBackground((ViewGroup)findViewById(R.id.LinearLayout02), DatabaseHelper.customBackgroundColor);
	            PrinterHelper.setLinearBackground((ViewGroup)findViewById(R.id.ly_inferior), DatabaseHelper.customBackgroundColor);
	            
	            ((TextView)findViewById(R.id.TextView01)).setBackgroundColor(DatabaseHelper.customHeaderColor);
	            ((TextView)findViewById(R.id.TextView20)).setBackgroundColor(DatabaseHelper.customHeaderColor);

	            permisosList.setBackgroundColor(DatabaseHelper.customListColor);
	            asignadosList.setBackgroundColor(DatabaseHelper.customListColor);

	            PrinterHelper.styleView((LinearLayout)findViewById(R.id.LinearLayout08), DatabaseHelper.customHeaderColor+"");
	            PrinterHelper.styleView((LinearLayout)findViewById(R.id.LinearLayout09), DatabaseHelper.customHeaderColor+"");
            }
	        saveButton.setTextColor(Color.WHITE);
	        deleteButton.setTextColor(Color.WHITE);
            // Button types in the listed values, for example "4", get flat save and delete
            // backgrounds with white text.
            if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())){
		        saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar),Color.WHITE,null,null));
		        deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar),Color.WHITE,null,null));
		        deleteButton.setTextColor(Color.WHITE);
		        saveButton.setTextColor(Color.WHITE);
            }

	        Button buttonImagen = (Button)findViewById(R.id.button_imagen);
	        
	        buttonImagen.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));		 		
	
	 		buttonImagen.setOnClickListener(new OperariosImagenClickListener(this));
	 		
	 		// The branded theme hides the color controls and replaces both button backgrounds; the
	 		// alternate theme below runs afterwards, so its colors win when both flags are set.
	 		if (AppFlags.brandedTheme){
	 			hideColorViews();
	 			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis),Color.WHITE,null,null));
		        deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis),Color.WHITE,null,null));
	 		}
	 		
	 		if (pendientes.alternateBrandTheme){
		        saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos),Color.WHITE,null,null));
		        deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos),Color.WHITE,null,null));
			}
	 		
	 		// Always hidden, yet loadOperario still sets it and saveOperario still writes its
	 		// state to ESUSU.
	 		esusuCheck.setVisibility(View.GONE);
	        
	}

	 /**
	  * NFC intents are handed to NfcHelper.readTag with handleNfcRead as the callback; any other
	  * intent goes to the default handling.
	  */
	 @Override
	 protected void onNewIntent(Intent intent) {
		 if (NfcHelper.isNfcIntent(intent)){
		 	NfcHelper.readTag(intent, this::handleNfcRead);	
		 } else{
			 super.onNewIntent(intent);
		 }    
    }
	 
		/**
		 * Clears resumed before dispatch is disabled, so a late tag callback is ignored.
		 */
		@Override
	    public void onPause() {
			super.onPause();
	        operarios.resumed = false;
	        NfcHelper.disableForegroundDispatch(this, pendientes.nfcAdapter);
	    }
		
		/**
		 * Sets resumed and re-enables foreground dispatch, so tags reach onNewIntent while the
		 * screen is in front.
		 */
		@Override
	    protected void onResume() {
			super.onResume();
	        operarios.resumed = true;
	        NfcHelper.enableForegroundDispatch(this, pendientes.nfcAdapter);
	    }

	 
}

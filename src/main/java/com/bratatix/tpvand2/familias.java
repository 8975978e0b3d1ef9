/*
 * Edits one product family row in table fa011997 together with its per-terminal display settings
 * in fam_puestos. onCreate reads the family id from the launching intent. When that id is not "0"
 * it loads the row into the form with loadFamily; it then builds familyRows with loadFamilyList to
 * fill the parent spinner, and calls createFamily to insert a blank row when the id is "0".
 * Buttons then drive saveFamily, createFamily, image picking through onActivityResult, the color
 * pickers, and a delete that moves child families up to the deleted family's parent. The fields
 * familyId and familyRows are shared by every step: familyId selects the row each query targets,
 * and familyRows maps spinner positions and names back to family ids.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.SqlUtils;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import app.model.ConstantTable;
import app.model.ParamValue;
import app.ui3.DrawableFactory;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.sql.ResultSet;

public class familias extends Activity {

	EditText descriptionText;
	private EditText usualText;
	EditText imageText;
	private EditText orderText;
	private EditText familyOrderText;
	EditText colorFpdaText;
	EditText colorText;

	/**
	 * Holds the text of the last caught exception, which is shown in a toast with a short code
	 * identifying where it failed.
	 */
	String errorMessage;

	private Button deleteButton;
	private CheckBox hiddenCheck;
	private EditText familyIdText;
	private Button colorButton;
	private Button colorFpdaButton;
	private Button imageButton;
	private Button saveButton;
	private Button newButton;
	private Button closeButton;
	private Button imageCatButton;

	ImageView imageCatView;

	private TextView idView;
	private Spinner familySpinner;
	/**
	 * Filled in the same order as familyRows, so spinner position x always corresponds to
	 * familyRows[x].
	 */
	private ArrayAdapter familyAdapter;

	EditText imageCatText;

	private CheckBox catalogCheck;
	private CheckBox catalogCheck2;
	private EditText detailText;
	private Spinner textColorSpinner;

	/**
	 * Id of the family being edited, kept as text because it is pasted into every WHERE clause;
	 * "0" means no family yet, and createFamily replaces it with the new row's id.
	 */
	String familyId="0";
	/**
	 * One row per family as {id, name, image, text color}, preceded by a placeholder row; until
	 * loadFamilyList runs it is a single empty 1x4 row.
	 */
	String[][] familyRows = ( String[][])Array.newInstance(String.class, 1,4);
	ImageView imageView;

	//recargo los datos de la familia seleccionada
	private void loadFamily(){
		// Reads the fa011997 row for familyId, left-joined with the fam_puestos row for this sale
		// point and the terminal given by USAR_FAMILIAS_DE_PUESTO, and copies each column into the
		// form. Any failure shows a toast and leaves the remaining fields as they were.
		try{

			// The CASE expressions let per-terminal settings override the family's own: fp.ORDEN
			// replaces CODIGO and fp.OCULTA replaces fa.OCULTA when a fam_puestos row exists.
			// fa.CODIGO is also returned unchanged as ORDENFA, so the terminal order and the
			// family order are edited in separate fields.
			String sql="SELECT fa.ID, fa.IMAGEN_CAT, fa.DELDIA, fa.OBSERVA, fa.NOMBRE, fa.IMAGEN, fa.COLORLETRAS, fa.COLORFPDA, fa.SUB, fa.USUAL, CAST(CASE when fp.ORDEN IS NULL then fa.CODIGO else fp.ORDEN END AS UNSIGNED) as CODIGO,fa.CODIGO ORDENFA,CASE when fp.OCULTA IS NULL then fa.OCULTA else fp.OCULTA END as OCULTA,COMBINABLE, COLORLETRAS, COLORFPDA from fa011997 fa "
					+ "left join fam_puestos fp on fp.ID_FAM=fa.ID AND fp.puntoventa="+pendientes.salePoint+" AND fp.ID_PUESTO="+ConstantTable.USAR_FAMILIAS_DE_PUESTO.getValue()+" WHERE fa.ID='"+familyId+"'";
			ResultSet rsFAM=pendientes.database.query(sql);

			while (rsFAM.next())
			{

				detailText.setText(rsFAM.getString("OBSERVA"));
				descriptionText.setText(rsFAM.getString("NOMBRE"));

				// A null order is shown as "0", so a family with no order still displays a number.
				if(rsFAM.getString("CODIGO")==null){
					orderText.setText("0");
				} else{
					orderText.setText(rsFAM.getString("CODIGO"));
				}
				familyOrderText.setText(rsFAM.getString("ORDENFA"));
				idView.setText(rsFAM.getString("ID"));
				usualText.setText(rsFAM.getString("USUAL"));
				imageText.setText(rsFAM.getString("IMAGEN"));
				colorText.setText(rsFAM.getString("COLORLETRAS"));
				colorFpdaText.setText(rsFAM.getString("COLORFPDA"));
				familyIdText.setText(rsFAM.getString("SUB"));

				imageCatText.setText(rsFAM.getString("IMAGEN_CAT"));

				// Colors starting with "-" are parsed as a signed ARGB int, so "-16777216" is
				// 0xFF000000, opaque black; anything else goes through Color.parseColor, for
				// example "#FF0000". Null, empty or unparsable text throws inside the try and is
				// ignored, so the background simply stays unchanged.
				String color=PrinterHelper.convertColorName(rsFAM.getString("COLORLETRAS"));
				try {
					if (color.substring(0, 1).equals("-")) {
						colorText.setBackgroundColor(Integer.parseInt(color));
					} else {
						colorText.setBackgroundColor(Color.parseColor(color));
					}
				} catch (Exception e2) {
				}

				String colorF = PrinterHelper.convertColorName(rsFAM.getString("COLORFPDA"));
				try {
					if (colorF.substring(0, 1).equals("-")) {
						colorFpdaText.setBackgroundColor(Integer.parseInt(colorF));
					} else {
						colorFpdaText.setBackgroundColor(Color.parseColor(colorF));
					}
				} catch (Exception e2) {
				}

				//comprobar si hay imagen de familia y cargarla para mostrarla
				String rutaimagen= rsFAM.getString("IMAGEN");

				// The detail image is decoded only for a non-empty path, after resolving it with
				// resolveImagePath; a null or empty path leaves whatever bitmap imageView already
				// showed.
				if(rutaimagen!=null){
					if(!rutaimagen.equals("")){
						rutaimagen= PrinterHelper.resolveImagePath(rutaimagen);
						Bitmap bMap = BitmapFactory.decodeFile(rutaimagen);
						imageView.setImageBitmap(bMap);
					}
				}

				try {

					String imagenCAT = rsFAM.getString("IMAGEN_CAT");

					// An empty catalog image clears the preview. When convertDriveUrl returns ""
					// the name is read as a local file under pendientes.imagesPath; otherwise the
					// stored text itself is opened as a URL.
					if(imagenCAT!=null){
						if(imagenCAT.equals("")){
							imageCatView.setImageBitmap(null);
						}else{
							if(PrinterHelper.convertDriveUrl(imagenCAT).equals("")){
								Bitmap bMap  = BitmapFactory.decodeFile(pendientes.imagesPath + "/" + imagenCAT);
								imageCatView.setImageBitmap(bMap);
							} else {
								// The download runs off the UI thread, where Android forbids network access.
								AsyncTask.execute(() -> {
									try {

										Bitmap bMap ;

										URL ulrn         = new URL(imagenCAT);
										InputStream is   = ulrn.openConnection().getInputStream();

										bMap = BitmapFactory.decodeStream(is);
										is.close();
										// The decoded bitmap is posted back with runOnUiThread
										// because views may only be changed on the UI thread.
										runOnUiThread(() -> imageCatView.setImageBitmap(bMap));
									} catch (Exception e) {

										errorMessage = e.toString();

										ToastUtils.showToast("1134FDS " + errorMessage);

									}
								});
							}
						}
					}
				} catch (Exception e) {

					errorMessage = e.toString();

					ToastUtils.showToast("1134FDS " + errorMessage);

				}

				// DELDIA is a string of flag digits: containing "6" unchecks the first catalog box
				// and containing "7" unchecks the second, so "067" unchecks both and "0" checks
				// both. saveFamily writes the same encoding.
				boolean isCatalogo = !PrinterHelper.nullToEmpty(rsFAM.getString("DELDIA")).contains("6");

				catalogCheck.setChecked(isCatalogo);

				isCatalogo = !PrinterHelper.nullToEmpty(rsFAM.getString("DELDIA")).contains("7");

				catalogCheck2.setChecked(isCatalogo);

				// OCULTA is the joined value, so a per-terminal hidden flag takes precedence over
				// the family's own.
				if (rsFAM.getString("OCULTA").equals("1"))
					hiddenCheck.setChecked(true);
				else
					hiddenCheck.setChecked(false);
			}

			rsFAM.close();
		}
		catch (Exception ex)
		{
			errorMessage = ex.toString();

			ToastUtils.showToast("3334cdd " + errorMessage);

		}

	}

	//cargar toda la lista de familias de la base de datos
	private void loadFamilyList(){

		// Runs the same query twice: the first pass only counts rows to size the array, and the
		// second fills it. Index 0 is reserved for the placeholder, so three families give four
		// rows, with the families at indexes 1 to 3.
		try {

			ResultSet rsFAMkk = pendientes.database.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY ID");

			int registros=0;

			while (rsFAMkk.next())
			{
				registros=registros+1;
			}
			rsFAMkk.close();

			familyRows = ( String[][])Array.newInstance(String.class, registros+1,4);

			ResultSet rsFAM = pendientes.database.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY ID");
			int cont = 1;
			// The "NINGUNA" placeholder with id "0" lets a family have no parent; choosing it in
			// the spinner makes saveFamily write SUB='0'.
			familyRows[0][0] = "0";
			familyRows[0][1] = "NINGUNA";
			familyRows[0][2] = "";
			familyRows[0][3] = "";

			while (rsFAM.next())
			{

				familyRows[cont][0] = rsFAM.getString("ID");
				familyRows[cont][1] = rsFAM.getString("NOMBRE");
				familyRows[cont][2] = rsFAM.getString("IMAGEN");
				familyRows[cont][3] = rsFAM.getString("COLORLETRAS");
				cont++;
			}

			rsFAM.close();

		} catch (Exception e) {
			ToastUtils.showToast("FAM 4511 " + e.toString());

		}

	}

	//funcion guardar
	final void saveFamily(String function)
	{

		// Writes the form back to fa011997, then creates or updates the matching fam_puestos row
		// for this terminal and sale point. Errors show a toast, and any statements already
		// executed stay applied.
		try{

			descriptionText.getText().toString();
			String image=imageText.getText().toString();

			// Both image fields are passed through stripImagePath before storing, the same
			// conversion onActivityResult applies to picked files.
			String imageCat=PrinterHelper.stripImagePath(imageCatText.getText().toString());
			image=PrinterHelper.stripImagePath(image);

			// Builds DELDIA starting from "0", appending "6" when the first catalog box is
			// unchecked and "7" when the second is unchecked. For example, both unchecked gives
			// "067" and both checked leaves "0", matching how loadFamily reads it.
			String delDia="0";
			//es catálogo?
			if(!catalogCheck.isChecked()){
				delDia=delDia.replace("6", "");
				delDia=delDia+"6";
			}else
				delDia=delDia.replace("6", "");

			if(!catalogCheck2.isChecked()){
				delDia=delDia.replace("7", "");
				delDia=delDia+"7";
			}else
				delDia=delDia.replace("7", "");

			String isHidden="0";

			if(hiddenCheck.isChecked())
				isHidden="1";
			else
				isHidden="0";

			// The parent id is found by matching the selected spinner text against family names.
			// With duplicate names the last match wins, and if nothing matches SUB is written as
			// an empty string.
			String familyid="";
			for (int i = 0 ;i<familyRows.length ;i++ ){
				if(familySpinner.getSelectedItem().toString().equals(familyRows[i][1])){
					familyid=familyRows[i][0];
				}
			}

			//comprobar que la orden de las familias no está vacia
			if(PrinterHelper.nullToEmpty(orderText.getText().toString()).equals(""))
				orderText.setText("0");
			if(PrinterHelper.nullToEmpty(familyOrderText.getText().toString()).equals(""))
				familyOrderText.setText("0");

			//guardar en la base de datos
			pendientes.database.update("UPDATE fa011997 set OBSERVA="+SqlUtils.quote(detailText.getText().toString())+",NOMBRE="+SqlUtils.quote(descriptionText.getText().toString())
					+",IMAGEN="+SqlUtils.quote(image)
					+",IMAGEN_CAT="+SqlUtils.quote(imageCat)
					+",SUB='"+familyid+"',DELDIA='"+delDia+"',USUAL="+SqlUtils.quote(usualText.getText().toString())+",COLORLETRAS="+SqlUtils.quote(colorText.getText().toString())+",COLORFPDA="+SqlUtils.quote(colorFpdaText.getText().toString().replace(",", "."))
					+",CODIGO="+SqlUtils.quote(familyOrderText.getText().toString())+" WHERE ID='"+familyId+"'");

			// Hands the query for the changed row to syncRecord with its table name, right after
			// the UPDATE.
			pendientes.database.syncRecord("SELECT * FROM fa011997 WHERE id = " + familyId ,"fa011997",true);

			//comprobar si ya existe en fam_puestos y hacerlo si no existe
			ParamValue terminalParam = ConstantTable.USAR_FAMILIAS_DE_PUESTO;
			// Looks for this terminal's row for the family at this sale point. If it exists, the
			// row is updated in place; otherwise REPLACE INTO adds it. The hidden flag and the
			// terminal order are stored only here.
			ResultSet rsFAM = pendientes.database.query( "SELECT id from fam_puestos where ID_PUESTO='"+terminalParam.getValue()+"' and ID_FAM='"+familyId+"' and puntoventa='"+pendientes.salePoint+"'" );

			if(rsFAM.next()){

				pendientes.database.update( "UPDATE fam_puestos set OCULTA='"+isHidden+"',ID_PUESTO='"+terminalParam.getValue()+"',ID_FAM='"+ familyId + "',puntoventa='" + pendientes.salePoint + "',ORDEN="+SqlUtils.quote(orderText.getText().toString())+" where ID_PUESTO='"+terminalParam.getValue()+"' and ID_FAM='"+familyId+"' and puntoventa='"+pendientes.salePoint+"'" );

			}else{

				pendientes.database.update( "REPLACE INTO fam_puestos set OCULTA='"+isHidden+"',ID_PUESTO='"+terminalParam.getValue()+"',ID_FAM='"+ familyId + "',puntoventa='" + pendientes.salePoint + "',ORDEN="+SqlUtils.quote(orderText.getText().toString()) );

			}
			rsFAM.close();

			// After either branch, the whole fam_puestos table is passed to
			// DatabaseHelper.syncRecord.
			DatabaseHelper.syncRecord("SELECT * FROM fam_puestos", "fam_puestos", true);

		}

		catch (Exception ex)
		{

			errorMessage = "Error asas " + ex.toString();

			ToastUtils.showToast(errorMessage);

		}

	}

	//funcion para nueva familia
	final void createFamily(String function)
	{

		// Inserts a blank family and makes it the one being edited. With autoIncrementId, the id
		// comes back from insert. Otherwise nextId supplies it, and it is added to both the column
		// list and the values with a trailing comma. For example, nextId returning "42" gives
		// "INSERT INTO fa011997 (id,NOMBRE, ...) values (42,'',0,'0','','')", and familyId becomes
		// "42".
		try{

			String ID="";
			String VALUE = "";

			if(pendientes.autoIncrementId){
				ID = "";
				VALUE = "";
			}
			else{
				ID = "id";
				VALUE = pendientes.database.nextId("id", "fa011997");
				ID = ID + ",";
				VALUE = VALUE + ",";
			}

			String sqlkk = "INSERT INTO fa011997 (" + ID + "NOMBRE, OCULTA, CODIGO, OBSERVA, IMAGEN_CAT) " +
					" values (" + VALUE + "'',0,'0','','')";

			familyId = pendientes.database.insert(sqlkk);

			if(!pendientes.autoIncrementId)
				familyId = VALUE.replace(",", "");

			//aqui hago un SQL para la tabla de FA011997
			pendientes.database.syncRecord("SELECT * FROM fa011997 WHERE id = " + familyId ,"fa011997",true);

			// Reloads the form from the new row so every field shows its stored defaults.
			loadFamily();

			//buscar la posición de la familia padre en la lista
			int familia=0;
			// Positions the parent spinner on the entry whose id equals the SUB shown in the form,
			// falling back to position 0, the placeholder.
			if(familyRows!=null){
				for(int x=0;x<familyRows.length-1;x++){

					if(familyIdText.getText().toString().equals(familyRows[x][0])){
						familia=x;

					}
				}
			}
			familySpinner.setSelection(familia);
		}

		catch (Exception ex)
		{

			errorMessage = "Error nuevo" + ex.toString();

			ToastUtils.showToast(errorMessage);

		}

	}

	public void showConfirmDialog(String title, CharSequence message){

		// Builds a yes/no dialog that can't be dismissed by back or outside taps; SI creates a new
		// family.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		if (title != null) builder.setTitle(title);
		builder.setMessage(message);

		builder.setPositiveButton("SI", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				createFamily(""); // Crear familia.
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// This second registration replaces the listener set just above; in both cases NO only
		// closes the dialog.
		builder.setNegativeButton("NO",null);
		builder.show();
	}

	//funcion para cargar imagen detalle (100) o de catalogo (101) de familia
	@Override
	protected void onActivityResult(int requestCode , int resultCode, Intent data){
		String path;
		// Code 100 comes from imageButton (detail image) and 101 from imageCatButton (catalog
		// image). A cancelled pick is ignored, and a URI that FileUtils2 can't turn into a path
		// ends in the error toast.
		if ((requestCode == 100 || requestCode == 101) && resultCode == RESULT_OK ){
			try{
				path=FileUtils2.getPath(this, data.getData());

				Bitmap bMap = BitmapFactory.decodeFile(path);
				(requestCode == 100 ? imageText : imageCatText).setText(PrinterHelper.stripImagePath(path));
				(requestCode == 100 ? imageView : imageCatView).setImageBitmap(bMap);

			}catch(Exception e ){
				errorMessage=e.toString();

				ToastUtils.showToast( "ERROR: POSIBLEMENTE EL EXPLORADOR USADO NO SEA VÁLIDO " + errorMessage);

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrinterHelper.applyWindowBackground(this);

		setContentView(R.layout.ffamilias);

		// The launching intent must carry an "id_fam" extra; "0" asks this screen to create a new
		// family.
		Bundle bundle = this.getIntent().getExtras();
		familyId=bundle.getString("id_fam");

		// On devices whose model string matches, the root layout is forced to the full screen size
		// stored in pendientes.
		if(pendientes.deviceModel.contains("3nod-AJS")){

			LinearLayout ly = (LinearLayout)	findViewById(R.id.LinearLayout02);
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(pendientes.screenWidth,pendientes.screenHeight);
			ly.setLayoutParams(frameParams);

		}

		familyIdText=(EditText)findViewById(R.id.ET_IDFAMILIA);
		descriptionText=(EditText)findViewById(R.id.ET_DESCRIPCION);
		orderText=(EditText)findViewById(R.id.ET_ORDEN);
		familyOrderText=(EditText)findViewById(R.id.ET_ORDENfa);
		usualText=(EditText)findViewById(R.id.ET_USUAL);

		imageView= (ImageView)findViewById(R.id.imageView1);

		imageText =(EditText)findViewById(R.id.ET_IMAGEN);

		colorText =(EditText)findViewById(R.id.ET_COLOR);
		colorFpdaText =(EditText)findViewById(R.id.ET_COLORF);

		idView=(TextView)findViewById(R.id.TV_ID);

		familySpinner =(Spinner)findViewById(R.id.SP_FAMILIA);
		hiddenCheck=(CheckBox)findViewById(R.id.check_oculta);

		imageCatText =(EditText)findViewById(R.id.et_imagen_cat);
		imageCatView =(ImageView)findViewById(R.id.img_imagen_cat);
		detailText=(EditText)findViewById(R.id.ET_DETALLE);
		catalogCheck=(CheckBox)findViewById(R.id.CHK_CATALOGO);
		catalogCheck2=(CheckBox)findViewById(R.id.CHK_CATALOGO1);

		textColorSpinner =(Spinner)findViewById(R.id.SP_colortexto);

		//cargo las familias sólo si el id es distinto a 0
		if(!familyId.equals("0")){
			loadFamily();
		}

		loadFamilyList();

		//si el id es igual a cero creo una familia
		if(familyId.equals("0")){

			Bundle bundle2 = this.getIntent().getExtras();
			String familia=bundle2.getString("familia");
			createFamily(familia);

		}

		// Fills the adapter in familyRows order and selects the row whose id equals the SUB text
		// loaded into the form.
		familyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
		familyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		familySpinner.setAdapter(familyAdapter);

		Integer familia=0;
		if(familyRows!=null){

			for(int x=0;x<familyRows.length;x++){

				familyAdapter.add(familyRows[x][1]);

				if(familyIdText.getText().toString().equals(familyRows[x][0])){
					familia=x;

				}

			}

		}

		familySpinner.setSelection(familia);

		// Button sizes come from ScreenMetrics. The save button is one eighth wider, so a
		// buttonWidth of 160 gives 180, and params2 is four fifths of the row height, so a
		// rowHeight of 60 gives 48. Each side gets half of buttonMargin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight));
		params.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);

		LinearLayout.LayoutParams params_guardar = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth)+(int)Math.round(ScreenMetrics.buttonWidth)/8, (int)Math.round(ScreenMetrics.rowHeight));
		params_guardar.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);

		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight)-(int)Math.round(ScreenMetrics.rowHeight)/5);
		params2.setMargins(pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2, pendientes.buttonMargin/2);

		imageCatButton=(Button)findViewById(R.id.bt_imagen_cat);
		imageCatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		imageCatButton.setLayoutParams(params2);

		imageCatButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){

				// Opens an image picker; the chosen file comes back in onActivityResult under
				// request code 101.
				Intent in = new Intent(Intent.ACTION_PICK);
				in.setType("image/*");
				startActivityForResult(in, 101);
			}
		});

		colorButton=(Button)findViewById(R.id.button_color);
		colorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		colorButton.setLayoutParams(params2);

		colorButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){

				// Opens a color picker bound to colorText, the text color field that loadFamily
				// also paints as a swatch.
				ColorPicker cp=new ColorPicker(familias.this, colorText, colorText, true, familias.this);
				cp.launchDialog();
			}
		});

		colorFpdaButton=(Button)findViewById(R.id.BT_COLORF);
		colorFpdaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		colorFpdaButton.setLayoutParams(params2);

		colorFpdaButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){

				ColorPicker cp=new ColorPicker(familias.this, colorFpdaText, colorFpdaText, true, familias.this);
				cp.launchDialog();
			}
		});

		deleteButton=(Button)findViewById(R.id.Button_borrar);
		deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		deleteButton.setLayoutParams(params);
		deleteButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){

				PrinterHelper.showConfirmDialog(familias.this, "Borrar familia totalmente?", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						// Runs only after the confirm dialog: it reselects the parent in the
						// spinner, moves the children up a level, deletes the row, reloads the
						// lists, and closes the screen.
						int familia=0;
						if(familyRows!=null){
							for(int x=0;x<familyRows.length;x++){
								if(familyIdText.getText().toString().equals(familyRows[x][0])){
									familia=x;

								}
							}
						}

						familySpinner.setSelection(familia);

						//asignar a las subfamilias el padre de la familia borrada
						pendientes.database.execute("UPDATE fa011997 set SUB=((select SUB from fa011997 where id='"+familyId+"'))"
								+" WHERE SUB='"+familyId+"'");

						//aqui hago el SQL (mover fam)
						pendientes.database.syncRecord("SELECT * FROM fa011997 WHERE SUB = (select SUB from fa011997 where id = " + familyId +")","fa011997",true);

						// Only the fa011997 row is deleted here; this handler issues no statement
						// for fam_puestos.
						pendientes.database.execute("DELETE from fa011997 where id='"+familyId+"'");

						//aqui hago el SQL (borrar fam)
						pendientes.database.syncRecord("SELECT * FROM fa011997 WHERE id = -7", "fa011997", true);

						//recargo los datos
						loadFamilyList();
						loadFamily();

						ToastUtils.showToast("Se ha movido a familia padre " + PrinterHelper.getCellValue("NOMBRE", "fa011997", "id = (select SUB from fa011997 where id = " + familyId +")"));

						deleteButton.setEnabled(false);
						finish();
					}
				});

			}
		});

		closeButton=(Button)findViewById(R.id.button_cerrar);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		closeButton.setLayoutParams(params);
		closeButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				finish();
			}
		});

		saveButton=(Button)findViewById(R.id.button_guardar);
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont)-2);
		saveButton.setLayoutParams(params_guardar);
		saveButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){

				// Saves first, then reselects the parent in the spinner and rebuilds familyRows
				// from the database.
				saveFamily("");

				int familia=0;
				if(familyRows!=null){
					for(int x=0;x<familyRows.length;x++){

						if(familyIdText.getText().toString().equals(familyRows[x][0])){
							familia=x;

						}
					}
				}

				if(familyRows!=null)
					familySpinner.setSelection(familia);

				loadFamilyList();

			}

		});

		newButton =(Button)findViewById(R.id.button_nuevo);
		newButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		newButton.setLayoutParams(params);
		newButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){

				PrinterHelper.showConfirmDialog(familias.this, "Crear familia nueva?", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						createFamily("");// Crear familia.
					}
				});

			}
		});

		imageButton =(Button)findViewById(R.id.button_imagen);
		imageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		imageButton.setLayoutParams(params2);
		imageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				Intent in = new Intent(Intent.ACTION_PICK);
				in.setType("image/*");
				startActivityForResult(in, 100);
			}
		});

		// The first child of the content frame is the inflated layout root; it is passed to the
		// helpers that enable or recolor every view under it.
		ViewGroup rootView = (ViewGroup) ((ViewGroup) this
				.findViewById(android.R.id.content)).getChildAt(0);

		PrinterHelper.setGroupEnabled(rootView, true);

		imageCatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)Math.round(ScreenMetrics.captionFont));
		imageCatButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(),ConstantTable.mainTextColor.getInteger(), null, null));

		imageButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(),ConstantTable.mainTextColor.getInteger(), null, null));

		colorButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(),ConstantTable.mainTextColor.getInteger(), null, null));
		colorFpdaButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.secondaryColor.getInteger(),ConstantTable.mainTextColor.getInteger(), null, null));

		PrinterHelper.setLinearBackground((LinearLayout)findViewById(R.id.LinearLayout02), ConstantTable.secondaryColor.getInteger());

		((LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView)findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.mainColor.getInteger());

		saveButton.setTextColor(Color.WHITE);
		deleteButton.setTextColor(Color.WHITE);

		idView.setTextColor(Color.BLACK);
		idView.setBackgroundColor(Color.WHITE);

		// hideUsual hides the usual field with its label and container, and also both catalog
		// checkboxes.
		if(DatabaseHelper.hideUsual){

			((LinearLayout)findViewById(R.id.LinearLayout03)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView112)).setVisibility(View.GONE);
			((EditText)findViewById(R.id.ET_USUAL)).setVisibility(View.GONE);
			catalogCheck.setVisibility(View.GONE);
			catalogCheck2.setVisibility(View.GONE);
		}//ocultar usual

		// With customColors, panel, footer and title colors come from DatabaseHelper instead of
		// ConstantTable, and the whole tree is then recolored below.
		if(DatabaseHelper.customColors){

			PrinterHelper.setLinearBackground((LinearLayout)findViewById(R.id.LinearLayout02), DatabaseHelper.panelColor);
			((LinearLayout)findViewById(R.id.LinearLayout22)).setBackgroundColor(DatabaseHelper.panelColor);
			PrinterHelper.setLinearBackground((LinearLayout)findViewById(R.id.LinearLayout22), DatabaseHelper.panelColor);
			((LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(DatabaseHelper.backgroundColor);
			((TextView)findViewById(R.id.TextView01)).setTextColor(DatabaseHelper.titleTextColor);

		}

		if(DatabaseHelper.customColors){

			PrinterHelper.applyBackgroundAndTextColor(rootView, true, DatabaseHelper.backgroundColor, DatabaseHelper.textColor);
		}

		else {

			PrinterHelper.setGroupEnabled(rootView, true);

		}

		// For the button types listed, save and delete get fixed colors from resources with white
		// text.
		if(PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())){
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
			deleteButton.setTextColor(Color.WHITE);
			saveButton.setTextColor(Color.WHITE);

		}

		// Read-only mode disables every editing field, the picker buttons, delete and new.
		if(pendientes.readOnly){
			descriptionText.setEnabled(false);
			familyOrderText.setEnabled(false);
			usualText.setEnabled(false);
			imageText.setEnabled(false);
			colorText.setEnabled(false);
			colorFpdaText.setEnabled(false);

			familySpinner.setEnabled(false);
			imageCatText.setEnabled(false);
			catalogCheck.setEnabled(false);
			catalogCheck2.setEnabled(false);
			detailText.setEnabled(false);

			imageButton.setEnabled(false);
			colorButton.setEnabled(false);
			colorFpdaButton.setEnabled(false);
			colorFpdaText.setEnabled(false);
			colorText.setEnabled(false);
			imageText.setEnabled(false);
			imageCatButton.setEnabled(false);

			deleteButton.setEnabled(false);
			newButton.setEnabled(false);
		}

		// Permission keywords hide buttons with INVISIBLE, which keeps their space in the layout.
		if(PrinterHelper.nullToEmpty(pendientes.permissions).contains("NOBORRARFAMILIAS")){
			deleteButton.setVisibility(View.INVISIBLE);
		}

		if(PrinterHelper.nullToEmpty(pendientes.permissions).contains("NOMODIFICARFAMILIAS")){
			saveButton.setVisibility(View.INVISIBLE);
		}

		if(PrinterHelper.nullToEmpty(pendientes.permissions).contains("NOCREARFAMILIAS")){
			newButton.setVisibility(View.INVISIBLE);
		}

		PrinterHelper.styleView((TextView)findViewById(R.id.TextView01), ""+DatabaseHelper.backgroundColor);
		PrinterHelper.applyViewStateText((LinearLayout)findViewById(R.id.ly_inferior), ""+DatabaseHelper.backgroundColor);
		((LinearLayout)findViewById(R.id.ly_inferior)).setBackgroundColor(DatabaseHelper.backgroundColor);

		((LinearLayout)findViewById(R.id.LinearLayout05g)).setBackgroundColor(DatabaseHelper.backgroundColor);

		// With brandTheme, the free text color field and its button are replaced by a spinner that
		// setupColorSpinner binds to colorText, so saveFamily still reads the color from
		// colorText.
		if (AppFlags.brandTheme){

			newButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.blanco), Color.BLACK, null, null));
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_loomis), Color.WHITE, null, null));
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.rojo_loomis), Color.WHITE, null, null));
			textColorSpinner.setVisibility(View.VISIBLE);
			colorText.setVisibility(View.GONE);
			colorButton.setVisibility(View.GONE);

			findViewById(R.id.View_imagen).setVisibility(View.GONE);
			PrinterHelper.setupColorSpinner(this, textColorSpinner, colorText);
		}

		if(pendientes.secondBrandTheme){

			newButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.blanco), Color.BLACK, null, null));
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.verde_easypos), Color.WHITE, null, null));
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(this.getResources().getColor(R.color.rojo_easypos), Color.WHITE, null, null));
		}

	}

}

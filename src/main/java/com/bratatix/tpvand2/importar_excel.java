/*
 * Reads the spreadsheet at filePath into the string grid Datos for an on-screen list, and imports
 * its rows into the tables at011997, fracciones, ct011997, fa011997, cl011997, zonas and mesas.
 * loadData reads the sheet picked by the radio buttons, fills Datos and column_width, and
 * refreshes the list adapter; importSelected runs the import method for each checked radio. Each
 * import rebuilds Datos from a fixed sheet index and finds its columns by the header texts in row
 * 0. It then inserts or updates one record per data row through static DatabaseHelper calls,
 * quoting values with toSqlLiteral. Row failures are added to errorsText and logged while the loop
 * goes on; filePath, Datos, column_width, rowCount, columnCount and lastResult are instance state
 * that each load or import overwrites.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.nononsenseapps.filepicker.MultimediaPickerActivity;
import com.bratatix.loomis.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;

import progress.ProgressHelper;

import picker.FilePicker;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import db.ResultSetUtils;

import app.model.ConstantTable;

/**
 * Listener objects built in onCreate receive this activity. The per-table imports are private and
 * are reached only through importSelected. loadData, importArticulos and importFamilias choose the
 * workbook type from the extension of filePath, while the other imports always open it as .xls.
 */
public class importar_excel extends Activity {

	// Colores para el layout
	private static int mainColor;
	private static int secondaryColor;
	private static int listColor;
	private static int mainTextColor;
	private static int secondaryTextColor;
	private static int listTextColor;

	Button importButton, viewButton;
	RadioButton articulosRadio, familiasRadio, fraccionesRadio, clientesRadio, mesasRadio, zonasRadio;
	TextView reportText;
	private TextView errorsText;
	private ListView listView;
	private Button loadButton;
	private Button exitButton;
	private LinearLayout buttonsLayout;
	Button importAllButton;
	
    /**
     * Used here only for countRows on result sets; every query, insert and update goes through
     * static DatabaseHelper methods instead.
     */
    private DatabaseHelper db;
    ResultSet RsDatos=null;
    String filePath="";
    /**
     * Grid of cell text indexed [row][column]. The 1000 by 13 array is only a starting value:
     * loadData and every import method replace it with one sized from the sheet. A cell stays null
     * when its type matched no case, or when a formula could be read neither as text nor as a
     * number.
     */
    String[][]Datos=new String[1000][13];
    /**
     * Single-row array with one width per sheet column, taken from getColumnWidth and divided by
     * 28 in loadData or by 10 in the import methods. It is replaced together with Datos, so both
     * share columnCount.
     */
    int[][]column_width=new int[1][13];
    private String contenido="";
    private TableRow.LayoutParams p=null;
    private ProgressBar pb;
    private TextView tv=null;
    private Integer counter=0;
    private Handler handler=new Handler();
	/**
	 * Starts as articulos and is replaced in onCreate by the tipo intent extra, which picks the
	 * initially checked radio and the title text.
	 */
	private String tipo="articulos";
    DecimalFormat formateador = (DecimalFormat)
    NumberFormat.getInstance(Locale.getDefault());	
    
    /**
     * Does nothing unless pendientes.imagePickerEnabled is set; otherwise it opens the FilePicker
     * on a fixed folder, and the picked result is handled by a FilePickedListener that receives
     * this activity.
     */
    final void openImagePicker(String Talla){
		if (pendientes.imagePickerEnabled) {
			FilePicker.open(this, MultimediaPickerActivity.class,
					false, true, false, 0, "/sdcard/tpv/imagenestpv/-botones",
					new FilePickedListener(this));
		}
    }
	
    /**
     * Fills Datos with the text of every cell of one sheet for preview, without touching the
     * database. The sheet index comes from the checked radio, the workbook type from the file
     * extension, and the grid size from the physical row count and the header row's last cell
     * number. On success it closes the stream and tells the list adapter the data changed.
     */
    final void loadData(){
    	try {
		// The outer try/finally hides the progress indicator on every exit, including the early
		// return after a failed XLSX open and the API-level refusal below.
		ProgressHelper.show(50, "Cargando los datos");
		XSSFSheet sheet=null;
		HSSFSheet sheet2=null;
		FileInputStream fileInputStream=null;
		
    	try { 
			// The old grid is nulled and a fresh adapter is set before reading. If reading fails
			// before Datos is replaced, the list shows empty cells instead of rows from an earlier
			// file.
			for (int i=0; i<Datos.length; i++){
				for (int i2=0; i2<Datos[i].length; i2++){
					Datos[i][i2]=null;
				}
			}
			listView.setAdapter(new listAdapterImportar_excel(this, this));

			// Los artículos y las familias se leen de la primera hoja
			int hoja=0;
			// Sheet index per data type, matching the fixed indexes used by the import methods: 0
			// for articulos and familias, 2 clientes, 3 fracciones, 4 zonas, 5 mesas. With no
			// radio checked it stays 0; if several were checked, the last matching test wins.
			if (articulosRadio.isChecked()) hoja=0;
			if (familiasRadio.isChecked()) hoja=0;
			if (clientesRadio.isChecked()) hoja=2;
			if (fraccionesRadio.isChecked()) hoja=3;
			if (zonasRadio.isChecked()) hoja=4;
			if (mesasRadio.isChecked()) hoja=5;

    		// The stream is opened before the extension check, so when the SDK branch below
    		// refuses the file, the finally block is what closes it.
    		fileInputStream= new FileInputStream(new File(filePath));
    		String selectedPath = filePath;
    		// Takes the extension from the last dot, e.g. /sdcard/tpv/datos.XLS gives .XLS. A path
    		// without a dot makes lastIndexOf return -1 and substring throw, which lands in the
    		// generic catch as an error dialog.
    		String fileExtension = selectedPath.substring(selectedPath.lastIndexOf(".")); 
    		// XLSX is refused below API level 21 with a dialog, and nothing is read. The
    		// comparison is on the upper-cased extension, so .xlsx and .XLSX both match.
    		if (Build.VERSION.SDK_INT<21 && fileExtension.toUpperCase().equals(".XLSX")){
    			showMessage("ERROR", "EN ESTA VERSI\u00d3N DE ANDROID NO SE PUEDEN USAR ARCHIVOS EXCEL XLSX, ABRA EL FICHERO EXCEL DESDE UN ORDENADOR Y GU\u00c1DRELO COMO XLS, Y VUELVA A INTENTARLO");
    		}else{
	    		// These set the JVM-wide properties that POI consults for its XML stream input,
	    		// output and event factories, naming the Aalto StAX classes. They must be set
	    		// before the XSSFWorkbook is constructed, and they stay set for the whole process.
	    		System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
	    		System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
	    		System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
	    		
	    		// Only a .XLS extension builds an HSSF sheet. Any other extension that is not
	    		// .XLSX leaves both sheet variables null, so getPhysicalNumberOfRows below throws
	    		// and the generic catch shows the error.
	    		if (fileExtension.toUpperCase().equals(".XLS"))sheet2=new HSSFWorkbook(fileInputStream).getSheetAt(hoja);
	    		boolean zped=fileExtension.toUpperCase().equals(".XLSX");
	    		if (zped){
	    			// Throwable is caught so that errors as well as exceptions raised while
	    			// parsing the XLSX end in a dialog. The return still passes through both
	    			// finally blocks.
	    			try {
	    				sheet=new XSSFWorkbook(fileInputStream).getSheetAt(hoja);
	    			} catch (Throwable e) {
	    				showMessage("ERROR", "Error: "+e.toString());
	    				return;
	    			}
	    		}
	    		Iterator<Row> rowIterator;
	    		if (!zped){
					// columnCount comes from row 0 only. getLastCellNum is the last cell index
					// plus one, so a header spanning A to E gives 5, and cells to the right of the
					// header width in later rows are ignored. A sheet with no row 0 makes
					// getRow(0) null and throws here.
					rowCount = sheet2.getPhysicalNumberOfRows();
					columnCount = sheet2.getRow(0).getLastCellNum(); 
					rowIterator = sheet2.iterator();
				}else{
					rowCount = sheet.getPhysicalNumberOfRows();
					columnCount = sheet.getRow(0).getLastCellNum(); 
					rowIterator = sheet.iterator();
				}
				// Sizing by physical rows fits the iterator, which skips rows that do not exist.
				// rowno therefore counts rows read, not sheet row numbers, so after a gap Datos
				// row 5 may hold sheet row 7.
				this.Datos=new String[rowCount][columnCount];
				this.column_width=new int[1][columnCount];
				for (int i=0; i<columnCount; i++){
					// getColumnWidth is measured in 1/256 of a character width; this preview
					// divides it by 28, whereas the import methods divide by 10.
					if (!zped) this.column_width[0][i]=sheet2.getColumnWidth(i)/28;
					else this.column_width[0][i]=sheet.getColumnWidth(i)/28;
				}
				
				// Columna de códigos de barras: se guarda sin redondear
				int ColBarras=-1;
				int rowno =0;
	
				while (rowIterator.hasNext()) {
					Row row = rowIterator.next();
					for (int cellno=0; cellno<columnCount; cellno++) {
						Cell cell;
						// Missing cells are created on the in-memory row so every column index
						// yields a cell, which reads as BLANK. The file on disk is unchanged
						// because the workbook is never written.
						if (row.getCell(cellno)== null) cell=row.createCell(cellno); else cell = row.getCell(cellno);
						// Because of the short-circuit &&, getStringCellValue runs only for sheet
						// row 0. A numeric header cell there makes POI throw, which ends the load
						// through the generic catch. The barcode column found here applies to
						// every later row.
						if (row.getRowNum()==0 && cell.getStringCellValue().equals("CODIGO BARRAS")) ColBarras=cellno;
		
						switch (cell.getCellType()) {
							case NUMERIC:
								if (cellno!=ColBarras){
									// Whole numbers are cast to int, so 12.0 shows as 12 while 2.5
									// keeps its decimal form. The cast saturates, so any whole
									// value above 2147483647 shows as 2147483647.
									if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
										Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
									}else{
										Datos[rowno][cellno]= cell.getNumericCellValue() + "";
									}
								} else {
									// BigDecimal of the double keeps every digit of a long code:
									// 8412345678901.0 becomes 8412345678901, where the int cast
									// above would give 2147483647. A non-integral value prints its
									// exact binary expansion, e.g. 0.1 becomes a long run of
									// digits.
									BigDecimal bigCost = new BigDecimal(cell.getNumericCellValue());
									Datos[rowno][cellno]=bigCost + "";
								}
								break;
							case STRING:
								Datos[rowno][cellno]= cell.getStringCellValue();
								break;
							case FORMULA:
								// For a formula cell, normally only the accessor matching the
								// cached result type succeeds, because POI throws on the other. If
								// both succeeded, the number would overwrite the text; if both
								// fail, the cell stays null.
								try {
									Datos[rowno][cellno]= cell.getStringCellValue();
								} catch (Exception e) {
									//Not able to fetch as String from the cell. So, no need to worry.
								}
								try {
									if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
										Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
									}else{
										Datos[rowno][cellno]= cell.getNumericCellValue() + "";
									}
								} catch (Exception e) {
									//Not able to fetch as number from the cell. So, no need to worry.
								}
								break;
							case BLANK:
								// Blank cells, including those created above, become empty
								// strings, while an error-type cell falls to default and stays
								// null.
								Datos[rowno][cellno]= "";
								break;
							case BOOLEAN:
								Datos[rowno][cellno]= cell.getBooleanCellValue() + "";
								break;
							default:
								break;
						}
					}
					rowno++;
				}
	    		
	    		// Reached only on success, after Datos is fully replaced; the finally block then
	    		// closes the already-closed stream again, quietly.
	    		fileInputStream.close(); 
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
	  		}
       } catch (FileNotFoundException e) {
             // Missing-file and I/O failures only print a stack trace, so the user sees no
             // message. Other exceptions, such as the null sheet from an unknown extension, are
             // shown in a dialog.
             e.printStackTrace();
       } catch (IOException e) {
             e.printStackTrace();
       } catch (Exception e) {
    	   showMessage("ERROR", "Error: "+e.toString());
       } finally {
    	   IOUtils.closeQuietly(fileInputStream);
       }
    	} finally {
    		ProgressHelper.hide();
    	}
    }
    
    /**
     * Row and column counts of the sheet read most recently, overwritten by loadData and by every
     * import method.
     */
    int rowCount = 0;
    int columnCount = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    }
    
    @Override
    public void onCreate(Bundle icicle) { 
           // Builds the screen. It resolves colours, reads the tipo extra, finds the views, and
           // wires each button to a listener that receives this activity. It then applies the
           // colours and the button sizes.
           super.onCreate(icicle); 
           setContentView(R.layout.fimportar_excel);

           // Colours come from ConstantTable and are overridden as a group when
           // DatabaseHelper.customColors is set. They are static, so the latest onCreate decides
           // them for every instance.
           mainColor=ConstantTable.mainColor.intValue();
           secondaryColor=ConstantTable.secondaryColor.intValue();
           listColor=ConstantTable.listColor.intValue();
           mainTextColor=ConstantTable.mainTextColor.intValue();
           secondaryTextColor=ConstantTable.secondaryTextColor.intValue();
           listTextColor=ConstantTable.listTextColor.intValue();
           if (DatabaseHelper.customColors){
               mainColor=DatabaseHelper.customMainColor;
               secondaryColor=DatabaseHelper.customSecondaryColor;
               listColor=DatabaseHelper.customListColor;
               mainTextColor=DatabaseHelper.customMainTextColor;
               secondaryTextColor=DatabaseHelper.customSecondaryTextColor;
               listTextColor=DatabaseHelper.customListTextColor;
           }
           
           // A missing tipo key yields null and falls back to articulos.
           tipo = this.getIntent() .getExtras().getString("tipo");
           if (tipo==null){
        	   tipo="articulos";
           }
           
           pb=(ProgressBar) this.findViewById(R.id.progressBar1);
           reportText = (TextView) this.findViewById(R.id.TV_TEXTOINFORME);
           errorsText = (TextView) this.findViewById(R.id.TV_ERRORES);
           DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault()); format.setMaximumFractionDigits(2); format.setMinimumFractionDigits(2);
           

           db=new DatabaseHelper(this);
           
           // The radio ids map RB1 to articulos, RB2 familias, RB3 clientes, RB4 fracciones, RB5
           // zonas and RB6 mesas. loadData and importSelected read these checks to pick the sheet
           // and the import.
           articulosRadio = (RadioButton) findViewById(R.id.RB1);
           familiasRadio = (RadioButton) findViewById(R.id.RB2);
           clientesRadio = (RadioButton) findViewById(R.id.RB3);
           fraccionesRadio = (RadioButton) findViewById(R.id.RB4);
           zonasRadio = (RadioButton) findViewById(R.id.RB5);
           mesasRadio = (RadioButton) findViewById(R.id.RB6);
           buttonsLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
           
           exitButton = (Button) findViewById(R.id.BT_SALIR);
           exitButton.setOnClickListener(new ExitClickListener(this));

           loadButton = (Button) findViewById(R.id.BT_CARGAR);
           loadButton.setOnClickListener(new LoadClickListener(this));

           viewButton = (Button) findViewById(R.id.BT_VISUALIZAR);
           viewButton.setOnClickListener(new ViewClickListener(this));

           importButton =(Button)findViewById(R.id.BT_IMPORTAR);
           // Both import buttons start hidden, and onCreate never shows them.
           importButton.setVisibility(View.GONE);
           importButton.setOnClickListener(new ImportClickListener(this));
           
           importAllButton =(Button)findViewById(R.id.BT_IMPORTAR_TODO);
           importAllButton.setVisibility(View.GONE);
           importAllButton.setOnClickListener(new ImportAllClickListener(this));
           
           p=new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.FILL_PARENT);
           p.setMargins(1,1,1,1);
           

           listView=(ListView) findViewById(R.id.LV);
           // The adapter is built with this activity; loadData and the imports call
           // notifyDataSetChanged on it after replacing Datos.
           listView.setAdapter(new listAdapterImportar_excel(this, this));

           ((LinearLayout) findViewById(R.id.LinearLayout22)).setBackgroundColor(mainColor);
           ((LinearLayout) findViewById(R.id.LinearLayout05)).setBackgroundColor(secondaryColor);
           ((LinearLayout) findViewById(R.id.LinearLayout02)).setBackgroundColor(mainColor);
           
           
           // With custom colours, the button group gets the secondary background and text colours;
           // otherwise it is only enabled through setGroupEnabled.
           if (DatabaseHelper.customColors){
        	   PrinterHelper.applyBackgroundAndTextColor(buttonsLayout,
        			   true,
        			   secondaryColor,
        			   secondaryTextColor);
           }else{
        		PrinterHelper.setGroupEnabled(
        				buttonsLayout,
       				    true
        		);
           }

           LinearLayout LinearLayout05=(LinearLayout)findViewById(R.id.LinearLayout05);
           // Button width, height and font size come from ScreenMetrics rounded to whole pixels,
           // with half of pendientes.buttonMargin on each of the four sides.
           PrinterHelper.applyButtonLayout(
        		   LinearLayout05,
        		   (int)Math.round(ScreenMetrics.buttonWidth),
        		   (int)Math.round(ScreenMetrics.buttonHeight),
        		   (int)Math.round(ScreenMetrics.fontSize),
        		   true,
        		   pendientes.buttonMargin/2,
        		   pendientes.buttonMargin/2,
        		   pendientes.buttonMargin/2,
        		   pendientes.buttonMargin/2
           );

           ((TextView) this.findViewById(R.id.TextView01)).setBackgroundColor(secondaryColor);
           ((TextView) this.findViewById(R.id.TextView01)).setTextColor(secondaryTextColor);

           // Only articulos and familias preselect a radio and set a title; any other tipo leaves
           // the radios as the layout defines them.
           if (tipo.equals("articulos")){
        	   articulosRadio.setChecked(true);
        	   ((TextView) this.findViewById(R.id.TextView01)).setText("Importación de Artículos");
           }
           if (tipo.equals("familias")){
        	   familiasRadio.setChecked(true);
        	   ((TextView) this.findViewById(R.id.TextView01)).setText("Importación de Familias");
           }
    }
 
	/**
	 * Checks the connection first, then runs each import whose radio is checked. The tests are
	 * independent, so if more than one radio were checked, those imports would all run in this
	 * order.
	 */
	final void importSelected(){
		DatabaseHelper.checkConnection();
		if (articulosRadio.isChecked())importArticulos();
		if (familiasRadio.isChecked())importFamilias();
		if (clientesRadio.isChecked())importClientes();
		if (fraccionesRadio.isChecked())importFracciones();
		if (zonasRadio.isChecked())importZonas();
		if (mesasRadio.isChecked())importMesas();
	}
	
	/**
	 * Returns true when the first line of the file contains a comma. An empty file, a missing file
	 * or any read error gives false, since FileNotFoundException is an IOException;
	 * try-with-resources closes the reader.
	 */
	public static boolean hasCommaHeader(String csvFilePath) {
	    try (BufferedReader br = new BufferedReader(new FileReader(csvFilePath))) {
	        String firstLine = br.readLine(); // Lee la primera línea
	        if (firstLine != null) {
	            // Verifica si la línea contiene al menos una coma
	            return firstLine.contains(",");
	        }
	    } catch (IOException e) {
	        return false;
	    }
	    return false;
	}

	/**
	 * Quotes a value for direct concatenation into SQL text, or returns the bare word NULL for
	 * null. The builder starts at twice the length, which covers every character being escaped
	 * apart from the two enclosing quotes.
	 */
	public static String toSqlLiteral(String value) {
	    if (value == null) return "NULL";
	    // capacidad generosa para escapes
	    StringBuilder sb = new StringBuilder(value.length() * 2);
	    appendSqlLiteral(sb, value);
	    return sb.toString();
	}

	/**
	 * Wraps the value in single quotes and backslash-escapes quote, backslash, NUL, newline,
	 * carriage return and Ctrl+Z; every other character is copied. Example: it's becomes 'it\'s',
	 * and a line break inside the value becomes backslash n. Null appends NULL without quotes.
	 */
	public static void appendSqlLiteral(StringBuilder sb, String value) {
	    if (value == null) {
	        sb.append("NULL");
	        return;
	    }
	    sb.append('\'');

	    for (int i = 0, n = value.length(); i < n; i++) {
	        char c = value.charAt(i);
	        switch (c) {
	            case '\'' -> sb.append('\\').append('\'');
	            case '\\'  -> sb.append('\\').append('\\');
	            case 0  -> sb.append('\\').append('0');
	            case '\n'  -> sb.append('\\').append('n');
	            case '\r'  -> sb.append('\\').append('r');
	            case 26    -> sb.append('\\').append('Z'); // Ctrl+Z
	            default    -> sb.append(c);
	        }
	    }
	    sb.append('\'');
	}

	
    /**
     * Imports sheet 0 into at011997. The header row sets the column positions. Each data row with
     * a non-empty NOMBRE is matched by ID among non-deleted rows and is then inserted or updated.
     * A FRACCION value sends the prices to fracciones, creating the ct011997 fraction and the
     * article link as needed. Rows are independent: a failure is added to errorsText and logged,
     * and the loop continues.
     */
    private void importArticulos(){
    	try {
		ProgressHelper.show(50, "Importando datos");
		HSSFWorkbook hssfWorkbook=null;
		XSSFWorkbook xssfWorkbook=null;
    	
		FileInputStream fileInputStream=null;
		
    	try { 
    		fileInputStream= new FileInputStream(new File(filePath));
    		String selectedPath = filePath;
    		String fileExtension = selectedPath.substring(selectedPath.lastIndexOf(".")); 
    		System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
    		System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
    		System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    		      
    		HSSFSheet sheet=null;
    		// The workbooks are kept in outer variables so the finally block can close them. .XLS
    		// opens HSSF and .XLSX opens XSSF; any other extension leaves sheet null, which throws
    		// at getPhysicalNumberOfRows.
    		if (fileExtension.toUpperCase().equals(".XLS")){ hssfWorkbook=new HSSFWorkbook(fileInputStream); sheet=hssfWorkbook.getSheetAt(0); }
    		
    		boolean zped=fileExtension.toUpperCase().equals(".XLSX");
    		XSSFSheet xsheet=null;
    		if (zped){
    			try {
    				xssfWorkbook=new XSSFWorkbook(fileInputStream);
    				xsheet=xssfWorkbook.getSheetAt(0);
    			} catch (Throwable e) {
    				showMessage("ERROR", "Error: "+e.toString());
    				return;
    			}
    		}
    		Iterator<Row> rowIterator;
    		if (!zped){
				rowCount = sheet.getPhysicalNumberOfRows();
				columnCount = sheet.getRow(0).getLastCellNum(); 
				this.column_width=new int[1][columnCount];
				for (int i=0; i<columnCount; i++)this.column_width[0][i]=sheet.getColumnWidth(i)/10;
				rowIterator = sheet.iterator();
			}else{
				rowCount = xsheet.getPhysicalNumberOfRows();
				columnCount = xsheet.getRow(0).getLastCellNum(); 
				this.column_width=new int[1][columnCount];
				for (int i=0; i<columnCount; i++)this.column_width[0][i]=xsheet.getColumnWidth(i)/10;
				rowIterator = xsheet.iterator();
			}
			// Datos is resized before any row is read, so the preview left by loadData is
			// discarded; the import then fills it row by row.
			Datos = new String[rowCount][columnCount];

			// -2 marks a header that was not found. Each later use checks for it to choose a
			// fallback: a SQL default, the column's current value, or the value of another column.
			int ColID=-2;
			int ColPrecio=-2;
			int ColPrecioB=-2;
			int ColPrecioC=-2;
			int ColPrecioD=-2;
			int ColPrecioE=-2;
			int ColCoste=-2;
			int ColPrecioC1=-2;
			int ColPrecioC2=-2;
			int ColPrecioC3=-2;
			int ColPrecioC4=-2;
			int ColPrecioC5=-2;
			int ColBarras=-2;
			int ColNombre=-2;
			int ColFamilia=-2;
			int ColIDFamilia=-2;
			int ColFraccion=-2;
			int ColTiva=-2;
			int ColImagen=-2;
			int ColArtPeso=-2;
			int ColRefProv=-2;
			int ColPuntosVenta=-2;
			int ColOculto=-2;
			int ColOrden=-2;
			int ColDescuento=-2;
			Row row2 = null;
			
			// Fila de cabecera: posición de cada columna
			if (rowIterator.hasNext()) {
			    // The header row is consumed here to locate columns. CT always equals i, so each
			    // Col variable holds a zero-based cell index. When a header text appears twice,
			    // the later column wins.
			    row2 = rowIterator.next();
				int CT=0;
				for(int i=0; i<columnCount; i++){
					Cell cell;
					if (row2.getCell(i)== null) cell=row2.createCell(i); else cell = row2.getCell(i);
					// Matching is exact and case-sensitive, except for NOMBRE and COSTE, which are
					// compared upper-cased, so nombre or Coste also match.
					if (cell.getStringCellValue().equals("ID") || cell.getStringCellValue().equals("REF")) ColID=CT;
					if (cell.getStringCellValue().toUpperCase().equals("NOMBRE")) ColNombre=CT;
					if (cell.getStringCellValue().equals("ORDEN")) ColOrden=CT;				
					if (cell.getStringCellValue().equals("IMAGEN")) ColImagen=CT;
					if (cell.getStringCellValue().equals("ID FAMILIA")) ColIDFamilia=CT;
					if (cell.getStringCellValue().equals("FAMILIA") || cell.getStringCellValue().equals("Categoria")) ColFamilia=CT;
					if (cell.getStringCellValue().equals("CODIGO BARRAS") || cell.getStringCellValue().equals("Codigo de barras")) ColBarras=CT;
					// Any header starting with Precio followed by a space, such as Precio venta,
					// is taken as the first price column.
					if (cell.getStringCellValue().equals("PRECIO1") || cell.getStringCellValue().startsWith("Precio ")) ColPrecio=CT;
					if (cell.getStringCellValue().equals("PRECIO2")) ColPrecioB=CT;
					if (cell.getStringCellValue().equals("PRECIO3")) ColPrecioC=CT;
					if (cell.getStringCellValue().equals("PRECIO4")) ColPrecioD=CT;
					if (cell.getStringCellValue().equals("PRECIO5")) ColPrecioE=CT;
					if (cell.getStringCellValue().toUpperCase().equals("COSTE")) ColCoste=CT;
					if (cell.getStringCellValue().equals("PRECIO C1")) ColPrecioC1=CT;
					if (cell.getStringCellValue().equals("PRECIO C2")) ColPrecioC2=CT;
					if (cell.getStringCellValue().equals("PRECIO C3")) ColPrecioC3=CT;
					if (cell.getStringCellValue().equals("PRECIO C4")) ColPrecioC4=CT;
					if (cell.getStringCellValue().equals("PRECIO C5")) ColPrecioC5=CT;
					if (cell.getStringCellValue().equals("DESCUENTO")) ColDescuento=CT;
					if (cell.getStringCellValue().equals("CODIGOIVA")) ColTiva=CT;
					if (cell.getStringCellValue().equals("REFPROV")) ColRefProv=CT;
					if (cell.getStringCellValue().equals("FRACCION")) ColFraccion=CT;
					if (cell.getStringCellValue().equals("PESO")) ColArtPeso=CT;
					if (cell.getStringCellValue().equals("OCULTO")) ColOculto=CT;								
					if (cell.getStringCellValue().equals("PUNTOSVENTA")) ColPuntosVenta=CT;								

					CT++;
				}
			}
		   
			// Puntos de venta por defecto si la hoja no trae la columna
			String ptsvt="";
			// Sales points get a default only when there is no PUNTOSVENTA column. Outside
			// online-store mode the default is the current sales point id; otherwise it is the
			// comma-joined ids of every puntoventa row, e.g. 1,2,4. If that query does not give
			// exactly one row, ptsvt stays empty.
			if (ColPuntosVenta==-2){
				if (!ConstantTable.onlineStore.booleanValue()){
					ptsvt=Integer.toString(pendientes.salesPointId());
				}else{
					ResultSet RsPuntosVentaWeb=DatabaseHelper.query("SELECT GROUP_CONCAT(id) puntosventa FROM puntoventa");
					if (ResultSetUtils.countRows(RsPuntosVentaWeb)==1){
						RsPuntosVentaWeb.first();
						ptsvt=RsPuntosVentaWeb.getString("puntosventa");
					}
				}
			}
			
			// ColBarrasNum is found again while row 0 is read in the loop below, and it only
			// decides whether numeric cells keep all their digits through BigDecimal. ColBarras,
			// from the header pass, decides where the barcode is written.
			int ColBarrasNum=-1;
			int rowno =0;
		   while (rowIterator.hasNext()) {
			    // En la primera vuelta se vuelve a leer la fila de cabecera
                if (rowno>0) row2 = rowIterator.next();
    		    
                for(int cellno=0; cellno<columnCount; cellno++){
                    Cell cell;
                    if (row2.getCell(cellno)== null) cell=row2.createCell(cellno); else cell = row2.getCell(cellno);
                    
                    if (row2.getRowNum()==0 && (cell.getStringCellValue().equals("CODIGO BARRAS") || cell.getStringCellValue().equals("Codigo de barras"))) ColBarrasNum=cellno;
                    switch (cell.getCellType()) {
                          case NUMERIC:
								  if (cellno!=ColBarrasNum){
									if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
										Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
									}else{
										Datos[rowno][cellno]= cell.getNumericCellValue() + "";
									}
	                              }else{
									BigDecimal bigCost = new BigDecimal(cell.getNumericCellValue());
									Datos[rowno][cellno]=bigCost + "";  
					    		  }  
                                  break;
                          case STRING:
                              Datos[rowno][cellno] = cell.getStringCellValue() ;
                              break;
                          case FORMULA:
                        	  try {
                        		  Datos[rowno][cellno]= cell.getStringCellValue();
                        	  } catch (Exception e) {
                        		  //Not able to fetch as String from the cell. So, no need to worry.
                        	  }
                        	  try {
                        		  if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
                        			  Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
                        		  }else{
                        			  Datos[rowno][cellno]= cell.getNumericCellValue() + "";
                        		  }
                        	  } catch (Exception e) {
                        		  //Not able to fetch as number from the cell. So, no need to worry.
                        	  }
                        	  break;
                          case BLANK:
                        	  Datos[rowno][cellno]="";
                              break;
                          case BOOLEAN:
                        	  Datos[rowno][cellno]= cell.getBooleanCellValue() + "";
                        	  break;
                          default:
                        	  break;
                     }
                    // Blank ORDEN cells in data rows become 0, so the REFERENCIA value written
                    // later is never an empty string.
                    if (rowno>0) if (cellno==ColOrden) if (PrinterHelper.nullToEmpty(Datos[rowno][cellno]).equals("")) Datos[rowno][cellno]="0";
                }

                // Data rows are handled only when their NOMBRE cell has text. The header row, at
                // rowno 0, is read into Datos but never written.
                if (rowno>0 && !PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]).equals("")){
                	// Without an ID column the id is 0 and is looked up like any other value; if
                	// no live row has ID 0, the row is treated as new.
                	String idArticulo = ColID==-2 ? "0" : PrinterHelper.nullToEmpty(Datos[rowno][ColID]);
                	String nombre = ColNombre==-2 ? "" : PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]);
                	String fraccion = ColFraccion==-2 ? "" : PrinterHelper.nullToEmpty(Datos[rowno][ColFraccion]);
                	String familia = ColFamilia==-2 ? "" : PrinterHelper.nullToEmpty(Datos[rowno][ColFamilia]);
                	if (!nombre.equals("")){
                		// Only rows with BORRADO=0 count, so a sheet ID that matches only a
                		// deleted row goes down the insert path with that same ID.
                		ResultSet rsprueba=DatabaseHelper.query("SELECT ID from at011997 where BORRADO=0 AND ID="+toSqlLiteral(idArticulo));
                		boolean nuevo;
                		String idExistente;
                		if (rsprueba!=null){
                			if (db.countRows(rsprueba)>0){
                				idExistente = rsprueba.next() ? rsprueba.getString("ID") : "0";
                				nuevo=false;
                			} else {
                				idExistente="0";
                				nuevo=true;
                			}
                			rsprueba.close();
                		} else {
                			idExistente="0";
                			nuevo=true;
                		}
                		// New-article path. It first decides whether to insert into at011997,
                		// then, when FRACCION has a value, links the fraction to the article found
                		// by name.
                		if (nuevo){
                			String lastId="0";
                			// Con fracción sólo se crea el artículo si no existe ya con ese nombre
                			boolean crear;
                			// With a FRACCION value the article is created only when no live
                			// article has that name. Rows Cerveza/Caña and Cerveza/Jarra without
                			// IDs therefore give one Cerveza article with two fracciones links:
                			// the second row skips the insert and goes straight to the fraction
                			// block. If the name query returns null, nothing is inserted.
                			if (fraccion.equals("")){
                				crear=true;
                			} else {
                				ResultSet rsNombre=DatabaseHelper.query("SELECT ID from at011997 where BORRADO=0 AND DESCRIPCIO ="+toSqlLiteral(nombre));
                				if (rsNombre!=null){
                					crear = db.countRows(rsNombre)<=0;
                					rsNombre.close();
                				} else {
                					crear=false;
                				}
                			}
                			if (crear){
                				// The family is resolved by name first. Only when no fa011997 row
                				// has that name is the ID FAMILIA cell used; without that column
                				// the id is 0.
                				ResultSet rsFamilia=DatabaseHelper.query("SELECT ID from fa011997 where NOMBRE ="+toSqlLiteral(familia));
                				String idFamilia;
                				if (rsFamilia!=null){
                					if (db.countRows(rsFamilia)>0) idFamilia = rsFamilia.next() ? rsFamilia.getString("ID") : "0";
                					else idFamilia = ColIDFamilia==-2 ? "0" : PrinterHelper.nullToEmpty(Datos[rowno][ColIDFamilia]);
                					rsFamilia.close();
                				} else {
                					idFamilia="0";
                				}
                				String idColumna;
                				String idValor;
                				boolean insertar;
                				// A non-zero sheet ID is written into the ID column. Otherwise ID
                				// is left out, the database assigns one, and insert returns it as
                				// lastId.
                				if (!PrinterHelper.nullOrEmptyToZero(idArticulo).equals("0")){
                					idValor = toSqlLiteral(idArticulo) + ",";
                					insertar = !idValor.equals(",");
                					idColumna = "ID,";
                				} else {
                					idColumna = "";
                					idValor = "";
                					insertar = true;
                				}
                				if (insertar){
                					// In MySQL, a column name used as a value in VALUES reads the
                					// value already set for that column earlier in the same row.
                					// Each missing price column therefore copies PRE_VENT: with
                					// PRECIO1 at 2.5 and no PRECIO3 header, PRE_VENT3 is 2.5.
                					// Missing ORDEN, COSTE, DESCUENTO, PESO and OCULTO write 0;
                					// missing barcode, image, CODIGOIVA and REFPROV write empty
                					// strings.
                					final StringBuilder SQL = new StringBuilder()
                						.append("insert into at011997 (")
                						.append(idColumna)
                						.append(" SIEMPRE, IMAGEN_CAT, REFERENCIA, DESCRIPCIO, FAMILIA, REFERENCI2, PRE_VENT, PRE_VENT2, PRE_VENT3, PRE_VENT4, PRE_VENT5, PRE_COMB, PRE_COMB2, PRE_COMB3, PRE_COMB4, PRE_COMB5, COSTE, IMAGEN, DES, ARTPESO, BLOQUEO, tiva, REFPROV, ptosventa ) VALUES (")
                						.append(idValor).append("0,'',")
                						.append(ColOrden==-2 ? "0" : toSqlLiteral(Datos[rowno][ColOrden])).append(",")
                						.append(ColNombre==-2 ? "" : toSqlLiteral(Datos[rowno][ColNombre])).append(",")
                						.append(toSqlLiteral(PrinterHelper.nullOrEmptyToZero(idFamilia))).append(",")
                						.append(ColBarras==-2 ? "''" : toSqlLiteral(Datos[rowno][ColBarras])).append(",")
                						.append(ColPrecio==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecio]))).append(",")
                						.append(ColPrecioB==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioB]))).append(",")
                						.append(ColPrecioC==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC]))).append(",")
                						.append(ColPrecioD==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioD]))).append(",")
                						.append(ColPrecioE==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioE]))).append(",")
                						.append(ColPrecioC1==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC1]))).append(",")
                						.append(ColPrecioC2==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC2]))).append(",")
                						.append(ColPrecioC3==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC3]))).append(",")
                						.append(ColPrecioC4==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC4]))).append(",")
                						.append(ColPrecioC5==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC5]))).append(",")
                						.append(ColCoste==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColCoste]))).append(",")
                						.append(ColImagen==-2 ? "''" : toSqlLiteral(Datos[rowno][ColImagen])).append(",")
                						.append(ColDescuento==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColDescuento]))).append(",")
                						.append(ColArtPeso==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColArtPeso]))).append(",")
                						.append(ColOculto==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColOculto]))).append(",")
                						.append(ColTiva==-2 ? "''" : toSqlLiteral(Datos[rowno][ColTiva])).append(",")
                						.append(ColRefProv==-2 ? "''" : toSqlLiteral(Datos[rowno][ColRefProv])).append(",")
                						.append(ColPuntosVenta==-2 ? "'" + ptsvt + "'" : toSqlLiteral(Datos[rowno][ColPuntosVenta]))
                						.append(")");
                					// insert returns the new id as text, or the word Error on
                					// failure, with the reason left in DatabaseHelper.lastError.
                					lastId=DatabaseHelper.insert(SQL.toString());
                					// On failure the screen and the log both show A100 with the
                					// reason, and the log adds the row number. On success, a
                					// MODART log entry records the name and PV1 price under the
                					// sheet ID if one was given, or under the generated id
                					// otherwise.
                					if (lastId.equals("Error")){
                						errorsText.setText(errorsText.getText()+"A100  "+DatabaseHelper.lastError+"\n");
                						DatabaseHelper.logError("A100 fila: "+rowno + DatabaseHelper.lastError);
                					} else if (!PrinterHelper.nullOrEmptyToZero(idArticulo).equals("0")) {
                						// Registro creación de artículo en almacenar logs
                						PrinterHelper.logLogos("MODART", "Creado articulo (importar excel): "+Datos[rowno][ColNombre], idArticulo, "PV1="+(ColPrecio==-2 ? "" : Datos[rowno][ColPrecio]), 0, 0.0, 0, false, null);
                					} else {
                						PrinterHelper.logLogos("MODART", "Creado articulo (importar excel): "+Datos[rowno][ColNombre], lastId, "PV1="+(ColPrecio==-2 ? "" : Datos[rowno][ColPrecio]), 0, 0.0, 0, false, null);
                					}
                				}
                			}
                			// Runs for every new-path row that has a FRACCION, whether or not an
                			// article was inserted just now. The article id is looked up again by
                			// name: if none is found lastId becomes 0, and if the query returns
                			// null lastId keeps the insert's result.
                			if (!fraccion.equals("")){
                				ResultSet rsArticulo=DatabaseHelper.query("SELECT ID from at011997 where BORRADO = 0 AND DESCRIPCIO = "+toSqlLiteral(nombre));
                				if (rsArticulo!=null){
                					if (db.countRows(rsArticulo)>0){
                						if (rsArticulo.next()) lastId=rsArticulo.getString("ID");
                					} else {
                						lastId="0";
                					}
                					rsArticulo.close();
                				}
                				// ON DUPLICATE KEY UPDATE makes a repeated import replace the
                				// prices of a fracciones row whose unique key already exists,
                				// instead of failing. Here a missing price column writes 0, unlike
                				// the article insert. On failure the screen shows A100 but the log
                				// records A102.
                				if (DatabaseHelper.insert("insert into fracciones (ID_ART, ID_FRACC, PRECIO, PRECIO2, PRECIO3, PRECIO4, PRECIO5, PRE_COMB, PRE_COMB2, PRE_COMB3, PRE_COMB4, PRE_COMB5 ) VALUES ("
                						+ lastId + ", " + findOrCreateFraction(fraccion) + ", "
                						+ (ColPrecio==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecio]))) + ", "
                						+ (ColPrecioB==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioB]))) + ", "
                						+ (ColPrecioC==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC]))) + ", "
                						+ (ColPrecioD==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioD]))) + ", "
                						+ (ColPrecioE==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioE]))) + ", "
                						+ (ColPrecioC1==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC1]))) + ", "
                						+ (ColPrecioC2==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC2]))) + ", "
                						+ (ColPrecioC3==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC3]))) + ", "
                						+ (ColPrecioC4==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC4]))) + ", "
                						+ (ColPrecioC5==-2 ? "0" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC5])))
                						+ ") ON DUPLICATE KEY UPDATE PRECIO=VALUES(PRECIO), PRECIO2=VALUES(PRECIO2), PRECIO3=VALUES(PRECIO3), PRECIO4=VALUES(PRECIO4), PRECIO5=VALUES(PRECIO5), PRE_COMB=VALUES(PRE_COMB), PRE_COMB2=VALUES(PRE_COMB2), PRE_COMB3=VALUES(PRE_COMB3), PRE_COMB4=VALUES(PRE_COMB4), PRE_COMB5=VALUES(PRE_COMB5)")
                						.equals("Error")){
                					errorsText.setText(errorsText.getText()+"A100  "+DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A102 fila: "+rowno + DatabaseHelper.lastError);
                				}
                			}
                		} else {
                			// The family is resolved as for new articles, but without turning an
                			// empty ID FAMILIA cell into 0.
                			ResultSet rsFamilia=DatabaseHelper.query("SELECT ID from fa011997 where nombre="+toSqlLiteral(familia));
                			String idFamilia;
                			if (rsFamilia!=null){
                				if (db.countRows(rsFamilia)>0) idFamilia = rsFamilia.next() ? rsFamilia.getString("ID") : "0";
                				else idFamilia = ColIDFamilia==-2 ? "0" : Datos[rowno][ColIDFamilia];
                				rsFamilia.close();
                			} else {
                				idFamilia="0";
                			}
                			// FAMILIA keeps its value only when the sheet has neither a FAMILIA
                			// nor an ID FAMILIA column. Otherwise it is overwritten with
                			// idFamilia, so a FAMILIA name absent from fa011997, with no ID
                			// FAMILIA column, sets it to 0.
                			if (fraccion.equals("")){
                				// Las columnas que no vienen en la hoja conservan su valor
                				final StringBuilder SQL_Update = new StringBuilder()
                					.append("update at011997 set REFERENCIA=").append(ColOrden==-2 ? "REFERENCIA" : toSqlLiteral(Datos[rowno][ColOrden]))
                					.append(",DESCRIPCIO=").append(ColNombre==-2 ? "DESCRIPCIO" : toSqlLiteral(Datos[rowno][ColNombre]))
                					.append(",FAMILIA=").append(ColFamilia==-2 && ColIDFamilia==-2 ? "FAMILIA" : toSqlLiteral(idFamilia))
                					.append(",REFERENCI2=").append(ColBarras==-2 ? "REFERENCI2" : toSqlLiteral(Datos[rowno][ColBarras]))
                					.append(",PRE_VENT=").append(ColPrecio==-2 ? "PRE_VENT" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecio])))
                					.append(",PRE_VENT2=").append(ColPrecioB==-2 ? "PRE_VENT2" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioB])))
                					.append(",PRE_VENT3=").append(ColPrecioC==-2 ? "PRE_VENT3" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC])))
                					.append(",PRE_VENT4=").append(ColPrecioD==-2 ? "PRE_VENT4" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioD])))
                					.append(",PRE_VENT5=").append(ColPrecioE==-2 ? "PRE_VENT5" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioE])))
                					.append(",PRE_COMB=").append(ColPrecioC1==-2 ? "PRE_COMB" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC1])))
                					.append(",PRE_COMB2=").append(ColPrecioC2==-2 ? "PRE_COMB2" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC2])))
                					.append(",PRE_COMB3=").append(ColPrecioC3==-2 ? "PRE_COMB3" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC3])))
                					.append(",PRE_COMB4=").append(ColPrecioC4==-2 ? "PRE_COMB4" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC4])))
                					.append(",PRE_COMB5=").append(ColPrecioC5==-2 ? "PRE_COMB5" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC5])))
                					.append(",FECHA_MOD=CURRENT_TIMESTAMP(),COSTE=").append(ColCoste==-2 ? "COSTE" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColCoste])))
                					.append(",IMAGEN=").append(ColImagen==-2 ? "IMAGEN" : toSqlLiteral(Datos[rowno][ColImagen]))
                					.append(",TIVA=").append(ColTiva==-2 ? "TIVA" : toSqlLiteral(Datos[rowno][ColTiva]))
                					.append(",ARTPESO=").append(ColArtPeso==-2 ? "ARTPESO" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColArtPeso])))
                					.append(", BLOQUEO=").append(ColOculto==-2 ? "BLOQUEO" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColOculto])))
                					.append(",REFPROV=").append(ColRefProv==-2 ? "REFPROV" : toSqlLiteral(Datos[rowno][ColRefProv]))
                					.append(" WHERE ID=").append(idExistente);
                				// idExistente comes from the database, so it is appended unquoted.
                				// Any result other than Ok is reported as A201 with the row
                				// number, and a success writes a MODART log entry.
                				lastResult=DatabaseHelper.update(SQL_Update.toString());
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A201 Fila: "+rowno+"\n"+DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A201 fila: "+rowno + DatabaseHelper.lastError);
                				} else {
                					// Registro modificación de artículo en almacenar logs
                					PrinterHelper.logLogos("MODART", "Modificado articulo (importar excel): "+Datos[rowno][ColNombre], idExistente, "PV1="+(ColPrecio==-2 ? "" : Datos[rowno][ColPrecio]), 0, 0.0, 0, false, null);
                				}
                			} else {
                				// With a FRACCION the article row itself stays unchanged. The
                				// fraction is found or created in ct011997, and its fracciones
                				// link to the article is found or created with zero prices. That
                				// link's prices are then updated, and missing price columns keep
                				// their stored values.
                				String idFraccion=findOrCreateArticleFraction(findOrCreateFraction(fraccion), idArticulo);
                				lastResult=DatabaseHelper.update("update fracciones set PRECIO="
                						+ (ColPrecio==-2 ? "PRECIO" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecio]))) + ",PRECIO2="
                						+ (ColPrecioB==-2 ? "PRECIO2" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioB]))) + ",PRECIO3="
                						+ (ColPrecioC==-2 ? "PRECIO3" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC]))) + ",PRECIO4="
                						+ (ColPrecioD==-2 ? "PRECIO4" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioD]))) + ",PRECIO5="
                						+ (ColPrecioE==-2 ? "PRECIO5" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioE]))) + ",PRE_COMB="
                						+ (ColPrecioC1==-2 ? "PRE_COMB" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC1]))) + ",PRE_COMB2="
                						+ (ColPrecioC2==-2 ? "PRE_COMB2" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC2]))) + ",PRE_COMB3="
                						+ (ColPrecioC3==-2 ? "PRE_COMB3" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC3]))) + ",PRE_COMB4="
                						+ (ColPrecioC4==-2 ? "PRE_COMB4" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC4]))) + ",PRE_COMB5="
                						+ (ColPrecioC5==-2 ? "PRE_COMB5" : toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPrecioC5]))) + " where ID=" + toSqlLiteral(idFraccion));
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A204  "+DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A204 fila: "+rowno + DatabaseHelper.lastError);
                				}
                			}
                		}
                	}
                }
                rowno++;
           }
		   // Closing the stream and refreshing the list shows Datos as filled during the import.
		   // The finished dialog appears even when rows failed; those failures are listed in
		   // errorsText.
		   fileInputStream.close();
		   ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		   showMessage("AVISO", "PROCESO FINALIZADO");
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		// An unexpected exception stops the loop at the current row; rows written before it
    		// are not undone by this method.
    		String error=e.toString();
    		DatabaseHelper.logError(error);
    		showMessage("Error", "Error: "+error);
    	} finally {
    		// closeQuietly accepts null and ignores close errors, so whichever workbook was never
    		// opened is simply skipped.
    		IOUtils.closeQuietly(xssfWorkbook);
    		IOUtils.closeQuietly(hssfWorkbook);
    		IOUtils.closeQuietly(fileInputStream);
    	}
    	} finally {
    		ProgressHelper.hide();
    	}
    }
    
    /**
     * Imports sheet 0 into fa011997. A non-zero ID FAMILIA either updates the row with that ID or
     * inserts one that carries it. Without an id, a name already present is skipped and a new name
     * is inserted. The name comes from a FAMILIA or Categoria column, and ORDEN goes to CODIGO.
     */
    private void importFamilias(){
    	try {
		ProgressHelper.show(50, "Importando familias");
    	
		FileInputStream fileInputStream=null;
		
    	try { 
    		fileInputStream= new FileInputStream(new File(filePath));
    		String selectedPath = filePath;
    		String fileExtension = selectedPath.substring(selectedPath.lastIndexOf(".")); 
    		System.setProperty("org.apache.poi.javax.xml.stream.XMLInputFactory", "com.fasterxml.aalto.stax.InputFactoryImpl");
    		System.setProperty("org.apache.poi.javax.xml.stream.XMLOutputFactory", "com.fasterxml.aalto.stax.OutputFactoryImpl");
    		System.setProperty("org.apache.poi.javax.xml.stream.XMLEventFactory", "com.fasterxml.aalto.stax.EventFactoryImpl");
    		      
    		HSSFSheet sheet = null;
    		if (fileExtension.toUpperCase().equals(".XLS"))sheet=new HSSFWorkbook(fileInputStream).getSheetAt(0);
    		
    		boolean zped=fileExtension.toUpperCase().equals(".XLSX");
    		XSSFSheet xsheet=null;
    		if (zped){
    			try {
    				xsheet=new XSSFWorkbook(fileInputStream).getSheetAt(0);
    			} catch (Throwable e) {
    				showMessage("ERROR", "Error: "+e.toString());
    				return;
    			}
    		}
    		Iterator<Row> rowIterator;
    		if (!zped){
				rowCount = sheet.getPhysicalNumberOfRows();
				columnCount = sheet.getRow(0).getLastCellNum(); 
				this.column_width=new int[1][columnCount];
				for (int i=0; i<columnCount; i++)this.column_width[0][i]=sheet.getColumnWidth(i)/10;
				rowIterator = sheet.iterator();
			}else{
				rowCount = xsheet.getPhysicalNumberOfRows();
				columnCount = xsheet.getRow(0).getLastCellNum(); 
				this.column_width=new int[1][columnCount];
				for (int i=0; i<columnCount; i++)this.column_width[0][i]=xsheet.getColumnWidth(i)/10;
				rowIterator = xsheet.iterator();
			}
			this.Datos=new String[rowCount][columnCount];

			int ColNombre=-2;
			int ColOrden=-2;
			int ColIDFamilia=-2;
			Row row = null;
			if (rowIterator.hasNext()) {
				row = rowIterator.next();
				int CT=0;
				for(int i=0; i<columnCount; i++){
					Cell cell;
					if (row.getCell(i)== null) cell=row.createCell(i); else cell = row.getCell(i);
					// A header cell with this title text means the first row holds a report title
					// instead of the headers, so the import stops before any write.
					if (cell.getStringCellValue().equals("Listado de Artículos")){
						showMessage("Aviso", "La primera fila de la Hoja de Cálculo debe ser la fila con los encabezados / títulos de los datos\nModifique su hoja excel y vuelva a intentarlo");
						return;
					}
					if (cell.getStringCellValue().equals("ID FAMILIA")) ColIDFamilia=CT;
					if (cell.getStringCellValue().equals("FAMILIA") || cell.getStringCellValue().equals("Categoria")) ColNombre=CT;
					if (cell.getStringCellValue().equals("ORDEN")) ColOrden=CT;
					CT++;
				}
			}
			int rowno =0;
		   while (rowIterator.hasNext()) {
			    // En la primera vuelta se vuelve a leer la fila de cabecera
	            if (rowno>0) row = rowIterator.next();
	    		    
	            for(int cellno=0; cellno<columnCount; cellno++){
	                Cell cell;
	                if (row.getCell(cellno)== null) cell=row.createCell(cellno); else cell = row.getCell(cellno);
	                    
	                switch (cell.getCellType()) {
	                    case NUMERIC:
	                    	if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
	                    		Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
	                    	}else{
	                    		Datos[rowno][cellno]= cell.getNumericCellValue() + "";
	                    	}
	                    	break;
	                    case STRING:
	                    	Datos[rowno][cellno]= cell.getStringCellValue();
	                    	break;
	                    case FORMULA:
	                    	try {
	                    		Datos[rowno][cellno]= cell.getStringCellValue();
	                    	} catch (Exception e) {
	                    		//Not able to fetch as String from the cell. So, no need to worry.
	                    	}
	                    	try {
	                    		if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
	                    			Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
	                    		}else{
	                    			Datos[rowno][cellno]= cell.getNumericCellValue() + "";
	                    		}
	                    	} catch (Exception e) {
	                    		//Not able to fetch as number from the cell. So, no need to worry.
	                    	}
	                    	break;
	                    case BLANK:
	                    	Datos[rowno][cellno]="";
	                    	break;
	                    case BOOLEAN:
	                    	Datos[rowno][cellno]= cell.getBooleanCellValue() + "";
	                    	break;
	                    default:
	                    	break;
	                }
	                if (rowno>0) if (cellno==ColOrden) if (PrinterHelper.nullToEmpty(Datos[rowno][cellno]).equals("")) Datos[rowno][cellno]="0";
	            }

	            if (rowno>0 && !PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]).equals("")){
	            	String idFamilia = ColIDFamilia==-2 ? "0" : PrinterHelper.nullToEmpty(Datos[rowno][ColIDFamilia]);
	            	String nombre = ColNombre!=-2 ? toSqlLiteral(Datos[rowno][ColNombre]) : "NOMBRE";
	            	String codigo = ColOrden!=-2 ? Datos[rowno][ColOrden] : "CODIGO";
	            	String codigoSql = ColOrden!=-2 ? toSqlLiteral(Datos[rowno][ColOrden]) : "CODIGO";
	            	// A non-zero id decides by ID; a 0 or an empty cell falls through to the
	            	// lookup by name.
	            	if (!PrinterHelper.nullOrEmptyToZero(idFamilia).equals("0")){
	            		ResultSet rsprueba=DatabaseHelper.query("SELECT ID from fa011997 where ID="+toSqlLiteral(idFamilia));
	            		if (rsprueba!=null){
	            			if (db.countRows(rsprueba)>0){
	            				// Updates the name, CODIGO from ORDEN, and FECHA_MOD. With no
	            				// ORDEN column, CODIGO is assigned to itself and keeps its value.
	            				lastResult=DatabaseHelper.update("update fa011997 set NOMBRE="
	            						+ nombre
	            						+ ",FECHA_MOD=CURRENT_TIMESTAMP(),CODIGO=" + codigoSql + " WHERE ID="+toSqlLiteral(Datos[rowno][ColIDFamilia]));
	            				if (!lastResult.equals("Ok")){
	            					errorsText.setText(errorsText.getText()+"A101  "+DatabaseHelper.lastError+"\n");
	            					DatabaseHelper.logError("A101  " + DatabaseHelper.lastError);
	            				}
	            			}else{
	            				// In this branch idFamilia is never 0, so existe always carries
	            				// the sheet ID into the insert.
	            				String existe = !PrinterHelper.nullOrEmptyToZero(idFamilia).equals("0") ? "ID="+toSqlLiteral(idFamilia)+"," : "";
	            				lastResult=DatabaseHelper.update("insert into fa011997 set "+existe+"NOMBRE="
	            						+ nombre
	            						+ ",OBSERVA='',IMAGEN_CAT='',CODIGO=" + codigoSql);
	            				if (!lastResult.equals("Ok")){
	            					errorsText.setText(errorsText.getText()+"A100  "
	            							+"fila: "+rowno
	            							+"Error: " + DatabaseHelper.lastError
	            							+ "\n");
	            					DatabaseHelper.logError( "A100 fila: "+rowno
	            							+ "Error: " + DatabaseHelper.lastError);
	            				}
	            			}
	            			rsprueba.close();
	            		}
	            	}else if (!PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]).equals("")){
	            		// Without an id the name decides: an existing name is left untouched and
	            		// only new names are inserted, so re-importing the same sheet adds
	            		// nothing.
	            		ResultSet rsprueba=DatabaseHelper.query("SELECT ID from fa011997 where NOMBRE="+toSqlLiteral(PrinterHelper.nullToEmpty(Datos[rowno][ColNombre])));
	            		if (rsprueba!=null){
	            			if (db.countRows(rsprueba)<=0){
	            				// Here idFamilia normalises to 0, so existe is always empty and
	            				// the database assigns the id.
	            				String existe = !PrinterHelper.nullOrEmptyToZero(idFamilia).equals("0") ? "ID="+toSqlLiteral(Datos[rowno][ColIDFamilia])+"," : "";
	            				lastResult=DatabaseHelper.update("insert into fa011997 set "+existe+"NOMBRE="
	            						+ nombre
	            						+ ",OBSERVA='',IMAGEN_CAT='',CODIGO=" + codigoSql);
	            				if (!lastResult.equals("Ok")){
	            					errorsText.setText(errorsText.getText()+"A101  "
	            							+"fila: "+rowno
	            							+"Error: " + DatabaseHelper.lastError
	            							+ "\n");
	            					DatabaseHelper.logError( "A101  "  + DatabaseHelper.lastError);
	            				}
	            			}
	            			rsprueba.close();
	            		}
	            	}
	            }
	            rowno++;
	       }
		   // On success the list is refreshed and the finished dialog is shown. Missing-file and
		   // I/O failures print only a stack trace and show nothing.
		   fileInputStream.close();
		   ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
		   showMessage("AVISO", "PROCESO FINALIZADO");
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		showMessage("ERROR", "Error"+e.toString());
    	}
    	} finally {
    		ProgressHelper.hide();
    	}
    }

    /**
     * Imports sheet 3 into ct011997: an upsert by ID when the sheet has an ID column, plain
     * inserts otherwise. It opens the file as .xls whatever its extension, and it shows no
     * progress indicator and no final dialog.
     */
    private void importFracciones(){    	
     	FileInputStream fileInputStream=null;
      
    	try { 
    		fileInputStream= new FileInputStream(new File(filePath));    		    		
    		HSSFWorkbook workbook = new HSSFWorkbook(fileInputStream);
    		
    		// getSheetAt(3) needs at least four sheets; with fewer, POI throws and the generic
    		// catch shows the error.
    		HSSFSheet sheet = workbook.getSheetAt(3);
    		rowCount = sheet.getPhysicalNumberOfRows();					    		    
			columnCount = sheet.getRow(0).getLastCellNum(); 
			
			Datos=new String[rowCount][columnCount];
			column_width=new int[1][columnCount];

    		Iterator<Row> rowIterator = sheet.iterator();
    		
    		for (int i=0; i<columnCount; i++)column_width[0][i]=sheet.getColumnWidth(i)/10;
    		
    		int rowno =0;
	   
			int ColID=-2;
			int ColNombre=-2;
			int ColOrden=-2;
			int ColCantidad=-2;
    		   
    		while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                Cell cell;
                for (int cellno=0; cellno<columnCount; cellno++) {
	                if (row.getCell(cellno)== null) cell=row.createCell(cellno); else cell = row.getCell(cellno);
	                // Here the header is read inside the main loop: row 0 sets the column indexes
	                // and is then stored in Datos like any other row.
	                if (rowno==0){
	                	if (cell.getStringCellValue().equals("ID")) ColID=cellno;
	                	if (cell.getStringCellValue().equals("NOMBRE")) ColNombre=cellno;
	                	if (cell.getStringCellValue().equals("ORDEN")) ColOrden=cellno;
	                	if (cell.getStringCellValue().equals("CANTIDAD")) ColCantidad=cellno;
	                }else if ((ColNombre==-2 || ColOrden==-2 || ColCantidad==-2) && !PrinterHelper.nullToEmpty(Datos[0][0]).equals("ID")){
	                	// The check runs at the first cell of row 1, before that row is written,
	                	// so a missing NOMBRE, ORDEN or CANTIDAD header stops the import with
	                	// nothing written. It is skipped when the first header cell is exactly ID,
	                	// because Datos[0][0] then holds ID.
	                	showMessage("ERROR", "EL FORMATO DEL FICHERO EXCEL NO ES VALIDO, FALTAN COLUMNAS");
	                	return;
	                }
	                
		              switch (cell.getCellType()) {
		                    case NUMERIC:
		                    	if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
		                    		Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
		                    	}else{
		                    		Datos[rowno][cellno]= cell.getNumericCellValue() + "";
		                    	}
		                    	break;
		                    case STRING:
		                    	Datos[rowno][cellno]= cell.getStringCellValue();
		                    	break;
		                    case FORMULA:
		                    	try {
		                    		Datos[rowno][cellno]= cell.getStringCellValue();
		                    	} catch (Exception e) {
		                    		//Not able to fetch as String from the cell. So, no need to worry.
		                    	}
		                    	try {
		                    		if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
		                    			Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
		                    		}else{
		                    			Datos[rowno][cellno]= cell.getNumericCellValue() + "";
		                    		}
		                    	} catch (Exception e) {
		                    		//Not able to fetch as number from the cell. So, no need to worry.
		                    	}
		                    	break;
		                    case BLANK:
		                    	Datos[rowno][cellno]= "";
		                    	break;
		                    case BOOLEAN:
		                    	Datos[rowno][cellno]= cell.getBooleanCellValue() + "";
		                    	break;
		                    default:
		                    	break;
		               }
		              // In data rows, blank ORDEN and CANTIDAD cells become 0. This runs after the
		              // switch, so it also covers cells that were created empty.
		              if (rowno>0){
	                  	if (cellno==ColOrden) if (PrinterHelper.nullToEmpty(Datos[rowno][cellno]).equals("")) Datos[rowno][cellno]="0";
	                  	if (cellno==ColCantidad) if (PrinterHelper.nullToEmpty(Datos[rowno][cellno]).equals("")) Datos[rowno][cellno]="0";
		              }
                }

                if (rowno>0 && !PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]).equals("")){
                	// ColID>-2 just means an ID header was found, since found indexes are 0 or
                	// more.
                	if (ColID>-2){
                		ResultSet rs=DatabaseHelper.query("SELECT DESCRIPCIO from ct011997 where ID="+toSqlLiteral(Datos[rowno][ColID]));
                		if (rs!=null){
                			if (!rs.next()){
                				// A new row takes the sheet ID and an empty SIEMPRE; ORDEN goes to
                				// REFERENCIA and CANTIDAD to CANT_COMB.
                				lastResult=DatabaseHelper.update("insert into ct011997 set ID="+toSqlLiteral(Datos[rowno][ColID])+",DESCRIPCIO="+toSqlLiteral(Datos[rowno][ColNombre])+",SIEMPRE='',REFERENCIA="+toSqlLiteral(Datos[rowno][ColOrden])+",CANT_COMB="+toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColCantidad])));
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A500  "+DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A500  " + DatabaseHelper.lastError);
                				}
                			} else {
                				// The existing row is rewritten in full, ID included, so every
                				// column from the sheet replaces the stored value.
                				lastResult=DatabaseHelper.update("update ct011997 set ID="+toSqlLiteral(Datos[rowno][ColID])+",DESCRIPCIO="+toSqlLiteral(Datos[rowno][ColNombre])+",REFERENCIA="+toSqlLiteral(Datos[rowno][ColOrden])+",CANT_COMB="+toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColCantidad]))+" WHERE ID="+toSqlLiteral(Datos[rowno][ColID]));
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A501  "+DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A501  " + DatabaseHelper.lastError);
                				}
                			}
                			rs.close();
                		}
                	} else {
                		// Without an ID column every row is inserted, so importing the same sheet
                		// twice creates duplicates, which is what the duplicate alerts warn about.
                		lastResult=DatabaseHelper.update("insert into ct011997 set DESCRIPCIO="+toSqlLiteral(Datos[rowno][ColNombre])+",SIEMPRE='',REFERENCIA="+toSqlLiteral(Datos[rowno][ColOrden])+",CANT_COMB="+toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColCantidad])));
                		if (!lastResult.equals("Ok")){
                			errorsText.setText(errorsText.getText()+"A502  "+DatabaseHelper.lastError+"\n");
                			DatabaseHelper.logError("A502  " + DatabaseHelper.lastError);
                		}
                	}
                }
                rowno=rowno+1;
    		}
    		fileInputStream.close();
    		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		showMessage("ERROR", "Error: "+e.toString());
    	}
    }
    
    /**
     * Imports sheet 5 into mesas: an upsert by ID when there is an ID column, inserts otherwise.
     * ZONA is given as a zone name and is swapped for the zonas ID while the row is read. An
     * unexpected exception here is only logged, with no dialog.
     */
    private void importMesas(){    	
        FileInputStream fileInputStream=null;
      
    	try { 
    		fileInputStream= new FileInputStream(new File(filePath));    		    		
    		HSSFWorkbook workbook = new HSSFWorkbook(fileInputStream);
    		
    		HSSFSheet sheet = workbook.getSheetAt(5);
    		rowCount = sheet.getPhysicalNumberOfRows();					    		    
			columnCount = sheet.getRow(0).getLastCellNum(); 
			
			Datos=new String[rowCount][columnCount];
			column_width=new int[1][columnCount];

    		Iterator<Row> rowIterator = sheet.iterator();
    		
    		for (int i=0; i<columnCount; i++)column_width[0][i]=sheet.getColumnWidth(i)/10;
    		
    		int rowno =0;
	   
			int ColID=-2;
			int ColNombre=-2;
			int ColNumero=-2;			
			int ColZona=-2;   		 

    		while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                Cell cell;
                for (int cellno=0; cellno<columnCount; cellno++) {
	                if (row.getCell(cellno)== null) cell=row.createCell(cellno); else cell = row.getCell(cellno);
	                if (rowno==0){
	                	if (cell.getStringCellValue().equals("ID")) ColID=cellno;
	                	if (cell.getStringCellValue().equals("NOMBRE")) ColNombre=cellno;
	                	if (cell.getStringCellValue().equals("NUMERO")) ColNumero=cellno;
	                	if (cell.getStringCellValue().equals("ZONA")) ColZona=cellno;	                	
	                }else if ((ColNombre==-2 || ColZona==-2 || ColNumero==-2) && !PrinterHelper.nullToEmpty(Datos[0][0]).equals("ID")){
	                	// Requires NOMBRE, ZONA and NUMERO headers unless the first header cell is
	                	// ID. The check fires on the first cell of row 1, before anything is
	                	// written.
	                	showMessage("ERROR", "EL FORMATO DEL FICHERO EXCEL NO ES VALIDO, FALTAN COLUMNAS");
	                	return;
	                }
	                
		              switch (cell.getCellType()) {
		                    case NUMERIC:
		                    	if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
		                    		Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
		                    	}else{
		                    		Datos[rowno][cellno]= cell.getNumericCellValue() + "";
		                    	}
		                    	break;
		                    case STRING:
		                    	Datos[rowno][cellno]= cell.getStringCellValue();
		                    	break;
		                    case FORMULA:
		                    	try {
		                    		Datos[rowno][cellno]= cell.getStringCellValue();
		                    	} catch (Exception e) {
		                    		//Not able to fetch as String from the cell. So, no need to worry.
		                    	}
		                    	try {
		                    		if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
		                    			Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
		                    		}else{
		                    			Datos[rowno][cellno]= cell.getNumericCellValue() + "";
		                    		}
		                    	} catch (Exception e) {
		                    		//Not able to fetch as number from the cell. So, no need to worry.
		                    	}
		                    	break;
		                    case BLANK:
		                    	Datos[rowno][cellno]= "";
		                    	break;
		                    case BOOLEAN:
		                    	Datos[rowno][cellno]= cell.getBooleanCellValue() + "";
		                    	break;
		                    default:
		                    	break;
		               }
		              if (rowno>0){
	                  	// This only turns a null NOMBRE cell into an empty string.
	                  	if (cellno==ColNombre) if (PrinterHelper.nullToEmpty(Datos[rowno][cellno]).equals("")) Datos[rowno][cellno]="";
	                  	// An empty or zero NUMERO becomes 1, so a blank cell gives table number 1.
	                  	if (cellno==ColNumero) if (PrinterHelper.nullOrEmptyToZero(Datos[rowno][cellno]).equals("0")) Datos[rowno][cellno]="1";
	                  	if (cellno==ColZona){
	                  		// La zona se indica por nombre y se guarda su ID
	                  		if (PrinterHelper.nullOrEmptyToZero(Datos[rowno][cellno]).equals("0")){
	                  			// An empty or zero ZONA becomes the fixed zone id 2 without any
	                  			// lookup.
	                  			Datos[rowno][cellno]="2";
	                  		} else {
	                  			// The lookup runs while the row is read, before the NOMBRE check,
	                  			// so it also runs for rows that are skipped afterwards.
	                  			ResultSet rsZona=DatabaseHelper.query("SELECT ID from zonas where nombre="+toSqlLiteral(Datos[rowno][cellno]));
	                  			if (rsZona!=null){
	                  				if (rsZona.next()){
	                  					Datos[rowno][cellno]=rsZona.getString("ID");
	                  				} else {
	                  					// An unknown zone name is reported, but the row is still
	                  					// written with the name itself as the sala value.
	                  					errorsText.setText(errorsText.getText()+"NO EXISTE LA ZONA: "+Datos[rowno][cellno]+"\n");
	                  				}
	                  				rsZona.close();
	                  			}
	                  		}
	                  	}
		              }
                }

                if (rowno>0 && !PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]).equals("")){
                	if (ColID>-2){
                		ResultSet rs=DatabaseHelper.query("SELECT nombre from mesas where id=" + toSqlLiteral(Datos[rowno][ColID]));
                		if (rs!=null){
                			if (!rs.next()){
                				// id2 is computed by the server for each inserted row as the first
                				// 10 characters of the MD5 of a random number.
                				lastResult = DatabaseHelper
                						.update(
                								"insert into mesas set ID="
                								+ toSqlLiteral(Datos[rowno][ColID])
                								+ ",id2 = SUBSTRING(MD5(RAND()) FROM 1 FOR 10),nombre="
                								+ toSqlLiteral(Datos[rowno][ColNombre]) + ",numero="
                								+ toSqlLiteral(Datos[rowno][ColNumero])
                								+ ","
                								+ "sala="
                								+ toSqlLiteral(Datos[rowno][ColZona]) + " ");
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A200  "+DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A200  " + DatabaseHelper.lastError);
                				}
                				rs.close();
                			} else {
                				lastResult = DatabaseHelper
                						.update(
                								"update mesas set nombre="
                								+ toSqlLiteral(Datos[rowno][ColNombre]) + ",numero="
                								+ toSqlLiteral(Datos[rowno][ColNumero])
                								+ ","
                								+ "sala="
                								+ toSqlLiteral(Datos[rowno][ColZona]) + " " +
                								"WHERE id=" + toSqlLiteral(Datos[rowno][ColID]));
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A201  "+DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A201  " + DatabaseHelper.lastError);
                				}
                				rs.close();
                			}
                		}
                	} else {
                		// Without an ID column every row is inserted with a fresh id2, so a
                		// repeated import duplicates the tables.
                		lastResult = DatabaseHelper
                				.update(
                						"insert into mesas set nombre="
                						+ toSqlLiteral(Datos[rowno][ColNombre]) + ",id2 = SUBSTRING(MD5(RAND()) FROM 1 FOR 10),numero="
                						+ toSqlLiteral(Datos[rowno][ColNumero])
                						+ "," + "sala="
                						+ toSqlLiteral(Datos[rowno][ColZona]) + " ");
                		if (!lastResult.equals("Ok")){
                			errorsText.setText(errorsText.getText()+"A202  "+DatabaseHelper.lastError+"\n");
                			DatabaseHelper.logError("A202  " + DatabaseHelper.lastError);
                		}
                	}
                }
                rowno=rowno+1;
    		}
    		fileInputStream.close();
    		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		DatabaseHelper.logError(e.toString());
    	}
    }
    
    /**
     * Imports sheet 2 into cl011997 as rows with TIPO EMPLEADO, storing CLAVE through
     * DatabaseHelper.encodePassword. It then loads each employee's access list from a text file
     * named by the PERMISOS cell.
     */
    private void importClientes() {
		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(new File(filePath));
			// The file is opened as .xls regardless of its extension, and sheet index 2 must
			// exist.
			HSSFWorkbook workbook = new HSSFWorkbook(fileInputStream);

			HSSFSheet sheet = workbook.getSheetAt(2);
			rowCount = sheet.getPhysicalNumberOfRows();
			columnCount = sheet.getRow(0).getLastCellNum();

			Datos = new String[rowCount][columnCount];
			column_width = new int[1][columnCount];

			Iterator<Row> rowIterator = sheet.iterator();
			// The fixed ID 1 CONTADO row of TIPO CLIENTE is inserted on every run. Its result goes
			// into lastResult but is not checked, so a failure here does not stop the import.
			lastResult = DatabaseHelper
					.insert("insert into cl011997 set ID=1,NOMBRE='CONTADO',SIEMPRE='',TIPO='CLIENTE',TARJETA='',PUESTOS='1,2,3,4,5,6,7,8,9', CLAVE='' ");

			for (int i = 0; i < columnCount; i++)
				column_width[0][i] = sheet.getColumnWidth(i) / 10;

			int rowno = 0;
			int ColID = -2;
			int ColNombre = -2;
			int ColIdent = -2;
			int ColPuestos = -2;
			int ColClave = -2;
			int ColPermisos = -2;

			while (rowIterator.hasNext()) {
				Row row = rowIterator.next();

				Cell cell;
				for (int cellno = 0; cellno < columnCount; cellno++) {
					if (row.getCell(cellno) == null)
						cell = row.createCell(cellno);
					else
						cell = row.getCell(cellno);
					if (rowno == 0) {
						if (cell.getStringCellValue().equals("ID"))
							ColID = cellno;
						if (cell.getStringCellValue().equals("NOMBRE"))
							ColNombre = cellno;
						if (cell.getStringCellValue().equals("IDENTIFICADOR"))
							ColIdent = cellno;
						if (cell.getStringCellValue().equals("PUESTOS"))
							ColPuestos = cellno;
						if (cell.getStringCellValue().equals("CLAVE"))
							ColClave = cellno;
						if (cell.getStringCellValue().equals("PERMISOS"))
							ColPermisos = cellno;
					} else if ((ColNombre == -2 || ColIdent == -2
							|| ColPuestos == -2 || ColClave == -2)
							&& !PrinterHelper.nullToEmpty(Datos[0][0]).equals("ID")) {
						// NOMBRE, IDENTIFICADOR, PUESTOS and CLAVE headers are required unless the
						// first header is ID. PERMISOS is optional; without it, no access file is
						// read.
						showMessage("ERROR",
								"EL FORMATO DEL FICHERO EXCEL NO ES VALIDO, FALTAN COLUMNAS");
						return;
					}

					switch (cell.getCellType()) {
					case NUMERIC:
						if (Math.round(cell.getNumericCellValue()) == cell
								.getNumericCellValue()) {
							Datos[rowno][cellno] = (int) cell
									.getNumericCellValue() + "";
						} else {
							Datos[rowno][cellno] = cell
									.getNumericCellValue() + "";
						}
						break;
					case STRING:
						Datos[rowno][cellno] = cell.getStringCellValue();
						break;
					case FORMULA:
						try {
							Datos[rowno][cellno] = cell.getStringCellValue();
						} catch (Exception e) {
							// Not able to fetch as String from the cell.
							// So, no need to worry.
						}
						try {
							if (Math.round(cell.getNumericCellValue()) == cell
									.getNumericCellValue()) {
								Datos[rowno][cellno] = (int) cell
										.getNumericCellValue() + "";
							} else {
								Datos[rowno][cellno] = cell
										.getNumericCellValue() + "";
							}
						} catch (Exception e) {
							// Not able to fetch as number from the cell.
							// So, no need to worry.
						}
						break;
					case BLANK:
						Datos[rowno][cellno] = "";
						break;
					case BOOLEAN:
						Datos[rowno][cellno] = cell.getBooleanCellValue() + "";
						break;
					default:
						break;
					}
				}

				if (rowno > 0 && !PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]).equals("")) {
					if (ColID > -2) {
						// The lookup matches only TIPO EMPLEADO rows, so a sheet ID held by a row
						// of another type, such as the CONTADO row with ID 1, goes down the insert
						// path.
						ResultSet rs = DatabaseHelper
								.query("SELECT NOMBRE from cl011997 where TIPO='EMPLEADO' AND ID="
										+ toSqlLiteral(Datos[rowno][ColID]));
						if (rs != null) {
							if (!rs.next()) {
								// saveAccessFile receives what insert returned, which is the new
								// id on success. An empty PUESTOS becomes 0.
								saveAccessFile(lastResult = DatabaseHelper
										.insert("insert into cl011997 set ID="
												+ toSqlLiteral(Datos[rowno][ColID])
												+ ",NOMBRE="
												+ toSqlLiteral(Datos[rowno][ColNombre])
												+ ","
												+ "SIEMPRE='',TIPO='EMPLEADO',TARJETA="
												+ toSqlLiteral(Datos[rowno][ColIdent])
												+ ",PUESTOS="
												+ toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPuestos]))
												+ ", " + "CLAVE='"
												+ DatabaseHelper.encodePassword(Datos[rowno][ColClave])
												+ "' "), ColPermisos == -2 ? null : Datos[rowno][ColPermisos]);
							} else {
								// An update failure is reported as A601, and the access list is
								// reloaded for the sheet ID either way.
								lastResult = DatabaseHelper
										.update("update cl011997 set ID="
												+ toSqlLiteral(Datos[rowno][ColID])
												+ ",NOMBRE="
												+ toSqlLiteral(Datos[rowno][ColNombre])
												+ ","
												+ "TIPO='EMPLEADO',TARJETA="
												+ toSqlLiteral(Datos[rowno][ColIdent])
												+ ",PUESTOS="
												+ toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPuestos]))
												+ ", " + "CLAVE='"
												+ DatabaseHelper.encodePassword(Datos[rowno][ColClave])
												+ "' " + "WHERE TIPO='EMPLEADO' AND ID="
												+ toSqlLiteral(Datos[rowno][ColID]));
								if (!lastResult.equals("Ok")) {
									errorsText.setText(errorsText.getText()
											+ "A601  "+DatabaseHelper.lastError+"\n");
									DatabaseHelper.logError("A601  "+ DatabaseHelper.lastError);
								}
								saveAccessFile(Datos[rowno][ColID], ColPermisos == -2 ? null : Datos[rowno][ColPermisos]);
							}
							rs.close();
						}
					} else {
						// Without an ID column each row inserts a new employee, and the id that
						// insert returns keys the access list.
						saveAccessFile(lastResult = DatabaseHelper
								.insert("insert into cl011997 set NOMBRE="
										+ toSqlLiteral(Datos[rowno][ColNombre])
										+ ","
										+ "SIEMPRE='',TIPO='EMPLEADO',TARJETA="
										+ toSqlLiteral(Datos[rowno][ColIdent])
										+ ",PUESTOS="
										+ toSqlLiteral(PrinterHelper.nullOrEmptyToZero(Datos[rowno][ColPuestos]))
										+ ", " + "CLAVE='"
										+ DatabaseHelper.encodePassword(Datos[rowno][ColClave])
										+ "' "), ColPermisos == -2 ? null : Datos[rowno][ColPermisos]);
					}
				}
				rowno = rowno + 1;
			}
			fileInputStream.close();
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			showMessage("ERROR", "Error: "+e.toString());
		}
	}

	// Carga los permisos del usuario desde "<permisos>.txt", en la carpeta del Excel
	private void saveAccessFile(String usuario,String nomfactory){
		// A null PERMISOS value means there is no file to read, and the user's existing accesses
		// stay unchanged.
		if (nomfactory==null) return;
		// The directory is filePath minus its last slash-separated part: /sdcard/tpv/datos.xls
		// gives /sdcard/tpv, so the file read is /sdcard/tpv/ followed by the PERMISOS value and
		// .txt.
		String ruta=filePath.replace(filePath.substring(filePath.lastIndexOf("/")), "");
		String nomArchivo=nomfactory+".txt";
		
		File f=new File(ruta+"/"+nomArchivo);
		try{
		    // When the file does not exist nothing changes, and read errors are swallowed by the
		    // empty catch.
		    if (f.exists()){
				FileReader fr = new FileReader(f); 
				BufferedReader br = new BufferedReader(fr);
				
				String linea;
				// Every current accesos row of the user is deleted before the lines are inserted,
				// so the file replaces the list instead of adding to it. Each line, a blank one
				// included, becomes one Funcion row.
				DatabaseHelper.execute("delete from accesos where Usuario="+toSqlLiteral(usuario));
				while ((linea = br.readLine()) != null){
					DatabaseHelper.insert( "insert into accesos (Funcion, Usuario) VALUES (" + toSqlLiteral(linea) + "," + toSqlLiteral(usuario) + ")");
				}
				br.close();
			}
		} catch (IOException e) {

		}
		
	}

	/**
	 * Imports sheet 4 into zonas: an upsert by ID when there is an ID column, inserts otherwise.
	 * The TARIFA column index is held in ColCodigo and written to TARIFA, while ORDEN is written
	 * to the codigo column.
	 */
	private void importZonas(){    	
       FileInputStream fileInputStream=null;
      
    	try { 
    		fileInputStream= new FileInputStream(new File(filePath));    		    		
    		HSSFWorkbook workbook = new HSSFWorkbook(fileInputStream);
    		
    		HSSFSheet sheet = workbook.getSheetAt(4);
    		rowCount = sheet.getPhysicalNumberOfRows();					    		    
			columnCount = sheet.getRow(0).getLastCellNum(); 
			
			Datos=new String[rowCount][columnCount];
			column_width=new int[1][columnCount];

    		Iterator<Row> rowIterator = sheet.iterator();
    		
    		for (int i=0; i<columnCount; i++)column_width[0][i]=sheet.getColumnWidth(i)/10;
    		
    		int rowno =0;
	   
			int ColID=-2;
			int ColNombre=-2;
			int ColOrden=-2;
			int ColTipo=-2;
			int ColCodigo=-2;
    		   
    		while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                Cell cell;
                for (int cellno=0; cellno<columnCount; cellno++) {
	                if (row.getCell(cellno)== null) cell=row.createCell(cellno); else cell = row.getCell(cellno);
	                if (rowno==0){
	                	if (cell.getStringCellValue().equals("ID")) ColID=cellno;
	                	if (cell.getStringCellValue().equals("NOMBRE")) ColNombre=cellno;
	                	if (cell.getStringCellValue().equals("ORDEN")) ColOrden=cellno;
	                	if (cell.getStringCellValue().equals("TIPO")) ColTipo=cellno;
	                	if (cell.getStringCellValue().equals("TARIFA")) ColCodigo=cellno;
	                }else if ((ColNombre==-2 || ColTipo==-2 || ColCodigo==-2) && !PrinterHelper.nullToEmpty(Datos[0][0]).equals("ID")){
	                	// NOMBRE, TIPO and TARIFA headers are required unless the first header is
	                	// ID; ORDEN is not checked here.
	                	showMessage("ERROR", "EL FORMATO DEL FICHERO EXCEL NO ES VALIDO, FALTAN COLUMNAS");
	                	return;
	                }
	                
		              switch (cell.getCellType()) {
		                    case NUMERIC:
		                    	if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
		                    		Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
		                    	}else{
		                    		Datos[rowno][cellno]= cell.getNumericCellValue() + "";
		                    	}
		                    	break;
		                    case STRING:
		                    	Datos[rowno][cellno]= cell.getStringCellValue();
		                    	break;
		                    case FORMULA:
		                    	try {
		                    		Datos[rowno][cellno]= cell.getStringCellValue();
		                    	} catch (Exception e) {
		                    		//Not able to fetch as String from the cell. So, no need to worry.
		                    	}
		                    	try {
		                    		if (Math.round(cell.getNumericCellValue())==cell.getNumericCellValue()){
		                    			Datos[rowno][cellno]= (int)cell.getNumericCellValue() + "";
		                    		}else{
		                    			Datos[rowno][cellno]= cell.getNumericCellValue() + "";
		                    		}
		                    	} catch (Exception e) {
		                    		//Not able to fetch as number from the cell. So, no need to worry.
		                    	}
		                    	break;
		                    case BLANK:
		                    	Datos[rowno][cellno]= "";
		                    	break;
		                    case BOOLEAN:
		                    	Datos[rowno][cellno]= cell.getBooleanCellValue() + "";
		                    	break;
		                    default:
		                    	break;
		               }
		              if (rowno>0){
	                  	// Defaults in data rows: a blank ORDEN gives 0, a blank TIPO gives 1, and
	                  	// an empty or zero TARIFA gives 1.
	                  	if (cellno==ColOrden) if (PrinterHelper.nullToEmpty(Datos[rowno][cellno]).equals("")) Datos[rowno][cellno]="0";
	                  	if (cellno==ColTipo) if (PrinterHelper.nullToEmpty(Datos[rowno][cellno]).equals("")) Datos[rowno][cellno]="1";
	                  	if (cellno==ColCodigo) if (PrinterHelper.nullOrEmptyToZero(Datos[rowno][cellno]).equals("0")) Datos[rowno][cellno]="1";
		              }
                }

                if (rowno>0 && !PrinterHelper.nullToEmpty(Datos[rowno][ColNombre]).equals("")){
                	if (ColID>-2){
                		ResultSet rs=DatabaseHelper.query("SELECT nombre from zonas where ID=" + toSqlLiteral(Datos[rowno][ColID]));
                		if (rs!=null){
                			if (!rs.next()){
                				// As for mesas, id2 is generated by the server for each new zone;
                				// an update leaves the stored id2 unchanged.
                				lastResult = DatabaseHelper
                						.update(
                								"insert into zonas set id=" + toSqlLiteral(Datos[rowno][ColID])
                								+ ",nombre=" + toSqlLiteral(Datos[rowno][ColNombre]) + ",id2 = SUBSTRING(MD5(RAND()) FROM 1 FOR 10),TARIFA="
                								+ toSqlLiteral(Datos[rowno][ColCodigo])
                								+ ","
                								+ "tipo="
                								+ toSqlLiteral(Datos[rowno][ColTipo])
                								+ ", "
                								+ "codigo="
                								+ toSqlLiteral(Datos[rowno][ColOrden])
                								+ " ");
                				// For these three statements the screen shows A100, A101 and A102
                				// while the log records A700, A701 and A702.
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A100  "
                							+ DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A700  " + DatabaseHelper.lastError);
                				}
                			} else {
                				// The existing zone is rewritten from the sheet columns, ID
                				// included, and keeps its id2.
                				lastResult = DatabaseHelper
                						.update(
                								"update zonas set id=" + toSqlLiteral(Datos[rowno][ColID])
                								+ ",nombre=" + toSqlLiteral(Datos[rowno][ColNombre]) + ",TARIFA="
                								+ toSqlLiteral(Datos[rowno][ColCodigo])
                								+ ","
                								+ "tipo="
                								+ toSqlLiteral(Datos[rowno][ColTipo])
                								+ ", "
                								+ "codigo="
                								+ toSqlLiteral(Datos[rowno][ColOrden])
                								+ " " +
                								"WHERE id=" + toSqlLiteral(Datos[rowno][ColID]));
                				if (!lastResult.equals("Ok")){
                					errorsText.setText(errorsText.getText()+"A101  "
                							+ DatabaseHelper.lastError+"\n");
                					DatabaseHelper.logError("A701  " + DatabaseHelper.lastError);
                				}
                			}
                			rs.close();
                		}
                	} else {
                		lastResult = DatabaseHelper
                				.update(
                						"insert into zonas set nombre="
                						+ toSqlLiteral(Datos[rowno][ColNombre]) + ",id2 = SUBSTRING(MD5(RAND()) FROM 1 FOR 10),TARIFA="
                						+ toSqlLiteral(Datos[rowno][ColCodigo])
                						+ "," + "tipo=" + toSqlLiteral(Datos[rowno][ColTipo]) + ", " + "codigo=" + toSqlLiteral(Datos[rowno][ColOrden]) + " ");
                		if (!lastResult.equals("Ok")){
                			errorsText.setText(errorsText.getText()+"A102  "
                					+ DatabaseHelper.lastError
                					+ "\n");
                			DatabaseHelper.logError("A702  " + DatabaseHelper.lastError);
                		}
                	}
                }
                rowno=rowno+1;
    		}
    		fileInputStream.close();
    		((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		showMessage("ERROR", "Error: "+e.toString());
    	}
    }
    
    /**
     * Shows an alert that touching outside does not close; its OK button is handled by
     * DialogOkListener. show returns at once, so callers that must stop after an error return
     * explicitly right after calling this.
     */
    final void showMessage(String titulo, String texto){
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(titulo);
        alert.setMessage(texto);
        alert.setCanceledOnTouchOutside(false);
        alert.setButton("OK", new DialogOkListener(this));
        alert.setIcon(R.drawable.icon);
        alert.show();
    }

    // Devuelve el ID de la fracción con esa descripción, creándola si no existe
    private String findOrCreateFraction(String descripcion){
    	// Returns 0 when the query returns null or an exception is caught. On the create path it
    	// returns whatever insert returned: the new id, or the word Error.
    	String id="0";
    	try {
    		ResultSet rs=DatabaseHelper.query("SELECT ID from ct011997 where DESCRIPCIO = "+toSqlLiteral(descripcion));
    		if (rs!=null){
    			if (db.countRows(rs)>0){
    				if (rs.next()) id=rs.getString("ID");
    			} else {
    				// A new fraction gets SIEMPRE 0 and CANT_COMB 1.
    				id=DatabaseHelper.insert("INSERT INTO ct011997 (DESCRIPCIO, SIEMPRE, CANT_COMB) VALUES ("+toSqlLiteral(descripcion)+",0,1)");
    			}
    			rs.close();
    		}
    	} catch (Exception e){
    		showMessage("Error", "Error en buscarocrearfraccion "+e.toString());
    	}
    	return id;
    }

    // Devuelve el ID de la fracción del artículo, creándola con precios a cero si no existe
    private String findOrCreateArticleFraction(String idFraccion, String idArticulo){
    	// Looks up the fracciones link by fraction and article id. A new link starts with all ten
    	// prices at 0, which importArticulos then overwrites with the sheet values.
    	String id="0";
    	try {
    		ResultSet rs=DatabaseHelper.query("SELECT ID from fracciones where ID_FRACC = "+toSqlLiteral(idFraccion)+" and ID_ART="+toSqlLiteral(idArticulo));
    		if (rs!=null){
    			if (db.countRows(rs)>0){
    				if (rs.next()) id=rs.getString("ID");
    			} else {
    				id=DatabaseHelper.insert("INSERT INTO fracciones (ID_FRACC, ID_ART, PRECIO, PRECIO2, PRECIO3, PRECIO4, PRECIO5, PRE_COMB, PRE_COMB2, PRE_COMB3, PRE_COMB4, PRE_COMB5) VALUES ("
    						+toSqlLiteral(idFraccion)+","+toSqlLiteral(idArticulo)+",0,0,0,0,0,0,0,0,0,0)");
    			}
    			rs.close();
    		}
    	} catch (Exception e){
    		showMessage("Error", "Error en buscarocrearfracciones "+e.toString());
    	}
    	return id;
    }

	/**
	 * Result text of the latest DatabaseHelper update or insert, shared by every import method.
	 * For updates only Ok counts as success, and for inserts only Error marks a failure.
	 */
	private String lastResult="";

	/**
	 * Asks for confirmation before an import, because sheets without ID columns are inserted row
	 * by row and a repeated import duplicates them. SI goes to a ConfirmDuplicateListener built
	 * with this activity, and the back button cannot cancel the dialog.
	 */
	public void showDuplicateAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("AVISO!!!");
        builder.setMessage("SI LA HOJA DEL LIBRO EXCEL NO CONTIENE COLUMNAS ID Y YA HA IMPORTADO PREVIAMENTE ESTE LIBRO SE DUPLICARÁ EL CONTENIDO, ¿DESEA CONTINUAR?");
        builder.setPositiveButton("SI", new ConfirmDuplicateListener(this));
        builder.setNegativeButton("NO", new DialogOkListener(this));
        builder.setNegativeButton("NO", null);
        builder.show();
	}


	/**
	 * Same confirmation for importing every sheet at once; here SI goes to an
	 * ImportarExcelConfirmListener built with this activity.
	 */
	public void showDuplicateAllAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("AVISO!!!");
        builder.setMessage("SI LA/LAS HOJAS DEL LIBRO EXCEL NO CONTIENEN COLUMNAS ID Y YA HA IMPORTADO PREVIAMENTE ESTE LIBRO SE DUPLICARÁ EL CONTENIDO, ¿DESEA CONTINUAR?");
        builder.setPositiveButton("SI", new ImportarExcelConfirmListener(this));
        builder.setNegativeButton("NO", new DialogOkListener(this));
        builder.setNegativeButton("NO", null);
        builder.show();
	}

	/**
	 * Returns true without adding any items, so the options menu is empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
	  return true;
	}

	/**
	 * Items with id 1 or 2 are consumed with no action; every other item goes to the default
	 * handling.
	 */
	@Override 
	public boolean onOptionsItemSelected (MenuItem item){
		switch (item.getItemId()) {
	    	case 1:
	    	case 2:
	    		return true;
		}
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Converts a CSV file into a one-sheet .xls named Datos CSV, one row per line and one text
	 * cell per comma-separated value, and returns the output path unchanged. Every cell is a
	 * string, so when the imports read the result, numbers arrive as STRING cells, not NUMERIC.
	 * try-with-resources closes the reader, the workbook and the output stream.
	 */
	public static String csvToXls(String csvFilePath, String xlsFilePath) throws IOException {
		try (BufferedReader csvReader = new BufferedReader(new FileReader(csvFilePath));
				Workbook workbook = new HSSFWorkbook();
				FileOutputStream fileOut = new FileOutputStream(new File(xlsFilePath))) {
			Sheet sheet = workbook.createSheet("Datos CSV");
			String line;
			int rowNum = 0;

			while ((line = csvReader.readLine()) != null) {
				// split treats every comma as a separator, with no quote handling, and drops
				// trailing empty fields: a,b,, gives two cells, while a,,b gives three, the middle
				// one empty.
				String[] values = line.split(",");
				Row row = sheet.createRow(rowNum++);
				int colNum = 0;
				for (String value : values) {
					Cell cell = row.createCell(colNum++);
					// Values are trimmed, so a value padded with spaces, such as  x , is stored as
					// x.
					cell.setCellValue(value.trim());
				}
			}

			// The workbook is written once, after every line is read. An exception before this
			// point leaves the output file that FileOutputStream created, but empty.
			workbook.write(fileOut);
			System.out.println("Archivo Excel generado en: " + xlsFilePath);
		}

		return xlsFilePath;
	}
	
}

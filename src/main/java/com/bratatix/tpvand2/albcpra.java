/*
 * Runs a full-screen Android screen for recording stock entries: the user picks an entry type
 * (STOCKINI 0, 2 or 3), a supplier, a warehouse, an invoice number and a date, then adds article
 * lines by tapping the family and article grids or by scanning barcodes collected in
 * dispatchKeyEvent. The lines live in the static matrix invoiceLines, addressed by fixed column
 * numbers; recalculateTotals reads price, quantity and tax rate from it to rewrite each line
 * amount and the displayed total. saveInvoiceHeader inserts or updates the header row in x1011997,
 * inserts every unsaved line into x2011997 and deletes lines flagged as removed. submitInvoice
 * also marks the header ENLAZADO='S', while savePendingInvoice leaves it open. The pending list
 * comes from loadPendingInvoices into the static pendingInvoices matrix, filtered by entry type
 * and open or closed mode. Nested static listeners and adapters each hold the activity as owner
 * and call back into its package-private methods and fields.
 */
package com.bratatix.tpvand2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.log.ErrorLog;
import app.migration.StockManager;
import app.model.UnidadMedida;
import app.model.Article;
import app.model.ConstantTable;
import app.model.UnitType;
import app.model.Warehouse;
import app.ui.ScreenUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.util.ParseUtils2;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.fragments.AddArticuloUmFragment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Much of the working state (invoiceLines, pendingInvoices, invoiceId and the key-tracking flags)
 * is static, so every instance of this activity shares it and it outlives a recreation;
 * clearInvoiceForm and loadInvoice are the methods that reset it.
 */
public class albcpra extends FragmentActivity {
	/**
	 * Random number text made in onCreate and again for each new header; addArticleLine prefixes
	 * the 1-based row number to it to build column 25, so row 2 with reference "4821" gets
	 * "34821".
	 */
	private String invoiceReference;
	/**
	 * Recreated in onCreate and initialized there; the rest of the class mostly calls
	 * DatabaseHelper's static methods.
	 */
	private static DatabaseHelper dbHelper = null;
	Button accountButton;
	private Button supplierButton;
	private Button warehouseButton;
	private Button warehouseOriginButton;
	/**
	 * Shared result set reused by the tax-type lookups in onCreate and applyTaxType; applyTaxType
	 * closes it after each use.
	 */
	private ResultSet currentResultSet;
	/**
	 * Set on a Ctrl key-down and cleared on its key-up; while set, other keys within 100 ms of
	 * keyDownTime are left out of barcodeBuffer.
	 */
	private static boolean keyHeldDown = false;
	/**
	 * Time in milliseconds of the last Ctrl key-down, compared against the clock to time out a
	 * lost Ctrl release.
	 */
	private static long keyDownTime = 0;
	/**
	 * Characters of a scan in progress, appended on each key-up and handed to lookupArticleByCode
	 * when Enter or Tab arrives; Back, Escape, left Ctrl and D-pad down empty it.
	 */
	private String barcodeBuffer = "";
	// Indica si se ha pulsado shift durante la lectura. Sirve para evitar que al lanzar la busqueda, se dispare el evento keydown de shift y lo interprete como una pulsacion normal
	// y añada el caracter shift al ultimo caracter pulsado.
	private static boolean shiftTapped = false;
	private static boolean shiftPending = false; // Aqui se guarda si hay pendiente una pulsacion shift para cuando se pulse y libere en sucesivos eventos.
	private static long shiftTapTime = 0; // aqui se guarda la fecha/hora de inicio de la pulsacion shift para calcular si ha sido mas de lo deseado

	/**
	 * Text of the last caught exception; most catch blocks store it here and show it, with a short
	 * prefix, in a toast.
	 */
	String lastStatus = "";
	private static String lastErrorMessage;
	
	/**
	 * Date-time text written to FECHA_FAC; onCreate and each new header set it to now, and
	 * onCFACTclteSet rebuilds it from the picked day.
	 */
	String invoiceDate = "";
	
	//col12: fecha factura
	//col14: enlazado
	static String[][] pendingInvoices = new String[1000][15];
	/**
	 * When TRUE, loadArticleRows adds a trailing "CREAR NUEVO ARTICULO" row with id "0", which
	 * ArticleGridAdapter turns into a call to the article screen.
	 */
	static Boolean createNewArticleEnabled = Boolean.FALSE;
	/**
	 * Takes createNewArticleEnabled's value once at class load; loadFamilies uses it to add a
	 * family row with id "0" in the spare slot.
	 */
	static Boolean showNewArticleOption = createNewArticleEnabled;
	/**
	 * One row per line, 32 columns: [1] database id (null = unsaved, "0" = queued for insert), [2]
	 * header id, [3] article id, [4] description (non-null marks a used row), [5] cost, [6]
	 * family, [7] quantity, [8] unit price, [9] amount, [19] tax code, [20] selected flag, [21]
	 * removed flag, [22] and [23] stock figures, [26] tax rate, [27] tax amount, [28]
	 * prices-include-tax flag, [29] warehouse, [30] unit, [31] quantity in that unit.
	 */
	static String[][] invoiceLines = new String[1000][32];
	/**
	 * Database ID of the open header as text; "0" means no header has been inserted yet, and
	 * saveInvoiceHeader stores the new ID here after the insert.
	 */
	static String invoiceId = "0";
	
	/**
	 * True when onResume finds a width to height ratio above 4:3 in landscape.
	 */
	private boolean wideScreen = false;
	private LinearLayout leftPanel;
	TextView accountNameView;
	private LinearLayout listPanel;
	LinearLayout pendingPanel;
	LinearLayout bottomPanel;
	LinearLayout familyPanel;
	LinearLayout searchPanel;
	private EditText invoiceDateField;
	private EditText articleSearchField;
	private TextView supplierNameView;
	private TextView totalView;
	private TextView totalLabelView;
	
	Button closedInvoicesButton;
	Button deleteLineButton;
	private Button conceptButton;
	Button pendingButton;
	private Button hidePendingButton;
	private Button extraButton;
	Button deleteInvoiceButton;
	
	Button searchButton;
	private Button launchSearchButton;
	private Button recoverButton;
	private Button refreshButton;
		
	/**
	 * Pixel width of the family panel from onResume; while it is 0 in non-compact mode, Back
	 * returns from the article grid to the family grid.
	 */
	private Integer familyPanelWidth = 0;
	/**
	 * Pixel width of the pending-entries panel; updatePendingPanel hides the panel and hands its
	 * width to the families when it is under 80.
	 */
	private Integer articlePanelWidth = 0;
	private Integer listPanelWidth = 0;
	private Integer invoiceListHeight = 0;
	
	ListView pendingInvoicesList;
	ListView invoiceLinesList;
	/**
	 * Count of lines added or loaded; clearInvoiceForm resets it, but the list adapter counts rows
	 * on its own.
	 */
	Integer lineCount = 0;

	/**
	 * Entry type written to STOCKINI and used as the pending-list filter; types 2 and 3 also store
	 * current stock per line and swap the quantity columns on save and load.
	 */
	int stockIniState = 0;
	
	GridView familyGrid;
	GridView articleGrid;
	String currentFamilyId;
	private GridView fractionGrid;
	private GridView combinationGrid;

	EditText invoiceNumberField;
	/**
	 * Invoice number saved to N_FACTURA by the update branch of saveInvoiceHeader; set by the
	 * details dialog and by loading an entry.
	 */
	String invoiceNumber = "";

	String primaryColor;
	String secondaryColor;

	/**
	 * Warehouse stamped on each new line (column 29) and on a new header; onCreate picks the first
	 * one found and request 10000 can replace it.
	 */
	private Warehouse selectedWarehouse = null;
	/**
	 * Chosen through request code 10001; its button only shows when originButtonVisible is true.
	 */
	private Warehouse originWarehouse = null;
	

	TextView titleView;
	Button regulStockButton;
	Button normalStockButton;
	Button dailyStockButton;
	/**
	 * Parses the FECHA_FAC text of each header row in loadPendingInvoices; the row is then shown
	 * with shortDateFormat's two-digit year pattern.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd/MM/yy");
	/**
	 * Number of rows filled in pendingInvoices by the last loadPendingInvoices; OperatorItemStore
	 * uses it as its row count, so stale rows past it stay hidden.
	 */
	int pendingCount = 0;
	
	/**
	 * Set when the details dialog changes concept or number; cleared by clearInvoiceForm.
	 */
	boolean invoiceDirty = false;

	// Indica si el ultimo guardado de la entrada no se completo
	private boolean saveFailed = false;
	
	/**
	 * Picks the price column copied into a new line: "1" uses PRE_VENT and "2" to "5" use
	 * PRE_VENT2 to PRE_VENT5; null, "" and "0" fall back to "1", and any other value leaves the
	 * price at "0.00".
	 */
	private String priceLevel = "1";
	
	/**
	 * Supplier ID saved to CODPRO; set from the supplier search (request 3) or from a loaded
	 * header.
	 */
	private String supplierCode = "1";
	
	/**
	 * Label text shown for the supplier; "PROVEEDOR" is used when nothing is chosen, and
	 * loadInvoice also replaces null or "1" with it.
	 */
	private String supplierName = "PROVEEDOR";

	/**
	 * When true, onCreate shows the origin warehouse button and, in compact mode, its label.
	 */
	private boolean originButtonVisible = false;
	/**
	 * Minimum height in pixels of every family and article button, taken from
	 * ScreenMetrics.labelHeight in onCreate.
	 */
	int labelHeightPx = 75;
	/**
	 * Column width in pixels applied to all four grids in onResume, taken from
	 * ScreenMetrics.columnWidth.
	 */
	private int columnWidthPx = 75;
	
	/**
	 * Concept text saved to OBSERVACI by the update branch; loaded from the header and set by the
	 * details dialog.
	 */
	private String invoiceObservation = "";
	
	private String lastSearch = "";

	// "abiertos" o "cerrados"
	String articleFilterMode = "abiertos";

	//Ordenadas numericamente
	String[][] familyRows = new String[1][5];
	/**
	 * Grid rows: [0] id, [1] name, [3] PRE_VENT, [6] cost, [7] family, [8]-[11] PRE_VENT2-5, [12]
	 * AGOTADO, [13] COLORFPDA, [14] COMBINABLE, [15] TIVA2; subfamily rows carry [6]="0" and [7]
	 * equal to their own id. loadArticleRows rebuilds it with 16 columns, so this initial
	 * 14-column shape is only a placeholder.
	 */
	String[][] articleRows = new String[1][14];
	
	private String accountCode = "";
	private String accountNote = "";
	/**
	 * After onCreate sets 0 to 3 fraction digits, 2.5 prints as "2.5" and 1/3 as "0.333"; the
	 * decimal sign follows the default locale, which is why saving code swaps "," for ".".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.000");
	/**
	 * After recalculateTotals it holds the tax-inclusive total of all lines not flagged as
	 * removed; submitInvoice writes it to TOTAL.
	 */
	private Double linesTotal = 0d; //Guarda los importes de la parte de abajo
	/**
	 * Counts taps on the extra button; nothing else in the class reads it.
	 */
	Integer extraCount = 0;

	/**
	 * Orientation captured in onCreate; onResume lays out by it instead of reading the current
	 * configuration.
	 */
	private Integer orientation = 0;
	/**
	 * Display size in pixels captured in onCreate and used for all panel sizes in onResume.
	 */
	private Integer screenWidth = 0;
	private Integer screenHeight = 0;

	/**
	 * saveInvoiceHeader copies [0][0] into accountCode and [0][4] into priceLevel when it inserts
	 * a new header.
	 */
	private String[][] draftInvoice = new String[1][6];
	
	/******************************** FUNCIONES  *************************************/

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Every key event goes through here before the views see it, so a keyboard-style scanner
		// can type a code anywhere; key-down and key-up are logged, characters join barcodeBuffer
		// on key-up, and Enter or Tab ends the scan.
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			DatabaseHelper.logMessage("DOWN keyCode : " + e.getKeyCode() + " " + (char) e.getUnicodeChar(e.getMetaState()));
		}
		if (e.getAction() == KeyEvent.ACTION_UP) {
			DatabaseHelper.logMessage("UP keyCode : " + e.getKeyCode() + " " + (char) e.getUnicodeChar(e.getMetaState()));
		}
		
		// A key-down of any key other than left Shift while Shift is held records a shift tap, so
		// the matching key-up can be upper-cased even if the meta state has gone by then.
		if(e.getAction()==KeyEvent.ACTION_DOWN && e.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT && (e.getMetaState()&(KeyEvent.META_SHIFT_ON|KeyEvent.META_SHIFT_LEFT_ON)) != 0) {
			DatabaseHelper.logMessage("CONSUMIDA MAYUSCULA");
			shiftTapped = true;
			shiftPending = true; // Se ha pulsado una vez shift
			shiftTapTime = System.currentTimeMillis();
		}
		
		boolean alreadyConsumed = false;
		// Example: Ctrl down at time t, then a key at t+50 ms is skipped; a key at t+150 ms clears
		// keyHeldDown, as the Ctrl release is taken as lost, and is processed normally.
		if (e.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT || e.getKeyCode() == KeyEvent.KEYCODE_CTRL_RIGHT) {
			if (e.getAction() == KeyEvent.ACTION_DOWN) {
				keyHeldDown = true;
				keyDownTime = System.currentTimeMillis();
			} else if (e.getAction() == KeyEvent.ACTION_UP) {
				keyHeldDown = false;
			}
		} else if (keyHeldDown) {
			// Si la tecla control esta pulsada, comprobamos cuanto tiempo hace, por si no se ha recibido su liberacion.
			if (Math.abs(System.currentTimeMillis() - keyDownTime) > 100)
				keyHeldDown = false;
			else
				alreadyConsumed = true;
		}
		
		// Any Ctrl bit in the event's own meta state also keeps the key out of the buffer, whether
		// or not the Ctrl key-down was seen.
		boolean metaControl = ((e.getMetaState()&KeyEvent.META_CTRL_ON) != 0||
				(e.getMetaState()&KeyEvent.META_CTRL_LEFT_ON) != 0 ||
				(e.getMetaState()&KeyEvent.META_CTRL_RIGHT_ON) != 0);

		if (metaControl) {
			alreadyConsumed = true;
		}
		if (alreadyConsumed) {
			DatabaseHelper.logMessage("Saltando por control pulsado: " + e.getKeyCode());
		}
	
		// Only key-up events that were not skipped above feed the scanner buffer.
		if (!alreadyConsumed && e.getAction() == KeyEvent.ACTION_UP) {
			
			int unicodemetastatechar = e.getMetaState(); // Nos guardamos el estado actual de las teclas meta del evento
			// Example: Shift tapped at t and "a" released at t+40 ms gives "A", while at t+120 ms
			// it gives "a"; pending is cleared by the first non-Shift key so only one character is
			// raised.
			if (shiftPending && (shiftTapTime + 100) > System.currentTimeMillis()) {
				unicodemetastatechar = unicodemetastatechar | (KeyEvent.META_SHIFT_ON|KeyEvent.META_SHIFT_LEFT_ON); // inyectamos mayusculas para obtener el caracter de mayusculas
				if (e.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT)
					shiftPending = false; // Solo aplicamos mayusculas en el siguiente evento (salvo que sea un evento del shift)
			}
			// Returning true keeps Back from reaching the default handling, so it never closes the
			// screen from here.
			if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.barcodeBuffer = "";
				// Si tenemos el panel de familias a 0 ancho, es que se ven los articulos y hay que volver a las familias
				if (!pendientes.compactMode && this.familyPanelWidth == 0) {
					this.familyGrid.setVisibility(View.VISIBLE);
					this.articleGrid.setVisibility(View.GONE);
				}
				return true;
			}
			// An empty buffer runs no lookup but the key is still consumed.
			if (e.getKeyCode() == KeyEvent.KEYCODE_ENTER || e.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
				if (!this.barcodeBuffer.equals(""))
					this.lookupArticleByCode(this.barcodeBuffer);
				this.barcodeBuffer = "";
				return true;
			}
			// With nothing scanned, Tab goes on to normal handling so focus can still move between
			// fields.
			if (e.getKeyCode() == KeyEvent.KEYCODE_TAB) {
				// Un tabulador se trata como fin de la lectura del scanner
				if (this.barcodeBuffer.equals("")) {
					return super.dispatchKeyEvent(e);
				}
				// When the upper-cased buffer contains this fixed text the Tab is consumed, no
				// lookup runs and the buffer is kept.
				if (this.barcodeBuffer.toUpperCase().contains("ABCDEFGHI38KL")) {
					return true;
				}
					
				this.lookupArticleByCode(this.barcodeBuffer);
				this.barcodeBuffer = "";
				return true;
			}
			if (e.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
				this.barcodeBuffer = "";
				return true;
			}
			if (e.getKeyCode() == KeyEvent.KEYCODE_CTRL_LEFT) {
				this.barcodeBuffer = "";
				return true;
			}

			// Space is kept inside a code; returning false also skips super, so no view gets the
			// key.
			if (e.getKeyCode() == KeyEvent.KEYCODE_SPACE) {
				this.barcodeBuffer += " ";
				return false;
			}
			// Appends the numeric key code followed by a space instead of a character.
			if (e.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
				this.barcodeBuffer += e.getKeyCode() + " ";
				return false;
			}
			if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.barcodeBuffer = "";
				return false;
			}
			// A Shift release with no key pressed under it counts as a tap that raises the next
			// key; in either case shiftTapped resets for the next Shift press.
			if (e.getKeyCode() == KeyEvent.KEYCODE_SHIFT_LEFT) {
				if (!shiftTapped) {
					shiftPending = true; // Se ha pulsado una vez shift
					shiftTapTime = System.currentTimeMillis();
				}
				shiftTapped = false;
				return false;
			}
			// D-pad down empties the buffer and is not passed to super.
			if (e.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				this.barcodeBuffer = "";
				return false;
			}
			// The printable test uses the event's own meta state, but the appended character uses
			// the meta state with any injected Shift.
			if (e.getUnicodeChar(e.getMetaState()) != 0) {
				barcodeBuffer += (char) e.getUnicodeChar(unicodemetastatechar);
			}

			// The log lines below record the raw values each scanner sends, to compare injected
			// and real Shift states.
			DatabaseHelper.logMessage("RECIBIDO mayusculas inyectadas : " + ((e.getMetaState() != unicodemetastatechar) ? "SI" : "NO"));
			DatabaseHelper.logMessage("RECIBIDO codigoarticulo : " + barcodeBuffer);
			DatabaseHelper.logMessage("RECIBIDO displayLabel : " + e.getDisplayLabel());
			DatabaseHelper.logMessage("RECIBIDO e.getMetaState() : " + e.getMetaState());
			DatabaseHelper.logMessage("RECIBIDO (int) unicodeChar : " + e.getUnicodeChar());
			DatabaseHelper.logMessage("RECIBIDO unicodeChar : " + (char) e.getUnicodeChar());
			DatabaseHelper.logMessage("RECIBIDO (int) unicodeChar(meta) : " + e.getUnicodeChar(unicodemetastatechar));
			DatabaseHelper.logMessage("RECIBIDO unicodeChar(meta) : " + (char) e.getUnicodeChar(unicodemetastatechar));
			DatabaseHelper.logMessage("RECIBIDO keyCode : " + e.getKeyCode());
			DatabaseHelper.logMessage("RECIBIDO scanCode : " + e.getScanCode());
			
			Log.d("CODIGOARTICULO",barcodeBuffer);
		}
		// Algunos scanners nos interceptan el enter y nos sacan un mensaje en el navegador.
		if(e.getAction() == KeyEvent.ACTION_DOWN && e.getKeyCode() == KeyEvent.KEYCODE_ENTER)
			return true;
		// Every other event keeps its default handling, including key-downs not handled above.
		return super.dispatchKeyEvent(e);
	}	
	
	//onSaveInstanceState is called whenever a configuration change occurs (by default, a rotation but remember also keyboard shown/hidden) in order to save the current state.
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) { 
		// Nothing of the open entry goes into the bundle; lines and ids survive a recreation only
		// through the static fields.
		super.onSaveInstanceState(savedInstanceState);
	} 

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) { 
		super.onRestoreInstanceState(savedInstanceState);
	}


	/******************************** FUNCIONES  *******************************************/
	final void showAlert(String messageText) {
		// Modal notice with an OK button whose listener dismisses it.
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Aviso");
		alertDialog.setMessage(messageText);
		alertDialog.setButton("OK", new AlertOkListener(this));
		alertDialog.setIcon(R.drawable.icon);
		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 reloads pending entries, 1 families, 2 the current family's articles
		// after the article screen, 3 a supplier pick, 10000 and 10001 the destination and origin
		// warehouse.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode ==	0) {
			loadPendingInvoices();
			((BaseAdapter) this.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}
		if (requestCode ==	1) {
			loadFamilies();
			((BaseAdapter) this.familyGrid.getAdapter()).notifyDataSetChanged();
		}
		if (requestCode ==	2) {
			// Reloading also resets currentFamilyId to the same value through loadArticleRows.
			loadArticleRows(currentFamilyId,"","",0);
			((BaseAdapter) this.articleGrid.getAdapter()).notifyDataSetChanged();
		}
		// The returned supplier ID is checked in cl011997 and the code and label change only if a
		// row is found; any failure is ignored and the previous supplier stays.
		if (requestCode == 3 && data != null) {
			String resultado = data.getStringExtra("result");
			
			try {
				ResultSet rs2;
				PreparedStatement ps = DatabaseHelper.prepareStatement("SELECT * from cl011997 where ID=?");
				ps.setString(1, resultado);
				rs2 = ps.executeQuery();
				if (rs2.next()) {
					this.supplierCode = resultado;
					this.supplierNameView.setText( rs2.getString("NOMBRE"));
				}
				rs2.close();
				ps.close();
			} catch (Exception ex5) {
			}
		}
		
		// Seleccion de almacen
		if (requestCode == 10000 && resultCode == RESULT_OK) {
			// A missing or 0 id leaves the current warehouse as it is.
			int warehouseId = data.getIntExtra("id", 0);
			if (warehouseId > 0) {
				try {
					// A lookup failure is shown as a toast and the previous warehouse stays
					// selected.
					this.selectedWarehouse = Warehouse.requireById(warehouseId);
					ToastUtils.showToastFor("Seleccionado almacen: " + this.selectedWarehouse.getName(), Toast.LENGTH_SHORT);
					this.warehouseButton.setText(this.selectedWarehouse.getName());
				} catch (Exception e) {
					String errorMessage = e.getClass().getName() + ": " + e.getMessage();
					Log.e("oaralm32423",errorMessage);
					ToastUtils.showToast(errorMessage);
				}
			}
		}
		
		// Seleccion de almacen de origen
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			// Same flow as request 10000, but the result goes to originWarehouse and its button.
			int warehouseId = data.getIntExtra("id", 0);
			if (warehouseId > 0) {
				try {
					this.originWarehouse = Warehouse.requireById(warehouseId);
					ToastUtils.showToastFor("Seleccionado almacen Origen: " + this.originWarehouse.getName(), Toast.LENGTH_SHORT);
					this.warehouseOriginButton.setText(this.originWarehouse.getName());
				} catch (Exception e) {
					String errorMessage = e.getClass().getName() + ": " + e.getMessage();
					Log.e("oaralm32423",errorMessage);
					ToastUtils.showToast(errorMessage);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the views and listeners, connects to the database, loads pending entries,
		// families and the default tax type, and picks the first warehouse; sizes are left to
		// onResume.
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order has to stay.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.falbcpra);

		// The launching intent must carry extras; an n_parte_clte value replaces the static
		// invoiceId, otherwise any id left from earlier use stays.
		if (getIntent().getExtras().getString("n_parte_clte")!=null) {
			invoiceId = getIntent().getExtras().getString("n_parte_clte");
		}
		this.listPanel = (LinearLayout) findViewById(R.id.LinearLayout03);
		this.searchPanel = (LinearLayout) findViewById(R.id.LY_BUSCAR_ARTICULOS);
		this.pendingPanel = (LinearLayout) findViewById(R.id.LL_PENDIENTES);
		this.leftPanel = (LinearLayout) findViewById(R.id.LinearLayoutladod);
		
		dbHelper = new DatabaseHelper(this);
		
		dbHelper = new DatabaseHelper(this);
		
		DatabaseHelper.connectionMode = "S";
		DatabaseHelper.reconnect();
		
		Display display = getWindowManager().getDefaultDisplay();
		Point sampleSize = new Point();
		int push_width = display.getWidth();
		int push_height = display.getHeight();
		pendingInvoicesList  = (ListView) findViewById(R.id.list_cuentas);
		// Adapters read the static matrices directly, so every reload below must be followed by
		// notifyDataSetChanged on the matching adapter.
		pendingInvoicesList.setAdapter(new OperatorItemStore(this, this));
		pendingInvoicesList.setOnItemClickListener(new AccountItemClickListener(this));
		
		this.closedInvoicesButton = (Button) findViewById(R.id.BT_CERRADOS);
		this.closedInvoicesButton.setOnClickListener(new ClosedInvoicesClickListener(this));

		this.refreshButton = (Button) findViewById(R.id.BT_ACTUALIZAR);
		this.refreshButton.setOnClickListener(new RefreshClickListener(this));
		this.launchSearchButton = (Button) findViewById(R.id.BT_LANZAR_BUSQUEDA);
		this.launchSearchButton.setOnClickListener(new LaunchSearchClickListener(this));
		this.searchButton = (Button) findViewById(R.id.BT_BUSCAR);
		this.searchButton.setOnClickListener(new SearchClickListener(this));
		this.normalStockButton = (Button) findViewById(R.id.BT_NORMAL);
		this.normalStockButton.setOnClickListener(new NormalStockClickListener(this));
		this.regulStockButton = (Button) findViewById(R.id.BT_REGUL);
		this.regulStockButton.setOnClickListener(new RegulStockClickListener(this));
 		
		this.dailyStockButton = (Button) findViewById(R.id.BT_DIARIO);
		this.dailyStockButton.setOnClickListener(new DailyStockClickListener(this));
		
		this.extraButton = (Button) findViewById(R.id.Button02);
		this.extraButton.setOnClickListener(new ExtraClickListener(this));
		
		this.hidePendingButton = (Button) findViewById(R.id.BT_OCULTARPENDIENTES);
		this.hidePendingButton.setOnClickListener(new HidePendingClickListener(this));

		this.recoverButton = (Button) findViewById(R.id.BT_recuperar);
		this.recoverButton.setOnClickListener(new RecoverClickListener(this));
		
		// The last argument is how many leading characters get the large size; here "RE" is
		// enlarged above "RECUPERAR ENTRADA".
		this.styleActionButton(recoverButton, "RE","RECUPERAR ENTRADA", 2);
		// Runs with stockIniState still 0, so the list first shows open entries of type 0.
		loadPendingInvoices();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		titleView = (TextView) findViewById(R.id.textTitulo);
		this.accountNameView = (TextView) findViewById(R.id.TV_NOMBRECUENTA);
		this.articleSearchField = (EditText) findViewById(R.id.et_buscar_articulos);

		this.invoiceNumberField = (EditText) findViewById(R.id.ET_N_FACTURA);
		this.invoiceDateField = (EditText) findViewById(R.id.ET_FECHA_FAC);
		this.invoiceDateField.setOnTouchListener(new InvoiceDateTouchListener(this));
		this.supplierNameView = (TextView) findViewById(R.id.TV_NOM_CLIENTE);

		bottomPanel = (LinearLayout) findViewById(R.id.LinearLayout222);

		// Rounded once here; onResume applies the column width to every grid.
		columnWidthPx = (int) Math.round(ScreenMetrics.columnWidth);
		labelHeightPx = (int) Math.round(ScreenMetrics.labelHeight);
		
		this.totalView = (TextView) findViewById(R.id.TV_TOTAL);
		this.totalLabelView = (TextView) findViewById(R.id.TV_ETI_TOTAL);
		
		this.totalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
		this.totalLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
		
		// Caches the rate of the default tax code in DatabaseHelper.defaultIvaType for
		// applyTaxType's fallback; if the query fails the earlier value stays.
		try {
			currentResultSet = DatabaseHelper
					.executeQuery("SELECT * FROM ivas where CODIGO='"+DatabaseHelper.defaultIvaCode+"'");
			if (this.currentResultSet.next()) {
				DatabaseHelper.defaultIvaType = this.currentResultSet.getString("TIPO");
			}
			this.currentResultSet.close();
		} catch (Exception e) {
			// La transaccion fallo
		}		
		
		invoiceLinesList = (ListView) findViewById(R.id.list_cuenta);
		// The adapter counts rows of invoiceLines until the first empty description, so it needs
		// no row count of its own.
		invoiceLinesList.setAdapter(new InvoiceLinesAdapter(this, this));

		// Families must be loaded before currentFamilyId is read from row 0; with no families it
		// gets null, or "0" when the new-article row is on.
		loadFamilies();
		this.currentFamilyId = familyRows[0][0];

		familyPanel = (LinearLayout) findViewById(R.id.Linearfamartbot);

		familyGrid = (GridView) findViewById(R.id.LinearLay_fam);
		int actualOrientation= getResources().getConfiguration().orientation; 

		familyGrid.setAdapter(new FamilyGridAdapter(this, this));
		fractionGrid = (GridView) findViewById(R.id.LinearLay_fracc);
		fractionGrid.setVisibility(View.GONE);

		combinationGrid = (GridView) findViewById(R.id.LinearLay_comb);
		combinationGrid.setVisibility(View.GONE);
		articleGrid = (GridView) findViewById(R.id.LinearLay_art);
		articleGrid.setAdapter(new ArticleGridAdapter(this, this));
		// familyRows always has one spare row, so length 2 means exactly one real family and its
		// grid is hidden.
		if (familyRows.length == 2) {
			familyGrid.setVisibility(View.GONE);
		}

		this.orientation = getResources().getConfiguration().orientation;
		// This method returns absolute or real display height and width, in pixels
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = getResources().getDisplayMetrics().heightPixels;

		deleteInvoiceButton = (Button)findViewById(R.id.Button_borrar_cuenta);
		deleteInvoiceButton.setOnClickListener(new DeleteAccountClickListener(this));
		this.styleActionButton(deleteInvoiceButton, "X","BORRAR ENTRADA", 1);
		
		// Gives a whole number from 0 to 1000000 as text, with no decimals.
		invoiceReference = String.format("%.0f", (Math.random()*1000000));

		this.accountButton = (Button) findViewById(R.id.Button_ticket);
		accountButton.setOnClickListener(new SubmitClickListener(this));
		this.styleActionButton(accountButton,"CON","CONTABILIZAR", 3);
		
		this.supplierButton = (Button) findViewById(R.id.BT_CLIENTES);
		supplierButton.setOnClickListener(new SupplierClickListener(this));
		this.styleActionButton(supplierButton,"PR","PROVEEDOR", 2);

		this.warehouseButton = (Button) findViewById(R.id.BT_ALMACEN);
		warehouseButton.setOnClickListener(new WarehouseClickListener(this));

		this.warehouseOriginButton = (Button) findViewById(R.id.BT_ALMACEN_ORIGEN);
		// MysqlUserScreen is a WarehouseClickListener fixed to request code 10001, so this button
		// fills originWarehouse.
		warehouseOriginButton.setOnClickListener(new MysqlUserScreen(this));

		// Outside warehouse mode both warehouse buttons are hidden, and in compact mode their
		// labels too.
		if (!pendientes.warehouseMode) {
			this.warehouseButton.setVisibility(View.GONE);
			this.warehouseOriginButton.setVisibility(View.GONE);
			if (pendientes.compactMode) {
				((TextView) findViewById(R.id.TextView02)).setVisibility(View.GONE);
				((TextView) findViewById(R.id.TextView02o)).setVisibility(View.GONE);
			}
		}
		
		this.pendingButton = (Button)findViewById(R.id.BT_PENDIENTE);
		this.pendingButton.setOnClickListener(new PendingClickListener(this));
		this.styleActionButton(pendingButton,"GE","GUARDAR ENTRADA", 2);
		
		this.deleteLineButton = (Button) findViewById(R.id.Button_borrar);
		deleteLineButton.setOnClickListener(new AlbcpraDeleteLineClickListener(this));
		this.styleActionButton(deleteLineButton,"BL","BORRAR LINEA", 2);

		this.conceptButton = (Button) findViewById(R.id.Button_concepto);
		conceptButton.setOnClickListener(new ConceptClickListener(this));

		primaryColor = "1B3500";
		secondaryColor = "003366";
		// The field shows the day while invoiceDate keeps the full date-time text for FECHA_FAC.
		String hoyStr = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis()));
		invoiceDateField.setText(hoyStr);
		invoiceDate = SqlUtils.dateTimeFormat.format(new Date(System.currentTimeMillis()));
		dbHelper.initialize();
		try {
			// The first warehouse found is the default; an empty list throws inside this try, so a
			// toast shows and selectedWarehouse stays null.
			List<Warehouse> almacenes = Warehouse.findAll();
			
			this.selectedWarehouse = almacenes.get(0);
			this.warehouseButton.setText(this.selectedWarehouse.getName());
		} catch (Exception e) {
			String errorMessage = e.getClass().getName() + ": " + e.getMessage();
			Log.e("oc894",errorMessage);
			ToastUtils.showToast(errorMessage);
		}
		if (this.originButtonVisible) {
			if (pendientes.compactMode) {
				((TextView) findViewById(R.id.TextView02o)).setVisibility(View.VISIBLE);
			}
			this.warehouseOriginButton.setVisibility(View.VISIBLE);
		}		
		else {
			if (pendientes.compactMode) {
				((TextView) findViewById(R.id.TextView02o)).setVisibility(View.GONE);
			}
			this.warehouseOriginButton.setVisibility(View.GONE);
		}
		
		// Turns the "0.000" pattern into up to three optional decimals, so whole quantities print
		// without a fraction.
		this.decimalFormat.setMaximumFractionDigits(3);
		this.decimalFormat.setMinimumFractionDigits(0);

		stockIniState = 0;
		
		this.pendingInvoicesList.setBackgroundColor(Color.WHITE);
		this.pendingInvoicesList.setCacheColorHint(Color.WHITE);
		this.invoiceLinesList.setBackgroundColor(Color.WHITE);
		this.invoiceLinesList.setCacheColorHint(Color.WHITE);
		// Grid background comes from DatabaseHelper.gridBackgroundColor, while the two lists are
		// forced to white.
		this.familyGrid.setBackgroundColor(DatabaseHelper.gridBackgroundColor);
		this.articleGrid.setBackgroundColor(DatabaseHelper.gridBackgroundColor);
	} // oncreate

		@Override
		protected void onResume() {
			// Lays out all panels and buttons on every resume from the sizes stored in onCreate,
			// then reloads the current family's articles.
			super.onResume();
			
			// 1 is Configuration.ORIENTATION_PORTRAIT, so only a non-portrait screen finishes when
			// AppFlags.finishOnResume is set.
			if (AppFlags.finishOnResume && orientation != 1)
				this.finish();						
			
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN );
			// Reconnects if the shared connection was dropped while the screen was in the
			// background.
			if (!DatabaseHelper.connected) {
				DatabaseHelper.reconnect();
			}
		
			// Landscape: button width is ScreenMetrics.buttonWidth minus spacing, capped at
			// pendientes.maxButtonWidth, and spacing is at least 1 pixel.
			if (orientation != Configuration.ORIENTATION_PORTRAIT) {
				this.invoiceListHeight = this.screenHeight / 2;
						
				int spaceBetweenItems = Math.max(pendientes.buttonSpacing, 1); // No puede haber separaciones negativas
				int botWidth = (int) Math.min(Math.round(ScreenMetrics.buttonWidth) - spaceBetweenItems, pendientes.maxButtonWidth);
				// Example: 1280x800 with 100 px buttons leaves 1080 px, ratio 1.6 is wide, so
				// list, family and pending get 356, 356 and 367; 1024x768 (ratio 4:3, not greater)
				// leaves 824 split 329 and 494 with no pending panel.
				if ((float) this.screenWidth / this.screenHeight > (float) 4 / (float) 3 ) {
					this.wideScreen = true;
					this.listPanelWidth = (this.screenWidth - 2 * botWidth ) * 33 / 100;
					this.familyPanelWidth = (this.screenWidth - 2 * botWidth ) * 33 / 100;
					this.articlePanelWidth = (this.screenWidth - 2 * botWidth) * 34 / 100;								
					
				} else {
					this.wideScreen = false;
					this.listPanelWidth = (this.screenWidth - 2 * botWidth) * 40 / 100;
					this.familyPanelWidth = (this.screenWidth - 2 * botWidth) * 60 / 100;
					this.articlePanelWidth = 0;
				}
				int botHeight = (int) Math.round(ScreenMetrics.rowHeight) - spaceBetweenItems;

				listPanel.setLayoutParams(new LinearLayout.LayoutParams(this.listPanelWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));

				invoiceLinesList.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, this.invoiceListHeight));

				familyPanel.setLayoutParams(new LinearLayout.LayoutParams(this.familyPanelWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
					
				// Two button columns sit beside the panels, so the left panel is twice the button
				// width.
				leftPanel.setLayoutParams(new LinearLayout.LayoutParams(botWidth * 2,
						LinearLayout.LayoutParams.MATCH_PARENT));
				
				bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));			
				pendingPanel.setLayoutParams(new LinearLayout.LayoutParams(this.articlePanelWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));

				pendingButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
						botHeight));
				deleteLineButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
						botHeight));
				closedInvoicesButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
						botHeight));

				accountButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
						botHeight));

				conceptButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
							botHeight));
				searchButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
							botHeight));
				refreshButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
					botHeight));
				recoverButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
							botHeight));

				deleteInvoiceButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
							botHeight));
				
				supplierButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
							botHeight));

				extraButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
							botHeight));

				// The hide button is a sixth shorter, so a 90 px row height gives 75 px.
				hidePendingButton.setLayoutParams(new LinearLayout.LayoutParams(botWidth,
						botHeight - (botHeight / 6)));

				// One LayoutParams object with 5 dp margins is shared by the three round
				// stock-type buttons, making them squares of button width.
				final android.widget.LinearLayout.LayoutParams imgbutton = new LinearLayout.LayoutParams(
						botWidth, botWidth);
				imgbutton.setMargins(ScreenUtils.dpToPx(5.0),
						ScreenUtils.dpToPx(5.0), ScreenUtils.dpToPx(5.0),
						ScreenUtils.dpToPx(5.0));

				normalStockButton.setLayoutParams(imgbutton);
				regulStockButton.setLayoutParams(imgbutton);
				dailyStockButton.setLayoutParams(imgbutton);
								
			}
			else {
				// Portrait: panels stack vertically and the buttons fill the height of the bottom
				// row.
				final int spaceBetweenItems = Math.max(pendientes.buttonSpacing, 1);
				int buttonWidth = (int) Math.min(Math.round(ScreenMetrics.buttonWidth) - spaceBetweenItems, pendientes.maxButtonWidth);
				int rowHeight = (int) Math.round(ScreenMetrics.rowHeight) - spaceBetweenItems;
				bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,  rowHeight));
				
				extraButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				closedInvoicesButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				supplierButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				deleteLineButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				deleteInvoiceButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				recoverButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				searchButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				conceptButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				pendingButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				accountButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				warehouseOriginButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				warehouseButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
						LinearLayout.LayoutParams.MATCH_PARENT));
				
				// Example: a row height of 70 gives 55 px stock buttons, and anything under 45 is
				// raised to 30.
				final int buttonHeight = Math.max(rowHeight - 15, 30);
				final android.widget.LinearLayout.LayoutParams imgbutton = new LinearLayout.LayoutParams(
						buttonHeight, buttonHeight);
				imgbutton.setMargins(ScreenUtils.dpToPx(5.0),
						ScreenUtils.dpToPx(5.0), ScreenUtils.dpToPx(5.0),
						ScreenUtils.dpToPx(5.0));

				normalStockButton.setLayoutParams(imgbutton);
				regulStockButton.setLayoutParams(imgbutton);
				dailyStockButton.setLayoutParams(imgbutton);
				
				// List, family and bottom panels take 40, 53 and 7 percent of the height, which
				// adds up to the full screen.
				listPanel.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ScreenMetrics.scaleRounded(0.4, DimensionType.DIM_ALTO)));

				// Si el ancho de las familias mas el de la parte de las operaciones sumado es el total de la pantalla, quitamos ancho a las familias para dejar en el panel de entradas un minimo de espacio para ver una entrada
				if ((int) Math.round(ScreenMetrics.panelHeight) + this.familyPanelWidth >= this.screenHeight - 100)
				{
					// Example: height 1920, panelHeight 1000 and familyPanelWidth 900 reach 1900 ≥
					// 1820, so the width drops to 820, keeping 100 px for one entry.
					this.familyPanelWidth = this.screenHeight - (int) Math.round(ScreenMetrics.panelHeight) - 100;		
				}

				familyPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenMetrics.scaleRounded(0.53, DimensionType.DIM_ALTO)));
				bottomPanel.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, ScreenMetrics.scaleRounded(0.07, DimensionType.DIM_ALTO)));
				
				normalStockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				regulStockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				dailyStockButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				accountButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				pendingButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				deleteInvoiceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				conceptButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				recoverButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				deleteLineButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				supplierButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				closedInvoicesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
				extraButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ScreenMetrics.fontSubtitle);
			}
			
			// Reloaded after layout so the grid refills with the current family at the new column
			// width.
			reloadArticlesForFamily(this.currentFamilyId);
			this.articleGrid.setColumnWidth(this.columnWidthPx);
			this.familyGrid.setColumnWidth(this.columnWidthPx);
			this.combinationGrid.setColumnWidth(this.columnWidthPx);
			this.fractionGrid.setColumnWidth(this.columnWidthPx);
		}

		/**
		 * Errors are kept in lastStatus and shown as a toast, leaving the grid with its previous
		 * rows.
		 */
		final void reloadArticlesForFamily(String idFamily) {
			try {
				loadArticleRows(idFamily, "", "", 0);
				((BaseAdapter) this.articleGrid.getAdapter()).notifyDataSetChanged();
			} catch (Exception e) {
				lastStatus = "4578 " + e.toString();
				ToastUtils.showToast("978tgbcdd " + lastStatus);
			}
		}

		/**
		 * Reads the article by its grid id, then asks for a quantity: a unit-of-measure dialog in
		 * warehouse mode, the calculator otherwise; both end in addArticleLine for the same row.
		 */
		final void onArticleSelected(int position) {
			try {
				// A non-numeric id throws NumberFormatException, which the SQLException catch
				// below does not handle.
				Article art = Article.requireById(Integer.parseInt(this.articleRows[position][0]));
				if ( pendientes.warehouseMode)
					this.openUnitDialogFragment(art, position);
				else
					this.openCalculatorDialog(position);
			} catch (SQLException e) {
				String errorMessage = e.getClass().getName() + ": " + e.getMessage();
				Log.e("onArticuloClick",errorMessage);
				Log.e("onArticuloClick",Log.getStackTraceString(e));
				ToastUtils.showToast(errorMessage);
			}
		}

		private void openUnitDialogFragment(Article art, int rowPosition) {
			// The fragment gets the article and a callback holding the grid row, so the line is
			// built from articleRows at that same position.
			AddArticuloUmFragment unitTypeDialog = AddArticuloUmFragment.newInstance(art, new UnitSelectionListener(this, rowPosition));
			FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(unitTypeDialog, AddArticuloUmFragment.class.getName());
			fragmentTransaction.commit();
		}

		private void openCalculatorDialog(int rowPosition) {
			try {
				// The calculator always uses the plain units measure, so its quantity goes to both
				// the line quantity and the unit quantity.
				UnidadMedida um = UnidadMedida.fromUnitType(UnitType.UNIDADES);
				
				Dialog calcDialog = new AmountEntry(this, "100", 0.0, null, new CalculatorResultListener(this, rowPosition, um));
				calcDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				calcDialog.show();
			} catch (Exception e) {
				String errorMessage = e.getClass().getName() + ": " + e.getMessage();
				Log.e("calc34534", errorMessage);
				ToastUtils.showToast(errorMessage);	
			}
		}

		/**
		 * Counts the visible top-level families first, then runs the same query again to fill
		 * familyRows, sized one row larger than the count for the optional new-article entry.
		 */
		private void loadFamilies()  {
			try {
				Integer aux = 0;
				ResultSet rs2 = DatabaseHelper
						.executeQuery("SELECT ID, NOMBRE, CODIGO, COMBINABLE, IMAGEN, COLORLETRAS, COLORFPDA from fa011997 WHERE tipo_fam like '%2%' AND SUB=0 AND OCULTA<>1 ORDER BY cast(CODIGO AS UNSIGNED), ID");

				while (rs2.next()) {
					aux++;
				}
				if (aux > 0) {
					// With no rows the array keeps its previous size and contents.
					familyRows = new String[aux + 1][5];
				}
				rs2.close();
				rs2 = DatabaseHelper
						.executeQuery("SELECT ID, NOMBRE, CODIGO, COMBINABLE, IMAGEN, COLORLETRAS, COLORFPDA from fa011997 WHERE tipo_fam like '%2%' AND SUB=0 AND OCULTA<>1 ORDER BY cast(CODIGO AS UNSIGNED), ID");

				aux = 0;
				while (rs2.next()) {
					familyRows[aux][0] = rs2.getString("ID");
					familyRows[aux][1] = rs2.getString("NOMBRE");
					String imagen = rs2.getString("IMAGEN");
					familyRows[aux][2] = imagen == null ? "" : imagen;
					familyRows[aux][3] = rs2.getString("COLORLETRAS");
					familyRows[aux][4] = rs2.getString("COLORFPDA");
					aux++;
				}
				rs2.close();
				
				// The placeholder lands in the spare row at index aux, right after the last
				// family.
				if (showNewArticleOption) {
					familyRows[aux][0] = "0";
					familyRows[aux][1] = "";
					familyRows[aux][2] = "" ;
					familyRows[aux][3] = "";
				}
			} catch (Exception ex) {
				ToastUtils.showToast("FAM_MY 4511 " + ex.toString());
			}
		}

		/**
		 * Opens a date dialog seeded with the invoice number and the date field's text;
		 * SupplierSelectListener sends the picked day to onCFACTclteSet.
		 */
		final void openSupplierPicker(String invoiceNumber) {
			dialogs.DatePickerDialog dialogPicker = new dialogs.DatePickerDialog(this, invoiceNumber, invoiceDateField.getText().toString(), new SupplierSelectListener(this));
			dialogPicker.show();
		}

	
		/**
		 * Copies the article in articleRows[articlePosition] into the first free row of
		 * invoiceLines with the given quantities, fills price, tax and stock columns, then
		 * recalculates and scrolls the list to the end.
		 */
		final void addArticleLine(int articlePosition, UnidadMedida unit, double umQuantity, double quantity) {
			
			// Parsed outside the try, so a non-numeric id throws out of the method before any row
			// changes.
			int idArt = Integer.parseInt(this.articleRows[articlePosition][0]);
			
			// Primera fila libre; si no queda ninguna se usa la primera
			int i = 0;
			// A row is free while column 4 is null; if all 1000 are used, row 0 is overwritten.
			while (i < invoiceLines.length && invoiceLines[i][4] != null)
				i++;
			if (i >= invoiceLines.length)
				i = 0;

			try {
				// Example: row index 2 with reference "4821" stores "34821".
				invoiceLines[i][25]	= (i + 1) + this.invoiceReference;
		
				invoiceLines[i][2] = albcpra.invoiceId;
				invoiceLines[i][3] = this.articleRows[articlePosition][0];
				invoiceLines[i][4] = this.articleRows[articlePosition][1];

				invoiceLines[i][5] = this.articleRows[articlePosition][6];
				invoiceLines[i][6] = this.articleRows[articlePosition][7];
				// cantidad1
				invoiceLines[i][7] = this.decimalFormat.format(quantity);
				
				// A null, empty or "0" price level falls back to "1", so the first price column is
				// used.
				if (this.priceLevel == null)
					this.priceLevel = "1";
				
				if (priceLevel.equals("")) {
					this.priceLevel="1";
				}
				
				if (priceLevel.equals("0"))
					this.priceLevel = "1";
				// Each level copies one price column; an unknown level leaves the price null,
				// which becomes "0.00" below.
				if (priceLevel.equals("1"))
					invoiceLines[i][8] = this.articleRows[articlePosition][3];
				if (priceLevel.equals("2"))
					invoiceLines[i][8] = this.articleRows[articlePosition][8];
				if (priceLevel.equals("3"))
					invoiceLines[i][8] = this.articleRows[articlePosition][9];
				if (priceLevel.equals("4"))
					invoiceLines[i][8] = this.articleRows[articlePosition][10];
				if (priceLevel.equals("5"))
					invoiceLines[i][8] = this.articleRows[articlePosition][11];

				if (invoiceLines[i][8] == null)
					invoiceLines[i][8] = "0.00";
				if (invoiceLines[i][8].equals(""))
					invoiceLines[i][8] = "0.00";
				// Reformats the stored price, so "3.14159" becomes "3.142" and "12.50" becomes
				// "12.5"; text that is not a number jumps to the catch.
				Double precio1 = Double.parseDouble(invoiceLines[i][8]);
				invoiceLines[i][8] = decimalFormat.format(precio1);

				// importe
				invoiceLines[i][9] = decimalFormat
						.format((ParseUtils2.parseDoubleOrNull(invoiceLines[i][7]))* precio1);
				
				// New rows get "p1" in column 10 and "0" in column 12.
				invoiceLines[i][10] = "p1";
				invoiceLines[i][11] = "";
				invoiceLines[i][12] = "0";
				
				// COMBINABLE "S" marks column 13 with "C"; a null COMBINABLE leaves column 13
				// untouched.
				if(this.articleRows[articlePosition][14]!=null){
					if (this.articleRows[articlePosition][14].equals("S")) {
						invoiceLines[i][13] = "C";
					}
					else{
						invoiceLines[i][13] = "";
					}
				}
				
				invoiceLines[i][14] = "";
				invoiceLines[i][15] = "";
				invoiceLines[i][16] = "";
				invoiceLines[i][17] = "";
				invoiceLines[i][18] = "";
				// Column 19 takes the article's TIVA2 code before applyTaxType fills the rate in
				// column 26, and may replace the code with the default.
				invoiceLines[i][19] = this.articleRows[articlePosition][15];
				applyTaxType(i);
				// Columns 20 to 23 start at "0"; saveInvoiceHeader and recalculateTotals read 21
				// to 23, so they must not stay null.
				invoiceLines[i][20] = "0";
				invoiceLines[i][21] = "0";
				invoiceLines[i][22] = "0";
				invoiceLines[i][23] = "0";
				// A null selectedWarehouse throws here and lands in the catch, leaving a partly
				// filled row.
				invoiceLines[i][29] = selectedWarehouse.getId()+"";
				invoiceLines[i][30] = unit.getId()+"";
				invoiceLines[i][31] = umQuantity+"";
				
				this.lineCount++;
				// Example for types 2 and 3: counted 10 with 7 in stock stores [22]="7" and
				// [23]="3", the difference to regularize.
				if (this.stockIniState == 2 || this.stockIniState == 3) {
					// si es un albaran o alternativo pondremos el stock
					// actual y el pendiente de stockini
					double stock = StockManager.getStockQuantity( pendientes.getIdPuntoVenta(),
							selectedWarehouse.getId(), idArt, -1, -1);
					invoiceLines[i][22] = this.decimalFormat.format(stock); // Stock_no regularizado
					invoiceLines[i][23] = this.decimalFormat.format(quantity - stock); // Stock_regularizado
				}
			} catch (Exception e) {
				lastStatus = e.toString();
				ToastUtils.showToast("----b " + lastStatus);
			}
			// Totals are recalculated even when filling the row failed.
			this.recalculateTotals();
			try {
				((BaseAdapter) this.invoiceLinesList.getAdapter()).notifyDataSetChanged();
				this.invoiceLinesList.setSelection(this.invoiceLinesList.getCount());
				this.invoiceLinesList.clearFocus();
			}catch(Exception e) {
				lastStatus = e.toString();
				ToastUtils.showToast("----a " + lastStatus);
			}
		}
	
		/**
		 * Empties all lines, sets invoiceId back to "0" and resets the labels, so the next save
		 * inserts a new header.
		 */
		final void clearInvoiceForm() {
			invoiceLines = PrinterHelper.clearMatrix(invoiceLines);
			this.lineCount = 0;

			invoiceId = "0";
			this.invoiceDirty = false;
			invoiceObservation = "";
			invoiceNumber = "";

			this.lastSearch = this.lastSearch == null ? "" : this.lastSearch;
			
			this.accountCode = "";
			this.accountNote = "";
			// An empty price level makes the next addArticleLine use level "1".
			this.priceLevel = "";
			this.supplierName = "PROVEEDOR";

			this.accountNameView.setText(this.accountCode + " " + this.accountNote + " "
					+ invoiceObservation);
			this.supplierNameView.setText(this.supplierName);
			this.totalView.setText("0,00");
			((BaseAdapter) this.invoiceLinesList.getAdapter()).notifyDataSetChanged();
		}
		
		/**
		 * Saves header and lines, then closes the entry with ENLAZADO='S'; the UPDATE must run
		 * before clearInvoiceForm resets invoiceId to "0".
		 */
		final void submitInvoice() {
			this.saveInvoiceHeader();
			// If the header or lines failed to save, the entry stays on screen open so nothing
			// typed is lost.
			if (this.saveFailed)
				return;
			DatabaseHelper.executeUpdate("UPDATE x1011997 set TOTAL='"
					+ this.linesTotal.toString() + "',ENLAZADO='S', LINEAS='1'"
					+ " where ID='" + invoiceId + "'");
			
			this.recalculateTotals();
			this.clearInvoiceForm();
			this.loadPendingInvoices();
			((BaseAdapter) this.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}

		/**
		 * Saves without closing, then clears the form and reloads the list so the entry shows up
		 * as pending.
		 */
		final void savePendingInvoice() {
			this.saveInvoiceHeader();
			if (this.saveFailed)
				return;
			this.clearInvoiceForm();
			this.loadPendingInvoices();
			((BaseAdapter) this.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}

		/**
		 * A row with a description but no database id has not been inserted yet; removed rows
		 * count too.
		 */
		final boolean hasUnsavedLines() {
			Boolean result = Boolean.FALSE;
			for (int i = 0; i < invoiceLines.length; i++) {
				// Linea con articulo que aun no tiene ID en la base de datos
				if (invoiceLines[i][4] != null && invoiceLines[i][1] == null) {
					result = Boolean.TRUE;
					break;
				}
			}
			return result;
		}

		/**
		 * In landscape a pending width under 80 px is added to the family width and the panel
		 * hidden, so 356 and 60 become 416 and 0; in portrait the pending panel is always hidden.
		 */
		final void updatePendingPanel() {
			if (this.orientation != Configuration.ORIENTATION_PORTRAIT) {
				this.familyPanel.setVisibility(View.VISIBLE);
				if (this.articlePanelWidth < 80) {
					this.familyPanelWidth = this.familyPanelWidth + this.articlePanelWidth;
					this.articlePanelWidth = 0;
					this.pendingPanel.setVisibility(View.GONE);
				} else {
					this.pendingPanel.setLayoutParams(new LinearLayout.LayoutParams(this.articlePanelWidth,
							LinearLayout.LayoutParams.MATCH_PARENT));
				}
			} else {
				this.familyPanel.setVisibility(View.VISIBLE);
				this.bottomPanel.setVisibility(View.VISIBLE);
				this.pendingPanel.setVisibility(View.GONE);
			}
		}

		// Escapa un texto para incluirlo entre comillas simples en una sentencia SQL
		private static String escapeSql(String value) {
			if (value == null)
				return null;
			return value.replace("\\", "\\\\").replace("'", "''");
		}
			
		/**
		 * Inserts the header when invoiceId is "0" or updates it otherwise, then inserts unsaved
		 * lines, writes the total and deletes removed lines; any failure in the line phase sets
		 * saveFailed and shows the step reached.
		 */
		private void saveInvoiceHeader() {
			// Paso alcanzado, se muestra en el mensaje de error
			String step = "";
			// Reset first so callers only see failures of this call.
			this.saveFailed = false;
			// New entry: header fields come from the on-screen labels, and the concept is taken
			// from accountNameView's text.
			if (albcpra.invoiceId.equals("0")) {
				//inserta la nueva entrada en x1011997
				this.accountCode = this.draftInvoice[0][0];
				this.accountNote = "0";
				this.priceLevel = this.draftInvoice[0][4];
				// Each new header gets a fresh reference for its line keys.
				invoiceReference = String.format("%.0f", (Math.random( )*1000000));
				String stockStr = "";
				// Maps entry type 0 to 3 to a quoted literal for the STOCKINI column.
				if (stockIniState==3)
					stockStr = "'3'";
				else if (stockIniState==2)
					stockStr = "'2'";
				else if (stockIniState==1)
					stockStr = "'1'";
				else if (stockIniState==0)
					stockStr = "'0'";
			  
				String invoiceSql = "INSERT INTO x1011997 (N_FACTURA, PROVEEDOR, CODPRO, FECHA_FAC, FECHA_CON, OBSERVACI, STOCKINI, ALMACEN,ENLAZADO) "
						+ "VALUES ('"+ escapeSql(this.invoiceNumberField.getText().toString()) + "','"
						+ escapeSql(this.supplierNameView.getText().toString()) + "','"
						+ escapeSql(this.supplierCode) + "', '"
						+ invoiceDate	+ "',now(),'"
						+ escapeSql(this.accountNameView.getText().toString()) + "',"
						+ stockStr + ","
						+ selectedWarehouse.getId() + ",'N')";
				
				try {
					// The new ID becomes invoiceId; if the insert fails, saving stops before any
					// line is touched and saveFailed tells the caller.
					albcpra.invoiceId = DatabaseHelper.insertAndGetId(invoiceSql);
				}
				catch(Exception ex6){
					lastStatus = "der " + ex6.toString();
					ToastUtils.showToast(lastStatus);
					this.saveFailed = true;
					return;
				}

				// After the insert, the number field and date go back to today's defaults.
				this.invoiceNumberField.setText("");
				String hoyStr = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis()));
				invoiceDateField.setText(hoyStr);
				invoiceDate = SqlUtils.dateTimeFormat.format(new Date(System.currentTimeMillis())); // Creamos la operacion con la hora actual
			}
			else {
				// Existing entry: the update writes supplier, date, concept, type and the
				// invoiceNumber field value, not the text field.
				String stockStr = "";
				if (stockIniState==3)
					stockStr = "STOCKINI='3',";
				else if (stockIniState==2)
					stockStr = "STOCKINI='2',";
				else if (stockIniState==1)
					stockStr = "STOCKINI='1',";
				else if (stockIniState==0)
					stockStr = "STOCKINI='0',";
				String updateSql = "UPDATE x1011997 SET PROVEEDOR='" + escapeSql(this.supplierNameView.getText().toString())
						+ "',CODPRO='" + escapeSql(this.supplierCode)
						+ "', FECHA_FAC='" + invoiceDate
						+ "',OBSERVACI='"
						+ escapeSql(invoiceObservation) + "', "
						+ stockStr
						+ "N_FACTURA='" + escapeSql(invoiceNumber)
						+ "' WHERE ID=" + albcpra.invoiceId;
				DatabaseHelper.executeUpdate(updateSql);
			}
			try {
				ListView view = this.invoiceLinesList;
				String idsBorrar = "";
				step = "1";
				int cont = 0;
				// First pass covers the adapter's rows, those before the first empty description:
				// it checks that quantities parse, queues new non-removed rows with id "0" and
				// collects ids of removed rows.
				for (int i = 0; i < view.getCount(); i++) {
					
					// Las cantidades deben ser numericas; si no, se aborta el guardado de las lineas
					ParseUtils2.parseDoubleOrNull(albcpra.invoiceLines[i][7]).doubleValue();
					// For types 2 and 3 the regularized figure must parse too; a null from
					// parseDoubleOrNull throws on doubleValue and the catch reports the step, "1"
					// if the first row is bad.
					if (this.stockIniState == 2 || this.stockIniState == 3)
						ParseUtils2.parseDoubleOrNull(albcpra.invoiceLines[i][23]).doubleValue();
					step = "2 i=" + i;
					
					//Comprobamos que no esten marcadas como borradas
					if (!albcpra.invoiceLines[i][21].equals("1")
							&& !albcpra.invoiceLines[i][4].equals("")) {
						// Rows flagged removed or with an empty description are skipped for
						// insert.
						String lineId = albcpra.invoiceLines[i][1];
						step = "3 i=" + i;
						if (lineId == null || lineId == "") {
							String coste = "0.00", precio = "0.00", importe = "0.00";
							if (albcpra.invoiceLines[i][5] != null
									&& albcpra.invoiceLines[i][5] != "")
								coste = albcpra.invoiceLines[i][5];
							if (albcpra.invoiceLines[i][8] != null
									&& albcpra.invoiceLines[i][8] != "")
								precio = albcpra.invoiceLines[i][8];
							if (albcpra.invoiceLines[i][9] != null
									&& albcpra.invoiceLines[i][9] != "")
								importe = albcpra.invoiceLines[i][9];
							
							if (albcpra.invoiceLines[i][24]==null || albcpra.invoiceLines[i][24]=="") {
								albcpra.invoiceLines[i][24]="0";
							}
							step = "4 i=" + i;

							coste = coste.replace(",", ".");
							precio = precio.replace(",", ".");
							importe = importe.replace(",", ".");
							step = "5 i=" + i;

							// Se marca la linea como pendiente de insertar
							albcpra.invoiceLines[i][1] = "0";
							// At least one row needs inserting, so the second pass runs.
							cont = 1;
						}
					}
					// Removed rows that already have an id are collected, so ids 12 and 15 give
					// "12,15,".
					if (albcpra.invoiceLines[i][21].equals("1")) {
						step = "6 i=" + i;
						String lineId = albcpra.invoiceLines[i][1];
						if (lineId != "" & lineId != null) {
							idsBorrar += albcpra.invoiceLines[i][1] + ",";
						}
					}
				}
				step = "7";
				// Second pass inserts every queued or unsaved non-removed row and stores its new
				// id in column 1, so a later save does not insert it again.
				if (cont > 0) {
					step = "8";
					for (int i = 0; i < view.getCount(); i++) {
						step = "9 i=" + i;
						//Comprobamos que no esten marcadas como borradas
						if (!albcpra.invoiceLines[i][21].equals("1")
								&& !albcpra.invoiceLines[i][4].equals("")) {
							step = "10 i=" + i;
							String lineId = albcpra.invoiceLines[i][1];
							if (lineId == null || lineId == "" || lineId == "0") {

								String coste = "0.00", precio = "0.00", importe = "0.00";
								if (albcpra.invoiceLines[i][5] != null
										&& albcpra.invoiceLines[i][5] != "")
									coste = albcpra.invoiceLines[i][5];
								if (albcpra.invoiceLines[i][8] != null
										&& albcpra.invoiceLines[i][8] != "")
									precio = albcpra.invoiceLines[i][8];
								if (albcpra.invoiceLines[i][9] != null
										&& albcpra.invoiceLines[i][9] != "")
									importe = albcpra.invoiceLines[i][9];
								// A missing tax code is saved as "0".
								if (albcpra.invoiceLines[i][19] != null && albcpra.invoiceLines[i][19] != "") {
									importe = albcpra.invoiceLines[i][9];
								}
								else
								{
									albcpra.invoiceLines[i][19]="0";								
								}

								if (albcpra.invoiceLines[i][24]==null || albcpra.invoiceLines[i][24]=="") {
									albcpra.invoiceLines[i][24]="0";
								}
								
								precio = precio.replace(",", ".");
								coste = coste.replace(",", ".");
								importe = importe.replace(",", ".");
								step = "11 i=" + i;
								step = "12 i=" + i;
								
								if (invoiceLines[i][14] == null) {
									invoiceLines[i][14]="0";
								}
								if ((invoiceLines[i][14]).equals("")){
									invoiceLines[i][14]="0";
								}
								
								String linsql;
								// For types other than 2 and 3, [7] goes to CANTIDAD, [22] to
								// CANTIDAD2 and [23] to CANTIDAD3; for 2 and 3, counted 10 with
								// stock 7 saves CANTIDAD 3, CANTIDAD2 10 and CANTIDAD3 7, which
								// loadInvoiceLines swaps back.
								if (this.stockIniState != 2 && this.stockIniState != 3) {
									linsql = "INSERT INTO x2011997 (IDCAB, CODART, DESCRIP,NOMBRE, COSTE, FAMILIA, CANTIDAD, CANTIDAD3, CANTIDAD2, IMPORTE, TIPO, IVA, IMPOIVA, IVAINC, PUNTOVENTA, ID_UNIDAD_MEDIDA, CANTIDAD_UM, ID_ALMACEN) "
											+ "VALUES ('" + albcpra.invoiceId
											+ "','"	+ albcpra.invoiceLines[i][3]
											+ "','" + escapeSql(albcpra.invoiceLines[i][4])
											+ "','" + escapeSql(albcpra.invoiceLines[i][18])
											+ "'," + coste
											+ ",'" + albcpra.invoiceLines[i][6]
											+ "'," + albcpra.invoiceLines[i][7].replace(",",".")
											+ ",'"+ albcpra.invoiceLines[i][23].replace(",",".")
											+ "','"+ albcpra.invoiceLines[i][22].replace(",",".")
											+ "'," + importe 
											+ ",'" + albcpra.invoiceLines[i][19]
											+ "','" + albcpra.invoiceLines[i][26] 
											+ "','" + albcpra.invoiceLines[i][27]
											+ "','" + albcpra.invoiceLines[i][28]
											+ "','" + pendientes.salePointId
											+ "','" + albcpra.invoiceLines[i][30]
											+ "','" + albcpra.invoiceLines[i][31]
											+ "','" + albcpra.invoiceLines[i][29]
											+ "')";
								} else {
									linsql = "INSERT INTO x2011997 (IDCAB, CODART, DESCRIP,NOMBRE, COSTE, FAMILIA, CANTIDAD, CANTIDAD2, CANTIDAD3, IMPORTE, TIPO, IVA, IMPOIVA, IVAINC, PUNTOVENTA, ID_UNIDAD_MEDIDA, CANTIDAD_UM, ID_ALMACEN) "
											+ "VALUES ('" + albcpra.invoiceId
											+ "','"	+ albcpra.invoiceLines[i][3]
											+ "','"	+ escapeSql(albcpra.invoiceLines[i][4])
											+ "','"	+ escapeSql(albcpra.invoiceLines[i][18])
											+ "'," + coste
											+ ",'" + albcpra.invoiceLines[i][6]
											+ "'," + albcpra.invoiceLines[i][23].replace(",",".") 
											+ ",'" + albcpra.invoiceLines[i][7].replace(",",".")
											+ "','" + albcpra.invoiceLines[i][22].replace(",",".")
											+"'," + importe 
											+ ",'" + albcpra.invoiceLines[i][19]
											+ "','" + albcpra.invoiceLines[i][26]
											+ "','"	+ albcpra.invoiceLines[i][27]
											+ "','" + albcpra.invoiceLines[i][28]
											+ "','" + pendientes.salePointId
											+ "','"+ albcpra.invoiceLines[i][30]
											+ "','"+ albcpra.invoiceLines[i][31]
											+ "','"+ albcpra.invoiceLines[i][29]
											+ "')";
								}
								// The returned ID marks the row as saved for hasUnsavedLines and
								// later saves.
								albcpra.invoiceLines[i][1] = DatabaseHelper.insertAndGetId(linsql);
								step = "13 i=" + i;
							}
						}
						if (albcpra.invoiceLines[i][21].equals("1")) {
							String lineId = albcpra.invoiceLines[i][1];
							if ((lineId != null & lineId != "")
									&& albcpra.invoiceLines[i][10]=="p2") {
								idsBorrar += albcpra.invoiceLines[i][1] + ",";
							}
						}
					}
				}
				// The trailing "0" closes the list, so "12,15," becomes "12,15,0"; with no
				// removals the text is exactly "0" and the delete is skipped.
				idsBorrar += "0";
				// TOTAL comes from the total label with commas turned to dots, so "123,45" is
				// stored as 123.45.
				DatabaseHelper.executeUpdate("UPDATE x1011997 set TOTAL='"
						+ this.totalView.getText().toString().replace(",", ".") + "'"
						+ " where ID='" + albcpra.invoiceId + "'");
				//Borrar las lineas marcadas
				if (!idsBorrar.equals("0")) {
					DatabaseHelper.executeDelete("delete from x2011997 where ID IN ("
							+ idsBorrar	+ ")");
				}
			}catch(Exception ex6) {
				// The step marker tells which row and stage failed.
				lastStatus = "Error asas "+ step + " "+ex6.toString();
				ToastUtils.showToast(lastStatus);
				this.saveFailed = true;
			}
		}

		/**
		 * The title, when given, is replaced by a fixed text; YES runs ConfirmDeleteListener,
		 * which deletes the whole open entry.
		 */
		final void confirmDeleteLine(String title, CharSequence message) {
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setCancelable(false);

			if (title != null) {
				myAlertDialog.setTitle("CONFIRME QUE DESEA BORRAR");
			}
			
			myAlertDialog.setMessage(message);
			
			myAlertDialog.setPositiveButton("SI", new ConfirmDeleteListener(this));
			
			myAlertDialog.setNegativeButton("NO", new CancelDeleteListener(this));

			myAlertDialog.setNegativeButton("NO", null);
			myAlertDialog.show();
		}
	
		/**
		 * Opens the details dialog with the concept label, invoice number and invoiceDate;
		 * InvoiceDetailsListener writes back concept and number.
		 */
		final void openDatePicker() {
			InvoiceDetailsDialog dialogPicker = new InvoiceDetailsDialog(this, this.accountNameView.getText().toString(), this.invoiceNumberField.getText().toString(),invoiceDate, new InvoiceDetailsListener(this));
			dialogPicker.show();
		}
	
		/**
		 * Deletes the lines and then the header of the open entry; the DELETEs use the static
		 * invoiceId, and the caller passes that same id parsed as an int.
		 */
		final void deleteInvoice(int invoiceId) throws SQLException {
			PreparedStatement ps = DatabaseHelper.prepareStatement("select codart, cantidad, id_almacen from x2011997 where idcab = ?");
			ps.setInt(1, invoiceId);
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				int idArt = rs.getInt(1);
				double cantidad = rs.getDouble(2);
				int idAlmacen = rs.getInt(3);
			}
			rs.close();
			ps.close();

			DatabaseHelper.executeUpdate("DELETE from x2011997 where IDCAB = ("
					+ albcpra.invoiceId + ")");
			DatabaseHelper.executeUpdate("DELETE from x1011997 where ID = ("
					+ albcpra.invoiceId + ")");
		}

		/**
		 * Loads the entry with this header ID into the form.
		 */
		final void reopenInvoice(String invoiceNumber) {
			this.loadInvoice(invoiceNumber);
		}

		/**
		 * Reads the header, marks its entry type, resets the lines and then reloads them;
		 * stockIniState must be set before loadInvoiceLines because it decides how quantity
		 * columns are mapped.
		 */
		private void loadInvoice(String id) {
			try {
				ResultSet rs = DatabaseHelper
						.executeQuery("SELECT * from x1011997 WHERE ID="
								+ id);

				if (rs.next()) {

					this.dailyStockButton.setBackgroundResource(R.drawable.est_boton_circulo_gris);
					this.regulStockButton.setBackgroundResource(R.drawable.est_boton_circulo_gris);
					this.normalStockButton.setBackgroundResource(R.drawable.est_boton_circulo_gris);

					// Only the button matching the saved type turns red; type 1 leaves all three
					// grey.
					if(rs.getInt("STOCKINI")==0)
						this.normalStockButton.setBackgroundResource(R.drawable.est_boton_circulo_rojo);
					if(rs.getInt("STOCKINI")==2)
						this.regulStockButton.setBackgroundResource(R.drawable.est_boton_circulo_rojo);

					if(rs.getInt("STOCKINI")==3)
						this.dailyStockButton.setBackgroundResource(R.drawable.est_boton_circulo_rojo);
					
					this.stockIniState=rs.getInt("STOCKINI");
					
					albcpra.invoiceId = rs.getString("ID");
					invoiceObservation = rs.getString("OBSERVACI");
					this.invoiceNumber = rs.getString("N_FACTURA");

					invoiceObservation = invoiceObservation == null ? ""
							: invoiceObservation;
					this.invoiceNumber = this.invoiceNumber == null ? "" : this.invoiceNumber;

					this.accountCode = "";
					this.accountNote = "";

					// Lines are cleared before reloading so rows of the previous entry cannot
					// remain past the new ones.
					invoiceLines = PrinterHelper.clearMatrix(invoiceLines);
					if (this.supplierName == null)
						this.supplierName = "PROVEEDOR";
					if (this.supplierName.equals("1"))
						this.supplierName = "PROVEEDOR";
					
					this.invoiceNumberField.setText(this.invoiceNumber);
					this.accountNameView.setText( invoiceObservation);

					this.supplierNameView.setText(this.supplierName);

					rs.close();
				}
				// Runs even when no header row was found, using invoiceId as it is.
				this.loadInvoiceLines();
			} catch (Exception e) {
				lastStatus = e.toString();
				ToastUtils.showToast("ggggg_my " + lastStatus);
			}
		}
	
		/**
		 * Reloads header fields and all lines of invoiceId into invoiceLines from row 0, ordered
		 * by line ID, then recalculates the total.
		 */
		final void loadInvoiceLines() {
			try {
				ResultSet rs;
				this.linesTotal = 0d;
				int i = 0;
				this.lineCount = 0;
				rs = DatabaseHelper.executeQuery("SELECT N_FACTURA, CODPRO, PROVEEDOR, OBSERVACI, FECHA_FAC from x1011997 where ID='" + albcpra.invoiceId + "'");
				if (rs.first()) {
					invoiceObservation = rs.getString("OBSERVACI");
					invoiceNumber = rs.getString("N_FACTURA");
					this.supplierCode = rs.getString("CODPRO");
					this.supplierName = rs.getString("PROVEEDOR");					
					this.supplierNameView.setText(this.supplierName);
					invoiceNumberField.setText(invoiceNumber);
					// The stored date is shown as dd/MM/yyyy in the date field.
					String hoyStr = new SimpleDateFormat("dd/MM/yyyy").format(rs.getDate("FECHA_FAC"));
					invoiceDateField.setText(hoyStr);
				}
				rs.close();

				rs = DatabaseHelper.executeQuery("SELECT x2.ID, x2.IDCAB, x2.CODART, x2.COSTE, x2.TIPO, x2.CANTIDAD, x2.COSTE, x2.IMPORTE, x2.DESCRIP,x2.FAMILIA, x2.TIPO, x2.CANTIDAD2, x2.CANTIDAD3, at.DESCRIPCIO as DESCRIP_at,x2.NOMBRE, x2.MES, x2.ID_ALMACEN, x2.ID_UNIDAD_MEDIDA, x2.CANTIDAD_UM from x2011997 x2 left join at011997 at on at.ID=x2.CODART where x2.IDCAB='" + albcpra.invoiceId + "' ORDER BY x2.ID");

				while (rs.next()) {					
					lineCount++;
					//Cargo invoiceLines con los resultados de la consulta
					invoiceLines[i][1] = rs.getString("ID");
					invoiceLines[i][2] = rs.getString("IDCAB");
					invoiceLines[i][3] = rs.getString("CODART");
					invoiceLines[i][4] = rs.getString("DESCRIP_at");
					invoiceLines[i][5] = this.decimalFormat.format(rs.getDouble("COSTE"));
					invoiceLines[i][6] = rs.getString("FAMILIA");
				
					// Undoes the column swap made when saving types 2 and 3, so [7] is again the
					// counted quantity.
					if (this.stockIniState == 2 || this.stockIniState == 3) {
						//hay que intercambiar dependiendo del tipo de operacion
						invoiceLines[i][7] = this.decimalFormat.format(rs.getDouble("CANTIDAD2"));
						invoiceLines[i][22] = this.decimalFormat.format(rs.getDouble("CANTIDAD3"));
						invoiceLines[i][23] = this.decimalFormat.format(rs.getDouble("CANTIDAD"));
						
					}else{
						invoiceLines[i][7] = this.decimalFormat.format(rs.getDouble("CANTIDAD"));
						invoiceLines[i][22] = this.decimalFormat.format(rs.getDouble("CANTIDAD2"));
						invoiceLines[i][23] = this.decimalFormat.format(rs.getDouble("CANTIDAD3"));
					}
					
					invoiceLines[i][9] = this.decimalFormat.format(rs.getDouble("IMPORTE"));
					// Unit price is amount divided by quantity, so 25 over 10 gives "2.5"; a zero
					// quantity leaves the price empty.
					double lineQuantity = (this.stockIniState == 2 || this.stockIniState == 3) ? rs.getDouble("CANTIDAD2") : rs.getDouble("CANTIDAD");
					if (lineQuantity != 0)
						invoiceLines[i][8] = this.decimalFormat.format(rs.getDouble("IMPORTE") / lineQuantity);
					invoiceLines[i][10] = "p1";
					invoiceLines[i][11] = "";
					invoiceLines[i][12] = rs.getString("MES");				
					invoiceLines[i][15] = this.decimalFormat.format(rs.getDouble("CANTIDAD2"));
					invoiceLines[i][16] = "";
					invoiceLines[i][18] = rs.getString("NOMBRE");
					invoiceLines[i][19] = rs.getString("TIPO");
					
					invoiceLines[i][20] = "0";
					// MES holds the removed flag, with null read as "0".
					invoiceLines[i][21] = rs.getString("MES");
					if(invoiceLines[i][21]==null)
						invoiceLines[i][21]="0";
					
					// This sum skips removed lines but is replaced by recalculateTotals at the
					// end.
					if (rs.getString("IMPORTE") != null)
						if (!invoiceLines[i][21].equals("1"))
							this.linesTotal += Double.parseDouble(rs.getString("IMPORTE"));
				
					invoiceLines[i][29] = rs.getString("ID_ALMACEN");
					invoiceLines[i][30] = rs.getString("ID_UNIDAD_MEDIDA");
					invoiceLines[i][31] = rs.getString("CANTIDAD_UM");

					i++;
				}
				rs.close();
			} catch (Exception ex5) {
				try {
					this.lastStatus = ex5.toString();
					ToastUtils.showToast("3334q2_my "+this.lastStatus);
				} catch (Exception ex6) {
					this.lastStatus = ex6.toString();
					ToastUtils.showToast("3355p2_my "+this.lastStatus);
				}
			}

			this.recalculateTotals();
		}
	
		/**
		 * Fills pendingInvoices from row 0 with headers of the current entry type, open or closed
		 * by articleFilterMode, ordered by FECHA_FAC; pendingCount tells the adapter how many rows
		 * are current.
		 */
		final void loadPendingInvoices() {
			String sql = "";
			this.pendingCount = 0;
			try {
				ResultSet rs;
				String filter = "";
				if (this.stockIniState==3)
					filter = " AND STOCKINI='3'";
				else if (this.stockIniState==2)
					filter = " AND STOCKINI='2'";
				else if (this.stockIniState==1)
					filter = " AND STOCKINI='1'";
				else if (this.stockIniState==0)
					filter = " AND STOCKINI='0'";
				
				if (this.articleFilterMode.equals("cerrados"))
					sql = "SELECT ID, N_FACTURA, CODPRO, FECHA_FAC, FECHA_CON, OBSERVACI, ENLAZADO, PROVEEDOR"
							+ " from x1011997 where ENLAZADO = 'S' "+filter ;
				else
					sql = "SELECT ID, N_FACTURA, CODPRO, FECHA_FAC, FECHA_CON, OBSERVACI, ENLAZADO, PROVEEDOR"
							+ " from x1011997 where (ENLAZADO<>'S' OR ENLAZADO IS NULL) " + filter;
				sql = sql + "  order by FECHA_FAC";
				try {
					rs = DatabaseHelper.executeQuery(sql);
					while (rs.next()) {
						// The trailing space separates supplier and number when the adapter joins
						// them.
						pendingInvoices[this.pendingCount][11] = rs.getString("PROVEEDOR")+" ";
						String observacion = rs.getString("OBSERVACI");
						pendingInvoices[this.pendingCount][4] = observacion==null?"": observacion;
						
						pendingInvoices[this.pendingCount][6] = rs.getString("N_FACTURA");
						
						pendingInvoices[this.pendingCount][1] = rs.getString("ID");
						pendingInvoices[this.pendingCount][2] = "0";
						pendingInvoices[this.pendingCount][3] = "0";
						pendingInvoices[this.pendingCount][8] = "q1";
						pendingInvoices[this.pendingCount][9] = "0";
						if(pendingInvoices[this.pendingCount][10]==null)
							pendingInvoices[this.pendingCount][10]="";
						java.util.Date d = new java.util.Date();
						if (rs.getString("FECHA_FAC") != null) {
							// A FECHA_FAC text not matching the date-time pattern throws, ending
							// the loop with the rows read so far.
							Date dateD = dateTimeFormat.parse(rs.getString("FECHA_FAC"));
							pendingInvoices[this.pendingCount][12] = shortDateFormat.format(dateD);
						}
						else
							pendingInvoices[this.pendingCount][12] = "";
						
						pendingInvoices[this.pendingCount][14] = rs.getString("ENLAZADO");
						
						this.pendingCount++;
					}
					rs.close();
				}catch(Exception ex){
					String error = ex.toString();
					// On a lost link the connection is reopened, but the list is not read again in
					// this call.
					if (error.indexOf("Communications link failure") >= 0) {
						try {
							DatabaseHelper.reconnect();
						} catch (Exception ex2) {
							String error2 = ex2.toString();
						}
					}
					DatabaseHelper.logMessage("ERROR EN actualizarptes " + sql + " " + error);
				}
			} catch (Exception e) {
				// La transaccion fallo
				lastErrorMessage = "q1XSW22 " + e.toString();
				ToastUtils.showToast(lastErrorMessage);
			}
		}

		/**
		 * Rows the line adapter marked as selected switch between removed and kept and lose their
		 * selection; totals are then recalculated without removed rows.
		 */
		final void toggleSelectedLines() {
			for (int i = 0; i < invoiceLines.length; i++) {
				// Lineas seleccionadas: se alterna su marca de borrado
				if (invoiceLines[i][20] == "1") {
					if (invoiceLines[i][21].equals("1")) {
						invoiceLines[i][21] = "0";
						invoiceLines[i][20] = "0";
					} else {
						invoiceLines[i][21] = "1";
						invoiceLines[i][20] = "0";
					}
					((BaseAdapter) invoiceLinesList.getAdapter()).notifyDataSetChanged();
				}
			}
			this.recalculateTotals();
		}

		/**
		 * YES opens the article screen to create an article with the scanned code; the dialog
		 * cannot be dismissed by tapping outside.
		 */
		private void showCreateArticleDialog(String titulo, CharSequence text, String invoiceCode) {
			AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(this);
			myAlertDialog.setCancelable(false);
			if (titulo != null)
				myAlertDialog.setTitle(titulo);
			myAlertDialog.setMessage(text);
			
			myAlertDialog.setPositiveButton("SI", new CreateArticleListener(this, invoiceCode));
			
			myAlertDialog.setNegativeButton("NO", new CancelDialogListener(this));
			
			myAlertDialog.setNegativeButton("NO", null);
			myAlertDialog.show();
		}

		/**
		 * Fills the line's tax rate (column 26): with per-article tax on, the line's code is
		 * looked up and an unknown code is replaced by the default; otherwise the default is
		 * applied only when code or rate is missing.
		 */
		private void applyTaxType(Integer invoiceLineIndex) {
			try {
				//Obtenemos el tipo de iva de la linea
				// si es null ponemos en el [][19] el ivadefecto
				if (DatabaseHelper.ivaPerArticle.equals("1")) {
					
					currentResultSet = DatabaseHelper.executeQuery("SELECT * FROM ivas where CODIGO='"+this.invoiceLines[invoiceLineIndex][19]+"'");
					if (this.currentResultSet.next()) {
						this.invoiceLines[invoiceLineIndex][26] = this.currentResultSet.getString("TIPO");
					} else {
						currentResultSet = DatabaseHelper.executeQuery("SELECT * FROM ivas where CODIGO='"+DatabaseHelper.defaultIvaCode+"'");
						if (this.currentResultSet.next()) {
							this.invoiceLines[invoiceLineIndex][19] = this.currentResultSet.getString("CODIGO");
							this.invoiceLines[invoiceLineIndex][26] = this.currentResultSet.getString("TIPO");
						}
					}
				} else {
					// The cached default rate from onCreate is used here rather than the queried
					// row.
					Boolean ponerIvaPorDefecto = invoiceLines[invoiceLineIndex][19] == null;
					ponerIvaPorDefecto = ponerIvaPorDefecto || (invoiceLines[invoiceLineIndex][19] != null && invoiceLines[invoiceLineIndex][19].equals(""));
					ponerIvaPorDefecto = ponerIvaPorDefecto || invoiceLines[invoiceLineIndex][26] == null;
					ponerIvaPorDefecto = ponerIvaPorDefecto || invoiceLines[invoiceLineIndex][26] != null && invoiceLines[invoiceLineIndex][26].equals("");
				
					if (ponerIvaPorDefecto) {
						currentResultSet = DatabaseHelper.executeQuery("SELECT * FROM ivas where CODIGO='"+DatabaseHelper.defaultIvaCode+"'");
						if (this.currentResultSet.next()) {
							this.invoiceLines[invoiceLineIndex][19] = DatabaseHelper.defaultIvaCode;
							this.invoiceLines[invoiceLineIndex][26] = DatabaseHelper.defaultIvaType;
						}
					}
				}		
				if (this.currentResultSet != null) {
					this.currentResultSet.close();
				}
			}catch(Exception e) {
				String error = e.toString();
				// Failures are only logged, so the line keeps whatever rate it had and totals go
				// on.
				ErrorLog.logError("Error poniendo tipo de iva (albcpra)", e);
			}
		}	

		/**
		 * For each used line not removed: amount = quantity × price, tax from the rate; when
		 * prices include tax, amount 121 at 21 gives tax 21 and total 121 - 21 + 21 = 121;
		 * otherwise 100 at 21 gives 121.
		 */
		private void recalculateTotals() {
			try {
				this.linesTotal = 0d;
				Double ivatotal = 0d;
	
				// Recalculo totales de linea y cabecera
				for (int si = 0; si < invoiceLines.length; si++) {
					// Used rows must have column 21 set, as addArticleLine and loadInvoiceLines
					// do, or the check throws.
					if (invoiceLines[si][4] != null && !invoiceLines[si][21].equals("1")) {
						Double precio, cantidad, importe;
	
						if (invoiceLines[si][8] == null)
							invoiceLines[si][8] = "";
						precio = invoiceLines[si][8].equals("") ? 0d : Double
								.valueOf(Double.parseDouble(PrinterHelper.cleanNumber(invoiceLines[si][8])
										.replace(",", ".")));
						cantidad = PrinterHelper.cleanNumber(invoiceLines[si][7]).equals("") ? 0d : Double
								.valueOf(Double.parseDouble(PrinterHelper.cleanNumber(invoiceLines[si][7])
										.replace(",", ".")));
						if (invoiceLines[si][9] == null)
							invoiceLines[si][9] = "";

						importe = cantidad * precio;
	
						applyTaxType(si);

						Double tipoIva;
						if (PrinterHelper.nullToEmpty(invoiceLines[si][26]).equals(""))
							tipoIva = 0d;
						else
							tipoIva = Double.parseDouble(PrinterHelper.cleanNumber(invoiceLines[si][26]).replace(",", "."));

						Double ivaparte;
						//    ** 1 = PRECIOS INCLUYEN IVA A LA HORA DE FACTURAR
						//    ** 0 = NO INCLUYEN IVA
						if (DatabaseHelper.pricesIncludeVat.equals("1")) {
							ivaparte = importe / (tipoIva + 100.0) * 100.0 * tipoIva / 100.0;
							invoiceLines[si][28]="1";
						} else {
							ivaparte = importe * tipoIva / 100.0;
							invoiceLines[si][28]="0";
						}

						invoiceLines[si][27] = ivaparte.toString();
						// The amount is stored as Double text, such as "25.0", not through
						// decimalFormat.
						invoiceLines[si][9] = importe.toString();
	
						ivatotal += ivaparte;
						this.linesTotal += importe;
					}
				}
				//Cuando estan incluidos los impuestos hay que restar el iva de la suma de las partidas
				// para calcular la base imponible y luego sumar el iva.  
				if(DatabaseHelper.pricesIncludeVat.equals("1")){
					linesTotal=linesTotal -ivatotal;
				}
				linesTotal +=  ivatotal;
				this.totalView.setText(this.decimalFormat.format(linesTotal));
			
			} catch (Exception e) {
				this.lastStatus = e.toString();
				// Details stay in lastStatus; the toast shows only a code.
				ToastUtils.showToast("Error sxd3 ");
			}
		}

		/**
		 * Builds a two-line label and draws the first charCount characters at 16 scaled pixels, so
		 * "CON" over "CONTABILIZAR" uses 3 and reaches 32 px at a scale of 2.
		 */
		private void styleActionButton(Button button, String glyph, String label, Integer charCount) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Spannable wordtoSpan = new SpannableString(glyph + "\n"
					+ label);

			wordtoSpan.setSpan(new AbsoluteSizeSpan(
							Math.round(16 * metrics.scaledDensity)),
							0, charCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			button.setText(wordtoSpan);
		}

		/**
		 * Looks the code up first by REFERENCI2 among articles not deleted, then in art_barras;
		 * the first match goes to onArticleSelected, and no match offers to create the article.
		 */
		private void lookupArticleByCode(String barcode){
			this.loadArticleRows("","",barcode,1);
			
			if (this.articleRows[0][0]!=null) {
				this.onArticleSelected(0);
			} else {
				// Si no esta en la referencia se busca en los codigos de barras extra
				this.loadArticleRows("","",barcode,2);
				if (this.articleRows[0][0]!=null) {
					this.onArticleSelected(0);
				}
			}
			if (this.articleRows[0][0]==null) {
				this.showCreateArticleDialog("ATENCION!!!", "ARTÍCULO NO ENCONTRADO!!"+"\n"+"DESEA CREARLO? "+barcode, barcode);
			}
		}

		/**
		 * Searches the typed text in descriptions and REFERENCI2 across all families, refreshes
		 * the grid and closes the search panel.
		 */
		final void refreshArticleSearch() {
			this.loadArticleRows("", this.articleSearchField.getText().toString(), "", 0);
			((BaseAdapter) this.articleGrid.getAdapter()).notifyDataSetChanged();
			this.searchPanel.setVisibility(View.GONE);
		}
		
		/**
		 * Fills articleRows with subfamilies first and then articles for a family, a text filter
		 * or a barcode (tipobusq 1 by REFERENCI2, 2 by art_barras), counting both queries first so
		 * the array fits, plus one spare row.
		 */
		private void loadArticleRows(String familia, String filtro, String codbarras,
				int tipobusq) {
			try {
				String familyFilter = familia;
				// Also changes the remembered family, so a later reload uses this value.
				this.currentFamilyId = familia;
				String articleSql = "SELECT ID, DESCRIPCIO, MENU, PRE_VENT, PRE_VENT2, PRE_VENT3, PRE_VENT4, PRE_VENT5,IMAGEN, POT_FRIO, COSTE, FAMILIA, COLORFPDA, TIVA2,COMBINABLE, AGOTADO from at011997 WHERE ID<>0 ";
				if (!PrinterHelper.nullToEmpty(familia).equals(""))
					articleSql = articleSql + " AND FAMILIA='"+ escapeSql(familia) + "'";
				if (!PrinterHelper.nullToEmpty(filtro).equals(""))
					articleSql += " AND (DESCRIPCIO LIKE '%"+escapeSql(filtro)+"%' OR REFERENCI2 LIKE '%"+escapeSql(filtro)+"%') ";

				if (!PrinterHelper.nullToEmpty(codbarras).equals("") && tipobusq == 1)
					articleSql += " and BORRADO=0 AND REFERENCI2='"+escapeSql(codbarras)+"'";

				if (!PrinterHelper.nullToEmpty(codbarras).equals("") && tipobusq == 2)
					articleSql += " and id in (select id_art from art_barras where CODBARRAS='"+escapeSql(codbarras)+"')";

				articleSql += "ORDER BY cast(REFERENCIA AS UNSIGNED), ID";
				ResultSet articleRs = DatabaseHelper.executeQuery(articleSql);
				int count = 0;
				while (articleRs.next()) {
					count++;
				}
				// With no family the subfamily query uses -99, and the new-article row carries
				// that value as its family.
				if (familia.equals(""))
					familyFilter = "-99";
				
				String familySql = "select ID, NOMBRE, SUB, COLORFPDA, COLORLETRAS,  IMAGEN from fa011997 where sub="+ familyFilter+ " AND (OCULTA is null or OCULTA=0) ORDER BY CAST(CODIGO AS UNSIGNED), ID";
				// A text or barcode search replaces the subfamily query with a lookup of id 0.
				if (!PrinterHelper.nullToEmpty(filtro).equals("") || !PrinterHelper.nullToEmpty(codbarras).equals(""))
					familySql = "select ID, NOMBRE, SUB, COLORFPDA, COLORLETRAS,  IMAGEN from fa011997 where id=0";

				ResultSet familyRs = DatabaseHelper.executeQuery(familySql);
				while (familyRs.next()) {
					count++;
				}

				// The spare row either holds the new-article entry or stays empty, and the adapter
				// stops counting at the first row with a null id.
				this.articleRows = new String[count+1][14+2];
				
				// Primero las subfamilias y despues los articulos
				int i = 0;
				int tol = 0;
				for (int lo = 0; lo < 2; lo++) {
					if (lo == 0) {
						familyRs.close();
						if (count > 0) {
							familyRs = DatabaseHelper.executeQuery(familySql);
							i = tol;
							while (familyRs.next()) {
								this.articleRows[i][0] = familyRs.getString("ID");
								this.articleRows[i][1] = familyRs.getString("NOMBRE");
								// [6]="0" and [7] equal to the id make ArticleGridAdapter treat
								// the row as a subfamily to open.
								this.articleRows[i][2] = "0";
								this.articleRows[i][3] = "0";
								this.articleRows[i][4] = (PrinterHelper.nullToEmpty(familyRs
										.getString("IMAGEN")));
								this.articleRows[i][5] = familyRs.getString("COLORLETRAS");
								this.articleRows[i][6] = "0";
								this.articleRows[i][7] = familyRs.getString("ID");
								this.articleRows[i][8] = "0";
								this.articleRows[i][9] = "0";
								this.articleRows[i][10] = "0";
								this.articleRows[i][11] = "0";
								this.articleRows[i][12] = "0";
								this.articleRows[i][13] = familyRs.getString("COLORFPDA");
								this.articleRows[i][14] = "0";
								this.articleRows[i][15] = "0";
								i++;
							}
							familyRs.close();
							tol = i;
						}
					}
					if (lo == 1) {
						articleRs.close();
						if (count > 0) {
							articleRs = DatabaseHelper.executeQuery(articleSql);
							while (articleRs.next()) {
								this.articleRows[tol][0] = articleRs.getString("ID");
								this.articleRows[tol][1] = articleRs.getString("DESCRIPCIO");
								this.articleRows[tol][2] = articleRs.getString("MENU");
								this.articleRows[tol][3] = articleRs.getString("PRE_VENT");
								this.articleRows[tol][4] = (PrinterHelper.nullToEmpty(articleRs
										.getString("IMAGEN")));
								this.articleRows[tol][5] = articleRs.getString("POT_FRIO");
								this.articleRows[tol][6] = articleRs.getString("COSTE");
								this.articleRows[tol][7] = articleRs.getString("FAMILIA");
								this.articleRows[tol][8] = articleRs.getString("PRE_VENT2");
								this.articleRows[tol][9] = articleRs.getString("PRE_VENT3");
								this.articleRows[tol][10] = articleRs.getString("PRE_VENT4");
								this.articleRows[tol][11] = articleRs.getString("PRE_VENT5");
								this.articleRows[tol][12] = articleRs.getString("AGOTADO");
								this.articleRows[tol][13] = articleRs.getString("COLORFPDA");
								this.articleRows[tol][14] = articleRs.getString("COMBINABLE");
								this.articleRows[tol][15] = articleRs.getString("TIVA2");
								tol++;
							}
							articleRs.close();
							i = tol;
						}
					}
				}
				// i equals the filled row count after both passes, so the entry goes into the
				// spare row.
				if (createNewArticleEnabled) {
					this.articleRows[i][0] = "0";
					this.articleRows[i][1] = "CREAR NUEVO ARTICULO";
					this.articleRows[i][2] = "0";
					this.articleRows[i][3] = "0";
					this.articleRows[i][4] = "0";
					this.articleRows[i][5] = "";
					this.articleRows[i][6] = "0";
					this.articleRows[i][7] = familyFilter;
					this.articleRows[i][8] = "0";
					this.articleRows[i][9] = "0";
					this.articleRows[i][10] = "0";
					this.articleRows[i][11] = "0";
					this.articleRows[i][12] = "";
					this.articleRows[i][13] = "";
					this.articleRows[i][14] = "";
					this.articleRows[i][15] = "";
				}
			}catch(Exception ex5) {
				ToastUtils.showToast("Articulos_my 41259 " + ex5.toString());
			}
		}

	/**
	 * Shows the picked day and sets invoiceDate: today keeps the current time, a past day ends at
	 * 23:59:59 and a future day starts at 00:00:00; a day that does not parse throws
	 * RuntimeException.
	 */
	public void onCFACTclteSet(String dia, String mes, String anio) {
		this.invoiceDateField.setText(dia + "/" + mes + "/" + anio);		
		Date fecha;
		try {
			fecha = SqlUtils.dateTimeFormat.parse(anio + "-" + mes + "-" + dia + " 00:00:00");
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		
		Date ahora = new Date();
		if (org.apache.commons.lang3.time.DateUtils.isSameDay(fecha, ahora)) {  
			this.invoiceDate = SqlUtils.dateFormat.format(fecha) + " " + SqlUtils.timeFormat.format(ahora);
		} else if (fecha.before(ahora)){ // Fecha anterior al dia de hoy
			// A past day also warns, when the stockChangeWarning constant is on, that stock must
			// be recalculated afterwards.
			if (ConstantTable.stockChangeWarning.isEnabled()) {
				ToastUtils.showToast("Cambiando stock en el pasado. Recuerde que debe recalcular stock cuando acabe para que los datos sean correctos.");
			}
			this.invoiceDate = anio + "-" + mes + "-" + dia + " 23:59:59";
		}
		else { // Fecha posterior al dia de hoy
			this.invoiceDate = anio + "-" + mes + "-" + dia + " 00:00:00";
		}
	}

	/************************* LISTENERS Y ADAPTADORES DE LA PANTALLA *************************/

	static class AlertOkListener implements android.content.DialogInterface.OnClickListener {
		final albcpra owner;
		AlertOkListener(albcpra owner) { this.owner = owner; }
		/**
		 * OK only closes the dialog.
		 */
		@Override public void onClick(android.content.DialogInterface dialog, int which) { dialog.dismiss(); }
	}

	/** Lista de entradas pendientes (o cerradas): proveedor, numero, fecha y observacion. */
	static class OperatorItemStore extends BaseAdapter {
		final albcpra owner;
		OperatorItemStore(albcpra owner, android.content.Context context) { this.owner = owner; }
		/**
		 * Uses pendingCount, not the array length, so only rows from the last load show.
		 */
		@Override public int getCount() { return owner.pendingCount; }
		@Override public Object getItem(int position) { return pendingInvoices[position]; }
		@Override public long getItemId(int position) { return position; }
		@Override public View getView(int position, View convertView, android.view.ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(owner);
			String[] r = pendingInvoices[position];
			row.setText(PrinterHelper.nullToEmpty(r[11]) + PrinterHelper.nullToEmpty(r[6]) + " " + PrinterHelper.nullToEmpty(r[12]) + "\n" + PrinterHelper.nullToEmpty(r[4]));
			row.setTextColor(Color.BLACK);
			row.setPadding(8, 8, 8, 8);
			// The open entry's row is drawn grey by comparing its ID with invoiceId.
			row.setBackgroundColor(r[1] != null && r[1].equals(invoiceId) ? Color.LTGRAY : Color.WHITE);
			return row;
		}
	}

	/** Abre la entrada pulsada si no quedan lineas sin guardar en la actual. */
	static class AccountItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		final albcpra owner;
		AccountItemClickListener(albcpra owner) { this.owner = owner; }
		@Override public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			if (owner.hasUnsavedLines()) {
				owner.showAlert("Guarde o borre antes la entrada actual");
				return;
			}
			// Column 1 holds the header ID; both lists refresh because the lines and the highlight
			// change.
			owner.reopenInvoice(pendingInvoices[position][1]);
			((BaseAdapter) owner.invoiceLinesList.getAdapter()).notifyDataSetChanged();
			((BaseAdapter) owner.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}
	}

	/** Alterna la lista entre entradas abiertas y contabilizadas. */
	static class ClosedInvoicesClickListener implements View.OnClickListener {
		final albcpra owner;
		ClosedInvoicesClickListener(albcpra owner) { this.owner = owner; }
		@Override public void onClick(View view) {
			// The button text names the other mode, the one a tap switches to.
			owner.articleFilterMode = owner.articleFilterMode.equals("cerrados") ? "abiertos" : "cerrados";
			owner.closedInvoicesButton.setText(owner.articleFilterMode.equals("cerrados") ? "ABIERTOS" : "CERRADOS");
			owner.pendingPanel.setVisibility(View.VISIBLE);
			owner.loadPendingInvoices();
			((BaseAdapter) owner.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}
	}

	static class RefreshClickListener implements View.OnClickListener {
		final albcpra owner;
		RefreshClickListener(albcpra owner) { this.owner = owner; }
		/**
		 * Reloads the pending list with the current type and mode.
		 */
		@Override public void onClick(View view) {
			owner.loadPendingInvoices();
			((BaseAdapter) owner.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}
	}

	static class LaunchSearchClickListener implements View.OnClickListener {
		final albcpra owner;
		LaunchSearchClickListener(albcpra owner) { this.owner = owner; }
		/**
		 * Runs the text search typed in the search field.
		 */
		@Override public void onClick(View view) { owner.refreshArticleSearch(); }
	}

	static class SearchClickListener implements View.OnClickListener {
		final albcpra owner;
		SearchClickListener(albcpra owner) { this.owner = owner; }
		@Override public void onClick(View view) {
			// Toggles the search panel between visible and gone.
			owner.searchPanel.setVisibility(owner.searchPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** Tipo de entrada (STOCKINI): 0 normal, 2 regularizacion, 3 diario; marca el boton elegido y filtra la lista. */
	static class StockTypeClickListener implements View.OnClickListener {
		final albcpra owner;
		final int stockIni;
		StockTypeClickListener(albcpra owner, int stockIni) { this.owner = owner; this.stockIni = stockIni; }
		@Override public void onClick(View view) {
			// Changing type only repaints the three buttons and filters the list; lines already
			// added are kept.
			owner.stockIniState = stockIni;
			owner.normalStockButton.setBackgroundResource(stockIni == 0 ? R.drawable.est_boton_circulo_rojo : R.drawable.est_boton_circulo_gris);
			owner.regulStockButton.setBackgroundResource(stockIni == 2 ? R.drawable.est_boton_circulo_rojo : R.drawable.est_boton_circulo_gris);
			owner.dailyStockButton.setBackgroundResource(stockIni == 3 ? R.drawable.est_boton_circulo_rojo : R.drawable.est_boton_circulo_gris);
			owner.loadPendingInvoices();
			((BaseAdapter) owner.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}
	}

	static class NormalStockClickListener extends StockTypeClickListener {
		/**
		 * Fixed to type 0.
		 */
		NormalStockClickListener(albcpra owner) { super(owner, 0); }
	}

	static class RegulStockClickListener extends StockTypeClickListener {
		/**
		 * Fixed to type 2.
		 */
		RegulStockClickListener(albcpra owner) { super(owner, 2); }
	}

	static class DailyStockClickListener extends StockTypeClickListener {
		/**
		 * Fixed to type 3.
		 */
		DailyStockClickListener(albcpra owner) { super(owner, 3); }
	}

	/** Muestra el panel de entradas pendientes. */
	static class ExtraClickListener implements View.OnClickListener {
		final albcpra owner;
		ExtraClickListener(albcpra owner) { this.owner = owner; }
		@Override public void onClick(View view) {
			// Only counted; the panel is shown each time.
			owner.extraCount++;
			owner.pendingPanel.setVisibility(View.VISIBLE);
		}
	}

	static class HidePendingClickListener implements View.OnClickListener {
		final albcpra owner;
		HidePendingClickListener(albcpra owner) { this.owner = owner; }
		@Override public void onClick(View view) {
			// Zeroing the width makes updatePendingPanel give that space to the families in
			// landscape.
			owner.articlePanelWidth = 0;
			owner.updatePendingPanel();
			owner.pendingPanel.setVisibility(View.GONE);
		}
	}

	/** Recupera una entrada guardada: recarga y muestra las pendientes. */
	static class RecoverClickListener implements View.OnClickListener {
		final albcpra owner;
		RecoverClickListener(albcpra owner) { this.owner = owner; }
		/**
		 * Reloads the list and shows the panel so a saved entry can be tapped open.
		 */
		@Override public void onClick(View view) {
			owner.loadPendingInvoices();
			((BaseAdapter) owner.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
			owner.pendingPanel.setVisibility(View.VISIBLE);
		}
	}

	static class InvoiceDateTouchListener implements View.OnTouchListener {
		final albcpra owner;
		InvoiceDateTouchListener(albcpra owner) { this.owner = owner; }
		/**
		 * Opens the picker when the finger lifts; returning true consumes every touch, so the
		 * field's own touch handling does not run.
		 */
		@Override public boolean onTouch(View view, android.view.MotionEvent event) {
			if (event.getAction() == android.view.MotionEvent.ACTION_UP)
				owner.openSupplierPicker(owner.invoiceNumberField.getText().toString());
			return true;
		}
	}

	/** Lineas de la entrada; pulsar una la marca ([20]) para BORRAR LINEA. */
	static class InvoiceLinesAdapter extends BaseAdapter {
		final albcpra owner;
		InvoiceLinesAdapter(albcpra owner, android.content.Context context) { this.owner = owner; }
		/**
		 * Counts rows from 0 up to the first with a null description.
		 */
		@Override public int getCount() {
			int n = 0;
			while (n < invoiceLines.length && invoiceLines[n][4] != null) n++;
			return n;
		}
		@Override public Object getItem(int position) { return invoiceLines[position]; }
		@Override public long getItemId(int position) { return position; }
		@Override public View getView(final int position, View convertView, android.view.ViewGroup parent) {
			TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(owner);
			String[] l = invoiceLines[position];
			// Shows quantity, description, price and amount as stored.
			row.setText(PrinterHelper.nullToEmpty(l[7]) + " x " + PrinterHelper.nullToEmpty(l[4]) + "  " + PrinterHelper.nullToEmpty(l[8]) + " = " + PrinterHelper.nullToEmpty(l[9]));
			// Removed lines are drawn red and selected ones on grey.
			row.setTextColor("1".equals(l[21]) ? Color.RED : Color.BLACK);
			row.setBackgroundColor("1".equals(l[20]) ? Color.LTGRAY : Color.WHITE);
			row.setPadding(8, 8, 8, 8);
			// A tap toggles the selection flag that toggleSelectedLines reads.
			row.setOnClickListener(v -> {
				l[20] = "1".equals(l[20]) ? "0" : "1";
				notifyDataSetChanged();
			});
			return row;
		}
	}

	/** Rejilla de familias: pulsar una carga sus articulos. */
	static class FamilyGridAdapter extends BaseAdapter {
		final albcpra owner;
		FamilyGridAdapter(albcpra owner, android.content.Context context) { this.owner = owner; }
		/**
		 * Counts every row, including the spare one, which shows an empty button that does nothing
		 * when tapped.
		 */
		@Override public int getCount() { return owner.familyRows.length; }
		@Override public Object getItem(int position) { return owner.familyRows[position]; }
		@Override public long getItemId(int position) { return position; }
		@Override public View getView(final int position, View convertView, android.view.ViewGroup parent) {
			Button b = convertView instanceof Button ? (Button) convertView : new Button(owner);
			b.setText(PrinterHelper.nullToEmpty(owner.familyRows[position][1]));
			b.setMinHeight(owner.labelHeightPx);
			b.setOnClickListener(v -> {
				// Rows with a null id are ignored.
				if (owner.familyRows[position][0] == null) return;
				owner.reloadArticlesForFamily(owner.familyRows[position][0]);
				// In compact mode the family grid gives way to the article grid; Back in
				// dispatchKeyEvent shows the families again when the family width is 0 outside
				// compact mode.
				if (pendientes.compactMode) {
					owner.familyGrid.setVisibility(View.GONE);
					owner.articleGrid.setVisibility(View.VISIBLE);
				}
			});
			return b;
		}
	}

	/** Rejilla de subfamilias y articulos: subfamilia entra en ella, "0" crea un articulo, el resto se anota. */
	static class ArticleGridAdapter extends BaseAdapter {
		final albcpra owner;
		ArticleGridAdapter(albcpra owner, android.content.Context context) { this.owner = owner; }
		@Override public int getCount() {
			// Stops at the first row with a null id, so the spare row is never shown.
			int n = 0;
			while (n < owner.articleRows.length && owner.articleRows[n][0] != null) n++;
			return n;
		}
		@Override public Object getItem(int position) { return owner.articleRows[position]; }
		@Override public long getItemId(int position) { return position; }
		@Override public View getView(final int position, View convertView, android.view.ViewGroup parent) {
			Button b = convertView instanceof Button ? (Button) convertView : new Button(owner);
			String[] a = owner.articleRows[position];
			b.setText(PrinterHelper.nullToEmpty(a[1]));
			b.setMinHeight(owner.labelHeightPx);
			b.setOnClickListener(v -> {
				String[] r = owner.articleRows[position];
				// Request code 2 makes onActivityResult reload the current family after the
				// article screen closes.
				if ("0".equals(r[0])) {
					owner.startActivityForResult(new Intent(owner, articulos.class).putExtra("id_art", "0").putExtra("familia", r[7]), 2);
				} else if ("0".equals(r[6]) && r[0].equals(r[7])) {
					// Subfamily rows replace the grid with their own content.
					owner.reloadArticlesForFamily(r[0]);
				} else {
					owner.onArticleSelected(position);
				}
			});
			return b;
		}
	}

	static class DeleteAccountClickListener implements View.OnClickListener {
		final albcpra owner;
		DeleteAccountClickListener(albcpra owner) { this.owner = owner; }
		@Override public void onClick(View view) {
			// An entry never saved is cleared at once without asking.
			if (invoiceId.equals("0")) {
				owner.clearInvoiceForm();
				return;
			}
			owner.confirmDeleteLine("BORRAR", "¿DESEA BORRAR LA ENTRADA?");
		}
	}

	/** Borra la entrada abierta (cabecera y lineas). */
	static class ConfirmDeleteListener implements android.content.DialogInterface.OnClickListener {
		final albcpra owner;
		ConfirmDeleteListener(albcpra owner) { this.owner = owner; }
		@Override public void onClick(android.content.DialogInterface dialog, int which) {
			try {
				// The form is cleared and the list reloaded even if the delete failed.
				owner.deleteInvoice(Integer.parseInt(invoiceId));
			} catch (SQLException e) {
				ToastUtils.showToast(e.toString());
			}
			owner.clearInvoiceForm();
			owner.loadPendingInvoices();
			((BaseAdapter) owner.pendingInvoicesList.getAdapter()).notifyDataSetChanged();
		}
	}

	static class CancelDeleteListener implements android.content.DialogInterface.OnClickListener {
		final albcpra owner;
		CancelDeleteListener(albcpra owner) { this.owner = owner; }
		/**
		 * Cancels the dialog.
		 */
		@Override public void onClick(android.content.DialogInterface dialog, int which) { dialog.cancel(); }
	}

	static class SubmitClickListener implements View.OnClickListener {
		final albcpra owner;
		SubmitClickListener(albcpra owner) { this.owner = owner; }
		/**
		 * Saves and closes the entry.
		 */
		@Override public void onClick(View view) { owner.submitInvoice(); }
	}

	static class PendingClickListener implements View.OnClickListener {
		final albcpra owner;
		PendingClickListener(albcpra owner) { this.owner = owner; }
		/**
		 * Saves the entry as pending.
		 */
		@Override public void onClick(View view) { owner.savePendingInvoice(); }
	}

	/** Elige proveedor en proveedores; vuelve por onActivityResult 3. */
	static class SupplierClickListener implements View.OnClickListener {
		final albcpra owner;
		SupplierClickListener(albcpra owner) { this.owner = owner; }
		@Override public void onClick(View view) {
			// The result comes back under request code 3 with the chosen ID under "result".
			owner.startActivityForResult(new Intent(owner, proveedores.class).putExtra("buscando", "S"), 3);
		}
	}

	/** Elige almacen (destino 10000, origen 10001) en ListAlmacenActivity. */
	static class WarehouseClickListener implements View.OnClickListener {
		final albcpra owner;
		final int requestCode;
		/**
		 * Defaults to request code 10000, the destination warehouse.
		 */
		WarehouseClickListener(albcpra owner) { this(owner, 10000); }
		WarehouseClickListener(albcpra owner, int requestCode) { this.owner = owner; this.requestCode = requestCode; }
		@Override public void onClick(View view) {
			owner.startActivityForResult(new Intent(owner, com.bratatix.tpvand2.activities.ListAlmacenActivity.class), requestCode);
		}
	}

	static class MysqlUserScreen extends WarehouseClickListener {
		/**
		 * Uses request code 10001 so the result fills originWarehouse.
		 */
		MysqlUserScreen(albcpra owner) { super(owner, 10001); }
	}

	static class ConceptClickListener implements View.OnClickListener {
		final albcpra owner;
		ConceptClickListener(albcpra owner) { this.owner = owner; }
		/**
		 * Opens the concept and number dialog.
		 */
		@Override public void onClick(View view) { owner.openDatePicker(); }
	}

	/** Cantidad elegida en una unidad de medida (AddArticuloUmFragment). */
	static class UnitSelectionListener implements dialogs.ArticuloUpdateCallback {
		final albcpra owner;
		final int rowPosition;
		UnitSelectionListener(albcpra owner, int rowPosition) { this.owner = owner; this.rowPosition = rowPosition; }
		@Override public void onUpdate(Article articulo, UnidadMedida unidad, double cantidad, double cantidadConvertida) {
			// The first quantity goes to the unit quantity (column 31) and the converted one to
			// the line quantity (column 7), so values 2 and 24 store 2.0 and 24.
			owner.addArticleLine(rowPosition, unidad, cantidad, cantidadConvertida);
		}
	}

	/** Cantidad tecleada en la calculadora, en unidades. */
	static class CalculatorResultListener implements AmountEntryListener {
		final albcpra owner;
		final int rowPosition;
		final UnidadMedida unit;
		CalculatorResultListener(albcpra owner, int rowPosition, UnidadMedida unit) { this.owner = owner; this.rowPosition = rowPosition; this.unit = unit; }
		@Override public void onAmountEntered(String texto, String ventana, app.model.AccountLine line, int fila) {
			// Commas become dots, so "2,5" gives 2.5 for both quantities; text that does not parse
			// adds nothing.
			Double quantity = ParseUtils2.parseDoubleOrNull(PrinterHelper.nullToEmpty(texto).replace(",", "."));
			if (quantity == null) return;
			owner.addArticleLine(rowPosition, unit, quantity, quantity);
		}
	}

	/** Fecha de factura elegida: dd/MM/yyyy llega a onCFACTclteSet. */
	static class SupplierSelectListener implements dialogs.DateSelectedCallback {
		final albcpra owner;
		SupplierSelectListener(albcpra owner) { this.owner = owner; }
		@Override public void onDateSelected(String tag, String dateStr, String isoDate) {
			// Expects day/month/year; fewer than three parts throws an index error.
			String[] d = dateStr.split("/");
			owner.onCFACTclteSet(d[0], d[1], d[2]);
		}
	}

	/** Concepto (observacion) y numero de factura de la entrada. */
	static class InvoiceDetailsListener implements InvoiceDetailsDialog.Callback {
		final albcpra owner;
		InvoiceDetailsListener(albcpra owner) { this.owner = owner; }
		@Override public void onDetails(String concepto, String numero) {
			// Concept and number change in memory and on screen, and are saved by the next save.
			owner.invoiceObservation = concepto;
			owner.invoiceNumber = numero;
			owner.invoiceNumberField.setText(numero);
			owner.accountNameView.setText(concepto);
			owner.invoiceDirty = true;
		}
	}

	/** Abre la ficha de articulo para crear el codigo leido que no existe. */
	static class CreateArticleListener implements android.content.DialogInterface.OnClickListener {
		final albcpra owner;
		final String invoiceCode;
		CreateArticleListener(albcpra owner, String invoiceCode) { this.owner = owner; this.invoiceCode = invoiceCode; }
		@Override public void onClick(android.content.DialogInterface dialog, int which) {
			// Passes the scanned code and current family; request code 2 reloads that family's
			// articles when the screen returns.
			owner.startActivityForResult(new Intent(owner, articulos.class).putExtra("id_art", "0").putExtra("familia", owner.currentFamilyId).putExtra("codbarras_nuevo", invoiceCode), 2);
		}
	}
}

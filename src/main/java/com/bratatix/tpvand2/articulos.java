/*
 * Edits one article record of the at011997 table in a multi-page Android form, along with its
 * printer slots, fractions, per-warehouse stock data, combinations, combined families and
 * allergens. onCreate binds the views and fills the VAT, family, kitchen-group and price-list
 * lookups. It then either creates a new article (articleId "0") or loads an existing one through
 * loadArticle, which copies the row into the widgets and chains loadPrinterSlots, loadFractionData
 * and loadCombinedArticles. The String[][] fields hold query results row by row, and adapters and
 * listeners read them by list position, so each loader rebuilds its table before notifying its
 * adapter. saveArticle reverses the flow: it turns widget state back into column values, writes
 * them in one UPDATE, rewrites the article's impaux rows and fraction prices, and saves the
 * warehouse items, while the small static nested classes forward clicks, touches and text changes
 * to methods of the owning activity.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratatix.loomis.R;

import app.ui.DialogUtils2;
import app.ui.ScreenUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;

import app.ui3.DrawableFactory;

import app.common.FirstNonNull;

import app.log.ErrorLog;

import app.model.ArticuloAlmacen;
import app.model.ConnectionSettings;
import app.model.ConstantTable;
import app.model.Warehouse;

import app.util.ParseUtils2;

import app.selector.MultiChoiceDialog;
import app.selector.SearchMode;

import db.ConnectionUtils;
import db.ResultSetUtils;

import app.migration.StockManager;

import app.sync.TpvClient;

import java.io.File;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the single owner of all card state; every nested listener and adapter receives
 * it as "owner" and reads or calls its package-private fields and methods instead of keeping
 * copies.
 */
public class articulos extends Activity
{
	/**
	 * The theme colours are static so the static nested classes (PageClickListener,
	 * CombinationTableAdapter) can read them without an owner reference. onCreate assigns them
	 * from ConstantTable each time the activity is created, and in server mode overwrites them
	 * with the DatabaseHelper values.
	 */
	static int primaryColor;
	private static int panelColor;
	static int listColor;
	static int accentColor;
	private static int buttonTextColor;
	static int highlightColor;
	/**
	 * Static so the combination adapters can call executeLocal without going through their owner;
	 * onCreate replaces it with a new Database bound to the current activity before any loader
	 * runs.
	 */
	static Database database;
	/**
	 * Article ids of the list the card was opened from, indexed by articleListIndex; stepArticle
	 * reads it for the next and previous buttons, and nothing in this class assigns it.
	 */
	public static String[] cachedStrings;

	/**
	 * Created only in onCreate when DatabaseHelper.serverMode is set, and read or written only
	 * under that flag; entry i belongs to printer slot i+1, in the order loadPrinterSlots reached
	 * the zone or station rows.
	 */
	private List<MultiChoiceDialog> printerSelections;
	private List<MultiChoiceDialog> secondaryPrinterSelections;

	private EditText descriptionEdit;
	EditText allergensEdit;
	private EditText initialStateEdit;
	/**
	 * The order value lives in two views, an edit field and a spinner, which
	 * PrinterHelper.getInputText and setInputText read and write as one value; loadArticle fills
	 * it from REFERENCIA and saveArticle writes it back.
	 */
	private View[] orderViews;
	EditText barcodeEdit;
	private EditText detailEdit;
	private EditText costEdit;
	private EditText usualEdit;
	private EditText combinedUnclickPrice;
	EditText price1Edit;
	EditText price2Edit;
	EditText price3Edit;
	EditText price4Edit;
	EditText price5Edit;
	private EditText combinedPriceEdit1;
	private EditText combinedPriceEdit2;
	private EditText combinedPriceEdit3;
	private EditText combinedPriceEdit4;
	private EditText combinedPriceEdit5;
	private EditText packSizeEdit;
	private EditText unitMeasureEdit;
	ImageView articleImageView;
	ImageView categoryImageView;
	EditText imageEdit;
	EditText categoryImageEdit;
	private EditText stockMinEdit;
	EditText colorEdit;
	EditText colorFEdit;
	private EditText kitchenPrintTextEdit;
	private EditText buttonTextEdit;
	private EditText minimumEdit;
	/**
	 * Bound in onCreate to slots 1 to 9, but loadPrinterSlots and saveArticle address slots 1 to
	 * 14 by resource name (ET_I1, ET_SI1, ...), so these fields are not the ones the save path
	 * reads.
	 */
	private EditText printerEdit1,printerEdit2,printerEdit3,printerEdit4,printerEdit5,printerEdit6,printerEdit7,printerEdit8,printerEdit9;
	private EditText secondaryPrinterEdit1,secondaryPrinterEdit2,secondaryPrinterEdit3,secondaryPrinterEdit4,secondaryPrinterEdit5,secondaryPrinterEdit6,secondaryPrinterEdit7,secondaryPrinterEdit8,secondaryPrinterEdit9;
	private Spinner familySpinner,kitchenGroupSpinner,vatSpinner,colorTextSpinner;
	Spinner priceListSpinner;
	private TextView printerLabel1,printerLabel2,printerLabel3,printerLabel4,printerLabel5,printerLabel6,printerLabel7,printerLabel8,printerLabel9;
	private CheckBox onlinePriceCheck;
	private CheckBox combinedTaxCheck;
	private CheckBox menuPriceCheck;
	private CheckBox noTaxEntryCheck;
	private CheckBox taxCombinedCheck;
	private CheckBox nonCombinableCheck;
	private CheckBox confirmPriceCheck;
	private CheckBox hiddenCheck;
	private CheckBox listCheck;
	private CheckBox weightCheck;
	private CheckBox notInMenuCheck;
	private CheckBox catalogCheck;
	private CheckBox catalogCheck1;
	private CheckBox suggestionsCheck;
	private CheckBox noConfirmCheck;
	/**
	 * Shows the catalogue fractions held in ctTable, with a tick column the add button reads;
	 * assignedFractionsList on the next line shows the article's own fractions from
	 * fractionsTable.
	 */
	private ListView fractionsList;
	private ListView assignedFractionsList;
	private ListView warehousesList;
	private TextView stockView;
	private TextView descriptionView;
	private TextView warehousesLabel;
	private TextView allergensLabel;
	private TextView auxiliaryLabel;
	private TextView sectionLabelView;
	private LinearLayout combinedLayout;
	LinearLayout listLayout;
	private LinearLayout printerLayout;
	private LinearLayout otherLayout;
	private LinearLayout habitualesLayout;
	private LinearLayout warehousesLayout;
	private LinearLayout allergensLayout;
	private LinearLayout fractionsLayout;
	private LinearLayout mainButtonsLayout;
	private LinearLayout pricesLayout,hiddenPricesLayout;
	private TextView tariffsTitle;
	private LinearLayout tariffsLayout;
	Button closeButton;
	Button togglePricesButton;
	Button page1Button,page2Button,page3Button,page4Button,page5Button,page6Button,page7Button;
	ListView articleListView;
	private ListView availableArticlesList;
	private ListView assignedArticlesList;
	private ListView availableGroupsList;
	private ListView assignedGroupsList;
	ListView familiesList;
	private ListView assignedAllergensList;
	private ListView availableAllergensList;
	private View combinedPanel;
	private View combinedGroupsPanel;
	private View combinedArticlesPanel;
	private Spinner combinedFamilySpinner;
	private EditText combinedSearchEdit;
	CheckBox combinedClass1Check;
	private CheckBox combinedClass2Check;
	private ArrayList combinedFamilyNames;
	private ArrayList familyNames;
	ArrayList selectedAllergens;
	ArrayList allergenCatalog;
	ScrollView mainScroll;
	HorizontalScrollView hostelScroll;

	private ArrayAdapter vatAdapter;
	private ArrayAdapter priceListAdapter;
	private ArrayAdapter kitchenGroupAdapter;

	/**
	 * Last error text built by loadArticle, saveArticle, createNewArticle and onActivityResult
	 * before it is shown in a toast.
	 */
	String lastErrorMessage;
	/**
	 * The article's family id, taken from FAMILIA by loadArticle or from the "familia" extra for a
	 * new card; it is compared with column 0 of familyTable to choose the family spinner position.
	 */
	String familyCode;
	private String articleTax;
	private String articlePriceList;
	/**
	 * Set by createNewArticle when the card was opened for a scanned barcode; onWindowFocusChanged
	 * reads it once, opens the family spinner and clears it, so the user is asked for a family
	 * only the first time focus arrives.
	 */
	boolean autoSelectFamily;
	/**
	 * The article id as a string, concatenated into most queries; "0" means a card that still has
	 * to be created, which onCreate checks after normalising a missing or empty extra to "0".
	 */
	String articleId;
	/**
	 * Position of the current article in cachedStrings; -1 hides the previous and next buttons,
	 * and stepArticle moves it by one.
	 */
	Integer articleListIndex;
	/**
	 * The TIPO column as loaded; saveArticle adds or removes the characters "6" and "7" in it
	 * according to the two catalogue boxes and writes the rest back unchanged.
	 */
	private String articleType;

	/**
	 * Catalogue fraction rows after loadCtTable: column 0 ID, 1 DESCRIPCIO, 2 a tick flag "1" or
	 * "0" that AddFractionClickListener reads and resets.
	 */
	String[][] ctTable;
	/**
	 * Article fraction rows after loadFractionTable, 14 columns: 0 ID, 1 description, 2 ID_FRACC,
	 * 3 to 7 PRECIO to PRECIO5, 8 to 12 PRE_COMB to PRE_COMB5, 13 the tick flag; the 1 by 13 start
	 * value is replaced on the first load.
	 */
	String[][] fractionsTable;
	/**
	 * Family rows [ID, NOMBRE] built in the same loop as familyNames, so a position in the family
	 * list is also a row index here.
	 */
	String[][] familiesTable;
	String[][] combinedFamiliesTable;
	/**
	 * Row counts the fraction adapters report; they are stored apart from the array lengths and
	 * set only after a load completes.
	 */
	Integer fractionsCount;
	Integer ctCount;
	/**
	 * Set in onCreate when price 1 of the loaded article is empty or "0"; while it holds,
	 * PriceTextWatcher copies price 1 into prices 2 to 5 as it is typed.
	 */
	boolean zeroPrice;
	boolean priceModified;
	boolean barcodeModified;
	/**
	 * Read from CANT_COMB in loadArticle and kept with the card's other loaded values.
	 */
	private double combinedQuantity;
	/**
	 * Family rows [ID, NOMBRE, IMAGEN, COLORLETRAS] from loadFamilies, in name order; the family
	 * spinner, the combined-family filter and saveArticle all index it by position.
	 */
	String[][] familyTable;
	/**
	 * VAT rows [ID, DESCRIPCIO, CODIGO, TIPO] with a blank row 0, so the spinner's first entry
	 * means no VAT and spinner position equals row index.
	 */
	private String[][] vatTable;
	/**
	 * Price-list rows [ID, NOMBRE] after loadPriceLists, again with a blank row 0 for no list; the
	 * 1 by 4 start value is what loadArticle sees on the first load in onCreate.
	 */
	private String[][] priceListTable;
	/**
	 * The four combination tables loaded by loadCombinedArticles; their column 0 is the row id the
	 * adapters parse for getItemId and column 1 the text shown.
	 */
	String[][] assignedArticlesTable;
	String[][] availableArticlesTable;
	String[][] assignedGroupsTable;
	String[][] availableGroupsTable;
	/**
	 * Pattern "0.000" is relaxed in onCreate to between 0 and 3 decimals, so 2.5 shows as "2.5"
	 * and 1.23456 as "1.235".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * The "codbarras_nuevo" extra; when non-empty the card was opened for a scanned code,
	 * createNewArticle passes it to the new record and saveArticle hands it back as "codcreado".
	 */
	private String newBarcode;
	/**
	 * Warehouses of the current sale point keyed by id, cleared and refilled by loadFractionData
	 * before the warehouses list is notified.
	 */
	Map<Integer, Warehouse> printerMap;
	/**
	 * Per-warehouse rows of the article for the current sale point; loadFractionData replaces the
	 * list and saveFractions writes each item back.
	 */
	List<ArticuloAlmacen> fractionItems;

	/**
	 * Field defaults before onCreate runs; the placeholder arrays keep the adapters and loops from
	 * meeting null tables before the first load.
	 */
	public articulos()
	{
		// One boxed zero shared by the three Integer fields.
		Integer zero = 0;
		autoSelectFamily = false;
		articleId = "0";
		articleListIndex = zero;
		articleType = "";
		ctTable = new String[1][3];
		fractionsTable = new String[1][13];
		familiesTable = new String[1][2];
		combinedFamiliesTable = new String[1][2];
		fractionsCount = zero;
		ctCount = zero;
		zeroPrice = false;
		priceModified = false;
		barcodeModified = false;
		combinedQuantity = 1.0;
		familyTable = new String[1][4];
		vatTable = new String[1][4];
		priceListTable = new String[1][4];
		assignedArticlesTable = new String[0][0];
		availableArticlesTable = new String[0][0];
		assignedGroupsTable = new String[0][0];
		availableGroupsTable = new String[0][0];
		decimalFormat = new DecimalFormat("0.000");
		newBarcode = "";
		printerMap = new HashMap<>();
		fractionItems = new ArrayList<>();
	}

	/**
	 * Android calls this both when the window gains focus and when it loses it, so every step here
	 * must be harmless to repeat.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// The height is reset to 300 before resizing so a list that shrank after a reload does not
		// keep its earlier, larger height.
		assignedFractionsList.getLayoutParams().height=300;
		if (!DatabaseHelper.simpleMode) {
            resizeFractionsList();
        }
		
		// Only a card opened for a scanned barcode, whose family createNewArticle could not
		// choose, opens the family spinner; clearing the flag stops it reopening on the next focus
		// change.
		if(!PrinterHelper.nullToEmpty(newBarcode).equals(""))
		{
			if(autoSelectFamily)
			{
				familySpinner.performClick();
				autoSelectFamily = false;
			}	
		}
		
		// On the second page both scroll views go back to the top, unless PrinterHelper.debugFlag
		// is set.
		if(pendientes.articlePage==2)
		{
			if(!PrinterHelper.debugFlag)
			{
				hostelScroll.scrollTo(0,0);
				mainScroll.scrollTo(0,0);
			}
		}			
		
	}
	
	/**
	 * Reads the at011997 row for articleId and writes every column into its widget, matching
	 * lookup values against the already loaded tables to choose spinner positions. It then reloads
	 * the printer slots, warehouse items and combination tables for the same id and applies the
	 * section visibility flags. Any exception inside the row loop aborts the rest of the load and
	 * shows a single toast.
	 */
	final void loadArticle()
	{
		try
		{
			// If no row matches, the loop body is skipped and the widgets keep the previous
			// article's values, while the dependent loaders below still run for the new id.
			ResultSet rs = database.query("SELECT * from at011997 where ID='"+articleId+"'");
			
			while(rs.next())
			{
				articleTax = rs.getString("TIVA");

				// TIVA stores the VAT code, so the match is on column 2 (CODIGO); a code found in
				// no row leaves position 0, the blank entry.
				int preTiva = 0;
				if(vatTable!=null)
				{
					for(int z=0;z<vatTable.length;z++)
					{
						if(PrinterHelper.nullToEmpty(articleTax).equals(vatTable[z][2]))
						{
							preTiva = z;
							break;
						}
					}
				}

				// The vat spinner lists column 1 of vatTable in row order, so a row index is also
				// the spinner position.
				vatSpinner.setSelection(preTiva);

				familyCode = rs.getString("FAMILIA");

				int familiaActiva = 0;
				//poner familia seleccionada
				if(familyTable!=null)
				{
					for(int z=0;z<familyTable.length;z++)
					{
						if(familyCode.equals(familyTable[z][0]))
						{
							familiaActiva = z;
							break;
						}
					}
				}

				familySpinner.setSelection(familiaActiva);

				articlePriceList = rs.getString("ID_LISTA");

				// Unlike the two lookups above there is no break, so the last matching row wins.
				// When called from onCreate this runs before loadPriceLists, against the
				// placeholder table, and onCreate chooses the position again after loading the
				// lists.
				int optionSelected = 0;

				if(priceListTable!=null)
				{
					for(int z=0;z<priceListTable.length;z++)
					{
						if(PrinterHelper.nullToEmpty(articlePriceList).equals(priceListTable[z][0]))
						{
							optionSelected = z;
						}
					}
				}

				priceListSpinner.setSelection(optionSelected);

				descriptionView.setText(rs.getString("DESCRIPCIO"));
				descriptionEdit.setText(rs.getString("DESCRIPCIO"));
				allergensEdit.setText(rs.getString("alergenos"));
				initialStateEdit.setText(rs.getString("ESTADOCOCINADEFECTO"));
				// The order value is set on both order views at once.
				PrinterHelper.setInputText(rs.getString("REFERENCIA"),orderViews);
				barcodeEdit.setText(rs.getString("REFERENCI2"));
				detailEdit.setText(rs.getString("OBSERVA"));
				costEdit.setText(rs.getString("COSTE"));
				usualEdit.setText(rs.getString("USUAL"));
				combinedUnclickPrice.setText(rs.getString("COMBINADOSUNCLICK"));					
				price1Edit.setText(rs.getString("PRE_VENT"));
				price2Edit.setText(rs.getString("PRE_VENT2"));
				price3Edit.setText(rs.getString("PRE_VENT3"));
				price4Edit.setText(rs.getString("PRE_VENT4"));
				price5Edit.setText(rs.getString("PRE_VENT5"));
				combinedPriceEdit1.setText(rs.getString("PRE_COMB"));
				combinedPriceEdit2.setText(rs.getString("PRE_COMB2"));
				combinedPriceEdit3.setText(rs.getString("PRE_COMB3"));
				combinedPriceEdit4.setText(rs.getString("PRE_COMB4"));
				combinedPriceEdit5.setText(rs.getString("PRE_COMB5"));
				packSizeEdit.setText(rs.getString("CANTIDAD_EMPAQ"));
				unitMeasureEdit.setText(rs.getString("UNID_MEDIDA"));
				String kitchenGroup = rs.getString("GRUPOCOCINA");
				imageEdit.setText(rs.getString("IMAGEN"));
				categoryImageEdit.setText(rs.getString("IMAGEN_CAT"));
				minimumEdit.setText(rs.getString("MINIMO"));
				kitchenPrintTextEdit.setText(rs.getString("NOMBRE_L1"));
				buttonTextEdit.setText(rs.getString("NOMBRE_L2"));
				colorEdit.setText(rs.getString("POT_FRIO"));
				colorFEdit.setText(rs.getString("COLORFPDA"));
				String potFrio = PrinterHelper.convertColorName(rs.getString("POT_FRIO"));
				// getDouble returns 0 for a NULL column.
				combinedQuantity = rs.getDouble("CANT_COMB");

				// An unparsable value becomes -2; the value is then clamped to -2..5 so the shift
				// below gives spinner positions 0..7, the eight entries onCreate adds. Example:
				// "3" gives 3+2 = 5; "9" is clamped to 5 and gives 7; "abc" gives -2 and position
				// 0.
				int group = ParseUtils2.parseIntLenient(kitchenGroup, -2);
				if(group<-2)
				{
					group = -2;
				}

				if(group>5)
				{
					group=5;
				}

				// the spinner starts with "NINGUNO" and "MANUAL" for -2 and -1
				group = group + 2;

				kitchenGroupSpinner.setSelection(group);

				try
				{
					// A value starting with "-" is a signed ARGB integer, for example "-16777216"
					// is 0xFF000000, opaque black; any other value goes to Color.parseColor, such
					// as "#FF0000". An empty or unparsable value throws and is swallowed, leaving
					// the background as it was.
					if(potFrio.substring(0,1).equals("-"))
					{
						colorEdit.setBackgroundColor(Integer.parseInt(potFrio));
					}
					else
					{
						colorEdit.setBackgroundColor(Color.parseColor(potFrio));
					}
				}
				catch(Exception ex){}

				// Same two colour forms as above, for the COLORFPDA field.
				String colorFPDA = PrinterHelper.convertColorName(rs.getString("COLORFPDA"));

				try
				{
					if(colorFPDA.substring(0,1).equals("-"))
					{
						colorFEdit.setBackgroundColor(Integer.parseInt(colorFPDA));
					}
					else
					{
						colorFEdit.setBackgroundColor(Color.parseColor(colorFPDA));
					}
				}
				catch(Exception ex){}

				// A non-empty IMAGEN is decoded from the path PrinterHelper.resolveImagePath
				// builds, an empty one clears the view, and a NULL leaves the previous image
				// shown.
				try
				{
					String image = rs.getString("IMAGEN");

					if(image!=null)
					{
						if(!image.equals(""))
						{
							Bitmap imagen = BitmapFactory.decodeFile(PrinterHelper.resolveImagePath(image));
							articleImageView.setImageBitmap(imagen);
						}
						else
						{
							articleImageView.setImageBitmap(null);
						}
					}
				}
				catch (Exception ex)
				{
					lastErrorMessage = ex.toString();
					ToastUtils.showToast("1134FDS " + lastErrorMessage);
				}

				try
				{
					String image = rs.getString("IMAGEN_CAT");

					if(image!=null)
					{
						if(!image.equals(""))
						{										
							// When convertDriveUrl yields a non-empty value, the stored value is
							// opened as a URL and downloaded; otherwise it is a file name inside
							// pendientes.imagesDir.
							if(!PrinterHelper.convertDriveUrl(image).equals(""))
							{
								// The download runs off the UI thread, where Android forbids network access.
								AsyncTask.execute(() -> {
									try
									{
										Bitmap imagen = BitmapFactory.decodeStream(new URL(image).openConnection().getInputStream());
										// Decoding stays on the background thread; only the
										// setImageBitmap call is posted back, since views may only
										// be changed on the UI thread.
										runOnUiThread(() -> categoryImageView.setImageBitmap(imagen));
									}
									catch (Exception ex)
									{
										lastErrorMessage = ex.toString();
										ToastUtils.showToast("1134FDS " + lastErrorMessage);
									}
								});
							}
							else
							{
								Bitmap imagen = BitmapFactory.decodeFile(pendientes.imagesDir+ "/" +image);
								categoryImageView.setImageBitmap(imagen);
							}
						}
						else
						{
							categoryImageView.setImageBitmap(null);
						}
					}
				}
				catch (Exception ex)
				{
					lastErrorMessage = ex.toString();
					ToastUtils.showToast("1134FDS " + lastErrorMessage);
				}

				// Kept whole so saveArticle can change only the "6" and "7" characters of TIPO.
				this.articleType = rs.getString("TIPO");

				// These flag columns hold "1" for a ticked box; any other value unticks it.
				if (rs.getString("kcal_cal").equals("1")) {
                    listCheck.setChecked(true);
                } else {
                    listCheck.setChecked(false);
                }

				if (rs.getString("ARTPESO").equals("1")) {
                    weightCheck.setChecked(true);
                } else {
                    weightCheck.setChecked(false);
                }
				
				if (rs.getString("CONFIRMARP").equals("1")) {
                    confirmPriceCheck.setChecked(true);
                } else {
                    confirmPriceCheck.setChecked(false);
                }
				
				if (rs.getString("PRECIOENLINEA").equals("1")) {
                    onlinePriceCheck.setChecked(true);
                } else {
                    onlinePriceCheck.setChecked(false);
                }
				
				// The boxes are inverted: each is ticked when TIPO lacks its character ("6" here,
				// "7" below), and saveArticle appends the character when the box is unticked, so
				// load and save stay consistent.
				catalogCheck.setChecked(!PrinterHelper.nullToEmpty(rs.getString("TIPO")).contains("6"));

				catalogCheck1.setChecked(!PrinterHelper.nullToEmpty(rs.getString("TIPO")).contains("7"));
				
				// Ticked only when at least one sugerencias row exists for the article; a failing
				// query leaves the box unticked.
				try
				{
					suggestionsCheck.setChecked(false);

					ResultSet rsA = database.query("select count(*) cantidad from sugerencias where articuloId=" + this.articleId);

					if (rsA.next())
					{
						suggestionsCheck.setChecked(rsA.getInt("cantidad")>0);
					}

					rsA.close();
				}
				catch (Exception ex) {ex.toString();}

				if (rs.getString("IMPSICOMBINADO").equals("1")) {
                    combinedTaxCheck.setChecked(true);
                } else {
                    combinedTaxCheck.setChecked(false);
                }
				
				if(rs.getString("NOIMP_ENCTA").equals("1")) {
                    noTaxEntryCheck.setChecked(true);
                } else {
                    noTaxEntryCheck.setChecked(false);
                }
				
				if(rs.getString("SICOMBIMPENSUIMP").equals("1")) {
                    taxCombinedCheck.setChecked(true);
                } else {
                    taxCombinedCheck.setChecked(false);
                }

				// MENU maps N to neither box, S to the menu-price box, X to the not-in-menu box;
				// any other value leaves both boxes as the previous article had them. saveArticle
				// writes the inverse mapping.
				if(rs.getString("MENU").equals("N")) {
					notInMenuCheck.setChecked(false);
					menuPriceCheck.setChecked(false);
				}

				if(rs.getString("MENU").equals("S")) {
					notInMenuCheck.setChecked(false);
					menuPriceCheck.setChecked(true);
				}

				if(rs.getString("MENU").equals("X")) {
					notInMenuCheck.setChecked(true);
					menuPriceCheck.setChecked(false);
				}
				
				if (rs.getString("NOCONFIRMARP0").equals("1")) {
                    noConfirmCheck.setChecked(true);
                } else {
                    noConfirmCheck.setChecked(false);
                }

				// COMBINABLE "S" ticks the box bound to CHK_NOCOMBINABLE, and saveArticle writes
				// "S" back when it is ticked.
				if(PrinterHelper.nullToEmpty(rs.getString("COMBINABLE")).equals("S")) {
                    nonCombinableCheck.setChecked(true);
                } else {
                    nonCombinableCheck.setChecked(false);
                }

				if(rs.getString("BLOQUEO").equals("1")) {
					hiddenCheck.setChecked(true);
				} else {
					hiddenCheck.setChecked(false);
				}

				DecimalFormat df = new DecimalFormat("0.00");

				// Stock of this article at the current sale point, with -1 passed for the other
				// three arguments, shown with up to three decimals.
				stockView.setText(decimalFormat.format(StockManager.getStockQuantity(pendientes.getSalePointId(), -1, Integer.parseInt(this.articleId), -1, -1)));

				// Replaces the raw text set earlier with the formatted number, so a NULL
				// COMBINADOSUNCLICK shows as "0" and 2.5 as "2.5".
				combinedUnclickPrice.setText(decimalFormat.format(rs.getDouble("COMBINADOSUNCLICK")));
			}

			rs.close();
			// The dependent loaders run after the row loop, so they use articleId whether or not a
			// row was found.
			loadPrinterSlots();
			loadFractionData();
			// A failure while loading combinations gets its own message instead of the general
			// "Error cargando articulo" toast.
			try
			{
				loadCombinedArticles();
			}
			catch (SQLException ex)
			{
				ToastUtils.logErrorAndShowToast("Error cargando combinados2", ex);
			}
		} 
		catch(Exception ex)
		{
			ToastUtils.logErrorAndShowToast("Error cargando articulo", ex);
		}

		// Sections 0, 2 and 4 of DatabaseHelper.sectionFlags show or hide parts of the card; a
		// null flag leaves the section as it is, and for section 2 a non-zero flag chooses the
		// combined panel through updateCombinedVisibility.
		if(DatabaseHelper.sectionFlags[0]!=null)
		{
			if(DatabaseHelper.sectionFlags[0]==0)
			{
				habitualesLayout.setVisibility(View.GONE);
			}
			else
			{
				habitualesLayout.setVisibility(View.VISIBLE);			
			}
		}
		
		if(DatabaseHelper.sectionFlags[2]!=null)
		{
			if(DatabaseHelper.sectionFlags[2]==0)
			{
				resetPlaceholder();				
			}
			else
			{
				updateCombinedVisibility();
			}
		}
		
		if(DatabaseHelper.sectionFlags[4]!=null)
		{
			if(DatabaseHelper.sectionFlags[4]==0)
			{
				printerLayout.setVisibility(View.GONE);
			}
			else
			{
				printerLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Sizes the assigned-fractions list so it does not need its own scrolling inside the page: the
	 * first child's measured height plus 4 estimates a row. Example: 10 rows of 40px give 10 × 44
	 * = 440, above 300, so the height becomes 490; with no child laid out yet the height stays
	 * 300.
	 */
	final void resizeFractionsList()
	{
		if(fractionsLayout.getVisibility()!=View.VISIBLE)
		{
			return;
		}

		ViewGroup.LayoutParams params = assignedFractionsList.getLayoutParams();
		
		params.height = 300;

		if(assignedFractionsList.getCount()>0)
		{
			if(assignedFractionsList.getChildAt(0) != null)
			{
				int averageHeight = assignedFractionsList.getChildAt(0).getMeasuredHeight() + 4;

				if ((assignedFractionsList.getCount() * averageHeight) > 300)
				{
					params.height = (assignedFractionsList.getCount() * averageHeight) + 50;
				}
			}
		}
		
		assignedFractionsList.setLayoutParams(params);
	}

	private void loadFractionData() throws SQLException
	{
		// Replaces the per-warehouse items for this article and sale point; Integer.parseInt
		// throws for a non-numeric articleId and the exception reaches loadArticle's catch.
		fractionItems = ArticuloAlmacen.listByPuntoventa(Integer.parseInt(articleId), pendientes.getSalePointId());
		printerMap.clear();
		for (Warehouse printer : Warehouse.findBySalePoint(pendientes.getSalePointId())) {
			printerMap.put(printer.getId(), printer);
		}
		((BaseAdapter) warehousesList.getAdapter()).notifyDataSetChanged();
		// Without warehouses the card shows one minimum-stock field, filled from the first item
		// only (the loop breaks at once), with 0 when its value is null; an empty list leaves the
		// field unchanged.
		if (!pendientes.warehousesEnabled) {
			for (ArticuloAlmacen fraccionItem : fractionItems) {
				stockMinEdit.setText("" + FirstNonNull.firstNonNull(new Double[]{fraccionItem.getStockMinimo(), 0D}));
				break;
			}
		}
	}

	/**
	 * Fills the four combination tables for this article: assigned articles and families of the
	 * ticked classification, available articles filtered by family and search text, assigned
	 * groups, and groups not yet assigned. Each table is sized from a row count before it is
	 * filled, and its list adapter is notified after. It does nothing, leaving old tables in
	 * place, when the SCOMB202103 constant is off.
	 */
	final void loadCombinedArticles() throws SQLException
	{
		if(!ConstantTable.SCOMB202103.isEnabled())
		{
			return;
		}

		// Exactly one of the two classification boxes is ticked (their listeners keep it so); box
		// 1 selects classification 1, otherwise 2.
		int clasificacion = combinedClass1Check.isChecked()? 1 : 2;

		ResultSet rs = database.query("SELECT ac.*,fa.nombre familia_nombre, at.id articulo_id, at.descripcio articulo_nombre from art_combinados ac \n" +
				"LEFT JOIN at011997 at ON (ac.id_articulo_secundario = at.id) \n" +
				"LEFT JOIN fa011997 fa ON (ac.id_familia = fa.id) \n" +
				"where 1 \n" +
				"AND ((ac.id_articulo_principal = " + this.articleId + " AND (ac.id_articulo_secundario IS NOT NULL || ac.id_familia IS NOT NULL))) \n" +
				"AND ac.clasificacion = " + clasificacion + " \n" +
				"ORDER BY at.descripcio\n");

		assignedArticlesTable = new String[ResultSetUtils.countRows(rs)][3];			

		int x = 0;

		while (rs.next())
		{
			assignedArticlesTable[x][0] = ""+rs.getInt("id");

			// The value is read only so that wasNull reports whether this combination points to an
			// article or to a family.
			rs.getString("articulo_nombre");

			if(rs.wasNull())
			{
				// A family combination has no joined article name, so its row shows "Familia: "
				// and the family name.
				assignedArticlesTable[x][1] = "Familia: " + rs.getString("familia_nombre");
			}
			else
			{
				assignedArticlesTable[x][1] =  ""+rs.getString("articulo_nombre");
			}

			assignedArticlesTable[x][2] =  ""+rs.getInt("clasificacion");

			x = x + 1;
		}

		((BaseAdapter) assignedArticlesList.getAdapter()).notifyDataSetChanged();

		// Spinner item id from CombinedFamilySpinnerAdapter: 0 for "--TODAS--", otherwise a family
		// id; the "(familia = 0)" term in the query turns the family filter off for 0.
		long familia = combinedFamilySpinner.getSelectedItemId();

		// Only unblocked articles (bloqueo = 0) whose description contains the search text are
		// offered; the text goes through escapeLike and SqlUtils.quote before it is embedded.
		rs = database.query("SELECT art.id, art.descripcio  FROM at011997 art  WHERE 1 AND art.bloqueo = 0 AND art.descripcio LIKE " +
				SqlUtils.quote("%" + ConnectionUtils.escapeLike(combinedSearchEdit.getText().toString()) + "%") + " AND ((art.familia = " +
				familia + ") OR (" + familia + "=0))  ORDER BY art.descripcio");

		availableArticlesTable = new String[ResultSetUtils.countRows(rs)][2];			

		x = 0;

		while (rs.next())
		{
			availableArticlesTable[x][0] = ""+rs.getInt("id");
			availableArticlesTable[x][1] =  ""+rs.getString("descripcio");

			x = x + 1;
		}

		((BaseAdapter) availableArticlesList.getAdapter()).notifyDataSetChanged();

		// Assigned groups are read without the classification filter, so both classifications show
		// the same group list.
		rs = database.query("SELECT ac.*, gc.id grupo_id, gc.nombre grupo_nombre from art_combinados ac \n" +
				"LEFT JOIN art_grupos_combinacion gc ON (ac.id_grupo_combinacion = gc.id) \n" +
				"where 1 \n" +
				"AND ((ac.id_articulo_principal = " + this.articleId + " AND ac.id_grupo_combinacion IS NOT NULL)) \n" +
				"ORDER BY gc.nombre \n");

		assignedGroupsTable = new String[ResultSetUtils.countRows(rs)][2];			

		x = 0;

		while (rs.next())
		{
			assignedGroupsTable[x][0] = ""+rs.getInt("id");
			assignedGroupsTable[x][1] =  ""+rs.getString("grupo_nombre");

			x = x + 1;
		}

		((BaseAdapter) assignedGroupsList.getAdapter()).notifyDataSetChanged();

		// NOT EXISTS lists only the groups with no art_combinados row for this article, so a group
		// moves from the available list to the assigned one once added.
		rs = database.query("SELECT gc.* from art_grupos_combinacion gc WHERE NOT EXISTS (SELECT id FROM art_combinados WHERE id_articulo_principal = " +
				this.articleId + " AND id_grupo_combinacion = gc.id) ORDER BY gc.nombre ");

		availableGroupsTable = new String[ResultSetUtils.countRows(rs)][2];			

		x = 0;

		while (rs.next())
		{
			availableGroupsTable[x][0] = ""+rs.getInt("id");
			availableGroupsTable[x][1] =  ""+rs.getString("nombre");

			x = x + 1;
		}

		((BaseAdapter) availableGroupsList.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Fixed catalogue of sixteen allergen codes in this order; AvailableAllergensItemClickListener
	 * reads it by list position.
	 */
	private void loadAllergenCatalog()
	{
		allergenCatalog = new ArrayList();
		allergenCatalog.clear();

		try
		{
			allergenCatalog.add("ALTRAMUCES");
			allergenCatalog.add("APIO");
			allergenCatalog.add("CACAHUETES");
			allergenCatalog.add("CRUSTACEOS");
			allergenCatalog.add("DIOXIDO_AZUFRE_SULFITOS");
			allergenCatalog.add("FRUTOS_CASCARA");
			allergenCatalog.add("FRUTOS_ROJOS");
			allergenCatalog.add("MELOCOTON");
			allergenCatalog.add("GLUTEN");
			allergenCatalog.add("GRANOS_SESAMO");
			allergenCatalog.add("HUEVO");
			allergenCatalog.add("LACTEOS");
			allergenCatalog.add("MOLUSCOS");
			allergenCatalog.add("MOSTAZA");
			allergenCatalog.add("PESCADO");
			allergenCatalog.add("SOJA");
		}
		catch (Exception ex) {ex.toString();}
	}

	/**
	 * Rebuilds the assigned allergens from the comma-separated text field, dropping empty pieces:
	 * "GLUTEN,,SOJA" gives [GLUTEN, SOJA]. The text field is the only store; the list is derived
	 * from it each time.
	 */
	final void loadSelectedAllergens()
	{
		selectedAllergens = new ArrayList();
		selectedAllergens.clear();

		try
		{
			String alergenos = allergensEdit.getText().toString();

			String[] items = PrinterHelper.nullToEmpty(alergenos).split(",");

			for (String item : Arrays.asList(items))
			{
				if (!PrinterHelper.nullToEmpty(item).equals(""))
				{
					selectedAllergens.add(item);
				}
			}
		}
		catch (Exception ex) {ex.toString();}

		ArticulosNameAdapter namesAdapter = new ArticulosNameAdapter(this, this,R.layout.filas_combinados, selectedAllergens);

		assignedAllergensList.setAdapter(namesAdapter);
	}

	/**
	 * Lists the families linked to this article in famcombinados by name, filling
	 * combinedFamilyNames and combinedFamiliesTable in the same loop so a list position is also a
	 * table row. The query runs once to count rows and again to fill them. It finishes by
	 * reloading the allergen list, so callers refresh both lists with one call.
	 */
	final void loadCombinedFamilies()
	{									
		ResultSet rs = database.query("SELECT NOMBRE, ID from fa011997 WHERE ID IN (select ID_FAM from famcombinados where ID_MAT = " + this.articleId + ") order by NOMBRE");

		combinedFamilyNames = new ArrayList();
		combinedFamilyNames.clear();

		try
		{
			Integer x = 0;

			while (rs.next())
			{
				x = x + 1;
			}

			combinedFamiliesTable = new String[x][2];

			rs = database.query("SELECT NOMBRE, ID from fa011997 WHERE ID IN (select ID_FAM from famcombinados where ID_MAT = " + this.articleId + ") order by NOMBRE");

			x = 0;

			while (rs.next())
			{
				combinedFamilyNames.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE")));
				combinedFamiliesTable[x][0] = rs.getString("ID");
				combinedFamiliesTable[x][1] = PrinterHelper.nullToEmpty(rs.getString("NOMBRE"));
				x = x + 1;
			}

			rs.close();
		}
		catch (Exception ex) {ex.toString();}

		ComboListAdapter namesAdapter = new ComboListAdapter(this, this,R.layout.filas_combinados, combinedFamilyNames);

		familiesList.setAdapter(namesAdapter);
		
		loadSelectedAllergens();

		ArticulosNameAdapter namesAdapter2 = new ArticulosNameAdapter(this, this,R.layout.filas_combinados, selectedAllergens);

		assignedAllergensList.setAdapter(namesAdapter2);
	}

	/**
	 * Runs the family query twice, first counting rows to size familyTable and then filling it; a
	 * null or empty ID is stored as "0". A failure shows a toast and leaves whatever rows were
	 * filled.
	 */
	private void loadFamilies()
	{
		try
		{
			ResultSet rs = database.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY NOMBRE");

			int x = 0;

			while (rs.next())
			{
				x = x + 1;
			}

			familyTable = new String[x][4];

			rs = database.query("SELECT ID, NOMBRE, IMAGEN, COLORLETRAS from fa011997 ORDER BY NOMBRE");

			x = 0;

			while (rs.next())
			{
				familyTable[x][0] = PrinterHelper.nullOrEmptyToZero(rs.getString("ID"));
				familyTable[x][1] = PrinterHelper.nullToEmpty(rs.getString("NOMBRE"));
				familyTable[x][2] = rs.getString("IMAGEN");
				familyTable[x][3] = rs.getString("COLORLETRAS");
				x = x + 1;
			}

			rs.close();
		} 
		catch (Exception ex) {ToastUtils.showToast("FAM 4511 " + ex.toString());}
	}

	/**
	 * Counts and then fills familiesTable and familyNames together; the family list adapter in
	 * onCreate shows familyNames, and FamilyListItemClickListener reads familiesTable at the same
	 * position.
	 */
	private void loadFamilyNames()
	{
		ResultSet rs = database.query("Select * from fa011997 order by NOMBRE");

		familyNames = new ArrayList();
		familyNames.clear();

		try
		{
			Integer x = 0;

			while (rs.next())
			{
				x = x + 1;
			}

			familiesTable = new String[x][2];

			rs = database.query("Select * from fa011997 order by NOMBRE");

			x = 0;

			while (rs.next())
			{
				familyNames.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE")));
				familiesTable[x][0] = rs.getString("ID");
				familiesTable[x][1] = PrinterHelper.nullToEmpty(rs.getString("NOMBRE"));
				x = x + 1;
			}
		} 
		catch (Exception ex) {ex.toString();}
	}

	/**
	 * Loads the fraction catalogue with every tick column at "0"; ctCount is set only after the
	 * rows are read, so a failure leaves the previous count.
	 */
	private void loadCtTable()
	{
		ResultSet rs = database.query("select * from ct011997 order by DESCRIPCIO");

		try
		{
			Integer x = 0;

			while (rs.next())
			{
				x = x + 1;
			}

			ctTable = new String[x][3];

			rs = database.query("select * from ct011997 order by DESCRIPCIO");

			x = 0;
			while (rs.next())
			{
				ctTable[x][0] = rs.getString("ID");
				ctTable[x][1] = rs.getString("DESCRIPCIO");
				ctTable[x][2] = "0";
				x = x + 1;
			}

			rs.close();
			ctCount = x;
		}
		catch (Exception ex) {ex.toString();}

		((BaseAdapter) fractionsList.getAdapter()).notifyDataSetChanged();

	}

	/**
	 * Loads the article's fractions with their catalogue description, ordered by fraction id, into
	 * the 14-column table; the tick column starts at "0" and fractionsCount is set after the rows
	 * are read.
	 */
	final void loadFractionTable()
	{
		String sql = "select fr.*,ct.DESCRIPCIO from fracciones fr LEFT JOIN ct011997 ct on ct.ID=fr.ID_FRACC where fr.ID_ART="+articleId+" order by fr.id";
		ResultSet rs = database.query(sql);

		try
		{
			Integer x = 0;

			while (rs.next())
			{
				x = x + 1;
			}

			fractionsTable = new String[x][14];

			rs = database.query(sql);

			x = 0;
			while (rs.next())
			{
				fractionsTable[x][0] = rs.getString("ID");
				fractionsTable[x][1] = rs.getString("DESCRIPCIO");
				fractionsTable[x][2] = rs.getString("ID_FRACC");
				fractionsTable[x][3] = rs.getString("PRECIO");
				fractionsTable[x][4] = rs.getString("PRECIO2");
				fractionsTable[x][5] = rs.getString("PRECIO3");
				fractionsTable[x][6] = rs.getString("PRECIO4");
				fractionsTable[x][7] = rs.getString("PRECIO5");
				fractionsTable[x][8] = rs.getString("PRE_COMB");
				fractionsTable[x][9] = rs.getString("PRE_COMB2");
				fractionsTable[x][10] = rs.getString("PRE_COMB3");
				fractionsTable[x][11] = rs.getString("PRE_COMB4");
				fractionsTable[x][12] = rs.getString("PRE_COMB5");
				fractionsTable[x][13] = "0";
				x = x + 1;
			}

			rs.close();
			fractionsCount = x;
		}
		catch (Exception ex) {ex.toString();}
		((BaseAdapter) assignedFractionsList.getAdapter()).notifyDataSetChanged();

	}

	/**
	 * Maps zones or stations onto printer slots 1 to 14, whose views are found by resource name
	 * (TV_I, ET_I, ET_SI and the BT_DESP buttons). Every slot is first cleared and hidden, then
	 * filled in row order with the row id as its label, then the article's impaux rows fill the
	 * matching slots. In server mode each slot gets two MultiChoiceDialog pickers instead of
	 * free-text fields.
	 */
	final void loadPrinterSlots()
	{
		try
		{
			for(int i=1;i<=14;i++)
			{
				TextView textView = (TextView) findViewById(getResources().getIdentifier("TV_I"+i, "id", getPackageName()));
				EditText editText = (EditText) findViewById(getResources().getIdentifier("ET_I"+i, "id", getPackageName()));
				EditText editText2 = (EditText) findViewById(getResources().getIdentifier("ET_SI"+i, "id", getPackageName()));
				editText.setText("");
				editText2.setText("");
				textView.setText("");
				textView.setVisibility(View.GONE);
				editText.setVisibility(View.GONE);
				editText2.setVisibility(View.GONE);

				// In server mode the picker buttons start hidden and the label gets a 40dp right
				// margin before any slot is shown again.
				if(DatabaseHelper.serverMode)
				{
					findViewById(getResources().getIdentifier("BT_DESP_I"+i, "id", getPackageName())).setVisibility(View.GONE);
					findViewById(getResources().getIdentifier("BT_DESP_SI"+i, "id", getPackageName())).setVisibility(View.GONE);
					ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
					lp.setMargins(0, 0, ScreenUtils.dpToPx(40.0), 0);
					textView.setLayoutParams(lp);
				}
			}

			// The picker lists are rebuilt from scratch, so their indexes match slot numbers
			// again.
			if(DatabaseHelper.serverMode)
			{
				printerSelections.clear();
				secondaryPrinterSelections.clear();
			}

			ResultSet rs;

			// The kitchenPrintByZone constant chooses whether slots represent zonas or puestos;
			// both branches are otherwise the same.
			if (ConstantTable.kitchenPrintByZone.isEnabled())
			{
				rs = database.query("SELECT * from zonas order by id");
				int i = 1;
				while(rs.next())
				{
					try
					{
						// A row beyond slot 14 finds no view, throws here and is skipped by the
						// catch below, which continues without advancing i.
						TextView textView = (TextView) findViewById(getResources().getIdentifier("TV_I" + i, "id", getPackageName()));
						textView.setText(rs.getString("id"));

						EditText editText = (EditText) findViewById(getResources().getIdentifier("ET_I" + i, "id", getPackageName()));
						editText.setVisibility(View.VISIBLE);
						EditText editText2 = (EditText) findViewById(getResources().getIdentifier("ET_SI" + i, "id", getPackageName()));
						editText2.setVisibility(View.VISIBLE);
						textView = (TextView) findViewById(getResources().getIdentifier("TV_I" + i, "id", getPackageName()));
						textView.setVisibility(View.VISIBLE);

						if(DatabaseHelper.serverMode)
						{
							String idPuesto = rs.getString("id");

							findViewById(getResources().getIdentifier("BT_DESP_I" + i, "id", getPackageName())).setVisibility(View.VISIBLE);
							findViewById(getResources().getIdentifier("BT_DESP_SI" + i, "id", getPackageName())).setVisibility(View.VISIBLE);

							// The picker query marks a printer as selected when its numero appears
							// in the comma-separated imp list of this article's impaux row for
							// this zone or station, using FIND_IN_SET.
							printerSelections.add(MultiChoiceDialog.create(this,SearchMode.ID,editText, (Button) findViewById(getResources().getIdentifier("BT_DESP_I" + i, "id", getPackageName())),"SELECT numero, nombre_desc, " +
									String.format("CASE WHEN FIND_IN_SET(numero, (SELECT imp FROM impaux WHERE ID_ART=%s and puesto=%s)) > 0 THEN 1 ELSE 0 END AS selected ", articleId, idPuesto) +
									"FROM impresoras ORDER BY nombre_desc"));

							// Same picker for the secondary list, read from imp2.
							secondaryPrinterSelections.add(MultiChoiceDialog.create(this,SearchMode.ID,editText2, (Button) findViewById(getResources().getIdentifier("BT_DESP_SI" + i, "id", getPackageName())),"SELECT numero, nombre_desc, " +
									String.format("CASE WHEN FIND_IN_SET(numero, (SELECT imp2 FROM impaux WHERE ID_ART=%s and puesto=%s)) > 0 THEN 1 ELSE 0 END AS selected ", articleId, idPuesto) +
									"FROM impresoras ORDER BY nombre_desc"));
						}
					}
					catch(Exception ex)
					{
						continue;
					}

					i=i+1;
				}
			}
			else
			{
				rs = database.query("SELECT * from puestos order by id");
				int i=1;
				while(rs.next())
				{
					try
					{
						TextView textView = (TextView) findViewById(getResources().getIdentifier("TV_I" + i, "id", getPackageName()));
						textView.setText(rs.getString("id"));

						EditText editText = (EditText) findViewById(getResources().getIdentifier("ET_I" + i, "id", getPackageName()));
						editText.setVisibility(View.VISIBLE);
						EditText editText2 = (EditText) findViewById(getResources().getIdentifier("ET_SI" + i, "id", getPackageName()));
						editText2.setVisibility(View.VISIBLE);
						textView = (TextView) findViewById(getResources().getIdentifier("TV_I" + i, "id", getPackageName()));
						textView.setVisibility(View.VISIBLE);

						if(DatabaseHelper.serverMode)
						{
							String idPuesto = rs.getString("id");

							findViewById(getResources().getIdentifier("BT_DESP_I" + i, "id", getPackageName())).setVisibility(View.VISIBLE);
							findViewById(getResources().getIdentifier("BT_DESP_SI" + i, "id", getPackageName())).setVisibility(View.VISIBLE);

							printerSelections.add(MultiChoiceDialog.create(this,SearchMode.ID,editText, (Button) findViewById(getResources().getIdentifier("BT_DESP_I" + i, "id", getPackageName())),"SELECT numero, nombre_desc, " +
									String.format("CASE WHEN FIND_IN_SET(numero, (SELECT imp FROM impaux WHERE ID_ART=%s and puesto=%s)) > 0 THEN 1 ELSE 0 END AS selected ", articleId, idPuesto) +
									"FROM impresoras ORDER BY nombre_desc"));

							secondaryPrinterSelections.add(MultiChoiceDialog.create(this,SearchMode.ID,editText2, (Button) findViewById(getResources().getIdentifier("BT_DESP_SI" + i, "id", getPackageName())),"SELECT numero, nombre_desc, " +
									String.format("CASE WHEN FIND_IN_SET(numero, (SELECT imp2 FROM impaux WHERE ID_ART=%s and puesto=%s)) > 0 THEN 1 ELSE 0 END AS selected ", articleId, idPuesto) +
									"FROM impresoras ORDER BY nombre_desc"));
						}
					}
					catch(Exception ex)
					{
						continue;
					}

					i=i+1;
				}
			}

			rs.close();
			// Each impaux row of the article is matched to a slot by comparing PUESTO with the
			// slot's label text; rows with no matching slot are ignored.
			ResultSet rs2 = database.query("SELECT * from impaux where ID_ART='" + articleId + "' ORDER BY PUESTO");

			while (rs2.next())
			{
				for(int i=1;i<=14;i++)
				{
					TextView textView = (TextView) findViewById(getResources().getIdentifier("TV_I"+i, "id", getPackageName()));

					if (rs2.getString("PUESTO").equals(textView.getText().toString()))
					{
						// In server mode the pickers already carry the selection, so only the
						// plain text fields are filled here.
						if(!DatabaseHelper.serverMode)
						{
							EditText editText = (EditText) findViewById(getResources().getIdentifier("ET_I" + i, "id", getPackageName()));
							editText.setText(rs2.getString("IMP"));
							EditText editText2 = (EditText) findViewById(getResources().getIdentifier("ET_SI" + i, "id", getPackageName()));
							editText2.setText(rs2.getString("IMP2"));
						}

						textView = (TextView) findViewById(getResources().getIdentifier("TV_I"+i, "id", getPackageName()));
						textView.setVisibility(View.VISIBLE);
						EditText editText = (EditText) findViewById(getResources().getIdentifier("ET_I"+i, "id", getPackageName()));
						editText.setVisibility(View.VISIBLE);						
						EditText editText2 = (EditText) findViewById(getResources().getIdentifier("ET_SI"+i, "id", getPackageName()));
						editText2.setVisibility(View.VISIBLE);

						if(DatabaseHelper.serverMode)
						{
							findViewById(getResources().getIdentifier("BT_DESP_I" + i, "id", getPackageName())).setVisibility(View.VISIBLE);
							findViewById(getResources().getIdentifier("BT_DESP_SI" + i, "id", getPackageName())).setVisibility(View.VISIBLE);
						}
					}			
				}
			}

			rs2.close();
		}
		catch (Exception ex) {}
	}

	/**
	 * Counts the VAT rows, rewinds with beforeFirst and fills from row 1, leaving row 0 blank.
	 * Example: three ivas rows give a table of four rows, and spinner position 2 is the second VAT
	 * by description.
	 */
	private void loadVats()
	{
		Integer x = 0;

		try
		{
			ResultSet rs = database.query("SELECT * from ivas ORDER BY DESCRIPCIO");

			while (rs.next())
			{
				x = x + 1;
			}

			vatTable = new String[x+1][4];
			rs.beforeFirst();

			vatTable[0][0] = "";
			vatTable[0][1] = "";
			vatTable[0][2] = "";
			vatTable[0][3] = "";
			x = 1;

			while (rs.next())
			{
				vatTable[x][0] = rs.getString("ID");
				vatTable[x][1] = PrinterHelper.nullToEmpty(rs.getString("DESCRIPCIO"));
				vatTable[x][2] = rs.getString("CODIGO");
				vatTable[x][3] = rs.getString("TIPO");
				x = x + 1;
			}

			rs.close();
		} 
		catch (Exception ex) {ToastUtils.showToast("IVAS 4511 " + ex.toString());}
	}	

	/**
	 * Same count, rewind and fill pattern as loadVats, with a blank row 0 meaning no price list.
	 */
	private void loadPriceLists()
	{
		Integer x = 0;
		try
		{
			ResultSet rs = database.query("SELECT * from listas ORDER BY NOMBRE");

			while (rs.next())
			{
				x = x + 1;
			}
	
			priceListTable = new String[x+1][2];

			rs.beforeFirst();

			priceListTable[0][0] = "";
			priceListTable[0][1] = "";

			x = 1;
	
			while (rs.next())
			{
				priceListTable[x][0] = rs.getString("ID");
				priceListTable[x][1] = PrinterHelper.nullToEmpty(rs.getString("NOMBRE"));
				x = x + 1;
			}
	
			rs.close();
		} 
		catch (Exception ex) {ToastUtils.showToast("LISTAS 4511 " + ex.toString());}
		
	}

	/**
	 * Removes the article row and the rows of every related table keyed on its id, including
	 * combinations where it is either main or secondary, logs the deletion, and closes the card
	 * with RESULT_OK. The family list of pendientes.instance is reloaded after finish so the main
	 * screen no longer shows the article.
	 */
	final void deleteArticle()
	{
		database.execute("DELETE from at011997 where ID='"+articleId+"'");
		database.execute("DELETE from art_barras where ID_ART='"+articleId+"'");
		database.execute("DELETE from art_colores where ID_ART='"+articleId+"'");
		database.execute("DELETE from art_compuestos where ID_ART='"+articleId+"'");
		database.execute("DELETE from art_ref_prov where ID_ART='"+articleId+"'");	
		database.execute("DELETE from art_tallas where ID_ART='"+articleId+"'");	
	
		database.execute("DELETE from art_barras where ID_ART='"+articleId+"'");
		database.execute("DELETE from art_puntosventa where ID_ART='"+articleId+"'");		

		database.execute("DELETE from atidiomas where ID_ART='"+articleId+"'");
		database.execute("DELETE from famcombinados where ID_MAT='"+articleId+"'");
		database.execute("DELETE from fracciones where ID_ART='" + articleId + "'");
		database.execute("DELETE from articulo_almacen where id_articulo='" + articleId + "'");
		database.execute("delete from ofertas where id_art='"+articleId+"'");
		database.execute("delete from ofertas_grupos where id_art='"+articleId+"'");
		

		database.execute("delete from art_combinados where id_articulo_principal='"+articleId+"'");
		database.execute("delete from art_combinados where id_articulo_secundario='"+articleId+"'");

		String descripcion = "";

		// The description is read only for the log entry; a failure leaves it empty instead of
		// stopping the log.
		try {descripcion = PrinterHelper.nullToEmpty(descriptionEdit.getText().toString());} catch (Exception ex) {}
		PrinterHelper.logLogos("ELIM_ART","ELIMINADO ARTICULO ID:" + articleId,descripcion,"APP TPV ANDROID FICHA",0,0.0,0,true,"");

		setResult(RESULT_OK, new Intent());
		finish(); 
		pendientes.instance.loadFamilies();
	}

	/**
	 * Saves the card first so the copy includes unsaved edits, takes the next at011997 id, and
	 * copies the row column by column with " (dupl.)" added to the description. Sale-point prices,
	 * combinations, printer slots and fractions are then copied under the new id, and the card
	 * switches to the copy.
	 */
	final void duplicateArticle()
	{
		saveArticle();
		String id = articleId;
		String duplicatedId = database.nextId("id", "at011997");

		//DUPLICAR ARTICULO
		database.executeUpdate("INSERT INTO at011997 (id,referencia,referenci2,descripcio,coste,pre_vent,marca,articulo,familia,des,almacen,stock,stock_mi,stock_ma,ctacpra,ctavta,proveedor,tipo,vehiculo,minimo,observa,serie,numero,idparte,tipoprov,bloqueo,comision,impcomision,margen,tiporep,numrefer,desc2,nodcto_clte,pre_pre,horas,observa2,pot_frio,pot_calor,kcal_cal,kcal_frio,fabricante,voltaje,refrig,tipo_maq,modelo,tuberia,id_emp,imagen,nombre_l1,nombre_l2,tiva,combinable,pre_vent2,pre_vent3,pre_vent4,pre_vent5,pre_comb,pre_comb2,pre_comb3,pre_comb4,pre_comb5,confirmarp,siempre,doble,cant_comb,artpeso,suplemento,imp_suplem,menu,refprov,usual,pre_bot,botella,dcto_cpra,coste_bruto,costeaut,porcencosteaut,f_mod,tiva2,colorlpda,colorfpda,imagen_cat,agotado,cobrarsiempre,borrado,fecha_mod,suferencia,sugerido,id_lista,noconfirmarp0,impsicombinado,sicombimpensuimp,grupococina,ptosventa,unid_medida,estadococinadefecto,precioenlinea,cantidad_empaq,noimp_encta,tipo_ludo,combinadosunclick,dias_caduc,alergenos) \n" +
							   "SELECT " + duplicatedId + ",referencia,referenci2,CONCAT(descripcio, ' (dupl.)'),coste,pre_vent,marca,articulo,familia,des,almacen,stock,stock_mi,stock_ma,ctacpra,ctavta,proveedor,tipo,vehiculo,minimo,observa,serie,numero,idparte,tipoprov,bloqueo,comision,impcomision,margen,tiporep,numrefer,desc2,nodcto_clte,pre_pre,horas,observa2,pot_frio,pot_calor,kcal_cal,kcal_frio,fabricante,voltaje,refrig,tipo_maq,modelo,tuberia,id_emp,imagen,nombre_l1,nombre_l2,tiva,combinable,pre_vent2,pre_vent3,pre_vent4,pre_vent5,pre_comb,pre_comb2,pre_comb3,pre_comb4,pre_comb5,confirmarp,siempre,doble,cant_comb,artpeso,suplemento,imp_suplem,menu,refprov,usual,pre_bot,botella,dcto_cpra,coste_bruto,costeaut,porcencosteaut,f_mod,tiva2,colorlpda,colorfpda,imagen_cat,agotado,cobrarsiempre,borrado,fecha_mod,suferencia,sugerido,id_lista,noconfirmarp0,impsicombinado,sicombimpensuimp,grupococina,ptosventa,unid_medida,estadococinadefecto,precioenlinea,cantidad_empaq,noimp_encta,tipo_ludo,combinadosunclick,dias_caduc,alergenos FROM at011997 WHERE id = " + id + " ");

		PrinterHelper.logLogos("MODART","Duplicado articulo: " + descriptionEdit.getText().toString(),duplicatedId,"PV1=" + price1Edit.getText().toString() + "; PC1=" + combinedPriceEdit1.getText().toString(),0,0.0,0,false,null);

		//DUPLICAR PRECIOS EN PTOS.VENTA
		database.executeUpdate("INSERT INTO art_puntosventa (id_art,id_fam,id_puntoventa,pre_vent,pre_vent2,pre_vent3,pre_vent4,pre_vent5,pre_comb,pre_comb2,pre_comb3,pre_comb4,pre_comb5,agotado) \n" +
							   "SELECT " + duplicatedId + ",id_fam,id_puntoventa,pre_vent,pre_vent2,pre_vent3,pre_vent4,pre_vent5,pre_comb,pre_comb2,pre_comb3,pre_comb4,pre_comb5,agotado FROM art_puntosventa WHERE id_art = " + id + " ");

		// Combinations where the original is the main article are copied with the new id as main.
		database.executeUpdate("INSERT INTO art_combinados (id_articulo_principal,id_grupo_combinacion,id_articulo_secundario,clasificacion) \n" + 
							   "SELECT " + duplicatedId + ",id_grupo_combinacion,id_articulo_secundario,clasificacion FROM art_combinados WHERE id_articulo_principal = " + id + " ");

		// Combinations where the original is the secondary article are copied with the new id as
		// secondary, so articles that combine with the original also combine with the copy.
		database.executeUpdate("INSERT INTO art_combinados (id_articulo_secundario,id_articulo_principal,id_grupo_combinacion,clasificacion) \n" + 
							   "SELECT " + duplicatedId + ",id_articulo_principal,id_grupo_combinacion,clasificacion FROM art_combinados WHERE id_articulo_secundario = " + id + " ");

		database.executeUpdate("INSERT INTO impaux (id_art,puesto,imp,imp2,puntoventa) SELECT " + duplicatedId + ",puesto,imp,imp2,puntoventa FROM impaux WHERE id_art = " + id + " ");

		database.executeUpdate("INSERT INTO fracciones (id_art,id_fracc,precio,precio2,precio3,precio4,precio5,pre_comb,pre_comb2,pre_comb3,pre_comb4,pre_comb5,coste) \n" +
				"SELECT " + duplicatedId + ",id_fracc,precio,precio2,precio3,precio4,precio5,pre_comb,pre_comb2,pre_comb3,pre_comb4,pre_comb5,coste FROM fracciones WHERE id_art = " + id + " ");

		// From here on the card edits the copy; fractions are reloaded before loadArticle so the
		// fraction table already belongs to the new id.
		articleId = duplicatedId;

		loadFractionTable();
		loadArticle();
		
		PrinterHelper.printEnabled = true;
	}

	/**
	 * Without warehouses the single minimum-stock field applies to every item, and unparsable text
	 * gives 0.0; each item is then saved, so a failing save stops the rest and reaches
	 * saveArticle's catch.
	 */
	private void saveFractions() throws SQLException
	{
		if(!pendientes.warehousesEnabled)
		{
			Double minimoStock = FirstNonNull.orDefault(ParseUtils2.parseDoubleOrNull(stockMinEdit.getText().toString()),0.0);

			for(ArticuloAlmacen fraccionItem: fractionItems)
			{
				fraccionItem.setStockMinimo(minimoStock);
			}
		}

		for(ArticuloAlmacen fraccionItem: fractionItems)
		{
			fraccionItem.save();
		}
	}

	/**
	 * Turns the widgets into column values, writes them in one UPDATE, then rewrites suggestions,
	 * printer slots, fraction prices and warehouse items, in that order. The paso string records
	 * the last step reached so the error toast says where a failure happened. A card opened for a
	 * scanned barcode is closed with that code as result, and in server mode with a remote host
	 * the chosen image is uploaded in the background.
	 */
	final void saveArticle()
	{		
		String path = Environment.getExternalStorageDirectory() + "/tpv/imagenestpv";

		String tiva = "";
		String idFam = "";
		String idLista = "";
		String grupococina = "";

		String paso = "";

		try
		{
			String noImp_EnCta = "0";
			String SiCombImpEnSuImp = "0";

			if(noTaxEntryCheck.isChecked())
			{
				noImp_EnCta = "1";
			}
			else
			{
				noImp_EnCta = "0";
			}

			if(taxCombinedCheck.isChecked())
			{
				SiCombImpEnSuImp = "1";
			}
			else
			{
				SiCombImpEnSuImp = "0";
			}
			
			// Each flag character is removed before it may be appended, so it appears at most
			// once: "61" with the box unticked becomes "1" then "16"; with the box ticked it
			// becomes "1".
			if(!catalogCheck.isChecked())
			{
				articleType = articleType.replace("6","");
				articleType = articleType + "6";
			}
			else
			{
				articleType = articleType.replace("6","");
			}

			if(!catalogCheck1.isChecked())
			{
				articleType = articleType.replace("7","");
				articleType = articleType + "7";
			}
			else
			{
				articleType = articleType.replace("7","");
			}
			
			String precioOnline = "0";
			
			if(onlinePriceCheck.isChecked())
			{
				precioOnline = "1";
			}
			else
			{
				precioOnline = "0";
			}
			
			String confirmarPrecio = "0";
			
			if(confirmPriceCheck.isChecked())
			{
				confirmarPrecio = "1";
			}
			else
			{
				confirmarPrecio = "0";
			}

			String impSiCombinado = "0";

			if(combinedTaxCheck.isChecked())
			{
				impSiCombinado = "1";
			}
			else
			{
				impSiCombinado = "0";
			}

			String combinable = "N";

			if(nonCombinableCheck.isChecked())
			{
				combinable = "S";
			}
			else
			{
				combinable = "N";
			}

			String artPeso = "0";

			if(weightCheck.isChecked())
			{
				artPeso = "1";
			}
			else
			{
				artPeso = "0";
			}

			// "X" when the article is not in the menu, "S" when it has a menu price (this wins if
			// both boxes are ticked), "N" otherwise; loadArticle reads the same three codes.
			String enMenu = "N";

			if(notInMenuCheck.isChecked())
			{
				enMenu = "X";
			}

			if(menuPriceCheck.isChecked())
			{
				enMenu = "S";
			}

			String noConfirmarP0 = "0";

			if(noConfirmCheck.isChecked())
			{
				noConfirmarP0 = "1";
			}
			else
			{
				noConfirmarP0 = "0";
			}

			String kitchenPrint = "0";

			if(listCheck.isChecked())
			{
				kitchenPrint = "1";
			}
			else
			{
				kitchenPrint = "0";
			}

			paso = "1";

			String imagen_cat = PrinterHelper.stripImagePath(categoryImageEdit.getText().toString());

			String srcName = imageEdit.getText().toString();

			File dstFile = null;

			// in server mode the image is copied to the shared images folder, suffixed with the article id
			if(DatabaseHelper.serverMode && !srcName.isEmpty())
			{
				dstFile = new File(path, srcName);

				// An image with the same name already in the folder is reused; otherwise it is
				// copied with the article id before its extension, for example
				// "/sdcard/Pictures/tortilla.jpg" for article 42 becomes "tortilla_42.jpg". A name
				// without a dot keeps its name unchanged.
				if(!dstFile.exists())
				{
					File fileSRC = new File(srcName);

					String fixedFileName = fileSRC.getName().replaceFirst("(\\.[^.]+)$", String.format("_%s$1", articleId));

					dstFile = new File(path, fixedFileName);

					PrinterHelper.copyFile(fileSRC.toString(),dstFile.toString());
				}

				srcName = dstFile.toString();
			}

			paso = "1a";

			// Only the stripped form is stored and written back into the field, so the next save
			// sees the short name.
			String imagen = PrinterHelper.stripImagePath(srcName);

			imageEdit.setText(imagen);

			// ArrayAdapter.getItemId returns the position, so the selected id is the familyTable
			// row; with no families idFam stays empty.
			if(familyTable.length>0)
			{
				idFam = familyTable[(int) familySpinner.getSelectedItemId()][0];
			}

			// The VAT is matched by the displayed description, without a break, so the last row
			// with that description wins and its code (column 2) is stored; the blank entry
			// matches row 0 and stores "".
			for(int x=0;x<vatTable.length;x++)
			{
				if(vatSpinner.getSelectedItem().toString().equals(vatTable[x][1]))
				{
					tiva = vatTable[x][2];
				}
			}

			paso = "4a";

			// The price list is matched by name and its id (column 0) stored; the blank entry
			// stores "".
			for(int x=0;x<priceListTable.length;x++)
			{
				paso = "4b";
				if(priceListSpinner.getSelectedItem().toString().equals(priceListTable[x][1]))
				{
					paso = "4c";
					idLista = priceListTable[x][0];
				}
			}

			paso = "4d";
			// Reverses the shift in loadArticle: position 0 "NINGUNO" is stored as "-2", position
			// 7 as "5".
			grupococina = ""+(kitchenGroupSpinner.getSelectedItemPosition() - 2);

			paso = "8";

			// Price 1 is defaulted to "0" first, so prices 2 to 5 that are empty or "0" copy a
			// non-empty value; for example price 1 "3.50" with price 3 empty saves price 3 as
			// "3.50".
			setZeroIfEmpty(initialStateEdit);
			setZeroIfEmpty(price1Edit);
			setDefaultIfEmpty(price2Edit);
			setDefaultIfEmpty(price3Edit);
			setDefaultIfEmpty(price4Edit);
			setDefaultIfEmpty(price5Edit);

			// An empty order is stored as "0".
			if(PrinterHelper.getInputText(orderViews).isEmpty())
			{
				PrinterHelper.setInputText("0",orderViews);
			}

			String bloqueo = "0";

			if(hiddenCheck.isChecked())
			{
				bloqueo = "1";
			}

			paso = "10";
			// Numeric fields have decimal commas turned into points before quoting, so "2,50" is
			// stored as "2.50"; FECHA_MOD takes the database's current time.
			database.executeUpdate("UPDATE at011997 set " +
					"ESTADOCOCINADEFECTO="+SqlUtils.quote(initialStateEdit.getText().toString())+"," +
					"REFERENCIA="+SqlUtils.quote(PrinterHelper.getInputText(orderViews))+"," +
					"REFERENCI2="+SqlUtils.quote(barcodeEdit.getText().toString())+"," +
					"OBSERVA="+SqlUtils.quote(detailEdit.getText().toString())+"," +
					"DESCRIPCIO="+SqlUtils.quote(descriptionEdit.getText().toString())+"," +
					"alergenos=" + SqlUtils.quote(allergensEdit.getText().toString()) + "," +
					"BLOQUEO='" + bloqueo + "'," +
					"IMAGEN=" + SqlUtils.quote(imagen) + "," +
					"IMAGEN_CAT=" + SqlUtils.quote(imagen_cat) + "," +
					"ID_LISTA=" + SqlUtils.quote(idLista) + "," +
					"MENU='" + enMenu + "'," +
					"TIPO=" + SqlUtils.quote(articleType) + "," +
					"kcal_cal='" + kitchenPrint + "'," +
					"ARTPESO='" + artPeso + "'," +
					"COMBINABLE='" + combinable + "'," +
					"CONFIRMARP='" + confirmarPrecio + "'," +
					"IMPSICOMBINADO='" + impSiCombinado + "'," +
					"PRECIOENLINEA='" + precioOnline + "'," +
					"NOIMP_ENCTA='" + noImp_EnCta + "'," +
					"SICOMBIMPENSUIMP='" + SiCombImpEnSuImp + "'," +
					"COSTE="+SqlUtils.quote(costEdit.getText().toString().replace(",", "."))+"," +
					"USUAL="+SqlUtils.quote(usualEdit.getText().toString())+"," +
					"COMBINADOSUNCLICK="+SqlUtils.quote(combinedUnclickPrice.getText().toString())+"," +
					"PRE_VENT="+SqlUtils.quote(price1Edit.getText().toString().replace(",", "."))+"," +
					"PRE_VENT2="+SqlUtils.quote(price2Edit.getText().toString().replace(",", "."))+"," +
					"PRE_VENT3="+SqlUtils.quote(price3Edit.getText().toString().replace(",", "."))+"," +
					"PRE_VENT4="+SqlUtils.quote(price4Edit.getText().toString().replace(",", "."))+"," +
					"PRE_VENT5="+SqlUtils.quote(price5Edit.getText().toString().replace(",", "."))+"," +
					"PRE_COMB="+SqlUtils.quote(combinedPriceEdit1.getText().toString().replace(",", "."))+"," +
					"PRE_COMB2="+SqlUtils.quote(combinedPriceEdit2.getText().toString().replace(",", "."))+"," +
					"PRE_COMB3="+SqlUtils.quote(combinedPriceEdit3.getText().toString().replace(",", "."))+"," +
					"PRE_COMB4="+SqlUtils.quote(combinedPriceEdit4.getText().toString().replace(",", "."))+"," +
					"PRE_COMB5="+SqlUtils.quote(combinedPriceEdit5.getText().toString().replace(",", "."))+"," +
					"MINIMO="+SqlUtils.quote(minimumEdit.getText().toString().replace(",", "."))+"," +
					"NOMBRE_L1="+SqlUtils.quote(kitchenPrintTextEdit.getText().toString())+"," +
					"NOMBRE_L2="+SqlUtils.quote(buttonTextEdit.getText().toString())+"," +
					"CANTIDAD_EMPAQ="+SqlUtils.quote(packSizeEdit.getText().toString().replace(",", "."))+"," +
					"UNID_MEDIDA="+SqlUtils.quote(unitMeasureEdit.getText().toString())+"," +
					"POT_FRIO="+SqlUtils.quote(colorEdit.getText().toString().replace(",", "."))+"," +
					"COLORFPDA="+SqlUtils.quote(colorFEdit.getText().toString().replace(",", "."))+"," +
					"TIVA="+SqlUtils.quote(tiva)+"," +
					"GRUPOCOCINA='"+grupococina+"'," +
					"NOCONFIRMARP0='"+noConfirmarP0+"'," +
					"FECHA_MOD=CURRENT_TIMESTAMP(),FAMILIA="+SqlUtils.quote(idFam)+" " +
					"WHERE ID="+SqlUtils.quote(articleId));
			
			PrinterHelper.logLogos("MODART","Modificado articulo: " + descriptionEdit.getText().toString(), articleId, "PV1=" + price1Edit.getText().toString() + "; PC1=" + combinedPriceEdit1.getText().toString(), 0, 0.0, 0, false, null);

			// A ticked box inserts a sugerencias row only when none exists, so repeated saves do
			// not add duplicates; an unticked box removes all rows of the article.
			if (suggestionsCheck.isChecked())
			{
				ResultSet rsA = database.query("select count(*) cantidad from sugerencias where articuloId=" + this.articleId);

				if (rsA.next() && rsA.getInt("cantidad") == 0)
				{
					database.executeInsert("insert into sugerencias set articuloId=" + this.articleId);
				}
			}
			else
			{
				database.executeDelete("delete from sugerencias where articuloId=" + this.articleId);
			}
			
			database.syncRecord("SELECT * FROM at011997 WHERE id = " + this.articleId,"at011997",true);
			// All printer slots of the article are deleted and then re-inserted from the slot
			// fields below, so a slot left empty simply has no row.
			database.executeUpdate("delete from impaux where ID_ART ="+ articleId);

			pendientes.instance.loadFamilies();

			paso = "12";

			if(!DatabaseHelper.serverMode)
			{
				for (int i = 1; i <= 14; i++)
				{
					// A slot is stored when either list is non-empty; points become commas in both
					// lists, for example "1.3" is written as "1,3", and carriage returns are
					// dropped from the secondary list.
					if (!((EditText) findViewById(getResources().getIdentifier("ET_I" + i, "id", getPackageName()))).getText().toString().equals("") || !((EditText) findViewById(getResources().getIdentifier("ET_SI" + i, "id", getPackageName()))).getText().toString().equals("") )
					{
						database.executeInsert("insert into impaux (PUESTO, ID_ART, IMP, IMP2) " +
								"values " +
								"(" + SqlUtils.quote(((TextView) findViewById(getResources().getIdentifier("TV_I" + i, "id", getPackageName()))).getText().toString()) + ", " +
								SqlUtils.quote(articleId) + ", " +
								SqlUtils.quote(((EditText) findViewById(getResources().getIdentifier("ET_I" + i, "id", getPackageName()))).getText().toString().replace(".", ",")) + ", " +
								SqlUtils.quote(((EditText) findViewById(getResources().getIdentifier("ET_SI" + i, "id", getPackageName()))).getText().toString().replace(".", ",").replace("\r", "")) + ")");
					}
				}
			}
			else
			{
				// Pickers are paired by index with slot i+1; the loop stops at the shorter of the
				// two lists.
				for (int i=0;i<printerSelections.size(); i++)
				{
					if (i >= secondaryPrinterSelections.size()) break;

					String imp1 = printerSelections.get(i).getSelectedCodes();
					String imp2 = secondaryPrinterSelections.get(i).getSelectedCodes();

					if (!imp1.isEmpty() || !imp2.isEmpty())
					{
						database.executeInsert("insert into impaux (PUESTO, ID_ART, IMP, IMP2) " +
								"values " +
								"(" + SqlUtils.quote(((TextView) findViewById(getResources().getIdentifier("TV_I" + (i+1), "id", getPackageName()))).getText().toString()) + ", " +
								SqlUtils.quote(articleId) + ", " +
								SqlUtils.quote(imp1.replace(".", ",")) + ", " +
								SqlUtils.quote(imp2.replace(".", ",").replace("\r", "")) + ")");
					}
				}
			}

			paso = "16";

			// Fraction prices come from the table columns that AssignedFractionsAdapter updates as
			// the user types, and each updated row is passed to syncRecord.
			for(int x=0;x<fractionsTable.length;x++)			
			{
				paso = "16 " + x;

				assignedFractionsList.getChildAt(x);

				paso = "16 "  + x + " ";

				String sql = "UPDATE fracciones set " +
						"PRECIO="+SqlUtils.quote(fractionsTable[x][3])+"," +
						"PRECIO2="+SqlUtils.quote(fractionsTable[x][4])+"," +
						"PRECIO3="+SqlUtils.quote(fractionsTable[x][5])+"," +
						"PRECIO4="+SqlUtils.quote(fractionsTable[x][6])+"," +
						"PRECIO5="+SqlUtils.quote(fractionsTable[x][7])+"," +
						"PRE_COMB="+SqlUtils.quote(fractionsTable[x][8])+"," +
						"PRE_COMB2="+SqlUtils.quote(fractionsTable[x][9])+"," +
						"PRE_COMB3="+SqlUtils.quote(fractionsTable[x][10])+"," +
						"PRE_COMB4="+SqlUtils.quote(fractionsTable[x][11])+"," +
						"PRE_COMB5="+SqlUtils.quote(fractionsTable[x][12])+" " +
						"WHERE ID="+SqlUtils.quote(fractionsTable[x][0]);

				paso = "17 "  + x + " " + sql;

				database.executeUpdate(sql);

				database.syncRecord("SELECT * FROM fracciones WHERE id = " + fractionsTable[x][0],"fracciones",true);
			}

			paso = "45";

			saveFractions();

			paso = "46";

			// finish only schedules the close, so the steps below still run on this call.
			if(!PrinterHelper.nullToEmpty(newBarcode).equals(""))
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("codcreado", newBarcode);
				setResult(RESULT_OK,returnIntent); 
				finish();
			}

			// The upload needs a host other than the local one; it runs off the UI thread while a
			// progress dialog is shown.
			if (DatabaseHelper.serverMode)
			{
				if(!ConnectionSettings.mysqlHost.equals("127.0.0.1"))
				{
					File imageFile = dstFile;
                    ProgressDialog progress = DialogUtils2.showProgress(this, getString(R.string.SENDING_IMAGE));
                    AsyncTask.execute(() -> uploadImage(imageFile, progress));
                }
			}
		}
		catch (Exception ex)
		{
			// The message embeds paso, for example "Error asas2 en 16 3" for a failure on the
			// fourth fraction row.
			ToastUtils.showToast(lastErrorMessage = "Error asas2 en " + paso + "\n" + ex.toString());
			PrinterHelper.logException("A-GM-1",ex);
		}
	}

	/**
	 * Runs on a background thread; the progress dialog is dismissed through DialogUtils2 when the
	 * upload call returns.
	 */
	private static void uploadImage(File file, ProgressDialog progress)
	{
		new TpvClient(pendientes.serverConfig).uploadImage(file);
		DialogUtils2.dismiss(progress);
	}
	
	/**
	 * Keeps exactly one classification ticked. Ticking box 1 unticks box 2, whose listener then
	 * sets box 1 to true again without a further event; the tables are reloaded in both listeners,
	 * so a change loads twice.
	 */
	private void onCombinedClass1Changed(CompoundButton buttonView, boolean isChecked)
	{
		combinedClass2Check.setChecked(!isChecked);
		try
		{
			loadCombinedArticles();
		}
		catch (SQLException ex)
		{
			ErrorLog.error("Error cargando combinados2", ex);
			ToastUtils.showToast("Error cargando combinados: " + ex.toString());
		}
	}

	private void onCombinedClass2Changed(CompoundButton buttonView, boolean isChecked)
	{
		combinedClass1Check.setChecked(!isChecked);
		try
		{
			loadCombinedArticles();
		}
		catch (SQLException ex)
		{
			ErrorLog.error("Error cargando combinados2", ex);
			ToastUtils.showToast("Error cargando combinados: " + ex.toString());
		}
	}

	/**
	 * The SCOMB202103 constant chooses between the combination panel with article and group lists
	 * and the older family-list layout; exactly one of them is shown.
	 */
	final void updateCombinedVisibility()
	{
		if(ConstantTable.SCOMB202103.isEnabled())
		{
			combinedPanel.setVisibility(View.VISIBLE);
			combinedLayout.setVisibility(View.GONE);
		}
		else
		{
			combinedPanel.setVisibility(View.GONE);
			combinedLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the record for the family and the scanned code, then loads it into the card. Without
	 * a code the family spinner is set to familyCode, the last matching row winning; with a code
	 * the choice is left to the user, and onWindowFocusChanged opens the spinner.
	 */
	final void createNewArticle(String categoryId)
	{
		try
		{
			articleId = database.createArticle(categoryId, newBarcode);
			loadArticle();
			closeButton.setVisibility(View.INVISIBLE);

			if(PrinterHelper.nullToEmpty(newBarcode).equals(""))
			{
				int famActiva = 0;

				//poner familia seleccionada
				if(familyTable!=null)
				{
					for(int z=0;z<familyTable.length;z++)
					{
						if(familyCode.equals(familyTable[z][0]))
						{
							famActiva = z;
						}
					}			
				}

				familySpinner.setSelection(famActiva);			
			}
			else
			{
				autoSelectFamily = true;
			}
		}
		catch (Exception ex)
		{
			ToastUtils.showToast(lastErrorMessage = "Error nuevo" + ex.toString());
		}
	}

	/**
	 * Flips between the price panel and the collapsed bar and stores the state in
	 * pendientes.pricesHidden, which onCreate reads to open the next card the same way.
	 */
	final void togglePrices()
	{
		if(pricesLayout.getVisibility()==View.VISIBLE)
		{
			hiddenPricesLayout.setVisibility(View.VISIBLE);
			pricesLayout.setVisibility(View.GONE);
			pendientes.pricesHidden = true;
			togglePricesButton.setText("MOSTRAR PRECIOS");				
		}
		else
		{
			hiddenPricesLayout.setVisibility(View.GONE);
			pricesLayout.setVisibility(View.VISIBLE);
			pendientes.pricesHidden = false;
			togglePricesButton.setText("OCULTAR PRECIOS");
		}
	}

	/**
	 * Writes "0" into an empty field so the UPDATE never stores an empty price or state.
	 */
	private void setZeroIfEmpty(EditText editText)
	{
		if(editText.getText()==null)
		{
			editText.setText("0");
		}

		if(editText.getText().toString().equals(""))
		{
			editText.setText("0");
		}
	}

	/**
	 * An empty or "0" field takes price 1's text, so a price left blank inherits the first price.
	 */
	private void setDefaultIfEmpty(EditText editText)
	{
		if(editText.getText()==null)
		{
			editText.setText(price1Edit.getText());
		}

		if(editText.getText().toString().equals(""))
		{
			editText.setText(price1Edit.getText());
		}

		if(editText.getText().toString().equals("0"))
		{
			editText.setText(price1Edit.getText());
		}
	}
	
	/**
	 * Launches the dialog_confirm activity with a fresh listener; its answer reaches
	 * ConfirmDialogListener, which deletes the article only when accepted.
	 */
	final void showConfirmDialog(String titulo,CharSequence s)
	{
        Intent dialog = new Intent(this, dialog_confirm.class);
        dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.putExtra("titulo", PrinterHelper.nullToEmpty(titulo));
        dialog.putExtra("mensaje", PrinterHelper.nullToEmpty(s.toString()));
        dialog.putExtra("ok_btn", "SI");
        dialog.putExtra("cancel_btn", "NO");
        dialog.putExtra("colores_app", true);

        dialog_confirm.setListener(new ConfirmDialogListener(this));

        startActivity(dialog);
	}

	private void setupStatusButtons()
	{		
		PrinterHelper.styleAllButtons((ViewGroup)findViewById(R.id.LinearLayout02));

		// Label and code pairs for the kitchen state dropdown; the chosen code is written into
		// initialStateEdit, which saveArticle stores as ESTADOCOCINADEFECTO.
		final String[][] estadosCocina = {
				{"Por defecto","1"},
				{"Ya impreso","2"},
				{"Finalizado","3"},
				{"Servido","4"},
				{"No imprimir a\u00fan","6"},
		};
		final EditText s1 = initialStateEdit;
		final Button b1 = (Button) findViewById(R.id.BT_DESP_ESTADOINICIAL);

		PrinterHelper.setupDropdown(this,b1,s1,estadosCocina);
	}

	/**
	 * Padding is 15dp in pixels and the text is 80% of ScreenMetrics.fontMedium, rounded: a 30px
	 * font gives 24px.
	 */
	private void scaleButtonTexts()
	{
		int padd = ScreenUtils.dpToPx(15.0);
		long texto = Math.round(ScreenMetrics.fontMedium * 0.8);

		page1Button.setPadding(padd, 0, padd, 0);
		page1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto);
		page2Button.setPadding(padd, 0, padd, 0);
		page2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto);
		page3Button.setPadding(padd, 0, padd, 0);
		page3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto);
		page4Button.setPadding(padd, 0, padd, 0);
		page4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto);
		page5Button.setPadding(padd, 0, padd, 0);
		page5Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto);
		page6Button.setPadding(padd, 0, padd, 0);
		page6Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto);
		page7Button.setPadding(padd, 0, padd, 0);
		page7Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, texto);
	}

	/**
	 * Resets all seven page buttons to the unselected look; PageClickListener then recolours only
	 * the clicked one.
	 */
	final void applyPageButtonColors()
	{
		page1Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(primaryColor, Color.WHITE, null, null, null, false));
		page2Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(primaryColor, Color.WHITE, null, null, null, false));
		page3Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(primaryColor, Color.WHITE, null, null, null, false));
		page4Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(primaryColor, Color.WHITE, null, null, null, false));
		page5Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(primaryColor, Color.WHITE, null, null, null, false));
		page6Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(primaryColor, Color.WHITE, null, null, null, false));
		page7Button.setBackgroundDrawable(DrawableFactory.createLayeredWithFlag(primaryColor, Color.WHITE, null, null, null, false));

		if(BuildFlags.themedButtons)
		{
			page1Button.setTextColor(buttonTextColor);
			page2Button.setTextColor(buttonTextColor);
			page3Button.setTextColor(buttonTextColor);
			page4Button.setTextColor(buttonTextColor);
			page5Button.setTextColor(buttonTextColor);
			page6Button.setTextColor(buttonTextColor);
			page7Button.setTextColor(buttonTextColor);
		}
	}

	/**
	 * Request code 100 sets the article image and 1001 the category image, the codes
	 * ImageClickListener and CategoryImageClickListener pass; a null intent or unreadable path
	 * lands in the catch and shows a toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 100 && resultCode == RESULT_OK)
		{
			try
			{
				Uri selectedImageUri = data.getData();
				String photoPath = FileUtils2.getPath(articulos.this, selectedImageUri);
				Bitmap imagen = BitmapFactory.decodeFile(photoPath);
				imageEdit.setText(PrinterHelper.stripImagePath(photoPath));
				articleImageView.setImageBitmap(imagen);
			}
			catch (Exception ex)
			{
				lastErrorMessage = ex.toString();
				ToastUtils.showToast("ERROR: POSIBLEMENTE EL EXPLORADOR USADO NO SEA VÁLIDO " + lastErrorMessage);
			}
		}

		if (requestCode == 1001 && resultCode == RESULT_OK)
		{
			try
			{
				Uri selectedImageUri = data.getData();
				String photoPath = FileUtils2.getPath(articulos.this, selectedImageUri);
				Bitmap imagen = BitmapFactory.decodeFile(photoPath);
				categoryImageEdit.setText(PrinterHelper.stripImagePath(photoPath));
				categoryImageView.setImageBitmap(imagen);
			}
			catch (Exception ex)
			{
				lastErrorMessage = ex.toString();
				ToastUtils.showToast("ERROR: POSIBLEMENTE EL EXPLORADOR USADO NO SEA VÁLIDO " + lastErrorMessage);
			}
		}
	}

	/**
	 * Order matters: colours and the Database come first, then views and adapters, then lookup
	 * tables, then the article itself, then the family and price-list spinners that depend on the
	 * loaded article, and finally the visibility rules and colours.
	 */
	@Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
		
		primaryColor = ConstantTable.mainColor.getInt();
		panelColor = ConstantTable.secondaryColor.getInt();
		listColor = ConstantTable.listColor.getInt();
		accentColor = ConstantTable.mainTextColor.getInt();
		buttonTextColor = ConstantTable.secondaryTextColor.getInt();
		highlightColor = ConstantTable.borderColor.getInt();

		if(DatabaseHelper.serverMode)
		{
			primaryColor = DatabaseHelper.primaryColor;
			panelColor = DatabaseHelper.panelColor;
			listColor = DatabaseHelper.listColor;
			accentColor = DatabaseHelper.accentColor;
			buttonTextColor = DatabaseHelper.buttonTextColor;
			highlightColor = DatabaseHelper.highlightColor;

			printerSelections = new ArrayList<>();
			secondaryPrinterSelections = new ArrayList<>();
		}
	
		PrinterHelper.prepareActivity(articulos.this);
        setContentView(R.layout.farticulos);
        
        // On a device whose model string contains this value the root layout is sized to the full
        // screen.
        if (pendientes.deviceModel.contains("3nod-AJS"))
        {
        	((LinearLayout) findViewById(R.id.LinearLayout02)).setLayoutParams(new FrameLayout.LayoutParams(pendientes.screenWidth,pendientes.screenHeight));
        }
        
        pricesLayout = findViewById(R.id.LY_PRECIOS);
        hiddenPricesLayout = findViewById(R.id.LY_PRECIOS_OCULTOS);
        listLayout = findViewById(R.id.LY_LISTA);
        otherLayout = findViewById(R.id.LY_OTROS);
        habitualesLayout = findViewById(R.id.LY_HABITUALES);
        printerLayout = findViewById(R.id.LY_IMPAUX);
        
        database = new Database(this);
        
        colorTextSpinner = findViewById(R.id.SP_colortexto);
		
    	Bundle bunde = getIntent().getExtras();
		// The id extra may be missing; it is normalised to "0" further down, before the
		// new-or-existing check.
		articleId = bunde.getString("id_art");
		articleListIndex = bunde.getInt("id_array_articulos");
		newBarcode = PrinterHelper.nullToEmpty(bunde.getString("codbarras_nuevo"));

		minimumEdit = (EditText) findViewById(R.id.et_minimo);
		kitchenPrintTextEdit = (EditText) findViewById(R.id.et_texto_imp_cocina);
		buttonTextEdit = (EditText) findViewById(R.id.et_texto_botonera);

		categoryImageEdit = (EditText) findViewById(R.id.et_imagen_cat);

		descriptionEdit = (EditText) findViewById(R.id.ET_DESCRIPCION);
		allergensEdit = (EditText) findViewById(R.id.ET_ALERGENOS);
		initialStateEdit = (EditText) findViewById(R.id.ET_ESTADOINICIAL);
		orderViews = new View[]{findViewById(R.id.ET_ORDEN),findViewById(R.id.SP_ORDEN)};
		barcodeEdit = (EditText) findViewById(R.id.ET_BARRAS);
		detailEdit = (EditText) findViewById(R.id.ET_DETALLE);
		allergensLabel =  (TextView) findViewById(R.id.tv_alergenos);
		warehousesLabel =  (TextView) findViewById(R.id.tv_almacenes);
		auxiliaryLabel =  (TextView) findViewById(R.id.tv_auxiliares);
		costEdit = (EditText) findViewById(R.id.ET_COSTE);
		usualEdit = (EditText) findViewById(R.id.ET_USUAL);
		price1Edit = (EditText) findViewById(R.id.ET_PVP1);
		price2Edit = (EditText) findViewById(R.id.ET_PVP2);
		price3Edit = (EditText) findViewById(R.id.ET_PVP3);
		price4Edit = (EditText) findViewById(R.id.ET_PVP4);
		price5Edit = (EditText) findViewById(R.id.ET_PVP5);
		combinedPriceEdit1 = (EditText) findViewById(R.id.ET_PC1);
		combinedPriceEdit2 = (EditText) findViewById(R.id.ET_PC2);
		combinedPriceEdit3 = (EditText) findViewById(R.id.ET_PC3);
		combinedPriceEdit4 = (EditText) findViewById(R.id.ET_PC4);
		combinedPriceEdit5 = (EditText) findViewById(R.id.ET_PC5);
		packSizeEdit = (EditText) findViewById(R.id.ET_CANTIDAD_EMPAQ);
		unitMeasureEdit = (EditText) findViewById(R.id.ET_UNID_MEDIDA);

		descriptionView = (TextView) findViewById(R.id.TextView01);
		sectionLabelView = (TextView) findViewById(R.id.TextView21);
		mainButtonsLayout = findViewById(R.id.View21);
		tariffsTitle = findViewById(R.id.textView36);
		tariffsLayout = findViewById(R.id.linearLayoutTarifasComb);
		printerLabel1 = (TextView) findViewById(R.id.TV_I1);
		printerLabel2 = (TextView) findViewById(R.id.TV_I2);
		printerLabel3 = (TextView) findViewById(R.id.TV_I3);
		printerLabel4 = (TextView) findViewById(R.id.TV_I4);
		printerLabel5 = (TextView) findViewById(R.id.TV_I5);
		printerLabel6 = (TextView) findViewById(R.id.TV_I6);
		printerLabel7 = (TextView) findViewById(R.id.TV_I7);
		printerLabel8 = (TextView) findViewById(R.id.TV_I8);
		printerLabel9 = (TextView) findViewById(R.id.TV_I9);

		printerEdit1 = (EditText) findViewById(R.id.ET_I1);
		printerEdit2 = (EditText) findViewById(R.id.ET_I2);
		printerEdit3 = (EditText) findViewById(R.id.ET_I3);
		printerEdit4 = (EditText) findViewById(R.id.ET_I4);
		printerEdit5 = (EditText) findViewById(R.id.ET_I5);
		printerEdit6 = (EditText) findViewById(R.id.ET_I6);
		printerEdit7 = (EditText) findViewById(R.id.ET_I7);
		printerEdit8 = (EditText) findViewById(R.id.ET_I8);
		printerEdit9 = (EditText) findViewById(R.id.ET_I9);

		secondaryPrinterEdit1 = (EditText) findViewById(R.id.ET_SI1);
		secondaryPrinterEdit2 = (EditText) findViewById(R.id.ET_SI2);
		secondaryPrinterEdit3 = (EditText) findViewById(R.id.ET_SI3);
		secondaryPrinterEdit4 = (EditText) findViewById(R.id.ET_SI4);
		secondaryPrinterEdit5 = (EditText) findViewById(R.id.ET_SI5);
		secondaryPrinterEdit6 = (EditText) findViewById(R.id.ET_SI6);
		secondaryPrinterEdit7 = (EditText) findViewById(R.id.ET_SI7);
		secondaryPrinterEdit8 = (EditText) findViewById(R.id.ET_SI8);
		secondaryPrinterEdit9 = (EditText) findViewById(R.id.ET_SI9);

		combinedLayout = findViewById(R.id.LY_COMBINADOS); 
		allergensLayout = findViewById(R.id.LY_ALERGENOS); 
		fractionsLayout = findViewById(R.id.LY_FRACCIONES); 
		warehousesLayout = findViewById(R.id.LY_ALMACENES);
		LinearLayout generalPageLayout = findViewById(R.id.LY_PAGINA_GENERAL);
		LinearLayout hostelPageLayout = findViewById(R.id.LY_PAGINA_HOSTELERIA);
		LinearLayout combinedPageLayout = findViewById(R.id.LY_PAGINA_COMBINADOS);
		LinearLayout fractionsPageLayout = findViewById(R.id.LY_PAGINA_FRACCIONES);
		LinearLayout extraPageLayout = findViewById(R.id.LY_PAGINA_MINIFICHA);
		LinearLayout othersPageLayout = findViewById(R.id.LY_PAGINA_OTROS);
		LinearLayout miscPageLayout = findViewById(R.id.LY_PAGINA_VARIOS);
		mainScroll = (ScrollView) findViewById(R.id.scrollView1);
		HorizontalScrollView fractionsScroll = (HorizontalScrollView) findViewById(R.id.scroll_fracciones);
		HorizontalScrollView generalScroll = (HorizontalScrollView) findViewById(R.id.scroll_general);
		hostelScroll = (HorizontalScrollView) findViewById(R.id.scroll_hosteleria);
		HorizontalScrollView extraScroll = (HorizontalScrollView) findViewById(R.id.scroll_minificha);
		HorizontalScrollView othersScroll = (HorizontalScrollView) findViewById(R.id.scroll_otros);
		HorizontalScrollView miscScroll = (HorizontalScrollView) findViewById(R.id.scroll_varios);
		combinedPanel = findViewById(R.id.LY_COMBINADOS2);
		combinedArticlesPanel = findViewById(R.id.LY_COMBINADOS_ARTICULOS);
		combinedGroupsPanel = findViewById(R.id.LY_COMBINADOS_GRUPOS);
		TextView printerTypeLabel = (TextView) findViewById(R.id.TV_TIPO_IMPRESION);
		TextView textView22 = (TextView) findViewById(R.id.TextView22);

		// The format keeps at most three decimals and drops trailing zeros, which the stock and
		// one-click price fields rely on.
		decimalFormat.setMaximumFractionDigits(3);
		decimalFormat.setMinimumFractionDigits(0);

		colorEdit = (EditText) findViewById(R.id.ET_COLOR);
		colorFEdit = (EditText) findViewById(R.id.ET_COLORF);

		familySpinner = (Spinner) findViewById(R.id.SP_FAMILIA);
		priceListSpinner = (Spinner) findViewById(R.id.SP_LISTA);
		kitchenGroupSpinner = (Spinner) findViewById(R.id.SP_GRUPOCOCINA);
		vatSpinner = (Spinner) findViewById(R.id.SP_IVA);
		articleImageView = (ImageView) findViewById(R.id.imageView1);
		categoryImageView = (ImageView) findViewById(R.id.img_imagen_cat);
		imageEdit = (EditText) findViewById(R.id.ET_IMAGEN);
		listCheck = (CheckBox) findViewById(R.id.CHK_LISTA);
		assignedFractionsList = (ListView) findViewById(R.id.list_fraccionesasignadas);
		fractionsList = (ListView) findViewById(R.id.list_fracciones);
		warehousesList = (ListView) findViewById(R.id.list_almacenes);
		// Adapters are attached before any loader runs, since the loaders call
		// notifyDataSetChanged on them.
		assignedFractionsList.setAdapter(new AssignedFractionsAdapter(this, this));
		fractionsList.setAdapter(new FractionRowAdapter(this, this));
		warehousesList.setAdapter(new AlmacenesListAdapter(this));

		if(DatabaseHelper.serverMode)
		{
			setupStatusButtons();
		}

		assignedFractionsList.setOnTouchListener(new AssignedFractionsTouchListener(this));
		fractionsList.setOnTouchListener(new FractionsTouchListener(this));
		warehousesList.setOnTouchListener(new WarehousesTouchListener(this));
		sectionLabelView.setOnClickListener(new SectionLabelClickListener(this));
		tariffsTitle.setOnClickListener(new TariffsTitleClickListener(this));
		hiddenPricesLayout.setOnClickListener(new HiddenPricesClickListener(this));

		stockView = (TextView) findViewById(R.id.TV_STOCK);
		combinedUnclickPrice = (EditText) findViewById(R.id.ET_COMBINADOSUNCLICK);
		stockMinEdit = (EditText) findViewById(R.id.ET_STOCK_MI);		
		
		hiddenCheck = (CheckBox) findViewById(R.id.check_oculta);
		weightCheck = (CheckBox) findViewById(R.id.CHK_PESO);
		nonCombinableCheck = (CheckBox) findViewById(R.id.CHK_NOCOMBINABLE);
		taxCombinedCheck = (CheckBox) findViewById(R.id.CHK_SICOMBIMPENSUIMP);
		combinedTaxCheck = (CheckBox) findViewById(R.id.CHK_IMPSICOMBINADO);
		noTaxEntryCheck = (CheckBox) findViewById(R.id.CHK_NOIMP_ENCTA);
		confirmPriceCheck = (CheckBox) findViewById(R.id.CHK_CONFIRMARPRECIO);		
		onlinePriceCheck = (CheckBox) findViewById(R.id.CHK_PRECIOENLINEA);		
		notInMenuCheck = (CheckBox) findViewById(R.id.CHK_NOENMENU);
		menuPriceCheck = (CheckBox) findViewById(R.id.CHK_PRECIO_MENU);
		catalogCheck = (CheckBox) findViewById(R.id.CHK_CATALOGO);
		catalogCheck1 = (CheckBox) findViewById(R.id.CHK_CATALOGO1);
		suggestionsCheck = (CheckBox) findViewById(R.id.CHK_SUGERENCIAS);
		noConfirmCheck = (CheckBox) findViewById(R.id.CheckBox03);
				
		vatAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);

		vatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		vatSpinner.setAdapter(vatAdapter);

		kitchenGroupAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);

		kitchenGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		kitchenGroupSpinner.setAdapter(kitchenGroupAdapter);
		
		assignedArticlesList = (ListView) findViewById(R.id.LV_COMBINADOS_ARTICULOS_ASIGNADOS);
		assignedArticlesList.setAdapter(new AssignedArticlesAdapter(this, this,R.layout.filas_combinados));
		assignedArticlesList.setOnTouchListener(new AssignedArticlesTouchListener(this));

		availableArticlesList = (ListView) findViewById(R.id.LV_COMBINADOS_ARTICULOS_DISPONIBLES);
		availableArticlesList.setAdapter(new CombinadoAdapter(this, this,R.layout.filas_combinados));
		availableArticlesList.setOnTouchListener(new AvailableArticlesTouchListener(this));
				
		assignedGroupsList = (ListView) findViewById(R.id.LV_COMBINADOS_GRUPOS_ASIGNADOS);
		assignedGroupsList.setAdapter(new AssignedGroupsAdapter(this, this,R.layout.filas_combinados));
		assignedGroupsList.setOnTouchListener(new AssignedGroupsTouchListener(this));
		
		availableGroupsList = (ListView) findViewById(R.id.LV_COMBINADOS_GRUPOS_DISPONIBLES);
		availableGroupsList.setAdapter(new AvailableGroupsAdapter(this, this,R.layout.filas_combinados));
		availableGroupsList.setOnTouchListener(new AvailableGroupsTouchListener(this));
		
		combinedFamilySpinner = findViewById(R.id.SP_COMBINADOS_ARTICULOS_FAMILIA);
		combinedFamilySpinner.setAdapter(new CombinedFamilySpinnerAdapter(this, this,android.R.layout.simple_spinner_item));
		combinedFamilySpinner.setOnItemSelectedListener(new CombinedFamilySelectedListener(this));
		((ArrayAdapter)combinedFamilySpinner.getAdapter()).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		combinedSearchEdit = findViewById(R.id.ET_COMBINADOS_ARTICULOS_BUSCAR);
		combinedSearchEdit.addTextChangedListener(new CombinedSearchWatcher(this));
			
		combinedClass1Check = findViewById(R.id.CHK_COMBINADOS_ARTICULOS_CLASIFICACION1);
		combinedClass1Check.setOnCheckedChangeListener((buttonView,isChecked) -> onCombinedClass1Changed(buttonView,isChecked));

		combinedClass2Check = findViewById(R.id.CHK_COMBINADOS_ARTICULOS_CLASIFICACION2);
		combinedClass2Check.setOnCheckedChangeListener((buttonView,isChecked) -> onCombinedClass2Changed(buttonView,isChecked));
		
		// Always eight entries: "NINGUNO" and "MANUAL", then six names from the first
		// nomgruposcocina row, or six fixed names when the table is empty. loadArticle's clamp to
		// positions 0..7 relies on this count; a failing query can leave the adapter partly
		// filled.
		try
		{
			ResultSet rs = database.query("SELECT * from nomgruposcocina order by ID");
			if(rs.next())
			{
				kitchenGroupAdapter.add("NINGUNO");
				kitchenGroupAdapter.add("MANUAL");
				kitchenGroupAdapter.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE1")));
				kitchenGroupAdapter.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE2")));
				kitchenGroupAdapter.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE3")));
				kitchenGroupAdapter.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE4")));
				kitchenGroupAdapter.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE5")));
				kitchenGroupAdapter.add(PrinterHelper.nullToEmpty(rs.getString("NOMBRE6")));
			}
			else
			{
				kitchenGroupAdapter.add("NINGUNO");
				kitchenGroupAdapter.add("MANUAL");
				kitchenGroupAdapter.add("ENTRANTES");
				kitchenGroupAdapter.add("PRIMEROS");
				kitchenGroupAdapter.add("SEGUNDOS");
				kitchenGroupAdapter.add("POSTRES");
				kitchenGroupAdapter.add("GRUPO 4");
				kitchenGroupAdapter.add("GRUPO 5");
			}

			rs.close();
		}
		catch(Exception ex){ex.toString();}

		// The adapter receives column 1 of vatTable in row order, including the blank row 0, so
		// spinner positions match table rows.
		loadVats();
		
		if(vatTable!=null)
		{
			for(int x=0;x<vatTable.length;x++)
			{
				vatAdapter.add(vatTable[x][1]);
			}		
		}

		// familyTable must be ready before loadArticle runs, because loadArticle chooses the
		// family position from it.
		loadFamilies();

		articleId = PrinterHelper.nullOrEmptyToZero(articleId);

	    closeButton = findViewById(R.id.button_cerrar);
        togglePricesButton = findViewById(R.id.BT_MOSTRAR_OCULTAR_PRECIOS);

        page1Button = (Button) findViewById(R.id.BT_PAGINA1);	        
        page1Button.setOnClickListener(new Page1ClickListener(this, generalPageLayout, generalScroll, hostelPageLayout,combinedPageLayout, fractionsPageLayout,extraPageLayout,othersPageLayout,miscPageLayout));

        page2Button = (Button) findViewById(R.id.BT_PAGINA2);
        page2Button.setOnClickListener(new Page2ClickListener(this, hostelPageLayout,generalPageLayout, combinedPageLayout, fractionsPageLayout, extraPageLayout, othersPageLayout, miscPageLayout));

        page3Button = (Button) findViewById(R.id.BT_PAGINA3);
        page3Button.setOnClickListener(new Page3ClickListener(this, combinedPageLayout,generalPageLayout, hostelPageLayout,fractionsPageLayout, extraPageLayout, othersPageLayout, miscPageLayout));

        page4Button = (Button) findViewById(R.id.BT_PAGINA4);
        page4Button.setOnClickListener(new Page4ClickListener(this, fractionsPageLayout,fractionsScroll,generalPageLayout, hostelPageLayout,combinedPageLayout, extraPageLayout, othersPageLayout, miscPageLayout));

        page5Button = (Button) findViewById(R.id.BT_PAGINA5);
        page5Button.setOnClickListener(new Page5ClickListener(this, extraPageLayout,extraScroll,generalPageLayout, hostelPageLayout,combinedPageLayout, fractionsPageLayout, othersPageLayout, miscPageLayout));

        page6Button = (Button) findViewById(R.id.BT_PAGINA6);
        page6Button.setOnClickListener(new Page6ClickListener(this, othersPageLayout,othersScroll,generalPageLayout, hostelPageLayout,combinedPageLayout, fractionsPageLayout, extraPageLayout, miscPageLayout));

        page7Button = (Button) findViewById(R.id.BT_PAGINA7);
        page7Button.setOnClickListener(new Page7ClickListener(this, miscPageLayout,miscScroll,generalPageLayout, hostelPageLayout,combinedPageLayout, fractionsPageLayout, extraPageLayout, othersPageLayout));

        // Page 1 is shown before the article loads when no other page was remembered.
        if(pendientes.articlePage == 0 || pendientes.articlePage == 1)
        {
        	page1Button.performClick();
        }

		
		// For a new card both checks below run: createNewArticle already loads the article and
		// replaces articleId, so loadArticle runs a second time for the new id.
		if(articleId.equals("0"))
		{
			Bundle bundle = getIntent().getExtras();
			
			createNewArticle(bundle.getString("familia"));
			
			familyCode = bundle.getString("familia");			
		}

		if(!articleId.equals("0"))
		{
			loadArticle();
		}

		// A missing or empty price 1 counts as zero here, which enables the price-copying watcher
		// for this card.
		String priceTemp = PrinterHelper.nullOrEmptyToZero(price1Edit.getText().toString());

		if(priceTemp.equals("0"))
		{
			zeroPrice = true;
		}	

		int famActiva = 0;
		
		// The family spinner's adapter is created only here, after the article is loaded, so the
		// position is chosen again from familyCode; the last matching row wins.
		ArrayAdapter adapterSpinnerF = new ArrayAdapter(this, android.R.layout.simple_spinner_item);

		adapterSpinnerF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		familySpinner.setAdapter(adapterSpinnerF);

		if(familyTable!=null)
		{
			for(int x=0;x<familyTable.length;x++)
			{
				adapterSpinnerF.add(familyTable[x][1]);
		
				if(familyCode.equals(familyTable[x][0]))
				{
					famActiva = x;
				}
			}
		}

		familySpinner.setSelection(famActiva);
		
		((BaseAdapter)combinedFamilySpinner.getAdapter()).notifyDataSetChanged();

		if(ConstantTable.kitchenPrintByZone.isEnabled())
		{
			printerTypeLabel.setText("ZONA");
		}

		// Price lists load after the article, so the selection is chosen here from the
		// articlePriceList loadArticle stored.
		loadPriceLists();

		priceListAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);

		priceListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		priceListSpinner.setAdapter(priceListAdapter);

		int famActiva2 = 0;

		if(priceListTable!=null)
		{
			for(int x=0;x<priceListTable.length;x++)
			{
				priceListAdapter.add(priceListTable[x][1]);

				if(PrinterHelper.nullToEmpty(articlePriceList).equals(priceListTable[x][0]))
				{
					famActiva2 = x;
				}
			}
		}

		priceListSpinner.setSelection(famActiva2);

		listCheck.setOnCheckedChangeListener(new ListCheckChangeListener(this));		

		LinearLayout.LayoutParams parm;
        LinearLayout.LayoutParams parm2;
        LinearLayout.LayoutParams parm3;
        LinearLayout.LayoutParams parm4;

        // Four sizes derived from the screen metrics: parm is one button, parm2 one eighth wider,
        // parm3 two thirds in both directions, parm4 wrap width at four fifths of the row height.
        // With integer division a 160px width gives 180px for parm2 and 107px for parm3; every
        // margin is half of pendientes.buttonMargin.
        parm = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
       
        int tamY = pendientes.buttonMargin;        
       
        parm.setMargins(tamY / 2, tamY / 2, tamY / 2, tamY / 2);

        parm2 = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + (int) Math.round(ScreenMetrics.buttonWidth) / 8, (int) Math.round(ScreenMetrics.rowHeight));
       
        tamY = pendientes.buttonMargin;        
       
        parm2.setMargins(tamY / 2, tamY / 2, tamY / 2, tamY / 2);

        parm3 = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) - (int) Math.round(ScreenMetrics.buttonWidth) / 3, (int) Math.round(ScreenMetrics.rowHeight) - (int) Math.round(ScreenMetrics.rowHeight) / 3);

        tamY = pendientes.buttonMargin;        
        
        parm3.setMargins(tamY / 2, tamY / 2, tamY / 2, tamY / 2);

        parm4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) Math.round(ScreenMetrics.rowHeight) - (int) Math.round(ScreenMetrics.rowHeight) / 5);        
        
        tamY = pendientes.buttonMargin;        
       
        parm4.setMargins(tamY / 2, tamY / 2, tamY / 2, tamY / 2);


		togglePricesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		togglePricesButton.setLayoutParams(parm);				
		togglePricesButton.setOnClickListener(new TogglePricesClickListener(this));

		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		closeButton.setLayoutParams(parm);				
		closeButton.setOnClickListener(new CloseClickListener(this));

		Button colorButton = (Button) findViewById(R.id.button_color);				
		colorButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		colorButton.setLayoutParams(parm3);				
		colorButton.setOnClickListener(new ColorClickListener(this));				

		Button moreBarcodeButton = (Button) findViewById(R.id.BT_MAS_BARRAS);				
		Button moreBarcodeButton2 = (Button) findViewById(R.id.BT_MAS_BARRAS_2);				
		moreBarcodeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		moreBarcodeButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		moreBarcodeButton.setLayoutParams(parm);				
		moreBarcodeButton.setOnClickListener(new MoreBarcodesClickListener(this));
		moreBarcodeButton2.setOnClickListener(new MoreBarcodes2ClickListener(this));

		Button sizesButton = (Button) findViewById(R.id.BT_TALLAS_COLORES);				
		sizesButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		sizesButton.setLayoutParams(parm);				
		sizesButton.setOnClickListener(new SizesColorsClickListener(this));

		if(ConstantTable.sizesAndColorsActive.isEnabled())
		{
			sizesButton.setVisibility(View.VISIBLE);			
		}
		else
		{
			sizesButton.setVisibility(View.GONE);
		}

		Button colorFButton = (Button) findViewById(R.id.BT_COLORF);				
		colorFButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		colorFButton.setLayoutParams(parm3);				
		colorFButton.setOnClickListener(new ColorFClickListener(this));				

		Button deleteButton = (Button) findViewById(R.id.Button_borrar);		
		deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		deleteButton.setLayoutParams(parm);		
		deleteButton.setOnClickListener(new DeleteClickListener(this));

		Button saveButton = (Button) findViewById(R.id.button_guardar);		
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont) - 2);
		saveButton.setLayoutParams(parm2);		
		saveButton.setOnClickListener(new SaveClickListener(this));

		Button duplicateButton = (Button) findViewById(R.id.button_duplicar);		
		duplicateButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont) - 2);
		duplicateButton.setLayoutParams(parm2);		
		duplicateButton.setOnClickListener(new DuplicateClickListener(this));

		Button newButton = (Button) findViewById(R.id.button_nuevo);		
		newButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		newButton.setLayoutParams(parm);		
		newButton.setOnClickListener(new NewArticleClickListener(this));

		Button imageButton = (Button) findViewById(R.id.button_imagen);		
		imageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		imageButton.setLayoutParams(parm3);
		imageButton.setOnClickListener(new ImageClickListener(this));

		Button categoryImageButton = (Button) findViewById(R.id.bt_imagen_cat);		
		categoryImageButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		categoryImageButton.setLayoutParams(parm);
		categoryImageButton.setOnClickListener(new CategoryImageClickListener(this));
		
		articleListView = (ListView) findViewById(R.id.listview01);
		articleListView.setOnItemClickListener(new FamilyListItemClickListener(this));
		articleListView.setOnTouchListener(new FamilyListTouchListener(this));

		// These loaders run after their adapters were attached above, and after articleId holds
		// the final id.
		loadFamilyNames();
		loadFractionTable();
		resizeFractionsList();
		loadCtTable();
		loadAllergenCatalog();
		
		ComboListAdapter namesAdapter = new ComboListAdapter(this, this,R.layout.filas_combinados, familyNames);
		
		articleListView.setAdapter(namesAdapter);

		familiesList = (ListView) findViewById(R.id.list_familiasasignadas);
		familiesList.setOnItemClickListener(new AssignedFamiliesItemClickListener(this));
		familiesList.setOnTouchListener(new AssignedFamiliesTouchListener(this));

		assignedAllergensList = (ListView) findViewById(R.id.list_alergenos_asignados);
		assignedAllergensList.setOnItemClickListener(new AssignedAllergensItemClickListener(this));
		assignedAllergensList.setOnTouchListener(new AssignedAllergensTouchListener(this));
		
		CombinadoListAdapter namesAdapter3 = new CombinadoListAdapter(this, this,R.layout.filas_combinados, allergenCatalog);

		availableAllergensList = (ListView) findViewById(R.id.list_alergenos_disponibles);
		availableAllergensList.setOnItemClickListener(new AvailableAllergensItemClickListener(this));
		availableAllergensList.setOnTouchListener(new AvailableAllergensTouchListener(this));

		availableAllergensList.setAdapter(namesAdapter3);

		// Also loads the assigned allergens from the text loadArticle put into the allergens
		// field.
		loadCombinedFamilies();
		
		((Button) findViewById(R.id.BT_ARRIBA1)).setOnClickListener(new Up1ClickListener(this));
		
		Button nextButton = (Button) findViewById(R.id.BT_SIGUIENTE);
		nextButton.setLayoutParams(parm);
		nextButton.setOnClickListener(new NextClickListener(this));

		Button previousButton = (Button) findViewById(R.id.BT_ANTERIOR);
		previousButton.setLayoutParams(parm);
		previousButton.setOnClickListener(new PreviousClickListener(this));

		// A card opened outside a list has no neighbours, so previous and next are hidden.
		if(articleListIndex == -1)
		{
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}

		((Button) findViewById(R.id.BT_ABAJO1)).setOnClickListener(new Down1ClickListener(this));
				
		((Button) findViewById(R.id.BT_ARRIBA2)).setOnClickListener(new Up2ClickListener(this));
		
		((Button) findViewById(R.id.BT_ABAJO2)).setOnClickListener(new Down2ClickListener(this));
		
		Button addFractionsButton = (Button) findViewById(R.id.BT_ADDFRACC);
		addFractionsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		addFractionsButton.setLayoutParams(parm);
		addFractionsButton.setOnClickListener(new AddFractionClickListener(this));

		Button removeFractionsButton = (Button) findViewById(R.id.BT_QUITARFRACC);
		removeFractionsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.captionFont));
		removeFractionsButton.setLayoutParams(parm);
		findViewById(R.id.TextView24).setLayoutParams(parm);		
		removeFractionsButton.setOnClickListener(new RemoveFractionClickListener(this));		
				
		// The watchers are attached after the first load so filling the fields does not trigger
		// them. On later loads loadArticle writes price 1 before prices 2 to 5, so the row's own
		// values replace any copies the price watcher made.
		price1Edit.addTextChangedListener(new PriceTextWatcher(this));
		barcodeEdit.addTextChangedListener(new BarcodeTextWatcher(this));
			
		if (ConstantTable.hideMenuOptions.isEnabled())
		{
			notInMenuCheck.setVisibility(View.GONE);
			menuPriceCheck.setVisibility(View.GONE);
		}

		// Applies the list box state loaded from kcal_cal, since its change listener was attached
		// only after the load.
		if(listCheck.isChecked())
		{
			listLayout.setVisibility(View.VISIBLE);
			resetPlaceholder();
		}
		else
		{
			listLayout.setVisibility(View.GONE);			
		}
		
		if(!pendientes.expandWeightRow)
		{
			((LinearLayout) weightCheck.getParent()).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Simple mode hides the fractions page, prices 2 to 5, the combination and menu options,
		// the printer slots and several other panels, leaving a single-price card.
		if(DatabaseHelper.simpleMode)
		{
			page4Button.setVisibility(View.GONE);
			moreBarcodeButton.setVisibility(View.GONE);
			listCheck.setVisibility(View.GONE);
			auxiliaryLabel.setVisibility(View.GONE);
			allergensLabel.setVisibility(View.GONE);
			((TextView) findViewById(R.id.TV_PVP1)).setText("PRECIO");
			((TextView) findViewById(R.id.TV_PVP2)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.TV_PVP3)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.TV_PVP4)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.TV_PVP5)).setVisibility(View.GONE);
			printerLayout.setVisibility(View.GONE);
			page3Button.setVisibility(View.GONE);
			page7Button.setVisibility(View.GONE);
			price2Edit.setVisibility(View.GONE);
			price3Edit.setVisibility(View.GONE);
			price4Edit.setVisibility(View.GONE);
			price5Edit.setVisibility(View.GONE);
			combinedPriceEdit2.setVisibility(View.GONE);
			combinedPriceEdit3.setVisibility(View.GONE);
			combinedPriceEdit4.setVisibility(View.GONE);
			combinedPriceEdit5.setVisibility(View.GONE);
			tariffsTitle.setVisibility(View.GONE);
			tariffsLayout.setVisibility(View.GONE);
			mainButtonsLayout.setVisibility(View.GONE);
			sectionLabelView.setVisibility(View.GONE);
			sizesButton.setVisibility(View.GONE);
			findViewById(R.id.textView111).setVisibility(View.GONE);
			findViewById(R.id.ET_USUAL).setVisibility(View.GONE);
			findViewById(R.id.textViewa379).setVisibility(View.GONE);
			findViewById(R.id.ET_COMBINADOSUNCLICK).setVisibility(View.GONE);
			findViewById(R.id.TextView22).setVisibility(View.GONE);
			findViewById(R.id.linearLayoutTarifasComb).setVisibility(View.GONE);
			findViewById(R.id.View31).setVisibility(View.GONE);

			catalogCheck.setVisibility(View.GONE);
			catalogCheck1.setVisibility(View.GONE);
			suggestionsCheck.setVisibility(View.GONE);
			menuPriceCheck.setVisibility(View.GONE);
			notInMenuCheck.setVisibility(View.GONE);
			notInMenuCheck.setVisibility(View.GONE);
			taxCombinedCheck.setVisibility(View.GONE);
			nonCombinableCheck.setVisibility(View.GONE);
			combinedTaxCheck.setVisibility(View.GONE);
			onlinePriceCheck.setVisibility(View.GONE);

			findViewById(R.id.ly_minimo).setVisibility(View.GONE);
			findViewById(R.id.linearLayout20q).setVisibility(View.GONE);
			findViewById(R.id.LinearLayout11).setVisibility(View.GONE);
			findViewById(R.id.linearLayout107).setVisibility(View.GONE);
			findViewById(R.id.ly_estadoinicial).setVisibility(View.GONE);
		}
		
		// With warehouses the minimum stock is edited per warehouse in the warehouses list;
		// without them a single field is shown and saveFractions copies it to every item.
		if(!pendientes.warehousesEnabled)
		{
			warehousesLabel.setVisibility(View.GONE);
			warehousesLayout.setVisibility(View.GONE);
			findViewById(R.id.TV_STOCK_MI).setVisibility(View.VISIBLE);
			findViewById(R.id.ET_STOCK_MI).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.TV_STOCK_MI).setVisibility(View.GONE);
			findViewById(R.id.ET_STOCK_MI).setVisibility(View.GONE);
		}
		
		// The first child of the content frame is the root of the inflated layout, the group whose
		// children are enabled and coloured below.
		ViewGroup vg = (ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        
		PrinterHelper.setGroupEnabled(vg,true);
		
		if (DatabaseHelper.serverMode)
		{
			PrinterHelper.applyColors(vg, true, primaryColor, accentColor);
		}

		// Save and delete get their fixed colours only for the button types in this list.
		if(PrinterHelper.csvContains("1,2,3,4,6,11,10",ConstantTable.buttonType.getString()))
		{
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar),Color.WHITE,null,null));
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar),Color.WHITE,null,null));
			deleteButton.setTextColor(Color.WHITE);
			saveButton.setTextColor(Color.WHITE);
		}

		findViewById(R.id.View11).setBackgroundColor(panelColor);
		findViewById(R.id.LY_P).setBackgroundColor(panelColor);
		findViewById(R.id.LinearLayout11).setBackgroundColor(panelColor);
		findViewById(R.id.ly_minimo).setBackgroundColor(panelColor);
		findViewById(R.id.linearLayout20q).setBackgroundColor(panelColor);
		findViewById(R.id.View_familia).setBackgroundColor(panelColor);
		findViewById(R.id.LinearLayout10).setBackgroundColor(panelColor);

		findViewById(R.id.View_imagen).setBackgroundColor(panelColor);
		findViewById(R.id.View_color).setBackgroundColor(panelColor);
		findViewById(R.id.linearLayout20).setBackgroundColor(panelColor);
		findViewById(R.id.LinearLayout14).setBackgroundColor(panelColor);
		
		findViewById(R.id.linearLayout107).setBackgroundColor(panelColor);
		findViewById(R.id.ly_estadoinicial).setBackgroundColor(primaryColor);

		printerLayout.setBackgroundColor(primaryColor);
		findViewById(R.id.LinearLayout08).setBackgroundColor(panelColor);
		findViewById(R.id.LinearLayout09).setBackgroundColor(panelColor);
		findViewById(R.id.LinearLayout12).setBackgroundColor(panelColor);
		
		findViewById(R.id.LY_ALMACENES).setBackgroundColor(panelColor);
		findViewById(R.id.LY_ALMACENES_HEADERS).setBackgroundColor(panelColor);
		findViewById(R.id.LinearLayout13).setBackgroundColor(panelColor);
		
		findViewById(R.id.LinearLayout04).setBackgroundColor(panelColor);
		
		findViewById(R.id.LinearLayout06).setBackgroundColor(panelColor);
		findViewById(R.id.LY_SEGUNDA_IMPRESORA).setBackgroundColor(panelColor);
		
		familiesList.setBackgroundColor(listColor);
		availableAllergensList.setBackgroundColor(listColor);
		assignedAllergensList.setBackgroundColor(listColor);
		assignedFractionsList.setBackgroundColor(listColor);
		fractionsList.setBackgroundColor(listColor);

		familiesList.setCacheColorHint(listColor);
		assignedFractionsList.setCacheColorHint(listColor);
		availableAllergensList.setCacheColorHint(listColor);
		assignedAllergensList.setCacheColorHint(listColor);
		articleListView.setBackgroundColor(listColor);
		articleListView.setCacheColorHint(listColor);
		availableArticlesList.setBackgroundColor(listColor);
		availableArticlesList.setCacheColorHint(listColor);
		assignedArticlesList.setBackgroundColor(listColor);
		assignedArticlesList.setCacheColorHint(listColor);
		availableGroupsList.setBackgroundColor(listColor);
		availableGroupsList.setCacheColorHint(listColor);
		assignedGroupsList.setBackgroundColor(listColor);
		assignedGroupsList.setCacheColorHint(listColor);
		fractionsList.setCacheColorHint(listColor);

		if (!DatabaseHelper.serverMode)
		{
			findViewById(R.id.LinearLayout05).setBackgroundColor(panelColor);
		}
		
		((TextView)findViewById(R.id.TextView01)).setBackgroundColor(primaryColor);

		auxiliaryLabel.setBackgroundColor(primaryColor);

		saveButton.setTextColor(Color.WHITE);
		deleteButton.setTextColor(Color.WHITE);
		stockView.setTextColor(Color.BLACK);
		combinedUnclickPrice.setTextColor(Color.BLACK);
		auxiliaryLabel.setBackgroundColor(panelColor);
		allergensLabel.setBackgroundColor(panelColor);
		warehousesLabel.setBackgroundColor(panelColor);			

		// The second printer column is hidden in the basic and lite editions and, otherwise, when
		// the license options lack the required code.
		if (BuildFlags.basicEdition || BuildFlags.liteEdition)
		{
			findViewById(R.id.LY_SEGUNDA_IMPRESORA).setVisibility(View.GONE);
		}
		else
		{
			if(!pendientes.licenseOptions.contains("SGDIPRS")) findViewById(R.id.LY_SEGUNDA_IMPRESORA).setVisibility(View.GONE);
		}

        // User restrictions only make buttons invisible; each one keeps its place in the layout.
        if(PrinterHelper.nullToEmpty(pendientes.userRestrictions).contains("NOBORRARARTICULOS"))
        {
            deleteButton.setVisibility(View.INVISIBLE);
        }

        if(PrinterHelper.nullToEmpty(pendientes.userRestrictions).contains("NOMODIFICARARTICULOS"))
        {
            saveButton.setVisibility(View.INVISIBLE);
            duplicateButton.setVisibility(View.INVISIBLE);
            addFractionsButton.setVisibility(View.INVISIBLE);
            removeFractionsButton.setVisibility(View.INVISIBLE);
        }

        if(PrinterHelper.nullToEmpty(pendientes.userRestrictions).contains("NOCREARARTICULOS"))
        {
            newButton.setVisibility(View.INVISIBLE);
        }

		PrinterHelper.styleView((TextView)findViewById(R.id.TextView01), panelColor+"");
		PrinterHelper.setupView((HorizontalScrollView)findViewById(R.id.horizontalScrollView12), panelColor+"",false);

		applyPageButtonColors();
		// The first page button is highlighted before the remembered page is clicked, which
		// recolours the buttons again.
		page1Button.setBackgroundColor(primaryColor);

		if(pendientes.articlePage == 1)
        {
            page1Button.performClick();
        }

        if(pendientes.articlePage == 2)
        {
            page2Button.performClick();
        }

        if(pendientes.articlePage == 3)
        {
            page3Button.performClick();
        }

        if(pendientes.articlePage == 4)
        {
            page4Button.performClick();
        }

        if(pendientes.articlePage == 5)
        {
            page5Button.performClick();
        }

        if(pendientes.articlePage == 6)
        {
            page6Button.performClick();
        }

        if(pendientes.articlePage == 7)
        {
            page7Button.performClick();
        }
        
        // Re-applies the collapsed price panel remembered from the previous card.
        if(pendientes.pricesHidden)
        {
            togglePrices();
        }

		if(!DatabaseHelper.serverMode)
		{
			PrinterHelper.setGroupEnabled(vg, true);
		}

        scaleButtonTexts();
        
        // The custom layout replaces the colour field and button with a colour spinner bound to
        // the same colour field, and hides the menu options, the image panel and the second
        // printer column.
        if(BuildFlags.customLayout)
		{
			moreBarcodeButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.gris_btn_menu_loomis),Color.WHITE,null,null));

			addFractionsButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.gris_btn_menu_loomis),Color.BLACK,null,null));
			removeFractionsButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis),Color.WHITE,null,null));
			removeFractionsButton.setTextColor(Color.WHITE);
			deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_loomis),Color.WHITE,null,null));
			saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_loomis),Color.WHITE,null,null));

			colorEdit.setVisibility(View.GONE);
			colorButton.setVisibility(View.GONE);
			colorTextSpinner.setVisibility(View.VISIBLE);

			notInMenuCheck.setVisibility(View.GONE);
			menuPriceCheck.setVisibility(View.GONE);

			findViewById(R.id.View_imagen).setVisibility(View.GONE);

			((LinearLayout) findViewById(R.id.LY_SEGUNDA_IMPRESORA)).setVisibility(View.GONE);

			PrinterHelper.setupColorSpinner(this,colorTextSpinner,colorEdit);
		}
		
		// Alternate colours override the new, save and delete backgrounds set earlier.
		if(pendientes.alternateColors)
        {
        	newButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.blanco),Color.BLACK,null,null));
        	saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.verde_easypos),Color.WHITE,null,null));
        	deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.rojo_easypos),Color.WHITE,null,null));
        }
    }
	
	final void resetPlaceholder()
	{
	}

	/** The confirm dialog's answer: OK deletes the article. */
	static class ConfirmDialogListener implements dialog_confirm.Listener {
		final articulos owner;
		ConfirmDialogListener(articulos owner) { this.owner = owner; }
		@Override
		public void onConfirm(boolean accepted) { if (accepted) owner.deleteArticle(); }
	}

	/** Shows one page of the card and hides the others, as Page7ClickListener does for page 7. */
	static class PageClickListener implements View.OnClickListener {
		/**
		 * The owner supplies the shared scroll view, the price toggle button and
		 * applyPageButtonColors.
		 */
		final articulos owner;
		final int page;
		final View shown;
		final HorizontalScrollView scroll;
		final View[] hidden;

		/**
		 * "shown" is the page to display and "hidden" every other page; scroll is the page's own
		 * horizontal scroll view, or null when it has none.
		 */
		PageClickListener(articulos owner, int page, View shown, HorizontalScrollView scroll, View... hidden) {
			this.owner = owner;
			this.page = page;
			this.shown = shown;
			this.scroll = scroll;
			this.hidden = hidden;
		}

		@Override
		public void onClick(View v) {
			// The page number is recorded in pendientes.currentPage.
			pendientes.currentPage = page;
			// All buttons are reset first so only the clicked one keeps the highlight.
			owner.applyPageButtonColors();
			v.setBackgroundColor(primaryColor);
			if (BuildFlags.useAccentText && v instanceof Button) ((Button) v).setTextColor(accentColor);
			shown.setVisibility(View.VISIBLE);
			if (scroll != null) scroll.scrollTo(0, 0);
			owner.mainScroll.scrollTo(0, 0);
			for (View h : hidden) h.setVisibility(View.GONE);
			// The show or hide prices button belongs to page 1 only.
			owner.togglePricesButton.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Page 1 shows the general page and resets its horizontal scroll.
	 */
	static class Page1ClickListener extends PageClickListener {
		Page1ClickListener(articulos o, LinearLayout shown, HorizontalScrollView scroll, LinearLayout l2, LinearLayout l3, LinearLayout l4, LinearLayout l5, LinearLayout l6, LinearLayout l7) { super(o, 1, shown, scroll, l2, l3, l4, l5, l6, l7); }
	}

	/**
	 * Pages 2 and 3 pass no scroll view, so only the main scroll is reset.
	 */
	static class Page2ClickListener extends PageClickListener {
		Page2ClickListener(articulos o, LinearLayout shown, LinearLayout l2, LinearLayout l3, LinearLayout l4, LinearLayout l5, LinearLayout l6, LinearLayout l7) { super(o, 2, shown, null, l2, l3, l4, l5, l6, l7); }
	}

	static class Page3ClickListener extends PageClickListener {
		Page3ClickListener(articulos o, LinearLayout shown, LinearLayout l2, LinearLayout l3, LinearLayout l4, LinearLayout l5, LinearLayout l6, LinearLayout l7) { super(o, 3, shown, null, l2, l3, l4, l5, l6, l7); }
	}

	/**
	 * Pages 4 to 6 pass their own horizontal scroll view, reset to the start on each click.
	 */
	static class Page4ClickListener extends PageClickListener {
		Page4ClickListener(articulos o, LinearLayout shown, HorizontalScrollView scroll, LinearLayout l2, LinearLayout l3, LinearLayout l4, LinearLayout l5, LinearLayout l6, LinearLayout l7) { super(o, 4, shown, scroll, l2, l3, l4, l5, l6, l7); }
	}

	static class Page5ClickListener extends PageClickListener {
		Page5ClickListener(articulos o, LinearLayout shown, HorizontalScrollView scroll, LinearLayout l2, LinearLayout l3, LinearLayout l4, LinearLayout l5, LinearLayout l6, LinearLayout l7) { super(o, 5, shown, scroll, l2, l3, l4, l5, l6, l7); }
	}

	static class Page6ClickListener extends PageClickListener {
		Page6ClickListener(articulos o, LinearLayout shown, HorizontalScrollView scroll, LinearLayout l2, LinearLayout l3, LinearLayout l4, LinearLayout l5, LinearLayout l6, LinearLayout l7) { super(o, 6, shown, scroll, l2, l3, l4, l5, l6, l7); }
	}

	static class TogglePricesClickListener implements View.OnClickListener {
		final articulos owner;
		TogglePricesClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.togglePrices(); }
	}

	/** A click on the hidden-prices bar shows the prices again. */
	static class HiddenPricesClickListener implements View.OnClickListener {
		final articulos owner;
		HiddenPricesClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.togglePrices(); }
	}

	static class CloseClickListener implements View.OnClickListener {
		final articulos owner;
		CloseClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.finish(); }
	}

	static class SaveClickListener implements View.OnClickListener {
		final articulos owner;
		SaveClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.saveArticle(); }
	}

	static class DeleteClickListener implements View.OnClickListener {
		final articulos owner;
		DeleteClickListener(articulos owner) { this.owner = owner; }
		/**
		 * Deletion happens only after the confirm dialog is accepted.
		 */
		@Override public void onClick(View v) { owner.showConfirmDialog("BORRAR", "¿Borrar el artículo?"); }
	}

	static class DuplicateClickListener implements View.OnClickListener {
		final articulos owner;
		DuplicateClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.duplicateArticle(); }
	}

	/** Colour of the button text (POT_FRIO), picked as in familias. */
	static class ColorClickListener implements View.OnClickListener {
		final articulos owner;
		ColorClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { new ColorPicker(owner, owner.colorEdit, owner.colorEdit, true, owner).launchDialog(); }
	}

	/** Colour on the PDA (COLORFPDA). */
	static class ColorFClickListener implements View.OnClickListener {
		final articulos owner;
		ColorFClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { new ColorPicker(owner, owner.colorFEdit, owner.colorFEdit, true, owner).launchDialog(); }
	}

	/** Opens the article's barcodes (articulos_barras). */
	static class MoreBarcodesClickListener implements View.OnClickListener {
		final articulos owner;
		MoreBarcodesClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(owner, articulos_barras.class);
			intent.putExtra("id_art", owner.articleId);
			// A null index is sent as -1, which hides the previous and next buttons on the card it
			// opens.
			intent.putExtra("id_array_articulos", owner.articleListIndex == null ? -1 : owner.articleListIndex);
			owner.startActivity(intent);
		}
	}

	/**
	 * The second barcode button opens the same activity with the same extras.
	 */
	static class MoreBarcodes2ClickListener extends MoreBarcodesClickListener {
		MoreBarcodes2ClickListener(articulos owner) { super(owner); }
	}

	/** Lets a list inside the card's scroll view scroll by itself. */
	static class ListTouchListener implements View.OnTouchListener {
		final articulos owner;
		ListTouchListener(articulos owner) { this.owner = owner; }
		@Override
		public boolean onTouch(View v, android.view.MotionEvent event) {
			// Stops the enclosing scroll view from taking the drag, so the list scrolls; returning
			// false still lets the list handle the touch.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	}

	static class AssignedFractionsTouchListener extends ListTouchListener { AssignedFractionsTouchListener(articulos owner) { super(owner); } }

	static class FractionsTouchListener extends ListTouchListener { FractionsTouchListener(articulos owner) { super(owner); } }

	static class WarehousesTouchListener extends ListTouchListener { WarehousesTouchListener(articulos owner) { super(owner); } }

	static class AssignedArticlesTouchListener extends ListTouchListener { AssignedArticlesTouchListener(articulos owner) { super(owner); } }

	static class AvailableArticlesTouchListener extends ListTouchListener { AvailableArticlesTouchListener(articulos owner) { super(owner); } }

	static class AssignedGroupsTouchListener extends ListTouchListener { AssignedGroupsTouchListener(articulos owner) { super(owner); } }

	static class AvailableGroupsTouchListener extends ListTouchListener { AvailableGroupsTouchListener(articulos owner) { super(owner); } }

	static class FamilyListTouchListener extends ListTouchListener { FamilyListTouchListener(articulos owner) { super(owner); } }

	static class AssignedFamiliesTouchListener extends ListTouchListener { AssignedFamiliesTouchListener(articulos owner) { super(owner); } }

	static class AssignedAllergensTouchListener extends ListTouchListener { AssignedAllergensTouchListener(articulos owner) { super(owner); } }

	static class AvailableAllergensTouchListener extends ListTouchListener { AvailableAllergensTouchListener(articulos owner) { super(owner); } }

	/** Steps to the next or previous article of the list the card was opened from. */
	final void stepArticle(int delta) {
		int index = articleListIndex + delta;
		if (cachedStrings == null || index < 0 || index >= cachedStrings.length) return;
		articleListIndex = index;
		articleId = cachedStrings[index];
		// The main fields load first, then the fractions and combined families that depend on the
		// new id.
		loadArticle();
		loadFractionTable();
		loadCombinedFamilies();
	}

	static class NextClickListener implements View.OnClickListener {
		final articulos owner;
		NextClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.stepArticle(1); }
	}

	static class PreviousClickListener implements View.OnClickListener {
		final articulos owner;
		PreviousClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.stepArticle(-1); }
	}

	/** Rows of one of the card's combination tables (column 0 id, column 1 name); a tap runs onTap. */
	abstract static class CombinationTableAdapter extends ArrayAdapter<Object> {
		final articulos owner;

		CombinationTableAdapter(articulos owner, android.content.Context context, int resourceId) {
			super(context, resourceId);
			this.owner = owner;
		}

		abstract String[][] table();

		abstract void onTap(long id);

		@Override public int getCount() { return table() == null ? 0 : table().length; }
		@Override public Object getItem(int position) { return table()[position][1]; }
		/**
		 * An id that cannot be parsed gives -1.
		 */
		@Override public long getItemId(int position) { return ParseUtils2.parseLongOrDefault(table()[position][0], -1L); }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; only its text, colour and listeners are set again.
			View v = convertView != null ? convertView : android.view.LayoutInflater.from(getContext()).inflate(R.layout.filas_combinados, parent, false);
			TextView nombre = (TextView) v.findViewById(R.id.nombre);
			nombre.setText((String) getItem(position));
			nombre.setTextColor(highlightColor);
			v.setOnTouchListener(new ItemTouchListener(this));
			// After the add or remove, all four combination tables are reloaded so the row moves
			// between the assigned and available lists.
			v.setOnClickListener(view -> {
				onTap(getItemId(position));
				try {
					owner.loadCombinedArticles();
				} catch (SQLException e) {
					ToastUtils.showToast("Error cargando combinados: " + e);
				}
			});
			return v;
		}

		/**
		 * Binds each value as a long to the placeholders in order (first value to the first "?");
		 * try-with-resources closes the statement, and a failure shows a toast instead of
		 * propagating.
		 */
		void run(String sql, long... values) {
			try (java.sql.PreparedStatement ps = DatabaseHelper.prepare(sql)) {
				for (int i = 0; i < values.length; i++) ps.setLong(i + 1, values[i]);
				ps.executeUpdate();
			} catch (SQLException e) {
				ToastUtils.showToast("Error: " + e);
			}
		}
	}

	/** Combined articles or families of this article: a tap removes the combination. */
	static class AssignedArticlesAdapter extends CombinationTableAdapter {
		AssignedArticlesAdapter(articulos owner, android.content.Context context, int resourceId) { super(owner, context, resourceId); }
		@Override String[][] table() { return owner.assignedArticlesTable; }
		@Override void onTap(long id) {
			// The same delete is run through DatabaseHelper.prepare and again through the
			// activity's Database.executeLocal.
			run("DELETE FROM art_combinados WHERE id = ?", id);
			database.executeLocal("DELETE FROM art_combinados WHERE id = " + id);
		}
	}

	/** Combination groups of this article: a tap removes the group. */
	static class AssignedGroupsAdapter extends CombinationTableAdapter {
		AssignedGroupsAdapter(articulos owner, android.content.Context context, int resourceId) { super(owner, context, resourceId); }
		@Override String[][] table() { return owner.assignedGroupsTable; }
		@Override void onTap(long id) {
			run("DELETE FROM art_combinados WHERE id = ?", id);
			database.executeLocal("DELETE FROM art_combinados WHERE id = " + id);
		}
	}

	/** Combination groups not yet on this article: a tap adds the group. */
	static class AvailableGroupsAdapter extends CombinationTableAdapter {
		AvailableGroupsAdapter(articulos owner, android.content.Context context, int resourceId) { super(owner, context, resourceId); }
		@Override String[][] table() { return owner.availableGroupsTable; }
		@Override void onTap(long id) {
			// The new combination links this article as main with the tapped group; Long.parseLong
			// requires a numeric articleId.
			long article = Long.parseLong(owner.articleId);
			run("INSERT INTO art_combinados (id_articulo_principal, id_grupo_combinacion) VALUES (?, ?)", article, id);
			database.executeLocal("INSERT INTO art_combinados (id_articulo_principal, id_grupo_combinacion) VALUES (" + article + "," + id + ")");
		}
	}

	/** Adds (or removes) one allergen in the comma-separated ET_ALERGENOS text and reloads the list. */
	final void setAllergen(String allergen, boolean present) {
		java.util.LinkedHashSet<String> items = new java.util.LinkedHashSet<>();
		for (String item : PrinterHelper.nullToEmpty(allergensEdit.getText().toString()).split(",")) {
			if (!item.equals("")) items.add(item);
		}
		if (present) items.add(allergen); else items.remove(allergen);
		allergensEdit.setText(String.join(",", items));
		loadSelectedAllergens();
	}

	static class AvailableAllergensItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		final articulos owner;
		AvailableAllergensItemClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The position indexes allergenCatalog, the list that adapter shows.
			owner.setAllergen(String.valueOf(owner.allergenCatalog.get(position)), true);
		}
	}

	static class AssignedAllergensItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		final articulos owner;
		AssignedAllergensItemClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// The position indexes selectedAllergens, rebuilt by loadSelectedAllergens from the
			// same text each time.
			owner.setAllergen(String.valueOf(owner.selectedAllergens.get(position)), false);
		}
	}

	/** Adds (or removes) a combined family of this article in famcombinados and reloads the list. */
	final void setCombinedFamily(String familyId, boolean present) {
		String sql = present ? "INSERT INTO famcombinados (ID_MAT, ID_FAM) VALUES (?, ?)" : "DELETE FROM famcombinados WHERE ID_MAT = ? AND ID_FAM = ?";
		try (java.sql.PreparedStatement ps = DatabaseHelper.prepare(sql)) {
			ps.setString(1, articleId);
			ps.setString(2, familyId);
			ps.executeUpdate();
		} catch (SQLException e) {
			ToastUtils.showToast("Error: " + e);
		}
		loadCombinedFamilies();
	}

	static class FamilyListItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		final articulos owner;
		FamilyListItemClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// familiesTable was filled in the same loop as the names this list shows, so the
			// position selects the right family id.
			owner.setCombinedFamily(owner.familiesTable[position][0], true);
		}
	}

	static class AssignedFamiliesItemClickListener implements android.widget.AdapterView.OnItemClickListener {
		final articulos owner;
		AssignedFamiliesItemClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// combinedFamiliesTable rows match the assigned family list positions, for the same
			// reason.
			owner.setCombinedFamily(owner.combinedFamiliesTable[position][0], false);
		}
	}

	/** Family filter of the combinable articles: "--TODAS--" (id 0), then the families of familyTable. */
	static class CombinedFamilySpinnerAdapter extends ArrayAdapter<String> {
		final articulos owner;
		CombinedFamilySpinnerAdapter(articulos owner, android.content.Context context, int resourceId) {
			super(context, resourceId);
			this.owner = owner;
		}
		/**
		 * One more entry than familyTable has rows: two families give three entries, position 0
		 * being "--TODAS--".
		 */
		@Override public int getCount() { return 1 + (owner.familyTable == null ? 0 : owner.familyTable.length); }
		@Override public String getItem(int position) { return position == 0 ? "--TODAS--" : owner.familyTable[position - 1][1]; }
		/**
		 * Position 0 gives id 0, which loadCombinedArticles treats as no family filter; an
		 * unparsable family id also gives 0 and so also shows all families.
		 */
		@Override public long getItemId(int position) { return position == 0 ? 0 : ParseUtils2.parseLongOrDefault(owner.familyTable[position - 1][0], 0L); }
	}

	static class CombinedFamilySelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
		final articulos owner;
		CombinedFamilySelectedListener(articulos owner) { this.owner = owner; }
		@Override
		public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
			try {
				owner.loadCombinedArticles();
			} catch (SQLException e) {
				ToastUtils.showToast("Error cargando combinados: " + e);
			}
		}
		@Override public void onNothingSelected(android.widget.AdapterView<?> parent) { }
	}

	static class CombinedSearchWatcher implements android.text.TextWatcher {
		final articulos owner;
		CombinedSearchWatcher(articulos owner) { this.owner = owner; }
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override
		public void afterTextChanged(android.text.Editable s) {
			try {
				owner.loadCombinedArticles();
			} catch (SQLException e) {
				ToastUtils.showToast("Error cargando combinados: " + e);
			}
		}
	}

	/** The list check shows or hides the list panel (CHK_LISTA). */
	static class ListCheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
		final articulos owner;
		ListCheckChangeListener(articulos owner) { this.owner = owner; }
		@Override
		public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
			// The list panel follows the box immediately; the value itself is stored as kcal_cal
			// on save.
			if (checked) {
				owner.listLayout.setVisibility(View.VISIBLE);
				owner.resetPlaceholder();
			} else {
				owner.listLayout.setVisibility(View.GONE);
			}
		}
	}

	/** Picks an image; onActivityResult stores it for request code 100 (article) or 1001 (category). */
	static class ImageClickListener implements View.OnClickListener {
		final articulos owner;
		final int requestCode;
		ImageClickListener(articulos owner) { this(owner, 100); }
		ImageClickListener(articulos owner, int requestCode) { this.owner = owner; this.requestCode = requestCode; }
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			owner.startActivityForResult(Intent.createChooser(intent, "Imagen"), requestCode);
		}
	}

	static class CategoryImageClickListener extends ImageClickListener {
		CategoryImageClickListener(articulos owner) { super(owner, 1001); }
	}

	/** A new article in the family of the current one. */
	static class NewArticleClickListener implements View.OnClickListener {
		final articulos owner;
		NewArticleClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onClick(View v) {
			// An empty or missing family code is passed as "0"; the fraction and combined-family
			// lists are reloaded for the new id afterwards.
			owner.createNewArticle(PrinterHelper.nullOrEmptyToZero(owner.familyCode));
			owner.loadFractionTable();
			owner.loadCombinedFamilies();
		}
	}

	/** The article's fractions: tick box (column 13) with the name, and prices 1 to 5 (columns 3 to 7), edited in place. */
	static class AssignedFractionsAdapter extends BaseAdapter {
		final articulos owner;
		AssignedFractionsAdapter(articulos owner, android.content.Context context) { this.owner = owner; }
		/**
		 * The count comes from fractionsCount, which loadFractionTable sets only after reading all
		 * rows.
		 */
		@Override public int getCount() { return owner.fractionsCount == null ? 0 : owner.fractionsCount; }
		@Override public Object getItem(int position) { return owner.fractionsTable[position]; }
		@Override public long getItemId(int position) { return position; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row array belongs to fractionsTable, so the tick and the prices written below
			// change the table itself until loadFractionTable replaces it, and saveArticle writes
			// those columns to fracciones.
			String[] row = owner.fractionsTable[position];
			// A new row view is built on every call; convertView is not reused.
			LinearLayout line = new LinearLayout(owner);
			CheckBox check = new CheckBox(owner);
			check.setText(row[1]);
			check.setChecked("1".equals(row[13]));
			// The tick column holds "1" or "0", the value RemoveFractionClickListener checks.
			check.setOnCheckedChangeListener((b, checked) -> row[13] = checked ? "1" : "0");
			line.addView(check);
			for (int column = 3; column <= 7; column++) {
				final int c = column;
				EditText price = new EditText(owner);
				// The text is set before the watcher is attached, so filling the field does not
				// write back into the row.
				price.setText(row[c]);
				price.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
				price.addTextChangedListener(new android.text.TextWatcher() {
					@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
					@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
					@Override public void afterTextChanged(android.text.Editable s) { row[c] = s.toString(); }
				});
				line.addView(price);
			}
			return line;
		}
	}

	/** Adds the ticked catalogue fractions to the article. */
	static class AddFractionClickListener implements View.OnClickListener {
		final articulos owner;
		AddFractionClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onClick(View v) {
			// Every ticked catalogue row becomes a fracciones row for this article and its tick is
			// reset to "0"; a failed insert shows a toast and the loop continues with the next
			// row.
			for (int i = 0; i < owner.ctCount; i++) {
				if (!"1".equals(owner.ctTable[i][2])) continue;
				try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("INSERT INTO fracciones (ID_ART, ID_FRACC) VALUES (?, ?)")) {
					ps.setString(1, owner.articleId);
					ps.setString(2, owner.ctTable[i][0]);
					ps.executeUpdate();
				} catch (SQLException e) {
					ToastUtils.showToast("Error: " + e);
				}
				owner.ctTable[i][2] = "0";
			}
			((BaseAdapter) owner.fractionsList.getAdapter()).notifyDataSetChanged();
			owner.loadFractionTable();
		}
	}

	/** Removes the ticked fractions of the article. */
	static class RemoveFractionClickListener implements View.OnClickListener {
		final articulos owner;
		RemoveFractionClickListener(articulos owner) { this.owner = owner; }
		@Override
		public void onClick(View v) {
			// Each ticked fraction is deleted by its own id; the reload then rebuilds the table
			// with all ticks at "0".
			for (int i = 0; i < owner.fractionsCount; i++) {
				if (!"1".equals(owner.fractionsTable[i][13])) continue;
				try (java.sql.PreparedStatement ps = DatabaseHelper.prepare("DELETE FROM fracciones WHERE ID = ?")) {
					ps.setString(1, owner.fractionsTable[i][0]);
					ps.executeUpdate();
				} catch (SQLException e) {
					ToastUtils.showToast("Error: " + e);
				}
			}
			owner.loadFractionTable();
		}
	}

	/** The section label shows or hides the main buttons below it. */
	static class SectionLabelClickListener implements View.OnClickListener {
		final articulos owner;
		SectionLabelClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.mainButtonsLayout.setVisibility(owner.mainButtonsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE); }
	}

	/** The tariffs title shows or hides the combined tariffs. */
	static class TariffsTitleClickListener implements View.OnClickListener {
		final articulos owner;
		TariffsTitleClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.tariffsLayout.setVisibility(owner.tariffsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE); }
	}

	/** Opens the article's sizes and colours. */
	static class SizesColorsClickListener implements View.OnClickListener {
		final articulos owner;
		SizesColorsClickListener(articulos owner) { this.owner = owner; }
		@Override public void onClick(View v) { owner.startActivity(new Intent(owner, articulos_tallas_colores.class).putExtra("id_art", owner.articleId)); }
	}

	/** Scrolls a list one page (direction -1 up, 1 down). */
	static class ScrollPageClickListener implements View.OnClickListener {
		final ListView list;
		final int direction;
		ScrollPageClickListener(ListView list, int direction) { this.list = list; this.direction = direction; }
		@Override public void onClick(View v) {
			// A page is the number of rows between the first and last visible ones, at least 1.
			// Example: rows 10 to 17 visible gives 7, so down selects row 17; up from row 3
			// selects max(0, -4) = 0.
			int page = Math.max(1, list.getLastVisiblePosition() - list.getFirstVisiblePosition());
			list.setSelection(Math.max(0, list.getFirstVisiblePosition() + direction * page));
		}
	}

	static class Up1ClickListener extends ScrollPageClickListener { Up1ClickListener(articulos owner) { super(owner.assignedFractionsList, -1); } }

	static class Down1ClickListener extends ScrollPageClickListener { Down1ClickListener(articulos owner) { super(owner.assignedFractionsList, 1); } }

	static class Up2ClickListener extends ScrollPageClickListener { Up2ClickListener(articulos owner) { super(owner.fractionsList, -1); } }

	static class Down2ClickListener extends ScrollPageClickListener { Down2ClickListener(articulos owner) { super(owner.fractionsList, 1); } }

	/** On a card that had no price, the first price is copied to the other four as it is typed. */
	static class PriceTextWatcher implements android.text.TextWatcher {
		final articulos owner;
		PriceTextWatcher(articulos owner) { this.owner = owner; }
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override public void afterTextChanged(android.text.Editable s) {
			// zeroPrice is set only in onCreate, so copying stays on or off for as long as the
			// activity lives.
			if (!owner.zeroPrice) return;
			owner.price2Edit.setText(s);
			owner.price3Edit.setText(s);
			owner.price4Edit.setText(s);
			owner.price5Edit.setText(s);
		}
	}

	/** On a card opened for a scanned code, the code handed back ("codcreado") follows the barcode field. */
	static class BarcodeTextWatcher implements android.text.TextWatcher {
		final articulos owner;
		BarcodeTextWatcher(articulos owner) { this.owner = owner; }
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
		@Override public void afterTextChanged(android.text.Editable s) {
			// Only a card opened for a scanned code follows the field; if the field is cleared,
			// newBarcode becomes empty, stops following, and saveArticle no longer returns a code.
			if (!PrinterHelper.nullToEmpty(owner.newBarcode).equals("")) owner.newBarcode = s.toString();
		}
	}
}

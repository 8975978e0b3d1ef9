/*
 * Edits the floor plan of one zone: it loads the zone record, its tables (mesas) and its objects
 * (objetos) from the database, draws each one as an ImageView on a RelativeLayout canvas, and
 * writes positions, sizes and images back. Positions are stored in an 889 by 785 coordinate space
 * and scaled to the canvas pixel size that onWindowFocusChanged works out from the screen, so that
 * method must run before any load or save. The selection lives in selectedTable and
 * selectedObject, and four corner handle views are moved over the selected item. Button and touch
 * handling sits in separate listener classes that receive this activity. New table or object,
 * duplicate, grid layout and apply style all write to the database first, then rebuild the canvas
 * by calling loadObjects and then loadTables, which refill tableRows and objectRows and the
 * matching view arrays.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.ScreenUtils;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import java.sql.ResultSet;
import java.util.Objects;

import app.ui3.DrawableFactory;

import app.model.ConstantTable;

/**
 * Fields declared without private are reachable from the listener classes in the same package,
 * which get this activity through their constructors.
 */
public class beta2025_salas extends Activity {
  private LinearLayout pageLayout;
  LinearLayout toolsLayout, contentLayout, resizeLayout;
  private LinearLayout subzoneLayout;
  RelativeLayout canvasLayout;
  private ArrayAdapter spinnerAdapter;
  HorizontalScrollView horizontalScroll;
  ScrollView scrollView;

  private LinearLayout footerLayout;

  private ListView tablesList;
  private ListView objectsList;

  private Button saveButton;
  private Button saveZoneButton;
  private Button newTableButton;
  private Button newObjectButton;
  private ImageButton widthPlusButton;
  private ImageButton widthMinusButton;
  private ImageButton heightPlusButton;
  private ImageButton heightMinusButton;
  private ImageButton arrowUpButton;
  private ImageButton arrowDownButton;
  private ImageButton arrowLeftButton;
  private ImageButton arrowRightButton;
  private ImageButton growUpButton;
  private ImageButton growDownButton;
  private ImageButton growLeftButton;
  private ImageButton growRightButton;
  private Button newZoneButton;
  private Button closeButton;
  private Button deleteButton;
  private Button duplicateButton;
  private Button fineTuneButton;
  private Button closeResizeButton;
  Button copyButton;
  Button pasteButton;
  private Button gridButton;
  private Button applyStyleButton;
  private TextView idLabel;
  private TextView titleLabel;
  private TextView subtitleLabel;
  private Button firstAuxButton;
  private Button secondAuxButton;
  private Button imageButton2;
  private Button imageButton;
  CheckBox editCheckBox;
  private boolean initialized = false;

  private String lastError;

  // Propiedades
  String salaId = "0";
  /**
   * One row per table of the current zone, rebuilt by loadTables: column 0 ID, 1 NOMBRE, 3 IMAGEN,
   * 4 IZQ, 5 ARR, 6 empty, 7 COLORETI, with the other columns left null. Index i matches
   * tableViews[i] and tableLabels[i], and saveTables walks every row by that index.
   */
  String[][] tableRows = new String[0][10];
  /**
   * Object counterpart of tableRows, with the same column layout minus COLORETI; index i matches
   * objectViews[i].
   */
  String[][] objectRows = new String[0][10];
  EditText imageEdit;
  private EditText descriptionEdit;
  /**
   * Fixed capacity of 200 views. loadTables creates no views past index 199, and entries left by
   * an earlier load stay in the array until they are overwritten.
   */
  ImageView[] tableViews = new ImageView[200];
  ImageView[] objectViews = new ImageView[200];
  TextView[] tableLabels = new TextView[200];
  /**
   * -1 means nothing of that kind is selected. When both are set, copyStyle and onResume treat the
   * table as the selection.
   */
  Integer selectedObject = -1;
  Integer selectedTable = -1;
  /**
   * Vertical offset of the canvas. The portrait branches of the load methods set it to
   * screenHeight - screenWidth, and the save methods set it to the canvas's top on screen.
   */
  Integer canvasTop = 0;
  /**
   * Side of each square corner handle in pixels. The four handle params below are built from it,
   * and showSelectionHandles subtracts half of it (10) to centre the handles on the corners.
   */
  Integer handleSize = 20;
  Integer tableWidth = 50;
  Integer tableHeight = 50;
  Integer objectWidth = 50;
  Integer objectHeight = 50;
  int screenWidth, screenHeight;
  private Integer canvasWidth, canvasHeight;
  ImageView handleTopLeft, handleBottomLeft, handleTopRight, handleBottomRight;
  /**
   * Layout params reused by the four handles. loadObjects and loadTables reset their margins, and
   * showSelectionHandles moves them to the corners of the selected item.
   */
  RelativeLayout.LayoutParams handleTopLeftParams = new RelativeLayout.LayoutParams(handleSize, handleSize);
  RelativeLayout.LayoutParams handleBottomLeftParams = new RelativeLayout.LayoutParams(handleSize, handleSize);
  RelativeLayout.LayoutParams handleTopRightParams = new RelativeLayout.LayoutParams(handleSize, handleSize);
  RelativeLayout.LayoutParams handleBottomRightParams = new RelativeLayout.LayoutParams(handleSize, handleSize);
  boolean hasChanges = false;

  boolean isLoading = false;
  boolean suppressListeners = false;
  boolean hasPendingLoad = false;

  static DatabaseHelper db;
  int touchOffsetX = 0;
  int touchOffsetY = 0;
  int ignoredEvents = 0;
  int columnCount = 2;
  int selectionChanged = 0;
  /**
   * Configuration orientation read in onWindowFocusChanged. 1 is
   * Configuration.ORIENTATION_PORTRAIT, and every placement and save branch depends on whether it
   * equals 1.
   */
  int orientation = 0;

  /**
   * Style captured by copyStyle and applied by pasteStyle. null means nothing is held; pasteStyle
   * reads it without checking.
   */
  StyleSnapshot copiedStyle = null;
  /** Configurar visual de un botón (pulsado o normal) */
  final void setButtonEnabled(boolean enabled, Button targetButton) {
    // true gives the applyButtonStyle look and false gives the styleButton look. copyStyle calls
    // the same pair directly: applyButtonStyle while it holds a style, styleButton after clearing
    // it.
    if (enabled) {
      PrinterHelper.applyButtonStyle(targetButton);
    } else {
      PrinterHelper.styleButton(targetButton);
    }
  }

  /** Cargar datos de la zona desde BD */
private void loadZone() {
    String SQL;
    ResultSet result;
    // The zone id goes through sqlText, so quotes and backslashes in it are doubled inside the
    // literal. Every row returned overwrites the name and image fields, so the last row wins.
    SQL = "SELECT * from zonas where ID='" + sqlText(salaId) + "'";
    try {
      result = DatabaseHelper.query(SQL);
      while (result.next()) {
        descriptionEdit.setText(result.getString("NOMBRE"));
        imageEdit.setText(result.getString("IMAGEN"));
        try {
          // TIPO "0" hides the subzone panel and "1" shows it; any other value leaves its
          // visibility unchanged. A NULL TIPO makes equals throw, and this inner catch absorbs
          // that so the background image below still loads.
          if (result.getString("TIPO").equals("0")) {
            subzoneLayout.setVisibility(View.GONE);
          }
          if (result.getString("TIPO").equals("1")) {
            subzoneLayout.setVisibility(View.VISIBLE);
          }
        } catch (Exception exception) {

        }
        // When the resolved path is empty or the file does not decode, the canvas keeps the
        // background it already had.
        String imagePath = PrinterHelper.resolveImagePath(result.getString("IMAGEN"));
        if (imagePath.equals("") == false && imagePath.equals("") == false) {
          Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
          if (bitmap != null) {
            canvasLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
          }
        }
      }
      result.close();
    } catch (Exception e) {
      // Failures are stored in lastError and shown as a toast instead of being thrown, the same
      // pattern the other database methods here follow.
      lastError = e.toString();
      ToastUtils.showToast("actualizar2 " + lastError);
    }
  }
  
/** Aplicar el estilo de la mesa seleccionada al resto de mesas de la sala */
  final void applyTableStyle() {
    try {
      // The selected table's ANCHO, ALTO, IMAGEN and COLORETI are read from the database, not from
      // the views on screen. Unsaved drags or resizes of that table are therefore not what gets
      // spread. IZQ and ARR of the other tables are left as they are.
      if (selectedTable >= 0 && selectedTable < tableRows.length) {
        if (tableRows != null && tableRows.length != 0) {

          String originalTableId = tableRows[selectedTable][0];
          ResultSet originalTable = DatabaseHelper.query("SELECT * FROM mesas WHERE id='" + sqlText(originalTableId) + "'");

          String originalWidth;
          String originalHeight;
          String originalImage;
          String originalColor;
          try {
            // isBeforeFirst is false on an empty result, so a selected row whose id is no longer
            // in mesas ends here. The finally block still closes the result set.
            if (!originalTable.isBeforeFirst()) {
              PrinterHelper.reportError("ERROR", "No se pudo obtener los datos de la mesa seleccionada");
              return;
            }

            originalTable.first();
            originalWidth = originalTable.getString("ANCHO");
            originalHeight = originalTable.getString("ALTO");
            originalImage = originalTable.getString("IMAGEN");
            originalColor = originalTable.getString("COLORETI");
          } finally {
            originalTable.close();
          }
          
          // Aplicar tamaño, imagen y color a todas las demás mesas (sin cambiar posición)
          int appliedCount = 0;
          // One UPDATE is sent for each other row of tableRows. With 8 tables loaded, appliedCount
          // ends at 7.
          for (int i = 0; i < tableRows.length; i++) {
            if (i != selectedTable) {
              String groupTableId = tableRows[i][0];

              StringBuilder updateSQL = new StringBuilder();
              updateSQL.append("UPDATE mesas SET ");
              updateSQL.append("ANCHO='" + sqlText(originalWidth) + "', ");
              updateSQL.append("ALTO='" + sqlText(originalHeight) + "'");

              // Image and color are copied only when the source holds a real value. An empty
              // string or the text "null" leaves each target's own value in place, while width and
              // height are always copied.
              if (originalImage != null && !originalImage.isEmpty() && !originalImage.equals("null")) {
                updateSQL.append(", IMAGEN='" + sqlText(originalImage) + "'");
              }

              if (originalColor != null && !originalColor.isEmpty() && !originalColor.equals("null")) {
                updateSQL.append(", COLORETI='" + sqlText(originalColor) + "'");
              }

              updateSQL.append(" WHERE id='" + sqlText(groupTableId) + "'");

              DatabaseHelper.execute(updateSQL.toString());
              appliedCount++;
            }
          }

          // ══════════════════════════════════════════════════════════
          // RECARGAR MESAS
          // ══════════════════════════════════════════════════════════
          loadObjects(salaId);
          // loadObjects, just above, clears the whole canvas before it redraws the objects, so it
          // has to run first; running loadTables first would have its tables wiped. Every reload
          // in this class uses this pair in this order.
          loadTables(salaId);

          // selectedTable still indexes the reloaded tableRows here, because the rows come back
          // ordered by NUMERO and this method did not change NUMERO.
          PrinterHelper.reportError("ÉXITO", "Se ha aplicado el estilo de '" + tableRows[selectedTable][1] + "' a " + appliedCount + " mesas de la sala");

        } else {
          PrinterHelper.reportError("AVISO", "No hay mesas en esta sala");
        }
      } else {
        PrinterHelper.reportError("AVISO", "Debe seleccionar una mesa primero para copiar su estilo");
      }
    } catch (Exception e) {
      lastError = "Error al aplicar estilo de mesa: " + e.toString();
      ToastUtils.showToast(lastError);
    }
  }
  /**
   * Rebuilds the tables of the given zone from mesas. The query runs twice: once to count rows and
   * size tableRows, and again to build one ImageView and one name TextView per row. corrutine
   * records the stage reached and goes into the error text, so a toast such as "Cargarmesas en 6
   * …" shows the step and the last table id read. Expects canvasWidth and canvasHeight to be set
   * and the canvas to have been cleared by loadObjects.
   */
  final void loadTables(final String zoneId) {
    ResultSet result;
    Integer tableIndex = 0;
    String SQL;
    int corrutine = 1;
    String lastTableId = "";
    // --- Inicio Cargarmesas

    try {
      SQL = "SELECT ID, NOMBRE, IMAGEN, IZQ, ARR, ALTO, ANCHO, COLORETI from mesas WHERE SALA='" + sqlText(zoneId) + "' ORDER BY NUMERO";
      result = DatabaseHelper.query(SQL);
      // The count fixes the length of tableRows for the second pass below.
      while (result.next())
        tableIndex++;
      result.close();

      corrutine = 2;
      this.tableRows = new String[tableIndex][10];

      // Si los handles ya están en el lienzo, addView falla y se ignora
      try {
        // These margins are only starting spots. The handles are hidden right after, and
        // showSelectionHandles places them when an item is picked.
        handleTopLeftParams.leftMargin = 10;
        handleTopLeftParams.topMargin = 20;

        handleTopLeft.setLayoutParams(handleTopLeftParams);

        handleTopRightParams.leftMargin = 60;
        handleTopRightParams.topMargin = 20;

        handleBottomLeft.setLayoutParams(handleTopRightParams);

        handleBottomLeftParams.leftMargin = 10;
        handleBottomLeftParams.topMargin = 70;

        handleTopRight.setLayoutParams(handleBottomLeftParams);

        handleBottomRightParams.leftMargin = 60;
        handleBottomRightParams.topMargin = 70;

        handleBottomRight.setLayoutParams(handleBottomRightParams);
        canvasLayout.addView(handleTopLeft);
        canvasLayout.addView(handleBottomLeft);
        canvasLayout.addView(handleTopRight);
        canvasLayout.addView(handleBottomRight);

        handleTopLeft.setVisibility(View.GONE);
        handleBottomLeft.setVisibility(View.GONE);
        handleTopRight.setVisibility(View.GONE);
        handleBottomRight.setVisibility(View.GONE);
      } catch (Exception e) {
      }

      tableIndex = 0;
      corrutine = 3;
      result = DatabaseHelper.query(SQL);
      corrutine = 4;
      canvasLayout.measure(canvasLayout.getWidth(), canvasLayout.getHeight());
      StorageHelper.prepareDirectories(Environment.getExternalStorageDirectory());
      corrutine = 5;
      while (result.next()) {
        // Only indices 0 to 199 get a view and a filled tableRows row, matching the 200-slot view
        // arrays. Rows after that are read but skipped.
        if (tableIndex <= 199) {
          corrutine = 6;
          // -----------   Crear una nueva ImageView para cada mesa-------------------
          String imagePath = "";

          tableViews[tableIndex] = new ImageView(beta2025_salas.this);
          tableLabels[tableIndex] = new TextView(beta2025_salas.this);
          lastTableId = result.getString("id");
          try {
            imagePath = result.getString("IMAGEN");
          } catch (Exception e) {
          }
          ;
          corrutine = 7;
          // If the resolved path is empty or the file fails to decode, the table falls back to the
          // cuadrada1 drawable, so it always has a background.
          imagePath = PrinterHelper.resolveImagePath(imagePath);
          corrutine = 8;

          if (imagePath.equals("") == false) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
              BitmapDrawable drawable = new BitmapDrawable(bitmap);
              this.tableViews[tableIndex].setBackgroundDrawable(drawable);
            } else {
              this.tableViews[tableIndex].setBackgroundResource(R.drawable.cuadrada1);
            }
          } else {
            this.tableViews[tableIndex].setBackgroundResource(R.drawable.cuadrada1);
          }

          tableLabels[tableIndex].setText(result.getString("NOMBRE"));
          tableLabels[tableIndex].setTextColor(Color.WHITE);
          try {
            // getInt returns 0 for a NULL column, so both NULL and 0 give white text. Any other
            // value is used as an ARGB color int: -65536 gives red, and the "-1" that pasteStyle
            // can store gives white.
            if (result.getInt("COLORETI") != 0) {
              tableLabels[tableIndex].setTextColor(result.getInt("COLORETI"));
            } else {
              tableLabels[tableIndex].setTextColor(Color.WHITE);
            }
          } catch (Exception e) {
          }

        

          // Table ANCHO and ALTO are used directly as pixel sizes, while object sizes are scaled
          // to the canvas. saveTables writes the pixel sizes back unscaled, so reading and writing
          // match.
          tableWidth = result.getInt("ANCHO");
          tableHeight = result.getInt("ALTO");

          // Mesa relativelayout parameters
          RelativeLayout.LayoutParams mesaParams = new RelativeLayout.LayoutParams(tableWidth, tableHeight);
          // The name label is 15 px wider and 5 px taller than its table, so a 50 by 50 table gets
          // a 65 by 55 label.
          RelativeLayout.LayoutParams layoutlabel = new RelativeLayout.LayoutParams(tableWidth + 15, tableHeight + 5);
          corrutine = 9;
        
          // IZQ and ARR are in the 889 by 785 space. On an 800 by 552 screen the canvas is 700 by
          // 552, so IZQ 445 gives 445 * 700 / 889 = 350 and ARR 400 gives 400 * 552 / 785 = 281
          // after integer division. The 800 by 600 or 560 case uses 600 for the height (ARR 400
          // gives 305), and other screens use the canvas size from onWindowFocusChanged.
          if (orientation != 1) {
            if (this.screenHeight == 552 && this.screenWidth == 800) {
              mesaParams.leftMargin = result.getInt("IZQ") * 700 / 889;
              mesaParams.topMargin = result.getInt("ARR") * 552 / 785;
            } else if ((this.screenHeight == 600 || this.screenHeight == 560) && this.screenWidth == 800) {
              mesaParams.leftMargin = result.getInt("IZQ") * 700 / 889;
              mesaParams.topMargin = result.getInt("ARR") * 600 / 785;
            } else {
              mesaParams.leftMargin = result.getInt("IZQ") * canvasWidth / 889;
              mesaParams.topMargin = result.getInt("ARR") * canvasHeight / 785;
            }
          }
          if (orientation == 1) {
            mesaParams.leftMargin = result.getInt("IZQ") * canvasWidth / 889;
            mesaParams.topMargin = result.getInt("ARR") * canvasHeight / 785;
          }

          // Portrait clamping keeps the whole table inside the canvas. A right or bottom edge that
          // comes within 5 px of the canvas edge, or passes it, snaps the table flush against that
          // edge, and negative margins become 0.
          if (orientation == 1) {
            this.canvasTop = screenHeight - screenWidth;
            if (mesaParams.leftMargin + tableWidth >= canvasWidth - 5) {
              mesaParams.leftMargin = canvasWidth - tableWidth;
            }
            if (mesaParams.topMargin + tableHeight >= canvasHeight - 5) {
              mesaParams.topMargin = canvasHeight - tableHeight;
            }
            if (mesaParams.leftMargin < 0) {
              mesaParams.leftMargin = 0;
            }
            if (mesaParams.topMargin < 0) {
              mesaParams.topMargin = 0;
            }
          } else {
            // On the fixed 800-wide layouts, a margin at or past 700 (or the canvas height) moves
            // the table so that it ends at that edge. For example, leftMargin 700 with width 50
            // becomes 650.
            if (this.screenHeight == 552 && this.screenWidth == 800) {
              if (mesaParams.leftMargin >= 700)
                mesaParams.leftMargin = 700 - tableWidth;
              if (mesaParams.topMargin >= 552)
                mesaParams.topMargin = 552 - tableHeight;
              if (mesaParams.leftMargin < 0)
                mesaParams.leftMargin = 0;
              if (mesaParams.topMargin < 0)
                mesaParams.topMargin = 0;

            } else if ((this.screenHeight == 600 || this.screenHeight == 560) && this.screenWidth == 800) {
              if (mesaParams.leftMargin >= 700)
                mesaParams.leftMargin = 700 - tableWidth;
              if (mesaParams.topMargin >= 600)
                mesaParams.topMargin = 600 - tableHeight;
              if (mesaParams.leftMargin < 0)
                mesaParams.leftMargin = 0;
              if (mesaParams.topMargin < 0)
                mesaParams.topMargin = 0;

            } else {
              // On other screens the left clamp only triggers once the table would overhang by 10
              // px or more. It then puts the table's right edge on the canvas edge.
              if (mesaParams.leftMargin >= canvasWidth - tableWidth + 10)
                mesaParams.leftMargin = canvasWidth - tableWidth;
              if (mesaParams.topMargin >= canvasHeight - tableHeight + 10)
                mesaParams.topMargin = screenHeight - tableHeight;
              if (mesaParams.leftMargin < 0)
                mesaParams.leftMargin = 0;
              if (mesaParams.topMargin < 0)
                mesaParams.topMargin = 0;
            }
          }

          corrutine = 10;
          int desplazamineto = 8;
          int desplazamineto2 = 10;

          // The label sits 8 px left of and 10 px below the table. A table at (100, 50) puts its
          // label at (92, 60), and with the extra 15 px of width the name is centred across the
          // table to within half a pixel.
          layoutlabel.leftMargin = mesaParams.leftMargin - desplazamineto;
          layoutlabel.topMargin = mesaParams.topMargin + desplazamineto2;

          this.tableViews[tableIndex].setScaleType(ImageView.ScaleType.FIT_CENTER);
          this.tableViews[tableIndex].setAdjustViewBounds(false);


          this.tableViews[tableIndex].setVisibility(View.VISIBLE);
          tableLabels[tableIndex].setTypeface(null, Typeface.BOLD);
          tableLabels[tableIndex].setGravity(Gravity.CENTER);

          this.tableViews[tableIndex].setLayoutParams(mesaParams);

          tableLabels[tableIndex].setLayoutParams(layoutlabel);

          // The table is added before its label, so the label is drawn on top of the image.
          canvasLayout.addView(this.tableViews[tableIndex]);
          canvasLayout.addView(tableLabels[tableIndex]);

          corrutine = 11;
          // Each listener gets the row index, which is also the position in tableRows, tableViews
          // and tableLabels. That index holds only until the next reload.
          this.tableViews[tableIndex].setOnClickListener(new TableClickListener(this, tableIndex));
          corrutine = 12;
          this.tableViews[tableIndex].setOnLongClickListener(new TableLongClickListener(this));

          this.tableViews[tableIndex].setOnTouchListener(new SalasTableTouchListener(this, tableIndex));

          // ****************RELLENAR VECTOR*****************************
          this.tableRows[tableIndex][0] = result.getString("ID");
          // IZQ and ARR are kept as the stored text, not as pixel margins; saveTables reads pixel
          // positions back from the views instead.
          this.tableRows[tableIndex][1] = result.getString("NOMBRE");
          this.tableRows[tableIndex][3] = result.getString("IMAGEN");
          this.tableRows[tableIndex][4] = result.getString("IZQ");
          this.tableRows[tableIndex][5] = result.getString("ARR");
          this.tableRows[tableIndex][6] = "";
          this.tableRows[tableIndex][7] = result.getString("COLORETI");
          tableIndex++;
        }

      }

      // The tables list is told to redraw now that the rows have been rebuilt.
      corrutine = 13;
      ((BaseAdapter) tablesList.getAdapter()).notifyDataSetChanged();
      result.close();

    } catch (Exception e) {
      lastError = "Cargarmesas en " + corrutine + " " + lastTableId + " " + e.toString();
      ToastUtils.showToast(lastError);
    }

  }
  // --- Inicio Cargarobjetos

  final void loadObjects(final String zoneId) {
    // Clears the canvas, adds the four handles back with fresh touch listeners, then builds one
    // ImageView per objetos row of the zone. Like loadTables, it queries twice, the first time
    // only to size objectRows.
    ResultSet result;
    Integer tableIndex = 0;

    String SQL;

    // Removing every child also removes all table views and labels, which is why loadTables must
    // run after this.
    this.canvasLayout.removeAllViews();
    try {

      SQL = "SELECT ID, NOMBRE, IMAGEN, IZQ, ARR, ANCHO, ALTO from objetos WHERE SALA='" + sqlText(zoneId) + "' ORDER BY NUMERO";
      result = DatabaseHelper.query(SQL);
      while (result.next())
        tableIndex++;
      result.close();
      this.objectRows = new String[tableIndex][10];
      result = DatabaseHelper.query(SQL);
      tableIndex = 0;
      // The canvas is cleared again just before the handles are added, so addView below never
      // finds them still attached.
      this.canvasLayout.removeAllViews();

      handleTopLeftParams.leftMargin = 10;
      handleTopLeftParams.topMargin = 20;

      handleTopLeft.setLayoutParams(handleTopLeftParams);

      handleTopRightParams.leftMargin = 60;
      handleTopRightParams.topMargin = 20;

      handleBottomLeft.setLayoutParams(handleTopRightParams);

      handleBottomLeftParams.leftMargin = 10;
      handleBottomLeftParams.topMargin = 70;

      handleTopRight.setLayoutParams(handleBottomLeftParams);

      handleBottomRightParams.leftMargin = 60;
      handleBottomRightParams.topMargin = 70;

      handleBottomRight.setLayoutParams(handleBottomRightParams);

      this.canvasLayout.addView(this.handleTopLeft);

      this.canvasLayout.addView(this.handleBottomLeft);
      this.canvasLayout.addView(this.handleTopRight);
      this.canvasLayout.addView(this.handleBottomRight);

      handleTopLeft.setVisibility(View.GONE);
      handleBottomLeft.setVisibility(View.GONE);
      handleTopRight.setVisibility(View.GONE);
      handleBottomRight.setVisibility(View.GONE);

      handleTopLeft.setOnClickListener(null);

      // Each handle gets its own touch listener and no click listener, and these listeners are
      // created again on every reload.
      handleTopLeft.setOnTouchListener(new TopLeftHandleTouchListener(this));

      handleBottomLeft.setOnClickListener(null);

      handleBottomLeft.setOnTouchListener(new BottomLeftHandleTouchListener(this));

      handleBottomRight.setOnClickListener(null);

      handleBottomRight.setOnTouchListener(new DragResizeListener(this));

      handleTopRight.setOnClickListener(null);

      handleTopRight.setOnTouchListener(new TopRightHandleTouchListener(this));

      tableIndex = 0;
      canvasLayout.measure(canvasLayout.getWidth(), canvasLayout.getHeight());
      StorageHelper.prepareDirectories(Environment.getExternalStorageDirectory());

      while (result.next()) {
        // -----------   Crear una nueva ImageView para cada objeto-------------------
        String imagePath = "";
        this.objectViews[tableIndex] = new ImageView(beta2025_salas.this);

        try {
          imagePath = result.getString("IMAGEN");
        } catch (Exception e) {
        }
        ;
        // Objects fall back to the planta drawable when no image path resolves or the file does
        // not decode.
        imagePath = PrinterHelper.resolveImagePath(imagePath);

        if (imagePath.equals("") == false) {
          Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
          if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            this.objectViews[tableIndex].setBackgroundDrawable(drawable);
          } else {
            this.objectViews[tableIndex].setBackgroundResource(R.drawable.planta);
          }
        } else {
          this.objectViews[tableIndex].setBackgroundResource(R.drawable.planta);
        }

        double anchoDouble;
        double altoDouble;
        anchoDouble = result.getInt("ANCHO");
        // Object ANCHO and ALTO are scaled like positions. ANCHO 50 on a 700 px canvas gives
        // round(50 * 700 / 889) = 39 px, and ALTO 50 on 552 px gives 35 px. Sizes that round below
        // 1 are raised to 2.
        this.objectWidth = (int) Math.round((anchoDouble * ((double) this.canvasWidth)) / 889);

        altoDouble = result.getInt("ALTO");
        this.objectHeight = (int) Math.round((altoDouble * ((double) this.canvasHeight)) / 785);

        if (this.objectWidth < 1)
          this.objectWidth = 2;
        if (this.objectHeight < 1)
          this.objectHeight = 2;

        RelativeLayout.LayoutParams objectLayoutParams = new RelativeLayout.LayoutParams(this.objectWidth,
            this.objectHeight);

        objectLayoutParams = new RelativeLayout.LayoutParams(this.objectWidth, this.objectHeight);

        // Both orientations use the same rounded formula for margins. For example, IZQ 445 on a
        // 700 px canvas gives round(350.39) = 350.
        if (orientation == 1) {
          anchoDouble = result.getInt("IZQ");
          objectLayoutParams.leftMargin = (int) Math.round((anchoDouble * ((double) this.canvasWidth)) / 889);
          altoDouble = result.getInt("ARR");
          objectLayoutParams.topMargin = (int) Math.round((altoDouble * ((double) this.canvasHeight)) / 785);
        }

        if (orientation != 1) {
          anchoDouble = result.getInt("IZQ");
          objectLayoutParams.leftMargin = (int) Math.round((anchoDouble * ((double) this.canvasWidth)) / 889);
          altoDouble = result.getInt("ARR");
          objectLayoutParams.topMargin = (int) Math.round((altoDouble * ((double) this.canvasHeight)) / 785);

        }

        // In portrait an object may sit partly outside the canvas, and is only pulled back once it
        // is past an edge. It then keeps 20 px in view: width 39 with leftMargin -50 becomes -19.
        if (orientation == 1) {
          this.canvasTop = screenHeight - screenWidth;
          if (objectLayoutParams.leftMargin >= canvasWidth + this.objectWidth - 5) {
            objectLayoutParams.leftMargin = screenWidth - 30;
          }
          if (objectLayoutParams.topMargin + 30 >= canvasHeight + this.objectHeight - 5) {
            objectLayoutParams.topMargin = canvasHeight - 30;
          }
          if (objectLayoutParams.leftMargin + this.objectWidth < 0) {
            objectLayoutParams.leftMargin = -this.objectWidth + 20;
          }
          if (objectLayoutParams.topMargin + this.objectHeight < 0) {
            objectLayoutParams.topMargin = -this.objectHeight + 20;
          }
        } else {
          // On the fixed 800-wide layouts objects are kept fully inside, as tables are. Other
          // screens allow all but 20 px of an object to hang off the left or top.
          if (this.screenHeight == 552 && this.screenWidth == 800) {
            if (objectLayoutParams.leftMargin >= 700)
              objectLayoutParams.leftMargin = 700 - this.objectWidth;
            if (objectLayoutParams.topMargin >= 552)
              objectLayoutParams.topMargin = 552 - this.objectHeight;
            if (objectLayoutParams.leftMargin < 0)
              objectLayoutParams.leftMargin = 0;
            if (objectLayoutParams.topMargin < 0)
              objectLayoutParams.topMargin = 0;

          } else if ((this.screenHeight == 600 || this.screenHeight == 560) && this.screenWidth == 800) {
            if (objectLayoutParams.leftMargin >= 700)
              objectLayoutParams.leftMargin = 700 - this.objectWidth;
            if (objectLayoutParams.topMargin >= 600)
              objectLayoutParams.topMargin = 600 - this.objectHeight;
            if (objectLayoutParams.leftMargin < 0)
              objectLayoutParams.leftMargin = 0;
            if (objectLayoutParams.topMargin < 0)
              objectLayoutParams.topMargin = 0;

          } else {
            if (objectLayoutParams.leftMargin >= screenWidth - 20)
              objectLayoutParams.leftMargin = screenWidth - 20;
            if (objectLayoutParams.topMargin >= screenHeight)
              objectLayoutParams.topMargin = screenHeight - 20;
            if (objectLayoutParams.leftMargin < (0 - objectLayoutParams.width))
              objectLayoutParams.leftMargin = 0 - objectLayoutParams.width + 20;
            if (objectLayoutParams.topMargin < (0 - objectLayoutParams.height))
              objectLayoutParams.topMargin = 0 - objectLayoutParams.height + 20;
          }
        }

        this.objectViews[tableIndex].setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.objectViews[tableIndex].setAdjustViewBounds(false);

        this.objectViews[tableIndex].setVisibility(View.VISIBLE);

        this.objectViews[tableIndex].setLayoutParams(objectLayoutParams);
        // The listeners get the row index shared by objectRows and objectViews.
        this.objectViews[tableIndex].setOnClickListener(new ObjectClickListener(this, tableIndex));

        this.objectViews[tableIndex].setOnLongClickListener(new ObjectLongClickListener(this));

        this.objectViews[tableIndex].setOnTouchListener(new ObjectTouchListener(this, tableIndex));

        this.canvasLayout.addView(objectViews[tableIndex]);

        // ****************RELLENAR VECTOR*****************************
        this.objectRows[tableIndex][0] = result.getString("ID");
        // Same columns as tableRows, without COLORETI.
        this.objectRows[tableIndex][1] = result.getString("NOMBRE");
        this.objectRows[tableIndex][3] = result.getString("IMAGEN");
        this.objectRows[tableIndex][4] = result.getString("IZQ");
        this.objectRows[tableIndex][5] = result.getString("ARR");
        this.objectRows[tableIndex][6] = "";
        tableIndex++;
      }
      ((BaseAdapter) objectsList.getAdapter()).notifyDataSetChanged();
      result.close();

    } catch (Exception e) {
      lastError = "Cargarobjetos_my " + e.toString();
      ToastUtils.showToast(lastError);
    }

  }
  // --- fin Cargarobjetos

  /** Copiar estilo de item seleccionado */
  final void copyStyle() {
    // Needs a selection. Pressing copy again on the item whose style is already held clears it and
    // restores the button look, so the button toggles; on any other item the held style is
    // replaced. Copying also hides the paste button.
    if (selectedTable < 0 && selectedObject < 0) return;
    boolean isTable = selectedTable != -1;
    int selectedIndex = isTable ? selectedTable : selectedObject;
    // The index alone cannot tell table 3 from object 3, so the kind is compared as well.
    if (copiedStyle != null && selectedIndex == copiedStyle.getIndex() && isTable == copiedStyle.table) {
      copiedStyle = null;
      PrinterHelper.styleButton(copyButton);
      return;
    }
    PrinterHelper.applyButtonStyle(copyButton);
    pasteButton.setVisibility(View.GONE);
    if (isTable) captureTableStyle(); else captureObjectStyle();
  }

  /**
   * Captures the size of the table view and of its label, the image path from tableRows column 3
   * and the label's current text color. Position is not captured.
   */
  private void captureTableStyle() {
    RelativeLayout.LayoutParams tableLayout = (RelativeLayout.LayoutParams) tableViews[selectedTable].getLayoutParams();
    RelativeLayout.LayoutParams labelLayout = (RelativeLayout.LayoutParams) tableLabels[selectedTable].getLayoutParams();
    String tableImage = tableRows[selectedTable][3];
    int tableColor = tableLabels[selectedTable].getCurrentTextColor();
    copiedStyle = new StyleSnapshot(selectedTable, sizeOf(tableLayout), tableImage, tableColor, sizeOf(labelLayout));
  }

  /**
   * Objects keep only their size and image path, because they have no label or color.
   */
  private void captureObjectStyle() {
    RelativeLayout.LayoutParams objectLayout = (RelativeLayout.LayoutParams) objectViews[selectedObject].getLayoutParams();
    String objectImage = objectRows[selectedObject][3];
    copiedStyle = new StyleSnapshot(selectedObject, sizeOf(objectLayout), objectImage);
  }

  /** Mostrar handles de redimensionado alrededor del item seleccionado */
  final void showSelectionHandles(Integer selectedIndex, boolean isTable) {
    // Records the selection and sets selectionChanged to 1 when it differs from the previous index
    // of that kind. Objects.equals compares the values; == on boxed Integers outside -128..127
    // would compare object identity.
    ImageView[] targetList = isTable ? tableViews : objectViews;
    try {
      if (isTable) {
        if (!Objects.equals(selectedTable, selectedIndex)) selectionChanged = 1;
        selectedTable = selectedIndex;
      } else {
        if (!Objects.equals(selectedObject, selectedIndex)) selectionChanged = 1;
        selectedObject = selectedIndex;
      }
      RelativeLayout.LayoutParams itemLayout = (RelativeLayout.LayoutParams) targetList[selectedIndex].getLayoutParams();
      // Each handle is centred on a corner by subtracting half its size. An item at (100, 50)
      // sized 60 by 40 puts the handles at (90, 40), (150, 40), (90, 80) and (150, 80).
      handleTopLeftParams.leftMargin = itemLayout.leftMargin - handleSize / 2;
      handleTopLeftParams.topMargin = itemLayout.topMargin - handleSize / 2;
      handleTopLeft.setLayoutParams(handleTopLeftParams);
      handleTopRightParams.leftMargin = itemLayout.leftMargin + itemLayout.width - handleSize / 2;
      handleTopRightParams.topMargin = itemLayout.topMargin - handleSize / 2;
      handleTopRight.setLayoutParams(handleTopRightParams);
      handleBottomLeftParams.leftMargin = itemLayout.leftMargin - handleSize / 2;
      handleBottomLeftParams.topMargin = itemLayout.topMargin + itemLayout.height - handleSize / 2;
      handleBottomLeft.setLayoutParams(handleBottomLeftParams);
      handleBottomRightParams.leftMargin = itemLayout.leftMargin + itemLayout.width - handleSize / 2;
      handleBottomRightParams.topMargin = itemLayout.topMargin + itemLayout.height - handleSize / 2;
      handleBottomRight.setLayoutParams(handleBottomRightParams);
      handleTopLeft.setVisibility(View.VISIBLE);
      handleBottomLeft.setVisibility(View.VISIBLE);
      handleTopRight.setVisibility(View.VISIBLE);
      handleBottomRight.setVisibility(View.VISIBLE);
      // Items added after the handles during a reload sit above them. bringToFront puts the
      // handles on top for both drawing and touch.
      handleTopLeft.bringToFront();
      handleBottomLeft.bringToFront();
      handleTopRight.bringToFront();
      handleBottomRight.bringToFront();
    } catch (Exception e) {
      lastError = "Cargarobjetos " + e.toString();
      ToastUtils.showToast(lastError);
    }
  }
  /** Duplicar la mesa u objeto seleccionado */
  final void duplicateItem(String newItemId) {
    // Inserts a blank row of the same kind at (0, 0), sized 50, then copies the selected row's
    // fields into it. The id that DatabaseHelper.insert returns is used as the WHERE key of the
    // UPDATE below.
    String SQL;
    String itemId = "";
    ResultSet result;
    Integer itemNumero;
    Integer itemIzq;
    try {
      if (selectedTable >= 0) {
        // In the limited build, the same cap of 96 tables as newTable applies, and reaching it
        // returns before anything is inserted.
        if (AppFlags.limitedVersion == true && db.countRows("mesas", "id", "") >= 96) {
          PrinterHelper.reportError("AVISO", "SE HA ALCANZADO EL NÚMERO MÁXIMO DE MESAS");
          return;
        } else {
          itemId = DatabaseHelper.insert("INSERT INTO mesas (NOMBRE, id2, SALA, IZQ, ARR, ALTO, ANCHO)  values ('MESA',SUBSTRING(MD5(RAND()) FROM 1 FOR 10), '" + sqlText(salaId) + "','0','0','50','50')");
        }
      }
      if (selectedObject >= 0) {
        itemId = DatabaseHelper.insert("INSERT INTO objetos (NOMBRE, SALA, IZQ, ARR, ALTO, ANCHO)  values ('OBJETO', '" + sqlText(salaId) + "','0','0','50','50')");
      }
    } catch (Exception e2) {
      lastError = "Error nueva duplicar " + e2.toString();
      ToastUtils.showToast(lastError);
    }
    try {
      if (selectedTable >= 0) {
        SQL = "SELECT * from mesas where id='" + sqlText(tableRows[selectedTable][0]) + "'";
        result = DatabaseHelper.query(SQL);
        if (result.isBeforeFirst() && result.first()) {
          itemNumero = result.getInt("NUMERO");
          itemIzq = result.getInt("IZQ");
          Integer itemArr = result.getInt("ARR");
          // The copy is placed one width plus 20 to the right of the original. IZQ 100 with ANCHO
          // 50 gives 170 on the same row. IZQ 620 gives 690, which is above 650 on a 700 px wide
          // canvas, so the copy wraps to IZQ 20 and ARR grows by ALTO + 20.
          Integer totaldesp = itemIzq + result.getInt("ANCHO") + 20;
          if (totaldesp > canvasLayout.getWidth() - result.getInt("ANCHO")) {
            totaldesp = 20;
            itemArr = itemArr + result.getInt("ALTO") + 20;
          }
          // NUMERO goes up by one, and every occurrence of the old number in the name is replaced.
          // With NUMERO 4, "MESA 4" becomes "MESA 5" and "MESA 44" becomes "MESA 55".
          SQL = "UPDATE mesas set NOMBRE='" + sqlText(result.getString("NOMBRE").replace("" + itemNumero, "" + (itemNumero + 1))) + "',NUMERO='" + (itemNumero + 1) + "',IZQ='" + totaldesp + "',ARR='" + itemArr + "',ALTO='" + sqlText(result.getString("ALTO")) + "',IMAGEN='" + sqlText(result.getString("IMAGEN")) + "',COLORETI='" + sqlText(result.getString("COLORETI")) + "',ANCHO='" + sqlText(result.getString("ANCHO")) + "' WHERE ID='" + sqlText(itemId) + "'";
          DatabaseHelper.execute(SQL);
        }
        result.close();
      }
      if (selectedObject >= 0) {
        SQL = "SELECT * from objetos where id='" + sqlText(objectRows[selectedObject][0]) + "'";
        result = DatabaseHelper.query(SQL);
        if (result.isBeforeFirst() && result.first()) {
          itemNumero = result.getInt("NUMERO");
          itemIzq = result.getInt("IZQ");
          Integer itemArr = result.getInt("ARR");
          Integer totaldesp = itemIzq + result.getInt("ANCHO") + 20;
          if (totaldesp > canvasLayout.getWidth() - result.getInt("ANCHO")) {
            totaldesp = 20;
            itemArr = itemArr + result.getInt("ALTO") + 20;
          }
          // objetos is created LIKE mesas in onCreate, which is why it has the NUMERO and COLORETI
          // columns read and written here.
          SQL = "UPDATE objetos set NOMBRE='" + sqlText(result.getString("NOMBRE").replace("" + itemNumero, "" + (itemNumero + 1))) + "',NUMERO='" + (itemNumero + 1) + "',IZQ='" + totaldesp + "',ARR='" + itemArr + "',ALTO='" + sqlText(result.getString("ALTO")) + "',IMAGEN='" + sqlText(result.getString("IMAGEN")) + "',COLORETI='" + sqlText(result.getString("COLORETI")) + "',ANCHO='" + sqlText(result.getString("ANCHO")) + "' WHERE ID='" + sqlText(itemId) + "'";
          DatabaseHelper.execute(SQL);
        }
        result.close();
      }
      loadObjects(salaId);
      loadTables(salaId);
      // After the reload the copy is found by its id, so the new table becomes the selection. For
      // an object, selectedObject keeps its old index.
      for (int i = 0; i < tableRows.length; i++) {
        if (tableRows[i][0].equals(itemId)) selectedTable = i;
      }
    } catch (Exception e) {
      lastError = "Error dpm asas " + e.toString();
      ToastUtils.showToast(lastError);
    }
  }

  // ---------------------------------------------------------------------------------------

  /** Organizar mesas en cuadrícula de 6 columnas */
  final void arrangeGrid() {
    // Lays out every table in tableRows in 6 columns, in their current order. All tables get the
    // same size so the rows fill the canvas height, and new IZQ, ARR, ANCHO and ALTO are stored.
    // Objects are not moved.
    int columnas = 6;

    try {
      // Both empty checks give the same warning, and nothing is written when there are no tables.
      if (tableRows == null || tableRows.length == 0) {
        PrinterHelper.reportError("AVISO", "No hay mesas para organizar en cuadrícula");
        return;
      }

      int totalMesas = tableRows.length;
      if (totalMesas == 0) {
        PrinterHelper.reportError("AVISO", "No hay mesas para organizar en cuadrícula");
        return;
      }

      // Filas necesarias para todas las mesas
      int filas = (int) Math.ceil(totalMesas / 6.0);

      // Calcular parámetros
      int margen = 20;
      int espaciado = 10;

      // Espacio disponible descontando márgenes y separaciones entre columnas
      int anchoDisponible = canvasWidth - 2 * margen - (columnas - 1) * espaciado;
      int altoDisponible = canvasHeight - 2 * margen;

      // Example with a 700 by 552 canvas and 14 tables: width (700 - 40 - 50) / 6 = 101, and
      // height (512 - 2 * 10) / 3 = 164. The table at index 8 lands in row 1, column 2, at pixel
      // left 2 * 111 + 20 = 242 and top 20 + 174 = 194, stored scaled to the 889 by 785 space.
      int anchoMesa = anchoDisponible / columnas;
      int altoMesa = (altoDisponible - (filas - 1) * espaciado) / filas;

      // Ajustar tamaño mínimo
      if (anchoMesa < 40) anchoMesa = 40;
      // The lower limits keep tables usable when there are many rows. 60 tables make 10 rows, and
      // (512 - 90) / 10 = 42 on a 552 px canvas is kept. 100 tables make 17 rows, and (512 - 160)
      // / 17 = 20 is raised to 30.
      if (altoMesa < 30) altoMesa = 30;

      // Organizar mesas en cuadrícula
      for (int i = 0; i < totalMesas; i++) {
        // Row-major order: indices 0 to 5 fill row 0 and index 6 starts row 1.
        int fila = i / columnas;
        int columna = i % columnas;

        // Pixel positions are rounded into the stored 889 by 785 space. Left 242 on a 700 px
        // canvas is stored as 307, and top 194 on 552 px as 276. ANCHO and ALTO stay in pixels,
        // the way loadTables reads them.
        int nuevaIzq = (int) Math.round((columna * (anchoMesa + espaciado) + margen) * 889.0 / canvasWidth);
        int nuevaArr = (int) Math.round((margen + fila * (altoMesa + espaciado)) * 785.0 / canvasHeight);

        String updateSQL = "UPDATE mesas SET IZQ='" + nuevaIzq + "', ARR='" + nuevaArr + "', ANCHO='" + anchoMesa + "', ALTO='" + altoMesa + "' WHERE id='" + sqlText(tableRows[i][0]) + "'";
        DatabaseHelper.execute(updateSQL);
      }

      // Recargar mesas
      loadObjects(salaId);
      loadTables(salaId);

      PrinterHelper.reportError("ÉXITO", "Se han reorganizado " + totalMesas + " mesas en cuadrícula de 6 columnas");

    } catch (Exception e) {
      lastError = "Error al reorganizar mesas en cuadrícula: " + e.toString();
      ToastUtils.showToast(lastError);
    }
  }

  /**
   * Returns {height, width}. pasteStyle reads index 1 as width and index 0 as height, so this
   * order must stay in step with it.
   */
  private int[] sizeOf(RelativeLayout.LayoutParams layoutParams) {
    return new int[]{layoutParams.height, layoutParams.width};
  }

  /**
   * Doubles backslashes and single quotes for use inside a quoted SQL literal, so Sala's becomes
   * Sala''s. String.valueOf turns a null value into the four letters null instead of throwing.
   */
  private static String sqlText(String value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
  }

  /**
   * Writes the zone name and background path, then each table's position, size, image and label
   * color. Positions are read from the live view layout params and converted back to the stored
   * 889 by 785 space, while sizes are written as pixels.
   */
  final void saveTables(String ff) {
    String imagePath;
    try {
      String SQL = "";
      // These replace calls escape the same way sqlText does, after the value has passed through
      // PrinterHelper.nullToEmpty.
      imagePath = PrinterHelper.nullToEmpty(imageEdit.getText().toString()).replace("\\", "\\\\").replace("'", "''");
      SQL = "UPDATE zonas set NOMBRE='" + descriptionEdit.getText().toString().replace("\\", "\\\\").replace("'", "''") + "',IMAGEN='" + imagePath + "' WHERE ID='" + sqlText(salaId) + "'";
      DatabaseHelper.execute(SQL);
      // The zone record is saved even when no tables are loaded.
      if (tableRows == null) {
        return;
      }
      final int[] tworray = new int[2];
      // Reads the canvas's position on screen. Index 1 is its y coordinate, which the portrait
      // clamps use as canvasTop.
      canvasLayout.getLocationOnScreen(tworray);
      canvasTop = tworray[1];
      RelativeLayout.LayoutParams tableLayoutParams;
      String leftMargin;
      String topMargin;
      String height;
      String width;
      Integer sizeLeft;
      Integer sizeTop;
      // A view in tableViews must exist for every row; rows and views come from the same
      // loadTables pass.
      for (int i = 0; i < tableRows.length; i++) {
        tableLayoutParams = (RelativeLayout.LayoutParams) tableViews[i].getLayoutParams();
        leftMargin = "" + tableLayoutParams.leftMargin;
        topMargin = "" + tableLayoutParams.topMargin;
        height = "" + tableLayoutParams.height;
        width = "" + tableLayoutParams.width;

        // Off-screen margins are pulled back before conversion. Negatives become 0, and a margin
        // at or past the screen edge is moved 10 px plus a table width inside it.
        if (orientation == 1) {
          if (tableLayoutParams.leftMargin >= screenHeight) {
            leftMargin = "" + (contentLayout.getWidth() - tableWidth - 10);
          }
          if (tableLayoutParams.topMargin >= canvasTop + screenHeight) {
            topMargin = "" + (canvasTop - tableHeight - 10);
          }
          if (tableLayoutParams.leftMargin < 0) {
            leftMargin = "0";
          }
          if (tableLayoutParams.topMargin < 0) {
            topMargin = "0";
          }
        } else {
          if (tableLayoutParams.leftMargin >= screenWidth) {
            leftMargin = "" + (screenWidth - tableWidth - 10);
          }
          if (tableLayoutParams.topMargin >= screenHeight) {
            topMargin = "" + (screenHeight - tableHeight - 10);
          }
          if (tableLayoutParams.leftMargin < 0) {
            leftMargin = "0";
          }
          if (tableLayoutParams.topMargin < 0) {
            topMargin = "0";
          }
        }
        // The margins are numeric text built from ints above, so parseInt gets a valid number.
        sizeLeft = Integer.parseInt(leftMargin);
        sizeTop = Integer.parseInt(topMargin);
        if (orientation != 1) {
          {
            double dblAngleX = sizeLeft;
            // Landscape rounds, which keeps a load-then-save round trip stable. IZQ 445 loads as
            // 350 px on a 700 px canvas and saves as round(444.5) = 445.
            dblAngleX = Math.round(((dblAngleX * 889) / (double) canvasWidth));
            sizeLeft = (int) dblAngleX;
            double dblAngleY = sizeTop;
            dblAngleY = Math.round(((dblAngleY * 785) / (double) canvasHeight));
            sizeTop = (int) dblAngleY;
          }
        }
        if (orientation == 1) {
          // Portrait uses integer division instead, which truncates: 350 px on a 700 px canvas
          // saves as 444.
          sizeLeft = sizeLeft * 889 / canvasWidth;
          sizeTop = sizeTop * 785 / canvasHeight;
        }
        leftMargin = "" + sizeLeft;
        topMargin = "" + sizeTop;
        imagePath = PrinterHelper.nullToEmpty(this.tableRows[i][3]).replace("\\", "\\\\").replace("'", "''");
        // Image and color come from tableRows, so changes made by pasteStyle or onActivityResult
        // reach the database here. A null color goes through sqlText and is written as the text
        // null.
        String updateSQL = "UPDATE mesas set IZQ='" + leftMargin + "',COLORETI='" + sqlText(this.tableRows[i][7]) + "',ARR='" + topMargin + "',ALTO='" + height + "',IMAGEN='" + imagePath + "',ANCHO='" + width + "' WHERE ID='" + sqlText(this.tableRows[i][0]) + "'";
        DatabaseHelper.execute(updateSQL);
      }

    } catch (Exception e) {
      lastError = "Error asas" + e.toString();
      ToastUtils.showToast(lastError);
    }

  }

  /**
   * Writes the position, size and image of every object. Unlike tables, both margins and sizes go
   * back through the 889 by 785 conversion, because loadObjects scales both.
   */
  final void saveObjects(String ff) {

    try {
      if (objectRows == null)
        return;
      final int[] tworray = new int[2];
      canvasLayout.getLocationOnScreen(tworray);
      canvasTop = tworray[1];
      for (int i = 0; i < this.objectRows.length; i++) {

        RelativeLayout.LayoutParams tableLayoutParams = (RelativeLayout.LayoutParams) objectViews[i].getLayoutParams();

        String leftMargin = "" + tableLayoutParams.leftMargin;
        String topMargin = "" + tableLayoutParams.topMargin;
        String height = "" + tableLayoutParams.height;
        String width = "" + tableLayoutParams.width;
        String imagePath;

        imagePath = this.objectRows[i][3];
        if (imagePath != null)
          imagePath = this.objectRows[i][3];
        // Only landscape clamps. In portrait, margins are saved as they stand, including those
        // partly off the canvas.
        if (orientation != 1) {
          if (tableLayoutParams.leftMargin >= screenWidth) {
            leftMargin = "" + (screenWidth - tableWidth - 10);
          }
          if (tableLayoutParams.topMargin >= screenHeight) {
            topMargin = "" + (screenHeight - tableHeight - 10);
          }
          if (tableLayoutParams.leftMargin < 0) {
            leftMargin = "0";
          }
          if (tableLayoutParams.topMargin < 0) {
            topMargin = "0";
          }
        }
        Integer sizeLeft = Integer.parseInt(leftMargin);
        Integer sizeTop = Integer.parseInt(topMargin);
        Integer sizeHeight = Integer.parseInt(height);
        Integer sizeWidth = Integer.parseInt(width);
        // Portrait skips the rounding here and scales with integer division further down. The 800
        // by 552 branch divides by 700 and 552, the same values onWindowFocusChanged gives
        // canvasWidth and canvasHeight on that screen.
        if (orientation == 1) {
        } else if (screenHeight == 552 && screenWidth == 800) {
          {
            double dblAngleX = sizeLeft;
            double dblAngleY = sizeTop;
            double dblAngleAncho = sizeWidth;
            double dblAngleAlto = sizeHeight;
            // Example: a 39 px wide object on a 700 px canvas saves round(39 * 889 / 700) =
            // round(49.53) = 50, the width it was loaded from.
            dblAngleX = Math.round((dblAngleX * 889) / 700.0);
            sizeLeft = (int) dblAngleX;
            dblAngleY = Math.round((dblAngleY * 785) / 552.0);
            sizeTop = (int) dblAngleY;
            dblAngleAncho = Math.round((dblAngleAncho * 889) / 700.0);
            sizeWidth = (int) dblAngleAncho;
            dblAngleAlto = Math.round((dblAngleAlto * 785) / 552.0);
            sizeHeight = (int) dblAngleAlto;

          }
        } else if ((screenHeight == 600 || screenHeight == 560) && screenWidth == 800) {
          {
            double dblAngleX = sizeLeft;
            double dblAngleY = sizeTop;
            double dblAngleAncho = sizeWidth;
            double dblAngleAlto = sizeHeight;
            dblAngleX = Math.round((dblAngleX * 889) / 700.0);
            sizeLeft = (int) dblAngleX;
            dblAngleY = Math.round((dblAngleY * 785) / 600.0);
            sizeTop = (int) dblAngleY;
            dblAngleAncho = Math.round((dblAngleAncho * 889) / 700.0);
            sizeWidth = (int) dblAngleAncho;
            dblAngleAlto = Math.round((dblAngleAlto * 785) / 600.0);
            sizeHeight = (int) dblAngleAlto;

          }
        } else {
          {
            double dblAngleX = sizeLeft;
            double dblAngleY = sizeTop;
            double dblAngleAncho = sizeWidth;
            double dblAngleAlto = sizeHeight;
            dblAngleX = Math.round((dblAngleX * 889) / (double) canvasWidth);
            sizeLeft = (int) dblAngleX;
            dblAngleY = Math.round((dblAngleY * 785) / (double) canvasHeight);
            sizeTop = (int) dblAngleY;
            dblAngleAncho = Math.round((dblAngleAncho * 889) / (double) canvasWidth);
            sizeWidth = (int) dblAngleAncho;
            dblAngleAlto = Math.round((dblAngleAlto * 785) / (double) canvasHeight);
            sizeHeight = (int) dblAngleAlto;

          }
        }
        if (orientation == 1) {
          sizeLeft = sizeLeft * 889 / canvasWidth;
          sizeTop = sizeTop * 785 / canvasHeight;
          sizeWidth = sizeWidth * 889 / canvasWidth;
          sizeHeight = sizeHeight * 785 / canvasHeight;
        }

        leftMargin = "" + sizeLeft;
        topMargin = "" + sizeTop;
        height = "" + sizeHeight;
        width = "" + sizeWidth;
        imagePath = PrinterHelper.nullToEmpty(this.objectRows[i][3]).replace("\\", "\\\\").replace("'", "''");
        // The image comes from objectRows column 3, so an image picked through onActivityResult
        // codes 400 or 401 is saved here.
        String SQL = "UPDATE objetos set IMAGEN='" + imagePath + "',IZQ='" + leftMargin + "',ARR='" + topMargin + "',ALTO='" + height + "',IMAGEN='" + imagePath + "',ANCHO='" + width + "' WHERE ID='" + sqlText(this.objectRows[i][0]) + "'";

        DatabaseHelper.execute(SQL);
      }
    } catch (Exception e) {
      lastError = "Error asas" + e.toString();
      ToastUtils.showToast(lastError);
    }

  }

  /**
   * Ocultar los handles de redimensionado
   */
  final void hideHandles() {

    // Hides the handles but leaves selectedTable and selectedObject as they are.
    try {
      handleTopLeft.setVisibility(View.GONE);
      handleBottomLeft.setVisibility(View.GONE);
      handleTopRight.setVisibility(View.GONE);
      handleBottomRight.setVisibility(View.GONE);
    } catch (Exception e) {
      lastError = "Cargarobjetos " + e.toString();
      ToastUtils.showToast(lastError);
    }

  }

  /**
   * The cap of 96 tables applies only when AppFlags.limitedVersion is true; otherwise a table is
   * always inserted.
   */
  final void newTable() {
    String SQL;

    try {

      if (AppFlags.limitedVersion == true && db.countRows("mesas", "id", "") >= 96) {
        PrinterHelper.reportError("AVISO", "SE HA ALCANZADO EL NÚMERO MÁXIMO DE MESAS");
      } else {
        // id2 gets the first 10 characters of MD5(RAND()), computed by the database. The table
        // starts at (0, 0), sized 50 by 50 and named MESA.
        SQL = "INSERT INTO mesas (NOMBRE, id2, SALA, IZQ, ARR, ALTO, ANCHO)  values ('MESA',SUBSTRING(MD5(RAND()) FROM 1 FOR 10), '" + sqlText(salaId) + "','0','0','50','50')";
        DatabaseHelper.insert(SQL);
        loadObjects(salaId);
        loadTables(salaId);
      }

    } catch (Exception e2) {
      lastError = "Error nueva mesa " + e2.toString();
      ToastUtils.showToast(lastError);
    }

  }

  /**
   * The limited build allows at most 3 zones. Otherwise a zone row with an empty name is inserted,
   * salaId switches to the id that insert returns, and the zone fields are reloaded; the canvas is
   * not rebuilt here.
   */
  final void newZone() {
    String SQL;

    try {

      if (AppFlags.limitedVersion == true && db.countRows("zonas", "id", "") >= 3) {
        PrinterHelper.reportError("AVISO", "SE HA ALCANZADO EL NÚMERO MÁXIMO DE ZONAS");
      } else {
        SQL = "INSERT INTO zonas (NOMBRE, id2, CODIGO)  values ('',SUBSTRING(MD5(RAND()) FROM 1 FOR 10),'0')";
        salaId = DatabaseHelper.insert(SQL);
        loadZone();
      }
    } catch (Exception e2) {
      lastError = "Error nuevo" + e2.toString();
      ToastUtils.showToast(lastError);
    }

  }

  // **************NUEVO objetoS***************
  final void newObject() {
    String SQL;

    try {

      // Objects have no count limit. A new object starts at (0, 0) with a stored size of 50 by 50,
      // which loadObjects scales to the canvas.
      SQL = "INSERT INTO objetos (NOMBRE, SALA, IZQ, ARR, ALTO, ANCHO)  values ('OBJETO', '" + sqlText(salaId) + "','0','0','50','50')";
      DatabaseHelper.insert(SQL);

      loadObjects(salaId);
      loadTables(salaId);

    } catch (Exception e2) {
      lastError = "Error nuevo objeto " + e2.toString();
      ToastUtils.showToast(lastError);
    }

  }

  /**
   * Sets the pressed state on ACTION_UP and returns false, so the event is not consumed and the
   * click listener still runs.
   */
  private boolean onCopyTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) copyButton.setPressed(true);
    return false;
  }

  /** Pegar estilo copiado en el item seleccionado */
  final void pasteStyle() {
    // Requires copiedStyle to be non-null and the selected index of the copied kind to be valid. A
    // table style goes only onto selectedTable and an object style only onto selectedObject.
    // Nothing reaches the database until saveTables or saveObjects runs.
    if (copiedStyle.table) {
      RelativeLayout.LayoutParams tableLayout = (RelativeLayout.LayoutParams) tableViews[selectedTable].getLayoutParams();
      RelativeLayout.LayoutParams labelLayout = (RelativeLayout.LayoutParams) tableLabels[selectedTable].getLayoutParams();
      tableLayout.width = copiedStyle.getSize()[1];
      tableLayout.height = copiedStyle.getSize()[0];
      labelLayout.width = copiedStyle.getTextSize()[1];
      labelLayout.height = copiedStyle.getTextSize()[0];
      tableViews[selectedTable].setLayoutParams(tableLayout);
      // Storing the image and color in the row arrays is what lets them survive a save. The color
      // is kept as its decimal ARGB int, so Color.WHITE is stored as "-1".
      tableRows[selectedTable][3] = copiedStyle.getImage();
      tableRows[selectedTable][7] = String.valueOf(copiedStyle.getColor());
      setItemBackground(copiedStyle.getImage(), tableViews[selectedTable], true);
      tableLabels[selectedTable].setLayoutParams(labelLayout);
      tableLabels[selectedTable].setTextColor(copiedStyle.getColor());
      // Showing the handles again moves them to the item's new corners after the size change.
      showSelectionHandles(selectedTable, true);
    } else {
      RelativeLayout.LayoutParams objectLayout = (RelativeLayout.LayoutParams) objectViews[selectedObject].getLayoutParams();
      objectLayout.width = copiedStyle.getSize()[1];
      objectLayout.height = copiedStyle.getSize()[0];
      objectViews[selectedObject].setLayoutParams(objectLayout);
      objectRows[selectedObject][3] = copiedStyle.getImage();
      setItemBackground(copiedStyle.getImage(), objectViews[selectedObject], false);
      selectObject(selectedObject);
    }
  }

  /**
   * Picks the image the same way the load methods do: the resolved file if it decodes, else
   * cuadrada1 for tables or planta for objects.
   */
  private void setItemBackground(String imagePath, ImageView itemView, boolean isTable) {
    int fallbackResource = isTable ? R.drawable.cuadrada1 : R.drawable.planta;
    String resolvedPath = PrinterHelper.resolveImagePath(imagePath);
    if (!resolvedPath.equals("")) {
      Bitmap bitmap = BitmapFactory.decodeFile(resolvedPath);
      if (bitmap != null) {
        itemView.setBackgroundDrawable(new BitmapDrawable(bitmap));
      } else {
        itemView.setBackgroundResource(fallbackResource);
      }
    } else {
      itemView.setBackgroundResource(fallbackResource);
    }
  }

  public void showConfirmDialog(String titleCmp, CharSequence messageStrCmp) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // Not cancelable, so back or an outside tap does not dismiss it; only its buttons close it.
    builder.setCancelable(false);
    if (titleCmp != null)
      builder.setTitle(titleCmp);
    builder.setMessage(messageStrCmp);

    builder.setPositiveButton("SI", new SalasConfirmYesListener(this));

    builder.setNegativeButton("NO", new DialogCancelClickListener(this));

    builder.setNegativeButton("NO", null);
    builder.show();

  }

  // Recibe las imágenes elegidas para el fondo de la zona, los objetos y las mesas
@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Handles returns from pickers and child screens. Codes 2 and 3 clear initialized so the next
    // focus change rebuilds the canvas. 100 and 101 set the zone background, 400 and 401 set the
    // selected object's image, and 410 and 411 set the selected table's image.
    selectionChanged = 0;
    hasPendingLoad = false;
    if (requestCode == 2 && resultCode == RESULT_OK) {
      initialized = false;
    }
    if (requestCode == 3 && resultCode == RESULT_OK) {
      initialized = false;
    }
    // The image field shows the picked path after stripImagePath, and the canvas shows the image
    // at once. saveTables stores the field text later.
    if (requestCode == 100 && resultCode == RESULT_OK) {
      String imagePath = FileUtils2.getPath(this, data.getData());
      Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
      imageEdit.setText(PrinterHelper.stripImagePath(imagePath));
      canvasLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }
    if (requestCode == 101 && resultCode == RESULT_OK) {
      String imagePath = FileUtils2.getPath(this, data.getData());
      Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
      imageEdit.setText(PrinterHelper.stripImagePath(imagePath));
      canvasLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    // For codes 400 to 411, hasPendingLoad stays true after the return whatever the result code
    // is.
    if (requestCode == 400) {
      hasPendingLoad = true;
      if (resultCode == RESULT_OK) {

        String imagePath = FileUtils2.getPath(this, data.getData());

        // BitmapDrawable(String) decodes the file at that path. Column 3 then gets the stripped
        // path, which is the value saveObjects writes.
        Drawable draw = (Drawable) new BitmapDrawable(imagePath);

        if (imagePath != null) {

          objectViews[selectedObject].setBackgroundDrawable(draw);

          objectRows[selectedObject][3] = PrinterHelper.stripImagePath(imagePath);
        }

      }
    }

    if (requestCode == 401) {
      hasPendingLoad = true;
      if (resultCode == RESULT_OK) {

        String imagePath = FileUtils2.getPath(this, data.getData());

        Drawable draw = (Drawable) new BitmapDrawable(imagePath);


        if (imagePath != null) {
          objectViews[selectedObject].setBackgroundDrawable(draw);

          objectRows[selectedObject][3] = PrinterHelper.stripImagePath(imagePath);


        }

      }
    }

    if (requestCode == 410) {
      hasPendingLoad = true;
      if (resultCode == RESULT_OK) {

        String imagePath = FileUtils2.getPath(this, data.getData());

        Drawable draw = (Drawable) new BitmapDrawable(imagePath);

        if (imagePath != null) {

          // Needs a valid selectedTable. The image goes into tableRows column 3 for saveTables.
          tableViews[selectedTable].setBackgroundDrawable(draw);

          tableRows[selectedTable][3] = PrinterHelper.stripImagePath(imagePath);
        }

      }
    }

    if (requestCode == 411) {
      hasPendingLoad = true;
      if (resultCode == RESULT_OK) {

        String imagePath = FileUtils2.getPath(this, data.getData());

        Drawable draw = (Drawable) new BitmapDrawable(imagePath);

        if (imagePath != null) {

          tableViews[selectedTable].setBackgroundDrawable(draw);

          tableRows[selectedTable][3] = PrinterHelper.stripImagePath(imagePath);

        }

      }
    }
  }

  // -----------------------------------------

  
  @Override
  public void onCreate(Bundle savedInstanceState) {

    // Binds views, reads the zone id, loads or creates the zone, wires the buttons to their
    // listener classes, runs schema upgrades, then sizes and colours the controls. The canvas is
    // not drawn here; that waits for onWindowFocusChanged, when the canvas sizes are known.
    super.onCreate(savedInstanceState);
    // requestWindowFeature has to be called before setContentView, which is why the title is
    // removed first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    PrinterHelper.applyWindowBackground(this);
    setContentView(R.layout.fbeta2025_salas);
    try {

      pageLayout = (LinearLayout) findViewById(R.id.LY_PAGINA1CIPAL);
      if (pendientes.deviceName.contains("3nod-AJS"))
        pageLayout.setLayoutParams(new FrameLayout.LayoutParams(pendientes.pageWidth, pendientes.pageHeight));
      footerLayout = (LinearLayout) findViewById(R.id.LinearLayout_pie);
      db = new DatabaseHelper(this);

      Intent intent = getIntent();
      // The caller passes id_sala. "0" means there is no zone yet, and newZone below creates one.
      salaId = intent.getExtras().getString("id_sala");
      canvasLayout = (RelativeLayout) findViewById(R.id.RelativeLayout01);
      contentLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
      subzoneLayout = (LinearLayout) findViewById(R.id.LinearLayout11);

      toolsLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
      resizeLayout = (LinearLayout) findViewById(R.id.LY_CAMBIAR_TAMANOS);
      horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
      scrollView = (ScrollView) findViewById(R.id.scrollView1);
      descriptionEdit = (EditText) findViewById(R.id.ET_DESCRIPCION);
      handleTopLeft = (ImageView) findViewById(R.id.izqarr);
      handleBottomLeft = (ImageView) findViewById(R.id.izqaba);
      handleTopRight = (ImageView) findViewById(R.id.derarr);
      handleBottomRight = (ImageView) findViewById(R.id.deraba);
      imageEdit = (EditText) findViewById(R.id.ET_IMAGEN);
      idLabel = (TextView) findViewById(R.id.TextView01);
      titleLabel = (TextView) findViewById(R.id.TextView_titulo);
      subtitleLabel = (TextView) findViewById(R.id.TextView02t);

      this.spinnerAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item);
      this.spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

      this.spinnerAdapter.add("SI");
      this.spinnerAdapter.add("NO");

      tablesList = (ListView) findViewById(R.id.list_mesas); // Listado mesas
      tablesList.setAdapter(new TablesListAdapter(this, this));
      tablesList.setOnItemClickListener(new TablesListClickListener(this));


      objectsList = (ListView) findViewById(R.id.list_objetos); // Listado objetos

      objectsList.setAdapter(new ObjectsListAdapter(this, this));
      objectsList.setOnItemClickListener(new ObjectsListClickListener(this));


      // Display width and height in pixels, used later to pick canvas sizes and clamps.
      Display displ = getWindowManager().getDefaultDisplay();
      screenWidth = displ.getWidth();
      screenHeight = displ.getHeight();
      if (!salaId.equals("0")) {
        loadZone();
      }
      if (salaId.equals("0")) {
        newZone();
      }
      closeButton = (Button) findViewById(R.id.button_cerrar);
      closeButton.setOnClickListener(new SalasCloseClickListener(this));
      
      duplicateButton = (Button) findViewById(R.id.BT_DUPLICAR);
      duplicateButton.setOnClickListener(new DuplicateClickListener(this));
      
      fineTuneButton = (Button) findViewById(R.id.BT_AJUSTE_FINO);
      closeResizeButton = (Button) findViewById(R.id.BT_CERRAR_MODIFICAR_TAMANO);
      closeResizeButton.setOnClickListener(new SalasToggleClickListener(this));
      
      
      // fineTuneButton usa el mismo listener que closeResizeButton
      fineTuneButton.setOnClickListener(new SalasToggleClickListener(this));

      copyButton = (Button) findViewById(R.id.BT_COPIAR);
      // A tap runs both the touch and the click listener, because onCopyTouch returns false.
      copyButton.setOnTouchListener((View view, MotionEvent motionEvent) -> onCopyTouch(view, motionEvent));
      copyButton.setOnClickListener(new CopyClickListener(this));
      
      pasteButton = (Button) findViewById(R.id.BT_PEGAR);
      pasteButton.setOnClickListener(new PasteClickListener(this));
      
      gridButton = (Button) findViewById(R.id.BT_CUADRICULA_MESAS);
      gridButton.setOnClickListener(new GridClickListener(this));
      // Botón para aplicar estilo
      applyStyleButton = (Button) findViewById(R.id.BT_APLICAR_ESTILO);
      applyStyleButton.setOnClickListener(new ApplyStyleClickListener(this));

      deleteButton = (Button) findViewById(R.id.Button_borrar);
      deleteButton.setOnClickListener(new ConfirmDeleteListener(this));

      newTableButton = (Button) findViewById(R.id.Button_mesanueva);
      newTableButton.setOnClickListener(new NewTableClickListener(this));

      newObjectButton = (Button) findViewById(R.id.Button_objetonuevo);
      newObjectButton.setOnClickListener(new NewObjectClickListener(this));

      saveButton = (Button) findViewById(R.id.button_guardar);
      saveButton.setOnClickListener(new SalasSaveClickListener(this));
      
      saveZoneButton = (Button) findViewById(R.id.button_guardar1);
      saveZoneButton.setOnClickListener(new SaveZoneClickListener(this));
      
      firstAuxButton = (Button) findViewById(R.id.button1);
      firstAuxButton.setOnClickListener(new ObjetosListaClickListener(this));
      
      secondAuxButton = (Button) findViewById(R.id.button2);
      secondAuxButton.setOnClickListener(new EditObjectClickListener(this));
      
      
      imageButton2 = (Button) findViewById(R.id.BT_IMAGEN2);
      imageButton2.setOnClickListener(new ItemImageClickListener(this));

      widthPlusButton = (ImageButton) findViewById(R.id.IBANCHOMAS);
      widthPlusButton.setOnClickListener(new WidthIncrementClickListener(this));

      widthMinusButton = (ImageButton) findViewById(R.id.IBANCHOMENOS);
      widthMinusButton.setOnClickListener(new WidthMinusClickListener(this));

      heightPlusButton = (ImageButton) findViewById(R.id.IBALTOMAS);
      heightPlusButton.setOnClickListener(new HeightPlusClickListener(this));

      heightMinusButton = (ImageButton) findViewById(R.id.IBALTOMENOS);
      heightMinusButton.setOnClickListener(new HeightMinusClickListener(this));

      arrowUpButton = (ImageButton) findViewById(R.id.IB_ARR);
      arrowUpButton.setOnClickListener(new MoveUpClickListener(this));

      arrowDownButton = (ImageButton) findViewById(R.id.IB_ABA);
      arrowDownButton.setOnClickListener(new MoveDownClickListener(this));
      
      arrowLeftButton = (ImageButton) findViewById(R.id.IB_IZQ);
      arrowLeftButton.setOnClickListener(new MoveLeftClickListener(this));
      
      arrowRightButton = (ImageButton) findViewById(R.id.IB_DER);
      arrowRightButton.setOnClickListener(new MoveRightClickListener(this));
      
      growUpButton = (ImageButton) findViewById(R.id.IB_ARRMAS);
      growUpButton.setOnClickListener(new GrowUpClickListener(this));
      
      growDownButton = (ImageButton) findViewById(R.id.IB_ABAMAS);
      growDownButton.setOnClickListener(new GrowDownClickListener(this));
      
      growLeftButton = (ImageButton) findViewById(R.id.IB_IZQMAS);
      growLeftButton.setOnClickListener(new GrowLeftClickListener(this));
      
      growRightButton = (ImageButton) findViewById(R.id.IB_DERMAS);
      growRightButton.setOnClickListener(new GrowRightClickListener(this));
      
      newZoneButton = (Button) findViewById(R.id.button_nuevo);
      newZoneButton.setOnClickListener(new NewZoneClickListener(this));
      
      editCheckBox = (CheckBox) findViewById(R.id.CheckBox01);
      editCheckBox.setOnCheckedChangeListener(new EditModeCheckListener(this));

      // hasPendingLoad is true only while setChecked(false) runs, so code triggered by that change
      // sees it set; it is false again straight after.
      hasPendingLoad = true;
      editCheckBox.setChecked(false);
      hasPendingLoad = false;
      
      imageButton = (Button) findViewById(R.id.button_imagen);
      imageButton.setOnClickListener(new BackgroundImageClickListener(this));

      if(ConstantTable.shopModeActive.isActive()){
        titleLabel.setText("EDICION DE ZONAS Y SUBZONAS");
        subtitleLabel.setText("SUBZONAS");
        saveZoneButton.setText("GUARDAR ZONA");
        newZoneButton.setText("NUEVA ZONA");
        deleteButton.setText("BORRAR ZONA");

      }





      // Schema upgrades. Each statement has its own try, so a failure (for example, a table or
      // column that already exists) is stored in lastError and the next statement still runs.
      // objetos is created LIKE mesas, so it gets the same columns.
      try {
        DatabaseHelper.execute("CREATE TABLE objetos LIKE mesas");
      } catch (Exception e) {
        lastError = e.toString();
      }
      ;
      try {
        DatabaseHelper.execute("CREATE TABLE objetos LIKE mesas");
      } catch (Exception e) {
        lastError = e.toString();
      }
      ;

      try {
        DatabaseHelper.executeUpdate("ALTER TABLE objetos ADD COLUMN ANCHO INTEGER DEFAULT 50");
      } catch (Exception e) {
        lastError = e.toString();
      }
      ;
      try {
        DatabaseHelper.executeUpdate("ALTER TABLE objetos ADD COLUMN ALTO INTEGER DEFAULT 50");
      } catch (Exception e) {
        lastError = e.toString();
      }
      ;

      try {
        DatabaseHelper.executeUpdate("ALTER TABLE mesas ADD COLUMN ANCHO INTEGER DEFAULT 50");
      } catch (Exception e) {
        lastError = e.toString();
      }
      ;

      try {
        DatabaseHelper.executeUpdate("ALTER TABLE mesas ADD COLUMN ALTO INTEGER DEFAULT 50");
      } catch (Exception e) {
        lastError = e.toString();
      }
      ;
    } catch (Exception e) {
      ToastUtils.showToast("salasIYG " + e.toString());
    }

    // ----Ajustes de ancho y alto  ------------

    ViewGroup lyGroup = (ViewGroup) findViewById(R.id.LinearLayout01);
    // Walks up to three levels of LinearLayout children of LinearLayout01, giving every Button the
    // shared button size and font and every TextView the font. Button extends TextView, so buttons
    // also pass the TextView check.
    int count = lyGroup.getChildCount();
    for (int m = 0; m < count; m++) {
      View view = lyGroup.getChildAt(m);
      if (view instanceof LinearLayout) {
        int count2 = ((ViewGroup) view).getChildCount();
        for (int m2 = 0; m2 < count2; m2++) {
          View view2 = ((ViewGroup) view).getChildAt(m2);
          if (view2 instanceof LinearLayout) {
            int count3 = ((ViewGroup) view2).getChildCount();
            for (int m3 = 0; m3 < count3; m3++) {
              View view3 = ((ViewGroup) view2).getChildAt(m3);
              // Example with buttonWidth 200 and rowHeight 60: 200 - (161 / 4 = 40) - ((21 / 2 =
              // 10) + 61) = 89 px of drawable padding.
              if (view3 instanceof Button) {
                ((Button) view3).setLayoutParams(new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight)));
                ((Button) view3).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) Math.round(ScreenMetrics.fontMedium)));
                ((Button) view3).setCompoundDrawablePadding(((int) Math.round(ScreenMetrics.buttonWidth)) - ((((int) Math.round(ScreenMetrics.buttonWidth)) - 39) / 4) - (((((int) Math.round(ScreenMetrics.rowHeight)) - 39) / 2) + 61));

              }
              if (view3 instanceof TextView) {
                ((TextView) view3).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) Math.round(ScreenMetrics.fontMedium)));
              }
            }


          }
          if (view2 instanceof Button) {
            ((Button) view2).setLayoutParams(new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight)));
            ((Button) view2).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) Math.round(ScreenMetrics.fontMedium)));
            ((Button) view2).setCompoundDrawablePadding(((int) Math.round(ScreenMetrics.buttonWidth)) - ((((int) Math.round(ScreenMetrics.buttonWidth)) - 39) / 4) - (((((int) Math.round(ScreenMetrics.rowHeight)) - 39) / 2) + 61));


          }
          if (view2 instanceof TextView) {
            ((TextView) view2).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) Math.round(ScreenMetrics.fontMedium)));
          }
        }
      }


      // At the top level, rowHeight goes into the first bracket and buttonWidth into the second,
      // so 200 and 60 give 200 - 5 - 141 = 54 px of padding.
      if (view instanceof Button) {
        ((Button) view).setLayoutParams(new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight)));
        ((Button) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) Math.round(ScreenMetrics.fontMedium)));
        ((Button) view).setCompoundDrawablePadding(((int) Math.round(ScreenMetrics.buttonWidth)) - ((((int) Math.round(ScreenMetrics.rowHeight)) - 39) / 4) - (((((int) Math.round(ScreenMetrics.buttonWidth)) - 39) / 2) + 61));

      }
      if (view instanceof TextView) {
        ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((int) Math.round(ScreenMetrics.fontMedium)));
      }

    }

    ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
    PrinterHelper.setGroupEnabled(viewGroup,true);


  // Save and delete get coloured backgrounds only for the button types in this list. Their text
  // ends up white either way, because the last lines of this method set it again.
  if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
      saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
      deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
      deleteButton.setTextColor(Color.WHITE);
      saveButton.setTextColor(Color.WHITE);
    }
   
    ((LinearLayout)findViewById(R.id.LinearLayout05)).setBackgroundColor(DatabaseHelper.backgroundColor);
    ((LinearLayout)findViewById(R.id.LinearLayout03)).setBackgroundColor(DatabaseHelper.backgroundColor);
    ((LinearLayout)findViewById(R.id.LinearLayout33)).setBackgroundColor(DatabaseHelper.backgroundColor);
    ((LinearLayout)findViewById(R.id.LY_BOTONES)).setBackgroundColor(DatabaseHelper.backgroundColor);

    ((TextView)findViewById(R.id.TextView01)).setBackgroundColor(ConstantTable.mainColor.getInteger());

    tablesList.setBackgroundColor(ConstantTable.listColor.getInteger());
    objectsList.setBackgroundColor(ConstantTable.listColor.getInteger());
    
    // params1 is seven eighths of buttonWidth (200 gives 175 px), and params2 is twice that (350
    // px). One LayoutParams object is shared by several buttons, so changing its fields later
    // would resize all of them.
    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) / 8), (int) Math.round(ScreenMetrics.rowHeight));
    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(((int) Math.round(ScreenMetrics.buttonWidth) - ((int) Math.round(ScreenMetrics.buttonWidth) / 8)) * 2, (int) Math.round(ScreenMetrics.rowHeight));
    
    params1.setMargins(pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2);
    params2.setMargins(pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2, pendientes.buttonMargin / 2);
    saveButton.setLayoutParams(params1);
    saveButton.setPadding(5, 5, 5, 5);
    saveZoneButton.setLayoutParams(params2);
    saveZoneButton.setPadding(5, 5, 5, 5);
    if (pendientes.tableMode) {
      newTableButton.setLayoutParams(params1);
      newTableButton.setPadding(5, 5, 5, 5);
      newObjectButton.setLayoutParams(params1);
      newObjectButton.setPadding(5, 5, 5, 5);
    }
    newZoneButton.setLayoutParams(params1);
    newZoneButton.setPadding(5, 5, 5, 5);
    
    closeButton.setLayoutParams(params1);
    closeButton.setPadding(5, 5, 5, 5);
    
    deleteButton.setLayoutParams(params1);
    deleteButton.setPadding(5, 5, 5, 5);
    
    duplicateButton.setLayoutParams(params2);
    duplicateButton.setPadding(5, 5, 5, 5);
    
    firstAuxButton.setLayoutParams(params2);
    firstAuxButton.setPadding(5, 5, 5, 5);
    
    secondAuxButton.setLayoutParams(params2);
    secondAuxButton.setPadding(5, 5, 5, 5);
    
    imageButton2.setLayoutParams(params2);
    imageButton2.setPadding(5, 5, 5, 5);

    closeResizeButton.setLayoutParams(params2);
    closeResizeButton.setPadding(5, 5, 5, 5);

    copyButton.setLayoutParams(params2);
    copyButton.setPadding(5, 5, 5, 5);

    pasteButton.setLayoutParams(params2);
    pasteButton.setPadding(5, 5, 5, 5);

    fineTuneButton.setLayoutParams(params2);
    fineTuneButton.setPadding(5, 5, 5, 5);

    gridButton.setLayoutParams(params2);
    gridButton.setPadding(5, 5, 5, 5);

    applyStyleButton.setLayoutParams(params2);
    applyStyleButton.setPadding(5, 5, 5, 5);

    // These 40 dp squares replace the params1 sizes given to the new-table and new-object buttons
    // above.
    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(40.0), ScreenUtils.dpToPx(40.0));
    newTableButton.setLayoutParams(params3);
    newObjectButton.setLayoutParams(params3);

    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(80.0), ScreenUtils.dpToPx(40.0));
    imageButton.setLayoutParams(params4);
    
    saveButton.setTextColor(Color.WHITE);
    deleteButton.setTextColor(Color.WHITE);
  }

  @Override
  protected void onResume() {
    // Shows the handles over the current selection again, with a table taking precedence over an
    // object. With no selection, nothing changes.
    super.onResume();
    if (selectedTable < 0 && selectedObject < 0)
      return;
    boolean isTable = selectedTable != -1;
    showSelectionHandles(isTable ? selectedTable : selectedObject, isTable);
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) { // Al entrar.

    // Runs the layout and first load only while initialized is false: on the first focus after
    // creation, and again after onActivityResult clears the flag for codes 2 or 3. Canvas sizes
    // are known only from here on, and loadTables, loadObjects and the save methods divide by
    // them. The ID label is refreshed on every focus change.
    try {
      if (!initialized) {
        initialized = true;
        // 1 means portrait; any other value takes the landscape sizes.
        orientation = getResources().getConfiguration().orientation;
        if (orientation == 1) {
          

          // In portrait the edit check box is shown and unchecked, and the content panel is shown
          // exactly when the tools panel is hidden.
          this.editCheckBox.setVisibility(View.VISIBLE);
          this.hasPendingLoad = true;
          this.editCheckBox.setChecked(false);
          this.hasPendingLoad = false;
          
          if(this.editCheckBox.isChecked()==false){
              canvasLayout.setVisibility(View.VISIBLE);
            }
          
          if(toolsLayout.getVisibility()==View.VISIBLE){
              contentLayout.setVisibility(View.GONE);
            }
          if(toolsLayout.getVisibility()==View.GONE){
              contentLayout.setVisibility(View.VISIBLE);
            }
          
          LinearLayout.LayoutParams parametros = (android.widget.LinearLayout.LayoutParams) canvasLayout.getLayoutParams();
          this.canvasWidth = screenWidth;

          int heightCanvas = screenWidth;
          double dblHeightCanvas = heightCanvas;
          // The portrait canvas is as wide as the screen and its height is that width divided by
          // 1.209523, so a 600 px wide screen gives a 496 px high canvas.
          heightCanvas = (int) (dblHeightCanvas / 1.209523);
          this.canvasHeight = heightCanvas;
          parametros.height = heightCanvas;
          canvasLayout.setLayoutParams(parametros);

          // hasPendingLoad was reset just above, so this load runs, and the shared load after the
          // branch runs as well.
          if (!hasPendingLoad) {
          loadObjects(salaId);
          loadTables(salaId);
          }

          

        } else {
        this.hasPendingLoad = true;
        this.editCheckBox.setChecked(false);
        this.hasPendingLoad = false;



          
          this.editCheckBox.setVisibility(View.GONE);
          if(toolsLayout.getVisibility()==View.VISIBLE){
              contentLayout.setVisibility(View.GONE);
            }
          if(toolsLayout.getVisibility()==View.GONE){
              contentLayout.setVisibility(View.VISIBLE);
            }
          
          
          LinearLayout.LayoutParams parametros = (android.widget.LinearLayout.LayoutParams) canvasLayout.getLayoutParams();
          LinearLayout.LayoutParams parametros2 = (android.widget.LinearLayout.LayoutParams) contentLayout.getLayoutParams();
          LinearLayout.LayoutParams parametros3 = (android.widget.LinearLayout.LayoutParams) horizontalScroll.getLayoutParams();
          // Known resolutions get fixed canvas sizes. 800 by 552 gives 700 by 552, 800 by 600 or
          // 560 gives 700 by 600, and 1024 by 720, 768 or 732 gives 900 by 720.
          if (this.screenHeight == 552 && this.screenWidth == 800) {
            parametros.width = 700;
            parametros.height = 552;
            this.canvasWidth = 700;
            this.canvasHeight = 552;
            parametros.weight = 1f;

            // Moves the footer from the content panel to the page. On a later pass the footer
            // already belongs to the page, so addView throws and the catch leaves the footer where
            // it is.
            try {
              contentLayout.removeView(footerLayout);
              this.pageLayout.addView(footerLayout);
            } catch (Exception e) {
            }
          } else if ((this.screenHeight == 600 || this.screenHeight == 560) && this.screenWidth == 800) {
            parametros.width = 700;
            parametros.height = 600;
            this.canvasWidth = 700;
            this.canvasHeight = 600;
            parametros.weight = 1f;

            try {

              contentLayout.removeView(footerLayout);
              this.pageLayout.addView(footerLayout);
            } catch (Exception e) {
            }
          } else if (this.screenHeight == 720 && this.screenWidth == 1024) {
            parametros.width = 900;
            parametros.height = 720;

            parametros3.height = 650;
            parametros3.width = 750;

            this.canvasWidth = 900;
            this.canvasHeight = 720;
            parametros.weight = 1f;

            try {

              contentLayout.removeView(footerLayout);
              this.pageLayout.addView(footerLayout);
            } catch (Exception e) {
            }
          } else if ((this.screenHeight == 768 || this.screenHeight == 732) && this.screenWidth == 1024) {
            parametros.width = 900;
            parametros.height = 720;

            parametros3.height = 650;
            parametros3.width = 750;

            this.canvasWidth = 900;
            this.canvasHeight = 720;
            parametros.weight = 1f;

            try {

              contentLayout.removeView(footerLayout);
              this.pageLayout.addView(footerLayout);
            } catch (Exception e) {
            }
          } else {
            {
              // Other screens get a canvas as tall as the screen and 1.209523 times as wide, so
              // 800 px of height gives 967 px of width.
              double dblWidth = this.screenHeight;
              parametros3.width = (int) (dblWidth * 1.209523);
              parametros3.height = this.screenHeight;
              parametros.height = this.screenHeight;
            }
            {
              double dblWidth = this.screenHeight;
              parametros.width = (int) (dblWidth * 1.209523);
              parametros.weight = 1f;
            }

            {
              double dblWidth = this.screenHeight;
              this.canvasWidth = (int) (dblWidth * 1.209523);
              this.canvasHeight = screenHeight;
            }
            

          }


          canvasLayout.setLayoutParams(parametros);


        }
        
        // Builds the canvas with the sizes just set, objects first because loadObjects clears the
        // canvas.
        if (!hasPendingLoad) {
        loadObjects(salaId);
        loadTables(salaId);
        }
        

      }

      this.idLabel.setText("ID: " + this.salaId);

    } catch (Exception e) {
      ToastUtils.showToast("salascdfg " + e.toString());
    }

  }

  // ------------------------

  final void selectObject(Integer objectId) {
    
    // Selects an object by its row index and leaves selectedTable unchanged.
    showSelectionHandles(objectId, false);
    
  }

}

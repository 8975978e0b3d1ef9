/*
 * Shows a floor map of zones and tables and lets the user pick a table, hand a zone/table choice
 * back to the caller, join or split tables, or open an account on a table. onCreate reads the
 * "accion" and "sala" extras and builds the zone rows with loadZonas. It then draws the selected
 * zone with loadObjetos followed by loadMesas, into mapLayout and a set of parallel 200-slot view
 * arrays. Rows in mesasData and zonasData are shared state, addressed by selectedMesaIndex and
 * selectedZonaIndex, and onMesaAction dispatches on the action extra. While resumed, a Handler
 * loop reloads pending orders and reservations on a worker thread and redraws the map on the UI
 * thread.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.ui.SqlUtils;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.TextUtils2;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui3.DrawableFactory;

import app.core.UiThread;

import progress.ProgressHelper;

import app.model.FloorObject;
import app.model.ConstantTable;
import app.model.ParamValue;
import app.model.Table;
import app.model.WorkOrder;
import app.model.Zona;

public class selecmesa extends Activity
{
    /**
     * Row indexes into mesasData and zonasData. abrirMesa, finishWithZona and onMesaAction read
     * both without checking them against the array lengths. onCreate and onWindowFocusChanged set
     * selectedZonaIndex from the "sala" extra.
     */
    int selectedMesaIndex, selectedZonaIndex;
    /**
     * When true, the next onMesaAction splits the selected table from its partner instead of
     * opening it. It is cleared once the split is written.
     */
    boolean mesaOpen=false;
    /**
     * Join state, where "0" means not chosen yet. The first pick in join mode fills moveSourceId
     * and sourceParte, and the second pick fills swapTargetId and targetParte. All four return to
     * "0" once the join is written.
     */
    private String moveSourceId,  swapTargetId, sourceParte,  targetParte;

    /**
     * Set just before finish() so that onWindowFocusChanged no longer measures the map or applies
     * the initial zone while the activity is closing.
     */
    boolean finishRequested = false;

    private ListView mesasList;
    RelativeLayout mapLayout;
    private ListView zonasList;
    private SimpleAdapter zonasAdapter;
    /**
     * Pending work orders from WorkOrder.findPending. findOpenOrders filters them per zone, so
     * this must be loaded before loadMesas runs.
     */
    private List<WorkOrder> reservas;
    /**
     * Reservation rows from queryReservas, or null when reservations are disabled. loadMesas
     * rewinds it with beforeFirst once per table, so it must be scrollable. applyData closes the
     * old one when a refresh replaces it.
     */
    private ResultSet reservasResultSet;
    private Bitmap currentBitmap;

    /**
     * layoutWidth and layoutHeight are the map area used to scale stored coordinates. onCreate
     * sets them per orientation, and in portrait onWindowFocusChanged replaces layoutHeight with
     * the measured map height.
     */
    private int layoutWidth = 0, layoutHeight = 0, screenWidth, screenHeight;
    /**
     * Re-entry guard for abrirMesa. Failure paths reset it, while the success paths leave it set
     * because the activity is finishing.
     */
    private boolean isOpening = false;
    /**
     * Turned off when ProgressHelper is unavailable in onPause or onResume. When false,
     * onWindowFocusChanged stops triggering reloads.
     */
    private boolean autoRefresh = true;
    LinearLayout mesasContainer;
    Button seleccionarButton;
    Button separateButton;
    Button uniteButton;
    TextView mesaLabel;
    private final ArrayList<HashMap<String, String>> zonasMaps = new ArrayList<>();

    int mesaCount = 0;

    /**
     * Columns per table row: 0 id, 1 name, 4 left, 5 top, 6 part number, 7 "1" when an open order
     * matched, 8 order total, 10 and 11 the linked table ids written by the join flow, 12 count of
     * matching orders, 13 started flag, 14 client id. Rows line up with the view arrays by index.
     */
    String[][] mesasData = new String[0][15];
    /**
     * Columns per floor object: 0 id, 1 name, 3 image, 4 left, 5 top, 6 empty, 7 "0". Rows line up
     * with objetoImages.
     */
    private String[][] objetosData = new String[0][10];

    // Zonas que se cargaran
    String[][] zonasData = new String[1][6];

    private long lastLoadMillis = 0;

    /**
     * Parses the FECHA_FAC text of reservation rows, for example "2000-01-01 21:30:00".
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * timeFormat formats the order time overlay and shortTimeFormat the reservation overlay. Both
     * print hours and minutes, such as "13:05".
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * priceFormat prints totals with two decimals, so 24.5 becomes "24.50". kmFormat prints the
     * reservation KILOMETROS value as a whole number, so 4.0 becomes "4".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("0.00");
    private final DecimalFormat kmFormat = new DecimalFormat("0");

    /**
     * Value of the "accion" extra. onMesaAction treats "reserva" and "seleccionar" specially and
     * sends any other value to the join, split or open-account path.
     */
    String action = "";
    private double screenRatio = 1.0;
    /**
     * Makes onWindowFocusChanged apply the "sala" extra only on the first focus gain, so later
     * focus changes keep whatever zone the user picked.
     */
    private boolean initialSalaApplied = false;

    /**
     * Milliseconds between the end of one refresh and the start of the next, here 5 seconds.
     */
    private long refreshDelay = 5000;
    private Handler handler = new Handler();
    static boolean resumed = false;
    private String lastError;
    private boolean paused;

    static int pendingOperatorIndex = 0;
    /**
     * Created in onCreate and set to null in onDestroy. Being static, it is shared by every
     * instance of this screen.
     */
    static DatabaseHelper dbConnection;

    /**
     * A cancelled child closes this screen as well, reporting RESULT_OK with no data to its own
     * caller. Request code 4 reloads the zone list. When both conditions hold, the reload still
     * runs because there is no return after finish().
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if( resultCode == Activity.RESULT_CANCELED ) {
            setResult( Activity.RESULT_OK, null );
            finishRequested = true;
            finish();
        }
        if( requestCode == 4 ) loadZonas();
    }

    /**
     * Fills zonasData and zonasMaps, which back zonasAdapter, with one row per zone. Without
     * showAllZones only the ids in the comma-separated allowedZoneIds are loaded. With it, every
     * zone loads plus one trailing row with id "0" named "!!NUEVA!!". The step marker is included
     * in the error toast to show which stage failed.
     */
    private void loadZonas()
    {
        String step = "";
        try
        {
            List<Zona> salas;
            step = "1";
            // Each token of allowedZoneIds is parsed to an integer before the lookup, for example
            // "2,5" becomes ids 2 and 5.
            if( !pendientes.showAllZones ) salas = Zona.findByIds(TextUtils2.parseIntegers( pendientes.allowedZoneIds.split(",") ));
            else salas = Zona.findAll();
            int salaCount = salas.size();

            step = "3";
            // The extra slot holds the trailing "!!NUEVA!!" row. For example, 3 zones give 4 rows,
            // with the extra row at index 3.
            if( pendientes.showAllZones ) zonasData = new String[salaCount + 1][6];
            else zonasData = new String[salaCount][6];
            step = "5";

            // The adapter reads this list directly, so old rows must go before refilling.
            // Otherwise zones would repeat on every reload.
            zonasMaps.clear();

            int i = 0;
            for( Zona sala : salas )
            {
                // Values are concatenated with "", so a null name or image is stored as the text
                // "null", not as null.
                zonasData[i][0] = "" + sala.getId();
                zonasData[i][1] = "" + sala.getName();
                zonasData[i][2] = "" + sala.getType();
                zonasData[i][3] = "" + sala.getImage();
                zonasData[i][4] = "" + sala.getTariff();

                HashMap<String, String> item = new HashMap<>();
                item.put( "id", zonasData[i][0] );
                item.put( "nombre", zonasData[i][1] );
                item.put( "tipo", zonasData[i][2] );
                i++;
                zonasMaps.add( item );
            }

            if( pendientes.showAllZones )
            {
                zonasData[i][0] = "0";
                zonasData[i][1] = "!!NUEVA!!";
                zonasData[i][2] = "";
                zonasData[i][3] = "";
                zonasData[i][4] = "";

                HashMap<String, String> entry = new HashMap<>();
                entry.put( "id", zonasData[i][0] );
                entry.put( "nombre", zonasData[i][1] );
                entry.put( "tipo", zonasData[i][2] );
                zonasMaps.add( entry );
            }
            step = "6";
            // Re-attaching the adapter makes the list rebuild its rows from the refilled
            // zonasMaps.
            zonasList.setAdapter( zonasAdapter );
        }
        catch( Exception e )
        {
            AppUtils.logException("SME-CSALASMY-1",  e );
            ToastUtils.showToast( lastError = "yqqqqq " + step + " " + e.toString() );
        }
    }

    /**
     * Returns the activity currently alive. This is null before onCreate and after onDestroy,
     * which showStartupDialog checks before creating a dialog.
     */
    private static Context getContext() {
        return instance;
    }

    /**
     * Builds the screen and adapts it to orientation, then loads zones, pending orders,
     * reservations and the initial zone's map. Any failure in the main setup is logged and closes
     * the screen. The finally block hides the progress message on every exit path, including the
     * early return.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        UiThread.ensureInitialized();
        System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        AppUtils.applyWindowBackground(this);
        ProgressHelper.show("Cargando Mesas\nPor favor espere...");

        // Must be set before anything calls getContext, including showStartupDialog further down.
        instance = selecmesa.this;

        if( AppUtils.nullToEmpty( "tienda" ).contains( "pda" ) ) setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

        // Android requires window features to be requested before setContentView, so this call
        // cannot move below it.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );

        setContentView( R.layout.fselecmesa );

        // These are raw display pixels. They feed the coordinate scaling in loadObjetos and
        // loadMesas.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Join state starts as "0", meaning no table has been picked for a join yet.
        moveSourceId = "0";
        swapTargetId = "0";
        sourceParte = "0";
        targetParte = "0";

        LinearLayout linearLayoutComplete = null;
        try
        {
            try
            {
                // If the intent carries no extras, the NullPointerException lands in the catch
                // below, which logs, toasts and closes the activity.
                action = getIntent().getExtras().getString( "accion" );

                mapLayout = findViewById( R.id.RelativeLayout01 );
                mesasContainer = findViewById( R.id.LinearLay_mesas );

                linearLayoutComplete = findViewById( R.id.LinearLayout04 );
                LinearLayout linearLayout4 = findViewById( R.id.LinearLayout44 );
                LinearLayout linearLayout5 = findViewById( R.id.Linearfamartbot );
                LinearLayout linearLayout3 = findViewById( R.id.LinearLayout02 );
                LinearLayout linearLayout2 = findViewById( R.id.View01 );

                // On devices whose name contains this marker, the map container gets a fixed size
                // taken from pendientes.mesasx and pendientes.mesasy.
                if( pendientes.deviceName.contains( "3nod-AJS" ) )
                    linearLayout3.setLayoutParams( new FrameLayout.LayoutParams( pendientes.mesasx, pendientes.mesasy ) );

                viewToggle = findViewById( R.id.CheckBox01 );
                viewToggle.setOnCheckedChangeListener( new SelecMesaViewToggleListener( this ) );

                // Listado Mesas
                mesasList = findViewById( R.id.list_mesas );
                // The list adapter receives this activity. loadMesas calls notifyDataSetChanged on
                // it after each load.
                mesasList.setAdapter( new MesasAdapter( this, this ) );
                mesasList.setOnItemClickListener( new MesaItemClickListener( this ) );

                // Boton seleccionar
                try
                {
                    seleccionarButton = findViewById( R.id.Button_seleccionar );
                    seleccionarButton.setOnClickListener( new SelecMesaClickListener( this ) );
                }
                catch( Exception e )
                {
                    ToastUtils.showToast( lastError = "bb " + e.toString() );
                }

                seleccionarButton.setEnabled( true );

                // Separar mesa
                separateButton = findViewById( R.id.BT_SEPARARMESA );
                separateButton.setOnClickListener( new SepararClickListener( this ) );

                // Unir mesa
                uniteButton = findViewById( R.id.BT_UNIRMESA );
                uniteButton.setOnClickListener( new UnirClickListener( this ) );

                // Listado Zonas
                zonasList = findViewById( R.id.list_zonas );
                zonasList.setOnItemClickListener( new ZonaItemClickListener( this ) );

                // Binds the "id", "nombre" and "tipo" keys of each zonasMaps entry to the row
                // views. Creating it before loadZonas matters because loadZonas attaches it to
                // zonasList.
                zonasAdapter = new ZonasAdapter( this, this, zonasMaps, R.layout.filas_salas, new String[] { "id", "nombre", "tipo" }, new int[] { R.id.id, R.id.nombre, R.id.tipo } );

                dbConnection = new DatabaseHelper( this );

                actionButton = findViewById( R.id.Button02 );
                actionButton.setOnClickListener( new SelecMesaCancelClickListener( this ) );

                mesaLabel = findViewById( R.id.Mesaselec );

                TextView zonaLabel = findViewById( R.id.TextView03 );
                // The starting view follows the checkbox: unchecked shows the floor map, and
                // checked shows the table list instead.
                if( !viewToggle.isChecked() )
                {
                    mapLayout.setVisibility( View.VISIBLE );
                    mesasContainer.setVisibility( View.GONE );
                }
                else
                {
                    mapLayout.setVisibility( View.GONE );
                    mesasContainer.setVisibility( View.VISIBLE );
                }

                // Must run after zonasList and zonasAdapter exist, because it sets the adapter on
                // the list.
                loadZonas();

                // May be null. In that case no zone id matches below and selectedZonaIndex keeps
                // its default of 0.
                String salaId = getIntent().getExtras().getString( "sala" );

                // ORIENTACION PORTRAIT
                if( !pendientes.landscape )
                {
                    viewToggle.setChecked( false );
                    LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams )linearLayout5.getLayoutParams();
                    lp.weight = 1.0f;
                    lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    // In portrait the map takes the full width and two thirds of it as height,
                    // dividing first. For example, a 721-pixel width gives 721/3 = 240, times 2 =
                    // 480.
                    layoutHeight = ( layoutWidth = screenWidth ) / 3 * 2;
                    actionButton.setLayoutParams( new LinearLayout.LayoutParams( (int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.buttonHeight) ) );
                    actionButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize.floatValue() + 6 );
                    viewToggle.setTextSize( TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize.floatValue() + 8 );
                    zonaLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize.floatValue() + 14 );
                    mesaLabel.setTextSize( TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize.floatValue() + 14 );
                    ParamValue textColor = ConstantTable.mainTextColor;
                    zonaLabel.setTextColor( textColor.getColor() );
                    mesaLabel.setTextColor( textColor.getColor() );
                }
                else // ORIENTACION LANDSCAPE
                {
                    LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams )linearLayout5.getLayoutParams();
                    screenRatio = ( ( double )screenWidth / ( double )screenHeight );

                    // Para apaisado el listado de zonas a la izquierda
                    try
                    {
                        // Moves the zone list into the left-hand column. If that fails, the list
                        // simply stays where it was.
                        linearLayout2.removeView( zonasList );
                        linearLayout4.addView( zonasList );
                        LinearLayout.LayoutParams zonasLp = ( LinearLayout.LayoutParams )zonasList.getLayoutParams();
                        zonasLp.weight = 0.0f;
                        // The list height depends on screen width. For example, a width of 1280
                        // gives 300 pixels, while exactly 800 gives 200.
                        if( screenWidth > 800 ) zonasLp.height = 300;
                        else zonasLp.height = 200;
                        zonasList.setLayoutParams( zonasLp );
                    }
                    catch( Exception ignored )
                    {
                    }

                    linearLayout2.setVisibility( View.GONE );
                    lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    lp.weight = 1.0f;
                    // The map loses two button widths to the side column. For example, a
                    // 1280-pixel screen with 120-pixel buttons leaves 1040.
                    layoutWidth = screenWidth - ( ( int ) Math.round(ScreenMetrics.buttonWidth) * 2 );
                    layoutHeight = screenHeight;

                    // Buttons become one and a half widths by five quarters of the height, using
                    // integer math. For example, 120 by 50 becomes 180 by 62.
                    uniteButton.setLayoutParams( new LinearLayout.LayoutParams( (int) Math.round(ScreenMetrics.buttonWidth) * 3/2, (int) Math.round(ScreenMetrics.buttonHeight) * 5/4 ) );
                    uniteButton.setPadding( 0, 4, 0, 4 );

                    separateButton.setLayoutParams( new LinearLayout.LayoutParams( (int) Math.round(ScreenMetrics.buttonWidth) * 3/2, (int) Math.round(ScreenMetrics.buttonHeight) * 5/4 ) );
                    separateButton.setPadding( 0, 4, 0, 4 );

                    actionButton.setLayoutParams( new LinearLayout.LayoutParams( (int) Math.round(ScreenMetrics.buttonWidth) * 3/2, (int) Math.round(ScreenMetrics.buttonHeight) * 5/4 ) );
                    viewToggle.setLayoutParams( new LinearLayout.LayoutParams( (int) Math.round(ScreenMetrics.buttonWidth) * 3/2, (int) Math.round(ScreenMetrics.buttonHeight) * 5/6 ) );

                    // The join button text is six sevenths of the standard button size, for
                    // example 28 px becomes 24 px.
                    uniteButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, ( float ) ( ScreenMetrics.buttonTextSize * ( 6 / 7.0 )) );
                    separateButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize.floatValue() + 4 );
                    actionButton.setTextSize( TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize.floatValue() + 6 );
                    viewToggle.setTextSize( TypedValue.COMPLEX_UNIT_PX, pendientes.baseTextSize.floatValue() + 8 );

                    // The column is two button widths plus 4 pixels, matching the 2-pixel left and
                    // right margins set next.
                    LinearLayout.LayoutParams completeParams = new LinearLayout.LayoutParams( ( int ) Math.round(ScreenMetrics.buttonWidth) * 2 + 4, LinearLayout.LayoutParams.MATCH_PARENT, 0 );
                    completeParams.setMargins( 2, 0, 2, 0 );
                    linearLayoutComplete.setLayoutParams( completeParams );
                    linearLayoutComplete.setPadding( 2, 1, 2, 1 );
                }

                // Loaded before loadMesas, because findOpenOrders iterates this list and would
                // fail on null.
                reservas = WorkOrder.findPending();

                reservasResultSet = queryReservas();

                try
                {
                    // Finds the row of the requested zone. The catch covers a null id in the
                    // initial row, leaving the index at 0.
                    for( int i = 0; i < zonasData.length; i++ )
                    {
                        if( zonasData[i][0].equals( salaId ) )
                        {
                            selectedZonaIndex = i;
                            break;
                        }
                    }
                }
                catch( Exception ignored )
                {
                }

                // Order matters: loadObjetos empties mapLayout, so running it after loadMesas
                // would remove the tables just drawn.
                loadObjetos( salaId );
                loadMesas( salaId );
            }
            catch( Exception e )
            {
                // On any setup failure, log the error, hide the progress message and close the
                // screen. The return stops the styling code below from running on half-built
                // views.
                DatabaseHelper.log( lastError = "Ini selecmesa: " + e.toString() );
                ToastUtils.showToast("Se ha producido un error cargando las mesas, vuelva a intentarlo");
                UiThread.runOnUiThread( () -> ProgressHelper.hide() );
                finish();
                return;
            }

            // The join and split buttons are removed entirely when joining is disabled.
            if( ConstantTable.joinDisabled.isEnabled() )
            {
                uniteButton.setVisibility( View.GONE );
                separateButton.setVisibility( View.GONE );
            }

            // When operator login is required and no operator is set ("-1"), clear any open
            // operator dialog and its flags. Resetting operatorDialogShown is needed so that
            // showStartupDialog does not skip showing it.
            if(pendientes.requireOperatorLogin  && (pendientes.operatorMode>0 && pendientes.operatorId.equals( "-1" )))
            {   if( pendientes.operatorDialog != null ) pendientes.operatorDialog.dismiss();
                pendientes.operatorDialogShown = false;
                pendientes.operatorLoggedIn = false;
                showStartupDialog();
            }

            linearLayoutComplete.setBackgroundColor( ConstantTable.mainColor.getColor() );
            LinearLayout linearLay05 = findViewById( R.id.LinearLayout05 );
            ParamValue secondaryColor = ConstantTable.secondaryColor;
            linearLay05.setBackgroundColor( secondaryColor.getColor() );
            ( ( LinearLayout ) findViewById( R.id.LinearLayout44 ) ).setBackgroundColor( secondaryColor.getColor() );
            ViewGroup mainLayout_2 = ( ViewGroup ) findViewById( android.R.id.content );
            mainLayout_2 = ( ViewGroup )mainLayout_2.getChildAt( 0 );
            ParamValue listColor = ConstantTable.listColor;
            zonasList.setBackgroundColor( listColor.getColor() );
            zonasList.setCacheColorHint( listColor.getColor() );

            ParamValue textColor = ConstantTable.mainTextColor;
            uniteButton.setTextColor( textColor.getColor() );
            separateButton.setTextColor( textColor.getColor() );
            actionButton.setTextColor( textColor.getColor() );
            viewToggle.setTextColor( textColor.getColor() );

            // The layout above was chosen from the stored flag. This updates the flag to the
            // current configuration, which later loads use for coordinate scaling.
            int orientation = this.getResources().getConfiguration().orientation;
            if( orientation == Configuration.ORIENTATION_PORTRAIT ) pendientes.landscape = false;
            else pendientes.landscape = true;

            if( !pendientes.landscape )
            {
                actionButton.setTextSize( TypedValue.COMPLEX_UNIT_PX,  ( int ) Math.round(ScreenMetrics.buttonTextSize) );

                AppUtils.setGroupEnabled( (LinearLayout)findViewById( R.id.LinearLayout05a ), true );
            }

            // INVISIBLE keeps the space the buttons took, unlike the GONE used above.
            if( DatabaseHelper.limitedMode )
            {
                uniteButton.setVisibility( View.INVISIBLE );
                separateButton.setVisibility( View.INVISIBLE );
            }

            // With table lock enabled and the lock code "-1", the whole content tree is enabled.
            if( pendientes.mesaLockEnabled && pendientes.mesaLockCode.equals( "-1" ) )
                AppUtils.setGroupEnabled( ( ViewGroup ) ( ( ViewGroup ) findViewById( android.R.id.content ) ).getChildAt( 0 ), true );

            // Only the listed button-type codes get the generated background drawable. Any other
            // type keeps the layout's own background.
            if( AppUtils.csvContains( "1,2,3,4,6,11,10", ConstantTable.buttonType.getValue() ) )
                actionButton.setBackgroundDrawable( DrawableFactory.createSimpleDrawable( pendientes.buttonStyle, textColor.getColor(), null, null ) );

            // The listener is added last, once the map and its children exist.
            mapLayout.addOnLayoutChangeListener( new LayoutChangeListener( this ) );
            System.currentTimeMillis();
        }
        finally
        {
            ProgressHelper.hide();
        }
    }

    /**
     * Detaches the map views and clears the static instance and database helper, so getContext
     * returns null from here on. Emptying bitmapCache drops the decoded images it held.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        UiThread.runOnUiThread( () -> ProgressHelper.hide() );

        clearViews();
        instance = null;
        dbConnection = null;
        currentBitmap = null;
        bitmapCache.clear();
    }

    /**
     * Stops any pending refresh. The paused flag also makes an in-flight refresh and
     * scheduleRefresh return early. When ProgressHelper is unavailable, auto refresh is turned off
     * instead.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        resumed = false;
        paused = true;

        if( ProgressHelper.isAvailable() ) handler.removeCallbacks( refreshRunnable );
        else autoRefresh = false;
    }

    /**
     * Removing before posting leaves exactly one pending refresh, which first fires refreshDelay
     * ms after resuming.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        resumed = true;
        paused = false;

        if( ProgressHelper.isAvailable() )
        {
            handler.removeCallbacks( refreshRunnable );
            handler.postDelayed( refreshRunnable, refreshDelay );
        }
        else autoRefresh = false;
    }

    /**
     * Removes every child from the map and drops the backgrounds of the table and object image
     * views, then empties both slots. Decoded bitmaps stay in bitmapCache for reuse.
     */
    private void clearViews()
    {
        System.currentTimeMillis();
        if( mapLayout != null )
        {
            mapLayout.removeAllViews();
        }

        for( int i = 0; i < mesaImages.length; i++ )
        {
            if( mesaImages[i] != null )
            {
                if( mesaImages[i].getBackground() instanceof BitmapDrawable )
                {
                    ( ( BitmapDrawable )mesaImages[i].getBackground() ).getBitmap();
                }
                mesaImages[i].setBackgroundDrawable( null );
            }
        }
        // Both arrays have 200 slots, so the same bound covers objetoImages.
        for( int i = 0; i < mesaImages.length; i++ )
        {
            if( objetoImages[i] != null )
            {
                if( objetoImages[i].getBackground() instanceof BitmapDrawable )
                {
                    ( ( BitmapDrawable )objetoImages[i].getBackground() ).getBitmap();
                }
                objetoImages[i].setBackgroundDrawable( null );
            }
        }

        // Emptied slots make the next load create fresh ImageViews rather than reuse detached
        // ones.
        Arrays.fill( mesaImages, null );
        Arrays.fill( objetoImages, null );
        System.currentTimeMillis();
    }

    /**
     * The view arrays are indexed by the table's row in mesasData. A zone with more than 200
     * tables makes the assignment throw, and loadMesas catches and reports it.
     */
    private final LinearLayout[] mesaLayouts = new LinearLayout[200];
    private final ImageView[] mesaImages = new ImageView[200];
    private final ImageView[] objetoImages = new ImageView[200];
    private final TextView[] mesaNameViews = new TextView[200];
    private final TextView[] mesaTimeViews = new TextView[200];
    private final TextView[] mesaReservaViews = new TextView[200];
    /**
     * Decoded images keyed by resolved file path, shared by objects and tables. A file that exists
     * but fails to decode is stored as null, so later lookups find the key and fall back to the
     * default drawable.
     */
    Map<String,Bitmap> bitmapCache = new HashMap<>();

    /**
     * Rebuilds the decorative floor objects of a zone as ImageViews placed on mapLayout, and
     * refills objetosData. It clears the whole map first, so it must run before loadMesas. An
     * unparseable zone id becomes -1.
     */
    final void loadObjetos( String zonaId )
    {
        try
        {
            clearViews();

            System.currentTimeMillis();

            mapLayout.removeAllViews();
            mapLayout.setVisibility( View.VISIBLE );

            Arrays.fill( objetosData, null );
            Arrays.fill( objetoImages, null );
            Arrays.fill( mesaImages, null );

            List<FloorObject> objetos = FloorObject.findByRoom(ParseUtils2.parseIntLenient(zonaId, -1));
            int objectCount = objetos.size();
            objetosData = new String[objectCount][10];

            int idx = 0;
            for ( FloorObject objeto : objetos )
            {
                objetoImages[idx] = new ImageView(this);

                String imagenMesa = "";
                try {
                    imagenMesa=AppUtils.nullToEmpty(objeto.getImage());
                }
                catch (Exception ignored) {
                }

                // An empty path, a missing file or a failed decode all end with the default floor
                // drawable.
                String imagePath = AppUtils.resolveImagePath( imagenMesa );
                if (!imagePath.equals("")) {
                    if (!bitmapCache.containsKey(imagePath)) {
                        if (new File(imagePath).exists()) {
                            currentBitmap = BitmapFactory.decodeFile(imagePath);
                            bitmapCache.put(imagePath, currentBitmap);
                        }
                    } else {
                        currentBitmap = bitmapCache.get(imagePath);
                    }

                    if ( currentBitmap != null )
                    {
                        BitmapDrawable drawable = new BitmapDrawable( currentBitmap );
                        objetoImages[idx].setBackgroundDrawable( drawable );
                    }
                    else
                    {
                        objetoImages[idx].setBackgroundResource( R.drawable.planta );
                    }
                    // Reset so that the next object cannot reuse this object's image.
                    currentBitmap = null;
                }
                else
                {
                    objetoImages[idx].setBackgroundResource( R.drawable.planta );
                }

                RelativeLayout.LayoutParams params;

                if ( pendientes.landscape )
                {
                    // 889 x 785 Coordenadas de la imagen de fondo
                    params = new RelativeLayout.LayoutParams( objeto.getWidth().intValue() * layoutWidth / 889, objeto.getHeight().intValue() * layoutHeight / 785);
                    params.leftMargin = objeto.getLeft() * layoutWidth / 889;
                    params.topMargin = objeto.getTop() * layoutHeight / 785;
                }
                else
                {
                    // 889 x 785 Coordenadas de la imagen de fondo
                    params = new RelativeLayout.LayoutParams( objeto.getWidth().intValue() * layoutWidth / 889, objeto.getHeight().intValue() * layoutHeight / 785 );

                    params.leftMargin = objeto.getLeft() * layoutWidth / 889;
                    params.topMargin = objeto.getTop() * layoutHeight / 785;
                }

                objetoImages[idx].setScaleType( ImageView.ScaleType.FIT_CENTER);
                objetoImages[idx].setAdjustViewBounds( false );
                objetoImages[idx].setVisibility( View.VISIBLE );
                objetoImages[idx].setLayoutParams( params );

                mapLayout.addView( objetoImages[idx] );

                objetosData[idx][0] = "" + objeto.getId();
                objetosData[idx][1] = "" + objeto.getName();
                objetosData[idx][3] = "" + objeto.getImage();
                objetosData[idx][4] = "" + objeto.getLeft();
                objetosData[idx][5] = "" + objeto.getTop();
                objetosData[idx][6] = "";
                objetosData[idx][7] = "0";
                idx++;
            }

            System.currentTimeMillis();
        }
        catch( Exception e )
        {
            AppUtils.logException("cargarobjetos",  e );
            ToastUtils.showToast( lastError = "Cargarobjetos " + e.toString() );
        }
    }

    /**
     * Sets the zone background, then draws one image plus an overlay box per table. The overlay
     * shows the open order time and total, and any reservation for that table. Along the way it
     * refills mesasData and the parallel view arrays. It reads reservas and reservasResultSet, so
     * both must be loaded first.
     */
    final void loadMesas( String zonaId )
    {
        System.currentTimeMillis();
        try
        {
            lastLoadMillis = System.currentTimeMillis();

            // The background image is decoded on each call and not cached, unlike table images.
            Zona zone = Zona.findById(ParseUtils2.parseIntLenient( zonaId, -1 ));
            if ( zone != null )
            {
                String imagenMesa = AppUtils.nullToEmpty(zone.getImage());
                mapLayout.setVisibility( View.VISIBLE );
                currentBitmap = null;
                String imagePath = AppUtils.resolveImagePath( imagenMesa );
                if( !imagePath.equals( "" ) )
                {
                    if( new File( imagePath ).exists() )
                    {
                        currentBitmap = BitmapFactory.decodeFile( imagePath );
                    }
                    if( currentBitmap != null )
                    {
                        BitmapDrawable drawable = new BitmapDrawable( currentBitmap );
                        mapLayout.setBackgroundDrawable( drawable );
                    }
                }
                // This unconditional call replaces the background every load. A zone without a
                // usable image therefore ends up with a drawable holding no bitmap, rather than
                // keeping the previous zone's picture.
                mapLayout.setBackgroundDrawable( new BitmapDrawable( currentBitmap ) );
                currentBitmap = null;
            }
        }
        catch( Exception e )
        {
            ToastUtils.showToast( lastError = "Cargarmesas_my " + e.toString() );
        }

        int reservasCount = 0;

        Date now = new Date();
        System.currentTimeMillis();

        try
        {
            String idSintoma, nombreMesa, fechaFac;
            String imagenMesa = "";

            // Counts reservation rows by walking the cursor. The count decides below whether to
            // rewind before each table's scan.
            if ( reservasResultSet != null )
            {
                reservasResultSet.beforeFirst();
                while ( reservasResultSet.next() )
                    reservasCount++;
            }

            if( DatabaseHelper.demoMode ) ToastUtils.showToast("LIMITE DEMO, SOLO SE MOSTRAR\u00c1N CINCO MESAS OCUPADAS");

            List<WorkOrder> mesaWorkOrders;
            // Open orders for this zone only, taken from the pending list.
            mesaWorkOrders = findOpenOrders(ParseUtils2.parseIntLenient(zonaId, -1));

            List<Table> mesas = Table.findByRoom(ParseUtils2.parseIntLenient(zonaId, -1));
            int mesaCount = mesas.size();

            // All slots are emptied, so each table gets new views below.
            Arrays.fill( mesasData, null );
            Arrays.fill( mesaImages, null );
            Arrays.fill( mesaTimeViews, null );
            Arrays.fill( mesaReservaViews, null );
            Arrays.fill( mesaNameViews, null );
            Arrays.fill( mesaLayouts, null );

            // One row per table, so mesasData.length equals the number of tables in the zone.
            mesasData = new String[mesaCount][15];

            Date date = now;

            System.currentTimeMillis();
            int mesaLayoutIndex = 0;
            for ( Table mesa : mesas )
            {
                System.currentTimeMillis();

                System.currentTimeMillis();
                if( mesaImages[mesaLayoutIndex] == null ) mesaImages[mesaLayoutIndex] = new ImageView( this );

                if( mesaNameViews[mesaLayoutIndex] == null )
                {
                    mesaNameViews[mesaLayoutIndex] = new TextView( this );
                    mesaNameViews[mesaLayoutIndex].setPadding( 0, 0, 0, 0 );
                    mesaNameViews[mesaLayoutIndex].setTextSize( TypedValue.COMPLEX_UNIT_PX, ( int ) Math.round(ScreenMetrics.tableTextSize) );
                }

                if( mesaTimeViews[mesaLayoutIndex] == null )
                {
                    mesaTimeViews[mesaLayoutIndex] = new TextView( this );
                    mesaTimeViews[mesaLayoutIndex].setPadding( 2, 2, 2, 2 );
                    mesaTimeViews[mesaLayoutIndex].setTextSize( TypedValue.COMPLEX_UNIT_PX, ( int ) Math.round(ScreenMetrics.tableTextSize) - 2 );
                }

                if( mesaReservaViews[mesaLayoutIndex] == null )
                {
                    mesaReservaViews[mesaLayoutIndex] = new TextView( this );
                    mesaReservaViews[mesaLayoutIndex].setPadding( 2, 2, 2, 2 );
                    mesaReservaViews[mesaLayoutIndex].setTextSize( TypedValue.COMPLEX_UNIT_PX, ( int ) Math.round(ScreenMetrics.tableTextSize) - 2 );
                }

                if( mesaLayouts[mesaLayoutIndex] == null )
                {
                    mesaLayouts[mesaLayoutIndex] = new LinearLayout( this );
                    mesaLayouts[mesaLayoutIndex].setOrientation( LinearLayout.VERTICAL );
                }

                System.currentTimeMillis();
                System.currentTimeMillis();
                System.currentTimeMillis();

                try
                {
                    imagenMesa=AppUtils.nullToEmpty( mesa.getImage() );
                }
                catch( Exception ignored )
                {
                }

                nombreMesa = mesa.getName();

                // The name text defaults to white.
                mesaNameViews[mesaLayoutIndex].setText( nombreMesa.intern() );
                mesaNameViews[mesaLayoutIndex].setTextColor( Color.WHITE );

                try
                {
                    // A colour value of 0 keeps white. If reading the colour fails, the name stays
                    // white.
                    if( mesa.getColorValue() != 0 ) mesaNameViews[mesaLayoutIndex].setTextColor( mesa.getColorValue() );
                    else mesaNameViews[mesaLayoutIndex].setTextColor( Color.WHITE );
                }
                catch( Exception ignored )
                {
                }

                // Fully transparent, so the overlay box shows only the coloured labels it
                // contains.
                mesaLayouts[mesaLayoutIndex].setBackgroundColor( Color.parseColor("#00ffffff") );
                int mesaWitdh = ObjectUtils2.defaultIfNull(mesa.getWidth(), 0), mesaHeight = ObjectUtils2.defaultIfNull(mesa.getHeight(), 0);

                // The table image uses its stored size unscaled. The overlay is 26 pixels wider
                // and shifted 13 to the left to stay centred. For example, width 80 gives an
                // overlay 106 wide starting 13 pixels before the image.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( mesaWitdh, mesaHeight );
                RelativeLayout.LayoutParams gvParams = new RelativeLayout.LayoutParams( mesaWitdh + 26, ViewGroup.LayoutParams.WRAP_CONTENT );

                // Positions scale from the 889 by 785 reference. In portrait, left uses
                // screenWidth and top uses layoutHeight: left 200 at width 720 gives 161, and top
                // 300 at height 480 gives 183. In landscape, top scales by screenHeight instead.
                if( pendientes.landscape )
                {
                    // 889 x 785 Coordenadas de la imagen de fondo
                    params.leftMargin = ObjectUtils2.defaultIfNull( mesa.getLeft(), 0 ) * layoutWidth / 889;
                    params.topMargin = ObjectUtils2.defaultIfNull(mesa.getTop(), 0) * this.screenHeight / 785;
                }
                else
                {
                    // 889 x 785 Coordenadas de la imagen de fondo
                    params.leftMargin = ObjectUtils2.defaultIfNull(mesa.getLeft(), 0) * screenWidth / 889;
                    params.topMargin = ObjectUtils2.defaultIfNull(mesa.getTop(), 0) * layoutHeight / 785;
                }
                System.currentTimeMillis();
                gvParams.leftMargin = params.leftMargin - 13;
                // The overlay starts at half the table height. An open order raises it to a third,
                // and each reservation lifts it a further quarter. For example, top 183 and height
                // 60 give 213, then 203 with an order, then 188 with one reservation.
                gvParams.topMargin = params.topMargin + mesaHeight/2;

                mesaImages[mesaLayoutIndex].setScaleType( ImageView.ScaleType.FIT_CENTER);
                mesaImages[mesaLayoutIndex].setVisibility( View.VISIBLE );

                mesaNameViews[mesaLayoutIndex].setTypeface( null, Typeface.BOLD );
                mesaTimeViews[mesaLayoutIndex].setTypeface( null, Typeface.BOLD );

                mesaNameViews[mesaLayoutIndex].setGravity( Gravity.CENTER );
                // Both labels stay hidden unless an order or reservation matches this table.
                mesaTimeViews[mesaLayoutIndex].setVisibility( View.GONE );
                mesaReservaViews[mesaLayoutIndex].setVisibility( View.GONE );

                mesaImages[mesaLayoutIndex].setLayoutParams( params );

                mesaLayouts[mesaLayoutIndex].setGravity( Gravity.CENTER );
                mesaLayouts[mesaLayoutIndex].setLayoutParams( gvParams );
                // Children end up stacked as time, then reservation, then the name added below
                // after the box joins the map.
                mesaLayouts[mesaLayoutIndex].addView( mesaTimeViews[mesaLayoutIndex] );
                mesaLayouts[mesaLayoutIndex].addView( mesaReservaViews[mesaLayoutIndex] );

                // The click listener gets the row index, which links the clicked image to its
                // mesasData row.
                mesaImages[mesaLayoutIndex].setOnClickListener( new MesaClickListener( this, mesaLayoutIndex ) );

                System.currentTimeMillis();
                mapLayout.addView( mesaImages[mesaLayoutIndex] );
                mapLayout.addView( mesaLayouts[mesaLayoutIndex] );

                mesaLayouts[mesaLayoutIndex].addView( mesaNameViews[mesaLayoutIndex] );

                mesasData[mesaLayoutIndex][0] = "" + mesa.getId();
                mesasData[mesaLayoutIndex][1] = nombreMesa.intern();
                mesasData[mesaLayoutIndex][14] = "" + mesa.getClientId();
                mesasData[mesaLayoutIndex][4] = "" + String.valueOf(ObjectUtils2.defaultIfNull(Integer.valueOf(mesa.getLeft()), Integer.valueOf(0)));
                mesasData[mesaLayoutIndex][5] = "" + String.valueOf(ObjectUtils2.defaultIfNull(Integer.valueOf(mesa.getTop()), Integer.valueOf(0)));
                mesasData[mesaLayoutIndex][6] = "";
                mesasData[mesaLayoutIndex][7] = "0";
                mesasData[mesaLayoutIndex][10] = mesa.getPositionImage();
                mesasData[mesaLayoutIndex][11] = mesa.getOccupiedImage();

                System.currentTimeMillis();
                System.currentTimeMillis();
                // An order belongs to this table when its symptom id equals the table id. With
                // several matches, the text and part number come from the last one, and column 12
                // counts them all.
                for ( WorkOrder o : mesaWorkOrders )
                {
                    if ( mesasData[mesaLayoutIndex][0].equals( "" + o.getSymptomId() ) )
                    {
                        if( o.getEntryDate() != null ) date = o.getEntryDate();

                        // Shows the entry time and total, for example "13:05 24.50". A null total
                        // prints as 0.00.
                        mesaTimeViews[mesaLayoutIndex].setText( timeFormat.format( date ) + " " + priceFormat.format( ObjectUtils2.defaultIfNull(o.getTotal(), 0.0) ) );
                        mesaTimeViews[mesaLayoutIndex].setTypeface( null, Typeface.BOLD );
                        if( ConstantTable.MESAS_MOSTRAR_OBSERVACIONES.isEnabled() )
                        {
                            // Adds the supplier text on a new line, cut to 25 characters, and
                            // shrinks the font by 2 more pixels.
                            mesaTimeViews[mesaLayoutIndex].setText( mesaTimeViews[mesaLayoutIndex].getText() + "\n" + AppUtils.nullToEmpty( o.getSupplier() ).substring( 0, Math.min( 25, AppUtils.nullToEmpty( o.getSupplier() ).length() ) ) );
                            mesaTimeViews[mesaLayoutIndex].setTextSize( TypedValue.COMPLEX_UNIT_PX, ( int ) Math.round(ScreenMetrics.tableTextSize) - 4 );
                        }
                        mesaNameViews[mesaLayoutIndex].setTextSize( TypedValue.COMPLEX_UNIT_PX, ( int ) Math.round(ScreenMetrics.tableTextSize) );
                        mesaTimeViews[mesaLayoutIndex].setGravity( Gravity.CENTER );
                        mesaTimeViews[mesaLayoutIndex].setLayoutParams( new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
                        mesaTimeViews[mesaLayoutIndex].setVisibility( View.VISIBLE );

                        mesasData[mesaLayoutIndex][13] = "" + String.valueOf(ObjectUtils2.defaultIfNull(o.getStarted(), 0));
                        // A started order shows on blue, and any other order on red.
                        if( ObjectUtils2.defaultIfNull(o.getStarted(), 0) == 1 )
                        {
                            mesaTimeViews[mesaLayoutIndex].setTextColor( Color.WHITE );
                            mesaTimeViews[mesaLayoutIndex].setBackgroundColor( Color.BLUE );
                        }
                        else
                        {
                            mesaTimeViews[mesaLayoutIndex].setTextColor( Color.WHITE );
                            mesaTimeViews[mesaLayoutIndex].setBackgroundColor( Color.RED );
                        }

                        gvParams.topMargin = params.topMargin + mesaHeight/3;
                        mesasData[mesaLayoutIndex][7] = "1";
                        mesasData[mesaLayoutIndex][6] = "" + o.getPartNumber();
                        mesasData[mesaLayoutIndex][8] = "" + String.valueOf(ObjectUtils2.defaultIfNull(o.getTotal(), 0.0));

                        try
                        {
                            // Column 12 starts null and reads as 0, so the first order makes it 1.
                            // A second order makes it 2, which turns the label magenta. A parse
                            // failure is only recorded in lastError.
                            mesasData[mesaLayoutIndex][12] = "" + ( Integer.parseInt( AppUtils.nullToZero( mesasData[mesaLayoutIndex][12] ) ) + 1 );
                            if( Integer.parseInt( AppUtils.nullToZero( mesasData[mesaLayoutIndex][12] ) ) > 1 )
                            {
                                mesaTimeViews[mesaLayoutIndex].setTextColor( Color.WHITE );
                                mesaTimeViews[mesaLayoutIndex].setBackgroundColor( Color.MAGENTA );
                            }
                        }
                        catch( Exception e )
                        {
                            lastError = "xxxx " + e.toString();
                        }
                    }
                }

                System.currentTimeMillis();

                System.currentTimeMillis();
                // Each table scans every reservation, so the cursor is rewound first. With no rows
                // there is nothing to rewind.
                if( reservasResultSet != null && reservasCount > 0 ) reservasResultSet.beforeFirst();
                if( reservasResultSet != null )
                {
                    while ( reservasResultSet.next() )
                    {
                        idSintoma = reservasResultSet.getString( "ID_SINTOMA" );

                        if( mesasData[mesaLayoutIndex][0].equals( idSintoma ) )
                        {
                            fechaFac = reservasResultSet.getString( "FECHA_FAC" );
                            // A null FECHA_FAC keeps the date already held, instead of parsing a
                            // new one.
                            if( fechaFac != null ) date = dateTimeFormat.parse( fechaFac );

                            gvParams.topMargin = gvParams.topMargin - mesaHeight/4;

                            // Produces text such as "RES 21:30 4C", from the reservation time and
                            // the KILOMETROS value shown as a whole number.
                            mesaReservaViews[mesaLayoutIndex].setText( "RES " + shortTimeFormat.format( date ) + " " + kmFormat.format( reservasResultSet.getDouble( "KILOMETROS" ) ) + "C" );
                            mesaReservaViews[mesaLayoutIndex].setTypeface( null, Typeface.BOLD );
                            mesaNameViews[mesaLayoutIndex].setTextSize( TypedValue.COMPLEX_UNIT_PX, ( int ) Math.round(ScreenMetrics.tableTextSize) );
                            mesaReservaViews[mesaLayoutIndex].setGravity( Gravity.CENTER );
                            mesaReservaViews[mesaLayoutIndex].setVisibility( View.VISIBLE );
                            mesaReservaViews[mesaLayoutIndex].setBackgroundColor( Color.GREEN );
                            mesaReservaViews[mesaLayoutIndex].setTextColor( Color.BLACK );
                        }
                    }
                }

                System.currentTimeMillis();
                System.currentTimeMillis();

                // Same lookup as for floor objects. An empty path, a missing file or a failed
                // decode falls back to the cuadrada1 drawable.
                imagenMesa = AppUtils.resolveImagePath( imagenMesa );
                if( !imagenMesa.equals( "" ) )
                {
                    System.currentTimeMillis();
                    if( !bitmapCache.containsKey( imagenMesa ) )
                    {
                        if( new File( imagenMesa ).exists() )
                        {
                            currentBitmap = BitmapFactory.decodeFile( imagenMesa );
                            bitmapCache.put( imagenMesa, currentBitmap );
                        }
                    }
                    else currentBitmap = bitmapCache.get( imagenMesa );
                    System.currentTimeMillis();

                    if( currentBitmap != null )
                    {
                        BitmapDrawable drawable = new BitmapDrawable( currentBitmap );
                        mesaImages[mesaLayoutIndex].setBackgroundDrawable( drawable );
                    }
                    else mesaImages[mesaLayoutIndex].setBackgroundResource( R.drawable.cuadrada1 );
                    currentBitmap = null;
                } else mesaImages[mesaLayoutIndex].setBackgroundResource( R.drawable.cuadrada1 );
                System.currentTimeMillis();

                System.currentTimeMillis();
                ++mesaLayoutIndex;
            }
            System.currentTimeMillis();

            System.currentTimeMillis();

            // An empty zone hides the map. The field count records how many tables were actually
            // drawn.
            if( mesaCount == 0 ) mapLayout.setVisibility( View.INVISIBLE );
            this.mesaCount = mesaLayoutIndex;

            ( ( BaseAdapter ) mesasList.getAdapter() ).notifyDataSetChanged();
        }
        catch ( Exception e )
        {
            // Views added before the failure stay on the map, and the error is logged and shown as
            // a toast.
            DatabaseHelper.log( lastError = "Cargarmesas " + e.toString() );
            ToastUtils.showToast( lastError );
        }
    }

    /**
     * Keeps pending orders whose symptom id is set and non-zero and whose section id equals the
     * zone id. For zone 3: an order (symptom 12, section 3) is kept, (0, 3) is dropped, and (12,
     * null) is dropped.
     */
    private List<WorkOrder> findOpenOrders( int idFloorLayout)
    {
        List<WorkOrder> lista = new ArrayList<>();
        for( WorkOrder o : reservas )
            if( o.getSymptomId() != null && o.getSymptomId() != 0 )
                if( o.getSectionId() != null && o.getSectionId() == idFloorLayout ) lista.add( o );
        return lista;
    }

    /**
     * Opens the account of the selected table, or creates one. It checks for linked multi-order
     * tables, operator ownership and whether the account is already open, paid or deleted
     * elsewhere. On success it hands the account number through pendientes.pendingAccount and
     * closes. The finally block hides the progress message even on the early return when already
     * opening.
     */
    final void abrirMesa()
    {
        try
        {
            ProgressHelper.show("Abriendo la Mesa\nPor favor espere...");

            if( isOpening ) return;
            else isOpening = true;

            String nParte = "", nComanda = "", idMesa = "", nombreMesa = "";
            ResultSet rsMesa = null;

            // With no tables in the zone, the account is created with table id "0".
            if( mesasData.length > 0 )
            {
                idMesa = mesasData[selectedMesaIndex][0];
                nombreMesa = mesasData[selectedMesaIndex][1];

                // Only zone types other than "0", "2" and "3" look up an existing account for the
                // table. A null type reads as "0", which is treated as a zone without tables.
                if( !AppUtils.nullToZero( zonasData[selectedZonaIndex][2] ).equals( "0" ) && !AppUtils.nullToZero( zonasData[selectedZonaIndex][2] ).equals( "3" ) && !AppUtils.nullToZero( zonasData[selectedZonaIndex][2] ).equals( "2" ) )
                {
                    rsMesa = DatabaseHelper.query( "SELECT n_parte from p1011997 where id_sintoma = " + idMesa + " and(enlazado = 'n' or enlazado is null)" );

                    // Reads the unlinked account number for the table. A read failure closes the
                    // cursor and nulls it, so it is reported the same way as a failed query.
                    if( rsMesa != null ) try
                    {
                        if( rsMesa.next() ) mesasData[selectedMesaIndex][6] = rsMesa.getString( "n_parte" );
                    }
                    catch( Exception e )
                    {
                        AppUtils.logException("COAC-1", e );
                        try { rsMesa.close(); } catch( SQLException ignored ) { }
                        rsMesa = null;
                    }
                    if( rsMesa == null )
                    {
                        AppUtils.reportError( "Aviso", "NO PUEDE ABRIR ESTA CUENTA, NO HAY CONEXION" );
                        isOpening = false;
                        return;
                    }
                    try { rsMesa.close(); } catch( SQLException ignored ) { }

                    // YA hay cuenta en esta mesa
                    if( !AppUtils.nullToZero( mesasData[selectedMesaIndex][6] ).equals( "0" ) )
                    {
                        if( Integer.parseInt( AppUtils.nullToZero( mesasData[selectedMesaIndex][12] ) ) > 1 )
                        {
                            Intent data = new Intent();
                            data.putExtra( "varias", mesasData[selectedMesaIndex][12] );
                            data.putExtra( "mesanum", mesasData[selectedMesaIndex][0] );
                            setResult( Activity.RESULT_OK, data );
                            finish();
                            return;
                        }
                        nParte = mesasData[selectedMesaIndex][6];
                    }
                }
                else idMesa = "0";
            }
            else idMesa = "0";

            // Comprobar que n_parte es de este operario
            if( !pendientes.belongsToOperator( nParte ) )
            {
                AppUtils.reportError( "Aviso", "NO PUEDE ABRIR ESTA CUENTA, PERTENECE A OTRO OPERARIO" );
                isOpening = false;
                return;
            }

            //Comprobar que esta cuenta no esta abierta
            String status = pendientes.getAccountStatus( nParte );
            if( status.contains( "ABIERTA" ) )
            {
                AppUtils.reportError( "Aviso", "La cuenta est\u00e1 abierta en otro puesto" );
                isOpening = false;
                return;
            }
            else if( status.contains( "COBRADA" ) )
            {
                AppUtils.reportError( "Aviso", "Esta cuenta ha sido finalizada desde otro Puesto" );
                isOpening = false;
                loadObjetos( zonasData[selectedZonaIndex][0] );
                loadMesas( zonasData[selectedZonaIndex][0] );
                return;
            }
            else if( status.contains( "BORRADA" ) )
            {
                AppUtils.reportError( "Aviso", "Esta cuenta ha sido eliminada desde otro Puesto" );
                isOpening = false;
                loadObjetos( zonasData[selectedZonaIndex][0] );
                loadMesas( zonasData[selectedZonaIndex][0] );
                return;
            }

            // An empty number means no account exists. Supplier and client codes are reset to
            // defaults, and a table with a client id other than "0" applies that client.
            if( nParte.equals( "" ) )
            {
                pendientes.currentSupplier = pendientes.defaultSupplier;
                pendientes.clientCode = "1";
                if( mesasData.length > 0 && !mesasData[selectedMesaIndex][14].equals( "0" ) ) pendientes.applyTableClient( mesasData[selectedMesaIndex][14] );

                // Takes the next take number for this zone before building the insert.
                int id_zona_tipo_bebida = pendientes.nextTakeNumber( zonasData[selectedZonaIndex][0] );
                String sql = "INSERT INTO p1011997 (PROVEEDOR, CODCLIENTE, FECHA_FAC, FECHA_FIN, FECHA_ENT, ID_DEFECTO, ID_SINTOMA, ID_SECCION, ID_PUESTO, CODIGOREP, MARCADO, MATRICULA, NUMERAC_TAKE, PUNTOVENTA, ENLAZADO) "
                        + "VALUES ('" + pendientes.currentSupplier + "','" + pendientes.clientCode + "',CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,CURRENT_TIMESTAMP,'" + pendientes.operatorId + "','" + idMesa + "','" + zonasData[selectedZonaIndex][0] + "','" + pendientes.stationId + "','" + zonasData[selectedZonaIndex][2] + "',1,'" + Tpvand2Application.getTerminalId() + "','" + id_zona_tipo_bebida + "','" + Integer.parseInt( pendientes.salesPointId ) + "','N')";

                // The zone tariff becomes the current tariff before the new account is written.
                pendientes.currentTariff = zonasData[selectedZonaIndex][4];
                // The insert returns the new key as text. "", "Error" and "0" mean failure, and
                // only a success is written to the log.
                nComanda = DatabaseHelper.insert( sql );
                if( !nComanda.equals( "" ) & !nComanda.equals( "Error" ) & !nComanda.equals( "0" ) )
                    AppUtils.logLogos( "CREARCUENTA", "NUEVA CUENTA (1)", "", zonasData[selectedZonaIndex][1] + " " + nombreMesa, ParseUtils2.parseIntOrNull(nComanda), ParseUtils2.parseDoubleOrNull("0"), 0, false, "" );
            }// NO HAY CUENTA
            else nComanda = nParte;

            // Clearing isOpening on failure lets the user try again.
            if( nComanda.equals( "" ) || nComanda.equals( "Error" ) || nComanda.equals( "0" ) )
            {
                ToastUtils.showToast("ERROR AL CREAR, VUELVA A INTENTARLO");
                DatabaseHelper.log("ERROR AL CREAR, VUELVA A INTENTARLO r=" + nComanda);
                isOpening = false;
            }
            else
            {
                // The activity is closed and the chosen account stored, leaving the caller to pick
                // up pendientes.pendingAccount.
                finishRequested = true;
                finish();
                pendientes.pendingAccount =  nComanda ;
            }
        }
        finally
        {
            ProgressHelper.hide();
        }
    }

    /**
     * Returns the selected zone and table to the caller. Zone type "0" sends id_zona_tipo_barra =
     * 1 instead of a table. The tariff is parsed leniently, so an empty or non-numeric value sends
     * 0.
     */
    final void finishWithZona()
    {
        Intent data = new Intent();
        if( !AppUtils.nullToEmpty(zonasData[selectedZonaIndex][2]).equals("0") )
        {
            data.putExtra( "id_mesa", mesasData[selectedMesaIndex][0] );
            data.putExtra( "nombre_mesa", mesasData[selectedMesaIndex][1] );
        } else data.putExtra( "id_zona_tipo_barra", 1 );
        data.putExtra( "id_zona", zonasData[selectedZonaIndex][0] );
        data.putExtra( "tipo_zona", zonasData[selectedZonaIndex][2] );
        data.putExtra( "nombre_zona", zonasData[selectedZonaIndex][1] );
        data.putExtra( "tarifa_zona", ParseUtils2.parseIntLenient(zonasData[selectedZonaIndex][4], 0));

        setResult( Activity.RESULT_OK, data );
        finish();
    }

    /**
     * Uses the live activity as the dialog context, so it only works while an instance exists.
     */
    static void showMessage( String message )
    {
        MessageDialog dialog = new MessageDialog( getContext(), new MessageDismissListener(), message );
        dialog.show();
    }

    /**
     * Dispatches the selection according to the "accion" extra. "reserva" returns a table and zone
     * id, "seleccionar" returns the zone and table through finishWithZona. Otherwise it continues
     * a join, performs a split, or opens the account. A progress message covers every branch.
     */
    final void onMesaAction()
    {
        ProgressHelper.show("El proceso se est\u00e1 realizando\nPor favor espere...");
        try
        {
            if( action.equals( "reserva" ) )
            {
                // Zone types "0" and "3" have no table choice, so table id "0" is returned. Type
                // "2" also returns "0" but includes the zone id.
                if( zonasData[selectedZonaIndex][2].equals( "0" ) || zonasData[selectedZonaIndex][2].equals( "3"  ) )
                {
                    Intent data = new Intent();
                    data.putExtra( "id_mesa", "0" );
                    setResult( Activity.RESULT_OK, data );
                    finishRequested = true;
                    finish();
                }
                else
                {
                    Intent data = new Intent();
                    if( !zonasData[selectedZonaIndex][2].equals( "2" ) )
                    {
                        data.putExtra( "id_mesa", mesasData[selectedMesaIndex][0] );
                        data.putExtra( "id_sala", zonasData[selectedZonaIndex][0] );
                    }
                    else
                    {
                        data.putExtra( "id_mesa", "0" );
                        data.putExtra( "id_sala", zonasData[selectedZonaIndex][0] );
                    }
                    setResult( Activity.RESULT_OK, data );
                    finishRequested = true;
                    finish();
                }
            }
            else if( action.equals( "seleccionar" ) ) finishWithZona();
            else
            {
                if( pendientes.joiningTables || mesaOpen )
                {
                    // UNIR MESA
                    if( pendientes.joiningTables )
                    {
                        // Join happens in two clicks, and nothing is written until both tables are
                        // picked.
                        if( moveSourceId.equals( "0" ) )
                        {
                            // se selecciona la primera mesa
                            moveSourceId = mesasData[selectedMesaIndex][0];
                            sourceParte = AppUtils.nullToZero(mesasData[selectedMesaIndex][6]);
                        }
                        else // se ha seleccionado la segunda mesa
                        {
                            swapTargetId = mesasData[selectedMesaIndex][0];
                            targetParte = AppUtils.nullToZero(mesasData[selectedMesaIndex][6]);
                        }

                        // The table whose account survives gets imagen_pos set to its partner, and
                        // the partner gets imagen_ocu pointing back. Without any account, the
                        // first pick is the survivor. For example, source 5 with part 100 and
                        // target 7 with part 200: the lines of 100 move to 200, header 100 is
                        // deleted, table 7 gets imagen_pos '5' and table 5 gets imagen_ocu '7'.
                        if( !moveSourceId.equals( "0" ) && !swapTargetId.equals( "0" ) )
                        {
                            if( sourceParte.equals( "0" ) && targetParte.equals( "0" ) )
                            {
                                DatabaseHelper.update( "update mesas set imagen_pos='" + swapTargetId + "' where ID=" + moveSourceId );
                                DatabaseHelper.update( "update mesas set imagen_ocu='" + moveSourceId + "' where ID=" + swapTargetId );
                            }
                            else if( !sourceParte.equals( "0" ) && targetParte.equals( "0" ) )
                            {
                                DatabaseHelper.update( "update p2011997 set N_PARTE=" + sourceParte + " where N_PARTE='" + targetParte + "'" );

                                DatabaseHelper.update( "update mesas set imagen_pos='" + swapTargetId + "' where ID=" + moveSourceId );
                                DatabaseHelper.update( "update mesas set imagen_ocu='" + moveSourceId + "' where ID=" + swapTargetId );

                            }
                            else if( sourceParte.equals( "0" ) && !targetParte.equals( "0" ) )
                            {
                                DatabaseHelper.update( "update p2011997 set N_PARTE=" + targetParte + " where N_PARTE='" + sourceParte + "'" );

                                DatabaseHelper.update( "update mesas set imagen_pos='" + moveSourceId + "' where ID=" + swapTargetId );
                                DatabaseHelper.update( "update mesas set imagen_ocu='" + swapTargetId + "' where ID=" + moveSourceId );

                            }
                            else if( !sourceParte.equals( "0" ) && !targetParte.equals( "0" ) )
                            {

                                DatabaseHelper.update( "update p2011997 set N_PARTE=" + targetParte + " where N_PARTE='" + sourceParte + "'" );
                                DatabaseHelper.execute( "DELETE from p1011997 WHERE N_PARTE='" + sourceParte + "'" );

                                DatabaseHelper.update( "update mesas set imagen_pos='" + moveSourceId + "' where ID=" + swapTargetId );
                                DatabaseHelper.update( "update mesas set imagen_ocu='" + swapTargetId + "' where ID=" + moveSourceId );

                            }

                            // Leaves join mode, clears the pick state and redraws the zone so the
                            // joined tables appear.
                            pendientes.joiningTables = false;
                            uniteButton.setBackgroundResource( R.drawable.est_boton01 );
                            moveSourceId = "0";
                            swapTargetId = "0";
                            sourceParte = "0";
                            targetParte = "0";

                            loadObjetos( zonasData[selectedZonaIndex][0] );
                            loadMesas( zonasData[selectedZonaIndex][0] );
                        }
                    }
                    else if( mesaOpen )
                    {
                        // Column 10 holds the partner id written into imagen_pos. Both the partner
                        // and the selected table have their links cleared. For example, table 7
                        // with imagen_pos '5' clears rows 5 and 7.
                        if( mesasData[selectedMesaIndex][10] != null && !mesasData[selectedMesaIndex][10].equals( "" ) )
                        {
                            DatabaseHelper.update( "update mesas set imagen_ocu='',imagen_pos='' where ID=" + mesasData[selectedMesaIndex][10] );
                            DatabaseHelper.update( "update mesas set imagen_ocu='',imagen_pos='' where ID=" + mesasData[selectedMesaIndex][0] );
                        }

                        // Column 11 holds the imagen_ocu partner and is cleared the same way.
                        if( mesasData[selectedMesaIndex][11] != null && !mesasData[selectedMesaIndex][11].equals( "" ) )
                        {
                            DatabaseHelper.update( "update mesas set imagen_pos='',imagen_ocu='' where ID=" + mesasData[selectedMesaIndex][11] );
                            DatabaseHelper.update( "update mesas set imagen_pos='',imagen_ocu='' where ID=" + mesasData[selectedMesaIndex][0] );
                        }

                        mesaOpen = false;
                        separateButton.setBackgroundResource( R.drawable.est_boton01 );

                        loadObjetos( zonasData[selectedZonaIndex][0] );
                        loadMesas( zonasData[selectedZonaIndex][0] );
                    }
                }
                else abrirMesa(); // Sin mas, se puede abrir una cuenta en una mesa
            }
        }
        finally
        {
            ProgressHelper.hide();
        }
    }

    /**
     * Records focus, which refresh reads to decide whether to run. On the first gain it applies
     * the "sala" extra: label, zone index, table index 0, and the select button turned off for
     * zone type "1". Each focus gain then starts a reload while autoRefresh holds.
     */
    @Override public void onWindowFocusChanged( boolean windowFocused )
    {
        this.windowFocused = windowFocused;
        if( !windowFocused ) return;
        try
        {
            if ( !finishRequested )
            {
                // In portrait the measured map height replaces the two-thirds estimate for later
                // loads.
                if( !pendientes.landscape ) layoutHeight = mapLayout.getHeight();
                if ( !initialSalaApplied )
                {
                    initialSalaApplied = true;
                    String salaId = getIntent().getExtras().getString("sala");
                    if ( salaId != null && !salaId.equals( "" ) )
                    {
                        int salaIndex = 0;
                        for(int i = 0; i < zonasData.length; i++ )
                        {
                            if( zonasData[i][0].equals( salaId ) )
                            {
                                salaIndex = i;
                                break;
                            }
                        }
                        mesaLabel.setText( zonasData[salaIndex][1] );
                        selectedZonaIndex = salaIndex;
                        selectedMesaIndex = 0;
                        if( zonasData[salaIndex][2] != null )
                        {
                            if( zonasData[salaIndex][2].equals( "1" ) ) seleccionarButton.setEnabled( false );
                            else seleccionarButton.setEnabled( true );
                        }
                    }
                }
            }
            if( autoRefresh ) refreshAsync( null );
        }
        catch( Exception e )
        {
            ToastUtils.showToast("selecmesa_cdfg " + e.toString());
        }
    }

    /**
     * Runs refresh on a new thread. The completion callback, if any, is delivered back on the UI
     * thread.
     */
    public void refreshAsync( final Runnable onCompleteCallback ){ new Thread( () -> refresh( onCompleteCallback ) ).start(); }

    /**
     * Forms the refresh loop: post, reload, redraw, then the callback schedules the next post.
     * Because the delay starts only after a reload finishes, handler cycles never overlap.
     */
    private Runnable refreshRunnable = () -> refreshAsync( () -> scheduleRefresh() );

    /**
     * The loop stops when the activity is finishing, paused or disconnected. Removing before
     * posting keeps a single pending cycle.
     */
    private void scheduleRefresh()
    {
        if( isFinishing() || paused || !DatabaseHelper.connected ) return;
        handler.removeCallbacks( refreshRunnable );
        handler.postDelayed( refreshRunnable, refreshDelay );
    }

    /**
     * Background half of a reload: it queries orders and reservations off the UI thread, then
     * passes them to applyData on the UI thread. The local variables shadow the fields, so nothing
     * changes until applyData runs. When skipped, the callback still runs, so an unfocused window
     * keeps the loop alive, while a pause or lost connection stops it in scheduleRefresh.
     */
    private void refresh( final Runnable onCompleteCallback )
    {
        boolean showProgress = windowFocused;

        List<WorkOrder> reservas;
        ResultSet resultSet;

        if( isFinishing() || paused || !DatabaseHelper.connected || !showProgress )
        {
            UiThread.runOnUiThread( () -> { if( onCompleteCallback != null ) onCompleteCallback.run(); } );
            return;
        }

        try
        {
            UiThread.runOnUiThread( () -> ProgressHelper.show("Cargando Mapa de Mesas...") );

            try
            {
                reservas = WorkOrder.findPending();
                resultSet = queryReservas();
            }
            catch( SQLException e )
            {
                // On a query error, the callback still runs so the refresh loop can continue.
                AppUtils.logException( "RCYMA-1", e );
                ToastUtils.showToast( "Error recargando mesa: " + e.toString() );
                UiThread.runOnUiThread( () -> { if( onCompleteCallback != null ) onCompleteCallback.run(); } );
                return;
            }

            UiThread.runOnUiThread( () -> applyData( reservas, resultSet, onCompleteCallback ) );
        }
        finally
        {
            UiThread.runOnUiThread( () -> ProgressHelper.hide() );
        }
    }

    /**
     * Swaps in the new data and redraws the current zone unless the activity is finishing. The old
     * result set is closed unless it is the same object. The callback always runs, even when
     * finishing.
     */
    private void applyData( List reservas, ResultSet reservasRs, final Runnable onCompleteCallback )
    {
        if( !isFinishing() )
        {
            this.reservas = reservas;
            if( this.reservasResultSet != null && this.reservasResultSet != reservasRs ) try { this.reservasResultSet.close(); } catch( SQLException ignored ) { }
            this.reservasResultSet = reservasRs;
            loadObjetos( zonasData[selectedZonaIndex][0] );
            loadMesas( zonasData[selectedZonaIndex][0] );
        }
        if( onCompleteCallback != null ) onCompleteCallback.run();
    }

    /**
     * Fetches reservations from now until tomorrow at the closing hour, oldest first, or returns
     * null when reservations are disabled. For example, at 14:00 on day D with closingHour "4",
     * the upper bound is D+1 04:00:00. The hour is padded to two digits. A non-numeric closingHour
     * throws NumberFormatException.
     */
    private ResultSet queryReservas()
    {
        if( !ConstantTable.reservationsActive.isEnabled() ) return null;

        String linea;
        // Demo mode caps the result at five rows.
        if( DatabaseHelper.demoMode ) linea = " LIMIT 0,5";
        else linea = "";

        Date ahora = new Date();
        String ahoraStr = SqlUtils.dateTimeFormat.format( ahora );
        Calendar cal = Calendar.getInstance();
        cal.setTime( ahora );
        cal.add( Calendar.DATE, 1 );
        Date manana = cal.getTime();
        String mananaStr = SqlUtils.dateFormat.format( manana ) + " " + String.format( "%02d", Integer.parseInt( pendientes.closingHour ) ) + ":00:00";

        return DatabaseHelper.query( "select KILOMETROS, FECHA_FAC, id_sintoma from reservas where LINEAS<>1 AND FECHA_FAC>='" + ahoraStr + "' AND FECHA_FAC<='" + mananaStr + "' ORDER BY FECHA_FAC" + linea );
    }

    final void doNothing()
    {
    }

    /**
     * Starts true, so a refresh can run before the first focus callback arrives. refresh reads it
     * from the worker thread.
     */
    private boolean windowFocused = true;
    private static selecmesa instance;

    private CheckBox viewToggle;
    private Button actionButton;

    /**
     * Shows the operator dialog once, as long as an activity is alive and it is not already
     * flagged as shown. Any previous dialog is dismissed first. In operator mode 2 the dialog
     * cannot be cancelled and is placed at dialogOffsetX, with y set to 0.
     */
    static void showStartupDialog()
    {
        Log.e("proba","------------- 1");
        if(getContext()==null){Log.e("proba","------------- 2");return;}
        if(!pendientes.operatorDialogShown)
        {
            pendientes.operatorDialogShown = true;
            if( pendientes.operatorDialog != null )  pendientes.operatorDialog.dismiss();
            pendientes.operatorDialog = new OperariosDialog(getContext(), new StartupDialogListener());

            if( pendientes.operatorMode == 2 )
            {
                pendientes.operatorDialog.setCancelable(false);
                Window window = pendientes.operatorDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.x = (int) Math.round(ScreenMetrics.dialogOffsetX);
                wlp.y = Math.round(0.0f);
                window.setAttributes(wlp);
            }

            pendientes.operatorDialog.show();
        }
    }
}

package com.bratatix.tpvand2;

import static com.bratatix.tpvand2.AppUtils.nullToEmpty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AssetUtils;
import config.DatabaseConfig;
import db.ResultSetUtils;
import app.ui3.DrawableFactory;
import app.log.ErrorLog;
import app.ui2.MenuCallback;
import app.model.ConstantTable;
import app.model.PaymentMethod;
import render.RenderContext;
import app.migration.ThemeApplier;
import app.ui.AlertDialogUtils;
import app.ui.ToastUtils;
import app.common.FirstNonNull;

import com.mysql.jdbc.ResultSetMetaData;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ainformes_editor.MainActivity;
import com.bratatix.tpvand2.dialogs.OptionsMenuDialog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.dbutils.BasicRowProcessor;
import org.x3y.ainformes.expression.HashWrapperFactory;
import org.x3y.ainformes.expression.IdentifierScopeImpl;
import org.x3y.ainformes.template.Template;

public class informe_vario extends Activity {

    //FORMAS DE COBRO POR CODIGO, PARA LOS TITULOS DE LAS COLUMNAS
    public static Map<String, PaymentMethod> cobrosByCode = new HashMap<> ();

    /**
     * Value spinners bound in onCreate to combobox1 to combobox10; only these first ten conditions
     * have fields, while loadReportConfig and buildAndRunQuery reach rows up to 30 by
     * resource-name lookup. collectFilters and loadFilteredSpinnerValues read the selected items
     * from these fields.
     */
    private Spinner valueSpinner1;
    private Spinner valueSpinner2;
    private Spinner valueSpinner3;
    private Spinner valueSpinner4;
    private Spinner valueSpinner5;
    private Spinner valueSpinner6;
    private Spinner valueSpinner7;
    private Spinner valueSpinner8;
    private Spinner valueSpinner9;
    private Spinner valueSpinner10;

    /**
     * Text inputs bound to Edit1 to Edit10; collectFilters copies their text into the value row of
     * filterValues before any spinner or checkbox value overrides it.
     */
    private EditText valueEdit1;
    private EditText valueEdit2;
    private EditText valueEdit3;
    private EditText valueEdit4;
    private EditText valueEdit5;
    private EditText valueEdit6;
    private EditText valueEdit7;
    private EditText valueEdit8;
    private EditText valueEdit9;
    private EditText valueEdit10;

    /**
     * Checkboxes bound to CHK1 to CHK10; for conditions of type chk, collectFilters reports them
     * as --SI-- or --NO-- instead of the typed text.
     */
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    private CheckBox checkBox6;
    private CheckBox checkBox7;
    private CheckBox checkBox8;
    private CheckBox checkBox9;
    private CheckBox checkBox10;

    /**
     * Labels bound to label1 to label10; loadReportConfig writes each condition's _nombre text
     * into them and collectFilters passes that text to the template as the filter title.
     */
    private TextView labelText1;
    private TextView labelText2;
    private TextView labelText3;
    private TextView labelText4;
    private TextView labelText5;
    private TextView labelText6;
    private TextView labelText7;
    private TextView labelText8;
    private TextView labelText9;
    private TextView labelText10;

    /**
     * Operator spinners bound to ccombobox1 to ccombobox10; they share the operator adapter built
     * from getOperators, and collectFilters copies their selection into the operator row of
     * filterValues.
     */
    private Spinner conditionSpinner1;
    private Spinner conditionSpinner2;
    private Spinner conditionSpinner3;
    private Spinner conditionSpinner4;
    private Spinner conditionSpinner5;
    private Spinner conditionSpinner6;
    private Spinner conditionSpinner7;
    private Spinner conditionSpinner8;
    private Spinner conditionSpinner9;
    private Spinner conditionSpinner10;

    /**
     * Flattened name/value rows from parametrosvarios, queried once in onCreate. loadNombreList
     * rewinds it with beforeFirst and buildAndRunQuery positions it with ResultSetUtils.moveToRow,
     * so it stays open for the Activity's lifetime and must be a scrollable result set.
     */
    private ResultSet parameterRows = null;
    ProgressBar progressBar;


    //DATOS DE ENTRADA AL INFORME
    private String reportFile = "";

    TextView infoText;
    private TextView titleText;
    /**
     * Export button that onCreate hides whenever Database.excelDisabled is set.
     */
    private ImageButton excelButton;


    //DATOS DE SALIDA DEL INFORME, OBTENIDOS DE LA BASE DE DATOS
    ResultSet reportResult = null;
    /**
     * Title passed in the tituloinforme extra; onCreate shows it next to the report file name.
     */
    String reportTitle = "";
    /**
     * Main SELECT text collected from the sql_cab sections. buildAndRunQuery appends every filter
     * as " AND ..." directly after it, so the header has to leave the statement open for more AND
     * terms, and the footer follows the last one.
     */
    private String sqlHeader = "";
    /**
     * Tail of the statement from sql_pie lines, appended after all generated AND clauses.
     */
    private String sqlFooter = "";
    /**
     * Statements from sql_pre lines; buildAndRunQuery splits them on semicolons and runs each one,
     * with placeholders expanded, before the main query.
     */
    private String sqlPre = "";
    private String sqlUnion = "";
    /**
     * Optional query from sql_formas_cobro lines; when non-empty, loadCobros uses it in place of
     * the default active-payments query, after expanding placeholders and condition values.
     */
    private String sqlFormasCobro = "";
    /**
     * Statement as built by buildAndRunQuery: header plus conditions plus footer, then the fully
     * expanded text, and, when subqueryFlag is set and the first query returns SQL, that second
     * query with Database.querySuffix.
     */
    String currentQuery = "";


    //SE OBTIENE EN UN ARRAY DE 2D MANEJO MAS FACIL
    String[][] filterValues = new String[3][20];
    /**
     * Replaced in buildAndRunQuery by an array sized to the result: row 0 holds column titles,
     * rows 1 to n hold the formatted cells and the final row holds the column totals, so a result
     * of 5 rows gives 7 rows here.
     */
    String[][] reportData = new String[1000][13];

    /**
     * Pixel width per column, computed in buildAndRunQuery from the longest text in each column of
     * reportData.
     */
    int[][] columnWidths = new int[1][13];
    /**
     * Running totals per column, one row only; a column whose slot ends holding 11111111.11 gets a
     * blank total cell instead of a number.
     */
    private Double[][] columnSums = new Double[1][13];


    /**
     * Set by buildAndRunQuery when the final query fails; a non-empty value at the end of that
     * method posts ErrorMessageRunnable.
     */
    String errorMessage = "";
    /**
     * Format for DATE columns in readCellValue, two-digit year.
     */
    private SimpleDateFormat shortDateFormat = new SimpleDateFormat ("dd/MM/yy");
    /**
     * Format for DATETIME and TIMESTAMP columns in readCellValue.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat ("dd/MM/yy HH:mm:ss");
    /**
     * Format for TIME columns in readCellValue.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat ("HH:mm:ss");


    TableRow tableRow = null;
    TableRow.LayoutParams rowLayoutParams = null;
    TextView headerText = null;
    ListView listView;
    /**
     * Selected list position; buildAndRunQuery resets it to -1 so a new result starts with no row
     * selected.
     */
    Integer selectedIndex = 0;


    //SQL para la formas de cobro
    private String cobrosSql = "";


    /**
     * Sixteen strings taken from PARAMETRO1 to PARAMETRO16 of parametrosvarios in onCreate, each
     * defaulting to "0" when blank; expandPlaceholders puts them in place of
     * <cadena_grupofamilias1> to <cadena_grupofamilias16>.
     */
    private String familyCadena1 = "";

    private String familyCadena2 = "";

    private String familyCadena3 = "";

    private String familyCadena4 = "";

    private String familyCadena5 = "";

    private String familyCadena6 = "";

    private String familyCadena7 = "";

    private String familyCadena8 = "";

    private String familyCadena9 = "";

    private String familyCadena10 = "";

    private String familyCadena11 = "";

    private String familyCadena12 = "";

    private String familyCadena13 = "";

    private String familyCadena14 = "";

    private String familyCadena15 = "";

    private String familyCadena16 = "";

    /**
     * All sixteen family strings joined with commas, for the <cadena_grupofamilias_otras>
     * placeholder; with every parameter blank it becomes sixteen zeros separated by commas.
     */
    private String familyCadenaAll = "";



    // NOMBRES DE FAMILIAS DE TABLA INFORMES
    private String groupName1;
    /**
     * Group names from NOMPARAMETRO1 to NOMPARAMETRO16, set to "-" when blank in onCreate and then
     * passed through nullToEmpty, so expandPlaceholders never hands null to String.replace.
     */
    private String groupName2;
    private String groupName3;
    private String groupName4;
    private String groupName5;
    private String groupName6;
    private String groupName7;
    private String groupName8;
    private String groupName9;

    private String groupName10;
    private String groupName11;
    private String groupName12;
    private String groupName13;
    private String groupName14;
    private String groupName15;
    private String groupName16;
    /**
     * Set to OTRAS only when parametrosvarios returns a row; otherwise onCreate leaves it as the
     * empty string.
     */
    private String groupNameOthers;



    /**
     * Action buttons bound in onCreate; print, preview and PDF are hidden when no template file or
     * asset exists for the report.
     */
    private Button selectButton;
    private Button exitButton;
    private Button printButton;
    private Button pdfButton;
    private Button previewButton;
    /**
     * Hidden by loadAndShowReport, which shows the list view in its place.
     */
    WebView webView;

    /**
     * Used only to obtain Message objects; sendVisibility sends them through visibilityHandler,
     * and sendMessage makes that handler the message's target.
     */
    private Handler uiHandler = new Handler ();


    /**
     * Per-condition SQL pieces, indexed 1 to 30. sql1 is the SELECT that fills a value combo, sql2
     * is appended after it or, in dependent combos, names the column to match; sql3 is a lookup
     * query that receives the parent value and sql4 names the parent as condicionN_campo2.
     */
    private String[] conditionSql1 = new String[31];
    private String[] conditionSql2 = new String[31];
    private String[] conditionSql3 = new String[31];
    private String[] conditionSql4 = new String[31];

    /**
     * Column whose values are shown in a value combo and matched against the chosen text when
     * resolving it.
     */
    private String[] conditionField1 = new String[31];
    /**
     * Column read back from the lookup row as the value actually placed in the query for solo and
     * DROP combos.
     */
    private String[] conditionField2 = new String[31];
    /**
     * Operator text from the _condicion= line; it preselects the operator spinner, drives IN
     * handling for group lists and replaces <condicionN_operador> in applyConditionValues.
     */
    private String[] conditionOperator = new String[31];
    /**
     * SQL expression placed on the left of each generated AND clause; when it contains INTERVAL,
     * dates are formatted without a time and the condition dialog hides hour selection.
     */
    private String[] conditionColumn = new String[31];
    /**
     * Widget type per condition: solo, any text with DROP after its first character,
     * lista_grupos_familia, chk, IN, or types containing fecha or texto; loadReportConfig and
     * buildAndRunQuery choose behaviour from it.
     */
    String[] conditionType = new String[31];
    /**
     * Default value from the _valor= line, shown in the text field after date keywords are
     * resolved.
     */
    private String[] conditionValue = new String[31];
    /**
     * Value each condition resolved to in the last buildAndRunQuery run; applyConditionValues
     * treats an empty or null entry as an inactive condition. Rows that were never visible keep
     * null here.
     */
    private String[] conditionResolved = new String[31];
    /**
     * Locale-dependent number format, fixed to exactly two decimals in onCreate; with a Spanish
     * locale 1234.5 prints as 1.234,50. Used for DOUBLE and DECIMAL cells and for column totals.
     */
    private DecimalFormat amountFormat =
            (DecimalFormat) NumberFormat.getInstance (Locale.getDefault ());
    /**
     * Day format for date filter fields: resolved keywords are written in it and buildAndRunQuery
     * parses typed dates with it.
     */
    private DateFormat dayFormat = new SimpleDateFormat ("dd/MM/yyyy");

    /**
     * Readable list of the filters applied in the last run, one CRLF-prefixed line per active
     * condition with label, operator and value.
     */
    private String resumenText = "";
    /**
     * Rows in reportData after a run: data rows plus the title and totals rows, or 1 when the
     * query returned no rows.
     */
    int rowCount = 0;
    /**
     * Number of result columns from the last run that returned rows.
     */
    int columnCount = 0;


    /**
     * Created in onCreate; buildAndRunQuery calls reset on it before reading a new result.
     */
    private Database dbHelper;


    /**
     * Payment methods for the current run, in query order. That order fixes the column order of
     * every multicobro expansion and the slot numbering used by printReport.
     */
    private List<PaymentMethod> cobros = new ArrayList<PaymentMethod> ();

    /**
     * Each pattern captures in group 1 the text between wnf__fc_ and the next underscore, so a
     * payment code that itself contains an underscore never matches; wnf__fc_T_importe yields T.
     */
    private static final Pattern importePattern = Pattern.compile ("wnf__fc_([^_]+)_importe");
    private static final Pattern boteDorrevexPattern = Pattern.compile ("wnf__fc_([^_]+)_boteDatafono");
    private static final Pattern numCobrosPattern = Pattern.compile ("wnf__fc_([^_]+)_numcobros");
    private static final Pattern porcentajePattern = Pattern.compile ("wnf__fc_([^_]+)_porcentaje");


    /**
     * True when the menu was opened by a long click, which adds the create-template item to the
     * options menu.
     */
    private boolean createMode;//valdra activo para crear plantilla
    /**
     * Semicolon-separated statements from sets_mysql lines, run once after the definition has been
     * read.
     */
    private String sqlSets = "";
    /**
     * Text from mensaje lines, shown as a warning once the definition has been read.
     */
    private String mensaje = "";



    /**
     * Reads the report definition line by line. A line's keywords choose the current section
     * (header, footer, pre, union, payment query, sets, message or conditions) and every following
     * line is appended to that section until another keyword appears. Keywords are matched with
     * contains anywhere in the line, so SQL text that happens to include one of them switches
     * sections. Condition lines have the form condicionN_key=value and directly update the arrays
     * and the widgets of row N.
     */
    private void loadReportConfig() {

        // Progress marker shown in the error toast, so a failure can be traced to the condition
        // index being processed.
        String cadena = "";
        try {
            Date hoy = new Date ();

            String sdCardPath = Environment.getExternalStorageDirectory ().toString ();
            // An empty template returns at once, leaving every SQL section and condition array as
            // it was.
            String readText = AppUtils.loadTemplate ("informes", reportFile, 0);

            if (readText.length () <= 0) {
                return;
            }


            String tipoDato = "";
            String condicion = "";

            ArrayList<String> comboList = new ArrayList<String> ();
            comboList = this.getOperators ();
            // One operator adapter shared by all operator spinners; its positions come from
            // getOperators, so an operator not in that list finds no position.
            ArrayAdapter dataAdapter = new SpinnerAdapter (this, this, R.layout.spinner_row, comboList);
            dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);

            //CONVERSION AL FORMATO UTF8
            InputStream fstream = new ByteArrayInputStream (readText.getBytes ("UTF-8"));

            // The text is encoded and decoded as UTF-8, which leaves it unchanged, only so that
            // BufferedReader can split it into lines.
            BufferedReader reader = new BufferedReader (new InputStreamReader (fstream, "UTF-8"));
            String line = "";

            // Only header, footer and pre text are cleared before parsing; the other section
            // strings start from their field values.
            sqlHeader = "";
            sqlFooter = "";
            sqlPre = "";
            // Automatic AND clauses are on unless the definition has condiciones_manual=1.
            applyConditions = true;
            tipoDato = "";
            cadena = "";
            //SE RELLENAN LOS ELEMENTOS DEL INFORME
            while ((line = reader.readLine ()) != null) {

                // Blank lines are skipped and leave the current section unchanged.
                if (nullToEmpty (line).equals ("")) {
                    continue;
                }

                //SECCION A LA QUE PERTENECEN
                if (line.contains ("sql_cab")) {
                    // Because matching uses contains, this also fires on sql_cab2 and
                    // sql_cabcontinuacion lines; the checks below refine how those are joined.
                    tipoDato = "sql_cab";
                }

                if (line.contains ("sql_pie")) {
                    tipoDato = "sql_pie";
                }

                if (line.contains ("sql_pre")) {
                    tipoDato = "sql_pre";
                }

                if (line.contains ("sql_cabcontinuacion")) {
                    // A continuation line is joined to the header with no space, and the check on
                    // the next header append excludes it so it is not added a second time.
                    sqlHeader = sqlHeader + line.replace ("sql_cabcontinuacion=", "");
                    tipoDato = "sql_cab";
                }

                // A second header section keeps appending to the same header text.
                if (line.contains ("sql_cab2")) {
                    tipoDato = "sql_cab";
                }

                if (line.contains ("sql_union")) {
                    tipoDato = "sql_union";

                }

                if (line.contains ("sql_formas_cobro")) {
                    tipoDato = "sql_formas_cobro";
                }
                if (line.contains ("_nombre=")) {
                    // A _nombre= line opens the condition state, so each condition block must
                    // start with its name line; later lines keep that state until another keyword
                    // appears.
                    tipoDato = "condiciones";
                }
                //SI ES alguna seccion SQL se concatena
                if (tipoDato.equals ("sql_cab") && !line.contains ("sql_cabcontinuacion")) {
                    // Header lines are joined with a leading space and lose their sql_cab= or
                    // sql_cab2= prefix; sql_cab=SELECT a then FROM t gives " SELECT a FROM t".
                    // That leading space is what the UPDATE/DELETE check in buildAndRunQuery
                    // relies on.
                    sqlHeader = sqlHeader + " " + line.replace ("sql_cab=", "").replace ("sql_cab2=", "");
                }
                if (tipoDato.equals ("sql_pie")) {
                    // Footer lines are joined with a space in the same way as header lines.
                    sqlFooter = sqlFooter + " " + line.replace ("sql_pie=", "");
                }

                if (tipoDato.equals ("sql_pre")) {
                    // Pre-statements are joined with spaces; buildAndRunQuery splits them on
                    // semicolons later.
                    sqlPre = sqlPre + " " + line.replace ("sql_pre=", "");
                }

                if (tipoDato.equals ("sql_union")) {
                    // Union and payment-query lines are joined with no separator, so each line has
                    // to carry its own spacing.
                    sqlUnion = sqlUnion + line.replace ("sql_union=", "");
                }

                if (tipoDato.equals ("sql_formas_cobro")) {
                    sqlFormasCobro = sqlFormasCobro + line.replace ("sql_formas_cobro=", "");
                }
                // This check runs after the section appends above, so the sets_mysql line is
                // picked up by the sets append below in the same pass.
                if (line.contains ("sets_mysql")) {
                    tipoDato = "sets_mysql";

                }

                // Same order as sets_mysql: the mensaje line itself is added to the message below
                // in this pass.
                if (line.contains ("mensaje")) {
                    tipoDato = "mensaje";

                }

                if (line.contains ("condiciones_manual=")) {
                    // With condiciones_manual=1 no AND clauses are generated and the SQL has to
                    // place filters itself through the <condicionN_...> placeholders.
                    applyConditions = (line.endsWith ("=1") == false);
                    tipoDato = "";
                }

                if (line.contains ("subquery=")) {
                    // With subquery=1, buildAndRunQuery runs the sql_query column of the first
                    // result row as the report query.
                    subqueryFlag = line.endsWith ("=1");
                    tipoDato = "";
                }

                if (tipoDato.equals ("sets_mysql")) {
                    sqlSets = sqlSets + " " + line.replace ("sets_mysql=", "");
                }

                if (tipoDato.equals ("mensaje")) {
                    mensaje = mensaje + " " + line.replace ("mensaje=", "");
                }

                //si l tipo de dato es condiciones,entonces hay que rellenar los campos
                //para las nuevas condiciones, solo mira las de 30 condiciones, que es el maximo establecido y se
                //puede ampliar la logica si se necesitan mas condiciones
                if (tipoDato.equals ("condiciones")) {
                    // Each condition line is tested against all 30 indexes. The underscore in
                    // condicionN_ keeps condicion1_ from matching condicion10_ lines.
                    for (int f = 1; f < 31; f++) {

                        //se comprueba que existe la condicion con su nombre
                        cadena = "a f=" + f;
                        // The markers written to cadena show in the catch toast how far processing
                        // got before a failure.
                        if (line.contains ("condicion" + f + "_")) {
                            cadena = "a2 f=" + f;

                            if (line.contains ("condicion" + f + "_nombre")) {
                                cadena = "a3 f=" + f;
                                // Widgets are found by names built from the index (label, Edit,
                                // CHK, combobox, ccombobox, LYF), so the layout must define all of
                                // them up to the highest condition used; a missing one throws and
                                // lands in the method's catch.
                                TextView label = (TextView) findViewById (getResources ().getIdentifier ("label" + f, "id", getPackageName ()));
                                label.setText (line.replace ("condicion" + f + "_nombre=", ""));
                            }

                            // sql, sql2, sql3 and sql4 are stored without their prefix and used
                            // later when the widgets are built and when filters are resolved.
                            if (line.contains ("condicion" + f + "_sql=")) {
                                conditionSql1[f] = line.replace ("condicion" + f + "_sql=", "");
                            }

                            if (line.contains ("condicion" + f + "_sql2=")) {
                                conditionSql2[f] = line.replace ("condicion" + f + "_sql2=", "");

                            }

                            if (line.contains ("condicion" + f + "_sql3=")) {
                                conditionSql3[f] = line.replace ("condicion" + f + "_sql3=", "");

                            }

                            if (line.contains ("condicion" + f + "_sql4=")) {
                                conditionSql4[f] = line.replace ("condicion" + f + "_sql4=", "");
                            }


                            // campo1 and campo2 name the shown column and the stored column for
                            // combo conditions.
                            if (line.contains ("condicion" + f + "_campo1=")) {
                                conditionField1[f] = line.replace ("condicion" + f + "_campo1=", "");
                            }

                            if (line.contains ("condicion" + f + "_campo2=")) {
                                conditionField2[f] = line.replace ("condicion" + f + "_campo2=", "");
                            }


                            // The type must arrive before _valor for date keywords to be resolved,
                            // since resolveDateValue reads it from conditionType.
                            if (line.contains ("condicion" + f + "_tipo=")) {
                                conditionType[f] = line.replace ("condicion" + f + "_tipo=", "");
                            }

                            // campoconsulta gives the SQL expression used on the left of this
                            // condition's AND clause.
                            if (line.contains ("condicion" + f + "_campoconsulta=")) {
                                conditionColumn[f] = line.replace ("condicion" + f + "_campoconsulta=", "");
                            }

                            if (line.contains ("condicion" + f + "_valor=")) {
                                conditionValue[f] = line.replace ("condicion" + f + "_valor=", "");
                                // Keywords such as hoy, semana or mes become a dd/MM/yyyy date for
                                // the three date types; any other value is shown unchanged.
                                String evaluated = resolveDateValue (conditionValue[f], conditionType[f]);
                                TextView txt = (TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()));
                                txt.setText (evaluated);
                                // A default of exactly 1 also ticks the row's checkbox, which
                                // matters only when the row is shown as chk.
                                CheckBox chk = (CheckBox) findViewById (getResources ().getIdentifier ("CHK" + f, "id", getPackageName ()));
                                chk.setChecked (evaluated.equals ("1"));
                            }
                            cadena = "a4 f=" + f;

                            //SI ES FECHA Y VIENE HOY, SE SUSTITUYE POR LA FECHA DE HOY
                            if (nullToEmpty (conditionType[f]).contains ("fecha")) {

                                // For any type containing fecha, a field still showing hoy is
                                // replaced by today's date, which also covers date types that
                                // resolveDateValue leaves unchanged.
                                if (nullToEmpty (((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ()).equals ("hoy")) {

                                    ((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).setText (dayFormat.format (hoy));
                                }
                            }


                            if (line.contains ("condicion" + f + "_condicion=")) {
                                condicion = line.replace ("condicion" + f + "_condicion=", "");
                                conditionOperator[f] = condicion;
                                // Selects the operator from the definition in the operator spinner
                                // by its position in the shared adapter.
                                int spinnerPosition = dataAdapter.getPosition (conditionOperator[f]);
                                Spinner cSpinner = (Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()));
                                cSpinner.setSelection (spinnerPosition);
                            }


                            //si el tipo de dato que vamos a mostrar es diferente de solo significa que el dato
                            //a mostrar en el spinner debe ser el campo2
                            if (line.contains ("condicion" + f + "_tipo")) {
                                // The row's widgets are arranged only when the _tipo line is read,
                                // so the _sql and _campo lines must come earlier in the block for
                                // combos to be filled from them.
                                cadena = "a5 f=" + f;
                                // indexOf("DROP") > 0 accepts DROP anywhere but the first
                                // character of the type.
                                if (nullToEmpty (conditionType[f]).equals ("solo") || nullToEmpty (conditionType[f]).indexOf ("DROP") > 0 || nullToEmpty (conditionType[f]).equals ("lista_grupos_familia")) {

                                    //si es un combo
                                    if (nullToEmpty (conditionSql1[f]).equals ("<sql_grupospuntosventa>")) {
                                        //oculta los elementos del layout
                                        LinearLayout linearLayout = (LinearLayout) findViewById (getResources ().getIdentifier ("LYF" + f, "id", getPackageName ()));
                                        // A row whose first SQL is <sql_grupospuntosventa> is
                                        // hidden entirely, and buildAndRunQuery skips hidden rows.
                                        linearLayout.setVisibility (LinearLayout.GONE);
                                    } else {

                                        // Combo rows show the value spinner and hide the operator
                                        // spinner and text field, so buildAndRunQuery resolves
                                        // them from the selection alone.
                                        comboList = new ArrayList<String> ();
                                        if (!nullToEmpty (conditionType[f]).equals ("lista_grupos_familia")) {
                                            Spinner cSpinner = (Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()));
                                            cSpinner.setVisibility (View.VISIBLE);
                                            Spinner ccSpinner = (Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()));
                                            ccSpinner.setVisibility (View.GONE);
                                            TextView txt = (TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()));
                                            txt.setVisibility (View.GONE);
                                            //se cargan los valores del select
                                            comboList = loadSpinnerValues (conditionSql1[f], conditionSql2[f], conditionField1[f], conditionField2[f], conditionSql3[f], conditionSql4[f]);

                                        }

                                        //si el combo es una lista de grupos
                                        if (nullToEmpty (conditionType[f]).equals ("lista_grupos_familia")) {
                                            Spinner cSpinner = (Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()));
                                            cSpinner.setVisibility (View.VISIBLE);
                                            Spinner ccSpinner = (Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()));
                                            ccSpinner.setVisibility (View.GONE);
                                            TextView txt = (TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()));
                                            txt.setVisibility (View.GONE);
                                            CheckBox chk = (CheckBox) findViewById (getResources ().getIdentifier ("CHK" + f, "id", getPackageName ()));
                                            chk.setVisibility (View.GONE);
                                            //se cargan los valores del select
                                            comboList = loadNombreList ();
                                        }

                                        // Each combo gets its own adapter; its list comes from
                                        // either loadSpinnerValues or loadNombreList above.
                                        ArrayAdapter listAdapter = new ListSpinnerAdapter (this, this, R.layout.spinner_row, comboList);
                                        listAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
                                        Spinner cSpinner = (Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()));
                                        cSpinner.setAdapter (listAdapter);

                                    }

                                } else if (nullToEmpty (conditionType[f]).equals ("chk")) {
                                    // chk rows show only the checkbox; buildAndRunQuery stores 1
                                    // or the empty string for them.
                                    Spinner cSpinner = (Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()));
                                    cSpinner.setVisibility (View.GONE);
                                    Spinner ccSpinner = (Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()));
                                    ccSpinner.setVisibility (View.GONE);
                                    TextView txt = (TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()));
                                    txt.setVisibility (View.GONE);
                                    CheckBox chk = (CheckBox) findViewById (getResources ().getIdentifier ("CHK" + f, "id", getPackageName ()));
                                    chk.setVisibility (View.VISIBLE);
                                } else if (nullToEmpty (conditionType[f]).equals ("IN")) {
                                    // IN rows show only the text field; buildAndRunQuery turns the
                                    // typed list into a quoted SQL list.
                                    Spinner cSpinner = (Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()));
                                    cSpinner.setVisibility (View.GONE);
                                    Spinner ccSpinner = (Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()));
                                    ccSpinner.setVisibility (View.GONE);
                                    TextView txt = (TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()));
                                    txt.setVisibility (View.VISIBLE);
                                } else {
                                    // Any other type shows the operator spinner and the text
                                    // field, resolved as text or date.
                                    Spinner cSpinner = (Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()));
                                    cSpinner.setVisibility (View.GONE);
                                    Spinner ccSpinner = (Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()));
                                    ccSpinner.setVisibility (View.VISIBLE);
                                    TextView txt = (TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()));
                                    txt.setVisibility (View.VISIBLE);


                                    //EN EL COMBO DE OPERADORES SOLO SALEN LOS PERMITIDOS
                                    ccSpinner.setAdapter (dataAdapter);

                                    //se agrega la opcion de mirar el calendario si es fecha
                                    if (nullToEmpty (conditionType[f]).contains ("fecha")) {
                                        //TOUCH LISTENER PARA FECHAS
                                        boolean rangeStart = nullToEmpty (conditionType[f]).contains ("fecha-rango-inicio");
                                        txt = (TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()));
                                        // Date fields open a picker on touch; rangeStart tells the
                                        // listener whether the field starts a range.
                                        txt.setOnTouchListener (new DateTouchListener (this, f, rangeStart));
                                    }
                                }

                            }

                            // Runs for every line of a condition block, showing the row unless its
                            // SQL marks it as the hidden group-points row.
                            if (!nullToEmpty (conditionSql1[f]).equals ("<sql_grupospuntosventa>")) {
                                LinearLayout linearLayout = (LinearLayout) findViewById (getResources ().getIdentifier ("LYF" + f, "id", getPackageName ()));
                                linearLayout.setVisibility (LinearLayout.VISIBLE);
                            }

                        }
                    }

                }

            }

            try {
                // Closes the in-memory stream; a failure is only printed.
                fstream.close ();
            } catch (IOException e) {
                e.printStackTrace ();
            }


            //MENSAJE DE AVISO AL ABRIR PLANTILLA
            if (nullToEmpty (mensaje).equals ("") == false) {
                // Shows the definition's warning once all lines have been read.
                AppUtils.reportError ("AVISO!", mensaje);
            }

            if (nullToEmpty (sqlSets).equals ("") == false) {
                //PUEDE HABER VARIOS COMANDOS DELIMITADOS POR ;
                String query = "";
                // Statements are split on every semicolon, so a semicolon inside a literal would
                // split a statement.
                final String[] sets_mysql = sqlSets.split (";");
                for (int c = 0; c < sets_mysql.length; c++) {
                    query = sets_mysql[c];
                    Database.execute (query);
                }
            }

        } catch (Exception errorEncontrado) {
            // Any failure while building widgets stops the parse at that line and shows the cadena
            // progress marker with the exception.
            Toast.makeText (this, "3334cdd " + cadena + "\n" + errorEncontrado.toString (), Toast.LENGTH_LONG).show ();
        }
    }

    /**
     * Loads the payment methods used by the multicobro placeholders and column titles. A custom
     * sql_formas_cobro query goes through the same expansion as the report query, so it can depend
     * on the current filters; this is why buildAndRunQuery calls this only after conditionResolved
     * is filled.
     */
    private void loadCobros() {
        String sql = "";
        if (nullToEmpty (sqlFormasCobro).equals ("") == false) {
            sql = expandPlaceholders (sqlFormasCobro);
            sql = applyConditionValues (sql);
        } else {
            // Default: active payment methods ordered by NUMERO.
            sql = "SELECT codigo FROM fcobros WHERE activa = 1 ORDER BY NUMERO";
        }

        try {
            // On SQLException the error is logged and shown, and cobros keeps the list from the
            // previous run.
            cobros = PaymentMethod.fromQuery (sql);
        } catch (SQLException e) {
            String exceptionDetail = e.getClass ().getName () + ": " + e.getMessage ();
            Log.e ("cargformcob45", exceptionDetail);
            Log.e ("cargformcob45", Log.getStackTraceString (e));
            Toast.makeText (this, "[cargformcob45] " + exceptionDetail, Toast.LENGTH_LONG).show ();
        }
        // The static map is rebuilt from cobros on every call; with duplicate codes the last
        // method wins.
        cobrosByCode.clear ();
        for (PaymentMethod p : cobros) {
            cobrosByCode.put (p.getCode (), p);
        }
    }


    /**
     * Reloads the value combo that raised the event, using the filtered loader so its entries
     * depend on a parent condition's selection. The sender is matched against combobox1 to
     * combobox30 by view id, and group-list combos are left as they are.
     */
    final void refreshSpinnerOptions(Spinner sender) {

        ArrayList<String> comboList = new ArrayList<String> ();
        // If no combo matches the sender, comboList stays empty and the sender keeps its adapter.
        for (int f = 1; f < 31; f++) {

            //SOLO SI ES EL spinner correcto
            if (sender.getId () == (((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ())))).getId ()) {
                if (conditionType[f].equals ("lista_grupos_familia") == false) {
                    comboList = loadFilteredSpinnerValues (conditionSql1[f], conditionSql2[f], conditionField1[f], conditionField2[f], conditionSql3[f], conditionSql4[f]);
                } else {
                    continue;
                }

            }

        }

        ArrayAdapter dataAdapter = new FilterSpinnerAdapter (this, this, R.layout.spinner_row, comboList);
        // An empty list, as returned when the parent has no value or the lookup fails, leaves the
        // current adapter in place.
        if (dataAdapter.getCount () > 0) {
            dataAdapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
            sender.setAdapter (dataAdapter);
        }

    }

    /**
     * Creates the editable XML template for this report and returns true only when it was created
     * from the base template. An existing file gives a toast and false; a copy from the bundled
     * assets also returns false after the warning shown there; failing to find a base template, or
     * any exception, returns false.
     */
    private boolean createTemplateIfMissing() {


        String sPlantilla = Environment.getExternalStorageDirectory ().toString () + "/tpv/informes";
        String FileName = reportFile.replace (".wnf", ".xml");
        String FileNameDestino = sPlantilla + "/" + FileName;

        File file2 = new File (sPlantilla + "/" + FileName);


        // The path is the report file name with .wnf replaced by .xml under tpv/informes on
        // external storage.
        if (file2.exists () == false)//SI NO EXISTE LA PLANTILLA
        {

            try {
                // A template bundled in the assets is copied into place, and the method stops here
                // with false.
                if (AppUtils.copyAssetToExternal (getAssets (), FileNameDestino)) {
                    AppUtils.reportError ("AVISO", "LA PLANTILLA YA EXISTE");
                    return false;

                }

                String sXML_BASE = sPlantilla + "/xml_base.xml";

                // The base template is used from disk if present, otherwise copied from the assets
                // first.
                boolean baseTemplateExists = new File (sXML_BASE).exists ();
                //SE CREA SIN PREGUNTAR
                if (baseTemplateExists || AppUtils.copyAssetToExternal (getAssets (), sXML_BASE)) {
                    // The new report template starts as a copy of the base template.
                    AppUtils.copyFile (sXML_BASE, file2.toString ());
                } else
                {
                    AppUtils.reportError ("AVISO", "NO SE HA PODIDO CREAR LA PLANTILLA, LA PLANTILLA BASE NO EXISTE");
                    return false;
                }


                return true;
            } catch (Exception localException1) {

                return false;
            }


        } else {
            ToastUtils.showToast ("YA EXISTE LA PLANTILLA");

            return false;
        }


    }

    /**
     * Opens the template editor with the names a template can use: company fields, FILTRO1 to
     * FILTRO20 and one dato.<column label> per result column. Result columns are known only after
     * a run, so this requires reportResult from an earlier buildAndRunQuery.
     */
    private void openTemplateEditor() {


        String sPlantilla = Environment.getExternalStorageDirectory ().toString () + "/tpv/informes";
        String FileName = reportFile.replace (".wnf", ".xml");
        File file2 = new File (sPlantilla + "/" + FileName);


        try {
            if (reportResult == null) {
                Toast.makeText (this, "ES NECESARIO LANZAR PREVIAMENTE EN INFORME", Toast.LENGTH_LONG).show ();
                return;
            }

            // The cast expects the MySQL driver's metadata class; any exception is shown as a
            // toast.
            final ResultSetMetaData metaData = (ResultSetMetaData) reportResult.getMetaData ();
            int columnCount = metaData.getColumnCount ();
            String[] companyCampos = AppUtils.getCompanyFieldNames ();
            // The array is sized exactly for the three groups of names, so every slot is filled.
            String[] campos = new String[companyCampos.length + filterValues[0].length + columnCount];
            int cn = 0;
            for (int c = 0; c < companyCampos.length; c++) {
                campos[cn++] = companyCampos[c];
            }

            // FILTRO numbers run from 1 up to the filterValues width of 20, matching the keys
            // printReport puts in the template map.
            for (int k = 1; k <= filterValues[0].length; k++) {
                campos[cn++] = "FILTRO" + k;
            }

            for (int i = 1; i <= columnCount; i++) {
                campos[cn++] = "dato." + metaData.getColumnLabel (i);
            }

            // The local columnCount here shadows the field of the same name.
            launchTemplateEditor (file2.toString (), campos);
        } catch (final Exception error) {
            Toast.makeText (this, "ERROR " + error.toString (), Toast.LENGTH_LONG).show ();
        }

    }


    //LANZA EL HANDLER PARA CONTROLAR LAS VISTAS
    private void sendVisibility(Boolean visible) {
        // Packs the flag into a Bundle under the key visible for VisibilityHandler.
        Message m = uiHandler.obtainMessage ();
        Bundle b = new Bundle ();
        b.putBoolean ("visible", visible);
        m.setData (b);
        this.visibilityHandler.sendMessage (m);
    }


    /**
     * Instance field initializers run at construction, so this handler exists before
     * sendVisibility can be called even though it is declared later in the file.
     */
    private final Handler visibilityHandler = new VisibilityHandler (this);

    //SE LANZA LA CONDICION A MOSTRAR
    final void showConditionDialog(String fieldNumber, boolean isDate, String operator) {
        // Opens the value dialog for condition fieldNumber, passing the current text of
        // Edit<fieldNumber> as the starting value. fieldNumber must parse as an integer because it
        // indexes conditionColumn.
        TextView dateText = (TextView) findViewById (getResources ().getIdentifier ("Edit" + fieldNumber, "id", getPackageName ()));
        String selectedDate = dateText.getText ().toString ();
        // Hour selection is offered unless the query column uses INTERVAL, matching the date-only
        // format buildAndRunQuery applies to such columns.
        boolean selectHour = conditionColumn[Integer.parseInt (fieldNumber)].contains ("INTERVAL") == false;
        ConditionDialog conditionDialog;
        // All three branches build the dialog with the same arguments; the operator reaches it as
        // a parameter.
        if (operator.contains ("<")) {
            conditionDialog = new ConditionDialog (this, fieldNumber, operator, selectedDate, isDate, selectHour, new ConditionSelectListener (this));
        } else if (operator.contains (">")) {
            conditionDialog = new ConditionDialog (this, fieldNumber, operator, selectedDate, isDate, selectHour, new ConditionSelectListener (this));
        } else {
            conditionDialog = new ConditionDialog (this, fieldNumber, operator, selectedDate, isDate, selectHour, new ConditionSelectListener (this));
        }
        conditionDialog.show ();
    }

    private ArrayList<String> loadNombreList() {
        ArrayList<String> nombre = new ArrayList<String> ();
        try {
            nombre.add ("--TODOS--");
            // Rewinds the shared result set, which requires it to be scrollable.
            parameterRows.beforeFirst ();
            while (parameterRows.next ()) {
                nombre.add (parameterRows.getString ("Nombre"));
            }
        } catch (Exception e) {
        }

        return nombre;
    }

    /**
     * Exact, case-sensitive linear search of getColumnName values (names, not labels) from index 1
     * to the column count.
     */
    public static boolean hasColumn(ResultSetMetaData metaData, String columnName) throws SQLException {
        int columns = metaData.getColumnCount ();
        for (int x = 1; x <= columns; x++) {
            if (columnName.equals (metaData.getColumnName (x))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the per-condition placeholders for conditions 1 to 30: <condicionN_activa> becomes
     * 1 or 0, <condicionN_operador> the operator, <condicionN_valor> the value and
     * <condicionN_operador_valor> both together. With operator = and value abc, _valor becomes
     * "abc" in double quotes and _operador_valor becomes = "abc". The underscore in each
     * placeholder keeps condition 1 from matching condition 10 and upward.
     */
    private String applyConditionValues(String result)

    {
        boolean cActive;
        String cValueResolved;
        String cValueQuoted;
        String cadenaActiva;
        boolean needsParens;
        for (int f = 1; f < 31; f++) {
            cValueResolved = nullToEmpty (conditionResolved[f]);
            String operator = conditionOperator[f];
            // A condition is active when its resolved value is non-empty; a row never resolved is
            // null, becomes empty and counts as inactive.
            cActive = cValueResolved.isEmpty () == false;
            // Non-list values are wrapped in double quotes after escapeLiteral, so O"Neil becomes
            // "O\"Neil".
            cValueQuoted = "\"" + escapeLiteral (cValueResolved, '"') + "\"";
            // Only IN and NOT IN take a parenthesized list; every other operator takes a quoted
            // scalar.
            needsParens = nullToEmpty (operator).equals ("IN") || nullToEmpty (operator).equals ("NOT IN");
            //Si necesita parentesis y esta vacia se deja como ''
            if (needsParens && (cValueResolved.equals ("") || cValueResolved.equals ("()"))) {
                // An empty IN list, including the "()" that quoteList returns for empty input,
                // becomes '' and is marked inactive; it is then wrapped below, so _valor becomes
                // ('').
                cValueResolved = "''";
                cActive = false;
            }
            // Active flag and operator are substituted first, then the value placeholders below.
            cadenaActiva = result.replaceAll ("<condicion" + f + "_activa>", cActive ? "1" : "0")
                    .replaceAll ("<condicion" + f + "_operador>", operator);
            if (needsParens) {
                // A value that already starts with "(" is used as is: (1,2) gives _valor (1,2) and
                // _operador_valor IN(1,2), with no space added.
                if (cValueResolved.startsWith ("(")) {
                    //NO necesita parentesis, pero coge lo que haya
                    result = cadenaActiva.replaceAll ("<condicion" + f + "_valor>", Matcher.quoteReplacement (cValueResolved))
                            .replaceAll ("<condicion" + f + "_operador_valor>", Matcher.quoteReplacement (operator + cValueResolved));
                } else {
                    // A bare list is wrapped: 1,2 gives _valor (1,2) and _operador_valor IN (1,2).
                    result = cadenaActiva.replaceAll ("<condicion" + f + "_valor>", Matcher.quoteReplacement ("(" + cValueResolved + ")"))
                            .replaceAll ("<condicion" + f + "_operador_valor>", Matcher.quoteReplacement (operator + " (" + cValueResolved + ")"));
                }
            } else {
                // quoteReplacement keeps backslashes and dollar signs in the value from being read
                // as replacement syntax.
                result = cadenaActiva.replaceAll ("<condicion" + f + "_valor>", Matcher.quoteReplacement (cValueQuoted))
                        .replaceAll ("<condicion" + f + "_operador_valor>", Matcher.quoteReplacement (operator + " " + cValueQuoted));
            }
        }

        return result;
    }

    private static String escapeLiteral(String value, char quote) {
        // Doubles each backslash first, then prefixes each quote with a backslash; escaping in the
        // other order would double the backslash just added. With quote ' the text a'b becomes
        // a\'b.
        return String.valueOf (value).replace ("\\", "\\\\").replace (String.valueOf (quote), "\\" + quote);
    }

    //Lista tecleada (1,2,3 o 'a','b') entre parentesis: los numeros tal cual, los textos entre comillas
    private static String quoteList(String list) {
        // Turns a typed list into a SQL list: numbers stay bare and everything else is
        // single-quoted. 1, 'a,b', x becomes (1,'a,b','x'); empty input becomes ().
        String result = "";
        // Splits only on commas followed by an even number of single quotes up to the end, so
        // commas inside quoted items stay in the item.
        for (String item : list.split (",(?=(?:[^']*'[^']*')*[^']*$)")) {
            item = item.trim ();
            if (item.isEmpty ()) {
                continue;
            }
            // Whole numbers and decimals with an optional minus sign, such as -3 or 2.50, are left
            // unquoted.
            if (item.matches ("-?\\d+(\\.\\d+)?") == false) {
                // Surrounding single quotes are removed and doubled quotes inside are collapsed,
                // so 'it''s' becomes it's before being quoted again.
                if (item.length () > 1 && item.startsWith ("'") && item.endsWith ("'")) {
                    item = item.substring (1, item.length () - 1).replace ("''", "'");
                } else if (item.length () > 1 && item.startsWith ("\"") && item.endsWith ("\"")) {
                    item = item.substring (1, item.length () - 1);
                }
                // Every non-numeric item is escaped and single-quoted, so x becomes 'x'.
                item = "'" + escapeLiteral (item, '\'') + "'";
            }
            // Empty items, such as those left by a trailing comma, were skipped above and add no
            // comma.
            result = result + (result.isEmpty () ? "" : ",") + item;
        }
        return "(" + result + ")";
    }

    /**
     * Expands each multicobro3 placeholder into a comma-separated column list with one entry (or
     * group of entries) per payment method in cobros order. Every column is aliased
     * wnf__fc_<code>_<suffix>, which resolveColumnLabel and printReport recognize. Each
     * placeholder ends in >, so none is a substring of another and they can be handled
     * independently. With no payment methods a placeholder becomes the empty string.
     */
    private String expandMulticobroPlaceholders(String sql) {
        // Sums cp1.importe per payment code; for methods E and T this gives two columns,
        // wnf__fc_E_importe and wnf__fc_T_importe.
        if (sql.contains ("<multicobro3_cp1_activas>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }
                campos += "coalesce(sum(if(cp1.idcobro = '" + p.getCode () + "', cp1.importe, 0)), 0) as wnf__fc_" + p.getCode () + "_importe";
                // Payment methods whose type value is 4 also get a summed cp1.cambio column.
                if (p.getType ().value == 4) {
                    campos += "," + "coalesce(sum(if(cp1.idcobro = '" + p.getCode () + "', cp1.cambio, 0)), 0) as wnf__fc_" + p.getCode () + "_boteDorrevex";
                }
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas>", campos);
        }
        // Adds, per method, a count of matching cp1 rows next to the amount.
        if (sql.contains ("<multicobro3_cp1_activas_con_numcobros>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }

                campos += "coalesce(sum(if(cp1.idcobro = '" + p.getCode () + "', cp1.importe, 0)), 0) as wnf__fc_" + p.getCode () + "_importe";
                campos += ", coalesce(sum(if(cp1.idcobro = '" + p.getCode () + "', 1, 0)), 0) as wnf__fc_" + p.getCode () + "_numcobros";
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas_con_numcobros>", campos);
        }

        // Outer-query variant that only selects the per-method columns already computed in cp1.
        if (sql.contains ("<multicobro3_cp1_activas_campos>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }
                campos += "cp1.wnf__fc_" + p.getCode () + "_importe";
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas_campos>", campos);
        }
        // Multiplies each amount by factor_cp1, which must exist in the surrounding query.
        if (sql.contains ("<multicobro3_cp1_activas_campos_por_factor>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }
                campos += "cp1.wnf__fc_" + p.getCode () + "_importe * factor_cp1 AS wnf__fc_" + p.getCode () + "_importe";
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas_campos_por_factor>", campos);
        }

        if (sql.contains ("<multicobro3_cp1_activas_con_numcobros_campos>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }

                campos += "cp1.wnf__fc_" + p.getCode () + "_importe";
                campos += ", cp1.wnf__fc_" + p.getCode () + "_numcobros";
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas_con_numcobros_campos>", campos);
        }
        // Sums the per-method columns of cp1 again for an outer aggregation.
        if (sql.contains ("<multicobro3_cp1_activas_campos_sum>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }
                campos += "SUM(cp1.wnf__fc_" + p.getCode () + "_importe) AS wnf__fc_" + p.getCode () + "_importe";
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas_campos_sum>", campos);
        }

        if (sql.contains ("<multicobro3_cp1_activas_con_numcobros_campos_sum>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }

                campos += "SUM(cp1.wnf__fc_" + p.getCode () + "_importe) AS wnf__fc_" + p.getCode () + "_importe";
                campos += ", SUM(cp1.wnf__fc_" + p.getCode () + "_numcobros) AS wnf__fc_" + p.getCode () + "_numcobros";
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas_con_numcobros_campos_sum>", campos);
        }

        // Adds a percentage of cp1.wnf__fc_total per method, which the inner query must supply; 25
        // out of a total of 200 gives 12.50.
        if (sql.contains ("<multicobro3_cp1_activas_con_numcobros_campos_sum_porcentaje>") == true) {
            String campos = "";
            for (PaymentMethod p : cobros) {
                if (campos.isEmpty () == false) {
                    campos += ", ";
                }

                campos += "SUM(cp1.wnf__fc_" + p.getCode () + "_importe) AS wnf__fc_" + p.getCode () + "_importe";
                campos += ", SUM(cp1.wnf__fc_" + p.getCode () + "_numcobros) AS wnf__fc_" + p.getCode () + "_numcobros";
                campos += ", ROUND(100 * SUM(cp1.wnf__fc_" + p.getCode () + "_importe) / SUM(cp1.wnf__fc_total), 2) AS wnf__fc_" + p.getCode () + "_porcentaje";
            }

            sql = sql.replaceAll ("<multicobro3_cp1_activas_con_numcobros_campos_sum_porcentaje>", campos);
        }


        // The order here fixes column order, so printReport numbers the payment slots in the same
        // sequence.
        return sql;
    }

    //Sustituye los marcadores <...> de la plantilla por sus valores
    private String expandPlaceholders( String s)


    {
        // Substitutes the fixed placeholders with plain String.replace (no regex). It relies on
        // onCreate having normalized every family and group string to non-null, since replace
        // throws on a null replacement. buildAndRunQuery runs this before the multicobro and
        // condition expansions, so condition placeholders inside the inserted text are resolved
        // too.
        s = s.replace ("<horacierre>", pendientes.closingHour);
        //For cobros
        s = s.replace ("<multicobro>", cobrosSql);

        //para mostrar los grupos
        s = s.replace ("<cadena_grupofamilias1>", familyCadena1);


        // Placeholders 2 to 16 follow the same pattern as the first; each takes the matching
        // parametrosvarios value or "0".
        s = s.replace ("<cadena_grupofamilias2>", familyCadena2);
        s = s.replace ("<cadena_grupofamilias3>", familyCadena3);
        s = s.replace ("<cadena_grupofamilias4>", familyCadena4);
        s = s.replace ("<cadena_grupofamilias5>", familyCadena5);
        s = s.replace ("<cadena_grupofamilias6>", familyCadena6);
        s = s.replace ("<cadena_grupofamilias7>", familyCadena7);
        s = s.replace ("<cadena_grupofamilias8>", familyCadena8);
        s = s.replace ("<cadena_grupofamilias9>", familyCadena9);
        s = s.replace ("<cadena_grupofamilias10>", familyCadena10);

        s = s.replace ("<cadena_grupofamilias11>", familyCadena11);
        s = s.replace ("<cadena_grupofamilias12>", familyCadena12);
        s = s.replace ("<cadena_grupofamilias13>", familyCadena13);
        s = s.replace ("<cadena_grupofamilias14>", familyCadena14);
        s = s.replace ("<cadena_grupofamilias15>", familyCadena15);
        s = s.replace ("<cadena_grupofamilias16>", familyCadena16);

        // The others placeholder gets the comma-joined list of all sixteen values.
        s = s.replace ("<cadena_grupofamilias_otras>", familyCadenaAll);


        //OBTENCION DE NOMBRES DE FILTROS PARA AGRUPACIONES
        s = s.replace ("<cadena_nombregrupofamilias1>", groupName1);
        // Group-name placeholders take the names, with "-" for blank ones.
        s = s.replace ("<cadena_nombregrupofamilias2>", groupName2);
        s = s.replace ("<cadena_nombregrupofamilias3>", groupName3);
        s = s.replace ("<cadena_nombregrupofamilias4>", groupName4);
        s = s.replace ("<cadena_nombregrupofamilias5>", groupName5);
        s = s.replace ("<cadena_nombregrupofamilias6>", groupName6);
        s = s.replace ("<cadena_nombregrupofamilias7>", groupName7);
        s = s.replace ("<cadena_nombregrupofamilias8>", groupName8);
        s = s.replace ("<cadena_nombregrupofamilias9>", groupName9);

        s = s.replace ("<cadena_nombregrupofamilias10>", groupName10);

        s = s.replace ("<cadena_nombregrupofamilias11>", groupName11);
        s = s.replace ("<cadena_nombregrupofamilias12>", groupName12);
        s = s.replace ("<cadena_nombregrupofamilias13>", groupName13);
        s = s.replace ("<cadena_nombregrupofamilias14>", groupName14);
        s = s.replace ("<cadena_nombregrupofamilias15>", groupName15);
        s = s.replace ("<cadena_nombregrupofamilias16>", groupName16);
        s = s.replace ("<cadena_nombregrupofamilias_otras>", groupNameOthers);

        // The advances family id comes from ConstantTable.
        s = s.replace ("<familia_anticipos>", ConstantTable.ID_FAMILIA_ANTICIPOS.getValue ());

        return s;

    }

    /**
     * A normal click shows the menu with only the design item.
     */
    private void onShowMenuClick(final View v) {
        //Este click es de mostrar el popup para cambiar/editar plantilla
        createMode = false;

        showOptionsMenu ();
    }

    /**
     * A long click also offers the create item; returning true consumes the event.
     */
    private boolean onShowMenuLongClick(final View v) {
        //Este click es de mostrar el popup para crear plantilla
        createMode = true;

        showOptionsMenu ();


        return true;
    }





    //Aqui se construyen las condiciones y se ejecuta todo
    final void buildAndRunQuery() {
        // Builds the final statement from the visible condition rows and runs it. Each row is
        // resolved according to which of its widgets is visible, stored in conditionResolved and,
        // when applyConditions is set, added as an AND clause; then pre-statements run, the
        // statement is expanded, and UPDATE or DELETE is executed while anything else fills
        // reportResult and the table arrays. UI work is posted through runOnUiThread runnables.
        selectedIndex = -1;
        tableRow = new TableRow (this);
        tableRow = new TableRow (this);
        //parte de inicio
        currentQuery = sqlHeader;
        // The summary and the statement are rebuilt from scratch on every run.
        resumenText = "";
        String displayOperator = "";


        //EN FUNCION DE LA CONDICION QUE HAYA SELECCIONADO Y DEL CAMPO HACE LA SENTENCIA
        for (int f = 1; f < 31; f++) {

            try {
                // Hidden rows are skipped, so their conditionResolved keeps its earlier value,
                // which is null for rows never shown.
                LinearLayout linearLayout = (LinearLayout) findViewById (getResources ().getIdentifier ("LYF" + f, "id", getPackageName ()));
                if (linearLayout.getVisibility () != View.VISIBLE) {
                    continue;
                }
                //tratamiento de los combos FILTROS CONDICION
                if ((((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ())))).getVisibility () == View.VISIBLE) {

                    if (((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()))).getSelectedItem ().equals ("--TODOS--")) {
                        //SI ES TODOS EL CAMPO NO SE USA
                        conditionResolved[f] = "";
                    } else//SI NO ES TODOS FILTRAMOS
                    {


                        //comprueba si ese dato se va a mandar a la tabla mediante un SQL o se usa directamente
                        if (conditionType[f].equals ("solo") || nullToEmpty (conditionType[f]).indexOf ("DROP") > 0) {
                            // For solo and DROP combos the chosen text is looked up by
                            // conditionField1 and the row's conditionField2 value is used instead.
                            ResultSet rs = Database.query (conditionSql1[f] + " where " + conditionField1[f] + " ='" + escapeLiteral (((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()))).getSelectedItem ().toString (), '\'') + "' " + conditionSql2[f]);

                            // When Database.baseFilter is non-empty, the lookup is run again
                            // joining the match with AND instead of WHERE.
                            if (Database.baseFilter.equals ("") == false) {
                                rs.close ();
                                rs = Database.query (conditionSql1[f] + " AND " + conditionField1[f] + " ='" + escapeLiteral (((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()))).getSelectedItem ().toString (), '\'') + "' " + conditionSql2[f]);
                            }


                            // If the lookup finds no row, conditionResolved[f] is not changed by
                            // this step.
                            if (rs.isBeforeFirst () && rs.next ()) {
                                conditionResolved[f] = rs.getString (conditionField2[f]);
                            }
                            rs.close ();

                            displayOperator = "=";
                        }
                        if (conditionType[f].equals ("lista_grupos_familia")) {
                            // Group lists move parameterRows to the row with the chosen Nombre; IN
                            // uses its Valor text as the list and = uses the name itself.
                            ResultSetUtils.moveToRow (parameterRows, "Nombre", ((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()))).getSelectedItem ().toString ());


                            if ((conditionOperator[f].equals ("IN"))) {
                                displayOperator = "IN";
                                conditionResolved[f] = parameterRows.getString ("Valor");
                            } else if (conditionOperator[f].equals ("=")) {
                                displayOperator = "=";
                                conditionResolved[f] = parameterRows.getString ("Nombre");
                            }
                        }


                        // One summary line per filtered combo: label, operator, resolved value and
                        // the chosen entry.
                        resumenText = resumenText + "\r\n" + ((TextView) findViewById (getResources ().getIdentifier ("label" + f, "id", getPackageName ()))).getText ().toString () + " " + displayOperator + " " + conditionResolved[f] + " " + ((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()))).getSelectedItem ().toString ();

                        if (applyConditions) {
                            // The -VACIA- entry matches both NULL and empty strings in the column.
                            if (conditionResolved[f].equals ("-VACIA-")) {
                                //SI ESTA VACIA LA CADENA SE COMPARAN TANTO LOS NULOS COMO QUE ESTEN EN ''
                                currentQuery = currentQuery + " AND (" + conditionColumn[f] + " is null or " + conditionColumn[f] + " = '') ";

                            } else if (displayOperator.equals ("IN")) {
                                // IN values are inserted unquoted in parentheses, so the stored
                                // Valor must already be valid SQL list syntax.
                                currentQuery = currentQuery + " AND " + conditionColumn[f] + " IN (" + conditionResolved[f] + ")";
                            } else//SI NO ESTA VACIO SE USA LA CONDICION NORMALMENTE
                            {
                                // Any other operator compares against an escaped single-quoted
                                // value.
                                currentQuery = currentQuery + " AND " + conditionColumn[f] + " " + displayOperator + " '" + escapeLiteral (conditionResolved[f], '\'') + "'";
                            }
                        }

                    }

                }

                //tratamiento de los checkboxes FILTROS CONDICION
                if (((CheckBox) findViewById (getResources ().getIdentifier ("CHK" + f, "id", getPackageName ()))).getVisibility () == View.VISIBLE) {
                    // A checkbox only sets 1 or the empty string; no AND clause is added for it,
                    // so it takes effect only through the <condicionN_...> placeholders.
                    CheckBox chk = (((CheckBox) findViewById (getResources ().getIdentifier ("CHK" + f, "id", getPackageName ()))));
                    conditionResolved[f] = (chk.isChecked ()) ? "1" : "";
                }

                // Rows with a visible operator spinner are date or text filters; the operator
                // comes from that spinner.
                if ((((Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ())))).getVisibility () == View.VISIBLE)//CAMPO CASILLA DE VALOR
                {
                    // Dates first take the raw field text; it is converted to SQL format further
                    // down.
                    if (conditionType[f].contains ("fecha")) {
                        conditionResolved[f] = ((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ();
                        displayOperator = ((Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()))).getSelectedItem ().toString ();


                    }
                    //en los campos tipo solo, hay que mirar el sql para el valor real a usar
                    else if (conditionType[f].equals ("solo")) {
                        ResultSet rs = Database.query (conditionSql1[f] + " where " + conditionField1[f] + " ='" + escapeLiteral (((Spinner) findViewById (getResources ().getIdentifier ("combobox" + f, "id", getPackageName ()))).getSelectedItem ().toString (), '\'') + "'");
                        if (Database.baseFilter.equals ("") == false) {
                            if (rs.isBeforeFirst () && rs.next ()) {
                                conditionResolved[f] = rs.getString (conditionField2[f]);
                            }
                            rs.close ();
                            displayOperator = "=";
                        }

                    } else if (conditionType[f].contains ("texto")) {
                        // Text filters use the typed text with the chosen operator.
                        conditionResolved[f] = ((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ();
                        displayOperator = ((Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()))).getSelectedItem ().toString ();


                    }

                    try {
                        // Only non-empty date fields are converted; an empty one leaves an empty
                        // value and no clause.
                        if (nullToEmpty (((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ()).equals ("") == false && conditionType[f].contains ("fecha")) {
                            //Parse en formato diferente
                            Date dateTime = null;

                            SimpleDateFormat sdf;
                            String y = ((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ();
                            // Text containing a colon is parsed with a time, otherwise as a plain
                            // dd/MM/yyyy day.
                            if (nullToEmpty (y).contains (":")) {
                                sdf = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
                            } else {
                                sdf = new SimpleDateFormat ("dd/MM/yyyy");
                            }
                            dateTime = sdf.parse (y);
                            SimpleDateFormat sdf2 = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

                            // Columns using INTERVAL get yyyy-MM-dd; all others get yyyy-MM-dd
                            // HH:mm:ss, so a plain day becomes that day at 00:00:00.
                            if (conditionColumn[f].contains ("INTERVAL")) {
                                sdf2 = new SimpleDateFormat ("yyyy-MM-dd");
                            }


                            conditionResolved[f] = sdf2.format (dateTime);


                            // For a day with no time and an operator containing <, the bound moves
                            // to the end of that day: " 00:00:00" is dropped and " 23:59:59"
                            // appended. With an INTERVAL column there is no midnight suffix to
                            // drop, so only the end time is added.
                            if (nullToEmpty (y).contains (":") == false && ((Spinner) findViewById (getResources ().getIdentifier ("ccombobox" + f, "id", getPackageName ()))).getSelectedItem ().toString ().contains ("<")) {
                                //Si no hay horario y es menor, ponemos hasta la 23:59:59
                                //Se supone que el dia viene de 00:00:00

                                conditionResolved[f] = conditionResolved[f].replace (" 00:00:00", "");
                                conditionResolved[f] = conditionResolved[f] + " 23:59:59";
                            }


                        }
                    } catch (Exception dateError) {
                        // On a parse failure the value stays as the raw field text and is still
                        // used below.
                        ToastUtils.showToast ("ERROR EN FECHA \n" + dateError.toString ());
                    }


                    // An empty text field adds neither a summary line nor a clause.
                    if (((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ().equals ("") == false) {
                        // texto and IN rows take the field text verbatim here.
                        if (conditionType[f].equals ("texto") || conditionType[f].equals ("IN")) {

                            conditionResolved[f] = ((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ();
                        }


                        //El valor en la query entre comillas
                        resumenText = resumenText + "\r\n" + ((TextView) findViewById (getResources ().getIdentifier ("label" + f, "id", getPackageName ()))).getText ().toString () + " " + displayOperator + " " + conditionResolved[f];

                        if (applyConditions) {
                            currentQuery = currentQuery + " AND " + conditionColumn[f] + " " + displayOperator + " '" + escapeLiteral (conditionResolved[f], '\'') + "'";
                        }
                    }
                } else if (conditionType[f].equals ("IN")) {
                    // IN rows with a hidden operator spinner quote the typed list with quoteList
                    // and use the operator from the definition.
                    conditionResolved[f] = quoteList (((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ());
                    displayOperator = conditionOperator[f];

                    // An empty field adds no clause; its resolved value "()" is also treated as
                    // inactive by applyConditionValues.
                    if (((TextView) findViewById (getResources ().getIdentifier ("Edit" + f, "id", getPackageName ()))).getText ().toString ().equals ("") == false) {


                        //El valor en la query con comillas en cada texto de la lista
                        resumenText = resumenText + "\r\n" + ((TextView) findViewById (getResources ().getIdentifier ("label" + f, "id", getPackageName ()))).getText ().toString () + " " + displayOperator + " " + conditionResolved[f];


                        if (applyConditions) {
                            // The list from quoteList already has its quotes and parentheses, so
                            // it is appended as is.
                            currentQuery = currentQuery + " AND " + conditionColumn[f] + " " + displayOperator + " " + conditionResolved[f];

                        }

                    }
                }

            } catch (Exception errorEncontrado) {
                // A failure on one condition is shown and the loop continues with the next.
                errorMessage = errorEncontrado.toString ();
                ToastUtils.showToast ("3444d \n" + errorMessage);
            }
        }

        // The footer follows the last generated clause.
        currentQuery = currentQuery + sqlFooter;


        // Clearing here means only a failure of the final query below posts the error runnable.
        errorMessage = "";
        //AHORA CON LA QUERY LOGRADA JUNTO CON LAS CONDICONES SE HACE LA CONSULTA FINAL

        try {
            // Payment methods are loaded after the conditions are resolved because a custom
            // payment query may refer to them.
            loadCobros ();
            //SENTENCIAS PREVIAS
            String[] preQueries = sqlPre.split (";");
            // Each pre-statement is expanded in the same order as the main query; blank pieces,
            // such as the one after a trailing semicolon, are skipped.
            for (String query : preQueries) {
                query = applyConditionValues (expandMulticobroPlaceholders (expandPlaceholders (query)));

                if (query.trim ().length () > 0) {
                    Database.execute (query);
                }

            }


            // Expansion order: fixed placeholders, then multicobro columns, then condition values.
            String expandedQuery = applyConditionValues (expandMulticobroPlaceholders (expandPlaceholders (currentQuery)));

            // Checks characters 1 to 6 because the header starts with the space that
            // loadReportConfig adds; " UPDATE t SET ..." matches. Such statements are executed and
            // the method returns without refreshing the table. A statement shorter than seven
            // characters throws here and is caught below.
            if (expandedQuery.substring (1, 7).toUpperCase ().equals ("UPDATE")) {
                Database.execute (expandedQuery);
                return;
            } else if (expandedQuery.substring (1, 7).toUpperCase ().equals ("DELETE")) {
                Database.execute (expandedQuery);
                return;
            }

            //si no es delete ni update
            currentQuery = expandedQuery;
            // Database.querySuffix is appended to the SELECT before it is run.
            String querySql = expandedQuery + Database.querySuffix;
            Connection connection = null;
            try {
                // A failure to get a connection is ignored and the null connection is passed on.
                connection = Database.getConnection ();
            } catch (Exception ex) {
            }

            reportResult = Database.executeQuery (connection, querySql);

            // In subquery mode the first row's sql_query column supplies the real report query,
            // which is run without placeholder expansion.
            if (subqueryFlag) {
                //Execute query to get the second
                String newSql = "";
                if (reportResult != null && reportResult.isBeforeFirst () && reportResult.next ()) {
                    newSql = reportResult.getString ("sql_query");
                }

                if (nullToEmpty (newSql).equals ("") == false) {
                    //Change it as the query to print
                    currentQuery = newSql + Database.querySuffix;
                    reportResult = Database.executeQuery (connection, currentQuery);
                }
            }



            // Resets the helper before the new result is read.
            dbHelper.reset ();

            if (reportResult != null) {

                // isBeforeFirst is true only when the result has rows; the no-rows case goes to
                // the else branch.
                if (reportResult.isBeforeFirst () == true) {


                    // Rows are counted by a full pass and the cursor is rewound, which requires a
                    // scrollable result.
                    int dataRows = 0;
                    while (reportResult.next ()) {
                        dataRows++;
                    }

                    //TAMBIEN SE ANADE LA LINEA PARA LA SUMA DE LAS COLUMNAS
                    rowCount = dataRows + 2;
                    // rowCount counts the title and totals rows as well as the data rows.
                    reportResult.beforeFirst ();

                    final ResultSetMetaData metaData = (ResultSetMetaData) reportResult.getMetaData ();
                    //LA PRIMERA LINEA ES PARA LOS TITULOS
                    reportData = new String[dataRows + 2][metaData.getColumnCount ()];
                    // Widths and sums are resized to the new column count.
                    columnWidths = new int[1][metaData.getColumnCount ()];
                    //AQUI VAN LA SUMA DE COLUMNAS PARA PONERLAS AL FINAL DE LISTA

                    columnSums = new Double[1][metaData.getColumnCount ()];
                    // Every sum starts at zero.
                    for (int c = 0; c < columnSums.length; c++) {
                        for (int d = 0; d < columnSums[c].length; d++) {
                            columnSums[c][d] = 0.00;
                        }
                    }


                    reportResult.beforeFirst ();
                    // The field columnCount is set here for code that reads it outside this
                    // method.
                    columnCount = metaData.getColumnCount ();
                    //RECORREMOS PRIMERA FILA CON TITULOS
                    int j = 0;

                    for (int d = 1; d < metaData.getColumnCount () + 1; d++) {
                        // Row 0 is filled through readCellValue with row index 0, which returns
                        // the display title of each column.
                        reportData[0][d - 1] = readCellValue (reportResult, metaData.getColumnLabel (d), metaData.getColumnTypeName (d), 0).intern ();
                    }

                    //A PARTIR DE AHI LOS DATO DE LA QUERY
                    int r = 1;
                    // Data rows start at index 1; r ends one past the last data row, which is
                    // where the totals row is written.
                    while (reportResult.next ()) {


                        j = 0;
                        for (int r1 = 1; r1 < metaData.getColumnCount () + 1; r1++) {


                            // Each cell is formatted according to its column type name.
                            reportData[r][r1 - 1] = (readCellValue (reportResult, metaData.getColumnLabel (r1), metaData.getColumnTypeName (r1), r).intern ());

                            nullToEmpty (reportData[r][0]).equals ("");

                            //SI ES UNA COLUMNA NUMERICA, SE VA SUMANDO PARA AL FINAL DE LA TABLA MOSTRAR TOTAL DE COLUMNAS NUMERICAS
                            if (metaData.getColumnTypeName (r1).toUpperCase ().contains ("DOUBLE") || metaData.getColumnTypeName (r1).toUpperCase ().contains ("INT")) {
                                // Only type names containing DOUBLE or INT are summed, so DECIMAL
                                // columns, although formatted as numbers, get a blank total.
                                if (columnSums[0][j] == null) {
                                    columnSums[0][j] = 0.00;
                                }

                                // A label containing @ marks a column that is not summed; its
                                // total cell stays blank.
                                if (metaData.getColumnLabel (r1).contains ("@") == false)//SI NO TIENE @ SE SUMA
                                {
                                    columnSums[0][j] = columnSums[0][j] + reportResult.getDouble (metaData.getColumnLabel (r1));
                                } else {
                                    // 11111111.11 is the value the totals row below turns into an
                                    // empty cell; it is written again on every row.
                                    columnSums[0][j] = 11111111.11;
                                }


                            }


                            //si no es un dato numerico, entonces se coloca la celda vacia
                            else {
                                // Non-numeric columns are marked the same way, so their total cell
                                // is blank.
                                columnSums[0][j] = 11111111.11;
                            }


                            j++;

                        }
                        r++;


                    }


                    //ultima linea con los valores de las columnas numericas

                    for (int r1 = 1; r1 < metaData.getColumnCount () + 1; r1++) {
                        //si tiene @, no se suma porque ya viene el total
                        if (columnSums[0][r1 - 1] == null) {
                            // Totals row: a summed column with values 1.5, 2 and 3.25 shows 6.75
                            // in amountFormat; marked columns show an empty string.
                            reportData[r][r1 - 1] = "";
                        } else if (columnSums[0][r1 - 1] == 11111111.11) {
                            reportData[r][r1 - 1] = "";
                        } else {
                            reportData[r][r1 - 1] = "" + amountFormat.format (columnSums[0][r1 - 1]);
                        }
                    }


                    //COJA LA CADENA QUE MAS CARACTERES TENGA PARA SABER EL ANCHO
                    //POR DEFECTO 10

                    for (int r1 = 0; r1 < reportData[0].length; r1++) {
                        // The column width follows the text with the most characters, compared by
                        // length rather than by measured width.
                        String mayorLongitud = "";
                        int mayorLongitudActual = 0;
                        for (int r2 = 0; r2 < reportData.length; r2++) {
                            if (nullToEmpty (reportData[r2][r1]).length () > mayorLongitudActual) {
                                mayorLongitudActual = reportData[r2][r1].length ();
                                mayorLongitud = reportData[r2][r1];

                            }
                        }


                        //mide cuantos pixeles tiene de ancho el mayor
                        TextView textview1 = new TextView (this);
                        textview1.setText (mayorLongitud);
                        textview1.measure (0, 0);
                        // The text is measured in an unattached TextView with an unspecified size
                        // and padded by 5 pixels.
                        int textPixels = textview1.getMeasuredWidth () + 5;
                        if (textPixels == 0) {
                            textPixels = 10;
                        }

                        // Widths are stored per column for the list adapter.
                        columnWidths[0][r1] = textPixels;

                    }


                } else {
                    //sin filas: solo se prepara la cabecera vacia

                    for (int c = 0; c < columnSums.length; c++) {
                        // With no rows the sums are zeroed at their previous size.
                        for (int d = 0; d < columnSums[c].length; d++) {
                            columnSums[c][d] = 0.00;
                        }
                    }


                    final ResultSetMetaData metaData = (ResultSetMetaData) reportResult.getMetaData ();
                    // Only an empty title row is allocated here; its cells are left null.
                    reportData = new String[1][metaData.getColumnCount ()];
                    rowCount = 1;

                    // The empty-result display is posted to the UI thread.
                    runOnUiThread (new EmptyResultRunnable (this));


                }


            } else {
                // A null result from executeQuery is reported separately.
                runOnUiThread (new NoResultRunnable (this));

            }
            // The notify runnable is posted whether or not the query returned a result.
            runOnUiThread (new InformeVarioNotifyRunnable (this));

        } catch (Exception ex) {
            // Any failure from loading payments onward is stored and reported here, and again by
            // the check below.
            errorMessage = ex.toString ();
            runOnUiThread (new QueryErrorRunnable (this));


        }


        // A stored message also posts ErrorMessageRunnable.
        if (errorMessage.equals ("") == false) {
            runOnUiThread (new ErrorMessageRunnable (this));
        }


    }


    /**
     * Turns a keyword into a date at midnight of the current day: hoy, ayer, and semana, mes or
     * año, each also with -anterior for the previous period. from picks the start of the range and
     * otherwise its end; unknown words return null, which callers read as not a keyword.
     */
    private Date resolveDateFilter(String filterName, boolean from) {
        Date now = new Date ();
        // The time fields are zeroed with the deprecated Date setters, in the default time zone.
        now.setHours (0);
        now.setMinutes (0);
        now.setSeconds (0);
        if (filterName.equals ("hoy")) {
            return now;
        }
        //rango
        else if (filterName.equals ("semana")) {
            if (from) {
                return DateRangeUtils.startOfWeek (now);
            } else {
                return DateRangeUtils.endOfWeek (now);
            }
        } else if (filterName.equals ("mes")) {
            if (from) {
                return DateRangeUtils.startOfMonth (now);
            } else {
                return DateRangeUtils.endOfMonth (now);
            }
        } else if (filterName.equals ("a\u00f1o") || filterName.equals ("anio")) {
            if (from) {
                return DateRangeUtils.startOfYear (now);
            } else {
                return DateRangeUtils.endOfYear (now);
            }
        } else if (filterName.equals ("ayer")) {
            // ayer ignores from and always gives the previous day.
            return DateRangeUtils.addDays (now, -1);
        }
        //con desplazamiento -1
        else if (filterName.equals ("semana-anterior")) {
            if (from) {
                return DateRangeUtils.startOfWeek (DateRangeUtils.addWeeks (now, -1));
            } else {
                return DateRangeUtils.endOfWeek (DateRangeUtils.addWeeks (now, -1));
            }
        } else if (filterName.equals ("mes-anterior")) {
            if (from) {
                return DateRangeUtils.startOfMonth (DateRangeUtils.addMonths (now, -1));
            } else {
                return DateRangeUtils.endOfMonth (DateRangeUtils.addMonths (now, -1));
            }
        } else if (filterName.equals ("a\u00f1o-anterior") || filterName.equals ("anio-anterior")) {
            if (from) {
                return DateRangeUtils.startOfYear (DateRangeUtils.addYears (now, -1));
            } else {
                return DateRangeUtils.endOfYear (DateRangeUtils.addYears (now, -1));
            }
        }


        // Unknown keywords, including typed dates, return null.
        return null;


    }

    /**
     * Set by loadReportConfig; false when the definition has condiciones_manual=1.
     */
    private boolean applyConditions = true;
    /**
     * Set by loadReportConfig from the subquery= line; read only by buildAndRunQuery.
     */
    private boolean subqueryFlag = false;


    /**
     * Maps payment column aliases to short titles from the static cobrosByCode map: amount columns
     * get the first six characters of the method name, and the other three forms add BD_, Num. or
     * % in front. With a method named Tarjeta credito, wnf__fc_T_numcobros becomes Num. Tarjet.
     * Any other name, or a code not in the map, is returned unchanged.
     */
    public static String resolveColumnLabel(String columnName) {
        if (columnName.startsWith ("wnf__")) {
            Matcher matcher;

            matcher = importePattern.matcher (columnName);
            if (matcher.matches ()) {
                String code = matcher.group (1);
                PaymentMethod payMethod = cobrosByCode.get (code);
                if (payMethod != null) {
                    // Names longer than six characters are cut to six.
                    return payMethod.getName ().length () > 6 ? payMethod.getName ().substring (0, 6) : payMethod.getName ();
                }
            }

            matcher = boteDorrevexPattern.matcher (columnName);
            if (matcher.matches ()) {
                String code = matcher.group (1);
                PaymentMethod payMethod = cobrosByCode.get (code);
                if (payMethod != null) {
                    return "BD_" + (payMethod.getName ().length () > 6 ? payMethod.getName ().substring (0, 6) : payMethod.getName ());
                }
            }

            matcher = numCobrosPattern.matcher (columnName);
            if (matcher.matches ()) {
                String code = matcher.group (1);
                PaymentMethod payMethod = cobrosByCode.get (code);
                if (payMethod != null) {
                    return "Num. " + (payMethod.getName ().length () > 6 ? payMethod.getName ().substring (0, 6) : payMethod.getName ());
                }
            }

            matcher = porcentajePattern.matcher (columnName);
            if (matcher.matches ()) {
                String code = matcher.group (1);
                PaymentMethod payMethod = cobrosByCode.get (code);
                if (payMethod != null) {
                    return "% " + (payMethod.getName ().length () > 6 ? payMethod.getName ().substring (0, 6) : payMethod.getName ());
                }
            }
        }

        // Ordinary columns keep their own label as title.
        return columnName;
    }

    /**
     * Formats one cell as text from its SQL type name. Row index 0 returns the column title
     * instead of a value. Every matching check assigns the cell, so the last match wins, and a
     * type that matches none yields the empty string.
     */
    private String readCellValue(final ResultSet resultSet, final String columnLabel, final String type, final Integer rowV) {

        // The title row comes from resolveColumnLabel, so payment columns show method names.
        if (rowV == 0) {
            return resolveColumnLabel (columnLabel);
        }

        String cell = "";
        double doubleField = 0.0;
        Timestamp timestampField = null;
        // Type names are compared in upper case, and some checks use contains, so INT( and INT
        // UNSIGNED variants are also caught.
        String upperType = type.toUpperCase ();
        try {
            //Posibles valores:
            //DATETIME
            //INT
            //SMALLINT
            //DATE
            //TIMESTAMP
            //DOUBLE
            //CHAR
            //TINYINT
            //TIME
            //MEDIUMINT UNSIGNED
            //VARCHAR
            //VARBINARY
            //BLOB
            //MEDIUMINT

            if (upperType.equals ("TIME")) {
                Date dat = new Date ();

                timestampField = resultSet.getTimestamp (columnLabel);
                // A NULL time makes the formatter throw; the catch below leaves the cell empty.
                cell = timeFormat.format (timestampField);
            }

            if (upperType.equals ("DATE")) {
                Date dat = new Date ();

                timestampField = resultSet.getTimestamp (columnLabel);
                cell = shortDateFormat.format (timestampField);
            }

            if (upperType.equals ("DATETIME") || upperType.equals ("TIMESTAMP")) {
                Date dat = new Date ();

                timestampField = resultSet.getTimestamp (columnLabel);
                cell = dateTimeFormat.format (timestampField);


            }

            // Integer types are shown exactly as the driver returns them as text.
            if (upperType.equals ("MEDIUMINT") || upperType.equals ("BIGINT") || upperType.equals ("INT") || upperType.contains ("INT(") || upperType.contains ("TINYINT(") || upperType.contains ("INT UNSIGNED")) {
                cell = resultSet.getString (columnLabel);

            }

            // Text and binary types are read as strings; a NULL becomes an empty cell through
            // nullToEmpty.
            if (upperType.contains ("CHAR") || upperType.contains ("VARCHAR(") || upperType.contains ("BLOB") || upperType.contains ("VARBINARY")) {

                cell = resultSet.getString (columnLabel);

            }

            // Numbers are shown with two decimals; a SQL NULL reads as 0 through getDouble.
            if (upperType.contains ("DOUBLE") || upperType.contains ("DECIMAL")) {
                doubleField = resultSet.getDouble (columnLabel);
                cell = amountFormat.format (doubleField);

            }

        } catch (final Exception ex) {
            // Formatting errors are logged and the cell is returned empty.
            Log.d ("TAAG", "!!!!!!!!!!" + ex.toString ());
        }
        // The result is never null.
        return nullToEmpty (cell);
    }

    //RECOGE LOS FILTROS ELEGIDOS PARA PASARLOS A LA PLANTILLA
    private void collectFilters(String filter) {
        // Collects the chosen filters for templates into filterValues, where row 0 holds values,
        // row 1 labels and row 2 operators for up to 20 filters, of which only the first ten are
        // filled. The visibility message is sent first, then all 20 columns are cleared.
        sendVisibility (Boolean.TRUE);
        // Clearing all 20 columns means filters 11 to 20 always reach the template as empty
        // strings.
        for (int i = 0; i < filterValues[0].length; i++) {
            filterValues[0][i] = "";
            filterValues[1][i] = "";
            filterValues[2][i] = "";
        }

        // Labels of the first ten conditions become the filter titles.
        filterValues[1][0] = nullToEmpty (labelText1.getText ().toString ());
        filterValues[1][1] = nullToEmpty (labelText2.getText ().toString ());
        filterValues[1][2] = nullToEmpty (labelText3.getText ().toString ());
        filterValues[1][3] = nullToEmpty (labelText4.getText ().toString ());
        filterValues[1][4] = nullToEmpty (labelText5.getText ().toString ());
        filterValues[1][5] = nullToEmpty (labelText6.getText ().toString ());
        filterValues[1][6] = nullToEmpty (labelText7.getText ().toString ());
        filterValues[1][7] = nullToEmpty (labelText8.getText ().toString ());
        filterValues[1][8] = nullToEmpty (labelText9.getText ().toString ());
        filterValues[1][9] = nullToEmpty (labelText10.getText ().toString ());

        for (int i = 0; i < 10; i++) {
            // Any LABEL1 text is removed, so a label showing only that text becomes empty for the
            // template.
            filterValues[1][i] = filterValues[1][i].replace ("LABEL1", "");
        }

        // Values start as the typed text; a selected spinner item, then a chk checkbox, override
        // it in that order.
        filterValues[0][0] = nullToEmpty (valueEdit1.getText ().toString ());
        filterValues[0][1] = nullToEmpty (valueEdit2.getText ().toString ());
        filterValues[0][2] = nullToEmpty (valueEdit3.getText ().toString ());
        filterValues[0][3] = nullToEmpty (valueEdit4.getText ().toString ());
        filterValues[0][4] = nullToEmpty (valueEdit5.getText ().toString ());
        filterValues[0][5] = nullToEmpty (valueEdit6.getText ().toString ());
        filterValues[0][6] = nullToEmpty (valueEdit7.getText ().toString ());
        filterValues[0][7] = nullToEmpty (valueEdit8.getText ().toString ());
        filterValues[0][8] = nullToEmpty (valueEdit9.getText ().toString ());
        filterValues[0][9] = nullToEmpty (valueEdit10.getText ().toString ());

        // A spinner overrides the text only when it has a selected item, which needs an adapter.
        if (valueSpinner1.getSelectedItem () != null) {
            filterValues[0][0] = nullToEmpty (valueSpinner1.getSelectedItem ().toString ());
        }
        if (valueSpinner2.getSelectedItem () != null) {
            filterValues[0][1] = nullToEmpty (valueSpinner2.getSelectedItem ().toString ());
        }
        if (valueSpinner3.getSelectedItem () != null) {
            filterValues[0][2] = nullToEmpty (valueSpinner3.getSelectedItem ().toString ());
        }
        if (valueSpinner4.getSelectedItem () != null) {
            filterValues[0][3] = nullToEmpty (valueSpinner4.getSelectedItem ().toString ());
        }
        if (valueSpinner5.getSelectedItem () != null) {
            filterValues[0][4] = nullToEmpty (valueSpinner5.getSelectedItem ().toString ());
        }
        if (valueSpinner6.getSelectedItem () != null) {
            filterValues[0][5] = nullToEmpty (valueSpinner6.getSelectedItem ().toString ());
        }
        if (valueSpinner7.getSelectedItem () != null) {
            filterValues[0][6] = nullToEmpty (valueSpinner7.getSelectedItem ().toString ());
        }
        if (valueSpinner8.getSelectedItem () != null) {
            filterValues[0][7] = nullToEmpty (valueSpinner8.getSelectedItem ().toString ());
        }
        if (valueSpinner9.getSelectedItem () != null) {
            filterValues[0][8] = nullToEmpty (valueSpinner9.getSelectedItem ().toString ());
        }
        if (valueSpinner10.getSelectedItem () != null) {
            filterValues[0][9] = nullToEmpty (valueSpinner10.getSelectedItem ().toString ());
        }

        //LAS CONDICIONES DE TIPO CHECK SE MUESTRAN COMO SI/NO
        if (nullToEmpty (conditionType[1]).equals ("chk")) {
            // For chk conditions the template sees --SI-- or --NO-- instead of any text.
            filterValues[0][0] = checkBox1.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[2]).equals ("chk")) {
            filterValues[0][1] = checkBox2.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[3]).equals ("chk")) {
            filterValues[0][2] = checkBox3.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[4]).equals ("chk")) {
            filterValues[0][3] = checkBox4.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[5]).equals ("chk")) {
            filterValues[0][4] = checkBox5.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[6]).equals ("chk")) {
            filterValues[0][5] = checkBox6.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[7]).equals ("chk")) {
            filterValues[0][6] = checkBox7.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[8]).equals ("chk")) {
            filterValues[0][7] = checkBox8.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[9]).equals ("chk")) {
            filterValues[0][8] = checkBox9.isChecked () ? "--SI--" : "--NO--";
        }
        if (nullToEmpty (conditionType[10]).equals ("chk")) {
            filterValues[0][9] = checkBox10.isChecked () ? "--SI--" : "--NO--";
        }

        // Operator selections fill row 2, which printReport puts between label and value.
        if (conditionSpinner1.getSelectedItem () != null) {
            filterValues[2][0] = nullToEmpty (conditionSpinner1.getSelectedItem ().toString ());
        }
        if (conditionSpinner2.getSelectedItem () != null) {
            filterValues[2][1] = nullToEmpty (conditionSpinner2.getSelectedItem ().toString ());
        }
        if (conditionSpinner3.getSelectedItem () != null) {
            filterValues[2][2] = nullToEmpty (conditionSpinner3.getSelectedItem ().toString ());
        }
        if (conditionSpinner4.getSelectedItem () != null) {
            filterValues[2][3] = nullToEmpty (conditionSpinner4.getSelectedItem ().toString ());
        }
        if (conditionSpinner5.getSelectedItem () != null) {
            filterValues[2][4] = nullToEmpty (conditionSpinner5.getSelectedItem ().toString ());
        }
        if (conditionSpinner6.getSelectedItem () != null) {
            filterValues[2][5] = nullToEmpty (conditionSpinner6.getSelectedItem ().toString ());
        }
        if (conditionSpinner7.getSelectedItem () != null) {
            filterValues[2][6] = nullToEmpty (conditionSpinner7.getSelectedItem ().toString ());
        }
        if (conditionSpinner8.getSelectedItem () != null) {
            filterValues[2][7] = nullToEmpty (conditionSpinner8.getSelectedItem ().toString ());
        }
        if (conditionSpinner9.getSelectedItem () != null) {
            filterValues[2][8] = nullToEmpty (conditionSpinner9.getSelectedItem ().toString ());
        }
        if (conditionSpinner10.getSelectedItem () != null) {
            filterValues[2][9] = nullToEmpty (conditionSpinner10.getSelectedItem ().toString ());
        }
    }

    /**
     * Collects filters and starts the report load task with a callback that carries the two output
     * flags.
     */
    final void preparePrint(boolean jsonTicket, boolean forcePdfTicket) {
        collectFilters ("");

        // Loading and printing happen in ReportLoadTask and its callback, not in this method.
        new ReportLoadTask (this, new ReportCallback (this, jsonTicket, forcePdfTicket), null).execute ();
    }



    /**
     * Refreshes the screen table: filters are collected, ignoring errors, the web view gives way
     * to the list and the load task is started.
     */
    final void loadAndShowReport(String filePath) {
        try {
            collectFilters ("");
        } catch (Exception ignored) {
        }

        webView.setVisibility (View.GONE);

        listView.setVisibility (View.VISIBLE);


        new ReportLoadTask (this).execute ();
    }

    /**
     * Resolves date keywords in a condition's default value. Only fecha, fecha-rango-inicio and
     * fecha-rango-fin are resolved; fecha-rango-fin takes the end of the period, so semana gives
     * the week's end and mes the month's end, in dd/MM/yyyy.
     */
    private String resolveDateValue(String value, String type) {
        if (!Arrays.asList (new String[]{
                "fecha",
                "fecha-rango-inicio",
                "fecha-rango-fin"
        }).contains (type)) {
            return value;
        }
        // fecha and fecha-rango-inicio take the start of the range.
        Date date = resolveDateFilter (value, type.equals ("fecha") || type.equals ("fecha-rango-inicio") ? true : false);
        if (date == null) {
            // A value that is not a keyword, such as a typed date, is returned unchanged.
            return value;
        }
        return dayFormat.format (date);
    }

    /**
     * Returns the index of the first element containing needle, or -1; StringUtils.contains
     * returns false for null elements instead of throwing.
     */
    public int indexOfContaining(String[] haystack, String needle) {

        for (int i = 0; i < haystack.length; i++) {
            if (StringUtils.contains (haystack[i], needle)) {
                return i;
            }
        }
        return -1;
    }


    //Gets the Monday of the week of the date
    public Calendar startOfWeek(Calendar date) {
        // Walks back one day at a time from a copy of the date until Monday, at most six steps;
        // the time of day is kept.
        Calendar cal = (Calendar) date.clone ();
        // Calendar's lenient mode turns day-of-year 0 into the last day of the previous year, so a
        // week crossing New Year still resolves.
        int day = cal.get (Calendar.DAY_OF_YEAR);
        while (cal.get (Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            cal.set (Calendar.DAY_OF_YEAR, --day);
        }
        return cal;
    }

    //Gets the Sunday of the week of the date
    public Calendar endOfWeek(Calendar date) {
        // Walks forward to Sunday on a copy in the same way, at most six steps.
        Calendar cal = (Calendar) date.clone ();
        int day = cal.get (Calendar.DAY_OF_YEAR);
        while (cal.get (Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            cal.set (Calendar.DAY_OF_YEAR, ++day);

        }
        return cal;
    }

    // Lista de operadores para el combo de condiciones (menor, menor o igual, igual, etc...)
    public ArrayList<String> getOperators() {

        // Operators offered in the operator spinners, in this order; IN and NOT IN are not listed,
        // so they cannot be chosen there.
        ArrayList<String> comboList = new ArrayList<String> ();
        String cadena;
        try {
            cadena = "<";
            comboList.add (cadena);
            cadena = "<=";
            comboList.add (cadena);
            cadena = "=";
            comboList.add (cadena);
            cadena = ">=";
            comboList.add (cadena);
            cadena = ">";
            comboList.add (cadena);

            cadena = "LIKE";
            comboList.add (cadena);
        } catch (Exception localException1) {
            Toast.makeText (getApplicationContext (), "Error: ", Toast.LENGTH_LONG).show ();
        }
        return comboList;
    }

    // Recupera de un resultset las columnas que especificas para general el combo
    public ArrayList<String> loadSpinnerValues(String sql1, String sql2, String field1, String field2, String sql3, String sql4) {

        ArrayList<String> comboList = new ArrayList<String> ();
        String cadena = "";
        try {
            // Double quotes in the definition's SQL become single quotes, and sql2 is appended
            // after a space.
            ResultSet rs = Database.query (sql1.replace ("\"", "'") + " " + sql2);
            cadena = "--TODOS--";
            comboList.add (cadena);

            while (rs.next ()) {
                cadena = nullToEmpty (rs.getString (field2));
                cadena = nullToEmpty (rs.getString (field1));
                // A NULL display value is listed as an empty entry.
                comboList.add (cadena);
            }

            // The result set is closed after all rows are read.
            rs.close ();
        } catch (Exception localException1) {
            // Errors show a toast and return the entries read so far.
            Toast.makeText (getApplicationContext (), "Error:", Toast.LENGTH_LONG).show ();
        }
        return comboList;
    }

    // Recupera de un resultset las columnas del combo, filtradas por el valor elegido en otra condicion
    public ArrayList<String> loadFilteredSpinnerValues(String sql1, String sql2, String field1, String field2, String sql3, String sql4) {
        // Builds a dependent combo list. sql4 names the parent condition as condicionN_campo2 (N
        // from 1 to 10), and that parent spinner's selection is appended, quoted, to sql3; the
        // first column of the first lookup row is then matched against the sql2 column to filter
        // sql1. Parent X with sql2 idfam and a lookup returning 7 gives sql1 WHERE idfam='7'.
        String condition = "";
        String cadena = "";
        ArrayList<String> comboList = new ArrayList<String> ();
        try {
            String campo2Value;
            // Without sql3, or when the parent value is empty, the method returns an empty list
            // and the caller keeps the old adapter.
            if (nullToEmpty (sql3).equals ("") == false) {

                //For each filter restriction
                campo2Value = nullToEmpty (sql4).equals ("condicion1_campo2") ? valueSpinner1.getSelectedItem ().toString () : "";
                if (nullToEmpty (sql4).equals ("condicion2_campo2")) {
                    campo2Value = valueSpinner2.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion3_campo2")) {
                    campo2Value = valueSpinner3.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion4_campo2")) {
                    campo2Value = valueSpinner4.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion5_campo2")) {
                    campo2Value = valueSpinner5.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion6_campo2")) {
                    campo2Value = valueSpinner6.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion7_campo2")) {
                    campo2Value = valueSpinner7.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion8_campo2")) {
                    campo2Value = valueSpinner8.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion9_campo2")) {
                    campo2Value = valueSpinner9.getSelectedItem ().toString ();
                }
                if (nullToEmpty (sql4).equals ("condicion10_campo2")) {
                    campo2Value = valueSpinner10.getSelectedItem ().toString ();
                }

            } else {
                campo2Value = "";
            }

            // Only a non-empty parent value triggers the lookup and the combo query.
            if (nullToEmpty (campo2Value).equals ("") == false) {


                // The parent value is escaped and single-quoted at the end of the lookup SQL.
                String sqlFinal = sql3 + "'" + escapeLiteral (campo2Value, '\'') + "' ";
                if (sqlFinal.contains ("-TODOS-")) {
                    sqlFinal = "";
                }

                ResultSet rs2 = Database.query (sqlFinal);
                Database.baseFilter.equals ("");

                if (sqlFinal.equals ("") == false) {
                    String adicional;

                    // A lookup with no rows compares against an empty string.
                    if (rs2.isBeforeFirst () && rs2.next ()) {
                        adicional = rs2.getString (1);
                    } else {
                        adicional = "";
                    }
                    rs2.close ();

                    // All ten branches build the same condition; it is set only when sql4 names
                    // one of the ten parents and sql2 is non-empty.
                    if (nullToEmpty (sql2).equals ("") == false) {
                        if (nullToEmpty (sql4).equals ("condicion1_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion2_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion3_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion4_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion5_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion6_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion7_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion8_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion9_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }
                        if (nullToEmpty (sql4).equals ("condicion10_campo2")) {
                            condition = sql2 + "='" + adicional + "'";
                        }


                    }


                }

                ResultSet rs = null;


                if (campo2Value.contains ("-TODOS-")) {
                    rs = Database.query (sql1);

                } else {

                    // Otherwise the combo query is filtered by the condition built above.
                    rs = Database.query (sql1 + " WHERE " + condition);


                }


                cadena = "--TODOS--";
                comboList.add (cadena);

                while (rs.next ()) {
                    cadena = nullToEmpty (rs.getString (field2));

                    // Entries show conditionField1 values, with NULL shown as an empty entry.
                    comboList.add (nullToEmpty (rs.getString (field1)));
                }
                rs.close ();

            }

        } catch (Exception localException1) {
            // Any failure, including a parent spinner with no selection, shows a toast and returns
            // the entries read so far.
            Toast.makeText (getApplicationContext (), "Error encountered.", Toast.LENGTH_LONG).show ();
        }
        return comboList;
    }

    /**
     * Prepares the template file and opens the template editor. The template is taken from the
     * assets if it is not on disk yet; the field names are merged with the file's lines, sorted
     * and written back, and the editor is started with the path and the sorted, comma-joined
     * names.
     */
    public void launchTemplateEditor(String sdPath, String[] campos) {

        try {
            File file = new File (sdPath);
            // A failed asset copy ends the method after the warning.
            if (!file.exists ()) {

                //INTENTA EXTRAER EL ASSET DIRECTAMENTE, SI NO SE HA COPIADO AL INICIO
                boolean preExiste = AppUtils.copyAssetToExternal (getAssets (), sdPath);
                //Si sigue sin existir, es un error
                if (!preExiste) {
                    AppUtils.reportError ("AVISO", "LA PLANTILLA NO EXISTE");
                    return;
                }
            }

            // The merged lines are sorted before being written back to the template file.
            String[] existing = AppUtils.mergeWithFileLines (campos, sdPath);
            Arrays.sort (existing);

            AppUtils.writeLinesToFile (existing, sdPath);

            // The editor is started with action OPEN and the template path as extras.
            Intent intent = new Intent (this, MainActivity.class);
            intent.putExtra ("AINFORMES_ACTION", "OPEN");
            intent.putExtra ("AINFORMES_PATH", sdPath);


            List<String> datField = new ArrayList<String> ();
            // Null names are skipped, so the CSV holds no null entries.
            for (int d = 0; d < campos.length; d++) {
                if (campos[d] != null) {
                    datField.add (campos[d]);
                }
            }

            Collections.sort (datField);
            StringBuilder sb = new StringBuilder ();
            String prefix = "";
            for (String cam : datField) {
                sb.append (prefix);
                prefix = ",";
                sb.append (cam);
            }
            // Names are sorted and joined with commas and no spaces.
            intent.putExtra ("AINFORMES_AUTO_COMPLETE_CSV", sb.toString ());


            this.startActivity (intent);


        } catch (Exception ex) {
            // A missing editor is detected from the exception text and reported as not installed.
            if (ex.toString ().contains ("android.content.ActivityNotFoundException")) {
                AppUtils.reportError ("Aviso", "Parece que el Editor de Plantillas no est\u00e1 instalado");
            } else {
                ToastUtils.showToast ("Error preparando plantilla " + ex.toString ());
            }
        }

    }

    /**
     * Handles the options menu: item 1 creates the template and, only if that succeeded, opens the
     * editor; item 2 opens the editor. Any other id returns false.
     */
    public boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId ()) {
            case 1:
                final boolean created = createTemplateIfMissing ();
                if (!created) {
                    return true;
                }

                //Y ahora abrir el editor
                openTemplateEditor ();
                // After creation the print button is shown and the menu goes back to design-only
                // mode.
                printButton.setVisibility (View.VISIBLE);
                createMode = false;//PARA EDITAR
                return true;
            // Designing needs an earlier run, because openTemplateEditor reads the column names
            // from reportResult.
            case 2:
                openTemplateEditor ();
                return true;
        }
        return false;
    }

    /**
     * Prints or exports the last result through its XML template. With forcePdfTicket the _a4
     * template is tried first and pages become PDFs merged into one file; with jsonTicket the
     * output is rendered as text into temp.html; otherwise it goes to the printer. reportResult
     * from an earlier buildAndRunQuery must still be open and scrollable.
     */
    public void printReport(boolean jsonTicket, boolean forcePdfTicket) {
        try {
            File sdCard = Environment.getExternalStorageDirectory ();
            // The path prefers the _a4 file when forcing PDF and falls back to the plain template
            // when that file is missing.
            String path = sdCard.toString () + "/tpv/informes/" + reportFile.replace (".wnf", "") + ((forcePdfTicket) ? "_a4" : "") + ".xml";
            if (!new File (path).exists () && forcePdfTicket) {
                path = sdCard.toString () + "/tpv/informes/" + reportFile.replace (".wnf", "") + ".xml";
                new File (path);
            }


            String type = "";
            String templateContents = "";


            // Template text is loaded through AppUtils.loadTemplate; text starting with ERROR
            // counts as not found.
            if (forcePdfTicket) {
                type = reportFile.replace (".wnf", "") + "_a4";
                final String filename = type + ".xml";
                templateContents = AppUtils.loadTemplate ("informes", filename, 0);
                if (templateContents.startsWith ("ERROR")) {
                    templateContents = "";
                }
            }

            // Without an _a4 template, or when not forcing PDF, the plain template for the report
            // is used.
            if (templateContents.isEmpty ())//no puede estar vacia
            {


                type = "" + reportFile.replace (".wnf", "");
                final String filename = type + ".xml";
                templateContents = AppUtils.loadTemplate ("informes", filename, 0);
                if (templateContents.startsWith ("ERROR")) {
                    templateContents = "";
                }
            }

            // The chosen template path is passed to AppUtils.rememberPrinter before any rendering.
            AppUtils.rememberPrinter (path);

            final boolean shouldExist = !templateContents.isEmpty ();

            // With no template the alert shows the path and nothing is printed.
            if (!shouldExist)//QUIERE DECIR QUE NO EXISTE
            {
                runOnUiThread (new ShowAlertRunnable (this, path));
                return;

            } else {

                // Text output is redirected to temp.html by setting the database output flags
                // before rendering.
                if (jsonTicket) {
                    Database.outputFile = "temp.html";
                    Database.htmlOutput = true;
                }

                // Rendering runs when a PDF is forced or when AppUtils.selectPrinter(true) returns
                // false; otherwise nothing is rendered here.
                if (forcePdfTicket || !AppUtils.selectPrinter (true)) {
                    if (forcePdfTicket == false) {
                        // The printer buffers are cleared only when the output is not a PDF.
                        AppUtils.clearMatrix (AppUtils.currentPrinter);
                        AppUtils.clearMatrix (AppUtils.codePageCommand);
                        AppUtils.clearMatrix (AppUtils.printBuffer);
                    }


                    // each row is a Map key is field name
                    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>> ();
                    new BasicRowProcessor ();
                    // The result is read again from the start, so it must not have been closed
                    // since the run.
                    reportResult.beforeFirst ();
                    ResultSetMetaData meta = (ResultSetMetaData) reportResult.getMetaData ();

                    while (reportResult.next ()) {
                        int columnCount = meta.getColumnCount ();
                        Object currentValue = null;
                        Map<String, Object> row = new HashMap<String, Object> ();
                        // rotCount is per row, so payment slots are numbered in column order: with
                        // columns for E and then T, E fills fc_importe1 and titulo1, and T fills
                        // fc_importe2.
                        int rotCount = 1;

                        for (int i = 1; i <= columnCount; i++) {
                            String label = meta.getColumnLabel (i);
                            // Columns without a label fall back to their name as the map key.
                            if (label == null || label.isEmpty ()) {
                                label = meta.getColumnName (i);
                            }

                            // A zero datetime 0000-00-00 00:00:00 is kept as text; every other
                            // value, NULL included, is read again through getObject.
                            currentValue = reportResult.getString (i);
                            if (currentValue == null || currentValue.equals ("0000-00-00 00:00:00") == false) {
                                currentValue = reportResult.getObject (i);
                            }


                            row.put (label, currentValue);

                            // For each payment amount column the code between wnf__fc_ and
                            // _importe is looked up in cobros, and its related columns are copied
                            // into numbered keys.
                            if (label.contains ("wnf__fc_") && label.contains ("_importe")) {
                                String key = label.replace ("wnf__fc_", "").replace ("_importe", "");
                                for (PaymentMethod pm : cobros) {
                                    if (pm.getCode ().equals (key)) {
                                        if (hasColumn (meta, "wnf__fc_" + key + "_importe")) {
                                            // Numbered keys let a template refer to payment slots
                                            // by position: fc_importeN, tituloN, fc_boteDorrevexN,
                                            // fc_numobrosN and fc_porcentajeN.
                                            row.put ("fc_importe" + rotCount, reportResult.getObject ("wnf__fc_" + key + "_importe"));
                                            row.put ("titulo" + rotCount, pm.getName ());
                                        }

                                        if (hasColumn (meta, "wnf__fc_" + key + "_boteDorrevex")) {
                                            row.put ("fc_boteDorrevex" + rotCount, reportResult.getObject ("wnf__fc_" + key + "_boteDorrevex"));
                                        }

                                        if (hasColumn (meta, "wnf__fc_" + key + "_numcobros")) {
                                            row.put ("fc_numobros" + rotCount, reportResult.getObject ("wnf__fc_" + key + "_numcobros"));
                                        }

                                        if (hasColumn (meta, "wnf__fc_" + key + "_porcentaje")) {
                                            row.put ("fc_porcentaje" + rotCount, reportResult.getObject ("wnf__fc_" + key + "_porcentaje"));
                                        }

                                        rotCount++;
                                    }
                                }

                                //This is so calculations dont break for empty columns
                                if (rotCount < 8) {
                                    for (int ti = rotCount; ti < 9; ti++) {
                                        if (hasColumn (meta, "wnf__fc_" + key + "_importe")) {
                                            row.put ("fc_importe" + ti, 0.0);
                                            row.put ("titulo" + ti, "");
                                        }
                                        if (hasColumn (meta, "wnf__fc_" + key + "_boteDorrevex")) {
                                            row.put ("fc_boteDorrevex" + ti, 0.0);
                                        }

                                        if (hasColumn (meta, "wnf__fc_" + key + "_numcobros")) {
                                            row.put ("fc_numobros" + ti, 0.0);
                                        }

                                        if (hasColumn (meta, "wnf__fc_" + key + "_porcentaje")) {
                                            row.put ("fc_porcentaje" + ti, 0.0);
                                        }

                                    }
                                }
                            }
                        }
                        rows.add (row);
                    }

                    File tempFolder = null;
                    List<File> files = new ArrayList<> ();
                    // PDF pages are written to a new folder under tpv/tmp/informes named with 32
                    // random alphanumeric characters.
                    if (forcePdfTicket) {
                        tempFolder = new File (Environment.getExternalStorageDirectory (), "tpv/tmp/informes/" + RandomStringUtils.randomAlphanumeric (32));
                        tempFolder.mkdirs ();
                    }

                    Template template = Template.fromXmlContents (templateContents);
                    // Lines per page come from the template, or 9999999 when it gives none, which
                    // keeps every row on one page.
                    int linesPerPage = FirstNonNull.of (new Integer[]{template.getLineas (), 9999999});
                    // Page count is a ceiling division: 25 rows at 10 lines per page give 2 plus
                    // 1, so 3 pages.
                    int pageCount = rows.size () / linesPerPage;
                    pageCount += rows.size () % linesPerPage == 0 ? 0 : 1;
                    int page = 0;
                    List<Map<String, Object>> acomulado = new ArrayList<> ();
                    List<Map<String, Object>> prev = new ArrayList<> ();
                    // The extra condition runs one pass for an empty result, so an empty report
                    // still renders one page.
                    for (int i = 0; i < rows.size () || (i == 0 && rows.size () == 0); i += linesPerPage) {
                        // generate output
                        File pdf = new File (tempFolder, i + ".pdf");
                        files.add (pdf);
                        page++;
                        List<Map<String, Object>> submap = new ArrayList<> ();
                        for (int c = i; c < rows.size () && c < i + linesPerPage; c++) {
                            submap.add (rows.get (c));
                        }
                        // A new list per page keeps each page's running total of rows separate
                        // from the list passed to earlier pages.
                        acomulado = new ArrayList<> (acomulado);
                        acomulado.addAll (submap);
                        // Each page map starts from the company data and adds this page's rows,
                        // the rows so far, all rows, page numbers and payment methods.
                        Map<String, Object> map = AppUtils.fillCompanyData (DatabaseConfig.getCurrent ());


                        map.put ("datos", submap);
                        map.put ("datosAcomulado", acomulado);
                        map.put ("datosTotal", rows);
                        map.put ("pagina", page);
                        map.put ("maxPaginas", pageCount);
                        map.put ("formasCobro", PaymentMethod.toMapList (cobros));
                        // Each FILTRO key joins label, operator and value with spaces, so an
                        // unused filter is two spaces.
                        for (int c = 0; c < filterValues[0].length; c++) {
                            map.put ("FILTRO" + (c + 1), filterValues[1][c] + " " + filterValues[2][c] + " " + filterValues[0][c]);
                        }


                        if (forcePdfTicket) {
                            // If a page fails to render to PDF the method returns, leaving the
                            // pages written so far in the temp folder.
                            if (!AppUtils.printTemplateToPdf ("informes", type, map, pdf.getAbsolutePath ())) {
                                return;
                            }
                        } else if (jsonTicket == false) {                  //envia todos los datos para mandar a imprimir
                            // Non-text output sends the page to PrinterHelper.printTemplate with
                            // the template and map.
                            PrinterHelper.printTemplate (-1, template, map, true, false, true);
                        } else {
                            // Text output renders the template with a scope wrapping the page map.
                            IdentifierScopeImpl scope = new IdentifierScopeImpl (HashWrapperFactory.create (map));
                            RenderContext context = new RenderContext ();
                            //Si es para preticket, lo imprime como texto plano
                            TextOutput textOutput = new TextOutput (jsonTicket);

                            try {

                                template.renderAsText (textOutput, scope, context);
                            } catch (Exception e) {
                                String exceptionDetail = e.getClass ().getName () + ": " + e.getMessage ();
                                Log.e ("pzal357", exceptionDetail);
                                Log.e ("pzal357", Log.getStackTraceString (e));
                                // A rendering error is logged and shown as a toast, and the
                                // remaining pages are still processed.
                                runOnUiThread (new ErrorToastRunnable (this, exceptionDetail));
                            }
                        }
                    }

                    if (forcePdfTicket) {

                        //Se unen las paginas en un solo PDF

                        File pdf = new File (Environment.getExternalStorageDirectory (), "tpv/impresiones/informe_" + reportFile + "_" + new SimpleDateFormat ("yyyyMMddHHmmss").format (new Date ()) + ".pdf");
                        // The final PDF goes to tpv/impresiones with the report name and a
                        // yyyyMMddHHmmss timestamp; its folder is created and any file of the same
                        // name is removed first.
                        pdf.getParentFile ().mkdirs ();
                        pdf.delete ();
                        // If merging fails the method returns and the page files stay in place.
                        if (!AppUtils.mergePdfs (files, pdf)) {
                            return;
                        }

                        // Page files are deleted before the folder, since File.delete removes only
                        // an empty directory.
                        for (File f : files) {
                            f.delete ();
                        }
                        // The merged PDF is then opened.
                        tempFolder.delete ();
                        AppUtils.openPdf (pdf);
                    }


                    // Printer output is sent and the printer closed; text output instead clears
                    // the updating flag on informes.
                    if (forcePdfTicket == false) {
                        if (!jsonTicket) {
                            AppUtils.sendPrintCommand (Database.printer);
                            AppUtils.closePrinter (Database.printer);
                        } else {
                            informes.setUpdating (false);
                        }
                    }
                }
            }


            // Text output is completed and the resulting temp.html at the root of external storage
            // is opened on the UI thread.
            if (jsonTicket) {
                String filename = "temp.html";
                AppUtils.finishHtmlOutput ();

                File filepath;

                filepath = Environment.getExternalStorageDirectory ();
                File miFichero = new File (filepath, filename);
                runOnUiThread (new OpenHtmlRunnable (this, miFichero));
            }

        } catch (Exception ex) {
            // Any failure is logged and shown in an error dialog.
            ErrorLog.error ("Error imprimiendo informe", ex);
            AlertDialogUtils.showErrorText ("Error imprimiendo informe: " + ex.toString ());
        }
    }

    /**
     * Shows the options popup wired to onMenuItemSelected; the create item appears only in
     * createMode, and the design item always.
     */
    public void showOptionsMenu() {

        OptionsMenuDialog pop = new OptionsMenuDialog (this, (MenuCallback) this::onMenuItemSelected);
        if (createMode) {
            pop.addItem (0, 1, 0, "CREAR PLANTILLA").setIcon (R.drawable.est_boton_circulo_amarillo);
        }
        pop.addItem (0, 2, 0, "DISE\u00d1AR PLANTILLA").setIcon (R.drawable.est_boton_circulo_azul);
        pop.show ();


    }


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Sets up the screen in an order the later steps depend on: layout first, then the intent
        // extras, number format, parameter rows and view fields, then loadReportConfig, buttons,
        // template checks, payment SQL and family strings, and finally colours and button sizes.
        super.onCreate (savedInstanceState);

        // The window background is applied before the layout is set.
        AppUtils.applyWindowBackground (this);
        setContentView (R.layout.finforme_vario);
        // For one device model the main layout gets a fixed size from pendientes.panelWidth and
        // informes.visibleHeight.
        if (pendientes.deviceModel.contains ("3nod-AJS") == true) {
            ((LinearLayout) findViewById (R.id.LinearLayout02)).setLayoutParams (new FrameLayout.LayoutParams (pendientes.panelWidth, informes.visibleHeight));

        }

        // The intent must carry extras with the report file name and title; without extras this
        // line throws.
        reportFile = getIntent ().getExtras ().getString ("informe");
        reportTitle = getIntent ().getExtras ().getString ("tituloinforme");


        progressBar = (ProgressBar) findViewById (R.id.progressBar1);
        infoText = (TextView) findViewById (R.id.TV_TEXTOINFORME);
        titleText = (TextView) findViewById (R.id.TV_TITULO);
        titleText.setText (reportTitle + " [" + reportFile + "]");
        // Two decimals are fixed here, before any cell or total is formatted.
        amountFormat.setMaximumFractionDigits (2);
        amountFormat.setMinimumFractionDigits (2);

        webView = (WebView) findViewById (R.id.webview);
        listView = (ListView) findViewById (R.id.LV);
        // Flattens the sixteen name/value column pairs of parametrosvarios into rows of ID, Nombre
        // and Valor, dropping rows whose name is empty; group-list combos and their IN values come
        // from this result.
        parameterRows = Database.query ("SELECT * FROM ( SELECT ID, NOMPARAMETRO1 AS Nombre, "
                + "PARAMETRO1 AS Valor FROM parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO2, "
                + "PARAMETRO2 FROM parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO3, PARAMETRO3 "
                + "FROM parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO4, PARAMETRO4 FROM "
                + "parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO5, PARAMETRO5 FROM parametrosvarios "
                + "UNION ALL SELECT ID, NOMPARAMETRO6, PARAMETRO6 FROM parametrosvarios UNION ALL "
                + "SELECT ID, NOMPARAMETRO7, PARAMETRO7 FROM parametrosvarios UNION ALL SELECT ID, "
                + "NOMPARAMETRO8, PARAMETRO8 FROM parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO9, "
                + "PARAMETRO9 FROM parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO10, PARAMETRO10 "
                + "FROM parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO11, PARAMETRO11 FROM "
                + "parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO12, PARAMETRO12 FROM parametrosvarios "
                + "UNION ALL SELECT ID, NOMPARAMETRO13, PARAMETRO13 FROM parametrosvarios UNION ALL "
                + "SELECT ID, NOMPARAMETRO14, PARAMETRO14 FROM parametrosvarios UNION ALL SELECT ID, "
                + "NOMPARAMETRO15, PARAMETRO15 FROM parametrosvarios UNION ALL SELECT ID, NOMPARAMETRO16, "
                + "PARAMETRO16 FROM parametrosvarios) t where t.nombre <>''");


        // The ten condition rows of each widget kind are bound to fields for collectFilters and
        // the dependent-combo lookups.
        valueSpinner1 = (Spinner) findViewById (R.id.combobox1);
        valueSpinner2 = (Spinner) findViewById (R.id.combobox2);
        valueSpinner3 = (Spinner) findViewById (R.id.combobox3);
        valueSpinner4 = (Spinner) findViewById (R.id.combobox4);
        valueSpinner5 = (Spinner) findViewById (R.id.combobox5);
        valueSpinner6 = (Spinner) findViewById (R.id.combobox6);
        valueSpinner7 = (Spinner) findViewById (R.id.combobox7);
        valueSpinner8 = (Spinner) findViewById (R.id.combobox8);
        valueSpinner9 = (Spinner) findViewById (R.id.combobox9);
        valueSpinner10 = (Spinner) findViewById (R.id.combobox10);
        labelText1 = (TextView) findViewById (R.id.label1);
        labelText2 = (TextView) findViewById (R.id.label2);
        labelText3 = (TextView) findViewById (R.id.label3);
        labelText4 = (TextView) findViewById (R.id.label4);
        labelText5 = (TextView) findViewById (R.id.label5);
        labelText6 = (TextView) findViewById (R.id.label6);
        labelText7 = (TextView) findViewById (R.id.label7);
        labelText8 = (TextView) findViewById (R.id.label8);
        labelText9 = (TextView) findViewById (R.id.label9);
        labelText10 = (TextView) findViewById (R.id.label10);
        conditionSpinner1 = (Spinner) findViewById (R.id.ccombobox1);
        conditionSpinner2 = (Spinner) findViewById (R.id.ccombobox2);
        conditionSpinner3 = (Spinner) findViewById (R.id.ccombobox3);
        conditionSpinner4 = (Spinner) findViewById (R.id.ccombobox4);
        conditionSpinner5 = (Spinner) findViewById (R.id.ccombobox5);
        conditionSpinner6 = (Spinner) findViewById (R.id.ccombobox6);
        conditionSpinner7 = (Spinner) findViewById (R.id.ccombobox7);
        conditionSpinner8 = (Spinner) findViewById (R.id.ccombobox8);
        conditionSpinner9 = (Spinner) findViewById (R.id.ccombobox9);
        conditionSpinner10 = (Spinner) findViewById (R.id.ccombobox10);
        valueEdit1 = (EditText) findViewById (R.id.Edit1);
        valueEdit2 = (EditText) findViewById (R.id.Edit2);
        valueEdit3 = (EditText) findViewById (R.id.Edit3);
        valueEdit4 = (EditText) findViewById (R.id.Edit4);
        valueEdit5 = (EditText) findViewById (R.id.Edit5);
        valueEdit6 = (EditText) findViewById (R.id.Edit6);
        valueEdit7 = (EditText) findViewById (R.id.Edit7);
        valueEdit8 = (EditText) findViewById (R.id.Edit8);
        valueEdit9 = (EditText) findViewById (R.id.Edit9);
        valueEdit10 = (EditText) findViewById (R.id.Edit10);
        checkBox1 = (CheckBox) findViewById (R.id.CHK1);
        checkBox2 = (CheckBox) findViewById (R.id.CHK2);
        checkBox3 = (CheckBox) findViewById (R.id.CHK3);
        checkBox4 = (CheckBox) findViewById (R.id.CHK4);
        checkBox5 = (CheckBox) findViewById (R.id.CHK5);
        checkBox6 = (CheckBox) findViewById (R.id.CHK6);
        checkBox7 = (CheckBox) findViewById (R.id.CHK7);
        checkBox8 = (CheckBox) findViewById (R.id.CHK8);
        checkBox9 = (CheckBox) findViewById (R.id.CHK9);
        checkBox10 = (CheckBox) findViewById (R.id.CHK10);

        // One touch listener instance serves all ten value spinners.
        SpinnerTouchListener spinnerTouchListener = new SpinnerTouchListener (this);
        valueSpinner1.setOnTouchListener (spinnerTouchListener);
        valueSpinner2.setOnTouchListener (spinnerTouchListener);
        valueSpinner3.setOnTouchListener (spinnerTouchListener);
        valueSpinner4.setOnTouchListener (spinnerTouchListener);
        valueSpinner5.setOnTouchListener (spinnerTouchListener);
        valueSpinner6.setOnTouchListener (spinnerTouchListener);
        valueSpinner7.setOnTouchListener (spinnerTouchListener);
        valueSpinner8.setOnTouchListener (spinnerTouchListener);
        valueSpinner9.setOnTouchListener (spinnerTouchListener);
        valueSpinner10.setOnTouchListener (spinnerTouchListener);


        // The database helper is created before the definition is read, because loadReportConfig
        // may execute the sets_mysql statements.
        dbHelper = new Database (this);


        // The definition is read after the layout exists, since it fills and shows the condition
        // widgets.
        loadReportConfig ();

        exitButton = (Button) findViewById (R.id.BT_SALIR);
        exitButton.setOnClickListener (new ExitClickListener (this));


        previewButton = (Button) findViewById (R.id.BT_PREVISUALIZAR);
        previewButton.setOnClickListener (new PreviewClickListener (this));


        printButton = (Button) findViewById (R.id.BT_IMPRIMIR);
        printButton.setOnClickListener (new InformeVarioPrintClickListener (this));


        pdfButton = (Button) findViewById (R.id.BT_PDF);
        pdfButton.setOnClickListener (new InformeVarioPdfClickListener (this));


        selectButton = (Button) findViewById (R.id.BT_SELECCIONAR);
        selectButton.setOnClickListener (new ReportClickListener (this));


        excelButton = (ImageButton) findViewById (R.id.BT_EXCEL);
        excelButton.setOnClickListener (new InformeVarioExcelClickListener (this));

        // The export button stays hidden while Database.excelDisabled is set.
        if (Database.excelDisabled)
        {
            excelButton.setVisibility (View.GONE);
        }


        // A click and a long click on the same menu button open the menu in design or create mode.
        findViewById (R.id.showMenuButton).setOnClickListener (view -> onShowMenuClick (view));
        findViewById (R.id.showMenuButton).setOnLongClickListener (view -> onShowMenuLongClick (view));

        //SOLO APARECEN LOS BOTONES SI EXISTE LA PLANTILLA
        String sPlantilla = Environment.getExternalStorageDirectory ().toString () + "/tpv/informes";
        String fileName = null;
        // Without a report file name setup stops here, and the payment SQL, family strings and
        // styling below are skipped.
        if (reportFile == null)
            return;

        fileName = reportFile.replace (".wnf", ".xml");
        // A template counts as present if it exists on disk under tpv/informes or as a bundled
        // asset.
        boolean parExiste = AssetUtils.hasAsset ("informes/" + fileName);
        // Print, preview and PDF are hidden only when neither the file nor the asset exists.
        boolean invisible = new File (sPlantilla + "/" + fileName).exists () == false && !parExiste;

        if (invisible) {
            printButton.setVisibility (View.GONE);
            previewButton.setVisibility (View.GONE);
            pdfButton.setVisibility (View.GONE);
        } else {
            printButton.setVisibility (View.VISIBLE);
            previewButton.setVisibility (View.VISIBLE);
            pdfButton.setVisibility (View.VISIBLE);
        }


        // An _a4 template on disk or in the assets shows the PDF button even when the plain
        // template is missing.
        fileName = reportFile.replace (".wnf", "_a4.xml");
        File customPaperTemplate = new File (sPlantilla + "/" + fileName);
        boolean customPapExiste = AssetUtils.hasAsset ("informes/" + fileName);

        if (customPaperTemplate.exists () || customPapExiste) {
            pdfButton.setVisibility (View.VISIBLE);
        }


        // Row layout parameters fill the parent with a 1-pixel margin on each side.
        rowLayoutParams = new TableRow.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rowLayoutParams.setMargins (1, 1, 1, 1);
        listView = (ListView) findViewById (R.id.LV);
        listView.setAdapter (new InformeVarioRowsAdapter (this, this));

        // Builds the <multicobro> fragment: one summed amount per payment method in NUMERO order,
        // aliased with the method name without spaces. Codes C and D add extra columns after their
        // amount.
        String cobrosql = "select * from fcobros order by NUMERO";
        ResultSet results = Database.query (cobrosql);
        try {


            while (results.next ()) {
                // Rows are separated by commas except after the last one; isLast needs a result
                // that supports it.
                String last = results.isLast () ? "" : ",";
                // C and D always get a comma because more columns follow. With rows A then C, the
                // fragment ends with the C amount, CAMBIO, and ENTREGA with no trailing comma.
                cobrosSql += "sum(case when cp1.IDCOBRO = '" + results.getString ("CODIGO") + "' then cp1.IMPORTE else 0 end)" + " '" + nullToEmpty (results.getString ("NOMBRE")).replace (" ", "") + "'" + ((results.getString ("CODIGO").equals ("C") || results.getString ("CODIGO").equals ("D")) ? "," : last) + "\n";
                // Code C adds change and tendered-amount sums.
                if (results.getString ("CODIGO").equals ("C")) {
                    cobrosSql += "sum(case when cp1.IDCOBRO = 'C' then cp1.CAMBIO else 0 end)" + " " + "CAMBIO" + "," + "\n";
                    cobrosSql += "sum(case when cp1.IDCOBRO = 'C' then cp1.ENTREGA else 0 end)" + " " + "ENTREGA" + last + "\n";
                }

                // Code D adds one more summed column aliased BOTEDATAFONO.
                if (results.getString ("CODIGO").equals ("D")) {
                    cobrosSql += "sum(case when cp1.IDCOBRO = 'D' then cp1.CAMBIO else 0 end)" + " " + "BOTEDATAFONO" + last + "\n";
                }


            }
            results.close ();
        } catch (Exception e) {
            Log.e ("informe_vario", "Error cargando formas de cobro", e);
            Toast.makeText (this, "Error cargando formas de cobro: " + e.toString (), Toast.LENGTH_LONG).show ();
        }


        try {
            // With several parametrosvarios rows, the values of the last row are the ones kept.
            ResultSet rs = Database.query ("SELECT * from parametrosvarios");
            if (rs != null) {
                while (rs.next ()) {
                    // Sixteen family strings are read from PARAMETRO1 to PARAMETRO16.
                    familyCadena1 = rs.getString ("PARAMETRO1");

                    familyCadena2 = rs.getString ("PARAMETRO2");

                    familyCadena3 = rs.getString ("PARAMETRO3");

                    familyCadena4 = rs.getString ("PARAMETRO4");

                    familyCadena5 = rs.getString ("PARAMETRO5");

                    familyCadena6 = rs.getString ("PARAMETRO6");

                    familyCadena7 = rs.getString ("PARAMETRO7");

                    familyCadena8 = rs.getString ("PARAMETRO8");

                    familyCadena9 = rs.getString ("PARAMETRO9");

                    familyCadena10 = rs.getString ("PARAMETRO10");

                    familyCadena11 = rs.getString ("PARAMETRO11");

                    familyCadena12 = rs.getString ("PARAMETRO12");

                    familyCadena13 = rs.getString ("PARAMETRO13");

                    familyCadena14 = rs.getString ("PARAMETRO14");

                    familyCadena15 = rs.getString ("PARAMETRO15");
                    familyCadena16 = rs.getString ("PARAMETRO16");

                    // Blank family strings become "0", so their placeholders never expand to an
                    // empty string.
                    if (nullToEmpty (familyCadena1).equals ("")) {
                        familyCadena1 = "0";

                    }

                    if (nullToEmpty (familyCadena2).equals ("")) {
                        familyCadena2 = "0";

                    }

                    if (nullToEmpty (familyCadena3).equals ("")) {
                        familyCadena3 = "0";

                    }

                    if (nullToEmpty (familyCadena4).equals ("")) {
                        familyCadena4 = "0";

                    }

                    if (nullToEmpty (familyCadena5).equals ("")) {
                        familyCadena5 = "0";

                    }

                    if (nullToEmpty (familyCadena6).equals ("")) {
                        familyCadena6 = "0";

                    }

                    if (nullToEmpty (familyCadena7).equals ("")) {
                        familyCadena7 = "0";

                    }

                    if (nullToEmpty (familyCadena8).equals ("")) {
                        familyCadena8 = "0";

                    }

                    if (nullToEmpty (familyCadena9).equals ("")) {
                        familyCadena9 = "0";

                    }

                    if (nullToEmpty (familyCadena10).equals ("")) {
                        familyCadena10 = "0";

                    }

                    if (nullToEmpty (familyCadena11).equals ("")) {
                        familyCadena11 = "0";

                    }

                    if (nullToEmpty (familyCadena12).equals ("")) {
                        familyCadena12 = "0";

                    }

                    if (nullToEmpty (familyCadena13).equals ("")) {
                        familyCadena13 = "0";

                    }

                    if (nullToEmpty (familyCadena14).equals ("")) {
                        familyCadena14 = "0";

                    }

                    if (nullToEmpty (familyCadena15).equals ("")) {
                        familyCadena15 = "0";

                    }
                    if (nullToEmpty (familyCadena16).equals ("")) {
                        familyCadena16 = "0";

                    }


                    // The others list is all sixteen strings joined with commas, after the blanks
                    // became "0".
                    familyCadenaAll =
                            familyCadena1 + "," + familyCadena2 + "," + familyCadena3
                                    + "," + familyCadena4 + "," + familyCadena5 + "," + familyCadena6 + "," + familyCadena7
                                    + "," + familyCadena8 + "," + familyCadena9 + "," + familyCadena10 + "," + familyCadena11 + "," +
                                    familyCadena12 + "," + familyCadena13 + "," + familyCadena14 + "," + familyCadena15 + "," + familyCadena16;


                    // GUARDAR LOS NOMBRES DE LOS GRUPOPARAMETROS
                    groupName1 = nullToEmpty (rs.getString ("NOMPARAMETRO1"));
                    groupName2 = nullToEmpty (rs.getString ("NOMPARAMETRO2"));
                    groupName3 = nullToEmpty (rs.getString ("NOMPARAMETRO3"));
                    groupName4 = nullToEmpty (rs.getString ("NOMPARAMETRO4"));
                    groupName5 = nullToEmpty (rs.getString ("NOMPARAMETRO5"));
                    groupName6 = nullToEmpty (rs.getString ("NOMPARAMETRO6"));
                    groupName7 = nullToEmpty (rs.getString ("NOMPARAMETRO7"));
                    groupName8 = nullToEmpty (rs.getString ("NOMPARAMETRO8"));
                    groupName9 = nullToEmpty (rs.getString ("NOMPARAMETRO9"));

                    groupName10 = nullToEmpty (rs.getString ("NOMPARAMETRO10"));
                    groupName11 = nullToEmpty (rs.getString ("NOMPARAMETRO11"));
                    groupName12 = nullToEmpty (rs.getString ("NOMPARAMETRO12"));
                    groupName13 = nullToEmpty (rs.getString ("NOMPARAMETRO13"));
                    groupName14 = nullToEmpty (rs.getString ("NOMPARAMETRO14"));
                    groupName15 = nullToEmpty (rs.getString ("NOMPARAMETRO15"));
                    groupName16 = nullToEmpty (rs.getString ("NOMPARAMETRO16"));
                    // The others group name is set only here, so it stays empty when no row was
                    // read.
                    groupNameOthers = "OTRAS";


                    if (nullToEmpty (groupName1).equals ("")) {

                        groupName1 = "-";
                    }

                    if (nullToEmpty (groupName2).equals ("")) {

                        groupName2 = "-";
                    }

                    if (nullToEmpty (groupName3).equals ("")) {

                        groupName3 = "-";
                    }

                    if (nullToEmpty (groupName4).equals ("")) {

                        groupName4 = "-";
                    }

                    if (nullToEmpty (groupName5).equals ("")) {

                        groupName5 = "-";
                    }

                    if (nullToEmpty (groupName6).equals ("")) {

                        groupName6 = "-";
                    }

                    if (nullToEmpty (groupName7).equals ("")) {

                        groupName7 = "-";
                    }

                    if (nullToEmpty (groupName8).equals ("")) {

                        groupName8 = "-";
                    }

                    if (nullToEmpty (groupName9).equals ("")) {

                        groupName9 = "-";
                    }


                    if (nullToEmpty (groupName10).equals ("")) {

                        groupName10 = "-";
                    }

                    if (nullToEmpty (groupName11).equals ("")) {

                        groupName11 = "-";
                    }

                    if (nullToEmpty (groupName12).equals ("")) {

                        groupName12 = "-";
                    }

                    if (nullToEmpty (groupName13).equals ("")) {

                        groupName13 = "-";
                    }

                    if (nullToEmpty (groupName14).equals ("")) {

                        groupName14 = "-";
                    }

                    if (nullToEmpty (groupName15).equals ("")) {

                        groupName15 = "-";
                    }


                    if (nullToEmpty (groupName16).equals ("")) {

                        groupName16 = "-";
                    }


                }
                rs.close ();
            }

        } catch (Exception localException1) {
            // Errors reading parametrosvarios are ignored and the defaults below apply.
            localException1.toString ();
        }




        // All group names and family strings are made non-null, since expandPlaceholders passes
        // them to String.replace, which throws on null.
        groupName1 = nullToEmpty (groupName1);
        groupName2 = nullToEmpty (groupName2);
        groupName3 = nullToEmpty (groupName3);
        groupName4 = nullToEmpty (groupName4);
        groupName5 = nullToEmpty (groupName5);
        groupName6 = nullToEmpty (groupName6);
        groupName7 = nullToEmpty (groupName7);
        groupName8 = nullToEmpty (groupName8);
        groupName9 = nullToEmpty (groupName9);

        groupName10 = nullToEmpty (groupName10);
        groupName11 = nullToEmpty (groupName11);
        groupName12 = nullToEmpty (groupName12);
        groupName13 = nullToEmpty (groupName13);
        groupName14 = nullToEmpty (groupName14);
        groupName15 = nullToEmpty (groupName15);
        groupName16 = nullToEmpty (groupName16);
        groupNameOthers = nullToEmpty (groupNameOthers);

        // Family strings left unset because no row was read become empty strings.
        familyCadena1 = nullToEmpty (familyCadena1);
        familyCadena2 = nullToEmpty (familyCadena2);
        familyCadena3 = nullToEmpty (familyCadena3);
        familyCadena4 = nullToEmpty (familyCadena4);
        familyCadena5 = nullToEmpty (familyCadena5);
        familyCadena6 = nullToEmpty (familyCadena6);
        familyCadena7 = nullToEmpty (familyCadena7);
        familyCadena8 = nullToEmpty (familyCadena8);
        familyCadena9 = nullToEmpty (familyCadena9);
        familyCadena10 = nullToEmpty (familyCadena10);

        familyCadena11 = nullToEmpty (familyCadena11);
        familyCadena12 = nullToEmpty (familyCadena12);
        familyCadena13 = nullToEmpty (familyCadena13);
        familyCadena14 = nullToEmpty (familyCadena14);
        familyCadena15 = nullToEmpty (familyCadena15);
        familyCadena16 = nullToEmpty (familyCadena16);
        familyCadenaAll = nullToEmpty (familyCadenaAll);

        final ViewGroup content = (ViewGroup) ((ViewGroup) this.findViewById (android.R.id.content)).getChildAt (0);
        ((TextView) findViewById (R.id.textView99)).setBackgroundColor (ConstantTable.mainColor.getInteger ());
        ((LinearLayout) findViewById (R.id.ly_izq_botones)).setBackgroundColor (ConstantTable.secondaryColor.getInteger ());
        ((LinearLayout) findViewById (R.id.LinearLayout05)).setBackgroundColor (ConstantTable.secondaryColor.getInteger ());
        ((LinearLayout) ((TextView) findViewById (R.id.textView99)).getParent ()).setBackgroundColor (ConstantTable.secondaryColor.getInteger ());


        ((LinearLayout) findViewById (R.id.ly_izquierda)).setBackgroundColor (ConstantTable.mainColor.getInteger ());
        ((LinearLayout) findViewById (R.id.LinearLayout09)).setBackgroundColor (Color.WHITE);
        ((LinearLayout) findViewById (R.id.LinearLayout22)).setBackgroundColor (ConstantTable.mainColor.getInteger ());




        // The list background takes the main colour.
        listView.setBackgroundColor (ConstantTable.mainColor.getInteger ());



        // All buttons share one LayoutParams instance, so the margins set just after assigning it
        // to selectButton apply to that button too.
        LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams ((int) Math.round (ScreenMetrics.buttonWidth), (int) Math.round (ScreenMetrics.rowHeight));


        selectButton.setLayoutParams (layoutP);
        int defaultMargin = pendientes.defaultMargin;
        // Margins use pendientes.defaultMargin on the left, top and bottom, and none on the right.
        layoutP.setMargins (defaultMargin, defaultMargin, 0, defaultMargin);


        exitButton.setLayoutParams (layoutP);
        findViewById (R.id.showMenuButton).setLayoutParams (layoutP);

        printButton.setLayoutParams (layoutP);
        previewButton.setLayoutParams (layoutP);

        excelButton.setLayoutParams (layoutP);
        pdfButton.setLayoutParams (layoutP);
        // Only the button types listed in this CSV get the coloured drawables.
        if (AppUtils.csvContains ("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue ())) {
            printButton.setBackgroundDrawable (DrawableFactory.createSimpleDrawable (getResources ().getColor (R.color.colorBotonTicket), Color.WHITE, null, null));
            previewButton.setBackgroundDrawable (DrawableFactory.createSimpleDrawable (getResources ().getColor (R.color.colorBotonPreTicket), Color.WHITE, null, null));
            selectButton.setBackgroundDrawable (DrawableFactory.createSimpleDrawable (getResources ().getColor (R.color.colorBotonGuardar), Color.WHITE, null, null));
            excelButton.setBackgroundDrawable (DrawableFactory.createSimpleDrawable (ConstantTable.mainColor.getInteger (), Color.WHITE, null, null));
        }


        selectButton.setTextColor (Color.WHITE);
        printButton.setTextColor (Color.WHITE);
        previewButton.setTextColor (Color.WHITE);
        // The exit, PDF and menu backgrounds are set after styleActivity, so those three keep the
        // main-colour drawables.
        ThemeApplier.styleActivity (this);
        exitButton.setBackgroundDrawable (DrawableFactory.createSimpleDrawable (ConstantTable.mainColor.getInteger (), Color.WHITE, null, null));
        pdfButton.setBackgroundDrawable (DrawableFactory.createSimpleDrawable (ConstantTable.mainColor.getInteger (), Color.WHITE, null, null));
        findViewById (R.id.showMenuButton).setBackgroundDrawable (DrawableFactory.createSimpleDrawable (ConstantTable.mainColor.getInteger (), Color.WHITE, null, null));
        titleText.setTextColor (ConstantTable.mainTextColor.getInteger ());
    }


}

/*
 * Drives the reservations screen of a point-of-sale app: it lists reservations read from the
 * database, shows the chosen one in an edit form, and writes changes back with SQL UPDATE and
 * INSERT statements. The list is rebuilt by loadReservations from buildReservationQuery, which
 * reads the date, confirmed-only and operator filters, and each row is cached in the reservations
 * array that showReservation copies into the form. The current selection is held in
 * reservationNumber, clientId, roomId, tableId and tableType. showReservation and
 * applyTableSelection set these; updateReservation and openAccount read them back. onCreate must
 * load rooms and operators before it builds the operator spinners and the list. The final
 * package-level methods are entry points for the listener classes it registers there.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.controllers.PantallaMesasController;

import app.util.ObjectUtils2;
import app.util.ParseUtils2;

import java.sql.ResultSet;
import org.apache.commons.dbutils.DbUtils;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import app.ui3.DrawableFactory;

import app.model.Table;
import app.model.ConstantTable;
import app.model.Zona;

/**
 * Activity that keeps the reservation list, the form for one reservation and the filter panels in
 * step through the fields below.
 */
public class reservas extends Activity {
	
	/**
	 * Its label switches between opening a new account and opening an existing one, depending on
	 * whether the shown reservation already has an account id.
	 */
	Button moveToTableButton;
	private Button filtersButton;
	Button saveButton;
	private Button newButton;
	private Button callButton;
	private Button clientsButton;
	private Button closeButton;
	private Button roomButton;
	private Button deleteButton;
	private Button printButton;
	private Button printAccountsButton;
	/**
	 * Visible only while the shown reservation has a non-zero account id (column 18).
	 */
	private Button printAccountButton;
	private Button locatorButton;
	
	private EditText clientName;
	private EditText observations;
	private EditText tableField;
	private EditText roomField;
	EditText phone1;
	private EditText phone2;
	private EditText diners;
	private TextView comensalesLabel;
	
	private Spinner operatorSpinner;
	private Spinner operatorFilterSpinner;
	private ArrayAdapter operatorAdapter;
	
	/**
	 * Holds the operator id of the shown reservation; showReservation and onCreate match it
	 * against column 0 of operators to choose the spinner row.
	 */
	EditText operatorIdField;
	
	static DatabaseHelper dbHelper;
	/**
	 * Id of the reservation being edited, used as N_PARTE in the UPDATE; "0" after clearFields
	 * means none is selected.
	 */
	String reservationNumber="0";
	/**
	 * Client id of the shown reservation; openAccount treats a value that parses to 0 as client
	 * "1".
	 */
	private String clientId ="0";
	/**
	 * Zone id of the current selection, set from the list row or from applyTableSelection;
	 * openTableSelectorForRoom uses it to limit the table screen to one zone.
	 */
	String roomId ="0";
	/**
	 * Table id of the current selection; "0" means only a zone is chosen, which sends
	 * applyTableSelection down its zone-only branch.
	 */
	private String tableId ="0";
	/**
	 * Zone type read from the database; openAccount finishes the activity with a result when it is
	 * "2" or "3" and otherwise stays on this screen.
	 */
	private String tableType = "0";
	
	/**
	 * Row index of the shown reservation in reservations, or -1 after clearFields.
	 */
	int selectedIndex =0;
	private String error;
	
	
	
	ListView reservationsList;
	/**
	 * One row per reservation after loadReservations. Columns: 0 id, 1 client id, 2 client name, 3
	 * diners, 4 date dd/MM/yyyy, 5 time HH:mm, 6 confirmed flag, 7 and 8 phones, 9 notes, 10 table
	 * id, 11 zone id, 12 table name, 13 zone name, 14 lines, 15 date dd/MM/yy, 16 zone type, 17
	 * operator id, 18 account id or "0", 19 external booking id, 20 state, 21 locator.
	 */
	String[][] reservations = new String[1][21];
	/**
	 * One row per visible zone after loadRooms: id, name, type, image and tariff in columns 0 to
	 * 4.
	 */
	private String[][] rooms = new String[1][6];
	/**
	 * Row 0 is the "-INDIFERENTE-" placeholder with id "0"; rows from 1 hold employee id and name
	 * in columns 0 and 1, and columns 2 and 3 are empty strings.
	 */
	String[][] operators = new String[1][4];
	/**
	 * True when at least one listed reservation has an account, which decides whether the
	 * print-accounts button shows.
	 */
	private boolean hasAccounts = false;
	private String statusCode ="1";
	/**
	 * External booking id of the shown reservation, empty when none; openAccount notifies the
	 * booking integrations only when it is non-empty.
	 */
	String beldatoId= "";
	
	
	EditText dateFilter;
	EditText reservationDate;
	EditText reservationTime;
	CheckBox confirmedCheck;
	CheckBox allDatesCheck;
	CheckBox onlyConfirmedCheck;
	/**
	 * Day used to filter the list, in yyyy-MM-dd form so it can be compared as text with
	 * FECHA_FAC; an empty value disables the date filter.
	 */
	String filterDate="";

	/**
	 * Created lazily by ensureTableScreen and reused for every later table pick.
	 */
	private PantallaMesasController tableScreen;
	private LinearLayout roomTableLayout;
	private LinearLayout filterPanel;
	private LinearLayout filterPanelExtra;
	
	
    /**
     * Copies one cached row into the form and the selection fields, then switches to the form view
     * and enables editing. Any failure, such as an index outside the array, is shown as a toast
     * and the form is left partly filled.
     */
    final void showReservation(int position) {
        try {
            selectedIndex = position;
            reservationNumber = reservations[position][0];
            clientId = reservations[position][1];
            clientName.setText(reservations[position][2]);
            reservationDate.setText(reservations[position][4]);
            reservationTime.setText(reservations[position][5]);
            observations.setText(reservations[position][9]);
            tableField.setText(reservations[position][12]);
            roomField.setText(reservations[position][13]);
            phone1.setText(reservations[position][7]);
            phone2.setText(reservations[position][8]);
            diners.setText(reservations[position][3]);
            roomId = reservations[position][11];
            tableId = reservations[position][10];
            operatorIdField.setText(reservations[position][17]);
            // A null external id becomes "", so later isEmpty checks in openAccount cannot hit a
            // null.
            beldatoId = ObjectUtils2.defaultIfNull(reservations[position][19], "");
            int spinnerPos = 0;
            // Keeps the last operator row whose id equals the reservation's operator id; with no
            // match the spinner falls back to row 0, the "-INDIFERENTE-" entry.
            if (operators != null) {
                for (int i = 0; i < operators.length; i++) {
                    if (operatorIdField.getText().toString().equals(operators[i][0])) {
                        spinnerPos = i;
                    }
                }
            }
            operatorSpinner.setSelection(spinnerPos);
            // Only the exact flag "S" counts as confirmed; null, "N" or anything else leaves the
            // box unchecked.
            if (PrinterHelper.nullToEmpty(reservations[position][6]).equals("S")) {
                confirmedCheck.setChecked(true);
            } else {
                confirmedCheck.setChecked(false);
            }
            tableType = reservations[position][16];

            // Account id "0" (or null/empty, mapped to "0") means no account exists yet, so the
            // button offers to create one and single-account printing is hidden.
            if (PrinterHelper.nullOrEmptyToZero(reservations[position][18]).equals("0")) {
                moveToTableButton.setText("PASAR A CUENTA");
                printAccountButton.setVisibility(View.INVISIBLE);
            } else {
                moveToTableButton.setText("ABRIR CUENTA");
                printAccountButton.setVisibility(View.VISIBLE);
            }
            // On narrow layouts this swaps the list for the form; on wide layouts both stay
            // visible.
            showScrollLayout();
            setFieldsEnabled(true);

        } catch (Exception e) {
                error = e.toString();

            ToastUtils.showToast("3334cdd_my " + error);

        }
    }

    /**
     * Appends the optional filters to the base reservation query and orders by FECHA_FAC. Example:
     * with filterDate "D", the date clause is FECHA_FAC>='D' AND FECHA_FAC<='D 23:59:59', which
     * covers the whole day.
     */
    final ResultSet buildReservationQuery() {
        String statusFilter = this.onlyConfirmedCheck.isChecked() ? " AND a.ENLAZADO='S' " : "";
        String dateFilter = !filterDate.equals("") ? " AND a.FECHA_FAC>='" + filterDate + "' AND a.FECHA_FAC<='" + filterDate + " 23:59:59' " : "";
        String operatorFilter = "";
        // The operator filter applies only once the spinner has an adapter, so calls made before
        // onCreate sets it skip this block.
        if (operatorFilterSpinner.getAdapter() != null) {
            for (int i = 0; i < operators.length; i++) {
                if (operatorFilterSpinner.getSelectedItem().toString().equals(operators[i][1])) {
                    operatorFilter = " AND a.ID_DEFECTO=" + operators[i][0];
                }
            }
            // Row 0's name also matches the loop above and adds "ID_DEFECTO=0"; this check clears
            // it so "-INDIFERENTE-" means no operator filter.
            if (operatorFilterSpinner.getSelectedItem().toString().equals("-INDIFERENTE-")) {
                operatorFilter = "";
            }
        }
        return DatabaseHelper.query(AppUtils.reservationQuery() + statusFilter + dateFilter + operatorFilter + " ORDER BY a.FECHA_FAC");
    }

    /**
     * Runs the employee query twice: the first pass only counts rows to size the array, the second
     * fills it from index 1 behind the placeholder row. With 3 employees the array gets 4 rows.
     */
    private void loadOperators() {
        try {
            ResultSet rs = DatabaseHelper.query("SELECT ID, NOMBRE from cl011997 WHERE TIPO='EMPLEADO' ORDER BY NOMBRE");
            int count = 0;
            while (rs.next()) {
                count++;
            }
            this.operators = new String[count + 1][4];
            int i = 1;
            // The first result set is closed before the same query is run again for the fill pass.
            rs.close();
            rs = DatabaseHelper.query("SELECT ID, NOMBRE from cl011997 WHERE TIPO='EMPLEADO' ORDER BY NOMBRE");
            this.operators[0][0] = "0";
            this.operators[0][1] = "-INDIFERENTE-";
            this.operators[0][2] = "";
            this.operators[0][3] = "";
            while (rs.next()) {
                this.operators[i][0] = PrinterHelper.nullOrEmptyToZero(rs.getString("ID"));
                this.operators[i][1] = PrinterHelper.nullToEmpty(rs.getString("NOMBRE"));
                this.operators[i][2] = "";
                this.operators[i][3] = "";
                i++;
            }
            rs.close();
        } catch (Exception e) {
            // On any failure, operators keeps whatever it held before (a partly filled new array
            // if the error came during the fill pass) and only a toast is shown.
            ToastUtils.showToast("FAM 4511 " + e.toString());
        }
    }

    /**
     * Reads the filtered reservations into a new array of exactly the row count, refreshes the
     * list adapter and sets the account-printing buttons. The result set is counted, rewound with
     * beforeFirst and read again, which needs a scrollable result set. An empty result leaves a
     * zero-length array.
     */
    final void loadReservations() {
        try {
            ResultSet rs = buildReservationQuery();
            int count = 0;
            // isBeforeFirst is false when the result has no rows, so both loops are skipped and
            // count stays 0.
            if (rs.isBeforeFirst()) {
                while (rs.next()) {
                    count++;
                }
            }
            this.reservations = new String[count][22];
            rs.beforeFirst();
            // Reset before the fill loop so a reservation with an account from an earlier load
            // cannot keep the buttons visible.
            this.hasAccounts = false;
            if (rs.isBeforeFirst()) {
                int i = 0;
                while (rs.next()) {
                    reservations[i][0] = rs.getString("ID_RESERVA");
                    reservations[i][1] = rs.getString("ID_CLIENTE");
                    reservations[i][2] = rs.getString("NOM_CLIENTE");
                    reservations[i][3] = rs.getString("COMENSALES");
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // Missing reservation dates show as "SIN FECHA" in column 4 and column 15.
                    // Because that text has no slashes, updateReservation skips the date when
                    // saving it back.
                    reservations[i][4] = rs.getDate("FECHA_RESERVA") != null ? sdf.format(rs.getDate("FECHA_RESERVA")) : "SIN FECHA";
                    SimpleDateFormat dateFromt = new SimpleDateFormat("HH:mm");
                    // The time part of the same column, formatted as HH:mm, fills column 5; a null
                    // timestamp gives "".
                    reservations[i][5] = rs.getTime("FECHA_RESERVA") != null ? dateFromt.format(rs.getTime("FECHA_RESERVA")) : "";
                    SimpleDateFormat sdf0 = new SimpleDateFormat("dd/MM/yy");
                    reservations[i][15] = rs.getDate("FECHA_RESERVA") != null ? sdf0.format(rs.getDate("FECHA_RESERVA")) : "SIN FECHA";
                    reservations[i][6] = rs.getString("CONFIRMADA");
                    reservations[i][7] = rs.getString("TELEFONO");
                    reservations[i][8] = rs.getString("TELEFONO2");
                    reservations[i][9] = rs.getString("OBSERVACIONES");
                    reservations[i][10] = rs.getString("ID_MESA");
                    reservations[i][11] = rs.getString("ID_ZONA");
                    reservations[i][12] = PrinterHelper.nullToEmpty(rs.getString("MESA"));
                    reservations[i][13] = PrinterHelper.nullToEmpty(rs.getString("ZONA"));
                    reservations[i][14] = rs.getString("LINEAS");
                    reservations[i][16] = rs.getString("TIPOZONA");
                    reservations[i][17] = rs.getString("ID_OPERARIO");
                    // Stored as "0" when the account id is null or empty, the form showReservation
                    // checks.
                    reservations[i][18] = PrinterHelper.nullOrEmptyToZero(rs.getString("ID_CUENTA"));
                    if (!PrinterHelper.nullOrEmptyToZero(rs.getString("ID_CUENTA")).equals("0")) {
                        this.hasAccounts = true;
                    }
                    reservations[i][19] = ObjectUtils2.defaultIfNull(rs.getString("beldato_id"), "");
                    reservations[i][20] = rs.getString("ESTADO");
                    reservations[i][21] = PrinterHelper.nullToEmpty(rs.getString("LOCALIZADOR"));
                    i++;
                }
            }
            rs.close();
            ((BaseAdapter) this.reservationsList.getAdapter()).notifyDataSetChanged();
            // When no reservation has an account, the single-account button is hidden as well,
            // even if it was shown for an earlier selection.
            if (this.hasAccounts) {
                this.printAccountsButton.setVisibility(View.VISIBLE);
            } else {
                this.printAccountsButton.setVisibility(View.INVISIBLE);
                this.printAccountButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // On failure the array may be half refreshed; the error is shown only as a toast.
            ToastUtils.showToast("RESV 4511 " + e.toString());
        }
    }

    /**
     * Loads every zone whose id is not in pendientes.hiddenZoneIds, ordered by its code read as a
     * number, so "10" sorts after "9". Like loadOperators, it counts in one query and fills in a
     * second.
     */
    private void loadRooms() {
        try {
            String sql = "SELECT * from zonas WHERE ID NOT IN (" + pendientes.hiddenZoneIds + ") ORDER BY cast(codigo as UNSIGNED)";
            try {
                ResultSet rs = DatabaseHelper.query(sql);
                int count = 0;
                while (rs.next()) {
                    count++;
                }
                // Column 5 of each row is sized but never filled here.
                this.rooms = new String[count][6];
                rs.close();
                rs = DatabaseHelper.query(sql);
                count = 0;
                while (rs.next()) {
                    this.rooms[count][0] = rs.getString("ID");
                    this.rooms[count][1] = rs.getString("NOMBRE");
                    this.rooms[count][2] = rs.getString("TIPO");
                    this.rooms[count][3] = rs.getString("IMAGEN");
                    this.rooms[count][4] = rs.getString("TARIFA");
                    count++;
                    new StringBuilder("5 ").append(count);
                }
                rs.close();
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e2) {
            // Errors are logged under the tag shown and also shown as a toast; rooms keeps its
            // earlier contents if the first query fails.
            PrinterHelper.logException("RES-CSALASMY-1", e2);
            this.error = "Yqqqqq en 0 " + e2.toString();
            ToastUtils.showToast(this.error);
        }
    }

    /**
     * Turns editing on or off for the form inputs as a group; the buttons and the operator id
     * field are not affected.
     */
    final void setFieldsEnabled(boolean enabled) {
        this.tableField.setEnabled(enabled);
        this.roomField.setEnabled(enabled);
        this.clientName.setEnabled(enabled);
        this.reservationDate.setEnabled(enabled);
        this.reservationTime.setEnabled(enabled);
        this.observations.setEnabled(enabled);
        this.phone1.setEnabled(enabled);
        this.phone2.setEnabled(enabled);
        this.diners.setEnabled(enabled);
        this.confirmedCheck.setEnabled(enabled);
        this.operatorSpinner.setEnabled(enabled);
    }

    /**
     * Opens a date picker seeded with the current reservation date text; the listener gets this
     * activity so it can write the chosen value back.
     */
    final void openDatePicker(String selectionType) {
        new DatePickerDialog(this, selectionType, reservationDate.getText().toString(), new DateSelectedListener(this)).show();
    }

    /**
     * Saves the form to the row whose N_PARTE equals reservationNumber. Text values go through
     * sqlText, and the table, zone and operator ids are written as quoted text. The error is
     * caught and shown as a toast, so callers such as openAccount carry on after a failed save.
     */
    final void updateReservation(String selectionType) {
        String operatorId = "";
        try {
            // The confirmed checkbox is stored as ENLAZADO 'S' or 'N', the flag the confirmed-only
            // filter tests.
            String statusQuery = this.confirmedCheck.isChecked() ? "ENLAZADO='S' " : "ENLAZADO='N' ";
            String dateQuery = "";
            try {
                // Turns the dd/MM/yyyy field into yyyy/MM/dd hh:mm:00. Example: "DD/MM/YYYY" with
                // time "hh:mm" becomes "YYYY/MM/DD hh:mm:00".
                String[] dateParts = this.reservationDate.getText().toString().split("/");
                dateQuery = "FECHA_FAC='" + sqlText(dateParts[2] + "/" + dateParts[1] + "/" + dateParts[0] + " " + this.reservationTime.getText().toString() + ":00") + "',";
            } catch (Exception e) {
            }

            // Maps the spinner's name back to an id, keeping the last match; "-INDIFERENTE-" gives
            // "0", and a name not found leaves "".
            for (int i = 0; i < this.operators.length; i++) {
                if (this.operatorSpinner.getSelectedItem().toString().equals(this.operators[i][1])) {
                    operatorId = this.operators[i][0];
                }
            }
            DatabaseHelper.execute("UPDATE reservas set CODCLIENTE='1',PROVEEDOR='" + sqlText(this.clientName.getText().toString()) + "',OBSERVACI2='" + sqlText(this.observations.getText().toString()) + "',TELEFONO='" + sqlText(this.phone1.getText().toString()) + "',TELEFONO2='" + sqlText(this.phone2.getText().toString()) + "',KILOMETROS='" + sqlText(this.diners.getText().toString()) + "'," + dateQuery + "ID_SINTOMA='" + sqlText(PrinterHelper.nullToEmpty(tableId)) + "',ID_SECCION='" + sqlText(PrinterHelper.nullToEmpty(roomId)) + "',ID_DEFECTO='" + sqlText(operatorId) + "'," + statusQuery + " WHERE N_PARTE='" + sqlText(PrinterHelper.nullToEmpty(reservationNumber)) + "'");
        } catch (Exception e2) {
            this.error = "Error asas" + e2.toString();
            ToastUtils.showToast(this.error);
        }
    }

    /**
     * Escapes text for a single-quoted SQL literal by doubling backslashes and single quotes. For
     * example, O'Neil becomes O''Neil and a\b becomes a\\b. A null value throws, which is why ids
     * pass through nullToEmpty first.
     */
    private static String sqlText(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Opens a time picker seeded with the current time text; the listener writes the chosen time
     * back into the activity.
     */
    final void openTimePicker(String selectionType) {
        new TimePickerDialog(this, selectionType, reservationTime.getText().toString(), new TimeSelectedListener(this)).show();
    }

    /**
     * Creates and inflates the table screen only on first use, so later picks reuse the same
     * controller.
     */
    private void ensureTableScreen() {
        if (this.tableScreen == null) {
            this.tableScreen = new PantallaMesasController(this);
            this.tableScreen.inflate();
        }
    }

    /**
     * Picks a table from all zones. It uses the in-app table screen when pendientes.useTableScreen
     * is set; otherwise it starts the selecmesa activity with request code 12, whose answer comes
     * back through onActivityResult.
     */
    final void openTableSelector(String str) {
        if (pendientes.useTableScreen) {
            ensureTableScreen();
            this.tableScreen.show(null, (room, table) -> onTableSelected(room, table));
            return;
        }
        Intent intent = new Intent(this, selecmesa.class);
        intent.putExtra("accion", "reserva");
        intent.putExtra("id_sala", "0");
        startActivityForResult(intent, 12);
    }

    /**
     * Like openTableSelector but limited to the current roomId; a non-numeric roomId parses to 0
     * before the lookup.
     */
    final void openTableSelectorForRoom(int position) {
        if (pendientes.useTableScreen) {
            ensureTableScreen();
            try {
                this.tableScreen.show(Zona.findById(ParseUtils2.parseIntLenient(this.roomId, 0)), (room, table) -> onRoomTableSelected(room, table));
                return;
            } catch (SQLException e) {
                ToastUtils.logErrorAndShowToast("Error buscando mesas", e);
                return;
            }
        }
        Intent intent = new Intent(this, selecmesa.class);
        intent.putExtra("accion", "reserva");
        intent.putExtra("sala", this.roomId);
        startActivityForResult(intent, 12);
    }

	/**
	 * Maps a null zone or table from the screen callback to "0" before applying the pick.
	 */
	private void onTableSelected(Zona room, Table table) {
		applyTableSelection(room != null ? String.valueOf(room.getId()) : "0", table != null ? String.valueOf(table.getId()) : "0");
	}

	/**
	 * Same mapping as onTableSelected for picks made within one zone.
	 */
	private void onRoomTableSelected(Zona room, Table table) {
		applyTableSelection(room != null ? String.valueOf(room.getId()) : "0", table != null ? String.valueOf(table.getId()) : "0");
	}

    /**
     * Resets the form and the selection so that no reservation is current. The confirmed checkbox,
     * operatorIdField and beldatoId keep their earlier values.
     */
    final void clearFields() {
        selectedIndex = -1;
        reservationNumber = "0";
        clientName.setText("");
        reservationDate.setText("");
        reservationTime.setText("");
        observations.setText("");
        tableField.setText("");
        roomField.setText("");
        phone1.setText("");
        phone2.setText("");
        diners.setText("");
        clientId= "0";
        roomId= "0";
        tableId= "0";
        tableType= "0";
        operatorSpinner.setSelection(0);
    }
	
	/**
	 * Shows or hides both filter panels together, keyed on the first one's visibility; onCreate
	 * starts them hidden.
	 */
	final void toggleFilters(String str) {
		if(filterPanel.getVisibility()==View.GONE){
			filterPanel.setVisibility(View.VISIBLE);
			filterPanelExtra.setVisibility(View.VISIBLE);
		}else{
			filterPanel.setVisibility(View.GONE);
			filterPanelExtra.setVisibility(View.GONE);
		
		}
	}

	
	/**
	 * Inserts a blank reservation stamped with the current time and the app's point of sale, and
	 * makes its new id the current reservationNumber so the next save updates that row. The date
	 * and time fields are prefilled with now.
	 */
	final void createReservation(String str) {
		try{
	    	// A point-of-sale value that is not an integer throws NumberFormatException before the
	    	// insert; the catch below shows it as a toast.
	    	reservationNumber = DatabaseHelper.insertReturningId("insert into reservas (FECHA_FAC, FECHA_ENT, PUNTOVENTA, LINEAS) VALUES (now(), now()," + Integer.parseInt(pendientes.pointOfSale) + ",0)");
	    	String date =new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date(System.currentTimeMillis()));
	    	reservationDate.setText(date);
	    	String time=new SimpleDateFormat("HH:mm").format(new java.util.Date(System.currentTimeMillis()));
	    	reservationTime.setText(time);

	    	setFieldsEnabled(true);
	    }catch(Exception e){
	    	error = "Error nuevo" + e.toString();
			ToastUtils.showToast(error);
	    }
	}
	
	/**
	 * Sets the zone, table and table type from a picked table id, or from a zone id when the table
	 * id is "0", and fills the two name fields from the database. The previous values are kept so
	 * a failed lookup can restore them.
	 */
	private void applyTableSelection(String roomId, String tableId) {
	    String previousTableId = this.tableId;
	    String previousRoomId = this.roomId;
	    String previousTableType = this.tableType;
	    // tableId is set before the lookup, so the branch below depends on the new value; a lookup
	    // that finds no row keeps the new tableId and the old zone fields.
	    this.tableId = tableId;
	    ResultSet rs = null;
	    try {
	        // When a real table is picked, its zone and type come from the table row, and the
	        // roomId argument is not used.
	        if (!PrinterHelper.nullToEmpty(this.tableId).equals("0")) {
	            rs = DatabaseHelper.query("SELECT ms.*, zn.NOMBRE ZONA from mesas ms left join zonas zn on zn.ID=ms.sala where ms.id=" + this.tableId);
	            if (rs.next()) {
	                this.roomId = rs.getString("sala");
	                this.tableType = rs.getString("tipo");
	                this.tableField.setText(rs.getString("nombre"));
	                this.roomField.setText(rs.getString("ZONA"));
	            }
	        } else {
	            // Zone-only pick: the table name is cleared and the zone's own type becomes
	            // tableType.
	            this.roomId = roomId;
	            rs = DatabaseHelper.query("SELECT zn.nombre, tipo, id from zonas zn where zn.id=" + this.roomId);
	            if (rs.next()) {
	                this.roomId = rs.getString("id");
	                this.tableType = rs.getString("tipo");
	                this.tableField.setText("");
	                this.roomField.setText(rs.getString("nombre"));
	            }
	        }
	        rs.close();
	    } catch (Exception e) {
	        // Restores all three ids so a failed query leaves the earlier selection in place.
	        this.tableId = previousTableId;
	        this.roomId = previousRoomId;
	        this.tableType = previousTableType;
	        DbUtils.closeQuietly(rs);
	        ToastUtils.showToast("Error seleccionando mesa " + e.toString());
	    }
	}

	
	
	/**
	 * Turns the current reservation into an open account. It saves the form first, creates the
	 * invoice from the form values, logs the event and tells the external booking services that
	 * the party is seated. It then either returns the invoice id to the caller or reloads this
	 * screen.
	 */
	final void openAccount() {
        // Saving first means the invoice is built from the values now on screen; if the invoice
        // step fails afterwards, the save has still happened.
        updateReservation("");
        // A missing or zero client id falls back to client "1".
        String clientIdVal = ParseUtils2.parseIntLenient(this.clientId, 0) == 0 ? "1" : this.clientId;
        String invoiceNumber;
		try {
			// Every numeric argument is parsed leniently with 0 as the fallback, so blank diners
			// or ids become 0 instead of throwing.
			invoiceNumber = "" + AppUtils.insertInvoice(DatabaseHelper.getConnection(), this.reservationNumber, null, ParseUtils2.parseIntLenient(clientIdVal, 0), this.clientName.getText().toString(), this.phone1.getText().toString(), ParseUtils2.parseIntLenient(this.roomId, 0), ParseUtils2.parseIntLenient(this.tableId, 0), ParseUtils2.parseIntLenient(this.tableType, 0), ParseUtils2.parseIntLenient(this.diners.getText().toString(), 0), this.observations.getText().toString(), ParseUtils2.parseIntLenient(pendientes.currentUserId, 0));
		} catch (SQLException e) {
			ToastUtils.logErrorAndShowToast("Error abriendo cuenta", e);
			return;
		}
        PrinterHelper.logLogos("CREARCUENTA", "NUEVA CUENTA (5)", "id_mesa=" + this.tableId, "", ParseUtils2.parseIntOrNull(invoiceNumber), 0.0d, 0, false, "");
        // Each integration runs only when configured and when the reservation has an external id;
        // its errors are reported, but the account stays open and the flow continues.
        if (pendientes.beldaTo.isConfigured() && !this.beldatoId.isEmpty()) {
            try {
                pendientes.beldaTo.notifyReservation(this.beldatoId);
            } catch (Exception e) {
                PrinterHelper.reportError("ERROR", "Error al marcar reserva como sentada en BeldaTo:\n"+e.toString());
            }
        }
        if (pendientes.zalvenia.canSync() && !this.beldatoId.isEmpty()) {
            try {
                pendientes.zalvenia.seatBooking(this.beldatoId);
            } catch (Exception e) {
                PrinterHelper.reportError("ERROR", "Error al marcar reserva como sentada en zalvenia:\n"+e.toString());
            }
        }
        // For zone types "2" and "3" the invoice id is returned as id_n_parte and the activity
        // finishes. Any other type stays here and reloads the lists to show the new account.
        if (PrinterHelper.nullToEmpty(this.tableType).equals("2") || PrinterHelper.nullToEmpty(this.tableType).equals("3")) {
            Intent miData = new Intent();
            miData.putExtra("id_n_parte", invoiceNumber);
            setResult(Activity.RESULT_OK, miData);
            finish();
        } else {
            loadRooms();
            loadReservations();
        }
        // finish() does not stop this method, so the form is still cleared and the list view
        // restored in both branches.
        clearFields();
        showTableLayout();
    }

    /**
     * Non-cancelable yes/no dialog whose answers go to the confirm listeners; the message doubles
     * as the title when type is non-null.
     */
    final void showDialogWithTitle(String type, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (type != null) {
            builder.setTitle(message);
        }
        builder.setMessage(message);
        builder.setPositiveButton("SI", new ConfirmYesListener(this));
        builder.setNegativeButton("NO", new ConfirmNoListener(this));
        builder.show();
    }

    /**
     * Same dialog shape, but wired to the move-to-table listeners, and the title appears only when
     * type is null.
     */
    final void showDialogWithoutTitle(String type, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if (type == null) {
            builder.setTitle(message);
        }
        builder.setMessage(message);
        builder.setPositiveButton("SI", new MoveToTableYesListener(this));
        builder.setNegativeButton("NO", new MoveToTableNoListener(this));
        builder.show();
    }
	
	/**
	 * Narrow layouts only: hides the form and shows the list area.
	 */
	final void showTableLayout() {
		if (!pendientes.wideLayout) {
			((ScrollView)findViewById(R.id.scrollView1)).setVisibility(View.GONE);
        	((LinearLayout)findViewById(R.id.LinearLayout_comb)).setVisibility(View.VISIBLE);
    	}
	}
	
	/**
	 * Narrow layouts only: shows the form and hides the list area, the reverse of showTableLayout.
	 */
	final void showScrollLayout() {
		if (!pendientes.wideLayout) {
			((ScrollView)findViewById(R.id.scrollView1)).setVisibility(View.VISIBLE);
        	((LinearLayout)findViewById(R.id.LinearLayout_comb)).setVisibility(View.GONE);
    	}
	}
	

    /**
     * Handles the results of the picker activities. Request 3 returns a client id whose name and
     * phones are copied into the form; request 12 returns a zone and table pair for
     * applyTableSelection. Errors in both branches are swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        // A client id with no matching row leaves clientId and the form unchanged.
        if (requestCode == 3 && data != null) {
            result = data.getStringExtra("result");
            try {
                ResultSet rs = DatabaseHelper.query("SELECT * from cl011997 where ID='" + result + "'");
                if (rs.next()) {
                    this.clientId = result;
                    this.clientName.setText(rs.getString("NOMBRE"));
                    this.phone1.setText(rs.getString("TELEFONO"));
                    this.phone2.setText(rs.getString("TELEFONO2"));
                }
                rs.close();
            } catch (Exception e) {
            }
        }
        // When the table picker comes back without data, data is null, the call throws and is
        // ignored, so the earlier selection stays.
        if (requestCode == 12) {
            try {
                applyTableSelection(data.getStringExtra("id_sala"), data.getStringExtra("id_mesa"));
            } catch (Exception e2) {
            }
        }
    }
	
	
    /**
     * Builds the screen: it binds views and listeners, applies the theme colours, loads zones,
     * operators and reservations, fills the operator spinners and then adjusts the layout for
     * narrow screens, shop mode, read-only mode and branded builds. The launching intent must
     * carry extras with id_reserva. The form starts disabled until a reservation is shown or
     * created.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        PrinterHelper.applyWindowBackground(this);
        setContentView(R.layout.freservas);
        
        roomTableLayout=(LinearLayout)findViewById(R.id.LY_SALONYMESA);
        
        filterPanel=(LinearLayout)findViewById(R.id.linearLayout101);
        filterPanelExtra=(LinearLayout)findViewById(R.id.linearLayout102);
        
        // The helper is kept in a static field; the queries in this class go through
        // DatabaseHelper's static methods.
        dbHelper=new DatabaseHelper(this); 
        
        Bundle extras = getIntent().getExtras();
        reservationNumber = extras.getString("id_reserva");
        
        clientName = (EditText)findViewById(R.id.ET_NOMBRE);
        operatorIdField = (EditText)findViewById(R.id.ET_IDOPERARIO);
        observations = (EditText)findViewById(R.id.ET_OBSERVACIONES);
        reservationDate = (EditText)findViewById(R.id.ET_FECHA_RESERVA);
        dateFilter = (EditText)findViewById(R.id.ET_FECHA_FILTRO);
        reservationTime= (EditText)findViewById(R.id.ET_HORA_RESERVA);
        tableField= (EditText)findViewById(R.id.ET_MESA);
        roomField= (EditText)findViewById(R.id.ET_SALA);
        phone1= (EditText)findViewById(R.id.ET_TELEFONO1);
        phone2= (EditText)findViewById(R.id.ET_TELEFONO2);
        diners= (EditText)findViewById(R.id.ET_COMENSALES);

        comensalesLabel = (TextView)findViewById(R.id.TV_COMENSALES);
        
        operatorSpinner = (Spinner)findViewById(R.id.SP_OPERARIOS);
        operatorFilterSpinner = (Spinner)findViewById(R.id.SP_OPERARIOS_FILTRO);
        operatorFilterSpinner.setOnItemSelectedListener(new OperatorFilterSelectedListener(this));
        operatorSpinner.setOnItemSelectedListener(new OperatorSelectedListener(this));
        
        allDatesCheck = (CheckBox)findViewById(R.id.CHK_FECHAS_TODAS);
        allDatesCheck.setOnCheckedChangeListener(new AllDatesCheckedListener(this));
        
        confirmedCheck = (CheckBox)findViewById(R.id.CHK_CONFIRMADA);
        onlyConfirmedCheck = (CheckBox)findViewById(R.id.CHK_VERSOLOCONFIRMADAS);
        onlyConfirmedCheck.setOnCheckedChangeListener(new OnlyConfirmedCheckedListener(this));
        
        dateFilter.setOnTouchListener(new DateFilterTouchListener(this));
        reservationDate.setOnTouchListener(new ReservationDateTouchListener(this));
        reservationTime.setOnTouchListener(new ReservationTimeTouchListener(this));
        tableField.setOnTouchListener(new TableTouchListener(this));
        roomField.setOnTouchListener(new RoomTouchListener(this));
        
        
        deleteButton=(Button)findViewById(R.id.BT_BORRAR);
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        printAccountsButton=(Button)findViewById(R.id.BT_IMPRIMIR_CUENTAS);
        printAccountsButton.setOnClickListener(new PrintAccountsClickListener(this));
        printAccountButton=(Button)findViewById(R.id.BT_IMPRIMIR_CUENTA);
        printAccountButton.setOnClickListener(new PrintAccountClickListener(this));        
        printButton =(Button)findViewById(R.id.BT_IMPRIMIR);
        printButton.setOnClickListener(new PrintClickListener(this));
        filtersButton=(Button)findViewById(R.id.BT_FILTROS);
        filtersButton.setOnClickListener(new FiltersClickListener(this));
        moveToTableButton=(Button)findViewById(R.id.BT_PASARAMESA);
        moveToTableButton.setOnClickListener(new MoveToTableClickListener(this));
        locatorButton=(Button)findViewById(R.id.BT_LOCALIZADOR);
        locatorButton.setOnClickListener(new LocatorClickListener(this));
        roomButton=(Button)findViewById(R.id.BT_SALA);
        roomButton.setOnClickListener(new ReservaActionClickListener(this));
        clientsButton=(Button)findViewById(R.id.BT_CLIENTES);
        clientsButton.setOnClickListener(new ClientsClickListener(this));
        closeButton=(Button)findViewById(R.id.BT_CERRAR);
        closeButton.setOnClickListener(new CloseClickListener2(this));
        callButton=(Button)findViewById(R.id.BT_LLAMAR);
        callButton.setOnClickListener(new CallClickListener(this));
        saveButton=(Button)findViewById(R.id.BT_GUARDAR);
        saveButton.setOnClickListener(new SaveClickListener(this));
        newButton=(Button)findViewById(R.id.BT_NUEVA);
        newButton.setOnClickListener(new ReservasNewClickListener(this));
        reservationsList=(ListView)findViewById(R.id.list_reservas);
        reservationsList.setAdapter(new ReservationsAdapter(this,this));
        reservationsList.setOnItemClickListener(new ReservationItemClickListener(this));
        
        
        //-------------------colores-----------------------------------
        
        
        ViewGroup preferencias=(ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);        
        // Applies the secondary colour to the root view group of the content.
        PrinterHelper.setGroupEnabledColor(preferencias,true, ConstantTable.secondaryColor.intValue());
        
        

        String buttonType=ConstantTable.buttonType.stringValue();
        
        // These button types get fixed colour backgrounds for the main action buttons; other types
        // keep the theme drawables.
        if(PrinterHelper.csvContains("1,2,3,4,6,11,10", buttonType)){
	        saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().
	                getColor(R.color.colorBotonGuardar), Color.WHITE, null, null));
	        
	        roomButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().
	                getColor(R.color.colorBotonSala), Color.BLACK, null, null));
	        
	        deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().
	                getColor(R.color.colorBotonBorrar), Color.WHITE, null, null));
	        
	        callButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().
	                getColor(R.color.violeta), Color.WHITE, null, null));
	        
	        locatorButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().
	                getColor(R.color.colorBotonDesechos), Color.BLACK, null, null));
        
        }
        
        clientName.setTextColor(Color.BLACK);
        reservationDate.setTextColor(Color.BLACK);
		reservationTime.setTextColor(Color.BLACK);
		observations.setTextColor(Color.BLACK);
		tableField.setTextColor(Color.BLACK);
		roomField.setTextColor(Color.BLACK);
		phone1.setTextColor(Color.BLACK);
		phone2.setTextColor(Color.BLACK);
		diners.setTextColor(Color.BLACK);      
        operatorIdField.setTextColor(Color.BLACK);
        
        saveButton.setTextColor(Color.WHITE);  
        callButton.setTextColor(Color.WHITE);
        deleteButton.setTextColor(Color.WHITE);
        locatorButton.setTextColor(Color.WHITE);
        
        
        //colores secundarios
        
        ((LinearLayout)findViewById(R.id.LinearLayout_comb)).setBackgroundColor(ConstantTable.mainColor.intValue());
        ((LinearLayout)findViewById(R.id.ly55)).setBackgroundColor(ConstantTable.mainColor.intValue());
        ((LinearLayout)findViewById(R.id.ly56)).setBackgroundColor(ConstantTable.mainColor.intValue());
        ((LinearLayout)findViewById(R.id.LinearLayout01)).setBackgroundColor(ConstantTable.mainColor.intValue());
        ((LinearLayout)findViewById(R.id.LinearLayout22)).setBackgroundColor(ConstantTable.mainColor.intValue());
        
        
        ((TextView)findViewById(R.id.TextView14)).setBackgroundColor(ConstantTable.secondaryColor.intValue());
        ((TextView)findViewById(R.id.textView334)).setBackgroundColor(ConstantTable.secondaryColor.intValue());
        
        // Button type "6" gets more colour overrides further down.
        if (buttonType.equals("6")){
        	((LinearLayout)findViewById(R.id.LinearLayout01)).setBackgroundColor(ConstantTable.mainColor.intValue());
        }
        
        loadRooms();
        // Operators must be loaded before the spinner adapter is built below; the list filter
        // reads the same array.
        loadOperators();
        SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
        // The filter starts on today in yyyy-MM-dd for the SQL comparison, while the visible field
        // shows the same day as dd-MM-yyyy.
        filterDate = format0.format(new java.util.Date());
        SimpleDateFormat aFormat = new SimpleDateFormat("dd-MM-yyyy");
        dateFilter.setText(aFormat.format(new java.util.Date()));
        
        dateFilter.setTextColor(ConstantTable.mainTextColor.intValue());
        ((TextView)findViewById(R.id.textView368)).setTextColor(ConstantTable.mainTextColor.intValue());
        allDatesCheck.setTextColor(ConstantTable.mainTextColor.intValue());
        
        //reservas
        loadReservations();   
        
        // One adapter is shared by both spinners, so both list the same names with "-INDIFERENTE-"
        // first.
        operatorAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item);
        operatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Picks the row whose id equals the operator id field's text, falling back to row 0 when
        // none match.
        int operatorIndex=0;	
    	if (operators!=null){
    		for (int i = 0; i < operators.length; i++) {
    			operatorAdapter.add(operators[i][1]);
    			if (operatorIdField.getText().toString().equals(operators[i][0])) operatorIndex=i;
            }
    	}
		
		//ponemos el adaptador en el Spinner
		operatorSpinner.setAdapter(operatorAdapter);
		// Once this adapter is set, buildReservationQuery starts applying the operator filter.
		operatorFilterSpinner.setAdapter(operatorAdapter);
        
		operatorSpinner.setSelection(operatorIndex);
		operatorFilterSpinner.setSelection(operatorIndex); 
		
		// Branded builds hide the locator and call buttons.
		if(BuildFlags.brandedBuild){
			locatorButton.setVisibility(View.GONE);
			callButton.setVisibility(View.GONE);
		}
		
		// Editing stays off until a reservation is shown or created.
		setFieldsEnabled(false);

		
		// On narrow screens the main row is stacked vertically and the form starts hidden, so the
		// list fills the screen.
		if (!pendientes.wideLayout) {
			((LinearLayout)findViewById(R.id.LinearLayout_1)).setOrientation(LinearLayout.VERTICAL);
			((ScrollView)findViewById(R.id.scrollView1)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.TextView01)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.textView334)).setVisibility(View.GONE);
			
					
			LinearLayout buttonsPanel =(LinearLayout)findViewById(R.id.ly56);
			LinearLayout mainRow =(LinearLayout)findViewById(R.id.LinearLayout_1);
	        
	        // Detaches the button panel from wherever it sits so addView below does not fail on a
	        // view that still has a parent.
	        while(buttonsPanel.getParent()!=null){
				((LinearLayout) buttonsPanel.getParent()).removeView(buttonsPanel);       	
	        }
	        mainRow.addView(buttonsPanel);
			
			// Resizes the buttons in the main row to the screen metrics, with half the configured
			// spacing on each side.
			PrinterHelper.applyButtonLayout((ViewGroup)findViewById(R.id.LinearLayout_1),(int)Math.round(ScreenMetrics.buttonWidth),(int)Math.round(ScreenMetrics.rowHeight),(int)Math.round(ScreenMetrics.fontMedium),true,pendientes.buttonSpacing/2,pendientes.buttonSpacing/2,pendientes.buttonSpacing/2,pendientes.buttonSpacing/2);
		   	((TextView)findViewById(R.id.TextView14)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)Math.round(ScreenMetrics.fontMedium));
		   	onlyConfirmedCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)Math.round(ScreenMetrics.fontMedium));
    	}
		
		filterPanel.setVisibility(View.GONE);
		filterPanelExtra.setVisibility(View.GONE);
		
		
		// Shop mode has no zones or tables, so their controls are hidden and diners are relabelled
		// as people.
		if (ConstantTable.shopModeActive.boolValue()){
			roomTableLayout.setVisibility(View.GONE);
			roomButton.setVisibility(View.GONE);
			moveToTableButton.setText("PASAR A CUENTA");
			comensalesLabel.setText("Nº PERSONAS");
		}
		
		
		// Read-only mode removes the save, new and client buttons and blocks keyboard input on the
		// form fields.
		if (ConstantTable.readOnlyMode.boolValue()){
             saveButton.setVisibility(Button.GONE);
            newButton.setVisibility(Button.GONE);
            clientsButton.setVisibility(Button.GONE);

			clientName.setInputType(InputType.TYPE_NULL);
			reservationDate.setInputType(InputType.TYPE_NULL);
			reservationTime.setInputType(InputType.TYPE_NULL);
			observations.setInputType(InputType.TYPE_NULL);
			phone1.setInputType(InputType.TYPE_NULL);
			phone2.setInputType(InputType.TYPE_NULL);
			diners.setInputType(InputType.TYPE_NULL);

            confirmedCheck.setInputType(InputType.TYPE_NULL);
			
			// The operator spinner gets its own touch listener in read-only mode.
			operatorSpinner.setOnTouchListener(new OperatorTouchListener(this));
				
		}
		
        
        reservationsList.setBackgroundColor(ConstantTable.listColor.intValue());
        reservationsList.setCacheColorHint(ConstantTable.listColor.intValue());
        
        ((TextView)findViewById(R.id.textView334)).setTextColor(ConstantTable.secondaryTextColor.intValue());
        ((TextView)findViewById(R.id.TextView14)).setTextColor(ConstantTable.secondaryTextColor.intValue());
        clientsButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        moveToTableButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        closeButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        newButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        filtersButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        printButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        printAccountsButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        filtersButton.setTextColor(ConstantTable.secondaryTextColor.intValue());
        
        
        // Button type "6" repaints the panels and action buttons with the main and secondary
        // colours.
        if (ConstantTable.buttonType.stringValue().equals("6")){
        	reservationsList.setBackgroundColor(ConstantTable.listColor.intValue());
            reservationsList.setCacheColorHint(ConstantTable.listColor.intValue());
            
            ((LinearLayout)findViewById(R.id.ly56)).setBackgroundColor(ConstantTable.secondaryColor.intValue());
            ((LinearLayout)findViewById(R.id.ly55)).setBackgroundColor(ConstantTable.secondaryColor.intValue());
            ((LinearLayout)findViewById(R.id.LinearLayout09)).setBackgroundColor(ConstantTable.secondaryColor.intValue());
            
            callButton.setTextColor(ConstantTable.secondaryColor.intValue());
            ((TextView)findViewById(R.id.textView334)).setTextColor(ConstantTable.mainColor.intValue());
            ((TextView)findViewById(R.id.TextView14)).setTextColor(ConstantTable.mainColor.intValue());
            onlyConfirmedCheck.setTextColor(ConstantTable.mainColor.intValue());
                        
            callButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            clientsButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            moveToTableButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            closeButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            newButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            filtersButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            printButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            printAccountsButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
            filtersButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(ConstantTable.mainColor.intValue(),Color.WHITE, null, null));
        	
        }
        
        // Copies the template button's background through its constant state and mutate(), so
        // changing this copy does not change the template's drawable.
        Drawable fondoBoton = pendientes.roomButtonTemplate.getBackground().getConstantState().newDrawable().mutate();
        roomButton.setBackgroundDrawable(fondoBoton);
        roomButton.setTextColor(pendientes.roomButtonTemplate.getCurrentTextColor());
        
        // Branded builds replace the save and delete backgrounds with their own colours, last, so
        // they override the earlier settings.
        if(BuildFlags.brandedBuild){
        	saveButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().
	                getColor(R.color.verde_loomis), Color.WHITE, null, null));
        	deleteButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(getResources().
	                getColor(R.color.rojo_loomis), Color.WHITE, null, null));
        	
        }
    }
	
}

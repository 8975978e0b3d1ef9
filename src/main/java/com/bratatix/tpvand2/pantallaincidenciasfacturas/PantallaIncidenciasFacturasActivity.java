/*
 * Shows a paged, filterable list of invoice upload records with their upload status, lets the user
 * select rows, and runs actions on the selection: retrying an upload, viewing the record file,
 * error or request/response, emitting correction or annulment records, and opening the mass
 * rectification screen. All data lives in a RecordListModel. Each action changes the model and
 * then calls reloadData, which loads the current page and goes on to refreshList and updateStatus.
 * updateStatus also reposts itself on a main-thread Handler until onDestroy removes it. Selected
 * invoice ids reach the rectification screen through its static extrasHelper, and coming back from
 * that screen clears the selection.
 */
package com.bratatix.tpvand2.pantallaincidenciasfacturas;

import filters.FilterDialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import app.migration.ViewStyler;
import app.model.ConstantTable;
import app.ui.AlertDialogUtils;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;
import app.upload.Outcome;
import app.upload.RecordListModel;
import app.upload.UploadRecord;
import app.upload.ValidationFlags;

import app.adapters.ItemAdapter;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.pendientes;

import java.sql.SQLException;

public class PantallaIncidenciasFacturasActivity extends AppCompatActivity {
    /**
     * Holds the current page (rows), pageIndex, filters and selectedKeys; the row adapter reaches
     * it through this field too.
     */
    RecordListModel model;
    ListView facturasList;
    TextView statusText;
    TextView statsText;
    TextView uploadStatusText;
    Button masButton;
    Button rectificarButton;
    Handler handler;
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending refresh.
     */
    Runnable refreshTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new RecordListModel(pendientes.context);
        handler = new Handler(Looper.getMainLooper());
        refreshTask = this::updateStatus;
        setupViews();
        reloadData();
        // Called even though a successful reloadData already reached it through refreshList; the
        // removeCallbacks in updateStatus keeps only one refresh pending either way.
        updateStatus();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-rescheduling status refresh so it does not keep running after the
        // activity is gone.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    private void setupViews() {
        setContentView(R.layout.activity_pantalla_incidencias_ventas);

        facturasList = findViewById(R.id.list);
        statusText = findViewById(R.id.statusLabel);
        statsText = findViewById(R.id.taxReportingStatsLabel);
        uploadStatusText = findViewById(R.id.taxReportingUploadStatusLabel);
        masButton = findViewById(R.id.masButton);
        rectificarButton = findViewById(R.id.rectificarButton);

        findViewById(R.id.backButton).setOnClickListener(this::handleBackClick);
        findViewById(R.id.upButton).setOnClickListener(this::handleUpClick);
        findViewById(R.id.downButton).setOnClickListener(this::handleDownClick);
        findViewById(R.id.filtrosButton).setOnClickListener(this::handleFilterClick);
        findViewById(R.id.masButton).setOnClickListener(this::handleMasClick);
        findViewById(R.id.rectificarButton).setOnClickListener(this::handleRectificarClick);
        findViewById(R.id.seleccionarTodoButton).setOnClickListener(this::handleSelectAllClick);
        findViewById(R.id.limpiarSeleccionButton).setOnClickListener(this::handleClearClick);

        // This header checkbox selects or deselects every row on the current page.
        CheckBox headerCheckBox = findViewById(R.id.selected);
        headerCheckBox.setOnCheckedChangeListener(this::handleHeaderCheckChanged);

        ViewStyler.styleActivity(this);
        ViewGroup rootGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        findViewById(R.id.backButton).setBackgroundDrawable(DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        findViewById(R.id.upButton).setBackgroundDrawable(DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        findViewById(R.id.downButton).setBackgroundDrawable(DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        findViewById(R.id.filtrosButton).setBackgroundDrawable(DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        findViewById(R.id.masButton).setBackgroundDrawable(DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        findViewById(R.id.rectificarButton).setBackgroundDrawable(DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        ((LinearLayout) findViewById(R.id.buttonBarGroup)).setBackgroundColor(DatabaseHelper.buttonBarColor);
        statusText.setText("");
        statsText.setText("");
        uploadStatusText.setText("");

        // The adapter gets the model.rows list itself plus an InvoiceRowAdapter tied to this
        // activity; later changes are shown only by notifying this adapter in refreshList.
        facturasList.setAdapter(new ItemAdapter<>(this, R.layout.layout_pantalla_incidencias_facturas_line, model.rows, new InvoiceRowAdapter(this), this));
    }

    void onBackButtonClick() {
        finish();
    }

    void onUpButtonClick() {
        // Already on the first page: the index stays at 0 but the data is still reloaded.
        if (model.pageIndex <= 0) {
            model.pageIndex = 0;
            reloadData();
            return;
        }
        model.pageIndex--;
        reloadData();
    }

    void onDownButtonClick() {
        // Moves forward first and steps back if the new page is empty; e.g. with pages 0 to 2
        // filled, going down from 2 loads empty page 3, shows the toast and reloads page 2.
        model.pageIndex++;
        reloadData();
        if (model.rows.size() == 0) {
            ToastUtils.showToast("No hay mas datos.");
            model.pageIndex--;
            reloadData();
        }
    }

    private void resetOffset() {
        model.pageIndex = 0;
        reloadData();
    }

    void showFilterDialog() {
        // resetOffset is the callback, so applying filters restarts at page 0.
        new FilterDialog(this, model.filters, "PANTALLA_INCIDENCIAS_FACTURAS", this::resetOffset).show();
    }

    void showActionsMenu() {
        PopupMenu popup = new PopupMenu(new ContextThemeWrapper(this, R.style.MyPopupMenu), masButton);

        ValidationFlags flags;
        try {
            // The flags describe the current selection and decide which actions are offered; on
            // failure no menu is shown.
            flags = model.computeSelectionFlags();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error recuperando opciones disponibles", e);
            return;
        }

        // Menu item ids double as their display order
        if (flags.cancelled) {
            popup.getMenu().add(0, 80, 80, "Reintentar subida");
        }
        if (flags.hasRecordFile) {
            popup.getMenu().add(0, 90, 90, "Mostrar fichero registro");
        }
        if (flags.pending) {
            popup.getMenu().add(0, 100, 100, "Mostrar error al subir");
        }
        if (flags.corrected) {
            popup.getMenu().add(0, 200, 200, "Mostrar peticion/respuesta de subida");
        }
        if (flags.regional) {
            popup.getMenu().add(0, 250, 250, "Emitir registro de subsanación");
        }
        if (flags.repeated) {
            popup.getMenu().add(0, 300, 300, "Emitir registro de anulación");
        }
        popup.setOnMenuItemClickListener(this::onMenuItemSelected);
        popup.show();
    }

    /**
     * The ids match those added in showActionsMenu; it always returns true so the click counts as
     * handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == 80) {
            retryUpload();
        }
        if (item.getItemId() == 90) {
            showLogFile();
        }
        if (item.getItemId() == 100) {
            showUploadError();
        }
        if (item.getItemId() == 200) {
            showRequestResponse();
        }
        if (item.getItemId() == 250) {
            confirmCorrection();
        }
        if (item.getItemId() == 300) {
            confirmAnnulment();
        }
        return true;
    }

    private void confirmCorrection() {
        // emitCorrection runs only if the user answers yes.
        AlertDialogUtils.showYesNoNoContext("Emitir registro de subsanación, ¿está seguro?", this::emitCorrection);
    }

    private void confirmAnnulment() {
        AlertDialogUtils.showYesNoNoContext("Emitir registro de anulación, ¿está seguro?", this::emitAnnulment);
    }

    private void emitCorrection() {
        try {
            // The selection is cleared and the page reloaded only after success; on an exception
            // the selection is kept so the user can try again.
            model.activateSelectedRecords();
            AlertDialogUtils.showWarningNoContext("Operación realizada con éxito");
            model.clearSelection();
            reloadData();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error emitiendo registro subsanación", e);
        }
    }

    private void emitAnnulment() {
        try {
            // Same order as emitCorrection: the selection is cleared and the page reloaded only
            // when the model call succeeds.
            model.resetSelectedRecords();
            AlertDialogUtils.showWarningNoContext("Operación realizada con éxito");
            model.clearSelection();
            reloadData();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error emitiendo registro de anulación", e);
        }
    }

    private void showRequestResponse() {
        try {
            AlertDialogUtils.showWarningNoContext(model.getUploadLog());
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error mostrando peticion/respuesta subida", e);
        }
    }

    private void showLogFile() {
        try {
            AlertDialogUtils.showWarningNoContext(model.getRecordXml());
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error mostrando fichero registro", e);
        }
    }

    private void showUploadError() {
        try {
            AlertDialogUtils.showWarningNoContext(model.getErrorText());
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error mostrando error al subir", e);
        }
    }

    private void retryUpload() {
        try {
            // Reloads after marking so the rows show their new status; the selection is left
            // untouched.
            model.markRejectedForRetry();
            reloadData();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error reintentando subida", e);
        }
    }

    void clearSelection() {
        model.clearSelection();
        reloadData();
    }

    private void reloadData() {
        try {
            // Any SQLException here shows the error and then closes the screen, so no page is left
            // half loaded.
            model.loadPage();
            statsText.setText(model.getStatusText());
            refreshList();
        } catch (SQLException e) {
            AlertDialogUtils.showErrorThrowableThen("Error cargando datos", e, this::finish);
        }
    }

    // Refreshes the upload status line and reschedules itself every second
    private void updateStatus() {
        // The stats line is recomputed only while that setting is active; a query failure blanks
        // it instead of showing an error.
        if (ConstantTable.taxReportingStats.isActive()) {
            try {
                statsText.setText(model.getStatusText());
            } catch (SQLException e) {
                statsText.setText("");
            }
        }

        Outcome outcome = model.getSubmissionStatus();
        uploadStatusText.setText(outcome.body);
        // When outcome.ok is true the message is drawn red and bold; otherwise it takes
        // statusText's current color in the normal face.
        uploadStatusText.setTextColor(outcome.ok ? Color.RED : statusText.getCurrentTextColor());
        uploadStatusText.setTypeface(outcome.ok ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Removing before posting keeps at most one refresh pending, because refreshList also
        // calls this method on every reload.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 1000);
    }

    void selectAll() {
        try {
            model.selectAll();
        } catch (SQLException e) {
            AlertDialogUtils.showErrorThrowable("Error seleccionando todo", e);
            // On failure it returns without reloading, so the list keeps its previous state.
            return;
        }

        reloadData();
    }

    void onRectify() {
        Intent intent = new Intent(this, PantallaRectificacionMasivaActivity.class);
        // With nothing selected it only warns and does not open the rectification screen.
        if (model.selectedKeys.size() == 0) {
            ToastUtils.showToast("Debe seleccionar facturas antes de pulsar este botón.");
            return;
        }

        try {
            // A selection that holds any cancelled or rectified invoice blocks the whole
            // operation.
            if (model.hasCancelledOrRectified()) {
                AlertDialogUtils.showMessageNoContext("No se pueden rectificar facturas ya rectificadas o anuladas.");
                return;
            }

            if (model.hasSelectedV1()) {
                // This message does not stop the flow: the rectification screen still opens with
                // the same selection.
                AlertDialogUtils.showMessageNoContext("No se pueden rectificar facturas completas sustitutivas (F3). Por favor seleccione las facturas simplificadas que la componen. Se generarán las factura completas sustitutivas correspondientes a la rectificación automáticamente.");
            }

            // The id list goes through the static extrasHelper under the key that
            // PantallaRectificacionMasivaActivity reads in onCreate.
            PantallaRectificacionMasivaActivity.extrasHelper.put(intent, "ventasId", model.getSelectedInvoiceIds());
        } catch (SQLException e) {
            AlertDialogUtils.showErrorThrowable("Error rectificando ventas", e);
            return;
        }

        // Request code 1000 is what onActivityResult checks before clearing the selection.
        startActivityForResult(intent, 1000);
    }

    void onHeaderSelectedCheckedChanged(boolean isChecked) {
        // Only the rows of the current page change, not records on other pages; the list is
        // redrawn once after the loop.
        for (UploadRecord record : model.rows) {
            model.setRowSelected(record, isChecked);
        }
        refreshList();
    }

    /**
     * Redraws the rows from the model, updates the page summary and restarts the status refresh;
     * InvoiceRowAdapter calls it after each checkbox change.
     */
    final void refreshList() {
        ((BaseAdapter) facturasList.getAdapter()).notifyDataSetChanged();
        statusText.setText(model.getPageSummary());
        updateStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, so the selection is cleared and the page reloaded even when
        // the user left the rectification screen without rectifying.
        if (requestCode == 1000) {
            model.clearSelection();
            reloadData();
        }
    }

    /**
     * The click handlers below only adapt the listener signatures to the action methods above.
     */
    private void handleBackClick(View view) {
        onBackButtonClick();
    }

    private void handleUpClick(View view) {
        onUpButtonClick();
    }

    private void handleDownClick(View view) {
        onDownButtonClick();
    }

    private void handleFilterClick(View view) {
        showFilterDialog();
    }

    private void handleMasClick(View view) {
        showActionsMenu();
    }

    private void handleRectificarClick(View view) {
        onRectify();
    }

    private void handleSelectAllClick(View view) {
        selectAll();
    }

    private void handleClearClick(View view) {
        clearSelection();
    }

    private void handleHeaderCheckChanged(CompoundButton buttonView, boolean isChecked) {
        onHeaderSelectedCheckedChanged(isChecked);
    }
}

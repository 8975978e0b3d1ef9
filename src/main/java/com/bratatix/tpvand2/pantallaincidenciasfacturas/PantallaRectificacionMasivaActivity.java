/*
 * Runs a three-step mass rectification wizard for the invoices selected on the incident screen:
 * choose the rectification type, build a list of modification rules, then preview the affected
 * sales and lines page by page before applying. Only one of the three panels is visible at a time,
 * and onNextClicked and onBackPressed decide the next step from the panel that is showing. The
 * RectificationModel holds the sale ids, type, rules and preview lists that the three list
 * adapters display. The last step runs the rectification on a background thread and then closes
 * the screen.
 */
package com.bratatix.tpvand2.pantallaincidenciasfacturas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import invoicing.RectificationModel;
import app.invoice.rectification.RectificationLineHolder;
import app.invoice.rectification.SeleccionModificacionDialog;
import app.migration.ViewStyler;
import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.pendientes;

import spinners.RectificationTypeAdapter;

import app.rules.InvoiceRule;

import util.IntentExtras;

import app.adapters.ItemAdapter;

import java.util.List;

public class PantallaRectificacionMasivaActivity extends AppCompatActivity {
    /**
     * Static so the calling activity can store the selected sale ids under "ventasId" before
     * starting this screen; onCreate reads them back.
     */
    public static IntentExtras extrasHelper = new IntentExtras();

    RectificationModel model;
    View tipoGroup;
    View modificationsGroup;
    View previewGroup;

    Spinner rectificativaSpinner;
    ListView modificationsList;
    Button addButton;
    Button editButton;
    Button removeButton;
    CheckBox alwaysRectifyCheck;
    Button backButton;
    Button nextButton;
    Button upButton;
    Button downButton;
    ListView salesList;
    ListView linesList;

    /**
     * Position of the highlighted rule in modificationsList, -1 for none; set by
     * ModificationRowAdapter and read by the edit and remove buttons.
     */
    int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new RectificationModel(pendientes.context);
        // Views and adapters are set up before the model loads, so the checkbox shows
        // alwaysRectify as the model holds it before load.
        initViews();

        Intent intent = getIntent();
        model.saleIds = (List) PantallaRectificacionMasivaActivity.extrasHelper.get(intent, "ventasId");
        try {
            model.load();
        } catch (Exception e) {
            // A load failure shows the error and closes the screen; the return skips the choice of
            // panel.
            AlertDialogUtils.showErrorThrowable("Error recuperando facturas", e);
            finish();
            return;
        }

        // The type step is shown only when isExisting is true; otherwise the type is fixed to R1
        // and the wizard starts at the modifications panel, which is also why going back from
        // there finishes.
        if (model.isExisting) {
            showPanel(tipoGroup);
        } else {
            model.rectificationType = "R1";
            showPanel(modificationsGroup);
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_pantalla_rectificacion_masiva);
        ViewStyler.styleActivity(this);

        tipoGroup = findViewById(R.id.tipoRectificativaGroup);
        rectificativaSpinner = findViewById(R.id.SP_RECTIFICATIVA);
        rectificativaSpinner.setAdapter(new RectificationTypeAdapter());
        modificationsGroup = findViewById(R.id.modificacionesGroup);
        modificationsList = findViewById(R.id.modificacionesList);
        addButton = findViewById(R.id.BT_ANADIR);
        editButton = findViewById(R.id.BT_EDITAR);
        removeButton = findViewById(R.id.BT_QUITAR);
        alwaysRectifyCheck = findViewById(R.id.rectificarSiempreCheck);
        backButton = findViewById(R.id.BT_ATRAS);
        nextButton = findViewById(R.id.BT_SIGUIENTE);
        upButton = findViewById(R.id.upButton);
        downButton = findViewById(R.id.downButton);
        previewGroup = findViewById(R.id.previsualizacionGroup);
        salesList = findViewById(R.id.ventasList);
        linesList = findViewById(R.id.lineasList);

        // The three adapters wrap model.rules, previewSales and previewLines directly, so the
        // handlers below change those lists and then only notify the adapter.
        modificationsList.setAdapter(new ItemAdapter<>(this, R.layout.layout_pantalla_rectificacion_masiva_modificaciones_line, model.rules, new ModificationRowAdapter(this), this));
        salesList.setAdapter(new ItemAdapter<>(this, R.layout.layout_pantalla_rectificacion_masiva_ventas_line, model.previewSales, new SaleRowAdapter(this), this));
        linesList.setAdapter(new ItemAdapter<>(this, R.layout.layout_pantalla_rectificacion_masiva_lineas_line, model.previewLines, new RectificationLineHolder(this), this));

        addButton.setOnClickListener(this::openAddModification);
        editButton.setOnClickListener(this::openEditModification);
        removeButton.setOnClickListener(this::removeModification);
        alwaysRectifyCheck.setChecked(model.alwaysRectify);
        alwaysRectifyCheck.setOnCheckedChangeListener(this::onAlwaysRectifyChanged);
        backButton.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(this::onNextClicked);
        upButton.setOnClickListener(this::onPageUp);
        downButton.setOnClickListener(this::onPageDown);
    }

    private void openAddModification(View view) {
        new SeleccionModificacionDialog(this, new InvoiceRule(), this::addModification).show();
    }

    private void addModification(InvoiceRule rule) {
        model.rules.add(rule);
        ((BaseAdapter) modificationsList.getAdapter()).notifyDataSetChanged();
    }

    private void openEditModification(View view) {
        // Edit and remove do nothing while no rule is highlighted or the index falls outside the
        // list.
        if (selectedIndex >= 0 && selectedIndex < model.rules.size()) {
            InvoiceRule rule = model.rules.get(selectedIndex);
            new SeleccionModificacionDialog(this, rule, this::replaceModification).show();
        }
    }

    private void replaceModification(InvoiceRule updatedRule) {
        // Writes back at selectedIndex as it stands when the dialog returns.
        model.rules.set(selectedIndex, updatedRule);
        ((BaseAdapter) modificationsList.getAdapter()).notifyDataSetChanged();
    }

    private void removeModification(View view) {
        if (selectedIndex >= 0 && selectedIndex < model.rules.size()) {
            model.rules.remove(selectedIndex);
            // Cleared because the remaining rules shift down; e.g. with three rules and index 1
            // removed, keeping 1 would highlight the former third rule.
            selectedIndex = -1;
            ((BaseAdapter) modificationsList.getAdapter()).notifyDataSetChanged();
        }
    }

    private void onAlwaysRectifyChanged(CompoundButton buttonView, boolean alwaysRectify) {
        model.alwaysRectify = alwaysRectify;
        // The preview is rebuilt now only if it is on screen; otherwise it is built when Next
        // reaches it.
        if (previewGroup.getVisibility() == View.VISIBLE) {
            refreshPreview();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onPageDown(View view) {
        // Down moves forward only while the model reports more pages, and up clamps at 0; both
        // rebuild the preview even when the page did not change.
        if (model.hasMorePages()) {
            model.pageIndex++;
        }
        refreshPreview();
    }

    private void onPageUp(View view) {
        model.pageIndex--;
        if (model.pageIndex < 0) {
            model.pageIndex = 0;
        }
        refreshPreview();
    }

    final void refreshPreview() {
        try {
            // A failure is reported, yet both lists are still notified so they show whatever the
            // preview lists now hold.
            model.buildPreview();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error previsualizando rectificacion", e);
        }

        ((BaseAdapter) salesList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) linesList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back walks the panels in reverse: preview to modifications, modifications to type (or
        // exit when the type step was skipped), and type to exit.
        if (tipoGroup.getVisibility() == View.VISIBLE) {
            finish();
        } else if (modificationsGroup.getVisibility() == View.VISIBLE) {
            if (model.isExisting) {
                showPanel(tipoGroup);
            } else {
                finish();
            }
        } else {
            showPanel(modificationsGroup);
        }
    }

    private void showPanel(View panel) {
        tipoGroup.setVisibility(View.GONE);
        modificationsGroup.setVisibility(View.GONE);
        previewGroup.setVisibility(View.GONE);
        // Hides everything first so only the requested panel ends up visible; the paging buttons
        // go only with the preview.
        upButton.setVisibility(View.GONE);
        downButton.setVisibility(View.GONE);

        if (panel == tipoGroup) {
            tipoGroup.setVisibility(View.VISIBLE);
        }
        if (panel == modificationsGroup) {
            modificationsGroup.setVisibility(View.VISIBLE);
        }
        if (panel == previewGroup) {
            previewGroup.setVisibility(View.VISIBLE);
            upButton.setVisibility(View.VISIBLE);
            downButton.setVisibility(View.VISIBLE);
        }
    }

    private void onNextClicked(View view) {
        if (tipoGroup.getVisibility() == View.VISIBLE) {
            // Long.MIN_VALUE equals AdapterView.INVALID_ROW_ID; otherwise the item id becomes the
            // type number, e.g. id 2 gives "R2".
            long id = rectificativaSpinner.getSelectedItemId();
            // Nothing selected: fall back to type 1
            if (id == Long.MIN_VALUE) {
                id = 1;
            }
            model.rectificationType = "R" + id;
            showPanel(modificationsGroup);
            return;
        }

        if (modificationsGroup.getVisibility() == View.VISIBLE) {
            refreshPreview();
            showPanel(previewGroup);
            return;
        }

        // Disabling Next before starting the thread turns a second tap into a no-op; the button is
        // not re-enabled because the screen finishes afterwards.
        if (nextButton.isEnabled()) {
            nextButton.setEnabled(false);
            ProgressDialog progress = DialogUtils2.showProgress(this, "Rectificando...");
            new Thread(() -> performRectification(progress)).start();
        }
    }

    private void performRectification(ProgressDialog progress) {
        try {
            // Runs off the main thread; whether it succeeds or fails, the progress dialog is
            // dismissed and the activity finishes.
            model.rectify();
        } catch (Exception e) {
            AlertDialogUtils.showErrorThrowable("Error realizando rectificacion", e);
        }
        DialogUtils2.dismissProgress(progress);
        finish();
    }
}

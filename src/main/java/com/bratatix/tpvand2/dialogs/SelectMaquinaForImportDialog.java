/*
 * Lets the user pick another terminal of the current point of sale to import parameters from, plus
 * two options, and reports the choice to a callback. onCreate loads the terminals and drops the
 * one whose step key matches this machine's key. It queues a dismiss if loading fails or no
 * terminal is left, then setUpDialog inflates the layout, binds the views and fills the spinner.
 * OK passes the selected terminal and both check states to the callback, then closes; cancel and
 * back only close.
 */
package com.bratatix.tpvand2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.PrinterHelper;
import com.bratatix.tpvand2.Tpvand2Application;
import app.migration.ParameterManager;
import app.migration.ThemeApplier;
import app.model.PosTerminal;
import app.ui.AlertDialogUtils;
import app.ui2.MaquinaSelectionCallback;
import adapters.FilteredSpinnerAdapter;
import adapters.LabelProvider;
import app.core.UiThread;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectMaquinaForImportDialog extends Dialog {

    @BindView(R.id.maquinaSpinner)
    Spinner maquinaSpinner;
    @BindView(R.id.doNotShareCheck)
    CheckBox doNotShareCheck;
    @BindView(R.id.deleteSourceMaquinaCheck)
    CheckBox deleteSourceMaquinaCheck;


    /**
     * onCreate replaces this list with the query result, and setUpDialog builds the spinner
     * adapter over whatever list this holds at that moment, so the filtering has to finish first.
     */
    List<PosTerminal> machines = new ArrayList<>();
    MaquinaSelectionCallback listener;
    Context context;
    /**
     * Shown when no terminal other than this machine is left to import from.
     */
    String emptyMessage = "No hay maquinas de las que importar parametros.";

    public SelectMaquinaForImportDialog(Context context, MaquinaSelectionCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    private void setUpDialog() {
        setContentView(R.layout.dialog_select_maquina_for_import);
        // Non-cancelable, so the default back handling does not close the dialog; onBackPressed is
        // overridden below to close it anyway.
        setCancelable(false);
        // Binding has to come after setContentView, because the annotated views exist only once
        // the layout is inflated.
        ButterKnife.bind(this);
        ThemeApplier.styleDialog(this);

        maquinaSpinner.setAdapter(new FilteredSpinnerAdapter<>(context,
                android.R.layout.simple_spinner_item,
                machines, labels()));
    }

    /** The spinner's label of each terminal. */
    LabelProvider<PosTerminal> labels() {
        return new MaquinaImportLabelProvider(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView in setUpDialog, since Android accepts window features
        // only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {
            machines = PosTerminal.findByPointOfSale(ParameterManager.getPuntoVentaId());
            // the current machine cannot be an import source
            for (int i = 0; i < machines.size(); i++) {
                if (machines.get(i).getStepKey().equals(Tpvand2Application.getMachineKey())) {
                    machines.remove(i);
                    // Stops at the first match, so at most one terminal is removed; breaking right
                    // after remove also avoids the skipped element that continuing from index i
                    // would cause.
                    break;
                }
            }
        } catch (SQLException e) {
            PrinterHelper.logException("ERR", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
            // The dismiss is queued through UiThread rather than done here, so onCreate still goes
            // on to the empty check and setUpDialog.
            dismissOnUiThread();
        }

        // Example: if the point of sale has only this machine, the removal leaves zero entries, so
        // the message is shown and a dismiss is queued.
        if (machines.size() == 0) {
            AlertDialogUtils.showMessageNoContext(emptyMessage);
            dismissOnUiThread();
        }

        setUpDialog();
    }

    @OnClick(R.id.okButton)
    void onOkButtonClick() {
        // The cast relies on the spinner's adapter having been built over the PosTerminal list;
        // the callback runs before the dialog closes.
        listener.onMaquinaSelected((PosTerminal) maquinaSpinner.getSelectedItem(), doNotShareCheck.isChecked(), deleteSourceMaquinaCheck.isChecked());
        dismiss();
    }

    public void dismissOnUiThread() {
        // Queues an ImportDismissRunnable built on this dialog through UiThread.post, instead of
        // calling dismiss directly within the current call.
        UiThread.post(new ImportDismissRunnable(this));
    }


    /**
     * Overridden so the back key still closes the dialog even though setUpDialog made it
     * non-cancelable.
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    @OnClick(R.id.cancelButton)
    void onCancelButtonClick() {
        dismiss();
    }


}

/*
 * Lets the user choose where the selected parameters are copied: the whole point of sale, one
 * Puesto, or one machine, depending on the target kind given at construction. onCreate loads the
 * point of sale's Puesto and terminal lists, and setUpDialog builds a spinner over each and shows
 * only the radios that fit the target kind. Checking a radio reveals the matching spinner row. OK
 * asks for confirmation and hands it to a CopyConfirmListener built on this dialog; cancel and
 * back close without copying.
 */
package com.bratatix.tpvand2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.PrinterHelper;
import app.migration.ParameterManager;
import app.migration.ThemeApplier;
import app.model.Puesto;
import app.model.PosTerminal;
import app.ui.AlertDialogUtils;
import app.ui2.TerminalKind;
import app.ui2.ParametroCopyTargetCallback;
import adapters.FilteredSpinnerAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectTargetForParametroCopy extends Dialog {

    @BindView(R.id.puntoventaRadio)
    RadioButton puntoventaRadio;
    @BindView(R.id.puestoRadio)
    RadioButton puestoRadio;
    @BindView(R.id.maquinaRadio)
    RadioButton maquinaRadio;
    @BindView(R.id.puestoLayout)
    ViewGroup puestoLayout;
    @BindView(R.id.puestoSpinner)
    Spinner puestoSpinner;
    @BindView(R.id.maquinaLayout)
    ViewGroup maquinaLayout;
    @BindView(R.id.maquinaSpinner)
    Spinner maquinaSpinner;
    @BindView(R.id.overwritePersonalizationsCheck)
    CheckBox overwritePersonalizationsCheck;
    @BindView(R.id.generalizeParametrosCheck)
    CheckBox generalizeParametrosCheck;

    List<Puesto> puestos = new ArrayList<>();
    List<PosTerminal> machines = new ArrayList<>();
    Context context;
    ParametroCopyTargetCallback listener;
    /**
     * Only PUESTO and MAQUINA change the radio setup in setUpDialog; any other value leaves the
     * radios as the layout declares them, and none is checked by this code.
     */
    TerminalKind targetType;

    public SelectTargetForParametroCopy(Context context, TerminalKind targetType, ParametroCopyTargetCallback listener) {
        super(context);
        this.context = context;
        this.targetType = targetType;
        this.listener = listener;
    }

    private void setUpDialog() {
        setContentView(R.layout.dialog_select_target_for_parametro_copy);
        ButterKnife.bind(this);
        // Non-cancelable, so the default back handling would not close it; onBackPressed is
        // overridden below to dismiss anyway.
        setCancelable(false);
        ThemeApplier.styleDialog(this);

        // Each spinner shows the list as it stood when onCreate finished; if the query threw, that
        // list may still be the initial empty one.
        puestoSpinner.setAdapter(new FilteredSpinnerAdapter<>(context,
                android.R.layout.simple_spinner_item,
                puestos, new PuestoLabelProvider(this)));
        maquinaSpinner.setAdapter(new FilteredSpinnerAdapter<>(context,
                android.R.layout.simple_spinner_item,
                machines, new MaquinaLabelProvider(this)));

        // PUESTO offers the point-of-sale and Puesto targets with Puesto preselected; MAQUINA
        // offers only the machine target and preselects it.
        if (targetType == TerminalKind.PUESTO) {
            puntoventaRadio.setVisibility(View.VISIBLE);
            puestoRadio.setVisibility(View.VISIBLE);
            maquinaRadio.setVisibility(View.GONE);
            // When this changes the radio's state, the bound listener calls onCheckedChanged,
            // which shows puestoLayout and hides maquinaLayout before the dialog appears.
            puestoRadio.setChecked(true);

        } else if (targetType == TerminalKind.MAQUINA) {
            puntoventaRadio.setVisibility(View.GONE);
            puestoRadio.setVisibility(View.GONE);
            maquinaRadio.setVisibility(View.VISIBLE);
            maquinaRadio.setChecked(true);
        }
    }

    /**
     * Runs on every state change of the three radios and the generalize check box, whether the
     * view is being checked or unchecked.
     */
    @OnCheckedChanged({R.id.puntoventaRadio, R.id.puestoRadio, R.id.maquinaRadio, R.id.generalizeParametrosCheck})
    void onCheckedChanged() {
        // Each spinner row follows its radio. Example: with puestoRadio checked, puestoLayout is
        // VISIBLE and maquinaLayout is GONE; with the point-of-sale radio checked, both are GONE.
        puestoLayout.setVisibility(puestoRadio.isChecked() ? View.VISIBLE: View.GONE);
        maquinaLayout.setVisibility(maquinaRadio.isChecked() ? View.VISIBLE: View.GONE);
        // Both option check boxes are set GONE on every call, whichever radio is checked.
        generalizeParametrosCheck.setVisibility(View.GONE);
        overwritePersonalizationsCheck.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView in setUpDialog, since Android accepts window features
        // only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both queries use the same point-of-sale id. If the second one throws, puestos keeps its
        // new result and machines stays the empty list.
        try {
            puestos = Puesto.findByPuntoVenta(ParameterManager.getPuntoVentaId());
            machines = PosTerminal.findByPointOfSale(ParameterManager.getPuntoVentaId());
        } catch (SQLException e) {
            PrinterHelper.logException("ERR", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
            dismiss();
        }

        setUpDialog();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @OnClick(R.id.cancelButton)
    void onCancelButtonClick() {
        dismiss();
    }

    @OnClick(R.id.okButton)
    void onOkButtonClick() {

        // This method only opens the confirmation question and leaves the dialog open; any copying
        // is left to the CopyConfirmListener built on this dialog.
        AlertDialogUtils.showYesNoDialog(context, "¿ESTA SEGURO QUE DESEA COPIAR LOS PARAMETROS SELECCIONADOS?",
                true, new CopyConfirmListener(this), null);
    }


}

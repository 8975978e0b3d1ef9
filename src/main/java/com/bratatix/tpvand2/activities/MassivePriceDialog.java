/*
 * Changes the stored prices of a list of article ids, either by a fixed amount or by a percentage,
 * with optional rounding to a step picked in a spinner. The click handlers only swap which input
 * panels are visible and reset single fields to zero. The radio buttons and the todas checkbox
 * decide which fields applyPriceIncrease reads when the user confirms. Those values become one SQL
 * SET clause, which is repeated in UPDATE statements for the article tables and, if the fracciones
 * checkbox is ticked, for the fraction tables. All statements go to DatabaseHelper.execute as one
 * string; then the onDone callback runs and the dialog closes.
 */
package com.bratatix.tpvand2.activities;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;

import app.migration.ThemeApplier;
import app.ui.AlertDialogUtils;
import app.util.ParseUtils2;

import java.util.ArrayList;

/**
 * The BindView fields stay null until ButterKnife.bind runs in onCreate. The handlers below can
 * only be reached once the dialog has been created.
 */
public class MassivePriceDialog extends Dialog {

    /**
     * Runs after the UPDATE string has been handed to DatabaseHelper.execute and before the dialog
     * is dismissed. A null value is allowed and simply skipped.
     */
    Runnable onDone;
    /**
     * Looked up by id in onCreate instead of being bound. Its selected label picks the rounding
     * step in applyPriceIncrease, so it must not be read before onCreate.
     */
    private Spinner spinner2;

    /**
     * The list is stored as given. Its entries form the IN list of every UPDATE, and its size is
     * shown in the confirmation prompt.
     */
    public MassivePriceDialog(Context context, Runnable onDone, ArrayList<Integer> ids) {
        super(context);
        this.onDone = onDone;
        this.ids = ids;
    }

    /**
     * When checked, one sale amount and one comb amount apply to all five rates. This box controls
     * both the visible panel and which EditTexts applyPriceIncrease reads.
     */
    @BindView(R.id.checkbox_todas)
    CheckBox checkbox_todas;

    /**
     * When checked, applyPriceIncrease adds UPDATE statements for fracciones and
     * fracc_puntosventa, keyed by ID_ART instead of id.
     */
    @BindView(R.id.checkbox_fracciones)
    CheckBox checkbox_fracciones;

    /**
     * The linearBrutoT1 to T5 and TC1 to TC5 rows hold the per-rate absolute amounts.
     * onRadioBrutoClick shows them and onRadioPercentClick hides them.
     */
    @BindView(R.id.linearBrutoT1)
    LinearLayout linearBrutoT1;

    @BindView(R.id.linearBrutoT2)
    LinearLayout linearBrutoT2;

    @BindView(R.id.linearBrutoT3)
    LinearLayout linearBrutoT3;

    @BindView(R.id.linearBrutoT4)
    LinearLayout linearBrutoT4;

    @BindView(R.id.linearBrutoT5)
    LinearLayout linearBrutoT5;

    @BindView(R.id.linearBrutoTC1)
    LinearLayout linearBrutoTC1;

    @BindView(R.id.linearBrutoTC2)
    LinearLayout linearBrutoTC2;

    @BindView(R.id.linearBrutoTC3)
    LinearLayout linearBrutoTC3;

    @BindView(R.id.linearBrutoTC4)
    LinearLayout linearBrutoTC4;

    @BindView(R.id.linearBrutoTC5)
    LinearLayout linearBrutoTC5;

    /**
     * The linearPorcentual rows pair with the ETP and ETPC fields, which hold per-rate
     * percentages. Their visibility is the reverse of the linearBruto rows.
     */
    @BindView(R.id.linearPorcentualT1)
    LinearLayout linearPorcentualT1;

    @BindView(R.id.incrementar_massive_ETP1)
    EditText incrementar_massive_ETP1;

    @BindView(R.id.linearPorcentualT2)
    LinearLayout linearPorcentualT2;

    @BindView(R.id.incrementar_massive_ETP2)
    EditText incrementar_massive_ETP2;

    @BindView(R.id.linearPorcentualT3)
    LinearLayout linearPorcentualT3;

    @BindView(R.id.incrementar_massive_ETP3)
    EditText incrementar_massive_ETP3;

    @BindView(R.id.linearPorcentualT4)
    LinearLayout linearPorcentualT4;

    @BindView(R.id.incrementar_massive_ETP4)
    EditText incrementar_massive_ETP4;

    @BindView(R.id.linearPorcentualT5)
    LinearLayout linearPorcentualT5;

    @BindView(R.id.incrementar_massive_ETP5)
    EditText incrementar_massive_ETP5;

    @BindView(R.id.linearPorcentualTC1)
    LinearLayout linearPorcentualTC1;

    @BindView(R.id.incrementar_massive_ETPC1)
    EditText incrementar_massive_ETPC1;

    @BindView(R.id.linearPorcentualTC2)
    LinearLayout linearPorcentualTC2;

    @BindView(R.id.incrementar_massive_ETPC2)
    EditText incrementar_massive_ETPC2;

    @BindView(R.id.linearPorcentualTC3)
    LinearLayout linearPorcentualTC3;

    @BindView(R.id.incrementar_massive_ETPC3)
    EditText incrementar_massive_ETPC3;

    @BindView(R.id.linearPorcentualTC4)
    LinearLayout linearPorcentualTC4;

    @BindView(R.id.incrementar_massive_ETPC4)
    EditText incrementar_massive_ETPC4;

    @BindView(R.id.linearPorcentualTC5)
    LinearLayout linearPorcentualTC5;

    @BindView(R.id.incrementar_massive_ETPC5)
    EditText incrementar_massive_ETPC5;

    /**
     * The percentage row for the comb columns, used when checkbox_todas is checked.
     */
    @BindView(R.id.linearPorcentualCTodas)
    LinearLayout linearPorcentualCTodas;

    /**
     * One percentage applied to pre_comb through pre_comb5 when todas is checked in percent mode.
     */
    @BindView(R.id.incrementar_massive_ETCPtodas)
    EditText incrementar_massive_ETCPtodas;

    @BindView(R.id.linearPorcentualTodas)
    LinearLayout linearPorcentualTodas;

    @BindView(R.id.linearBrutoTodosCombinados)
    LinearLayout linearBrutoTodosCombinados;

    /**
     * One percentage applied to pre_vent through pre_vent5 when todas is checked in percent mode.
     */
    @BindView(R.id.incrementar_massive_ETPtodas)
    EditText incrementar_massive_ETPtodas;

    @BindView(R.id.linearBrutoTodas)
    LinearLayout linearBrutoTodas;

    /**
     * ET1 to ET5 hold the absolute amounts added to pre_vent, pre_vent2 to pre_vent5 in per-rate
     * mode. ETC1 to ETC5 hold the same for pre_comb to pre_comb5.
     */
    @BindView(R.id.incrementar_massive_ET1)
    EditText incrementar_massive_ET1;

    @BindView(R.id.incrementar_massive_ET2)
    EditText incrementar_massive_ET2;

    @BindView(R.id.incrementar_massive_ET3)
    EditText incrementar_massive_ET3;

    @BindView(R.id.incrementar_massive_ET4)
    EditText incrementar_massive_ET4;

    @BindView(R.id.incrementar_massive_ET5)
    EditText incrementar_massive_ET5;

    @BindView(R.id.incrementar_massive_ETC1)
    EditText incrementar_massive_ETC1;

    @BindView(R.id.incrementar_massive_ETC2)
    EditText incrementar_massive_ETC2;

    @BindView(R.id.incrementar_massive_ETC3)
    EditText incrementar_massive_ETC3;

    @BindView(R.id.incrementar_massive_ETC4)
    EditText incrementar_massive_ETC4;

    @BindView(R.id.incrementar_massive_ETC5)
    EditText incrementar_massive_ETC5;

    /**
     * Single absolute amount for all comb columns in todas mode.
     */
    @BindView(R.id.incrementar_massive_ETCtodas)
    EditText incrementar_massive_ETCtodas;

    /**
     * Single absolute amount for all pre_vent columns in todas mode.
     */
    @BindView(R.id.incrementar_massive_ETtodas)
    EditText incrementar_massive_ETtodas;

    /**
     * Panel with the shared todas inputs. checkbox_todas makes it visible and
     * tarifasIndependientemente gone, or the other way round.
     */
    @BindView(R.id.tarifas_todas)
    LinearLayout tarifasTodas;

    @BindView(R.id.tarifas_independientemente)
    LinearLayout tarifasIndependientemente;

    /**
     * Despite its generic name, this is the absolute-amount mode. applyPriceIncrease checks it
     * before radio_precent.
     */
    @BindView(R.id.radio_bruto)
    RadioButton radioButton;

    @BindView(R.id.radio_precent)
    RadioButton radio_precent;

    /**
     * Only swaps the two panels. Values typed in the hidden panel stay in their fields but are
     * ignored, because applyPriceIncrease reads fields by the checkbox state, not by visibility.
     */
    @OnClick(R.id.checkbox_todas)
    void checkbox_todas() {
        if (checkbox_todas.isChecked()) {
            tarifasTodas.setVisibility(VISIBLE);
            tarifasIndependientemente.setVisibility(GONE);
        } else {
            tarifasTodas.setVisibility(GONE);
            tarifasIndependientemente.setVisibility(VISIBLE);
        }
    }

    /**
     * One handler serves every clear button. It compares the clicked id against each button in
     * turn, and only the field paired with that id is reset.
     */
    @OnClick({R.id.icmT1XButton, R.id.icmT2XButton, R.id.icmT3XButton, R.id.icmT4XButton,
            R.id.icmT5XButton, R.id.icmTC1XButton, R.id.icmTC2XButton, R.id.icmTC3XButton,
            R.id.icmTC4XButton, R.id.icmTC5XButton, R.id.icmTPCtodasXButton,
            R.id.icmTPtodasXButton, R.id.icmT1todasXButton, R.id.icmT1todosCXButton,
            R.id.icmTP1XButton, R.id.icmTP2XButton, R.id.icmTP3XButton, R.id.icmTP4XButton,
            R.id.icmTP5XButton, R.id.icmTPC1XButton, R.id.icmTPC2XButton, R.id.icmTPC3XButton,
            R.id.icmTPC4XButton, R.id.icmTPC5XButton})
    void onIncrementMassiveXButtonClick(View view) {
        // Absolute fields are reset to "0.0" and percentage fields to "0". Both parse to zero.
        // That means no change without rounding, and no ROUND wrapper for that column in the
        // per-rate rounding branches.
        if (view.getId() == R.id.icmT1XButton) {
            incrementar_massive_ET1.setText("0.0");
        }

        if (view.getId() == R.id.icmT2XButton) {
            incrementar_massive_ET2.setText("0.0");
        }
        if (view.getId() == R.id.icmT3XButton) {
            incrementar_massive_ET3.setText("0.0");
        }
        if (view.getId() == R.id.icmT4XButton) {
            incrementar_massive_ET4.setText("0.0");
        }
        if (view.getId() == R.id.icmT5XButton) {
            incrementar_massive_ET5.setText("0.0");
        }
        if (view.getId() == R.id.icmTC1XButton) {
            incrementar_massive_ETC1.setText("0.0");
        }
        if (view.getId() == R.id.icmTC2XButton) {
            incrementar_massive_ETC2.setText("0.0");
        }
        if (view.getId() == R.id.icmTC3XButton) {
            incrementar_massive_ETC3.setText("0.0");
        }
        if (view.getId() == R.id.icmTC4XButton) {
            incrementar_massive_ETC4.setText("0.0");
        }
        if (view.getId() == R.id.icmTC5XButton) {
            incrementar_massive_ETC5.setText("0.0");
        }

        if (view.getId() == R.id.icmTP1XButton) {
            incrementar_massive_ETP1.setText("0");
        }
        if (view.getId() == R.id.icmTP2XButton) {
            incrementar_massive_ETP2.setText("0");
        }
        if (view.getId() == R.id.icmTP3XButton) {
            incrementar_massive_ETP3.setText("0");
        }
        if (view.getId() == R.id.icmTP4XButton) {
            incrementar_massive_ETP4.setText("0");
        }
        if (view.getId() == R.id.icmTP5XButton) {
            incrementar_massive_ETP5.setText("0");
        }
        if (view.getId() == R.id.icmTPC1XButton) {
            incrementar_massive_ETPC1.setText("0");
        }
        if (view.getId() == R.id.icmTPC2XButton) {
            incrementar_massive_ETPC2.setText("0");
        }
        if (view.getId() == R.id.icmTPC3XButton) {
            incrementar_massive_ETPC3.setText("0");
        }
        if (view.getId() == R.id.icmTPC4XButton) {
            incrementar_massive_ETPC4.setText("0");
        }
        if (view.getId() == R.id.icmTPC5XButton) {
            incrementar_massive_ETPC5.setText("0");
        }

        // icmT1todosCXButton clears the shared comb amount and icmT1todasXButton clears the shared
        // sale amount, despite the T1 in their ids.
        if (view.getId() == R.id.icmT1todosCXButton) {
            incrementar_massive_ETCtodas.setText("0.0");
        }
        if (view.getId() == R.id.icmT1todasXButton) {
            incrementar_massive_ETtodas.setText("0.0");
        }

        if (view.getId() == R.id.icmTPtodasXButton) {
            incrementar_massive_ETPtodas.setText("0");
        }
        if (view.getId() == R.id.icmTPCtodasXButton) {
            incrementar_massive_ETCPtodas.setText("0");
        }
    }


    /**
     * Shows every absolute row, including both todas rows, and hides every percentage row. This
     * changes only visibility; the mode itself comes from the radio button's checked state when
     * applying.
     */
    @OnClick(R.id.radio_bruto)
    void onRadioBrutoClick() {
        linearBrutoT1.setVisibility(VISIBLE);
        linearBrutoT2.setVisibility(VISIBLE);
        linearBrutoT3.setVisibility(VISIBLE);
        linearBrutoT4.setVisibility(VISIBLE);
        linearBrutoT5.setVisibility(VISIBLE);

        linearBrutoTC1.setVisibility(VISIBLE);
        linearBrutoTC2.setVisibility(VISIBLE);
        linearBrutoTC3.setVisibility(VISIBLE);
        linearBrutoTC4.setVisibility(VISIBLE);
        linearBrutoTC5.setVisibility(VISIBLE);

        linearPorcentualT1.setVisibility(GONE);
        linearPorcentualT2.setVisibility(GONE);
        linearPorcentualT3.setVisibility(GONE);
        linearPorcentualT4.setVisibility(GONE);
        linearPorcentualT5.setVisibility(GONE);

        linearPorcentualTC1.setVisibility(GONE);
        linearPorcentualTC2.setVisibility(GONE);
        linearPorcentualTC3.setVisibility(GONE);
        linearPorcentualTC4.setVisibility(GONE);
        linearPorcentualTC5.setVisibility(GONE);

        linearPorcentualCTodas.setVisibility(GONE);
        linearPorcentualTodas.setVisibility(GONE);

        linearBrutoTodas.setVisibility(VISIBLE);
        linearBrutoTodosCombinados.setVisibility(VISIBLE);
    }

    /**
     * Mirror of onRadioBrutoClick: hides the absolute rows and shows the percentage rows,
     * including the two todas percentage rows.
     */
    @OnClick(R.id.radio_precent)
    void onRadioPercentClick() {
        linearBrutoT1.setVisibility(GONE);
        linearBrutoT2.setVisibility(GONE);
        linearBrutoT3.setVisibility(GONE);
        linearBrutoT4.setVisibility(GONE);
        linearBrutoT5.setVisibility(GONE);

        linearBrutoTC1.setVisibility(GONE);
        linearBrutoTC2.setVisibility(GONE);
        linearBrutoTC3.setVisibility(GONE);
        linearBrutoTC4.setVisibility(GONE);
        linearBrutoTC5.setVisibility(GONE);

        linearPorcentualT1.setVisibility(VISIBLE);
        linearPorcentualT2.setVisibility(VISIBLE);
        linearPorcentualT3.setVisibility(VISIBLE);
        linearPorcentualT4.setVisibility(VISIBLE);
        linearPorcentualT5.setVisibility(VISIBLE);

        linearPorcentualTC1.setVisibility(VISIBLE);
        linearPorcentualTC2.setVisibility(VISIBLE);
        linearPorcentualTC3.setVisibility(VISIBLE);
        linearPorcentualTC4.setVisibility(VISIBLE);
        linearPorcentualTC5.setVisibility(VISIBLE);

        linearPorcentualCTodas.setVisibility(VISIBLE);
        linearPorcentualTodas.setVisibility(VISIBLE);

        linearBrutoTodas.setVisibility(GONE);
        linearBrutoTodosCombinados.setVisibility(GONE);
    }

    /**
     * Passed as the No action of the confirmation dialog, so declining leaves the database
     * unchanged.
     */
    private static void doNothing() {
    }

    /**
     * Article ids to update, set only in the constructor.
     */
    private ArrayList<Integer> ids;

    /**
     * Builds one SET clause from the rounding choice, the mode and the todas checkbox. It then
     * applies that clause to the article tables, and optionally to the fraction tables, in a
     * single execute call. Fields whose text is not a number, including empty text, count as zero.
     */
    private void applyPriceIncrease() {

        // The spinner's label text selects the branch, so the labels in R.array.redondeos_arrays
        // must match the literals compared below.
        String rounding = spinner2.getSelectedItem().toString();

        // sp receives the SET clause from exactly one of the branches below. The same clause is
        // then reused for every UPDATE statement.
        String sp = "";
        String expression = "";

        // Without rounding, each column gets the plain sum or percentage result written back.
        if (rounding.equals("No redondear")) {
            if (radioButton.isChecked()) {


                // Todas mode: one amount goes to all five sale columns and one to all five comb
                // columns.
                if (checkbox_todas.isChecked()) {
                    Double incrementarT1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETtodas.getText().toString(), 0);
                    Double incrementarC1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETCtodas.getText().toString(), 0);
                    // With incrementarT1 = 2.5 the first term becomes "pre_vent = pre_vent+2.5". A
                    // value of -1.0 gives "pre_vent+-1.0", which SQL reads as a subtraction and
                    // lowers the price.
                    sp = "SET pre_vent = pre_vent+" + incrementarT1 + ", pre_vent2 = pre_vent2+" + incrementarT1 + ", pre_vent3=pre_vent3+" + incrementarT1 + ", pre_vent4=pre_vent4+" + incrementarT1 + ", pre_vent5=pre_vent5+" + incrementarT1 + ", pre_comb=pre_comb+" + incrementarC1 + ", pre_comb2=pre_comb2+ " + incrementarC1 + ", pre_comb3=pre_comb3+" + incrementarC1 + ", pre_comb4=pre_comb4+" + incrementarC1 + ", pre_comb5=pre_comb5+" + incrementarC1 + " ";
                } else {
                    // Per-rate mode: each of the ten columns takes its own field, so pre_vent3
                    // only changes by what is typed in ET3.
                    Double brutoT1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET1.getText().toString(), 0);
                    Double brutoT2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET2.getText().toString(), 0);
                    Double brutoT3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET3.getText().toString(), 0);
                    Double brutoT4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET4.getText().toString(), 0);
                    Double brutoT5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET5.getText().toString(), 0);

                    Double brutoTC1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC1.getText().toString(), 0);
                    Double brutoTC2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC2.getText().toString(), 0);
                    Double brutoTC3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC3.getText().toString(), 0);
                    Double brutoTC4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC4.getText().toString(), 0);
                    Double brutoTC5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC5.getText().toString(), 0);
                    sp = "SET pre_vent = pre_vent+" + brutoT1 + ", pre_vent2 = pre_vent2+" + brutoT2 + ", pre_vent3=pre_vent3+" + brutoT3 + ", pre_vent4=pre_vent4+" + brutoT4 + ", pre_vent5=pre_vent5+" + brutoT5 + ", pre_comb=pre_comb+" + brutoTC1 + ", pre_comb2=pre_comb2+ " + brutoTC2 + ", pre_comb3=pre_comb3+" + brutoTC3 + ", pre_comb4=pre_comb4+" + brutoTC4 + ", pre_comb5=pre_comb5+" + brutoTC5 + " ";
                }
            } else if (radio_precent.isChecked()) {


                // Percentages are applied as price plus price times p over 100, each column scaled
                // from its own current value.
                if (checkbox_todas.isChecked()) {
                    Double porcentageTodas = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPtodas.getText().toString(), 0);
                    Double porcentageTodasC = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETCPtodas.getText().toString(), 0);

                    // For pre_vent = 10 and porcentageTodas = 15.0 the term is
                    // "pre_vent+pre_vent*15.0/100", giving 11.5.
                    sp = "SET pre_vent = pre_vent+pre_vent*" + porcentageTodas + "/100, pre_vent2 = pre_vent2+pre_vent2*" + porcentageTodas + "/100, pre_vent3=pre_vent3+pre_vent3*" + porcentageTodas + "/100, pre_vent4=pre_vent4+pre_vent4*" + porcentageTodas + "/100, pre_vent5=pre_vent5+pre_vent5*" + porcentageTodas + "/100, pre_comb=pre_comb+pre_comb*" + porcentageTodasC + "/100, pre_comb2=pre_comb2 + pre_comb2*" + porcentageTodasC + "/100, pre_comb3=pre_comb3+pre_comb3*" + porcentageTodasC + "/100, pre_comb4=pre_comb4+pre_comb4*" + porcentageTodasC + "/100, pre_comb5=pre_comb5+pre_comb5*" + porcentageTodasC + "/100 ";

                } else {

                    Double porcentage1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP1.getText().toString(), 0);
                    Double porcentage2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP2.getText().toString(), 0);
                    Double porcentage3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP3.getText().toString(), 0);
                    Double porcentage4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP4.getText().toString(), 0);
                    Double porcentage5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP5.getText().toString(), 0);
                    Double porcentageC1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC1.getText().toString(), 0);
                    Double porcentageC2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC2.getText().toString(), 0);
                    Double porcentageC3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC3.getText().toString(), 0);
                    Double porcentageC4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC4.getText().toString(), 0);
                    Double porcentageC5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC5.getText().toString(), 0);

                    sp = "SET pre_vent = pre_vent+pre_vent*" + porcentage1 + "/100, pre_vent2 = pre_vent2+pre_vent2*" + porcentage2 + "/100, pre_vent3=pre_vent3+pre_vent3*" + porcentage3 + "/100, pre_vent4=pre_vent4+pre_vent4*" + porcentage4 + "/100, pre_vent5=pre_vent5+pre_vent5*" + porcentage5 + "/100, pre_comb=pre_comb+pre_comb*" + porcentageC1 + "/100, pre_comb2=pre_comb2 + pre_comb2*" + porcentageC2 + "/100, pre_comb3=pre_comb3+pre_comb3*" + porcentageC3 + "/100, pre_comb4=pre_comb4+pre_comb4*" + porcentageC4 + "/100, pre_comb5=pre_comb5+pre_comb5*" + porcentageC5 + "/100 ";
                }
            }
        } else {
            // Step sizes in currency units. The chosen one becomes indice, and each result is
            // snapped to a multiple of it by dividing, rounding and multiplying back.
            double cero = 0;
            double tiden = 0.01;
            double cincoden = 0.05;
            double diezden = 0.1;
            double cincuentaden = 0.5;
            double uneur = 1;
            double indice = cero;
// estamos usando un sistema apara redondear los números de manera flexible

            switch (rounding) {
                // Each label maps to one step: 0.01, 0.05, 0.1, 0.5 or 1.
                case "1 Céntimo":
                    indice = tiden;
                    break;
                case "5 Céntimos":
                    indice = cincoden;
                    break;
                case "10 Céntimos":
                    indice = diezden;
                    break;
                case "50 Céntimos":
                    indice = cincuentaden;
                    break;
                case "1 Euro":
                    indice = uneur;
                    break;
            }


            // Absolute amounts with rounding: the new price is ROUND((old + amount) / indice) *
            // indice.
            if (radioButton.isChecked()) {


                if (checkbox_todas.isChecked()) {
                    Double incrementarT1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETtodas.getText().toString(), 0);
                    Double incrementarC1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETCtodas.getText().toString(), 0);
                    // In todas mode ROUND wraps every column, even when the amount is zero, so all
                    // existing prices are snapped to the step. Example with indice 0.05, pre_vent
                    // 1.23 and amount 0.5: 1.73 / 0.05 = 34.6, ROUND gives 35, and 35 * 0.05 =
                    // 1.75.
                    sp = "SET pre_vent = ROUND((pre_vent+" + incrementarT1 + ")/" + indice + ")*" + indice + ", pre_vent2 =  ROUND((pre_vent2+" + incrementarT1 + ")/" + indice + ")*" + indice + ", pre_vent3=ROUND((pre_vent3+" + incrementarT1 + ")/" + indice + ")*" + indice + ", pre_vent4=ROUND((pre_vent4+" + incrementarT1 + ")/" + indice + ")*" + indice + ", pre_vent5= ROUND((pre_vent5+" + incrementarT1 + ")/" + indice + ")*" + indice + ", pre_comb=ROUND((pre_comb+" + incrementarC1 + ")/" + indice + ")*" + indice + ", pre_comb2=ROUND((pre_comb2+ " + incrementarC1 + ")/" + indice + ")*" + indice + ", pre_comb3=ROUND((pre_comb3+" + incrementarC1 + ")/" + indice + ")*" + indice + ", pre_comb4=ROUND((pre_comb4+" + incrementarC1 + ")/" + indice + ")*" + indice + ", pre_comb5=ROUND((pre_comb5+" + incrementarC1 + ")/" + indice + ")*" + indice + " ";

                } else {
                    double brutoT1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET1.getText().toString(), 0);
                    double brutoT2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET2.getText().toString(), 0);
                    double brutoT3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET3.getText().toString(), 0);
                    double brutoT4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET4.getText().toString(), 0);
                    double brutoT5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ET5.getText().toString(), 0);

                    double brutoTC1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC1.getText().toString(), 0);
                    double brutoTC2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC2.getText().toString(), 0);
                    double brutoTC3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC3.getText().toString(), 0);
                    double brutoTC4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC4.getText().toString(), 0);
                    double brutoTC5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETC5.getText().toString(), 0);

                    // Each roundN holds either "ROUND" or an empty string. When it is empty, the
                    // column's term is only the parenthesised ((old + 0.0) / indice) * indice,
                    // which keeps the stored value. Columns left at zero are therefore not snapped
                    // to the step, unlike in todas mode.
                    String round1 = "";
                    String round2 = "";
                    String round3 = "";
                    String round4 = "";
                    String round5 = "";
                    String round6 = "";
                    String round7 = "";
                    String round8 = "";
                    String round9 = "";
                    String round10 = "";

                    // Only a nonzero amount turns on rounding for its column. round1 to round5
                    // follow ET1 to ET5, and round6 to round10 follow ETC1 to ETC5.
                    if (brutoT1 != 0)
                        round1 = "ROUND";
                    if (brutoT2 != 0)
                        round2 = "ROUND";
                    if (brutoT3 != 0)
                        round3 = "ROUND";
                    if (brutoT4 != 0)
                        round4 = "ROUND";
                    if (brutoT5 != 0)
                        round5 = "ROUND";
                    if (brutoTC1 != 0)
                        round6 = "ROUND";
                    if (brutoTC1 != 0)
                        round6 = "ROUND";
                    if (brutoTC2 != 0)
                        round7 = "ROUND";
                    if (brutoTC3 != 0)
                        round8 = "ROUND";
                    if (brutoTC4 != 0)
                        round9 = "ROUND";
                    if (brutoTC5 != 0)
                        round10 = "ROUND";
                    if (brutoTC1 != 0)
                        round6 = "ROUND";
                    // Every column uses its own roundN prefix but the same indice. For example,
                    // round3 = "ROUND", brutoT3 = 0.2, indice 0.1 and pre_vent3 = 3.37: 3.57 / 0.1
                    // = 35.7, which rounds to 36, giving 3.6.
                    sp = "SET pre_vent = " + round1 + "((pre_vent+" + brutoT1 + ")/" + indice + ")*" + indice + ", pre_vent2 = " + round2 + "((pre_vent2+" + brutoT2 + ")/" + indice + ")*" + indice + ", pre_vent3= " + round3 + "((pre_vent3+" + brutoT3 + ")/" + indice + ")*" + indice + ", pre_vent4= " + round4 + "((pre_vent4+" + brutoT4 + ")/" + indice + ")*" + indice + ", pre_vent5= " + round5 + "((pre_vent5+" + brutoT5 + ")/" + indice + ")*" + indice + ", pre_comb= " + round6 + "((pre_comb+" + brutoTC1 + ")/" + indice + ")*" + indice + ", pre_comb2= " + round7 + "((pre_comb2+ " + brutoTC2 + ")/" + indice + ")*" + indice + ", pre_comb3= " + round8 + "((pre_comb3+" + brutoTC3 + ")/" + indice + ")*" + indice + ", pre_comb4= " + round9 + "((pre_comb4+" + brutoTC4 + ")/" + indice + ")*" + indice + ", pre_comb5= " + round10 + "((pre_comb5+" + brutoTC5 + ")/" + indice + ")*" + indice + " ";
                }
            } else if (radio_precent.isChecked()) {

                // Percentages with rounding: ROUND((old + old * p / 100) / indice) * indice. In
                // todas mode it is applied to every column whatever p is.
                if (checkbox_todas.isChecked()) {
                    Double porcentageTodas = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPtodas.getText().toString(), 0);
                    Double porcentageTodasC = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETCPtodas.getText().toString(), 0);

                    // With pre_vent = 10, porcentageTodas = 15.0 and indice 1: 10 + 10 * 15.0 /
                    // 100 = 11.5, then 11.5 / 1 rounds to 12, and 12 * 1 = 12.
                    sp = "SET pre_vent = ROUND((pre_vent+pre_vent*" + porcentageTodas + "/100)/" + indice + ")*" + indice + ", pre_vent2 = ROUND((pre_vent2+pre_vent2*" + porcentageTodas + "/100)/" + indice + ")*" + indice + ", pre_vent3=ROUND((pre_vent3+pre_vent3*" + porcentageTodas + "/100)/" + indice + ")*" + indice + ", pre_vent4=ROUND((pre_vent4+pre_vent4*" + porcentageTodas + "/100)/" + indice + ")*" + indice + ", pre_vent5=ROUND((pre_vent5+pre_vent5*" + porcentageTodas + "/100)/" + indice + ")*" + indice + ", pre_comb=ROUND((pre_comb+pre_comb*" + porcentageTodasC + "/100)/" + indice + ")*" + indice + ", pre_comb2=ROUND((pre_comb2 + pre_comb2*" + porcentageTodasC + "/100)/" + indice + ")*" + indice + ", pre_comb3=ROUND((pre_comb3+pre_comb3*" + porcentageTodasC + "/100)/" + indice + ")*" + indice + ",  pre_comb4=ROUND((pre_comb4+pre_comb4*" + porcentageTodasC + "/100)/" + indice + ")*" + indice + ", pre_comb5=ROUND((pre_comb5+pre_comb5*" + porcentageTodasC + "/100)/" + indice + ")*" + indice + " ";
                } else {
                    Double porcentageT1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP1.getText().toString(), 0);
                    Double porcentageT2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP2.getText().toString(), 0);
                    Double porcentageT3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP3.getText().toString(), 0);
                    Double porcentageT4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP4.getText().toString(), 0);
                    Double porcentageT5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETP5.getText().toString(), 0);
                    Double porcentageC1 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC1.getText().toString(), 0);
                    Double porcentageC2 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC2.getText().toString(), 0);
                    Double porcentageC3 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC3.getText().toString(), 0);
                    Double porcentageC4 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC4.getText().toString(), 0);
                    Double porcentageC5 = ParseUtils2.parseDoubleOrDefault(incrementar_massive_ETPC5.getText().toString(), 0);

                    // The same optional ROUND prefixes as the absolute branch, chosen by whether
                    // each percentage is nonzero.
                    String round1 = "";
                    String round2 = "";
                    String round3 = "";
                    String round4 = "";
                    String round5 = "";
                    String round6 = "";
                    String round7 = "";
                    String round8 = "";
                    String round9 = "";
                    String round10 = "";

                    if (porcentageT1 != 0)
                        round1 = "ROUND";
                    if (porcentageT2 != 0)
                        round2 = "ROUND";
                    if (porcentageT3 != 0)
                        round3 = "ROUND";
                    if (porcentageT4 != 0)
                        round4 = "ROUND";
                    if (porcentageT5 != 0)
                        round5 = "ROUND";
                    if (porcentageC1 != 0)
                        round6 = "ROUND";
                    if (porcentageC2 != 0)
                        round7 = "ROUND";
                    if (porcentageC3 != 0)
                        round8 = "ROUND";
                    if (porcentageC4 != 0)
                        round9 = "ROUND";
                    if (porcentageC5 != 0)
                        round10 = "ROUND";
                    if (porcentageC1 != 0)
                        round6 = "ROUND";

                    // A column whose percentage is zero keeps its current value unrounded. A
                    // column with a nonzero percentage is scaled and then snapped to a multiple of
                    // indice.
                    sp = "SET pre_vent = " + round1 + "((pre_vent+pre_vent*" + porcentageT1 + "/100)/" + indice + ")*" + indice + ", pre_vent2 = " + round2 + "((pre_vent2+pre_vent2*" + porcentageT2 + "/100)/" + indice + ")*" + indice + ", pre_vent3= " + round3 + "((pre_vent3+pre_vent3*" + porcentageT3 + "/100)/" + indice + ")*" + indice + ", pre_vent4= " + round4 + "((pre_vent4+pre_vent4*" + porcentageT4 + "/100)/" + indice + ")*" + indice + ", pre_vent5= " + round5 + "((pre_vent5+pre_vent5*" + porcentageT5 + "/100)/" + indice + ")*" + indice + ", pre_comb= " + round6 + "((pre_comb+pre_comb*" + porcentageC1 + "/100)/" + indice + ")*" + indice + ", pre_comb2= " + round7 + "((pre_comb2 + pre_comb2*" + porcentageC2 + "/100)/" + indice + ")*" + indice + ", pre_comb3= " + round8 + "((pre_comb3+pre_comb3*" + porcentageC3 + "/100)/" + indice + ")*" + indice + ", pre_comb4= " + round9 + "((pre_comb4+pre_comb4*" + porcentageC4 + "/100)/" + indice + ")*" + indice + ", pre_comb5= " + round10 + "((pre_comb5+pre_comb5*" + porcentageC5 + "/100)/" + indice + ")*" + indice + " ";
                }
            }
        }

        // The IN list is built by joining the ids with ", " and closing with "); ". For ids 4 and
        // 9 this gives "WHERE id IN (4, 9); ". The trailing semicolon is what separates the
        // statements concatenated below.
        String wherebase = "WHERE id IN (";
        for (int i = 0; i < ids.size(); i++) {
            wherebase += String.valueOf(ids.get(i));
            if (ids.size() - 1 == i) {
                wherebase += "); ";
            } else {
                wherebase += ", ";
            }
        }
        // Both article tables get the same SET clause and the same id filter, so at011997 and
        // art_puntosventa receive identical changes. at011997 is updated first.
        expression = " UPDATE at011997 " + sp + "" + wherebase + " UPDATE art_puntosventa " + sp + "" + wherebase;
        if (checkbox_fracciones.isChecked()) {
            // The fraction tables link to articles through ID_ART, so only the filter column is
            // swapped; the id list stays the same.
            String wherebase2 = wherebase.replace("WHERE id IN", "WHERE ID_ART IN");

            // For fracciones, every "pre_vent" in the clause becomes "PRECIO", so pre_vent2
            // becomes PRECIO2 and so on, while the pre_comb terms stay as they are.
            // fracc_puntosventa gets the clause unchanged.
            expression += "UPDATE fracciones " + sp.replace("pre_vent", "PRECIO") + "" + wherebase2 + " UPDATE fracc_puntosventa " + sp + "" + wherebase2;
        }

        // All statements travel in a single string to one execute call. onDone then runs only
        // after that call returns.
        DatabaseHelper.execute(expression);
        if (onDone != null) {
            onDone.run();
        }
    }

    /**
     * Order matters here: the updates and the onDone callback finish before the dialog is
     * dismissed.
     */
    private void applyAndDismiss() {
        applyPriceIncrease();
        dismiss();
    }

    /**
     * Nothing is written here. The yes/no prompt shows how many ids will change, and only the Yes
     * action reaches applyAndDismiss.
     */
    @OnClick(R.id.okbutton)
    void onOkClick() {


        AlertDialogUtils.showYesNoDialog(getContext(), "¿Está seguro de que desea continuar? " +
                        "Se modificarán " + ids.size() + " artículos", true,
                this::applyAndDismiss, MassivePriceDialog::doNothing);

    }

    /**
     * Closes the dialog without building or running any SQL.
     */
    @OnClick(R.id.cancelButton)
    void onSalirClick() {
        dismiss();
    }

    /**
     * The layout must be set before ButterKnife.bind, because binding looks up each annotated view
     * in that content. The spinner's adapter comes from R.array.redondeos_arrays, whose labels
     * applyPriceIncrease matches literally.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_incrementar_masivamente);
        ButterKnife.bind(this);
        ThemeApplier.styleDialog(this);
        setTitle("CONDICIONES INCREMENTO");
        // spinner2 is found here by hand, not through BindView, so it is only usable after this
        // line has run.
        spinner2 = (Spinner) findViewById(R.id.SP_REDONDEO);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getContext(), R.array.redondeos_arrays, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner2.setAdapter(adapter2);
    }

}

/*
 * Dialog that copies one price column into another for a given set of article ids. onCreate fills
 * both spinners from one shared list of ten PriceTariff entries: five sale tariffs and five
 * combined tariffs. OK rejects equal choices and otherwise asks for confirmation, showing the
 * article count. On yes it runs the SQL update on two tables, calls onDone and closes. The caller
 * supplies the ids and the callback through the constructor.
 */
package com.bratatix.tpvand2.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;
import app.migration.ThemeApplier;
import app.ui.AlertDialogUtils;

import java.util.ArrayList;

public class CopyPriceDialog extends Dialog {
    @BindView(R.id.tarifa_desde)
    Spinner copyFrom;
    @BindView(R.id.tarifa_para)
    Spinner copyTo;

    /**
     * Optional callback run after the update and before the dialog closes; null skips it.
     */
    Runnable onDone;
    /**
     * Ids of the articles to update; its size appears in the confirmation text.
     */
    private ArrayList<Integer> priceIds;

    public CopyPriceDialog(Context context, Runnable onDone, ArrayList<Integer> priceIds) {
        super(context);
        this.onDone = onDone;
        this.priceIds = priceIds;
    }

    private void applyPriceUpdate() {
        // Turns the ids into a comma-joined string, so [4, 9] becomes "4,9".
        String[] idsArray = new String[priceIds.size()];
        for (int i = 0; i < priceIds.size(); ++i)
            idsArray[i] = String.valueOf(priceIds.get(i));
        String idsList = String.join(",", idsArray);

        // The copyTo column is written and the copyFrom column is read. With T1 as source, T2 as
        // target and ids 4,9, this gives SET pre_vent2 = pre_vent WHERE id IN (4,9).
        String query = String.format("SET %s = %s WHERE id IN (%s)",
                ((PriceTariff) copyTo.getSelectedItem()).getColumnName(),
                ((PriceTariff) copyFrom.getSelectedItem()).getColumnName(),
                idsList);
        // The same SET clause is applied to at011997 and art_puntosventa in one call, as two
        // statements separated by semicolons.
        DatabaseHelper.executeUpdate(String.format("UPDATE at011997 %s;", query)
                + String.format(" UPDATE art_puntosventa %s;", query));

        if (onDone != null) onDone.run();
    }

    private void applyAndDismiss() {
        // The update runs before dismiss, so onDone runs while the dialog is still showing.
        applyPriceUpdate();
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_copiar_tarifas);
        ButterKnife.bind(this);
        ThemeApplier.styleDialog(this);

        setTitle("COPIAR TARIFAS");

        // Each entry pairs a label with the column name used in the SQL.
        ArrayList<PriceTariff> PriceList = new ArrayList<>();
        PriceList.add(new PriceTariff(this, "Tarifa T1", "pre_vent"));
        PriceList.add(new PriceTariff(this, "Tarifa T2", "pre_vent2"));
        PriceList.add(new PriceTariff(this, "Tarifa T3", "pre_vent3"));
        PriceList.add(new PriceTariff(this, "Tarifa T4", "pre_vent4"));
        PriceList.add(new PriceTariff(this, "Tarifa T5", "pre_vent5"));

        PriceList.add(new PriceTariff(this, "Combinados T1", "pre_comb"));
        PriceList.add(new PriceTariff(this, "Combinados T2", "pre_comb2"));
        PriceList.add(new PriceTariff(this, "Combinados T3", "pre_comb3"));
        PriceList.add(new PriceTariff(this, "Combinados T4", "pre_comb4"));
        PriceList.add(new PriceTariff(this, "Combinados T5", "pre_comb5"));

        // Both adapters wrap the same list, so the same position in either spinner yields the same
        // PriceTariff object.
        ArrayAdapter<PriceTariff> adapterDesde = new ArrayAdapter<PriceTariff>(getContext(), android.R.layout.simple_spinner_item, PriceList);
        adapterDesde.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        copyFrom.setAdapter(adapterDesde);

        ArrayAdapter<PriceTariff> adapterPara = new ArrayAdapter<PriceTariff>(getContext(), android.R.layout.simple_spinner_item, PriceList);
        adapterPara.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        copyTo.setAdapter(adapterPara);
    }

    @OnClick(R.id.ButtonOK)
    void onOkClick() {
        // Comparing references works because both spinners share the PriceList objects; picking
        // the same row in both shows a warning instead of the question.
        if (copyTo.getSelectedItem() == copyFrom.getSelectedItem()) {
            AlertDialogUtils.showWarningNoContext("Las tarifas elegidas no pueden ser las mismas");
        } else {
            AlertDialogUtils.showYesNoDialog(
                    getContext(),"¿Está seguro de que desea continuar? Se modificarán " + priceIds.size() + " artículos",
                    true,
                    this::applyAndDismiss,
                    CopyPriceDialog::doNothing);
        }
    }

    /**
     * Empty callback for the No answer, which leaves the dialog open.
     */
    private static void doNothing() {}

    @OnClick(R.id.ButtonSALIR)
    void onSalirClick() {
        this.dismiss();
    }
}

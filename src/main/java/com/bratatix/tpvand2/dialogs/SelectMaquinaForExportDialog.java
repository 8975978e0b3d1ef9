package com.bratatix.tpvand2.dialogs;

import android.content.Context;

import adapters.LabelProvider;
import app.core.UiThread;
import app.model.PosTerminal;
import app.ui2.MaquinaSelectionCallback;

/**
 * The import dialog as the pick of the terminal this one's parameters go to: the same list of the
 * other terminals of this point of sale, the same checks and buttons.
 */
public class SelectMaquinaForExportDialog extends SelectMaquinaForImportDialog {

    public SelectMaquinaForExportDialog(Context context, MaquinaSelectionCallback listener) {
        super(context, listener);
        emptyMessage = "No hay maquinas a las que exportar parametros.";
    }

    @Override
    LabelProvider<PosTerminal> labels() {
        return new MaquinaExportLabelProvider(this);
    }

    @Override
    public void dismissOnUiThread() {
        UiThread.post(new SelectMaquinaForExportDismissRunnable(this));
    }
}

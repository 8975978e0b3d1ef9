package com.bratatix.tpvand2.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import app.ui2.StatusCallback;

import com.bratatix.loomis.R;

/**
 * The notes of a closing. OK hands back the text and whether it may be saved (the operator may
 * edit closings); Cancel hands back the notes unchanged, not to be saved.
 */
public class ObservacionesCierreDialog extends Dialog {
    final boolean editable;
    final String observaciones;
    final StatusCallback callback;

    EditText observacionesText;
    Button okButton;
    Button cancelButton;

    public ObservacionesCierreDialog(Context context, boolean editable, String observaciones, StatusCallback callback) {
        super(context);
        this.editable = editable;
        this.observaciones = observaciones;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_observaciones_cierre);
        ButterKnife.bind(this);
        observacionesText.setText(observaciones);
        observacionesText.setEnabled(editable);
    }

    void onOkButtonClick() {
        dismiss();
        callback.onDone(editable, observacionesText.getText().toString());
    }

    void onCancelButtonClick() {
        dismiss();
        callback.onDone(false, observaciones);
    }
}

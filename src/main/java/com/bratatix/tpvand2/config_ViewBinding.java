/*
 * Connects the views of the config screen to handler objects and later disconnects them, as a
 * ButterKnife Unbinder. The constructor looks up four buttons and seven colour text fields in
 * source. It gives each button a click listener and each text field its own TextWatcher, each
 * built with this binding and the target, and it keeps every view and watcher in a field. unbind
 * reverses this once: it drops the target, detaches every listener and clears the fields, and a
 * second call throws.
 */
package com.bratatix.tpvand2;

import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class config_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value is how unbind detects a second
     * call.
     */
    private config target;

    private View pantallaSincView;
    private View instalarSincView;
    private View desconectarInfWebView;
    private View configurarInfWebView;
    private View colorPrincipalView;
    /**
     * Watchers are kept in fields because removeTextChangedListener only removes the same instance
     * that was added.
     */
    private TextWatcher colorPrincipalWatcher;
    private View colorSecundarioView;
    private TextWatcher colorSecundarioWatcher;
    private View colorBordesView;
    private TextWatcher colorBordesWatcher;
    private View colorTextosView;
    private TextWatcher colorTextosWatcher;
    private View colorTextosSecundariosView;
    private TextWatcher colorTextosSecundariosWatcher;
    private View colorListasView;
    private TextWatcher colorListasWatcher;
    private View colorTextoListasView;
    private TextWatcher colorTextoListasWatcher;

    /**
     * Utils.findRequiredView throws when the id is absent from source, and its quoted text names
     * the handler in that message, so a missing view stops binding before any later view is wired.
     */
    public config_ViewBinding(config target, View source) {
        this.target = target;

        // The found view is kept both to attach its listener now and to detach it in unbind.
        View finalBT_PANTALLASINCView = Utils.findRequiredView(source, R.id.BT_PANTALLASINC, "method 'pantallaSinc'");
        this.pantallaSincView = finalBT_PANTALLASINCView;
        finalBT_PANTALLASINCView.setOnClickListener(new PantallaSincClickListener(this, target));
        View finalBT_INSTALARSINCView = Utils.findRequiredView(source, R.id.BT_INSTALARSINC, "method 'instalarSinc'");
        this.instalarSincView = finalBT_INSTALARSINCView;
        finalBT_INSTALARSINCView.setOnClickListener(new InstalarSincClickListener(this, target));
        View finalBT_DESCONECTARINFWEBView = Utils.findRequiredView(source, R.id.BT_DESCONECTARINFWEB, "method 'onInfWebDesconectarClick'");
        this.desconectarInfWebView = finalBT_DESCONECTARINFWEBView;
        finalBT_DESCONECTARINFWEBView.setOnClickListener(new InfWebDesconectarClickListener(this, target));
        View finalBT_CONFIGURARINFWEBView = Utils.findRequiredView(source, R.id.BT_CONFIGURARINFWEB, "method 'onInfWebConfigClick'");
        this.configurarInfWebView = finalBT_CONFIGURARINFWEBView;
        finalBT_CONFIGURARINFWEBView.setOnClickListener(
                new ConfigInfWebClickListener(this, target));
        // Each colour field gets a separate watcher instance, so unbind can detach each one from
        // its own field.
        View finalET_COLOR_PRINCIPALView = Utils.findRequiredView(source, R.id.ET_COLOR_PRINCIPAL, "method 'onColorEditTextChanged'");
        this.colorPrincipalView = finalET_COLOR_PRINCIPALView;
        this.colorPrincipalWatcher = new ColorPrincipalTextWatcher(this, target);
        ((TextView) finalET_COLOR_PRINCIPALView).addTextChangedListener(this.colorPrincipalWatcher);
        View finalET_COLOR_SECUNDARIOView = Utils.findRequiredView(source, R.id.ET_COLOR_SECUNDARIO, "method 'onColorEditTextChanged'");
        this.colorSecundarioView = finalET_COLOR_SECUNDARIOView;
        this.colorSecundarioWatcher = new ColorSecundarioTextWatcher(this, target);
        ((TextView) finalET_COLOR_SECUNDARIOView).addTextChangedListener(this.colorSecundarioWatcher);
        View finalET_COLOR_BORDESView = Utils.findRequiredView(source, R.id.ET_COLOR_BORDES, "method 'onColorEditTextChanged'");
        this.colorBordesView = finalET_COLOR_BORDESView;
        this.colorBordesWatcher = new ColorBordesTextWatcher(this, target);
        ((TextView) finalET_COLOR_BORDESView).addTextChangedListener(this.colorBordesWatcher);
        View finalET_COLOR_TEXTOSView = Utils.findRequiredView(source, R.id.ET_COLOR_TEXTOS, "method 'onColorEditTextChanged'");
        this.colorTextosView = finalET_COLOR_TEXTOSView;
        this.colorTextosWatcher = new ColorTextosTextWatcher(this, target);
        ((TextView) finalET_COLOR_TEXTOSView).addTextChangedListener(this.colorTextosWatcher);
        View finalET_COLOR_TEXTOS_SECUNDARIOSView = Utils.findRequiredView(source, R.id.ET_COLOR_TEXTOS_SECUNDARIOS, "method 'onColorEditTextChanged'");
        this.colorTextosSecundariosView = finalET_COLOR_TEXTOS_SECUNDARIOSView;
        this.colorTextosSecundariosWatcher = new ColorTextosSecundariosTextWatcher(this, target);
        ((TextView) finalET_COLOR_TEXTOS_SECUNDARIOSView).addTextChangedListener(this.colorTextosSecundariosWatcher);
        View finalET_COLOR_LISTASView = Utils.findRequiredView(source, R.id.ET_COLOR_LISTAS, "method 'onColorEditTextChanged'");
        this.colorListasView = finalET_COLOR_LISTASView;
        this.colorListasWatcher = new ColorListasTextWatcher(this, target);
        ((TextView) finalET_COLOR_LISTASView).addTextChangedListener(this.colorListasWatcher);
        View finalET_COLOR_TEXTO_LISTASView = Utils.findRequiredView(source, R.id.ET_COLOR_TEXTO_LISTAS, "method 'onColorEditTextChanged'");
        this.colorTextoListasView = finalET_COLOR_TEXTO_LISTASView;
        this.colorTextoListasWatcher = new ColorTextoListasTextWatcher(this, target);
        ((TextView) finalET_COLOR_TEXTO_LISTASView).addTextChangedListener(this.colorTextoListasWatcher);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, and the exception keeps the detach steps below
        // from running on fields that are already null.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the detach steps marks the binding as spent even if a later step
        // throws.
        this.target = null;

        // Setting the listener to null leaves the listener objects, which hold this binding and
        // the target, no longer reachable from the views.
        this.pantallaSincView.setOnClickListener(null);
        this.pantallaSincView = null;
        this.instalarSincView.setOnClickListener(null);
        this.instalarSincView = null;
        this.desconectarInfWebView.setOnClickListener(null);
        this.desconectarInfWebView = null;
        this.configurarInfWebView.setOnClickListener(null);
        this.configurarInfWebView = null;
        ((TextView) this.colorPrincipalView).removeTextChangedListener(this.colorPrincipalWatcher);
        this.colorPrincipalWatcher = null;
        this.colorPrincipalView = null;
        ((TextView) this.colorSecundarioView).removeTextChangedListener(this.colorSecundarioWatcher);
        this.colorSecundarioWatcher = null;
        this.colorSecundarioView = null;
        ((TextView) this.colorBordesView).removeTextChangedListener(this.colorBordesWatcher);
        this.colorBordesWatcher = null;
        this.colorBordesView = null;
        ((TextView) this.colorTextosView).removeTextChangedListener(this.colorTextosWatcher);
        this.colorTextosWatcher = null;
        this.colorTextosView = null;
        ((TextView) this.colorTextosSecundariosView).removeTextChangedListener(this.colorTextosSecundariosWatcher);
        this.colorTextosSecundariosWatcher = null;
        this.colorTextosSecundariosView = null;
        ((TextView) this.colorListasView).removeTextChangedListener(this.colorListasWatcher);
        this.colorListasWatcher = null;
        this.colorListasView = null;
        ((TextView) this.colorTextoListasView).removeTextChangedListener(this.colorTextoListasWatcher);
        this.colorTextoListasWatcher = null;
        this.colorTextoListasView = null;
    }
}

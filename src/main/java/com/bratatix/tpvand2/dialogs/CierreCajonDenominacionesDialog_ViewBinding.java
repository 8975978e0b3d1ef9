/*
 * Connects a CierreCajonDenominacionesDialog to the widgets of its inflated layout and later
 * disconnects it, as a ButterKnife Unbinder. The constructor looks up each required view in
 * sourceView and stores it straight into the dialog's fields. It also attaches a click listener to
 * the fifteen euro images and to the clean, cancel and OK buttons, and keeps those eighteen
 * clickable views in this binding. unbind() reverses this once: it nulls the dialog's fields,
 * detaches the eighteen listeners and drops its own references. Construct once and unbind at most
 * once; a second unbind throws.
 */
package com.bratatix.tpvand2.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.components.CalculadoraLoomis;
import com.bratatix.tpvand2.views.CalculatorView;

/**
 * Assigns the dialog's view fields directly, so those fields cannot be private to the dialog;
 * sharing the dialog's package is what makes this access compile.
 */
public class CierreCajonDenominacionesDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound; it becomes null once unbind() has run, which is how a second unbind
     * call is detected.
     */
    private CierreCajonDenominacionesDialog dialog;
    /**
     * Clickable views whose listeners unbind() must detach: view to view15 hold the euro1 to
     * euro50000 images in order, and view16 to view18 hold the clean, cancel and OK buttons. They
     * are kept here because unbind() nulls the dialog's own fields first, which would otherwise
     * leave no reference to them.
     */
    private View view;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;
    private View view7;
    private View view8;
    private View view9;
    private View view10;
    private View view11;
    private View view12;
    private View view13;
    private View view14;
    private View view15;
    private View view16;
    private View view17;
    private View view18;

    /**
     * Every lookup uses the required variant. If the layout lacks any of these ids, or holds a
     * widget of another type, the constructor fails with an IllegalStateException built from the
     * description string. Fields assigned before the failing lookup stay set on the dialog.
     * Lookups run in field order: labels, then images, then calculator widgets, then buttons.
     */
    public CierreCajonDenominacionesDialog_ViewBinding(final CierreCajonDenominacionesDialog dialog, View sourceView) {
        this.dialog = dialog;
        // Quantity labels for the fifteen denominations, euro1 up to euro50000. The third argument
        // is only the text for the error message and has no effect when the view is found.
        dialog.euro1QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro1QtyLabel, "field 'euro1QtyLabel'", TextView.class);
        dialog.euro2QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro2QtyLabel, "field 'euro2QtyLabel'", TextView.class);
        dialog.euro5QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro5QtyLabel, "field 'euro5QtyLabel'", TextView.class);
        dialog.euro10QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro10QtyLabel, "field 'euro10QtyLabel'", TextView.class);
        dialog.euro20QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro20QtyLabel, "field 'euro20QtyLabel'", TextView.class);
        dialog.euro50QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro50QtyLabel, "field 'euro50QtyLabel'", TextView.class);
        dialog.euro100QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro100QtyLabel, "field 'euro100QtyLabel'", TextView.class);
        dialog.euro200QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro200QtyLabel, "field 'euro200QtyLabel'", TextView.class);
        dialog.euro500QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro500QtyLabel, "field 'euro500QtyLabel'", TextView.class);
        dialog.euro1000QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro1000QtyLabel, "field 'euro1000QtyLabel'", TextView.class);
        dialog.euro2000QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro2000QtyLabel, "field 'euro2000QtyLabel'", TextView.class);
        dialog.euro5000QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro5000QtyLabel, "field 'euro5000QtyLabel'", TextView.class);
        dialog.euro10000QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro10000QtyLabel, "field 'euro10000QtyLabel'", TextView.class);
        dialog.euro20000QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro20000QtyLabel, "field 'euro20000QtyLabel'", TextView.class);
        dialog.euro50000QtyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro50000QtyLabel, "field 'euro50000QtyLabel'", TextView.class);
        // Money labels follow the same fifteen denominations in the same order, each found by the
        // R.id of the same name.
        dialog.euro1MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro1MoneyLabel, "field 'euro1MoneyLabel'", TextView.class);
        dialog.euro2MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro2MoneyLabel, "field 'euro2MoneyLabel'", TextView.class);
        dialog.euro5MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro5MoneyLabel, "field 'euro5MoneyLabel'", TextView.class);
        dialog.euro10MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro10MoneyLabel, "field 'euro10MoneyLabel'", TextView.class);
        dialog.euro20MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro20MoneyLabel, "field 'euro20MoneyLabel'", TextView.class);
        dialog.euro50MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro50MoneyLabel, "field 'euro50MoneyLabel'", TextView.class);
        dialog.euro100MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro100MoneyLabel, "field 'euro100MoneyLabel'", TextView.class);
        dialog.euro200MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro200MoneyLabel, "field 'euro200MoneyLabel'", TextView.class);
        dialog.euro500MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro500MoneyLabel, "field 'euro500MoneyLabel'", TextView.class);
        dialog.euro1000MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro1000MoneyLabel, "field 'euro1000MoneyLabel'", TextView.class);
        dialog.euro2000MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro2000MoneyLabel, "field 'euro2000MoneyLabel'", TextView.class);
        dialog.euro5000MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro5000MoneyLabel, "field 'euro5000MoneyLabel'", TextView.class);
        dialog.euro10000MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro10000MoneyLabel, "field 'euro10000MoneyLabel'", TextView.class);
        dialog.euro20000MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro20000MoneyLabel, "field 'euro20000MoneyLabel'", TextView.class);
        dialog.euro50000MoneyLabel = Utils.findRequiredViewAsType(sourceView, R.id.euro50000MoneyLabel, "field 'euro50000MoneyLabel'", TextView.class);
        // Images take two steps instead of one typed lookup. findRequiredView gets the raw View so
        // it can be kept for listener removal and also cast to ImageView for the dialog field. The
        // description names both the field and onEuroImageClick, so a missing id reports both
        // uses.
        android.view.View viewFindRequiredView = Utils.findRequiredView(sourceView, R.id.euro1Image, "field 'euro1Image' and method 'onEuroImageClick'");
        // castView returns the same view object typed as ImageView, so dialog.euro1Image and
        // this.view refer to one widget.
        dialog.euro1Image = Utils.castView(viewFindRequiredView, R.id.euro1Image, "field 'euro1Image'", ImageView.class);
        this.view = viewFindRequiredView;
        // euro1Image has a listener class of its own, euro2 to euro1000 share CierreCajonEuroImageListener
        // and euro2000 to euro50000 have one each; all of them forward the tapped view.
        viewFindRequiredView.setOnClickListener(new CierreCajonEuro1ImageListener(this, dialog));
        // Each following image repeats the same find, cast, keep and listen steps with the next
        // view field; only the listener class changes, and each listener is given the binding and
        // the dialog.
        android.view.View viewFindRequiredView2 = Utils.findRequiredView(sourceView, R.id.euro2Image, "field 'euro2Image' and method 'onEuroImageClick'");
        dialog.euro2Image = Utils.castView(viewFindRequiredView2, R.id.euro2Image, "field 'euro2Image'", ImageView.class);
        this.view2 = viewFindRequiredView2;
        viewFindRequiredView2.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView3 = Utils.findRequiredView(sourceView, R.id.euro5Image, "field 'euro5Image' and method 'onEuroImageClick'");
        dialog.euro5Image = Utils.castView(viewFindRequiredView3, R.id.euro5Image, "field 'euro5Image'", ImageView.class);
        this.view3 = viewFindRequiredView3;
        viewFindRequiredView3.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView4 = Utils.findRequiredView(sourceView, R.id.euro10Image, "field 'euro10Image' and method 'onEuroImageClick'");
        dialog.euro10Image = Utils.castView(viewFindRequiredView4, R.id.euro10Image, "field 'euro10Image'", ImageView.class);
        this.view4 = viewFindRequiredView4;
        viewFindRequiredView4.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView5 = Utils.findRequiredView(sourceView, R.id.euro20Image, "field 'euro20Image' and method 'onEuroImageClick'");
        dialog.euro20Image = Utils.castView(viewFindRequiredView5, R.id.euro20Image, "field 'euro20Image'", ImageView.class);
        this.view5 = viewFindRequiredView5;
        viewFindRequiredView5.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView6 = Utils.findRequiredView(sourceView, R.id.euro50Image, "field 'euro50Image' and method 'onEuroImageClick'");
        dialog.euro50Image = Utils.castView(viewFindRequiredView6, R.id.euro50Image, "field 'euro50Image'", ImageView.class);
        this.view6 = viewFindRequiredView6;
        viewFindRequiredView6.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView7 = Utils.findRequiredView(sourceView, R.id.euro100Image, "field 'euro100Image' and method 'onEuroImageClick'");
        dialog.euro100Image = Utils.castView(viewFindRequiredView7, R.id.euro100Image, "field 'euro100Image'", ImageView.class);
        this.view7 = viewFindRequiredView7;
        viewFindRequiredView7.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView8 = Utils.findRequiredView(sourceView, R.id.euro200Image, "field 'euro200Image' and method 'onEuroImageClick'");
        dialog.euro200Image = Utils.castView(viewFindRequiredView8, R.id.euro200Image, "field 'euro200Image'", ImageView.class);
        this.view8 = viewFindRequiredView8;
        viewFindRequiredView8.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView9 = Utils.findRequiredView(sourceView, R.id.euro500Image, "field 'euro500Image' and method 'onEuroImageClick'");
        dialog.euro500Image = Utils.castView(viewFindRequiredView9, R.id.euro500Image, "field 'euro500Image'", ImageView.class);
        this.view9 = viewFindRequiredView9;
        viewFindRequiredView9.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView10 = Utils.findRequiredView(sourceView, R.id.euro1000Image, "field 'euro1000Image' and method 'onEuroImageClick'");
        dialog.euro1000Image = Utils.castView(viewFindRequiredView10, R.id.euro1000Image, "field 'euro1000Image'", ImageView.class);
        this.view10 = viewFindRequiredView10;
        viewFindRequiredView10.setOnClickListener(new CierreCajonEuroImageListener(this, dialog));
        android.view.View viewFindRequiredView11 = Utils.findRequiredView(sourceView, R.id.euro2000Image, "field 'euro2000Image' and method 'onEuroImageClick'");
        dialog.euro2000Image = Utils.castView(viewFindRequiredView11, R.id.euro2000Image, "field 'euro2000Image'", ImageView.class);
        this.view11 = viewFindRequiredView11;
        viewFindRequiredView11.setOnClickListener(new CierreCajonEuro2000ImageListener(this, dialog));
        android.view.View viewFindRequiredView12 = Utils.findRequiredView(sourceView, R.id.euro5000Image, "field 'euro5000Image' and method 'onEuroImageClick'");
        dialog.euro5000Image = Utils.castView(viewFindRequiredView12, R.id.euro5000Image, "field 'euro5000Image'", ImageView.class);
        this.view12 = viewFindRequiredView12;
        viewFindRequiredView12.setOnClickListener(new CierreCajonEuro5000ImageListener(this, dialog));
        android.view.View viewFindRequiredView13 = Utils.findRequiredView(sourceView, R.id.euro10000Image, "field 'euro10000Image' and method 'onEuroImageClick'");
        dialog.euro10000Image = Utils.castView(viewFindRequiredView13, R.id.euro10000Image, "field 'euro10000Image'", ImageView.class);
        this.view13 = viewFindRequiredView13;
        viewFindRequiredView13.setOnClickListener(new CierreCajonEuro10000ImageListener(this, dialog));
        android.view.View viewFindRequiredView14 = Utils.findRequiredView(sourceView, R.id.euro20000Image, "field 'euro20000Image' and method 'onEuroImageClick'");
        dialog.euro20000Image = Utils.castView(viewFindRequiredView14, R.id.euro20000Image, "field 'euro20000Image'", ImageView.class);
        this.view14 = viewFindRequiredView14;
        viewFindRequiredView14.setOnClickListener(new CierreCajonEuro20000ImageListener(this, dialog));
        android.view.View viewFindRequiredView15 = Utils.findRequiredView(sourceView, R.id.euro50000Image, "field 'euro50000Image' and method 'onEuroImageClick'");
        dialog.euro50000Image = Utils.castView(viewFindRequiredView15, R.id.euro50000Image, "field 'euro50000Image'", ImageView.class);
        this.view15 = viewFindRequiredView15;
        viewFindRequiredView15.setOnClickListener(new CierreCajonEuro50000ImageListener(this, dialog));
        // Display widgets without listeners need a single typed lookup and are not kept in this
        // binding, because unbind() only has to clear the dialog's fields for them.
        dialog.calculator = Utils.findRequiredViewAsType(sourceView, R.id.calculator, "field 'calculator'", CalculatorView.class);
        dialog.calculatorLabel = Utils.findRequiredViewAsType(sourceView, R.id.calculatorLabel, "field 'calculatorLabel'", TextView.class);
        dialog.textclave = Utils.findRequiredViewAsType(sourceView, R.id.textclave, "field 'textclave'", TextView.class);
        dialog.textmulti = Utils.findRequiredViewAsType(sourceView, R.id.textmulti, "field 'textmulti'", TextView.class);
        // Field name and layout id differ here: the field calculadoraLoomis is found under
        // R.id.calc_loomis and must be a CalculadoraLoomis.
        dialog.calculadoraLoomis = Utils.findRequiredViewAsType(sourceView, R.id.calc_loomis, "field 'calculadoraLoomis'", CalculadoraLoomis.class);
        dialog.totalLabel = Utils.findRequiredViewAsType(sourceView, R.id.totalLabel, "field 'totalLabel'", TextView.class);
        // The three buttons follow the image pattern; their description strings name
        // onCleanButtonClick, onCancelButtonClick and onOkButtonClick as the click methods for
        // clean, cancel and OK.
        android.view.View viewFindRequiredView16 = Utils.findRequiredView(sourceView, R.id.cleanButton, "field 'cleanButton' and method 'onCleanButtonClick'");
        dialog.cleanButton = Utils.castView(viewFindRequiredView16, R.id.cleanButton, "field 'cleanButton'", Button.class);
        this.view16 = viewFindRequiredView16;
        viewFindRequiredView16.setOnClickListener(new CierreCajonCleanListener(this, dialog));
        android.view.View viewFindRequiredView17 = Utils.findRequiredView(sourceView, R.id.cancelButton, "field 'cancelButton' and method 'onCancelButtonClick'");
        dialog.cancelButton = Utils.castView(viewFindRequiredView17, R.id.cancelButton, "field 'cancelButton'", Button.class);
        this.view17 = viewFindRequiredView17;
        viewFindRequiredView17.setOnClickListener(new CierreCajonCancelListener(this, dialog));
        // OK is bound last, so its listener is attached only after every other lookup has
        // succeeded; an earlier missing id stops the constructor before this point.
        android.view.View viewFindRequiredView18 = Utils.findRequiredView(sourceView, R.id.okButton, "field 'okButton' and method 'onOkButtonClick'");
        dialog.okButton = Utils.castView(viewFindRequiredView18, R.id.okButton, "field 'okButton'", Button.class);
        this.view18 = viewFindRequiredView18;
        viewFindRequiredView18.setOnClickListener(new CierreCajonOkListener(this, dialog));
    }

    /**
     * Called once the dialog no longer needs its views, so that neither the dialog's fields nor
     * the views' listeners keep the layout and dialog reachable from each other.
     */
    @Override
    public void unbind() {
        // Reads the field into a local before clearing it, so the rest of the method can keep
        // using the dialog after this.dialog is null.
        CierreCajonDenominacionesDialog dialog = this.dialog;
        // A null here means unbind() already ran; a repeat call throws here rather than failing
        // later on the already-null view fields.
        if (dialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before any other work, so a later call hits the guard above even if a step below
        // throws.
        this.dialog = null;
        // Nulls every dialog field the constructor set, in the same order: quantity labels, money
        // labels, images, calculator widgets, then buttons. Any access to them before a new
        // binding sees null.
        dialog.euro1QtyLabel = null;
        dialog.euro2QtyLabel = null;
        dialog.euro5QtyLabel = null;
        dialog.euro10QtyLabel = null;
        dialog.euro20QtyLabel = null;
        dialog.euro50QtyLabel = null;
        dialog.euro100QtyLabel = null;
        dialog.euro200QtyLabel = null;
        dialog.euro500QtyLabel = null;
        dialog.euro1000QtyLabel = null;
        dialog.euro2000QtyLabel = null;
        dialog.euro5000QtyLabel = null;
        dialog.euro10000QtyLabel = null;
        dialog.euro20000QtyLabel = null;
        dialog.euro50000QtyLabel = null;
        dialog.euro1MoneyLabel = null;
        dialog.euro2MoneyLabel = null;
        dialog.euro5MoneyLabel = null;
        dialog.euro10MoneyLabel = null;
        dialog.euro20MoneyLabel = null;
        dialog.euro50MoneyLabel = null;
        dialog.euro100MoneyLabel = null;
        dialog.euro200MoneyLabel = null;
        dialog.euro500MoneyLabel = null;
        dialog.euro1000MoneyLabel = null;
        dialog.euro2000MoneyLabel = null;
        dialog.euro5000MoneyLabel = null;
        dialog.euro10000MoneyLabel = null;
        dialog.euro20000MoneyLabel = null;
        dialog.euro50000MoneyLabel = null;
        // The image fields point at the same objects as view to view15, so nulling them here does
        // not lose those views; their listeners are removed below.
        dialog.euro1Image = null;
        dialog.euro2Image = null;
        dialog.euro5Image = null;
        dialog.euro10Image = null;
        dialog.euro20Image = null;
        dialog.euro50Image = null;
        dialog.euro100Image = null;
        dialog.euro200Image = null;
        dialog.euro500Image = null;
        dialog.euro1000Image = null;
        dialog.euro2000Image = null;
        dialog.euro5000Image = null;
        dialog.euro10000Image = null;
        dialog.euro20000Image = null;
        dialog.euro50000Image = null;
        dialog.calculator = null;
        dialog.calculatorLabel = null;
        dialog.textclave = null;
        dialog.textmulti = null;
        dialog.calculadoraLoomis = null;
        dialog.totalLabel = null;
        dialog.cleanButton = null;
        dialog.cancelButton = null;
        dialog.okButton = null;
        // Listeners are detached through the binding's own references, because the dialog's image
        // and button fields were nulled just above. Each view's listener is removed before the
        // reference is dropped.
        this.view.setOnClickListener(null);
        this.view = null;
        this.view2.setOnClickListener(null);
        this.view2 = null;
        this.view3.setOnClickListener(null);
        this.view3 = null;
        this.view4.setOnClickListener(null);
        this.view4 = null;
        this.view5.setOnClickListener(null);
        this.view5 = null;
        this.view6.setOnClickListener(null);
        this.view6 = null;
        this.view7.setOnClickListener(null);
        this.view7 = null;
        this.view8.setOnClickListener(null);
        this.view8 = null;
        this.view9.setOnClickListener(null);
        this.view9 = null;
        this.view10.setOnClickListener(null);
        this.view10 = null;
        this.view11.setOnClickListener(null);
        this.view11 = null;
        this.view12.setOnClickListener(null);
        this.view12 = null;
        this.view13.setOnClickListener(null);
        this.view13 = null;
        this.view14.setOnClickListener(null);
        this.view14 = null;
        this.view15.setOnClickListener(null);
        this.view15 = null;
        this.view16.setOnClickListener(null);
        this.view16 = null;
        this.view17.setOnClickListener(null);
        this.view17 = null;
        // view18 is the OK button, the last of the eighteen; after it the binding holds no views
        // and no dialog.
        this.view18.setOnClickListener(null);
        this.view18 = null;
    }
}

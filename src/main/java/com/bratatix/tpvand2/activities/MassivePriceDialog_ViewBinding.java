/*
 * Connects a MassivePriceDialog to the views of its layout and routes their clicks back to it. The
 * constructor finds each view by id under a root view. It writes layout rows, text inputs, two
 * radio buttons and two checkboxes into the dialog's own fields, and gives each clickable view a
 * small listener that calls one dialog method. The binding keeps its own reference to every view
 * it put a listener on, so that unbind can reach each one again to detach it. unbind empties the
 * dialog fields, detaches the listeners and forgets the dialog, which makes it a one-shot call: a
 * second call throws.
 */
package com.bratatix.tpvand2.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/**
 * Implements ButterKnife's Unbinder, so whoever builds this object can release all the views with
 * a single unbind call; the object only does useful work between construction and that call.
 */
public class MassivePriceDialog_ViewBinding implements Unbinder {
  /**
   * The dialog this binding fills in. The constructor sets it once and unbind sets it to null, and
   * that null is what unbind checks to refuse a second run.
   */
  private MassivePriceDialog target;

  /**
   * Raw views that received a click listener, one field per listener and 29 in all. They are kept
   * here because unbind must reach each view again to call setOnClickListener(null). Most of them,
   * such as the ButtonOK, ButtonSALIR and increment buttons, are never written to any dialog
   * field.
   */
  private View radioBrutoButton ;
  private View radioPercentButton ;
  private View checkboxTodasButton ;
  private View  okButton;
  private View  salirButton;
  /**
   * The 24 increment buttons each get their own field and listener class, even though every one of
   * those listeners calls the same dialog method. Adding a button means a field here, a lookup and
   * listener in the constructor, and a matching detach in unbind.
   */
  private View  incrementT1Button;
  private View   incrementT2Button ;
  private View   incrementT3Button ;
  private View  incrementT4Button ;
  private View  incrementT5Button ;
  private View  incrementTC1Button ;
  private View  incrementTC2Button ;
  private View  incrementTC3Button ;
  private View  incrementTC4Button ;
  private View  incrementTC5Button ;
  private View  incrementTPCtodasButton ;
  private View   incrementTPtodasButton;
  private View    incrementT1todasButton ;
  private View    incrementT1todosCButton ;
  private View    incrementTP1Button ;
  private View   incrementTP2Button ;
  private View   incrementTP3Button ;
  private View  incrementTP4Button ;
  private View  incrementTP5Button ;
  private View  incrementTPC1Button ;
  private View   incrementTPC2Button ;
  private View  incrementTPC3Button ;
  private View   incrementTPC4Button ;
  private View    incrementTPC5Button ;


  /**
   * Builds the binding for the dialog target from the root view source. Every lookup is required, so
   * a missing id or a view of the wrong class throws and stops construction. Fields and listeners
   * set before that point stay on the dialog. No binding object is returned, so unbind cannot undo
   * them.
   */
  public MassivePriceDialog_ViewBinding(MassivePriceDialog target, View source) {
    // Saved first because unbind reaches the dialog only through this field, and it needs the
    // dialog to null the fields written below.
    this.target = target;
    // The quoted text only labels the error message of a failed lookup. Which view is found
    // depends on the R.id value alone, so a wrong id with a correct label still binds the wrong
    // view.
    target.tarifasTodas = Utils.findRequiredViewAsType(source, R.id.tarifas_todas, "field 'tarifasTodas'", LinearLayout.class);
    target.tarifasIndependientemente = Utils.findRequiredViewAsType(source, R.id.tarifas_independientemente, "field 'tarifasIndependientemente'", LinearLayout.class);
    target.linearBrutoTodas = Utils.findRequiredViewAsType(source,  R.id.linearBrutoTodas, "field 'linearBrutoTodas'", LinearLayout.class);
    target.linearBrutoTodosCombinados = Utils.findRequiredViewAsType(source,  R.id.linearBrutoTodosCombinados, "field 'linearBrutoTodosCombinados'", LinearLayout.class);
    target.linearPorcentualTodas = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualTodas, "field 'linearPorcentualTodas'", LinearLayout.class);
    target.linearPorcentualCTodas = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualCTodas, "field 'linearPorcentualCTodas'", LinearLayout.class);
    target.linearBrutoT1 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoT1, "field 'linearBrutoT1'", LinearLayout.class);
    target.linearBrutoT2 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoT2, "field 'linearBrutoT2'", LinearLayout.class);
    target.linearBrutoT3 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoT3, "field 'linearBrutoT3'", LinearLayout.class);
    target.linearBrutoT4 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoT4, "field 'linearBrutoT4'", LinearLayout.class);
    target.linearBrutoT5 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoT5, "field 'linearBrutoT5'", LinearLayout.class);
    target.linearBrutoTC1 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoTC1, "field 'linearBrutoTC1'", LinearLayout.class);
    target.linearBrutoTC2 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoTC2, "field 'linearBrutoTC2'", LinearLayout.class);
    target.linearBrutoTC3 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoTC3, "field 'linearBrutoTC3'", LinearLayout.class);
    target.linearBrutoTC4 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoTC4, "field 'linearBrutoTC4'", LinearLayout.class);
    target.linearBrutoTC5 = Utils.findRequiredViewAsType(source,  R.id.linearBrutoTC5, "field 'linearBrutoTC5'", LinearLayout.class);
    target.linearPorcentualT1 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualT1, "field 'linearPorcentualT1'", LinearLayout.class);
    target.linearPorcentualT2 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualT2, "field 'linearPorcentualT2'", LinearLayout.class);
    target.linearPorcentualT3 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualT3, "field 'linearPorcentualT3'", LinearLayout.class);
    target.linearPorcentualT4 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualT4, "field 'linearPorcentualT4'", LinearLayout.class);
    target.linearPorcentualT5 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualT5, "field 'linearPorcentualT5'", LinearLayout.class);
    target.linearPorcentualTC1 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualTC1, "field 'linearPorcentualTC1'", LinearLayout.class);
    target.linearPorcentualTC2 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualTC2, "field 'linearPorcentualTC2'", LinearLayout.class);
    target.linearPorcentualTC3 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualTC3, "field 'linearPorcentualTC3'", LinearLayout.class);
    target.linearPorcentualTC4 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualTC4, "field 'linearPorcentualTC4'", LinearLayout.class);
    target.linearPorcentualTC5 = Utils.findRequiredViewAsType(source,  R.id.linearPorcentualTC5, "field 'linearPorcentualTC5'", LinearLayout.class);
    // The text inputs follow the same grouping as the rows: 1 to 5 for the ET, ETC, ETP and ETPC
    // prefixes, then the todas variants. The binding never reads or sets their text; it only hands
    // the EditText objects to the dialog.
    target.incrementar_massive_ET1 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ET1, "field 'incrementar_massive_ET1'", EditText.class);
    target.incrementar_massive_ET2 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ET2, "field 'incrementar_massive_ET2'", EditText.class);
    target.incrementar_massive_ET3 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ET3, "field 'incrementar_massive_ET3'", EditText.class);
    target.incrementar_massive_ET4 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ET4, "field 'incrementar_massive_ET4'", EditText.class);
    target.incrementar_massive_ET5 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ET5, "field 'incrementar_massive_ET5'", EditText.class);
    target.incrementar_massive_ETC1 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETC1, "field 'incrementar_massive_ETC1'", EditText.class);
    target.incrementar_massive_ETC2 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETC2, "field 'incrementar_massive_ETC2'", EditText.class);
    target.incrementar_massive_ETC3 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETC3, "field 'incrementar_massive_ETC3'", EditText.class);
    target.incrementar_massive_ETC4 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETC4, "field 'incrementar_massive_ETC4'", EditText.class);
    target.incrementar_massive_ETC5 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETC5, "field 'incrementar_massive_ETC5'", EditText.class);
    target.incrementar_massive_ETP1 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETP1, "field 'incrementar_massive_ETP1'", EditText.class);
    target.incrementar_massive_ETP2 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETP2, "field 'incrementar_massive_ETP2'", EditText.class);
    target.incrementar_massive_ETP3 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETP3, "field 'incrementar_massive_ETP3'", EditText.class);
    target.incrementar_massive_ETP4 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETP4, "field 'incrementar_massive_ETP4'", EditText.class);
    target.incrementar_massive_ETP5 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETP5, "field 'incrementar_massive_ETP5'", EditText.class);
    target.incrementar_massive_ETPC1 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETPC1, "field 'incrementar_massive_ETPC1'", EditText.class);
    target.incrementar_massive_ETPC2 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETPC2, "field 'incrementar_massive_ETPC2'", EditText.class);
    target.incrementar_massive_ETPC3 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETPC3, "field 'incrementar_massive_ETPC3'", EditText.class);
    target.incrementar_massive_ETPC4 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETPC4, "field 'incrementar_massive_ETPC4'", EditText.class);
    target.incrementar_massive_ETPC5 = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETPC5, "field 'incrementar_massive_ETPC5'", EditText.class);
    target.incrementar_massive_ETtodas = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETtodas, "field 'incrementar_massive_ETtodas'", EditText.class);
    target.incrementar_massive_ETPtodas = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETPtodas, "field 'incrementar_massive_ETPtodas'", EditText.class);
    target.incrementar_massive_ETCPtodas = Utils.findRequiredViewAsType(source,  R.id.incrementar_massive_ETCPtodas, "field 'incrementar_massive_ETCPtodas'", EditText.class);
    target.incrementar_massive_ETCtodas = Utils.findRequiredViewAsType(source, R.id.incrementar_massive_ETCtodas, "field 'incrementar_massive_ETCtodas'", EditText.class);
    // A single local is reused for the three views that are both a dialog field and a click
    // target. Each of them needs a plain View for the listener and a cast reference for the field.
    View view;
    // findRequiredView fetches the view without a type, so the same object can be stored raw
    // below. The id radio_bruto ends up in the dialog field named radioButton, and dialog code
    // reaches this view under that name.
    view = Utils.findRequiredView(source,  R.id.radio_bruto, "field 'radioButton' and method 'onRadioBrutoClick'");
    // castView checks the class as a separate step. A view that is not a RadioButton throws here,
    // after the lookup has already succeeded and before any listener is attached to it.
    target.radioButton = Utils.castView(view, R.id.radio_bruto, "field 'radioButton'", RadioButton.class);
    // unbind later uses this raw reference to remove the listener, while target.radioButton is
    // nulled separately; both refer to the same view object.
    radioBrutoButton = view;
    // The listener holds the dialog directly, so this view keeps the dialog reachable until unbind
    // removes it. A click calls onRadioBrutoClick with no argument, so which view fired is known
    // only from the wiring here.
    view.setOnClickListener(new RadioBrutoClickListener(this, target));

    // radio_precent goes through the same three steps. It is stored under the same name on the
    // dialog and forwards to onRadioPercentClick. Nothing in this binding unchecks the other radio
    // button, so any pairing between the two comes from the layout or the dialog.
    view = Utils.findRequiredView(source,  R.id.radio_precent, "field 'radio_precent' and method 'onRadioPercentClick'");
    target.radio_precent = Utils.castView(view, R.id.radio_precent, "field 'radio_precent'", RadioButton.class);
    radioPercentButton = view;
    view.setOnClickListener(new RadioPercentClickListener(this, target));

    // checkbox_todas is both a field and a listener target, and the dialog method it calls has the
    // same name, checkbox_todas(). The CheckBox toggles its own checked state before its click
    // listener runs, so that method sees the new state.
    view = Utils.findRequiredView(source,  R.id.checkbox_todas, "field 'checkbox_todas' and method 'checkbox_todas'");
    target.checkbox_todas = Utils.castView(view, R.id.checkbox_todas, "field 'checkbox_todas'", CheckBox.class);
    checkboxTodasButton = view;
    view.setOnClickListener(new CheckboxTodasClickListener(this, target));

    // checkbox_fracciones gets no listener. The dialog sees its state only by reading it, and
    // unbind has no raw view of it to clean up, only the dialog field.
    target.checkbox_fracciones = Utils.findRequiredViewAsType(source, R.id.checkbox_fracciones, "field 'checkbox_fracciones'", CheckBox.class);
   // ButtonOK and ButtonSALIR are bound for their clicks only. No dialog field receives them, so
   // the dialog cannot reach these buttons through this binding.
   okButton = Utils.findRequiredView(source, R.id.ButtonOK, "method 'onOkClick'");
    okButton.setOnClickListener(new OkClickListener(this, target));
    salirButton = Utils.findRequiredView(source, R.id.ButtonSALIR, "method 'onSalirClick'");
    salirButton.setOnClickListener(new SalirClickListener(this, target));
    // Every increment button forwards the clicked view to onIncrementMassiveXButtonClick. That
    // view argument is the only input telling the dialog which of the 24 buttons was pressed, for
    // example through v.getId() being R.id.icmT1XButton for this one.
    incrementT1Button = Utils.findRequiredView(source, R.id.icmT1XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementT1Button.setOnClickListener(new IncrementT1ClickListener(this, target));
    incrementT2Button = Utils.findRequiredView(source, R.id.icmT2XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementT2Button.setOnClickListener(new IncrementT2ClickListener(this, target));
    incrementT3Button = Utils.findRequiredView(source, R.id.icmT3XButton, "method 'onIncrementMassiveXButtonClick'");
   incrementT3Button.setOnClickListener(new IncrementT3ClickListener(this, target));
        incrementT4Button =  Utils.findRequiredView(source, R.id.icmT4XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementT4Button.setOnClickListener(new IncrementT4ClickListener(this, target));
        incrementT5Button =  Utils.findRequiredView(source,  R.id.icmT5XButton, "method 'onIncrementMassiveXButtonClick'");
   incrementT5Button.setOnClickListener(new IncrementT5ClickListener(this, target));
    incrementTC1Button = Utils.findRequiredView(source,  R.id.icmTC1XButton, "method 'onIncrementMassiveXButtonClick'");
  incrementTC1Button.setOnClickListener(new IncrementTC1ClickListener(this, target));
    incrementTC2Button = Utils.findRequiredView(source,  R.id.icmTC2XButton, "method 'onIncrementMassiveXButtonClick'");
        incrementTC2Button.setOnClickListener(new IncrementTC2ClickListener(this, target));
    incrementTC3Button = Utils.findRequiredView(source, R.id.icmTC3XButton, "method 'onIncrementMassiveXButtonClick'");
  incrementTC3Button.setOnClickListener(new IncrementTC3ClickListener(this, target));
    incrementTC4Button = Utils.findRequiredView(source,  R.id.icmTC4XButton, "method 'onIncrementMassiveXButtonClick'");
     incrementTC4Button.setOnClickListener(new IncrementTC4ClickListener(this, target));
  incrementTC5Button = Utils.findRequiredView(source,  R.id.icmTC5XButton, "method 'onIncrementMassiveXButtonClick'");
     incrementTC5Button.setOnClickListener(new IncrementTC5ClickListener(this, target));
   incrementTPCtodasButton = Utils.findRequiredView(source,  R.id.icmTPCtodasXButton,"method 'onIncrementMassiveXButtonClick'");
   incrementTPCtodasButton.setOnClickListener(new IncrementTPCtodasClickListener(this, target));
     incrementTPtodasButton = Utils.findRequiredView(source, R.id.icmTPtodasXButton, "method 'onIncrementMassiveXButtonClick'");
     incrementTPtodasButton.setOnClickListener(new IncrementTPtodasClickListener(this, target));
 incrementT1todasButton = Utils.findRequiredView(source,  R.id.icmT1todasXButton, "method 'onIncrementMassiveXButtonClick'");
  incrementT1todasButton.setOnClickListener(new IncrementT1todasClickListener(this, target));
  incrementT1todosCButton = Utils.findRequiredView(source,  R.id.icmT1todosCXButton, "method 'onIncrementMassiveXButtonClick'");
    incrementT1todosCButton.setOnClickListener(new IncrementT1todosCClickListener(this, target));
        // The TP and TPC buttons, numbered 1 to 5, finish the set. Once the last listener below is
        // attached, all 29 listeners and every dialog field listed above are in place.
        incrementTP1Button = Utils.findRequiredView(source,  R.id.icmTP1XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementTP1Button.setOnClickListener(new IncrementTP1ClickListener(this, target));
     incrementTP2Button = Utils.findRequiredView(source,  R.id.icmTP2XButton, "method 'onIncrementMassiveXButtonClick'");
incrementTP2Button.setOnClickListener(new IncrementTP2ClickListener(this, target));
        incrementTP3Button = Utils.findRequiredView(source,  R.id.icmTP3XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementTP3Button.setOnClickListener(new IncrementTP3ClickListener(this, target));
        incrementTP4Button = Utils.findRequiredView(source,  R.id.icmTP4XButton, "method 'onIncrementMassiveXButtonClick'");
     incrementTP4Button.setOnClickListener(new IncrementTP4ClickListener(this, target));
        incrementTP5Button = Utils.findRequiredView(source,  R.id.icmTP5XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementTP5Button.setOnClickListener(new IncrementTP5ClickListener(this, target));
    incrementTPC1Button = Utils.findRequiredView(source, R.id.icmTPC1XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementTPC1Button.setOnClickListener(new IncrementTPC1ClickListener(this, target));
     incrementTPC2Button = Utils.findRequiredView(source,  R.id.icmTPC2XButton, "method 'onIncrementMassiveXButtonClick'");
 incrementTPC2Button.setOnClickListener(new IncrementTPC2ClickListener(this, target));
    incrementTPC3Button = Utils.findRequiredView(source,  R.id.icmTPC3XButton, "method 'onIncrementMassiveXButtonClick'");
   incrementTPC3Button.setOnClickListener(new IncrementTPC3ClickListener(this, target));
   incrementTPC4Button = Utils.findRequiredView(source,  R.id.icmTPC4XButton, "method 'onIncrementMassiveXButtonClick'");
  incrementTPC4Button.setOnClickListener(new IncrementTPC4ClickListener(this, target));
  incrementTPC5Button = Utils.findRequiredView(source,  R.id.icmTPC5XButton, "method 'onIncrementMassiveXButtonClick'");
    incrementTPC5Button.setOnClickListener(new IncrementTPC5ClickListener(this, target));
}

  /**
   * Releases the views and may run only once. A second call finds target null and throws
   * IllegalStateException before changing anything.
   */
  @Override
  public void unbind() {
    // A local copy is taken because the field is nulled on the next lines, while the rest of the
    // method still needs the dialog.
    MassivePriceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other work, so if a later line throws, a repeat call is
    // rejected rather than clearing again.
    this.target = null;

    // Dialog fields are nulled in the order they were filled. After this, dialog code that reads
    // any of them gets null, and dereferencing it throws NullPointerException, until a new binding
    // is built.
    target.tarifasTodas = null;
    target.tarifasIndependientemente = null;
    target.linearBrutoTodas = null;
    target.linearBrutoTodosCombinados = null;
    target.linearPorcentualTodas = null;
    target.linearPorcentualCTodas = null;
    target.linearBrutoT1 = null;
    target.linearBrutoT2 = null;
    target.linearBrutoT3 = null;
    target.linearBrutoT4 = null;
    target.linearBrutoT5 = null;
    target.linearBrutoTC1 = null;
    target.linearBrutoTC2 = null;
    target.linearBrutoTC3 = null;
    target.linearBrutoTC4 = null;
    target.linearBrutoTC5 = null;
    target.linearPorcentualT1 = null;
    target.linearPorcentualT2 = null;
    target.linearPorcentualT3 = null;
    target.linearPorcentualT4 = null;
    target.linearPorcentualT5 = null;
    target.linearPorcentualTC1 = null;
    target.linearPorcentualTC2 = null;
    target.linearPorcentualTC3 = null;
    target.linearPorcentualTC4 = null;
    target.linearPorcentualTC5 = null;
    target.incrementar_massive_ET1 = null;
    target.incrementar_massive_ET2 = null;
    target.incrementar_massive_ET3 = null;
    target.incrementar_massive_ET4 = null;
    target.incrementar_massive_ET5 = null;
    target.incrementar_massive_ETC1 = null;
    target.incrementar_massive_ETC2 = null;
    target.incrementar_massive_ETC3 = null;
    target.incrementar_massive_ETC4 = null;
    target.incrementar_massive_ETC5 = null;
    target.incrementar_massive_ETP1 = null;
    target.incrementar_massive_ETP2 = null;
    target.incrementar_massive_ETP3 = null;
    target.incrementar_massive_ETP4 = null;
    target.incrementar_massive_ETP5 = null;
    target.incrementar_massive_ETPC1 = null;
    target.incrementar_massive_ETPC2 = null;
    target.incrementar_massive_ETPC3 = null;
    target.incrementar_massive_ETPC4 = null;
    target.incrementar_massive_ETPC5 = null;
    target.incrementar_massive_ETtodas = null;
    target.incrementar_massive_ETPtodas = null;
    target.incrementar_massive_ETCPtodas = null;
    target.incrementar_massive_ETCtodas = null;
    // These three views were also listener targets. Their listeners are removed separately below,
    // through the binding's raw references.
    target.radioButton = null;
    target.radio_precent = null;
    target.checkbox_todas = null;
    target.checkbox_fracciones = null;

    // Detaching the listener removes the view's reference to the listener and, through it, to the
    // dialog. Nulling the field then lets this binding drop the view too.
    radioBrutoButton.setOnClickListener(null);
    radioBrutoButton = null;
    radioPercentButton.setOnClickListener(null);
    radioPercentButton = null;
    checkboxTodasButton.setOnClickListener(null);
    checkboxTodasButton = null;
    okButton.setOnClickListener(null);
    okButton = null;
    salirButton.setOnClickListener(null);
    salirButton = null;
    incrementT1Button.setOnClickListener(null);
    incrementT1Button = null;
    incrementT2Button.setOnClickListener(null);
    incrementT2Button = null;
    incrementT3Button.setOnClickListener(null);
    incrementT3Button = null;
    incrementT4Button.setOnClickListener(null);
    incrementT4Button = null;
    incrementT5Button.setOnClickListener(null);
    incrementT5Button = null;
    incrementTC1Button.setOnClickListener(null);
    incrementTC1Button = null;
    incrementTC2Button.setOnClickListener(null);
    incrementTC2Button = null;
    incrementTC3Button.setOnClickListener(null);
    incrementTC3Button = null;
    incrementTC4Button.setOnClickListener(null);
    incrementTC4Button = null;
    incrementTC5Button.setOnClickListener(null);
    incrementTC5Button = null;
    // The remaining buttons get the same detach and clear. Order does not matter, because no
    // listener depends on another. However, every listener field set in the constructor must
    // appear here once, or its view keeps calling into the dialog after unbind.
    incrementTPCtodasButton.setOnClickListener(null);
      incrementTPCtodasButton = null;
    incrementTPtodasButton.setOnClickListener(null);
      incrementTPtodasButton = null;
    incrementT1todasButton.setOnClickListener(null);
    incrementT1todasButton = null;
    incrementT1todosCButton.setOnClickListener(null);
    incrementT1todosCButton = null;
    incrementTP1Button.setOnClickListener(null);
    incrementTP1Button = null;
    incrementTP2Button.setOnClickListener(null);
    incrementTP2Button = null;
   incrementTP3Button.setOnClickListener(null);
    incrementTP3Button = null;
    incrementTP4Button.setOnClickListener(null);
    incrementTP4Button = null;
    incrementTP5Button.setOnClickListener(null);
    incrementTP5Button = null;
    incrementTPC1Button.setOnClickListener(null);
   incrementTPC1Button = null;
   incrementTPC2Button.setOnClickListener(null);
  incrementTPC2Button = null;
    incrementTPC3Button.setOnClickListener(null);
    incrementTPC3Button = null;
    incrementTPC4Button.setOnClickListener(null);
   incrementTPC4Button = null;
  incrementTPC5Button.setOnClickListener(null);
  incrementTPC5Button = null;

  }

  /** Click on a bound view: runs the dialog method the binding names for it. */
  abstract static class BoundClickListener implements View.OnClickListener {
    final MassivePriceDialog_ViewBinding binding;
    /**
     * The dialog each click is forwarded to. It is held strongly, which is why unbind has to take
     * the listener off the view.
     */
    final MassivePriceDialog target;

    /**
     * Both references are fixed at construction. A listener never checks whether unbind has run,
     * so it stays active for as long as a view still holds it.
     */
    BoundClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) {
      this.binding = binding;
      this.target = target;
    }
  }

  static class CheckboxTodasClickListener extends BoundClickListener {
    CheckboxTodasClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    /**
     * Runs after the CheckBox has already changed its checked state, so the dialog reads the new
     * value when it handles the click.
     */
    @Override public void onClick(View v) { target.checkbox_todas(); }
  }

  static class IncrementT1ClickListener extends BoundClickListener {
    IncrementT1ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    /**
     * Passes the clicked view on unchanged. Every Increment listener below makes this same call,
     * and only the view argument differs between them.
     */
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  /**
   * Attached only to icmT1todasXButton; it forwards exactly as IncrementT1ClickListener does.
   */
  static class IncrementT1todasClickListener extends BoundClickListener {
    IncrementT1todasClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  /**
   * Attached only to icmT1todosCXButton; it forwards exactly as the numbered listeners do.
   */
  static class IncrementT1todosCClickListener extends BoundClickListener {
    IncrementT1todosCClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementT2ClickListener extends BoundClickListener {
    IncrementT2ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementT3ClickListener extends BoundClickListener {
    IncrementT3ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementT4ClickListener extends BoundClickListener {
    IncrementT4ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementT5ClickListener extends BoundClickListener {
    IncrementT5ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTC1ClickListener extends BoundClickListener {
    IncrementTC1ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTC2ClickListener extends BoundClickListener {
    IncrementTC2ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTC3ClickListener extends BoundClickListener {
    IncrementTC3ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTC4ClickListener extends BoundClickListener {
    IncrementTC4ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTC5ClickListener extends BoundClickListener {
    IncrementTC5ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  /**
   * Attached to icmTP1XButton; the dialog distinguishes it from the T and TC buttons by the view
   * argument alone.
   */
  static class IncrementTP1ClickListener extends BoundClickListener {
    IncrementTP1ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTP2ClickListener extends BoundClickListener {
    IncrementTP2ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTP3ClickListener extends BoundClickListener {
    IncrementTP3ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTP4ClickListener extends BoundClickListener {
    IncrementTP4ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTP5ClickListener extends BoundClickListener {
    IncrementTP5ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  /**
   * Attached to icmTPC1XButton; like the rest, it hands the clicked view to the shared dialog
   * method.
   */
  static class IncrementTPC1ClickListener extends BoundClickListener {
    IncrementTPC1ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTPC2ClickListener extends BoundClickListener {
    IncrementTPC2ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTPC3ClickListener extends BoundClickListener {
    IncrementTPC3ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTPC4ClickListener extends BoundClickListener {
    IncrementTPC4ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class IncrementTPC5ClickListener extends BoundClickListener {
    IncrementTPC5ClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  /**
   * Attached to icmTPCtodasXButton, the todas counterpart of the numbered TPC buttons.
   */
  static class IncrementTPCtodasClickListener extends BoundClickListener {
    IncrementTPCtodasClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  /**
   * Attached to icmTPtodasXButton, the todas counterpart of the numbered TP buttons.
   */
  static class IncrementTPtodasClickListener extends BoundClickListener {
    IncrementTPtodasClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    @Override public void onClick(View v) { target.onIncrementMassiveXButtonClick(v); }
  }

  static class OkClickListener extends BoundClickListener {
    OkClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    /**
     * Calls onOkClick without the view, so the click itself carries no input. Any values the
     * dialog uses must be read from elsewhere, for example the bound EditText fields.
     */
    @Override public void onClick(View v) { target.onOkClick(); }
  }

  static class RadioBrutoClickListener extends BoundClickListener {
    RadioBrutoClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    /**
     * A RadioButton click only checks the button and never unchecks it, so the button is checked
     * when this runs. A click on a button that is already checked still reaches onRadioBrutoClick.
     */
    @Override public void onClick(View v) { target.onRadioBrutoClick(); }
  }

  static class RadioPercentClickListener extends BoundClickListener {
    RadioPercentClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    /**
     * As with the other radio button, radio_precent is already checked here, and repeated clicks
     * on it still call onRadioPercentClick each time.
     */
    @Override public void onClick(View v) { target.onRadioPercentClick(); }
  }

  static class SalirClickListener extends BoundClickListener {
    SalirClickListener(MassivePriceDialog_ViewBinding binding, MassivePriceDialog target) { super(binding, target); }
    /**
     * Calls onSalirClick with no arguments. This binding does not unbind itself on that click, so
     * releasing the views still requires a call to unbind.
     */
    @Override public void onClick(View v) { target.onSalirClick(); }
  }
}

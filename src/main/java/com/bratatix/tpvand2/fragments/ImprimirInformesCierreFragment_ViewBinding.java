/*
 * Binds ImprimirInformesCierreFragment to its inflated layout. The constructor looks up each
 * widget by resource id, stores it in the matching field of the fragment, keeps its own reference
 * to the same view and attaches a listener that forwards the event to the fragment: two buttons
 * get debounced click listeners, nineteen check boxes get checked-change listeners and one spinner
 * gets an item-selected listener. unbind() undoes this once, nulling the fragment's fields first
 * and then detaching each listener through the views kept here.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/**
 * Implements Butterknife's Unbinder, so the fragment releases every binding with one unbind()
 * call; one instance serves one fragment and one view tree and cannot be used again after
 * unbind().
 */
public class ImprimirInformesCierreFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; non-null from construction until unbind(), which treats a null value
   * as proof that it was already called.
   */
  private ImprimirInformesCierreFragment target;

  /**
   * Raw view behind printButton; this and each ...View field below exist so unbind() can still
   * reach the widgets to remove their listeners after the fragment's own fields are set to null.
   */
  private View printButtonView;

  private View cancelButtonView;

  private View desgloseIvaCheckView;

  private View articulosFamiliasCheckView;

  private View articulosMasVendidosCheckView;

  private View familiasMasVendidasCheckView;

  private View gruposFamiliasCheckView;

  private View cobrosPagosCheckView;

  private View pendienteCobroCheckView;

  private View borradosCheckView;

  private View anulacionesCheckView;

  private View descuentosCheckView;

  private View consumicionesCheckView;

  private View ventasZonasCheckView;

  private View rotacionMesasCheckView;

  private View ventasHorariasCheckView;

  private View ventasOperarioCheckView;

  /**
   * Held as a plain View like the rest; unbind() casts it back to AdapterView to clear the
   * item-selected listener, just as the constructor cast it when attaching one.
   */
  private View ventasOperarioSpinnerView;

  private View produccionOperarioCheckView;

  private View produccionOperarioDetalleArticuloCheckView;

  private View detalleDorrevexCheckView;

  private View entradasSalidasEfectivoCheckView;

  /**
   * source must be the root that contains every id used below. Utils.findRequiredView throws
   * IllegalStateException with the description text when an id is absent, and Utils.castView
   * throws when the widget is not of the expected class; either failure stops construction with
   * only the fields assigned so far filled in.
   */
  public ImprimirInformesCierreFragment_ViewBinding(ImprimirInformesCierreFragment target,
      View source) {
    this.target = target;

    // One local is reused for every widget, and each block follows the same four steps: find the
    // view, cast it into the fragment's field, keep the raw view, attach a listener.
    View view;
    // The description names both the field and its handler, so a missing id reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.printButton, "field 'printButton' and method 'onPrintButtonClick'");
    // castView checks that the view is a Button; a layout that uses another widget class for this
    // id fails here at bind time rather than later.
    target.printButton = Utils.castView(view, R.id.printButton, "field 'printButton'", Button.class);
    printButtonView = view;
    // PrintButtonClickListener receives both this binding and the fragment, as does every listener
    // attached in this constructor.
    view.setOnClickListener(new PrintButtonClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onCancelButtonClick'");
    target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
    cancelButtonView = view;
    // CancelButtonClickListener is debounced, so a click arriving before Butterknife re-enables
    // clicks does not reach onCancelButtonClick().
    view.setOnClickListener(new CancelButtonClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.desgloseIvaCheck, "field 'desgloseIvaCheck' and method 'onCheckedChanged'");
    target.desgloseIvaCheck = Utils.castView(view, R.id.desgloseIvaCheck, "field 'desgloseIvaCheck'", CheckBox.class);
    // Kept for unbind(); the following cast to CompoundButton is needed because
    // setOnCheckedChangeListener is declared there and not on View, and castView above already
    // proved the view is a CheckBox, a CompoundButton subclass, so the cast cannot fail.
    desgloseIvaCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new DesgloseIvaCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.articulosFamiliasCheck, "field 'articulosFamiliasCheck' and method 'onCheckedChanged'");
    target.articulosFamiliasCheck = Utils.castView(view, R.id.articulosFamiliasCheck, "field 'articulosFamiliasCheck'", CheckBox.class);
    articulosFamiliasCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new ArticulosFamiliasCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.articulosMasVendidosCheck, "field 'articulosMasVendidosCheck' and method 'onCheckedChanged'");
    target.articulosMasVendidosCheck = Utils.castView(view, R.id.articulosMasVendidosCheck, "field 'articulosMasVendidosCheck'", CheckBox.class);
    articulosMasVendidosCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new ArticulosMasVendidosCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.familiasMasVendidasCheck, "field 'familiasMasVendidasCheck' and method 'onCheckedChanged'");
    target.familiasMasVendidasCheck = Utils.castView(view, R.id.familiasMasVendidasCheck, "field 'familiasMasVendidasCheck'", CheckBox.class);
    familiasMasVendidasCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new FamiliasMasVendidasCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.gruposFamiliasCheck, "field 'gruposFamiliasCheck' and method 'onCheckedChanged'");
    target.gruposFamiliasCheck = Utils.castView(view, R.id.gruposFamiliasCheck, "field 'gruposFamiliasCheck'", CheckBox.class);
    gruposFamiliasCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new GruposFamiliasCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.cobrosPagosCheck, "field 'cobrosPagosCheck' and method 'onCheckedChanged'");
    target.cobrosPagosCheck = Utils.castView(view, R.id.cobrosPagosCheck, "field 'cobrosPagosCheck'", CheckBox.class);
    cobrosPagosCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CobrosPagosCheckListener(this, target));
    // PendienteCobroCheckListener is attached to this box and to most boxes that follow. Like the
    // other check listeners in this constructor it calls fragment.onCheckedChanged() with no
    // arguments, so whichever listener class a box gets, the fragment is told only that something
    // changed, not which box or its new state.
    view = Utils.findRequiredView(source, R.id.pendienteCobroCheck, "field 'pendienteCobroCheck' and method 'onCheckedChanged'");
    target.pendienteCobroCheck = Utils.castView(view, R.id.pendienteCobroCheck, "field 'pendienteCobroCheck'", CheckBox.class);
    pendienteCobroCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.BorradosCheck, "field 'BorradosCheck' and method 'onCheckedChanged'");
    target.BorradosCheck = Utils.castView(view, R.id.BorradosCheck, "field 'BorradosCheck'", CheckBox.class);
    // A new listener instance is created for each box, so no listener object is shared between two
    // views.
    borradosCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.AnulacionesCheck, "field 'AnulacionesCheck' and method 'onCheckedChanged'");
    target.AnulacionesCheck = Utils.castView(view, R.id.AnulacionesCheck, "field 'AnulacionesCheck'", CheckBox.class);
    anulacionesCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.DescuentosCheck, "field 'DescuentosCheck' and method 'onCheckedChanged'");
    target.DescuentosCheck = Utils.castView(view, R.id.DescuentosCheck, "field 'DescuentosCheck'", CheckBox.class);
    descuentosCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.ConsumicionesCheck, "field 'ConsumicionesCheck' and method 'onCheckedChanged'");
    target.ConsumicionesCheck = Utils.castView(view, R.id.ConsumicionesCheck, "field 'ConsumicionesCheck'", CheckBox.class);
    consumicionesCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.ventasZonasCheck, "field 'ventasZonasCheck' and method 'onCheckedChanged'");
    target.ventasZonasCheck = Utils.castView(view, R.id.ventasZonasCheck, "field 'ventasZonasCheck'", CheckBox.class);
    ventasZonasCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.rotacionMesasCheck, "field 'rotacionMesasCheck' and method 'onCheckedChanged'");
    target.rotacionMesasCheck = Utils.castView(view, R.id.rotacionMesasCheck, "field 'rotacionMesasCheck'", CheckBox.class);
    rotacionMesasCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.ventasHorariasCheck, "field 'ventasHorariasCheck' and method 'onCheckedChanged'");
    target.ventasHorariasCheck = Utils.castView(view, R.id.ventasHorariasCheck, "field 'ventasHorariasCheck'", CheckBox.class);
    ventasHorariasCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.ventasOperarioCheck, "field 'ventasOperarioCheck' and method 'onCheckedChanged'");
    target.ventasOperarioCheck = Utils.castView(view, R.id.ventasOperarioCheck, "field 'ventasOperarioCheck'", CheckBox.class);
    ventasOperarioCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    // The description names onOperarioSelected as this spinner's handler. castView then requires a
    // Spinner, which also guarantees that the later AdapterView cast used to attach
    // OperarioSelectedListener succeeds.
    view = Utils.findRequiredView(source, R.id.ventasOperarioSpinner, "field 'ventasOperarioSpinner' and method 'onOperarioSelected'");
    target.ventasOperarioSpinner = Utils.castView(view, R.id.ventasOperarioSpinner, "field 'ventasOperarioSpinner'", Spinner.class);
    ventasOperarioSpinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new OperarioSelectedListener(this, target));
    view = Utils.findRequiredView(source, R.id.produccionOperarioCheck, "field 'produccionOperarioCheck' and method 'onCheckedChanged'");
    target.produccionOperarioCheck = Utils.castView(view, R.id.produccionOperarioCheck, "field 'produccionOperarioCheck'", CheckBox.class);
    produccionOperarioCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.produccionOperarioDetalleArticuloCheck, "field 'produccionOperarioDetalleArticuloCheck' and method 'onCheckedChanged'");
    target.produccionOperarioDetalleArticuloCheck = Utils.castView(view, R.id.produccionOperarioDetalleArticuloCheck, "field 'produccionOperarioDetalleArticuloCheck'", CheckBox.class);
    produccionOperarioDetalleArticuloCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new PendienteCobroCheckListener(this, target));
    // The view id here is DetalleDorrevex while the field is detalleDorrevexCheck. The description
    // strings use the field name, so a missing-view error names the field, not the id.
    view = Utils.findRequiredView(source, R.id.DetalleDorrevex, "field 'detalleDorrevexCheck' and method 'onCheckedChanged'");
    // castView gets the same DetalleDorrevex id as the lookup, so a type mismatch is reported
    // against that id.
    target.detalleDorrevexCheck = Utils.castView(view, R.id.DetalleDorrevex, "field 'detalleDorrevexCheck'", CheckBox.class);
    detalleDorrevexCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new DetalleDorrevexCheckListener(this, target));
    // Last binding; construction succeeds only if every lookup up to and including this one found
    // a view of the right type.
    view = Utils.findRequiredView(source, R.id.entradasSalidasEfectivoCheck, "field 'entradasSalidasEfectivoCheck' and method 'onCheckedChanged'");
    target.entradasSalidasEfectivoCheck = Utils.castView(view, R.id.entradasSalidasEfectivoCheck, "field 'entradasSalidasEfectivoCheck'", CheckBox.class);
    entradasSalidasEfectivoCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new EntradasSalidasEfectivoCheckListener(this, target));
  }

  /**
   * Call only once, after a successful constructor; a second call throws IllegalStateException
   * because target is null by then.
   */
  @Override
  public void unbind() {
    // Copies target into a local so the fragment stays reachable after the field is cleared below.
    ImprimirInformesCierreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a repeat call fails at the check above even if
    // this call throws later on.
    this.target = null;

    // Nulls every view field the constructor filled, so the fragment no longer references the old
    // layout; fragment code that reads these fields after unbind() gets null.
    target.printButton = null;
    target.cancelButton = null;
    target.desgloseIvaCheck = null;
    target.articulosFamiliasCheck = null;
    target.articulosMasVendidosCheck = null;
    target.familiasMasVendidasCheck = null;
    target.gruposFamiliasCheck = null;
    target.cobrosPagosCheck = null;
    target.pendienteCobroCheck = null;
    target.BorradosCheck = null;
    target.AnulacionesCheck = null;
    target.DescuentosCheck = null;
    target.ConsumicionesCheck = null;
    target.ventasZonasCheck = null;
    target.rotacionMesasCheck = null;
    target.ventasHorariasCheck = null;
    target.ventasOperarioCheck = null;
    target.ventasOperarioSpinner = null;
    target.produccionOperarioCheck = null;
    target.produccionOperarioDetalleArticuloCheck = null;
    target.detalleDorrevexCheck = null;
    target.entradasSalidasEfectivoCheck = null;

    // Listeners are detached through the raw views saved here because the fragment's fields are
    // already null; this also drops each view's reference to its listener, and through it to the
    // fragment and this binding.
    printButtonView.setOnClickListener(null);
    printButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    ((CompoundButton) desgloseIvaCheckView).setOnCheckedChangeListener(null);
    // The reference is dropped once the listener is cleared; each box below is handled the same
    // way, so later checked changes on these boxes, even from setChecked, reach no handler.
    desgloseIvaCheckView = null;
    ((CompoundButton) articulosFamiliasCheckView).setOnCheckedChangeListener(null);
    articulosFamiliasCheckView = null;
    ((CompoundButton) articulosMasVendidosCheckView).setOnCheckedChangeListener(null);
    articulosMasVendidosCheckView = null;
    ((CompoundButton) familiasMasVendidasCheckView).setOnCheckedChangeListener(null);
    familiasMasVendidasCheckView = null;
    ((CompoundButton) gruposFamiliasCheckView).setOnCheckedChangeListener(null);
    gruposFamiliasCheckView = null;
    ((CompoundButton) cobrosPagosCheckView).setOnCheckedChangeListener(null);
    cobrosPagosCheckView = null;
    ((CompoundButton) pendienteCobroCheckView).setOnCheckedChangeListener(null);
    pendienteCobroCheckView = null;
    ((CompoundButton) borradosCheckView).setOnCheckedChangeListener(null);
    borradosCheckView = null;
    ((CompoundButton) anulacionesCheckView).setOnCheckedChangeListener(null);
    anulacionesCheckView = null;
    ((CompoundButton) descuentosCheckView).setOnCheckedChangeListener(null);
    descuentosCheckView = null;
    ((CompoundButton) consumicionesCheckView).setOnCheckedChangeListener(null);
    consumicionesCheckView = null;
    ((CompoundButton) ventasZonasCheckView).setOnCheckedChangeListener(null);
    ventasZonasCheckView = null;
    ((CompoundButton) rotacionMesasCheckView).setOnCheckedChangeListener(null);
    rotacionMesasCheckView = null;
    ((CompoundButton) ventasHorariasCheckView).setOnCheckedChangeListener(null);
    ventasHorariasCheckView = null;
    ((CompoundButton) ventasOperarioCheckView).setOnCheckedChangeListener(null);
    ventasOperarioCheckView = null;
    ((AdapterView<?>) ventasOperarioSpinnerView).setOnItemSelectedListener(null);
    // Only the spinner needs the AdapterView cast to clear its listener; releasing the reference
    // then follows as for the other views.
    ventasOperarioSpinnerView = null;
    ((CompoundButton) produccionOperarioCheckView).setOnCheckedChangeListener(null);
    produccionOperarioCheckView = null;
    ((CompoundButton) produccionOperarioDetalleArticuloCheckView).setOnCheckedChangeListener(null);
    produccionOperarioDetalleArticuloCheckView = null;
    ((CompoundButton) detalleDorrevexCheckView).setOnCheckedChangeListener(null);
    detalleDorrevexCheckView = null;
    ((CompoundButton) entradasSalidasEfectivoCheckView).setOnCheckedChangeListener(null);
    // Last reference released; after this the binding holds no views and no fragment.
    entradasSalidasEfectivoCheckView = null;
  }
}

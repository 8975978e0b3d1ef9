/*
 * Connects a PantallaMesasController to the views of its layout. The constructor looks up each
 * required view by id and stores it in the controller's fields. It also wires the zone list, the
 * show-list checkbox and the three buttons to listener classes that call back into the controller.
 * unbind undoes this once by clearing every field and detaching those listeners, and a second
 * unbind throws.
 */
package com.bratatix.tpvand2.controllers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.views.MesasMapView;

public class PantallaMesasController_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses it to tell that the bindings are already cleared.
   */
  private PantallaMesasController target;

  /**
   * The five views that got a listener are kept here, so unbind can still detach it after the
   * controller's own fields are nulled.
   */
  private View closeButtonView;

  private View unirMesaButtonView;

  private View showListCheckView;

  private View zonasListView;

  private View separarMesaButtonView;

  /**
   * A missing id makes findRequiredView throw, and a view of the wrong class makes castView throw.
   * A layout lacking bt_separarmesa, for example, fails here instead of leaving a null field. The
   * quoted strings only name the field and method in that error.
   */
  public PantallaMesasController_ViewBinding(final PantallaMesasController target, View source) {
    this.target = target;

    View view;
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    // The raw view is kept in zonasListView as well as in the cast field, because the item
    // listener is set on it and must be removed in unbind.
    view = Utils.findRequiredView(source, R.id.zonasList, "field 'zonasList' and method 'onZonasListItemClick'");
    target.zonasList = Utils.castView(view, R.id.zonasList, "field 'zonasList'", ListView.class);
    zonasListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new ZonasItemClickListener(this, target));
    // These views and the labels below get no listener, so unbind only has to null them.
    target.mesasList = Utils.findRequiredViewAsType(source, R.id.mesasList, "field 'mesasList'", ListView.class);
    target.mesasMapView = Utils.findRequiredViewAsType(source, R.id.mesasMapView, "field 'mesasMapView'", MesasMapView.class);
    target.selectorZonasLayout = Utils.findRequiredViewAsType(source, R.id.selectorZonasLayout, "field 'selectorZonasLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.showListCheck, "field 'showListCheck' and method 'onShowListCheckCheckedChange'");
    target.showListCheck = Utils.castView(view, R.id.showListCheck, "field 'showListCheck'", CheckBox.class);
    showListCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new ShowListCheckListener(this, target));
    view = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'onCloseButtonClick'");
    target.closeButton = Utils.castView(view, R.id.closeButton, "field 'closeButton'", Button.class);
    closeButtonView = view;
    view.setOnClickListener(new CloseButtonClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.bt_unirmesa, "field 'bt_unirmesa' and method 'onbt_unirmesaClick'");
    target.bt_unirmesa = Utils.castView(view, R.id.bt_unirmesa, "field 'bt_unirmesa'", Button.class);
    unirMesaButtonView = view;
    view.setOnClickListener(new MergeTableClickListener(this, target));
    view = Utils.findRequiredView(source, R.id.bt_separarmesa, "field 'bt_separarmesa' and method 'onbt_separarmesaClick'");
    target.bt_separarmesa = Utils.castView(view, R.id.bt_separarmesa, "field 'bt_separarmesa'", Button.class);
    separarMesaButtonView = view;
    view.setOnClickListener(new SplitTableClickListener(this, target));
    target.zonaSeleccionadaLabel = Utils.findRequiredViewAsType(source, R.id.zonaSeleccionadaLabel, "field 'zonaSeleccionadaLabel'", TextView.class);
    target.tv_titulo_mesas = Utils.findRequiredViewAsType(source, R.id.tv_titulo_mesas, "field 'tv_titulo_mesas'", TextView.class);
    target.comensalesEnZona = Utils.findRequiredViewAsType(source, R.id.comensalesEnZona, "field 'comensalesEnZona'", TextView.class);
    target.cuentasAbiertasEnZona = Utils.findRequiredViewAsType(source, R.id.cuentasAbiertasEnZona, "field 'cuentasAbiertasEnZona'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying this.target and nulling it before anything is cleared makes a second call hit the
    // exception below instead of clearing twice.
    PantallaMesasController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared first, then each view below is detached from its listener and
    // forgotten. Every listener holds the controller, so a view that kept one would still
    // reference it after unbind.
    target.root = null;
    target.zonasList = null;
    target.mesasList = null;
    target.mesasMapView = null;
    target.selectorZonasLayout = null;
    target.showListCheck = null;
    target.closeButton = null;
    target.bt_unirmesa = null;
    target.bt_separarmesa = null;
    target.zonaSeleccionadaLabel = null;
    target.tv_titulo_mesas = null;
    target.comensalesEnZona = null;
    target.cuentasAbiertasEnZona = null;

    ((AdapterView<?>) zonasListView).setOnItemClickListener(null);
    zonasListView = null;
    ((CompoundButton) showListCheckView).setOnCheckedChangeListener(null);
    showListCheckView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
    unirMesaButtonView.setOnClickListener(null);
    unirMesaButtonView = null;
    separarMesaButtonView.setOnClickListener(null);
    separarMesaButtonView = null;
  }
}

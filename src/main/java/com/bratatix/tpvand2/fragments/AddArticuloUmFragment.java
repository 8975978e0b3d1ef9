/*
 * A dialog that lets the user pick a unit of measure for an article and enter a quantity on a
 * calculator, then reports that quantity and its converted amount to a callback. newInstance
 * stores the article, title and listener, and loadUnits sorts the article's unit links into a
 * default unit, quick-access units and other units, keeping each unit's link row (which carries
 * its conversion factor) in a map. Once onCreateView has bound and sized the views, refreshViews
 * builds the buttons and spinner from those lists. The default button, each quick button and the
 * OK button beside the spinner all end in applyUnit, which converts the quantity, calls the
 * listener and dismisses the dialog.
 */
package com.bratatix.tpvand2.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import dialogs.ArticuloUpdateCallback;
import app.migration.ThemeApplier;
import app.model.UnidadMedida;
import app.model.Article;
import app.model.ArticuloUnidadMedida;
import app.ui.ScreenUtils;
import app.ui.ToastUtils;
import app.ui.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.views.CalculatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddArticuloUmFragment extends DialogFragment {
  @BindView(R.id.header)
  TextView header;
  String title = "";
  @BindView(R.id.unidadMedidaDefaultButton)
  Button unidadMedidaDefaultButton;
  @BindView(R.id.unidadMedidaAccesoRapidoColumnHolder)
  LinearLayout unidadMedidaAccesoRapidoColumnHolder;
  @BindView(R.id.unidadMedidaOtrosSpinner)
  Spinner unidadMedidaOtrosSpinner;
  @BindView(R.id.unidadMedidaOtrosButton)
  Button unidadMedidaOtrosButton;
  @BindView(R.id.calculator)
  CalculatorView calculator;
  @BindView(R.id.calculatorDisplay)
  TextView calculatorDisplay;
  View rootView;
  
  Article articulo;
  
  UnidadMedida defaultUnit = null;
  List<UnidadMedida> quickUnits = new ArrayList<>();
  List<UnidadMedida> otherUnits = new ArrayList<>();
  /**
   * Keys are the same UnidadMedida instances held in defaultUnit and the lists, so applyUnit can
   * look up the factor of any unit the dialog offers.
   */
  Map<UnidadMedida, ArticuloUnidadMedida> unitFactors = new HashMap<>();
  
  ArticuloUpdateCallback listener;
  
  public AddArticuloUmFragment() {
    setStyle(1, 0);
  }
  
  /**
   * articulo must be set before loadUnits, which reads it. setTitle runs before any view exists, so
   * its refresh returns early.
   */
  public static AddArticuloUmFragment newInstance(Article articulo, ArticuloUpdateCallback listener) {
    AddArticuloUmFragment fragment = new AddArticuloUmFragment();
    fragment.articulo = articulo;
    fragment.setTitle(articulo.getDescription());
    fragment.setListener(listener);
    fragment.loadUnits();
    return fragment;
  }
  
  /**
   * Each quick button is inflated on its own and given a listener that is bound to this fragment
   * and to its unit.
   */
  private View createQuickButton(UnidadMedida unit) {
    View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_articulo_um_acceso_rapido_button, null, false);
    ThemeApplier.styleView(view);
    Button button = (Button) view.findViewById(R.id.button);
    button.setText(unit.getName());
    button.setOnClickListener(new AddArticuloUmItemClickListener(this, unit));
    return view;
  }
  
  private void applyUnit(UnidadMedida unit) {
    if (listener != null) {
      double cant = calculator.getValue();
      // A zero value counts as 1. With a factor of 0.5, 0 gives cantidadConvertida 0.5 and 2.5 gives 1.25.
      if (cant == 0) cant = 1;
      // The count is the user's quantity, and cantidadConvertida is that quantity multiplied by
      // the unit's conversion factor.
      double cantidadConvertida = cant * unitFactors.get(unit).getFactorConversion();
      listener.onUpdate(getArticulo(), unit, cant, cantidadConvertida);
    }
    // The dialog closes even when no listener is set.
    dismiss();
  }
  
  private void loadUnits() {
    try {
      List<ArticuloUnidadMedida> units = ArticuloUnidadMedida.findWhere("id_articulo=?", java.util.Collections.singletonList(String.valueOf(articulo.getId())));
      defaultUnit = null;
      quickUnits = new ArrayList<>();
      otherUnits = new ArrayList<>();
      unitFactors = new HashMap<>();
      for (ArticuloUnidadMedida unit : units) {
        // Inactive links are skipped here, so they never reach the lists or the factor map, except
        // through the last fallback below.
        if (unit.isActiva() == false) continue;
        UnidadMedida temp = UnidadMedida.findById(unit.getIdUnidadMedida());
        if (unit.isEsDefault()) {
          defaultUnit = temp;
        } else if (unit.isEnAccesoRapido()) {
          quickUnits.add(temp);
        } else {
          otherUnits.add(temp);
        }
        // Every active unit gets an entry, including the default.
        unitFactors.put(temp, unit);
      }
      // With no active default, the first quick unit is promoted, and failing that the first other
      // unit. For example, with quick units [Box, Pack] and no default, Box becomes the default
      // and the quick list becomes [Pack].
      if (defaultUnit == null && quickUnits.size() > 0) {
        defaultUnit = quickUnits.get(0);
        quickUnits.remove(0);
      }
      if (defaultUnit == null && otherUnits.size() > 0) {
        defaultUnit = otherUnits.get(0);
        otherUnits.remove(0);
      }
      // As a last resort the first link is used even if it is inactive, and its factor is added to
      // the map here because the loop skipped it.
      if (defaultUnit == null && units.size() > 0) {
        defaultUnit = UnidadMedida.findById(units.get(0).getIdUnidadMedida());
        unitFactors.put(defaultUnit, units.get(0));
      }
      // An article with no unit links at all fails here. Like any lookup failure, it is logged and
      // shown as a toast, leaving defaultUnit null and the lists as far as they were filled.
      if (defaultUnit == null) throw new IllegalStateException();
    } catch (Exception e) {
      String message = String.format("%s: %s", e.getClass().getName(), e.getMessage());
      Log.e("lum234234", message);
      Log.e("lum234234", Log.getStackTraceString(e));
      ToastUtils.showToast(message);
    }
  }
  
  private void refreshViews() {
    // Returns early until onCreateView has inflated the layout, which is why setTitle can be
    // called from newInstance.
    if (rootView == null) return;
  
    header.setText(title);
    
    if (defaultUnit != null) {
      unidadMedidaDefaultButton.setText(defaultUnit.getName());
    } else {
      unidadMedidaDefaultButton.setEnabled(false);
    }
    
    // Clears every column first so that a repeated refresh does not add the quick buttons twice.
    for (int i = 0; i < unidadMedidaAccesoRapidoColumnHolder.getChildCount(); i++) {
      ((ViewGroup) unidadMedidaAccesoRapidoColumnHolder.getChildAt(i)).removeAllViews();
    }
    // Quick buttons are dealt out round-robin over the holder's child columns. With 3 columns and
    // 5 units, units 0 and 3 go to column 0, units 1 and 4 to column 1, and unit 2 to column 2.
    for (int i = 0; i < quickUnits.size(); i++) {
      ViewGroup column = (ViewGroup)
          unidadMedidaAccesoRapidoColumnHolder.getChildAt(i % unidadMedidaAccesoRapidoColumnHolder.getChildCount());
      View button = createQuickButton(quickUnits.get(i));
      column.addView(button);
    }
    
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    // Adapter order matches otherUnits, so a spinner position indexes otherUnits directly.
    for (UnidadMedida unit : otherUnits) {
      adapter.add(unit.getName());
    }
    unidadMedidaOtrosSpinner.setAdapter(adapter);
    
    // The spinner and its OK button are only usable when there is at least one other unit.
    if (otherUnits.size() > 0) {
      unidadMedidaOtrosSpinner.setEnabled(true);
      unidadMedidaOtrosButton.setEnabled(true);
      unidadMedidaOtrosButton.setText("OK");
    } else {
      unidadMedidaOtrosSpinner.setEnabled(false);
      unidadMedidaOtrosButton.setEnabled(false);
      unidadMedidaOtrosButton.setText("");
    }
    
    calculatorDisplay.setText(calculator.getText());
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The window feature is requested before the layout is inflated and returned, because a window
    // feature cannot be requested once content has been added.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    rootView = inflater.inflate(R.layout.fragment_add_articulo_um, container, false);
    // This fills the @BindView fields and attaches the @OnClick handlers, so every view access
    // below depends on it.
    ButterKnife.bind(this, rootView);
    ThemeApplier.styleView(rootView);
    if (ScreenUtils.isLandscape()) {
      ViewUtils.setDialogScaledSize(getDialog(), 16, 9, 0.6);
    } else {
      ViewUtils.setDialogScaledSize(getDialog(), 1, 1, 0.6875);
    }
    calculator.setListener(new AddArticuloUmCalculatorListener(this));
    header.setText(title);
    refreshViews();
    return rootView;
  }
  
  public void setTitle(String title) {
    this.title = title;
    refreshViews();
  }
  
  /**
   * This needs the bound views, so it only works after onCreateView has run.
   */
  final void updateDisplay() {
    calculatorDisplay.setText(calculator.getText());
  }
  
  @OnClick(R.id.cancel)
  void onCancelClick() {
    dismiss();
  }
  
  @OnClick(R.id.unidadMedidaDefaultButton)
  void onUnidadMedidaDefaultButtonClick() {
    applyUnit(defaultUnit);
  }
  
  @OnClick(R.id.unidadMedidaOtrosButton)
  void onUnidadMedidaOtrosButtonClick() {
    // The button is disabled when otherUnits is empty, so the selected position always falls
    // inside the list.
    applyUnit(otherUnits.get(unidadMedidaOtrosSpinner.getSelectedItemPosition()));
  }
  
  public Article getArticulo() {
    return articulo;
  }
  
  /**
   * Package-visible route into applyUnit, used by callers outside this class such as the
   * quick-button listener.
   */
  void selectUnit(UnidadMedida unit) {
    applyUnit(unit);
  }
  
  public void setListener(ArticuloUpdateCallback listener) {
    this.listener = listener;
  }
}

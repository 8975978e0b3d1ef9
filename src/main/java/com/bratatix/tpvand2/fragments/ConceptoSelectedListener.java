/*
 * Passes spinner selections to AnotarPagoCobroFragment.onConceptoSelected as the adapter position,
 * not the row id; onNothingSelected has an empty body, so when the selection is cleared the
 * fragment is not told at all.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;
import android.widget.AdapterView;

class ConceptoSelectedListener implements AdapterView.OnItemSelectedListener {
  final AnotarPagoCobroFragment_ViewBinding binding;

  final AnotarPagoCobroFragment fragment;

  ConceptoSelectedListener(AnotarPagoCobroFragment_ViewBinding binding,
      AnotarPagoCobroFragment fragment) {
    this.binding = binding;
    this.fragment = fragment;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    fragment.onConceptoSelected(position);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}

/*
 * Click listener tied to one PaymentMethod when it is built; every click on its view calls
 * chargeMethod with that same method, whichever view was clicked.
 */
package com.bratatix.tpvand2.fragments;

import android.view.View;

import app.model.PaymentMethod;

class AnotarPagoCobroClickListener implements View.OnClickListener {
  final AnotarPagoCobroFragment fragment;

  final PaymentMethod item;

  AnotarPagoCobroClickListener(AnotarPagoCobroFragment fragment, PaymentMethod item) {
    this.fragment = fragment;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    fragment.chargeMethod(item);
  }
}

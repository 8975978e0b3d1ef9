/*
 * Routes a calculator's accept event to AnotarPagoCobroFragment.commitCalculatorInput(); the
 * CalculatorView passed in is not forwarded, so the fragment receives no value through this call.
 */
package com.bratatix.tpvand2.fragments;

import com.bratatix.tpvand2.views.CalculatorView;

import calculator.CalculatorListener;

class AnotarPagoCobroCalculatorListener implements CalculatorListener {
  final AnotarPagoCobroFragment fragment;

  AnotarPagoCobroCalculatorListener(AnotarPagoCobroFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCalculatorAccepted(CalculatorView view) {
    fragment.commitCalculatorInput();
  }
}

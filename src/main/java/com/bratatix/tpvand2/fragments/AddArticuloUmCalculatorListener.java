/*
 * Forwards acceptance from a calculator view to AddArticuloUmFragment, which refreshes its
 * display; the CalculatorView argument is not passed on, so no value arrives through this call.
 */
package com.bratatix.tpvand2.fragments;

import com.bratatix.tpvand2.views.CalculatorView;

import calculator.CalculatorListener;

class AddArticuloUmCalculatorListener implements CalculatorListener {
  final AddArticuloUmFragment fragment;

  AddArticuloUmCalculatorListener(AddArticuloUmFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCalculatorAccepted(CalculatorView view) {
    fragment.updateDisplay();
  }
}

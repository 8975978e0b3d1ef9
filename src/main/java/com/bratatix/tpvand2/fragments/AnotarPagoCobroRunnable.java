/*
 * Runnable that calls resizeButtons() on its fragment, so that call can be handed to anything that
 * accepts a Runnable.
 */
package com.bratatix.tpvand2.fragments;

class AnotarPagoCobroRunnable implements Runnable {
  final AnotarPagoCobroFragment fragment;

  AnotarPagoCobroRunnable(AnotarPagoCobroFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.resizeButtons();
  }
}

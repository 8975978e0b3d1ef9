/*
 * Mutable row of the Tty device list; each starts NOT_TESTED.
 */
package com.bratatix.sofyprinting.activities;

import printing.TtyTestState;

public class TtyDeviceEntry{
  String address;
  String label;
  
  TtyTestState state = TtyTestState.NOT_TESTED;
}

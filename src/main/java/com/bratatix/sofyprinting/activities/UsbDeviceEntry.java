/*
 * Mutable row of the USB printer list; starts NOT_TESTED until queueTest.
 */
package com.bratatix.sofyprinting.activities;

import printing.UsbTestState;

public class UsbDeviceEntry{
  String address;
  String label;
  
  UsbTestState state = UsbTestState.NOT_TESTED;
}

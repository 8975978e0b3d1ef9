/*
 * Mutable row of the TCP device list; each starts NOT_TESTED.
 */
package com.bratatix.sofyprinting.activities;

import printing.TcpTestState;

public class TcpDeviceEntry{
  String address;
  String label;
  
  TcpTestState state = TcpTestState.NOT_TESTED;
}

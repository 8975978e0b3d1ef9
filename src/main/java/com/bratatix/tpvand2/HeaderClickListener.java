/*
 * Forwards header clicks to grupo_combinacion.onHeaderClick. It goes through ButterKnife's
 * DebouncingOnClickListener, which drops rapid repeat clicks before doClick runs.
 */
package com.bratatix.tpvand2;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HeaderClickListener
extends DebouncingOnClickListener
 {
  final grupo_combinacion_ViewBinding binding;
  
final grupo_combinacion group;

HeaderClickListener(grupo_combinacion_ViewBinding binding, grupo_combinacion group) {
    this.binding = binding;
    this.group = group;
}
  
  @Override
public void doClick(View p0) {
	  group.onHeaderClick(p0);
}
}

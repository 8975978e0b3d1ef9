package com.bratatix.tpvand2.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

public class MasOpcionesPedidosDialog_ViewBinding implements Unbinder {
  private MasOpcionesPedidosDialog target;

  private View aServirView;

  private View ocultarView;

  public MasOpcionesPedidosDialog_ViewBinding(MasOpcionesPedidosDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public MasOpcionesPedidosDialog_ViewBinding(final MasOpcionesPedidosDialog target, View source) {
    this.target = target;
    aServirView = Utils.findRequiredView(source, R.id.pedidosAServirButton, "method 'onPedidosAServirClick'");
    aServirView.setOnClickListener(new MasOpcionesPedidosAServirListener(this, target));
    ocultarView = Utils.findRequiredView(source, R.id.ocultarButton, "method 'onOcultarClick'");
    ocultarView.setOnClickListener(new MasOpcionesPedidosOcultarListener(this, target));
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;
    aServirView.setOnClickListener(null);
    aServirView = null;
    ocultarView.setOnClickListener(null);
    ocultarView = null;
  }
}

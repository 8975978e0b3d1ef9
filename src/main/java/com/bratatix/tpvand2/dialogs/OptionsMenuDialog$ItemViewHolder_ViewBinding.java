package com.bratatix.tpvand2.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/**
 * Connects one menu row's icon and text to its holder, and the whole row to the holder's onClick.
 */
public class OptionsMenuDialog$ItemViewHolder_ViewBinding implements Unbinder {
  private OptionsMenuDialog.ItemViewHolder target;

  private View rowView;

  public OptionsMenuDialog$ItemViewHolder_ViewBinding(final OptionsMenuDialog.ItemViewHolder target,
      View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.optionsMenuIcon, "field 'icon'", ImageView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.optionsMenuText, "field 'text'", TextView.class);
    rowView = source;
    source.setOnClickListener(new OptionsMenuItemClickListener(this, target));
  }

  @Override
  public void unbind() {
    OptionsMenuDialog.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.text = null;

    rowView.setOnClickListener(null);
    rowView = null;
  }
}

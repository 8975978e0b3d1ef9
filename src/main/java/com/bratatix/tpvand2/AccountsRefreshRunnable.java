/*
 * Runnable that makes the accountsList adapter of a ticketscerrados screen redraw its rows by
 * calling notifyDataSetChanged.
 */
package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

class AccountsRefreshRunnable implements Runnable
{
  final ticketscerrados ticketscerrados;


  AccountsRefreshRunnable(ticketscerrados owner)
  {
	this.ticketscerrados = owner;
  }

  @Override
  public void run()
  {
		((BaseAdapter) ticketscerrados.accountsList.getAdapter()).notifyDataSetChanged();
  }
}

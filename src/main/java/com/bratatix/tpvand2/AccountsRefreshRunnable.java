package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

/**
 * Redraws the accounts list; as a Runnable it can be posted to the UI thread.
 */
class AccountsRefreshRunnable implements Runnable
{
  final ticketscerrados ticketscerrados;


  AccountsRefreshRunnable(ticketscerrados paramticketscerrados)
  {
	this.ticketscerrados = paramticketscerrados;
  }

  @Override
  public void run()
  {
		((BaseAdapter) ticketscerrados.accountsList.getAdapter()).notifyDataSetChanged();
  }
}

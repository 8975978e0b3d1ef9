package com.bratatix.tpvand2;

import android.view.View;

class TicketsCerradosSortListener implements View.OnClickListener
{

	final ticketscerrados ticketscerrados;
	TicketsCerradosSortListener(ticketscerrados tc)
	{
		ticketscerrados=tc;
	}

	/**
	 * Sorts by fecha_fin. The first click sets descending order; later clicks toggle between DESC
	 * and an empty direction, which is the default ascending order.
	 */
	public void onClick(View v) 
	{
		// alternância ASC/DESC
		if (ticketscerrados.orderColumn.equals("fecha_fin"))
		{
			 if (ticketscerrados.orderDirection.equals("DESC"))
			 {
				 ticketscerrados.orderDirection="";
			 }
			 else
				 ticketscerrados.orderDirection="DESC";
		}else
		{
			 ticketscerrados.orderColumn="fecha_fin";
			 ticketscerrados.orderDirection="DESC";
		}
		 
		 
		 // Gives, for example, "fecha_fin DESC" or "fecha_fin " with a trailing space.
		 ticketscerrados.orderBy=ticketscerrados.orderColumn+" "+ticketscerrados.orderDirection;
		 ticketscerrados.reloadAccounts();
    }

}

package com.bratatix.tpvand2;

import android.view.View;

class TicketsCerradosSortListener implements View.OnClickListener
{

	final ticketscerrados ticketscerrados;
	private final String column;
	TicketsCerradosSortListener(ticketscerrados tc)
	{
		this(tc, "fecha_fin");
	}
	TicketsCerradosSortListener(ticketscerrados tc, String column)
	{
		ticketscerrados=tc;
		this.column=column;
	}

	/**
	 * Sorts by its column (fecha_fin unless given). The first click sets descending order; later clicks toggle between DESC
	 * and an empty direction, which is the default ascending order.
	 */
	public void onClick(View v) 
	{
		// alternância ASC/DESC
		if (ticketscerrados.orderColumn.equals(column))
		{
			 if (ticketscerrados.orderDirection.equals("DESC"))
			 {
				 ticketscerrados.orderDirection="";
			 }
			 else
				 ticketscerrados.orderDirection="DESC";
		}else
		{
			 ticketscerrados.orderColumn=column;
			 ticketscerrados.orderDirection="DESC";
		}
		 
		 
		 // Gives, for example, "fecha_fin DESC" or "fecha_fin " with a trailing space.
		 ticketscerrados.orderBy=ticketscerrados.orderColumn+" "+ticketscerrados.orderDirection;
		 ticketscerrados.reloadAccounts();
    }

}

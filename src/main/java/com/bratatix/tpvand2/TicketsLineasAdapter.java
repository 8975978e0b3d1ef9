/*
 * Feeds the closed-tickets line list from ticketscerrados.lines, a table of string rows indexed by
 * list position, with lineCount giving the row count. A new row is inflated, styled and tagged
 * with a TicketsLineaHolder, and recycled rows reuse that tag. The row's text fields are then
 * filled from fixed columns, and column 5 can replace the price and amount with a label. Failures
 * are shown as toasts instead of being thrown.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class TicketsLineasAdapter extends BaseAdapter {
    		
	   	final ticketscerrados ticketsCerrados;
	    
	    private Context context;

	    public TicketsLineasAdapter(ticketscerrados tickets, Context context) {
	    	
	       super();
	       ticketsCerrados=tickets;
	       this.context = context;
	    }
	    

	    @Override
	    public int getCount() {
	        // Each position below lineCount needs a row in lines; a missing row throws in the fill
	        // block, which only shows a toast.
	        return ticketsCerrados.lineCount;
	    }

	    @Override
	    public Object getItem(int position) {
	        return null;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        View view = convertView;
	        // Step marker that goes into the first toast: "2" up to inflation, "3" during the view
	        // lookups, "4" and "5" around tagging, and "6" for a recycled view.
	        String step="";
	        TicketsLineaHolder holder = null;
	        
	             try
	             { step="2";
	                 
	                 if (convertView == null) 
	                 {
	                	 step="2";
	                	 view= LayoutInflater.from(context).inflate(R.layout.filaslineasticketscerrados, null);
	                	 	                
	                  	if (view instanceof ViewGroup)
	                  	{
	                  	    AppUtils.applyGroupStyle((ViewGroup) view, true);
	                  	}   
	                     TicketsLineaHolder newHolder = new TicketsLineaHolder(this);
	                     step="3";
	                     newHolder.num = (TextView) view.findViewById(R.id.num);
	                     newHolder.descrip = (TextView) view.findViewById(R.id.descrip);
	                     newHolder.cantidad = (TextView) view.findViewById(R.id.cantidad);
	                     newHolder.preVent = (TextView) view.findViewById(R.id.pre_vent);
	                     newHolder.importe = (TextView) view.findViewById(R.id.importe);
	                     newHolder.detalle = (TextView) view.findViewById(R.id.detalle);
	                     newHolder.valorInvitado = (TextView) view.findViewById(R.id.valorinvitado);
	                     newHolder.operario = (TextView) view.findViewById(R.id.operario);
	                     newHolder.puesto = (TextView) view.findViewById(R.id.puesto);
	                     step="4";
	                     view.setTag(newHolder);
	                     step="5";
	                 } else
                     {
                         step="6";
                     } 
	                 // Both paths read the holder from the tag. If creation failed, holder stays
	                 // null, the fill block fails as well, and a second toast follows.
	                 holder=(TicketsLineaHolder)view.getTag();
	             }
	            catch (Exception e)
	            {
	            	ToastUtils.showToast("xdcd " + step + " " +position+ " " +e.toString());
	            }
	             try
	             {
	                 // Column map: 0 num, 1 descrip, 2 cantidad, 3 preVent, 4 importe, 6
	                 // valorInvitado, 7 operario, 8 puesto and 9 detalle; column 5 is the flag
	                 // tested below.
	                 holder.num.setText(ticketsCerrados.lines[position][0]);
	                 holder.descrip.setText(ticketsCerrados.lines[position][1]);
	                 holder.cantidad.setText(ticketsCerrados.lines[position][2]);
	                 holder.preVent.setText(ticketsCerrados.lines[position][3]);
	                 holder.importe.setText(ticketsCerrados.lines[position][4]);
	                 holder.valorInvitado.setText(ticketsCerrados.lines[position][6]);
	                 holder.operario.setText(ticketsCerrados.lines[position][7]);
	                 holder.puesto.setText(ticketsCerrados.lines[position][8]);
	                 holder.detalle.setText(ticketsCerrados.lines[position][9]);
	                 // The flag overwrites the price and amount just set: "1" shows "Invit.", "2"
	                 // shows "Desecho", and null or any other value keeps the numbers. A row with
	                 // column 5 "2" and column 4 "3.50" shows "Desecho" instead of 3.50.
	                 if (AppUtils.nullToEmpty(ticketsCerrados.lines[position][5]).equals("1"))
	                 {
	                     holder.preVent.setText("Invit.");
	                     holder.importe.setText("Invit.");
	                 }
                     if (AppUtils.nullToEmpty(ticketsCerrados.lines[position][5]).equals("2"))
                     {
                         holder.preVent.setText("Desecho");
                         holder.importe.setText("Desecho");
                     }
	             } 
	             catch(Exception e)
	             {
	            	 ToastUtils.showToast("ERROR FRss: " + e.toString());
	             } 
	              
	          return view;
	        
	    }
	 
}

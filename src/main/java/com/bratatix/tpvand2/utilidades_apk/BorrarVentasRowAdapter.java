/*
 * Feeds the rows of the sales-deletion screen into a list view. Each cell is read column by column
 * from the owner's tableData array, where tableData[c][position] holds column c of row position.
 * Views are reused through a RowViewHolder stored as the view tag, so findViewById runs only when
 * a new row is inflated. Text color comes from column 18: "1" gives red, "2" gives yellow and any
 * other value gives white. The row count is taken from owner.rowCount, and errors while building
 * or filling a row are caught and shown as toasts.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

class BorrarVentasRowAdapter extends BaseAdapter {
    final borrar_ventas_por_fecha owner;
	/**
	 * Used only to get the LayoutInflater for new rows.
	 */
	private Context context;

	 public BorrarVentasRowAdapter(borrar_ventas_por_fecha owner,Context context) {
		 super();
this.owner=owner;this.context=context;
		 }
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// step holds the last setup step reached, and the outer error toast shows it.
		String step="";
		  // A non-null convertView is a recycled row that already carries its holder in its tag.
		  View vi=convertView;
		  RowViewHolder holder;
			 step="2";
		   try{
		    if(convertView==null){
		        // With a null root, the layout params of the XML root are not resolved against the
		        // list.
		        vi = LayoutInflater.from(context).inflate(R.layout.filas_corregir_fechas, null);
		        step="2";
		        holder = new RowViewHolder(this);
		        step="3";
		        holder.partNumber = (TextView) vi.findViewById(R.id.N_PARTE);
		        holder.time = (TextView) vi.findViewById(R.id.HORA);
		        holder.number = (TextView) vi.findViewById(R.id.NUMERO);
				holder.room = (TextView) vi.findViewById(R.id.SALA);
		        holder.table = (TextView) vi.findViewById(R.id.MESA);
		        holder.customer = (TextView) vi.findViewById(R.id.CLIENTE);
		        holder.station = (TextView) vi.findViewById(R.id.PUESTO);
		        holder.amount = (TextView) vi.findViewById(R.id.IMPORTE);
		        holder.vatCode = (TextView) vi.findViewById(R.id.CODIVA);
				holder.vatTotal = (TextView) vi.findViewById(R.id.TOTALIVA);
				holder.taxBase = (TextView) vi.findViewById(R.id.BASE);
				holder.vatAmount = (TextView) vi.findViewById(R.id.CUOTA);
		        holder.type = (TextView) vi.findViewById(R.id.TIPO);
		        step="4";
	            // Storing the holder lets the recycled branch skip the lookups for all the views.
	            vi.setTag(holder);
	            step="5";
		    }
		    else{
		    	step="1";
		        holder=(RowViewHolder) vi.getTag();
		    }

			   try{
		        // Texts are set only when column 4 is populated; the color step below runs either
		        // way.
		        if(owner.tableData[4]!=null){
		            // Column mapping: 15 time, 16 number, 6 room, 7 table, 9 amount, 10 VAT total,
		            // 11 base, 12 VAT amount, 13 type, 17 customer, 14 VAT code, 19 station;
		            // partNumber is not set in this method.
		            holder.time.setText(owner.tableData[15][position]);
		            holder.number.setText(owner.tableData[16][position]);
			        holder.room.setText(owner.tableData[6][position]);
		            holder.table.setText(owner.tableData[7][position]);
		            holder.amount.setText(owner.tableData[9][position]);
	        		holder.vatTotal.setText(owner.tableData[10][position]);
	        		holder.taxBase.setText(owner.tableData[11][position]);
	        		holder.vatAmount.setText(owner.tableData[12][position]);
				    holder.type.setText(owner.tableData[13][position]);
		            holder.customer.setText(owner.tableData[17][position]);
		            holder.vatCode.setText(owner.tableData[14][position]);
		            holder.station.setText(owner.tableData[19][position]);
			    }
		        // Each branch sets the same twelve views, so a recycled row always gets the color
		        // of its new data instead of keeping the old one.
		        if(owner.tableData[18][position].equals("1")){
		        	holder.time.setTextColor(Color.RED);
		            holder.number.setTextColor(Color.RED);
			        holder.room.setTextColor(Color.RED);
		            holder.table.setTextColor(Color.RED);
		            holder.amount.setTextColor(Color.RED);
        			holder.vatTotal.setTextColor(Color.RED);
        			holder.taxBase.setTextColor(Color.RED);
        			holder.vatAmount.setTextColor(Color.RED);
				    holder.type.setTextColor(Color.RED);
		            holder.customer.setTextColor(Color.RED);
		            holder.vatCode.setTextColor(Color.RED);
		            holder.station.setTextColor(Color.RED);		            
		            }else if(owner.tableData[18][position].equals("2")){
		            holder.time.setTextColor(Color.YELLOW);
		            holder.number.setTextColor(Color.YELLOW);
		            holder.room.setTextColor(Color.YELLOW);
		            holder.table.setTextColor(Color.YELLOW);
		            holder.amount.setTextColor(Color.YELLOW);
        			holder.vatTotal.setTextColor(Color.YELLOW);
        			holder.taxBase.setTextColor(Color.YELLOW);
        			holder.vatAmount.setTextColor(Color.YELLOW);
				    holder.type.setTextColor(Color.YELLOW);
		            holder.customer.setTextColor(Color.YELLOW);
		            holder.vatCode.setTextColor(Color.YELLOW);
		            holder.station.setTextColor(Color.YELLOW);	
		          }else{
		          	// Values such as "0" or an empty string fall here and give white text.
		          	holder.time.setTextColor(Color.WHITE);
			        holder.number.setTextColor(Color.WHITE);
		            holder.room.setTextColor(Color.WHITE);
		            holder.table.setTextColor(Color.WHITE);
		            holder.amount.setTextColor(Color.WHITE);
				holder.vatTotal.setTextColor(Color.WHITE);
				holder.taxBase.setTextColor(Color.WHITE);
				holder.vatAmount.setTextColor(Color.WHITE);
				holder.type.setTextColor(Color.WHITE);
			        holder.customer.setTextColor(Color.WHITE);
			        holder.vatCode.setTextColor(Color.WHITE);
			        holder.station.setTextColor(Color.WHITE);
		          }
			   }catch (Exception e4) {
			        // The inner catch covers data access, for example a position beyond a column's
			        // length. It shows the position and the exception, and the view is still
			        // returned.
			        Toast.makeText(owner,"ERROR FR: uno "+ position+" "+e4.toString(), Toast.LENGTH_LONG).show();
			   }

			 }catch (Exception e4) {
				 // The outer catch covers the view setup. Step names the last stage reached: 1
				 // means recycled, 2 means inflating, 3 means the holder was created, 4 means the
				 // views were found and 5 means the tag was set.
				 Toast.makeText(owner,"dcd "+ step+" "+position +" "+e4.toString(), Toast.LENGTH_LONG).show();
		    }
		  
		  // The view is returned even after a caught error, in whatever state it reached.
		  return vi;
	}

    @Override
	    public int getCount() {
	        // The list asks for positions 0 to rowCount-1, so every tableData column read above
	        // must have at least that many entries.
	        return owner.rowCount;
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        // No item object is exposed; rows are identified only by their position.
	        return null;
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        // The position doubles as the stable id.
	        return position;
	    }
}

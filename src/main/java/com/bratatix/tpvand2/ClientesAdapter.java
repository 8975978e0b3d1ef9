/*
 * Each row is built from one owner.cuentas record, and inflated views are reused through a
 * ClienteRowHolder kept as the view tag. Colours come from DatabaseHelper when it is enabled and
 * otherwise from PrinterHelper's group style. Every bind attaches a fresh ClienteCheckListener for
 * the current position, and errors are shown as toasts rather than thrown.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

/**
 * Client list adapter with one row per entry of owner.cuentas, each row carrying a selection
 * checkbox.
 */
public class ClientesAdapter extends BaseAdapter {
	
	final clientes owner;private Context context;
  
	public ClientesAdapter(clientes owner, Context context) {
		this.owner=owner;this.context = context;
    }

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ClienteRowHolder cells;
		// campac marks progress for the outer error toast: uno before the listener step, uno5
		// while attaching it, and uno6 after it.
		String campac="uno";
		try{
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.filas_clientes, null);
				
	   	    	if(view instanceof ViewGroup){
   		    		ViewGroup group = (ViewGroup)view;
                	if(DatabaseHelper.enabled){
                		PrinterHelper.setViewColors(group, true, DatabaseHelper.backgroundColor,DatabaseHelper.textColor);
                	}else{
                		PrinterHelper.applyGroupStyle(group, true);
                	}
                }
	   	        
				cells = new ClienteRowHolder(this);
				cells.idText = (TextView) view.findViewById(R.id.ID);
				cells.nombreText = (TextView) view.findViewById(R.id.NOMBRE);
				cells.direccionText = (TextView) view.findViewById(R.id.DIRECCION);
				cells.localidadText = (TextView) view.findViewById(R.id.LOCALIDAD);
				cells.telefono1Text = (TextView) view.findViewById(R.id.TELEFONO1);
				cells.telefono2Text = (TextView) view.findViewById(R.id.TELEFONO2);
				cells.selectedCheck = (CheckBox) view.findViewById(R.id.CheckBox01);
			
				view.setTag(cells);
				cells.selectedCheck.setTag(position);
			} else {
				cells = (ClienteRowHolder) view.getTag();
			}
			campac="uno5";
	        // A new listener is attached on every bind, so a recycled checkbox reports the
	        // position it now shows. Because it is attached before setChecked below, a state
	        // change made there also reaches this listener.
	        cells.selectedCheck.setOnCheckedChangeListener(new ClienteCheckListener(this,position));
	        campac="uno6";
	        try{
				// Record layout: index 2 is the id, 4 the name, 7 the address, 3 the town, 5 and 6
				// the phones, and 1 the selected flag.
				cells.idText.setText(owner.cuentas[position][2]);					
				cells.nombreText.setText(owner.cuentas[position][4]);					
				cells.direccionText.setText(owner.cuentas[position][7]);	
				cells.localidadText.setText(owner.cuentas[position][3]);					
				cells.telefono1Text.setText(owner.cuentas[position][5]);					
				cells.telefono2Text.setText(owner.cuentas[position][6]);
				// The box is ticked only when the name is present and column 1 is exactly "1". For
				// example, a record with a name and flag "0", or one with a null name, shows
				// unchecked.
				if(owner.cuentas[position][4]!=null){
					if(owner.cuentas[position][1].equals("1")) cells.selectedCheck.setChecked(true);
					else cells.selectedCheck.setChecked(false);
				}else cells.selectedCheck.setChecked(false);
			}catch(Exception ex){
				ToastUtils.showToast("ERROR FR2: uno6 "+position+" "+ex.toString());
			}							
		}catch(Exception ex){
			ToastUtils.showToast("ERROR 2FR: "+campac+" "+position+" "+ex.toString());
		}
		return view;
	}

	@Override
	public int getCount() {
		// Every entry of cuentas becomes a row.
		return owner.cuentas.length;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	
};

/*
 * Feeds a list from the static pendientes.salasData table, one list row per entry, with column 0
 * shown as the id and column 1 as the name. getView inflates filas_salas only when no recycled
 * view is given, and keeps the child views in a SalaViewHolder stored as the view's tag. It then
 * fills the text, the colour and the icon visibility in three separate try blocks, so a failure in
 * one step shows its own toast without stopping the others.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.ErrorLog;
import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class SalasAdapter extends BaseAdapter {
	final pendientes owner;
	private final Context context;

	public SalasAdapter(pendientes owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
    public View getView(int posicion, View convertView, ViewGroup parent) {
    	SalaViewHolder holder = null;
		// actual records the last step reached, so the error toast names the point where inflation
		// or holder setup failed.
		String actual = "1";
    	try{
			
            if (convertView == null) {
            	actual = "2";
				 convertView = LayoutInflater.from(this.context).inflate(R.layout.filas_salas, parent, false);
				 holder = new SalaViewHolder(this);
				 actual = "3";
				 holder.icon =(ImageView) convertView.findViewById(R.id.ImageView01);
		    	holder.idText =(TextView) convertView.findViewById(R.id.id);
		   		holder.nameText =(TextView) convertView.findViewById(R.id.nombre);
		   		// The name is sized in pixels at 1.1428571428571428 times the medium font; for
		   		// example, a fontMedium of 28 px gives 32 px.
		   		holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float) (ScreenMetrics.fontMedium * 1.1428571428571428));
		   		
		   		actual = "4";
		   		convertView.setTag(holder);
		   		actual = "5";
		   }else{
		   		actual = "6";
		   		holder = (SalaViewHolder) convertView.getTag();	   		
		   }	
		}catch(Exception e){
			// Clearing holder sends the fill steps below into their own catch blocks instead of
			// writing into a half-built holder.
			holder = null;
			ErrorLog.e("Error cargando salas para adapter", e);
			ToastUtils.showToast("dxdSalas "+actual+" "+posicion+" "+e.toString());
			}        		
    	try{
    		holder.idText.setText(pendientes.salasData[posicion][0]);
    		holder.nameText.setText(pendientes.salasData[posicion][1]);
    		holder.nameText.setTextColor(ConstantTable.listTextColor.getInt());	
    	}catch(Exception hh){
			ToastUtils.showToastFor("ERROR FRss: "+hh.toString(),0);
		}
    	
    	try{
        	// The icon is VISIBLE only when the id, after nullOrEmptyToZero, equals "0"; any other
        	// id sets it to GONE, so it takes no space.
        	if (AppUtils.nullOrEmptyToZero(pendientes.salasData[posicion][0]).equals("0"))
        		holder.icon.setVisibility(TextView.VISIBLE);
        	else  holder.icon.setVisibility(TextView.GONE);       	   	        
    	}catch(Exception hh){
    		ToastUtils.showToast("ERROR 4343: "+hh.toString());
    	}	    	   

		return convertView;
	}
    
	public int getCount() {
		// The count is read from whatever array pendientes.salasData holds at call time.
		return pendientes.salasData.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
}

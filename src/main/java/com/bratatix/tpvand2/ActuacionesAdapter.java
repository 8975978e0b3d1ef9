/*
 * Supplies a list view with one row for each of the first owner.rowIndex entries of owner.rows.
 * Each row view is inflated once, styled with PrinterHelper.applyGroupStyle, and its ten text
 * cells are cached in an ActuacionRowHolder kept as the view's tag, so recycled views skip the
 * lookups. Failures while building or filling a row are shown as long toasts instead of being
 * thrown.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.loomis.R;

public class ActuacionesAdapter extends BaseAdapter {
	
	/**
	 * owner supplies the row data (rows and rowIndex) and is also the context used for the error
	 * toasts.
	 */
	final informe_actuaciones owner;private Context context;
  
	public ActuacionesAdapter(informe_actuaciones owner, Context context) {
		this.owner = owner;this.context = context;
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// campac records the last step reached so the outer toast shows where an exception
		// happened: 2 while inflating or styling, 3 during the cell lookups, 4 and 5 around
		// setTag. A reused view leaves it at 1.
		String campac="1";
		try{  
			
			ActuacionRowHolder cells;
	  
			if (view == null) {
				campac="2";
				view = LayoutInflater.from(context).inflate(R.layout.filas_inf_act_extranias, null);
				
				if(view instanceof ViewGroup){
					PrinterHelper.applyGroupStyle((ViewGroup)view, true);
				}
			   
				cells = new ActuacionRowHolder(this);

				campac="3";
				cells.idText = (TextView) view.findViewById(R.id.ID);
				cells.fechaText = (TextView) view.findViewById(R.id.FECHA);
				cells.tipoText = (TextView) view.findViewById(R.id.TIPO);
				cells.texto1Text = (TextView) view.findViewById(R.id.TEXTO1);
				cells.importeText = (TextView) view.findViewById(R.id.IMPORTE);
				cells.puestoText = (TextView) view.findViewById(R.id.PUESTO);
				cells.operarioText = (TextView) view.findViewById(R.id.OPERARIO);
				cells.texto2Text = (TextView) view.findViewById(R.id.TEXTO2);
				cells.texto3Text = (TextView) view.findViewById(R.id.TEXTO3);
				cells.appVersionText = (TextView) view.findViewById(R.id.APP_VERSION);
					
				campac="4";
				view.setTag(cells);
				campac="5";
			} else {
				cells = (ActuacionRowHolder) view.getTag();
			}
			try{					
				// Cells are filled only when column 4 is set. Otherwise they are cleared so the
				// reused view shows nothing from another row.
				if(owner.rows[position][4]!=null){
					// Column mapping: index 8 is the date, 0 the id and 10 the version, while
					// index 9 is not shown. Each row array therefore needs at least 11 entries to
					// be filled without an error.
					cells.fechaText.setText(owner.rows[position][8]);
					cells.tipoText.setText(owner.rows[position][1]);
					cells.texto1Text.setText(owner.rows[position][2]);
					cells.importeText.setText(owner.rows[position][3]);
					cells.puestoText.setText(owner.rows[position][4]);
					cells.operarioText.setText(owner.rows[position][5]);
					cells.texto2Text.setText(owner.rows[position][6]);
					cells.texto3Text.setText(owner.rows[position][7]);
					cells.idText.setText(owner.rows[position][0]);
					cells.appVersionText.setText(owner.rows[position][10]);
				} else {
					cells.fechaText.setText("");
					cells.tipoText.setText("");
					cells.texto1Text.setText("");
					cells.importeText.setText("");
					cells.puestoText.setText("");
					cells.operarioText.setText("");
					cells.texto2Text.setText("");
					cells.texto3Text.setText("");
					cells.idText.setText("");
					cells.appVersionText.setText("");
				}
			}catch(Exception ex){
				// An exception here is reported with its position, and the row may be left only
				// partly filled.
				Toast.makeText(owner, "ERROR FR: uno"+position+" "+ex.toString(), Toast.LENGTH_LONG).show();
			}			
			
		}catch(Exception ex){
			Toast.makeText(owner, "dcd "+campac+" "+position+" "+ex.toString(), Toast.LENGTH_LONG).show();
		}
		return view;
	}

	@Override
	public int getCount() {
		// Only the first rowIndex entries of rows count as rows, so the array can be larger than
		// what is shown.
		return owner.rowIndex;
	}

	@Override
	public Object getItem(int i) {
		// No row object is exposed; rows are bound from owner.rows inside getView.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}	

	
};

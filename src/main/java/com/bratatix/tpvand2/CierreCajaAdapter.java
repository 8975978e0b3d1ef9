/*
 * Builds the rows of the cash-closing list, one per CashEntry in cierreCaja.entries. The row count
 * comes from cierreCaja.entryCount while the data comes from the entries list, so getView fills
 * only positions inside that list. Each new row is inflated, styled and tagged with a
 * CierreCajaRowHolder, and recycled rows reuse that holder. The payment-method block is filled by
 * cierreCaja.applyFormasCobro. Exceptions are shown as toasts instead of being thrown.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class CierreCajaAdapter extends BaseAdapter {
	final cierrecaja cierreCaja;

    public CierreCajaAdapter(cierrecaja cierrecaja, Context context) {
        this.cierreCaja=cierrecaja;
        }

    @Override
    public int getCount() {
        return cierreCaja.entryCount;
        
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
    public View getView(int position, View convertView, ViewGroup parent) {
        
        CierreCajaRowHolder holder=null;
    	try {
            if (convertView == null) 
            {
                // The holder is built only for a freshly inflated row and stored as its tag, so
                // recycled rows skip the findViewById lookups.
                holder = new CierreCajaRowHolder(this);
                convertView = cierreCaja.getLayoutInflater().inflate(R.layout.filascierrecaja, null);
                if (convertView instanceof ViewGroup)
                {
                    AppUtils.applyGroupStyle((ViewGroup) convertView, true);
                }
                holder.numero=(TextView)convertView.findViewById(R.id.NUMERO);
                holder.hora=(TextView)convertView.findViewById(R.id.HORA);
                holder .sala=(TextView)convertView.findViewById(R.id.SALA);
                holder.mesa=(TextView)convertView.findViewById(R.id.MESA);
                holder.concepto=(TextView)convertView.findViewById(R.id.CONCEPTO);
                holder.nomCliente=(TextView)convertView.findViewById(R.id.NOMCLIENTE);
                holder.operario=(TextView)convertView.findViewById(R.id.OPERARIO);
                holder.puesto=(TextView)convertView.findViewById(R.id.PUESTO);
                holder.idCobro=(TextView)convertView.findViewById(R.id.IDCOBRO);
                holder.importe=(TextView)convertView.findViewById(R.id.IMPORTE);
                holder.formasCobro=(LinearLayout)convertView.findViewById(R.id.formasCobroHolder);
                                     
                convertView.setTag(holder);
            } else 
            {
                holder = (CierreCajaRowHolder) convertView.getTag();
            } 

            try
            {
	            // A position at or past entries.size() is not filled. With entryCount 5 and 3
	            // entries, rows 3 and 4 keep their recycled contents or the blank layout.
	            if (position<cierreCaja.entries.size())
	            {
	            	CashEntry entry=cierreCaja.entries.get(position);
	                // The holder keeps the entry being shown, so code holding the row view can
	                // reach it through the view's tag.
	                holder.entry=entry;
	                
	                holder.numero.setText(entry.numero);
	                holder.hora.setText(pendientes.dateFormat.format(entry.hora));
	                holder.sala.setText(entry.sala);
	                holder.mesa.setText(entry.mesa);
	                holder.concepto.setText(entry.concepto);
	                holder.nomCliente.setText(entry.nomCliente);
	                holder.operario.setText(entry.operario);
	                holder.puesto.setText(""+entry.puesto);
	                holder.importe.setText(cierreCaja.importeFormat.format(entry.importe));
	                holder.idCobro.setText(entry.idCobro);
	                cierreCaja.applyFormasCobro(entry,holder.formasCobro);
	            }
            }
            catch (Exception e)
            {
            	// A failure while filling shows the position and the exception in a toast, but the
            	// row is still returned.
            	ToastUtils.showToast("ERROR FR posicion:" + position+e.toString());
            }
            return convertView;
           
        } catch (Exception e) {
        	// Covers inflation and holder setup; after a failure here, convertView is returned as
        	// it stands at that point.
        	ToastUtils.showToast("dcd " + position+ " " +e.toString());
        }

        return convertView;
    }
}

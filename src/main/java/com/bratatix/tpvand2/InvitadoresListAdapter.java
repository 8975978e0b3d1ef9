/*
 * Shows invitadores.invitadosData as list rows, each with an ID text, a detail text and a check
 * box. getCount returns owner.invitadosCount. getView maps row position to column 2 for the ID,
 * column 4 for the detail, and column 1 equal to "1" for the checked state. Exceptions are caught
 * and shown as toasts tagged with a progress marker.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratatix.loomis.R;

import app.ui.ToastUtils;

public class InvitadoresListAdapter extends BaseAdapter
    {
    final invitadores owner;
        private Context context;
        
        public InvitadoresListAdapter( final invitadores owner, final Context context) {
            this.owner = owner;
            this.context = context;
        }
        
        @Override
        public Object getItem(final int i) {
            // Returns nothing; getView reads rows directly from the static array instead.
            return null;
        }
        
        @Override
		public long getItemId(final int i) {
            return i;
        }
        
        @Override
        public View getView(final int position, View v, final ViewGroup parent) {
            // Progress marker for the outer toast: "uno" during holder setup, then "uno5", then
            // "uno6".
            String foco_control = "uno";
            try {
                ViewGroup grupo = null;
                // Only a fresh view is inflated, styled and given a holder; recycled views reuse
                // the holder stored in their tag.
                if (v == null) {
                    v = LayoutInflater.from(this.context).inflate(R.layout.filas_detallescomanda, null);
                    if (v instanceof ViewGroup) {
                        grupo = (ViewGroup)v;
                        if (Database.IPV) {
                            AppUtils.setViewColors(grupo, true, Database.COLOR_RESET_RECORDADOR, Database.COLOR_VALIDAR_COBRO);
                        }
                        else {
                            AppUtils.applyGroupStyle(grupo, true);
                        }
                    }
                    final InvitadoresViewHolder holder = new InvitadoresViewHolder(this);
                    holder.idText = (TextView)v.findViewById(R.id.ID);
                    holder.detailText = (TextView)v.findViewById(R.id.DETALLE);
                    holder.checkBox = (CheckBox)v.findViewById(R.id.CheckBox01);
                    v.setTag(holder);
                    // Both branches retag the check box with the current position, so a recycled
                    // view always names the row it now shows.
                    holder.checkBox.setTag(position);
                }
                else {
                    ((InvitadoresViewHolder)v.getTag()).checkBox.setTag(position);
                }
                final InvitadoresViewHolder holder = (InvitadoresViewHolder)v.getTag();
                foco_control="uno5";
                // A new listener is attached before setChecked. setChecked fires the listener when
                // the state changes, and otherwise the listener carrying a recycled view's
                // previous position would fire.
                holder.checkBox.setOnCheckedChangeListener(new InvitadoresCheckedChangeListener(this, position));
                foco_control="uno6";
                try {
                    holder.idText.setText(invitadores.invitadosData[position][2]);
                    holder.detailText.setText(invitadores.invitadosData[position][4]);
                    // A null detail forces unchecked. A null column 1 with a non-null detail
                    // throws inside the inner try.
                    if (invitadores.invitadosData[position][4] != null) {
                        if (invitadores.invitadosData[position][1].equals("1")) {
                            holder.checkBox.setChecked(true);
                        }
                        else {
                            holder.checkBox.setChecked(false);
                        }
                    }
                    else {
                        holder.checkBox.setChecked(false);
                    }
                }
                catch (Exception e) {
                    // Example: position 7 beyond the array toasts "ERROR FR2: uno6 7 …" and
                    // returns the view with its old contents.
                    ToastUtils.showToast("ERROR FR2: uno6 " + position + " " + e.toString());
                }
            }
            catch (Exception e) {
                ToastUtils.showToast("ERROR 2FR: " + foco_control + " " + position + " " + e.toString());
            }
            return v;
        }
        
        @Override
		public int getCount() {
            return this.owner.invitadosCount;
        }
    }

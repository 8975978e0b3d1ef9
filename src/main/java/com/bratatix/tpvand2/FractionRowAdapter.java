package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.model.ConstantTable;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;

public class FractionRowAdapter extends BaseAdapter {
    final articulos_tallas_colores owner;
    private Context context;

    public FractionRowAdapter(articulos_tallas_colores articulos_tallas_coloresVar, Context context) {
        this.owner = articulos_tallas_coloresVar;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count comes from owner.x and must not exceed the rows in owner.n.
        return this.owner.x;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The str value records progress, so the outer error toast shows which step failed.
        String str = "1";
        try {
            if (view == null) {
                str = "2";
                view = LayoutInflater.from(this.context).inflate(R.layout.filas_fracciones_at, (ViewGroup) null);
                FractionRowHolder fractionRowHolder = new FractionRowHolder(this);
                str = "3";
                fractionRowHolder.textView = (TextView) view.findViewById(R.id.nombre);
                fractionRowHolder.checkBox = (CheckBox) view.findViewById(R.id.CheckBox01);
                fractionRowHolder.checkBox.setTag(Integer.valueOf(i));
                str = "4";
                View findViewById = view.findViewById(R.id.nombre);
                if (findViewById instanceof TextView) {
                    ((TextView) findViewById).setTextSize(0, (float) (ScreenMetrics.fontMedium * 1.1428571428571428d));
                }
                view.setTag(fractionRowHolder);
                str = "5";
            }
            FractionRowHolder fractionRowHolder2 = (FractionRowHolder) view.getTag();
            str = "7";
            fractionRowHolder2.textView.setText(this.owner.n[i][1]);
            fractionRowHolder2.textView.setTextColor(ConstantTable.listTextColor.getInteger());
            fractionRowHolder2.checkBox.setTextColor(ConstantTable.listTextColor.getInteger());
            // A new listener is set on every bind, so a recycled checkbox reports its current row
            // i.
            fractionRowHolder2.checkBox.setOnCheckedChangeListener(new RowCheckListener(this, i));
            try {
                // A null value or anything other than "1" leaves the box unchecked.
                if (this.owner.n[i][2] != null) {
                    if (this.owner.n[i][2].equals("1")) {
                        fractionRowHolder2.checkBox.setChecked(true);
                    } else {
                        fractionRowHolder2.checkBox.setChecked(false);
                    }
                } else {
                    fractionRowHolder2.checkBox.setChecked(false);
                }
            } catch (Exception e) {
                ToastUtils.showToast("ERROR JFR: uno" + i + " " + e.toString());
            }
            return view;
        } catch (Exception e2) {
            // Errors are shown as a toast, and the view is still returned. It may be null if
            // inflation itself failed.
            ToastUtils.showToast("Jdcd " + str + " " + i + " " + e2.toString());
            return view;
        }
    }

    @Override
    public Object getItem(int i) {
        // There are no row objects. Callers use owner.n by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}

/*
 * Lists the articles the owner can combine with its current article and turns a tap on one into a
 * stored combination. Rows come from owner.availableArticlesTable, where column 0 is the id and
 * column 1 the shown name. A tap deletes and then re-inserts the pair on both the server and the
 * local database, using the owner's class check box. It then asks the owner to reload its combined
 * list.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.util.TypedValue;

import app.log.ErrorLog;

import app.ui.ToastUtils;

import app.util.ParseUtils2;

import com.bratatix.loomis.R;

import java.sql.SQLException;

class CombinadoAdapter extends ArrayAdapter<Object> {
    final articulos owner;

    // Replaces the combination both with the server syntax and with the local syntax
    private void replaceCombinado(int position, View view) {
        // Deleting first means a pair that is already stored is overwritten rather than
        // duplicated, and the same delete-then-insert order runs against both databases.
        Database.execute("DELETE FROM art_combinados WHERE id_articulo_principal = " + this.owner.articleId + " AND id_articulo_secundario = " + getItemId(position));
        Database.executeLocal("DELETE FROM art_combinados WHERE id_articulo_principal = " + this.owner.articleId + " AND id_articulo_secundario = " + getItemId(position));
        // clasificacion is 1 when combinedClass1Check is ticked and 2 otherwise, and it is read
        // separately for each insert.
        Database.execute("INSERT INTO art_combinados SET id_articulo_principal = " + this.owner.articleId + ", id_articulo_secundario = " + getItemId(position) + ", clasificacion = " + (this.owner.combinedClass1Check.isChecked() ? 1 : 2));
        Database.executeLocal("INSERT INTO art_combinados (id_articulo_principal,id_articulo_secundario,clasificacion) VALUES (" + this.owner.articleId + "," + getItemId(position) + "," + (this.owner.combinedClass1Check.isChecked() ? 1 : 2) + ")");
        try {
            // Reloading shows the new pair; a SQLException here is logged and toasted, but the
            // statements above have already run.
            this.owner.loadCombinedArticles();
        } catch (SQLException sqe) {
            ErrorLog.e("Error cargando combinados2", sqe);
            ToastUtils.showToast("Error cargando combinados: " + sqe.toString());
        }
    }

    CombinadoAdapter(articulos owner, Context context, int resourceId) {
        super(context, resourceId);
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return this.owner.availableArticlesTable.length;
    }

    @Override
    public Object getItem(int position) {
        return this.owner.availableArticlesTable[position][1];
    }

    @Override
    public long getItemId(int position) {
        // Column 0 holds the article id; -1 is the fallback passed for text that does not parse.
        return ParseUtils2.parseLongOrDefault(this.owner.availableArticlesTable[position][0], -1L);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.filas_combinados, parent, false);
        }
        View idview = v.findViewById(R.id.nombre);
        if (idview instanceof TextView) {
            TextView nombre = (TextView) idview;
            nombre.setText((String) getItem(position));
            // 1.1428571428571428 is 8/7, so a fontMedium of 14 gives 16 px.
            nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontMedium * 1.1428571428571428d));
            nombre.setTextColor(articulos.highlightColor);
        }
        v.setOnTouchListener(new ItemTouchListener(this));
        // Each bind gets a fresh listener that captures its position, so a recycled row acts on
        // the item it now shows.
        v.setOnClickListener(v1 -> replaceCombinado(position, v1));
        return v;
    }
}

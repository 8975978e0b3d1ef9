package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FamiliasItemClickListener implements AdapterView.OnItemClickListener {
    final familias_lista owner;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In mode "S" the list is a picker: column 2 is returned with RESULT_OK, and the
        // screen closes.
        if (this.owner.mode.equals("S")) {
            Intent retIntent = new Intent();
            retIntent.putExtra("result", this.owner.rows[position][2]);
            this.owner.setResult(Activity.RESULT_OK, retIntent);
            this.owner.finish();
        } else if (this.owner.rows[position][2] != null) {
            String valor = this.owner.rows[position][2];
            Intent ventInfoAlb = new Intent(this.owner, familias.class);
            ventInfoAlb.putExtra("id_fam", valor);
            this.owner.startActivityForResult(ventInfoAlb, 0);
        }
    }

    FamiliasItemClickListener(familias_lista owner) {
        this.owner = owner;
    }
}

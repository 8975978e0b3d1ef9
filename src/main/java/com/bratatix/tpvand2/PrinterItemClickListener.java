package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Opens the clicked printer in its editor; request code 0 reloads the list on return. */
class PrinterItemClickListener implements AdapterView.OnItemClickListener {
    final impresorasaux owner;

    PrinterItemClickListener(impresorasaux owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner, impresoraaux.class);
        intent.putExtra("id_iva", impresorasaux.rows[position][2]);
        owner.startActivityForResult(intent, 0);
    }
}

package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the clicked payment method in fcobro; request code 0 reloads the list on return.
 */
class FcobrosItemClickListener implements AdapterView.OnItemClickListener {
    final fcobros owner;

    FcobrosItemClickListener(fcobros owner) { this.owner = owner; }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(owner, fcobro.class);
        intent.putExtra("id_fcobro", fcobros.formasData[position][2]);
        owner.startActivityForResult(intent, 0);
    }
}

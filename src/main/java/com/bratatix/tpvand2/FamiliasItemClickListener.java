/*
 * Handles taps in the families list, either returning a family id to the caller or opening that
 * family for editing.
 */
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
            String familyId = this.owner.rows[position][2];
            Intent intent = new Intent(this.owner, familias.class);
            intent.putExtra("id_fam", familyId);
            this.owner.startActivityForResult(intent, 0);
        }
    }

    FamiliasItemClickListener(familias_lista owner) {
        this.owner = owner;
    }
}

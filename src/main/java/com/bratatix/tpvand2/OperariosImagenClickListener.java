package com.bratatix.tpvand2;

import android.view.View;

/**
 * Picks the operator image from the gallery; request code 100 is ACTIVITY_SELECT_IMAGE of operarios.
 */
class OperariosImagenClickListener implements View.OnClickListener {
    final operarios owner;

    OperariosImagenClickListener(operarios owner) { this.owner = owner; }

    @Override
    public void onClick(View v) { android.content.Intent i = new android.content.Intent(android.content.Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); owner.startActivityForResult(i, 100); }
}

/*
 * Button handler that forwards a confirmation title and a question about removing the static part
 * of image paths to the activity's confirmRemoveStaticImagePath.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.view.View;

class RemoveStaticImagePathClickListener implements View.OnClickListener {
	
    final inicial activity;
  
    RemoveStaticImagePathClickListener(inicial activity){
this.activity = activity;	

}
			
    public void onClick(View v) {
    activity.confirmRemoveStaticImagePath("CONFIRME POR FAVOR!!!", "ELIMINAR PARTE ESTÁTICA DE RUTA IMAGENES?");
			
		}

	}

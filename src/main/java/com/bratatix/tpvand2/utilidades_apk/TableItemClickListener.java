/*
 * Item click handler for the table-check list. A tapped row is accepted only if its column 1 is
 * non-null and the owner's status is "S". In that case the row's column 2 is returned as "result"
 * and its column 0 as "tiporesult" to the caller with RESULT_OK, and the activity is finished.
 * Otherwise the tap does nothing.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TableItemClickListener implements  AdapterView.OnItemClickListener {
    final comprobar_tablas owner;
	
	TableItemClickListener(comprobar_tablas owner){this.owner=owner;}
	   	
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			 if(owner.tableRows[position][1]!=null && owner.status.equals("S")){
					 Intent data = new Intent();	 					 					              
					 				    // Add Extra to the intent
					  data.putExtra("result", owner.tableRows[position][2]);	
					  data.putExtra("tiporesult", owner.tableRows[position][0]);	
					 				        // Set result
					  owner.setResult(Activity.RESULT_OK,data);			   
							    //Finish the activity
					  owner.finish();
				 
			 }
		}

}

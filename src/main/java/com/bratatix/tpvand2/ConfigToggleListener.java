/*
 * Click handler that shows or hides the config screen's collapsible panel. Any state other than
 * VISIBLE, including INVISIBLE, switches to VISIBLE, and hiding uses GONE, which frees the panel's
 * layout space.
 */
package com.bratatix.tpvand2;

import android.view.View;

// Listener to toggle settings panel
class ConfigToggleListener implements View.OnClickListener {
	final config config;
    ConfigToggleListener(config configActivity) {
        this.config = configActivity;
   }
   public void onClick(View v){
     // toggle visibility
	    if ( config.collapsiblePanel.getVisibility() == View.VISIBLE ){
	    	 config.collapsiblePanel.setVisibility(View.GONE);
        } else {
        	 config.collapsiblePanel.setVisibility(View.VISIBLE);
       }
	   
  }
};

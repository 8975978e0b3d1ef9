/*
 * Lets the user choose a background image for the sala screen. When pendientes.useFilePicker is
 * set, it opens the library's multimedia picker at the fondos folder and passes a callback.
 * Otherwise it asks the system for any image content under request code 101. If that launch
 * throws, it falls back to an OpenIntents file-pick intent under request code 100. Results come
 * back to sala's onActivityResult under those codes.
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.nononsenseapps.filepicker.MultimediaPickerActivity;

import java.io.File;

import picker.FilePicker;

class SalaImagePickListener implements View.OnClickListener
{
	final sala sala;
	public void onClick(View v) 
    {
        if (pendientes.useFilePicker)
        {
        	FilePicker.pickFile(sala,
    				MultimediaPickerActivity.class,
    				false, true,false,
    				0, "/sdcard/tpv/imagenestpv/-fondos",
    				new SalaImagePickedCallback(this)
    	);
       }
       else
       {
    	   try
           {
	    	   Intent intent = new Intent(Intent.ACTION_PICK);
	    	   // setAction replaces ACTION_PICK, so the intent that is sent is ACTION_GET_CONTENT
	    	   // for image types.
	    	   intent.setAction(Intent.ACTION_GET_CONTENT);
	    	   intent.setType("image/*");
	    	   sala.startActivityForResult(intent, 101);
           }
           catch (Exception ez)
           {
        	   Uri mydir = Uri.fromFile(
        			   new File(Environment.getExternalStorageDirectory().toString()+"/tpv/imagenestpv/-fondos/*"));

	    	    Intent pickIntent = new Intent("org.openintents.action.PICK_FILE");
	    	    pickIntent.setData(mydir);

	    	   sala.startActivityForResult(pickIntent, 100);
           }
    	   
       }
  }

	SalaImagePickListener(sala s)
	{
		sala=s;
	}
}

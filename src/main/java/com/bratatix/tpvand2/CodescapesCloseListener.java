/*
 * Click handler that closes the codescapes activity it was built with by calling finish on it.
 */
package com.bratatix.tpvand2;

import android.view.View;

class CodescapesCloseListener implements View.OnClickListener
{
     final codescapes codescapes;




    CodescapesCloseListener(codescapes codescapes){this.codescapes =codescapes;}
	
	@Override
	public void onClick(View v)
	{
		codescapes.finish();
	}			
}

/*
 * Touch handler that calls showMessage("desde", ">=") when a touch ends (ACTION_UP). It returns
 * false, so the view's own touch handling still runs.
 */
package com.bratatix.tpvand2;

import android.view.MotionEvent;
import android.view.View;

class PteCobroTouchListener implements View.OnTouchListener
{
	 final informe_pte_cobro informe;
	 PteCobroTouchListener(informe_pte_cobro a)
	 {
		 informe=a;
	 }
	@Override
     public boolean onTouch(View v, MotionEvent event) 
     {
         if (event.getAction()==MotionEvent.ACTION_UP)
         {
             informe.showMessage("desde", ">=");
         }
         return false;
     }
}

/*
 * Draws a generic report grid from owner.reportData, where row 0 holds the column headers and row
 * rowCount-1 holds the totals. Each row is a LinearLayout of owner.columnCount TextViews built in
 * code and cached in a ReportRowHolder tag. Widths come from owner.columnWidths[0], and alignment
 * depends on whether the totals row has a value in that column. Styling follows the row's role:
 * the header, the totals row or a plain row.
 */
package com.bratatix.tpvand2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

public class InformeVarioRowsAdapter extends BaseAdapter {
	
	final informe_vario owner;private Context context;
  
	public InformeVarioRowsAdapter(informe_vario owner, Context context) {
		this.owner=owner;this.context = context;
    }

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ReportRowHolder cells;
		
		// A recycled view is reused only when its cell count matches the current column count. For
		// example, when a 5-column report is replaced by a 7-column one, a new layout is built.
		if (view != null && ((ReportRowHolder)view.getTag()).cellViews.length==owner.columnCount) {
		    cells = (ReportRowHolder) view.getTag();
		    view.setBackgroundColor(Color.WHITE);
	   } else {
			LinearLayout ll = new LinearLayout(owner);
			cells = new ReportRowHolder(this);
			for (int cellCount=0;cellCount<owner.columnCount;cellCount++) {
			    // addView gives each cell default LinearLayout.LayoutParams, which the loop below
			    // casts and adjusts.
			    cells.cellViews[cellCount] = new TextView(owner);
			    ll.addView(cells.cellViews[cellCount]);
			    ll.setBackgroundColor(Color.WHITE);
			}
			view = ll;
			view.setTag(cells);			
		}			
		for (int cellCount=0;cellCount<owner.columnCount;cellCount++) {
		    cells.cellViews[cellCount].setPadding(3, 0, 2, 0);
		    cells.cellViews[cellCount].setBackgroundColor(Color.WHITE);
		    LayoutParams params = (LayoutParams) cells.cellViews[cellCount].getLayoutParams();
		    // Each cell is 5 pixels wider than its stored width, so a stored 80 gives 85, and it
		    // has a 1-pixel left margin.
		    params.width = owner.columnWidths[0][cellCount]+5;
		    params.setMargins(1, 0, 0, 0);
		    
			 cells.cellViews[cellCount].setText(owner.reportData[i][cellCount]);
			 // columns with a value in the totals row are right-aligned
			 if(!PrinterHelper.nullToEmpty(owner.reportData[owner.rowCount-1][cellCount]).equals("")) cells.cellViews[cellCount].setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			 else cells.cellViews[cellCount].setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			 // The header row also paints the parent layout black, so the 1-pixel gaps between
			 // cells show black.
			 if (i == 0) {
				 cells.cellViews[cellCount].setTextColor(Color.WHITE);
				 cells.cellViews[cellCount].setBackgroundColor(Color.BLACK);
				 ((LinearLayout)cells.cellViews[cellCount].getParent()).setBackgroundColor(Color.BLACK);
			 } else if (i == owner.rowCount-1) {
				 // In the totals row, text is blanked in columns whose header names an id, a
				 // price, a date or time part, or a number. The ID, ID_, N_PARTE and PVP checks
				 // ignore case, while the others match exactly.
				 cells.cellViews[cellCount].setTypeface(null, Typeface.BOLD);
 				 cells.cellViews[cellCount].setTextColor(Color.BLACK);
				 cells.cellViews[cellCount].setBackgroundColor(Color.WHITE);				 
				 
				 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).toUpperCase().equals("ID"))cells.cellViews[cellCount].setText("");
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).toUpperCase().startsWith("ID_"))cells.cellViews[cellCount].setText("");
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).toUpperCase().equals("N_PARTE"))cells.cellViews[cellCount].setText("");
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("PRE_VENT"))cells.cellViews[cellCount].setText("");	
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("PRECIO"))cells.cellViews[cellCount].setText("");
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("FECHA"))cells.cellViews[cellCount].setText("");	
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("HORA"))cells.cellViews[cellCount].setText("");	
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("DIA"))cells.cellViews[cellCount].setText("");	
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("MES"))cells.cellViews[cellCount].setText("");	
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("SEMANA"))cells.cellViews[cellCount].setText("");
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).equals("NUMERO"))cells.cellViews[cellCount].setText("");	   			 
	   			 if(PrinterHelper.nullToEmpty(owner.reportData[0][cellCount]).toUpperCase().contains("PVP"))cells.cellViews[cellCount].setText("");	   			 
			 } else {
				 // Plain rows reset the typeface and colours, because a recycled view may have
				 // served as the header or the totals row.
				 cells.cellViews[cellCount].setTypeface(null, Typeface.NORMAL);
 				 cells.cellViews[cellCount].setTextColor(Color.BLACK);
				 cells.cellViews[cellCount].setBackgroundColor(Color.WHITE);				 
			 }
		}
		return view;
	}

	@Override
	public int getCount() {
		// rowCount includes both the header row and the totals row.
		return owner.rowCount;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}	
	
}

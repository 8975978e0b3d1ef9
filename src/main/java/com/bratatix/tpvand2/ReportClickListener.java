/*
 * Click listener that, on any click, makes its report load and show with an empty string argument.
 */
package com.bratatix.tpvand2;

import android.view.View;

class ReportClickListener implements View.OnClickListener{
    final informe_vario report;
    @Override
    public void onClick(View view) {
        report.loadAndShowReport("");        
    }    
    ReportClickListener(final informe_vario report){
        this.report = report;
    }
}

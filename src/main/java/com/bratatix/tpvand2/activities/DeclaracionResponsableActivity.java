/*
 * Screen that shows the declaracion layout with a close button, styled from shared theme values
 * and sized from ScreenMetrics. What the close button does is decided by
 * DeclaracionCerrarClickListener, which receives this activity.
 */
package com.bratatix.tpvand2.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.pendientes;
import app.migration.ViewStyler;
import app.model.ConstantTable;
import app.ui3.DrawableFactory;

public class DeclaracionResponsableActivity extends Activity {
    LinearLayout layoutDeclaracion;
    Button cerrarButton;

    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);
        AppUtils.applyActivityTheme(this);
        // requestWindowFeature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_declaracion_responsable);
        ViewStyler.styleActivity(this);

        layoutDeclaracion=findViewById(R.id.LY_DECLARACION);
        cerrarButton=findViewById(R.id.BT_CERRAR);
        cerrarButton.setOnClickListener(new DeclaracionCerrarClickListener(this));

        cerrarButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(DatabaseHelper.backgroundColor, ConstantTable.mainTextColor.getInteger(), null, null));

        // Sizes are rounded from the ScreenMetrics values. Each side of the padding is half of
        // pendingPadding by integer division, so 11 gives 5.
        AppUtils.applyButtonLayout(layoutDeclaracion,(int)Math.round(ScreenMetrics.buttonWidth), (int)Math.round(ScreenMetrics.rowHeight),(int)Math.round(ScreenMetrics.fontMedium),true,pendientes.pendingPadding/2,pendientes.pendingPadding/2,pendientes.pendingPadding/2,pendientes.pendingPadding/2);
    }
}

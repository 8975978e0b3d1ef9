/*
 * Binds one LicenseInfo to a row of the online license list in ActivationActivity. initView finds
 * the row's views once and wires the row and checkbox listeners. bind then fills them for each
 * item shown. A tap on the row or a change of the checkbox makes this row's license the activity's
 * selectedLicense and refreshes the whole list. Because bind checks the box only when the item is
 * that same object, one row at most appears checked.
 */
package com.bratatix.saltlicensing;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.adapters.ItemBinder;

import license.LicenseInfo;
import com.bratatix.loomis.R;

public class LicenseItemHolder extends ItemBinder<LicenseInfo> {
    View view;
    CheckBox checkBox;
    TextView nameText;
    TextView expiryText;
    TextView statusText;
    TextView codeText;
    final ActivationActivity activity;
    LicenseInfo license;

    /**
     * Uses the license from the latest bind, so a recycled row selects the item it shows now, not
     * the one it was created for.
     */
    private void onClick(View view) {
        activity.selectedLicense = license;
        ((BaseAdapter)activity.licenseList.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void initView(Context context, View view, int index) {
        this.view = view;
        checkBox = (CheckBox) view.findViewById(R.id.licenseCheck);
        nameText = (TextView) view.findViewById(R.id.licenseNameText);
        codeText = (TextView) view.findViewById(R.id.licenseCodeText);
        expiryText = (TextView) view.findViewById(R.id.licenseExpiryText);
        statusText = (TextView) view.findViewById(R.id.licenseStatusText);
        nameText.setTextColor(Color.WHITE);
        codeText.setTextColor(Color.WHITE);
        expiryText.setTextColor(Color.WHITE);
        statusText.setTextColor(Color.WHITE);
        view.setOnClickListener((v) -> onClick(v));
        checkBox.setOnCheckedChangeListener((box, value) -> onCheckedChanged(box, value));
    }

    @Override
    public void bind(int pos, LicenseInfo value) {
        this.license = value;
        // Compares by identity: after LoginCallback rebuilds the list with new objects, no row is
        // checked until one is tapped.
        checkBox.setChecked(value == activity.selectedLicense);
        nameText.setText(value.name);
        codeText.setText(value.displayName);
        if (value.expirationDate != null) {
            expiryText.setText(ActivationActivity.dateFormat.format(value.expirationDate));
        } else {
            expiryText.setText("Indefinida");
        }

        // Maps the server status codes to short labels; both suspended states show only a numbered
        // error, and any other code is shown as is.
        if (value.status.equals("STATUS_ACTIVE")) {
            statusText.setText("Activa");
        } else if (value.status.equals("STATUS_EXPIRED")) {
            statusText.setText("Caducada");
        } else if (value.status.equals("STATUS_SUSPENDED_BY_CUSTOMER")) {
            statusText.setText("Error (1)");
        } else if (value.status.equals("STATUS_SUSPENDED_BY_ADMIN")) {
            statusText.setText("Error (2)");
        } else {
            statusText.setText(value.status);
        }
    }

    public LicenseItemHolder(ActivationActivity activity) {
        this.activity = activity;
    }

    private void onCheckedChanged(CompoundButton box, boolean value) {
        LicenseItemHolder.this.onClick(box);
    }
}

package com.bratatix.dbsync.install.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards a Cancel click to onCancelButtonClick. DebouncingOnClickListener filters out rapid repeated
 * clicks.
 */
class CancelButtonClickListener extends DebouncingOnClickListener {
    final InstallActivity target;
    final InstallActivity_ViewBinding binding;

    CancelButtonClickListener(InstallActivity_ViewBinding binding, InstallActivity installActivity) {
        super();
        this.binding = binding;
        this.target = installActivity;
    }

    @Override // butterknife.internal.DebouncingOnClickListener
    public void doClick(View view) {
        this.target.onCancelButtonClick();
    }
}

package com.bratatix.tpvand2;

import app.ui.ToastUtils;

/**
 * STAND-IN for the fingerprint reader that operarios enrols operators on (a device whose driver is
 * not available). There is no reader here: an enrolment captures nothing and says so, and the
 * operator keeps no fingerprint (operarios then clears its enroll rows).
 */
public class FingerprintReader {

    public void enroll(int userId) {
        ToastUtils.showToast("No hay lector de huellas conectado");
    }
}

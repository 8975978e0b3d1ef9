package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.ToastUtils;

/**
 * The copies of the second database engine: opciones shows its button only when that engine's
 * app (com.bratatix.tpvand2base.dbms) is installed, and this screen hands over to it.
 */
public class copiamaquinas extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.bratatix.tpvand2base.dbms");
        if (intent != null) startActivity(intent);
        else ToastUtils.showToast("No está instalado el motor de base de datos 2");
        finish();
    }
}

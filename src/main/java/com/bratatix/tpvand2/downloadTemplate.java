package com.bratatix.tpvand2;

import app.sync.OperationResult;
import app.sync.TpvClient;

/** Brings the print templates from the shop's server, as downloadImg the images. */
public class downloadTemplate extends downloadImg {

    @Override
    String title() { return "Descargando plantillas"; }

    @Override
    OperationResult download(TpvClient client) { return client.syncTemplates(null); }
}

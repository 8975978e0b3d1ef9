/*
 * Turns sync engine listener callbacks into service log lines. Notify, status and error messages
 * are prefixed and logged, while onEnd does nothing. The row-limit check aborts oversized
 * confirmable transfers by throwing.
 */
package dorvitec;

import dbsync.SyncListener;

class SyncEventLogger implements SyncListener {

    final DorviTecService service;

    @Override
    public void notify(String sComando, String sObjetivo, String sMensaje, String sValor) {
        String sOutput = sMensaje;
        // ("a","b") gives "msg(a, b)", ("a","") gives "msg(a)", ("","b") gives "msg(b)" and
        // ("","") gives "msg".
        if (!sComando.isEmpty() || !sObjetivo.isEmpty()) { // Aunque sObjetivo no tenga contenido, si hay sComando debemos sacarlo
            sOutput = sOutput + "(";
            sOutput += sComando;
            if (!sComando.isEmpty() && !sObjetivo.isEmpty()) {
                sOutput += ", ";
            }
            sOutput += sObjetivo;
            sOutput += ")";
        }

        // All notifications are logged at info level under one fixed prefix, whatever the command.
        this.service.LOG.info("SynchronizationService::Notify: " + sOutput);
    }

    SyncEventLogger(DorviTecService service) {

        this.service = service;
    }

    @Override
    public void onEnd() {

    }

    @Override
    public void status(String s) {
        this.service.LOG.info("SynchronizationService::Status: " + s);
    }

    @Override
    public void error(String s) {
        this.service.LOG.error("SynchronizationService::Error: " + s);

    }

    @Override
    public void checkRowLimit(boolean canConfirm, boolean upload, boolean isPartialDownload, String msg, int rows) {
        // Only transfers that can be confirmed are limited. For example, 3000 rows passes and 3001
        // throws TooManyRowsException, which propagates to the caller of this check.
        if (canConfirm && rows > 3000) {
            throw new TooManyRowsException();
        }
    }
}

/*
 * Prepares the database, sets PENDIENTE_PRIMER_ARRANQUE_PDA to 1 in the local config, then
 * restarts into the serial activity.
 */
package com.bratatix.tpvand2;

class FirstStartRunner implements Runnable {
    final pendientes owner;

    @Override
    public void run() {
        Database.prepare();
        Database.executeLocal("UPDATE config SET PENDIENTE_PRIMER_ARRANQUE_PDA = 1");
        AppUtils.restartToSerialActivity(this.owner);
    }

    FirstStartRunner(pendientes owner) {
        this.owner = owner;
    }
}

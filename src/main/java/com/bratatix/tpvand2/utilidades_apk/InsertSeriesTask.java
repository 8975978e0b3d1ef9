/*
 * Inserts one series row of type PAR built from the three text fields of numerosseries, which it
 * reaches through the ConfirmSeriesListener that owns this task.
 */
package com.bratatix.tpvand2.utilidades_apk;

import com.bratatix.tpvand2.DatabaseHelper;

class InsertSeriesTask implements Runnable {
    final ConfirmSeriesListener owner;

    @Override
    public void run() {
        // Each field is escaped first, so typed text such as O'X becomes 'O''X' in the statement
        // instead of ending the literal early.
        DatabaseHelper.execInsertSql("INSERT INTO series (TIPO, SERIE, ANIO, NUMERO) VALUES ('PAR','" + escape(this.owner.activity.serieField.getText().toString()) + "','" + escape(this.owner.activity.anioField.getText().toString()) + "','" + escape(this.owner.activity.numeroField.getText().toString()) + "')");
    }

    // Escapes backslashes and single quotes for use inside a MySQL string literal
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    InsertSeriesTask(ConfirmSeriesListener owner) {
        this.owner = owner;
    }
}

package com.bratatix.tpvand2.utilidades_apk;

import android.content.DialogInterface;

import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * SI of the client question of cambiar_ids: the client gets the new id, and so do its sales.
 */
class ClienteIdYesListener implements DialogInterface.OnClickListener {
    final cambiar_ids owner;

    ClienteIdYesListener(cambiar_ids owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        changeId(owner, owner.nombre1Field.getText().toString(), owner.nombre2Field.getText().toString(),
                "UPDATE cl011997 SET ID = ? WHERE ID = ?",
                "UPDATE p1011997 SET CODCLIENTE = ? WHERE CODCLIENTE = ?");
    }

    /**
     * Runs each statement with (new id, old id) in one transaction and tells the result. The new
     * id must not be in use yet.
     */
    static void changeId(cambiar_ids owner, String oldId, String newId, String... statements) {
        oldId = oldId.trim();
        newId = newId.trim();
        if (oldId.isEmpty() || newId.isEmpty()) {
            owner.showAlert("Escriba el id actual y el nuevo");
            return;
        }
        Connection connection = DatabaseHelper.getConnection();
        try {
            connection.setAutoCommit(false);
            for (String sql : statements) {
                try (PreparedStatement ps = connection.prepareStatement(sql)) {
                    ps.setString(1, newId);
                    ps.setString(2, oldId);
                    ps.executeUpdate();
                }
            }
            connection.commit();
            owner.showAlert("Id cambiado: " + oldId + " -> " + newId);
        } catch (SQLException e) {
            try {
                connection.rollback();
            } catch (SQLException ignored) {
            }
            owner.showAlert("Error: " + e.getMessage());
        } finally {
            try {
                connection.setAutoCommit(true);
            } catch (SQLException ignored) {
            }
        }
    }
}

package com.bratatix.tpvand2;

import app.backup.BackupReader;

/**
 * The manual backup of opciones: the user picks where the .zip goes, then the copy of the MySQL
 * data and the local SQLite file is written there.
 */
class BackupDialog {
    final opciones owner;

    BackupDialog(opciones owner) {
        this.owner = owner;
    }

    void show() {
        owner.createManualBackup(bf -> new BackupReader().create(owner, bf.getPath(), true, true, null));
    }
}

/*
 * Recreates the database accounts root and config_tpv for one host with every privilege, by
 * editing the mysql.user and mysql.proxies_priv grant tables through inicial.db. When either
 * direct insert into mysql.user reports failure, both users go through CREATE USER and GRANT
 * instead. Both paths then set further privilege and status columns, add proxy rows, and reload
 * privileges with FLUSH PRIVILEGES. An exception stops the sequence at that statement and is shown
 * on the owner screen; statements already run stay applied, and the progress dialog is dismissed
 * afterwards.
 */
package com.bratatix.tpvand2.utilidades_apk;

import android.app.ProgressDialog;

import app.ui.DialogUtils2;

class MysqlUserSetupTask implements Runnable {

  final MysqlUserSetupListener screen;
  /**
   * Host part of both accounts, pasted into every statement as it stands, so it must already be a
   * quoted SQL literal such as '%'.
   */
  final String host;
  final ProgressDialog progressDialog;

  MysqlUserSetupTask(MysqlUserSetupListener screen, String host, ProgressDialog progressDialog) {
    this.screen = screen;
    this.host = host;
    this.progressDialog = progressDialog;
  }

  @Override
  public void run() {
    try {
      String statement;
      // Deleting both accounts and their proxy rows for this host first lets the inserts below and
      // at the end start from no existing rows.
      statement = "DELETE FROM `mysql`.`user` WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + ";";
      inicial.db.execute(statement);
      statement = "DELETE FROM `mysql`.`proxies_priv` WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + ";";
      inicial.db.execute(statement);
      statement = "INSERT INTO `mysql`.`user` (`Host`, `User`, `Password`, `Select_priv`, `Insert_priv`, `Update_priv`, `Delete_priv`, `Create_priv`, `Drop_priv`, `Reload_priv`, `Shutdown_priv`, `Process_priv`, `File_priv`, `Grant_priv`, `References_priv`, `Index_priv`, `Alter_priv`, `Show_db_priv`, `Super_priv`, `Create_tmp_table_priv`, `Lock_tables_priv`, `Execute_priv`, `Repl_slave_priv`, `Repl_client_priv`, `Create_view_priv`, `Show_view_priv`, `Create_routine_priv`, `Alter_routine_priv`, `Create_user_priv`, `ssl_type`, `ssl_cipher`, `x509_issuer`, `x509_subject`, `max_questions`, `max_updates`, `max_connections`, `max_user_connections`) VALUES (" + this.host + ", 'root', PASSWORD('<ROOT_PASSWORD>'), 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', '', '', '', '', 0, 0, 0, 0);";
      // A result below 0 is taken as failure; the flag is checked together with the config_tpv
      // insert below.
      boolean written = inicial.db.executeUpdate(statement) >= 0;
      statement = "INSERT INTO `mysql`.`user` (`Host`, `User`, `Password`, `Select_priv`, `Insert_priv`, `Update_priv`, `Delete_priv`, `Create_priv`, `Drop_priv`, `Reload_priv`, `Shutdown_priv`, `Process_priv`, `File_priv`, `Grant_priv`, `References_priv`, `Index_priv`, `Alter_priv`, `Show_db_priv`, `Super_priv`, `Create_tmp_table_priv`, `Lock_tables_priv`, `Execute_priv`, `Repl_slave_priv`, `Repl_client_priv`, `Create_view_priv`, `Show_view_priv`, `Create_routine_priv`, `Alter_routine_priv`, `Create_user_priv`, `ssl_type`, `ssl_cipher`, `x509_issuer`, `x509_subject`, `max_questions`, `max_updates`, `max_connections`, `max_user_connections`) VALUES (" + this.host + ", 'config_tpv', PASSWORD('<CONFIG_TPV_PASSWORD>'), 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', '', '', '', '', 0, 0, 0, 0);";
      // Either insert failing sends both users through the fallback: e.g. root written but
      // config_tpv returning -1 still calls createUser for both, and IF NOT EXISTS keeps an
      // existing root account as it is.
      if (inicial.db.executeUpdate(statement) < 0 || !written) {
        // mysql.user is a view from MariaDB 10.4 on (other columns from MySQL 5.7 on) and takes no
        // rows: the deletes above reach the server once privileges are reloaded, then the same
        // users get the same grants through CREATE USER and GRANT.
        inicial.db.executeUpdate("FLUSH PRIVILEGES");
        createUser("root", "<ROOT_PASSWORD>");
        createUser("config_tpv", "<CONFIG_TPV_PASSWORD>");
      }
      // These updates run on both paths and set columns left out of the insert's column list;
      // their update counts are ignored, so 0 rows changed does not stop the setup.
      statement = "UPDATE `mysql`.`user` SET `Event_priv` = 'Y' WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + ";";
      inicial.db.executeUpdate(statement);
      statement = "UPDATE `mysql`.`user` SET `Trigger_priv` = 'Y' WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + ";";
      inicial.db.executeUpdate(statement);
      statement = "UPDATE `mysql`.`user` SET `Create_tablespace_priv` = 'Y' WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + ";";
      inicial.db.executeUpdate(statement);
      // Clears authentication_string only on rows whose plugin is empty, so accounts that name an
      // authentication plugin keep theirs.
      statement = "UPDATE `mysql`.`user` SET `authentication_string` = '' WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + " AND `plugin` = '';";
      inicial.db.executeUpdate(statement);
      statement = "UPDATE `mysql`.`user` SET `password_expired` = 'N' WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + ";";
      inicial.db.executeUpdate(statement);
      statement = "UPDATE `mysql`.`user` SET `is_role` = 'N' WHERE `User` IN ('root', 'config_tpv') AND `Host` = " + this.host + ";";
      inicial.db.executeUpdate(statement);
      // Re-adds the proxies_priv rows deleted at the start, with empty proxied host and user and
      // With_grant set to 1.
      statement = "INSERT INTO `mysql`.`proxies_priv` (`Host`, `User`, `Proxied_host`, `Proxied_user`, `With_grant`, `Grantor`, `Timestamp`) VALUES (" + this.host + ", 'root', '', '', 1, '', CURRENT_TIMESTAMP);";
      inicial.db.executeUpdate(statement);
      statement = "INSERT INTO `mysql`.`proxies_priv` (`Host`, `User`, `Proxied_host`, `Proxied_user`, `With_grant`, `Grantor`, `Timestamp`) VALUES (" + this.host + ", 'config_tpv', '', '', 1, '', CURRENT_TIMESTAMP);";
      inicial.db.executeUpdate(statement);
      // Reloads the grant tables so the server applies the direct table edits made above.
      inicial.db.executeUpdate("FLUSH PRIVILEGES");
    }
    catch (Exception e) {
      // Shows the exception text; later statements in the sequence are skipped.
      this.screen.owner.showMessage("Error", e.toString());
    }
    // Sits after the try/catch, so the dialog is dismissed after success and after an error.
    DialogUtils2.dismiss(this.progressDialog);
  }

  /**
   * Builds an account such as 'root'@'%' from the user and the host literal, creates it only if
   * absent, with the given password, then grants all privileges on every database with grant
   * option.
   */
  private void createUser(String user, String password) {
    String account = "'" + user + "'@" + this.host;
    inicial.db.executeUpdate("CREATE USER IF NOT EXISTS " + account + " IDENTIFIED BY '" + password + "'");
    inicial.db.executeUpdate("GRANT ALL PRIVILEGES ON *.* TO " + account + " WITH GRANT OPTION");
  }
}

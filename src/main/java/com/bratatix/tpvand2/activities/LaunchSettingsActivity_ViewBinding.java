package com.bratatix.tpvand2.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

/**
 * Binds the launch settings' views and their click handlers (ButterKnife's binding for the
 * activity). unbind clears them and throws if called a second time.
 */
public class LaunchSettingsActivity_ViewBinding implements Unbinder {
  private LaunchSettingsActivity target;

  private final View[] clickViews = new View[23];

  public LaunchSettingsActivity_ViewBinding(final LaunchSettingsActivity target, View source) {
    this.target = target;
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.optionsLayout = Utils.findRequiredView(source, R.id.optionsLayout, "field 'optionsLayout'");
    target.settingsLayout = Utils.findRequiredViewAsType(source, R.id.settingsLayout, "field 'settingsLayout'", ViewGroup.class);
    target.saveButton = Utils.findRequiredViewAsType(source, R.id.saveButton, "field 'saveButton'", Button.class);
    target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", Button.class);
    target.mysqlConnectionSettingsHeader = Utils.findRequiredView(source, R.id.mysqlConnectionSettingsHeader, "field 'mysqlConnectionSettingsHeader'");
    target.mysqlConnectionSettingsLayout = Utils.findRequiredView(source, R.id.mysqlConnectionSettingsLayout, "field 'mysqlConnectionSettingsLayout'");
    target.mysqlDbHostEdit = Utils.findRequiredViewAsType(source, R.id.mysqlDbHostEdit, "field 'mysqlDbHostEdit'", EditText.class);
    target.mysqlDbPortEdit = Utils.findRequiredViewAsType(source, R.id.mysqlDbPortEdit, "field 'mysqlDbPortEdit'", EditText.class);
    target.mysqlDbNameEdit = Utils.findRequiredViewAsType(source, R.id.mysqlDbNameEdit, "field 'mysqlDbNameEdit'", EditText.class);
    target.mysqlDbUsernameEdit = Utils.findRequiredViewAsType(source, R.id.mysqlDbUsernameEdit, "field 'mysqlDbUsernameEdit'", EditText.class);
    target.mysqlDbPasswordEdit = Utils.findRequiredViewAsType(source, R.id.mysqlDbPasswordEdit, "field 'mysqlDbPasswordEdit'", EditText.class);
    target.mysqlAdvancedConnectionSettingsLink = Utils.findRequiredViewAsType(source, R.id.mysqlAdvancedConnectionSettingsLink, "field 'mysqlAdvancedConnectionSettingsLink'", TextView.class);
    target.mysqlAdvancedConnectionSettingsLayout = Utils.findRequiredView(source, R.id.mysqlAdvancedConnectionSettingsLayout, "field 'mysqlAdvancedConnectionSettingsLayout'");
    target.backupsHeader = Utils.findRequiredView(source, R.id.backupsHeader, "field 'backupsHeader'");
    target.backupsLayout = Utils.findRequiredView(source, R.id.backupsLayout, "field 'backupsLayout'");
    target.pdaConnectionSettingsHeader = Utils.findRequiredView(source, R.id.pdaConnectionSettingsHeader, "field 'pdaConnectionSettingsHeader'");
    target.pdaConnectionSettingsLayout = Utils.findRequiredView(source, R.id.pdaConnectionSettingsLayout, "field 'pdaConnectionSettingsLayout'");
    target.pdaSocketHostEdit = Utils.findRequiredViewAsType(source, R.id.pdaSocketHostEdit, "field 'pdaSocketHostEdit'", EditText.class);
    target.reinstallPdaLayout = Utils.findRequiredView(source, R.id.reinstallPdaLayout, "field 'reinstallPdaLayout'");
    target.goToPdaFirstStartWizardLayout = Utils.findRequiredView(source, R.id.goToPdaFirstStartWizardLayout, "field 'goToPdaFirstStartWizardLayout'");
    target.dorvitecConnectionSettingsHeader = Utils.findRequiredView(source, R.id.dorvitecConnectionSettingsHeader, "field 'dorvitecConnectionSettingsHeader'");
    target.dorvitecConnectionSettingsLayout = Utils.findRequiredView(source, R.id.dorvitecConnectionSettingsLayout, "field 'dorvitecConnectionSettingsLayout'");
    target.dorvitecMysqlDbHostEdit = Utils.findRequiredViewAsType(source, R.id.dorvitecMysqlDbHostEdit, "field 'dorvitecMysqlDbHostEdit'", EditText.class);
    target.dorvitecMysqlDbPortEdit = Utils.findRequiredViewAsType(source, R.id.dorvitecMysqlDbPortEdit, "field 'dorvitecMysqlDbPortEdit'", EditText.class);
    target.dorvitecMysqlDbNameEdit = Utils.findRequiredViewAsType(source, R.id.dorvitecMysqlDbNameEdit, "field 'dorvitecMysqlDbNameEdit'", EditText.class);
    target.dorvitecMysqlDbUsernameEdit = Utils.findRequiredViewAsType(source, R.id.dorvitecMysqlDbUsernameEdit, "field 'dorvitecMysqlDbUsernameEdit'", EditText.class);
    target.dorvitecMysqlDbPasswordEdit = Utils.findRequiredViewAsType(source, R.id.dorvitecMysqlDbPasswordEdit, "field 'dorvitecMysqlDbPasswordEdit'", EditText.class);
    target.updateSettingsHeader = Utils.findRequiredView(source, R.id.updateSettingsHeader, "field 'updateSettingsHeader'");
    target.updateSettingsLayout = Utils.findRequiredView(source, R.id.updateSettingsLayout, "field 'updateSettingsLayout'");
    target.updatePdaLayout = Utils.findRequiredView(source, R.id.updatePdaLayout, "field 'updatePdaLayout'");
    target.updateTpvLayout = Utils.findRequiredView(source, R.id.updateTpvLayout, "field 'updateTpvLayout'");
    target.licenseSettingsHeader = Utils.findRequiredView(source, R.id.licenseSettingsHeader, "field 'licenseSettingsHeader'");
    target.licenseSettingsLayout = Utils.findRequiredView(source, R.id.licenseSettingsLayout, "field 'licenseSettingsLayout'");
    target.othersHeader = Utils.findRequiredView(source, R.id.othersHeader, "field 'othersHeader'");
    target.othersLayout = Utils.findRequiredView(source, R.id.othersLayout, "field 'othersLayout'");
    target.forceDbMigrationLayout = Utils.findRequiredView(source, R.id.forceDbMigrationLayout, "field 'forceDbMigrationLayout'");
    target.utilidadesLayout = Utils.findRequiredView(source, R.id.utilidadesLayout, "field 'utilidadesLayout'");
    target.ip_opciones_bbdd = Utils.findRequiredViewAsType(source, R.id.ip_opciones_bbdd, "field 'ip_opciones_bbdd'", LinearLayout.class);
    target.ssid_opciones_bbdd = Utils.findRequiredViewAsType(source, R.id.ssid_opciones_bbdd, "field 'ssid_opciones_bbdd'", LinearLayout.class);
    target.text_bbdd_ip = Utils.findRequiredViewAsType(source, R.id.text_bbdd_ip, "field 'text_bbdd_ip'", TextView.class);
    target.text_bbdd_ssid = Utils.findRequiredViewAsType(source, R.id.text_bbdd_ssid, "field 'text_bbdd_ssid'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseButtonClick'");
    clickViews[0] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forceDbMigrationLayout, "method 'onForceDbMigrationButtonClick'");
    clickViews[1] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForceDbMigrationButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.goToPdaFirstStartWizardLayout, "method 'onGoToPdaFirstStartScreenWizardClick'");
    clickViews[2] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToPdaFirstStartScreenWizardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.reinstallPdaLayout, "method 'onReinstallPdaButtonClick'");
    clickViews[3] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReinstallPdaButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.createBackupLayout, "method 'onCreateBackupButtonClick'");
    clickViews[4] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateBackupButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.restoreBackupLayout, "method 'onRestoreBackupButtonClick'");
    clickViews[5] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestoreBackupButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.updatePdaLayout, "method 'onUpdatePdaButtonClick'");
    clickViews[6] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpdatePdaButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveButton, "method 'onSaveButtonClick'");
    clickViews[7] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.deactivateLicenseButton, "method 'onDeactivateLicenseButtonClick'");
    clickViews[8] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeactivateLicenseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.desdeQR_TPV, "method 'ondesdeQR_TPVClick'");
    clickViews[9] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ondesdeQR_TPVClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.utilidadesButton, "method 'onutilidadesButtonClick'");
    clickViews[10] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onutilidadesButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewParametersButton, "method 'onViewParametersButtonClick'");
    clickViews[11] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewParametersButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mysqlAdvancedConnectionSettingsLink, "method 'onAdvancedConnectionSettingsLinkClick'");
    clickViews[12] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdvancedConnectionSettingsLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.useLocalDbEngineButton, "method 'onUseLocalDbEngineButtonClick'");
    clickViews[13] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUseLocalDbEngineButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.updateTpvLayout, "method 'onUpdateTpvButtonClick'");
    clickViews[14] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpdateTpvButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.optionsLayout, "method 'onOpenSettingsButtonClick'");
    clickViews[15] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenSettingsButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.mysqlConnectionSettingsHeader, "method 'onHeaderClick'");
    clickViews[16] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backupsHeader, "method 'onHeaderClick'");
    clickViews[17] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pdaConnectionSettingsHeader, "method 'onHeaderClick'");
    clickViews[18] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dorvitecConnectionSettingsHeader, "method 'onHeaderClick'");
    clickViews[19] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.updateSettingsHeader, "method 'onHeaderClick'");
    clickViews[20] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.licenseSettingsHeader, "method 'onHeaderClick'");
    clickViews[21] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.othersHeader, "method 'onHeaderClick'");
    clickViews[22] = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHeaderClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LaunchSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.optionsLayout = null;
    target.settingsLayout = null;
    target.saveButton = null;
    target.closeButton = null;
    target.mysqlConnectionSettingsHeader = null;
    target.mysqlConnectionSettingsLayout = null;
    target.mysqlDbHostEdit = null;
    target.mysqlDbPortEdit = null;
    target.mysqlDbNameEdit = null;
    target.mysqlDbUsernameEdit = null;
    target.mysqlDbPasswordEdit = null;
    target.mysqlAdvancedConnectionSettingsLink = null;
    target.mysqlAdvancedConnectionSettingsLayout = null;
    target.backupsHeader = null;
    target.backupsLayout = null;
    target.pdaConnectionSettingsHeader = null;
    target.pdaConnectionSettingsLayout = null;
    target.pdaSocketHostEdit = null;
    target.reinstallPdaLayout = null;
    target.goToPdaFirstStartWizardLayout = null;
    target.dorvitecConnectionSettingsHeader = null;
    target.dorvitecConnectionSettingsLayout = null;
    target.dorvitecMysqlDbHostEdit = null;
    target.dorvitecMysqlDbPortEdit = null;
    target.dorvitecMysqlDbNameEdit = null;
    target.dorvitecMysqlDbUsernameEdit = null;
    target.dorvitecMysqlDbPasswordEdit = null;
    target.updateSettingsHeader = null;
    target.updateSettingsLayout = null;
    target.updatePdaLayout = null;
    target.updateTpvLayout = null;
    target.licenseSettingsHeader = null;
    target.licenseSettingsLayout = null;
    target.othersHeader = null;
    target.othersLayout = null;
    target.forceDbMigrationLayout = null;
    target.utilidadesLayout = null;
    target.ip_opciones_bbdd = null;
    target.ssid_opciones_bbdd = null;
    target.text_bbdd_ip = null;
    target.text_bbdd_ssid = null;

    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}

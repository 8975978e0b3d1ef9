package com.bratatix.dbsync.install.controllers;

import android.app.Activity;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import app.reports.RoleEntry;
import wizard.InstallStep;

/** Chooses which role of the logged-in web-reports account this machine installs under. */
public class InstallStepWebAppSelectRole extends InstallStep {
    private RadioGroup roleGroup;
    private List<RoleEntry> roles = new ArrayList<>();
    private String userName;
    private String password;

    public InstallStepWebAppSelectRole(Activity activity) {
        super(activity, "Seleccione el rol");
    }

    @Override
    protected void build() {
        roleGroup = addRadioGroup();
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setRoles(List<RoleEntry> roles) {
        this.roles = roles;
        roleGroup.removeAllViews();
        for (int i = 0; i < roles.size(); i++) {
            addRadio(roleGroup, roles.get(i).roleName, i + 1);
        }
    }

    public List<RoleEntry> getRoles() {
        return roles;
    }

    public void selectRole(int index) {
        roleGroup.check(index + 1);
    }

    @Override
    public boolean validate() {
        if (getSelected() == null) {
            showError("Seleccione un rol");
            return false;
        }
        return true;
    }

    private RoleEntry getSelected() {
        int index = roleGroup.getCheckedRadioButtonId() - 1;
        return index >= 0 && index < roles.size() ? roles.get(index) : null;
    }

    public String getSelectedRoleType() {
        RoleEntry role = getSelected();
        return role == null ? null : role.roleType;
    }

    public String getRoleName() {
        RoleEntry role = getSelected();
        return role == null ? "" : role.roleName;
    }

    public String getDbHost() {
        RoleEntry role = getSelected();
        return role == null ? "" : role.dbHost;
    }

    public String getDbName() {
        RoleEntry role = getSelected();
        return role == null ? "" : role.dbName;
    }

    public String getDbUser() {
        RoleEntry role = getSelected();
        return role == null ? "" : role.dbUser;
    }

    public String getDbPassword() {
        RoleEntry role = getSelected();
        return role == null ? "" : role.dbPassword;
    }
}

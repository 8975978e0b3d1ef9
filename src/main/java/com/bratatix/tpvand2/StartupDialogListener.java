/*
 * Applies the operator picked in the startup dialog, working only on static state of pendientes
 * and selecmesa. A negative index means nothing was picked, and an entry whose name is null is
 * ignored. Picking a different operator first clears operatorSessionState.
 */
package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

class StartupDialogListener implements OperatorSelectionListener {
	@Override public void onOperatorSelected(int index, boolean fin, String estado) {
		pendientes.operatorDialogShown=false;
		if (index>=0) {
			if ( !pendientes.currentOperatorId.equals( pendientes.operators[index][0] ) ) {
					pendientes.operatorSessionState = "";
			}
			if (pendientes.operators[index][1]!=null) {
				if (pendientes.checkOpenAccounts) {
					if (!fin) {
						
						// This branch runs when open accounts are checked and fin is false. An
						// operator who has an open account is held as pending and a message is
						// shown instead of switching. In every other path the operator is set, the
						// name label is updated when operatorLabelMode is above 0, and the account
						// list is refreshed.
						if(selecmesa.dbConnection.hasOpenAccount(pendientes.operators[index][0])){
							pendientes.pendingOperatorId = pendientes.operators[index][0];
							selecmesa.pendingOperatorIndex = index;
							
							selecmesa.showMessage("");
						}else{
							pendientes.setOperator(pendientes.operators[index][0]);
							if (pendientes.operatorLabelMode>0) {pendientes.operatorNameText.setText(pendientes.operators[index][1]);}	
							((BaseAdapter)pendientes.accountsList.getAdapter()).notifyDataSetChanged();
						}						
					} else {
						pendientes.setOperator(pendientes.operators[index][0]);
						if (pendientes.operatorLabelMode>0) {pendientes.operatorNameText.setText(pendientes.operators[index][1]);}	
						((BaseAdapter)pendientes.accountsList.getAdapter()).notifyDataSetChanged();
					}
				} else {
					pendientes.setOperator(pendientes.operators[index][0]);
					if (pendientes.operatorLabelMode>0) {pendientes.operatorNameText.setText(pendientes.operators[index][1]);}	
					((BaseAdapter)pendientes.accountsList.getAdapter()).notifyDataSetChanged();
				}
			}
		}
	}
	
};

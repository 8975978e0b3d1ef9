/*
 * Handles a click on the staff discount button: in edit mode it passes the view's full resource
 * name to the owner's button editor, otherwise it warns when the account already has a staff
 * discount, and else applies one.
 */
package com.bratatix.tpvand2;

import android.view.View;

//Botones Pesonal
class DiscountClickListener implements View.OnClickListener {
                    final pendientes owner;


                    @Override
                    public void onClick(View v) {
                        if (owner.isEditMode()) {
                            owner.editButton(v.getResources().getResourceName(v.getId()), v);
                        } else if (pendientes.hasStaffDiscount(new double[]{0})) {
                            AppUtils.reportError("AVISO", "Esta cuenta ya tiene aplicado un descuento al personal, no se puede volver a aplicar");
                        }
                        else
                        {
                            // The discount is applied only when the owner passes the CONS_PERS
                            // permission check; if the check fails, nothing else happens here.
                            if( Database.hasPermission( owner, "CONS_PERS")) {
                                owner.applyStaffDiscount();
                            }
                        }
                    }

	                DiscountClickListener(pendientes owner) {
                        super();
                        this.owner = owner;
                    }
                }

/*
 * Opens the informe_invitaciones screen from the informes screen, passing the extra "periodo" with
 * the value "dias".
 */
package com.bratatix.tpvand2;

import android.content.Intent;
import android.view.View;

class InformesInvitacionesClickListener implements View.OnClickListener{				
									
			final informes informes;
			
			InformesInvitacionesClickListener(informes inf)
			{
				informes=inf;
			}
			
			public void onClick(View view) {
			    Intent intent = new Intent(informes, informe_invitaciones.class);
			    intent.putExtra("periodo","dias");
			    informes.startActivity(intent);
			}
	    };

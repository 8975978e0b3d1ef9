/*
 * Handles an account or table pick for the transfer screen and fills either the origin or the
 * destination state of traspasos_cuentas, chosen by origen. An op of NUEVA sets up account 0 at
 * the given table, with zone and table names read from the database. Any other non-empty op is
 * taken as an account number, and that account's header and lines are loaded and the lists
 * refreshed. An empty or null op does nothing.
 */
package com.bratatix.tpvand2;

import android.widget.BaseAdapter;

import java.sql.ResultSet;
import java.util.ArrayList;

class MesaCuentasListener implements AccountSelectionListener {
	final traspasos_cuentas owner;
	MesaCuentasListener(traspasos_cuentas owner) { this.owner = owner; }
	
	@Override
	public void onAccountSelected(String op,boolean origen,int zona, int mesa ) {
		if (PrinterHelper.nullToEmpty(op).equals("NUEVA")){			
			String nombre_zona="";int tipo_zona=0;int tarifa=0;String nombre_mesa="";
			// Query failures and a missing zone are swallowed, which leaves the defaults: an empty
			// name and a type and tariff of 0.
			ResultSet rs = pendientes.db.query("select nombre, tipo, tarifa from zonas where id="+zona);
			try{
				if(rs.next()){
					nombre_zona=PrinterHelper.nullToEmpty(rs.getString("nombre"));tipo_zona=rs.getInt("tipo");tarifa=rs.getInt("tarifa");
				}
				try{
					rs.close();
				}catch(Exception ex){}
			}catch(Exception ex){}
			
			ResultSet rsMesa = pendientes.db.query("select nombre from mesas where id="+mesa);
			try{
				if(rsMesa.next()){
					nombre_mesa=PrinterHelper.nullToEmpty(rsMesa.getString("nombre"));
				}else nombre_mesa="";

				rsMesa.close();
			}catch(Exception ex){}
			
			if(origen){
				owner.origenCuenta.value=0;
				owner.origenNombreZona.value=nombre_zona;
				owner.origenTipoZona.value=tipo_zona;
				owner.origenZona.value=zona;
				owner.origenNombreMesa.value=nombre_mesa;
				owner.origenNombreCuenta.value="";
				owner.origenMesa.value=mesa;		
				owner.origenTarifa.value=tarifa;
			}else{
				owner.destinoCuenta.value=0;	
				owner.destinoNombreZona.value=nombre_zona;
				owner.destinoTipoZona.value=tipo_zona;
				owner.destinoZona.value=zona;
				owner.destinoNombreMesa.value=nombre_mesa;
				owner.destinoNombreCuenta.value="";
				owner.destinoMesa.value=mesa;		
				owner.destinoTarifa.value=tarifa;
			}
			owner.actualizarTitulos();	
			
		}else{ if(!PrinterHelper.nullToEmpty(op).equals("")){

			// These locals point at the owner's origin or destination holders, so the loaders
			// below write straight into the chosen side.
			ArrayList lineas;
			IntRef cuenta;
			IntRef zona_;
			IntRef mesa_;
			StringRef nombre_zona;
			StringRef nombre_mesa;
			StringRef nombre_cuenta;
			IntRef tipo_zona;
			IntRef tarifa_;
			
			
			if(origen){
				lineas=owner.origenLineas;				
				owner.origenCuenta.value=PrinterHelper.parseIntOrZero(op);
				cuenta=owner.origenCuenta;
				zona_=owner.origenZona;
				mesa_=owner.origenMesa;
				nombre_zona=owner.origenNombreZona;
				nombre_mesa=owner.origenNombreMesa;
				nombre_cuenta=owner.origenNombreCuenta;
				tipo_zona=owner.origenTipoZona;
				tarifa_=owner.origenTarifa;
			}else{				
				lineas=owner.destinoLineas;
				owner.destinoCuenta.value=PrinterHelper.parseIntOrZero(op);
				cuenta=owner.destinoCuenta;
				zona_=owner.destinoZona;
				mesa_=owner.destinoMesa;
				nombre_zona=owner.destinoNombreZona;
				nombre_mesa=owner.destinoNombreMesa;
				nombre_cuenta=owner.destinoNombreCuenta;
				tipo_zona=owner.destinoTipoZona;
				tarifa_=owner.destinoTarifa;
			}
			
			// same account on both sides: the destination falls back to the origin's table
			if(owner.origenCuenta.value==owner.destinoCuenta.value){
				if(origen){
					owner.cargarCabeceraCuenta(origen, cuenta, nombre_zona, nombre_mesa, nombre_cuenta, tipo_zona, mesa_, zona_, tarifa_);
					owner.cargarLineas(lineas,cuenta, origen);
					((BaseAdapter)owner.listOrigen.getAdapter()).notifyDataSetChanged();
				}
				owner.destinoZona.value=owner.origenZona.value;
				owner.destinoNombreZona.value=owner.origenNombreZona.value;
				owner.destinoNombreCuenta.value=owner.origenNombreCuenta.value;
				owner.destinoNombreMesa.value=owner.origenNombreMesa.value;
				owner.destinoMesa.value=owner.origenMesa.value;	
				owner.destinoTarifa.value=owner.origenTarifa.value;
				owner.destinoCuenta.value=0;				
				owner.actualizarTitulos();				
				return;
			}
			
			owner.cargarCabeceraCuenta(origen, cuenta, nombre_zona, nombre_mesa, nombre_cuenta, tipo_zona, mesa_, zona_, tarifa_);
			owner.cargarLineas(lineas,cuenta, origen);
			
			((BaseAdapter)owner.listOrigen.getAdapter()).notifyDataSetChanged();
			((BaseAdapter)owner.listDestino.getAdapter()).notifyDataSetChanged();
		} }
	}
}

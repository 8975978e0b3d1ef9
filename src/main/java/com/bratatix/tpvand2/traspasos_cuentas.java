/*
 * Runs a screen for splitting or moving lines between two open accounts, an origin and a
 * destination, each tied to a zone and a table. onCreate loads the origin from the "n_parte"
 * extra, and the destination is picked through the table screen, the selecmesa activity or a
 * numpad. The transfer methods (transferirLinea, then dividirLinea, then recalcularPrecios) change
 * only the two in-memory line lists, and recalcularTotales refreshes their totals after each
 * change. ejecutarTraspaso later writes both sides through guardarCuenta and guardarLinea, deletes
 * the rows gathered in lineasEliminadas and queues printing. finalizarConResultado then releases
 * the accounts and returns the chosen account to the caller, so saving has to happen before it
 * reads the account numbers.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.integrations.IntegrationLocks;
import app.log.ErrorLog;
import app.migration.OfferUtils;
import app.model.AccountLine;
import app.model.Article;
import app.model.Zona;
import app.model.ConstantTable;
import app.model.Table;
import app.model.WorkOrder;
import progress.ProgressHelper;
import app.sync.SyncLocks;
import app.ui.AlertDialogUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;
import app.ui3.DrawableFactory;
import app.util.ObjectUtils2;
import app.util.ParseUtils2;
import app.util.RoundUtils;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.controllers.PantallaMesasController;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;

/**
 * Lifecycle entry is onCreate, which needs the launching intent to carry an extras bundle; results
 * from child activities come back through onActivityResult with request codes 101 for the origin
 * and 102 for the destination.
 */
public class traspasos_cuentas extends Activity {

    /**
     * Static and replaced each time onCreate runs, so every instance of this screen shares the
     * most recent helper.
     */
    static DatabaseHelper database;
    /**
     * Static and shared by every instance; onCreate narrows it to between 0 and 3 fraction digits,
     * so that setting outlives a single screen.
     */
    static DecimalFormat quantityFormat = new DecimalFormat("0.000");
    private static DecimalFormat amountFormat = new DecimalFormat("0.00");
    private static DecimalFormat cantidadFormat = new DecimalFormat("0.000");
    private static SimpleDateFormat dbDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat shortDateFormat = new SimpleDateFormat("dd/MM HH:mm");
    /**
     * Both positions are set to -1 by cargarLineas whenever the lines of that side are reloaded.
     */
    static int origenPosicion = 0;
    static int destinoPosicion = 0;

	Button traspasarButton;
    Button traspasarCerrarButton;
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	// Campos de datos
	private String mode = "N";

	// Variables de seguimiento
	Double calcTotal = 0.0;

    /**
     * When true, the automatic moves in autoMoveIds are applied as soon as a destination table has
     * been loaded, either through onActivityResult code 102 or through cargarCuentaSeleccionada,
     * and the flag is cleared then.
     */
    boolean pendingAutoMove = false;

    List<Integer> autoMoveIds = new ArrayList<Integer>();
    List<Double> autoMoveQuantities = new ArrayList<Double>();

	// Origen
	IntRef origenCuenta = new IntRef(this);
	/**
	 * Origin state is held in mutable IntRef and StringRef holders, so shared methods such as
	 * limpiarCuenta, seleccionarCuenta and cargarCabeceraCuenta can fill in either side when
	 * handed the origin or the destination set.
	 */
	IntRef origenZona = new IntRef(this);
	StringRef origenNombreZona = new StringRef(this);
	StringRef origenNombreCuenta = new StringRef(this);
	StringRef origenNombreMesa = new StringRef(this);
	IntRef origenMesa = new IntRef(this);
	@SuppressWarnings("unused")
	private IntRef origenAux = new IntRef(this);
	IntRef origenTipoZona = new IntRef(this);
	IntRef origenTarifa = new IntRef(this);
	/**
	 * These totals are written by recalcularTotales when it runs for the origin, and guardarCuenta
	 * copies them into the saved account row.
	 */
	private DoubleRef origenBase = new DoubleRef(this), origenIva = new DoubleRef(this), origenTotal = new DoubleRef(this);

	// Destino
	IntRef destinoCuenta = new IntRef(this);
	/**
	 * These destination holders mirror the origin ones and are often copied from them, so that a
	 * new destination starts at the same zone and table as the origin.
	 */
	IntRef destinoZona = new IntRef(this);
	StringRef destinoNombreZona = new StringRef(this);
	StringRef destinoNombreCuenta = new StringRef(this);
	StringRef destinoNombreMesa = new StringRef(this);
	IntRef destinoMesa = new IntRef(this);
	@SuppressWarnings("unused")
	private IntRef destinoAux = new IntRef(this);
	IntRef destinoTipoZona = new IntRef(this);
	IntRef destinoTarifa = new IntRef(this);
	/**
	 * Filled by recalcularTotales for the destination and read by guardarCuenta when the
	 * destination account is saved.
	 */
	private DoubleRef destinoBase = new DoubleRef(this), destinoIva = new DoubleRef(this), destinoTotal = new DoubleRef(this);

	// Lineas
	ArrayList<AccountLine> origenLineas = new ArrayList<AccountLine>();
	/**
	 * Edited in place by the transfer methods and only written to the database when
	 * ejecutarTraspaso runs.
	 */
	ArrayList<AccountLine> destinoLineas = new ArrayList<AccountLine>();
	
	/**
	 * Holds the lines taken out of a list during transfers whose database rows are no longer
	 * needed. ejecutarTraspaso deletes their p2011997 rows by num and then empties this list.
	 */
	private ArrayList<AccountLine> lineasEliminadas = new ArrayList<AccountLine>();

	ListView listOrigen;
	ListView listDestino;		
	
	// Controles
	TextView infoText;
	private TextView origenText, destinoText;	
	
	private TextView totalOrigenText, totalDestinoText;
	/**
	 * Set to true by every successful transferirLinea and reset by finalizarTraspaso once the
	 * changes are saved.
	 */
	boolean modificado;
	Button calcButton;
	Button addOneButton, addAllButton, removeOneButton, removeAllButton;
	Button removeCuentaButton, addCuentaButton;
	Button selecOrigenButton, limpiarOrigenButton, selecDestinoButton, limpiarDestinoButton;
	Button cerrarButton, abrirDestinoButton, cobrarDestinoButton;
    PantallaMesasController mesasController;
	/**
	 * When either flag is set, dispatchTouchEvent turns a tap inside one of the two lists into a
	 * charge or open action instead of a normal list touch.
	 */
	boolean touchSelectOrigen = false, touchSelectDestino = false;
	/**
	 * Both come from intent extras in onCreate: "abrirdestino" defaults to true and
	 * "autoCobrarDestino" defaults to false. cobrarDestino reads them to choose the result type.
	 */
	private boolean abrirDestinoAuto = true, cobrarDestinoAuto;
	/**
	 * Set at the end of onCreate when no origin lines were loaded.
	 */
	private boolean origenVacioInicial = false;

    /**
     * Holds the numpad dialog currently shown, so that only the latest one is kept.
     */
    private AmountEntry dialog;

	/**
	 * limpiarLineasVacias runs first because it may save the pending transfer and assign a new
	 * destination account number; only after that can the zero check below tell whether there
	 * really is a destination to open.
	 */
	final void abrirCuentaDestino(){
		
		limpiarLineasVacias();
		
		//Si la cuenta destino está vacía, no podemos abrir un destino vacío
		if (destinoCuenta.value == 0) {
			// Returns without closing the screen, so the user can keep working.
			PrinterHelper.reportError("AVISO", "CUENTA DESTINO VACIA, NO SE PUEDE ABRIR");
			return;
		}
		
		// Result type 0 with the destination account; finalizarConResultado releases the origin
		// account because it is not the one being returned.
		this.finalizarConResultado(false, 0);
	}
	
	/**
	 * Returns the origin account with result type 0 without going through limpiarLineasVacias.
	 */
	private void abrirCuentaOrigen(){
	
		if (origenCuenta.value == 0) {
			PrinterHelper.reportError("AVISO", "CUENTA ORIGEN VACIA, NO SE PUEDE ABRIR");
			return;
		}
		
		this.finalizarConResultado(true, 0);
	}	
	
	/**
	 * Cobrar la cuenta destino.
	 */
	final void cobrarDestino() {

		// Charging is refused when validarSeparacion finds a line discount separated from its
		// article, or a side holding discounts but no articles.
		if (!puedeSepararCuenta()) {
			return;
		}

		limpiarLineasVacias();

		//Si la cuenta destino está vacía, no podemos cobrar un destino vacío
		if (destinoCuenta.value == 0) {
			PrinterHelper.reportError("AVISO", "CUENTA DESTINO VACIA, NO SE PUEDE ABRIR");
			return;
		}

		// Result type 2 is chosen only when lines remain in the origin and neither automatic flag
		// is set; every other case returns type 1.
		if(!estaVacia(origenLineas) && !abrirDestinoAuto && !cobrarDestinoAuto){
			this.finalizarConResultado(false, 2);
		}
		else{
			this.finalizarConResultado(false, 1);
		}
	}	
	
	/**
	 * Unlike cobrarDestino, this checks the origin account number before saving the pending lines.
	 */
	final void cobrarOrigen(){
		
		if (!puedeSepararCuenta()) {
			return;
		}

		//Si la cuenta origen está vacía, no podemos cobrar un origen vacío
		if (origenCuenta.value == 0) {
			PrinterHelper.reportError("AVISO", "CUENTA ORIGEN VACIA, NO SE PUEDE ABRIR");
			return;
		}

		limpiarLineasVacias();

		this.finalizarConResultado(false, 1);
	}	
	

    /**
     * Moves cantidadMover units of one line into the matching line of the destination list,
     * creating that line if needed. It carries the line's discount along, splits the valorInvitado
     * amount in proportion, removes the origin line when it reaches zero and, if the option is on,
     * re-prices the destination line for the destination tariff.
     */
    private void dividirLinea(List<AccountLine> lineasOrigen, ArrayList<AccountLine> destinoLineas, IntRef tarifaDestino, AccountLine linea, double cantidadMover) {
	
		//buscar la linea destino
		final AccountLine lineaDestino = buscarOCrearLinea(destinoLineas, linea);
		// The three lookups happen before any quantity changes, so they see the lists as they were
		// when the move began.
		final AccountLine descuentoTotal = OfferUtils.findFirstTotalDiscount(destinoLineas);
		final AccountLine lineaDescuentoOrigen = OfferUtils.findMatchingLine(lineasOrigen, linea);
		final AccountLine lineaDescuentoDestino = OfferUtils.findMatchingLine(destinoLineas, lineaDestino);

		// si el destino no contiene el descuento y el origen sí, lo agregamos al destino,
		// salvo que el destino ya tenga un descuento total
		if ((lineaDescuentoOrigen != null)
				&& (lineaDescuentoDestino == null)
				&& (descuentoTotal == null)
		) {
			// The copy keeps the origin discount's num, so when it is saved it can update the
			// existing row instead of inserting a new one. It takes the destination line's norden2
			// so that it sorts next to that line.
			final AccountLine descuentoCopia = lineaDescuentoOrigen.copia();

			descuentoCopia.num = lineaDescuentoOrigen.num;
			// Takes the destination line's ordering number so the copied discount sorts with the
			// line it belongs to in that list.
			descuentoCopia.norden2 = lineaDestino.norden2;
			destinoLineas.add(descuentoCopia);
		}

		//calculamos los valores de la nueva linea
		double cantidadOrigen = linea.cantidad;
	 	double cantidadDestino = lineaDestino.cantidad;
		
		//si la cantidad que se divide es casi todo mejor hacer todo
		if (cantidadMover + 0.001 > cantidadOrigen) {
			// Rounds a near-total move up to the whole line. With 3 units and 2.9995 asked, 2.9995
			// + 0.001 = 3.0005 > 3, so all 3 units move and the origin line reaches exactly 0.0,
			// which lets the removal check below fire.
			cantidadMover = cantidadOrigen;
		}
		
		// Example: origin 3 units, destination 1, moving 1, leaves origin 2 and destination 2.
		double nuevaCantidadOrigen = cantidadOrigen - cantidadMover;
		double nuevaCantidadDestino = cantidadDestino + cantidadMover;
		
		//asignar valores
		linea.cantidad = nuevaCantidadOrigen;			
		lineaDestino.cantidad = nuevaCantidadDestino;
		
		//repartir el valor invitado proporcionalmente
		double valorOrigen = linea.valorInvitado;
		// The guard avoids dividing by zero. With valorInvitado 6 on a 3-unit line and 1 unit
		// moved, the origin keeps 6 × 2 / 3 = 4 and the destination gains 6 − 4 = 2.
		if (cantidadOrigen != 0.0) {
			double valorRestante = linea.valorInvitado = valorOrigen * nuevaCantidadOrigen / cantidadOrigen;
			lineaDestino.valorInvitado += valorOrigen - valorRestante; 
		} 		
		
		//comprobar si la cantidad origen está a cero y debemos borrarla
		if (nuevaCantidadOrigen == 0.0) {
			// The removed origin line is not added to lineasEliminadas: the destination copy keeps
			// the same num, so its row is rewritten under the destination account when the
			// destination is saved.
			lineasOrigen.remove(linea);

			if (lineaDescuentoOrigen != null) {
				lineasOrigen.remove(lineaDescuentoOrigen);

				// si se elimina del descuento de la cuenta origen, se añade al borrado
				if (buscarLinea(destinoLineas, lineaDescuentoOrigen) == null) {
					// The discount row is deleted only when no line with the same num exists in
					// the destination; a copied discount there will reuse the row.
					lineasEliminadas.add(lineaDescuentoOrigen);
				}
			}
		}
		
		//actualizar precios
		if (ConstantTable.CAMBIAR_PRECIOS_POR_TARIFA_EN_TRASPASOS.isActive()) {
			// Price lookups use checked SQL exceptions, which are wrapped here so that callers of
			// the transfer methods do not have to handle them.
			try {
				recalcularPrecios(lineaDestino, destinoLineas, tarifaDestino.value);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Walks the origin list and moves the quantity set for each line whose num appears in lineIds.
	 * Totals and both adapters are refreshed after every element.
	 */
	final void aplicarMovimientosAutomaticos(List<Integer> lineIds, List<Double> quantities) {
		int i = 0;
		while (i < this.origenLineas.size()) {
			int cuantas = this.origenLineas.size();
			AccountLine lineaOrigen = this.origenLineas.get(i);
			// lineIds holds boxed Integers, so the int num is boxed for indexOf. A line that is
			// not listed returns -1 and is left alone.
			int index = lineIds.indexOf(lineaOrigen.num);
			if (index >= 0) {
				transferirLinea(this.origenLineas, this.destinoLineas, this.destinoTarifa, lineaOrigen, quantities.get(index).doubleValue(), false, true);
				// When the transfer removed the line, the next line has moved into index i, so i
				// is stepped back to look at that position again after the increment below.
				if (this.origenLineas.size() < cuantas) {
					i--;
				}
			}

			// sinRecalcular was passed as true above, so totals are recomputed here rather than
			// inside transferirLinea.
			this.recalcularTotales(this.origenLineas, true);
			this.recalcularTotales(this.destinoLineas, false);
			((BaseAdapter)this.listOrigen.getAdapter()).notifyDataSetChanged();
			((BaseAdapter)this.listDestino.getAdapter()).notifyDataSetChanged();

			i++;
		}
	}

	/**
	 * Callback target for the table screen controller. It resets the chosen side, fills its zone
	 * fields from config, and then loads the table's account or, when no table was picked, offers
	 * every account of the zone. A null config leaves everything unchanged.
	 */
	private void cargarCuentaSeleccionada(final boolean origen, final Zona config, final Table table, final List<WorkOrder> allowedWorkOrders) {
		if (origen) {
			if (config == null) {
				return;
			}
			this.limpiarCuenta(this.origenLineas, this.origenCuenta, this.origenNombreZona, this.origenNombreMesa, this.origenNombreCuenta, this.origenTipoZona, this.origenMesa, this.origenZona, this.origenTarifa);
			this.origenZona.value = config.getId();
			this.origenTipoZona.value = config.getTipoZona();
			this.origenNombreZona.value = config.getNombre();
			this.origenTarifa.value = config.getTarifa();
			if (table != null) {
				this.origenMesa.value = table.getId();
				this.origenNombreMesa.value = table.getName();
				this.seleccionarCuenta(this.origenLineas, this.origenTipoZona, this.origenMesa, this.origenZona, this.origenCuenta, this.origenNombreZona, this.origenTarifa, this.origenNombreMesa, this.origenNombreCuenta, false);
			} else {
				this.origenMesa.value = 0;
				this.origenNombreMesa.value = "";
				// Passes the zone id with esseparacion true, so the account list of the whole zone
				// is always shown and origenCuenta stays 0 until the user picks one.
				this.buscarCuentasMesa("", false, true, config.getId());
			}
			// While the origin has no account, the destination location is copied from the origin,
			// so that a new destination will be created at the same table.
			if (this.origenCuenta.value == 0) {
				this.destinoMesa.value = this.origenMesa.value;
				this.destinoZona.value = this.origenZona.value;
				this.destinoTipoZona.value = this.origenTipoZona.value;
				this.destinoNombreZona.value = this.origenNombreZona.value;
				this.destinoNombreMesa.value = this.origenNombreMesa.value;
				this.destinoTarifa.value = this.origenTarifa.value;
				this.actualizarTitulos();
			}
			return;
		}
		else if (!origen) {
			if (config == null) {
				return;
			}
			this.limpiarCuenta(this.destinoLineas, this.destinoCuenta, this.destinoNombreZona, this.destinoNombreMesa, this.destinoNombreCuenta, this.destinoTipoZona, this.destinoMesa, this.destinoZona, this.destinoTarifa);
			this.destinoZona.value = config.getId();
			this.destinoTipoZona.value = config.getTipoZona();
			this.destinoNombreZona.value = config.getNombre();
			this.destinoTarifa.value = config.getTarifa();
			if (table != null) {
				this.destinoMesa.value = table.getId();
				this.destinoNombreMesa.value = table.getName();
				this.seleccionarCuenta(this.destinoLineas, this.destinoTipoZona, this.destinoMesa, this.destinoZona, this.destinoCuenta, this.destinoNombreZona, this.destinoTarifa, this.destinoNombreMesa, this.destinoNombreCuenta, false);
				// The automatic moves are applied only after the destination lines are loaded, so
				// a pre-existing destination line with the same num is merged instead of
				// duplicated.
				if (this.pendingAutoMove) {
					this.pendingAutoMove = false;
					this.aplicarMovimientosAutomaticos(this.autoMoveIds, this.autoMoveQuantities);
				}
			} else {
				this.destinoMesa.value = 0;
				this.destinoNombreMesa.value = "";
				this.buscarCuentasMesa("", false, true, config.getId());
			}
			// When the origin account is still unset, the destination location is copied back onto
			// the origin so both sides describe the same table.
			if (this.origenCuenta.value == 0) {
				this.origenMesa.value = this.destinoMesa.value;
				this.origenZona.value = this.destinoZona.value;
				this.origenTipoZona.value = this.destinoTipoZona.value;
				this.origenNombreZona.value = this.destinoNombreZona.value;
				this.origenNombreMesa.value = this.destinoNombreMesa.value;
				this.origenTarifa.value = this.destinoTarifa.value;
				this.actualizarTitulos();
			}
		}
	}

	final void actualizarTitulos(){
		
		origenText.setText(origenNombreZona.value + " " + origenNombreMesa.value);
		destinoText.setText(destinoNombreZona.value + " " + destinoNombreMesa.value);
		
	}
	
	 /**
     * Recalcula los totales de una cuenta
     */
    private void recalcularTotales(ArrayList<AccountLine> cuenta, boolean esOrigen) {

    	// Filled only if sorting fails, so the error log can list every line.
    	String logLineas = "";
    	
    	// Offer recalculation runs before the sums, so the totals below use the prices it sets.
    	OfferUtils.recalculate(cuenta);

        try {
            BigDecimal unidades = BigDecimal.valueOf(0L);
            BigDecimal importeTotal = BigDecimal.valueOf(0L);
            BigDecimal sumaDescuentos = BigDecimal.valueOf(0L);
            BigDecimal sumaDescuentos2 = BigDecimal.valueOf(0L);
            // Ten significant digits with HALF_UP rounding; the figures are rounded to 2 decimals
            // only for display.
            MathContext mc = new MathContext(10, RoundingMode.HALF_UP);
            
            BigDecimal importeIVA = BigDecimal.valueOf(0L);
            BigDecimal cuotaRec = BigDecimal.valueOf(0L);
            BigDecimal cien = BigDecimal.valueOf(100L);

            //Descuento global
            boolean existeDescuentoGlobal=false;
            double porcentajeDescuentoGlobal=0;
            // Stops at the first line that is not excluded, has a description and has tipoLinea 5
            // or 3, and takes that line's descuento as the percentage to apply to the other lines
            // below.
            for (int i=0; i < cuenta.size(); i++) {
                if (!cuenta.get(i).excluida && cuenta.get(i).descrip != null && cuenta.get(i).tipoLinea == 5){
                    existeDescuentoGlobal = true;
                    porcentajeDescuentoGlobal = cuenta.get(i).descuento;
                    break;
                }else if (!cuenta.get(i).excluida && cuenta.get(i).descrip != null && cuenta.get(i).tipoLinea==3){
                    existeDescuentoGlobal = true;
                    porcentajeDescuentoGlobal = cuenta.get(i).descuento;
                    break;
                }
            }
            // Each pass adds one line's amount, tax and discounts to the running sums and writes
            // the derived importe, impoIva and ivaInc back onto the line.
            for (int i=0; i < cuenta.size(); i++) {
                // A line with a null description ends the scan, so lines after it are left out of
                // the totals.
                if (cuenta.get(i).descrip == null) {
                    break;
                }
                // Lines with tipoLinea 3, 4 or 6 are skipped from the sums; binarySearch works
                // here because the array is sorted.
                int[] valores ={3,4,6};
                if(cuenta.get(i).excluida || Arrays.binarySearch(valores, cuenta.get(i).tipoLinea)>= 0){
                    continue;
                }
                BigDecimal precioUnidad = BigDecimal.valueOf(cuenta.get(i).preVent);
                BigDecimal cantidad = BigDecimal.valueOf(cuenta.get(i).cantidad);

                if (!PrinterHelper.nullToEmpty(cuenta.get(i).tipoCombinable).equals("S2") && (cuenta.get(i).tipoLinea != 4 && cuenta.get(i).tipoLinea != 3 && cuenta.get(i).tipoLinea != 6)) {
                    if (PrinterHelper.isWholeNumber(cantidad.doubleValue())) {
                        unidades = unidades.add(cantidad);
                    } else {
                        unidades = unidades.add(BigDecimal.valueOf(1L));
                    }
                }
                
                // Aplicar descuento global
                if(existeDescuentoGlobal && cuenta.get(i).tipoLinea != 3){
                    // The global percentage overwrites the line's own descuento and sets tipoLinea
                    // to 13, so the change stays on the line object.
                    cuenta.get(i).descuento = porcentajeDescuentoGlobal;
                    cuenta.get(i).tipoLinea = 13;
                }
                
                BigDecimal textodescl = BigDecimal.valueOf(cuenta.get(i).descuento);
                BigDecimal textodescl2 = BigDecimal.valueOf(cuenta.get(i).descuento2);
                
                // bruto is quantity × unit price. For example, 2 × 4.50 = 9.00, from which the
                // first discount is taken; the second discount is then computed on what remains.
                BigDecimal bruto = cantidad.multiply(precioUnidad, mc);
                // calcularDescuento gets the line's tiva besides the amount and percentage.
                BigDecimal descuento = pendientes.calcularDescuento(bruto, textodescl, cuenta.get(i).tiva);
                
                BigDecimal precioConDescuento = bruto.subtract(descuento);
                BigDecimal descuento2 = pendientes.calcularDescuento(precioConDescuento, textodescl2, cuenta.get(i).tiva);
                
                BigDecimal precio = precioConDescuento.subtract(descuento2);
                
            	// The price level starts at the default and is replaced by the level of the side's
            	// zone when the zone id parses as positive and its configuration exists.
            	String defaultLevel = DatabaseHelper.nivelPrecioDefecto;
            	String zona;

            	if (esOrigen) {
            		zona = "" + origenZona.value;
            	} else {
            		zona = "" + destinoZona.value;
            	}
            	// Zone ids of 0 or less keep the default level.
            	int zoneId = ParseUtils2.parseIntLenient(zona, -1);

            	if (zoneId > 0){
            		Zona zoneConfig = Zona.get(zoneId);

            		if (zoneConfig != null){
            			defaultLevel = zoneConfig.getNivelPrecio();
            		}
            	}

            	// Receives the net line price after both discounts and the chosen price level.
            	pendientes.asignarPrecioLista(cuenta, i, precio, defaultLevel);

            	final BigDecimal porIVA = BigDecimal.valueOf(cuenta.get(i).iva);
            	final BigDecimal porREC = BigDecimal.valueOf(cuenta.get(i).rec);
            	BigDecimal cuota;

            	// With ivaIncluido equal to "1" the price already contains tax and the tax is
            	// extracted from it; otherwise the tax is added on top of the price.
            	if (DatabaseHelper.ivaIncluido.equals("1")) {
                    // Extracting tax from an inclusive price: 121 / (21 + 100) × 100 × 21 / 100 =
                    // 21.
                    cuota = precio.divide(porIVA.add(cien), mc).multiply(cien,mc).multiply(porIVA,mc).divide(cien,mc);                
                    if(pendientes.recargoEquivalencia)
                        cuotaRec = precio.divide(porIVA.add(cien), mc).multiply(cien,mc).multiply(porREC,mc).divide(cien,mc);                
                    cuenta.get(i).ivaInc = true;
                } else {
                    // Tax added on top: price 100 at 21% gives a tax amount of 21.
                    cuota = precio.multiply(porIVA,mc).divide(cien,mc);
                    cuenta.get(i).ivaInc = false;
                    if(pendientes.recargoEquivalencia)
                        cuotaRec = precio.multiply(porREC,mc).divide(cien,mc);                
                }
                cuenta.get(i).impoIva = cuota.doubleValue();
                cuenta.get(i).importe = precio.doubleValue();

                BigDecimal impLineaTot = precio.add(cuotaRec);

                importeIVA = importeIVA.add(cuota);
                importeTotal = importeTotal.add(impLineaTot);
                sumaDescuentos = sumaDescuentos.add(descuento);
                sumaDescuentos2 = sumaDescuentos2.add(descuento2);

                // For a main combination line with a combination discount, the first later line of
                // tipoLinea 4 or 6 sharing its norden2 gets the negated discount as its price, for
                // example −2.50 for a 2.50 discount.
                if (cuenta.get(i).esPrincipal() && cuenta.get(i).tieneDescuentoCombinacion()) {
                    for (int j = i; j < cuenta.size(); j++) {
                        if ((cuenta.get(j).tipoLinea == 4)|| (cuenta.get(j).tipoLinea == 6)) {
                            if (cuenta.get(i).norden2 == cuenta.get(j).norden2) {
                                cuenta.get(j).preVent = BigDecimal.valueOf(-1L).multiply(descuento).doubleValue();
                                break;
                            }
                        }
                    }
                }
            }
            // Only the first described line with tipoLinea 3 is updated, with a price derived from
            // both discount sums.
            for(int i=0;i<cuenta.size();i++){
                if (cuenta.get(i).descrip != null && cuenta.get(i).tipoLinea == 3){ 
                    cuenta.get(i).preVent = BigDecimal.valueOf(-1L).multiply(sumaDescuentos).add(sumaDescuentos2).doubleValue();
                    break;
                }
            }
            // With tax included, the net is total minus tax. Otherwise the sum so far is the net,
            // and total = net + tax, for example 100 + 21 = 121.
            BigDecimal neto;
            if(DatabaseHelper.ivaIncluido.equals("1"))
            {
               neto = importeTotal.subtract(importeIVA);
            }else{
               BigDecimal totalConIva = importeTotal.add(importeIVA);
               neto = importeTotal;
               importeTotal = totalConIva;
            }
            

            // Writes the formatted total on screen and keeps the exact values in the side's
            // holders, which guardarCuenta reads.
            if (esOrigen) {
                this.totalOrigenText.setText(decimalFormat.format(RoundUtils.roundHalfUp(importeTotal, 2)));
                this.origenTotal.value = importeTotal.doubleValue();
                this.origenIva.value = importeIVA.doubleValue();
                this.origenBase.value = neto.doubleValue();
            } else {
                this.totalDestinoText.setText(decimalFormat.format(RoundUtils.roundHalfUp(importeTotal, 2)));
                this.destinoTotal.value = importeTotal.doubleValue();
                this.destinoIva.value = importeIVA.doubleValue();
                this.destinoBase.value = neto.doubleValue();
            }            

            //Borrado de descuento aislado
            boolean isdtoaislado = false;
            // When the only line left in the list is a tipoLinea 3 line, it is removed.
            for (int i = 0; i < cuenta.size(); i++) {
                if(cuenta.get(i).tipoLinea == 3)
                    isdtoaislado = true;
            }
            if (isdtoaislado && cuenta.size() == 1)
                cuenta.remove(0);
                   
            
        } catch (Exception e) {
            // Calculation errors are reported in a toast; execution still goes on to sort the
            // lines.
            ToastUtils.showToast("Error sxd3 "+e.toString());
        }
        // Sorting with AccountLine.comparador fixes the display and save order. If it fails, every
        // line's key fields are logged before the exception is thrown again.
        try {
            Collections.sort(cuenta, AccountLine.comparador);
        } catch (Exception e) {
            for (AccountLine c : cuenta) {
                logLineas += "n_parte: " + ObjectUtils2.defaultIfNull(c.nParte, "NULL") + ", "
                        + "num: " + ObjectUtils2.defaultIfNull(c.num, "NULL") + ", "
                        + "id_comb: " + ObjectUtils2.defaultIfNull(c.idComb, "NULL") + ", "
                        + "descrip: " + ObjectUtils2.defaultIfNull(c.descrip, "NULL") + ", "
                        + "cantidad: " + ObjectUtils2.defaultIfNull(c.cantidad, "NULL") + ", "
                        + "numOrden: " + ObjectUtils2.defaultIfNull(c.norden, "NULL") + ", "
                        + "numOrden2: " + ObjectUtils2.defaultIfNull(c.norden2, "NULL") + ", "
                        + "tipoLinea: " + ObjectUtils2.defaultIfNull(c.tipoLinea, "NULL") + ", "
                        + "tipoCombinable: " + ObjectUtils2.defaultIfNull(c.tipoCombinable, "NULL");
                logLineas += "\n";
            }
            ErrorLog.error("Error al ordenar cuenta en pantalla traspasos: lineas = \n\n" + logLineas, e);
            throw e;
        }
    }	

	/**
	 * Moves every destination line back to the origin, restarting the scan each time a line leaves
	 * the list. Discount and complement lines are not moved directly; they leave together with
	 * their main line.
	 */
	final void moverDestinoAOrigen(){

		// Caps the number of passes at three times the starting size, at least 3; with 4 lines, at
		// most 12 passes run before the loop gives up.
		int maxVeces = Math.max(1,destinoLineas.size()) * 3;
		int veces = 0;
		
		while (destinoLineas.size() > 0){
			int cuantas = destinoLineas.size();
			// After a line disappears, the indices shift, so the for loop stops and the while loop
			// scans again from 0.
			for (int i=0; i < destinoLineas.size(); i++){

				transferirLinea(destinoLineas, origenLineas, origenTarifa, destinoLineas.get(i), destinoLineas.get(i).cantidad, false, true);

				if (cuantas > destinoLineas.size()){
					break;
				}
			}
			veces++;
			// On reaching the cap, the destination rows are logged as JSON and the loop stops,
			// leaving any remaining lines where they are.
			if (veces > maxVeces){
				String cuentasStr = PrinterHelper.toJsonString(DatabaseHelper.query("SELECT * FROM p2011997 WHERE n_parte = " + destinoCuenta.value));
				PrinterHelper.logError("Traspasos_remove_cuenta", "veces > maxVeces n_parte_origen=" + origenCuenta.value + " n_parte_destino=" + destinoCuenta.value + "\n" +
						"p2 destino:\n" + cuentasStr);

				break;
			}
		}

		// Totals are computed once at the end, because every transfer ran with sinRecalcular true.
		recalcularTotales(origenLineas, true);
		recalcularTotales(destinoLineas, false);
		((BaseAdapter)listOrigen.getAdapter()).notifyDataSetChanged();
		((BaseAdapter)listDestino.getAdapter()).notifyDataSetChanged();
		
	}	
	
	/**
	 * Mirror of moverDestinoAOrigen, moving every origin line into the destination with the same
	 * restart-and-cap loop.
	 */
	final void moverOrigenADestino(){
		
		int maxVeces = Math.max(1,origenLineas.size()) * 3;
		int veces = 0;
		
		while (origenLineas.size() > 0){
			int cuantas = origenLineas.size();
			for (int i=0; i < origenLineas.size(); i++){

				transferirLinea(origenLineas, destinoLineas, destinoTarifa, origenLineas.get(i), origenLineas.get(i).cantidad, false, true);
								
				if (cuantas > origenLineas.size()){
					break;
				}					
			}
			veces++;
			if (veces > maxVeces){
				String cuentasStr = PrinterHelper.toJsonString(DatabaseHelper.query("SELECT * FROM p2011997 WHERE n_parte = " + origenCuenta.value));
				PrinterHelper.logError("Traspasos_add_cuenta", "veces > maxVeces n_parte_origen=" + origenCuenta.value + " n_parte_destino=" + destinoCuenta.value + "\n" +
						"p2 origen:\n" + cuentasStr);

				break;
			}
		}

		recalcularTotales(origenLineas, true);
		recalcularTotales(destinoLineas, false);
		((BaseAdapter)listOrigen.getAdapter()).notifyDataSetChanged();
		((BaseAdapter)listDestino.getAdapter()).notifyDataSetChanged();
		
	}
	
	/**
	 * Moves cantidadOrigen units of one line, together with its combination lines and discounts,
	 * into lineasDestino. Returns false for discount and complement lines, which are moved only
	 * along with their main line, and true once the move is done. mueveTodo sends a fractional
	 * line across whole; sinRecalcular skips the totals and screen refresh for batch callers.
	 */
	final boolean transferirLinea(ArrayList<AccountLine> lineasOrigen, final ArrayList<AccountLine> lineasDestino, final IntRef tarifaDestino, AccountLine lineaOrigen, double cantidadOrigen, boolean mueveTodo, boolean sinRecalcular) {
		try {
			// The begin call is matched by end in the finally block, which also runs on the early
			// returns.
			ProgressHelper.begin();

			// Estas lineas no se mueven directamente
			if (lineaOrigen.esDescuento()){
				// Discount lines return before any change, so callers that move everything rely on
				// them leaving with their article.
				return false;
			}
			
			if (lineaOrigen.esComplemento()){				
				return false;
			}
			//al mover todo, las cantidades fraccionarias se mueven completas
			if (mueveTodo) {
				
				// A fractional quantity moves whole: 1.5 differs from Math.round(1.5) = 2 by 0.5 >
				// 0.001, so all 1.5 units move.
				if (Math.abs(lineaOrigen.cantidad - Math.round(lineaOrigen.cantidad)) > 0.001) {
					cantidadOrigen = lineaOrigen.cantidad;
				}
			}
			
			// The combination lines and total discount are looked up before dividirLinea can
			// remove the main line from lineasOrigen.
			List<AccountLine> lineasCombinacion = OfferUtils.collectCombination(lineasOrigen, lineaOrigen);
			final AccountLine lineaDescuentoTotal = OfferUtils.findFirstTotalDiscount(lineasOrigen);

			// The original quantity is saved before dividirLinea lowers it, because the ratio for
			// the combination lines depends on it.
			double cantidadTotal = lineaOrigen.cantidad;
			
			dividirLinea(lineasOrigen, lineasDestino, tarifaDestino, lineaOrigen, cantidadOrigen);
			
			for (AccountLine linea : lineasCombinacion) {
            	// Each combination line moves in the same proportion as its main line: with the
            	// main line at 2 units and 1 moving, a companion of 4 units moves 4 × (1 / 2) = 2.
            	double cantidadDestino = linea.cantidad * (cantidadOrigen / cantidadTotal);
                dividirLinea(lineasOrigen, lineasDestino, tarifaDestino, linea, cantidadDestino);
			}

			// The total discount is copied to the destination when it has no discount line yet,
			// keeping the same num.
			if (lineaDescuentoTotal != null){

				final AccountLine descuentoDestino = OfferUtils.findFirstDiscountLine(lineasDestino);

				// si el destino no contiene el descuento total, lo agregamos
				if (descuentoDestino == null) {
					final AccountLine descuentoCopia = lineaDescuentoTotal.copia();

					descuentoCopia.num = lineaDescuentoTotal.num;
					lineasDestino.add(descuentoCopia);
				}

				// When the total discount is the last line in the origin, it is removed; its row
				// is marked for deletion only if the destination holds no line with that num.
				if ((lineasOrigen.size() == 1) && (lineasOrigen.get(0) == lineaDescuentoTotal)) {
					lineasOrigen.remove(lineaDescuentoTotal);

					// si se elimina del descuento de la cuenta origen, se añade al borrado
					if (buscarLinea(lineasDestino, lineaDescuentoTotal) == null) {
						lineasEliminadas.add(lineaDescuentoTotal);
					}
				}
			}
			
			// Recalculating here always refreshes both sides' fields, whichever lists were passed
			// in.
			if (!sinRecalcular){
				recalcularTotales(origenLineas, true);
				recalcularTotales(destinoLineas, false);
				((BaseAdapter)listOrigen.getAdapter()).notifyDataSetChanged();
				((BaseAdapter)listDestino.getAdapter()).notifyDataSetChanged();
			}
			// The change is marked for saving.
			modificado = true;
			return true;

		} finally {
			ProgressHelper.end();
		}
	}	
	
    /**
     * Buscar una línea en una cuenta que concuerde con otra.
     * @param cuenta La cuenta en la que buscar.
     * @param linea La linea a buscar.
     * @return La línea de la cuenta con el mismo número. null si no la encuentra.
     */
    private AccountLine buscarLinea(final List<AccountLine> cuenta, AccountLine linea) {
        // Matching is by num alone; new lines with num 0 match any other line whose num is also 0.
        for (AccountLine lineaBuscada : cuenta) {
            if (lineaBuscada.num == linea.num) {
                return lineaBuscada;
            }
        }

        return null;
    }

    /**
     * Buscar una línea en una cuenta que concuerde con otra, creándola si no existe.
     * @param cuenta La cuenta en la que buscar.
     * @param linea La línea a buscar.
     * @return La línea de la cuenta que concuerda con la buscada, o la nueva línea añadida.
     */
    private AccountLine buscarOCrearLinea(ArrayList<AccountLine> cuenta, AccountLine linea) {
        // A line with the same num already in the list is reused, so repeated moves add to one
        // destination line.
        final AccountLine lineaBuscada = buscarLinea(cuenta, linea);

        if (lineaBuscada != null) {
            return lineaBuscada;
        }

        // No se ha encontrado, se crea y añade la línea a la cuenta
    	AccountLine lineaNueva = linea.copia();
    	
    	lineaNueva.num = linea.num;
    	lineaNueva.cantidad = 0.0;
    	lineaNueva.valorInvitado = 0.0;
    	
    	// The new line starts with zero quantity and zero invited value; dividirLinea then adds
    	// the moved amounts. Its norden2 is 100 above PrinterHelper.maxValue of the list, so with
    	// 300 it gets 400.
    	lineaNueva.norden2 = PrinterHelper.maxValue(cuenta) + 100;

        cuenta.add(lineaNueva);
        return lineaNueva;

    }

	/**
	 * Called once a transfer is saved, so no further moves or selections can be made on that
	 * screen.
	 */
	private void disableActionButtons() {
        traspasarButton.setEnabled(false);
        traspasarCerrarButton.setEnabled(false);
        addOneButton.setEnabled(false);
        addAllButton.setEnabled(false);
        removeOneButton.setEnabled(false);
        removeAllButton.setEnabled(false);
        removeCuentaButton.setEnabled(false);
        addCuentaButton.setEnabled(false);
        selecOrigenButton.setEnabled(false);
        limpiarOrigenButton.setEnabled(false);
        selecDestinoButton.setEnabled(false);
        limpiarDestinoButton.setEnabled(false);
    }	
	
    /**
     * Resets one side's lines and every holder passed in, then refreshes both titles. Callers pass
     * the origin or the destination set.
     */
    final void limpiarCuenta(ArrayList<AccountLine> lineas, IntRef n_parte, StringRef nombreZona, StringRef nombreMesa, StringRef nombreCuenta, IntRef tipoZona, IntRef mesa, IntRef zona, IntRef tarifa) {
 	
    	lineas.clear();	
        
        nombreZona.value = "";
    	nombreMesa.value = "";
    	nombreCuenta.value = "";
        n_parte.value = 0;
        tipoZona.value = 0;
        
        mesa.value = 0;
		zona.value = 0;
		
		tarifa.value = 0;
		this.actualizarTitulos();
    }    
    
	/**
	 * Saves the pending transfer before an open or charge action. An empty destination first
	 * receives every origin line, so the whole account moves across; otherwise a destination
	 * without an account number is saved so it gets one.
	 */
	private void limpiarLineasVacias(){
		
		if (estaVacia(destinoLineas)){
			moverOrigenADestino();
			finalizarTraspaso();
		}
		else if (destinoCuenta.value == 0){
			// Saving here creates the destination account row, because guardarCuenta inserts a
			// header when the number is 0.
			finalizarTraspaso();
		}
		
	}

	/**
	 * Returns the chosen account to the caller and closes the screen. Both accounts other than the
	 * returned one are released, but only if they are not flagged or are flagged by this
	 * terminal's matricula.
	 */
	final void finalizarConResultado(final boolean origen, final int cobrarState){
		int cobrar;
		if(origen)
			cobrar = this.origenCuenta.value; 
		else
			cobrar = this.destinoCuenta.value;			
			
		//Desbloquear cuentas
    	if (cobrar != this.origenCuenta.value){ 
			// Accounts flagged by another terminal keep their flag, because the WHERE clause
			// restricts the update.
			DatabaseHelper.update(
					"UPDATE p1011997" +
					" SET marcado = 0, matricula = ''" +
					" WHERE n_parte = " + this.origenCuenta.value +
					" AND (marcado = 0 OR matricula = " + SqlUtils.quote(Tpvand2Application.getMatricula()) + ")"
			);				
		}
    	// When both sides hold the same number as the returned account, neither is released.
    	if (cobrar != this.destinoCuenta.value){ 
			DatabaseHelper.update(
					"UPDATE p1011997" +
					" SET marcado = 0, matricula = ''" +
					" WHERE n_parte = " + this.destinoCuenta.value +
					" AND (marcado = 0 OR matricula = " + SqlUtils.quote(Tpvand2Application.getMatricula()) + ")"
			);				
		}		
        
		// Extras: "tipo" is cobrarState (0 from the open paths, 1 or 2 from the charge paths),
		// "n_parte" is the chosen account and "n_parte_reabrir" is always the origin account.
		Intent myIntent = new Intent();
		myIntent.putExtra("tipo", cobrarState);
		myIntent.putExtra("n_parte", cobrar);
        myIntent.putExtra("n_parte_reabrir", this.origenCuenta.value);
		setResult(RESULT_OK, myIntent);
	    finish();
	}

	/**
	 * Seleccionar la mesa de destino.
	 */
	final void seleccionarMesaDestino() {
		// A destination can be chosen only while it has no lines and no account number; otherwise
		// a warning is shown.
		if(estaVacia(destinoLineas) && destinoCuenta.value == 0){
            // With this option active, the destination is typed on the numpad with window code 12,
            // handled by TraspasosMesaListener.
            if (ConstantTable.transferDestinationByCalculator1.isActive()) {
                mostrarNumpad(12, null);
            } else {
                // The table screen controller calls back onMesaDestinoElegida with the zone and
                // table chosen.
                if (pendientes.usarPantallaMesas) {
                    traspasos_cuentas self = this;
                    mesasController.show(null, (configCache, table) -> self.onMesaDestinoElegida(configCache, table));
                }
                else {
                    Intent i = new Intent(traspasos_cuentas.this, selecmesa.class);

                    // Opens selecmesa on the first room in pendientes.salas whose column 2
                    // normalizes to "1", or with an empty room when none does.
                    String sala = "";
                    for(int j=0;j<pendientes.salas.length;j++){
                        if (PrinterHelper.normalize(pendientes.salas[j][2]).equals("1")){
                            sala = pendientes.salas[j][0];
                            break;
                        }
                    }

                    i.putExtra("accion", "seleccionar");
                    i.putExtra("sala", sala);

                    // Request code 102 sends the answer to the destination branch of
                    // onActivityResult.
                    startActivityForResult(i, 102);
                }
            }
		}
		else {
			PrinterHelper.reportError("Aviso", "Debe limpiar la Cuenta de Destino  o finalizar el traspaso antes de seleccionar una mesa");
		}	
	}
	
	/**
	 * Seleccionar la mesa de origen.
	 */
	final void seleccionarMesaOrigen() {
		// Same rules as seleccionarMesaDestino for the origin, without the numpad option; request
		// code 101 goes to the origin branch.
		if(estaVacia(origenLineas) && origenCuenta.value == 0){
			if(!pendientes.usarPantallaMesas)
			{
				Intent i = new Intent(traspasos_cuentas.this, selecmesa.class);
				
				String sala = "";
				for(int j=0;j<pendientes.salas.length;j++){
					if (PrinterHelper.normalize(pendientes.salas[j][2]).equals("1")){
						sala = pendientes.salas[j][0];
						break;
					}
				}

				i.putExtra("accion", "seleccionar");
				i.putExtra("sala", sala);

				startActivityForResult(i, 101);
			}
			else
			{
			    traspasos_cuentas self = this;
			    mesasController.show(null, (configCache, table) -> self.onMesaOrigenElegida(configCache, table));
			}
		}
		else {
			PrinterHelper.reportError("Aviso", "Debe limpiar la Cuenta de Origen o finalizar el traspaso antes de seleccionar una mesa");
		}
	}
	
	/**
	 * Saves both accounts, then clears modificado and locks the action buttons whether or not
	 * ejecutarTraspaso went ahead.
	 */
	final void finalizarTraspaso() {
		ejecutarTraspaso();
		
		modificado = false;
		
		disableActionButtons();
	}

    /**
     * Reads both account rows. Returns true when any row has enlazado "S", has marcado 2 set by
     * another terminal, or has marcado 1 set by another terminal while pendientes.bloquearMarcadas
     * is on.
     */
    private boolean cuentaBloqueada() {
        ResultSet rCuenta = null;
        try {
            rCuenta = DatabaseHelper.query("SELECT enlazado, marcado, matricula FROM p1011997 WHERE n_parte IN (" + origenCuenta.value + ", " + destinoCuenta.value + ")");
            while ( rCuenta.next() ) {
                if (("S".equals(rCuenta.getString("enlazado")))
                        || (2 == rCuenta.getInt("marcado") && !Tpvand2Application.getMatricula().equals(rCuenta.getString("matricula")))
                        || (1 == rCuenta.getInt("marcado") && !Tpvand2Application.getMatricula().equals(rCuenta.getString("matricula")) && pendientes.bloquearMarcadas)) {
                	return true;
                } 
            }
            return false;
        } catch (Exception e) {
            // Any exception reading the rows gives false.
            return false;
        } finally {
            DbUtils.closeQuietly(rCuenta);
        }
    }
	
	/**
	 * Writes the transfer to the database. After the lock and payment checks, it settles which
	 * account number each side keeps, saves or deletes each side, deletes the rows in
	 * lineasEliminadas and queues printing of both accounts.
	 */
	private void ejecutarTraspaso(){
		
		// A locked account stops the transfer before anything is written.
		if (cuentaBloqueada()) {
            PrinterHelper.reportError("Aviso", "La cuenta esta bloqueada o se ha cobrado en otro puesto. No se realizara el traspaso.");
            return;
		}

		try {
			// Only the first n_parte returned is checked, so when both accounts have payments the
			// check applies to one of them.
			ResultSet rCobrada = DatabaseHelper.query("SELECT DISTINCT n_parte FROM cobros_p1 WHERE n_parte > 0 AND n_parte IN (" + origenCuenta.value + ", " + destinoCuenta.value + ")");
			if (rCobrada.first()) {
				if (origenCuenta.value > 0 && rCobrada.getInt(1) == origenCuenta.value) {
					// A paid origin may only be moved whole: the check fails if it still has lines
					// or a destination exists, unless PERMITIR_MODIFICAR_CUENTAS_CON_COBROS is
					// active.
					if ((!estaVacia(origenLineas) || destinoCuenta.value != 0) && !ConstantTable.PERMITIR_MODIFICAR_CUENTAS_CON_COBROS.isActive()) {
						PrinterHelper.reportError("Aviso", "La cuenta ya tiene un cobro y por tanto no se permiten traspasos parciales. No se realizar\u00e1 el traspaso.");
						return;
					}
				} else if (destinoCuenta.value > 0 && rCobrada.getInt(1) == destinoCuenta.value) {
					if ((!estaVacia(destinoLineas) || origenCuenta.value != 0) && !ConstantTable.PERMITIR_MODIFICAR_CUENTAS_CON_COBROS.isActive()) {
						PrinterHelper.reportError("Aviso", "La cuenta ya tiene un cobro y por tanto no se permiten traspasos parciales. No se realizar\u00e1 el traspaso.");
						return;
					}
				}
			}
			rCobrada.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

		// Todas las lineas quedan en origen
		if (!estaVacia(origenLineas)
                && estaVacia(destinoLineas)) {
			// When every line stayed in an origin with no number, the origin takes the
			// destination's number, so those lines are saved under the existing destination
			// account; otherwise a transfer record goes from destination to origin.
			if (this.origenCuenta.value == 0 && destinoCuenta.value != 0) {
				this.origenCuenta.value = destinoCuenta.value;
				destinoCuenta.value = 0;
			}
            else {
				// A failure to record the transfer is logged and the save goes on.
				try {
					OfferUtils.insertTransfer(DatabaseHelper.getConnection(), destinoCuenta.value, origenCuenta.value);
				} catch (SQLException e) {
					ErrorLog.error("Error registrando traspaso completo", e);
				}
            }
		}
		// Todas las lineas quedan en destino
		if (!estaVacia(destinoLineas)
                && estaVacia(origenLineas)) {
			// When every line ended in a destination with no number, the destination takes over
			// the origin's number and the origin is set to 0. The same account is then saved at
			// the destination location and no empty origin row is deleted.
			if (destinoCuenta.value == 0 && this.origenCuenta.value != 0) {
				destinoCuenta.value = this.origenCuenta.value;
				this.origenCuenta.value = 0;
			}
            else {
				try {
					OfferUtils.insertTransfer(DatabaseHelper.getConnection(), this.origenCuenta.value, destinoCuenta.value);
				} catch (SQLException e) {
					ErrorLog.error("Error registrando traspaso completo", e);
				}
            }
		}

		// Ambas cuentas vacias
        if (estaVacia(destinoLineas)
                && estaVacia(origenLineas)) {
            // Two locks are taken in the same order here and in the destination save below;
            // keeping that order avoids two threads holding them in opposite order.
            synchronized (SyncLocks.accountLock) {
                synchronized (IntegrationLocks.lock) {
                    // With both lists empty, the origin account row is moved to the destination
                    // zone and table.
                    DatabaseHelper.update("update p1011997 set id_seccion=" + destinoZona.value + ", id_sintoma=" + destinoMesa.value + " where n_parte=" + this.origenCuenta.value);

                    try {
                        pendientes.beldaTo.sendTablesByInvoice(this.origenCuenta.value);
                    } catch (Exception e) {
                        ErrorLog.error("Error al notificar a BeldaTo de traspaso de cuenta", e);
                        AlertDialogUtils.showErrorNoContext("No se pudo notificar a BeldaTo el traspaso de la cuenta. Debera hacerlo manualmente.");
                    }
                    try {
                        pendientes.zalvenia.syncTableAssignments(this.origenCuenta.value);
                    } catch (Exception e) {
                        ErrorLog.error("Error al notificar a zalvenia de traspaso de cuenta", e);
                        AlertDialogUtils.showErrorNoContext("No se pudo notificar a zalvenia el traspaso de la cuenta. Debera hacerlo manualmente.");
                    }
                }
            }
            // The destination takes the origin's number before returning, so finalizarConResultado
            // returns that account.
            this.destinoCuenta.value = this.origenCuenta.value;
            try {
                pendientes.sinqro.notificarTraspaso(this.destinoCuenta.value, origenZona.value, destinoZona.value);
            } catch (Exception e) {
                ErrorLog.error("Error al notificar a sinqro de traspaso de cuenta", e);
                AlertDialogUtils.showErrorNoContext("No se pudo notificar a Sinqro el traspaso de la cuenta. Debera hacerlo manualmente.");
            }
			return;
		}

		// Origen
		if (!estaVacia(origenLineas)) {
			// guardarCuenta returns the saved number, which is new when the origin had 0.
			this.origenCuenta.value = guardarCuenta(this.origenCuenta.value, true, this.origenLineas);
			// Compares the concatenated table and zone ids of both sides; different strings log a
			// TRASPASOCU movement, equal strings log a CUENTASEPARADA split.
			if (!("" + origenMesa.value + origenZona.value).equals("" + destinoMesa.value + destinoZona.value)) {
				registrarMovimiento("TRASPASOCU", this.origenCuenta.value, this.origenText.getText().toString() + " -> " + this.destinoText.getText().toString(), "", "CUENTA TRASPASADA", this.totalOrigenText.getText().toString());
			} else {
				registrarMovimiento("CUENTASEPARADA", this.origenCuenta.value, "", this.destinoText.getText().toString(), "ORIGEN CUENTA SEPARADA", this.totalOrigenText.getText().toString());
			}
		} else if (this.origenCuenta.value != 0) {
			// An origin left with no lines has its account row deleted.
			DatabaseHelper.update("delete from p1011997 where n_parte=" + this.origenCuenta.value);
		}
		// Destino
		if (!estaVacia(destinoLineas)) {
            // The same two locks are held while the destination is saved and the external services
            // are told about a table change.
            synchronized (SyncLocks.accountLock) {
                synchronized (IntegrationLocks.lock) {
                    this.destinoCuenta.value = guardarCuenta(this.destinoCuenta.value, false, this.destinoLineas);
                    if (!("" + origenMesa.value + origenZona.value).equals("" + destinoMesa.value + destinoZona.value)) {
                        try {
                            pendientes.beldaTo.sendTablesByInvoice(this.destinoCuenta.value);
                        } catch (Exception e) {
                            ErrorLog.error("Error al notificar a BeldaTo de traspaso de cuenta", e);
                            AlertDialogUtils.showErrorNoContext("No se pudo notificar a BeldaTo el traspaso de la cuenta. Debera hacerlo manualmente.");
                        }
                        try {
                            pendientes.zalvenia.syncTableAssignments(this.destinoCuenta.value);
                        } catch (Exception e) {
                            ErrorLog.error("Error al notificar a Zalvenia de traspaso de cuenta", e);
                            AlertDialogUtils.showErrorNoContext("No se pudo notificar a Zalvenia el traspaso de la cuenta. Debera hacerlo manualmente.");
                        }
                    }
                }
            }
			// A change of location also queues a table-change print with tipo '20' when
			// pendientes.imprimirCambioMesa is on.
			if (!("" + origenMesa.value + origenZona.value).equals("" + destinoMesa.value + destinoZona.value)) {
				registrarMovimiento("TRASPASOCU", this.destinoCuenta.value, this.origenText.getText().toString() + " -> " + this.destinoText.getText().toString(), "", "CUENTA TRASPASADA", this.totalDestinoText.getText().toString());
				if (pendientes.imprimirCambioMesa) {
					// OBSERVACI2 carries the origin title text as a quoted SQL literal.
					final String sql = "insert into impresion (id_doc, camarero, tipo, puesto, ID_SALA, OBSERVACI2, imp ) values ("
							+ this.destinoCuenta.value + ","
							+ pendientes.camarero + ",'20',"
							+ pendientes.puesto + ",'"
							+ destinoZona.value + "',"
							+ SqlUtils.quote(this.origenText.getText().toString()) + ",'1')";
					DatabaseHelper.execute(sql);
				}

				try {
					pendientes.sinqro.notificarTraspaso(this.destinoCuenta.value, origenZona.value, destinoZona.value);
				} catch (Exception e) {
					ErrorLog.error("Error al notificar a sinqro de traspaso de cuenta", e);
					AlertDialogUtils.showErrorNoContext("No se pudo notificar a Sinqro el traspaso de la cuenta. Debera hacerlo manualmente.");
				}
			} else {
				registrarMovimiento("CUENTASEPARADA", this.destinoCuenta.value, this.destinoText.getText().toString(), "", "DESTINO CUENTA SEPARADA", this.totalDestinoText.getText().toString());
			}
		} else if (this.destinoCuenta.value != 0) {
			DatabaseHelper.update("delete from p1011997 where n_parte=" + this.destinoCuenta.value);
		}

		// Borrar las lineas eliminadas durante el traspaso
		for (final AccountLine l : lineasEliminadas) {
			// Runs after both sides are saved, so rows reused by copied lines have already been
			// rewritten.
			DatabaseHelper.update("DELETE FROM p2011997 WHERE num = " + l.num);
		}

		// Emptied so a later transfer on this screen does not delete the same rows again.
		lineasEliminadas.clear();
		
		// Encolar la impresion de ambas cuentas
    	String sql = "INSERT INTO impresion (id_doc, camarero, tipo, puesto, varios_ids_en_mesa, imp) values ('" + this.origenCuenta.value + "', " + pendientes.camarero + ", '1'," + pendientes.puesto + ", '1','1')";
        // Both account numbers are queued for printing, including one that was set to 0 above.
        DatabaseHelper.execute(sql);
        sql = "INSERT INTO impresion (id_doc, camarero, tipo, puesto, varios_ids_en_mesa, imp) values ('" + this.destinoCuenta.value + "', " + pendientes.camarero + ", '1'," + pendientes.puesto + ", '1','1')";
        DatabaseHelper.execute(sql);
		
	}

	/**
	 * Writes one line of a list to p2011997 under account nParte. A line with num 0 is inserted
	 * and takes the generated id; any other line is updated by num, which also moves its row to
	 * nParte.
	 */
	private void guardarLinea(int i, int nParte, ArrayList<AccountLine> lineas, boolean enorigen) {
		// The CONTA value depends only on pendientes.contaAlternativa: "5" when set, "2"
		// otherwise.
		String conta = pendientes.contaAlternativa ? "5" : "2";
		AccountLine linea = lineas.get(i);
		// Text fields go through SqlUtils.quote, while several others are inserted between bare
		// quotes. Missing timestamps are filled with the current time.
		String campos = new StringBuilder().append("CONTA=").append(conta).append(",N_PARTE=").append(nParte)
				.append(",HORACOMANDA='").append(dbDateFormat.format(linea.horaComanda != null ? linea.horaComanda : new Date()))
				.append("',FECHA_MOD='").append(dbDateFormat.format(linea.fechaMod != null ? linea.fechaMod : new Date()))
				.append("',PUESTO=").append(linea.puesto).append(",NORDEN2=").append(linea.norden2).append(",CODART=")
				.append(linea.codArt).append(",DESCRIP=").append(SqlUtils.quote(linea.descrip)).append(",NOMBRE=")
				.append(SqlUtils.quote(linea.nombre)).append(",COSTE=").append(linea.coste).append(",FAMILIA= ")
				.append(linea.familia).append(",CANTIDAD=  ").append(linea.cantidad).append(",PRE_VENT= ")
				.append(linea.preVent).append(",IMPORTE= ").append(linea.importe).append(",COMBINABLE='")
				.append(linea.combinable).append("',ID_COMB=").append(linea.idComb).append(",NUM_COMB=")
				.append(linea.numComb).append(",TIPOCOMBINABLE='").append(linea.tipoCombinable).append("',TIVA='")
				.append(linea.tiva).append("',TIPO='").append(linea.tiva).append("',IVA= ").append(linea.iva)
				.append(",REC=").append(linea.rec).append(",IMPOIVA= ").append(linea.impoIva).append(",IVAINC= ")
				.append(linea.ivaInc ? 1 : 0).append(",ESTADOIMP='").append(linea.estadoImp).append("',ORDENPLATO= ")
				.append(linea.ordenPlato).append(",REPAR= ").append(linea.tipoLinea).append(",ID_FRACC= ")
				.append(linea.idFracc).append(",VALORINVITADO=").append(linea.valorInvitado).append(",OPERARIO='")
				.append(linea.operario).append("',NORDEN= ").append(linea.norden).append(",DESCUENTO= ")
				.append(linea.descuento).append(",ID_TALLA= ").append(linea.idTalla).append(",ID_COLOR= ")
				.append(linea.idColor).append(",ID_LISTA= ").append(linea.idLista).append(",NIVEL_LISTA= ")
				.append(linea.nivelLista).append(",PRINCIPAL_LISTA=").append(linea.principalLista).append(",POSICIONPIEZA= '")
				.append(linea.posicionPieza).append("',VEZIMP=").append(linea.vezImp ? 1 : 0).append(",ORDENPORORDEN=")
				.append(linea.ordenPorOrden).append(",PUNTOVENTA= ").append(pendientes.puntoVenta).append(",ID_ALMACEN=")
				.append(linea.idAlmacen).toString();
		// A line with num 0 has no row yet, so it is inserted.
		if (linea.num == 0) {
			String resultado = DatabaseHelper.insert("INSERT INTO p2011997 set " + campos);
			// Any result text containing "rror" counts as a failure, so both "Error" and "error"
			// are matched; a success result is parsed as the new num, falling back to 0.
			if (resultado.contains("rror")) {
				PrinterHelper.reportError("Error", "Se ha producido un error insertando la linea " + i);
			} else {
				linea.num = ParseUtils2.parseIntLenient(resultado, 0);
			}
			// La linea principal de una combinacion es su propio ID_COMB
			if (linea.esPrincipal()) {
				// A main combination line points ID_COMB at its own new num, both in memory and in
				// its row.
				linea.idComb = linea.num;
				DatabaseHelper.update("update p2011997 set ID_COMB=" + linea.num + " where num=" + linea.num);
			}
		} else {
			// The same "rror" test decides whether the update failed.
			if (DatabaseHelper.update("update p2011997 set " + campos + " where num=" + linea.num).contains("rror")) {
				PrinterHelper.reportError("Error", "Se ha producido un error guardando la linea " + i);
			}
		}
	}

	/**
	 * Re-prices a combinable line and its whole combination for the given tariff. Excluded or
	 * non-combinable lines are left as they are.
	 */
	private static void recalcularPrecios(AccountLine linea, List<AccountLine> cuenta, int tarifa) throws SQLException {
		AccountLine principal = linea;
		// Excluded lines keep their prices.
		if (linea.excluida) {
			return;
		}
		if (!linea.esCombinable()) {
			return;
		}
		// The combination is every non-excluded line sharing the same idComb, including the line
		// itself.
		List<AccountLine> combinacion = new ArrayList<AccountLine>();
		for (AccountLine otra : cuenta) {
			if (!otra.excluida && otra.idComb == linea.idComb) {
				combinacion.add(otra);
			}
		}
		// With more than one member, the last main line found becomes the principal; with one
		// member the line is its own principal.
		if (combinacion.size() > 1) {
			for (AccountLine otra : combinacion) {
				if (otra.esPrincipal()) {
					principal = otra;
				}
			}
		}
		// Set when any member's quantity differs from the principal's; it then decides whether
		// complement prices stay on their own lines.
		boolean cantidadesDistintas = false;
		for (AccountLine otra : combinacion) {
			if (otra.cantidad != principal.cantidad) {
				cantidadesDistintas = true;
			}
		}
		double acumulado = 0.0;
		for (AccountLine otra : combinacion) {
			double precioFijo = otra.precioFijo;
			// A line whose price equals its non-zero fixed price keeps it.
			if (precioFijo != 0.0 && otra.preVent == precioFijo) {
				continue;
			}
			// The plain price is used when the combination has a single member, or for the
			// principal when PPCSPS is active; every other case uses the combination price.
			boolean usarPrecioCombinado = !(otra.esPrincipal() && ConstantTable.PPCSPS.isActive() || combinacion.size() <= 1);
			// A principal tied to a price list level takes its pre_inc from listasitems; when no
			// row is found the price is left unchanged.
			if (otra.esPrincipal() && otra.nivelLista > 0) {
				ResultSet set = DatabaseHelper.query("SELECT pre_inc FROM listasitems WHERE id_lista = " + otra.idLista + " AND id_art = "
						+ otra.codArt + " AND nivel = " + otra.nivelLista);
				if (set.first()) {
					otra.preVent = set.getDouble(1);
				}
			} else {
				Article articulo = Article.findById(otra.codArt);
				if (articulo != null) {
					// Online-priced articles always keep separate prices; other articles do so
					// only when the quantities differ.
					boolean precioSeparado = articulo.isOnlinePriced() ? true : cantidadesDistintas;
					// Lines without a fraction id are priced from the article, and fractioned
					// lines from the fracciones table.
					if (otra.idFracc == 0) {
						otra.preVent = 0.0;
						if (usarPrecioCombinado) {
							// A zero combination price falls back to the normal price for the
							// principal and to 0 for other members.
							if ((otra.preVent = articulo.getCombPriceByLevel(tarifa)) == 0.0) {
								if (otra.esPrincipal()) {
									otra.preVent = articulo.getPriceByLevel(tarifa);
								} else {
									otra.preVent = 0.0;
								}
							} else if (!otra.esPrincipal() && !otra.posicionPieza.equals("C")) {
								// A non-principal member whose position is not "C" ends up at
								// price 0 when a combination price exists.
								otra.preVent = 0.0;
							}
						} else {
							otra.preVent = articulo.getPriceByLevel(tarifa);
						}
					} else {
						// Tariff 0 or 1 reads PRECIO and PRE_COMB; tariff 3 reads PRECIO3 and
						// PRE_COMB3.
						String campoPrecio = "PRECIO" + (tarifa > 1 ? String.valueOf(tarifa) : "");
						String campoPrecioComb = "PRE_COMB" + (tarifa > 1 ? String.valueOf(tarifa) : "");
						ResultSet set = DatabaseHelper.query("SELECT " + campoPrecio + ", " + campoPrecioComb + " FROM fracciones WHERE id_art = " + otra.codArt
								+ " AND id_fracc = " + otra.idFracc);
						if (set.first()) {
							otra.preVent = 0.0;
							if (usarPrecioCombinado) {
								if ((otra.preVent = set.getDouble(campoPrecioComb)) == 0.0) {
									if (otra.esPrincipal()) {
										otra.preVent = set.getDouble(campoPrecio);
									} else {
										otra.preVent = 0.0;
									}
								}
							} else {
								otra.preVent = set.getDouble(campoPrecio);
							}
						}
						set.close();
					}
					// El precio de los complementos "C" se suma a la linea principal
					if (principal.esPrincipal() && otra.esComplemento() && !precioSeparado && otra.posicionPieza.equals("C")) {
						// A complement in position "C" hands its price to the principal: 1.50 is
						// added to the running sum and the complement drops to 0.
						acumulado += otra.preVent;
						otra.preVent = 0.0;
					}
				}
			}
		}
		// The complements' sum is added to the principal unless it holds its fixed price; for
		// example 8.00 + 1.50 = 9.50.
		double precioFijoPrincipal = principal.precioFijo;
		if (precioFijoPrincipal == 0.0 || principal.preVent != precioFijoPrincipal) {
			principal.preVent += acumulado;
		}
	}
	
	/**
	 * Saves one side: recalculates its totals, writes or creates its account row and then writes
	 * every line. Returns the account number, which is newly created when nParte was 0.
	 */
	final int guardarCuenta(int nParte, boolean enorigen, ArrayList<AccountLine> lineas) {
        
		DoubleRef importeTotal = new DoubleRef(this), base = new DoubleRef(this), iva = new DoubleRef(this);
		importeTotal.value = 0.0; base.value = 0.0; iva.value = 0.0;
		
		String parte;
		String mesa;
		String nombreDestinoMesa;
		String nombreDestinoZona;
		int tipoZonaDestino;
		int cuentaReferencia;

		// The side's totals are recomputed first so the holders reflect the current lines; the
		// local holders then point at that side's holders.
		if (enorigen) {
			
			//Recalcular
			recalcularTotales(origenLineas, true);
			parte = "" + origenZona.value;
			mesa = "" + this.origenMesa.value;
			nombreDestinoMesa = this.origenNombreMesa.value;
			nombreDestinoZona = this.origenNombreZona.value;
			
			//Totales
			if (this.totalOrigenText.getText().toString().equals("")) {
				this.totalOrigenText.setText("0");
			}
			tipoZonaDestino = origenTipoZona.value;
			base = origenBase;
			iva = origenIva;
			importeTotal = origenTotal;

			// The other side's account is the source that a new account row is copied from.
			cuentaReferencia = this.destinoCuenta.value;
			
		} else {
			
			//recalcular
			recalcularTotales(destinoLineas, false);
			parte = "" + destinoZona.value;
			mesa = "" + destinoMesa.value;
			nombreDestinoMesa = this.destinoNombreMesa.value;
			nombreDestinoZona = this.destinoNombreZona.value;
			
			//Totales
			if (this.totalDestinoText.getText().toString().equals("")) {
				this.totalDestinoText.setText("0");
			}
			tipoZonaDestino = this.destinoTipoZona.value;
			base = destinoBase;
			iva = destinoIva;
			importeTotal = destinoTotal;
			
			cuentaReferencia = this.origenCuenta.value;
		}
		
		// Guardar cabecera
		if (nParte == 0) {
			// Numerador de take-away o a domicilio
			if ((tipoZonaDestino==2) || (tipoZonaDestino==3)) {
				// For zone type 2 or 3, the counter in empresas is raised by one, or set to 0 when
				// no row exists; errors here are ignored.
				ResultSet res = DatabaseHelper.query("SELECT NUMERAC_TAKE from empresas");
				try {
					int numerac;
					if (res.next()) {
						numerac = res.getInt("NUMERAC_TAKE") + 1;
						res.close();
					} else {
						numerac = 0;
					}
					try {
						DatabaseHelper.update("UPDATE empresas SET NUMERAC_TAKE=" + numerac);
					} catch (Exception e) {
					}
				} catch (Exception e1) {
				}
			}
			
			// The new row copies its header fields from the other side's account, and the
			// generated id is parsed as the new number.
			nParte = Integer.parseInt(DatabaseHelper.insertReturningId("insert into p1011997 (CODCLIENTE, FECHA_FAC, FECHA_ENT, OBSERVACI, OBSERVACI2, OBSERVACI3, PROVEEDOR, NETO, IMPORTE, IVA, TOTAL, ID_SINTOMA, ID_PUESTO, CODAGENTE, ESTADO, ID_SECCION, CODIGOREP, KILOMETROS, MES, TARIFA, IVAINC, DESCUENTO, NUMERAC_TAKE, PUNTOVENTA, ID_DEFECTO, empresa_nif, empresa_nombre_fact, empresa_nombre_sin_apellidos_fact, empresa_apellido1_fact, empresa_apellido2_fact) select CODCLIENTE, FECHA_FAC, FECHA_ENT, OBSERVACI, OBSERVACI2, OBSERVACI3, PROVEEDOR, NETO, IMPORTE, IVA, TOTAL, ID_SINTOMA, ID_PUESTO, CODAGENTE, ESTADO, ID_SECCION, CODIGOREP, KILOMETROS, MES, TARIFA, IVAINC, DESCUENTO, NUMERAC_TAKE, PUNTOVENTA, ID_DEFECTO, empresa_nif, empresa_nombre_fact, empresa_nombre_sin_apellidos_fact, empresa_apellido1_fact, empresa_apellido2_fact  from p1011997 where n_parte="
					+ cuentaReferencia));

			// A negative id is reported, but saving goes on.
			if (nParte < 0){
	            PrinterHelper.reportError("ERROR", "ERROR 1000");
			}
			
			// Actualizar fecha y los datos de total e iva
			DatabaseHelper.update("update p1011997 p1 set p1.FECHA_FAC  = current_timestamp, p1.KILOMETROS=0, p1.COMENZADO=0, p1.IMPORTE           =  "
					+ base.value + ",p1.NETO              =  " + base.value + ",p1.IVA               =  " + iva.value
					+ ",p1.TOTAL             =  " + importeTotal.value + ",p1.ID_SINTOMA        =  " + mesa
					+ ",p1.ID_SECCION        =  " + parte + ",p1.CODIGOREP         =  " + tipoZonaDestino + " where n_parte=" + nParte);
			// Logs the creation with the side's zone and table names and the reference account.
			PrinterHelper.logLogos("CREARCUENTA", 
					"NUEVA CUENTA DESTINO SEPARACION", 
					nombreDestinoZona + " " + nombreDestinoMesa, 
					"id_sala=" + parte + " id_origen=" + cuentaReferencia, 
					nParte, 
					importeTotal.value, 
					0,false,"");
			
		} else{
			
			// An existing account only gets its totals and location updated; only the origin side
			// logs the TRASPASO event.
			DatabaseHelper.update("update p1011997 p1 set p1.COMENZADO         =  0, p1.IMPORTE           =  " + base.value
					+ ",p1.NETO              =  " + base.value + ",p1.IVA               =  " + iva.value
					+ ",p1.TOTAL             =  " + importeTotal.value + ",p1.ID_SINTOMA        =  " + mesa
					+ ",p1.ID_SECCION        =  " + parte + ",p1.CODIGOREP         =  " + tipoZonaDestino + " where n_parte=" + nParte);
			if (enorigen)PrinterHelper.logLogos("TRASPASO", 
					"CUENTA ORIGEN SEPARACION", 
					nombreDestinoZona + " " + nombreDestinoMesa, 
					"id_sala=" + parte + " id_origen=" + cuentaReferencia, 
					nParte, 
					importeTotal.value, 
					0,false,"");
		}		
		
		// Guardar las lineas
		ArrayList<AccountLine> lineasOtraCuenta = this.destinoLineas;
		// Lines are compared against the other side's list to find those that now exist in both
		// accounts.
		if (!enorigen) {
			lineasOtraCuenta = this.origenLineas;
		}
		
		// Taken before the loop so that every negative norden2 is placed above the current
		// maximum.
		int maximo = PrinterHelper.maxValue(lineas);
		
		for (int i = 0; i < lineas.size(); i++) {
			final AccountLine linea = lineas.get(i);

			// A negative ordering number is turned positive above the maximum: −3 with a maximum
			// of 200 becomes 203.
			if (linea.norden2 < 0) {
				linea.norden2 = -linea.norden2 + maximo;
			}

			// Una linea que sigue en la otra cuenta se guarda como linea nueva
			int idlinea;
			// A line that belongs to another account but still exists in the other list gets num
			// 0, so it is inserted as a new row and the other side's row is left in place.
			if ((linea.nParte != nParte) && (buscarLinea(lineasOtraCuenta, linea) != null)) {
				idlinea = linea.num;
				linea.num = 0;
			} else {
				idlinea = 0;
			}

			guardarLinea(i, nParte, lineas, enorigen);
			// Later lines that pointed at the old num through idComb are pointed at the new one;
			// only lines after i are checked, so the principal must come before its members.
			if (idlinea > 0) {				
				for (int j = i + 1; j < lineas.size(); j++) {
					if (lineas.get(j).idComb == idlinea) {
						lineas.get(j).idComb = linea.num;
					}
				}				
			}
		}
		
		return nParte;
	}

	/**
	 * Handles the selecmesa answers: 101 fills the origin and 102 the destination. A null data
	 * intent leaves everything unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 101 is the origin table choice made in seleccionarMesaOrigen.
		if (requestCode == 101) {
			if (data == null) {
				return;
			}
			if (data.hasExtra("id_mesa")) {
				// The side is reset before the new table is loaded; the ids arrive as strings and
				// are parsed, so a missing or non-numeric extra throws.
				limpiarCuenta(origenLineas, origenCuenta, origenNombreZona, origenNombreMesa, origenNombreCuenta, origenTipoZona, origenMesa, origenZona, origenTarifa);
				origenMesa.value = Integer.parseInt(data.getStringExtra("id_mesa"));
				origenZona.value = Integer.parseInt(data.getStringExtra("id_zona"));
				origenTipoZona.value = Integer.parseInt(data.getStringExtra("tipo_zona"));
				origenNombreZona.value = data.getStringExtra("nombre_zona");
				origenNombreMesa.value = data.getStringExtra("nombre_mesa");
				origenTarifa.value = data.getIntExtra("tarifa_zona", 0);
				seleccionarCuenta(origenLineas, origenTipoZona, origenMesa, origenZona, origenCuenta, origenNombreZona, origenTarifa, origenNombreMesa, origenNombreCuenta, true);
			}
			// When the chosen zone is flagged as a bar zone, every account of that zone is offered
			// for picking.
			if (data.hasExtra("id_zona_tipo_barra") && data.getIntExtra("id_zona_tipo_barra", 0) == 1) {
				buscarCuentasMesa("", false, true, Integer.parseInt(data.getStringExtra("id_zona")));
			}
			return;
		}
		// Request 102 is the destination table choice made in seleccionarMesaDestino.
		if (requestCode == 102) {
			if (data == null) {
				return;
			}
			if (data.hasExtra("id_mesa")) {
				limpiarCuenta(destinoLineas, destinoCuenta, destinoNombreZona, destinoNombreMesa, destinoNombreCuenta, destinoTipoZona, destinoMesa, destinoZona, destinoTarifa);
				destinoMesa.value = Integer.parseInt(data.getStringExtra("id_mesa"));
				destinoZona.value = Integer.parseInt(data.getStringExtra("id_zona"));
				destinoTipoZona.value = Integer.parseInt(data.getStringExtra("tipo_zona"));
				destinoNombreZona.value = data.getStringExtra("nombre_zona");
				destinoNombreMesa.value = data.getStringExtra("nombre_mesa");
				destinoTarifa.value = data.getIntExtra("tarifa_zona", 0);
				seleccionarCuenta(destinoLineas, destinoTipoZona, destinoMesa, destinoZona, destinoCuenta, destinoNombreZona, destinoTarifa, destinoNombreMesa, destinoNombreCuenta, false);
				// Pending automatic moves run once the destination lines are loaded.
				if (pendingAutoMove) {
					pendingAutoMove = false;
					aplicarMovimientosAutomaticos(autoMoveIds, autoMoveQuantities);
				}
			}
			if (data.hasExtra("id_zona_tipo_barra") && data.getIntExtra("id_zona_tipo_barra", 0) == 1) {
				buscarCuentasMesa("", false, true, Integer.parseInt(data.getStringExtra("id_zona")));
			}
		}
	}

	/**
	 * Builds the screen, loads the origin account from the "n_parte" extra, reads the automatic
	 * move and charge extras and then sizes and colours the controls. getIntent().getExtras() has
	 * to be non-null.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    PrinterHelper.applyWindowBackground(this);
	    
		setContentView(R.layout.ftraspasos_cuentas);
		
		try {
			ProgressHelper.begin();

			// The table screen controller is created before any selection can call
			// mesasController.show.
			mesasController = new PantallaMesasController(this);
			mesasController.inflate();

			// Assigned before the account loading below.
			database = new DatabaseHelper(this);
			
			abrirDestinoAuto = true;
			
			if (mode == null) {
			    mode = "N"; 
			}
			
			// Inicializar las listas
	        origenLineas = new ArrayList<AccountLine>();
	        // Fresh lists are created before the adapters are built around this activity.
	        destinoLineas = new ArrayList<AccountLine>();
	        
            this.listOrigen = (ListView) findViewById(R.id.list_cuenta_origen);
            this.listOrigen.setAdapter(new OrigenAdapter(this, this));
            this.listOrigen.setOnItemClickListener(new OrigenItemClickListener(this));
            
            this.listDestino = (ListView) findViewById(R.id.list_cuenta_destino);
            this.listDestino.setAdapter(new DestinoAdapter(this, this));
            this.listDestino.setOnItemClickListener(new DestinoItemClickListener(this));

            calcButton = (Button)findViewById(R.id.BT_CALC);

            this.traspasarButton = (Button) findViewById(R.id.BT_TRASPASAR);
            this.traspasarCerrarButton = (Button) findViewById(R.id.BT_TRASPASAR_Y_CERRAR);

			cerrarButton = (Button) findViewById(R.id.BT_CERRAR);

			addOneButton = (Button)findViewById(R.id.BT_ADD_ONE);
			addAllButton = (Button)findViewById(R.id.BT_ADD_ALL);
			removeOneButton = (Button)findViewById(R.id.BT_REMOVE_ONE);
			removeAllButton = (Button)findViewById(R.id.BT_REMOVE_ALL);
			removeCuentaButton = (Button)findViewById(R.id.BT_REMOVE_CUENTA);
			addCuentaButton = (Button)findViewById(R.id.BT_ADD_CUENTA);

			Button nuevaVaciaButton = (Button)findViewById(R.id.BT_NUEVA_VACIA);
			Button cobrarOrigenButton = (Button)findViewById(R.id.BT_COBRAR_ORIGEN);
			
			abrirDestinoButton = (Button)findViewById(R.id.BT_ABRIR_DESTINO);
			cobrarDestinoButton = (Button)findViewById(R.id.BT_COBRAR_DESTINO);
			
			selecOrigenButton = (Button)findViewById(R.id.BT_SELEC_ORIGEN);
			selecDestinoButton = (Button)findViewById(R.id.BT_SELEC_DESTINO);
			limpiarOrigenButton = (Button)findViewById(R.id.BT_LIMPIAR_ORIGEN);
			limpiarDestinoButton = (Button)findViewById(R.id.BT_LIMPIAR_DESTINO);
			
			infoText = (TextView)findViewById(R.id.tv_infotextotraspaso);
	
			origenText = (TextView)findViewById(R.id.tv_texto_cuenta_origen);
			destinoText = (TextView)findViewById(R.id.tv_texto_cuenta_destino);	
	
			totalOrigenText = (TextView)findViewById(R.id.tv_total_origen);
			totalDestinoText = (TextView)findViewById(R.id.tv_total_destino);
	
			infoText.setVisibility(View.GONE);

			// Set the on click listeners
			cerrarButton.setOnClickListener(new CerrarListener(this));
			calcButton.setOnClickListener(new CalcListener(this));
			selecOrigenButton.setOnClickListener(new SelecOrigenListener(this));
			selecDestinoButton.setOnClickListener(new SelecDestinoListener(this));
			limpiarOrigenButton.setOnClickListener(new LimpiarOrigenListener(this));
			limpiarDestinoButton.setOnClickListener(new LimpiarDestinoListener(this));
			addOneButton.setOnClickListener(new AddOneListener(this));
			addAllButton.setOnClickListener(new AddAllListener(this));
			addCuentaButton.setOnClickListener(new AddCuentaListener(this));
			removeOneButton.setOnClickListener(new RemoveOneListener(this));
			removeAllButton.setOnClickListener(new RemoveAllListener(this));
			removeCuentaButton.setOnClickListener(new RemoveCuentaListener(this));
			traspasarButton.setOnClickListener(new TraspasarListener(this));
			traspasarCerrarButton.setOnClickListener(new TraspasarCerrarListener(this));
			nuevaVaciaButton.setOnClickListener(new NuevaVaciaListener(this));
			abrirDestinoButton.setOnClickListener(new AbrirDestinoListener(this));
			cobrarOrigenButton.setOnClickListener(new CobrarOrigenListener(this));
			cobrarDestinoButton.setOnClickListener(new CobrarDestinoListener(this));
			
			// Evitar campos null
			this.origenNombreZona.value = "";
	    	this.origenNombreMesa.value = "";
	    	this.destinoNombreZona.value = "";
	    	this.destinoNombreMesa.value = "";
			
			// Both sides are cleared so the holders hold empty strings and zeros before any load.
			this.origenCuenta.value = 0;
			
			this.limpiarCuenta(origenLineas, origenCuenta, this.origenNombreMesa, this.origenNombreMesa, origenNombreCuenta, origenTipoZona, origenMesa, origenZona, origenTarifa);
			((BaseAdapter)this.listOrigen.getAdapter()).notifyDataSetChanged();
			
			this.limpiarCuenta(destinoLineas, destinoCuenta, this.destinoNombreMesa, this.destinoNombreMesa, destinoNombreCuenta, destinoTipoZona, destinoMesa, destinoZona, destinoTarifa);
			((BaseAdapter)this.listDestino.getAdapter()).notifyDataSetChanged();
			
			actualizarTitulos();
	
			// Analizar si la llamada viene con una cuenta que recuperar			
			if (getIntent().getExtras().getString("n_parte") != null &&
					!getIntent().getExtras().getString("n_parte").equals("0")) {
				
				// Any n_parte other than null or "0" becomes the origin; its header and lines are
				// loaded, and the destination copies its location while it has no lines.
				this.origenCuenta.value = PrinterHelper.parseIntOrZero(getIntent().getExtras().getString("n_parte"));
				cargarCabeceraCuenta(true, this.origenCuenta, this.origenNombreZona, this.origenNombreMesa, this.origenNombreCuenta, this.origenTipoZona, this.origenMesa, this.origenZona, this.origenTarifa);
				actualizarTitulos();
				this.cargarLineas(origenLineas, this.origenCuenta, true);
				((BaseAdapter)this.listOrigen.getAdapter()).notifyDataSetChanged();			 								
			}

			// The automatic moves are read after the origin is loaded, because they refer to
			// origin line nums.
			abrirDestinoAuto = getIntent().getExtras().getBoolean("abrirdestino", true);
			this.cobrarDestinoAuto = getIntent().getExtras().getBoolean("autoCobrarDestino", false);
			this.autoMoveIds.clear();
            // Ids and quantities come as separate extras and are paired by position.
            ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("autoMoverLineasADestinoIds");
            if (ids != null) {
            	this.autoMoveIds.addAll(ids);
            }
            this.autoMoveQuantities.clear();
            // Quantities arrive as a primitive array and are boxed into the list.
            double[] quantities = getIntent().getDoubleArrayExtra("autoMoverLineasADestinoCantidades");
            if (quantities != null) {
            	for (double cantidad : quantities) {
            		this.autoMoveQuantities.add(Double.valueOf(cantidad));
            	}
            }
            
            // With a destination to choose, the moves wait for that choice; otherwise they are
            // applied at once against the current destination.
            if (abrirDestinoAuto) {
            	this.pendingAutoMove = true;
            	this.seleccionarMesaDestino();
            } else {
            	this.pendingAutoMove = false;
            	this.aplicarMovimientosAutomaticos(this.autoMoveIds, this.autoMoveQuantities);
            }
            
            // Charging the destination at start saves the transfer and closes the screen with a
            // result.
            if (cobrarDestinoAuto) {
            	cobrarDestino();
			}

			ViewGroup contenido = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
			PrinterHelper.applyColors(contenido, true, ConstantTable.mainColor.getInteger(), ConstantTable.mainTextColor.getInteger());
	        LinearLayout.LayoutParams params;
	        
	        // Large buttons are a quarter wider and an eighth shorter: width 100 and row 80 give
	        // 125 × 70; otherwise width 100 + 12 = 112 at full row height.
	        if (pendientes.botonesGrandes) {
	        	params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + ((int) Math.round(ScreenMetrics.buttonWidth))/4 , (int) Math.round(ScreenMetrics.rowHeight) - ((int) Math.round(ScreenMetrics.rowHeight))/8);
	        } else {
	        	params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + ((int) Math.round(ScreenMetrics.buttonWidth))/8 , (int) Math.round(ScreenMetrics.rowHeight));

	        }
	        params.setMargins(pendientes.margenBotones, pendientes.margenBotones/2, pendientes.margenBotones, pendientes.margenBotones/2);
	        if (pendientes.botonesGrandes) {
	        	this.abrirDestinoButton.setLayoutParams(params);
	        	this.cobrarDestinoButton.setLayoutParams(params);
	        }
	        	        
	        // Without large buttons the width shrinks when five buttons and margins would not fit:
	        // a 480 screen, width 100 and margin 4 need 520, so the width becomes (480 − 20) / 5 =
	        // 92.
	        if (pendientes.botonesGrandes) {
	        	params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight) - ((int) Math.round(ScreenMetrics.rowHeight))/8);
	        } else {
	        	int roundedWidth = (int) Math.round(ScreenMetrics.buttonWidth);
		        if (pendientes.anchoPantalla < (roundedWidth*5 + pendientes.margenBotones*5)) {
		        	roundedWidth = (pendientes.anchoPantalla - pendientes.margenBotones*5) / 5;
		        }
		        params = new LinearLayout.LayoutParams(roundedWidth, (int) Math.round(ScreenMetrics.rowHeight));
	        }
	        params.setMargins(pendientes.margenBotones, pendientes.margenBotones/2, pendientes.margenBotones, pendientes.margenBotones/2);
	        
	        if (pendientes.botonesGrandes) {
	        	this.removeCuentaButton.setLayoutParams(params);
	        	this.addCuentaButton.setLayoutParams(params);
	        	this.cerrarButton.setLayoutParams(params);
	        }
	        // These five buttons always take the second layout, whatever the button size.
	        calcButton.setLayoutParams(params);
        	addOneButton.setLayoutParams(params);
        	removeOneButton.setLayoutParams(params);
        	addAllButton.setLayoutParams(params);
			removeAllButton.setLayoutParams(params);

        	calcButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+2);
        	addOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        	addAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        	removeOneButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
        	removeAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			removeCuentaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+4);

			addCuentaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+4);


			if (pendientes.botonesGrandes) {
				pendientes.configurarBoton(addCuentaButton, "", getResources().getString(R.string.traspasos_TODO) + "  >>" , 0, false);
				pendientes.configurarBoton(removeCuentaButton, "", "<<  " + getResources().getString(R.string.traspasos_TODO) , 0, false);
				
				pendientes.configurarBoton(removeOneButton, "<", "CANT", 1, false);
				pendientes.configurarBoton(addOneButton, ">", "CANT", 1, false);
				
				pendientes.configurarBoton(removeAllButton, "<<", "LINEA", 2, false);
				pendientes.configurarBoton(addAllButton, ">>", "LINEA", 2, false);
			}
			else{
				pendientes.configurarBoton(addCuentaButton, "", getResources().getString(R.string.traspasos_TODO) + "  >>" , 0, false);
				pendientes.configurarBoton(removeCuentaButton, "", "<<  " + getResources().getString(R.string.traspasos_TODO) , 0, false);
				
				pendientes.configurarBoton(removeOneButton, "<", "", 1, false);
				pendientes.configurarBoton(addOneButton, ">", "", 1, false);
				
				pendientes.configurarBoton(removeAllButton, "<<", "", 2, false);
				pendientes.configurarBoton(addAllButton, ">>", "", 2, false);
			}
        	
        	if (!pendientes.botonesGrandes) {
        		int roundedWidth;
            	// When the widened button is larger than a fifth of the screen, it is cut to that
            	// fifth minus five margins: 112 > 96 gives 96 − 20 = 76. With large buttons the
            	// previous layout is reused with its margins halved.
            	if (((int) Math.round(ScreenMetrics.buttonWidth) + ((int) Math.round(ScreenMetrics.buttonWidth))/8) > (pendientes.anchoPantalla / 5)) {
            		roundedWidth = pendientes.anchoPantalla / 5 - pendientes.margenBotones*5;
            	} else {
            		roundedWidth = ((int) Math.round(ScreenMetrics.buttonWidth) + ((int) Math.round(ScreenMetrics.buttonWidth))/8);
            	}
            	params = new LinearLayout.LayoutParams(roundedWidth, (int) Math.round(ScreenMetrics.rowHeight));
            }
	        // These half margins also apply to the layout kept from the block above.
	        params.setMargins(pendientes.margenBotones/2, pendientes.margenBotones/2, pendientes.margenBotones/2, pendientes.margenBotones/2);

	        nuevaVaciaButton.setLayoutParams(params);
	        nuevaVaciaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			nuevaVaciaButton.setVisibility(View.INVISIBLE);
	        cobrarOrigenButton.setLayoutParams(params);
	        cobrarOrigenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
	        
	        selecOrigenButton.setLayoutParams(params);
	        selecOrigenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
	        
	        limpiarOrigenButton.setLayoutParams(params);
	        limpiarOrigenButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

	        abrirDestinoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			cobrarDestinoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			
			selecDestinoButton.setLayoutParams(params);
			selecDestinoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			
			limpiarDestinoButton.setLayoutParams(params);
			limpiarDestinoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			
			cerrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			
	        // The two transfer buttons are a third wider with large buttons, or a sixth wider
	        // otherwise, but the layout is applied only with large buttons.
	        if (pendientes.botonesGrandes) {
				params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + (int) Math.round(ScreenMetrics.buttonWidth)/3 , (int) Math.round(ScreenMetrics.rowHeight) - (int) Math.round(ScreenMetrics.rowHeight)/8);
	        } else {
	        	params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth) + (int) Math.round(ScreenMetrics.buttonWidth)/6, (int) Math.round(ScreenMetrics.rowHeight));
	        }
	        params.setMargins(pendientes.margenBotones/2, pendientes.margenBotones/2, pendientes.margenBotones/2, pendientes.margenBotones/2);
	        if (pendientes.botonesGrandes) {
				traspasarButton.setLayoutParams(params);
				traspasarCerrarButton.setLayoutParams(params);
	        }
			traspasarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			traspasarCerrarButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
	        ((TextView) this.findViewById(R.id.TextView01)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
	        ((TextView) this.findViewById(R.id.textView432)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			((TextView) this.findViewById(R.id.textView433)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));

			origenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+3);
			destinoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+3);

			infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium));
			totalOrigenText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+3);
			totalDestinoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+3);
			((TextView) this.findViewById(R.id.textView438)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+3);
			((TextView) this.findViewById(R.id.textView439)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) Math.round(ScreenMetrics.fontMedium)+3);

	        limpiarOrigenButton.setVisibility(View.GONE);
	        limpiarDestinoButton.setVisibility(View.GONE);
	        
	        calcButton.setText("CALC");

            // Because the formats are static, these digit limits also hold for every other
            // instance.
            quantityFormat.setMaximumFractionDigits(3);
            quantityFormat.setMinimumFractionDigits(0);
            amountFormat.setMaximumFractionDigits(2);
            amountFormat.setMinimumFractionDigits(0);
            if(pendientes.ocultarCobrarDestino){
            	cobrarDestinoButton.setVisibility(View.INVISIBLE);
            }
            // Taken after any initial load and automatic moves.
            if(estaVacia(origenLineas))
            	origenVacioInicial = true;
	    } finally {
	        ProgressHelper.end();
	    }
	    
        // For the listed button types, three action buttons get fixed background colours and white
        // text.
        if (PrinterHelper.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
            abrirDestinoButton.setBackgroundDrawable(
            		DrawableFactory.createDrawable(getResources().getColor(R.color.colorBotonPreTicket),
                            Color.WHITE, null, null, null, false));
            abrirDestinoButton.setTextColor(Color.WHITE);
            traspasarCerrarButton.setBackgroundDrawable(
            		DrawableFactory.createDrawable(getResources().getColor(R.color.colorBotonGuardar),
                            Color.WHITE, null, null, null, false));
            traspasarCerrarButton.setTextColor(Color.WHITE);
            cobrarDestinoButton.setBackgroundDrawable(
            		DrawableFactory.createDrawable(getResources().getColor(R.color.colorBotonTicket),
                            Color.WHITE, null, null, null, false));
            cobrarDestinoButton.setTextColor(Color.WHITE);
        }
	    
		findViewById(R.id.TextView01).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		findViewById(R.id.textView432).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		findViewById(R.id.textView433).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		findViewById(R.id.tv_texto_cuenta_origen).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		findViewById(R.id.tv_texto_cuenta_destino).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((LinearLayout)(findViewById(R.id.textView438)).getParent()).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView) this.findViewById(R.id.textView438)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView) this.findViewById(R.id.tv_total_origen)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView) this.findViewById(R.id.textView439)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		((TextView) this.findViewById(R.id.tv_total_destino)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
		
		((TextView) this.findViewById(R.id.TextView01)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.textView433)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.textView432)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.tv_texto_cuenta_origen)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.tv_texto_cuenta_destino)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.textView438)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.tv_total_origen)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.textView439)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		((TextView) this.findViewById(R.id.tv_total_destino)).setTextColor(ConstantTable.secondaryTextColor.getInteger());
		
		((LinearLayout)(findViewById(R.id.BT_CALC)).getParent()).setBackgroundColor(ConstantTable.mainColor.getInteger());
		((LinearLayout)(findViewById(R.id.ly_botones2)).getParent()).setBackgroundColor(ConstantTable.mainColor.getInteger());
	 
		findViewById(R.id.list_cuenta_origen).setBackgroundColor(ConstantTable.listColor.getInteger());
		findViewById(R.id.list_cuenta_destino).setBackgroundColor(ConstantTable.listColor.getInteger());
		
	}
	    
	/** 
	 * Indica si una cuenta no tiene ninguna línea.
	 * @param cuenta La cuenta a verificar si está vacía
	 * @return <i>true</i> si la cuenta no tiene líneas, <i>false</i> si tiene al menos 1 línea.
	 */
	final boolean estaVacia(ArrayList<AccountLine> cuenta){		
		
		// Only the number of lines counts, so a list holding only discount lines is not empty.
		return cuenta.size() == 0;
	}	

    /**
     * The displayed total text is parsed back to a number, with 0.0 when it cannot be parsed.
     */
    private void registrarMovimiento(String movimiento, int cuenta, String separacion, String destinos, String info, String total) {

        PrinterHelper.logLogos(movimiento, info, separacion, destinos, cuenta, ParseUtils2.parseDoubleOrDefault(total, 0.0), 0, false, "");
    }

    /**
     * Table screen callback for the destination; it goes through cargarCuentaSeleccionada.
     */
    private void onMesaDestinoElegida(final Zona configCache, final Table table) {
        cargarCuentaSeleccionada(false, configCache, table, null);
    }

    /**
     * Table screen callback for the origin.
     */
    private void onMesaOrigenElegida(final Zona configCache, final Table table) {
        cargarCuentaSeleccionada(true, configCache, table, null);
    }

    /**
     * Informar de si podemos separar la cuenta o no, mostrando un mensaje si esta bloqueado el separar.
     *
     * @return true si se puede separar.
     */
    final boolean puedeSepararCuenta() {
        // Any failed check has already shown its message inside validarSeparacion.
        if (!this.validarSeparacion()) {
            return false;
        }
        return true;
    }
    
    /**
     * Valida la separación de las cuentas.
     *
     * @return true si la cuenta puede separarse, false en caso contrario.
     */
    private boolean validarSeparacion() {
        // Scans both lists for two faults: a line with a line discount whose matching line is
        // missing from the same list, and a side that has discounts but no articles. Each fault
        // shows its own message and returns false.
        boolean dtoOrigen = false, articulosOrigen = false, dtoarticulos = false;

        for (AccountLine linea : this.origenLineas) {
            if (linea.esDescuento()) {
                dtoOrigen = true;
            }

            if (!linea.esDescuento()) {
                articulosOrigen = true;
            }

            // For example, a line with a line discount whose partner was moved to the other side
            // gets no match here, which blocks the split.
            if (linea.tieneDescuentoLinea() && OfferUtils.findMatchingLine(this.origenLineas, linea) == null) {
                dtoarticulos = true;
            }
        }

        boolean dtoDestino = false, articulosDestino = false;

        for (AccountLine linea : this.destinoLineas) {
            if (linea.esDescuento()) {
                dtoDestino = true;
            }

            if (!linea.esDescuento()) {
                articulosDestino = true;
            }

            if (linea.tieneDescuentoLinea() && OfferUtils.findMatchingLine(this.destinoLineas, linea) == null) {
                dtoarticulos = true;
            }
        }

        if (dtoarticulos) {
            PrinterHelper.reportError("ERROR", "No se ha podido separar esta cuenta porque ha intentado separar una linea de su descuento de linea asociado. Compruebe que para cada descuento de linea marcado, su articulo tambien esta marcado y viceversa.");
            return false;
        }

        // A side that holds only a discount line is rejected.
        if ((dtoDestino && !articulosDestino) || (dtoOrigen && !articulosOrigen)) {
            PrinterHelper.reportError("ERROR", "No se ha podido separar esta cuenta porque ha intentado dejar un descuento aislado en una de las partes. Compruebe para ambas partes de la cuenta que si hay un descuento, debe haber al menos un articulo.");
            return false;
        }

        return true;
    }
    
    /**
     * Intercepts finger-up events before the views receive them, so the list taps below can
     * trigger account actions.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent arg0) {
    	// Only the end of a touch is checked, not the start or the movement.
    	if (arg0.getAction() == MotionEvent.ACTION_UP){

            if (isTouchInOrigen(Math.round(arg0.getRawX()), Math.round(arg0.getRawY()))) {
            	if (touchSelectOrigen){
            		cobrarOrigen();
            	}
            	
            	if (touchSelectDestino){
            		abrirCuentaOrigen();
            	}
            	
            	// When an action ran, false is returned without calling super, so the list never
            	// receives that touch.
            	if (touchSelectOrigen || touchSelectDestino){
            		return false;
            	}
            }

            if (isTouchInDestino(Math.round(arg0.getRawX()), Math.round(arg0.getRawY()))) {
            	if (touchSelectOrigen){
            		cobrarDestino();
            	}
            	
            	if (touchSelectDestino){
            		abrirCuentaDestino();
            	}
            	
            	if (touchSelectOrigen || touchSelectDestino){
            		return false;
            	}
            } 		
    	}
    	
    	return super.dispatchTouchEvent(arg0);
    }

/**
 * Returns true when the screen point lies inside the origin list inset by a margin on every side.
 */
private boolean isTouchInOrigen(int x, int y) {
    int[] location = new int[2];
    int measuredX, measuredY, measuredWidth, measuredHeight;
    int rangeX1, rangeX2, rangeY1, rangeY2;
    
    // The margin is about 7 dp: xdpi 320 gives round(320 / 160 × 7) = 14 pixels.
    int margen = Math.round(this.getResources().getDisplayMetrics().xdpi / 160f * 7f);
    

    this.listOrigen.getLocationOnScreen(location);
    measuredX = location[0];
    measuredY = location[1];

    rangeX1 = measuredX + margen;
    rangeY1 = measuredY + margen;
    measuredWidth = this.listOrigen.getWidth();
    measuredHeight = this.listOrigen.getHeight() - margen*2;

    // A list at (0, 100) measuring 400 × 600 with a 14-pixel margin accepts x from 14 to 386 and y
    // from 114 to 686.
    rangeX2 = rangeX1 + (measuredWidth - margen*2);
    rangeY2 = rangeY1 + measuredHeight;

    if ((x >= rangeX1) && (x <= rangeX2) && (y >= rangeY1) && (y <= rangeY2)) {
        return true;
    } else {
        return false;
    }
}

/**
 * Same inset test as isTouchInOrigen, applied to the destination list.
 */
private boolean isTouchInDestino(int x, int y) {
    int[] location = new int[2];
    int measuredX, measuredY, measuredWidth, measuredHeight;
    int rangeX1, rangeX2, rangeY1, rangeY2;
    
    int margen = Math.round(this.getResources().getDisplayMetrics().xdpi / 160f * 7f);
    

    this.listDestino.getLocationOnScreen(location);
    measuredX = location[0];
    measuredY = location[1];

    rangeX1 = measuredX + margen;
    rangeY1 = measuredY + margen;
    measuredWidth = this.listDestino.getWidth();
    measuredHeight = this.listDestino.getHeight() - margen*2;

    rangeX2 = rangeX1 + (measuredWidth - margen*2);
    rangeY2 = rangeY1 + measuredHeight;

    if ((x >= rangeX1) && (x <= rangeX2) && (y >= rangeY1) && (y <= rangeY2)) {
        return true;
    } else {
        return false;
    }
}

    /**
     * Mostrar el numpad
     *
     * @param ventana El origen de donde se ejecuta el numpad
     * @param line    La linea sobre la que actua
     */
    private void mostrarNumpad(final int ventana, AccountLine line) {
        // The window code is passed as text and, together with the listener, decides what the
        // entered amount is used for.
        dialog = new AmountEntry(this, "" + ventana, 0.0, line, new TraspasosMesaListener(this));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    final void mostrarNuevaVacia() {
        // Uses window code "11" with a listener of its own.
        dialog = new AmountEntry(this, "11", 0.0, null, new NuevaVaciaAmountListener(this));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }


    /**
     * Shows the result under the CALC label and keeps it in calcTotal.
     */
    final void mostrarCalculo(Double total) {
        calcButton.setText("CALC\n" + total);
        calcTotal = total;
    }

    /**
     * Finds the account at the side's table and loads it. Nothing is loaded when a choice dialog
     * opened or when the account found is already on the other side.
     */
    final void seleccionarCuenta(ArrayList<AccountLine> cuenta, IntRef tipoZona, IntRef mesa, IntRef zona, IntRef parte, StringRef nombreZona, IntRef tarifa, StringRef nombreMesa, StringRef nombreCuenta, boolean esOrigen) {
    	
    	int idcuenta = buscarCuentasMesa("" + mesa.value, esOrigen, false, zona.value);
    	
    	// A result of -1 means a choice dialog is open, and the choice made there arrives through
    	// MesaCuentasListener.
    	if (idcuenta == -99 || idcuenta == -1) {	
    		return;
    	} else {
    		parte.value = idcuenta;
			// When both sides now hold the same account, the destination is cleared and nothing is
			// loaded.
			if (parte.value != 0 && origenCuenta.value == destinoCuenta.value) {
				destinoCuenta.value = 0;
				actualizarTitulos();
				return;
			}
    	}
    	
    	// The header is loaded before the lines, so the zone and tariff are known when the totals
    	// are calculated.
    	cargarCabeceraCuenta(esOrigen, parte, nombreZona, nombreMesa, nombreCuenta, tipoZona, mesa, zona, tarifa);
    	this.cargarLineas(cuenta, parte, esOrigen);
    	
    	((BaseAdapter)this.listOrigen.getAdapter()).notifyDataSetChanged();
		((BaseAdapter)this.listDestino.getAdapter()).notifyDataSetChanged();
    	
	}
    
    /**
     * Busca las cuentas abiertas de una mesa, o de una zona si esseparacion.
     * @return el numero de la unica cuenta, 0 si no hay ninguna, o -1 si se ha mostrado la lista para elegir.
     */
    private int buscarCuentasMesa(String sitio, final boolean esOrigen, boolean esseparacion, int zona) {
        // A table search filters on ID_SINTOMA and a zone search on id_seccion. Returns 0 for no
        // accounts, the account itself when exactly one is found, and -1 after showing a choice
        // dialog.
        String queryanadir = " AND ID_SINTOMA=" + sitio + " ";
        String filtro = esseparacion ? " and id_seccion = " + zona + " " : queryanadir;
        ResultSet rCuentas = DatabaseHelper.query("SELECT cl.NOMBRE OPERARIO, zn.TARIFA, zn.nombre NOMBRE_ZONA, ms.NOMBRE NOMBRE_MESA, N_PARTE, CODCLIENTE, FECHA_FAC, FECHA_FIN, FECHA_ENT, ID_SECCION, ID_SINTOMA, OBSERVACI2, PROVEEDOR, KILOMETROS, TOTAL, COMENZADO from p1011997 p1 left join zonas zn on (p1.ID_SECCION=zn.ID) left join mesas ms on (p1.ID_SINTOMA=ms.ID) left join cl011997 cl on (cl.ID=p1.ID_DEFECTO) where (p1.BORRADO=0 OR p1.BORRADO IS NULL) AND p1.ID_SECCION NOT IN ("
                + pendientes.seccionesExcluidas + ") AND (p1.ENLAZADO<>'S' OR p1.ENLAZADO IS NULL) AND ENLAZADO='N' " + filtro
                + " ORDER BY ID_SECCION, ID_SINTOMA, FECHA_FIN, N_PARTE");
        try {
            int nump = 0;
            int lastAccount = 0;
    		// The first pass only counts the rows and keeps the last N_PARTE, which is the single
    		// result when the count is 1.
    		while (rCuentas.next()) {
    	        nump++;
                lastAccount = rCuentas.getInt("N_PARTE");
    		}
    		// A zone search never returns early, so even one account is shown in the dialog.
    		if (!esseparacion) {
    			if (nump == 0) {
    				return 0;
    			}
    			if (nump == 1) {
    				return lastAccount;
    			}
    		}
    		rCuentas.beforeFirst();
    		// The dialog reads pendientes.cuentasMesa, so the array is rebuilt with one row of 16
    		// columns per account before it is shown.
    		pendientes.cuentasMesa = new String[nump][16];
    		int fila = 0;
    		while (rCuentas.next()) {
    			pendientes.cuentasMesa[fila][1] = rCuentas.getString("N_PARTE");
    			pendientes.cuentasMesa[fila][2] = rCuentas.getString("ID_SECCION");
    			pendientes.cuentasMesa[fila][3] = rCuentas.getString("ID_SINTOMA");
    			pendientes.cuentasMesa[fila][4] = PrinterHelper.nullToEmpty(rCuentas.getString("OBSERVACI2"));
    			pendientes.cuentasMesa[fila][5] = rCuentas.getString("TARIFA");
    			pendientes.cuentasMesa[fila][6] = PrinterHelper.nullToEmpty(rCuentas.getString("NOMBRE_ZONA"));
    			pendientes.cuentasMesa[fila][7] = PrinterHelper.nullToEmpty(rCuentas.getString("NOMBRE_MESA"));
    			pendientes.cuentasMesa[fila][8] = "q1";
    			pendientes.cuentasMesa[fila][9] = rCuentas.getString("KILOMETROS");
    			if (pendientes.cuentasMesa[fila][10] == null) {
    				pendientes.cuentasMesa[fila][10] = "";
    			}
    			pendientes.cuentasMesa[fila][11] = PrinterHelper.nullToEmpty(rCuentas.getString("PROVEEDOR")) + " ";
    			Date fecha = new Date();
    			if (rCuentas.getString("FECHA_ENT") != null) {
    				fecha = dbDateFormat.parse(rCuentas.getString("FECHA_ENT"));
    			}
    			pendientes.cuentasMesa[fila][12] = pendientes.horaFormat.format(fecha);
    			pendientes.cuentasMesa[fila][13] = decimalFormat.format(rCuentas.getDouble("TOTAL"));
    			pendientes.cuentasMesa[fila][14] = rCuentas.getString("COMENZADO");
    			pendientes.cuentasMesa[fila][15] = rCuentas.getString("OPERARIO");
    			fila++;
    		}
    		// The dialog is given the side, the zone and the table id parsed from sitio, which is
    		// 0 for a zone search.
    		new CuentasMesaDialog(this, new MesaCuentasListener(this), esOrigen, zona, ParseUtils2.parseIntLenient(sitio, 0)).show();
    		rCuentas.close();
    		return -1;
        } catch (Exception e) {
            PrinterHelper.reportError("Aviso", "ERROR AL RECUPERAR CUENTAS DE UNA MESA");
            return 0;
        }
	}	
	
	/**
	 * Appends the lines of an account to the given list and then recalculates the totals of the
	 * side chosen by origen, so the list passed has to belong to that side.
	 */
	final void cargarLineas(final ArrayList<AccountLine> lineas, final IntRef n_parte, boolean origen) {

		try {
			
			String step = "0";
			try{
				// Lines come ordered by PRINCIPAL_LISTA and then NUM; only the account number is
				// put into the query.
				String sql = "SELECT p1.observaci2 nombre_cuenta, zn.nombre nombre_zona, ms.nombre nombre_mesa, p2.NUM, p2.N_PARTE, p2.NORDEN2, CODART, p2.COSTE, p2.CANTIDAD, p2.PRE_VENT, p2.IMPORTE, p2.DESCRIP,p2.FAMILIA, p2.OPERARIO, p2.IVA, p2.REC, p2.IVAINC, p2.TIVA, p2.TIPO, p2.IMPOIVA, p2.COMBINABLE, p2.TIPOCOMBINABLE, p2.NUM_COMB, p2.ID_COMB, p2.FECHA_MOD, p2.HORACOMANDA, p2.NUMERO2,p2.VEZIMP, p2.CANTIDAD3, p2.CANTIDAD2, p2.NOMBRE, p2.MES, p2.ESTADOIMP, p2.ORDENPLATO, p2.ORDENPORORDEN, p2.REPAR, p2.ID_FRACC, p2.OPERARIO, cl.NOMBRE NOMOPERARIO, p2.DESCUENTO, p2.DESCUENTO2, p2.NORDEN, p2.VALORINVITADO, p2.ID_TALLA, p2.ID_COLOR, p2.ID_LISTA, p2.NIVEL_LISTA, p2.PRINCIPAL_LISTA, p2.POSICIONPIEZA, p2.ID_ALMACEN, p2.PUESTO, p2.NUMFACT, p2.id_dibujo_nota, p2.conta from p2011997 p2 left join cl011997 cl on (cl.ID=p2.OPERARIO) left join p1011997 p1 on (p1.n_parte=p2.n_parte) left join mesas ms on (ms.id=p1.id_sintoma) left join zonas zn on (zn.id=p1.id_seccion) where p2.n_parte='"
						+ n_parte.value + "' ORDER BY PRINCIPAL_LISTA,NUM";
				
				ResultSet rCuenta = DatabaseHelper.query(sql);
				step = "2";

				int contaprueba = 0;

				// Obtener las lineas de la BD y guardarlas en una lista
				while (rCuenta.next()) {
				    // In test mode only the first six lines are kept; the rest are skipped.
				    if (DatabaseHelper.modoPrueba && contaprueba > 5) {
				        continue;
				    }
					final AccountLine linea = AccountLine.fromResultSet(rCuenta);

					// Loaded lines start unmarked and included, with no quantity marked.
					linea.marcada = false;
					linea.excluida = false;
					linea.cantidadMarcada = 0.0;
					
					linea.nombreOperario = rCuenta.getString("NOMOPERARIO");

					// An order-plate index outside the array leaves the plate name unset.
					try {
						linea.nombreOrdenPlato = pendientes.ordenesPlato[rCuenta.getInt("ORDENPLATO")];
					} catch (final Exception e2) {}
					
					lineas.add(linea);
				
					contaprueba ++;

				}
				
				rCuenta.close();

			} catch (final Exception e) {
				ToastUtils.showToast("3334q2_my en: " + step +" "  + e.toString());
			}
		} catch (final Exception e) {
			ToastUtils.showToast("3355p2_my " + e.toString());
		}   

        // Position -1 clears the side's selection after a reload.
        if (origen) {
            recalcularTotales(origenLineas, true);
            origenPosicion = -1;
        }else{
            recalcularTotales(destinoLineas, false);
            destinoPosicion = -1;
        }
	}

	/**
	 * Fills a side's holders from the account row and its zone and table. When the row is missing
	 * the holders keep their earlier values.
	 */
	final void cargarCabeceraCuenta(boolean origen, final IntRef n_parte, StringRef nombreZona, StringRef nombreMesa, StringRef nombreCuenta, IntRef tipoZona, IntRef mesa, IntRef zona, IntRef tarifa) {

		try {
			
			String sql = "select p1.n_parte, p1.observaci2 nombre_cuenta, zn.nombre nombre_zona, ms.nombre nombre_mesa, p1.codigorep tipo_zona, p1.id_sintoma id_mesa, p1.id_seccion id_zona, zn.tarifa tarifa_zona from p1011997 p1 left join cl011997 cl on (cl.ID=p1.ID_DEFECTO) left join mesas ms on (ms.id=p1.id_sintoma) left join zonas zn on (zn.id=p1.id_seccion) where p1.n_parte='"
					+ n_parte.value + "'";
			ResultSet rCuenta = DatabaseHelper.query(sql);
			
			if (rCuenta.next()) {
				nombreZona.value = PrinterHelper.nullToEmpty(rCuenta.getString("nombre_zona"));
				nombreMesa.value = PrinterHelper.nullToEmpty(rCuenta.getString("nombre_mesa"));
				nombreCuenta.value = PrinterHelper.nullToEmpty(rCuenta.getString("nombre_cuenta"));
				
				tipoZona.value = rCuenta.getInt("tipo_zona");
				mesa.value = rCuenta.getInt("id_mesa");
				zona.value = rCuenta.getInt("id_zona");
				tarifa.value = rCuenta.getInt("tarifa_zona");
			}
			
			rCuenta.close();

			// While the destination has no lines, it copies the origin location, so a new
			// destination is created at the same table.
			if (origen && estaVacia(destinoLineas)) {
				this.destinoZona.value = this.origenZona.value;
				destinoNombreZona.value = this.origenNombreZona.value;
				destinoNombreCuenta.value = this.origenNombreCuenta.value;
				destinoNombreMesa.value = this.origenNombreMesa.value;
				this.destinoMesa.value = origenMesa.value;
				destinoTarifa.value = origenTarifa.value;
			}
			
		} catch (final Exception e) {
			ToastUtils.showToast("3377p1_my " + e.toString());
		}

		actualizarTitulos();
	}	
	
}

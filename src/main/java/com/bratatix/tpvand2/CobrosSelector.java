/*
 * Shows the charges of one sale in a dialog and lets the user refund one of them. The charges come
 * from a scrollable result set whose cursor is shared state: a row click, the refund check and the
 * helper scans all move it, and doRefund reads whichever row the cursor is on. A refund runs off
 * the UI thread inside one database transaction. It may go through a card terminal call or an
 * automatic cash drawer. If it fails, the user can pick another payment method, which runs the
 * same refund path again. When a refund is done, the list is reloaded on the UI thread, and in
 * pre-cancellation mode the caller's callback runs once no charge is left unrefunded.
 */
package com.bratatix.tpvand2;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.ui.ToastUtils;
import app.ui.AlertDialogUtils;
import app.ui.ViewUtils;
import app.ui.ScreenUtils;
import app.ui.DialogUtils2;

import com.bratatix.loomis.R;
import com.bratatix.sofydataf.domain.Transaction;

import app.migration.DeviceFeatures;
import app.migration.ThemeApplier;

import app.util.SemaphoreUtils;
import app.util.BackgroundExecutor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import app.billing.Invoice;
import app.billing.PaymentMethodType;

import db.ConnectionUtils;
import db.ResultSetUtils;

import core.AppContext;
import core.CobrosQuery;

import sales.SaleDao;

import adapters.CobrosAdapter;

import app.core.UiThread;

import app.model.ConstantTable;
import app.model.NoChargeReason;
import app.model.PaymentMethod;

/**
 * Pantalla en la que se ven y se devuelven los cobros de una venta dada
 *
 */
public class CobrosSelector extends Dialog {
	/**
	 * Sale whose charges are listed; doRefund also passes it on as the outlet id.
	 */
	int saleId;

	/**
	 * Set only by the three-argument constructor; it is refreshed after each refund and dismissed
	 * when a terminal refund ends with an unknown result.
	 */
	MultiTicketDialog parentScreen;

	/**
	 * Set only by the four-argument constructor. While true, the dialog cannot be closed with
	 * charges partly refunded, and onRefundComplete runs once every charge has been refunded.
	 */
	boolean beforeCancel;
	
	private ViewGroup headerLayout;
	
	/** Callback a invocar cuando se anule correctamente el ticket. Es null si 'beforeCancel' es false */
	Runnable onRefundComplete;

	private SaleDao cobrosManager;
	
	/** Información sobre la venta de la que se devuelven los cobros */
	private Invoice cobrosInfo;
	
	/**
	 * Value of the id column of the selected row, where 0 means nothing is selected.
	 */
	int selectedId;
	/**
	 * Read-only, scroll-insensitive result set, so absolute positioning and beforeFirst are
	 * allowed on it.
	 */
	private ResultSet cobros;
	
	ListView cobrosList;

	private AppContext session;
	

	/**
	 * Used for the flow that refunds charges before cancelling a ticket.
	 */
	public CobrosSelector(Context context, int saleId, boolean beforeCancel, Runnable onRefundComplete) {
		super(context);
		
		this.beforeCancel = beforeCancel;
		this.onRefundComplete = onRefundComplete;
		
		this.saleId = saleId;
	}
	
	/**
	 * Used when the dialog is opened from a multi-ticket screen; beforeCancel stays false.
	 */
	public CobrosSelector(Context ctx, MultiTicketDialog parentScreen, int saleId) {
		super(ctx);
		this.parentScreen = parentScreen;
		this.saleId = saleId;
	}
	
	/**
	 * The session and the DAO must exist, and buildLayout must have installed the adapter, before
	 * loadCobros runs, because loadCobros hands the result set to that adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.session = pendientes.session;
		this.cobrosManager = new SaleDao(session);
		
		buildLayout();
		
		// Se cargan los cobros de la venta
		loadCobros();
		
		if(beforeCancel) {
			AppUtils.logLogos("DEVOLUCION", "Se abre pantalla de devolución de cobros antes de hacer anulación", "", "",
					saleId, 0, 0, false, null);
		}
		else {
			AppUtils.logLogos("DEVOLUCION", "Se abre pantalla de ver/devolver cobros", "", "",
					saleId, 0, 0, false, null);
		}
	}
	
	/**
	 * Used for callbacks that may be null, such as onRefundComplete in the normal mode.
	 */
	private static void runIfNotNull(Runnable action) {
		if(action != null)
			action.run();
	}

	private void buildLayout() {
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.cobrosselector);
		setCancelable(false);
		
		headerLayout = findViewById(R.id.headerLayout);
		headerLayout.setBackgroundDrawable(ThemeApplier.secondaryBackground());
		ThemeApplier.apply(this);
		ViewUtils.setDialogScaledSize(this, ScreenUtils.getScreenWidthPx(), ScreenUtils.getScreenHeightPx(), 0.9);
		
		cobrosList = findViewById(R.id.list);
		cobrosList.setAdapter(new CobrosAdapter(getContext(), R.layout.cobrosselector_list_line, new CobrosLineBinder(this), this));
		cobrosList.setOnItemClickListener((parent, view, position, id) -> onRowClick(parent, view, position, id));
		
		findViewById(R.id.refundButton).setOnClickListener(view -> onRefundButton(view));
		findViewById(R.id.closeButton).setOnClickListener(view -> onCloseButton(view));
	}
	
	private void onRefundButton(View view) {
		onRefundClicked();
	}
	
	private void onCloseButton(View view) {
		closeSelector();
	}
	
	private void onRowClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// List positions start at 0 but result-set rows start at 1, so position 0 maps to row
			// 1. Redrawing afterwards lets the rows reflect the new selectedId.
			if(cobros.absolute(position + 1)) {
				selectedId = cobros.getInt("id");
				((BaseAdapter) (cobrosList.getAdapter())).notifyDataSetChanged();
			}
		} catch(SQLException e) {
			AlertDialogUtils.showErrorThrowable("Error seleccionando cobro", e);
		}
	}
	
	/**
	 * Carga de base de datos la lista de cobros de la venta actual
	 */
	private void loadCobros() {
		// Reloads the sale's invoice and its charges, then keeps or clears the selection. Any
		// failure shows an error and closes the dialog.
		try {
			Connection conn = Database.getConnection();
			
			cobrosInfo = Invoice.loadById(conn, saleId);
			
			// Closing the old statement also closes its result set, so only one cursor stays open.
			if(cobros != null)
				cobros.getStatement().close();
			Statement q = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			cobros = q.executeQuery(CobrosQuery.buildCobrosQuery(saleId));
			
			// Si el elemento seleccionado ya no está en el listado, se deselecciona
			cobros.beforeFirst();
			// The full scan leaves the cursor after the last row. For example, if the selected id
			// 12 is no longer returned, selectedId becomes 0.
			boolean found = false;
			while(cobros.next())
				if(cobros.getInt("id") == selectedId)
					found = true;
			if(!found)
				selectedId = 0;
			
			((CobrosAdapter)(cobrosList.getAdapter())).setCobros(cobros);
			((BaseAdapter) (cobrosList.getAdapter())).notifyDataSetChanged();

		} catch(Exception e) {
			AlertDialogUtils.showErrorThrowable("Error cargando datos", e);
			dismiss();
		}
	}
	
	
	/**
	 * In pre-cancellation mode, closing is refused while rows with a nonzero id_orig and rows with
	 * a zero id_orig both exist. A database error here is rethrown unchecked.
	 */
	private void closeSelector() {
		if(beforeCancel) {
			try {
				if(hasUnrefundedCharge() && hasPartialRefund()) {
					ToastUtils.showToast("Dado que has devuelto uno de los cobros, debes devolver todos los cobros");
					return;
				}
			} catch(SQLException e1) {
				throw new RuntimeException(e1);
			}
			
			AppUtils.logLogos("DEVOLUCION", "Se cierra pantalla de devolucion de cobros sin hacer anulacion", "", "",
					saleId, 0, 0, false, null);
		}

		dismiss();
	}
	
	/**
	 * Moving the cursor to the selected row is required, because doRefund later reads its fields
	 * from the current row.
	 */
	private void onRefundClicked() {
		if(selectedId == 0) {
			ToastUtils.showToast("Selecciona un cobro antes de pulsar este botón.");
			return;
		}

		//
		// Despues de haber verificado que se puede efectuar la devolución,
		// pedimos confirmación visual al usuario
		//
		try {
			if(!ResultSetUtils.moveTo(cobros, "id", selectedId))
				throw new IllegalStateException();
			
			// A row with a nonzero id_orig is treated as already refunded and is never refunded
			// again.
			if(cobros.getInt("id_orig") != 0) {
				AlertDialogUtils.showMessageNoContext("El cobro indicado ya ha sido devuelto.");
				return;
			}
		} catch(SQLException e) {
			AlertDialogUtils.showErrorThrowable("Error devolviendo cobro (1)", e);
			return;
		}
		AlertDialogUtils.showYesNoNoContext("¿Estás seguro que deseas devolver el cobro seleccionado?", () -> startRefund());
	}

	/**
	 * Lanza en segundo plano la devolución con la forma de cobro elegida
	 */
	private void refundWithPayment(int saleId, int paymentId, int outletId, final double totalAmount, double tipAmount,
			String paymentName, Runnable onRefundComplete, PaymentMethod payment) {
		// executeRefund refuses to run on the UI thread, so the alternative-method refund is moved
		// to a background thread.
		BackgroundExecutor.execute(() -> refundPayment(payment, saleId, paymentId, outletId, totalAmount, tipAmount,
				paymentName, onRefundComplete));
	}
	
	/**
	 * The progress dialog is dismissed either in finishRefund or in doRefund's error path.
	 */
	private void startRefund() {
		var progress = DialogUtils2.showProgress(getContext(), "Devolviendo...");
		BackgroundExecutor.execute(() -> doRefund(progress));
	}

	/**
	 * Devuelve el cobro seleccionado, desde una hebra BG
	 */
	private void doRefund(ProgressDialog progress) {
		// Reads the charge at the cursor and refunds it with its original method. beforeCancel is
		// false here, and completion is posted back to the UI thread.
		try {
			int saleId = this.saleId;
			int posPaymentId = cobros.getInt("id");
			int outletId = saleId;
			String paymentName = cobros.getString("codigo_forma_cobro");
			int paymentId = cobros.getInt("tipo_forma_cobro");
			int myPosTransactionId = cobros.getInt("id_transaccion_dorrevex");
			double totalAmount = cobros.getDouble("importe");
			double tipAmount = cobros.getDouble("propina");
			executeRefund(saleId, posPaymentId, outletId, paymentName, paymentId, myPosTransactionId, totalAmount, tipAmount, false, null, () -> finishRefundOnUi(progress));
		}
		catch(SQLException e) {
			DialogUtils2.dismissProgress(progress);
			
			// Lost database connections get their own retry message; other SQL errors show the
			// exception.
			if(ConnectionUtils.isConnectionError(e)) {
				AlertDialogUtils.showErrorText("Ha habido un error de conexión con la base de datos durante la transacción, por favor compruebe que tiene conexión y vuelva a intentarlo.");
			}
			else {
				AlertDialogUtils.showErrorThrowable("Error devolviendo cobro (2)", e);
			}
		}
	}
	
	/**
	 * finishRefund touches views and the result set, so it must run on the UI thread.
	 */
	private void finishRefundOnUi(ProgressDialog progress) {
		UiThread.runOnUi(() -> finishRefund(progress));
	}

	/**
	 * Realiza la devolución del cobro desde la hebra BG
	 * @param totalAmount Importe devuelto
	 * @param tipAmount Propina devuelta
	 * @param beforeCancel Indica que la devolución se hace con una forma de cobro alternativa a la original
	 */
	private void executeRefund(int saleId, int posPaymentId, int outletId, String paymentName, int paymentId,
			int myPosTransactionId, double totalAmount, double tipAmount, boolean beforeCancel,
			String originalPaymentName, Runnable onRefundComplete) throws SQLException {
		// When the connection is in autocommit, it is switched off for the duration of the refund,
		// rolled back on error, and switched back on in finally. Under JDBC, switching autocommit
		// back on commits the pending work. A connection that is already in manual mode is left
		// for its caller to commit.
		UiThread.checkNotUiThread();
		Connection conn = Database.getConnection();
		boolean autocommit = conn.getAutoCommit();
		try {
			if(autocommit)
				conn.setAutoCommit(false);
			
			// The tip is included, so for example 20.00 plus 2.50 gives 22.50 for the drawer and
			// the customer annulment. insertPayment still receives the two amounts separately.
			double amount = totalAmount + tipAmount;
				
			// A one-element array lets code running on the UI thread report failure back to this
			// thread.
			final boolean[] success = new boolean[] { true };
			
			//
			// Si es una devolucion al dorrevex, habra que hacerlo desde aqui
			//
			if (paymentId == PaymentMethodType.DORREVEX.value && myPosTransactionId != 0) {
				Statement s = conn.createStatement();
				ResultSet rd = s.executeQuery("SELECT * FROM res_dataf WHERE id = " + myPosTransactionId);
				if(rd.first()) {
					Map<String, String> transactionArgs = ResultSetUtils.toMap(rd);
					s.close();
					Transaction transaction = Transaction.fromSqlDict(transactionArgs);
					
					// Intentamos devolver la transacción por el datáfono
					transaction = OkHttpBuilder.refundTransactionSync(getContext(), transaction, outletId);
					
					// A connection is fetched again after the blocking network call, and
					// autocommit is turned off on it again.
					conn = Database.getConnection();

					conn.setAutoCommit(false);
					
					// A null result counts as failure. An unknown result hands the sale to the
					// pending-sale check. It does not return, so nothing is recorded, because
					// success is false, and onRefundComplete still runs at the end of the method.
					success[0] = transaction != null && transaction.successful();

					// Si no se conoce el resultado de la devolución, se cierra la pantalla y se revisa la venta
					if(!success[0] && transaction != null && transaction.result == Transaction.Result.RESOLUTION_UNKNOWN) {
						dismiss();
						
						if(parentScreen != null)
							parentScreen.dismiss();
						
						pendientes.saleLocked = false;
						
						Runnable cancelCallback = () -> restoreAfterFailure(onRefundComplete);
						pendientes.checkPendingSale(getContext(), saleId, false, cancelCallback);
					}
					else if(!success[0]) {
						AppUtils.logLogos("DEVOLUCION", "Se da a elegir otra forma de cobro por fallo al devolver en forma "
								+ "de cobro " + paymentName, "", "", this.saleId, totalAmount, 0, false, null);
						offerAlternativeMethod(saleId, posPaymentId, outletId, paymentName, totalAmount, tipAmount,
								onRefundComplete);
						return;
					}
				}
				else {
					s.close();
					AlertDialogUtils.showErrorText("No se ha encontrado la transacción con id: " + myPosTransactionId);
				}
			}
			
			//
			// En cajones automáticos, la devolución se hace a través del cajón
			//
			if(paymentId == PaymentMethodType.CAJON_AUTOMATICO.value && ConstantTable.autoCashDrawerType.isEnabled()) {
				// The drawer is used only for a positive amount and only when permission
				// CAJONAUT03 returns 1; otherwise the refund is recorded without using the drawer.
				if(amount > 0)
				if(Database.checkPermission(getContext(), "CAJONAUT03", false) == 1)
				{
					// The semaphore starts with no permits, so acquire blocks this thread until
					// the drawer step on the UI thread releases one and has set success.
					var semaphore = new Semaphore(0);
					
					UiThread.post(() -> requestCashDrawerOpen(amount, success, semaphore));
					
					SemaphoreUtils.acquire(semaphore);

					if(!success[0]) {
						AppUtils.logLogos("DEVOLUCION", "Se da a elegir otra forma de cobro por fallo al devolver en forma "
								+ "de cobro " + paymentName, "", "", this.saleId, totalAmount, 0, false, null);
						
						offerAlternativeMethod(saleId, posPaymentId, outletId, paymentName, totalAmount, tipAmount,
								onRefundComplete);
						
						return;
					}
				}
			}

			// Para cobros PENDIENTES DE COBRO, se genera una anulacion de cliente
			if(paymentId == PaymentMethodType.PENDIENTE_COBRO.value)
				this.cobrosManager.insertCustomerAnnulment(conn, cobrosInfo, outletId, amount);

			// Fidelización y TESIPRO aún no están soportados
			if(paymentId == PaymentMethodType.FIDELIZACION.value) {
				// These methods set success to false, so no refund row is written, yet
				// onRefundComplete still runs.
				AlertDialogUtils.showMessageNoContext("No soportado aun para esta forma de cobro");
				success[0] = false;
			}

			if(paymentId == PaymentMethodType.TESIPRO.value) {
				AlertDialogUtils.showMessageNoContext("No soportado aun para esta forma de cobro");
				success[0] = false;
			}
			
			// The log text uses the beforeCancel parameter, which is true for an alternative
			// method, while insertPayment receives the field of the same name.
			if(success[0]) {
				if(beforeCancel) {
					AppUtils.logLogos("DEVOLUCION", "Se devuelve cobro con forma cobro alternativa " + paymentName
							+ ", original es " + originalPaymentName, "", "", this.saleId, totalAmount, 0,
							false, null);
				}
				else {
					AppUtils.logLogos("DEVOLUCION", "Se devuelve cobro con forma cobro " + paymentName,
							"", "", this.saleId, totalAmount, 0, false, null);
				}
				
				// Si ya está todo listo, se registra la devolución
				cobrosManager.insertPayment(conn, saleId, posPaymentId, outletId, paymentName, totalAmount, tipAmount,
						0, this.beforeCancel);
			}
		}
		catch(SQLException | RuntimeException e) {
			// Rollback happens only when this method itself turned autocommit off.
			if(autocommit)
				ConnectionUtils.rollback(conn);
			throw e;
		}
		finally {
			if(autocommit)
				conn.setAutoCommit(true);
		}

		// Reached only on the paths that did not return early for an alternative method.
		if(onRefundComplete != null)
			onRefundComplete.run();
	}

	/**
	 * No se ha podido realizar la devolución.
	 * Se pregunta al usuario si quiere elegir otra forma de cobro; si no, se llama al callback indicado.
	 */
	private void offerAlternativeMethod(int saleId, int paymentId, int outletId, String paymentName, double totalAmount,
			double tipAmount, Runnable onRefundComplete) {
		// Its paymentId parameter receives the charge's row id, which passes unchanged to
		// executeRefund's posPaymentId. Declining runs the callback.
		UiThread.checkNotUiThread();
		
		AlertDialogUtils.showConfirmWithActions("No se ha podido realizar la devolución. ¿Deseas elegir otra forma de cobro para la devolución?",
			() -> showPaymentPicker(saleId, paymentId, outletId, totalAmount, tipAmount, paymentName, onRefundComplete),
			() -> runIfNotNull(onRefundComplete)
		);
	}

	private void showPaymentPicker(int saleId, int paymentId, int outletId, double totalAmount, double tipAmount,
			String paymentName, Runnable onRefundComplete) {
		final List<PaymentMethod> paymentList = new ArrayList<>(pendientes.paymentMethods);
		
		for(int i=0; i < paymentList.size(); ++i) {
			// Estas formas de cobro no se ofrecen para la devolución
			if(Arrays.asList(new PaymentMethodType[]{PaymentMethodType.INVITACION, PaymentMethodType.DORREVEX, PaymentMethodType.TESIPRO,
					PaymentMethodType.FIDELIZACION}).contains(paymentList.get(i).getType())) {
				// Decrementing i after a removal makes the loop check again the element that
				// shifted into slot i. For example, after removing index 2, the old index 3 is
				// examined next at index 2.
				paymentList.remove(i);
				--i;
				continue;
			}
			
			// Si no hay cliente enlazado, no se ofrece PENDIENTES DE COBRO
			if(!cobrosInfo.hasCustomer() && paymentList.get(i).getType() == PaymentMethodType.PENDIENTE_COBRO) {
				// The pending-charge method is offered only when the invoice has a linked
				// customer.
				paymentList.remove(i);
				--i;
			}
		}
		
		var dialog = new PaymentMethodSelector(getContext(), paymentList, payment -> refundWithPayment(saleId, paymentId, outletId, totalAmount,
				tipAmount, paymentName, onRefundComplete, payment));
		
		dialog.show();
	}

	private void refundPayment(PaymentMethod paymentMethod, int saleId, int paymentId, int outletId,
			final double totalAmount, double tipAmount, String originalPaymentName, Runnable onRefundComplete) {
		try {
			// Terminal transaction id 0 skips the terminal branch, and the original method name is
			// kept for the log. A null choice or an SQL error still runs the callback.
			if(paymentMethod != null)
				executeRefund(saleId, paymentId, outletId, paymentMethod.getCode(), paymentMethod.getType().value, 0,
						totalAmount, tipAmount, true, originalPaymentName, onRefundComplete);
			else
				runIfNotNull(onRefundComplete);
		}
		catch(SQLException e) {
			AlertDialogUtils.showErrorThrowable("Error conectando con la base de datos", e);
			runIfNotNull(onRefundComplete);
		}
	}
	
	private void restoreAfterFailure(Runnable onRefundComplete) {
		// Runs when the pending-sale check is cancelled after a terminal refund with an unknown
		// result.
		if(parentScreen != null) {
			pendientes.screen.setChargeMode(NoChargeReason.NO_COBRO_DIRECTO, false, 0);
		}
		else if(beforeCancel) {
			// Se vuelve a mostrar esta pantalla
			show();

			if(onRefundComplete != null)
				onRefundComplete.run();
		}
	}
	
	private void finishRefund(ProgressDialog progress) {
		// The selection is cleared before the reload so that the refunded row is not kept
		// selected.
		DialogUtils2.dismissProgress(progress);
		
		// Se deselecciona el cobro
		selectedId = 0;
		
		// Recargamos el contenido de la pantalla
		loadCobros();

		try {
			// Si hay pantalla padre, se refresca su contenido
			if(parentScreen != null) {
				parentScreen.refreshData();
			}

			// In pre-cancellation mode, once no row with a zero id_orig remains, the dialog closes
			// and the cancellation callback continues.
			if(beforeCancel) {
				// Si no quedan cobros por devolver en la venta, se continúa con la anulación del ticket
				if(!hasUnrefundedCharge()) {
					ToastUtils.showToast("Se han devuelto todos los cobros de la venta, procediendo con la anulación.");
					dismiss();

					if(onRefundComplete != null)
						onRefundComplete.run();
				}
			}
		} catch(SQLException e) {
			AlertDialogUtils.showErrorThrowable("Error conectando con la base de datos", e);
		}
	}

	/**
	 * Runs on the UI thread. The listener receives the success array and the semaphore that the
	 * background refund is waiting on.
	 */
	private void requestCashDrawerOpen(final double totalAmount, final boolean[] success, final Semaphore semaphore) {
		DeviceFeatures.refundCash(getContext(), totalAmount, new DrawerRefundListener(this, totalAmount, success, semaphore));
	}
	
	/**
	 * True when any row has a nonzero id_orig. The scan moves the shared cursor.
	 */
	private boolean hasPartialRefund() throws SQLException {
		cobros.beforeFirst();
		while(cobros.next()) {
			if(cobros.getInt("id_orig") != 0)
				return true;
		}
		return false;
	}
	
	/**
	 * True when any row has a zero id_orig. The scan moves the shared cursor.
	 */
	private boolean hasUnrefundedCharge() throws SQLException {
		cobros.beforeFirst();
		while(cobros.next()) {
			if(cobros.getInt("id_orig") == 0)
				return true;
		}
		return false;
	}

}

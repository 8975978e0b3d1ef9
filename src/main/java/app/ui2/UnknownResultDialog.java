/*
 * Asks the user to settle a transaction whose outcome is unknown. The dialog opens on a retry
 * screen, which offers to resolve manually or to close for later. The manual screen shows paid and
 * not-paid radios and writes the chosen manual result through OkHttpBuilder.saveResolution on a
 * connection from DatabaseHelper, then dismisses and runs onResolved. Every button and radio
 * change goes through refreshView, which rebuilds visibility and the explanation text from
 * manualMode, backendId and the radio states. Views are looked up only in onCreate, so refreshView
 * and confirmResolution need onCreate to have run first.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import app.migration.ThemeApplier;
import app.ui.AlertDialogUtils;
import app.ui.ToastUtils;

import com.bratatix.loomis.R;
import com.bratatix.sofydataf.domain.Transaction;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.OkHttpBuilder;

import java.sql.Connection;
import java.sql.SQLException;

import synora.dorrevex.BackendType;

public class UnknownResultDialog extends Dialog {

    boolean canRetry;
    boolean allowManual;
    boolean autoResolve;

    boolean forceManual;
    String backendId;

    View manualGroup;
    RadioButton paidRadio;
    RadioButton notPaidRadio;

    TextView explanationLabel;

    Button manualButton;

    Button retryButton;
    Button resolveButton;
    Button backButton;
    Context context;
    int attempt;
    Transaction transaction;
    /**
     * Selects the screen: false gives the retry screen and true the manual screen. refreshView
     * reads this together with backendId.
     */
    boolean manualMode = false;
    /**
     * Runs after a manual result has been saved, and may be null. It is skipped when the retry
     * button closes the dialog and after a database error.
     */
    Runnable onResolved;

    /**
     * Only stores the arguments; views are built later in onCreate. backendId must be non-null,
     * because refreshView calls equals on it.
     */
    public UnknownResultDialog(Context context, int attempt, Transaction transaction, boolean canRetry, boolean allowManual, boolean autoResolve, boolean forceManual, String backendId, Runnable onResolved){
        super(context);
        this.context = context;
        this.attempt= attempt;
        this.transaction = transaction;
        this.canRetry = canRetry;
        this.allowManual = allowManual;
        this.autoResolve = autoResolve;
        this.forceManual = forceManual;
        this.backendId = backendId;
        this.onResolved = onResolved;
    }


    /**
     * Inflates the layout and sets setCancelable(false) so Back cannot cancel the dialog. It then
     * finds the views and wires the listeners. The views must exist before refreshView, which
     * reads the radios and sets the first screen from manualMode (false at start).
     */
    private void setupViews(){
        this.setContentView(R.layout.dialog_resolver_cobro_resultado_desconocido);
        this.setCancelable(false);

        manualGroup = this.findViewById(R.id.resolverManualmenteGroup);

        paidRadio = this.findViewById(R.id.cobroRealizadoRadio);
        notPaidRadio = this.findViewById(R.id.cobroNoRealizadoRadio);

        explanationLabel = this.findViewById(R.id.explicacionLabel);

        manualButton = this.findViewById(R.id.resolverManualmenteButton);
        retryButton = this.findViewById(R.id.reintentarMasTardeButton);
        resolveButton = this.findViewById(R.id.resolverButton);
        backButton = this.findViewById(R.id.atrasButton);

        manualButton.setOnClickListener(this::onManualClick);
        retryButton.setOnClickListener(this::onRetryClick);
        backButton.setOnClickListener(this::onBackClick);
        resolveButton.setOnClickListener(this::onResolveClick);
        paidRadio.setOnCheckedChangeListener(this::onPaidChecked);
        notPaidRadio.setOnCheckedChangeListener(this::onNotPaidChecked);

        refreshView();
        ThemeApplier.styleDialog(this);
    }

    /**
     * Neither mode switch resets the radios, so going back to manual mode shows the earlier choice
     * again.
     */
    private void showRetryMode(){
        manualMode = false;
        refreshView();
    }

    private void showManualMode(){
        manualMode = true;
        refreshView();
    }

    // ===== UI =====

    private void refreshView(){

        // === MODO MANUAL ===
        if (manualMode || backendId.equals(BackendType.DOJO_PAC.getId())) {

            // The manual screen shows when manualMode is set or when backendId equals the DOJO_PAC
            // backend id. For that backend, the back button's showRetryMode leaves this screen in
            // place.
            manualGroup.setVisibility(View.VISIBLE);

            manualButton.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);

            resolveButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);

            // The text follows the radios. With neither checked it asks for a choice. Either
            // choice explains that the outcome will be taken as done or not done, with no later
            // automatic check.
            if (!paidRadio.isChecked() && !notPaidRadio.isChecked()) {
                explanationLabel.setText("Seleccione una de las dos opciones.");
            }
            else if (paidRadio.isChecked()) {
                explanationLabel.setText(
                        "Se procederá como si la transacción se hubiese realizado. " +
                                "El sistema no volverá a comprobar el estado de la transacción. " +
                                "En caso de equivocación, deberá corregirlo manualmente."
                );
            }
            else if (notPaidRadio.isChecked()) {
                explanationLabel.setText(
                        "Se procederá como si la transacción NO se hubiese realizado. " +
                                "El sistema no volverá a comprobar el estado de la transacción. " +
                                "En caso de equivocación, deberá corregirlo manualmente."
                );
            }
        }

        // === MODO REINTENTO ===
        else {
            // The retry screen hides the radios and the resolve and back buttons, leaving only the
            // manual and retry buttons.
            manualGroup.setVisibility(View.GONE);

            manualButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);

            resolveButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);

            // canRetry changes only the wording and the retry button label. In both cases a click
            // on that button just dismisses the dialog.
            if (canRetry) {
                explanationLabel.setText(
                        "Debido a problemas de conexión a internet u otro problema técnico " +
                                "el sistema desconoce si se ha realizado realmente o no la transacción. " +
                                "Puede reintentar (volver a comprobar si se ha realizado la transacción) " +
                                "mas adelante o resolver manualmente la situación ahora mismo.\n\n" +
                                "Para que se resuelva automaticamente debe usar el mismo dispositivo " +
                                "con el que hizo la transacción inicialmente."
                );

                retryButton.setText("REINTENTAR MAS TARDE");
            }
            else {
                explanationLabel.setText(
                        "Debido a problemas de conexión a internet u otro problema técnico " +
                                "el sistema desconoce si se ha realizado realmente o no la transacción. " +
                                "Debe resolver manualmente la operación."
                );

                retryButton.setText("RESOLVER MAS TARDE");
            }
        }
    }


    // ===== DIALOG =====
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // This has to come before setContentView in setupViews, because Android rejects window
        // features requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setupViews();
    }

    //Desactivar BACK
    @Override
    public void onBackPressed(){
        return;
    }

    // ===== RESOLVER MANUALMENTE =====

    void confirmResolution() {
        // With no radio checked, a toast is shown and the dialog stays open. Otherwise one
        // connection is opened per call and closed by try-with-resources. Paid maps to
        // RESOLVED_MANUALLY_SUCCESS and not paid to RESOLVED_MANUALLY_FAILED.
        if (!paidRadio.isChecked() && !notPaidRadio.isChecked()) {
            ToastUtils.showToast("Seleccione una de las dos opciones.");
        } else {
            //Abrir db
            try (Connection db = DatabaseHelper.openConnection()) {
                if (paidRadio.isChecked()) {
                    OkHttpBuilder.saveResolution(db, transaction, Transaction.Result.RESOLVED_MANUALLY_SUCCESS);
                }
                else if (notPaidRadio.isChecked()) {
                    OkHttpBuilder.saveResolution(db, transaction, Transaction.Result.RESOLVED_MANUALLY_FAILED);
                }

            } catch (SQLException e) {
                // An SQLException from opening, saving or closing shows the error and dismisses
                // the dialog, and the early return means onResolved does not run.
                AlertDialogUtils.showErrorThrowable("Error de conexion con la base de datos", e);
                this.dismiss();
                return;
            }
            // The dismiss is requested before onResolved runs, and only once the connection has
            // been closed.
            this.dismiss();
            if (onResolved != null) onResolved.run();
        }
    }


    // ===== EVENTOS =====

    private void onManualClick(View v){
        showManualMode();
    }

    private void onRetryClick(View v){
        // Closes without saving anything and without running onResolved.
        closeDialog();
    }

    private void onBackClick(View v){
        showRetryMode();
    }

    private void onResolveClick(View v){
        confirmResolution();
    }

    private void onPaidChecked(CompoundButton b, boolean isChecked){
        // Both radios redraw on every check change, so the explanation always matches the current
        // choice.
        refreshView();
    }

    private void onNotPaidChecked(CompoundButton b, boolean isChecked){
        refreshView();
    }



    private void closeDialog(){
        this.dismiss();
    }

}

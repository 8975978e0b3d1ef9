/*
 * Fills one row of the table list from a Table and the controller's loaded data. initView binds
 * the row views with ButterKnife and sets fixed text sizes and the six group-indicator labels.
 * bindItem then resets every indicator, colour and text and rebuilds them from the table's work
 * order or reservation, which it looks up through the controller, so the row shows whatever the
 * controller's lists hold for the current zone. A work order wins over a reservation, and with
 * neither the status view is hidden. A tap on the row passes the table from the last bindItem back
 * to controller.onTableClick.
 */
package com.bratatix.tpvand2.controllers;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.AppUtils;

import app.migration.ThemeApplier;

import app.util.TextUtils2;

import java.util.Date;

import app.common.FirstNonNull;

import org.apache.commons.lang3.time.DateUtils;

import app.model.Table;
import app.model.ParamValue;
import app.model.ConstantTable;
import app.model.Reserva;
import app.model.WorkOrder;

public class PantallaMesasController$MesaListViewHolder extends app.adapters.ItemBinder<Table> {
    @BindView(R.id.articulosSinImprimirIndicator)
    View articulosSinImprimirIndicator;
    @BindView(R.id.descripcionAndCliente)
    TextView descripcionAndCliente;
    @BindView(R.id.entrantesMarchadoIndicator)
    View entrantesMarchadoIndicator;
    @BindView(R.id.entrantesMarchadoIndicatorText)
    TextView entrantesMarchadoIndicatorText;
    @BindView(R.id.estado)
    TextView estado;
    @BindView(R.id.grupo4MarchadoIndicator)
    View grupo4MarchadoIndicator;
    @BindView(R.id.grupo4MarchadoIndicatorText)
    TextView grupo4MarchadoIndicatorText;
    @BindView(R.id.grupo5MarchadoIndicator)
    View grupo5MarchadoIndicator;
    @BindView(R.id.grupo5MarchadoIndicatorText)
    TextView grupo5MarchadoIndicatorText;
    @BindView(R.id.nombre)
    TextView nombre;
    @BindView(R.id.postresMarchadoIndicator)
    View postresMarchadoIndicator;
    @BindView(R.id.postresMarchadoIndicatorText)
    TextView postresMarchadoIndicatorText;
    @BindView(R.id.primerosMarchadoIndicator)
    View primerosMarchadoIndicator;
    @BindView(R.id.primerosMarchadoIndicatorText)
    TextView primerosMarchadoIndicatorText;
    @BindView(R.id.root)
    ViewGroup root;
    @BindView(R.id.segundosMarchadoIndicator)
    View segundosMarchadoIndicator;
    @BindView(R.id.segundosMarchadoIndicatorText)
    TextView segundosMarchadoIndicatorText;
    /**
     * Table from the most recent bindItem call. onMesaClick forwards this one, so it is null if
     * the row is tapped before anything is bound.
     */
    Table t;
    /**
     * Supplies the tables list, the work order and reservation lookups, clientName and the
     * activity's resources; it is fixed at construction.
     */
    final PantallaMesasController controller;

    @Override
    public void initView(Context c, View v, int position) {
        ButterKnife.bind((Object) this, v);
        ThemeApplier.styleView(v);
        // Sizes are in pixels derived from ScreenMetrics.fontTiny: name and status at 1.5 times,
        // the description at 1.0. With fontTiny 12 that gives 18 px and 12 px.
        this.nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontTiny * 1.5));
        this.estado.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontTiny * 1.5));
        this.descripcionAndCliente.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontTiny * 1.0));
        this.nombre.setPadding(4, 0, 4, 0);
        this.estado.setPadding(4, 0, 4, 0);
        this.descripcionAndCliente.setPadding(4, 0, 4, 0);
        // The labels depend only on pendientes.markGroupNames, not on the table, so they are set
        // once per view here rather than in bindItem. Positions 0 to 5 must exist or these lines
        // throw. Each name is passed through abbreviateWords with 2 and then uppercased.
        this.entrantesMarchadoIndicatorText.setText(TextUtils2.abbreviateWords(pendientes.markGroupNames[0], 2).toUpperCase());
        this.primerosMarchadoIndicatorText.setText(TextUtils2.abbreviateWords(pendientes.markGroupNames[1], 2).toUpperCase());
        this.segundosMarchadoIndicatorText.setText(TextUtils2.abbreviateWords(pendientes.markGroupNames[2], 2).toUpperCase());
        this.postresMarchadoIndicatorText.setText(TextUtils2.abbreviateWords(pendientes.markGroupNames[3], 2).toUpperCase());
        this.grupo4MarchadoIndicatorText.setText(TextUtils2.abbreviateWords(pendientes.markGroupNames[4], 2).toUpperCase());
        this.grupo5MarchadoIndicatorText.setText(TextUtils2.abbreviateWords(pendientes.markGroupNames[5], 2).toUpperCase());
    }

    @Override
    public void bindItem(int position, Table table) {
        this.t = table;
        // Reset on every bind because the joined-table branch below lowers the name to 1.1 times
        // fontTiny. Without this, a view later bound to a plain table would keep the smaller size.
        this.nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontTiny * 1.5));
        String nombreFinal = table.getName();
        // positionImage holds, as text, the id of the table this one is joined to. The table
        // others join to stores its own id there, so it keeps its plain name; only the others are
        // labelled with where they sit.
        if (!AppUtils.nullToEmpty(table.getPositionImage()).equals("") && !AppUtils.nullToEmpty(table.getPositionImage()).equals("" + table.getId())) {
            String upperTitle = "";
            if (!AppUtils.nullToEmpty(table.getPositionImage()).equals("")) {
                // The last table in the controller's list whose id matches wins; with no match the
                // suffix stays empty. A non-numeric positionImage makes parseInt throw
                // NumberFormatException.
                for (Table aux : this.controller.tables) {
                    if (aux.getId() == Integer.parseInt(table.getPositionImage())) {
                        upperTitle = aux.getName();
                    }
                }
            }
            // Both names are cut to 16 characters. If the one-line form exceeds 12 characters it
            // becomes three lines. For example, 'M1' in 'M2' gives 'M1 EN M2' (8 characters) and
            // stays on one line, while 'Terraza 3' in 'Terraza 4' gives 22 characters and becomes
            // Terraza 3 / EN / Terraza 4.
            nombreFinal = nombreFinal.substring(0, Math.min(16, nombreFinal.length())) + " EN " + upperTitle.substring(0, Math.min(16, upperTitle.length()));
            if (nombreFinal.length() > 12) {
                nombreFinal = table.getName().substring(0, Math.min(16, table.getName().length())) + "\nEN\n" + upperTitle.substring(0, Math.min(16, upperTitle.length()));
            }
            this.nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (ScreenMetrics.fontTiny * 1.1));
        }
        this.nombre.setText(nombreFinal);
        // Everything is switched off first so nothing from a previous binding carries over; the
        // branches below only turn on what applies to this table.
        this.entrantesMarchadoIndicator.setVisibility(View.GONE);
        this.primerosMarchadoIndicator.setVisibility(View.GONE);
        this.segundosMarchadoIndicator.setVisibility(View.GONE);
        this.postresMarchadoIndicator.setVisibility(View.GONE);
        this.grupo4MarchadoIndicator.setVisibility(View.GONE);
        this.grupo5MarchadoIndicator.setVisibility(View.GONE);
        this.articulosSinImprimirIndicator.setVisibility(View.GONE);
        this.descripcionAndCliente.setText("");
        this.descripcionAndCliente.setVisibility(View.GONE);
        // The name is restyled and its background made transparent. Then any table with a
        // positionImage, including the one others are joined to, is shown yellow on gray. A
        // highlighted work order below overrides this.
        ThemeApplier.styleTextView(this.nombre);
        this.nombre.setBackgroundColor(Color.TRANSPARENT);
        if (!AppUtils.nullToEmpty(table.getPositionImage()).equals("")) {
            this.nombre.setBackgroundColor(Color.GRAY);
            this.nombre.setTextColor(Color.YELLOW);
        }
        WorkOrder workOrder = this.controller.findWorkOrderForTable(table);
        Reserva reserva = this.controller.findReservationForTable(table);
        if (workOrder != null) {
            this.estado.setVisibility(View.VISIBLE);
            if (workOrder.isHighlighted()) {
                this.nombre.setBackgroundColor(-5242625);
                this.nombre.setTextColor(Color.WHITE);
            }
            // Status colour precedence: more than one work order for the table gives magenta;
            // otherwise a started value of 1 (null counts as 0) gives the pre-ticket colour;
            // otherwise red. The word passed to updateEstadoText only appears when
            // tableTimeAmountVisible is off.
            if (this.controller.hasMultipleWorkOrders(table)) {
                this.estado.setBackgroundColor(Color.MAGENTA);
                this.estado.setTextColor(Color.WHITE);
                updateEstadoText(workOrder, "OCUPADA");
            } else if (FirstNonNull.firstNonNull(new Integer[]{workOrder.getStarted(), 0}).intValue() == 1) {
                this.estado.setTextColor(Color.WHITE);
                this.estado.setBackgroundColor(this.controller.activity.getResources().getColor(R.color.colorPreticketTicketEmitido));
                updateEstadoText(workOrder, "PRETICKET");
            } else {
                this.estado.setTextColor(Color.WHITE);
                this.estado.setBackgroundColor(Color.RED);
                updateEstadoText(workOrder, "OCUPADA");
            }
            ParamValue showObservation2 = ConstantTable.MESAS_MOSTRAR_OBSERVACIONES;
            // The description joins the client name, kept only when it differs from
            // controller.clientName, and the observation text, separated by a space. With both
            // settings on, supplier 'Grupo A' and observation 'sin sal' give 'Grupo A sin sal'. If
            // both parts are empty the view stays hidden.
            if (showObservation2.isActive() || ConstantTable.MESAS_MOSTRAR_NOMBRE_CLIENTE.isActive()) {
                String upperTitle2 = "";
                if (ConstantTable.MESAS_MOSTRAR_NOMBRE_CLIENTE.isActive() && workOrder.getSupplier() != null && !workOrder.getSupplier().equals(this.controller.clientName)) {
                    upperTitle2 = workOrder.getSupplier();
                }
                if (showObservation2.isActive() && workOrder.getObservation2Text() != null && workOrder.getObservation2Text().length() > 0) {
                    if (upperTitle2.length() > 0) {
                        upperTitle2 = upperTitle2 + " ";
                    }
                    upperTitle2 = upperTitle2 + workOrder.getObservation2Text();
                }
                if (upperTitle2.length() > 0) {
                    this.descripcionAndCliente.setVisibility(View.VISIBLE);
                    this.descripcionAndCliente.setText(upperTitle2);
                }
            }
            // getComment holds the comma-separated group positions that controller.loadWorkOrders
            // built and already remapped, so 0 to 5 line up with the six indicators.
            this.entrantesMarchadoIndicator.setVisibility(TextUtils2.listContainsInt(workOrder.getComment(), 0) ? View.VISIBLE : View.GONE);
            this.primerosMarchadoIndicator.setVisibility(TextUtils2.listContainsInt(workOrder.getComment(), 1) ? View.VISIBLE : View.GONE);
            this.segundosMarchadoIndicator.setVisibility(TextUtils2.listContainsInt(workOrder.getComment(), 2) ? View.VISIBLE : View.GONE);
            this.postresMarchadoIndicator.setVisibility(TextUtils2.listContainsInt(workOrder.getComment(), 3) ? View.VISIBLE : View.GONE);
            this.grupo4MarchadoIndicator.setVisibility(TextUtils2.listContainsInt(workOrder.getComment(), 4) ? View.VISIBLE : View.GONE);
            this.grupo5MarchadoIndicator.setVisibility(TextUtils2.listContainsInt(workOrder.getComment(), 5) ? View.VISIBLE : View.GONE);
            // isDone carries the aunSinImprimir flag set in loadWorkOrders.
            this.articulosSinImprimirIndicator.setVisibility(workOrder.isDone() ? View.VISIBLE : View.GONE);
        } else if (reserva != null) {
            this.estado.setVisibility(View.VISIBLE);
            this.estado.setText("RESERVADA");
            this.estado.setBackgroundColor(Color.GREEN);
            this.estado.setTextColor(Color.WHITE);
        } else {
            this.estado.setVisibility(View.GONE);
            this.descripcionAndCliente.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the status text for an open work order and does nothing for null. A nonzero
     * kilometers value adds a suffix formatted by pendientes.priceFormat and followed by C. With
     * tableTimeAmountVisible active, the text is the invoice time (HH:mm when it is today, dd/MM
     * HH:mm otherwise, a null date counting as now), then the total as 0.00, then the suffix. For
     * example, today at 13:05 with total 42.5 and zero kilometers gives '13:05 42.50'. Otherwise
     * only nonDateStatus is shown, without the suffix.
     */
    private void updateEstadoText(WorkOrder workOrder, String nonDateStatus) {
        String kgLabel;
        if (workOrder != null) {
            if (workOrder.getKilometers() != 0.0d) {
                kgLabel = " (" + pendientes.priceFormat.format(workOrder.getKilometers()) + "C)";
            } else {
                kgLabel = "";
            }
            if (ConstantTable.tableTimeAmountVisible.isActive()) {
                this.estado.setText((DateUtils.isSameDay(FirstNonNull.firstNonNull(new Date[]{workOrder.getInvoiceDate(), new Date()}), new Date()) ? PantallaMesasController.timeFormat : PantallaMesasController.dateTimeFormat).format(FirstNonNull.firstNonNull(new Date[]{workOrder.getInvoiceDate(), new Date()})) + " " + PantallaMesasController.decimalFormat.format(FirstNonNull.firstNonNull(new Number[]{workOrder.getTotal(), 0})) + kgLabel);
            } else {
                this.estado.setText(nonDateStatus);
            }
        }
    }

    @OnClick({R.id.root})
    void onMesaClick() {
        this.controller.onTableClick(this.t);
    }

    public PantallaMesasController$MesaListViewHolder(PantallaMesasController controller2) {
        this.controller = controller2;
    }
}

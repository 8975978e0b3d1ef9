/*
 * Runs the screen for choosing a zone and a table, and for joining or splitting tables. The
 * constructor loads the zones; inflate or bindView then binds the views and builds the adapters;
 * show picks a zone and loads its tables, floor objects, open work orders and reservations. Those
 * lists are shared with both row holders and the map, and every load replaces their contents in
 * place, then refreshes the table list and rebuilds the map items. While the screen is visible
 * with autoRefresh on, a background thread reloads the selected zone every 2500 ms and posts the
 * result to the UI thread. A chosen table, a non-table zone or the close button ends in
 * finishSelection, which reports to the SelectionCallback and hides the screen.
 */
package com.bratatix.tpvand2.controllers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.ScreenUtils;
import app.ui.SqlUtils;
import app.ui.ToastUtils;

import app.migration.ThemeApplier;

import app.selector.SelectionCallback;

import app.util.ParseUtils2;
import app.util.TextUtils2;

import app.ui3.DrawableFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.BuildFlags;
import com.bratatix.tpvand2.Database;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.views.MesasMapView;
import com.bratatix.tpvand2.views.TableItem;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.common.FirstNonNull;
import progress.ProgressHelper;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import app.core.UiThread;

import app.adapters.ItemAdapter;

import com.bratatix.tpvand2.views.MapImageTarget;

import app.model.Zona;
import app.model.ConstantTable;
import app.model.FloorObject;
import app.model.Client;
import app.model.Reserva;
import app.model.Table;
import app.model.WorkOrder;

public class PantallaMesasController {
    /**
     * timeFormat is used for invoice and reservation times that fall today, dateTimeFormat for any
     * other day.
     */
    static final FastDateFormat dateTimeFormat = FastDateFormat.getInstance("dd/MM HH:mm");
    static final FastDateFormat timeFormat = FastDateFormat.getInstance("HH:mm");
    static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Prefix for the zone-wide sum of work-order kilometers that rebuildTableItems writes into
     * comensalesEnZona.
     */
    private static final String comensalesLabel = BuildFlags.alternativeLayout ? "Comensales: " : "Com.: ";
    @BindView(R.id.bt_separarmesa)
    Button bt_separarmesa;
    @BindView(R.id.bt_unirmesa)
    Button bt_unirmesa;
    @BindView(R.id.closeButton)
    Button closeButton;
    @BindView(R.id.comensalesEnZona)
    TextView comensalesEnZona;
    @BindView(R.id.cuentasAbiertasEnZona)
    TextView cuentasAbiertasEnZona;
    @BindView(R.id.mesasList)
    ListView mesasList;
    @BindView(R.id.mesasMapView)
    public MesasMapView mesasMapView;
    @BindView(R.id.root)
    public View root;
    @BindView(R.id.selectorZonasLayout)
    LinearLayout selectorZonasLayout;
    @BindView(R.id.showListCheck)
    CheckBox showListCheck;
    @BindView(R.id.tv_titulo_mesas)
    TextView tv_titulo_mesas;
    @BindView(R.id.zonaSeleccionadaLabel)
    TextView zonaSeleccionadaLabel;
    @BindView(R.id.zonasList)
    public ListView zonasList;
    /**
     * These lists are handed to the adapters and the holders as they are, so they are final and
     * only emptied and refilled, never replaced.
     */
    final List<Zona> zones = new ArrayList();
    final List<FloorObject> floorObjects = new ArrayList();
    final List<Table> tables = new ArrayList();
    final List<WorkOrder> workOrders = new ArrayList();
    final List<Reserva> reservations = new ArrayList();
    final Activity activity;
    /**
     * Zone whose data the lists hold. applyLoadedData compares it by identity to drop the results
     * of a load started for another zone.
     */
    Zona selectedZone = null;
    /**
     * Glide target for the zone's background image. It is cleared before a new image loads so an
     * older request does not draw over the new zone.
     */
    MapImageTarget imageTarget = null;
    /**
     * Handler on handlerThread. refreshRunnable runs there, so the periodic database queries
     * happen off the UI thread.
     */
    Handler handler;
    HandlerThread handlerThread;
    SelectionCallback selectionCallback;
    /**
     * Position in zones that ZonaListViewHolder draws as selected.
     */
    int selectedZoneIndex;
    /**
     * Split and join modes exclude each other: turning one on with its button turns the other off.
     */
    boolean splitMode;
    boolean joinMode;
    boolean autoRefresh;
    boolean visible;
    /**
     * Id of the first table tapped in join mode; 0 means none has been chosen yet.
     */
    int pendingImageTableId;
    /**
     * Name of client 1, or pendientes.defaultClientName. A work order or reservation whose
     * supplier equals it shows no client name.
     */
    String clientName;
    /**
     * Each run reloads the zone and then schedules the next run, so refreshes repeat until
     * scheduleRefresh stops reposting.
     */
    Runnable refreshRunnable = new Runnable() {
        public void run() {
            PantallaMesasController.this.refreshTables();
        }
    };

    /**
     * Starts the refresh thread, which is quit only in finalize. Views are not bound yet, so
     * loadZones skips its adapter update. A SQLException is logged and leaves zones empty.
     */
    public PantallaMesasController(Activity activity) {
        this.activity = activity;
        this.handlerThread = new HandlerThread("SeleccionarMesaController refreshHandler");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        try {
            Client client = Client.findById(1);
            if (client != null) {
                this.clientName = client.getName();
            } else {
                this.clientName = pendientes.defaultClientName;
            }
            loadZones();
        } catch (SQLException e) {
            AppUtils.logMessage("No se pueden cargar los datos: ", e.toString());
            AppUtils.logException("SMC-1", e);
        }
    }

    private void setupViews() {
        ThemeApplier.styleView(this.root);
        // The adapters wrap the shared zones and tables lists directly, so later changes only need
        // notifyDataSetChanged.
        this.zonasList.setAdapter(new ItemAdapter(this.activity, R.layout.layout_seleccionar_zona_list_item, this.zones, new PantallaMesasController$ZonaListViewHolder(this), this));
        this.mesasList.setAdapter(new ItemAdapter(this.activity, R.layout.layout_seleccionar_mesa_list_item, this.tables, new PantallaMesasController$MesaListViewHolder(this), this));
        this.mesasMapView.setClickListener(table -> onMapTableClick(table));
        if (pendientes.compactLayout) {
            // The compact layout fixes the zone panel at two and a half button widths; with
            // buttonWidth 80 that is 160 + 40 = 200 px.
            LinearLayout.LayoutParams zonesParams = new LinearLayout.LayoutParams(((int) Math.round(ScreenMetrics.buttonWidth)) * 2 + ((int) Math.round(ScreenMetrics.buttonWidth)) / 2, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f);
            zonesParams.setMargins(2, 0, 2, 0);
            this.selectorZonasLayout.setLayoutParams(zonesParams);
            this.selectorZonasLayout.setPadding(2, 1, 2, 1);
        }
        this.bt_unirmesa.setVisibility(View.VISIBLE);
        this.bt_separarmesa.setVisibility(View.VISIBLE);
        this.zonaSeleccionadaLabel.setVisibility(View.GONE);
        this.tv_titulo_mesas.setVisibility(View.GONE);
        this.tv_titulo_mesas.setTextSize(3.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight));
        params.setMargins(1, 5, 1, 5);
        this.closeButton.setLayoutParams(params);
        this.bt_separarmesa.setLayoutParams(params);
        this.bt_unirmesa.setLayoutParams(params);
        // From API level 29, root takes the layout params of the decor view's first child.
        if (Build.VERSION.SDK_INT >= 29) {
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) this.activity.getWindow().getDecorView()).getChildAt(0).getLayoutParams();
            this.root.setLayoutParams(layoutParams);
        }
        this.showListCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) ((int) Math.round(ScreenMetrics.fontMedium))) + 4.0f);
        this.comensalesEnZona.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((int) Math.round(ScreenMetrics.fontMedium)));
        this.cuentasAbiertasEnZona.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((int) Math.round(ScreenMetrics.fontMedium)));
        this.comensalesEnZona.setTextColor(ThemeApplier.getPrimaryTextColor());
        this.cuentasAbiertasEnZona.setTextColor(ThemeApplier.getPrimaryTextColor());
        // Custom button backgrounds are applied only for the buttonType values in this list.
        if (AppUtils.csvContains("1,2,3,4,6,11,10", ConstantTable.buttonType.getValue())) {
            this.closeButton.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(pendientes.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
            this.bt_separarmesa.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(pendientes.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
            this.bt_unirmesa.setBackgroundDrawable(DrawableFactory.createSimpleDrawable(pendientes.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        }
        // setChecked runs before updateListVisibility, so the first layout already shows the list
        // or the map according to the default.
        if (pendientes.showListByDefault) {
            this.showListCheck.setChecked(true);
        }
        AppUtils.setEditableRecursive(this.selectorZonasLayout, true);
        updateListVisibility();
        rebuildTableItems();
        View view = this.root;
        int i = AppUtils.groupIndex;
        // AppUtils.groupIndex is used as the padding on all four sides of root.
        AppUtils.setViewPadding(view, i, i, i, i);
        AppUtils.setViewMargins(this.root, 0, 0, 0, 0);
        AppUtils.applyViewDisabled((View) this.mesasMapView.getParent());
        AppUtils.setViewPadding((View) this.mesasMapView.getParent(), 1, 1, 1, 1);
        AppUtils.setViewMargins(this.comensalesEnZona, 0, ScreenUtils.dpToPx(2.0d), 0, 0);
        AppUtils.setViewMargins(this.cuentasAbiertasEnZona, 0, ScreenUtils.dpToPx(2.0d), 0, 0);
        this.showListCheck.setTextColor(ConstantTable.secondaryTextColor.getInteger());
        // setupViews can run before show, so a screen not yet shown stays hidden.
        if (!this.visible) {
            this.root.setVisibility(View.GONE);
        }
        // Runs last because it overrides layout params and colours set above.
        if (BuildFlags.alternativeLayout) {
            applyCustomLayout();
        }
    }


    /**
     * Runs on the UI thread with data loaded by loadZoneData. If selectedZone has changed or been
     * cleared since the load started, the result is dropped, so a slow refresh cannot put another
     * zone's tables on screen.
     */
    private void applyLoadedData(Zona zona, List<Table> tables2, List<FloorObject> floorObjects2, List<WorkOrder> workOrders2, List<Reserva> reservations2) {
        if (this.selectedZone == zona) {
            this.tables.clear();
            this.floorObjects.clear();
            this.tables.addAll(tables2);
            this.floorObjects.addAll(floorObjects2);
            this.workOrders.clear();
            this.workOrders.addAll(workOrders2);
            this.reservations.clear();
            this.reservations.addAll(reservations2);
            ((BaseAdapter) this.mesasList.getAdapter()).notifyDataSetChanged();
            rebuildTableItems();
        }
    }

    /**
     * Switches the screen to a newly selected zone on the UI thread. The previous Glide request
     * and background are cleared, the zone image is loaded onto the map only if its file exists,
     * the lists are replaced and selectedZone is set. Because selectedZone is set here,
     * applyLoadedData drops any refresh still in flight for the old zone.
     */
    private void showZone(final Zona zona, final List<Table> tables2, final List<FloorObject> floorObjects2, final List<WorkOrder> workOrders2, final List<Reserva> reservations2) {
        if (this.imageTarget != null) {
            Glide.with(this.activity).clear(this.imageTarget);
        }
        this.imageTarget = null;
        this.mesasMapView.setBackgroundDrawable(null);
        File image = new File(AppUtils.resolveImagePath(zona.getImagePath()));
        if (image.exists()) {
            this.imageTarget = new MapImageTarget(this.mesasMapView);
            Glide.with(this.activity).asBitmap().load(image).into(this.imageTarget);
        }
        this.tables.clear();
        this.floorObjects.clear();
        this.workOrders.clear();
        this.reservations.clear();
        this.tables.addAll(tables2);
        this.floorObjects.addAll(floorObjects2);
        this.workOrders.addAll(workOrders2);
        this.reservations.addAll(reservations2);
        this.selectedZone = zona;
        this.zonaSeleccionadaLabel.setText(zona.getName());
        ((BaseAdapter) this.mesasList.getAdapter()).notifyDataSetChanged();
        rebuildTableItems();
    }

    /**
     * Every zone but the ids in pendientes.hiddenZoneIds (NO VER ZONAS, as reservas leaves them out) is
     * loaded. If any entry is not a number, every zone is loaded and a toast is shown instead.
     */
    private void loadZones() throws SQLException {
        this.zones.clear();
        try {
            List<Integer> hidden = TextUtils2.parseIntegers(pendientes.hiddenZoneIds.split("\\,"));
            for (Zona zone : Zona.findAll()) if (!hidden.contains(zone.getId())) this.zones.add(zone);
        } catch (NumberFormatException e) {
            this.zones.addAll(Zona.findAll());
            ToastUtils.showToast("Configuracion de NO VER ZONAS invalida, mostrando todas las zonas...");
        }
        // Null when called from the constructor, before bindView; the adapter is built over zones
        // later anyway.
        ListView listView = this.zonasList;
        if (listView != null && listView.getAdapter() != null) {
            ((BaseAdapter) this.zonasList.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Runs on the handler thread. The next refresh is scheduled even after a failed load, so the
     * load is retried on the next interval.
     */
    private void refreshTables() {
        try {
            loadZoneData();
        } catch (SQLException e) {
            ToastUtils.showToast("No se han podido cargar los datos: " + e.toString());
            AppUtils.logException("SMC-3", e);
        }
        scheduleRefresh();
    }

    /**
     * Reads selectedZone once so all four queries use the same zone; with no zone nothing is
     * loaded. The queries run on the calling thread, which is the refresh thread when polling and
     * the UI thread when onTableClick calls this. The result is always applied on the UI thread.
     */
    private void loadZoneData() throws SQLException {
        final Zona zona = this.selectedZone;
        if (zona != null) {
            final List<Table> tables2 = Table.findByRoom(zona.getSectionId());
            final List<FloorObject> floorObjects2 = FloorObject.findByRoom(zona.getSectionId());
            final List<WorkOrder> workOrders2 = loadWorkOrders(zona);
            final List<Reserva> reservations2 = Reserva.findRecentBySection(zona.getSectionId());
            UiThread.runOnUi(new Runnable() {
                public void run() {
                    PantallaMesasController.this.applyLoadedData(zona, tables2, floorObjects2, workOrders2, reservations2);
                }
            });
        }
    }

    /**
     * Exactly one of list and map is visible: checked shows the list, unchecked shows the map.
     */
    private void updateListVisibility() {
        this.mesasList.setVisibility(this.showListCheck.isChecked() ? View.VISIBLE : View.GONE);
        this.mesasMapView.setVisibility(this.showListCheck.isChecked() ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the map items, one per table followed by one per floor object, and recomputes the
     * zone totals. For example, with three tables where two have work orders with kilometers 2 and
     * 4, the labels read Cuentas: 2 and the prefix followed by 6 formatted by priceFormat.
     */
    private void rebuildTableItems() {
        int tablesOcuped = 0;
        double totalKg = 0.0d;
        List<TableItem> items = new ArrayList<>();
        for (Table table : this.tables) {
            TableItem item = new TableItem();
            item.setShape(table);
            WorkOrder workOrder = findWorkOrderForTable(table);
            Reserva reservation = findReservationForTable(table);
            if (workOrder != null) {
                tablesOcuped++;
                totalKg += workOrder.getKilometers();
                if (ConstantTable.MESAS_MOSTRAR_NOMBRE_CLIENTE.isActive() && workOrder.getSupplier() != null && !workOrder.getSupplier().equals(this.clientName)) {
                    item.setUpperTitle(workOrder.getSupplier());
                }
                String kgLabel = "";
                if (workOrder.getKilometers() != 0.0d) {
                    kgLabel = " (" + pendientes.priceFormat.format(workOrder.getKilometers()) + "C)";
                }
                // A started value of 1 marks a pre-ticket; null counts as 0.
                boolean preticket = FirstNonNull.firstNonNull(new Integer[]{workOrder.getStarted(), 0}).intValue() == 1;
                // Lower title precedence: time and amount when that setting is on, else
                // PRE-TICKET, else OCUPADA. Unlike the list row, the kilometers suffix is added in
                // every case, and the observation goes on a second line.
                if (ConstantTable.tableTimeAmountVisible.isActive()) {
                    item.setLowerTitle((DateUtils.isSameDay(FirstNonNull.firstNonNull(new Date[]{workOrder.getInvoiceDate(), new Date()}), new Date()) ? timeFormat : dateTimeFormat).format(FirstNonNull.firstNonNull(new Date[]{workOrder.getInvoiceDate(), new Date()})) + " " + decimalFormat.format(FirstNonNull.firstNonNull(new Number[]{workOrder.getTotal(), 0})) + kgLabel);
                } else if (preticket) {
                    item.setLowerTitle("PRE-TICKET" + kgLabel);
                } else {
                    item.setLowerTitle("OCUPADA" + kgLabel);
                }
                if (ConstantTable.MESAS_MOSTRAR_OBSERVACIONES.isActive() && workOrder.getObservation2Text() != null && workOrder.getObservation2Text().length() > 0) {
                    item.setLowerTitle(item.getLowerTitle() + "\n" + workOrder.getObservation2Text());
                }
                // Red by default, then magenta for several work orders or the pre-ticket colour,
                // in the same order as the list row.
                item.setTitleBackgroundColor(Color.RED);
                if (hasMultipleWorkOrders(table)) {
                    item.setTitleBackgroundColor(Color.MAGENTA);
                } else if (preticket) {
                    item.setTitleBackgroundColor(this.activity.getResources().getColor(R.color.colorPreticketTicketEmitido));
                }
                item.setStatusLabel(workOrder.getComment());
                item.setReserved(workOrder.isDone());
                item.setHighlighted(workOrder.isHighlighted());
            }
            // A reservation is labelled even when the table also has a work order. Its time uses
            // the same today-or-other-day rule, with a null date counting as now.
            if (reservation != null) {
                String text = "RES " + (DateUtils.isSameDay(FirstNonNull.firstNonNull(new Date[]{reservation.getInvoiceDate(), new Date()}), new Date()) ? timeFormat : dateTimeFormat).format(FirstNonNull.firstNonNull(new Date[]{reservation.getInvoiceDate(), new Date()}));
                String resKgLabel = "";
                if (reservation.getKilometers().doubleValue() != 0.0d) {
                    resKgLabel = " (" + pendientes.priceFormat.format(reservation.getKilometers()) + "C)";
                }
                String text2 = text + resKgLabel;
                if (ConstantTable.MESAS_MOSTRAR_NOMBRE_CLIENTE.isActive() && reservation.getSupplier() != null && !reservation.getSupplier().equals(this.clientName)) {
                    item.setFooterLabel(reservation.getSupplier());
                }
                item.setLeftLabel(text2);
            }
            // Reset for every table, then set to the name of the table it is joined to. The table
            // others join to carries its own id and so shows its own name.
            item.setCenterLabel("");
            if (!AppUtils.nullToEmpty(table.getPositionImage()).equals("")) {
                for (Table aux : this.tables) {
                    if (aux.getId() == Integer.parseInt(table.getPositionImage())) {
                        item.setCenterLabel(aux.getName());
                    }
                }
            }
            items.add(item);
        }
        for (FloorObject floorObject : this.floorObjects) {
            TableItem item = new TableItem();
            item.setAlternateShape(floorObject);
            items.add(item);
        }
        // Totals cover only tables with a work order; with no tables both read zero.
        this.comensalesEnZona.setText(comensalesLabel + pendientes.priceFormat.format(totalKg));
        this.cuentasAbiertasEnZona.setText("Cuentas: " + tablesOcuped);
        this.mesasMapView.setTables(items);
        this.mesasMapView.invalidate();
    }

    /**
     * Removing first keeps at most one refresh queued however often this is called. When the
     * screen is hidden or autoRefresh is off, it only cancels.
     */
    private void scheduleRefresh() {
        this.handler.removeCallbacks(this.refreshRunnable);
        if (this.visible && this.autoRefresh) {
            this.handler.postDelayed(this.refreshRunnable, 2500);
        }
    }

    /**
     * Reports the result, then hides and clears the screen. Because visible is false by then,
     * scheduleRefresh only cancels the pending refresh. A null table means a zone without tables
     * or, with both arguments null, the close button. unlockUi runs 500 ms later.
     */
    private void finishSelection(final Zona selectedZone2, final Table selectedTable) {
        if (this.selectionCallback != null) {
            this.selectionCallback.onSelected(selectedZone2, selectedTable);
        }
        this.root.setVisibility(View.GONE);
        this.visible = false;
        clearSelection();
        scheduleRefresh();
        Glide.with(this.activity).clearOnStop();
        UiThread.runDelayed(500, new Runnable() {
            public void run() {
                PantallaMesasController.unlockUi();
            }
        });
    }

    /**
     * A zone whose type is not 1 has no table map and ends the selection at once with that zone. A
     * type 1 zone that is already selected, by identity, is left as is. Otherwise the index is
     * found by name (the first match wins, and the index is unchanged if none matches), the four
     * queries run on the calling thread, and showZone is posted to the UI thread.
     */
    private void selectZone(final Zona zona) throws SQLException {
        if (zona.getType() != 1) {
            UiThread.runOnUi(new Runnable() {
                public void run() {
                    PantallaMesasController.this.finishWithZone(zona);
                }
            });
        } else if (this.selectedZone != zona) {
            int pos = 0;
            Iterator<Zona> it = this.zones.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().getName().equals(zona.getName())) {
                    this.selectedZoneIndex = pos;
                    break;
                } else {
                    pos++;
                }
            }
            ((BaseAdapter) this.zonasList.getAdapter()).notifyDataSetChanged();
            final List<Table> tables2 = Table.findByRoom(zona.getSectionId());
            final List<FloorObject> floorObjects2 = FloorObject.findByRoom(zona.getSectionId());
            final List<WorkOrder> workOrders2 = loadWorkOrders(zona);
            final List<Reserva> reservations2 = Reserva.findRecentBySection(zona.getSectionId());
            UiThread.runOnUi(new Runnable() {
                public void run() {
                    PantallaMesasController.this.showZone(zona, tables2, floorObjects2, workOrders2, reservations2);
                }
            });
        }
    }

    /**
     * Used only with the alternative layout. It recolours the panels and resizes the buttons. In
     * portrait it also moves the join and split buttons into a new horizontal row, each taking
     * half the width, inserted just before the close button in ly_botones.
     */
    private void applyCustomLayout() {
        LinearLayout llBotones = (LinearLayout) this.root.findViewById(R.id.ly_botones);
        LinearLayout llBotonesSecundarios = (LinearLayout) this.root.findViewById(R.id.LY_BOTONES_SECUNDARIOS);
        LinearLayout llTextViews = (LinearLayout) this.root.findViewById(R.id.ly_textviews);
        LinearLayout llMesas = (LinearLayout) this.root.findViewById(R.id.ly_mesas);
        LinearLayout llShowList = (LinearLayout) this.root.findViewById(R.id.lyShowList);
        TextView tvTituloZona = (TextView) this.root.findViewById(R.id.tv_titulo_zona);
        TextView tvshowlist = (TextView) this.root.findViewById(R.id.tvShowList);
        this.mesasList.setBackgroundColor(Color.WHITE);
        this.mesasMapView.setBackgroundColor(Color.WHITE);
        llMesas.setBackgroundColor(Color.WHITE);
        if (ScreenUtils.isLandscape()) {
            this.mesasList.setPadding(ScreenUtils.dpToPx(10.0d), ScreenUtils.dpToPx(10.0d), ScreenUtils.dpToPx(10.0d), ScreenUtils.dpToPx(10.0d));
        }
        LinearLayout.LayoutParams lpZonasList = (LinearLayout.LayoutParams) this.zonasList.getLayoutParams();
        lpZonasList.setMargins(lpZonasList.leftMargin, ScreenUtils.dpToPx(10.0d), lpZonasList.rightMargin, lpZonasList.bottomMargin);
        this.selectorZonasLayout.setBackgroundColor(Color.parseColor("#605c5c"));
        llBotonesSecundarios.setBackgroundColor(Color.parseColor("#605c5c"));
        this.zonasList.setBackgroundColor(Color.WHITE);
        llBotones.setOrientation(LinearLayout.VERTICAL);
        tvTituloZona.setVisibility(View.GONE);
        LinearLayout.LayoutParams lpBtUnirmesa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(36.0d), 0.0f);
        lpBtUnirmesa.setMargins(lpZonasList.leftMargin, 0, lpZonasList.rightMargin, ScreenUtils.dpToPx(5.0d));
        this.bt_unirmesa.setLayoutParams(lpBtUnirmesa);
        this.bt_separarmesa.setLayoutParams(lpBtUnirmesa);
        LinearLayout.LayoutParams lpComensales = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpComensales.gravity = 8388611;
        if (ScreenUtils.isLandscape()) {
            lpComensales.setMargins(lpZonasList.leftMargin, ScreenUtils.dpToPx(3.0d), 0, ScreenUtils.dpToPx(7.0d));
        } else {
            lpComensales.setMargins(lpZonasList.leftMargin, ScreenUtils.dpToPx(3.0d), ScreenUtils.dpToPx(8.0d), ScreenUtils.dpToPx(7.0d));
        }
        this.comensalesEnZona.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.comensalesEnZona.setLayoutParams(lpComensales);
        LinearLayout.LayoutParams lpCuentasEnZona = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpCuentasEnZona.gravity = 8388611;
        lpCuentasEnZona.setMargins(lpZonasList.leftMargin, 0, 0, ScreenUtils.dpToPx(3.0d));
        this.cuentasAbiertasEnZona.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.cuentasAbiertasEnZona.setLayoutParams(lpCuentasEnZona);
        LinearLayout.LayoutParams lpShowList = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpShowList.gravity = 8388611;
        lpShowList.setMargins(lpZonasList.leftMargin, 0, 0, ScreenUtils.dpToPx(4.0d));
        llShowList.setLayoutParams(lpShowList);
        tvshowlist.setVisibility(View.VISIBLE);
        tvshowlist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.showListCheck.setText("");
        LinearLayout.LayoutParams lpBtCerrar = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(120.0d), ScreenUtils.dpToPx(35.0d), 0.0f);
        if (ScreenUtils.isLandscape()) {
            this.closeButton.setLayoutParams(lpBtCerrar);
            this.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            lpBtCerrar.setMargins(lpBtCerrar.leftMargin, ScreenUtils.dpToPx(20.0d), lpBtCerrar.rightMargin, lpBtCerrar.bottomMargin);
        } else {
            this.tv_titulo_mesas.setText("");
            this.tv_titulo_mesas.setVisibility(View.VISIBLE);
            this.tv_titulo_mesas.setBackgroundColor(Color.parseColor("#605c5c"));
            this.root.setBackgroundColor(Color.parseColor("#605c5c"));
            llTextViews.setBackgroundColor(Color.parseColor("#605c5c"));
            this.closeButton.setLayoutParams(lpBtUnirmesa);
            LinearLayout.LayoutParams lpTextViews = (LinearLayout.LayoutParams) llTextViews.getLayoutParams();
            lpTextViews.setMargins(lpTextViews.leftMargin, lpTextViews.topMargin, lpTextViews.rightMargin, 0);
            AppUtils.setViewMargins(this.comensalesEnZona, ScreenUtils.dpToPx(5.0d), ScreenUtils.dpToPx(2.0d), 0, 0);
            LinearLayout llbotonesUnirSeparar = new LinearLayout(this.activity);
            llbotonesUnirSeparar.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lpbotonesUnirSeparar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(36.0d));
            llbotonesUnirSeparar.setLayoutParams(lpbotonesUnirSeparar);
            llbotonesUnirSeparar.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams lpHorizontalBtUnirmesa = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            this.bt_unirmesa.setLayoutParams(lpHorizontalBtUnirmesa);
            this.bt_separarmesa.setLayoutParams(lpHorizontalBtUnirmesa);
            ViewGroup parentUnir = (ViewGroup) this.bt_unirmesa.getParent();
            ViewGroup parentSeparar = (ViewGroup) this.bt_separarmesa.getParent();
            // A view can have only one parent, so each button is detached before being added to
            // the new row; addView would throw IllegalStateException otherwise.
            if (parentUnir != null) {
                parentUnir.removeView(this.bt_unirmesa);
            }
            if (parentSeparar != null) {
                parentSeparar.removeView(this.bt_separarmesa);
            }
            llbotonesUnirSeparar.addView(this.bt_unirmesa);
            llbotonesUnirSeparar.addView(this.bt_separarmesa);
            ViewGroup llBotonesTmp = (ViewGroup) this.root.findViewById(R.id.ly_botones);
            llBotonesTmp.addView(llbotonesUnirSeparar, llBotonesTmp.indexOfChild(this.closeButton));
        }
    }

    /**
     * Returns the first work order whose symptom id equals the table id, in query order. Work
     * orders without a symptom id never match.
     */
    final WorkOrder findWorkOrderForTable(Table t) {
        for (WorkOrder workOrder : this.workOrders) {
            if (workOrder.getSymptomId() != null && workOrder.getSymptomId().intValue() == t.getId()) {
                return workOrder;
            }
        }
        return null;
    }

    private void onCloseConfirmed() {
        onCloseButtonClick();
    }

    private void onMapTableClick(Table table) {
        onTableClick(table);
    }

    private void onTableClickConfirmed(Table table) {
        onTableClick(table);
    }

    private void onZoneClickConfirmed(int position) {
        onZonasListItemClick(position);
    }

    /**
     * Clears pending UiThread work; finishSelection runs this 500 ms after closing.
     */
    private static void unlockUi() {
        UiThread.clearPending();
    }

    private void finishWithZone(Zona zona) {
        finishSelection(zona, null);
    }

    // Maps the stored group numbers 1, 2 and 0 to the indicator positions 0, 1 and 2.
    private int remapGroupIndex(int n) {
        if (n == 1) {
            return 0;
        }
        if (n == 2) {
            return 1;
        }
        if (n == 0) {
            return 2;
        }
        // Any other number, such as 3, comes back unchanged.
        return n;
    }

    /**
     * Loads the zone's open work orders, one row per n_parte, keeping those with a table id set,
     * not linked with 'S' and not deleted. Two EXISTS columns give the aunSinImprimir and
     * pesoSinCantidad flags, and the observaci3 texts of the MARCHAR log rows are concatenated. A
     * null result shows a toast and returns an empty list, so the zone then looks free.
     */
    private List<WorkOrder> loadWorkOrders(Zona zona) throws SQLException {
        ResultSet res = Database.query("SELECT p1.*, EXISTS(SELECT p2.num FROM p2011997 p2 WHERE p2.n_parte = p1.n_parte AND p2.estadoimp = 6) aunSinImprimir, EXISTS(SELECT p2.num FROM p2011997 p2 WHERE p2.n_parte = p1.n_parte AND p2.cantidad= 0 and p2.posicionpieza like '%P%') pesoSinCantidad, COALESCE(GROUP_CONCAT(l.observaci3), '') gruposConvertidosMarchadosConUnosDelante FROM p1011997 p1 LEFT JOIN logos l ON (l.tipo = 'MARCHAR' AND l.id_doc = p1.n_parte) WHERE 1=1 AND p1.id_seccion = " + zona.getSectionId() + " AND p1.id_sintoma IS NOT NULL AND p1.id_sintoma <> 0 AND (p1.enlazado IS NULL OR p1.enlazado <> 'S') AND (p1.borrado = 0 OR p1.borrado IS NULL)" + " GROUP BY p1.n_parte");
        List<WorkOrder> workOrders2 = new ArrayList<>();
        if (res != null) {
            while (res.next()) {
                WorkOrder workOrder = WorkOrder.fromRow(res);
                workOrder.setDone(res.getBoolean("aunSinImprimir"));
                workOrder.setClosed(res.getBoolean("pesoSinCantidad"));
                // Only entries starting with 1 and longer than one character count; the rest of
                // the entry is parsed and remapped. For example, '12,11,10,x' yields 2, 1 and 0,
                // which become the comment '1,0,2'.
                String[] grupos = res.getString("gruposConvertidosMarchadosConUnosDelante").split(",");
                String numerosGrupos = "";
                for (String gru : grupos) {
                    if (gru.length() > 1 && gru.startsWith("1")) {
                        Integer g = ParseUtils2.parseIntOrNull(gru.substring(1));
                        if (g != null) {
                            Integer revertedGroup = Integer.valueOf(remapGroupIndex(g.intValue()));
                            if (numerosGrupos.length() > 0) {
                                numerosGrupos = numerosGrupos + ",";
                            }
                            numerosGrupos = numerosGrupos + revertedGroup;
                        }
                    }
                }
                workOrder.setComment(numerosGrupos);
                workOrders2.add(workOrder);
            }
        } else {
            ToastUtils.showToast("Error consultando datos de mesas, compruebe la conexión al servidor.");
        }
        return workOrders2;
    }

    /**
     * Counts every work order with this table's id, so, unlike findWorkOrderForTable, it detects
     * duplicates.
     */
    final boolean hasMultipleWorkOrders(Table t) {
        int numComandas = 0;
        for (WorkOrder workOrder : this.workOrders) {
            if (workOrder.getSymptomId() != null && workOrder.getSymptomId().intValue() == t.getId()) {
                numComandas++;
            }
        }
        if (numComandas > 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first reservation with a non-null symptom id that either equals the table id or
     * whose interventionData, read as text, is a comma list containing the table's external id.
     */
    final Reserva findReservationForTable(Table t) {
        for (Reserva reserva : this.reservations) {
            String positions = reserva.getInterventionData() != null ? new String(reserva.getInterventionData()) : "";
            if (reserva.getSymptomId() != null && (reserva.getSymptomId().intValue() == t.getId() || AppUtils.csvContains(positions, t.getExternalId()))) {
                return reserva;
            }
        }
        return null;
    }

    /**
     * With the table lock on and its code "-1", authentication runs first and the call comes back
     * through onTableClickConfirmed. A joined table resolves to the table it is joined to, but
     * only plain selection uses that; join and split act on the tapped table.
     */
    void onTableClick(Table t) {
        if (pendientes.mesaLockEnabled && pendientes.mesaLockCode.equals("-1")) {
            final Table table = t;
            pendientes.requireAuthentication(this.activity, new Runnable() {
                public void run() {
                    PantallaMesasController.this.onTableClickConfirmed(table);
                }
            });
            return;
        }
        Table selected = t;
        if (!AppUtils.nullToEmpty(t.getPositionImage()).equals("")) {
            for (Table aux : this.tables) {
                if (("" + aux.getId()).equals(t.getPositionImage())) {
                    selected = aux;
                }
            }
        }
        // In join mode, the first tap records a table and the second writes that id into both
        // tables' imagen_pos, making the first table the one the others join to.
        // pendingImageTableId is kept, so tapping 7, then 9, then 12 joins both 9 and 12 to 7.
        // Join mode stays on until its button is pressed again.
        if (this.joinMode) {
            if (this.pendingImageTableId == 0) {
                this.pendingImageTableId = t.getId();
            } else {
                t.setPositionImage("" + this.pendingImageTableId);
                Database.execute("update mesas set imagen_pos = '" + this.pendingImageTableId + "' where id = " + t.getId());
                Database.execute("update mesas set imagen_pos = '" + this.pendingImageTableId + "' where id = " + this.pendingImageTableId);
            }
            try {
                loadZoneData();
            } catch (SQLException e) {
                AppUtils.logMessage("No se pueden cargar los datos:", e.toString());
                AppUtils.logException("SMC-12", e);
            }
        } else if (this.splitMode) {
            String pos = t.getPositionImage();
            for (Table other : this.tables) {
                if (Objects.equals(other.getPositionImage(), "" + t.getId()) || Objects.equals(other.getPositionImage(), pos)) {
                    other.setPositionImage("");
                }
            }
            Database.execute("update mesas set imagen_pos = '' where imagen_pos = " + t.getId());
            Database.execute("update mesas set imagen_pos = '' where imagen_pos = " + SqlUtils.toSqlLiteral(pos));
            this.splitMode = false;
            AppUtils.styleButton(this.bt_separarmesa);
            try {
                loadZoneData();
            } catch (SQLException e2) {
                AppUtils.logMessage("No se pueden cargar los datos:", e2.toString());
                AppUtils.logException("SMC-11", e2);
            }
        } else {
            selectTable(selected);
        }
    }

    /**
     * Resets join mode but not split mode. A zone that is not type 1 is replaced by the first type
     * 1 zone; if there is none, the selection is cleared. Selecting the zone already shown changes
     * nothing until the next refresh, which this call schedules.
     */
    public void show(Zona tipoZona, SelectionCallback callback) {
        this.root.setVisibility(View.VISIBLE);
        this.visible = true;
        this.selectionCallback = callback;
        this.joinMode = false;
        this.pendingImageTableId = 0;
        if (tipoZona != null && tipoZona.getType() != 1) {
            tipoZona = null;
        }
        if (tipoZona == null) {
            Iterator<Zona> it = this.zones.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Zona tz = it.next();
                if (tz.getType() == 1) {
                    tipoZona = tz;
                    break;
                }
            }
        }
        if (tipoZona != null && tipoZona.getType() != 1) {
            finishSelection(tipoZona, null);
            if (pendientes.mesaLockEnabled) {
                pendientes.clearSessionState();
            }
        }
        try {
            if (tipoZona != null) {
                selectZone(tipoZona);
            } else {
                clearSelection();
            }
            scheduleRefresh();
        } catch (SQLException e) {
            AppUtils.logMessage("No se pueden cargar los datos:", e.toString());
            AppUtils.logException("SMC-2", e);
        }
    }

    /**
     * Takes effect at once: turning it on while visible queues a refresh, and turning it off
     * cancels the pending one.
     */
    public void setAutoRefresh(boolean autoRefresh2) {
        this.autoRefresh = autoRefresh2;
        scheduleRefresh();
    }

    /**
     * The refresh thread lives until this object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (this.handlerThread != null) {
            this.handlerThread.quit();
        }
    }

    /**
     * Closing without a choice reports null for both zone and table.
     */
    @OnClick({R.id.closeButton})
    public void onCloseButtonClick() {
        if (pendientes.mesaLockEnabled && pendientes.mesaLockCode.equals("-1")) {
            pendientes.requireAuthentication(this.activity, new Runnable() {
                public void run() {
                    PantallaMesasController.this.onCloseConfirmed();
                }
            });
            return;
        }
        finishSelection((Zona) null, (Table) null);
    }

    /**
     * The highlight moves before loading, so it shows the tapped zone even if the load fails.
     * Table zones load synchronously behind a progress message that the finally block always
     * hides. Other zones finish the selection, after authentication when the table lock is on with
     * code "-1".
     */
    @OnItemClick({R.id.zonasList})
    void onZonasListItemClick(int position) {
        this.selectedZoneIndex = position;
        ((BaseAdapter) this.zonasList.getAdapter()).notifyDataSetChanged();
        Zona zone = this.zones.get(position);
        if (zone.getType() == 1) {
            try {
                ProgressHelper.show("Cargando mesas...");
                try {
                    selectZone(zone);
                } catch (SQLException e) {
                    AppUtils.logMessage("No se pueden cargar los datos: ", e.toString());
                    AppUtils.logException("SMC-3", e);
                }
            } finally {
                ProgressHelper.hide();
            }
        } else if (!pendientes.mesaLockEnabled || !pendientes.mesaLockCode.equals("-1")) {
            try {
                selectZone(zone);
            } catch (SQLException e2) {
                AppUtils.logMessage("Aviso!!", e2.toString());
                AppUtils.logException("SMC-33", e2);
            }
        } else {
            pendientes.requireAuthentication(this.activity, new Runnable() {
                public void run() {
                    PantallaMesasController.this.onZoneClickConfirmed(position);
                }
            });
        }
    }

    @OnCheckedChanged({R.id.showListCheck})
    void onShowListCheckCheckedChange() {
        updateListVisibility();
    }

    /**
     * Turning split on turns join off and restyles both buttons; turning it off only restyles its
     * own button.
     */
    @OnClick({R.id.bt_separarmesa})
    public void onbt_separarmesaClick() {
        this.splitMode = !this.splitMode;
        if (this.splitMode) {
            AppUtils.applyButtonStyle(this.bt_separarmesa);
            AppUtils.styleButton(this.bt_unirmesa);
            this.joinMode = false;
            return;
        }
        AppUtils.styleButton(this.bt_separarmesa);
    }

    /**
     * Every toggle discards a half-finished join by resetting pendingImageTableId.
     */
    @OnClick({R.id.bt_unirmesa})
    public void onbt_unirmesaClick() {
        this.joinMode = !this.joinMode;
        this.pendingImageTableId = 0;
        if (this.joinMode) {
            AppUtils.applyButtonStyle(this.bt_unirmesa);
            AppUtils.styleButton(this.bt_separarmesa);
            this.splitMode = false;
            return;
        }
        AppUtils.styleButton(this.bt_unirmesa);
    }

    /**
     * With attachToRoot true, inflate returns the decor view, so the bindings are looked up across
     * the whole window.
     */
    public void inflate() {
        bindView(LayoutInflater.from(this.activity).inflate(R.layout.layout_seleccionar_mesa, (ViewGroup) this.activity.getWindow().getDecorView(), true));
    }

    /**
     * Every bound id must exist under root2. setupViews relies on the bound views and builds the
     * adapters.
     */
    public void bindView(View root2) {
        ButterKnife.bind((Object) this, root2);
        setupViews();
    }

    /**
     * Empties the shared lists and the map. With selectedZone null, applyLoadedData drops any load
     * still in flight.
     */
    public void clearSelection() {
        this.selectedZone = null;
        if (this.imageTarget != null) {
            Glide.with(this.activity).clear(this.imageTarget);
        }
        this.imageTarget = null;
        this.mesasMapView.setBackgroundDrawable(null);
        this.zonaSeleccionadaLabel.setText("");
        this.tables.clear();
        this.floorObjects.clear();
        this.workOrders.clear();
        this.reservations.clear();
        ((BaseAdapter) this.mesasList.getAdapter()).notifyDataSetChanged();
        rebuildTableItems();
    }

    void selectTable(Table table) {
        finishSelection(this.selectedZone, table);
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Reruns all of setupViews, which creates new adapters and, with the alternative layout,
     * applies the custom layout again.
     */
    public void refreshLayout() {
        setupViews();
    }
}

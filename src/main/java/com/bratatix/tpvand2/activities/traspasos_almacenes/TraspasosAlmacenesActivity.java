/*
 * Screen for editing a warehouse transfer albaran through a TraspasoPresenter. onCreate creates
 * the presenter, setupViews binds the layout and attaches adapters to the presenter's lists, and
 * init then receives a PresenterChangeListener wrapping this activity. refreshViews copies the
 * albaran, client, warehouses and total into the widgets and notifies each adapter. Handlers check
 * isEditable before changing anything, and the pickers answer through onActivityResult under
 * request codes 1000 to 1002. The refreshing and updatingSerie flags stop the number field's
 * watcher and refreshViews from feeding each other, and caught errors go to showError, which
 * closes the screen; only the keyboard call swallows its exception.
 */
package com.bratatix.tpvand2.activities.traspasos_almacenes;

import enums.ActivityMode;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui.ScreenUtils;
import app.ui.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.Config;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.TextInputDialog;
import com.bratatix.tpvand2.activities.ListAlmacenActivity;
import com.bratatix.tpvand2.fragments.AddArticuloUmFragment;
import com.bratatix.tpvand2.pendientes;
import com.bratatix.tpvand2.proveedores;

import adapters.ArticulosAdapter;
import adapters.FamiliasAdapter;
import app.ui3.DrawableFactory;
import app.migration.StockManager;
import app.migration.ThemeApplier;
import presenters.TraspasoPresenter;
import com.google.common.base.MoreObjects;
import app.util.ParseUtils2;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.time.FastDateFormat;

import app.model.Familia;
import app.model.Article;
import app.model.Client;
import app.model.Factura;
import app.model.Linea;
import app.model.Warehouse;

public class TraspasosAlmacenesActivity extends FragmentActivity
{
    /**
     * Day/month/year pattern used only for the albaran date field; FastDateFormat instances can be
     * shared across threads.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy");
    /**
     * Created in onCreate before setupViews, because setupViews hands the presenter's lists to the
     * adapters.
     */
    TraspasoPresenter presenter;

    /**
     * True only while refreshViews writes into the widgets, so the number field's watcher can tell
     * text set by code from typing.
     */
    boolean refreshing = false;

    /**
     * True while the number field's text is being passed to setNumero; refreshViews returns at
     * once during that time, so it cannot overwrite the text being typed.
     */
    boolean updatingSerie = false;

    /**
     * Toggled by the stock button. When true, tapping an article shows its stock instead of adding
     * it.
     */
    boolean stockVisible = false;

    /**
     * The lines ticked in the list. The same set object goes to LineasAlbaranListAdapter, so
     * changes here appear after the next notify.
     */
    private Set<Linea> selectedLineas = new HashSet<>();

    @BindView(R.id.ET_N_FACTURA)
    EditText nombreEdit;
    @BindView(R.id.ET_FECHA_FAC)
    EditText fechaEdit;

    @BindView(R.id.TextView02)
    TextView almacenDestinoNombreText;
    @BindView(R.id.BT_ALMACEN)
    Button almacenDestinoButton;

    @BindView(R.id.TextView02o)
    TextView almacenOrigenNombreText;
    @BindView(R.id.BT_ALMACEN_ORIGEN)
    Button almacenOrigenButton;

    @BindView(R.id.TV_NOM_CLIENTE)
    TextView proveedorText;
    @BindView(R.id.TV_TOTAL)
    TextView totalText;
    @BindView(R.id.TV_NOMBRECUENTA)
    TextView observacionesText;

    @BindView(R.id.Linearfamartbot)
    LinearLayout articulosFamiliasLayout;

    @BindView(R.id.LinearLay_art)
    GridView articulosGrid;
    @BindView(R.id.LinearLay_fam)
    GridView familiasGrid;
    @BindView(R.id.list_cuentas)
    ListView albaranesAbiertosList;
    @BindView(R.id.LL_PENDIENTES)
    LinearLayout albaranesAbiertosLayout;
    @BindView(R.id.list_cuenta)
    ListView lineasAlbaranList;

    @BindView(R.id.LinearLayout222)
    LinearLayout botoneraLayout;

    @BindView(R.id.LY_BUSCAR_ARTICULOS)
    LinearLayout buscarArticulosLayout;
    @BindView(R.id.et_buscar_articulos)
    EditText buscarArticulosEdit;

    @BindView(R.id.stockLabelLayout)
    LinearLayout stockLabelLayout;
    @BindView(R.id.stockArticuloText)
    TextView stockArticuloText;
    @BindView(R.id.stockCantidadText)
    TextView stockCantidadText;

    @BindView(R.id.Button_comensales)
    Button verStockButton;
    @BindView(R.id.Button_ticket)
    Button finalizarButton;

    /**
     * Tells the search field's watcher whether to send text to the presenter; it is false while
     * the search bar is hidden.
     */
    private boolean buscarArticulosActive = false;

    /**
     * Launches this screen from any context without extras.
     */
    public static void start(Context context)
    {
        context.startActivity(new Intent(context, TraspasosAlmacenesActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int usuarioId = pendientes.getUsuarioId();
        int empresaId = pendientes.getEmpresaId();
        // Only the exact string "1" turns on negative stock; any other value, such as "0", passes
        // false.
        boolean stockNegativo = Config.stockNegativo.equals("1");
        String stockWarehouse = Config.stockWarehouse;

        presenter = new TraspasoPresenter();

        // Views and adapters are set up before init receives the change listener, so the widgets
        // exist before the presenter can report changes.
        setupViews();

        try
        {
            presenter.init(usuarioId, empresaId, stockNegativo, stockWarehouse, new PresenterChangeListener(this));
        }
        catch (Exception e)
        {
            // A failing init closes the screen through showError with code TAA-OC-1.
            showError("TAA-OC-1", e);
        }
    }

    private void setupViews()
    {
        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_traspasos_almacenes);

        // Binding needs the inflated layout, so it follows setContentView; the @BindView fields
        // are null before this call.
        ButterKnife.bind(this);

        // Each adapter receives the presenter's list objects once. Later refreshes only call
        // notifyDataSetChanged, so the presenter has to update these same lists for the grids to
        // change.
        familiasGrid.setAdapter(new FamiliasAdapter(this, presenter.getFamilias(), new FamiliaSelectionListener(this)));
        articulosGrid.setAdapter(new ArticulosAdapter(this, presenter.getArticulos(), new SelectionForwarder(this)));
        albaranesAbiertosList.setAdapter(new AlbaranesAbiertosListAdapter(this, presenter.getAlbaranesAbiertos(), presenter.getSelectedAlbaranes(), new OpenAlbaranForwarder(this)));
        lineasAlbaranList.setAdapter(new LineasAlbaranListAdapter(this, presenter.getLineas(), selectedLineas, presenter.getCheckedLineas(), new LineaSelectionListener(this)));

        familiasGrid.setColumnWidth(ThemeApplier.getWidthScale());
        articulosGrid.setColumnWidth(ThemeApplier.getWidthScale());
    }

    final void refreshViews(boolean clearSelection)
    {
        // Skipped while the number field is sending text to the presenter, so the field is not
        // rewritten under the user's cursor.
        if (updatingSerie)
            return;

        try
        {
            // Set before any setText, so onSerieNumeroChanged ignores the number written into
            // nombreEdit. The finally block resets it even if a getter throws.
            refreshing = true;

            // Clearing the shared set removes every highlight in the lines list once the list is
            // notified below.
            if (clearSelection)
                selectedLineas.clear();

            ((BaseAdapter) familiasGrid.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) articulosGrid.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) albaranesAbiertosList.getAdapter()).notifyDataSetChanged();
            ((BaseAdapter) lineasAlbaranList.getAdapter()).notifyDataSetChanged();

            proveedorText.setText(presenter.getCliente()
                                           .getName());
            // Two decimals in the device locale: a total of 12.5 shows as 12,50 under a Spanish
            // locale and 12.50 under an English one.
            totalText.setText(String.format(Locale.getDefault(), "%.2f", presenter.getAlbaran().getTotal()));

            // Null observations become an empty string. With unsaved changes a star is added in
            // front, so "Urgente" shows as "*Urgente" and null shows as "*".
            String observaciones = MoreObjects.firstNonNull(presenter.getAlbaran().getObservaciones(), "");

            if (presenter.hasUnsavedChanges())
                observaciones = "*" + observaciones;

            observacionesText.setText(observaciones);

            nombreEdit.setText(presenter.getAlbaran().getNumero());

            // A missing date clears the field rather than leaving the previous albaran's date in
            // place.
            if (presenter.getAlbaran().getFecha() != null)
                fechaEdit.setText(DATE_FORMAT.format(presenter.getAlbaran().getFecha()));
            else
                fechaEdit.setText("");

            almacenDestinoNombreText.setText(presenter.getAlmacenDestino().getName());

            // The origin warehouse may be null. The label is cleared when none is set.
            if (presenter.getAlmacenOrigen() != null)
                almacenOrigenNombreText.setText(presenter.getAlmacenOrigen().getName());
            else
                almacenOrigenNombreText.setText("");

            // A read-only albaran gets TYPE_NULL on the number field. If the text still changes,
            // onSerieNumeroChanged writes the stored number back.
            final boolean editable = presenter.isEditable();

            nombreEdit.setInputType(editable ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS : InputType.TYPE_NULL);
            // The button is disabled once the albaran is finalized, and its label switches between
            // FINALIZAR and FINALIZADO to match.
            finalizarButton.setEnabled(!presenter.getAlbaran().isFinalizado());
            finalizarButton.setText(finalizarButton.isEnabled() ? "FINALIZAR" : "FINALIZADO");
        }
        finally
        {
            refreshing = false;
        }
    }

    final void onAlbaranAbiertoSelected(Factura albaran)
    {
        // The open-albaran panel is hidden first. The switch then runs at once, or after the
        // save/discard prompt when changes are pending.
        showAlbaranesPanel(false);

        confirmDiscardChanges(new OpenAlbaranRunnable(this, albaran));
    }

    final void onArticuloSelected(Article article)
    {
        if (stockVisible)
            showStockForArticulo(article);
        else
            addArticuloIfEditable(article);
    }

    final void onFamiliaSelected(Familia familia)
    {
        try
        {
            // Article search is closed before the family's articles are shown.
            setBuscarArticulosVisible(false);

            presenter.openAlbaran(familia);
        }
        catch (SQLException e)
        {
            showError("TAA-OFC-1", e);
        }
    }

    final void setLineaSelected(Linea linea, boolean selected)
    {
        // Because this is a set, selecting a line twice or removing a line that is not selected
        // changes nothing.
        if (selected)
            selectedLineas.add(linea);
        else
            selectedLineas.remove(linea);
    }

    final void onLineaTapped(Linea linea)
    {
    }

    private void setBuscarArticulosVisible(boolean visible)
    {
        // Set first, so the search field's watcher starts or stops sending text in step with the
        // bar's visibility.
        buscarArticulosActive = visible;

        if (visible)
        {
            buscarArticulosLayout.setVisibility(View.VISIBLE);

            try
            {
                // Reopening the bar reapplies whatever text the field still holds from the last
                // search.
                presenter.setBuscarArticulos(buscarArticulosEdit.getText()
                                                                .toString());
            }
            catch (SQLException e)
            {
                showError("TAA-SBAO-1", e);
            }
        }
        else
        {
            buscarArticulosLayout.setVisibility(View.GONE);

            try
            {
                // null clears the article filter, but the typed text stays in the field for next
                // time.
                presenter.setBuscarArticulos(null);
            }
            catch (SQLException e)
            {
                showError("TAA-SBAO-2", e);
            }
        }
    }

    private void showStockForArticulo(Article article)
    {
        double stock = 0;

        try
        {
            // Stock is read for the destination warehouse, not the origin warehouse.
            stock = StockManager.getStockQuantity(pendientes.getEmpresaId(), presenter.getAlmacenDestino()
                                                                                      .getId(), article.getId(), -1, -1);

            stockLabelLayout.setVisibility(View.VISIBLE);
            stockArticuloText.setText(article.getDescription());

            // Math.round returns a long, which is cast to int and doubled: a buttonWidth of 80.4
            // gives a maximum width of 160.
            stockCantidadText.setMaxWidth((int) Math.round(ScreenMetrics.buttonWidth) * 2);
            // Two decimals in the device locale; for example, 3.5 shows as 3,50 under a Spanish
            // locale.
            stockCantidadText.setText(String.format(Locale.getDefault(), "%.2f", stock));
        }
        catch (SQLException e)
        {
            // The label is made visible only after the query, so on failure it keeps its previous
            // state while showError closes the screen.
            showError("TAA-SAS-1", e);
        }
    }

    private void addArticuloIfEditable(Article article)
    {
        // A non-editable albaran only gets the warning; otherwise the quantity dialog opens.
        if (!presenter.isEditable())
            showAlbaranFinalizadoWarning();
        else
            showAddArticuloDialog(article);
    }

    private void showAlbaranFinalizadoWarning()
    {
        AppUtils.reportError("AVISO", "No se puede modificar el albaran debido a que ya ha sido finalizado");
    }

    @OnClick(R.id.ITEM_EXIT)
    void onExitClick()
    {
        // Leaving goes through the same save/discard prompt as switching albaranes, with finishing
        // the activity as the action that runs afterwards.
        confirmDiscardChanges(new FinishRunnable(this));
    }

    @OnClick(R.id.TV_TOTAL)
    void onFinalizarClick()
    {
        // Returns silently only when the albaran has no stored lines and the in-memory list is
        // also empty; getNumLineas of 0 with two new lines still goes ahead.
        if (presenter.getAlbaran().getNumLineas() <= 0 && presenter.getLineas().isEmpty()) return;

        // Step number identifies the failing operation in the error code
        int step = 1;

        try
        {
            // Validation runs before the save. A validation failure leaves step at 1 and reports
            // TAA-OFC-1; a save failure reports TAA-OFC-2.
            presenter.validarAlbaran();
            step = 2;
            presenter.guardarAlbaran();
        }
        catch (SQLException e)
        {
            showError("TAA-OFC-" + step, e);
        }
    }

    @OnClick(R.id.TXT_LIN_EMPRESA_PIE)
    void onSaveClick()
    {
        // Same empty-albaran check as finalizing.
        if (presenter.getAlbaran().getNumLineas() <= 0 && presenter.getLineas().isEmpty()) return;

        int step = 1;

        try
        {
            // Saved first, then reloaded; TAA-OSC-1 or TAA-OSC-2 shows which of the two calls
            // failed.
            presenter.guardarAlbaran();
            step = 2;
            presenter.refrescarAlbaran();
        }
        catch (SQLException e)
        {
            showError("TAA-OSC-" + step, e);
        }
    }

    @OnClick(R.id.ITEM_DELETE)
    void onDeleteAlbaranClick()
    {
        // Deletion uses its own canDelete check rather than isEditable, but shows the same warning
        // when refused.
        if (!presenter.canDelete())
        {
            showAlbaranFinalizadoWarning();
        }
        else
        {
            // DeleteAlbaranListener is passed as the confirming action; no action is supplied for
            // the negative answer.
            AppUtils.showDialog(this, "¿Esta seguro que desea borrar el albaran?", true, new DeleteAlbaranListener(this), null);
        }
    }

    @OnClick(R.id.ITEM_SHOW_PENDING)
    void onShowAlbaranesAbiertosClick()
    {
        // The panel is shown before the presenter loads the open albaranes.
        showAlbaranesPanel(true);

        try
        {
            presenter.showAlbaranesAbiertos();
        }
        catch (java.sql.SQLException e)
        {
            showError("TAA-OMAAC-1", e);
        }
    }

    @OnClick(R.id.MI_SHOW_ADD_ARTICULO)
    void onOpenBuscarArticulosClick()
    {
        setBuscarArticulosVisible(true);
        // Selecting all of the text lets the next keystrokes replace the previous search.
        buscarArticulosEdit.setSelection(0, buscarArticulosEdit.getText()
                                                               .length());
        buscarArticulosEdit.requestFocus();

        try
        {
            // Showing the keyboard is best effort; any exception from the input method service is
            // ignored, and the bar is already open.
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(buscarArticulosEdit, InputMethodManager.SHOW_FORCED);
        }
        catch (Exception ignored)
        {
        }
    }

    @OnTextChanged(R.id.et_buscar_articulos)
    void onBuscarArticulosEditTextChange()
    {
        // Text changes made while the bar is hidden are not sent to the presenter.
        if (!buscarArticulosActive)
            return;

        try
        {
            presenter.setBuscarArticulos(buscarArticulosEdit.getText()
                                                            .toString());
        }
        catch (SQLException e)
        {
            showError("TAA-OBAETC-1", e);
        }
    }

    @OnClick(R.id.BT_ADD_NOTA)
    void onCambiarObservacionesClick()
    {
        if (!presenter.isEditable())
        {
            showAlbaranFinalizadoWarning();
        }
        else
        {
            // The dialog opens with the current observations and reports back through
            // ObservacionesTextCallback.
            new TextInputDialog(this, presenter.getAlbaran().getObservaciones(), 1, new ObservacionesTextCallback(this)).show();
        }
    }

    @OnClick(R.id.Button_comensales)
    void onVerStockButtonClick()
    {
        // Each tap switches between stock-query mode and add-article mode.
        stockVisible = !stockVisible;

        if (stockVisible)
        {
            // The accent background, built from colorBotonTicket with white text, marks that stock
            // mode is on.
            verStockButton.setBackgroundDrawable(DrawableFactory.createAccentDrawable(pendientes.getContext().getResources().getColor(R.color.colorBotonTicket), Color.WHITE, null, null, null, false));
            verStockButton.setTextColor(Color.WHITE);
        }
        else
        {
            // Turning the mode off restores the default button background.
            verStockButton.setBackgroundResource(R.drawable.est_boton01);
        }

        // The stock label is hidden on every toggle. INVISIBLE keeps its space until the next
        // stock lookup shows it again.
        stockLabelLayout.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.TV_EDAD)
    void onProveedorClick()
    {
        if (!presenter.isEditable())
        {
            showAlbaranFinalizadoWarning();
        }
        else
        {
            // The supplier list opens in search mode through the "buscando" = "S" extra; its
            // answer comes back under request code 1000.
            Intent intent = new Intent(this, proveedores.class);
            intent.putExtra("buscando", "S");
            startActivityForResult(intent, 1000);
        }
    }

    @OnClick(R.id.BT_ALMACEN)
    void onAlmacenDestinoChangeButtonClick()
    {
        if (!presenter.isEditable())
        {
            showAlbaranFinalizadoWarning();
        }
        else
        {
            Intent intent = new Intent(this, ListAlmacenActivity.class);
            // The warehouse picker opens in selection mode, and request code 1001 marks its result
            // as the destination warehouse.
            intent.putExtra("modo", ActivityMode.MODO_SELECCIONAR.name());
            startActivityForResult(intent, 1001);
        }
    }

    @OnClick(R.id.BT_ALMACEN_ORIGEN)
    void onAlmacenOrigenChangeButtonClick()
    {
        if (!presenter.isEditable())
        {
            showAlbaranFinalizadoWarning();
        }
        else
        {
            // Same picker as for the destination; only request code 1002 tells the origin result
            // apart.
            Intent intent = new Intent(this, ListAlmacenActivity.class);
            intent.putExtra("modo", ActivityMode.MODO_SELECCIONAR.name());
            startActivityForResult(intent, 1002);
        }
    }

    @OnClick(R.id.ITEM_DELETE_BUTTON)
    void onDeleteLineClick()
    {
        if (!presenter.isEditable())
        {
            showAlbaranFinalizadoWarning();
        }
        else
        {
            // Nothing is deleted when no line is ticked.
            if (selectedLineas.isEmpty()) return;

            // A copy goes to the presenter, because selectedLineas is cleared next and is shared
            // with the list adapter.
            final HashSet<Linea> lineas = new HashSet<>(selectedLineas);

            selectedLineas.clear();

            presenter.deleteLineas(lineas);
        }
    }

    @OnClick(R.id.BACK_CATEGORY_BUTTON)
    void onHideAlbaranesAbiertosClick()
    {
        showAlbaranesPanel(false);
    }

    @OnTextChanged(R.id.ET_N_FACTURA)
    void onSerieNumeroChanged()
    {
        // Ignore changes made while refreshViews fills in the fields
        if (refreshing)
            return;

        // For an editable albaran, the text goes to the presenter with updatingSerie set, so
        // refreshViews stays out of the way until setNumero returns, even if it throws.
        if (presenter.isEditable())
        {
            updatingSerie = true;

            try
            {
                presenter.setNumero(nombreEdit.getText()
                                              .toString());
            }
            finally
            {
                updatingSerie = false;
            }
        }
        else
        {
            // For a read-only albaran, refreshViews(false) writes the stored number back over the
            // typed text and keeps the line selection.
            refreshViews(false);
        }
    }

    private void showAlbaranesPanel(boolean show)
    {
        // Landscape keeps both panes in one row. Showing the panel gives the albaran list full
        // width and hides articles and families; hiding it returns the list to width 0 with weight
        // 1, so it shares the row.
        if (ScreenUtils.isLandscape())
        {
            if (show)
            {
                albaranesAbiertosLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                articulosFamiliasLayout.setVisibility(View.GONE);
            }
            else
            {
                albaranesAbiertosLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
                articulosFamiliasLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Portrait swaps the albaran list with the bottom button bar.
            if (show)
            {
                albaranesAbiertosLayout.setVisibility(View.VISIBLE);
                botoneraLayout.setVisibility(View.GONE);
            }
            else
            {
                albaranesAbiertosLayout.setVisibility(View.GONE);
                botoneraLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAddArticuloDialog(Article article)
    {
        // The quantity dialog has TransferQuantityUpdater wrapping this activity as its callback.
        // It is added without a container and tagged with its class name.
        final AddArticuloUmFragment df = AddArticuloUmFragment.newInstance(article, new TransferQuantityUpdater(this));

        FragmentTransaction fragmentTransactionWrapper = getSupportFragmentManager().beginTransaction();
        fragmentTransactionWrapper.add(df, AddArticuloUmFragment.class.getName());
        // commit only schedules the transaction, so the dialog appears after this method returns.
        fragmentTransactionWrapper.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1000)
        {
            // Each picker branch stops when no data came back.
            if (data == null)
                return;

            // The selection is reset before the new client is applied.
            presenter.resetSelection();

            Client client = null;

            // The client id arrives as a string extra named "result".
            int id = ParseUtils2.parseIntOrNull(data.getStringExtra("result"));

            try
            {
                client = Client.findById(id);
            }
            catch (SQLException e)
            {
                // If the lookup fails, showError starts closing the screen, and setCliente below
                // still receives null.
                showError("TAA-OAR-1", e);
            }

            presenter.setCliente(client);
        }
        else if (requestCode == 1001)
        {
            if (data == null)
                return;

            // A missing extra defaults to 0, and only positive ids are looked up, so an absent or
            // zero id leaves the warehouse unchanged.
            int id = data.getIntExtra("id", 0);

            if (id > 0)
            {
                Warehouse warehouse = null;

                try
                {
                    warehouse = Warehouse.requireById(id);
                    presenter.setAlmacenDestino(warehouse);

                    // The toast names the warehouse only after the presenter has accepted it.
                    ToastUtils.showToastFor("Seleccionado almacen: " + warehouse.getName(), Toast.LENGTH_SHORT);
                }
                catch (SQLException e)
                {
                    showError("TAA-OAR-2", e);
                }
            }
        }
        else if (requestCode == 1002)
        {
            if (data == null)
                return;

            int id = data.getIntExtra("id", 0);

            if (id > 0)
            {
                Warehouse warehouse = null;

                try
                {
                    warehouse = Warehouse.requireById(id);
                    presenter.setAlmacenOrigen(warehouse);

                    ToastUtils.showToastFor("Seleccionado almacen: " + warehouse.getName(), Toast.LENGTH_SHORT);
                }
                catch (SQLException e)
                {
                    showError("TAA-OAR-3", e);
                }
            }
        }
        else
        {
            // Any other request code goes to the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // Asks whether to save pending changes before running the given action
    private void confirmDiscardChanges(Runnable runnable)
    {
        // With pending changes, the prompt pairs SaveThenRunTask and DiscardThenRunTask, each
        // wrapping the same action; with none, the action runs at once.
        if (presenter.hasUnsavedChanges())
            AppUtils.showDialog(this, "Ha modificado un albaran, ¿desea guardar los cambios?", true, new SaveThenRunTask(this, runnable), new DiscardThenRunTask(this, runnable));
        else
            runnable.run();
    }

    final void showError(String code, Exception e)
    {
        // The message reads like "ERROR (TAA-OC-1): " followed by the exception's class name and
        // message.
        AppUtils.reportError("ERROR", "ERROR (" + code + "): " + e.toString());
        AppUtils.logException(code, e);
        // Every reported error ends the activity. Callers keep running after this returns, but the
        // screen is already closing.
        finish();
    }
}

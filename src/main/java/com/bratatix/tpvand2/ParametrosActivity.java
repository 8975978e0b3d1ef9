/*
 * Lists configuration parameters from three sources in three lists: per post, per machine (step
 * key) and per parameter group, filtered by name text, machine spinner and group profile.
 * refreshLists rebuilds the in-place backing lists from database queries, prunes overlapping rows
 * and notifies the adapters. The row holders and the select-all boxes share the selected-id sets,
 * from which updateSelectionState derives the box ticks and the copy and delete button labels.
 * Mode checkboxes and tab buttons switch which list and filters are visible, clearing selections.
 * Import, export, machine copy and machine deletion change stored parameters and then refresh.
 */
package com.bratatix.tpvand2;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import app.ui.AlertDialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.dialogs.SelectMaquinaForExportDialog;
import com.bratatix.tpvand2.dialogs.SelectMaquinaForImportDialog;
import com.bratatix.tpvand2.dialogs.SelectTargetForParametroCopy;

import app.migration.ParameterManager;
import app.migration.ThemeApplier;

import app.model.ConstantTable;
import app.model.ParamData;
import app.model.Parameter;
import app.model.Parametro;
import app.model.ParametroPorGrupo;
import app.model.PosTerminal;

import app.ui2.TerminalKind;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;

import org.apache.commons.lang3.ObjectUtils;

import db.ConnectionUtils;

import app.core.UiThread;

import adapters.FilteredSpinnerAdapter;
import app.adapters.ItemAdapter;

import zutils.android.views.CustomCheckBox;

public class ParametrosActivity extends Activity {
    @BindView(R.id.CHK_POR_EQUIPO)
    CheckBox CHK_POR_EQUIPO;
    @BindView(R.id.CHK_POR_GRUPO)
    CheckBox CHK_POR_GRUPO;
    @BindView(R.id.CHK_POR_PUESTO)
    CheckBox CHK_POR_PUESTO;
    @BindView(R.id.borrarButton)
    Button borrarButton;
    @BindView(R.id.closeButton)
    Button closeButton;
    @BindView(R.id.copiarButton)
    Button copiarButton;
    @BindView(R.id.exportarButton)
    Button exportarButton;
    @BindView(R.id.filtroGrupoSpinner)
    Spinner filtroGrupoSpinner;
    @BindView(R.id.filtroMaquinaLabel)
    TextView filtroMaquinaLabel;
    @BindView(R.id.filtroMaquinaSpinner)
    Spinner filtroMaquinaSpinner;
    @BindView(R.id.filtroNombreEdit)
    EditText filtroNombreEdit;
    @BindView(R.id.filtroNombreLabel)
    TextView filtroNombreLabel;
    @BindView(R.id.importarButton)
    Button importarButton;
    PopupMenu importPopup;
    PopupMenu exportPopup;
    @BindView(R.id.ly_chk_por_grupo)
    View ly_chk_por_grupo;
    @BindView(R.id.ly_filtros_grupo)
    View ly_filtros_grupo;
    @BindView(R.id.ly_filtros_maquina)
    View ly_filtros_maquina;
    @BindView(R.id.maquinaSelectedCheck)
    CustomCheckBox maquinaSelectedCheck;
    @BindView(R.id.parametrosGrupoList)
    ListView parametrosGrupoList;
    @BindView(R.id.parametrosGrupoTab)
    View parametrosGrupoTab;
    @BindView(R.id.parametrosMaquinaButton)
    Button parametrosMaquinaButton;
    @BindView(R.id.parametrosMaquinaList)
    ListView parametrosMaquinaList;
    @BindView(R.id.parametrosMaquinaTab)
    View parametrosMaquinaTab;
    @BindView(R.id.parametrosPuestoButton)
    Button parametrosPuestoButton;
    @BindView(R.id.parametrosPuestoList)
    ListView parametrosPuestoList;
    @BindView(R.id.parametrosPuestoTab)
    View parametrosPuestoTab;
    @BindView(R.id.satSelectedCheck)
    CustomCheckBox satSelectedCheck;
    /**
     * Backing lists for the three ListView adapters made in onCreate; refreshLists clears and
     * refills them in place so each adapter keeps the same list object.
     */
    List<Parametro> satItems = new ArrayList();
    List<Parameter> machineItems = new ArrayList();
    List<ParametroPorGrupo> groupItems = new ArrayList();
    /**
     * Spinner items for the machine filter; loadMachines always puts null at index 0, meaning no
     * machine, which refreshLists treats as no machine filter.
     */
    List<PosTerminal> machineSpinnerItems = new ArrayList();
    /**
     * Step key to terminal description, read by the machine rows' label.
     */
    Map<String, String> machineNames = new HashMap();
    /**
     * Ids of ticked rows per list, shared with the row holders, which add and remove ids;
     * updateSelectionState reads them for the select-all boxes and button counts.
     */
    Set<Integer> selectedSatIds = new HashSet();
    Set<Integer> selectedMachineIds = new HashSet();
    Set<Integer> selectedGroupIds = new HashSet();
    /**
     * Profiles for the group spinner; entry 0 has id 0 and stands for per-machine configuration,
     * and refreshLists finds no group rows for it.
     */
    final List<GroupProfile> groupProfiles = new ArrayList();
    /**
     * Debounce timer for the name filter, replaced on every text change.
     */
    private Timer timer = new Timer();

    /**
     * Copies every parameter row of machine src to machine dst and returns true on success. dst's
     * rows are deleted first except NOMBRE_EQUIPO and the two version keys, and the same three
     * keys are skipped when copying, so dst keeps its own values for them. Equal keys, including
     * two nulls, are refused with a warning; any exception is swallowed and reported only as
     * false.
     */
    final boolean copyParameters(String src, String dst) {
        if (Objects.equals(src, dst)) {
            AlertDialogUtils.showWarningNoContext("Equipo fuente y destino seleccionados son el mismo equipo.");
            return false;
        }
        try {
            DatabaseHelper.execute("delete from parametros2 where clave_paso='" + sqlLiteral(dst)
                    + "' and clave not in('NOMBRE_EQUIPO', 'VERSIONPARAMETROSMAQUINA', 'VERSIONPARAMETROS')");
            DatabaseHelper.execute("INSERT INTO parametros2 (clave, wa, activo, valor, oculto, observaciones, puntoventa, clave_paso) SELECT clave, wa, activo, valor, oculto, observaciones, puntoventa, '"
                    + sqlLiteral(dst) + "' FROM parametros2 WHERE clave_paso='" + sqlLiteral(src)
                    + "' and clave not in ('NOMBRE_EQUIPO', 'VERSIONPARAMETROSMAQUINA', 'VERSIONPARAMETROS')");
            // The copied PRIMER_ARRANQUE_MYSQL row of dst is forced active whatever src had.
            DatabaseHelper.execute("update parametros2 set activo = 1 where clave = 'PRIMER_ARRANQUE_MYSQL' and clave_paso =  '" + sqlLiteral(dst)
                    + "'");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prepares a value for a single-quoted SQL literal by doubling backslashes and quotes, e.g.
     * O'Neil\x becomes O''Neil\\x; a null value becomes the text null.
     */
    private static String sqlLiteral(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Deletes every parameter of the machine chosen in the filter spinner, then resets the screen;
     * the null placeholder returns at once. Back-office deletes the rows directly and hands
     * restartApp to the warning as its follow-up. Otherwise the machine in current use is refused,
     * and a failed delete is logged and shown but the screen is still reset.
     */
    private void deleteSelectedMachine() {
        PosTerminal selectedTerminal = (PosTerminal) filtroMaquinaSpinner.getSelectedItem();
        if (selectedTerminal == null) {
            return;
        }
        if (DatabaseHelper.backOffice) {
            DatabaseHelper.execute("delete from parametros2 where clave_paso='" + sqlLiteral(selectedTerminal.getStepKey()) + "'");
            AlertDialogUtils.showWarningThen(this, "Se reiniciará la aplicación para aplicar los cambios", () -> restartApp());
        } else {
            if (selectedTerminal.getStepKey().equals(Tpvand2Application.getCurrentStepKey())) {
                AlertDialogUtils.showErrorNoContext("No se pueden borrar los parámetros de la máquina que esta actualmente utilizando");
                return;
            }
            try {
                Parameter.deleteByStepKey(selectedTerminal.getStepKey());
            } catch (Exception e) {
                PrinterHelper.logException("BORRAR-MAQ", e);
                AlertDialogUtils.showErrorNoContext(e.toString());
            }
        }
        // Index 0 is the null placeholder, so the spinner drops back to no machine before the
        // machine list and the parameter lists are reloaded.
        filtroMaquinaSpinner.setSelection(0);
        selectedMachineIds.clear();
        selectedSatIds.clear();
        loadMachines();
        refreshLists();
        updateSelectionState();
    }

    /**
     * Handles the export popup: item 1 opens the machine picker for export to another machine,
     * item 0 exports through ParameterManager to tpv/parametros.json under external storage,
     * reloads and resets selections. Every path returns true, so the click counts as handled even
     * on failure or an unknown id.
     */
    final boolean handleExportMenu(MenuItem item) {
        if (item.getItemId() == 1) {
            new SelectMaquinaForExportDialog(this, new ExportToMachineListener(this)).show();
            return true;
        } else if (item.getItemId() == 0) {
            try {
                ParameterManager.exportFile(new File(Environment.getExternalStorageDirectory(), "tpv/parametros.json"));
                ParameterManager.reload();
                AlertDialogUtils.showWarningNoContext("Exportado con exito a: " + new File(Environment.getExternalStorageDirectory(), "tpv/parametros.json").getAbsolutePath());
                // refreshLists already ran updateSelectionState with the old selections; the call
                // after clearing them updates the select-all boxes and buttons again.
                refreshLists();
                selectedMachineIds.clear();
                selectedSatIds.clear();
                updateSelectionState();
                return true;
            } catch (Exception e) {
                PrinterHelper.logException("ERR", e);
                AlertDialogUtils.showErrorNoContext(e.toString());
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Import counterpart of handleExportMenu: item 0 imports tpv/parametros.json from external
     * storage, item 1 opens the source-machine picker, and it too always returns true.
     */
    final boolean handleImportMenu(MenuItem item) {
        if (item.getItemId() == 1) {
            new SelectMaquinaForImportDialog(this, new ImportFromMachineListener(this)).show();
            return true;
        } else if (item.getItemId() == 0) {
            try {
                ParameterManager.importFile(new File(Environment.getExternalStorageDirectory(), "tpv/parametros.json"));
                ParameterManager.reload();
                AlertDialogUtils.showWarningNoContext("Importado con exito");
                refreshLists();
                selectedMachineIds.clear();
                selectedSatIds.clear();
                updateSelectionState();
                return true;
            } catch (Exception e) {
                // A missing file is detected from the exception text and its path is cut out of
                // it; e.g. java.io.FileNotFoundException: /sdcard/tpv/parametros.json (No such
                // file or directory) leaves /sdcard/tpv/parametros.json after the two
                // replacements.
                if (e.toString().contains("java.io.FileNotFoundException")) {
                    AlertDialogUtils.showErrorNoContext("El fichero para importar debe estar en la ruta: " + e.toString().replace("java.io.FileNotFoundException: ", "").replace(" (No such file or directory)", ""));
                } else {
                    AlertDialogUtils.showErrorNoContext(e.toString());
                }
                PrinterHelper.logException("ERR", e);
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Opens the editor for a row of any of the three lists. An ANTIFRAUDE_ key, or a NORNEREX_
     * key while VERI*FACTU is active, only shows a notice first; the editor still opens.
     */
    final void openParameter(Object item) {
        // Items that are not ParamData go to the editor without either notice.
        if (item instanceof ParamData) {
            ParamData p = (ParamData) item;
            if (p.getKey().startsWith("ANTIFRAUDE_")) {
                AlertDialogUtils.showMessageNoContext("No se deben modificar los parametros de antifraude.");
            }
            if (ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.isActive() && p.getKey().startsWith("NORNEREX_")) {
                AlertDialogUtils.showMessageNoContext("No se deben modificar los parametros de NorneRex con VERI*FACTU activo.");
            }
        }
        ParametroActivity.launch(this, item);
    }

    /**
     * Rebuilds all three lists from the database using the name filter and both spinners, prunes
     * overlapping rows, then recomputes selection state and redraws the lists. It runs on create
     * and resume, on spinner changes, and after import, export or machine deletion.
     */
    final void refreshLists() {
        String nameFilter = filtroNombreEdit.getText().toString().trim();
        // show switches the text clause: with an empty filter its parameter is 0, and (?=0 OR ...)
        // lets every row through.
        boolean show = !nameFilter.isEmpty();
        PosTerminal selectedTerminal = (PosTerminal) filtroMaquinaSpinner.getSelectedItem();
        boolean showNoMachine = selectedTerminal != null;
        String noDevice = showNoMachine ? selectedTerminal.getStepKey() : "";
        String noPost = showNoMachine ? "" + selectedTerminal.getPost() : "";
        Set hashSet = new HashSet();
        // wa is matched with LIKE: % accepts every row, while an ANDROID or WINDOWS terminal
        // narrows it to rows whose wa contains A or W; any other or null platform keeps %.
        String noPlatform = "%";
        if (showNoMachine && selectedTerminal.getPlatform() != null) {
            if (selectedTerminal.getPlatform().equals("ANDROID")) {
                noPlatform = "%A%";
            }
            if (selectedTerminal.getPlatform().equals("WINDOWS")) {
                noPlatform = "%W%";
            }
        }
        try {
            this.satItems.clear();
            List<Parametro> list3 = this.satItems;
            // Six positional parameters in query order: text switch, two LIKE patterns, machine
            // switch, the terminal's post, platform pattern. Rows with puesto 0 pass along with
            // the selected post; e.g. post 2 keeps puesto 0 and puesto 2.
            String[] modifyList = new String[6];
            modifyList[0] = show ? "1" : "0";
            modifyList[1] = "%" + ConnectionUtils.escape(nameFilter) + "%";
            modifyList[2] = "%" + ConnectionUtils.escape(nameFilter) + "%";
            modifyList[3] = showNoMachine ? "1" : "0";
            modifyList[4] = noPost;
            modifyList[5] = noPlatform;
            list3.addAll(Parametro.queryWhere("oculto = 0 AND (?=0 OR clave LIKE ? OR observaciones LIKE ?) AND (?=0 OR puesto = 0 OR puesto = ?) AND wa LIKE ?",
                    Arrays.asList(modifyList), "clave ASC, puesto ASC", null));
            this.machineItems.clear();
            List<Parameter> list4 = this.machineItems;
            // Same layout as the post query, but the machine clause compares clave_paso with the
            // selected step key, so only that machine's rows pass when one is chosen.
            String[] strArr = new String[6];
            strArr[0] = show ? "1" : "0";
            strArr[1] = "%" + ConnectionUtils.escape(nameFilter) + "%";
            strArr[2] = "%" + ConnectionUtils.escape(nameFilter) + "%";
            strArr[3] = showNoMachine ? "1" : "0";
            strArr[4] = noDevice;
            strArr[5] = noPlatform;
            list4.addAll(Parameter.query("oculto = 0 AND (?=0 OR clave LIKE ? OR observaciones LIKE ?) AND (?=0 OR clave_paso = ?) AND wa LIKE ?",
                    Arrays.asList(strArr), "clave ASC, clave_paso ASC", null));
            this.groupItems.clear();
            GroupProfile profile = (GroupProfile) filtroGrupoSpinner.getSelectedItem();
            // This query is assembled as literal SQL, so the filter text has backslashes and
            // quotes doubled here instead of going through ConnectionUtils.escape.
            String escapedFilter = nameFilter.replace("\\", "\\\\").replace("'", "''");
            String searchClause = show ? " AND (observaciones LIKE '%" + escapedFilter + "%' OR clave LIKE '%" + escapedFilter + "%') " : "";
            // grupo_parametros_id != 0 leaves the list empty for the id 0 placeholder profile.
            this.groupItems.addAll(ParametroPorGrupo.queryBySql("SELECT * FROM parametros_por_grupo WHERE grupo_parametros_id IN (" + profile.id
                    + ") AND grupo_parametros_id != 0 " + searchClause + " ORDER BY grupo_parametros_id, id"));
            if (showNoMachine) {
                // Drop per-post entries whose key is also set for the selected machine
                for (Parameter parameter : this.machineItems) {
                    hashSet.add(parameter.getKey().toUpperCase());
                }
                // Keys compare upper-cased, so a machine row IVA hides post rows iva and Iva;
                // after a removal i steps back so the row shifted into that index is checked too.
                for (int i = 0; i < this.satItems.size(); i++) {
                    if (hashSet.contains(this.satItems.get(i).getClave().toUpperCase())) {
                        this.satItems.remove(i);
                        i--;
                    }
                }
            }
            // Runs with or without a selected machine: machine rows whose key ParameterManager
            // reports as linked to a group are left out.
            for (int i3 = 0; i3 < this.machineItems.size(); i3++) {
                if (ParameterManager.isLinkedToGroup(this.machineItems.get(i3).getKey())) {
                    this.machineItems.remove(i3);
                    i3--;
                }
            }
        } catch (SQLException e) {
            PrinterHelper.logException("ERR", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
            finish();
        }
        if (showNoMachine) {
            // Drop the generic (puesto 0) entry when a post-specific one exists
            Set hashSet3 = new HashSet();
            for (Parametro parametro4 : this.satItems) {
                if (parametro4.getPuesto() != 0) {
                    hashSet3.add(parametro4.getClave().toUpperCase());
                }
            }
            // E.g. key X with puesto 0 and X with puesto 2 leave only the puesto 2 row, while Y
            // with only puesto 0 stays.
            for (int i4 = 0; i4 < this.satItems.size(); i4++) {
                if (this.satItems.get(i4).getPuesto() == 0 && hashSet3.contains(this.satItems.get(i4).getClave().toUpperCase())) {
                    this.satItems.remove(i4);
                    i4--;
                }
            }
        }
        // Selection sets are not pruned here, so ids of rows that left the lists still count
        // toward the button totals until a mode, spinner or menu action clears them.
        updateSelectionState();
        ((BaseAdapter) this.parametrosPuestoList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) this.parametrosMaquinaList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) this.parametrosGrupoList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Refills the machine spinner with the null placeholder followed by the terminals of the
     * current point of sale, and rebuilds machineNames from their step keys and descriptions. A
     * database error is shown and finishes the activity; the spinner adapter is notified either
     * way because the list changed in place.
     */
    private void loadMachines() {
        this.machineSpinnerItems.clear();
        this.machineNames.clear();
        this.machineSpinnerItems.add(null);
        try {
            for (PosTerminal terminal : PosTerminal.findByPointOfSale(ParameterManager.getPuntoVentaId())) {
                this.machineSpinnerItems.add(terminal);
                this.machineNames.put(terminal.getStepKey(), terminal.describe());
            }
        } catch (SQLException e) {
            PrinterHelper.logException("ERR", e);
            AlertDialogUtils.showErrorNoContext(e.toString());
            finish();
        }
        ((BaseAdapter) this.filtroMaquinaSpinner.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Switches between per-post, per-machine and per-group modes like a radio group: only the
     * clicked checkbox stays checked and underlined, and the matching tab button is underlined. It
     * also shows the matching list and filter controls and clears all three selection sets, so no
     * ticks carry over between modes.
     */
    @OnClick({2131362656, 2131362658, 2131362657})
    void onCheckboxClick(View view) {
        this.CHK_POR_PUESTO.setChecked(view == this.CHK_POR_PUESTO);
        this.CHK_POR_EQUIPO.setChecked(view == this.CHK_POR_EQUIPO);
        this.CHK_POR_GRUPO.setChecked(view == this.CHK_POR_GRUPO);
        // Clearing with & ~UNDERLINE_TEXT_FLAG and setting with | keep each view's other paint
        // flags.
        this.CHK_POR_PUESTO.setPaintFlags(this.CHK_POR_PUESTO.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        if (view == this.CHK_POR_PUESTO) {
            this.CHK_POR_PUESTO.setPaintFlags(this.CHK_POR_PUESTO.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        this.CHK_POR_EQUIPO.setPaintFlags(this.CHK_POR_EQUIPO.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        if (view == this.CHK_POR_EQUIPO) {
            this.CHK_POR_EQUIPO.setPaintFlags(this.CHK_POR_EQUIPO.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        this.CHK_POR_GRUPO.setPaintFlags(this.CHK_POR_GRUPO.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        if (view == this.CHK_POR_GRUPO) {
            this.CHK_POR_GRUPO.setPaintFlags(this.CHK_POR_GRUPO.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        this.parametrosPuestoButton.setPaintFlags(this.parametrosPuestoButton.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        this.parametrosMaquinaButton.setPaintFlags(this.parametrosMaquinaButton.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
        if (view == this.CHK_POR_PUESTO) {
            this.parametrosPuestoButton.setPaintFlags(this.parametrosPuestoButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        if (view == this.CHK_POR_EQUIPO) {
            this.parametrosMaquinaButton.setPaintFlags(this.parametrosMaquinaButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        this.parametrosPuestoTab.setVisibility(view == this.CHK_POR_PUESTO ? View.VISIBLE : View.GONE);
        this.parametrosMaquinaTab.setVisibility(view == this.CHK_POR_EQUIPO ? View.VISIBLE : View.GONE);
        this.parametrosGrupoTab.setVisibility(view == this.CHK_POR_GRUPO ? View.VISIBLE : View.GONE);
        // Per-post mode hides the machine filter, import, export and machine delete; per-machine
        // shows them all; per-group shows only the machine spinner and label and the group filter
        // row.
        if (view == this.CHK_POR_PUESTO) {
            ((TextView) findViewById(R.id.filtroMaquinaLabel)).setVisibility(View.GONE);
            this.filtroMaquinaSpinner.setVisibility(View.GONE);
            this.importarButton.setVisibility(View.GONE);
            this.exportarButton.setVisibility(View.GONE);
            this.ly_filtros_maquina.setVisibility(View.GONE);
            this.ly_filtros_grupo.setVisibility(View.GONE);
            ((Button) findViewById(R.id.borrarMaquinaButton)).setVisibility(View.GONE);
        } else if (view == this.CHK_POR_EQUIPO) {
            ((TextView) findViewById(R.id.filtroMaquinaLabel)).setVisibility(View.VISIBLE);
            this.filtroMaquinaSpinner.setVisibility(View.VISIBLE);
            this.importarButton.setVisibility(View.VISIBLE);
            this.exportarButton.setVisibility(View.VISIBLE);
            this.ly_filtros_maquina.setVisibility(View.VISIBLE);
            this.ly_filtros_grupo.setVisibility(View.GONE);
            ((Button) findViewById(R.id.borrarMaquinaButton)).setVisibility(View.VISIBLE);
        } else if (view == this.CHK_POR_GRUPO) {
            ((TextView) findViewById(R.id.filtroMaquinaLabel)).setVisibility(View.VISIBLE);
            this.filtroMaquinaSpinner.setVisibility(View.VISIBLE);
            this.importarButton.setVisibility(View.GONE);
            this.exportarButton.setVisibility(View.GONE);
            this.ly_filtros_maquina.setVisibility(View.GONE);
            this.ly_filtros_grupo.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.borrarMaquinaButton)).setVisibility(View.GONE);
        }
        this.selectedSatIds.clear();
        this.selectedMachineIds.clear();
        this.selectedGroupIds.clear();
        ((BaseAdapter) this.parametrosPuestoList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) this.parametrosMaquinaList.getAdapter()).notifyDataSetChanged();
        ((BaseAdapter) this.parametrosGrupoList.getAdapter()).notifyDataSetChanged();
        updateSelectionState();
    }

    @OnClick({2131365099})
    void onCopiarButtonClick() {
        // The post tab picks PUESTO; both the machine and group tabs pick MAQUINA.
        TerminalKind kind = this.parametrosPuestoTab.getVisibility() == View.VISIBLE ? TerminalKind.PUESTO : TerminalKind.MAQUINA;
        new SelectTargetForParametroCopy(this, kind, new CopyTargetListener(this)).show();
    }

    /**
     * Order matters: views are bound before adapters are attached, the adapters wrap the same
     * lists refreshLists mutates, and both spinners get their items before the starting mode and
     * the first refresh run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity theme is applied before setContentView so the inflated layout uses it.
        if (DatabaseHelper.backOffice) {
            PrinterHelper.applyActivityTheme(this);
        }
        setContentView(R.layout.fparametros);
        ButterKnife.bind(this);
        ThemeApplier.styleView(getWindow().getDecorView());
        this.parametrosPuestoList.setAdapter(new ItemAdapter(this, R.layout.layout_list_parametrossat_line, this.satItems, new ParametrosActivity$ParametroSatHolder(this)));
        this.parametrosMaquinaList.setAdapter(new ItemAdapter(this, R.layout.layout_list_parametrosmaquina_line, this.machineItems, new ParametrosActivity$ParametroMaquinaHolder(this)));
        this.parametrosGrupoList.setAdapter(new ItemAdapter(this, R.layout.layout_list_parametrosgrupo_line, this.groupItems, new ParametrosActivity$ParametroGrupoHolder(this)));
        this.filtroMaquinaSpinner.setAdapter(new FilteredSpinnerAdapter(this, R.layout.simple_spinner_item, this.machineSpinnerItems, new MachineLabelProvider()));
        this.groupProfiles.clear();
        // The placeholder profile with id 0 goes first, so the group spinner stays on it unless a
        // matching profile is found below.
        this.groupProfiles.add(new GroupProfile(0, "-- SIN PERFIL, CONFIGURACIÓN POR EQUIPO --"));
        try {
            ResultSet rs = DatabaseHelper.query("SELECT id, nombre FROM grupos_parametros WHERE tipo = 'ASPECTO' ORDER BY nombre");
            while (rs.next()) {
                GroupProfile profile = new GroupProfile(rs.getInt("id"), rs.getString("nombre"));
                // The profile whose id equals ConstantTable.GRUPO_PARAMETROS_ASPECTO gets a
                // leading mark, e.g. a profile named Base shows as * Base.
                if (ObjectUtils.equals(Integer.valueOf(profile.id), Integer.valueOf(ConstantTable.GRUPO_PARAMETROS_ASPECTO.getIntValue()))) {
                    profile.name = "* " + profile.name;
                }
                this.groupProfiles.add(profile);
            }
        } catch (SQLException e) {
            // A query failure here is rethrown unchecked, ending onCreate with an exception rather
            // than the finish used elsewhere.
            throw new RuntimeException(e);
        }
        this.filtroGrupoSpinner.setAdapter(new FilteredSpinnerAdapter<>(this, android.R.layout.simple_spinner_item, this.groupProfiles, new GroupLabelProvider()));
        // Preselects the marked profile; with no match the spinner stays on the placeholder.
        for (int i2 = 0; i2 < this.groupProfiles.size(); i2++) {
            if (!(this.groupProfiles.get(i2) == null || !ObjectUtils.equals(Integer.valueOf(this.groupProfiles.get(i2).id), Integer.valueOf(ConstantTable.GRUPO_PARAMETROS_ASPECTO.getIntValue())))) {
                this.filtroGrupoSpinner.setSelection(i2);
                break;
            }
        }
        loadMachines();
        // Preselects the terminal whose step key is the current one; index 0 is null and skipped,
        // and with no match no machine is selected.
        for (int i3 = 0; i3 < this.machineSpinnerItems.size(); i3++) {
            if (!(this.machineSpinnerItems.get(i3) == null || !ObjectUtils.equals(this.machineSpinnerItems.get(i3).getStepKey(), Tpvand2Application.getCurrentStepKey()))) {
                this.filtroMaquinaSpinner.setSelection(i3);
                break;
            }
        }
        // Item ids 0 and 1 added below match the ids that handleImportMenu and handleExportMenu
        // test.
        this.importPopup = new PopupMenu(new ContextThemeWrapper(this, R.style.MyPopupMenu), this.importarButton);
        this.importPopup.setOnMenuItemClickListener(new ImportMenuListener(this));
        this.importPopup.getMenu().add(0, 0, 0, "DESDE FICHERO");
        this.importPopup.getMenu().add(0, 1, 0, "DESDE OTRA MAQUINA");
        this.exportPopup = new PopupMenu(new ContextThemeWrapper(this, R.style.MyPopupMenu), this.exportarButton);
        this.exportPopup.setOnMenuItemClickListener(new ExportMenuListener(this));
        this.exportPopup.getMenu().add(0, 0, 0, "A FICHERO");
        this.exportPopup.getMenu().add(0, 1, 0, "A OTRA MAQUINA");
        ViewGroup container = (ViewGroup) findViewById(R.id.ly_inferior);
        // Compact layout widens buttons by a sixth with integer division, e.g. buttonWidth 120
        // gives 120 + 20 = 140.
        if (pendientes.compactLayout) {
            PrinterHelper.applyButtonLayout(container, ((int) Math.round(ScreenMetrics.buttonWidth)) + (((int) Math.round(ScreenMetrics.buttonWidth)) / 6), (int) Math.round(ScreenMetrics.rowHeight), (int) Math.round(ScreenMetrics.fontMedium), true, pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2);
        } else {
            int w = ((int) Math.round(ScreenMetrics.buttonWidth)) + (((int) Math.round(ScreenMetrics.buttonWidth)) / 6);
            // Otherwise the width is capped so 6.2 buttons fit maxWidth: w 140 needs 868, so with
            // maxWidth 800 w becomes 800 / 6.2 = 129.
            if ((w * 620) / 100 > pendientes.maxWidth) {
                w = (int) (((double) pendientes.maxWidth) / 6.2d);
            }
            PrinterHelper.applyButtonLayout(container, w, (int) Math.round(ScreenMetrics.rowHeight), (int) Math.round(ScreenMetrics.captionFont), false, pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2, pendientes.edgePadding / 2);
        }
        // Outside back-office the group-mode checkbox row is hidden and ConstantTable colours are
        // used; back-office uses the DatabaseHelper colours and shows that row.
        if (!DatabaseHelper.backOffice) {
            PrinterHelper.applyTextColor(container, true, ConstantTable.mainColor.getInteger(), true);
            PrinterHelper.applyTextColor((ViewGroup) this.parametrosPuestoButton.getParent(), true, ConstantTable.secondaryColor.getInteger(), true);
            ((TextView) findViewById(R.id.TV_TITULO)).setBackgroundColor(ConstantTable.secondaryColor.getInteger());
            this.parametrosPuestoButton.setTextColor(ConstantTable.buttonTextColor.getInteger());
            this.parametrosMaquinaButton.setTextColor(ConstantTable.buttonTextColor.getInteger());
            this.ly_chk_por_grupo.setVisibility(View.GONE);
        } else {
            PrinterHelper.applyBackgroundAndTextColor((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), true, DatabaseHelper.backgroundColor, DatabaseHelper.textColor);
            ((TextView) findViewById(R.id.TV_TITULO)).setBackgroundColor(DatabaseHelper.titleBackgroundColor);
            ((TextView) findViewById(R.id.TV_TITULO)).setTextColor(DatabaseHelper.titleTextColor);
            this.parametrosPuestoButton.setTextColor(DatabaseHelper.titleTextColor);
            this.parametrosMaquinaButton.setTextColor(DatabaseHelper.titleTextColor);
            this.ly_chk_por_grupo.setVisibility(View.VISIBLE);
        }
        // Copy and delete-selection buttons start hidden and no mode switch shows them;
        // updateSelectionState only changes their enabled state and text.
        this.copiarButton.setVisibility(View.GONE);
        this.borrarButton.setVisibility(View.GONE);
        // Back-office switches modes through the checkboxes and hides the tab buttons and both
        // select-all boxes; other setups hide the per-post and per-machine checkboxes.
        if (DatabaseHelper.backOffice) {
            this.CHK_POR_EQUIPO.setVisibility(View.VISIBLE);
            this.CHK_POR_PUESTO.setVisibility(View.VISIBLE);
            this.parametrosPuestoButton.setVisibility(View.GONE);
            this.parametrosMaquinaButton.setVisibility(View.GONE);
            this.satSelectedCheck.setVisibility(View.INVISIBLE);
            this.maquinaSelectedCheck.setVisibility(View.INVISIBLE);
        } else {
            this.CHK_POR_EQUIPO.setVisibility(View.GONE);
            this.CHK_POR_PUESTO.setVisibility(View.GONE);
        }
        // Starts in per-post mode, which also clears selections before the first refresh.
        onCheckboxClick(this.CHK_POR_PUESTO);
        refreshLists();
    }

    /**
     * Debounces the name filter: each change cancels the pending timer and schedules a FilterTask
     * 200 ms later, so typing abc quickly lets only the task scheduled after c run. A new Timer is
     * needed because a cancelled java.util.Timer rejects new tasks.
     */
    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = {2131365367})
    void onFiltroChanged() {
        this.timer.cancel();
        this.timer = new Timer();
        this.timer.schedule(new FilterTask(this), 200);
    }

    /**
     * Changing the group profile clears every selection, group ids included, and warns when the id
     * 0 placeholder is chosen.
     */
    @OnItemSelected({2131365364})
    void onGrupoItemSelected() {
        this.selectedSatIds.clear();
        this.selectedMachineIds.clear();
        this.selectedGroupIds.clear();
        this.satSelectedCheck.setCheckedQuietly(false, true);
        this.maquinaSelectedCheck.setCheckedQuietly(false, true);
        if (((GroupProfile) this.filtroGrupoSpinner.getSelectedItem()).id == 0) {
            AlertDialogUtils.showWarningNoContext("Estas configuraciones deben modificarse desde Parámetros por Equipo");
        }
        refreshLists();
    }

    /**
     * Unlike the group handler, this leaves selectedGroupIds untouched.
     */
    @OnItemSelected({2131365366})
    void onMaquinaItemSelected() {
        this.selectedSatIds.clear();
        this.selectedMachineIds.clear();
        this.satSelectedCheck.setCheckedQuietly(false, true);
        this.maquinaSelectedCheck.setCheckedQuietly(false, true);
        refreshLists();
    }

    /**
     * Select-all for the machine list: ticking adds every listed id. Unticking with an empty name
     * filter clears the whole set, but with a filter it removes only the listed ids, so selections
     * hidden by the filter survive; e.g. set {1,5} with only row 1 listed leaves {5}.
     */
    @OnCheckedChanged({2131365943})
    void onMaquinaSelectedCheckClick() {
        if (this.maquinaSelectedCheck.isChecked()) {
            for (Parameter item : this.machineItems) {
                this.selectedMachineIds.add(item.getId());
            }
        } else if (this.filtroNombreEdit.getText().toString().trim().isEmpty()) {
            this.selectedMachineIds.clear();
        } else {
            for (Parameter item2 : this.machineItems) {
                this.selectedMachineIds.remove(item2.getId());
            }
        }
        ((BaseAdapter) this.parametrosMaquinaList.getAdapter()).notifyDataSetChanged();
        updateSelectionState();
    }

    /**
     * Tab buttons feed the same mode switch as the checkboxes: the post button selects per-post
     * mode, the machine button per-machine mode.
     */
    @OnClick({2131366163, 2131366160})
    void onParametrosPuestoButtonClick(View view) {
        if (view == this.parametrosPuestoButton) {
            onCheckboxClick(this.CHK_POR_PUESTO);
        }
        if (view == this.parametrosMaquinaButton) {
            onCheckboxClick(this.CHK_POR_EQUIPO);
        }
    }

    /**
     * Refreshing on each resume reloads the lists whenever the activity returns to the foreground,
     * such as after another activity covering it closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshLists();
    }

    /**
     * Same select-all rules as the machine list, applied to the post list and selectedSatIds.
     */
    @OnCheckedChanged({2131366309})
    void onSatSelectedCheckClick() {
        if (this.satSelectedCheck.isChecked()) {
            for (Parametro item : this.satItems) {
                this.selectedSatIds.add(item.getId());
            }
        } else if (this.filtroNombreEdit.getText().toString().trim().isEmpty()) {
            this.selectedSatIds.clear();
        } else {
            for (Parametro item2 : this.satItems) {
                this.selectedSatIds.remove(item2.getId());
            }
        }
        ((BaseAdapter) this.parametrosPuestoList.getAdapter()).notifyDataSetChanged();
        updateSelectionState();
    }

    /**
     * Derives the select-all boxes and the copy and delete buttons from the selection sets. A box
     * is ticked only when its set is non-empty, at least as large as its list, and holds every
     * listed id, with the size test rejecting early. E.g. rows 1, 2, 3 with set {1,2,9} pass the
     * size test but fail on id 3.
     */
    public void updateSelectionState() {
        boolean checked = this.selectedSatIds.size() > 0 && this.selectedSatIds.size() >= this.satItems.size();
        // With an empty list and a non-empty set, the loop has nothing to check and the box ends
        // up ticked.
        if (checked) {
            Iterator it = this.satItems.iterator();
            while (it.hasNext()) {
                if (!this.selectedSatIds.contains(((Parametro) it.next()).getId())) {
                    checked = false;
                    break;
                }
            }
        }
        this.satSelectedCheck.setCheckedQuietly(checked, true);
        int selectedCount2 = this.selectedSatIds.size() + 0;
        boolean checked2 = this.selectedMachineIds.size() > 0 && this.selectedMachineIds.size() >= this.machineItems.size();
        if (checked2) {
            Iterator it2 = this.machineItems.iterator();
            while (it2.hasNext()) {
                if (!this.selectedMachineIds.contains(((Parameter) it2.next()).getId())) {
                    checked2 = false;
                    break;
                }
            }
        }
        this.maquinaSelectedCheck.setCheckedQuietly(checked2, true);
        // The total counts post and machine selections only; group selections are left out.
        int total = selectedCount2 + this.selectedMachineIds.size();
        // Copy also needs a machine in the spinner, while delete needs only a non-zero total; e.g.
        // 2 post and 3 machine ids give COPIAR SEL. (5) and BORRAR SEL. (5).
        if (total <= 0 || this.filtroMaquinaSpinner.getSelectedItem() == null) {
            this.copiarButton.setEnabled(false);
            this.copiarButton.setText("COPIAR SEL.");
        } else {
            this.copiarButton.setEnabled(true);
            // Locale.US keeps the count in ASCII digits whatever the device locale.
            this.copiarButton.setText(String.format(Locale.US, "COPIAR SEL. (%d)", Integer.valueOf(total)));
        }
        if (total > 0) {
            borrarButton.setEnabled(true);
            borrarButton.setText(String.format(Locale.US, "BORRAR SEL. (%d)", Integer.valueOf(total)));
        } else {
            borrarButton.setEnabled(false);
            borrarButton.setText("BORRAR SEL.");
        }
    }

    private static void restartApp() {
        UiThread.restart();
    }

    /**
     * DeleteSelectedListener runs only after the user confirms.
     */
    @OnClick({2131364795})
    void onBorrarButtonClick() {
        AlertDialogUtils.showConfirmThen(this, "¿ESTA SEGURO QUE DESEA BORRAR LOS PARAMETROS SELECCIONADOS?", new DeleteSelectedListener(this));
    }

    /**
     * deleteSelectedMachine runs only after the user confirms.
     */
    @OnClick({2131364796})
    void onBorrarMaquinaButton() {
        AlertDialogUtils.showConfirmThen(this, "¿Esta seguro que desea borrar el equipo seleccionado?", () -> deleteSelectedMachine());
    }

    @OnClick({2131365028})
    void onCloseButtonClick() {
        finish();
    }

    /**
     * Shows the popup built in onCreate; its choices go to ExportMenuListener.
     */
    @OnClick({2131365336})
    void onExportarButtonClick() {
        this.exportPopup.show();
    }

    /**
     * Shows the popup built in onCreate; its choices go to ImportMenuListener.
     */
    @OnClick({2131365492})
    void onImportarButtonClick() {
        this.importPopup.show();
    }
}

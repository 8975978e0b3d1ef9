package com.bratatix.tpvand2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratatix.loomis.R;

import zutils.android.views.CustomCheckBox;

/**
 * Binds the views of fparametros to ParametrosActivity and connects its click, check, item and
 * text handlers.
 */
public class ParametrosActivity_ViewBinding implements Unbinder {
    private ParametrosActivity target;

    public ParametrosActivity_ViewBinding(ParametrosActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ParametrosActivity_ViewBinding(final ParametrosActivity target, View source) {
        this.target = target;
        target.CHK_POR_EQUIPO = Utils.findRequiredViewAsType(source, R.id.CHK_POR_EQUIPO, "field 'CHK_POR_EQUIPO'", CheckBox.class);
        target.CHK_POR_GRUPO = Utils.findRequiredViewAsType(source, R.id.CHK_POR_GRUPO, "field 'CHK_POR_GRUPO'", CheckBox.class);
        target.CHK_POR_PUESTO = Utils.findRequiredViewAsType(source, R.id.CHK_POR_PUESTO, "field 'CHK_POR_PUESTO'", CheckBox.class);
        target.borrarButton = Utils.findRequiredViewAsType(source, R.id.borrarButton, "field 'borrarButton'", Button.class);
        target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", Button.class);
        target.copiarButton = Utils.findRequiredViewAsType(source, R.id.copiarButton, "field 'copiarButton'", Button.class);
        target.exportarButton = Utils.findRequiredViewAsType(source, R.id.exportarButton, "field 'exportarButton'", Button.class);
        target.filtroGrupoSpinner = Utils.findRequiredViewAsType(source, R.id.filtroGrupoSpinner, "field 'filtroGrupoSpinner'", Spinner.class);
        target.filtroMaquinaLabel = Utils.findRequiredViewAsType(source, R.id.filtroMaquinaLabel, "field 'filtroMaquinaLabel'", TextView.class);
        target.filtroMaquinaSpinner = Utils.findRequiredViewAsType(source, R.id.filtroMaquinaSpinner, "field 'filtroMaquinaSpinner'", Spinner.class);
        target.filtroNombreEdit = Utils.findRequiredViewAsType(source, R.id.filtroNombreEdit, "field 'filtroNombreEdit'", EditText.class);
        target.filtroNombreLabel = Utils.findRequiredViewAsType(source, R.id.filtroNombreLabel, "field 'filtroNombreLabel'", TextView.class);
        target.importarButton = Utils.findRequiredViewAsType(source, R.id.importarButton, "field 'importarButton'", Button.class);
        target.ly_chk_por_grupo = Utils.findRequiredView(source, R.id.ly_chk_por_grupo, "field 'ly_chk_por_grupo'");
        target.ly_filtros_grupo = Utils.findRequiredView(source, R.id.ly_filtros_grupo, "field 'ly_filtros_grupo'");
        target.ly_filtros_maquina = Utils.findRequiredView(source, R.id.ly_filtros_maquina, "field 'ly_filtros_maquina'");
        target.maquinaSelectedCheck = Utils.findRequiredViewAsType(source, R.id.maquinaSelectedCheck, "field 'maquinaSelectedCheck'", CustomCheckBox.class);
        target.parametrosGrupoList = Utils.findRequiredViewAsType(source, R.id.parametrosGrupoList, "field 'parametrosGrupoList'", ListView.class);
        target.parametrosGrupoTab = Utils.findRequiredView(source, R.id.parametrosGrupoTab, "field 'parametrosGrupoTab'");
        target.parametrosMaquinaButton = Utils.findRequiredViewAsType(source, R.id.parametrosMaquinaButton, "field 'parametrosMaquinaButton'", Button.class);
        target.parametrosMaquinaList = Utils.findRequiredViewAsType(source, R.id.parametrosMaquinaList, "field 'parametrosMaquinaList'", ListView.class);
        target.parametrosMaquinaTab = Utils.findRequiredView(source, R.id.parametrosMaquinaTab, "field 'parametrosMaquinaTab'");
        target.parametrosPuestoButton = Utils.findRequiredViewAsType(source, R.id.parametrosPuestoButton, "field 'parametrosPuestoButton'", Button.class);
        target.parametrosPuestoList = Utils.findRequiredViewAsType(source, R.id.parametrosPuestoList, "field 'parametrosPuestoList'", ListView.class);
        target.parametrosPuestoTab = Utils.findRequiredView(source, R.id.parametrosPuestoTab, "field 'parametrosPuestoTab'");
        target.satSelectedCheck = Utils.findRequiredViewAsType(source, R.id.satSelectedCheck, "field 'satSelectedCheck'", CustomCheckBox.class);

        View.OnClickListener tabs = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onCheckboxClick(v); }
        };
        target.CHK_POR_EQUIPO.setOnClickListener(tabs);
        target.CHK_POR_PUESTO.setOnClickListener(tabs);
        target.CHK_POR_GRUPO.setOnClickListener(tabs);
        View.OnClickListener tabButtons = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onParametrosPuestoButtonClick(v); }
        };
        target.parametrosPuestoButton.setOnClickListener(tabButtons);
        target.parametrosMaquinaButton.setOnClickListener(tabButtons);
        target.copiarButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onCopiarButtonClick(); }
        });
        target.borrarButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onBorrarButtonClick(); }
        });
        Utils.findRequiredView(source, R.id.borrarMaquinaButton, "method 'onBorrarMaquinaButton'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onBorrarMaquinaButton(); }
        });
        target.closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onCloseButtonClick(); }
        });
        target.exportarButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onExportarButtonClick(); }
        });
        target.importarButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) { target.onImportarButtonClick(); }
        });
        target.maquinaSelectedCheck.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> target.onMaquinaSelectedCheckClick());
        target.satSelectedCheck.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> target.onSatSelectedCheckClick());
        target.filtroGrupoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p, View v, int position, long id) { target.onGrupoItemSelected(); }

            @Override
            public void onNothingSelected(AdapterView<?> p) { }
        });
        target.filtroMaquinaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p, View v, int position, long id) { target.onMaquinaItemSelected(); }

            @Override
            public void onNothingSelected(AdapterView<?> p) { }
        });
        target.filtroNombreEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) { target.onFiltroChanged(); }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}

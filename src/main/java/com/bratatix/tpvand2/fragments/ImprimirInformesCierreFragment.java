package com.bratatix.tpvand2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.bratatix.loomis.R;
import com.bratatix.tpvand2.DatabaseHelper;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The choice of closing reports to print: one check box a report; the sales-per-operator report
 * may be narrowed to one operator. Print hands the choice to the listener.
 */
public class ImprimirInformesCierreFragment extends DialogFragment {

    /** Told when Print is pressed. */
    public interface Listener {
        void onPrint(ImprimirInformesCierreFragment fragment);
    }

    Button printButton;
    Button cancelButton;
    CheckBox desgloseIvaCheck;
    CheckBox articulosFamiliasCheck;
    CheckBox articulosMasVendidosCheck;
    CheckBox familiasMasVendidasCheck;
    CheckBox gruposFamiliasCheck;
    CheckBox cobrosPagosCheck;
    CheckBox pendienteCobroCheck;
    CheckBox BorradosCheck;
    CheckBox AnulacionesCheck;
    CheckBox DescuentosCheck;
    CheckBox ConsumicionesCheck;
    CheckBox ventasZonasCheck;
    CheckBox rotacionMesasCheck;
    CheckBox ventasHorariasCheck;
    CheckBox ventasOperarioCheck;
    Spinner ventasOperarioSpinner;
    CheckBox produccionOperarioCheck;
    CheckBox produccionOperarioDetalleArticuloCheck;
    CheckBox detalleDorrevexCheck;
    CheckBox entradasSalidasEfectivoCheck;

    private Listener listener;
    /** Operator ids of the spinner; null first, for all operators. */
    private final List<Integer> operarioIds = new ArrayList<>();
    private Integer operario;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imprimir_informes_cierre, container, false);
        ButterKnife.bind(this, view);
        List<String> nombres = new ArrayList<>();
        operarioIds.add(null);
        nombres.add("TODOS");
        try (ResultSet rs = DatabaseHelper.query(
            "SELECT ID, NOMBRE FROM cl011997 WHERE TIPO IN ('EMPLEADO', 'REPARTO') ORDER BY NOMBRE")) {
            while (rs != null && rs.next()) {
                operarioIds.add(rs.getInt("ID"));
                nombres.add(rs.getString("NOMBRE"));
            }
        } catch (Exception e) {
            // the report then covers all operators
        }
        ventasOperarioSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, nombres));
        onCheckedChanged();
        return view;
    }

    void onPrintButtonClick() {
        dismiss();
        if (listener != null) listener.onPrint(this);
    }

    void onCancelButtonClick() {
        dismiss();
    }

    /** Print is offered once a report is ticked; the operator and detail choices follow their reports. */
    void onCheckedChanged() {
        CheckBox[] checks = { desgloseIvaCheck, articulosFamiliasCheck, articulosMasVendidosCheck, familiasMasVendidasCheck,
            gruposFamiliasCheck, cobrosPagosCheck, pendienteCobroCheck, BorradosCheck, AnulacionesCheck, DescuentosCheck,
            ConsumicionesCheck, ventasZonasCheck, rotacionMesasCheck, ventasHorariasCheck, ventasOperarioCheck,
            produccionOperarioCheck, detalleDorrevexCheck, entradasSalidasEfectivoCheck };
        boolean any = false;
        for (CheckBox c : checks) any |= c.isChecked();
        printButton.setEnabled(any);
        ventasOperarioSpinner.setEnabled(ventasOperarioCheck.isChecked());
        produccionOperarioDetalleArticuloCheck.setEnabled(produccionOperarioCheck.isChecked());
    }

    void onOperarioSelected(int position) {
        operario = position < operarioIds.size() ? operarioIds.get(position) : null;
    }

    public boolean incluirIvas() { return desgloseIvaCheck.isChecked(); }
    public boolean incluirArticulos() { return articulosMasVendidosCheck.isChecked(); }
    public boolean incluirZonas() { return ventasZonasCheck.isChecked(); }
    public boolean incluirSubfamilias() { return articulosFamiliasCheck.isChecked(); }
    public boolean incluirFamilias() { return familiasMasVendidasCheck.isChecked(); }
    public boolean incluirCobrosPagos() { return cobrosPagosCheck.isChecked(); }
    public boolean incluirClientes() { return pendienteCobroCheck.isChecked(); }
    public boolean incluirDescuentos() { return DescuentosCheck.isChecked(); }
    public boolean incluirCategorias() { return gruposFamiliasCheck.isChecked(); }
    public boolean incluirInvitaciones() { return ConsumicionesCheck.isChecked(); }
    public boolean incluirDesechos() { return BorradosCheck.isChecked(); }
    public boolean incluirTickets() { return rotacionMesasCheck.isChecked(); }
    public boolean incluirAnulaciones() { return AnulacionesCheck.isChecked(); }
    public boolean incluirHoras() { return ventasHorariasCheck.isChecked(); }
    public boolean incluirCajon() { return entradasSalidasEfectivoCheck.isChecked(); }
    public boolean incluirVentasOperarios() { return ventasOperarioCheck.isChecked(); }
    public boolean incluirOperarios() { return produccionOperarioCheck.isChecked(); }
    public boolean operariosDetalle() { return produccionOperarioDetalleArticuloCheck.isChecked(); }

    /** The operator chosen for the sales-per-operator report, or null for all. */
    public Integer getOperario() { return operario; }
}

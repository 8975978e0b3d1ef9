/*
 * Lets the user build an InvoiceRule from four pages that are switched by tab buttons. The rule
 * holds one modification chosen from twelve check boxes that exclude each other, plus optional
 * client, article and IVA conditions. onCreate lays out the views and copies the incoming rule
 * into them, then ticks the desplazarFecha box if the rule ticked no modification. Tick changes
 * flow through onModificacionChecked, which is muted by suppressListeners whenever the code itself
 * changes boxes. OK runs confirm, which validates the form into a new rule and passes it to the
 * OnOpcionesListener after dismissing; Close only dismisses.
 */
package app.invoice.rectification;

import app.core.Formats;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import app.ui.AlertDialogUtils;

import com.bratatix.loomis.R;

import app.migration.ViewStyler;

import app.rules.InvoiceRule;

import java.math.BigDecimal;

import app.ui3.DrawableFactory;

import org.apache.commons.lang3.time.FastDateFormat;

public class SeleccionModificacionDialog extends Dialog {
    Context context;
    /**
     * Shown by fillFromOpciones. confirm replaces it with a fresh instance before reading the
     * form, so after any confirm attempt it holds form values rather than the rule passed in.
     */
    InvoiceRule opciones;
    OnOpcionesListener listener;

    Button btnPagina1;
    Button btnPagina2;
    Button btnPagina3;
    Button btnPagina4;

    CheckBox desplazarFechaCheck;
    EditText desplazarDesdeEdit;
    EditText desplazarHastaEdit;

    CheckBox asignarFechaCheck;
    EditText asignarFechaEdit;

    CheckBox cambiarClienteCheck;
    EditText nuevoClienteIdEdit;
    CheckBox cambiarDatosClienteCheck;
    CheckBox cambiarDatosEmpresaCheck;

    CheckBox cambiarSerieCheck;
    EditText nuevaSerieEdit;
    CheckBox cambiarTipoIvaCheck;
    EditText nuevoTipoIvaEdit;
    CheckBox cambiarTipoIvaActualCheck;

    CheckBox cambiarImporteCeroCheck;
    CheckBox cambiarImporteCheck;
    EditText nuevoImporteEdit;

    CheckBox aplicarRecargoCheck;
    CheckBox noAplicarRecargoCheck;

    CheckBox condicionClienteCheck;
    EditText condicionClienteIdsEdit;
    CheckBox condicionLineaArticuloCheck;
    EditText condicionLineaArticuloIdsEdit;
    CheckBox condicionLineaIvaCheck;
    EditText condicionLineaIvaCodigosEdit;

    /**
     * True while the code itself changes check states, so onModificacionChecked ignores those
     * changes instead of enforcing single selection or re-ticking a box that is being cleared.
     */
    boolean suppressListeners = false;

    /**
     * The twelve modification boxes that exclude each other; once onCreate finishes, one of them
     * is ticked. The condition boxes are not listed here, so they combine freely with any
     * modification.
     */
    public static final int[] modificacionCheckIds = {
            R.id.desplazarFechaOperacionCheck,
            R.id.asignarFechaOperacionCheck,

            R.id.cambiarTipoIvaCheck,
            R.id.cambiarTipoIvaAlActualCheck,

            R.id.cambiarClienteCheck,
            R.id.cambiarSerieCheck,
            R.id.cambiarDatosClienteAActualesCheck,
            R.id.cambiarDatosEmpresaAActualesCheck,

            R.id.aplicarRecargoEquivalenciaCheck,
            R.id.noAplicarRecargoEquivalenciaCheck,

            R.id.cambiarImporteTotalACeroCheck,
            R.id.cambiarImporteTotalCheck,
    };

    /**
     * Date fields that open the picker when clicked; readFromForm accepts their text only if it
     * matches fechaFormat.
     */
    public static final int[] fechaEditIds = {
            R.id.desplazarFechaOperacionDesdeEdit,
            R.id.desplazarFechaOperacionHastaEdit,
            R.id.asignarFechaOperacionFechaEdit
    };

    /**
     * One pattern serves both fillFromOpciones for display and readFromForm for parsing, so a
     * value written by one reads back through the other. FastDateFormat is thread-safe, which lets
     * a single static instance be shared.
     */
    static final FastDateFormat fechaFormat = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");

    public SeleccionModificacionDialog(Context context, InvoiceRule opciones, OnOpcionesListener listener) {
        super(context);
        this.context = context;
        // A null rule becomes an empty one, so fillFromOpciones can read its fields without null
        // checks and the form shows InvoiceRule's defaults.
        this.opciones = opciones == null ? new InvoiceRule() : opciones;
        this.listener = listener;
    }

    private void initViews() {
        // Must come before every findViewById below, which would otherwise find nothing.
        this.setContentView(R.layout.dialog_seleccionar_modificacion);
        ViewStyler.styleDialog(this);
        this.btnPagina1 = (Button)findViewById(R.id.BT_PAGINA1);
        this.btnPagina2 = (Button)findViewById(R.id.BT_PAGINA2);
        this.btnPagina3 = (Button)findViewById(R.id.BT_PAGINA3);
        this.btnPagina4 = (Button)findViewById(R.id.BT_PAGINA4);
        this.desplazarFechaCheck = ((CheckBox)findViewById(R.id.desplazarFechaOperacionCheck));
        this.desplazarDesdeEdit = ((EditText)findViewById(R.id.desplazarFechaOperacionDesdeEdit));
        this.desplazarHastaEdit = ((EditText)findViewById(R.id.desplazarFechaOperacionHastaEdit));
        this.asignarFechaCheck = ((CheckBox)findViewById(R.id.asignarFechaOperacionCheck));
        this.asignarFechaEdit = ((EditText)findViewById(R.id.asignarFechaOperacionFechaEdit));
        this.cambiarClienteCheck = ((CheckBox)findViewById(R.id.cambiarClienteCheck));
        this.nuevoClienteIdEdit = ((EditText)findViewById(R.id.nuevoClienteIdEdit));
        this.cambiarDatosClienteCheck = ((CheckBox)findViewById(R.id.cambiarDatosClienteAActualesCheck));
        this.cambiarDatosEmpresaCheck = ((CheckBox)findViewById(R.id.cambiarDatosEmpresaAActualesCheck));
        this.cambiarSerieCheck = ((CheckBox)findViewById(R.id.cambiarSerieCheck));
        this.nuevaSerieEdit = ((EditText)findViewById(R.id.nuevaSerieEdit));
        this.cambiarTipoIvaCheck = ((CheckBox)findViewById(R.id.cambiarTipoIvaCheck));
        this.nuevoTipoIvaEdit = ((EditText)findViewById(R.id.nuevoTipoIvaCodigoEdit));
        this.cambiarTipoIvaActualCheck = ((CheckBox)findViewById(R.id.cambiarTipoIvaAlActualCheck));
        this.cambiarImporteCeroCheck = ((CheckBox)findViewById(R.id.cambiarImporteTotalACeroCheck));
        this.cambiarImporteCheck = ((CheckBox)findViewById(R.id.cambiarImporteTotalCheck));
        this.nuevoImporteEdit = ((EditText)findViewById(R.id.nuevoImporteTotalEdit));
        this.aplicarRecargoCheck = ((CheckBox)findViewById(R.id.aplicarRecargoEquivalenciaCheck));
        this.noAplicarRecargoCheck = ((CheckBox)findViewById(R.id.noAplicarRecargoEquivalenciaCheck));
        this.condicionClienteCheck = ((CheckBox)findViewById(R.id.condicionVentaClienteActivaCheck));
        this.condicionClienteIdsEdit = ((EditText)findViewById(R.id.condicionVentaClienteIdsEdit));
        this.condicionLineaArticuloCheck = ((CheckBox)findViewById(R.id.condicionLineaArticuloActivaCheck));
        this.condicionLineaArticuloIdsEdit = ((EditText)findViewById(R.id.condicionLineaArticuloIdsEdit));
        this.condicionLineaIvaCheck = ((CheckBox)findViewById(R.id.condicionLineaTipoIvaActivaCheck));
        this.condicionLineaIvaCodigosEdit = ((EditText)findViewById(R.id.condicionLineaTipoIvaCodigosEdit));

        this.findViewById(R.id.BT_PAGINA1).setOnClickListener(this::onPagina1Click);
        this.findViewById(R.id.BT_PAGINA2).setOnClickListener(this::onPagina2Click);
        this.findViewById(R.id.BT_PAGINA3).setOnClickListener(this::onPagina3Click);
        this.findViewById(R.id.BT_PAGINA4).setOnClickListener(this::onPagina4Click);
        this.findViewById(R.id.ButtonOK).setOnClickListener(this::onOkClick);
        this.findViewById(R.id.ButtonCerrar).setOnClickListener(this::onCloseClick);

        // Each field's own reference is captured, so the picker writes back into the field that
        // was clicked.
        for (int id : fechaEditIds) {
            final EditText edit = (EditText) findViewById(id);
            edit.setOnClickListener((v) -> showDateTimePicker(edit, v));
        }
        for (int id : modificacionCheckIds) {
            // Each box reports its own id, so onModificacionChecked knows which box to keep
            // ticked.
            final int cid = id;
            ((CheckBox)findViewById(id)).setOnCheckedChangeListener((b, checked) -> onModificacionChecked(cid, b, checked));
        }

        // Runs against the layout's default check states; onCreate calls updateConfirmButtons
        // again once fillFromOpciones has set the real ones.
        showPage(1);
        updateConfirmButtons();
    }

    private void showDateTimePicker(final EditText edit, View v) {
        // The picker opens on the field's current text, and its result comes back through
        // onDateTimeSelected into the same field.
        new ConditionDialog(context, "", "", edit.getText().toString(), false, true, (week, year, date, month, dow, time)->{
            onDateTimeSelected(edit, week, year, date, month, dow, time);
        }).show();
    }

    /**
     * Ticking a box clears the other eleven while listeners are muted, so their unchecks don't
     * come back here. Clearing the ticked box re-ticks it, and that setChecked(true) re-enters
     * this method with checked true, which walks the others again (all already clear) and
     * refreshes the tabs. Example: with desplazarFecha ticked, ticking cambiarSerie clears
     * desplazarFecha silently, and a later untick of cambiarSerie is undone at once.
     */
    private void onModificacionChecked(int id, CompoundButton button, boolean checked) {
        if (this.suppressListeners) {
            return;
        }
        if (checked) {
            for (int otherId : modificacionCheckIds) {
                if (otherId != id) {
                    // The flag is set and reset around each single box, so it is false again when
                    // the loop ends.
                    this.suppressListeners = true;
                    ((CheckBox)findViewById(otherId)).setChecked(false);
                    this.suppressListeners = false;
                }
            }
            updateConfirmButtons();
        } else {
            // one modification must always stay selected
            button.setChecked(true);
        }
    }

    /**
     * Shows only page 'page' (1 to 4) and gives its tab button the selected background, resetting
     * the other three. A number outside 1..4 hides all four pages and leaves no tab selected.
     */
    private void showPage(int page) {
        int[] pageIds = {R.id.PAGINA1, R.id.PAGINA2, R.id.PAGINA3, R.id.PAGINA4};
        int[] buttonIds = {R.id.BT_PAGINA1, R.id.BT_PAGINA2, R.id.BT_PAGINA3, R.id.BT_PAGINA4};
        for (int i = 0; i < pageIds.length; i++) {
            boolean select = page == i + 1;
            findViewById(pageIds[i]).setVisibility(select ? View.VISIBLE : View.GONE);
            if (select) {
                findViewById(buttonIds[i]).setBackgroundDrawable(DrawableFactory.createLayeredBase(0xFFFF0000, 0xFFFFFFFF, null, null, null));
            } else {
                findViewById(buttonIds[i]).setBackgroundDrawable(DrawableFactory.createLayeredBase(0xFFFFFFFF, 0xFF000000, null, null, null));
            }
        }
    }

    /**
     * Chooses which tab is offered: with either IVA modification ticked, tab 2 is hidden and tab 3
     * shown, otherwise the reverse. The visible page does not change, so a page whose tab was just
     * hidden stays open until another tab is pressed.
     */
    private void updateConfirmButtons() {
        boolean ivaSelected = this.cambiarTipoIvaCheck.isChecked() || this.cambiarTipoIvaActualCheck.isChecked();
        if (ivaSelected) {
            this.btnPagina2.setVisibility(View.GONE);
            this.btnPagina3.setVisibility(View.VISIBLE);
        } else {
            this.btnPagina2.setVisibility(View.VISIBLE);
            this.btnPagina3.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        fillFromOpciones();
        boolean anyChecked = false;
        for (int id : modificacionCheckIds) {
            if (((CheckBox)findViewById(id)).isChecked()) {
                anyChecked = true;
            }
        }
        if (!anyChecked) {
            // Listeners are active here, so this tick also runs the exclusivity logic and
            // refreshes the tabs.
            desplazarFechaCheck.setChecked(true);
        }
        updateConfirmButtons();
    }

    /**
     * With listeners muted, every flag the rule sets is ticked as given, so several modification
     * flags set together stay ticked together until the user ticks a box. Value fields are filled
     * only when their flag is on, except the series field, which is always set. A null date leaves
     * its field as the layout had it.
     */
    void fillFromOpciones() {
        this.suppressListeners = true;
        this.desplazarFechaCheck.setChecked(this.opciones.desplazarFecha);
        if (this.opciones.desplazarFecha) {
            if (this.opciones.desplazarDesde != null) {
                this.desplazarDesdeEdit.setText(fechaFormat.format(this.opciones.desplazarDesde));
            }
            if (this.opciones.desplazarHasta != null) {
                this.desplazarHastaEdit.setText(fechaFormat.format(this.opciones.desplazarHasta));
            }
        }
        this.asignarFechaCheck.setChecked(this.opciones.asignarFecha);
        if (this.opciones.asignarFecha) {
            if (this.opciones.asignarFechaValor != null) {
                this.asignarFechaEdit.setText(fechaFormat.format(this.opciones.asignarFechaValor));
            }
        }
        this.cambiarClienteCheck.setChecked(this.opciones.cambiarCliente);
        if (this.opciones.cambiarCliente) {
            // String concatenation turns the id into text, which readFromForm later parses back
            // with Integer.parseInt.
            this.nuevoClienteIdEdit.setText("" + this.opciones.nuevoClienteId);
        }
        this.cambiarDatosClienteCheck.setChecked(this.opciones.cambiarDatosCliente);
        this.cambiarDatosEmpresaCheck.setChecked(this.opciones.cambiarDatosEmpresa);
        this.cambiarSerieCheck.setChecked(this.opciones.cambiarSerie);
        this.nuevaSerieEdit.setText(this.opciones.nuevaSerie);
        this.cambiarTipoIvaCheck.setChecked(this.opciones.cambiarTipoIva);
        if (this.opciones.cambiarTipoIva) {
            this.nuevoTipoIvaEdit.setText(this.opciones.nuevoTipoIvaCodigo);
        }
        this.cambiarTipoIvaActualCheck.setChecked(this.opciones.cambiarTipoIvaActual);
        this.cambiarImporteCeroCheck.setChecked(this.opciones.cambiarImporteCero);
        this.cambiarImporteCheck.setChecked(this.opciones.cambiarImporte);
        if (this.opciones.cambiarImporte) {
            // Shown through Formats.formatMoney; on confirm the text is re-read after commas are
            // turned into dots.
            this.nuevoImporteEdit.setText(Formats.formatMoney(this.opciones.nuevoImporte));
        }
        this.aplicarRecargoCheck.setChecked(this.opciones.aplicarRecargo);
        this.noAplicarRecargoCheck.setChecked(this.opciones.noAplicarRecargo);
        this.condicionClienteCheck.setChecked(this.opciones.condicionCliente);
        if (this.opciones.condicionCliente) {
            this.condicionClienteIdsEdit.setText(this.opciones.condicionClienteIds);
        }
        this.condicionLineaArticuloCheck.setChecked(this.opciones.condicionLineaArticulo);
        if (this.opciones.condicionLineaArticulo) {
            this.condicionLineaArticuloIdsEdit.setText(this.opciones.condicionLineaArticuloIds);
        }
        this.condicionLineaIvaCheck.setChecked(this.opciones.condicionLineaIva);
        if (this.opciones.condicionLineaIva) {
            this.condicionLineaIvaCodigosEdit.setText(this.opciones.condicionLineaIvaCodigos);
        }
        // Cleared only after every box is set, so the user's later clicks go through
        // onModificacionChecked again.
        this.suppressListeners = false;
    }

    /**
     * Starts from a new InvoiceRule, so options that are not ticked keep InvoiceRule's defaults
     * rather than values left over from the rule passed in. If validation fails, the dialog stays
     * open with the form unchanged and no callback is made. On success it dismisses before calling
     * the listener, which may be null.
     */
    void confirm() {
        this.opciones = new InvoiceRule();
        if (!readFromForm()) {
            return;
        }
        dismiss();
        if (this.listener != null) {
            this.listener.onOpcionesSelected(this.opciones);
        }
    }

    /**
     * Reads the form in a fixed order and stops at the first invalid value: it shows one message
     * and returns false, and options after that point are not read. Series, IVA code and condition
     * lists are taken as typed, empty text included, without any check.
     */
    boolean readFromForm() {
        boolean correct = true;
        this.opciones.desplazarFecha = desplazarFechaCheck.isChecked();
        if (this.opciones.desplazarFecha) {
            // FastDateFormat.parse throws when the text does not match dd/MM/yyyy HH:mm:ss,
            // including an empty field, and the catch turns that into the message below.
            try {
                this.opciones.desplazarDesde = fechaFormat.parse(desplazarDesdeEdit.getText().toString());
            } catch (Exception ex) {
                correct = false;
                AlertDialogUtils.showMessageNoContext("La fecha 'desde' indicada no es valida");
            }
            if (!correct) {
                return false;
            }
            try {
                this.opciones.desplazarHasta = fechaFormat.parse(desplazarHastaEdit.getText().toString());
            } catch (Exception ex) {
                correct = false;
                AlertDialogUtils.showMessageNoContext("La fecha 'hasta' indicada no es valida");
            }
            if (!correct) {
                return false;
            }
        }
        this.opciones.asignarFecha = asignarFechaCheck.isChecked();
        if (this.opciones.asignarFecha) {
            try {
                this.opciones.asignarFechaValor = fechaFormat.parse(asignarFechaEdit.getText().toString());
            } catch (Exception ex) {
                correct = false;
                AlertDialogUtils.showMessageNoContext("La fecha indicada no es valida");
            }
            if (!correct) {
                return false;
            }
        }
        this.opciones.cambiarCliente = cambiarClienteCheck.isChecked();
        if (this.opciones.cambiarCliente) {
            try {
                // Integer.parseInt does not trim and accepts no decimals, so "12 " and "12.0" both
                // fail here, as does an empty field.
                this.opciones.nuevoClienteId = Integer.parseInt(nuevoClienteIdEdit.getText().toString());
            } catch (Exception ex) {
                correct = false;
                AlertDialogUtils.showMessageNoContext("El nuevo id de cliente no es un numero válido.");
            }
            if (!correct) {
                return false;
            }
        }
        this.opciones.cambiarDatosCliente = cambiarDatosClienteCheck.isChecked();
        this.opciones.cambiarDatosEmpresa = cambiarDatosEmpresaCheck.isChecked();
        this.opciones.cambiarSerie = cambiarSerieCheck.isChecked();
        if (this.opciones.cambiarSerie) {
            this.opciones.nuevaSerie = nuevaSerieEdit.getText().toString();
        }
        this.opciones.cambiarTipoIva = cambiarTipoIvaCheck.isChecked();
        if (this.opciones.cambiarTipoIva) {
            this.opciones.nuevoTipoIvaCodigo = nuevoTipoIvaEdit.getText().toString();
        }
        this.opciones.cambiarTipoIvaActual = cambiarTipoIvaActualCheck.isChecked();
        this.opciones.cambiarImporteCero = cambiarImporteCeroCheck.isChecked();
        this.opciones.cambiarImporte = cambiarImporteCheck.isChecked();
        if (this.opciones.cambiarImporte) {
            try {
                // Commas become dots, so "12,50" parses as 12.50 (scale 2, accepted) and "12,345"
                // as 12.345 (scale 3, rejected below). A grouped "1.234,56" turns into "1.234.56",
                // which BigDecimal refuses, so the not-a-number message appears.
                BigDecimal importe = new BigDecimal(nuevoImporteEdit.getText().toString().trim().replaceAll(",", "."));
                // Scale counts the digits after the point as written, so "10.00" passes and
                // "10.000" fails although both equal ten; an exponent form such as "1E+3" has
                // negative scale and passes.
                if (importe.scale() > 2) {
                    correct = false;
                    AlertDialogUtils.showMessageNoContext("El nuevo importe total no debe tener mas de 2 decimales.");
                } else {
                    // The amount is checked as a BigDecimal but stored in the rule as a double.
                    this.opciones.nuevoImporte = importe.doubleValue();
                }
            } catch (Exception ex) {
                correct = false;
                AlertDialogUtils.showMessageNoContext("El nuevo importe total no es un número válido.");
            }
            if (!correct) {
                return false;
            }
        }
        this.opciones.aplicarRecargo = aplicarRecargoCheck.isChecked();
        this.opciones.noAplicarRecargo = noAplicarRecargoCheck.isChecked();
        this.opciones.condicionCliente = condicionClienteCheck.isChecked();
        if (this.opciones.condicionCliente) {
            this.opciones.condicionClienteIds = condicionClienteIdsEdit.getText().toString();
        }
        this.opciones.condicionLineaArticulo = condicionLineaArticuloCheck.isChecked();
        if (this.opciones.condicionLineaArticulo) {
            this.opciones.condicionLineaArticuloIds = condicionLineaArticuloIdsEdit.getText().toString();
        }
        this.opciones.condicionLineaIva = condicionLineaIvaCheck.isChecked();
        if (this.opciones.condicionLineaIva) {
            this.opciones.condicionLineaIvaCodigos = condicionLineaIvaCodigosEdit.getText().toString();
        }
        return true;
    }

    private void onPagina1Click(View v) {
        showPage(1);
    }

    private void onPagina2Click(View v) {
        showPage(2);
    }

    private void onPagina3Click(View v) {
        showPage(3);
    }

    private void onPagina4Click(View v) {
        showPage(4);
    }

    /**
     * Static because it only writes to the field it is given. The seconds are always written as
     * ":00" after the picker's time, which lines up with fechaFormat's trailing seconds when the
     * date and time arrive as dd/MM/yyyy and HH:mm.
     */
    private static void onDateTimeSelected(EditText edit, String week, String year, String date, String month, String dow, String time) {
        edit.setText(date + " " + time + ":00");
    }

    private void onOkClick(View v) {
        confirm();
    }

    private void onCloseClick(View v) {
        close();
    }

    /**
     * Dismisses without calling the listener, so closing gives the caller no rule at all.
     */
    void close() {
        this.dismiss();
    }

}

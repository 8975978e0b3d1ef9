/*
 * Binds an activity's connection-settings form to PrintRequest objects, in both directions. The
 * constructor looks up every widget, attaches listeners and spinner adapters, and only then sets
 * initialized. showSettings copies a request into the widgets, collectSettings builds fresh
 * settings from the widgets into a request, and updateVisibility shows only the sections that fit
 * the selected ConnectionType and the hide/lock flags. Spinner positions are used directly as
 * indexes into the static item lists and availableTypes, so each list must stay in the order its
 * adapter shows. submit copies the held request, fills the copy from the form and starts a
 * ConnectTask with it.
 */
package app.printersettings;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapters.FilteredSpinnerAdapter;

import bluetooth.BluetoothDevice2;
import bluetooth.BluetoothDeviceEditor;

import casio.ProtocolDevice;
import casio.ProtocolDeviceEditor;

import connection.BaseConnectionSettings;
import connection.ConnectionType;
import connection.OutputSink;
import connection.OutputSinkFactory;
import connection.SettingsBuilder;

import encoding.Encoding;

import ecopaynet.SerialDevice;
import ecopaynet.SerialDeviceEditor;

import paytef.HostDevice;
import paytef.HostDeviceEditor;

import com.bratatix.loomis.R;

import task.ConnectMode;
import task.ConnectParams;
import task.ConnectTask;
import task.PrintRequest;

import tcp.AddressDevice;
import tcp.AddressDeviceEditor;

import tty.BaudRate;
import tty.FileDevice;
import tty.FileDeviceEditor;
import tty.FlowControl;

import usb.printer.UsbPrinterConfig;
import usb.printer.UsbPrinterSettings;

import app.util.ParseUtils2;

import zutils.android.views.CustomAppCompatSpinner;

public class ConnectionFormView {

    /**
     * Built once from enum constants in declaration order and made unmodifiable, so spinner
     * position i always maps to the same constant. protocolItems wraps FlowControl values,
     * modelItems wraps BaudRate values and encodingItems wraps Encoding values, whatever the field
     * names suggest.
     */
    private static final List<EnumItem> protocolItems;
    private static final List<BaudRateItem> modelItems;
    private static final List<DeviceItem> encodingItems;

    static {
        // Each loop wraps every constant of its enum, so each spinner lists all values and its
        // position 0 is the first declared constant.
        List<EnumItem> list = new ArrayList<>();
        for (FlowControl mode : FlowControl.values()) {
            list.add(new EnumItem(mode));
        }
        protocolItems = Collections.unmodifiableList(list);

        List<BaudRateItem> bauds = new ArrayList<>();
        for (BaudRate speed : BaudRate.values()) {
            bauds.add(new BaudRateItem(speed));
        }
        modelItems = Collections.unmodifiableList(bauds);

        List<DeviceItem> devices = new ArrayList<>();
        for (Encoding device : Encoding.values()) {
            devices.add(new DeviceItem(device));
        }
        encodingItems = Collections.unmodifiableList(devices);
    }

    /**
     * Template for submit and the target of the deprecated show/collect methods; withSettings can
     * swap it for a caller's object.
     */
    PrintRequest request = new PrintRequest();
    /**
     * This exact list instance is handed to the type spinner's adapter, so reloadTypes clears and
     * refills it in place; assigning a new list would leave the adapter showing the old one.
     */
    private List<ConnectionType> availableTypes = new ArrayList<>();

    Context context;

    ViewGroup deviceSection;
    CustomAppCompatSpinner typeSpinner;
    ViewGroup vrSerialSection;
    CustomAppCompatSpinner protocolSpinner;
    ViewGroup ttySection;
    EditText filePathField;
    Button browseButton;
    ViewGroup serialSection;
    CustomAppCompatSpinner modelSpinner;
    ViewGroup bluetoothSection;
    CheckBox optionCheck;
    ViewGroup tcpSection;
    EditText ecoAddressField;
    Button ecoScanButton;
    ViewGroup ecoSection;
    EditText ecoHostField;
    ViewGroup ecoPortSection;
    EditText ecoSerialField;
    ViewGroup paytefSection;
    EditText paytefAddressField;

    ViewGroup bluetoothSectionTwo;
    EditText bluetoothAddressField;
    Button bluetoothButton;

    ViewGroup usbAddressSection;
    EditText usbPathField;
    Button usbButton;

    ViewGroup usbSection;
    CheckBox usbOptionCheck;

    ViewGroup extraSection;
    CustomAppCompatSpinner encodingSpinner;

    ViewGroup encodingSection;
    EditText amountField;
    ViewGroup amountSection;
    EditText feeField;
    ViewGroup feeSection;
    EditText tipField;
    ViewGroup tipSection;

    Button confirmButton;
    Button cancelButton;
    Button testButton;
    Button resetButton;
    Button saveButton;

    /**
     * includeNull decides whether ConnectionType.NULL is offered; locked hides the encoding and
     * the amount, fee and tip sections; each hide flag hides one numeric section.
     */
    private boolean includeNull;
    private boolean locked;
    private boolean hideTip;
    private boolean hideFee;
    private boolean hideAmount;
    /**
     * Set as the constructor's last step; the methods that read or write widgets return early
     * while it is false.
     */
    private boolean initialized;

    public ConnectionFormView(Activity activity) {
        this.context = activity;

        // Runs while initialized is still false, so it only fills availableTypes and skips the
        // spinner refresh; the list must be filled before the type adapter is built below.
        reloadTypes();

        deviceSection = activity
                .findViewById(R.id.device_section);
        typeSpinner = activity
                .findViewById(R.id.type_spinner);

        vrSerialSection = activity
                .findViewById(R.id.vr_serial_section);
        protocolSpinner = activity
                .findViewById(R.id.protocol_spinner);

        ttySection = activity
                .findViewById(R.id.tty_section);
        filePathField = activity
                .findViewById(R.id.file_path);
        browseButton = activity
                .findViewById(R.id.browse_button);

        serialSection = activity
                .findViewById(R.id.serial_section);
        modelSpinner = activity
                .findViewById(R.id.model_spinner);
        bluetoothSection = activity
                .findViewById(R.id.bluetooth_section);
        optionCheck = activity
                .findViewById(R.id.option_checkbox);
        tcpSection = activity
                .findViewById(R.id.tcp_section);
        ecoAddressField = activity
                .findViewById(R.id.address_field);
        ecoScanButton = activity
                .findViewById(R.id.scan_button);
        ecoSection = activity
                .findViewById(R.id.eco_section);
        ecoHostField = activity
                .findViewById(R.id.eco_host_field);
        ecoPortSection = activity
                .findViewById(R.id.eco_port_section);
        ecoSerialField = activity
                .findViewById(R.id.eco_serial_field);
        paytefSection = activity
                .findViewById(R.id.paytef_section);
        paytefAddressField = activity
                .findViewById(R.id.paytef_address);
        bluetoothSectionTwo = activity
                .findViewById(R.id.bluetooth_section_two);
        bluetoothAddressField = activity
                .findViewById(R.id.bluetooth_address_field);
        bluetoothButton = activity
                .findViewById(R.id.bluetooth_picker_button);
        usbAddressSection = activity
                .findViewById(R.id.usb_address_section);
        usbPathField = activity
                .findViewById(R.id.usb_address_field);
        usbButton = activity
                .findViewById(R.id.usb_picker_button);
        usbSection = activity
                .findViewById(R.id.usb_section);
        usbOptionCheck = activity
                .findViewById(R.id.usb_option_checkbox);
        extraSection = activity
                .findViewById(R.id.extra_section);
        encodingSpinner = activity
                .findViewById(R.id.encoding_spinner);
        encodingSection = activity
                .findViewById(R.id.encoding_section);
        amountField = activity
                .findViewById(R.id.amount_field);
        amountSection = activity
                .findViewById(R.id.amount_section);
        feeField = activity
                .findViewById(R.id.fee_field);
        feeSection = activity
                .findViewById(R.id.fee_section);
        tipField = activity
                .findViewById(R.id.tip_field);
        tipSection = activity
                .findViewById(R.id.tip_section);

        // set listeners
        typeSpinner.setOnItemSelectedListener(new ItemSelectedRefresh(this));
        // Each picker listener gets this form so it can reach the form's fields.
        browseButton.setOnClickListener(new TtyPickerClick(this));
        ecoScanButton.setOnClickListener(new TcpPickerClick(this));
        bluetoothButton.setOnClickListener(new BluetoothPickerClick(this));
        usbButton.setOnClickListener(new UsbPickerClick(this));

        confirmButton = activity
                .findViewById(R.id.confirm_button);
        cancelButton = activity
                .findViewById(R.id.cancel_button);
        testButton = activity
                .findViewById(R.id.test_button);
        resetButton = activity
                .findViewById(R.id.reset_button);
        saveButton = activity
                .findViewById(R.id.save_button);

        // Each button listener receives this form; what each one does is decided in its own class.
        confirmButton.setOnClickListener(new ShowHelpDialogListener(this));
        cancelButton.setOnClickListener(new ShowInfoDialogListener(this));
        testButton.setOnClickListener(new ShowOtherDialogListener(this));
        resetButton.setOnClickListener(new PrintTestListener(this));
        // Hooks the Bluetooth address field's focus changes; collectSettings still upper-cases
        // that address itself.
        bluetoothAddressField.setOnFocusChangeListener(new UppercaseOnFocusLoss(this));
        saveButton.setOnClickListener(new TestConnectionClick(this));

        // set up spinners
        int layout = R.layout.basic_spinner_item;
        // Each adapter gets its backing list and a label function; the type adapter shares
        // availableTypes, which reloadTypes later refills.
        typeSpinner.setAdapter(new FilteredSpinnerAdapter<>(
                context, layout, availableTypes, ConnectionFormView::typeLabel));
        protocolSpinner.setAdapter(new FilteredSpinnerAdapter<>(
                context, layout, protocolItems, ConnectionFormView::protocolLabel));
        modelSpinner.setAdapter(new FilteredSpinnerAdapter<>(
                context, layout, modelItems, ConnectionFormView::modelLabel));
        encodingSpinner.setAdapter(new FilteredSpinnerAdapter<>(
                context, layout, encodingItems, ConnectionFormView::encodingLabel));

        initialized = true;
    }

    /**
     * Recomputes every section's visibility from the selected type and the flags. Each device
     * section is tied to its own types, while the numeric sections depend only on NULL, locked and
     * the hide flags.
     */
    final void updateVisibility() {
        if (!initialized) return;
        // Reads the type through the spinner position, so this needs a current selection that lies
        // inside availableTypes.
        ConnectionType connectType = selectedType();
        boolean null_type = connectType == ConnectionType.NULL;

        boolean vr_serial = connectType == ConnectionType.CASIO_VR100_SERIAL ||
                connectType == ConnectionType.CASIO_VR200_SERIAL;
        boolean file = connectType == ConnectionType.TTY;
        boolean bluetooth = connectType == ConnectionType.BLUETOOTH;
        boolean usb = connectType == ConnectionType.USB;
        boolean network = connectType == ConnectionType.TCP;
        boolean paytef = connectType == ConnectionType.PAYTEF;
        boolean eco = connectType == ConnectionType.ECOPAYNET;

        // Whether the extra options section applies comes from the type itself, not from this
        // class.
        boolean edit_options = connectType.hasDeviceOptions();

        vrSerialSection.setVisibility(vr_serial ? View.VISIBLE : View.GONE);
        ttySection.setVisibility(file ? View.VISIBLE : View.GONE);
        // The baud-rate spinner section serves both TTY and the VR serial types, which matches
        // collectSettings writing the baud rate into both FileDeviceEditor and
        // ProtocolDeviceEditor settings.
        serialSection.setVisibility(file || vr_serial ? View.VISIBLE : View.GONE);
        // Shown for both BLUETOOTH and TTY; FileDevice and BluetoothDevice2 settings both read and
        // write optionCheck.
        bluetoothSection.setVisibility(bluetooth || file ? View.VISIBLE : View.GONE);
        usbSection.setVisibility(usb ? View.VISIBLE : View.GONE);
        tcpSection.setVisibility(network ? View.VISIBLE : View.GONE);
        paytefSection.setVisibility(paytef ? View.VISIBLE : View.GONE);
        ecoSection.setVisibility(eco ? View.VISIBLE : View.GONE);
        ecoPortSection.setVisibility(eco ? View.VISIBLE : View.GONE);
        bluetoothSectionTwo.setVisibility(bluetooth ? View.VISIBLE : View.GONE);
        usbAddressSection.setVisibility(usb ? View.VISIBLE : View.GONE);

        extraSection.setVisibility(edit_options ? View.VISIBLE : View.GONE);
        // While locked, the extra section can stay visible but its encoding part is hidden.
        encodingSection.setVisibility(!locked && edit_options ?
                View.VISIBLE : View.GONE);
        // Each numeric section needs a non-NULL type, no lock and its own hide flag off. For
        // example, hideTip true with TCP selected shows amount and fee but hides tip.
        amountSection.setVisibility(!null_type && !locked && !hideAmount ?
                View.VISIBLE : View.GONE);
        feeSection.setVisibility(!null_type && !locked && !hideFee ?
                View.VISIBLE : View.GONE);
        tipSection.setVisibility(!null_type && !locked && !hideTip ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Remembers the selected type by value, rebuilds the filtered list, then restores the
     * selection by its new index. If TCP sat at position 3 and one earlier type is added, TCP
     * moves to position 4 and the selection follows it. If the old type is gone, position 0 is
     * selected.
     */
    private void reloadTypes() {
        ConnectionType type = null;
        int getP = -1;
        // Short-circuit evaluation means getP is only read from the spinner after construction;
        // before that no previous type is kept.
        if (initialized && (getP = typeSpinner.getSelectedItemPosition()) != -1) {
            type = availableTypes.get(getP);
        }
        availableTypes.clear();
        for (ConnectionType t : ConnectionType.values()) {
            // A type is kept only if it reports itself available and, unless includeNull is set,
            // it is not NULL.
            if ((includeNull || t != ConnectionType.NULL) && t.isAvailable())
                availableTypes.add(t);
        }

        if (initialized) {
            // refresh the adapter and restore the previous selection
            ((BaseAdapter) typeSpinner.getAdapter()).notifyDataSetChanged();
            if (type != null) {
                int prev = availableTypes.indexOf(type);
                if (prev >= 0) {
                    typeSpinner.setSelection(prev);
                } else {
                    typeSpinner.setSelection(0);
                }
            }
        }
    }

    /**
     * Every spinner is first reset to position 0, so a value with no match leaves the first entry
     * selected. Each loop then selects the matching position. Fields are filled by instanceof
     * checks, and one settings object can match several of them. The request's settings must be
     * non-null, because the encoding loop dereferences them unconditionally.
     */
    public void showSettings(PrintRequest request) {
        if (!initialized) return;
        typeSpinner.setSelection(0, true);
        for (int i =0; i < availableTypes.size(); i++) {
            if (request.getType() == availableTypes.get(i)) typeSpinner.setSelection(i, true);
        }
        protocolSpinner.setSelection(0, true);
        for (int i =0; i < protocolItems.size(); i++) {
            // Settings that are not a ProtocolDevice leave the flow-control spinner at position 0.
            if (request.getSettings() instanceof ProtocolDevice) {
                if (((ProtocolDevice) request.getSettings()).getFlowControl() == protocolItems.get(i).mode) protocolSpinner.setSelection(i, true);
            }
        }
        modelSpinner.setSelection(0, true);
        // The baud rate can come from either ProtocolDevice or FileDevice settings; all other
        // settings leave position 0.
        for (int i =0; i < modelItems.size(); i++) {
            if (request.getSettings() instanceof ProtocolDevice) {
                if (((ProtocolDevice) request.getSettings()).getBaudRate() == modelItems.get(i).baudRate) modelSpinner.setSelection(i, true);
            }
            if (request.getSettings() instanceof FileDevice) {
                if (((FileDevice) request.getSettings()).getBaudRate() == modelItems.get(i).baudRate) modelSpinner.setSelection(i, true);
            }
        }
        encodingSpinner.setSelection(0, true);
        for (int i =0; i < encodingItems.size(); i++) {
            // Matches the settings' Encoding value against each wrapped constant to pick the
            // encoding spinner position.
            if (request.getSettings().getDevice() == encodingItems.get(i).device) encodingSpinner.setSelection(i, true);
        }
        if (request.getSettings() instanceof FileDevice) {
            filePathField.setText(((FileDevice) request.getSettings()).getPath());
            // optionCheck is shared; if the settings are also a BluetoothDevice2, the later block
            // overwrites it.
            optionCheck.setChecked(((FileDevice) request.getSettings()).isOptionEnabled());
        }
        if (request.getSettings() instanceof AddressDevice) {
            ecoAddressField.setText(((AddressDevice) request.getSettings()).getAddress());
        }
        if (request.getSettings() instanceof HostDevice) {
            paytefAddressField.setText(((HostDevice) request.getSettings()).getAddress());
        }
        // Non-serial settings get a fixed default string in the serial field. Text fields whose
        // block does not match keep whatever they already held.
        if (request.getSettings() instanceof SerialDevice) {
            ecoHostField.setText(((SerialDevice) request.getSettings()).getAddress());
            ecoSerialField.setText(((SerialDevice) request.getSettings()).getSerial());
        } else {
            ecoSerialField.setText("123456789");
        }
        if (request.getSettings() instanceof BluetoothDevice2) {
            bluetoothAddressField.setText(((BluetoothDevice2) request.getSettings()).getAddress());
            optionCheck.setChecked(((BluetoothDevice2) request.getSettings()).isOptionEnabled());
        }
        if (request.getSettings() instanceof UsbPrinterSettings) {
            usbPathField.setText(((UsbPrinterSettings) request.getSettings()).getAddress());
            usbOptionCheck.setChecked(((UsbPrinterSettings) request.getSettings()).isAutoSelect());
        }

        // Text fields always receive the string form of the stored values, or empty text when a
        // value is unset, replacing whatever was typed before.
        amountField.setText(request.getAmount() == null ? "" : "" + request.getAmount());
        feeField.setText(request.getFee() == null ? "" : "" + request.getFee());
        tipField.setText(request.getTip() == null ? "" : "" + request.getTip());
        // Called last so the sections reflect the newly selected type and the current flags.
        updateVisibility();
    }

    /**
     * Discards the request's previous settings and builds a new object for the selected type with
     * SettingsBuilder. Every editor interface that object implements is then filled from the
     * widgets, and each spinner position is used as an index into its static list.
     */
    public void collectSettings(PrintRequest request) {
        if (!initialized) return;
        request.setType(selectedType());
        request.setSettings(new SettingsBuilder()
                .create(request.getType()));

        // Flow control comes from the protocol spinner; ProtocolDeviceEditor settings also get the
        // baud rate below.
        if (request.getSettings() instanceof ProtocolDeviceEditor){
            ((ProtocolDeviceEditor) request.getSettings())
                    .setFlowControl(protocolItems.get(protocolSpinner.getSelectedItemPosition()).mode);
        }
        if (request.getSettings() instanceof FileDeviceEditor){
            ((FileDeviceEditor) request.getSettings())
                    .setBaudRate(modelItems.get(modelSpinner.getSelectedItemPosition()).baudRate);
        }
        // The statement after this block casts the settings to BaseConnectionSettings to set the
        // encoding, so SettingsBuilder has to return that type for every connection type the
        // spinner can offer.
        if (request.getSettings() instanceof ProtocolDeviceEditor){
            ((ProtocolDeviceEditor) request.getSettings())
                    .setBaudRate(modelItems.get(modelSpinner.getSelectedItemPosition()).baudRate);
        }
        ((BaseConnectionSettings) request.getSettings()).setDevice(encodingItems.get(encodingSpinner.getSelectedItemPosition()).device);
        // The path and the shared option checkbox go to file-type settings.
        if (request.getSettings() instanceof FileDeviceEditor){
            ((FileDeviceEditor) request.getSettings())
                    .setPath(filePathField.getText().toString());
            ((FileDeviceEditor) request.getSettings())
                    .setOptionEnabled(optionCheck.isChecked());
        }
        if (request.getSettings() instanceof AddressDeviceEditor){
            ((AddressDeviceEditor) request.getSettings())
                    .setAddress(ecoAddressField.getText().toString());
        }
        if (request.getSettings() instanceof HostDeviceEditor){
            ((HostDeviceEditor) request.getSettings())
                    .setAddress(paytefAddressField.getText().toString());
        }
        if (request.getSettings() instanceof SerialDeviceEditor){
            ((SerialDeviceEditor) request.getSettings())
                    .setAddress(ecoHostField.getText().toString());
            ((SerialDeviceEditor) request.getSettings())
                    .setSerial(ecoSerialField.getText().toString());
        }
        // The address is upper-cased here, so the stored value is upper-case even when the field
        // never lost focus.
        if (request.getSettings() instanceof BluetoothDeviceEditor){
            ((BluetoothDeviceEditor) request.getSettings())
                    .setAddress(bluetoothAddressField.getText().toString().toUpperCase());
            ((BluetoothDeviceEditor) request.getSettings())
                    .setOptionEnabled(optionCheck.isChecked());
        }
        // The USB address and its auto-select flag come from the USB section's own field and
        // checkbox.
        if (request.getSettings() instanceof UsbPrinterConfig){
            ((UsbPrinterConfig) request.getSettings()).setAddress(usbPathField.getText().toString());
            ((UsbPrinterConfig) request.getSettings()).setAutoSelect(usbOptionCheck.isChecked());
        }

        // Parsed with ParseUtils2.parseIntOrNull. showSettings writes empty text for null values,
        // so a round trip depends on how that helper treats empty text.
        request.setAmount(ParseUtils2.parseIntOrNull(amountField
                .getText().toString()));
        request.setFee(ParseUtils2.parseIntOrNull(feeField
                .getText().toString()));
        request.setTip(ParseUtils2.parseIntOrNull(tipField
                .getText().toString()));
    }

    /**
     * Fluent setter that reapplies visibility at once, so the tip section hides or shows without
     * waiting for a spinner change.
     */
    public ConnectionFormView setHideTip(boolean hideTip) {
        this.hideTip = hideTip;
        updateVisibility();
        return this;
    }

    /**
     * Copies the held request before collecting the form, so the held request is not changed. The
     * output sink is built from the collected type and settings, and the task runs in NORMAL mode
     * with the amount. The fee and tip are collected into the copy but are not passed to
     * ConnectParams.
     */
    public void submit() {
        PrintRequest msg = new PrintRequest(request);
        collectSettings(msg);
        OutputSink output = new OutputSinkFactory(context)
                .build(msg.getType(), msg.getSettings());
        new ConnectTask(context,
                new ConnectParams(
                        context, output, msg.getAmount()
                ), ConnectMode.NORMAL, null)
                .execute();
    }

    /**
     * The spinner position indexes availableTypes directly, which works only while the list and
     * its adapter are in sync.
     */
    private ConnectionType selectedType() {
        return availableTypes.get(
                typeSpinner.getSelectedItemPosition());
    }

    /**
     * Label function for the type adapter; the text comes from the ConnectionType itself.
     */
    private static String typeLabel(ConnectionType type) {
        return type.getLabel();
    }

    /**
     * The three item label functions delegate to the wrapper's toString.
     */
    private static String protocolLabel(EnumItem item) {
        return item.toString();
    }

    private static String modelLabel(BaudRateItem item) {
        return item.toString();
    }

    private static String encodingLabel(DeviceItem item) {
        return item.toString();
    }

    /**
     * Fills the form from the held request field.
     */
    @Deprecated
    public void showCurrentSettings() {
        showSettings(request);
    }

    /**
     * Writes the form into the held request field, replacing its settings object.
     */
    @Deprecated
    public void collectCurrentSettings() {
        collectSettings(request);
    }

    /**
     * Stores the caller's object itself, so later calls to collectCurrentSettings modify that
     * object directly.
     */
    @Deprecated
    public ConnectionFormView withSettings(PrintRequest sp) {
        this.request = sp;
        return this;
    }
}

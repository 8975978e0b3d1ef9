/*
 * Edits the anti-fraud parameters held in ConstantTable through a single form. onCreate builds and
 * wires the views, then refreshForm copies the stored values into the widgets and picks the
 * spinner region. updateVisibility then shows only the blocks that belong to that region and to
 * its active switches. checkThen runs validateSave behind a progress dialog and posts the given
 * action only when every check passes. saveSettings writes the widgets back and calls
 * ParameterManager.saveCache last. The shared updatingUi flag lets the two toggle handlers skip
 * their confirmation dialogs while the form is being filled in code.
 */
package com.bratatix.tpvand2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.bratatix.loomis.R;
import com.bratatix.tpvand2.AppFlags;
import com.bratatix.tpvand2.AppUtils;
import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.ScreenMetrics;
import com.bratatix.tpvand2.Tpvand2Application;
import com.bratatix.tpvand2.pendientes;

import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import adapters.FilteredSpinnerAdapter;
import app.migration.ParameterManager;
import app.migration.ViewStyler;
import app.model.ConnectionSettings;
import app.model.ConstantTable;
import app.model.ParamValue;
import app.nornerex.SigningCertificate;
import app.ui.AlertDialogUtils;
import app.ui.DialogUtils2;
import app.ui3.DrawableFactory;
import app.util.ParseUtils2;
import settings.AppSettings;
import enrollment.CertificateFiles;
import enrollment.TaxRegion;
import picker.FilePicker;
import settings.Settings;
import db.ConnectionUtils;
import app.core.UiThread;
import weltetor.AeatCertificate;

/**
 * Screen for the anti-fraud settings: a region picked in the spinner decides whether the
 * VERI*FACTU block or the NorneRex block is shown, checked and saved.
 */
public class AntifraudeWeltetorActivity extends Activity {
    /**
     * Blocks that updateVisibility turns on and off. certLayout serves both the VERI*FACTU and the
     * NorneRex side, and the other blocks each belong to one side.
     */
    LinearLayout ivaLayout, certLayout, lroeLayout, exportLayout, nornerexIvaLayout,
            weltetorLayout, weltetorLayout2, nornerexLayout1, nornerexLayout2, bizkaiaLayout;
    Button saveButton, closeButton, importButton, deleteCertButton, declarationButton
            , downloadButton, exportPathButton;
    CheckBox nornerexCheck, model240Check, nornerexOnDateCheck, nornerexTestCheck,
            realTimeCheck, simplifiedRegimeCheck, surchargeCheck, model140Check, weltetorCheck,
            weltetorSimplifiedCheck, weltetorTestCheck, sealCertCheck, mainTpvCheck,
            exportOnCloseCheck;
    EditText certSerialEdit, activationDateEdit, exportPathEdit, lroeEpigraphEdit;
    TextView certSerialLabel, certInfoText;
    Spinner regionSpinner;
    Settings settings;

    private View certSerialLayout;
    /**
     * Starts true so the toggle handlers ignore anything that happens before refreshForm has
     * filled the form. refreshForm and onResume set it again around their own programmatic
     * changes.
     */
    boolean updatingUi = true;
    boolean pending = false;

    /**
     * Spinner positions are indices into this list, which is why refreshForm uses indexOf to turn
     * a TaxRegion into a setSelection position.
     */
    private List<TaxRegion> regionList = Arrays.asList(TaxRegion.values());

    /**
     * Must run before refreshForm, because it sets the content view and looks up every widget that
     * the other methods use. requestWindowFeature has to come before setContentView, since Android
     * rejects window features once content has been added.
     */
    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.applyActivityTheme(this);
        setContentView(R.layout.activity_antifraude_weltetor);
        ViewStyler.styleActivity(this);
        regionSpinner = findViewById(R.id.SP_REGION);
        // Each spinner row is labelled with regionLabel, which is the region's description.
        FilteredSpinnerAdapter adapter = new FilteredSpinnerAdapter<>(this, R.layout.simple_spinner_item, regionList, AntifraudeWeltetorActivity::regionLabel);
        regionSpinner.setAdapter(adapter);
        regionSpinner.setOnItemSelectedListener(new RegionSelectedListener(this));
        certLayout = findViewById(R.id.LY_CERTIFICADO);
        nornerexLayout1 = findViewById(R.id.LY_NORNEREX_1);
        nornerexLayout2 = findViewById(R.id.LY_NORNEREX_2);
        nornerexIvaLayout = findViewById(R.id.LY_NORNEREX_IVA);
        exportLayout = findViewById(R.id.LY_NORNEREX_EXPORTAR);
        bizkaiaLayout = findViewById(R.id.LY_NORNEREX_BIZKAIA);
        lroeLayout = findViewById(R.id.LY_NORNEREX_LROE_140_EPIGRAFE);
        weltetorLayout = findViewById(R.id.LY_WELTETOR_1);
        weltetorLayout2 = findViewById(R.id.LY_WELTETOR_2);
        ivaLayout = findViewById(R.id.LY_WELTETOR_IVA);
        nornerexCheck = findViewById(R.id.CHK_NORNEREX_ACTIVO);
        nornerexOnDateCheck = findViewById(R.id.CHK_NORNEREX_EN_FECHA);
        nornerexCheck.setOnClickListener(this::onNornerexClick);
        nornerexOnDateCheck.setOnClickListener(this::onNornerexClick);
        nornerexTestCheck = findViewById(R.id.CHK_NORNEREX_TEST);
        // The NorneRex test box starts hidden. refreshForm shows it only when the stored territory
        // already contains TEST, so test mode cannot be switched on from a clean setup on this
        // screen.
        nornerexTestCheck.setVisibility(View.GONE);
        realTimeCheck = findViewById(R.id.CHK_NORNEREX_ENVIO_TIEMPO_REAL);
        weltetorCheck = findViewById(R.id.CHK_WELTETOR_ACTIVO);
        weltetorCheck.setOnClickListener(this::onWeltetorClick);
        mainTpvCheck = findViewById(R.id.CHK_WELTETOR_TPV_PRINCIPAL);
        mainTpvCheck.setOnClickListener(this::onMainTpvClick);
        // In single-terminal builds the main-terminal box stays hidden. refreshForm and
        // saveSettings also skip its parameter in that case.
        if (AppFlags.singleTerminal) {
            mainTpvCheck.setVisibility(View.GONE);
        }
        sealCertCheck = findViewById(R.id.CHK_WELTETOR_CERTIFICADO_SELLO);
        weltetorTestCheck = findViewById(R.id.CHK_WELTETOR_TEST);
        // Hidden for the same reason as the NorneRex test box. refreshForm reveals it only when
        // the stored test flag is already on.
        weltetorTestCheck.setVisibility(View.GONE);
        weltetorSimplifiedCheck = findViewById(R.id.CHK_WELTETOR_REGIMEN_SIMPLIFICADO);
        simplifiedRegimeCheck = findViewById(R.id.CHK_NORNEREX_REGIMEN_SIMPLIFICADO);
        surchargeCheck = findViewById(R.id.CHK_NORNEREX_REGIMEN_RECARGO_EQUIVALENCIA);
        model140Check = findViewById(R.id.CHK_NORNEREX_LROE_MODELO_140);
        model240Check = findViewById(R.id.CHK_NORNEREX_LROE_MODELO_240);
        // One listener serves both LROE model boxes, so onLroeModelClick can make them behave as a
        // pair in which exactly the clicked one stays checked.
        View.OnClickListener modelClickListener = this::onLroeModelClick;
        model140Check.setOnClickListener(modelClickListener);
        model240Check.setOnClickListener(modelClickListener);
        lroeEpigraphEdit = findViewById(R.id.ET_NORNEREX_LROE_140_EPIGRAFE);
        exportPathEdit = findViewById(R.id.ET_NORNEREX_RUTA_EXPORTAR);
        exportOnCloseCheck = findViewById(R.id.CHK_NORNEREX_EXPORTAR_EN_CIERRE);
        exportPathButton = findViewById(R.id.BT_NORNEREX_RUTA_EXPORTAR);
        exportPathButton.setOnClickListener(this::openFilePicker);
        saveButton = (Button) findViewById(R.id.BT_GUARDAR_ANTIFRAUDE);
        closeButton = (Button) findViewById(R.id.BT_CERRAR_ANTIFRAUDE);
        importButton = findViewById(R.id.BT_IMPORTAR_CERTIFICADO);
        deleteCertButton = findViewById(R.id.BT_ELIMINAR_CERTIFICADO);
        declarationButton = findViewById(R.id.BT_DECLARACION_RESPONSABLE);
        downloadButton = findViewById(R.id.BT_DESCARGAR_CERTIFICADO);
        certSerialLayout = findViewById(R.id.LY_WELTETOR_CERT_SERIAL);
        certSerialEdit = findViewById(R.id.ET_WELTETOR_CERT_SERIAL);
        certInfoText = findViewById(R.id.TV_WELTETOR_CERT_INFO);
        certSerialLabel = findViewById(R.id.TV_WELTETOR_CERT_SERIAL);
        activationDateEdit = findViewById(R.id.ET_FECHA_ACTIVACION_NORNEREX);
        activationDateEdit.setOnTouchListener(new ActivationDateTouchListener(this));

        importButton.setOnClickListener(new ImportCertificateClickListener(this));
        deleteCertButton.setOnClickListener(new DeleteCertificateClickListener(this));
        saveButton.setOnClickListener(new SaveClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        declarationButton.setOnClickListener(new DeclarationClickListener(this));

        // All five buttons get the same background, built from the shared button colour and the
        // main text colour.
        closeButton.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        saveButton.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        importButton.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        deleteCertButton.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        declarationButton.setBackgroundDrawable(
                DrawableFactory.createSimpleDrawable(DatabaseHelper.buttonColor, ConstantTable.mainTextColor.getInteger(), null, null));
        // Sizes come from ScreenMetrics doubles rounded to whole pixels, with half the shared
        // padding on every side of the buttons in weltetorLayout2.
        AppUtils.applyButtonLayout(weltetorLayout2, (int) Math.round(ScreenMetrics.buttonWidth), (int) Math.round(ScreenMetrics.rowHeight), (int) Math.round(ScreenMetrics.fontMedium), true,
                pendientes.padding / 2, pendientes.padding / 2, pendientes.padding / 2, pendientes.padding / 2);
        downloadButton.setOnClickListener(new DownloadCertificateClickListener(this));

        // The download button is shown when either a download URL parameter or a certificate path
        // is set. Otherwise it keeps the visibility from the layout.
        if (!ConstantTable.downloadUrlParam.getValue().isEmpty() || !AppSettings.getInstance().certificatePath.isEmpty())
            downloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel action of the VERI*FACTU confirm dialog. The flag stops the unchecking from reaching
     * onWeltetorToggled again. updateVisibility then re-enables the checkbox and the spinner,
     * because the box is no longer checked.
     */
    private void revertWeltetor() {
        updatingUi = true;
        weltetorCheck.setChecked(false);
        updatingUi = false;
        updateVisibility();
    }

    /**
     * Cancel action of the main-terminal confirm dialog, built the same way as revertWeltetor.
     */
    private void revertMainTpv() {
        updatingUi = true;
        mainTpvCheck.setChecked(false);
        updatingUi = false;
        // With VERI*FACTU still checked, this call re-enables the main-terminal box, since
        // updateVisibility locks it only while both boxes are checked.
        updateVisibility();
    }

    /**
     * Loads the stored parameters into the form. Region precedence: VERI*FACTU or a Spain region
     * first, then NorneRex or a Basque region, then foreign, then Navarra, otherwise NONE.
     */
    private void refreshForm() {
        // updateCertificateInfo below already calls updateVisibility while the checkboxes still
        // hold old values. The final updateVisibility at the end of this method replaces that
        // intermediate state.
        updatingUi = true;
        updateCertificateInfo();
        ParamValue weltetorParam = ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO;
        // Set when no region has been configured yet
        boolean askTpv = false;
        // An active VERI*FACTU flag wins over the stored region. For example, the flag on with a
        // region value of NAVARRA still selects ESPANYA.
        if (weltetorParam.isActive() || ConstantTable.ANTIFRAUDE_REGION.getValue().equals(TaxRegion.ESPANYA.code)) {
            regionSpinner.setSelection(regionList.indexOf(TaxRegion.ESPANYA));
        } else if (ConstantTable.NORNEREX_ACTIVO.isActive() || ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.isActive()
                || ConstantTable.ANTIFRAUDE_REGION.getValue().equals("BIZKAIA")
                || ConstantTable.ANTIFRAUDE_REGION.getValue().equals("GIPUZKOA")
                || ConstantTable.ANTIFRAUDE_REGION.getValue().equals("ARABA")) {
            // The province comes from a substring of the NorneRex region value, for example
            // "GIPUZKOA_TEST". If none of the three names is present, the spinner keeps its
            // current position.
            if (ConstantTable.NORNEREX_TERRITORIO.getValue().contains(TaxRegion.BIZKAIA.code))
                regionSpinner.setSelection(regionList.indexOf(TaxRegion.BIZKAIA));
            else if (ConstantTable.NORNEREX_TERRITORIO.getValue().contains(TaxRegion.GIPUZKOA.code))
                regionSpinner.setSelection(regionList.indexOf(TaxRegion.GIPUZKOA));
            else if (ConstantTable.NORNEREX_TERRITORIO.getValue().contains(TaxRegion.ARABA.code))
                regionSpinner.setSelection(regionList.indexOf(TaxRegion.ARABA));
        } else if (ConstantTable.ANTIFRAUDE_REGION.getValue().equals(TaxRegion.EXTRANJERO.code)) {
            regionSpinner.setSelection(regionList.indexOf(TaxRegion.EXTRANJERO));
        } else if (ConstantTable.ANTIFRAUDE_REGION.getValue().equals(TaxRegion.NAVARRA.code)) {
            regionSpinner.setSelection(regionList.indexOf(TaxRegion.NAVARRA));
        } else {
            regionSpinner.setSelection(regionList.indexOf(TaxRegion.NONE));
            // Reached only when neither anti-fraud system is active and the stored region matches
            // none of the known codes. The rest of the method then applies first-setup defaults.
            askTpv = true;
        }
        boolean isClient = ConnectionSettings.isRemote();
        weltetorCheck.setChecked(weltetorParam.isActive());
        if (!AppFlags.singleTerminal)
            mainTpvCheck.setChecked(ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.isActive() || (askTpv && isClient));
        sealCertCheck.setChecked(ConstantTable.ANTIFRAUDE_WELTETOR_CERTIFICADO_SELLO.isActive());
        weltetorTestCheck.setChecked(ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.isActive());
        // On a first setup both test modes start off, and NorneRex with real-time sending starts
        // on.
        if (askTpv && !weltetorParam.isActive())
            weltetorTestCheck.setChecked(false);
        if (weltetorTestCheck.isChecked())
            weltetorTestCheck.setVisibility(View.VISIBLE);
        nornerexCheck.setChecked(ConstantTable.NORNEREX_ACTIVO.isActive() || askTpv);
        nornerexOnDateCheck.setChecked(ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.isActive());

        // Test mode is read back from the suffix that saveSettings appends. For example,
        // "BIZKAIA_TEST" ticks the box and "BIZKAIA_REAL" leaves it clear.
        nornerexTestCheck.setChecked(ConstantTable.NORNEREX_TERRITORIO.getValue().contains("TEST"));
        if (askTpv && !ConstantTable.NORNEREX_ACTIVO.isActive()
                && !ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.isActive())
            nornerexTestCheck.setChecked(false);
        // Revealing the box only when it is checked lets an existing test setup be seen and
        // unchecked, while a setup without test mode never shows the box.
        if (nornerexTestCheck.isChecked())
            nornerexTestCheck.setVisibility(View.VISIBLE);

        realTimeCheck.setChecked(ConstantTable.NORNEREX_ENVIO_GIPUZKOA_ACTIVO.isActive());

        if (askTpv && !ConstantTable.NORNEREX_ACTIVO.isActive()
                && !ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.isActive())
            realTimeCheck.setChecked(true);

        activationDateEdit.setText(ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.getValue());

        // The VAT regime key maps to two boxes. "51" ticks surcharge and "52" ticks simplified.
        // Any other value, including the "01" that saveSettings writes, leaves both clear.
        // Objects.equals also copes with a null value.
        surchargeCheck.setChecked(Objects.equals(ConstantTable.NORNEREX_CLAVE_REGIMEN_IVA.getValue(), "51"));
        simplifiedRegimeCheck.setChecked(Objects.equals(ConstantTable.NORNEREX_CLAVE_REGIMEN_IVA.getValue(), "52"));
        weltetorSimplifiedCheck.setChecked(ConstantTable.ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO.isActive());
        // Model 140 or 240 ticks the matching box. Any other number leaves both clear, which
        // validateSave rejects for Bizkaia until one is chosen.
        model140Check.setChecked(ConstantTable.NORNEREX_LROE_MODELO.getInt() == 140);
        lroeEpigraphEdit.setText(ConstantTable.NORNEREX_LROE_EPIGRAFE.getValue());
        model240Check.setChecked(ConstantTable.NORNEREX_LROE_MODELO.getInt() == 240);
        exportOnCloseCheck.setChecked(ConstantTable.NORNEREX_EXPORTAR_EN_CIERRE.isActive());
        exportPathEdit.setText(ConstantTable.NORNEREX_RUTA_EXPORTAR.getValue());
        updatingUi = false;
        updateVisibility();
    }

    /**
     * For VERI*FACTU the certificate comes from the AEAT certificate files. Otherwise it comes
     * from the NorneRex listener, and only once that is loaded. With no certificate, the delete
     * button, the info text and the serial row are hidden.
     */
    final void updateCertificateInfo() {
        X509Certificate certificate = null;
        // The source is chosen by the stored parameter, not by the checkbox. A VERI*FACTU box that
        // has been checked but not yet saved therefore still shows the NorneRex certificate, if
        // one is loaded.
        if (ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.isActive()) {
            if (AeatCertificate.certificateFilesExist()) {
                certificate = AeatCertificate.loadCertificateInfo().certificate;
            }
        } else if (app.nornerex.SigningCertificate.isLoaded()) {
            certificate = SigningCertificate.getCertificateInfo().certificate;
        }
        if (certificate != null) {
            deleteCertButton.setVisibility(View.VISIBLE);
            String info = CertificateFiles.describe(certificate);
            // The readable description goes into the info text, and the serial goes into its own
            // field in the serial row.
            certInfoText.setText("Informacion del certificado: \n\n" + info);
            certInfoText.setVisibility(View.VISIBLE);
            String serial = CertificateFiles.getSerial(certificate);
            certSerialEdit.setText(serial);
            certSerialLayout.setVisibility(View.VISIBLE);
        } else {
            deleteCertButton.setVisibility(View.GONE);
            certInfoText.setVisibility(View.GONE);
            certSerialLayout.setVisibility(View.GONE);
        }
        updateVisibility();
    }

    /**
     * The dialog appears only when the box becomes checked. Confirming runs noop, which leaves it
     * checked, and cancelling runs revertWeltetor. Once the box is checked, updateVisibility
     * disables it, so a click cannot uncheck it.
     */
    private void onWeltetorToggled() {
        if (updatingUi) return;
        if (weltetorCheck.isChecked()) {
            AlertDialogUtils.showConfirmWithActions("Cuando active VERI*FACTU, ya no podrá desactivarlo. ¿Está seguro que desea continuar?", AntifraudeWeltetorActivity::noop, this::revertWeltetor);
        }
        updateVisibility();
    }

    /**
     * Same pattern as onWeltetorToggled. Confirming leaves the box checked, and cancelling runs
     * revertMainTpv. The box is disabled afterwards only while VERI*FACTU is also checked.
     */
    private void onMainTpvToggled() {
        if (updatingUi) return;
        if (mainTpvCheck.isChecked()) {
            AlertDialogUtils.showConfirmWithActions("Cuando asigne este TPV como principal, ya no podrá desasignarlo. Para cambiar el TPV principal, asigne otro equipo como principal y se desasignará este automaticamente. ¿Desea continuar?", AntifraudeWeltetorActivity::noopSecond, this::revertMainTpv);
        }
        updateVisibility();
    }

    /**
     * Writes in a fixed order: the region code, then the VERI*FACTU group, then the NorneRex
     * group, and ParameterManager.saveCache comes only after all the setters. NONE writes no
     * region code, so the previous value stays; validateSave stops that case before an action
     * runs.
     */
    final void saveSettings() throws SQLException {
        TaxRegion region = (TaxRegion) regionSpinner.getSelectedItem();
        if (region == TaxRegion.ESPANYA)
            ConstantTable.ANTIFRAUDE_REGION.setValue("ESPANYA");
        if (region == TaxRegion.BIZKAIA)
            ConstantTable.ANTIFRAUDE_REGION.setValue("BIZKAIA");
        if (region == TaxRegion.GIPUZKOA)
            ConstantTable.ANTIFRAUDE_REGION.setValue("GIPUZKOA");
        if (region == TaxRegion.ARABA)
            ConstantTable.ANTIFRAUDE_REGION.setValue("ARABA");
        if (region == TaxRegion.NAVARRA)
            ConstantTable.ANTIFRAUDE_REGION.setValue("NAVARRA");
        if (region == TaxRegion.EXTRANJERO)
            ConstantTable.ANTIFRAUDE_REGION.setValue("EXTRANJERO");
        if (region == TaxRegion.ESPANYA) {
            ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(weltetorCheck.isChecked());
            if (!AppFlags.singleTerminal) {
                ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(mainTpvCheck.isChecked());
                // Only one terminal may stay marked as the main one
                if (mainTpvCheck.isChecked())
                    try (Statement statement = pendientes.database.getConnection().createStatement()) {
                        // Clears the active flag for this key on every row whose clave_paso
                        // differs from this terminal's, so only the current terminal keeps it. The
                        // statement is closed by try-with-resources. An SQLException leaves
                        // saveSettings before the later setters and saveCache run.
                        statement.executeUpdate("UPDATE parametros2 SET activo = 0 WHERE clave = 'ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL' AND clave_paso != " + ConnectionUtils.quote(Tpvand2Application.getClavePaso()));
                    }
            }
            ConstantTable.ANTIFRAUDE_WELTETOR_CERTIFICADO_SELLO.setActive(sealCertCheck.isChecked());
            ConstantTable.ANTIFRAUDE_WELTETOR_ENTORNO_PRUEBAS.setActive(weltetorTestCheck.isChecked());
            ConstantTable.ANTIFRAUDE_WELTETOR_REGIMEN_SIMPLIFICADO.setActive(weltetorSimplifiedCheck.isChecked());
        } else {
            // Any region other than Spain switches VERI*FACTU off, even though the form locks the
            // region once the flag is checked.
            ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        }
        if (region == TaxRegion.BIZKAIA || region == TaxRegion.GIPUZKOA || region == TaxRegion.ARABA) {
            // Region prefix stored together with the TEST/REAL suffix
            String bizkaia = "";
            // Each ternary falls back to the previous result, so alava ends up holding whichever
            // of the three names matches. For example, GIPUZKOA gives "", then "GIPUZKOA", then
            // "GIPUZKOA", and is stored as "GIPUZKOA_REAL" when test mode is unchecked.
            bizkaia = region == TaxRegion.BIZKAIA ? "BIZKAIA" : bizkaia;
            String guipuzkoa = region == TaxRegion.GIPUZKOA ? "GIPUZKOA" : bizkaia;
            String alava = region == TaxRegion.ARABA ? "ARABA" : guipuzkoa;
            ConstantTable.NORNEREX_ACTIVO.setActive(nornerexCheck.isChecked());
            ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.setActive(nornerexOnDateCheck.isChecked());
            // The activation date is stored only together with its mode. Leaving the mode clears
            // the date, so refreshForm later shows an empty field.
            if (nornerexOnDateCheck.isChecked()) {
                ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.setValue(activationDateEdit.getText().toString());
            } else {
                ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.setValue("");
            }
            if (nornerexTestCheck.isChecked()) {
                ConstantTable.NORNEREX_TERRITORIO.setValue(alava + "_TEST");
            } else {
                ConstantTable.NORNEREX_TERRITORIO.setValue(alava + "_REAL");
            }
            ConstantTable.NORNEREX_ENVIO_GIPUZKOA_ACTIVO.setActive(realTimeCheck.isChecked());
            // Simplified takes precedence over surcharge, and "01" is written when neither box is
            // ticked. validateSave rejects both ticked before this point is reached through
            // checkThen.
            if (simplifiedRegimeCheck.isChecked()) {
                ConstantTable.NORNEREX_CLAVE_REGIMEN_IVA.setValue("52");
            } else if (surchargeCheck.isChecked()) {
                ConstantTable.NORNEREX_CLAVE_REGIMEN_IVA.setValue("51");
            } else {
                ConstantTable.NORNEREX_CLAVE_REGIMEN_IVA.setValue("01");
            }
            // The LROE settings are written only for Bizkaia. Any state with 140 unchecked is
            // stored as model 240.
            if (region == TaxRegion.BIZKAIA) {
                ConstantTable.NORNEREX_LROE_MODELO.setInt(model140Check.isChecked() ? 140 : 240);
                ConstantTable.NORNEREX_LROE_EPIGRAFE.setValue(lroeEpigraphEdit.getText().toString());
            }
            ConstantTable.NORNEREX_EXPORTAR_EN_CIERRE.setActive(exportOnCloseCheck.isChecked());
            ConstantTable.NORNEREX_RUTA_EXPORTAR.setValue(exportPathEdit.getText().toString());
        } else {
            // Leaving the Basque regions turns off both NorneRex modes and clears the date. The
            // territory, the VAT key and the export settings keep their old values.
            ConstantTable.NORNEREX_ACTIVO.setActive(false);
            ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.setActive(false);
            ConstantTable.NORNEREX_ACTIVAR_EN_FECHA.setValue("");
        }
        ParameterManager.saveCache();
    }

    /**
     * Hides every block first and then shows the right ones again, so repeated calls always give
     * the same result for the same widget state. lroeLayout follows the 140 box in every region
     * and uses INVISIBLE, so it keeps its space when hidden.
     */
    final void updateVisibility() {
        TaxRegion region = (TaxRegion) regionSpinner.getSelectedItem();
        certLayout.setVisibility(View.GONE);
        weltetorLayout.setVisibility(View.GONE);
        weltetorLayout2.setVisibility(View.GONE);
        ivaLayout.setVisibility(View.GONE);
        declarationButton.setVisibility(View.GONE);
        nornerexLayout1.setVisibility(View.GONE);
        nornerexLayout2.setVisibility(View.GONE);
        nornerexIvaLayout.setVisibility(View.GONE);
        exportLayout.setVisibility(View.GONE);
        bizkaiaLayout.setVisibility(View.GONE);
        lroeLayout.setVisibility(model140Check.isChecked() ? View.VISIBLE : View.INVISIBLE);
        // getSelectedItem is null when the spinner has no selection. In that case everything
        // except lroeLayout stays hidden.
        if (region != null) {
            if (region == TaxRegion.ESPANYA) {
                weltetorLayout.setVisibility(View.VISIBLE);
                if (weltetorCheck.isChecked()) {
                    certLayout.setVisibility(View.VISIBLE);
                    weltetorLayout2.setVisibility(View.VISIBLE);
                    ivaLayout.setVisibility(View.VISIBLE);
                    declarationButton.setVisibility(View.VISIBLE);
                }
            }
            if (region == TaxRegion.BIZKAIA || region == TaxRegion.GIPUZKOA || region == TaxRegion.ARABA) {
                nornerexLayout1.setVisibility(View.VISIBLE);
                // Either NorneRex mode, immediate or on a date, opens the certificate and detail
                // blocks. The Bizkaia block appears only for that province.
                if (nornerexCheck.isChecked() || nornerexOnDateCheck.isChecked()) {
                    certLayout.setVisibility(View.VISIBLE);
                    nornerexLayout2.setVisibility(View.VISIBLE);
                    nornerexIvaLayout.setVisibility(View.VISIBLE);
                    exportLayout.setVisibility(View.VISIBLE);
                    if (region == TaxRegion.BIZKAIA) {
                        bizkaiaLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Once VERI*FACTU is on, the region and the flag can no longer be changed
        if (weltetorCheck.isChecked()) {
            // The lock applies as soon as the box is checked, before anything is saved.
            // revertWeltetor is what unlocks it.
            weltetorCheck.setEnabled(false);
            regionSpinner.setEnabled(false);
            // The main-terminal box is locked only when it is checked together with VERI*FACTU.
            // When it is unchecked it stays available, so it can still be set later.
            if (mainTpvCheck.isChecked())
                mainTpvCheck.setEnabled(false);
            else
                mainTpvCheck.setEnabled(true);
        } else {
            weltetorCheck.setEnabled(true);
            regionSpinner.setEnabled(true);
            mainTpvCheck.setEnabled(true);
        }
    }

    final void checkThen(final Runnable action, boolean ignoreErrors) {
        // The region is read here, before the progress dialog is shown, and handed to
        // validateSave. The checks therefore use the selection made at the moment of the call.
        TaxRegion region = (TaxRegion) regionSpinner.getSelectedItem();
        DialogUtils2.showProgress(this, "Comprobando...", dialog -> validateSave(region, ignoreErrors, action, dialog));
    }

    private void validateSave(TaxRegion region, boolean ignoreErrors, Runnable action, ProgressDialog dialog) {
        new Semaphore(0);
        // Every failing branch dismisses the progress dialog before returning. The action runs
        // only when the method reaches its end, so a failed check never calls it.
        if (region == TaxRegion.NONE) {
            AlertDialogUtils.showMessageNoContext("Debe seleccionar una región");
            DialogUtils2.dismissProgress(dialog);
            return;
        }
        if (region == TaxRegion.ESPANYA) {
            if (!weltetorCheck.isChecked()) {
                // confirmBlocking returns the user's answer. Declining stops here, and accepting
                // goes on to the remaining checks with VERI*FACTU left off.
                if (!AlertDialogUtils.confirmBlocking("Ha elegido la región \"Resto de España\" pero no ha activado VERI*FACTU. Tenga en cuenta que si no activa VERI*FACTU este software no cumplirá las obligaciones del RD 1007/2023. Solo debe proceder, si utiliza el SII utilizando una aplicación de terceros o si no es de aplicacion dicha ley por algún otro motivo. ¿Está seguro que, bajo su responsabilidad, desea continuar?"))
                {
                    DialogUtils2.dismissProgress(dialog);
                    return;
                }
            } else if (!ignoreErrors) {
                if (!CertificateFiles.getCertFile().exists()) {
                    AlertDialogUtils.showMessageNoContext("Ha intentado activar VERI*FACTU pero no hay un certificado cargado. No puede continuar sin certificado.");
                    DialogUtils2.dismissProgress(dialog);
                    return;
                }
            }
        }
        if (region == TaxRegion.BIZKAIA || region == TaxRegion.GIPUZKOA || region == TaxRegion.ARABA) {
            if (!nornerexCheck.isChecked() && !nornerexOnDateCheck.isChecked()) {
                if (!AlertDialogUtils.confirmBlocking("Ha elegido la región \"Bizkaia\", \"Gipuzkoa\" o \"Araba\" pero no ha activado NorneRex. Tenga en cuenta que si no activa NorneRex este software no cumplirá las obligaciones de la ley NorneRex. Solo debe proceder, si no es de aplicacion dicha ley por algún motivo. ¿Está seguro que, bajo su responsabilidad, desea continuar?"))
                {
                    DialogUtils2.dismissProgress(dialog);
                    return;
                }
            } else if (nornerexOnDateCheck.isChecked()) {
                // The date from the Settings store is compared with the form field. When both are
                // non-empty, the stored date is shown as the error text and the check stops.
                String fechaActivacion = settings.getString("NORNEREX_ACTIVAR_EN_FECHA", "");
                if (!fechaActivacion.isEmpty() && !activationDateEdit.getText().toString().isEmpty()) {
                    AlertDialogUtils.showErrorNoContext(fechaActivacion);
                    DialogUtils2.dismissProgress(dialog);
                    return;
                }
            }
            // NorneRex without a certificate only asks for confirmation, unlike the hard stop for
            // VERI*FACTU.
            if (nornerexCheck.isChecked() || nornerexOnDateCheck.isChecked()) {
                if (!ignoreErrors) {
                    if (!CertificateFiles.getCertFile().exists()) {
                        if (!AlertDialogUtils.confirmBlocking("Ha activado NorneRex pero no hay un certificado cargado. No se podrán realizar facturas hasta que cargue un certificado. ¿Está seguro que desea continuar?"))
                        {
                            DialogUtils2.dismissProgress(dialog);
                            return;
                        }
                    }
                }
                if (simplifiedRegimeCheck.isChecked() && surchargeCheck.isChecked()) {
                    AlertDialogUtils.showMessageNoContext("No se pueden seleccionar ambos regimenes como régimen principal: para configurar régimen simplificado con régimen de recargo de equivalencia, seleccione el régimen simplificado y active \"VENTA DE MERCANCIA COMPRADA CON RECARGO DE EQUIVALENCIA\" en el tipo de IVA asignado a los articulos.");
                    DialogUtils2.dismissProgress(dialog);
                    return;
                }
                if (region == TaxRegion.BIZKAIA) {
                    if (!model140Check.isChecked() && !model240Check.isChecked()) {
                        AlertDialogUtils.showMessageNoContext("Debe seleccionar un modelo de LROE.");
                        DialogUtils2.dismissProgress(dialog);
                        return;
                    }
                    if (model140Check.isChecked()) {
                        // The text is parsed to a number and turned back into a string, so the
                        // length counts the digits of the parsed value. For example, "1234567"
                        // gives 7 and passes, and "12345" gives 5 and fails.
                        String epigrafe = "" + ParseUtils2.parseIntOrNull(lroeEpigraphEdit.getText().toString());
                        if (epigrafe.length() < 6 || epigrafe.length() > 7) {
                            AlertDialogUtils.showMessageNoContext("El epígrafe del LROE no es válido. Es un número de 6 o 7 cifras.");
                            DialogUtils2.dismissProgress(dialog);
                            return;
                        }
                    }
                }
            }
        }
        // The dialog is closed before the action is posted through UiThread. A null action makes
        // the call a pure validation.
        DialogUtils2.dismissProgress(dialog);
        if (action != null)
            UiThread.post(action);
    }

    /**
     * The two NorneRex modes exclude each other. Checking one clears the other, and both may be
     * left unchecked.
     */
    private void onNornerexClick(View view) {
        // Only a box that has just become checked clears the other. Unchecking either box leaves
        // the other as it is.
        if (view == nornerexCheck && nornerexCheck.isChecked()) {
            nornerexOnDateCheck.setChecked(false);
        } else if (view == nornerexOnDateCheck && nornerexOnDateCheck.isChecked()) {
            nornerexCheck.setChecked(false);
        }
        updateVisibility();
    }

    private void onWeltetorClick(View view) {
        onWeltetorToggled();
    }

    private void onMainTpvClick(View view) {
        onMainTpvToggled();
    }

    private void onLroeModelClick(View view) {
        // The clicked box always ends up checked, even when the click was meant to uncheck it.
        // Clicks alone can therefore never leave both models unchecked.
        model140Check.setChecked(view == model140Check);
        model240Check.setChecked(view == model240Check);
        updateVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UiThread.prepare is called before any view is built or any listener is set.
        UiThread.prepare();
        initViews();
        // settings is created after initViews and before refreshForm. validateSave reads the
        // stored activation date from it.
        settings = new Settings();
        refreshForm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, including right after onCreate. The
        // certificate block therefore reflects the files at that moment, without firing the toggle
        // handlers.
        updatingUi = true;
        updateCertificateInfo();
        updatingUi = false;
    }

    private void openFilePicker(View view) {
        // Opens the picker at "/sdcard". ExportPathPickedListener receives the chosen result.
        FilePicker.open(
                this,
                FilePickerActivity.class,
                false,
                false,
                true,
                1,
                "/sdcard",
                new ExportPathPickedListener(this)
        );
    }

    /**
     * OK action of the VERI*FACTU confirm dialog. Doing nothing leaves the box checked.
     */
    private static void noop() {
    }

    /**
     * OK action of the main-terminal confirm dialog, kept separate from noop but equally empty.
     */
    private static void noopSecond() {
    }

    /**
     * Label used by the spinner adapter for each region row.
     */
    private static String regionLabel(TaxRegion r) {
        return r.description;
    }
}

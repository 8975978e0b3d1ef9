package weltetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.migration.ParameterManager;
import app.model.ConstantTable;
import app.upload.RecordListModel;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;

import core.AppContext;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VERI*FACTU licence check stays in force: with invoice records switched on and no licence
 * granted (the licence stand-in refuses every check), the module is neither licensed nor active,
 * no shared licence passes, and the incidents screen's status line says why nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WeltetorLicenceTest {
    private static final String DB = "tpv_weltetor_licence";

    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
        ParameterManager.reload();
    }

    @After
    public void close() {
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(false);
        ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(false);
        DatabaseHelper.release();
    }

    @Test
    public void withoutAGrantedLicenceInvoiceRecordsStayInactive() throws Exception {
        ConstantTable.ANTIFRAUDE_WELTETOR_ACTIVO.setActive(true);
        ConstantTable.ANTIFRAUDE_WELTETOR_TPV_PRINCIPAL.setActive(true);
        AppContext context = AppContext.get(RuntimeEnvironment.getApplication());

        assertFalse(WeltetorValidator.checkLicense());
        assertFalse(WeltetorValidator.checkLicenseAvailable());
        // A shared licence record that nobody wrote grants nothing either.
        assertFalse(context.weltetorService.isWeltetorActive());

        context.weltetorService.init();
        // The installation got its id for the record chain.
        assertEquals(8, context.settings.uuidParam.getValor().length());
        assertEquals("Envio a VERI*FACTU inactivo (sin licencia)", new RecordListModel(context).getSubmissionStatus().body);
    }
}

package app.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.model.ConstantTable;
import app.model.Parametro;

import com.bratatix.tpvand2.DatabaseHelper;
import com.bratatix.tpvand2.TestDatabase;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: keep and read parameters. A value stored through ParameterManager comes back, after the
 * cache is rebuilt from the database, through the ConstantTable field that names its key.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterManagerTest {
    private static final String DB = "tpv_paramtest";

    /** A fresh database of this test, installed by the app as on a first start. */
    @Before
    public void database() throws Exception {
        TestDatabase.fresh(DB);
    }

    @After
    public void close() {
        DatabaseHelper.release();
    }

    @Test
    public void savedParameterIsReadBackThroughConstantTable() throws Exception {
        // Links the cache to this machine's puesto and point of sale.
        ParameterManager.reload();

        Parametro row = new Parametro("TAMTEXTOS", "A", false, true, "23", "TAMANO TEXTOS APLICACION", 0,
                ParameterManager.getPuntoVentaId());
        ParameterManager.saveParamScope(row, true, null, null, false, true);

        // Only in memory: the reload below must bring back the stored value.
        ConstantTable.textSize.setValue("14");
        ParameterManager.reload();

        assertSame(ConstantTable.TAMTEXTOS, ConstantTable.textSize);
        assertEquals(23, ConstantTable.textSize.getIntValue());
    }
}

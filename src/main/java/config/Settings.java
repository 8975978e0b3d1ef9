package config;

import app.migration.ParameterManager;
import app.model.ParamScope;
import app.model.ParamValue;

/** Settings of the sync kept as parameters of the point of sale. */
public class Settings {
    /** Syncs the station (puesto) of the auxiliary printers, mapping it between databases. */
    public static final ParamValue syncAuxStations = ParameterManager.getOrCreate("SYNC_PUESTO_IMPAUX", false,
            "SINCRONIZAR EL PUESTO DE LAS IMPRESORAS AUXILIARES", "", "WA", false, ParamScope.POR_PUNTOVENTA, "", true);
}

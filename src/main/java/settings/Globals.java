package settings;

import app.migration.ParameterManager;
import app.model.ParamScope;
import app.model.ParamValue;

/** Settings of the sales screen that ConstantTable does not hold. */
public class Globals {

    /** Opening the drawer without a ticket also clears the account's client. */
    public static final ParamValue clearClientOnDrawer = ParameterManager.getOrCreate("BORRAR_CLIENTE_AL_ABRIR_CAJON", false,
            "BORRAR EL CLIENTE AL ABRIR EL CAJON SIN TICKET", "", "WA", false, ParamScope.POR_MAQUINA, "", true);
}

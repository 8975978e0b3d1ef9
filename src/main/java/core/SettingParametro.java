package core;

import app.billing.Parametro;
import app.billing.ParametroHelper;
import app.model.ParamValue;

/** One of the app's settings seen as a parameter record of the billing code; both read the same value. */
public class SettingParametro implements Parametro {
    private final ParamValue value;

    public SettingParametro(ParamValue value) {
        this.value = value;
    }

    @Override public String getValor() { return value.getValue(); }
    @Override public String getClave() { return value.getName(); }
    @Override public boolean isOculto() { return value.isHidden(); }
    @Override public boolean isActivo() { return value.isActive(); }
    @Override public String getObservaciones() { return value.getLabel(); }
    @Override public String getWa() { return "WA"; }
    @Override public void setWa(String wa) { }
    @Override public int getValorEntero() { return ParametroHelper.parseValorEntero(this); }
    @Override public String getTextoInicial() { return value.getDefaultValue(); }
    @Override public void setObservaciones(String observaciones) { }
    @Override public void setOculto(boolean oculto) { }
    @Override public void setActivo(boolean activo) { value.setActive(activo); }
    @Override public void setValor(String valor) { value.setValue(valor); }
}

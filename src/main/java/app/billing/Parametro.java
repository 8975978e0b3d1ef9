/*
 * Contract shared by the parameter records: a keyed text value with flags and notes, plus an
 * integer view that falls back to getTextoInicial.
 */
package app.billing;

public interface Parametro {
    String getValor();
    String getClave();
    boolean isOculto();
    boolean isActivo();
    String getObservaciones();
    String getWa();
    void setWa(final String p0);
    int getValorEntero();
    String getTextoInicial();
    void setObservaciones(final String p0);
    void setOculto(final boolean p0);
    void setActivo(final boolean p0);
    void setValor(final String p0);
}

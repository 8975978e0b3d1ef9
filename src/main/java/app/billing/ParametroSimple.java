/*
 * Holds one parameter built in code; there is no row loader. The constructor marks it modified and
 * starts wa, valor and observaciones empty, and each setter sets modificado again. getValorEntero
 * parses valor through ParametroHelper, falling back to textoInicial and then 0.
 */
package app.billing;

public class ParametroSimple implements Parametro {
    /**
     * Both arrays hold the same nine column names in the same order, so a change to one belongs in
     * the other.
     */
    public static final String[] columnNames = new String[]{"id", "clave", "wa", "activo", "valor", "oculto", "observaciones", "ptosventa", "grupo_parametros_id"};
    public static final String[] columnNamesCopy = new String[]{"id", "clave", "wa", "activo", "valor", "oculto", "observaciones", "ptosventa", "grupo_parametros_id"};
    public int id;
    public String clave;
    private boolean activo;
    private boolean oculto;
    public int puntoventa;
    /**
     * Transient; starts true and is never cleared inside this class, so it stays true unless a
     * caller resets it.
     */
    public transient boolean modificado;
    /** respaldo de getValorEntero cuando valor no es un entero */
    public transient String textoInicial;
    private String wa;
    private String valor;
    private String observaciones;
    
    public ParametroSimple() {
        this.modificado = true;
        this.textoInicial = "";
        this.wa = "";
        this.valor = "";
        this.observaciones = "";
    }
    
    /**
     * Marks the record modified even when the value is unchanged.
     */
    @Override
    public void setWa(final String wa) {
        this.modificado = true;
        this.wa = wa;
    }
    
    @Override
    public void setObservaciones(final String observaciones) {
        this.modificado = true;
        this.observaciones = observaciones;
    }
    
    @Override
    public void setOculto(final boolean oculto) {
        this.modificado = true;
        this.oculto = oculto;
    }
    
    @Override
    public void setActivo(final boolean activo) {
        this.modificado = true;
        this.activo = activo;
    }
    
    @Override
    public void setValor(final String valor) {
        this.modificado = true;
        this.valor = valor;
    }
    
    @Override
    public String getValor() {
        return this.valor;
    }
    
    @Override
    public String getClave() {
        return this.clave;
    }
    
    @Override
    public boolean isOculto() {
        return this.oculto;
    }
    
    @Override
    public boolean isActivo() {
        return this.activo;
    }
    
    @Override
    public String getObservaciones() {
        return this.observaciones;
    }
    
    @Override
    public String getWa() {
        return this.wa;
    }
    
    @Override
    public int getValorEntero() {
        return ParametroHelper.parseValorEntero(this);
    }
    
    @Override
    public String getTextoInicial() {
        return this.textoInicial;
    }
}

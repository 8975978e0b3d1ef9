package app.billing;

import java.util.Date;

/** One row of aeat_registros_facturacion on its way to the tax authority. */
public class InvoiceRecord {
    public int id;
    public RecordType tipo;
    public String entorno;
    public String xml;
    public RegistroEstado estado;
    public boolean errorAdmisible;
    public Date fechaEnvio;
    public String csv;
    public Integer codigoError;
    public String textoError;
    public String peticion;
    public String respuesta;
}

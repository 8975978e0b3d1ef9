package vd;

/** IDDestinatario: a name and either a NIF or an IDOtro. */
public class Recipient {
    public String nombre;
    public String nif;
    public OtherId idOtro;
}

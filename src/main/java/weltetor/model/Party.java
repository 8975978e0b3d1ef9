package weltetor.model;

/** A party named by the request header: name or company name, and NIF. */
public class Party {
    public String nombreRazon;
    public String nif;
}

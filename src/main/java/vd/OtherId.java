package vd;

/** IDOtro: country, id type and id. */
public class OtherId {
    public String pais;
    public IdType tipo;
    public String id;
}

package app.nornerex;

/** The answer of the EU VIES service to one VAT number. */
public class ViesResponse {
    public String countryCode;
    public String vatNumber;
    public boolean valid;
    public String name;
    public String address;
}

package com.bratatix.tpvand2;

/** A country of a client's tax number (cl011997.PAISNIF holds its ISO code). */
public class Country {
    public final String code;
    public final String name;

    Country(String code, String name) { this.code = code; this.name = name; }

    /** Spain and the other European Union states, whose VAT numbers VIES checks. */
    public static final Country[] ALL = {
            new Country("ES", "España"), new Country("DE", "Alemania"), new Country("AT", "Austria"),
            new Country("BE", "Bélgica"), new Country("BG", "Bulgaria"), new Country("CY", "Chipre"),
            new Country("HR", "Croacia"), new Country("DK", "Dinamarca"), new Country("SK", "Eslovaquia"),
            new Country("SI", "Eslovenia"), new Country("EE", "Estonia"), new Country("FI", "Finlandia"),
            new Country("FR", "Francia"), new Country("GR", "Grecia"), new Country("HU", "Hungría"),
            new Country("IE", "Irlanda"), new Country("IT", "Italia"), new Country("LV", "Letonia"),
            new Country("LT", "Lituania"), new Country("LU", "Luxemburgo"), new Country("MT", "Malta"),
            new Country("NL", "Países Bajos"), new Country("PL", "Polonia"), new Country("PT", "Portugal"),
            new Country("CZ", "República Checa"), new Country("RO", "Rumanía"), new Country("SE", "Suecia"),
            new Country("XI", "Irlanda del Norte")};
}

package app.util;

public class NifValidator {
    public static boolean isNifLike(String nif) {
        String candidate = normalizeNif(nif);
        if (!isValidNif(candidate)) {
            return false;
        }
        if (candidate.charAt(0) >= '0' && candidate.charAt(0) <= '9') {
            return true;
        }
        return candidate.charAt(0) == 'X'
                || candidate.charAt(0) == 'Y'
                || candidate.charAt(0) == 'Z';
    }

    public static boolean isValidNif(String nif) {
        String candidate = normalizeNif(nif == null ? "" : nif);
        if (candidate.length() != 9) {
            return false;
        }
        boolean letter = false;
        for (int i = 0; i < candidate.length(); i++) {
            if (candidate.charAt(i) >= 'A' && candidate.charAt(i) <= 'Z') {
                letter = true;
                break;
            }
        }
        if (!letter) {
            return false;
        }
        for (int i = 1; i <= 7; i++) {
            if (candidate.charAt(i) < '0' || candidate.charAt(i) > '9') {
                return false;
            }
        }
        if (candidate.charAt(0) >= '0' && candidate.charAt(0) <= '9') {
            long l = Long.parseLong(candidate.substring(0, 8));
            String letter2 = candidate.substring(8, 9);
            return letter2.equals("" + "TRWAGMYFPDXBNJZSQVHLCKE".charAt((int) (l % 23l)));
        }
        if (candidate.charAt(0) == 'X' || candidate.charAt(0) == 'Y' || candidate.charAt(0) == 'Z') {
            long l = Long.parseLong(candidate.substring(1, 8));
            String letter2 = candidate.substring(8, 9);
            if (candidate.charAt(0) == 'Y') {
                l += 10000000l;
            }
            if (candidate.charAt(0) == 'Z') {
                l += 20000000l;
            }
            return letter2.equals("" + "TRWAGMYFPDXBNJZSQVHLCKE".charAt((int) (l % 23l)));
        }
        String ctrlLet = candidate.substring(0, 1);
        String tipos = candidate.substring(1, 3);
        String recorte = candidate.substring(1, 8);
        String control = candidate.substring(8, 9);
        int suma = 0;
        for (int i = 1; i < recorte.length(); i = i+2) {
            suma += Integer.parseInt("" + recorte.charAt(i));
        }
        int sumaDobles = 0;
        for (int i = 0; i < recorte.length(); i = i+2) {
            int dob = Integer.parseInt("" + recorte.charAt(i))*2;
            sumaDobles += (dob/10)+(dob%10);
        }
        int ctrl = (suma+sumaDobles)%10;
        if (ctrl!=0) {
            ctrl = 10-ctrl;
        }
        boolean ey = "ABEH".contains(ctrlLet);
        boolean enn = "PQRSW".contains(ctrlLet) || tipos.equals("00");
        if (!enn && control.equals("" + ctrl)) {
            return true;
        } else if (ey || !control.equals("" + "JABCDEFGHI".charAt(ctrl))) {
            return false;
        }
        return true;
    }

    public static String requireValidNif(String nif) {
        String candidate = normalizeNif(nif);
        if (!isValidNif(candidate)) {
            throw new IllegalArgumentException("NIF invalido: " + nif);
        }
        return candidate;
    }

    public static String normalizeNif(String nif) {
        return (nif == null ? "" : nif).toUpperCase().replaceAll("[^A-Z0-9]", "");
    }
}

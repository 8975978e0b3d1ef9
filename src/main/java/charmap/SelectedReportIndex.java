package charmap;

/**
 * Holds the index that the cash closing selects before it prints each further report
 * (select(0)); nothing else in the program reads it.
 */
public class SelectedReportIndex {

    public static int selected;

    public static void select(int index) {
        selected = index;
    }
}

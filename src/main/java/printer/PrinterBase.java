/*
 * Abstract base holding a printer's label, description and status, plus one static registry shared
 * by all printers.
 */
package printer;

import java.util.Vector;

public abstract class PrinterBase {
    public String label = "";
    public String description = "";
    public int status = 0;

    public final static Vector<PrinterBase> registry = new Vector<PrinterBase>();
}

package wizard;

/** A row of `puntoventa`, as the installer wizard shows and chooses it. */
public class SalePoint {
    public int id;
    public String name;

    public SalePoint() {
    }

    public SalePoint(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return id + " - " + name;
    }
}

package wizard;

/** A row of `empresas`, as the installer wizard shows and chooses it. */
public class Empresa {
    public int id;
    public String name;

    public Empresa(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return id + " - " + name;
    }
}

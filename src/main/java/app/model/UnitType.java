package app.model;

/** Units of measure the code names; the id is the row of the unit (1000 = units). */
public enum UnitType {
    UNIDADES(1000);

    private final int id;

    UnitType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

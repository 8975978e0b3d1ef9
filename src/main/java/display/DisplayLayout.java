package display;

/** Filas de texto de un visor de cliente: cuantas hay y cuantos caracteres caben en cada una. */
public interface DisplayLayout {

    int getRowCount();

    int getRowLength(int row);
}

package imaging;

/** Como se ajusta la imagen de un boton a su espacio. */
public enum ScaleType {
    DO_NOT_SCALE,
    FIT_BOTH,
    FIT_WIDTH,
    FIT_HEIGHT,
    STRETCH
}

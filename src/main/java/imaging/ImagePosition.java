package imaging;

/** Donde va la imagen de un boton: encima del texto, centrada, o cubriendo todo el boton. */
public enum ImagePosition {
    IMAGE_AT_TOP,
    IMAGE_AT_CENTER,
    OVERLAY
}

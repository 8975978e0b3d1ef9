package com.bratatix.tpvand2;

/**
 * What a screen dimension is measured against: the height, the width, the shorter side, or the
 * font sizes of the main and of the secondary screen (see ScreenMetrics.scaleValue).
 */
public enum DimensionType {
    DIM_ALTO,
    DIM_ANCHO,
    DIM_MINIMA,
    DIM_TAMANIO_FUENTE,
    DIM_TAMANIO_FUENTE_PANTALLA_SECUNDARIA
}

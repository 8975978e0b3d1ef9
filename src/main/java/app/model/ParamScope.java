package app.model;

/**
 * Level at which a parameter row applies: shared by the point of sale, one puesto, one machine or
 * a parameter group. NONE is a value held only in memory.
 */
public enum ParamScope {
    NONE,
    POR_PUNTOVENTA,
    POR_PUESTO,
    POR_MAQUINA,
    POR_GRUPO
}

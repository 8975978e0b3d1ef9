package weltetor.model;

/** EstadoRegistro of one answered record. */
public enum EstadoValidacion {
    Correcto, AceptadoConErrores, Incorrecto
}

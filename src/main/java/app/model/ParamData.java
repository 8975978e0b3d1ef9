package app.model;

/**
 * One stored parameter row (parametros, parametros2 or parametros_por_grupo). The rows name their
 * fields in Spanish (Parametro, ParametroPorGrupo) or in English (Parameter); each pair below
 * reads the same field, and a row implements one name of each pair.
 */
public interface ParamData {
    default String getClave() { return getKey(); }
    default String getKey() { return getClave(); }

    default String getValor() { return getValue(); }
    default String getValue() { return getValor(); }

    default boolean isActivo() { return isActive(); }
    default boolean isActive() { return isActivo(); }

    default boolean isOculto() { return isHidden(); }
    default boolean isHidden() { return isOculto(); }

    default String getObservaciones() { return getNotes(); }
    default String getNotes() { return getObservaciones(); }
    default String getDescription() { return getObservaciones(); }

    default String getWa() { return getWaCode(); }
    default String getWaCode() { return getWa(); }
}

package submission;

/** What a record sender of the tax-authority service is doing. */
public enum SubmissionMode {
    INACTIVO,
    INACTIVO_POR_ERROR_FATAL,
    INICIALIZANDO,
    ESPERANDO,
    ENVIANDO,
    ESPERANDO_POR_ERROR
}

package org.x3y.ainformes.exceptions;

/**
 * Thrown when a template or an expression cannot be read, or holds an element that is not valid
 * where it stands.
 */
public class TemplateParsingException extends RuntimeException {

    public TemplateParsingException(String message) {
        super(message);
    }
}

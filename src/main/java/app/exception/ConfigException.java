/*
 * Declares a checked exception type that adds no fields or constructors.
 */
package app.exception;

public class ConfigException extends Exception {
}

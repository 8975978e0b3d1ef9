/*
 * Holds the ConsoleLogger class name as a shared string constant.
 */
package app.logging;

public class ClassNames
{
    // Logger
    public static final String loggerName = ConsoleLogger.class.getName();
}

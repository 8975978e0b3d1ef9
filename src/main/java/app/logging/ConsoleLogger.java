package app.logging;

import da.LoggerBase;

/**
 * Logging helper.
 */
public class ConsoleLogger extends LoggerBase
{
    /**
     * Whether the logger is muted.
     */
    private boolean muted = false;
    
    /**
     * Log message.
     * 
     * @param   messageDrawable   Log message drawable
     */
    @Override
    public void warn(Object messageDrawable)
    {
        // Muted calls print nothing; the message goes to standard error through its toString, so
        // null prints as "null".
        if (!muted)
        {
                System.err.print("Warning:  ");
                System.err.println(messageDrawable);
        }
    }
    
    /**
     * Log message.
     * 
     * @param   messageDrawable   Log message drawable
     * @param   throwableDrawable Exception drawable
     */
    @Override
    public void warn( Object messageDrawable, Throwable throwableDrawable )
    {
        if (!muted)
        {
            // Console log with exception
            System.err.print("Warning:  ");
            System.err.println(messageDrawable);
            // The throwable must not be null; its trace follows the message on standard error.
            throwableDrawable.printStackTrace();
        }
    }
    
    /**
     * Returns Logger instance.
     * 
     * @param   classDrawable   Class drawable
     * @return  Logger instance
     */
    @Override
    protected LoggerBase getLogger( Class classDrawable )
    {
        // Every class gets this same instance, so muting it silences all callers.
        return this;
    }
    
    /**
     * Mutes or unmutes the logger.
     * 
     * @param   disableLoggerDrawable  Is logger disabled?
     */
    @Override
    public void setMuted( boolean disableLoggerDrawable )
    {
        this.muted = disableLoggerDrawable;
    }
}
// EOF

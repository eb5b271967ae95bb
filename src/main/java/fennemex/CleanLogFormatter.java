/*
 * Formats log records as the bare message and a newline, and installs that format on a console
 * handler for a logger.
 */
package fennemex;

import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class CleanLogFormatter extends Formatter {

    /**
     * Static, so only the first setupCleanLog call in the JVM installs a handler; later calls,
     * even for other loggers, do nothing.
     */
    private static boolean wasSet = false;
    
    @Override
    public String format(LogRecord record) {
        return record.getMessage() + "\n";
    }

    public static void setupCleanLog(Logger log){
        if(!wasSet){
            log.setUseParentHandlers(false);
            Handler consoleHandler = new ConsoleHandler();
            consoleHandler.setFormatter(new CleanLogFormatter());
            log.addHandler(consoleHandler);
            wasSet = true;
        }
    }
}

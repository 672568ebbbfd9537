/*
 * Every lookup ignores its name or class argument and returns one shared instance, so all callers
 * get identical behavior.
 */
package org.apache.log4j;

public class Logger extends Category {
    private static Logger loggerInstance = new Logger();

    public static final Logger getLogger(String name) {
        return loggerInstance;
    }

    public static final Logger getLogger(Class cls) {
        return loggerInstance;
    }

    public static Logger getRootLogger() {
        return loggerInstance;
    }
}

/*
 * Logging calls that output only error and fatal messages, each as a stack dump plus a prefixed
 * line on standard error; debug, info and warn discard their input.
 */
package org.apache.log4j;

public class Category {
    public final void debug(Object o, Throwable t) {
    }

    public final void info(Object o, Throwable t) {
    }

    /**
     * Calls toString on the message, so a null message throws NullPointerException.
     */
    public final void fatal(Object o) {
        Thread.dumpStack();
        System.err.println("FATAL: " + o.toString());
    }

    /**
     * Prints the fatal message first, then the throwable's trace; a null throwable throws after
     * the message appears.
     */
    public final void fatal(Object o, Throwable t) {
        fatal(o);
        t.printStackTrace(System.err);
    }

    public final void warn(Object o, Throwable t) {
    }

    public final void error(Object o, Throwable t) {
        error(o);
        t.printStackTrace(System.err);
    }

    public final void debug(Object o) {
    }

    public final void info(Object o) {
    }

    public final void warn(Object o) {
    }

    public final void error(Object o) {
        Thread.dumpStack();
        System.err.println("ERROR: " + o.toString());
    }

    /**
     * Always false, so callers that guard debug output skip building it.
     */
    public final boolean isDebugEnabled() {
        return false;
    }

    public final boolean isInfoEnabled() {
        return false;
    }

    public void setLevel(Level level) {
    }
}

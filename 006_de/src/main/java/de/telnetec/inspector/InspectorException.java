package de.telnetec.inspector;

/** An exception of the inspector with a descriptive message. */
public final class InspectorException extends Exception {
    /**
     * Creates a throwable with a descriptive message.
     * 
     * @param msg The message that describes the cause.
     */
    public InspectorException(String msg) {
        // The message is the only state; no cause is recorded.
        super(msg);
    }
}

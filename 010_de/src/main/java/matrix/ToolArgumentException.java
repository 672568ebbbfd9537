package matrix;

/** A tool argument is missing or has the wrong type. The message goes to the client. */
final class ToolArgumentException extends RuntimeException {
    /**
     * The message is shown to the client verbatim, so phrase it for the caller.
     */
    ToolArgumentException(String message) {
        super(message);
    }
}

package matrix;

import io.modelcontextprotocol.spec.McpSchema;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import tools.jackson.databind.ObjectMapper;

/**
 * Helpers shared by all tool classes: the json result construction, running
 * code on the event dispatcher thread and the common log.
 */
final class ToolSupport {

    static final Logger log = Logger.getLogger("de.telnetec.mcp.ToolSupport");

    /** Serializes values to json. */
    private static final ObjectMapper mapper = new ObjectMapper();

    private ToolSupport() {
    }

    /** A plain text tool result. */
    static McpSchema.CallToolResult textResult(String text) {
        return McpSchema.CallToolResult.builder().addTextContent(text).isError(false).build();
    }

    /** A tool result whose text content is the given object as json. */
    static McpSchema.CallToolResult jsonResult(Object value) {
        return textResult(toJson(value));
    }

    /** A tool result reporting an error to the calling model. */
    static McpSchema.CallToolResult errorResult(String message) {
        return McpSchema.CallToolResult.builder().addTextContent(message).isError(true).build();
    }

    static String toJson(Object value) {
        return mapper.writeValueAsString(value);
    }

    /**
     * Runs the given code on the event dispatcher thread, when required, and
     * returns its result. Exceptions of the code are rethrown to the caller.
     */
    static <T> T runOnEventThread(Callable<T> task) {
        try {
            // Runs directly on the event thread; invokeAndWait from there would throw an Error.
            if (SwingUtilities.isEventDispatchThread()) {
                return task.call();
            }
            // One-element arrays carry the result and the exception out of the lambda, which can
            // only capture effectively final locals.
            Object[] resultHolder = new Object[1];
            Exception[] errorHolder = new Exception[1];
            try {
                SwingUtilities.invokeAndWait(() -> {
                    try {
                        resultHolder[0] = task.call();
                    } catch (Exception e) {
                        errorHolder[0] = e;
                    }
                });
            } catch (InvocationTargetException e) {
                // Only throwables that the task did not catch as Exception arrive here; they are
                // wrapped.
                throw new RuntimeException(e.getCause());
            }
            if (errorHolder[0] != null) {
                // An exception of the task, checked or not, reaches the caller unwrapped.
                throw errorHolder[0];
            }
            return (T) resultHolder[0];
        } catch (Throwable t) {
            // This also rethrows the InterruptedException of invokeAndWait, without declaring it.
            throw sneakyThrow(t);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}

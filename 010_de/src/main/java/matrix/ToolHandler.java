package matrix;

import io.modelcontextprotocol.spec.McpSchema;

/** Executes the body of a tool. Returns the finished tool result. */
@FunctionalInterface
interface ToolHandler {
    /**
     * Any exception, including InterruptedException, is turned into an error result by
     * ToolRegistrar.
     */
    McpSchema.CallToolResult call(ToolArguments args) throws InterruptedException;
}

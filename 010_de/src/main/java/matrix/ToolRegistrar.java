package matrix;

import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.server.McpServer;
import io.modelcontextprotocol.spec.McpSchema;

/**
 * Registers a tool together with its json schema, its access level and its
 * implementation body and catches all unexpected errors, so that every tool
 * reports failures to the client as a tool error.
 */
final class ToolRegistrar {

    private final McpServer.SyncSpecification<?> server;
    private final McpJsonMapper jsonMapper;

    ToolRegistrar(McpServer.SyncSpecification<?> server, McpJsonMapper jsonMapper) {
        this.server = server;
        this.jsonMapper = jsonMapper;
    }

    void register(String name, ToolAccessLevel accessLevel, String description, SchemaBuilder inputSchema, ToolHandler handler) {
        // No title; the fifth annotation argument marks the tool as not open world.
        McpSchema.Tool tool = McpSchema.Tool.builder()
            .name(name)
            .description(description)
            .inputSchema(this.jsonMapper, inputSchema.build())
            .annotations(new McpSchema.ToolAnnotations(null,
                accessLevel.readOnly, accessLevel.destructive, accessLevel.idempotent, false, null))
            .build();
        this.server.toolCall(tool, (ex, request) -> {
            try {
                // Fresh typed arguments per call.
                return handler.call(new ToolArguments(request.arguments()));
            } catch (ToolArgumentException e) {
                // Argument errors go back with their message only and are not logged.
                return ToolSupport.errorResult(e.getMessage());
            } catch (Exception e) {
                // Other exceptions are logged and reported with their toString. Errors are not
                // caught.
                ToolSupport.log.warn("MCP tool " + name + " failed", e);
                return ToolSupport.errorResult("Internal error in tool " + name + ": " + e);
            }
        });
    }
}

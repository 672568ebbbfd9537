package app.scene;

import de.telnetec.Application;

import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.json.jackson3.JacksonMcpJsonMapperSupplier;
import io.modelcontextprotocol.server.McpServer;
import io.modelcontextprotocol.server.McpSyncServer;
import io.modelcontextprotocol.spec.McpSchema.CallToolResult;
import io.modelcontextprotocol.spec.McpSchema.ServerCapabilities;
import io.modelcontextprotocol.spec.McpSchema.Tool;

import java.net.BindException;

/**
 * Manages an embedded MCP (Model Context Protocol) server exposed via the
 * Streamable HTTP transport on {@code /mcp}.
 */
public class McpServerManager {
	private static McpSyncServer server;
	private static final int defaultPort = 3001;

	/**
	 * Starts the embedded MCP server if it is not already running.
	 * Reads {@code cinderella.mcp.port} from system properties; defaults to 3001.
	 */
	public static synchronized void start() {
		// Repeated calls do nothing while a server exists. The method is synchronized, so
		// concurrent calls build only one server.
		if (server != null) {
			return;
		}

		// A missing or non-numeric property falls back to 3001.
		int port = Integer.getInteger("cinderella.mcp.port", defaultPort);

		McpJsonMapper mapper =
		        new JacksonMcpJsonMapperSupplier().get();
		McpServer.SyncSpecification<?> spec = McpServer
		        .sync(new McpHttpTransport(port, mapper))
		        .serverInfo("Cinderella", de.telnetec.Version.VERSION)
		        .capabilities(ServerCapabilities.builder()
		                .tools(true)
		                .build())
		        .toolCall(
		                Tool.builder()
		                        .name("get_version")
		                        .description("Returns the version string of the running Cinderella instance.")
		                        .inputSchema(mapper, "{\"type\":\"object\"}")
		                        .build(),
		                (exchange, request) -> CallToolResult.builder()
		                        .addTextContent(de.telnetec.Version.VERSION)
		                        .isError(false)
		                        .build()
		        );

		Application app = Application.getInstance();
		if (app != null) {
			// Tools must be added to the spec before build. Without an Application instance only
			// get_version is offered.
			app.registerMcpTools(spec, mapper);
		}

		try {
			server = spec.build();
		} catch (RuntimeException e) {
			// On a busy port the field stays null, so isRunning reports false and start can be
			// called again.
			if (e.getCause() instanceof BindException) {
				System.out.println("[Cinderella MCP] Port " + port + " already in use — MCP server not started.");
				return;
			}
			throw e;
		}
		System.out.println("[Cinderella MCP] Streamable HTTP server at http://localhost:" + port + "/mcp");
	}

	/** Returns true if the embedded MCP server is currently running. */
	public static synchronized boolean isRunning() {
		return server != null;
	}

	/**
	 * Stops the embedded MCP server if running.
	 * Safe to call when not running (no-op).
	 */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.close();
		// Clearing the field lets a later start build a new server.
		server = null;
		System.out.println("[Cinderella MCP] Server stopped.");
	}
}

package matrix;

import de.telnetec.Application;

import io.modelcontextprotocol.json.McpJsonMapper;
import io.modelcontextprotocol.json.jackson3.JacksonMcpJsonMapperSupplier;
import io.modelcontextprotocol.server.McpServer;
import io.modelcontextprotocol.server.McpSyncServer;
import io.modelcontextprotocol.spec.McpSchema.ServerCapabilities;

import java.net.BindException;

/**
 * Controls the MCP (Model Context Protocol) server that exposes the Cinderella
 * API over Streamable HTTP transport on a configurable port.
 *
 * <p>Connect an MCP client to {@code http://localhost:<port>/mcp}.</p>
 *
 * <p>Tools are registered by
 * {@link ConstructionTools#registerAll}.</p>
 */
public class McpServerControl {

	// Default port. Override with -Dcinderella.mcp.port=3001.
	private static final int DEFAULT_PORT = 3001;

	/**
	 * Guarded by the class lock, and non-null exactly while the server runs.
	 */
	private static McpSyncServer server;

	/**
	 * Starts the MCP server on the configured port.
	 * Does nothing if the server is already running, and returns without
	 * starting it if the port is in use.
	 */
	public static synchronized void start() {
		if (server != null) return;
		// Read from the system property cinderella.mcp.port, with 3001 as the default.
		int port = Integer.getInteger("cinderella.mcp.port", DEFAULT_PORT);
		McpJsonMapper mapper = new JacksonMcpJsonMapperSupplier().get();
		McpServer.SyncSpecification<?> spec =
			McpServer.sync(new HttpStreamableServerTransportProvider(port, mapper))
				.serverInfo("Cinderella", de.telnetec.Version.versionName)
				.instructions(INSTRUCTIONS)
				.capabilities(ServerCapabilities.builder()
					.tools(true)
					.build());
		// Tools must be registered on the spec before build, which is where binding the port can
		// fail.
		ConstructionTools.registerAll(new ToolRegistrar(spec, mapper), Application.getInstance());
		try {
			server = spec.build();
		} catch (RuntimeException e) {
			// Port already occupied: report it and do not start the server.
			if (e.getCause() instanceof BindException) {
				System.out.println("[Cinderella MCP] Port " + port
					+ " already in use — MCP server not started.");
				return;
			}
			throw e;
		}
		System.out.println("[Cinderella MCP] Streamable HTTP server at "
			+ "http://localhost:" + port + "/mcp");
	}

	/** Returns {@code true} if the MCP server is currently running. */
	public static synchronized boolean isRunning() {
		return server != null;
	}

	/** Gracefully shuts down the MCP server. No-op if not running. */
	public static synchronized void stop() {
		if (server == null) return;
		server.close();
		// Nulled so that isRunning reports false and start can run again.
		server = null;
		System.out.println("[Cinderella MCP] Server stopped.");
	}

	/**
	 * The server's instructions, sent to the client with the protocol handshake.
	 */
	private static final String INSTRUCTIONS =
		"This server controls a running instance of Cinderella, the interactive"
		+ " geometry software. Constructions are identified by a kernelId"
		+ " (get_open_constructions). There are two ways to work on a"
		+ " construction. 1. Like a user: select a mode with set_mode"
		+ " (list_modes lists them, get_mode_help explains their mouse gestures),"
		+ " then use simulate_mouse with positions in the coordinates of the"
		+ " construction; do_action carries out commands like Undo (list_actions)."
		+ " 2. By program: run_cindyscript executes CindyScript code, and the"
		+ " scripts a construction runs on events are edited with get_scripts,"
		+ " add_script, set_script and remove_script. get_cindyscript_help looks"
		+ " up CindyScript functions in the reference manual. CindyScript itself"
		+ " can select modes and carry out actions with changemode(\"<mode id>\")"
		+ " and doaction(\"<action id>\"). Look at the result with"
		+ " get_viewport_image; get_viewports gives the visible range of each view.";
}

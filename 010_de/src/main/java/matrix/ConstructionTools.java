/*
 * Registers the tools an MCP client uses to work with open constructions: listing them, describing
 * and rendering their viewports, reading and editing their event scripts, running script code, and
 * looking up the script reference. Each handler gets its construction through call.port() and
 * rejects bad arguments by throwing ToolArgumentException. Work that touches a construction runs
 * on the event thread through ToolSupport.runOnEventThread or WindowUtil.runSynchronously. The
 * script-editing tools follow one order: validate, attach a ScriptOutputCapture, change the script
 * on the event thread, wait up to RECOMPILE_TIMEOUT_MS for recompilation, fire a ScriptChange, and
 * then build the result from the captured errors and output.
 */
package matrix;

import de.telnetec.Application;
import de.telnetec.Version;
import de.telnetec.api.ScriptJob;
import de.telnetec.api.scripting.Script;
import de.telnetec.api.scripting.ScriptChange;
import de.telnetec.api.scripting.ScriptChangeType;
import de.telnetec.api.scripting.ScriptEngine;
import de.telnetec.controls.ConstructionDocument;
import de.telnetec.math.Vec;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.Port;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.TextPort;
import de.telnetec.toolkit.WindowUtil;

import io.modelcontextprotocol.spec.McpSchema.CallToolResult;
import io.modelcontextprotocol.spec.McpSchema.ImageContent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * MCP tools for the open constructions: their viewports and images, their CindyScript
 * scripts, running CindyScript, and the CindyScript reference.
 */
final class ConstructionTools {

    /**
     * Shared wording for the kernelId schema property of every construction-specific tool here; it
     * is package-visible so other tool classes can reuse the same text.
     */
    static final String KERNEL_ID_DESCRIPTION =
            "The kernelId of the construction, as returned by get_open_constructions.";

    /** Maximum time to wait for the scripts of a construction to be recompiled. */
    private static final long RECOMPILE_TIMEOUT_MS = 15_000;

    /**
     * The class holds only static registration code and helpers, so it is never instantiated.
     */
    private ConstructionTools() {}

    /**
     * Registers every tool group. Only the basic tools need the application, to enumerate its open
     * documents. The mode tools come from ModeTools.
     */
    static void registerAll(ToolRegistrar registrar, Application app) {
        registerBasicTools(registrar, app);
        registerViewportTools(registrar);
        registerScriptTools(registrar);
        registerHelpTools(registrar);
        ModeTools.registerTools(registrar);
    }

    /**
     * Registers the two tools that need no kernelId: the version and the list of open
     * constructions, whose kernelIds every other tool takes.
     */
    private static void registerBasicTools(ToolRegistrar registrar, Application app) {
        // Takes no arguments and returns the version name as plain text.
        registrar.register("get_version", ToolAccessLevel.READ_ONLY,
                "Returns the version string of the running Cinderella instance.",
                SchemaBuilder.create(),
                call -> ToolSupport.textResult(Version.versionName));

        registrar.register("get_open_constructions", ToolAccessLevel.READ_ONLY,
                "Lists all currently open constructions, each with its filename and kernelId. "
                + "Use the kernelId to identify a construction in the other tools.",
                SchemaBuilder.create(),
                call -> {
                    // Each document becomes a LinkedHashMap, so kernelId always comes before
                    // filename in the JSON output.
                    List<Map<String, Object>> out = new ArrayList<>();
                    // With a null application the tool returns an empty JSON list instead of
                    // failing.
                    if (app != null) {
                        for (ConstructionDocument doc : app.openDocuments()) {
                            Port port = doc.getPort();
                            // A document without a port has no kernelId to report, so it is left
                            // out of the list.
                            if (port == null) {
                                continue;
                            }
                            Map<String, Object> entry = new LinkedHashMap<>();
                            entry.put("kernelId", port.kernelId);
                            // An unsaved construction has no file and is listed as "(untitled)".
                            entry.put("filename", port.getFile() != null ? port.getFile().getName() : "(untitled)");
                            out.add(entry);
                        }
                    }
                    return ToolSupport.jsonResult(out);
                });
    }

    // ------------------------------------------------------------------
    // Viewports
    // ------------------------------------------------------------------

    private static void registerViewportTools(ToolRegistrar registrar) {
        registrar.register("get_viewports", ToolAccessLevel.READ_ONLY,
                "Returns the list of open viewports for a given construction. Each entry contains its "
                + "index and type: Euclidean, Polar Euclidean, Hyperbolic, Spherical, Polar Spherical, "
                + "or Text; its size in pixels; and for Euclidean views the part of the plane it shows, "
                + "in the coordinates of the construction (xmin, xmax, ymin, ymax). "
                + "Positions for simulate_mouse must lie in this range.",
                SchemaBuilder.create().addString("kernelId", KERNEL_ID_DESCRIPTION).setRequired("kernelId"),
                call -> {
                    List<Map<String, Object>> out = new ArrayList<>();
                    // The index follows list order, and getViewport selects by that same order. An
                    // index reported here therefore picks the same viewport there, as long as the
                    // list does not change between the two calls.
                    int i = 0;
                    for (ActionContext ctx : call.port().viewports.list()) {
                        Map<String, Object> entry = new LinkedHashMap<>();
                        entry.put("index", i++);
                        entry.put("type", viewportType(ctx));
                        entry.put("width", ctx.getWidth());
                        entry.put("height", ctx.getHeight());
                        // getViewBounds returns null for polar, non-Euclidean or empty viewports;
                        // the four bound keys are then left out of the entry.
                        double[] bounds = getViewBounds(ctx);
                        if (bounds != null) {
                            entry.put("xmin", bounds[0]);
                            entry.put("xmax", bounds[1]);
                            entry.put("ymin", bounds[2]);
                            entry.put("ymax", bounds[3]);
                        }
                        out.add(entry);
                    }
                    return ToolSupport.jsonResult(out);
                });

        registrar.register("get_viewport_image", ToolAccessLevel.READ_ONLY,
                "Renders a viewport of a construction to a PNG image and returns it inline. "
                + "Use viewportIndex (default 0) to select which viewport, and scale (default 1.0) to "
                + "control resolution.",
                SchemaBuilder.create()
                        .addString("kernelId", KERNEL_ID_DESCRIPTION)
                        .addInteger("viewportIndex", "Index of the viewport, as returned by get_viewports (default 0).", 0)
                        .addNumber("scale", "Export scale factor (default 1.0).", 1.0)
                        .setRequired("kernelId"),
                call -> {
                    try {
                        Port port = call.port();
                        int viewportIndex = call.getIntOrDefault("viewportIndex", 0);
                        double scale = call.getDoubleOrDefault("scale", 1.0);
                        // The negated comparison also rejects NaN, because NaN > 0 is false.
                        // Accepted scales therefore lie in the range (0, 16].
                        if (!(scale > 0) || scale > 16) {
                            throw new ToolArgumentException("scale must be greater than 0 and at most 16.");
                        }
                        ActionContext ctx = getViewport(port, viewportIndex);
                        // Rendering runs on the event thread. The lambda can capture ctx and scale
                        // because both are effectively final.
                        BufferedImage image = ToolSupport.runOnEventThread(() -> ctx.exportImage(scale));
                        if (image == null) {
                            throw new ToolArgumentException("The viewport could not be rendered.");
                        }
                        ByteArrayOutputStream imageOut = new ByteArrayOutputStream();
                        // MCP image content carries its data as a base64 string plus a MIME type,
                        // so the PNG bytes are encoded before being returned.
                        ImageIO.write(image, "PNG", imageOut);
                        String base64 = Base64.getEncoder().encodeToString(imageOut.toByteArray());
                        return CallToolResult.builder()
                                .addContent(new ImageContent(null, base64, "image/png"))
                                .isError(false)
                                .build();
                    } catch (IOException e) {
                        // IOException from ImageIO is rethrown unchecked, so the lambda does not
                        // have to declare it.
                        throw sneakyThrow(e);
                    }
                });
    }

    /**
     * Copies the viewport list so it can be indexed. With no viewports, any index fails and the
     * message reads "(0..-1)".
     */
    static ActionContext getViewport(Port port, int viewportIndex) {
        List<ActionContext> viewports = new ArrayList<>(port.viewports.list());
        if (viewportIndex < 0 || viewportIndex >= viewports.size()) {
            throw new ToolArgumentException("Viewport index " + viewportIndex
                    + " out of range (0.." + (viewports.size() - 1) + ").");
        }
        return viewports.get(viewportIndex);
    }

    /**
     * Returns the part of the plane shown by a viewport, in the coordinates of the construction,
     * as double[]{xmin, xmax, ymin, ymax}; or null for viewports that are not Euclidean, are polar
     * or have no size.
     */
    static double[] getViewBounds(ActionContext viewport) {
        // Returns null for polar views, for anything that is not a EuclideanPort, and for
        // zero-sized views. Only a plain Euclidean view with a positive size goes on to the corner
        // conversion.
        if (!(viewport instanceof EuclideanPort) || viewport.isPolar()
                || viewport.getWidth() <= 0 || viewport.getHeight() <= 0) {
            return null;
        }
        // Homogeneous vectors (x, y, z). toConstruction fills them for the two pixel corners (0,
        // 0) and (width * pixelSize, height * pixelSize).
        Vec topLeft = new Vec(0, 0, 0);
        Vec bottomRight = new Vec(0, 0, 0);
        viewport.toConstruction(0, 0, topLeft);
        viewport.toConstruction(viewport.getWidth() * viewport.pixelSize,
                                viewport.getHeight() * viewport.pixelSize, bottomRight);
        // A zero z would make the divisions below divide by zero, so such a viewport reports no
        // bounds.
        if (topLeft.z == 0 || bottomRight.z == 0) {
            return null;
        }
        double x0 = topLeft.x / topLeft.z;
        // The y component is negated before dividing by z. Example: topLeft (2, 3, 1) gives x0 = 2
        // and y0 = -3; bottomRight (10, -5, 1) gives x1 = 10 and y1 = 5.
        double y0 = -topLeft.y / topLeft.z;
        double x1 = bottomRight.x / bottomRight.z;
        double y1 = -bottomRight.y / bottomRight.z;
        // Min and max order the two corners per axis, whichever extreme each corner maps to. With
        // the numbers above the result is {2, 10, -3, 5}.
        return new double[] { Math.min(x0, x1), Math.max(x0, x1), Math.min(y0, y1), Math.max(y0, y1) };
    }

    /** Formatted bounds of a Euclidean viewport, or null if it has no plane. */
    static String describeBounds(ActionContext viewport) {
        // A viewport without bounds (polar, non-Euclidean, empty or with z = 0) produces null here
        // as well.
        double[] bounds = getViewBounds(viewport);
        if (bounds == null) {
            return null;
        }
        // Produces text such as "x from -5 to 5 and y from -3 to 3", with numbers formatted by
        // ModeTools.formatNumber.
        return "x from " + ModeTools.formatNumber(bounds[0]) + " to " + ModeTools.formatNumber(bounds[1])
                + " and y from " + ModeTools.formatNumber(bounds[2]) + " to " + ModeTools.formatNumber(bounds[3]);
    }

    /**
     * The checks run in order, so a class that is an instance of several of these types gets the
     * first name that matches. Any other viewport class is reported by its simple class name.
     */
    private static String viewportType(ActionContext ctx) {
        if (ctx instanceof EuclideanPort) {
            return ctx.isPolar() ? "Polar Euclidean" : "Euclidean";
        } else if (ctx instanceof SphericalPort) {
            return ctx.isPolar() ? "Polar Spherical" : "Spherical";
        } else if (ctx instanceof HyperbolicPort) {
            return "Hyperbolic";
        } else if (ctx instanceof TextPort) {
            return "Text";
        }
        return ctx.getClass().getSimpleName();
    }

    // ------------------------------------------------------------------
    // Scripts
    // ------------------------------------------------------------------

    private static void registerScriptTools(ToolRegistrar registrar) {
        registrar.register("get_scripts", ToolAccessLevel.READ_ONLY,
                "Returns all CindyScript scripts of a construction. Each script is represented by two "
                + "consecutive content items: a JSON metadata object {event, index, name} followed by the "
                + "raw source code as plain text. The source is not JSON-encoded, so newlines in the source "
                + "appear as real newlines. Use the event and index values to identify a script when "
                + "calling set_script or remove_script. Standard event identifiers are: "
                + "\"Draw\", \"Move\", \"Init\", \"Tick\", \"Simulation step\", \"Simulation start\", "
                + "\"Simulation stop\", \"Mouse down\", \"Mouse up\", \"Mouse click\", \"Mouse drag\", "
                + "\"Mouse move\", \"Key typed\", \"Key up\", \"Key type\", \"Simple Script\". "
                + "Custom tool scripts use the key \"customActionScripts\". "
                + "Only events with at least one script are included in the result.",
                SchemaBuilder.create().addString("kernelId", KERNEL_ID_DESCRIPTION).setRequired("kernelId"),
                call -> {
                    // Each script becomes two content items, metadata and then raw source, so the
                    // client can pair them by position.
                    ScriptEngine engine = call.port().getScriptEngine();
                    CallToolResult.Builder builder = CallToolResult.builder().isError(false);
                    boolean any = false;
                    // eventKeys adds customActionScripts if the engine does not list it, so tool
                    // scripts are reported alongside the event scripts.
                    for (String eventKey : eventKeys(engine)) {
                        List<Script> scripts = engine.scriptsFor(eventKey);
                        // A null list marks a key with no script list; it is skipped instead of
                        // failing.
                        if (scripts == null) {
                            continue;
                        }
                        // The loop position i is the index that set_script and remove_script
                        // expect for this event.
                        for (int i = 0; i < scripts.size(); i++) {
                            Script script = scripts.get(i);
                            Map<String, Object> meta = new LinkedHashMap<>();
                            meta.put("event", eventKey);
                            meta.put("index", i);
                            meta.put("name", script.getName());
                            // The JSON metadata identifies the script; the source is delivered raw,
                            // so its newlines stay real newlines (JSON-encoding the source would
                            // turn them into the escape sequence "\n").
                            builder.addTextContent(ToolSupport.toJson(meta));
                            builder.addTextContent(script.getSource());
                            any = true;
                        }
                    }
                    // When no event has any script, one text item says so, so the result always
                    // has content.
                    if (!any) {
                        builder.addTextContent("No scripts found.");
                    }
                    return builder.build();
                });

        registrar.register("add_script", ToolAccessLevel.MODIFYING,
                "Adds a new CindyScript script to a construction for a given event identifier. "
                + "Returns the index of the newly added script, followed by the compile errors and the "
                + "console output of the scripts, if there are any. Valid event identifiers: \"Draw\", "
                + "\"Move\", \"Init\", \"Tick\", "
                + "\"Simulation step\", \"Simulation start\", \"Simulation stop\", \"Mouse down\", "
                + "\"Mouse up\", \"Mouse click\", \"Mouse drag\", \"Mouse move\", \"Key typed\", "
                + "\"Key up\", \"Key type\", \"customActionScripts\".",
                SchemaBuilder.create()
                        .addString("kernelId", KERNEL_ID_DESCRIPTION)
                        .addString("eventKey", "The event identifier (e.g. \"Draw\", \"Init\", \"Move\").")
                        .addString("source", "The CindyScript source code.")
                        .addString("name", "Optional display name for the script.")
                        .setRequired("kernelId", "eventKey", "source"),
                call -> {
                    Port port = call.port();
                    String eventKey = call.getString("eventKey");
                    String source = call.getString("source");
                    String name = call.getStringOrDefault("name", "");
                    ScriptEngine engine = port.getScriptEngine();
                    // Fails early for an unknown event key.
                    scriptsForEvent(engine, eventKey);
                    // The capture is attached before the script is created, so errors and console
                    // output from the recompilation are collected. Try-with-resources closes it on
                    // every exit, including exceptions.
                    try (ScriptOutputCapture capture = ScriptOutputCapture.attach(port)) {
                        // A one-element array lets the event-thread lambda hand out the new Script
                        // in addition to the index it returns.
                        Script[] added = new Script[1];
                        int index = ToolSupport.runOnEventThread(() -> {
                            engine.createScript("de.telnetec.geometry.formula.CindyScriptCompiler", name, eventKey, source);
                            List<Script> scripts = engine.scriptsFor(eventKey);
                            // The new script is taken to be the last one in the event's list.
                            // Example: if the event already had two scripts, the new one is taken
                            // from position 2 and index 2 is reported.
                            added[0] = scripts.get(scripts.size() - 1);
                            return scripts.size() - 1;
                        });
                        // compiled is false when parsing does not finish within 15 seconds.
                        // scriptResult then warns that errors may be missing.
                        boolean compiled = capture.awaitParsing(port, RECOMPILE_TIMEOUT_MS);
                        // The change event is fired only after the wait for recompilation, and
                        // carries the script taken on the event thread right after createScript.
                        port.fire(new ScriptChange(ScriptChangeType.ADD, eventKey, index,
                                added[0], null));
                        return scriptResult("Script added at index " + index + " for event \""
                                + eventKey + "\".", capture, compiled);
                    }
                });

        registrar.register("set_script", ToolAccessLevel.DESTRUCTIVE,
                "Replaces the source (and optionally the name) of an existing script, identified by "
                + "event key and 0-based index as returned by get_scripts. The result includes the "
                + "compile errors and the console output of the scripts, if there are any.",
                SchemaBuilder.create()
                        .addString("kernelId", KERNEL_ID_DESCRIPTION)
                        .addString("eventKey", "The event identifier.")
                        .addInteger("index", "0-based index of the script within the event.", null)
                        .addString("source", "The new CindyScript source code.")
                        .addString("name", "Optional new display name for the script.")
                        .setRequired("kernelId", "eventKey", "index", "source"),
                call -> {
                    Port port = call.port();
                    String eventKey = call.getString("eventKey");
                    // The index must be given; it is checked against the current list by getScript
                    // below.
                    int index = call.getRequiredInt("index");
                    String source = call.getString("source");
                    // With no name argument the name stays null and the old name is kept. An empty
                    // string is applied as a new empty name.
                    String name = call.getStringOrDefault("name", null);
                    // The script is looked up before the capture is attached, so an unknown key or
                    // an out-of-range index fails without changing anything.
                    Script script = getScript(port.getScriptEngine(), eventKey, index);
                    try (ScriptOutputCapture capture = ScriptOutputCapture.attach(port)) {
                        ToolSupport.runOnEventThread(() -> {
                            script.setSource(source);
                            if (name != null) {
                                script.setName(name);
                            }
                            // Marks the document as modified in the same event-thread task as the
                            // edit.
                            port.document.dirty = true;
                            return null;
                        });
                        boolean compiled = capture.awaitParsing(port, RECOMPILE_TIMEOUT_MS);
                        // The MODIFIED event is fired only after the wait for recompilation, like
                        // the ADD event in add_script.
                        port.fire(new ScriptChange(ScriptChangeType.MODIFIED, eventKey, index, script, null));
                        return scriptResult("Script at index " + index + " of event \"" + eventKey
                                + "\" updated.", capture, compiled);
                    }
                });

        registrar.register("remove_script", ToolAccessLevel.DESTRUCTIVE,
                "Removes a script from a construction, identified by event key and 0-based index as "
                + "returned by get_scripts. The indices of the following scripts of the same event "
                + "decrease by one.",
                SchemaBuilder.create()
                        .addString("kernelId", KERNEL_ID_DESCRIPTION)
                        .addString("eventKey", "The event identifier.")
                        .addInteger("index", "0-based index of the script within the event.", null)
                        .setRequired("kernelId", "eventKey", "index"),
                call -> {
                    Port port = call.port();
                    String eventKey = call.getString("eventKey");
                    int index = call.getRequiredInt("index");
                    ScriptEngine engine = port.getScriptEngine();
                    // The script is fetched before it is removed, so the DELETE event can still
                    // carry the removed script once its slot in the list is gone.
                    Script script = getScript(engine, eventKey, index);
                    try (ScriptOutputCapture capture = ScriptOutputCapture.attach(port)) {
                        ToolSupport.runOnEventThread(() -> {
                            // After removal, the later scripts of this event move down one index,
                            // so indexes from an earlier get_scripts call are out of date.
                            engine.removeScript(eventKey, index);
                            return null;
                        });
                        boolean compiled = capture.awaitParsing(port, RECOMPILE_TIMEOUT_MS);
                        port.fire(new ScriptChange(ScriptChangeType.DELETE, eventKey, index, script, null));
                        return scriptResult("Script at index " + index + " of event \"" + eventKey
                                + "\" removed.", capture, compiled);
                    }
                });

        registrar.register("run_cindyscript", ToolAccessLevel.MODIFYING,
                "Executes CindyScript code in the context of a given construction and returns the value "
                + "of the last statement, followed by the console output (print, println, err) and the "
                + "errors and warnings of the code, if there are any. The call is reported as an error "
                + "if the code has a syntax error or fails. The CindyScript reference is at "
                + "https://manual.example/cindyscript/index.html . The scripts a construction runs at "
                + "certain occasions (see https://manual.example/cindyscript/the-cindyscript-editor.html) "
                + "are available through the get_scripts tool.",
                SchemaBuilder.create()
                        .addString("kernelId", KERNEL_ID_DESCRIPTION)
                        .addString("script", "The CindyScript code to execute.")
                        .setRequired("kernelId", "script"),
                call -> {
                    Port port = call.port();
                    String cindyScript = call.getString("script");
                    try (ScriptOutputCapture capture = ScriptOutputCapture.attach(port)) {
                        // The job runs the code against this port's kernel, with "MCP" as its
                        // final constructor argument.
                        ScriptJob job = new ScriptJob(cindyScript, port, port.getKernel(), "MCP");
                        // The job's errorInfo, error and resultText fields are read directly after
                        // this call to build the result.
                        WindowUtil.runSynchronously(job);
                        CallToolResult.Builder builder = CallToolResult.builder();
                        // Either field marks the call as an error. A syntax error (errorInfo) is
                        // reported in place of a runtime failure when both are set. A null
                        // resultText yields an empty text item.
                        boolean isError = job.errorInfo != null || job.error != null;
                        if (job.errorInfo != null) {
                            builder.addTextContent("Syntax error: " + job.errorInfo);
                        } else if (job.error != null) {
                            builder.addTextContent("The script failed: " + job.error);
                        } else {
                            builder.addTextContent(job.resultText != null ? job.resultText : "");
                        }
                        // Captured errors and console output follow the result text as separate
                        // content items, whether or not the call failed.
                        appendCompileOutput(builder, capture);
                        return builder.isError(isError).build();
                    }
                });
    }

    // ------------------------------------------------------------------
    // CindyScript reference
    // The reference in English and in the language of the user interface.
    // ------------------------------------------------------------------

    private static final CindyScriptReference PLAIN_REFERENCE = new CindyScriptReference(false);
    /**
     * Each reference object caches its own index and pages. Both are static, so the caches last
     * for the class's lifetime and are shared by every call.
     */
    private static final CindyScriptReference LOCALE_REFERENCE = new CindyScriptReference(true);

    /** The wording a schema property uses to describe the use_locale property. */
    static final String USE_LOCALE_DESCRIPTION =
            "Set to true to get the texts in the language of the Cinderella user interface "
            + "instead of English (default false).";

    private static void registerHelpTools(ToolRegistrar registrar) {
        registrar.register("get_cindyscript_help", ToolAccessLevel.READ_ONLY,
                "Looks up CindyScript functions in the reference manual that is installed with Cinderella. "
                + "With \"function\" set to a function name (e.g. \"sort\" or \"drawtext\") it returns the "
                + "description of that function from the manual, with syntax, explanation and examples, "
                + "for every number of arguments the function accepts. If there is no function of that "
                + "name, it lists the functions whose name or summary contains the text, so it can also "
                + "be used to search (e.g. \"matrix\"). Without \"function\" it returns the list of all "
                + "functions with a one-line summary each. Use it before writing CindyScript code that "
                + "relies on functions you are not sure about.",
                SchemaBuilder.create()
                        .addString("function", "Name of a CindyScript function, or a text to search for."
                                + " Omit it to list all functions.")
                        .addBoolean("use_locale", USE_LOCALE_DESCRIPTION, false),
                call -> {
                    // use_locale selects the localized manual only when it is installed, and falls
                    // back to the English one otherwise. The check below therefore fails only when
                    // the selected manual, English in that fallback, is missing.
                    CindyScriptReference reference =
                            call.getBooleanOrDefault("use_locale", false) && LOCALE_REFERENCE.isInstalled()
                                    ? LOCALE_REFERENCE : PLAIN_REFERENCE;
                    if (!reference.isInstalled()) {
                        throw new ToolArgumentException("The CindyScript reference is not installed "
                                + "with this copy of Cinderella. It is available online at "
                                + "https://manual.example/cindyscript/index.html");
                    }
                    // A missing, empty or whitespace-only function argument lists every entry in
                    // index order.
                    String function = call.getStringOrDefault("function", "").trim();
                    if (function.isEmpty()) {
                        return ToolSupport.textResult("CindyScript functions, with the number of arguments "
                                + "in parentheses:\n\n" + formatEntries(reference.getEntries()));
                    }
                    // Exact name match first, ignoring case and any argument suffix. For example,
                    // "sort(1)" returns every overload of sort. Substring search is only the
                    // fallback.
                    List<ReferenceEntry> matches = reference.findByName(function);
                    if (matches.isEmpty()) {
                        // Name matches come before summary matches; an entry found by name is not
                        // listed a second time for its summary.
                        List<ReferenceEntry> search = reference.searchEntries(function);
                        if (search.isEmpty()) {
                            throw new ToolArgumentException("The CindyScript reference has no function "
                                    + "named \"" + function + "\" and none that mentions it. "
                                    + "Call the tool without arguments to list all functions.");
                        }
                        return ToolSupport.textResult("The CindyScript reference has no function named \""
                                + function + "\". Functions that match:\n\n"
                                + formatEntries(search));
                    }
                    CallToolResult.Builder builder = CallToolResult.builder().isError(false);
                    // One content item per overload. Overloads that link to the same file and
                    // anchor get the same section text, because sectionText depends only on those
                    // two values.
                    for (ReferenceEntry entry : matches) {
                        StringBuilder text = new StringBuilder();
                        text.append(entry.getSignature()).append(" - ").append(entry.getSummary())
                                .append("\n\n");
                        String section = reference.sectionText(entry);
                        // sectionText returns null when the entry has no link, the page does not
                        // exist, or no heading carries the anchor.
                        text.append(section != null ? section
                                : "(The reference has no section of its own for this function.)");
                        if (entry.getUrl() != null) {
                            text.append("\n\nSource: ").append(entry.getUrl());
                        }
                        builder.addTextContent(text.toString());
                    }
                    return builder.build();
                });
    }

    /**
     * Writes one "signature - summary" line per entry. stripTrailing drops the final newline, and
     * an empty list gives an empty string.
     */
    private static String formatEntries(List<ReferenceEntry> entries) {
        StringBuilder text = new StringBuilder();
        for (ReferenceEntry entry : entries) {
            text.append(entry.getSignature()).append(" - ").append(entry.getSummary()).append('\n');
        }
        return text.toString().stripTrailing();
    }

    // ------------------------------------------------------------------
    // Script helpers
    // ------------------------------------------------------------------

    /** The event keys of a construction, extended by the special key for tool scripts. */
    private static List<String> eventKeys(ScriptEngine engine) {
        // The engine's keys are copied, so adding the tool-script key never modifies the engine's
        // list. The contains check prevents a duplicate when the engine already lists that key.
        List<String> keys = new ArrayList<>(engine.eventKeys());
        if (!keys.contains("customActionScripts")) {
            keys.add("customActionScripts");
        }
        return keys;
    }

    private static List<Script> scriptsForEvent(ScriptEngine engine, String eventKey) {
        // A null list signals an unknown key. The error lists the valid keys as JSON, including
        // customActionScripts.
        ArrayList<Script> scripts = engine.scriptsFor(eventKey);
        if (scripts == null) {
            throw new ToolArgumentException("Unknown event key: \"" + eventKey
                    + "\". Valid event keys are: " + ToolSupport.toJson(eventKeys(engine)));
        }
        return scripts;
    }

    private static Script getScript(ScriptEngine engine, String eventKey, int index) {
        List<Script> scripts = scriptsForEvent(engine, eventKey);
        // An empty list gets its own message; otherwise the range message would read "(0..-1)".
        if (scripts.isEmpty()) {
            throw new ToolArgumentException("There are no scripts for event \"" + eventKey + "\".");
        }
        if (index < 0 || index >= scripts.size()) {
            throw new ToolArgumentException("Script index " + index
                    + " out of range (0.." + (scripts.size() - 1) + ").");
        }
        return scripts.get(index);
    }

    private static CallToolResult scriptResult(String action, ScriptOutputCapture capture, boolean compiled) {
        CallToolResult.Builder builder = CallToolResult.builder().isError(false);
        // The timeout message takes precedence over the error count. 15000 / 1000 gives "15
        // seconds". With two failing scripts and no timeout, the text reads "WARNING: 2 script(s)
        // ...".
        if (!compiled) {
            builder.addTextContent(action + " The scripts were not recompiled within "
                    + (RECOMPILE_TIMEOUT_MS / 1000) + " seconds, so errors may be missing below.");
        } else if (capture.getErrorCount() > 0) {
            builder.addTextContent(action + " WARNING: " + capture.getErrorCount()
                    + " script(s) of the construction do not compile, see the errors below.");
        } else {
            builder.addTextContent(action + " All scripts compile.");
        }
        appendCompileOutput(builder, capture);
        return builder.build();
    }

    /** Appends the compile errors and the console output captured during a tool call. */
    static void appendCompileOutput(CallToolResult.Builder builder, ScriptOutputCapture capture) {
        // Errors and console output each become a separate item, added only when not empty. A
        // clean run therefore adds nothing here.
        String errors = capture.getErrors();
        if (!errors.isEmpty()) {
            builder.addTextContent("Errors and warnings:\n" + errors);
        }
        String output = capture.getOutput();
        if (!output.isEmpty()) {
            builder.addTextContent("Console output:\n" + output);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as an unchecked type, so the compiler does not require a
        // catch. The method always throws; its return type only allows writing "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}

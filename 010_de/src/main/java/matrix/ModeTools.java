/*
 * Publishes the application's modes and actions as six tools: three read-only ones that list and
 * describe them, and three that select a mode, carry out an action, or play a mouse gesture in a
 * view. Each handler resolves a port from its arguments, looks ids up through ModeCatalog, and
 * runs any change to the port's state as a job on the event thread through runOnEventThread. The
 * modifying tools snapshot the element ids before and after the change and report the difference.
 * Script output produced meanwhile is captured and appended to the result.
 */
package matrix;

import de.telnetec.Application;
import de.telnetec.actions.Action;
import de.telnetec.controls.PointerInput;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.ActionContext;
import de.telnetec.ports.MouseDispatcher;
import de.telnetec.ports.Port;
import de.telnetec.toolkit.JobRunner;

import io.modelcontextprotocol.spec.McpSchema.CallToolResult;

import lombok.SneakyThrows;

import java.awt.Event;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lets clients find out what Cinderella can currently do - its modes and
 * actions - and carry that out: select a mode, use the mouse in a view, and
 * carry out an action.
 */
final class ModeTools {

    /**
     * How long do_action waits for an action before it reports that the
     * action has not finished.
     */
    private static final long TIMEOUT_MILLIS = 5000;

    /**
     * Shared description of a mode-id parameter. In the shown code only set_mode uses it;
     * simulate_mouse describes its optional mode parameter with its own text.
     */
    private static final String MODE_ID_HELP =
            "The id of a mode, as returned by list_modes, e.g. \"modes.Move()\" or \"modes.MultiAdd(algorithms.Join)\".";

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ModeTools() {
    }

    /**
     * Registers six tools: list_modes, list_actions and get_mode_help as read-only, and set_mode,
     * do_action and simulate_mouse as modifying. Each registration pairs a description and an
     * argument schema with a handler that receives the parsed arguments. Every schema requires
     * kernelId, and every use_locale flag defaults to false, so texts come back in English unless
     * it is set.
     */
    static void registerTools(ToolRegistrar registry) {
        registry.register("list_modes", ToolAccessLevel.READ_ONLY, "Lists the modes"
                + " of Cinderella. A mode is a tool that reacts to the mouse in"
                + " a view: move elements, add a point, draw a line through two"
                + " points, and so on - what a user picks from the toolbar or"
                + " the Modes menu. Each entry has the id of the mode, its name"
                + " (a \"/\" separates submenu and entry), the tooltip, the hint"
                + " Cinderella shows while the mode is active (it says how to use"
                + " the mouse), whether the current menus offer the mode (inMenu),"
                + " and whether the manual has a page for it (see get_mode_help)."
                + " The result also names the current mode. To construct something,"
                + " select a mode with set_mode and then use simulate_mouse. In"
                + " CindyScript the function changemode(\"<id>\") selects a mode.",
                SchemaBuilder.create()
                        .addString("kernelId",
                                "The kernelId of the construction, as returned by get_open_constructions.")
                        .addBoolean("use_locale",
                                "Set to true to get the texts in the language of the Cinderella"
                                        + " user interface instead of English (default false).", false)
                        .setRequired("kernelId"),
                args -> {
                    // The port is the open construction that kernelId names; all later lookups and
                    // snapshots go through it.
                    Port port = args.port();
                    Map<String, Object> result = new LinkedHashMap<>();
                    boolean useLocale = args.getBoolean("use_locale", false);
                    // currentMode may put null here when the active switch target is not a Mode,
                    // so clients must accept a null currentMode.
                    result.put("currentMode", currentMode(port, useLocale));
                    // true keeps only entries that are modes; list_actions passes false for the
                    // complementary set.
                    result.put("modes", listEntries(port, true, useLocale));
                    return ToolSupport.jsonResult(result);
                });

        registry.register("list_actions", ToolAccessLevel.READ_ONLY, "Lists the actions"
                + " of Cinderella. An action is a command that is carried out at"
                + " once, like Undo, Select All or Zoom to View All Points - what"
                + " a user picks from the File, Edit and other menus or clicks in"
                + " a toolbar. Each entry has the id of the action, its name, the"
                + " tooltip, whether the current menus offer it (inMenu), and"
                + " whether the manual has a page for it (see get_mode_help)."
                + " Use do_action to carry out an action. In CindyScript the"
                + " function doaction(\"<id>\") does the same.",
                SchemaBuilder.create()
                        .addString("kernelId",
                                "The kernelId of the construction, as returned by get_open_constructions.")
                        .addBoolean("use_locale",
                                "Set to true to get the texts in the language of the Cinderella"
                                        + " user interface instead of English (default false).", false)
                        .setRequired("kernelId"),
                args -> ToolSupport.jsonResult(listEntries(args.port(), false, args.getBoolean("use_locale", false))));

        registry.register("get_mode_help", ToolAccessLevel.READ_ONLY, "Returns what"
                + " Cinderella knows about a mode or an action: name, tooltip, the"
                + " hint on how to use it, and the text of its page in the manual,"
                + " if it has one. Read this before using a mode you do not know:"
                + " the manual says which clicks and drags the mode expects.",
                SchemaBuilder.create()
                        .addString("kernelId",
                                "The kernelId of the construction, as returned by get_open_constructions.")
                        .addString("id", "The id of a mode or an action, as returned by"
                                + " list_modes or list_actions.")
                        .addBoolean("use_locale",
                                "Set to true to get the texts in the language of the Cinderella"
                                        + " user interface instead of English (default false).", false)
                        .setRequired("kernelId", "id"),
                args -> {
                    // Unlike the other tools, this handler builds a multi-part result itself
                    // instead of one JSON text.
                    Port port = args.port();
                    boolean useLocale = args.getBoolean("use_locale", false);
                    // findEntry throws a ToolArgumentException for an unknown id, so entry is
                    // never null below.
                    ModeEntry entry = findEntry(port, args.getString("id"), useLocale);
                    CallToolResult.Builder result = CallToolResult.builder().isError(false);

                    Map<String, Object> meta = new LinkedHashMap<>();
                    // Kind comes first in the map because it is a LinkedHashMap, and the remaining
                    // fields follow in the order toMap gives them.
                    meta.put("kind", entry.isMode() ? "mode" : "action");
                    meta.putAll(entry.toMap());
                    // hasManualPage is dropped here because this result instead gives either
                    // manualUrl or the manual text itself.
                    meta.remove("hasManualPage");
                    // helpUrl may be null, for example when the entry has no manual page; in that
                    // case manualUrl is simply absent.
                    if (ModeCatalog.helpUrl(entry, useLocale) != null) {
                        meta.put("manualUrl", ModeCatalog.helpUrl(entry, useLocale));
                    }
                    // The first text part is always the JSON metadata; the second part comes from
                    // exactly one of the three branches below.
                    result.addTextContent(ToolSupport.toJson(meta));

                    // A non-null return means the manual text could be loaded locally, which takes
                    // precedence over pointing to the online page.
                    String help = ModeCatalog.loadHelpText(entry, useLocale);
                    if (help != null) {
                        result.addTextContent("From the manual:\n\n" + help);
                    } else if (entry.getManualUrl() != null) {
                        result.addTextContent("The manual is not installed with this copy of"
                                + " Cinderella. The page is online at "
                                + ModeCatalog.helpUrl(entry, useLocale));
                    } else {
                        // Reuses the kind computed above, giving for example "The manual has no
                        // page for this action."
                        result.addTextContent("The manual has no page for this "
                                + meta.get("kind") + ".");
                    }
                    return result.build();
                });

        // The handler selects the mode on the event thread through selectMode, then returns the
        // id, name and hint from describeEntry. An action id is rejected before anything changes.
        registry.register("set_mode", ToolAccessLevel.MODIFYING, "Selects a mode, like"
                + " a user does in the toolbar. The mode stays selected until"
                + " another one is selected. Returns the hint Cinderella shows for"
                + " the mode, which says how to use the mouse; the gestures are"
                + " then made with simulate_mouse.",
                SchemaBuilder.create()
                        .addString("kernelId",
                                "The kernelId of the construction, as returned by get_open_constructions.")
                        .addString("mode", MODE_ID_HELP)
                        .addBoolean("use_locale",
                                "Set to true to get the texts in the language of the Cinderella"
                                        + " user interface instead of English (default false).", false)
                        .setRequired("kernelId", "mode"),
                args -> ToolSupport.jsonResult(describeEntry(selectMode(args.port(),
                        args.getString("mode"), args.getBoolean("use_locale", false)))));

        registry.register("do_action", ToolAccessLevel.MODIFYING, "Carries out an action,"
                + " like a user does from a menu or the toolbar, e.g. \"actions.Undo()\""
                + " or \"actions.Fetch()\". Returns the elements the action added to or"
                + " removed from the construction. Some actions open a dialog (Open,"
                + " Save As, Print, About, ...); they wait for the user, and the call"
                + " then returns after a few seconds saying so. Note that actions can"
                + " discard work: actions.Reset() clears the construction and"
                + " actions.Quit() ends Cinderella.",
                SchemaBuilder.create()
                        .addString("kernelId",
                                "The kernelId of the construction, as returned by get_open_constructions.")
                        .addString("action", "The id of an action, as returned by"
                                + " list_actions, e.g. \"actions.Undo()\".")
                        .addBoolean("use_locale",
                                "Set to true to get the texts in the language of the Cinderella"
                                        + " user interface instead of English (default false).", false)
                        .setRequired("kernelId", "action"),
                args -> {
                    // Order matters in this handler: validate the id, take a snapshot, queue the
                    // action, wait with a bound, then take a second snapshot only if the port
                    // still exists.
                    Port port = args.port();
                    boolean useLocale = args.getBoolean("use_locale", false);
                    ModeEntry entry = findEntry(port, args.getString("action"), useLocale);
                    // Entries are either modes or actions; passing a mode id here fails without
                    // touching the construction.
                    if (!(entry.getTarget() instanceof Action)) {
                        throw new ToolArgumentException("\"" + entry.getId() + "\" is a mode,"
                                + " not an action. Use set_mode to select it.");
                    }

                    // The capture stays attached for the whole action and is closed by
                    // try-with-resources on every exit, including the timeout return and any
                    // exception.
                    try (ScriptOutputCapture capture = ScriptOutputCapture.attach(port)) {
                        // The before snapshot is taken on the event thread so it sees a consistent
                        // element list, and later describeChanges diffs it against the after
                        // snapshot.
                        Map<String, String> before = runOnEventThread(() -> elementKinds(port));

                        // An action may open a dialog that waits for the user.
                        // Report after a few seconds rather than wait forever.
                        CountDownLatch done = new CountDownLatch(1);
                        // The action is queued on the scheduler rather than run on this thread, so
                        // this thread stays free to wait with a timeout while the job runs.
                        Application.scheduler.enqueue(ParameterEvaluator.evaluate(
                                        (Action) entry.getTarget(), port.getConstruction(), false, port));
                        // The latch job is queued right after the action, so its countdown marks
                        // that the queue has got past the action job.
                        Application.scheduler.enqueue((QueuedJob) new LatchCallback(done));
                        // await returns false when 5000 ms pass without the countdown. 5000 / 1000
                        // gives the "5 seconds" in the message, and no change report is produced.
                        if (!done.await(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                            return ToolSupport.textResult("The action " + entry.getId() + " was"
                                    + " started, but has not finished after "
                                    + (TIMEOUT_MILLIS / 1000) + " seconds. It probably"
                                    + " opened a dialog and waits for the user. Until"
                                    + " the user has answered it, Cinderella does not"
                                    + " carry out anything else.");
                        }

                        // The result always names the action; addedElements, removedElements and
                        // currentMode are added only when the port is still live.
                        Map<String, Object> out = new LinkedHashMap<>();
                        out.put("action", entry.getId());
                        // Changes are only reported while the port is still registered under its id.
                        if (Port.portsById.get(port.kernelId) == port) {
                            Map<String, String> after = runOnEventThread(() -> elementKinds(port));
                            describeChanges(out, before, after);
                            out.put("currentMode", currentMode(port, useLocale));
                        }
                        return toResult(out, capture);
                    }
                });

        registry.register("simulate_mouse", ToolAccessLevel.MODIFYING, "Uses the mouse in"
                + " a view, like a user does, with the mode that is selected (or the one"
                + " given as \"mode\", which is selected first). The points are positions"
                + " in the coordinates of the construction, not pixels. With one point the"
                + " mouse is clicked there: pressed and released. With several points the"
                + " mouse is pressed at the first point, dragged through the others and"
                + " released at the last. With \"pressed\" set to false the mouse is moved"
                + " through the points without a button pressed; some modes need that,"
                + " e.g. to choose among possible results before a click. What happens"
                + " depends on the mode: in modes.Move() a drag"
                + " moves the element under the first point, in "
                + "modes.SingleAdd() a click adds a point, in "
                + "modes.MultiAdd(algorithms.Join)"
                + " a drag creates two points and the line through them. As for a user,"
                + " a gesture that starts or ends near an existing element picks that"
                + " element instead of making a new one. See get_mode_help for the"
                + " gestures of a mode. Returns the elements that were added to or removed"
                + " from the construction, the current mode and its hint. Positions must"
                + " lie in the visible part of the view; get_viewports gives its range."
                + " Check the result with get_viewport_image.",
                SchemaBuilder.create()
                        .addString("kernelId",
                                "The kernelId of the construction, as returned by get_open_constructions.")
                        .addPoints("points", "The positions of the mouse, each as [x,y]"
                                + " in the coordinates of the construction (or homogeneous"
                                + " [x,y,z]). One point is a click, several are a drag.")
                        .addBoolean("pressed", "true (default): the mouse button is pressed -"
                                + " a click or a drag. false: the mouse is only moved through"
                                + " the points.", true)
                        .addString("mode", "Optional: the id of a mode to select before the"
                                + " gesture, as returned by list_modes.")
                        .addInteger("viewportIndex", "Index of the viewport, as returned by"
                                + " get_viewports (default 0).", 0)
                        .addInteger("steps", "Number of mouse events between two consecutive"
                                + " points (default 1). Use more for modes that follow the path"
                                + " of the mouse, like scribbling.", 1)
                        .addBoolean("shift", "Hold the shift key during the gesture"
                                + " (default false).", false)
                        .addBoolean("alt", "Hold the alt key during the gesture"
                                + " (default false).", false)
                        .addBoolean("ctrl", "Hold the control key during the gesture"
                                + " (default false).", false)
                        .addBoolean("use_locale",
                                "Set to true to get the texts in the language of the Cinderella"
                                        + " user interface instead of English (default false).", false)
                        .setRequired("kernelId", "points"),
                args -> {
                    // The whole handler runs in this order: validate arguments, build and check
                    // the full path, select an optional mode, snapshot, send the events, snapshot
                    // again and report.
                    Port port = args.port();
                    List<double[]> points = args.getList("points");
                    boolean pressed = args.getBoolean("pressed", true);
                    int steps = args.getInt("steps", 1);
                    // Bounds steps to 1..200, so a gesture through n points sends at most 1 + (n -
                    // 1) * 200 positions.
                    if (steps < 1 || steps > 200) {
                        throw new ToolArgumentException("steps must be between 1 and 200.");
                    }

                    // The view both maps construction coordinates to pixels and receives the
                    // events; a bad viewportIndex is handled inside ConstructionTools.getViewport.
                    ActionContext view = ConstructionTools.getViewport(port, args.getInt("viewportIndex", 0));
                    // Builds the key bits from the three booleans, for example shift and ctrl give
                    // SHIFT_MASK | CTRL_MASK. These bits are sent on every event of the gesture.
                    int modifiers = (args.getBoolean("shift", false) ? Event.SHIFT_MASK : 0)
                            | (args.getBoolean("alt", false) ? Event.ALT_MASK : 0)
                            | (args.getBoolean("ctrl", false) ? Event.CTRL_MASK : 0);

                    // Build the whole path first: a point outside of the
                    // view must not cause a gesture that was already
                    // started to be carried out up to that point.
                    List<Vec> path = new ArrayList<>();
                    // Each given point after the first is preceded by steps - 1 interpolated
                    // points. For example, [0,0] to [3,0] with steps 3 adds t = 1/3 and 2/3,
                    // giving the path [0,0], [1,0], [2,0], [3,0]. With steps 1 the path is just
                    // the given points.
                    for (int i = 0; i < points.size(); i++) {
                        if (i > 0) {
                            for (int step = 1; step < steps; step++) {
                                path.add(interpolate(points.get(i - 1), points.get(i), (double) step / steps));
                            }
                        }
                        path.add(toVec(points.get(i)));
                    }
                    // Every position, interpolated ones included, is checked before any event is
                    // sent, so a rejected point leaves the construction untouched.
                    for (Vec point : path) {
                        requireVisible(view, point);
                    }

                    String mode = args.getString("mode", null);
                    boolean useLocale = args.getBoolean("use_locale", false);
                    // The mode is selected only after the path has passed the check, so a bad
                    // position does not change the selected mode either.
                    if (mode != null) {
                        selectMode(port, mode, useLocale);
                    }

                    try (ScriptOutputCapture capture = ScriptOutputCapture.attach(port)) {
                        Map<String, String> before = runOnEventThread(() -> elementKinds(port));

                        // One dispatcher serves the whole gesture, so the down, drag and up events
                        // all go through the same path.
                        MouseDispatcher dispatcher = MouseDispatcher.forPort(port);
                        if (pressed) {
                            // The button flag is set on every event of the gesture.
                            int mask = modifiers | PointerInput.BUTTON_DOWN_MASK;
                            // One point makes a click regardless of steps, since interpolation
                            // only adds points between two given ones.
                            boolean click = path.size() == 1;
                            // The press carries click count 1, the drag events 0, and the release
                            // carries 1 only for a single-point click, so a multi-point path is
                            // never reported as a click.
                            sendMouseEvent(port, dispatcher, view, Event.MOUSE_DOWN, path.get(0), mask, 1);
                            for (int i = 1; i < path.size(); i++) {
                                sendMouseEvent(port, dispatcher, view, Event.MOUSE_DRAG, path.get(i), mask, 0);
                            }
                            sendMouseEvent(port, dispatcher, view, Event.MOUSE_UP,
                                    path.get(path.size() - 1), mask, click ? 1 : 0);
                        } else {
                            // Without the button mask every path point becomes a plain MOUSE_MOVE
                            // with only the key modifiers, and no press or release is sent.
                            for (Vec point : path) {
                                sendMouseEvent(port, dispatcher, view, Event.MOUSE_MOVE, point, modifiers, 0);
                            }
                        }

                        Map<String, Object> out = new LinkedHashMap<>();
                        // The label follows the same cases as the events sent: "move" when not
                        // pressed, "click" for one path point, otherwise "drag".
                        out.put("gesture", !pressed ? "move" : (path.size() == 1 ? "click" : "drag"));
                        // Because sendMouseEvent waits on the event thread after each event, this
                        // snapshot is taken after the events' jobs have run.
                        Map<String, String> after = runOnEventThread(() -> elementKinds(port));
                        describeChanges(out, before, after);
                        out.put("currentMode", currentMode(port, useLocale));
                        // The port's message text is the hint currently shown. It is added only
                        // when use_locale is true and the text is not blank, so English results
                        // never contain it.
                        Object hint = port.message != null ? port.message.getText() : null;
                        if (useLocale && hint != null && !hint.toString().isBlank()) {
                            out.put("message", hint.toString());
                        }
                        return toResult(out, capture);
                    }
                });
    }

    // ----------------------------------------------------------------------
    // list_modes and list_actions

    private static List<Map<String, Object>> listEntries(Port port,
            boolean asMode, boolean useLocale) {
        // collectModes returns modes and actions together; the filter below splits them by isMode.
        List<ModeEntry> all = ToolSupport.invoke(() -> ModeCatalog.collectModes(port, useLocale));
        List<Map<String, Object>> result = new ArrayList<>();
        for (ModeEntry entry : all) {
            // Keeps an entry only when its kind matches the request: modes for list_modes, actions
            // for list_actions.
            if (entry.isMode() != asMode) {
                continue;
            }
            Map<String, Object> map = entry.toMap();
            if (!asMode) {
                // Actions are listed without a hint.
                map.remove("hint");
            }
            result.add(map);
        }
        return result;
    }

    /**
     * Resolves an id to a catalog entry that may be a mode or an action; callers check the target
     * type themselves.
     */
    private static ModeEntry findEntry(Port port, String id, boolean useLocale) {
        ModeEntry entry = ToolSupport.invoke(() -> ModeCatalog.loadMode(port, id, useLocale));
        // A null from loadMode means the id is unknown. The message then points the client to the
        // two listing tools and the id format instead of failing silently.
        if (entry == null) {
            throw new ToolArgumentException("There is no mode or action \"" + id
                    + "\". Use list_modes and list_actions"
                    + " to see what is available; ids look like \""
                    + "modes.Move()\" or \""
                    + "actions.Undo()\".");
        }
        return entry;
    }

    // ----------------------------------------------------------------------
    // Selecting a mode

    private static ModeEntry selectMode(Port port, String id, boolean useLocale) {
        // Unknown ids fail inside findEntry; action ids fail just below, before the mode switch is
        // touched.
        ModeEntry entry = findEntry(port, id, useLocale);
        if (!(entry.getTarget() instanceof de.telnetec.modes.Mode)) {
            throw new ToolArgumentException("\"" + entry.getId() + "\" is an action, not a mode."
                    + " Use do_action to carry it out.");
        }
        de.telnetec.modes.Mode mode = (de.telnetec.modes.Mode) entry.getTarget();
        // The switch is changed on the event thread and this call waits for it, so a gesture sent
        // right after selectMode already uses the new mode.
        runOnEventThread(() -> {
            port.modeSwitch.select(mode);
            return null;
        });
        // Returns the catalog entry so set_mode can describe it with describeEntry.
        return entry;
    }

    private static Map<String, Object> currentMode(Port port, boolean useLocale) {
        // When the current target is null or not a Mode, the result is null, and callers put it
        // into their maps as is.
        if (!(port.modeSwitch.current() instanceof de.telnetec.modes.Mode)) {
            return null;
        }
        de.telnetec.modes.Mode mode = (de.telnetec.modes.Mode) port.modeSwitch.current();
        // Looks the active mode up by its short name so the reported id matches the ids that
        // list_modes gives.
        ModeEntry entry = ToolSupport.invoke(() ->
                ModeCatalog.loadMode(port, ModeCatalog.toShortName(mode), useLocale));
        if (entry == null) {
            // Not found in the catalog: report the id only.
            return Map.of("id", ModeCatalog.toShortName(mode));
        }
        return describeEntry(entry);
    }

    /**
     * The id is always present, while name and hint appear only when they are non-null, so clients
     * must treat both as optional.
     */
    private static Map<String, Object> describeEntry(ModeEntry entry) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", entry.getId());
        if (entry.getName() != null) {
            map.put("name", entry.getName());
        }
        if (entry.getHint() != null) {
            map.put("hint", entry.getHint());
        }
        return map;
    }

    // ----------------------------------------------------------------------
    // simulate_mouse

    private static Vec toVec(double[] point) {
        // A two-element point is taken as homogeneous [x, y, 1]; a third element, when present, is
        // used as z.
        double z = point.length > 2 ? point[2] : 1;
        return new Vec(point[0], point[1], z).normalize();
    }

    /**
     * Interpolates all three homogeneous coordinates linearly and then normalizes. For example,
     * [0,0] to [4,2] at t = 0.5 gives [2, 1, 1] before normalization.
     */
    private static Vec interpolate(double[] from, double[] to, double t) {
        double z1 = from.length > 2 ? from[2] : 1;
        double z2 = to.length > 2 ? to[2] : 1;
        return new Vec(from[0] + t * (to[0] - from[0]),
                from[1] + t * (to[1] - from[1]),
                z1 + t * (z2 - z1)).normalize();
    }

    /**
     * Maps the point to pixels through a test MOVE event and rejects it when there is no event or
     * the pixel lies outside 0..width-1 by 0..height-1. Nothing is sent to the view here.
     */
    private static void requireVisible(ActionContext view, Vec point) {
        MouseEvent test = view.createMouseEvent(Event.MOUSE_MOVE, point, 0, 0);
        if (test == null || test.getX() < 0 || test.getY() < 0
                || test.getX() >= view.getWidth() || test.getY() >= view.getHeight()) {
            // describeBounds may return null, in which case the message leaves out the range the
            // view shows.
            String bounds = ConstructionTools.describeBounds(view);
            throw new ToolArgumentException("The position " + formatPoint(point) + " is outside"
                    + " the visible part of the view"
                    + (bounds != null ? ", which shows " + bounds : "")
                    + ". Nothing was done. Choose a position inside, or change the view"
                    + " first (e.g. do_action actions.Fetch() shows all points).");
        }
    }

    /**
     * Points whose normalized z is exactly 1 print as [x, y], and all others as [x, y, z], so
     * error messages echo points in the form clients usually send.
     */
    private static String formatPoint(Vec v) {
        Vec n = new Vec(v).normalize();
        if (n.z == 1) {
            return String.format(Locale.ROOT, "[%s, %s]", formatNumber(n.x), formatNumber(n.y));
        }
        return String.format(Locale.ROOT, "[%s, %s, %s]",
                formatNumber(n.x), formatNumber(n.y), formatNumber(n.z));
    }

    /**
     * Whole numbers below 1e15 in magnitude print without a fraction, for example 3.0 as "3" and
     * -2.0 as "-2". Those values convert to long exactly. Others use six significant digits, for
     * example 0.5 as "0.500000". Locale.ROOT keeps the decimal point independent of the user's
     * locale.
     */
    static String formatNumber(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.ROOT, "%.6g", value);
    }

    /**
     * Sends one event and then blocks until the event thread has caught up. This keeps successive
     * events, and the snapshot taken after the gesture, from overtaking jobs that earlier events
     * queued.
     */
    private static void sendMouseEvent(Port port, MouseDispatcher dispatcher,
            ActionContext view, int type, Vec position, int modifiers, int clicks) {
        MouseEvent event = view.createMouseEvent(type, position, modifiers, clicks);
        // A null event means the position has no pixel in this view; requireVisible normally
        // rejects such points before any event is sent.
        if (event == null) {
            throw new ToolArgumentException("The position " + formatPoint(position)
                    + " cannot be shown in the view.");
        }
        ToolSupport.invoke(() -> {
            // The dispatcher receives both the pixel event and the position in construction
            // coordinates.
            dispatcher.dispatch(event, position);
            return null;
        });
        // Wait until the event thread has run an empty job.
        runOnEventThread(() -> null);
    }

    /**
     * Maps each element id to a short kind in the list's order. For example, a PGPoint becomes
     * "Point", and an element with an owner becomes "Point (OwnerClass)". Callers run it on the
     * event thread.
     */
    private static Map<String, String> elementKinds(Port port) {
        Map<String, String> result = new LinkedHashMap<>();
        // Iterates over a copy so that changes to the element list cannot disturb the loop.
        for (PGElement element : new ArrayList<>(port.elements.all())) {
            String id = element.getId();
            // Elements without an id are left out of the snapshot and so never appear as added or
            // removed.
            if (id == null) {
                continue;
            }
            String name = element.getClass().getSimpleName().replaceFirst("^PG", "");
            if (element.owner != null) {
                name = name + " (" + element.owner.getClass().getSimpleName() + ")";
            }
            result.put(id, name);
        }
        return result;
    }

    /**
     * Compares ids only: an id that appears only after is added with its kind, and an id that
     * appears only before is removed. An element whose kind changed under the same id is not
     * reported. Both lists are always put, empty when nothing changed.
     */
    private static void describeChanges(Map<String, Object> out,
            Map<String, String> before, Map<String, String> after) {
        List<Map<String, String>> created = new ArrayList<>();
        after.forEach((id, kind) -> {
            if (!before.containsKey(id)) {
                created.add(Map.of("name", id, "kind", kind));
            }
        });
        List<String> deleted = new ArrayList<>();
        for (String id : before.keySet()) {
            if (!after.containsKey(id)) {
                deleted.add(id);
            }
        }
        out.put("addedElements", created);
        out.put("removedElements", deleted);
    }

    /**
     * Puts the JSON report first, then appends whatever script output the capture collected.
     */
    private static CallToolResult toResult(Map<String, Object> out, ScriptOutputCapture capture) {
        CallToolResult.Builder result = CallToolResult.builder().isError(false);
        result.addTextContent(ToolSupport.toJson(out));
        ConstructionTools.appendCompileOutput(result, capture);
        return result.build();
    }

    /**
     * SneakyThrows lets the job's checked exception be rethrown without declaring it, so lambdas
     * can call this freely.
     */
    @SneakyThrows
    private static <T> T runOnEventThread(Callable<T> action) {
        // One-element arrays carry the value or the exception out of the job, because runJob
        // returns nothing.
        Object[] results = new Object[1];
        Exception[] failure = new Exception[1];
        JobRunner.runAndWait(new CallableRunner(results, action, failure));
        // A failure takes precedence over the result; when no exception was stored, the call's
        // return value is handed back, possibly null.
        if (failure[0] != null) {
            throw failure[0];
        }
        return (T) results[0];
    }
}

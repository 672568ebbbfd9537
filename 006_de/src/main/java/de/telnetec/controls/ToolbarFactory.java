/*
 * Turns toolbar descriptions into toolbars and maps toolset idents to setting keys. A description
 * is a list of idents separated by semicolons. createToolbar resolves the value of a meta toolbar
 * and, for each ident, adds a separator, the port's items, or a panel of function components built
 * by addToolsetWithActions. The ident prefix chooses where a value is stored: "loaded." keys also
 * carry the port's kernelId, "magic.disp" comes from the port's action script, and other idents
 * live under "toolset.<ident>". writeLoadScript writes script lines that rebuild a description,
 * and registerLoadedToolbar stores the toolsets that those lines load.
 */
package de.telnetec.controls;

import analyzer.Separator;
import analyzer.Toolbar;

import de.telnetec.api.visage.GraphAlgorithm;

import java.awt.FlowLayout;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class ToolbarFactory
{

    private final static Logger log = Logger
            .getLogger("de.telnetec.controls.ToolbarFactory");

    private static String defaultToolbar;
    /**
     * If the setting is blank or only whitespace, the same built-in list is used, so the default
     * description is never empty.
     */
    static
    {
        defaultToolbar = Settings
                .getSetting(
                        "cinderella.default.toolbar",
                        "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp");

        if (defaultToolbar.trim().isEmpty())
            defaultToolbar = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
    }

    /**
     * Reserved idents that stand for built-in items rather than for stored toolsets.
     */
    public static final String[] magicItems = { "magic.hsep", "magic.vsep",
                                                "magic.port", "magic.disp",
                                                "magic.graphalgorithm" };

    /**
     * Builds the toolbar for one meta toolbar type. Every button that receives actions gets the
     * Customize action for that type, so the type "main" gives "actions.CustomizeToolbar(main)".
     */
    public static Toolbar createToolbar(
            String metaTbType, PortContext contx) {
        log.debug("create Toolbar metaTbType = " + metaTbType);
        de.telnetec.ports.Dispatcher port = contx.getPort();
        String metaToolbarIdent = port.getToolbarIdent(metaTbType);
        log.debug("metaToolbarIdent = " + metaToolbarIdent);
        String metaToolbarValue = Settings.resolveSetting(metaToolbarIdent);

        // StringTokenizer skips empty tokens, so ";;" or a trailing ";" adds nothing.
        StringTokenizer toke = new StringTokenizer(
                metaToolbarValue, ";");
        Toolbar rep;
        de.telnetec.actions.CindyAction open = port.menuLoader.createAction("actions.CustomizeToolbar(" + metaTbType + ")");

        de.telnetec.actions.CindyAction actions[] = new de.telnetec.actions.CindyAction[]
                { open };
        rep = de.telnetec.toolkit.ComponentFactory.createToolbar(
                metaTbType, actions);

        log
                .debug("constructing metatb " + metaTbType + "; value="
                        + metaToolbarIdent);

        while (toke.hasMoreTokens()) {
            String item = toke.nextToken();

            // magic.hsep and magic.vsep are tested before the general "magic" prefix, so they
            // become separators and not magic items.
            if (item.equals("magic.hsep")) {
                rep.addHorizontalSeparator(new Separator());
            } else if (item.equals("magic.vsep")) {
                rep.addVerticalSeparator();
            } else if (item.startsWith("magic")) {
                if (item.equals("magic.port")) {
                    contx.getToolbarItems().addPortItems(rep, actions, port);
                } else if (item.equals("magic.graphalgorithm")) {
                    GraphAlgorithm graphAlgo = port.getGraphAlgorithm();
                    // Without a graph algorithm, a toolset built from the action script that
                    // creates one is added instead.
                    if (null != graphAlgo) {
                        addToolset(rep, graphAlgo.getCreateScript(), actions, port);
                    }
                    else
                        addToolset(rep,"actions.CreateGraphAlgorithm()",actions,port);
                } else if (item.equals("magic.disp")) {
                    // The dispatcher toolset gets two extra actions per function, delete from
                    // toolbar and copy, after the Customize action.
                    addToolsetWithActions(rep, port
                            .getActionScript(), actions, new String[] {
                                    "actions.DeleteToolFromToolbar",
                                    "actions.CopyTool" }, port);

                }
            } else if (item.startsWith("loaded")) {
                // Loaded toolsets are stored per kernel: "loaded.2" with kernelId 7 resolves the
                // setting "loaded.2.7".
                String val = Settings.resolveSetting(item + "." + port.kernelId);
                log.debug("adding loaded " + item + " val = " + val);
                addToolset(rep, val, actions, port);
            } else
                addToolset(rep, Settings
                        .getToolsetSetting(item), actions, port);
        }

        return rep;

    }

    /**
     * Adds one toolset as a panel; each button gets only the shared actions.
     */
    public static void addToolset(Toolbar rep,
            String ident,
            de.telnetec.actions.CindyAction actions[],
            de.telnetec.ports.Dispatcher port) {
        addToolsetWithActions(rep, ident, actions, null, port);
    }

    private static void addToolsetWithActions(
                Toolbar rep,
            String ident,
            de.telnetec.actions.CindyAction actions[],
                String extraActionStrings[],
            de.telnetec.ports.Dispatcher port) {
        // Left-aligned with no gaps, so the tool buttons sit next to each other.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        CindyFunction menu[] = port.menuLoader.findFunctions(
                ident, false);

        // An ident that resolves to no functions adds no panel, and the toolbar is left unchanged.
        if (null == menu)
        {
            return;
        }

        for (CindyFunction current : menu){
        	// Null entries, and functions that create no component, are skipped.
        	if (null == current)
        		continue;
            JComponent add = current.createComponent(true);


            if (add != null) {
            	de.telnetec.actions.CindyAction nuactions[] = actions;
                if (null != extraActionStrings) {
                	nuactions = withExtraActions(actions, extraActionStrings, current,port);
                }
                // Actions are attached only to ActionButton components, and only when there is at
                // least one action.
                if (nuactions != null && nuactions.length > 0
                        && add instanceof de.telnetec.toolkit.ActionButton) {
                    de.telnetec.toolkit.ActionButton b = (de.telnetec.toolkit.ActionButton) add;
                    b.setActions(nuactions);
                }
                panel.add(add);
            }
        }

        rep.add(panel);
    }

    /**
     * Builds a new array with the shared actions followed by one action per extra string, each
     * created as extra(description of the function). With 1 shared action and 2 extra strings the
     * result holds 3, and index 2 is "actions.CopyTool(...)".
     */
    private static de.telnetec.actions.CindyAction[] withExtraActions(
            de.telnetec.actions.CindyAction[] actions,
            String[] extraActionStrings,
            CindyFunction current,
            de.telnetec.ports.Dispatcher port) {
            de.telnetec.actions.CindyAction nuactions[] = new de.telnetec.actions.CindyAction[actions.length
                            + extraActionStrings.length];
            System.arraycopy(actions, 0, nuactions, 0, actions.length);

            for (int i = 0; i < extraActionStrings.length; i++) {
                String cstring = extraActionStrings[i] + "(" + current.describe()
                        + ")";
                nuactions[i + actions.length] = port.menuLoader
                        .createAction(cstring);
            }
            return nuactions;
    }

    /**
     * Builtin and magic idents, and the bare names "hsep" and "vsep", are localized messages.
     * Loaded names are read per kernel from "toolset.loaded.<n>.<kernelId>.name". Any other ident
     * reads "toolset.<ident>.name".
     */
    public static String getToolsetName(
            String ident, final de.telnetec.ports.Dispatcher port) {
        if (ident.startsWith("builtin.") || ident.startsWith("magic.")
                || ident.equals("hsep") || ident.equals("vsep")) {
            return Messages.getString("toolset." + ident);
        } else if (ident.startsWith("loaded.")) {
            return Settings.getSetting("toolset." + ident + "."
                    + port.kernelId + "." + "name");
        } else
            return Settings.getSetting("toolset." + ident + "."
                    + "name");
    }

    /**
     * Only idents that start with "user" are renamed; for all others the call does nothing.
     */
    public static void setToolsetName(String ident, String text) {
        if (ident.startsWith("user"))
            Settings.storeSetting("toolset." + ident
                    + "." + "name", text);
    }

    /**
     * Writes script lines that reload a meta toolbar. Each "user." or "loaded." token writes a
     * loadToolbar call, numbered from 0, and becomes "loaded.<n>" in the description. "magic.disp"
     * also writes the dispatcher's script, and every other token is copied unchanged. The last
     * line loads the meta toolbar with the rewritten description, so "builtin.file;user.a;user.b"
     * becomes "builtin.file;loaded.0;loaded.1".
     */
    public static void writeLoadScript(
            PrintWriter out,
            String ident,
            String value,
            final de.telnetec.ports.Dispatcher port) {
        int loadedToolbars = 0;

        StringBuilder opt = new StringBuilder();
        StringTokenizer st = new StringTokenizer(value, ";");
        boolean first = true;
        while (st.hasMoreTokens()) {
            String cui = st.nextToken();

            // A separator goes only between tokens, never before the first or after the last.
            if (first)
                first = false;
            else
                opt.append(";");

            // user and loaded toolsets are written into the script and referenced as loaded.<n>
            if (cui.startsWith("user.")) {
                String name = getToolsetName(cui, port);
                out
                        .println("kernel.loadToolbar("
                                + loadedToolbars++
                                + ","
                                + FileOps
                                        .quoteString(name)
                                + ","
                                + FileOps
                                        .quoteString(Settings
                                                .getSetting("toolset."
                                                        + cui))
                                + ");");
                opt.append("loaded.");
                // loadedToolbars was already incremented inside println, so the number just
                // written is one less than its current value.
                opt.append(loadedToolbars - 1);
            } else if (cui.startsWith("loaded.")) {
                String name = getToolsetName(cui, port);
                out
                        .println("kernel.loadToolbar("
                                + loadedToolbars++
                                + ","
                                + FileOps
                                        .quoteString(name)
                                + ","
                                + FileOps
                                        .quoteString(Settings
                                                .getSetting("toolset."
                                                        + cui
                                                        + "."
                                                        + port.kernelId))
                                + ");");
                opt.append("loaded.");
                opt.append(loadedToolbars - 1);
            } else if (cui.equals("magic.disp")) {
                out
                        .println("kernel.setDispatcherToolbar("
                                + FileOps
                                        .quoteString(port
                                                .getActionScript())
                                + ");");
                opt.append(cui);

            } else
                opt.append(cui);

        }

        out.println("kernel.loadMetaToolbar("
                + FileOps.quoteString(ident) + ","
                + FileOps.quoteString(opt.toString()) + ");");
    }

    /**
     * Stores the value and name of a loaded toolset under per-kernel keys, the same keys that
     * getToolbarValue and getToolsetName read for "loaded.<number>".
     */
    public static void registerLoadedToolbar(
            final de.telnetec.ports.Dispatcher port,
            int number, String name, String val) {
        if (log.isDebugEnabled()) {
            log.debug("adding load toolbar number " + number
                    + " for kernel id " + port.kernelId + " name " + name);
        }
        String ident = "toolset.loaded." + number + "."
                        + port.kernelId;
        Settings.setSetting(ident, val);
        Settings.setSetting(ident + ".name", name);
    }

    /**
     * Returns a toolset's description using the same prefix rules as getToolsetName; magic.disp is
     * read from the port and not from settings.
     */
    public static String getToolbarValue(String ident,
                                         de.telnetec.ports.Dispatcher port) {
        if(ident.startsWith("loaded."))
            return Settings.getSetting("toolset." + ident + "." + port.kernelId);
        else if (ident.equals("magic.disp"))
        {
            return port.getActionScript();
        }
        else
           return Settings.getSetting("toolset." + ident);
    }
    
    /**
     * Saves a toolset's value and name, but the name is kept only for "user" idents. magic.disp
     * cannot be saved and throws IllegalAccessError.
     */
    public static void setToolbar(final String ident, final String value, final String name)
    {
    	if (ident.equals("magic.disp"))
    		throw new IllegalAccessError("Cannot set magic toolbar");
    	Settings.storeSetting("toolset." + ident, value);
    	setToolsetName(ident, name);
    }
}

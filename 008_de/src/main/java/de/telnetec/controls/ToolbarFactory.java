/*
 * Builds toolbars from semicolon-separated lists of toolset identifiers kept in Settings, and
 * manages the Settings keys for user and loaded toolsets. createToolbar turns each token into a
 * separator, a dispatcher-provided group or a toolset script. Each script goes through the mode
 * loader into functions, whose components are added in one row with context actions attached.
 * Further helpers allocate new numbered user and loaded toolsets, read and change toolset names
 * and contents, and write a toolbar layout back out as kernel script calls.
 */
package de.telnetec.controls;

import app.editor.ActionMenu;

import de.telnetec.actions.Action;

import java.awt.FlowLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Sample format: builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp
 */
public class ToolbarFactory {

    private static final Logger logger = Logger
            .getLogger("de.telnetec.controls.ToolbarFactory");

    

    private static String defaultToolbar;

    /**
     * createToolbar handles each of these; any other token starting with magic adds nothing.
     */
    public static final String[] magicTools = {"magic.hsep",
                                        "magic.vsep",
                                        "magic.port",
                                        "magic.disp",
                                        "magic.graphalgorithm"};

    static {
        defaultToolbar = Settings.getWithDefault(
                "cinderella.default.toolbar",
                "builtin.file;magic.vsep;builtin.edit;magic.hsep;"+
                "builtin.default;magic.disp");
        // A blank or whitespace-only setting falls back to the same built-in layout.
        if (defaultToolbar.trim().equals("")) {
            defaultToolbar = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
        }
    }


    public static ActionMenu createToolbar(String metaTbType,
            ApplicationWindow target) {
        logger.debug("create Toolbar metaTbType = " + metaTbType);

        de.telnetec.ports.Dispatcher d = target.getDocument();

        // Two lookups happen here: the dispatcher maps the toolbar type to a settings key, and
        // that key's value is the token list.
        String metaToolbarIdent = d.getToolbar(metaTbType);
        logger.debug("metaToolbarIdent = " + metaToolbarIdent);

        String metaToolbarValue = Settings.lookup(metaToolbarIdent);
        java.util.StringTokenizer st = new java.util.StringTokenizer(
                metaToolbarValue, ";");

        de.telnetec.actions.Action customToolbarAction = d.modeLoader.getAction(
                "actions.CustomizeToolbar("
                + metaTbType+")");
        
        // This one-element array, holding the customize action, is the default context-action list
        // for every item.
        Action[] v = new Action[]{customToolbarAction};
        
        ActionMenu tb = de.telnetec.toolkit.ComponentFactory.createActionMenu(metaTbType, v);
        logger.debug("constructing metatb " + metaTbType + "; value=" + metaToolbarIdent);

        while (st.hasMoreTokens()) {
            String tt = st.nextToken();
            // hsep and vsep are tested before the generic magic branch, so that branch does not
            // swallow them.
            if (tt.equals("magic.hsep")) {
            	tb.addHorizontalSeparator();
            } else if (tt.equals("magic.vsep")) {
            	tb.addVerticalSeparator();
            } else if (tt.startsWith("magic")) {
                if (tt.equals("magic.port")) {
                    target.getPortTools().addTools(tb, v, d);
                } else if (tt.equals("magic.graphalgorithm")) {
                    de.telnetec.api.visage.GraphAlgorithm ga = d.getGraphAlgorithm();
                    if (ga != null)
                        addToolbarItems(tb, ga.getToolbarScript(), v, d);
                    else
                        addToolbarItems(tb, "actions.CreateGraphAlgorithm()", v, d);
                } else if (tt.equals("magic.disp")) {
                    // The dispatcher's own macro group gets per-tool delete and copy actions added
                    // to each item's context menu.
                    addToolbarItemsExcluding(tb,
                                    d.getMacroScripts(),
                                    v,
                                    new String[]{
                                        "actions.DeleteToolFromToolbar",
                                        "actions.CopyTool"
                                    },
                                    d);

                }
            } else if (tt.startsWith("loaded")) {
                // Loaded toolsets are kept per kernel. Example: the token loaded.2 with kernelId 7
                // reads the setting loaded.2.7.
                String val = Settings.lookup(
                        tt + "." + d.kernelId);
                logger.debug("adding loaded " + tt + " val = " + val);
                addToolbarItems(tb, val, v, d);

            } else
                addToolbarItems(tb, Settings.lookupToolset(tt), v, d);
        }
        return tb;
    }

    public static void addToolbarItems(ActionMenu tb,
                                        String toolbarScript,
                                        de.telnetec.actions.Action [] v,
                                        de.telnetec.ports.Dispatcher d) {
        addToolbarItemsExcluding(tb, toolbarScript, v, null, d);
    }

    public static void addToolbarItemsExcluding(ActionMenu tb,
                                        String toolbarScript,
                                        de.telnetec.actions.Action [] v,
                                        String [] excludeStuff,
                                        de.telnetec.ports.Dispatcher d) {
        // All items of one call go into this single left-aligned row with no gaps, which is added
        // to the menu once at the end.
        JPanel currentLine = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT,
                0, 0));


        boolean lastNull = false;
        CindyFunction [] tmp = d.modeLoader.loadFunctions(toolbarScript, false);
        // If the script yields no function array, nothing is added, not even an empty row.
        if (tmp == null)
            return;

        for (CindyFunction t : tmp) {
            // A null entry adds nothing; it only flips lastNull, which the next real entry clears.
            if (t == null)
                lastNull = !lastNull;
            else {
                if (lastNull) {
                    lastNull = false;
                }
                javax.swing.JComponent jc = t.createComponent();
                // Functions that create no component are skipped.
                if (jc == null)
                    continue;
                de.telnetec.actions.Action[] mw = v;
                if (excludeStuff != null) {
                    mw = withExtraActions(v, excludeStuff, t, d);
                }

                // Context actions are set only on ActionButton components, and only when the list
                // is non-empty.
                if (mw != null && mw.length > 0 && (jc instanceof de.telnetec.toolkit.ActionButton)) {
                    ((de.telnetec.toolkit.ActionButton)jc).setContextActions(mw);
                }

                currentLine.add(jc);
            }
        };


        tb.add(currentLine);
    }


    /**
     * creates action list tmp with new action(param)
     *
     */
    private static de.telnetec.actions.Action[] withExtraActions(de.telnetec.actions.Action[] mm,
                                                                    String[] excludeStuff,
                                                                    CindyFunction t,
                                                                    de.telnetec.ports.Dispatcher d) {
        // Example: mm of length 1 and two exclude names give a length-3 array: the original
        // action, then DeleteToolFromToolbar(id) and CopyTool(id) for this tool's identifier.
        de.telnetec.actions.Action [] tmp = new de.telnetec.actions.Action[mm.length + excludeStuff.length];
        System.arraycopy(mm, 0, tmp, 0, mm.length);

        for (int i = 0; i < excludeStuff.length; i++) {
            String ac = excludeStuff[i] + "(" + t.getIdentifier()+")";
            de.telnetec.actions.Action a = d.modeLoader.getAction(ac);
            tmp[i + mm.length] = a;
        }
        return tmp;
    }



    public static String createUserToolbar() {
        int z = 0;
        String tmp; //
        // Scan from 1 for the first number whose name setting is missing or blank. Example: names
        // set only for 1 and 2 give z = 3, stored as the translated name plus " 3" and returned as
        // user.3.
        do {
            z++;
            tmp = Settings.get(userToolbarNameKey(z));
        } while (tmp != null && !tmp.trim().equals(""));
        Settings.set(userToolbarNameKey(z),
                    de.telnetec.controls.Localizer.translate("toolbar.newusertoolbar")+ " " + z);

        Settings.set("toolbar.user." + z, "");

        // The recorded maximum never decreases: an old maximum of 5 stays 5 when z is 3.
        int max = Settings.getInt("toolbar.maxusertoolbar", 0);
        max = Math.max(max, z);
        Settings.set("toolbar.maxusertoolbar", max + "");

        return "user." + z;
    }


    /**
     * Same scan as createUserToolbar, over loaded.<z>.<kernelId>; returns the first free index,
     * which is at least 1.
     */
    public static int nextLoadedIndex(de.telnetec.ports.Dispatcher gg) {
        String tmp; //
        int z = 0;
        do {
            z++;
            tmp = Settings.get("loaded." + z + "." + gg.kernelId);
        } while (tmp != null && !tmp.trim().equals(""));
        return z;
    }

    public static void removeToolset(String toolsetName) {
        // Only the name is blanked; the lookups below run once for each user toolbar name, and
        // their results are discarded.
        Settings.set("toolset." + toolsetName+".name", "");

        String [] tmnam = ToolbarChooser.userToolbarNames();
        for (int i = 0; i < tmnam.length; i++) {
            Settings.lookupToolset(tmnam[i]);
        }
    }


    private static String userToolbarNameKey(int z) {
        return "toolbar.user." + z+".name";
    }

    /**
     * @param ident builtin.file or user.5
     */
    public static String getToolsetName(String ident,
            de.telnetec.ports.Dispatcher d) {
        // Built-in and magic names come from the translator; loaded names are keyed per kernel;
        // everything else comes straight from Settings.
        if (ident.startsWith("builtin.") || ident.startsWith("magic.")
                ||ident.equals("hsep") || ident.equals("vsep")) {
            return Localizer.translate("toolset."+ident);
        } else if (ident.startsWith("loaded.")) {
            return Settings.get("toolset."+ident+"."+d.kernelId+".name");
        } else
            return Settings.get("toolset." + ident + ".name");
    }

    public static void renameUserToolset(String ident, String n) {
        // Identifiers not starting with user are ignored without error.
        if (!ident.startsWith("user"))
            return;
        Settings.set("toolset." + ident+".name", n);
    }

    public static void writeToolbarScript(java.io.PrintWriter p, String key,
            String value, de.telnetec.ports.Dispatcher d) {
        StringBuffer sb = new StringBuffer();
        java.util.StringTokenizer st = new java.util.StringTokenizer(value, ";");
        boolean first = true;

        // po counts user and loaded toolsets, so they are renumbered loaded.0, loaded.1 and so on,
        // in order. Example: builtin.file;user.3;magic.disp prints loadToolbar(0,...) and
        // setDispatcherToolbar(...), then loadMetaToolbar(key,
        // "builtin.file;loaded.0;magic.disp").
        int po = 0;
        while (st.hasMoreTokens()) {
            String ident = st.nextToken();
            // The separator goes before every token but the first, so the result has no leading or
            // trailing semicolon.
            if (first)
                first = false;
            else
                sb.append(";");
            if (ident.startsWith("user.")) {
                String toolsetName = getToolsetName(ident, d);
                p.println("kernel.loadToolbar(" + po + ","
                           + FileOps.quote(toolsetName) + ","
                           + FileOps.quote(Settings.get("toolset."+ident)) + ");");
                sb.append("loaded.");
                sb.append(po);
                po++;
            } else if (ident.startsWith("loaded."))  {
                String toolsetName = getToolsetName(ident, d);
                p.println("kernel.loadToolbar(" + po +","
                           +FileOps.quote(toolsetName) + ","
                           +FileOps.quote(Settings.get("toolset."+ident+"."+d.kernelId))+");");
                sb.append("loaded.");
                sb.append(po);
                po++;
            } else if (ident.equals("magic.disp")) {
                p.println("kernel.setDispatcherToolbar("+FileOps.quote(d.getMacroScripts())+");");
                sb.append(ident);
            } else
                sb.append(ident);
        };
        p.println("kernel.loadMetaToolbar("
                +FileOps.quote(key)+ ","
                +FileOps.quote(sb.toString())+");");
    }


    public static void storeLoadedToolbar(de.telnetec.ports.Dispatcher kernel, int lindex,
            String mfile, String data) {
        if (logger.isDebugEnabled()) {
            logger.debug("adding load toolbar number " + lindex + " for kernel id " + kernel.kernelId + " name " + mfile);
        }

        // Key pattern: toolset.loaded.<lindex>.<kernelId>, with the display name under the same
        // key plus .name.
        String s = "toolset." + "loaded" + "." + lindex + "."+kernel.kernelId;
        Settings.store(s, data);
        Settings.store(s+".name", mfile);
    }

    public static String getToolsetValue(String ident,
            de.telnetec.ports.Dispatcher d) {
        // Uses the same key rules as getToolsetName, except for magic.disp, whose content comes
        // from the dispatcher.
        if (ident.startsWith("loaded.")) {
            return Settings.get("toolset."+ident+"."+d.kernelId);
        } else if (ident.equals("magic.disp")) {
            return d.getMacroScripts();
        } else
            return Settings.get("toolset."+ident);
    }

    public static void setToolset(String ident, String content, String newname,
            de.telnetec.ports.Dispatcher d) {
        // magic.disp is refused because its content lives in the dispatcher, not in Settings.
        if (ident.equals("magic.disp"))
            throw new java.lang.IllegalAccessError("Cannot set magic toolbar");
        
        Settings.set("toolset."+ident, content);
        // The new name is applied only for user toolsets; for any other identifier only the
        // content changes.
        renameUserToolset(ident, newname);
    }



}

/*
 * Builds toolbars from semicolon-separated layout strings kept in Preferences and writes them back
 * out as kernel script calls. createToolbar walks a meta toolbar's layout token by token.
 * Separator tokens become group layout calls, and the other tokens become toolsets, each filled by
 * addToolsetWithExtras with one button per function from the dispatcher's action registry.
 * Toolsets loaded for a kernel are stored under keys ending in its kernel id.
 */
package de.telnetec.controls;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ComponentGroup;
import de.telnetec.toolkit.GuiFactory;

import java.io.PrintWriter;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * builds the user-configurable toolbars from their preference settings.
 * there are two types of them:
 * <ul>
 * <li>groups of tools with an assigned action. </li>
 * <li>toolbars that resemble toolboxes</li>
 * </ul>
 */
public class ToolbarFactory {

  private static final Logger log = Logger.getLogger("de.telnetec.controls.ToolbarFactory");

  private static String defaultToolbar;

  static {
    // Preferences must be loaded before this class initializes, because getPropertyOr reads a
    // properties object that stays null until setConfigName runs. A value that is blank after
    // trimming falls back to the built-in layout.
    defaultToolbar = Preferences.getPropertyOr("cinderella.default.toolbar", "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp");

    if (defaultToolbar.trim().equals("")) {
      defaultToolbar = "builtin.file;magic.vsep;builtin.edit;magic.hsep;builtin.default;magic.disp";
    }
  }

  /**
   * creates the meta toolbar with the given name from its configured toolsets.
   */
  public static ComponentGroup createToolbar(String metaTbName, ApplicationWindow frame) {
    Dispatcher dis = frame.getDispatcher();

    String toolbarName = dis.getToolbarName(metaTbName);
    // An unset layout gives an empty string, and so a toolbar with no toolsets.
    String value = Preferences.getToolbarLayout(toolbarName);

    StringTokenizer tok = new StringTokenizer(value, ";");

    CindyAction customizeTb = dis.actionRegistry.getAction("actions.CustomizeToolbar(" + metaTbName + ")");
    // Every button built here gets this customize action, plus any per-tool extras.
    CindyAction[] actions = { customizeTb	};

    ComponentGroup metatb = GuiFactory.createToolbar(metaTbName, actions);

    log.debug("constructing metatb " + metaTbName + "; value=" + toolbarName);

    while (tok.hasMoreTokens()) {
      String val = tok.nextToken();
      // Separator tokens call the group's layoutAll or clearAll directly, the same calls that null
      // separators make inside a toolset.
      if (val.equals("magic.hsep")) {
        metatb.layoutAll();
      } else if (val.equals("magic.vsep")) {
        metatb.clearAll();
      } else if (val.startsWith("magic")) {
        if (val.equals("magic.port")) {
          frame.getPorts().buildToolbar(metatb, actions, dis);
        } else if (val.equals("magic.graphalgorithm")) {
          GraphAlgorithm ga = dis.getGraphAlgorithm();
          if (ga != null) {
            addToolset(metatb, ga.getCommandString(), actions, dis);
          } else {
            addToolset(metatb, "actions.CreateGraphAlgorithm()", actions, dis);
          }
        } else if (val.equals("magic.disp")) {
          // The dispatcher's toolset also gets a per-tool delete action, built by appendActions.
          addToolsetWithExtras(metatb, dis.getDispatcherToolbar(), actions, new String[]{
            "actions.DeleteToolFromToolbar"
          }, dis);
        }
      } else if (val.startsWith("loaded")) {
        // value of loaded is kept per-id!
        String actuallySaved = Preferences.getToolbarLayout(val + "." + dis.kernelId);
        log.debug("adding loaded " + val + " val = " + actuallySaved);
        addToolset(metatb, actuallySaved, actions, dis);
      } else {
        // Any other token names a toolset stored under toolbar.<token>, and a missing one gives an
        // empty string.
        addToolset(metatb, Preferences.getToolbarSetting(val), actions, dis);
      }
    }
    return metatb;
  }

  public static void addToolset(ComponentGroup tb, String value, CindyAction[] actions, Dispatcher dis) {
    addToolsetWithExtras(tb, value, actions, null, dis);
  }

  public static void addToolsetWithExtras(ComponentGroup tb, String value, CindyAction[] actions, String[] extras, Dispatcher dis) {
    // Null entries in the list act as separators, and a null list adds nothing.
    CindyFunction[] al = dis.actionRegistry.getFunctions(value, false);

    if (al == null) {
      return;
    }

    // vsep marks one pending null. Two nulls in a row call layoutAll, a single null calls clearAll
    // just before the next button, and a trailing single null does nothing. So [A, null, B, null,
    // null, C] adds A, clears, adds B, lays out, then adds C.
    boolean vsep = false;

    for (int i = 0; i < al.length; i++) {
      CindyFunction cf = al[i];

      if (cf == null) {
        if (vsep) {
          tb.layoutAll();
        }
        vsep = !vsep;
      } else {
        if (vsep) {
          tb.clearAll();
          vsep = false;
        }
        ActionButton ab = cf.createItem();

        CindyAction[] itemActions = actions;
        if (extras != null) {
          itemActions = appendActions(actions, extras, cf, dis);
        }
        if (itemActions != null && itemActions.length > 0) {
          ab.setActions(itemActions);
        }
        tb.addComponent(ab);
      }
    }
  }

  private static CindyAction[] appendActions(CindyAction[] actions, String[] extras,
          CindyFunction cf, Dispatcher dis) {
    // actions must be non-null here. With actions [customize] and extras
    // [actions.DeleteToolFromToolbar], the second entry is looked up as
    // actions.DeleteToolFromToolbar(<cf.describe()>).
    CindyAction[] append = new CindyAction[actions.length + extras.length];
    System.arraycopy(actions, 0, append, 0, actions.length);

    for (int i = 0; i < extras.length; i++) {
      String cmd = extras[i] + "(" + cf.describe() + ")";
      append[i + actions.length] = dis.actionRegistry.getAction(cmd);
    }

    return append;
  }

  /**
   * Built-in and magic names and the bare hsep and vsep are localized through Intl. Loaded
   * toolsets use the name saved for this kernel id, and others use toolset.<name>.name, so an
   * unset key gives null.
   */
  public static String getToolsetName(String name, Dispatcher dis) {
    if (name.startsWith("builtin.")
            || name.startsWith("magic.")
            || name.equals("hsep")
            || name.equals("vsep")) {
      return Intl.getText("toolset." + name);
    }
    if (name.startsWith("loaded.")) {
      return Preferences.getProperty("toolset." + name + "." + dis.kernelId + ".name");
    }
    return Preferences.getProperty("toolset." + name + ".name");
  }

  /**
   * These are the five tokens that createToolbar treats as magic layout entries.
   */
  public static final String[] magicItems = {
          "magic.hsep", "magic.vsep", "magic.port", "magic.disp", "magic.graphalgorithm"
  };

  /**
   * Each user. or loaded. toolset is emitted as a kernel.loadToolbar call and renumbered from 0 in
   * order, then the rewritten layout goes to kernel.loadMetaToolbar. For example,
   * builtin.file;user.mine;loaded.3 yields loadToolbar 0 and 1 and the layout
   * builtin.file;loaded.0;loaded.1.
   */
  public static void writeToolbarScript(PrintWriter out, String name, String contents, Dispatcher dis) {
    StringBuffer result = new StringBuffer();
    StringTokenizer tok = new StringTokenizer(contents, ";");

    boolean first = true;
    int loadedNum = 0;

    while (tok.hasMoreTokens()) {
      String current = tok.nextToken();

      if (first) {
        first = false;
      } else {
        result.append(";");
      }

      if (current.startsWith("user.")) {
        String toolsetName = getToolsetName(current, dis);
        out.println("kernel.loadToolbar(" + loadedNum + "," + FileOps.quoteString(toolsetName) + "," + FileOps.quoteString(Preferences.getProperty("toolset." + current)) + ");");

        result.append("loaded.");
        result.append(loadedNum);
        loadedNum++;
      } else if (current.startsWith("loaded.")) {
        String toolsetName = getToolsetName(current, dis);
        out.println("kernel.loadToolbar(" + loadedNum + "," + FileOps.quoteString(toolsetName) + "," + FileOps.quoteString(Preferences.getProperty("toolset." + current + "." + dis.kernelId)) + ");");

        result.append("loaded.");
        result.append(loadedNum);
        loadedNum++;
      } else if (current.equals("magic.disp")) {
        // magic.disp also writes out the dispatcher's current toolset before the token is kept in
        // the layout.
        out.println("kernel.setDispatcherToolbar(" + FileOps.quoteString(dis.getDispatcherToolbar()) + ");");
        result.append(current);
      } else {
        result.append(current);
      }
    }

    out.println("kernel.loadMetaToolbar(" + FileOps.quoteString(name) + "," + FileOps.quoteString(result.toString()) + ");");
  }

  public static void registerLoadedToolbar(Dispatcher dis, int number, String name, String value) {
    if (log.isDebugEnabled()) {
      log.debug("adding load toolbar number " + number + " for kernel id " + dis.kernelId + " name " + name);
    }

    // This is the key that getToolsetName and writeToolbarScript read for loaded.<number> under
    // this kernel id.
    String key = "toolset.loaded." + number + "." + dis.kernelId;

    // Outside the sandbox, setProperty writes to the default layer beneath the user properties. A
    // user entry with the same key therefore wins on lookup, and save2 does not store these
    // values.
    Preferences.setProperty(key, value);
    Preferences.setProperty(key + ".name", name);
  }
}

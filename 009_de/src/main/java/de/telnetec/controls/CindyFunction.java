/*
 * Base type for commands that appear in menus and button bars. Subclasses build the button and the
 * menu item, and this class derives each item's group and label from the localized class name and
 * attaches a keyboard shortcut. setDispatcher must be called before addToMenu, because building
 * the menu item reads the dispatcher's mode item.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ActionButton;
import de.telnetec.toolkit.ToolItem;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public abstract class CindyFunction {
    private static final Logger LOG = Logger.getLogger(CindyFunction.class.getName());

    protected Dispatcher dispatcher;

    /**
     * Construction outside the factory still succeeds; it only logs an error whose stack trace
     * shows the caller.
     */
    public CindyFunction() {
        if (!FunctionFactory.instantiating) {
            LOG.error("CindyFunction not instantiated by Factory. "
                    + "Proceeding anyway, expect strange errors.", new Exception());
        }
    }

    public void setDispatcher(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Class getTargetClass() {
        return null;
    }

    /**
     * Subclasses that take an argument must override this, because the default always throws.
     */
    protected void setArgument(Object arg) {
        throw new RuntimeException("Please implement "
                + "setArgument in " + getClass());
    }

    public String describe() {
        return getClass().getName() + "()";
    }

    public abstract ActionButton createItem(boolean withImage);

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * The looked-up value is parsed as an integer. Its remainder modulo 1000 is the key code, and
     * a value above 1000 requests Shift, so 1083 gives key code 83 with Shift. Any failure, such
     * as a value that isn't a number, is swallowed and the item is left without a shortcut.
     */
    protected void applyShortcut(MenuItem menuItem) {
        try {
            int ks = Integer.parseInt(Intl.getShortcut(getClassName()));
            menuItem.setShortcut(new MenuShortcut(ks % 1000, ks > 1000));
        } catch (Exception e) {
        }
    }

    public final ActionButton createItem() {
        return createItem(true);
    }

    /**
     * Submenus are keyed by group name in the given table and created on first use, so functions
     * that share a group end up in one submenu.
     */
    public String addToMenu(Hashtable menu, ViewPort port) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("get Radio Menu Item for " + this);
        }
        String name = getMenuItemName();
        String folder = getMenuGroup();

        MenuItem item = createMenuItem(name, dispatcher.modeItem, port);
        applyShortcut(item);

        Menu submenu = (Menu) menu.get(folder);
        if (submenu == null) {
            submenu = new Menu(folder);
            menu.put(folder, submenu);
        }
        submenu.add(item);
        return folder;
    }

    /**
     * Everything before the last slash of the localized name becomes the group, so "A/B/Item"
     * gives "A/B"; a name without a slash gives "none".
     */
    public String getMenuGroup() {
        String menuGroup = "none";
        String localizedClassname = Intl.getName(getClassName());
        int slashIndex = localizedClassname.lastIndexOf('/');
        if (slashIndex != -1) {
            menuGroup = localizedClassname.substring(0, slashIndex);
        }
        return menuGroup;
    }

    public String getMenuItemName() {
        String localizedClassname = Intl.getName(getClassName());
        // With no slash, lastIndexOf returns -1 and the whole name is returned.
        return localizedClassname.substring(localizedClassname.lastIndexOf('/') + 1);
    }

    public abstract MenuItem createMenuItem(String functionName, ToolItem buttonBar,
            ViewPort port);

    public boolean isCheckable() {
        return false;
    }
}

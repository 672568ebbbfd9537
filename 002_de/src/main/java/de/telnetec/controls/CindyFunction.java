package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ObservableMode;
import de.telnetec.toolkit.ResourceImage;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public abstract class CindyFunction {

    private static final Logger cat =
        Logger.getLogger(CindyFunction.class.getName());
    /**
     * dispatcher this mode is part of
     */
    public Dispatcher dispatcher;

    /**
     * A CindyFunction created without the factory flag set only logs an error with a stack trace
     * and carries on.
     */
    public CindyFunction() {
        if (!CindyFunctionFactory.instantiating) {
            Exception exc =
                new Exception(
                    "CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.");
            cat.error(
                "CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.",exc);
        }
    }

    public void setDispatcher(Dispatcher newDispatcher) {
        dispatcher = newDispatcher;
    }

    /**
     *  Returns the argument type, if mode needs an argument.
     * 
     * 
     * @return null, if no argument is needed.
     */
    public Class getArgumentType() {
        return null;
    }

    /**
     * start a mode with argument a.
     * @param arg
     */
    protected void setArgument(Object arg) {
        // A subclass whose getArgumentType returns non-null must override this, or the factory's
        // instantiation fails.
        throw new RuntimeException(
            "Please implement setArgument in " + this.getClass());
    }

    /**
     * Instance string of this function: class name and argument list.
     */
    public String getInstanceString() {
        return this.getClass().getName() + "()";
    }

    /**
     * Parameterless mode instances always have a key.
     * By default the key is the class name.
     */
    public String getKey() {
        return this.getClass().getName();
    }

    /**
     * Any failure, such as a missing shortcut or a non-numeric value, leaves the item without an
     * accelerator. For example, 83 gives key 83 with the menu key, 1083 gives key 83 with the menu
     * key plus 64, and 2083 gives key 83 with no modifier.
     */
    protected void installKeyboardShortcut(JMenuItem item) {
        try {
            String s = Intl.getShortcut(getKey());
            int i = Integer.parseInt(s);
            // key code modulo 1000; codes below 2000 use the menu shortcut key,
            // codes between 1000 and 2000 add the shift modifier as well
            item.setAccelerator(
                KeyStroke.getKeyStroke(
                    i % 1000,
                    (i < 2000
                        ? Toolkit
                            .getDefaultToolkit()
                            .getMenuShortcutKeyMask()
                        : 0)
                        + ((i > 1000 && i < 2000) ? 64 : 0)));
        } catch (Exception exc) {
        }
    }

    /**
     * Return a JComponent that can be used to enter this mode.
     */
    public final JComponent getToolbarRepresentation() {
        return getToolbarRepresentation(true);
    }

    /**
     * Returns the toolbar representation of this mode.
     */
    public abstract JComponent getToolbarRepresentation(boolean defaultColor);

    /**
     * Adds the menu item of this function to the submenu of its menu group,
     * creating the submenu if needed. Returns the group name.
     */
    public String installRadioMenuItemToSubmenus(
        Hashtable<String, JMenu> menuCategories,
        ViewPort port) {
        if (cat.isDebugEnabled())
            cat.debug("get Radio Menu Item for " + this);

            
        String basename = getMenuName();
        String dirname = getMenuGroup();
        // The dispatcher must already be set, or this throws NullPointerException.
        JMenuItem item = getMenuItem(basename, dispatcher.mode, port);
        installKeyboardShortcut(item);
        JMenu menu = menuCategories.get(dirname);
        if (menu == null) {
            menu = new JMenu(dirname);
            menuCategories.put(dirname, menu);
        }
        menu.add(item);
        return dirname;
    }

    /**
     * For a mode name "A/B/C" the group is "A/B"; without a slash it is "none".
     */
    public String getMenuGroup() {
        String dirname = "none";
        String modeName = Intl.getModeName(getKey());
        int sep = modeName.lastIndexOf('/');
        if (sep != -1)
            dirname = modeName.substring(0, sep);

        return dirname;
    }

    /**
     * For "A/B/C" this returns "C"; without a slash it returns the whole mode name.
     */
    public String getMenuName() {
        String modeName = Intl.getModeName(getKey());
        return modeName.substring(modeName.lastIndexOf('/') + 1);
    }

    /**
     * Returns the menu item that selects this function.
     */
    public abstract JMenuItem getMenuItem(
        String basename,
        ObservableMode observable,
        ViewPort port);

    /** 
     * Used to check, whether a proposed dop could be slow.
     * Functions returning true here are left out when special ones are excluded.
     */
    public boolean isSpecial() {
        return false;
    }

    /**
     * @return whether an icon is registered for this function
     */
    public boolean hasIcon() {
        return Intl.getIcon(getKey()) != null;
    }

    /**
     * @return special icon of this mode, if existent, null otherwise.
     */
    public Image getIcon(boolean defaultcolor) {
        String icon = Intl.getIcon(getKey());
        if (icon == null)
            return null;
        if (defaultcolor)
            return ResourceImage.getDarkImage(icon);
        else
            return ResourceImage.getButtonImage(icon);
    }

    /**
     * @return if this CindyFunction is filed in menu.config
     */
    public boolean isInMenu() {
        // The dispatcher must be set before this is called.
        return dispatcher.isInMenu(this);
    }

    /**
     * Submodes may overwrite this.
     * This may differ from getInstanceString to give better 
     * tooltips for visualizing parameters 
     */
    public String getPopupInvocationInstance() {
        return getInstanceString();
    }
}

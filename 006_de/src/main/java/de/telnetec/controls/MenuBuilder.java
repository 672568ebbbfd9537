/*
 * Builds the main menu bar for a view from the dispatcher's function lists, resource titles and
 * settings flags. File, edit, help and script menus are filled from arrays of functions, and the
 * modes menu from items grouped into submenus by their labels. The windows and configuration menus
 * come from named actions guarded by settings, and the format submenus from observers of the
 * display formats. Menus that end up with no items are left off the bar. After the file menu is
 * filled, recent files go after its Load item, and its PDF item is moved into an export submenu.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.geometry.Geometry;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.DrawingTarget;
import de.telnetec.toolkit.FormatMenuItem;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.LicenseInfo;

import java.awt.ComponentOrientation;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 *
 * this builds the menubar
 */

public final class MenuBuilder {

    /**
     * Each extension yields one image export action in the export submenu, after the PDF item.
     */
    private final static String imageExtensions[]=new String [] {".jpg",".png"};
    /**
     * Created on the first call of getProIcon and reused afterwards.
     */
    private static Icon proIcon;
    
    public static JMenuBar createMenuBar(ViewPort view, PortContext portContext) {
        Dispatcher context = portContext.getDispatcher();
        JMenuBar bar = new JMenuBar();
        bar.applyComponentOrientation(ComponentOrientation.getOrientation(Messages.getLocale()));
        JMenu dateiMenu = new JMenu(Messages.getMenuTitle("file"));
        addFunctionItems(dateiMenu, context.fileFunctions, context.primaryMode, view);
        JMenu lastfiles = new JMenu(Messages.getMenuTitle("recentFiles"));
        // The recent files submenu goes right after the Load item, which is found by its localized
        // label, so the file menu must already be filled.
        dateiMenu.insert(lastfiles, ActionRegistry.indexOfItem(dateiMenu,Messages.getItemLabel("de.telnetec.actions.Load"))+1);
        addRecentFiles(lastfiles, portContext.getDispatcher());
        addExportItems(dateiMenu, portContext);
        JMenu editMenu = new JMenu(Messages.getMenuTitle("edit"));
        addFunctionItems(editMenu, context.editFunctions, context.primaryMode, view);
        JMenu supportMenu = new JMenu(Messages.getMenuTitle("help"));
        addFunctionItems(supportMenu, context.helpFunctions,context.primaryMode, view);
        // Evaluation licenses get an extra help entry built from the OpenURL function for License.
        if (LicenseInfo.getName().equals("Evaluation License")){
            addFunctionItems(supportMenu, new CindyFunction[]{context.menuLoader.getFunction("de.telnetec.actions.OpenURL(de.telnetec.License)")}, context.primaryMode, view);            
        }
        JMenu modeMenu = new JMenu(Messages.getMenuTitle("modes"));
        addRadioItems(context.modeFunctions, view, modeMenu);
        JMenu textMenu = new JMenu(Messages.getMenuTitle("textFormat"));
        JMenu angleMenu = new JMenu(Messages.getMenuTitle("angleFormat"));
        angleMenu.add(new FormatMenuItem(context.observers.angleFormat, 0));
        angleMenu.add(new FormatMenuItem(context.observers.angleFormat, 1));
        angleMenu.add(new FormatMenuItem(context.observers.angleFormat, 2));
        textMenu.add(angleMenu);
        JMenu distMenu = new JMenu(Messages.getMenuTitle("distanceFormat"));
        distMenu.add(new FormatMenuItem(context.observers.distanceFormat, 0));
        distMenu.add(new FormatMenuItem(context.observers.distanceFormat, 1));
        distMenu.add(new FormatMenuItem(context.observers.distanceFormat, 2));
        distMenu.add(new FormatMenuItem(context.observers.distanceFormat, 3));
        textMenu.add(distMenu);
        JMenu lineMenu = new JMenu(Messages.getMenuTitle("lineFormat"));
        // The line format entries are added in the order 1, 2, 0, so index 0 appears last in its
        // submenu.
        lineMenu.add(new FormatMenuItem(context.observers.lineFormat, 1));
        lineMenu.add(new FormatMenuItem(context.observers.lineFormat, 2));
        lineMenu.add(new FormatMenuItem(context.observers.lineFormat, 0));
        textMenu.add(lineMenu);
        JMenu pointMenu = new JMenu(Messages.getMenuTitle("pointFormat"));
        pointMenu.add(new FormatMenuItem(context.observers.pointFormat, 0));
        pointMenu.add(new FormatMenuItem(context.observers.pointFormat, 1));
        textMenu.add(pointMenu);
        JMenu circleMenu = new JMenu(Messages.getMenuTitle("circleFormat"));
        circleMenu.add(new FormatMenuItem(context.observers.circleFormat, 0));
        circleMenu.add(new FormatMenuItem(context.observers.circleFormat, 1));
        textMenu.add(circleMenu);
        
        JMenu views = new JMenu(Messages.getMenuTitle("windows"));
        // The windows menu is filled only when the views flag is true or absent, and each entry
        // only when its own availability setting allows it.
        if (Settings.getBoolean("cinderella.views.available",true)) {
            ActionRegistry actions=portContext.getDispatcher().menuLoader;
            ViewPort currentView=portContext.getView();
            if (Settings.isAvailable("cinderella.views.euclidean.available")) { 
                views.add(actions.getAction("actions.OpenPort(EuclideanPort)").toMenuItem(currentView));
            }
            if (Settings.isAvailable("cinderella.views.hyperbolic.available")) {
                views.add(actions.getAction("actions.OpenPort(HyperbolicPort)").toMenuItem(currentView));
            }
            if (Settings.isAvailable("cinderella.views.spherical.available")) {
                views.add(actions.getAction("actions.OpenPort(SphericalPort)").toMenuItem(currentView));
            }
            if (Settings.isAvailable("cinderella.views.euclidean.polar.available")) {
                views.add(actions.getAction("actions.OpenPolarPort(EuclideanPort)").toMenuItem(currentView));
            }
            if (Settings.isAvailable("cinderella.views.spherical.polar.available")) {
                views.add(actions.getAction("actions.OpenPolarPort(SphericalPort)").toMenuItem(currentView));
            }
            if (Settings.isAvailable("cinderella.views.text.available")) {
                views.add(actions.getAction("actions.OpenPort(TextPort)").toMenuItem(currentView));
            }
            if (Settings.isAvailable("cinderella.views.console.available")) {
                views.add(actions.getAction("actions.OpenConsole()").toMenuItem(currentView));
            }
            Settings.isAvailable("cinderella.views.physics.available");
        }
        
        // When configuration is switched off, this menu stays empty and addIfNotEmpty drops it
        // from the bar.
        JMenu preferencesMenu = new JMenu(Messages.getMenuTitle("configuration"));
        if (Settings.getBoolean("cinderella.configuration.available",true)) {	
	        preferencesMenu.add(textMenu);
	        
	        if (Settings.isAvailable("cinderella.geometry.available")) {
		        JMenu geoMenu = new JMenu(Messages.getMenuTitle("geometry"));
		        geoMenu.add(new FormatMenuItem(context.construction.geometry,Geometry.EUCLIDEAN));
		        geoMenu.add(new FormatMenuItem(context.construction.geometry,Geometry.HYPERBOLIC));
		        geoMenu.add(new FormatMenuItem(context.construction.geometry,Geometry.ELLIPTIC));
		        preferencesMenu.add(geoMenu);
	        }
	        preferencesMenu.add(context.menuLoader.getAction("actions.CustomizeToolbar(top)").toMenuItem(view));
	        preferencesMenu.add(context.menuLoader.getAction("actions.CustomizeToolbar(bottom)").toMenuItem(view));
        }
        
        // The bar order is file, edit, modes, windows, script, configuration, help; an empty menu
        // leaves no gap.
        addIfNotEmpty(bar, dateiMenu);
        addIfNotEmpty(bar, editMenu);
        addIfNotEmpty(bar, modeMenu);
        addIfNotEmpty(bar, views);
        JMenu script = new JMenu(Messages.getMenuTitle("script")); 
        addFunctionItems(script, context.scriptFunctions, context.primaryMode,view);
        addIfNotEmpty(bar, script);
        addIfNotEmpty(bar, preferencesMenu);
        addIfNotEmpty(bar, supportMenu);
        return bar;
    }
    
    private static void addIfNotEmpty(JMenuBar bar, JMenu menu) {
        if (menu.getItemCount()>0) bar.add(menu);        
    }
    
    /**
     * Functions whose label has no slash are added straight into the modes menu through the none
     * entry; the others land in submenus that addToMenu creates in the table. The submenus are
     * appended after the loop, so they follow the directly placed items.
     */
    private static void addRadioItems(CindyFunction[] items, ViewPort view,
            JMenu modeMenu) {
        Hashtable<String,JMenu> menus = new Hashtable<String,JMenu>();
        menus.put("none", modeMenu);
        Vector<String> order = new Vector<String>();
        for (CindyFunction item : items) {
            String mname = item.addToMenu(menus, view);
            if (!mname.equals("none")) {
                order.add(mname);
            }
        }
        menus.remove("none");
        for (int i=0; i<order.size(); i++) {
            modeMenu.add((JMenuItem)menus.get((String)order.elementAt(i)));
        }
    }
    
    /**
     * Collects menu configuration names from settings keys. The first pass keeps every key ending
     * in .menu.default minus its last eight characters, so a.menu.default gives the prefix a.menu.
     * The second pass takes each key containing .menu. that starts with one of these prefixes and
     * uses the text after the prefix and its dot, so a.menu.school yields school and
     * a.menu.default yields default. Names are translated and kept once each, in property
     * enumeration order.
     */
    public static Vector<String> getMenuNames() {
        Vector<String> list = new Vector<String>();
        Enumeration<Object> e = (Enumeration<Object>)Settings.getProperties().propertyNames();
        Hashtable<String,String> hash = new Hashtable<String,String>(10);
        while (e.hasMoreElements()) {
            String prop = (String)e.nextElement();
            if (prop.endsWith(".menu.default")) {
                hash.put(prop.substring(0, prop.length()-8), "");
            }      
        }
        
        e = (Enumeration<Object>)Settings.getProperties().propertyNames();
        while (e.hasMoreElements()) {
            String prop = (String)e.nextElement();
            if (prop.indexOf(".menu.")>=0) {
                Enumeration<String> e2 = hash.keys();
                while (e2.hasMoreElements()) {
                    String pfx = e2.nextElement();
                    if (prop.startsWith(pfx)) {
                        String name = prop.substring(pfx.length()+1);
                        if (!list.contains(Messages.translate(name))) {
                            list.addElement(Messages.translate(name));
                        }
                    }
                }
            }
        }
        return list;
    }
    
    /**
     * Moves the PDF item into a new export submenu placed at the same index, then adds one export
     * action per image extension. Nothing changes when the lookup returns 0.
     */
    private static void addExportItems(JMenu menu, PortContext context) {
        JMenu ms = new JMenu(Messages.getMenuTitle("export"));
        int spot = ActionRegistry.indexOfItem(menu, Messages.getItemLabel("de.telnetec.actions.CreatePDF"));
        if (spot!=0) {
            JMenuItem item = (JMenuItem)menu.getItem(spot);
            menu.remove(spot);
            menu.insert(ms, spot);
            ms.add(item);
            for (String ext : imageExtensions) {
                Dispatcher context2 = context.getDispatcher();
                ms.add(context2.menuLoader.getAction("actions.ExportPort("+ext+")").toMenuItem(context.getView()));
            }
        }
    }

    /**
     * Adds a number of last used files to the given menu
     * @param lastfiles - the menu
     * @param dispatcher - the dispatcher the files are loaded into
     */
    public static void addRecentFiles(JMenu lastfiles, final Dispatcher dispatcher) {
        // Walking backwards puts the last child at the top of the submenu; each entry gets its own
        // listener holding the file and the dispatcher to load it into.
        Vector files = Application.recentFiles.getChildren();
        for (int i=files.size()-1; i>=0; i--) {
            final File f = (File)files.elementAt(i);
            JMenuItem mi = new JMenuItem(f.getName());
            lastfiles.add(mi);
            mi.addActionListener(new RecentFileListener(f, dispatcher));
        }
    }

    /**
     * A null entry, or a Quit function when hideQuit is set, only marks a pending separator, which
     * is emitted just before the next real item. Runs of markers collapse to one separator, and
     * trailing markers add none. Items with version level -1 are created but not added, and items
     * above the license level are added disabled with the pro icon.
     */
    private static void addFunctionItems(JMenu menu, CindyFunction items[], 
            DrawingTarget x, ViewPort port) {
        boolean sep = false;
        for (CindyFunction item : items) {
            if (item==null || (Settings.hideQuit && item.getClassName().endsWith("Quit"))) {
                sep=true;
            } else {
                if (sep) {
                    menu.addSeparator();
                    sep=false;
                }
                JMenuItem menunItem = item.createMenuItem(Messages.getItemLabel(item.getClassName()), x, port);
                if (item.getVersionLevel() != -1) {
                    menu.add(menunItem);
                    if (item.getVersionLevel()>LicenseInfo.getLevel()) {
                        menunItem.setIcon(getProIcon());
                        menunItem.getModel().setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * @return the icon marking functions that need a higher license level
     */
    public static Icon getProIcon() {
        if (proIcon==null) {
            proIcon = new ImageIcon(Frames.loadImage("pro.png"),"(PRO)");
        }
        return proIcon;
    }
    
}

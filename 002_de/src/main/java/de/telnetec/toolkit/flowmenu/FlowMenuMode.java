/*
 * Runs modes and actions from a radial flow menu whose layout is read from preferences.
 * setArgument stores the configuration name and builds the menu, so it has to come before any
 * mouse event, because mouseReleased uses the menu unchecked. parseMenu reads a
 * semicolon-separated list for a menu name and turns each token into an item through
 * createFlowMenuItem, recursing for submenus. Mouse presses open the menu at the cursor, drags and
 * moves steer it, and chosen items call FlowMenuActionAdapter. That adapter either switches the
 * dispatcher's mode or runs an action on the port of the last press. Locale changes rebuild the
 * menu so its labels follow the new language.
 */
package de.telnetec.toolkit.flowmenu;

import de.telnetec.actions.Action;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Intl;
import de.telnetec.controls.LocaleChangeListener;
import de.telnetec.controls.Preferences;
import de.telnetec.math.Vec;
import de.telnetec.modes.Mode;
import de.telnetec.ports.Hinter;
import de.telnetec.ports.ViewPort;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A Clickable flowmenu to run attached modes and actions,
 * configured through the preferences.
 */

public class FlowMenuMode extends Mode implements LocaleChangeListener {

    public static final String FLOW_MENU_PREFIX = "flowmenu";

	private FlowMenu flowmenu;

	/**
	 * Tracks whether the current menu has been opened by a press; stillSticky clears it after use,
	 * while the built menu itself is kept.
	 */
	private boolean flowmenuInited = false;

	/**
	 * The port of the latest press; actions chosen from the menu run on it.
	 */
	ViewPort curPort;

	private String configName;

	private FlowMenuHinter hinter = new FlowMenuHinter();

	private static final String[] LEGAL_PARAMETERS = new String[]{"scribble"};
	
	public FlowMenuMode() {
		Intl.addLocaleChangeListener(this);
	}

	public static String[] legalParameters() {
		return LEGAL_PARAMETERS;
	}

	public Class getArgumentType() {
		return String.class;
	}
	
	/**
	 * Building happens here because the preference keys depend on the configuration name.
	 */
	public void setArgument(Object arg) {
		this.configName = (String) arg;
		init();
	}
	
	private void init() {
		flowmenu = new FlowMenu();
		FlowMenuItem[] items = parseMenu("top");
		flowmenu.init(items);
	}
	
	/**
	 * Rebuilds only once the function factory exists, since createFlowMenuItem looks up functions
	 * through it.
	 */
	public void localeChanged(Locale locale) {
		if (dispatcher.cffactory != null) {
			init();
		}
	}

	private FlowMenuItem[] parseMenu(String menuname) {
		// Reads the key "flowmenu.<config>.<menu>". For example, a value of "a;+sub;-" yields a
		// title, the function a, a submenu read from "flowmenu.<config>.sub", and a blank back
		// item.
		String key = FLOW_MENU_PREFIX + "." + configName + "." + menuname;
		String config = Preferences.getString(key);
		StringTokenizer tok = new StringTokenizer (config, ";", false);
		Vector<FlowMenuItem> vec = new Vector<FlowMenuItem>();
		vec.addElement(new FlowMenuItem(Intl.getString(FLOW_MENU_PREFIX + "." + menuname)));
		while (tok.hasMoreTokens()) {
			String cur = tok.nextToken();
			vec.addElement(createFlowMenuItem(cur));
		}
		return vec.toArray(new FlowMenuItem[vec.size()]);
	}

	private FlowMenuItem createFlowMenuItem(String cur) {
		FlowMenuItem fmi;
		// A lone dash keeps a slot empty with the back action.
		if (cur.equals("-")) {
			fmi = new FlowMenuItem("", flowmenu.backAction);
		} else 
		if (cur.startsWith("+")) {
			String label = Intl.getString(FLOW_MENU_PREFIX + "." + cur.substring(1));
			// Only the text after the last dot of the localised label is used.
			int idx = label.lastIndexOf(".");
			if (idx != -1) label = label.substring(idx + 1);
			fmi =  new FlowMenuItem(label, parseMenu(cur.substring(1)));
		} else {
			CindyFunction func = dispatcher.cffactory.function(cur);
			String name = Intl.getModeName(func.getKey());
			// Only the part after the last slash of the mode name is used as the label.
			int idx = name.lastIndexOf("/");
			if (idx != -1) name = name.substring(idx + 1);
			FlowMenuActionAdapter action = new FlowMenuActionAdapter(func);
			fmi = new FlowMenuItem(name, action);
			// Functions that supply their own view replace the text label with it.
			if (func instanceof CustomFlowMenuAppearance) {
				FlowMenuView display = ((CustomFlowMenuAppearance) func).getFlowMenuView();
				fmi.setDisplay(display);
			}
		}
		return fmi;
	}

	/** called by the superclass when mouse is released */ 
	public void mouseReleased(MouseEvent event, Vec position, ViewPort port) {
		if (!flowmenu.isMenuActive()) {
			port.removeHinter(hinter);
			port.repaint();
		} 
	}
	

	/** called by the superclass when mouse button is pressed */
	public void mousePressed(MouseEvent event, Vec position, ViewPort port) {
		// A press while the menu is open is ignored.
		if (flowmenuInited && flowmenu.isMenuActive()) {
			return;
		}
        curPort = port;
		hinter.x=event.getX();
		hinter.y=event.getY();
		port.addHinter(hinter);
		flowmenu.initFlowMenu(event.getX(),event.getY());
		flowmenuInited = true;
		port.repaint();
	}
	
	
	/** called by the superclass when mouse is dragged */
	public void mouseDragged(MouseEvent event, Vec position, ViewPort port) {
		if (flowmenuInited && flowmenu.isMenuActive()) {
			flowmenu.mouseDragged(event);
			if (!flowmenu.isMenuActive()) port.removeHinter(hinter);
			port.repaint();
		}
	}

	/** called by the superclass when mouse is moved */
	public void mouseMoved(MouseEvent event, Vec position, ViewPort port) {
		mouseDragged(event,position,port);
	}

	/** this mode is always sticky */
	public boolean isSticky() {
		return true;
	}

	/** stays sticky until the flowmenu was used and is no longer active */
	public boolean stillSticky() {
		if (!flowmenuInited) return true;
		// Only the flag is reset; the same menu object is reopened by the next press.
		if (!flowmenu.isMenuActive()) {
			flowmenuInited = false;
			return false;
		}
		return true;
	}

	/**
	 * For example, a configuration named scribble gives the class name followed by "(scribble)".
	 */
	public String getInstanceString() {
		return getClass().getName() + "(" + configName + ")";
	}
	

	class FlowMenuActionAdapter implements FlowMenuAction {
		private CindyFunction func;
		public FlowMenuActionAdapter(CindyFunction func) {
			this.func = func;
		}
		public void action(FlowMenuItem flowItem) {
			// Modes become the dispatcher's active mode, while actions run immediately on the port
			// of the last press.
			if (func instanceof Mode) {
				dispatcher.mode.setValue(func);
			} else if (func instanceof Action) {
				((Action)func).doIt(curPort, false);
			}
		}
	}
	
	/** Class for drawing/hinting what's waiting in the FlowMenu-Stack*/
	private class FlowMenuHinter implements Hinter {
		public int x;
		public int y;
		public void drawPreHint(Graphics2D g, ViewPort p) {
		}
		public void drawPostHint(Graphics2D g, ViewPort p) {
			flowmenu.draw(p,g,x,y);
		}
	}
}

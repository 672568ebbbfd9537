/*
 * Base class for menu-bound functions: it supplies menu and item names, icon lookup and keyboard
 * shortcuts from message resources, and leaves building the actual menu item and component to
 * subclasses. The dispatcher must be set through setPort before addToMenu, which reads its primary
 * mode. addToMenu puts the created item into a submenu looked up by name in the shared table, and
 * disables the item when its version level exceeds the license level.
 */
package de.telnetec.controls;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.DrawingTarget;
import de.telnetec.toolkit.Frames;
import de.telnetec.toolkit.LicenseInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

@Application
public abstract class CindyFunction {
	private static final Logger logger = Logger.getLogger("de.telnetec.controls.CindyFunction");

  public int getVersionLevel() { return 0; }

  /**
   * Creating an instance while the registry's factory flag is off only logs an error with a stack
   * trace; construction continues.
   */
  public CindyFunction() {
      if (!ActionRegistry.factoryActive) {
          logger.error("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.",new Exception("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors."));
      }
  }
  
  public Dispatcher port;
  
  public void setPort(Dispatcher port) {
    this.port = port;
  }
  
  public Class getArgumentClass() { return null; }
  
  /**
   * The default fails with a RuntimeException naming the concrete class, so a subclass that
   * receives an argument must override it.
   */
  protected void setArgument(Object o) {
    throw new RuntimeException("Please implement setArgument in "+getClass());
  }
  
  
  public String getSignature() {
    return getClass().getName()+"()";
  }
  
  public String getClassName() {
    return getClass().getName();
  }
  
  /**
   * The shortcut value is an int: the remainder modulo 1000 is the key code, and the thousands
   * choose the modifiers. Below 3000 adds the platform menu mask, 1001 to 1999 adds Shift, and
   * 2001 to 2999 adds Alt; for example, 1083 gives key 83 with menu mask plus Shift, and 3083
   * gives key 83 alone. Any exception, such as a value that does not parse as an int, leaves the
   * item without an accelerator.
   */
  protected final void setShortcut(JMenuItem item) {
  	  try {
		String key = Messages.getShortcut(getClassName());
		int accBits = Integer.parseInt(key);
		item.setAccelerator(KeyStroke.getKeyStroke(accBits%1000,
				(accBits<3000
						?Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
				:0)
				+(accBits >1000&&accBits<2000? InputEvent.SHIFT_DOWN_MASK :0)
				+(accBits >2000&&accBits<3000? InputEvent.ALT_DOWN_MASK :0)
		));
    }
	catch (Exception e) {
		// no shortcut / or weird misconfiguration
	}
  }

  public abstract JComponent createComponent(boolean b);
  
  public final String addToMenu(Hashtable<String,JMenu> menus, ViewPort view) {
    if (logger.isDebugEnabled()) logger.debug("get Radio Menu Item for "+this);
    String item = getItemName();
    String menu = getMenuName();
    JMenuItem jmit = createMenuItem(item, port.primaryMode, view);
	  setShortcut(jmit);
    JMenu mn = (JMenu)menus.get(menu);
    if (mn==null) {
      mn = new JMenu(menu);
      menus.put(menu, mn);
    }
    if (getVersionLevel()>LicenseInfo.getLevel()) {
      jmit.getModel().setEnabled(false);
      jmit.setIcon(MenuBuilder.getProIcon());
    }
    if (getVersionLevel()>=0) { // negative levels are not shown
      mn.add(jmit);
    }
    return menu;          
  }

  
  
  /**
   * Takes the part of the item label before its last slash, so Modes/Point gives Modes; a label
   * without a slash gives none, which addRadioItems maps to the modes menu itself.
   */
  public String getMenuName() {
    String menu = "none";
    String classname = Messages.getItemLabel(getClassName());
    int i = classname.lastIndexOf('/');
    if (i!=-1) menu = classname.substring(0, i);
    return menu;
  }
  
  /**
   * This is the text after the last slash, or the whole label when there is no slash, since
   * lastIndexOf then returns -1.
   */
  public String getItemName() {
    String classname = Messages.getItemLabel(getClassName());
    return classname.substring(classname.lastIndexOf('/')+1);
  }
  
  public abstract JMenuItem createMenuItem(String name, DrawingTarget x,
      ViewPort port);

  public boolean isHidden() {
    return false;
  }

  public boolean hasIcon() {
    if (Messages.getIconFile(getClassName())==null) return false;
    return true;
  }

  public java.awt.Image getIcon(boolean large) {
    String fname = Messages.getIconFile(getClassName());
    if (fname==null) return null;
    
    if (large) {
      return Frames.getLargeImage(fname);
    }
    return Frames.getSmallImage(fname);
  }  

  public String describe() {
    return getSignature();
  }
}

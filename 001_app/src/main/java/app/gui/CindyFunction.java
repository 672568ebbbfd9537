/*
 * Base for commands that contribute a menu item and a component. Subclasses build both; this class
 * files the item under a menu taken from its localized path, sets a keyboard shortcut, and
 * disables or hides the item according to getOrder. Instances are expected to come from
 * FunctionFactory while its creating flag is set, and any other construction only logs a warning.
 * setApp must run before addToMenu, which reads app.modes.
 */
package app.gui;

import java.awt.Toolkit;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import de.telnetec.ports.JobPort;
import de.telnetec.ports.ViewPanel;

public abstract class CindyFunction
{
	private static final AppLog logger = AppLog.getInstance ();
  
	public JobPort app;
  
	/**
	 * Order 0 by default. A negative order keeps the item out of the menu; an order above the
	 * edition level shows it disabled with a lock icon.
	 */
	public int getOrder ()
	{
		return 0;
	}
  
	public CindyFunction ()
	{
		if (!FunctionFactory.creating)
			logger.warn 
			(
				"CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.",
				new Exception ("CindyFunction not instantiated by Factory. Proceeding anyway, expect strange errors.")
			);
	}
  
	public void setApp (JobPort app)
	{ this.app = app; }
  
	public Class getArgumentClass ()
	{ return null; }
  
	/**
	 * The default throws, so a subclass that accepts an argument must override this.
	 */
	protected void setArgument (Object a)
	{
		throw new RuntimeException
			("Please implement setArgument in "+getClass ());
	}
  
	public String getSignature ()
	{
		return getClass ().getName ()+"()";
	}

	public String getClassName ()
	{ 
		return getClass ().getName ();
	}
  
	/**
	 * The localized shortcut is an integer code, and modulo 1000 gives the key code. Below 2000
	 * the platform menu modifier is added; strictly between 1000 and 2000, 64 (the shift-down
	 * mask) is added too. Example: 1083 gives key 83 with menu key and shift, 83 gives menu key
	 * only, and 2083 gives no modifier. Any failure, such as a missing or non-numeric entry,
	 * leaves no accelerator.
	 */
	protected final void setShortcut   (JMenuItem i)
	{
		try
		{ 
			String key = Localization.getShortcut (getClassName ());
			int shortCut = Integer.parseInt (key);
			i.setAccelerator (KeyStroke.getKeyStroke (shortCut % 1000,
								  (
								   shortCut < 2000
								   ?
								   Toolkit.getDefaultToolkit ().getMenuShortcutKeyMask ()
								   :
								   0
								  ) + 
								   (
								    shortCut > 1000 && shortCut < 2000
								    ?
								    64
								    :
								    0
								   )
								 )
										  );
		}
		catch (Exception e)
		{}
	}


	public final JComponent getComponent () { return this.createComponent (true); }

	public abstract JComponent createComponent (boolean transf);


	/**
	 * The localized path is split at its last slash: the tail names the item and the head names
	 * the menu, or none when there is no slash. For example, File/Export/Image yields menu
	 * File/Export and item Image. Menus are created on demand, stored in the table under that
	 * title, and the title is returned.
	 */
	public final String addToMenu (Hashtable menus, ViewPanel guiApp)
	{
		String menuItemName =
			Localization.getMenuPath
			(
				getClassName ()
			);
    
		menuItemName = menuItemName.substring (menuItemName.lastIndexOf ('/') + 1);
    
		String menuTitle = "none", m;
    
		if ((m=Localization.getMenuPath (getClassName ())).lastIndexOf ('/') != -1)
			menuTitle = m.substring (0, m.lastIndexOf ('/'));
    
		JMenuItem item = createMenuItem (menuItemName, app.modes, guiApp);
		setShortcut (item);
    
		JMenu menu = (JMenu)menus.get (menuTitle);
		if (menu == null)
		{
			menu = new JMenu (menuTitle);
			menus.put (menuTitle, menu);
		}
    
		if (getOrder () > Edition.getLevel ())
		{
			item.getModel ().setEnabled (false);
			item.setIcon (Icons.LOCK);
		}
		if (getOrder () >= 0)
			menu.add (item);
    
		return menuTitle;
	}

	public abstract JMenuItem createMenuItem (String name, ModeRegister register, ViewPanel guiApp);

	public boolean isHidden () { return false; }

	public final String getSignatureName ()
	{
		return getSignature ();
	}

}

/*
 * Builds a styled button: with no icon name, a Swing button marked with a square-style client
 * property; otherwise an image button given that icon name.
 */
package de.telnetec.toolkit;

import de.telnetec.toolkit.awtimpl.ImageButton;
import de.telnetec.toolkit.swingimpl.SwingButton;

public class BasicComponentFactory 

	extends ToolkitFactory 
	
	implements ComponentFactory
	
{
	public ActionButton createStyledButton(String name, String icon)
	{
		if(icon == null)
		{
			SwingButton button = new SwingButton(name);
			
			button.putClientProperty("Quaqua.Button.style", "square");
			return button;			
		}
		
		return new ImageButton(name, icon);
	}	
}

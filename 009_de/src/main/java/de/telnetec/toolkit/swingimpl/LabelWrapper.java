/*
 * A plain 11-point label that shows any value's toString text, or empty text for null, and never
 * reports changes to listeners.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.LabelComponent;

import java.awt.Font;

import javax.swing.JLabel;

public class LabelWrapper extends JLabel implements LabelComponent
{
	public LabelWrapper(String s)
	{
		this.setFont(new Font(this.getFont().getName(),Font.PLAIN,11));
		setText(s);
	}

	public void setBold(boolean b)
	{
		// Keeps the current font family and the 11-point size, switching only the style.
		this.setFont(new Font(this.getFont().getName(),b ? Font.BOLD : Font.PLAIN,11));
	}

	public void addListener(ValueListener listener)
	{
		// labels do not report value changes
	}
	
	public void setValue(Object v)
	{
		if (v==null)
		{
			setText("");
		}
		else
		{
			setText(v.toString());
		}
	}
}

/*
 * Holds the drawing colors: 22 preference-backed table colors with shaded and tinted variants, and
 * four special colors that are mirrored into colorTable slots 22 to 25. The special colors are
 * exposed to the inspector as attributes, which visit writes and evaluate reads. Each setter ends
 * in notifyChange, which refreshes slots 22 to 25 before notifying observers with a label naming
 * the change, so observers read a table that matches the fields. The blend, shade and tint methods
 * hand a stored color, a parameter and mixFactor to Colors.
 */
package de.telnetec.toolkit;

import de.telnetec.AttributeSetter;
import de.telnetec.geometry.ElementChangeListener;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.ColorAttribute;
import de.telnetec.inspector.PropertyValue;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/*
 * Observable color palette with the special colors
 * (background, black, selection, highlight).
 */

public class Palette extends Observable 
	implements AttributeNode
{
	/**
	 * Lower bound used by clampToMixFactor and passed to each Colors scale or blend call; it
	 * starts at 0, and changing it through setMixFactor notifies observers.
	 */
	public double mixFactor = 0;
	
	/**
	 * Each special color starts from Preferences.getColor with a key and a default color.
	 */
	public Color background = 
		Preferences.getColor(
			"cinderella.defaults.background", 
			Colors.getColor(168, 176, 192));
	public Color black =
		Preferences.getColor(
			"cinderella.defaults.black",
			Color.black);
	public Color selection =
		Preferences.getColor(
			"cinderella.defaults.selectionColor", 
			Color.white);
	public Color highlight = 
		Preferences.getColor(
			"cinderella.defaults.highlightColor", 
			Colors.getColor(235, 247, 155));
	
	/**
	 * The last constructor arguments, 193 to 196, match the ids that visit and evaluate map to
	 * background, selection, highlight and black.
	 */
	public Attribute backgroundAttribute = 
		new ColorAttribute(6, 1, 3, 193);
	public Attribute selectionAttribute = 
		new ColorAttribute(6, 1, 1, 194);
	public Attribute highlightAttribute = 
		new ColorAttribute(6, 1, 2, 195);
	public Attribute blackAttribute = 
		new ColorAttribute(6, 1, 0, 196);
	
	/**
	 * Built lazily by getChildren and then reused, so every caller gets the same Vector.
	 */
	private Vector attributes;
	
	/**
	 * Default table colors for slots 0 to 21, each read through a preference key; the constructor
	 * copies all 22 into colorTable.
	 */
	public final static Color[] brightPalette =
	{
		Preferences.getColor("cinderella.color.bright.1", Color.white),
		Preferences.getColor("cinderella.color.bright.2", Color.black),
		Preferences.getColor("cinderella.color.bright.3", Color.red),
		Preferences.getColor("cinderella.color.bright.4", Color.blue),
		Preferences.getColor("cinderella.color.bright.5", Color.green),
		Preferences.getColor("cinderella.color.bright.6", Color.yellow),
		Preferences.getColor("cinderella.color.bright.7", Color.pink),
		Preferences.getColor("cinderella.color.bright.8", Color.cyan),
		Preferences.getColor("cinderella.color.bright.9", Color.orange),
		Preferences.getColor("cinderella.color.bright.10", new Color(25, 158, 78)),
		Preferences.getColor("cinderella.color.bright.11", new Color(183, 85, 0)),
		Preferences.getColor("cinderella.color.bright.12", new Color(119, 0,183)),
		Preferences.getColor("cinderella.color.bright.13", new Color(255,127, 0)),
		Preferences.getColor("cinderella.color.bright.14", new Color(  3,167,188)),
		Preferences.getColor("cinderella.color.bright.15", new Color(193,  0,  0)),
		Preferences.getColor("cinderella.color.bright.16", Color.gray),
		Preferences.getColor("cinderella.color.pastell.17", new Color(255, 74, 74)),
		Preferences.getColor("cinderella.color.pastell.18", new Color(250, 255, 158)),
		Preferences.getColor("cinderella.color.pastell.19", new Color(182, 255, 170)),
		Preferences.getColor("cinderella.color.pastell.20", new Color(130, 242, 255)),
		Preferences.getColor("cinderella.color.pastell.21", new Color(212, 163, 255)),
		Preferences.getColor("cinderella.color.pastell.22", new Color(255, 189, 119))
	};
	
	final static int[] identityOrder = { 0,1,2,3,4,5,6,7, 8,9,10,11, 12,13,14,15 };
	/**
	 * Sixteen table indices: slots 0 to 8, then 16 to 21, then 15, so slots 9 to 14 do not appear.
	 */
	public final static int[] paletteOrder = { 0,1,2,3,4,5,6,7, 8, 16,17,18,19,20,21, 15, };
	
	/**
	 * 26 entries: 0 to 21 from brightPalette, 22 selection, 23 black, 24 background, 25 highlight.
	 */
	public Color[] colorTable;

	/**
	 * Entries 0 to 21 hold each table color mixed with black at 0.7; entries above 21 stay null.
	 */
	public Color[] shadeTable;

	/**
	 * Entries 0 to 21 hold each table color mixed with white at 0.5, set in the constructor;
	 * entries above 21 stay null.
	 */
	public Color[] tintTable;

	/**
	 * Returns the four special-color attributes in the order background, selection, highlight,
	 * black.
	 */
	public Vector getChildren()
	{
		if (attributes == null)
		{
			attributes = new Vector();
			attributes.add(backgroundAttribute);
			attributes.add(selectionAttribute);
			attributes.add(highlightAttribute);
			attributes.add(blackAttribute);
		}
		return attributes;
	}

	/**
	 * Both setters delegate to AttributeSetter with this node as the target.
	 */
	public void setAttribute(StringPGPair value, StringPGPair warning) 
	{
		AttributeSetter.setAttribute(this, value, warning);
	}

	public void setProperty(String label, String value) 
	{
		AttributeSetter.setAttribute(this, label, value);
	}
	
	/**
	 * Each case updates its field, copies the fields into table slots 22–25 and notifies the
	 * observers. An unknown id throws.
	 */
	public void visit(Attribute e, PropertyValue value) 
		throws AttributeException2, AttributeException 
	{
		switch (e.getId())
		{
			case 193:
				setBackground(value.getValue());
				break;
				
			case 194:
				setSelection(value.getValue());
				break;
				
			case 195:
				// Highlight has no setter, so this case assigns the field and notifies directly.
				highlight = value.getValue();
				notifyChange("HIGHLIGHT");
				break;
				
			case 196:
				setBlack(value.getValue());
				break;
				
			default:
				throw new AttributeException(this, e, value);
		}
	}
	
	public Object evaluate(Attribute e, 
		de.telnetec.geometry.Attribute flag) 
		throws AttributeException 
	{
		// Any id other than 193 to 196 falls through to the exception below.
		switch (e.getId())
		{
			case 193:
				return background;
				
			case 194:
				return selection;
				
			case 195:
				return highlight;
				
			case 196:
				return black;
		}
		
		throw new AttributeException(this, e, null);
	}

	/**
	 * Returns an empty array; the attributes come from getChildren instead.
	 */
	public AttributeNode[] getChildArray() 
	{
		return new AttributeNode[0];
	}

	/**
	 * Registration calls have no effect here; observers register through addObserver instead.
	 */
	public void addItem(ElementChangeListener l)
	{
	}

	public void removeItem(ElementChangeListener l) 
	{
	}

	public void setMixFactor(double mixFactor)
	{
		this.mixFactor = mixFactor;
		notifyChange("MIXFACTOR");
	}

	/**
	 * Returns the larger of brightness and mixFactor; with mixFactor 0.3, 0.1 becomes 0.3 and 0.8
	 * stays 0.8.
	 */
	public double clampToMixFactor(double brightness)
	{
		return (mixFactor > brightness) ? mixFactor : brightness;
	}
	
	/**
	 * Refresh runs first so observers see slots 22 to 25 already matching the fields; without
	 * setChanged, notifyObservers would do nothing.
	 */
	public void notifyChange(String label)
	{
		refresh();
		setChanged();
		notifyObservers(label);
	}
	
	public synchronized void addObserver(Observer o)
	{
		super.addObserver(o);		
	}
	
	public void refresh()
	{
		updateSpecialColors();
	}
	
	public Palette()
	{
		// Slots 22 to 25 are left for the special colors, which updateSpecialColors fills after
		// the loop.
		colorTable = new Color[26];
		shadeTable = new Color[26];
		tintTable = new Color[26];
		
		for (int i=0; i< 22; i++)
		{
			colorTable[i] = brightPalette[i];
			shadeTable[i] = Colors.mixColors(brightPalette[i], 
							Color.black, 0.7);
			tintTable[i] = Colors.mixColors(brightPalette[i], 
							Color.white, 0.5);
		}
		updateSpecialColors();
	}

	public void setBackground(Color c)
	{
		background = c;		
		notifyChange("BACKGROUND");
	}
	
	public void setSelection(Color c)
	{
		selection = c;
		notifyChange("HIGHLIGHT");
	}

	public void setBlack(Color c)
	{
		black = c;
		notifyChange("BLACK");
	}
	
	public Color getBackground()
	{
		return background;
	}
	
	/**
	 * Each blend method passes a stored color, the parameter and mixFactor to Colors, so a new mix
	 * factor changes every derived color.
	 */
	public Color blendBlack(double parameter)
	{	
		return Colors.scaleColor(black, parameter, mixFactor);
	}
	
	public Color getBlack()
	{
		return black;
	}
	
	public Color getSelection()
	{
		return selection;
	}

	public Color blendBlackBackground(double parameter)
	{	
		return Colors.blendColors(black, background, parameter, mixFactor);
	}

	public Color blendSelection(double parameter)
	{	
		return Colors.scaleColor(selection, parameter, mixFactor);
	}

	public Color blendBackground(double parameter)
	{
		return Colors.scaleColor(background, parameter, mixFactor);
	}
	
	/**
	 * The table holds the same Color objects as the fields, so a field change reaches the table
	 * only through this copy.
	 */
	public void updateSpecialColors()
	{
		colorTable[24] = background;
		colorTable[23] = black;
		colorTable[22] = selection;
		colorTable[25] = highlight;
	}

	/**
	 * Codes 22 to 24 go through the matching setter, which already notifies, and then notify again
	 * as COLORTABLE. Any other code must lie in 0 to 25 and changes only when the color differs.
	 * Example: code 5 with a new color replaces slot 5, recomputes its shade and notifies once.
	 */
	public void setTableColor(int code, Color c)
	{
		if (code == 24)
		{
			setBackground(c);
			fireColorTableChanged();
		}
		else if (code == 22)
		{
			setSelection(c);
			fireColorTableChanged();
		}
		else if (code == 23)
		{
			setBlack(c);
			fireColorTableChanged();
		}
		else
		{
			if (!colorTable[code].equals(c))
			{
				colorTable[code] = c;
				// Updating the field keeps the next refresh from writing the old highlight back
				// into slot 25.
				if (code == 25)
					highlight = c;
				// Slots 22 and up have no shade entry, so only lower codes recompute one.
				if (code < 22)
					shadeTable[code] = Colors.mixColors(c, Color.black, 0.7);
				fireColorTableChanged();
			}
		}
	}

	public void fireColorTableChanged()
	{
		notifyChange("COLORTABLE");
	}

	/**
	 * Code must lie in 0 to 25, or the array access throws.
	 */
	public Color getTableColor(int code)
	{
		return colorTable[code];
	}

	public Color blendTableColor(int code, double parameter)
	{
		return Colors.scaleColor(colorTable[code], parameter, mixFactor);
	}

	public Color shadeTableColor(int code, double parameter)
	{
		return Colors.scaleColor(shadeTable[code], parameter, mixFactor);
	}

	public Color tintTableColor(int code, double parameter)
	{
		return Colors.scaleColor(tintTable[code], parameter, mixFactor);
	}

	public Color getBlackColor()
	{
		return black;
	}
}

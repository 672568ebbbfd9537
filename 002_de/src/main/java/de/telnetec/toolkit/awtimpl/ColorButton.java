/*
 * A radio button whose face shows one colour slot of a ColorSpace instead of an image or text. It
 * observes both the shared selection value and the colour space, repainting when the space
 * changes. setColor writes into the space and notifies the space's other observers. A click makes
 * this button the target of the shared ColorChooser, and a double click also opens the dialog.
 */
package de.telnetec.toolkit.awtimpl;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.CColorButton;
import de.telnetec.toolkit.ColorSpace;
import de.telnetec.toolkit.Colorable;
import de.telnetec.toolkit.ObservableInt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Observable;

public class ColorButton extends RadioButton implements CColorButton, Colorable
{
	ColorSpace colorSpace;

	@Override
	public void setColor(Color c)
	{
		// The colour is written into the space and read back, so normal and pressed faces both
		// show the stored colour.
		colorSpace.setColorAt(vali, c);
		pressedColor = colorSpace.getColorAt(vali);
		normalColor = colorSpace.getColorAt(vali);
		// Clearing the label keeps the face purely a colour swatch.
		text = null;
		colorSpace.fireColorSpaceChanged();
	}

	@Override
	public Color getColor()
	{
		return colorSpace.getColorAt(vali);
	}

	@Override
	public void update(Observable o, Object v)
	{
		super.update(o, v);
		// Selection updates are handled by the superclass; only colour-space changes need an extra
		// repaint here.
		if (o == colorSpace)
			repaint();
	}

	public ColorButton(ColorSpace ct, int indexInCT, ObservableInt o, int w, int h)
	{
        // Uses the colour-button scale preference, falling back to the image-button scale and then
        // to 1; at scale 2 the default 11×12 becomes 22×24.
        double scale =Preferences.getInt("cinderella.colorbutton.scale",Preferences.getInt("cinderella.imagebutton.scale",1));
        d.width = (int)(w*scale);
        d.height = (int)(h*scale);
		colorSpace = ct;
		addActionListener(this);
		oi = o;
		vali = indexInCT;
		oi.addObserver(this);
		colorSpace.addObserver(this);
		// The initial selection comes from the shared value at construction time.
		setState(oi.value == vali);
		// Stores the slot's current colour back into it, which sets both face colours and fires a
		// colour-space change during construction.
		setColor(ct.getColorAt(indexInCT));
	}

	public ColorButton(ColorSpace ct, int v, ObservableInt o)
	{
		// Default swatch size before scaling is 11×12.
		this(ct, v, o, 11, 12);
	}

	@Override
	public void mouseClicked(MouseEvent me)
	{
		if (me.getClickCount()==2)
		{
			// Only a double click brings up the dialog; a single click just retargets it.
			ColorChooser.ensureOnScreen();
		}
		ColorChooser.tellChooserToColor(this);
		super.mouseClicked(me);
	}


	@Override
        public void paint(Graphics g)
        {
                // Fills with the slot colour and draws a gray border, adds a sunken double bevel
                // while selected or pressed, and a white inner rectangle when focused.
                int w = d.width;
                int h = d.height;
		g.setColor(colorSpace.getColorAt( vali));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.gray);
		g.drawRect(0, 0, w - 1, h - 1);
		g.setColor(Color.lightGray);
		if (down || pressed)
		{
	                g.draw3DRect(0, 0, w - 1, h - 1, false);
			g.draw3DRect(1, 1, w - 3, h - 3, true);
		}
		if (focus)
                {
                        g.setColor(Color.white);
                        g.drawRect(2, 2, d.width - 4, d.height - 4);
                }
        }


}

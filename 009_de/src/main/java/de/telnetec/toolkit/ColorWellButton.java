/*
 * Shows a color as the background of a color-well styled Swing button, so getColor just reads the
 * background back. Clicking binds this button to the shared color chooser dialog and shows that
 * dialog. setColor stores a new color and tells each registered ValueListener through a
 * PropertyValue, while setColorValue updates without telling anyone.
 */
package de.telnetec.toolkit;

import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.awtimpl.ColorChooserDialog;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

public class ColorWellButton extends JButton implements ToolkitComponent, ColorAccessor
{
    private Vector listeners = new Vector();
    public ColorWellButton(Color color)
    {
        super("  ");
        putClientProperty("Quaqua.Button.style", "colorWell");
        setBackground(color);
        addActionListener(new ActionListener()
        {
            private final ColorWellButton well;
            {
                well = ColorWellButton.this;
            }

            public void actionPerformed(ActionEvent e)
            {
                ColorChooserDialog.bind(well);
                ColorChooserDialog.show();
            }
        });
    }

    public void addListener(ValueListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Fires no listeners, unlike setColor; a null color keeps the old background and disables the
     * button.
     */
    public void setColorValue(Object color)
    {
        if (color != null)
        {
            setBackground ((Color)color);
            setEnabled(true);
        }
        else
            setEnabled(false);
    }

    public void setColor(Color color)
    {
        setBackground(color);

        for (int i = 0; i < listeners.size(); i++)
        {
            ((ValueListener)listeners.elementAt(i)).valueChanged(new PropertyValue()
            {
                private final ColorWellButton well;
                {
                    well = ColorWellButton.this;
                }

                public Color getValue()
                {
                    return well.getBackground();
                }
            }, false, null);
        }
    }

    public Color getColor()
    {
        return getBackground();
    }
}

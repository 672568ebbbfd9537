package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Preferences;
import de.telnetec.toolkit.ComponentWrapper;
import de.telnetec.toolkit.DialogBoundsSaver;
import de.telnetec.toolkit.DialogContainer;
import de.telnetec.toolkit.EasyLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * DialogWrapper is a implementation of a DialogWindow.
 */

public class DialogWrapper extends JDialog implements DialogContainer
{
	/**
     * The title of the dialog window, also used as key for the stored bounds.
	 */
	private String title=null;

	/**
     * Constructs a dialog with the given owner and title and restores its stored bounds.
	 */
	public DialogWrapper(Frame owner, String title)
	{
		// The title must be set before restoreBounds, which returns without sizing when it is
		// null.
		this(owner);

		getContentPane().setLayout(new EasyLayout());
		this.title=title;
		
		restoreBounds();

		addComponentListener(DialogBoundsSaver.getInstance());
	}

    public DialogWrapper(Frame owner) {
        super(owner);
        this.owner=owner;
    }

	public void setContentLayout(LayoutManager l)
	{
		getContentPane().setLayout(l);
	}

	/**
     * @return the width last set with setSize
	 */
	public int getWidth()
	{
		return savedWidth;
	}

	/**
     * @return the height last set with setSize
	 */
	public int getHeight()
	{
		return savedHeight;
	}

    /**
     * Set the size of the dialog. The values are saved in order to be
     * retrieved with getWidth and getHeight.
     */
    public void setSize(Dimension d)
    {
        savedWidth=d.width;
        savedHeight=d.height;
        super.setSize(d);
    }


	public String getDialogTitle()
	{
		return title;
	}

	public void restoreBounds()
	{
		if (title==null)
		{
			return;
		}
		Rectangle bounds = Preferences.getRectangle(title);
		if (bounds!=null)
		{
			clampToScreen(bounds);
			setBounds(bounds);
		}
		else
		{
			// Without stored bounds the dialog takes its preferred size.
			pack();
		}
	}
	
	/**
	 * Size is capped first, so the position fix uses the capped size. E.g. screen width 1280, x
	 * 1400, width 300 gives x 980. A position is moved only when it starts beyond the screen edge.
	 */
	private void clampToScreen(Rectangle r)
	{
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		if (r.width>screenSize.width)
		{
			r.width=screenSize.width;
		}
		if (r.height>screenSize.height)
		{
			r.height=screenSize.height;
		}
		if (r.x>screenSize.width)
		{
			r.x=screenSize.width-r.width;
		}
		if (r.y>screenSize.height)
		{
			r.y=screenSize.height-r.height;
		}
	}
    int savedWidth;
    int savedHeight;

    private Frame owner;

	public void addToContent(String constraints, ComponentWrapper component)
	{
		getContentPane().add(constraints,(Component)component);
	}


}

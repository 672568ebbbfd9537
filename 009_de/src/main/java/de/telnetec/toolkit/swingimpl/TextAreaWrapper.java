/*
 * A scroll pane holding a JTextArea, exposing the area's text, editability and highlighter through
 * its own methods. Value listeners get the area's current text when the area loses focus. The
 * preferred size is fixed at construction rather than taken from the area.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Fonts;
import de.telnetec.inspector.StringValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.HighlightableText;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Highlighter;

/**
 * 
 * class TextAreaWrapper is a wrapper for a JTextArea inside a scroll pane
 */

public class TextAreaWrapper extends JScrollPane implements HighlightableText
{
	private static final org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger("cinderella.toolkit.TextAreaWrapper");
	
	/**
     * Add a listener that will be notified when the user has edited the text
	 */
	public void addAction(ValueListener listener)
	{
		listeners.add(listener);

		// The focus listener is attached only with the first ValueListener, so one focus loss
		// notifies each listener once.
		if (listeners.size()==1)
		{
			textArea.addFocusListener(new FocusAdapter()
				{
					public void focusLost(FocusEvent e)
					{
						TextAreaWrapper.this.notifyListeners();
					}
				});
		}
	}

	private void notifyListeners()
	{
		for (int i=0;i<listeners.size();i++)
		{
			ValueListener b=(ValueListener)listeners.get(i);
			b.valueChanged(new StringValue(getText()),false,null);
		}
	}

	public void setValue(Object v)
	{
		if (v==null)
		{
			setText("");
			setEditable(true);			
		}
		else
		{
			// Non-String values throw ClassCastException.
			setText((String)v);
			setEditable(true);
		}
	}
		
	public void setToolTipText(String s)
	{
		// Tooltips are refused: the text is dropped and only a warning is logged.
		LOGGER.warn("TextAreaWrapper cannot have tooltip");
	}
    
    private JTextArea textArea;
    private Dimension preferredSize;

    private ArrayList listeners=new ArrayList();

	public TextAreaWrapper(String text, int rows, int cols, int type)
	{
		setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		textArea=new JTextArea(text, rows, cols);
		textArea.setFont(Fonts.dialogFont);
		setViewportView(textArea);
		// Ten pixels per column and per row, e.g. 40 columns by 5 rows gives 400 by 50,
		// independent of the font.
		preferredSize = new Dimension(cols*10,rows*10);
	}

	public void setEditable(boolean b)
	{
		textArea.setEditable(b);
	}

	public void setText(String s)
	{
		textArea.setText(s);
	}

	public String getText()
	{
        return textArea.getText();
	}
	
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

    public Highlighter getHighlighter() {
        // Callers highlight text through the inner area's highlighter.
        return textArea.getHighlighter();
    }
}

/*
 * A text field that can edit a DoubleValue or NamedIntValue, or just report its text. Bound fields
 * observe the value and rewrite their text on each update, and pressing Enter parses the text back
 * into the value. Unbound fields pass their text to ValueListeners on Enter and on focus loss.
 */
package de.telnetec.toolkit.swingimpl;

import de.telnetec.controls.Fonts;
import de.telnetec.inspector.StringValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.toolkit.DoubleValue;
import de.telnetec.toolkit.NamedIntValue;
import de.telnetec.toolkit.TextField2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JTextField;

/**
 * 
 * class NumericField is a text field that can be bound to a double or integer value
 */
public class NumericField extends JTextField implements TextField2
{
	/**
	 * Three fixed decimals, e.g. 2.5 becomes "2.500"; shared by every field.
	 */
	private static final NumberFormat decimalFormat=new DecimalFormat("0.000");

	/**
     * Add a listener that will be notified when the user has edited the text
	 */
	public void addAction(ValueListener listener)
	{
		listeners.add(listener);
		
		// The Swing listeners are attached only with the first ValueListener, so each Enter or
		// focus loss runs notifyListeners once for all of them.
		if (listeners.size()==1)
		{
			addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						NumericField.this.notifyListeners();
					}
				});
			addFocusListener(new FocusAdapter()
				{
					public void focusLost(FocusEvent e)
					{
						NumericField.this.notifyListeners();
					}
				});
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
		
	private ArrayList listeners=new ArrayList();

	private void notifyListeners()
	{
		for (int i=0;i<listeners.size();i++)
		{
			ValueListener b=(ValueListener)listeners.get(i);
			// Each listener gets its own StringValue of the current text; pressing Enter and then
			// leaving the field sends the text twice.
			b.valueChanged(new StringValue(getText()),false,null);
		}
	}
	
	public NumericField(String text, int i)
	{
		this(i);
		setText(text);
	}

	public NumericField(int i)
	{
		super(i);
		setFont(Fonts.dialogFont);
	}

	public NumericField(final DoubleValue value, int i)
	{
		this(i);
		
		value.addObserver(new Observer()
			{
				public void update(Observable o, Object arg)
				{
					DoubleValue val=(DoubleValue)o;
					// NaN marks a missing value and is shown as "./.".
					if (!Double.isNaN(val.getValue()))
					{
						// just make sure Locale does not influence us
						String s=getDecimalFormat().format(val.getValue()).replace(',','.');
						setText(s);
					}
					else
					{
						setText("./.");
					}
				}
			});
		addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{					
					// Unparsable text is ignored, leaving the value and the shown text unchanged.
					try
					{
						double d=Double.parseDouble(getText());
						value.setValue(d);
					}
					catch(NumberFormatException ex)
					{
					}
				}
			});							 
		// The first text comes from plain string concatenation, e.g. "2.5" rather than "2.500",
		// until the observer first runs.
		setText(""+value.getValue());
	}

    private static final NumberFormat integerFormat=new DecimalFormat("0");

	public NumericField(final NamedIntValue value, int i)
	{
		this(i);
		
		value.addObserver(new Observer()
			{
				public void update(Observable o, Object arg)
				{
					NamedIntValue val=(NamedIntValue)o;
					// Integer.MIN_VALUE is treated as no value and shown as "./.".
					if (val.getValue()!=Integer.MIN_VALUE)
					{
						setText(getIntegerFormat().format(val.getValue()));
					}
					else
					{
						setText("./.");
					}
				}
			});
		addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{					
					try
					{
						int n=Integer.parseInt(getText());
						value.setValue(n);
					}
					catch(NumberFormatException ex)
					{
					}
				}
			});							 
		setText(""+value.getValue());
	}

    static NumberFormat getDecimalFormat()
    {
        return decimalFormat;
    }

    static NumberFormat getIntegerFormat()
    {
        return integerFormat;
    }

}

/*
 * Supplies Swing-based toolkit components in place of the defaults of BaseToolkitFactory. Panels
 * come with an EasyLayout, dialogs and tool windows are Swing wrappers, and all four text field
 * forms become NumericField instances. Several components get look-and-feel client properties,
 * such as square buttons and striped lists, or the inspector font. The choice box is built by the
 * base factory and only given a font here.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Fonts;
import de.telnetec.toolkit.awtimpl.ImageButton;
import de.telnetec.toolkit.osx13.ToolkitPanel;
import de.telnetec.toolkit.swingimpl.CheckBoxWrapper;
import de.telnetec.toolkit.swingimpl.DialogWrapper;
import de.telnetec.toolkit.swingimpl.LabelWrapper;
import de.telnetec.toolkit.swingimpl.ListWrapper;
import de.telnetec.toolkit.swingimpl.NumericField;
import de.telnetec.toolkit.swingimpl.SwingButton;
import de.telnetec.toolkit.swingimpl.SwingFrame;
import de.telnetec.toolkit.swingimpl.TextAreaWrapper;

import java.awt.Frame;

/** Assembles components for specific look and feel. */
public class PlatformComponentFactory extends BaseToolkitFactory
{
	public LayoutContainer createPanel()
    {
		LayoutContainer panel = new ToolkitPanel();
		panel.setLayout(new EasyLayout());		
		return panel;
    }
	
	public ToolkitWindow createDialog(Frame owner, String title)
	{
		return new DialogWrapper(owner, title);
	}

	public ToolWindow createEntry(String s)
	{
		return new SwingFrame(s);
	}
	
	public TextField2 createTextField(int size)
	{		
		return new NumericField(size);
	}
	
	public TextField2 createTextField(DoubleValue value, int size)
	{		
		return new NumericField(value, size);
	}
	
	public TextField2 createTextField(NamedIntValue value, int size)
	{		
		return new NumericField(value, size);
	}
	
	/**
	 * With no icon name, returns a plain Swing button styled square; with an icon name, returns an
	 * image button given that name.
	 */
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
	
	public TextField2 createTextField(String arg, int size)
	{
		return new NumericField(arg, size);
	}
	
	public ValueComponent createLabel(String l)
    {
        return new CheckBoxWrapper(l);
    }

    /**
     * The base factory picks the concrete choice box; this override only sets the inspector font
     * on it.
     */
    public ChoiceBox createChoiceBox(boolean preferEnabled)
    {
		ChoiceBox choiceBox = super.createChoiceBox(preferEnabled);
        choiceBox.setFont(Fonts.inspectorFont);
		return choiceBox;
    }	

	public ActionButton createActionButton(String s)
    {
        return new SwingButton(s);
    }

	public MultiChoiceBox createList(int rows, boolean multiselect)
    {
		ListWrapper listWrapper = new ListWrapper(rows, multiselect);
		listWrapper.putProperty("Quaqua.List.style", "striped");		
        return listWrapper;
    }

	/**
	 * Range field is a TextAreaWrapper given the name, bounds and start value in that order.
	 */
	public HighlightableText createRangeField(String s, int min, int max, int value)
    {
        return new TextAreaWrapper(s, min, max, value);
    }
	
	public Selectable createOption(String name)
	{
		LabelWrapper label = new LabelWrapper(name);
		label.setFont(Fonts.inspectorFont);
		return label;
	}
}

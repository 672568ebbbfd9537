/*
 * Keeps an AWT checkbox menu item and a Toggle model in step: each user click writes the new
 * checked state into the model, and update copies the model's checked flag back into the item. The
 * label is the localized name for the model's key.
 */
package de.telnetec.toolkit;

import de.telnetec.controls.Intl;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class BoundCheckboxItem extends CheckboxMenuItem 
	implements ItemListener, Observer
{
	private Toggle model;
	
	private BoundCheckboxItem() {}
	
	public BoundCheckboxItem(Toggle model)
	{
		addItemListener(this);
		setState(model.checked);
		this.model = model;
		
		setLabel(Intl.getName(model.getKey()));
		
	}
	
	public void itemStateChanged(ItemEvent ev)
	{
		model.setChecked(ev.getStateChange() == ItemEvent.SELECTED);
	}
	
	
	public void update(Observable o, Object arg)
	{
		setState(model.checked);
	}
	
}

/*
 * Shows a 2 by 11 grid of palette entries for the current window's color scheme, all sharing one
 * integer value model. Changes to the model notify every registered ValueListener with an index
 * source that reads the model. setValue updates the model from outside without that notification.
 * The grid is rebuilt whenever a control event brings a different palette.
 */
package de.telnetec.controls;

import de.telnetec.Application;
import de.telnetec.inspector.AttributeControl;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.inspector.ValueListener;
import de.telnetec.ports.ControlListener;
import de.telnetec.toolkit.GuiFactory;
import de.telnetec.toolkit.NamedIntValue;
import de.telnetec.toolkit.Palette;
import de.telnetec.toolkit.awtimpl.ComponentPanel;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * This palette adapts to the current color scheme.
 */
public class ControlPanel extends ComponentPanel 
	implements AttributeControl {

    private NamedIntValue valueModel;
    private ArrayList listeners = new ArrayList();
    /**
     * Listeners read the chosen index through this, which always returns the model's current
     * value.
     */
    private PropertyValue indexSource = new PropertyValue(){
    	public int getIndex(){
    		return valueModel.getValue();
    	}
    }; 
    private boolean updating = false;
    private Palette target;
    
	public ControlPanel(){
		initValueModel();
		Application.getInstance().addControlListener(
			new ControlListener(){
				public void handleControl(ApplicationWindow app){
					Palette palette = app.getDispatcher().colorScheme;
					// The comparison is by identity, so the grid is rebuilt only when the window's
					// color scheme is a different object.
					if (target != palette){
						target = palette;
						rebuildGrid();
					}
				}
			});
	}
    
	private void initValueModel(){
		valueModel = new NamedIntValue("ctv", 0);
		valueModel.addObserver(
			new Observer(){
				public void update(Observable arg0, Object arg1) {
					if (updating)
						return;
					Iterator itt = listeners.iterator();
					while (itt.hasNext())
						((ValueListener)itt.next()).valueChanged(
							indexSource, false, null);
				}
			});
	}
	
	private void rebuildGrid(){
		removeAll();
		
		setLayoutManager(new GridLayout(2, 11));
		for (int i = 0; i < 22; i++)
			addComponent(GuiFactory.createPaletteEntry(target, i, valueModel));
	}
	
	public void addAction(ValueListener attr){
		listeners.add(attr);
	}

	public void setValue(Object value){
		// updating stays true while the model changes, so the observer skips notifying listeners;
		// a null value maps to -1.
		updating = true;
		if (value == null)
			valueModel.setValue(-1);
	    else
	    	valueModel.setValue(((Integer)value).intValue());
		updating = false;
	}
	
}

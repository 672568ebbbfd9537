/*
 * Flips the panel's rendering property: it reads the current value and sets a ToggleRenderValue
 * built from it. Property and model exceptions are caught and ignored.
 */
package de.telnetec.actions;

import app.editor.Bounds;
import app.editor.ModelException;
import app.editor.PropertyException;

import de.telnetec.geometry.Context;
import de.telnetec.ports.View;

public class ToggleRender extends Action {
	@Override
	public void perform(View context, boolean alt){
		try {
			Boolean f= (Boolean)
					dispatcher.panel.getPropertyValue(Bounds.RENDERING, (Context) null);
			dispatcher.panel.setPropertyValue(Bounds.RENDERING, new ToggleRenderValue(this, f));
		} catch (PropertyException pe) {
		} catch (ModelException me) {}
	}
}

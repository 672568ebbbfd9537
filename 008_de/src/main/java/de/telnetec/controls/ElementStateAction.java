/*
 * A job that, when performed, sets one element's selection flag through the owning menu item's
 * port construction; its undo does nothing.
 */
package de.telnetec.controls;

import app.editor.Job;

import de.telnetec.geometry.PGElement;

class ElementStateAction extends Job {
    private PGElement element;

    private boolean state;
    final ElementMenuItem owner;

    public ElementStateAction(ElementMenuItem owner, PGElement ele, boolean selected) {
	this.owner = owner;
        element=ele;
        state=selected;
    };

    @Override
    public void undo()
    {
    };

    @Override
    public void perform() {
        owner.port.construction.setSelected(element, state);
    }
}

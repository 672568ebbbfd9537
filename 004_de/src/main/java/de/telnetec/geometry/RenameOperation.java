/*
 * Operation that renames an element back to the name it had when the operation was built; inverse
 * captures the element's name at the moment inverse is called.
 */
package de.telnetec.geometry;

public final class RenameOperation extends Operation {
    private String oldName;
    private Construction construction;
    private PGElement element;

    @Override
    public final boolean execute() {
	construction.rename(element, oldName);
	return true;
    }

    @Override
    public final Operation inverse() {
	return new RenameOperation(construction, element);
    }

    public RenameOperation(Construction construction, PGElement element) {
	this.construction = construction;
	this.element = element;
	this.oldName = element.name;
    }
}

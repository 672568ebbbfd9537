/*
 * Removes each element the owner collected from its port list, the construction and the algorithm
 * list, then empties the collection.
 */
package de.telnetec.api.visage;

import app.editor.Command;

import de.telnetec.geometry.PGElement;

import java.util.Iterator;

class ElementRemovalTask extends Command {
    final AnimatedAlgorithm owner;

    ElementRemovalTask(final AnimatedAlgorithm owner_) {
        owner = owner_;
    }

    @Override
    public void execute() {
        for (Iterator it = owner.pendingElements.iterator(); it.hasNext();) {
            PGElement e = (PGElement) it.next();
            owner.kernel.portList.remove(e);
            owner.kernel.construction.removeElement(e, owner.kernel);
            ((AnimatedAlgorithm) owner).algorithmElements
                    .remove(e.algorithm);
        }

        // Clearing here keeps the next scheduled removal from repeating these elements.
        owner.pendingElements.removeAllElements();
    }
}

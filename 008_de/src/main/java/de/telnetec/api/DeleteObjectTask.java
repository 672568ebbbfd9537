/*
 * Deletes one wrapped object as a kernel task. The dependents of the object's name are rebuilt
 * against the current graph algorithm first. Then the object's single element goes to
 * deleteElements in a one-item list.
 */
package de.telnetec.api;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;

import java.util.ArrayList;

class DeleteObjectTask extends KernelTask {
        final CindyObject obj;
        final JythonCindyLink link;

        DeleteObjectTask(final JythonCindyLink link, final CindyObject obj) {
            this.link = link;
            this.obj = obj;
        }

        @Override
        public void execute() {
            GraphAlgorithm curAlgorithm = link.kernel.getGraphAlgorithm();
            GraphAlgorithm.rebuildDependents(obj.getName(), link.kernel, curAlgorithm);
            ArrayList<PGElement> list = new ArrayList<PGElement>();
            list.add(obj.getElement());
            link.kernel.deleteElements(list);
        }

    }

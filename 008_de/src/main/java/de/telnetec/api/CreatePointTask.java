/*
 * Creates one free point at (x, y) as a kernel task. A FreePoint algorithm creates the element,
 * positions it, sets up layout and labels, redraws, finishes and validates it. The point then gets
 * the default point attributes, is added to the kernel, and is wrapped as the task result.
 */
package de.telnetec.api;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Attributes;

class CreatePointTask extends KernelTask {
        final double x;
        final double y;
        final JythonCindyLink link;

        CreatePointTask(final JythonCindyLink link, final double x, final double y) {
            this.link = link;
            this.x = x;
            this.y = y;
        }

        @Override
        public void execute() {
            // The vector is homogeneous with weight 1 and y is negated, so the input (2, 3)
            // becomes (2, -3, 1).
            Vec vec = new Vec(x, -y, 1);
            FreePoint creator = new FreePoint();
            creator.createElements(link.kernel);
            creator.setElementSet(link.kernel.construction.newElementList());
            creator.setPointPosition(creator.getElements()[0], vec);
            creator.initLayout();
            creator.initLabels();
            creator.redraw();
            creator.finish();
            creator.validate();
            PGElement point = creator.getElements()[0];
            point.attributes = Attributes.DEFAULT_POINT;
            PGElement point1 = link.kernel.addElement(point);
            // The wrapper holds the element returned by addElement, not the local point.
            result = new CindyObject(link.kernel, point1);
        }

    }

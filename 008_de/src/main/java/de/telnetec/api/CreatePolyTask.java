/*
 * Builds a polygon from a Jython list of existing point objects. Each list item is converted to a
 * CindyObject and its element collected. The Poly algorithm creates its elements from those
 * points, and the first created element is added to the kernel. That element is styled with the
 * panel's current style and returned as the task result.
 */
package de.telnetec.api;

import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;

import org.python.core.Py;
import org.python.core.PyList;
import org.python.core.PyObject;

class CreatePolyTask extends KernelTask {
        final PyList points;
        final JythonCindyLink link;

        CreatePolyTask(final JythonCindyLink link, final PyList points) {
            this.link = link;
            this.points = points;
        }

        @Override
        public void execute() {
            Poly creator = new Poly();
            creator.setElementSet(link.kernel.construction.newElementList());
            ElementList pPoints = new ElementList();
            // List order becomes the order of the polygon's points, and every item is cast to
            // CindyObject.
            for (int i = 0; i < points.__len__(); i++) {
                PyObject o = points.__getitem__(i);
                CindyObject cObj = (CindyObject) Py.tojava(o, "de.telnetec.api.CindyObject");
                PGElement element = cObj.getElement();
                pPoints.add(element);
            }
            // create the poly element
            creator.setPoints(pPoints);
            PGElement[] elements = creator.createElements(link.kernel);
            creator.redraw();
            creator.finish();
            creator.validate();
            PGElement elem = link.kernel.addElement(elements[0]);
            // The style is set on the element that addElement returned, so the added element
            // carries the panel style.
            elem.attributes.setStyle(link.kernel.panel.getStyle());
            result = new CindyObject(link.kernel, elem);
        }

    }

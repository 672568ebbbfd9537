/*
 * Recovers a transform from an element produced by another algorithm. isApplicable runs first: it
 * accepts exactly one PGMElement with a nonempty label and records mode and label. setElements
 * looks through that element's algorithm for its source and PGTG, and prepares the internal
 * Transform t from the source and tg's first element. createOutput adopts t's output, and each
 * updateResult asks tg to extract into it under the recorded label.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGTG;

public class ExtractTransform extends AbstractAlgorithm implements Definable {
        String label = "";
        PGElement source;
        PGTG tg;
        Transform t = new Transform();
        public int mode = 0;

        public Transform getTransform() {
            return t;
        }

        public void updateResult() {
            tg.extract(source, output[0], label);
        }

        public void setElements(PGElement i[]) {
            input = i.clone();
            try {
                // The input's algorithm must have a source as its first input and a PGTG as its
                // second; a failure is printed, and source and tg keep their old values.
                source = input[0].algorithm.getInputElements()[0];
                tg = (PGTG) input[0].algorithm.getInputElements()[1];
                ElementList inputElements = new ElementList();
                inputElements.add(source);
                inputElements.add(tg.elements[0]);
                t.isApplicable(inputElements);
                t.defineFrom(inputElements);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public PGElement[] createOutput() {
            t.createOutput();
            output = t.getOutput();
            // Reassigning the algorithm makes this instance, not t, the owner of the output, so
            // the output is recomputed through updateResult here.
            output[0].algorithm = this;
            return output;
        }

        public int getPolicy(ElementList ad) {
            return 0;
        }

        //*** constructor methods ***
        public void defineFrom(ElementList tgb) {
            PGElement e[] = new PGElement[1];
            e[0] = tgb.getOther(0);
            setElements(e);
        }

        public boolean isApplicable(ElementList tgb) {
            if (tgb.countOthers() == 1 && tgb.getOther(0) instanceof PGMElement) {
                // The element's algorithm must be an MTransform, or the cast throws.
                mode = ((MTransform) tgb.getOther(0).algorithm).mode;
                label = ((PGMElement) tgb.getOther(0)).label;
                if (label == "") {
                    return false;
                }
                return true;
            }
            return false;
        }
    }

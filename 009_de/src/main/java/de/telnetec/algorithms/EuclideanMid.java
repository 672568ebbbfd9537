/*
 * Produces one output point lying midway between two input points. setElements binds start and end
 * to the inputs' coordinate vectors, and createOutput binds result to the output's vector, so
 * updateResult reads and writes those shared vectors directly. Both calls must happen before
 * updateResult. If either point is at infinity, that point becomes the result.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.math.Vec;

public class EuclideanMid extends AbstractAlgorithm {
        Vec start, end, result, sum = new Vec();

        public void updateResult() {
            // start is tested first, so when both points are at infinity the result is start.
            if (start.isAtInfinity()) {
                result.assign(start).normalize();
            } else if (end.isAtInfinity()) {
                result.assign(end).normalize();
            } else {
                // sum of the dehomogenized end points
                result.assign(start).dehomogenize();
                // sum is a scratch vector, so end's coordinates are not changed by dehomogenizing.
                sum.assign(end).dehomogenize();
                // With both points dehomogenized to last coordinate 1, the sum has last coordinate
                // 2; for example, (0,0,1) + (4,2,1) = (4,2,2), which represents the midpoint
                // (2,1).
                result.add(sum).normalize();
            }
        }

        public void setElements(PGElement e[]) {
            super.setElements(e);
            // Inputs that are not PointElements are reported and skipped, leaving start and end
            // unchanged.
            try {
                start = ((PointElement) input[0]).coordinates;
                end = ((PointElement) input[1]).coordinates;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        public PGElement[] createOutput() {
            output = new PGElement[1];
            PGElement res = new PointElement();
            output[0] = res;
            result = ((PointElement) res).coordinates;
            res.algorithm = this;
            return output;
        }

        //*** Constructor methods ***
        public void initFrom(ElementList tgb) {
            PGElement e[] = new PGElement[2];
            e[0] = tgb.getPoint(0);
            e[1] = tgb.getPoint(1);
            setElements(e);
        }
    }

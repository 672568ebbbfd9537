/*
 * Reads the current frame from the application's Leap controller and returns it as a list of three
 * entries. The first entry holds one finger list per hand, the second holds the frame's tools, and
 * the third holds all fingers in the frame. Each finger or tool becomes a list of three vectors:
 * tip position, direction and tip velocity. With no controller the result is blank, and when the
 * controller is not connected the freshly created empty list is returned.
 */
package de.telnetec.geometry.formula;

import common.Finger;
import common.FingerList;
import common.Hand;
import common.HandList;
import app.export.LeapController;
import common.LeapFrame;
import common.LeapVector;
import common.Tool;
import common.ToolList;
import de.telnetec.Application;
import de.telnetec.math.BlankFormula;
import de.telnetec.math.Complex;
import de.telnetec.math.Expression;
import de.telnetec.math.Vec;

public class HandTracking extends CompoundFormula {

    public HandTracking(CindyScriptCompiler cx) {
        super(cx);
        new Complex();
        new Complex();
        new Complex();
    }

    @Override
    public final Expression evaluate() {
        // asList replaces result on every call, so each evaluation starts from an empty list.
        TupleList result = asList();
        LeapController lc = Application.getInstance().getLeapController();
        if (lc == null) {
            return BlankFormula.INSTANCE;
        }
        if (lc.isConnected()) {
            LeapFrame frame = lc.frame();

            HandList hands = frame.hands();
            System.out.println("hands.count() = " + hands.count());
            TupleList hl = new TupleList();
            // The list types are cast to Iterable for the for-each loops; a hand with no fingers
            // still adds an empty list, so the number of hand entries matches hands.count().
            for (Hand hand : (Iterable<Hand>) hands) {
                TupleList fl = new TupleList();
                FingerList fingers = hand.fingers();
                System.out.println("fingers.count() = " + fingers.count());
                for (Finger finger : (Iterable<Finger>) fingers) {
                    TupleList fc = new TupleList();
                    fc.add(toVector(finger.tipPosition()));
                    fc.add(toVector(finger.direction()));
                    fc.add(toVector(finger.tipVelocity()));
                    fl.add(fc);
                }
                hl.add(fl);
            }
            // First entry: one list per hand, each holding that hand's finger triples.
            result.add(hl);

            ToolList toolList = frame.tools();
            TupleList dl = new TupleList();
            for (Tool tool : (Iterable<Tool>) toolList) {
                TupleList fc = new TupleList();
                fc.add(toVector(tool.tipPosition()));
                fc.add(toVector(tool.direction()));
                fc.add(toVector(tool.tipVelocity()));
                dl.add(fc);
            }
            // Second entry: tool triples in the same tip, direction and velocity order as the
            // finger triples.
            result.add(dl);

            FingerList fingerList = frame.fingers();
            TupleList fl = new TupleList();
            for (Finger finger : (Iterable<Finger>) fingerList) {
                TupleList fc = new TupleList();
                fc.add(toVector(finger.tipPosition()));
                fc.add(toVector(finger.direction()));
                fc.add(toVector(finger.tipVelocity()));
                fl.add(fc);
            }
            // Third entry: every finger in the frame, regardless of which hand it belongs to.
            result.add(fl);

        }
        return result;
    }

    /**
     * Copies the x, y and z components into a three-component Vec.
     */
    private static Vec toVector(LeapVector lv) {
        return new Vec(lv.getX(), lv.getY(), lv.getZ());
    }
}

/*
 * Port that holds child ports in a Vector and forwards drawing, step, owner, start, synchronize
 * and hit tests to each child in list order. Drawing order equals insertion order, so later
 * children paint over earlier ones. The hit tests stop at the first child that reports a hit.
 */
package de.telnetec.ports;

import java.awt.Graphics2D;
import java.util.Vector;

public class CompositePort extends BasePort {

    /**
     * Each element must be a BasePort, since every loop casts without checking.
     */
    public Vector children = new Vector();

    @Override
    public final void draw(Graphics2D graphics) {
        for (int i = 0; i < this.children.size(); i++) {
            ((BasePort) this.children.elementAt(i)).draw(graphics);
        }
    }

    @Override
    public final void setStep(int step) {
        // Stored on the group before propagating, so children added later can be given the same
        // value.
        this.step = step;
        for (int i = 0; i < this.children.size(); i++) {
            ((BasePort) this.children.elementAt(i)).setStep(step);
        }
    }

    @Override
    public final void setOwner(GroupOwner owner) {
        this.owner = owner;
        for (int i = 0; i < this.children.size(); i++) {
            ((BasePort) this.children.elementAt(i)).setOwner(owner);
        }
    }

    @Override
    public void start() {
        for (int i = 0; i < this.children.size(); i++) {
            ((BasePort) this.children.elementAt(i)).start();
        }
    }

    @Override
    public void synchronize() {
        for (int i = 0; i < this.children.size(); i++) {
            ((BasePort) this.children.elementAt(i)).synchronize();
        }
    }

    @Override
    public final boolean hitTest(int x, int y) {
        // Returns true at the first child hit; an empty group returns false.
        for (int i = 0; i < this.children.size(); i++) {
            if (((BasePort) this.children.elementAt(i)).hitTest(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean hitTestStroke(int x, int y) {
        // Same first-hit rule as hitTest, using each child's stroke test.
        for (int i = 0; i < this.children.size(); i++) {
            if (((BasePort) this.children.elementAt(i)).hitTestStroke(x, y)) {
                return true;
            }
        }
        return false;
    }
}

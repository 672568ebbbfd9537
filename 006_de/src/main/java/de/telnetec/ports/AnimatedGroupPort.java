/*
 * Group port whose children follow an AnimationSequence: synchronize adds one TracePort per frame
 * not yet covered and then synchronizes every child, while start starts every child.
 */
package de.telnetec.ports;

import de.telnetec.animations.AnimationSequence;

import java.util.Vector;

public final class AnimatedGroupPort extends CompositePort {

    public AnimationSequence animation;

    @Override
    public final void start() {
        for (int i = 0; i < this.children.size(); i++) {
            ((BasePort) this.children.elementAt(i)).start();
        }
    }

    @Override
    public final void synchronize() {
        // Starts at the current child count, so only frames beyond the existing children get a
        // port; nothing here removes children if the sequence has fewer frames.
        for (int i = this.children.size(); i < this.animation.frames.size(); i++) {
            TracePort port = new TracePort();
            // New children get step and owner set directly, because the group's setStep and
            // setOwner only reach children present when they were called.
            port.setStep(this.step);
            port.setOwner(this.owner);
            port.points = (Vector) this.animation.frames.elementAt(i);
            this.children.addElement(port);
        }
        for (int j = 0; j < this.children.size(); j++) {
            ((BasePort) this.children.elementAt(j)).synchronize();
        }
    }
}

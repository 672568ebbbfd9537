/*
 * Drives a set of animated elements as a repeating kernel task for one controller. The state
 * observable gates everything: value 0 means running, and entering 0 enqueues this task. getDelay
 * then keeps the task rescheduled every 20 ms until the state changes or the owner loses its
 * engine. Each step advances the owner's clock and every element, then refreshes the owner.
 */
package de.telnetec.animations;

import common.KernelTask;
import app.export.Logger;

import de.telnetec.geometry.AnimatedElement;
import de.telnetec.ports.CindyController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class AnimationManager extends KernelTask {
  	/**
  	 * Elements held without duplicates, because addAnimation checks contains first.
  	 */
  	Vector animations = new Vector();

    private CindyController owner;
    
    public final AnimationStateObservable state = 
        new AnimationStateObservable(this, 
                                     "AnimationState", 
                                     2);
    
    static {
        Logger.initialize();
    }

    /**
     * True while the task is queued; getDelay clears it when the task stops, so
     * AnimationStateObservable knows to enqueue again.
     */
    boolean running = false;

    public AnimationManager(CindyController owner) {
    	this.owner = owner;
    }
    

    public final void dispose() {
        // Iterates over a copy so the loop is unaffected if removeObservers alters the vector.
        Iterator it = (new ArrayList(animations)).iterator();
        while (it.hasNext()) {
            AnimatedElement anim = (AnimatedElement) it.next();
            anim.removeObservers();
        }
        
        state.deleteObservers();

        speed.deleteObservers();
        
        owner = null;

        animations.removeAllElements();
    }
    
    public final void addAnimation(AnimatedElement anim) {
        if (!animations.contains(anim))
            animations.add(anim);
    }

    public final void removeAnimation(AnimatedElement anim) {
        if (animations.contains(anim))
            animations.removeElement(anim);
    }
    
    @Override
    public final void step() {
        if (state.value != 0 || animations.size() <= 0)
            return;
        
        // Example: with speed 1 and timeStep 0.5, each pass adds 5*1/0.5 = 10 to owner.time once
        // and hands 1/0.5 = 2 to every element's stepAnimation.
        for (int it=0; it<iterations; it++) {
            double time = timeStep;

            
            boolean first = true;
            
            Iterator it2 = animations.iterator();
            while (it2.hasNext()) {
                AnimatedElement anim = (AnimatedElement) it2.next();
                
                // the clock advances once per iteration
                if (first) {
                    first = false;
                    double dAcc = 5 * speed.current()/time;
                    
                    owner.time += dAcc;
                } 
                anim.stepAnimation(speed.current()/time, owner);
            }
            
            owner.refresh(3);
            owner.projector.cache = null;
        }
        CindyController.scheduler.update(owner);
    }
    
    @Override
    public final long getDelay() {
        if (state.value != 0 || owner == null || owner.engine == null) {
            running = false;
            // A negative delay is returned here, with running cleared so that a later switch to
            // state 0 can enqueue the task again.
            return -1;
        }

        return 20;
    }

    public final void save(PrintWriter writer) {
        // Writes kernel script lines; each element is printed through its toString.
        writer.println("kernel.setAcc(" + acceleration + ");");
        writer.println("kernel.setFrames(" + frames + ");");
        writer.println("kernel.setSpeed(" + speed.current() + ");");
        Iterator it = animations.iterator();
        while (it.hasNext()) {
            AnimatedElement elem = (AnimatedElement)it.next();
            if (elem != null) {
                writer.println("kernel.addAnimation(" + elem + ");");
            }
        }
    }
    
    public final void attach(CindyController c) {
        owner = c;
    	Iterator it = animations.iterator();
        while (it.hasNext()) {
            AnimatedElement anim = (AnimatedElement) it.next();
            anim.attach(c);
    	}
    }
    
}

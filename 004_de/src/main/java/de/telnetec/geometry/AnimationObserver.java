/*
 * Observer that reacts only when the observed object is the given animation's running property;
 * updates from any other observable are ignored. On such an update it calls the animation's change
 * hook and copies the new running state into the animation's algorithm, if it has one. It then
 * adds the target to the controller's animation collection when running, or removes it when
 * stopped.
 */
package de.telnetec.geometry;

import app.export.BooleanProperty;

import de.telnetec.algorithms.AnimationAlg;
import de.telnetec.ports.CindyController;

import java.util.Observable;
import java.util.Observer;

public final class AnimationObserver implements Observer {

	private CindyController port;
	private AnimatedElement animation, target;

	public AnimationObserver(AnimatedElement animation, CindyController port,
			AnimatedElement target) {
		this.animation = animation;
		this.port = port;
		this.target = target;
	}

	@Override
	public final void update(Observable observable, Object change) {
		if (observable == animation.animRunning) {
			// Reads the property's value field after the change, so this is the new running state.
			boolean running = ((BooleanProperty) observable).value;

			// Unlike toggleAnimation, this call comes after the flag has changed, so the hook sees
			// the new value.
			animation.onAnimationChanged();
			/* update the algorithm's animation state if there is one */
			if (animation.algorithm != null) {
				((AnimationAlg) animation.algorithm).running = running;
			}
			if (port != null) {
				if (running) {
					port.animations.add(target);
				} else {
					port.animations.remove(target);
				}
			}
		}
	}
}

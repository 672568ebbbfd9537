/*
 * Abstract base for elements that can animate. It holds an observable speed and an observable
 * running flag. toggleAnimation runs the onAnimationChanged hook and then flips the running flag,
 * so observers of that flag see the change. removeObservers runs the superclass cleanup and then
 * takes the element out of the controller's animation and listener collections, checking each for
 * null first.
 */
package de.telnetec.geometry;

import app.export.BooleanProperty;
import app.export.DoubleProperty;

import de.telnetec.ports.CindyController;

public abstract class AnimatedElement extends AbstractDockablePG {

	public AnimatedElement(CindyController port) {
		super(port);
	}

	public DoubleProperty animSpeed = new DoubleProperty("AnimSpeed", 1.0);

	public BooleanProperty animRunning = new BooleanProperty("AnimRunning", false);

	@Override
	public final String getTypeName() {
		return "Anim";
	}

	@Override
	public final boolean toggleAnimation() {
		// The hook runs before the flip, so at this point animRunning still holds its previous
		// value.
		onAnimationChanged();
		animRunning.set(!animRunning.get());
		return true;
	}

	@Override
	public final boolean isAnimated() {
		return true;
	}

	public abstract boolean stepAnimation(double delta, CindyController port);

	protected void onAnimationChanged() {
	}

	@Override
	public final void removeObservers() {
		super.removeObservers();
		if (controller != null) {
			if (controller.animations != null)
				controller.animations.remove(this);
			if (controller.listeners != null)
				controller.listeners.remove(this);
		}
	}

}

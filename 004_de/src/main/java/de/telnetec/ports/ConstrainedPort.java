/*
 * Point drawable that projects its element's coordinates to the screen and flags the point as
 * inside only when it falls in the owner's disk. update also scales the point size by the disk
 * radius. isVisible needs both the parent's visibility and that flag. The owner must be a
 * HyperbolicPort and the element a LabeledPGElement, or the casts fail.
 */
package de.telnetec.ports;

import de.telnetec.geometry.LabeledPGElement;
import de.telnetec.geometry.PGElement;

public final class ConstrainedPort extends PointDrawable {

	private boolean inside;

	public ConstrainedPort(PGElement pgel, Port port) {
		super(pgel, port);
	}

	@Override
	public final void update() {
		if (!this.valid) {
			((LabeledPGElement) this.element).coords.set(
					((LabeledPGElement) this.element).coords
					);
		}
		this.valid = this.validOnUpdate;
		this.owner.toScreen(((LabeledPGElement) this.element).coords, this.screenPos);

		this.inside = this.owner.toScreen(
				((LabeledPGElement) this.element).coords, this.screenPos);
		// only count the point as inside if it lies within the disk
		double dx = this.screenPos.xCoord - ((HyperbolicPort) this.owner).disk.center.x;
		double dy = this.screenPos.yCoord - ((HyperbolicPort) this.owner).disk.center.y;
		// With radius 100 the point counts as inside when dx²+dy² < 10001, a margin of one squared
		// unit past the rim.
		this.inside = dx * dx + dy * dy < ((HyperbolicPort) this.owner).disk.radius
				* ((HyperbolicPort) this.owner).disk.radius + 1;
		this.size = this.element.getAppearance().size;
		// The radius is truncated to int before scaling. With appearance size 6 and radius 75 this
		// gives min(6, 6*75/150) = 3, while radius 300 gives min(6, 12) = 6. The size only
		// shrinks, and only when the radius is below 150.
		this.size = Math.min(
				size,
				(int) (this.size * (int) ((HyperbolicPort) this.owner).disk.radius / 150.0d)
				);
		super.update();
	}

	@Override
	protected final boolean isVisible() {
		if (super.isVisible() && this.inside) {
			return true;
		}
		return false;
	}
}

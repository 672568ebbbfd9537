/*
 * Closes a clicked point path as DefineSequence does, then restyles the first built element as a
 * filled, thick polygon. It attaches a PhysicsRegion to that element and registers the region with
 * the context's animations, using the shared physics animation.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PolygonElement;
import de.telnetec.geometry.Selector;
import de.telnetec.ports.ConstructionPort;

import java.util.Vector;

/**
 * this mode defines a polygon that acts as a physics region.
 * 
 */

public final class DefinePhysicsPolygon extends DefineSequence {

	private static final String[] legalParameterNames = { "algorithms.Poly" };

	public static String[] legalParameters() {
		return legalParameterNames;
	}

	@Override
	protected void finishSequence() {
		preview = null;
		port
				.removeOverlay(this);
		sequence.setInput(path);
		sequence.createElements(context);
		sequence.initialize();
		sequence.compute();
		sequence.finish();
		PGElement content[] = sequence.getElements();
		Vector v = new Vector();
		for (int i = 0; i < content.length; i++) {
			context.add(content[i]);
			v.add(content[i]);
		}
		// Assumes the sequence's first element is a polygon, as the cast to PolygonElement below
		// requires.
		content[0].getAppearance().setColorIndex(13);
		content[0].getAppearance().setLineWidth(4);
		content[0].getAppearance().setFillMode(1);
		PhysicsRegion physics = new PhysicsRegion();
		physics.setPort(context);
		content[0].attach(physics);
		context.editor.selectElements(v);
		physics.setRegion((PolygonElement)content[0]);
		physics.animation = context.animations.physicsAnimation;
		context.animations.add(physics, 2);
		try {
			// A fresh sequence object of the same class is made for the next polygon; if creation
			// fails, the old object is kept.
			sequence = (DefinableSequence) sequenceClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		sequence.setGeometry(context.editor.getGeometry());
		context.selectorControl.setSelector((Selector) null);
		ConstructionPort.repainter.repaint(context);
	}
}

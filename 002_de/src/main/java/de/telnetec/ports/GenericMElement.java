/*
 * Shows a PGMElement through one view element per sub-element whose drawflag is set, rebuilt
 * whenever the MTransform's serial number changes. recalc refreshes the transform if it is
 * flagged, then recalculates the children with locusRecursion held true, so nested loci skip
 * retracing, and restores the flag afterwards. Drawing and hit testing walk the same flagged
 * children.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.MTransform;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMElement;

import java.awt.Graphics2D;

/**
 * View element that displays the sub-elements of a PGMElement.
 */

public class GenericMElement extends ViewPortElement {
	/**
	 * Placeholder; initialize replaces it with an array sized to the element's top count.
	 */
	public ViewPortElement[] vpElements = new ViewPortElement[10];
	public int len;
	public GenericMElement(PGElement pe, ViewPort po) {
		super(pe, po);
		initialize(pe, po);
	}
	private void initialize(PGElement pe, ViewPort po) {
		len = ((PGMElement) pe).top;
		vpElements = new ViewPortElement[len];
		idea = pe;
		viewport = po;
		for (int i = 0; i < len; i++) {
			if (((PGMElement) idea).drawflag[i]) {
				vpElements[i] = viewport.fittingVPElementFor(((PGMElement) idea).elements[i]);
			}
  		}
	}
	/**
	 * Serial number of the transform the children were last built for; −1 forces a rebuild on the
	 * first recalc unless the transform's own number is −1.
	 */
	int serialNumber = -1;
	public void recalc() {
		if (((MTransform) idea.algorithm).needsRecalc) {
			idea.algorithm.recalc();
			((MTransform) idea.algorithm).needsRecalc = false;
		}
		boolean b = idea.dispatcher.construction.locusRecursion;
		idea.dispatcher.construction.locusRecursion = true;
		if (idea.algorithm instanceof MTransform) {
			if (((MTransform) idea.algorithm).mtransformSerialNumber != serialNumber) {
				initialize(idea, viewport);
				serialNumber = ((MTransform) idea.algorithm).mtransformSerialNumber;
			}
		}
		for (int i = 0; i < len; i++) {
			if (((PGMElement) idea).drawflag[i]) {
				vpElements[i].recalcWithSelection(idea);
  			}
		}
		idea.dispatcher.construction.locusRecursion = b;
	}
	/**
	 * Children are drawn from last to first, so element 0 ends up on top.
	 */
	public void draw(Graphics2D g) {
		for (int i = len - 1; i >= 0; i--) {
			if (((PGMElement) idea).drawflag[i]) {
				vpElements[i].drawWithSelection(g, idea);
  			}
		}
	}
	public void drawHQ(Graphics2D g) {
		for (int i = len - 1; i >= 0; i--) {
			if (((PGMElement) idea).drawflag[i]) {
				vpElements[i].drawHQ(g);
  			}
		}
	}
	public boolean isHot(int x, int y) {
		return isHotAll(x, y);
	}
	/**
	 * Records the index of the first hot child in markedElement, or −1 when none is hot.
	 */
	public boolean isHotAll(int x, int y) {
		((PGMElement) idea).markedElement = -1;
		for (int i = 0; i < len; i++) {
			if (((PGMElement) idea).drawflag[i]
            && vpElements[i].isHotAll(x, y)) {
				((PGMElement) idea).markedElement = i;
				return true;
  			}
		}
		return false;
	}
}

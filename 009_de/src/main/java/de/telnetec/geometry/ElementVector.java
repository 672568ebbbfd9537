package de.telnetec.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A vector for PGElements
 * with some added methods for selection and marking
 */
public class ElementVector extends Vector {

	/** removes all marks from all elements in this vector
	 */
	public void clearMarks() {
		// Every entry must be a PGElement, or the cast throws ClassCastException. The loop reads
		// elementData only up to elementCount.
		for(int i=0;i<this.elementCount;i++) {
			((PGElement)elementData[i]).setMarked(false);
		}
	}
	
	
	/** gets all Elements in this vector which are selected
	 *  @return all elements which are marked as selected
	 */
	public ElementList selectedElements() {
		// Starts with capacity 5. When nothing is selected the result is an empty list, never
		// null.
		ElementList selection = new ElementList(5);
		
		for(int i=0;i<this.elementCount;i++) {
			if (((PGElement)elementData[i]).isSelected())
				selection.add(
						((PGElement)elementData[i])
						);
		}
		
		return selection;
	}

	/** gets all Elements in this vector which are marked
	 *  @return all elements which are marked
	 */
	public Vector markedElements() {
		// A separate Vector, so adding or removing entries does not change this vector.
		Vector markedElements = new Vector(5);
		
		for(int i=0;i<this.elementCount;i++) {
			if (((PGElement)elementData[i]).isMarked())
				markedElements.addElement(elementData[i]);
		}
		
		return markedElements;
	}


	/**
	 * Create a list with all elements that are 
	 * currently marked as selected.
	 * @return An AbstractList containing all selected elements
	 * of this vector.
	 */
	public AbstractList selectedList() {
		// Same selection as selectedElements(), but in a plain ArrayList copy.
		ArrayList al = new ArrayList(5);
		
		for(int i=0;i<this.elementCount;i++) {
			PGElement pgel = 
					(PGElement)elementData[i];
			
			if (pgel.isSelected()) {
				al.add(pgel);
			}
		}
		
		return al;
	}


}

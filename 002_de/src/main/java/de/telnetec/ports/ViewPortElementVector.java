package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGSet;
import de.telnetec.math.Point2D;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

/**
 *  rather a list
 *
 */

public final class ViewPortElementVector {
	/**
   * The array buffer into which the components of the vector are
   * stored. The capacity of the vector is the length of this array buffer.
   */
	private ViewPortElement[] elementData;

	/**
   * The number of valid components in the vector.
   */
	private int elementCount = 0;

	/**
	 * Array-backed list compared by identity. Array order is drawing order, and the top-most
	 * lookups scan it backwards.
	 */
	public ViewPortElementVector() {
		elementData = new ViewPortElement[50];
	}
	
	public void recalc() {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement e = elementData[i];
			// needsRecalc also records the serial number, so it is called exactly once per
			// element.
			if (e.needsRecalc())
				e.recalc();
		}
	}

	public void recalcHQ() {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement e = elementData[i];
			// The plain recalc runs first, so recalcHQ works on current data.
			if (e.needsRecalc())
				e.recalc();
			e.recalcHQ();
		}
	}
	
	public void forceRecalc() {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement el = elementData[i];
			el.recalc();
			// Stores the serial number so the next recalc() skips elements that did not change.
			el.setSerialNumber(el.idea.algorithm.getSerialNumber());
		}
	}

	public void generateTraces() {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement el = elementData[i];
			el.generateTrace();
		}
	}

	public void drawHQ(Graphics2D g) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement el = elementData[i];
			if (el.valid && el.isVisibleBool() && !el.idea.neverShow)
				el.drawHQ(g);
		}
	}

	public void drawLabel(Graphics2D g) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement el = elementData[i];
			// Unlike draw, labels also need the alpha threshold from isVisible.
			if (el.isVisible() && !el.idea.neverShow && el.valid && (el.idea.appearance.labeled || el.idea.isLikeALabel()))
				el.drawLabel(g);
		}
	}
	
	public void draw(Graphics2D g) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement el = elementData[i];
			if (el.valid && el.isVisibleBool() && !el.idea.neverShow)
				el.draw(g);
		}
	}

	public void resize(int w, int h) {
		for (int i = 0; i < elementCount; i++) {
			elementData[i].portSizeHasChanged();
		}
	}

	public int size() {
		return elementCount;
	}

	public boolean isEmpty() {
		return elementCount == 0;
	}

	public void ensureCapacity(int minCapacity) {
		int oldCapacity = elementData.length;
		if (minCapacity > oldCapacity) {
			ViewPortElement[] oldData = elementData;
			// Grows past the requested size to avoid reallocating on every add. For example,
			// adding a 51st element gives capacity 101. Only the used slots are copied.
			int newCapacity = minCapacity + 50;
			elementData = new ViewPortElement[newCapacity];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	public boolean contains(ViewPortElement elem) {
		return indexOf(elem) >= 0;
	}

	/**
   * Returns the index of the first occurrence of the argument in this
   * vector, compared by identity.
   *
   * @param elem   an object.
   * @return  the index of the first occurrence of the object argument
   *          in this vector; returns <tt>-1</tt> if the object is not
   *          found.
   */
	public int indexOf(ViewPortElement elem) {
		for (int i = 0; i < elementCount; i++) {
			if (elem == elementData[i])
				return i;
		}
		return -1;
	}

	/**
	 * Find out where we are in the vector if we ignore
	 * elements that are never shown.
	 * 
	 * @param elem  the element to look for.
	 * @return  its position among the shown elements, or <tt>-1</tt>
	 *          if it is not found.
	 */
	public int indexOfShowing(ViewPortElement elem) {
		int count = 0;
		for (int i = 0; i < elementCount; i++) {
			if (elem == elementData[i])
				return count;
			// Only shown elements before elem are counted; elem's own neverShow flag is not
			// checked.
			if (!elementData[i].getIdea().neverShow)
				count++;
		}
		return -1;
	}


	/**
   * Returns the component at the specified index. This method is
   * identical in functionality to the get method.
   *
   * @param   index   an index into the vector.
   * @return  the component at the specified index.
   * @exception ArrayIndexOutOfBoundsException  if the index
   *            is negative or not less than the capacity of this
   *            <tt>ViewPortElementVector</tt> object.
   * @see     de.telnetec.ports.ViewPortElementVector#get
   */
	public ViewPortElement elementAt(int index) {

		// The index is checked only against the array capacity. Slots at or beyond size() hold
		// null.
		return elementData[index];
	}

	/**
   * Sets the component at the specified <code>index</code> of this
   * vector to be the specified object. The previous component at that
   * position is discarded.
   * <p>
   * The index must be a value greater than or equal to 0 and less
   * than the current size of the vector.
   * 
   * @param   pe      what the component is to be set to.
   * @param   index   the specified index.
   * @exception ArrayIndexOutOfBoundsException  if the index
   *            is invalid.
   * @see     de.telnetec.ports.ViewPortElementVector#size
   */
	public void setElementAt(ViewPortElement pe, int index) {

		// This bypasses the no-duplicates rule that add enforces.
		elementData[index] = pe;
	}

	/**
   * Deletes the component at the specified index. Each component in
   * this vector with an index greater or equal to the specified
   * <code>index</code> is shifted downward to have an index one
   * smaller than the value it had previously.
   * <p>
   * The index must be a value greater than or equal to 0 and less
   * than the current size of the vector.
   * 
   * @param      index   the index of the object to remove.
   * @exception ArrayIndexOutOfBoundsException  if the index
   *            is invalid.
   * @see        de.telnetec.ports.ViewPortElementVector#size
   */
	public void removeElementAt(int index) {
		// Number of elements after index. For example, count 5 and index 2 shift the elements at 3
		// and 4 down by one.
		int j = elementCount - index - 1;
		if (j > 0) {
			System.arraycopy(elementData, index + 1, elementData, index, j);
		}
		elementCount--;
		elementData[elementCount] = null; /* to let gc do its work */
	}

	/**
   * Inserts the specified object as a component in this vector at the
   * specified <code>index</code>. Each component in this vector with
   * an index greater or equal to the specified <code>index</code> is
   * shifted upward to have an index one greater than the value it had
   * previously.
   * <p>
   * The index must be a value greater than or equal to 0 and less
   * than or equal to the current size of the vector.
   * 
   * @param      obj     the component to insert.
   * @param      index   where to insert the new component.
   * @exception ArrayIndexOutOfBoundsException  if the index
   *            is invalid.
   * @see        de.telnetec.ports.ViewPortElementVector#size
   */
	public void insertElementAt(ViewPortElement obj, int index) {
		// index == size() appends. Duplicates are not checked here.
		if (index >= elementCount + 1) {
			throw new ArrayIndexOutOfBoundsException(index + " >= "
					+ (elementCount + 1));
		}
		ensureCapacity(elementCount + 1);
		System
				.arraycopy(elementData, index, elementData, index + 1,
						elementCount - index);
		elementData[index] = obj;
		elementCount++;
	}

	/**
   * Adds the specified component to the end of this vector,
   * increasing its size by one, unless it is already contained.
   * The capacity of this vector is increased if its size becomes
   * greater than its capacity.
   *
   * @param   obj   the component to be added.
   */
	public void add(ViewPortElement obj) {
		// added check for no repetions
		if (indexOf(obj) == -1) {
			// The duplicate check above is a linear identity search.
			ensureCapacity(elementCount + 1);
			elementData[elementCount++] = obj;
		}
	}

	/**
   * Removes the first occurrence of the argument from this vector.
   * If the object is found in this vector, each component in the vector
   * with an index greater or equal to the object's index is shifted
   * downward to have an index one smaller than the value it had
   * previously.
   *
   * @param   obj   the component to be removed.
   * @return  <code>true</code> if the argument was a component of this
   *          vector; <code>false</code> otherwise.
   */
	public boolean delete(ViewPortElement obj) {
		int i = indexOf(obj);
		if (i >= 0) {
			removeElementAt(i);
			return true;
		}
		return false;
	}

	Vector toBeDeleted = new Vector();
	/**
	 * Deferred so that elements can be scheduled while the list is being iterated, for example
	 * from ageTrace.
	 */
	public void scheduleDelete(ViewPortElement obj)
	{
		toBeDeleted.addElement(obj);
	}

	public void deleteScheduled() {
		// each pass removes the entry, so the next one moves to index i
        for (int i = 0; i < toBeDeleted.size();) {
			ViewPortElement cpe = (ViewPortElement) toBeDeleted
					.elementAt(i);
			delete(cpe);
			cpe.dispose();
			// The entry just handled is removed, so the loop always reads index 0 next.
			toBeDeleted.removeElement(cpe);
			// Hands the disposed trace back to its source element, where getCopy reuses it.
			cpe.traceSoftRef.traceSoftRef = cpe;
        }
	}

	public void clear() {
		for (int i = 0; i < elementCount; i++) {
			// Disposes the elements. removeAllElements only drops the references.
			elementData[i].dispose();
			elementData[i] = null;
		}
		elementCount = 0;
	}

	public void removeAllElements() {
		for (int i = 0; i < elementCount; i++) {
			elementData[i] = null;
		}
		elementCount = 0;
	}

	public boolean addHot(final PGSet hl, int x, int y) {
		boolean added = false;
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement pe = elementData[i];
			// Hit lists skip invalid, temporary and never-shown elements.
			if (pe.valid && !pe.idea.temporaryElement && !pe.idea.neverShow && pe.isHot(x, y)) {
				added = true;
				hl.addElement(pe.idea);
			}
		}
		return added;
	}

	public boolean addHotAll(final Hotlist hl, int x, int y) {
		boolean added = false;
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement pe = elementData[i];
			if (pe.valid && !pe.idea.temporaryElement && !pe.idea.neverShow && pe.isHotAll(x, y)) {
				added = true;
				hl.addElement(pe.idea);
			}
		}
		return added;
	}
	
	public void addHotAll(final ViewPortElementVector vpev, int x, int y) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement pe = elementData[i];
			if (pe.valid && !pe.idea.temporaryElement && !pe.idea.neverShow && pe.isHotAll(x, y)) {
				vpev.add(pe);
			}
		}
	}

	protected ViewPortElement findMovable(int x, int y) {
		// lets look from top to bottom.
		// start where we put the last ones
		for (int i = elementCount - 1; i > -1; i--) {
			final ViewPortElement pe = elementData[i];
			if (pe.idea.isMovable() && pe.valid && !pe.idea.temporaryElement && pe.isHot(x, y)) {
				return pe;
			}
		}
		return null;
	}

	protected ViewPortElement findLabel(int x, int y) {
		// lets look from top to bottom.
		// start where we put the last ones
		for (int i = elementCount - 1; i > -1; i--) {
			final ViewPortElement pe = elementData[i];
			if (pe.valid && pe.idea.appearance.labeled && pe.isLabelHot(x, y)) {
				return pe;
			}
		}
		return null;
	}
	
	protected ViewPortElement findDockable(int x, int y, PGElement pg, boolean allowComplexPort) {
		// lets look from top to bottom.
		for (int i = elementCount - 1; i > -1; i--) {
			final ViewPortElement pe = elementData[i];
			// far is true only for the element whose idea is pg. This filter checks the idea's
			// validity rather than this element's flag.
			if (pe.idea.canDock() &&
					pe.idea.valid && 
					(pe.idea.real || allowComplexPort) &&
					pe.isAt(x, y, pg == pe.idea)) {
				return pe;
			}
		}
		return null;
	}
	
	protected ViewPortElement findElementAtPoint(Class c, int x, int y, boolean fixedisok) {
		// Scans forward, so the earliest matching element is returned.
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement pe = elementData[i];
			if (pe.isAt(x, y, false) && c.isInstance(pe.idea) && 
					(fixedisok || pe.idea.isMovable()) && !pe.idea.temporaryElement) {
				return pe;
			}
		}
		return null;
	}
	
	protected ViewPortElement getElementAtPointInverse(Class c, int x, int y) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement pe = elementData[i];
			if (!c.isInstance(pe.idea) && pe.isAt(x, y, false)) {
				return pe;
			}
		}
		return null;
	}

	protected ViewPortElement getElementAtPoint(VPEFilter vpeF, int x, int y) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement vpe = elementData[i];
			// The element filter runs before the hit test and the idea filter after it.
			if (vpeF.vpeFilter(vpe, x, y) && 
					vpe.isAt(x, y, false) &&
					vpeF.ideaFilter(vpe.idea)) {
				return vpe;
			}
		}
		return null;
	}

	/**
	 * Returns a string representation of this vector, containing
	 * the String representation of each element.
	 */	
	public String toString() {
       // An empty list gives max = -1 and prints "[]".
       int max = size() - 1;
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        
        for (int i = 0; i <= max; i++) {
            String s = elementData[i].toString();
            buf.append(s);
            if (i < max) {
                buf.append(", ");
            }
        }
        buf.append("]");
        return buf.toString();
   }

	public void drawTraces(Graphics2D g2d) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement pe = elementData[i];
			pe.drawTrace(g2d);
		}
	}
    
    protected boolean getElementsAtPoint(Collection<ViewPortElement> container, VPEFilter vpeF, int x, int y) {
        boolean added = false;
        for (int i = 0; i < elementCount; i++) {
            ViewPortElement vpe = elementData[i];                        
            // No isAt test here, so the filter alone decides whether an element is hit.
            if (vpeF.vpeFilter(vpe, x, y) && vpeF.ideaFilter(vpe.idea)) {
                container.add(vpe);
                added = true;
            }
        }
        return added;
    }
 


	/** fill the vector with the elements idea */
	public Vector<PGElement> getIdeas() {
		Vector<PGElement> ideas = new Vector<PGElement>(elementCount);
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement viewPortElement = elementData[i];
			ideas.add(viewPortElement.idea);
		}
		return ideas;
	}

	public void findElementsInRect(ArrayList<PGElement> c, Point2D start, Point2D end) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement vpe = elementData[i];
			if (vpe.isInRect(start, end)) {
				c.add(vpe.idea);
			}
		}
	}

	public void drawNoTexts(Graphics2D g) {
		for (int i = 0; i < elementCount; i++) {
			final ViewPortElement el = elementData[i];
			if (!el.isText() && el.valid && el.isVisibleBool() && !el.idea.neverShow)
				el.draw(g);
		}
	}

	public ViewPortElement get(int i) {
		return elementAt(i);
	}

}

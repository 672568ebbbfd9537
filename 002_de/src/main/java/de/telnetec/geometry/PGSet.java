/*
 * Groups geometric elements into twelve per-kind lists indexed by the category constants.
 * addElement files each element by its runtime type, and elements are read back per category, by a
 * running index across categories, or flattened into strings and arrays. Each list is created only
 * when its first element arrives, with the capacity given to the constructor, so every reader
 * treats a null list as empty. Iteration runs in category order first, then in insertion order
 * within a category.
 */
package de.telnetec.geometry;

import java.util.Vector;

public class PGSet {
    public static final int POINTS=0;
    public static final int LINES=1;
    public static final int LOCI=2;
    public static final int NUMBERS=3;
    public static final int POLYGONS=4;
    public static final int CONICS=5;
    public static final int TEXTS=7;
    public static final int TRANSFORMATION_LIKE=8;
    public static final int BASIS=9;
    public static final int TGS=10;
    public static final int REST=11;
    /**
     * Used by contentsString as the loop bound; it equals the length of data.
     */
    private static final int NUM_CATEGORIES=12;
    
    
    /**
     * Slot i holds the elements of category i, or null until something of that kind is added.
     */
    protected Vector[] data=new Vector[12];
    
    /**
     * Capacity for each lazily created list; getCopy passes it on to the copy.
     */
    private int initialSize;
    
    public PGSet() {
        this(10);
    }
    
    public String toString(){
    	StringBuffer sb=new StringBuffer();
    	boolean append=false;
    	sb.append("[");
    	for(int i=0;i<data.length;i++){
    		Vector vector=data[i];
    		// Categories that never received an element are skipped.
    		if (vector==null) continue;
    		for(int j=0;j<vector.size();j++){
    			Object o=vector.elementAt(j);
    			if(append)sb.append(",");
    			sb.append(o.toString());
    			append=true;
    		}
    	}
    	sb.append("]");
    	return(sb.toString());
    }

    public PGSet(int initialCapacity) {
        initialSize=initialCapacity;
    }

    public PGElement elementAt(int category, int num) {
		Vector v=data[category];
		// Returns null both when the category has no list yet and when num is at or past its end.
		if (v!=null&&num<v.size())
			return (PGElement)v.elementAt( num );
		return null;
	}
  
    public PGPoint point(int i) {
          return (PGPoint)elementAt( 0, i );
     }
    
    public PGConic conic(int i) {
    	return (PGConic)elementAt( 5, i );
    }
    
    public PGLine line(int i) {
    	return (PGLine)elementAt( 1, i );
    }
    
    public PGSegment segment(int i) {
    	// n counts only the segments among the lines, so non-segment lines are skipped. With lines
    	// [L, S1, L, S2], segment(1) reaches n=1 at j=3 and returns S2.
    	int n=-1;
    	for(int j=0;j<numLines();j++){
    		if (!(line(j) instanceof PGSegment))
    			continue;
    		n++;
    		if (n==i)
    			return (PGSegment)line(j);
    	}
		return null;
	}
    
    public PGNumber number(int i) {
    	return (PGNumber)elementAt( 3, i );
    }
    
    public PGLocus locus(int i) {
    	return (PGLocus)elementAt( 2, i );
    }
    
    public PGPolygon polygon(int i) {
    	return (PGPolygon)elementAt( 4, i );
    }
    
    public PGText text(int i) {
    	return (PGText)elementAt( 7, i );
    }
    
    public PGBasis basis(int i) {
    	return (PGBasis)elementAt( 9, i );
    }
    
    public PGElement rest(int i) {
    	return elementAt( 11, i );
    }
  
    public PGTransformationLike transformation(int i) {
    	return (PGTransformationLike)elementAt( 8, i );
    }
    
    public PGTG tg(int i) {
    	return (PGTG)elementAt( 10, i );
    }
    
    public void clear() {
    	for(int i=0;i<data.length;i++) {
    		Vector vector=data[i];
    		// Lists are emptied but kept, so later adds reuse them.
    		if (vector!=null) vector.removeAllElements();
    	}
    }
    
    
    public void addElement(PGElement a) {
		// The order of these checks decides the category. A segment is a PGLine, so it lands in
		// LINES, and anything that matches no branch goes to REST.
		if (a instanceof PGPoint) addElement(0,a); 
		else if (a instanceof PGLine) addElement(1,a); 
		else if (a instanceof PGConic) addElement(5,a); 
		else if (a instanceof PGLocus) addElement(2,a); 
		else if (a instanceof PGPolygon) addElement(4,a); 
		else if (a instanceof PGNumber) addElement(3,a); 
		else if (a instanceof PGBasis) addElement(9,a); 
		else if (a instanceof PGTransformationLike) addElement(8,a); 
		else if (a instanceof PGTG) addElement(10,a); 
		else if (a instanceof PGText) addElement(7,a);
		else addElement(11,a);
	}

	private void addElement(int category,PGElement element) {
    	if (data[category]==null)
    		data[category]=new Vector(initialSize);
		data[category].addElement(element);
	}

	
    public void removeElement(PGElement o) {
    	for(int i=0;i<data.length;i++) {
    		Vector vector=data[i];
    		if (vector!=null) {
    			// Stops after the first list that held the element, so only one occurrence is
    			// removed.
    			if(vector.removeElement(o))
    				return;
    		}
    	}
    }
  
    public String contentsString(){
        StringBuffer sb=new StringBuffer(30);
        boolean first=true;
        sb.append("(");
        // Produces the same sequence as toString, but in parentheses.
        for(int i=0;i<NUM_CATEGORIES;i++) {
    		Vector vector=data[i];
    		if (vector!=null) {
        		for(int j=0;j<vector.size();j++) {
        			if (first) first=false;
        			else sb.append(",");
        			sb.append(vector.elementAt(j));
        		}
    		}
    	}
        sb.append(")");
        return(sb.toString());
    }
        
    /** gives an array containing all elements **/
    public PGElement[] convertToArray(){
    	// Sized from size(), so every filled slot is covered exactly once.
    	PGElement[] tmpPG=new PGElement[size()];
    	int idx=0;
    	for(int i=0;i<data.length;i++) {
    		Vector vector=data[i];
    		if (vector!=null) {
        		for(int j=0;j<vector.size();j++) {
        			tmpPG[idx++]=(PGElement)vector.elementAt(j);
            	}
        	}
    	}
    	return(tmpPG);
    }

    /** tries to convert a contained PGText to a PGNumber, 
     * @return the PGNumber contained in the PGText if exactly one PGText is contained, 
     * null otherwise. **/	
    public PGNumber getNumberFromText(){
    	// Converts only when exactly one text is present; otherwise it returns null.
    	if(numTexts()==1)return text(0).getPGNumberFromPGText();
    	else return null;
    }
    
    private int size(int category) {
    	Vector vector=data[category];
    	if (vector==null)return 0;
    	return vector.size();
    }
    
    
   public int numPoints() {
	   return size(0);
    }
    
    public int numLines() {
    	return size(1);
    }
    
    public int numSegments() {
    	int ret=0;
    	// Scans the lines on every call, so the cost grows with the number of lines.
    	for(int i=0;i<numLines();i++) {
    		if(line(i) instanceof PGSegment) ret++;
    	}
    	return ret;
       }
    
    
    public int numConics() {
    	return size(5);
    }
    
    public int numLoci() {
    	return size(2);
    }
    
    public int numPolygons() {
    	return size(4);
    }
    
    public int numNumbers() {
    	return size(3);
    }
    
    public int numBasis() {
    	return size(9);
    }
    
    public int numTransformations() {
    	return size(8);
    }
    
    public int numTGs() {
    	return size(10);
    }
    
    public int numTexts() {
    	return size(7);
    }
    
    public int numRest() {
    	return size(11);
    }
  
    public int size() {
    	int sum=0;
    	for(int i=0;i<data.length;i++) 
    		sum+=size(i);
    	return sum;
    }

    public boolean contains(PGElement element) {
		for(int i=0;i<data.length;i++) {
    		Vector vector=data[i];
    		if (vector!=null && vector.contains(element)) return true;
    	}
    	return false;
    }
    
  
    public PGElement elementAt(int i) {
    	// walks through the categories in order until the index falls into one
    	for(int j=0;j<data.length;j++) {
    		Vector vector=data[j];
    		if (vector!=null) {
    			// Example with 2 points and 3 lines: i=3 fails in POINTS, drops to 1, and returns
    			// the second line.
    			if(i<vector.size())
    				return (PGElement)vector.elementAt( i );
    			i-=vector.size();
    		}
    	}
    	return null;
    }
    
    public PGSet getCopy() {
    	PGSet ret=new PGSet(initialSize);
   		for(int i=0;i<data.length;i++) {
   			Vector vector=data[i];
   			if (vector!=null && !vector.isEmpty()) {
   				// Vector.clone copies the list but not the elements, so both sets share the same
   				// element objects. Empty lists stay null in the copy.
   				ret.data[i] = (Vector)vector.clone();
   			}
       	}
    	return ret;
    }
    
    public PGElement lastElement() {
    	// Searches from the highest category down, so the result is the last element of the last
    	// non-empty category, not the most recently added element.
    	for(int i=data.length-1;i>=0;i--) {
    		Vector vector=data[i];
    		if (vector!=null && !vector.isEmpty()) {
    			return (PGElement)vector.lastElement();
    		}
    	}
    	return null;
    }
    
    public PGElement firstElement() {
    	// Returns null when the set is empty.
    	return elementAt(0);
    }
    
    public boolean isEmpty() {
    	return size()==0;
    }
    

	public static PGSet create() {
		return new PGSet();
	}


	public static PGSet create(PGElement pg1) {
		// Each factory sizes the lists to its element count.
		PGSet set=new PGSet(1);
		set.addElement(pg1);
		return set;
	}
	
	public static PGSet create(PGElement pg1,PGElement pg2) {
		PGSet set=new PGSet(2);
		set.addElement(pg1);
		set.addElement(pg2);
		return set;
	}
	
	public static PGSet create(PGElement pg1,PGElement pg2,PGElement pg3) {
		PGSet set=new PGSet(3);
		set.addElement(pg1);
		set.addElement(pg2);
		set.addElement(pg3);
		return set;
	}

}

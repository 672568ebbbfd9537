/*
 * Base class for construction algorithms that compute output elements from input elements. Inputs
 * arrive through acceptsInputList or setElements, createOutput builds the output array that most
 * other methods read, and subclasses fill it in updateResult. The shared state is the input and
 * output arrays, the optional owner that heads every argument list, and the marked and flagged
 * state of the elements. collectSteps and assignNames give outputs unique names. writeCommands
 * prints a line such as "{A,B}:=Name(c,d);" and then the body of each output. The inputs must be
 * set before createOutput is called.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Intl;
import de.telnetec.geometry.Attribute;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.GeometryModel;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PointElement;
import de.telnetec.geometry.Painter;
import de.telnetec.geometry.Point2;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.TypedElement;
import de.telnetec.geometry.WrapperElement;
import de.telnetec.inspector.AttributeException;
import de.telnetec.inspector.AttributeException2;
import de.telnetec.inspector.AttributeNode;
import de.telnetec.inspector.GeometryListenerList;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyValue;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ElementBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public abstract class AbstractAlgorithm implements Constructible {

	/**
	 * Set by setStyle; the owner field is derived from it at the same time.
	 */
	protected GeometryModel   parent;
	public boolean visible, locked;
	
	/**
	 * Starts at 1, is raised by refreshLabel and is returned by getCount.
	 */
	protected int version=1;
	
	/**
	 * Stays null until a subclass's createOutput fills it, so any method that reads output needs
	 * createOutput to have run first.
	 */
	protected PGElement output[];
	/**
	 * Starts empty, so the loops over inputs do nothing before setElements is called.
	 */
	protected PGElement input[]  = new PGElement[0];

	/**
	 * When non-null, it is written as the first argument in toString and getConstructionString.
	 */
	public WrapperElement owner;
	private GeometryListenerList listeners= new GeometryListenerList();
	boolean changed= false;

    public void removeItem(de.telnetec.geometry.ElementChangeListener l) { listeners.removeListener(l); }
    public void addItem(de.telnetec.geometry.ElementChangeListener l) { listeners.addListener(l); }
    /**
     * This setter and the next one are unsupported and always throw.
     */
    public void setAttribute( de.telnetec.geometry.StringPGPair al, de.telnetec.geometry.StringPGPair val) { throw new UnsupportedOperationException(); }
    public void setProperty( String name, String value) { throw new UnsupportedOperationException(); }
	
	public boolean needsUpdate()
	{
		return false;
	}
	
	/**
	 * Stores a copy of the array, so later writes to the caller's array slots do not change input.
	 */
	public void setElements( PGElement inp[])
	{
		  try {
                this.input= inp.clone();
            } catch (Throwable ex) {
                // rethrow always throws, so the RuntimeException below is never reached.
                AbstractAlgorithm.rethrow(ex);
                throw new RuntimeException();
            }
	}
	
	/**
	 * The last getExtraArgumentCount entries are extra arguments and the leading entries are
	 * inputs. Wrapped elements go to addInput and are left out of the input array. For example,
	 * with 4 entries, 1 extra argument and one wrapper among the first 3, input gets 2 elements
	 * and the extra vector gets 1 entry. A null element returns false before setElements runs, but
	 * wrappers seen before it have already been passed to addInput.
	 */
	public boolean acceptsInputList(Vector pop) 
	{
	       int inpLen= pop.size() - getExtraArgumentCount();
	       
	       int nonWrapperCount= inpLen;
	       for(int i= 0; i < inpLen; i += 1) {
	    	   PGElement el= ((StringPGPair)pop.elementAt(i)).element;
	    	   if (el instanceof WrapperElement) nonWrapperCount -= 1;
	       }
	       
	       PGElement inp[]= new PGElement[nonWrapperCount];
	       int nextInp= 0;
	       for(int i2= 0; i2 < inpLen; i2 += 1) {
	           PGElement elem = ((StringPGPair)pop.elementAt(i2)).element;
	           if (elem instanceof WrapperElement) {
	        	   addInput(((WrapperElement)elem).wrapped);
	           } else {
	        	   inp[nextInp]= elem;        	   
	        	   if (inp[nextInp] == null) return false;
	        	   nextInp += 1;
	           }
	       }
	       setElements(inp);
	       
	       Vector args= new Vector();
	       for(int i3= inpLen; i3 < inpLen + getExtraArgumentCount(); i3 += 1)
	           args.addElement(pop.elementAt(i3));
	       
	       setExtraArguments(args);
	       return true;
	}
	
	public abstract void updateResult();

	public abstract PGElement[] createOutput();
	
	public void collectSteps( Vector newNames, Vec checkPlane, Hashtable sub, Construction construction)
	{
		// The outputs are sorted in a copy, so the order of the output array is kept.
		PGElement support[]= new PGElement[output.length];
		int outLen= output.length;
		for(int j= 0; j < outLen; j += 1) support[j]= output[j];
		
		// A null plane defaults to the x unit vector.
		if(checkPlane == null)
		    checkPlane= new Vec(1.0, 0.0, 0.0);
		try
		{
			ElementHeapSorter.sort(checkPlane, support);
		}
		catch(DistanceException distanceException) {}

		// The name at position j goes to the j-th sorted output, so newNames needs at least
		// output.length entries.
		for(int j= 0; j < outLen; j += 1)
		{
			String oldName= (String)newNames.elementAt(j);
			String newName= oldName;
			
			newName = makeUniqueName(newName, construction, sub, newNames, j);
			support[j].name= newName;
		}
	}

    /**
     * A null name is returned as is and nothing is recorded in sub. primeLevel counts the existing
     * primes plus one. For example, if "A", "A'" and "A''" are all taken, the tries are "A'", then
     * "A''", then "A3", then "A4". A name that starts as "A''" goes straight to "A3". The final
     * mapping from the old name to the new one is stored in sub.
     */
    private String makeUniqueName(String newName, Construction construction,
			Hashtable sub, Vector newNames, int j) {
        if (newName != null) {
			int primeLevel= 1;
            String root= newName;
			while (root.endsWith("'")) {
				root= root.substring(0, root.length()-1);
				primeLevel += 1;
			}
        	
			// add primes first, then numbers, until the name is free
			while (construction.getElement(newName) != null) {
				if (primeLevel < 3) {
					newName += "'";
					primeLevel += 1;
				}
				else {
					newName= root + Integer.toString(primeLevel++);
				}
			}
			sub.put(newNames.elementAt(j), newName);
		}
		return newName;
	}

	/**
	 * Same naming as collectSteps but without sorting: output[j] gets the unique form of
	 * newNames[j], so newNames must not be longer than output.
	 */
	public void assignNames(Vector newNames, Hashtable sub, Construction construction) {
		int j;
		
		int k= newNames.size();

		for(j= 0; j < k; j++)
		{
			String oldName= (String)newNames.elementAt(j);
			String newName= oldName;
			
			newName= makeUniqueName(newName, construction, sub, newNames, j);
			
			output[j].name= newName;
		}
	}
	
	/**
	 * For example, "de.telnetec.algorithms.IFS" gives "IFS".
	 */
	public String getAlgorithmName()
	{
	    String nm= getClass().getName();
	    return nm.substring(nm.lastIndexOf(".")+1);
	}
	
	public int getExtraArgumentCount()
	{
		return 0;
	}
	
	public PGElement[] getInputElements()
	{
		return input;
	}
	
	public PGElement[] getOutput() {
		return output;
	}

	public void setExtraArguments(Vector newInputs)
	{
	}
	
	public void clearCache() {	
	}
	
	public void reset() {		
	}
	
	/**
	 * True as soon as any input is marked.
	 */
	public boolean isDragging()
	{
		for(int j= 0; j < input.length; j += 1)
		{
			if(input[j].isMarked())
			    return true;
		}
		return false;
	}

	/**
	 * Each output is marked before its algorithm is recomputed, so a later visit to an already
	 * marked output, including one through this same algorithm, skips it and the recursion ends.
	 */
	public void recompute()
	{
		int j= 0;
		int oln= output.length;

		while(j < oln)
		{
		    PGElement se= output[j];
			if(!se.isMarked())
			{
				se.setMarked(true);
				se.algorithm.recompute();
			}
			j++;
		}
	}
	
	/**
	 * Recomputes the algorithm of each input element.
	 */
	public void dispose()
	{
		int j= 0;
		int iln= input.length;

		while(j < iln)
		{
			input[j].algorithm.recompute();
			j++;
		}
	}	
	
	public void setSelected(boolean selected) {
		for(int j= 0; j < input.length; j += 1) {
			input[j].setFlagged(selected);
		}
	}
	
	public void setDragging(boolean dragged) {
		for(int j=0; j<input.length; j++) {
			input[j].setMarked(dragged);
		}
	}

	public String labelFor(PGElement e, GeometryModel v)
	{
	    return null;
	}

	/**
	 * Marks every input through setDragging.
	 */
	public void onClear() { setDragging(true); }
	
	public void writeCommands(PrintWriter p, boolean labeledAlgorithm, ParserHelper helper, Vector writtenElements)
	{
	    // In labeled mode, outputs that carry an error message are written first, each after its
	    // message.
	    if (labeledAlgorithm) {
    		for (int i = 0; i < output.length; i++) {
    		    
    			PGElement nextOut= output[i];
    			String errorMessage= nextOut.getErrorMessage();
    			if (errorMessage != null) {
    				p.println(errorMessage);
    				writeElement(nextOut, p, helper, writtenElements);
    			}
    		}
	    }
		// In labeled mode nothing more is written unless at least one output is free of errors,
		// marked and flagged.
		if (labeledAlgorithm && !hasWritableOutput()) {
			return;
		}

		// A copy is used so that the sorting done in findValidVector does not reorder output,
		// which the loop below walks.
		PGElement ae_arr[]= new PGElement[output.length];
		System.arraycopy(output, 0, ae_arr, 0, output.length);
		Vec validVector= null;
		if (hasMultipleOutputs()) {
			validVector= findValidVector(ae_arr);
		}
		
		String name= getConstructionString(ae_arr, validVector);
		
		p.println(new StringBuffer().append(name).append(";").toString());
		
		for(int j= 0; j < output.length; j += 1) {
			if (output[j].name == null) continue;
			if (!labeledAlgorithm) {
			    writeElement(output[j], p, helper, writtenElements);
				writeExtra(p, output[j]);
			} else {
				// The inMacro flag is saved here and restored after writing, so it only changes
				// for the duration of the write.
				boolean mac= output[j].isInMacro();
				if (!output[j].isSelected()) {
					boolean error= output[j].hasError();
					// For an unselected output this reduces to being neither algorithm-hidden nor
					// in error.
					output[j].setInMacroFlag(!output[j].isSelected() && !output[j].isAlgorithmHidden() && !(error));
				}
				writeElement(output[j], p, helper, writtenElements);
				writeExtra(p, output[j]);				
				output[j].setInMacroFlag(mac);
			}
		}
	}

	private void writeElement(PGElement nextOut, PrintWriter p,
			ParserHelper helper, Vector writtenElements) {
		nextOut.writeBody(p, helper);
		// Records each written element when a list is given.
		if (writtenElements != null) writtenElements.add(nextOut);
	}

	private boolean hasWritableOutput() {
	    for (int i = 0; i < output.length; i++) {
            if (isWritableOutput(output[i])) 
                return true;
        }
        return false;
    }

    public static boolean isWritableOutput(PGElement nextOut) {    
        return !nextOut.hasError() && nextOut.isMarked() && nextOut.isFlagged();
    }

    // tries the unit vectors first, then at most ten random ones
    private Vec findValidVector(PGElement[] ae_arr) {
		// On success, ae_arr is left sorted by the returned vector.
		Vec validVector= new Vec();
		boolean success= false;
		int j= 0;
		validVector.assign(Constructible.unitVectors[j]);
		Random rand= new Random();
		int tries= 0;
		while (!success) {
			try {
				ElementHeapSorter.sort(validVector, ae_arr);
				success= true;
			} catch (DistanceException de) {
				j += 1;
				if (j < Constructible.unitVectors.length) {
					validVector.assign(Constructible.unitVectors[j]);
				} else {
					tries += 1;
					// After ten failed random vectors, the last random vector is returned even
					// though sorting failed with it.
					if (tries > 10) success= true;
					else validVector.set(rand.nextDouble(), rand.nextDouble(), rand.nextDouble(), rand.nextDouble(), rand.nextDouble(), rand.nextDouble());
				}
			}
		}
		
		return validVector;
	}
	
	public void writeExtra(PrintWriter p, PGElement nextOut)
	{		
	}

	public void setComplexParam(String nm, Complex co)
	{
	    
	}
	
	/**
	 * Prints out.setAlgData("nm",ci); using the toString of out and ci. writeAlgDataInt below does
	 * the same for an int.
	 */
	public void writeAlgDataComplex(PrintWriter p, PGElement out, String nm, Complex ci)
	{
	    p.println(new StringBuffer().append(out).append(".setAlgData(").append("\"").append(nm).append("\",").append(ci).append(");").toString());
	}

    public void writeAlgDataInt(PrintWriter p, PGElement out, String nm, int value)
    {
        p.println(new StringBuffer().append(out).append(".setAlgData(").append("\"").append(nm).append("\",").append(value).append(");").toString());
    }    
    	
	/**
	 * The format is <outputs>:=SimpleName(owner,inputs,extra arguments).
	 */
	public String toString()
	{
		StringBuffer buf= new StringBuffer();
		buf.append('<');
		if (output!=null) for (int i=0; i<output.length; i++) {
			buf.append(output[i].toString());
			if (i<output.length-1) buf.append(",");
		}
		buf.append('>');
		buf.append(":=");
		buf.append(getAlgorithmName());
		buf.append("(");
		
		Vector v= new Vector();
		if (owner!=null) v.addElement(owner);
		for (int i=0; i<input.length; i++) v.addElement(input[i]);
   	    addArguments(v);		
		for (int i=0; i<v.size(); i++) {
			buf.append(v.elementAt(i));
			if (i<v.size()-1) buf.append(',');
		}
		
		buf.append(')');
		return buf.toString();
	}
	
	/**
	 * Braces enclose the outputs when there are several and parentheses when there is one, and a
	 * non-null hint follows the elements. For example,
	 * "{A,B,hint}:=IntersectionCircleCircle(c,d)".
	 */
	public String getConstructionString(PGElement els[], Vec hint)
	{
		StringBuffer buf= new StringBuffer();
		buf.append(hasMultipleOutputs() ? '{' : '(');
		for (int i=0; i<els.length; i++) {
			buf.append(els[i].toString());
			if (i<els.length-1) buf.append(",");
		}
		
		if (hint!=null) {
			buf.append(",");
			buf.append(hint);
		}
		
		buf.append((hasMultipleOutputs() ? '}' : ')'));
		buf.append(":=");
		String s= getClass().getName();
		// The package is stripped only for classes directly in de.telnetec.algorithms. For
		// example "de.telnetec.algorithms.IFS" becomes "IFS", while a class in a subpackage
		// keeps its full name.
		if (s.startsWith("de.telnetec.algorithms.") && s.lastIndexOf(".")==("de.telnetec.algorithms.".lastIndexOf("."))) s= s.substring(s.lastIndexOf(".")+1);
		buf.append(s);
		buf.append("(");
		
		Vector v= new Vector();
		if (owner!=null) v.addElement(owner);
		for (int i=0; i<input.length; i++) v.addElement(input[i]);
   	    addArguments(v);		
		for (int i=0; i<v.size(); i++) {
			buf.append(v.elementAt(i));
			if (i<v.size()-1) buf.append(',');
		}
		
		buf.append(')');
		return buf.toString();
	}

	/**
	 * Hook for subclasses to append extra arguments after the inputs in toString and
	 * getConstructionString.
	 */
	protected void addArguments(Vector v) {}
	
	public String getTypeName() { return Intl.getText(getClass().getName()); }
	
	/**
	 * Joins the names, or placeholders, of the non-hidden inputs with semicolons.
	 */
	public String describe(Attribute formatter)
	{
		StringBuffer buf= new StringBuffer();
		boolean next= false;
		for (int i=0; i<input.length; i++) {
			if (((PGElement)input[i]).hidden) continue;
			if (next) buf.append(";");
			next= true;
			buf.append(input[i].getNameOrPlaceholder());
		}
		return buf.toString();		
	}	
	
	public String describeElement( Attribute formatter)
	{
		StringBuffer buf= new StringBuffer();
		buf.append("<");
		for (int i=0; i<output.length; i++) {
			buf.append(output[i].toString());
			if (i<output.length-1) buf.append(";");
		}
		buf.append(">");
		buf.append(":=");
		
		String s= getClass().getName();
		buf.append(s.substring(s.lastIndexOf(".")+1));
		
		buf.append("(");
		for (int i=0; i<input.length; i++) {
			buf.append(input[i]);
			if (i<input.length-1) buf.append(",");
		}

		buf.append(")");
		
		// Interactive algorithms whose first output is a Point2 also get that point's coordinates
		// appended.
		if (this instanceof Interactive) {
			if (output[0] instanceof Point2) {
				buf.append(" == ");
				buf.append(((Point2)output[0]).coordinates.toCoordinateString());
			}
		}
		return buf.toString();
	}
    
    public void addToGraph(TypedElement typeq, Painter r) {
        int v= output.length;
        for (int i=0; i<v; i++) output[i].attachHook(typeq);
    }
    
    public void removeFromGraph(TypedElement typeq, Painter r) {
        int v= output.length;
        for (int i=0; i<v; i++) output[i].detachHook(typeq);
    }
	
	public int getType() { return 0; }
	public int getKind() { return 0; }
    public void addConnectors(Vector vec, PGElement elem) {}
	
	/**
	 * Needs output to be set.
	 */
	public boolean hasMultipleOutputs() { return output.length>1; }

    public void refreshAfterChange() {}
    
    public void onReset() {;}
    
    public boolean isHidden() { return true; }
    public boolean isWithin(Vec aVec) { return true; }
    public boolean isDefined() { return false; }
    
	public GeometryModel getStyle() { return parent; }
	/**
	 * owner takes the view's model only for a Euclidean view; otherwise it is cleared, which
	 * removes it from the argument lists.
	 */
	public void setStyle(GeometryModel view) {
		parent= view;
		if (view!=null && view.isEuclidean()) {
			owner= view.getModel();
		} else {
			owner= null;
		}
	}
	public WrapperElement getSettings() { return owner; }
	public void refreshLabel() { version += 1; }
	public int getCount() { return version; }

	public boolean isSelectable() { return visible; }
	public void setHidden(boolean hidden) { this.visible= hidden; }
	public boolean isLocked() { return locked; }
	public void setLocked(boolean locked) { this.locked= locked; }

	// rebuilds the point from the marked inputs and returns its first command
	protected String renderLabel(PGElement which, GeometryModel view)
	{
		ArrayList marked= new ArrayList();
		boolean unmarkedFound= false;
		for (int i=0; i<input.length; i++) {
			PGElement in= input[i];
			if (in.isMarked()) marked.add(in);
			else unmarkedFound= true;
		}
		// Returns null when every input is marked.
		if (!unmarkedFound) return null;
		
		// which must be a PointElement, and only the marked inputs are passed to the builder.
		PGElement rebuilt= (PointElement) ElementBuilder.createPoint(marked, ((PointElement) which).coordinates, view);
		rebuilt.name= which.name;
		StringWriter sw= new StringWriter();
		PrintWriter pw= new PrintWriter(sw);
		rebuilt.algorithm.writeCommands(pw, false, new ParserHelper(pw), null);
		String s= sw.toString();
		// Keeps the text up to and including the first semicolon, which is the construction line;
		// if there is no semicolon, the result is empty.
		return s.substring(0, s.indexOf(';')+1);
	}

	public boolean isConstructed() { return false; }
	public void addInput(PGElement el) { }
	public boolean isEditable() { return false; }
	public boolean isRemovable() { return false; }
    public void attachOutline(Construction construction) { }
    
    public AttributeNode[] getChildArray() { return new AttributeNode[ 0]; }
    /**
     * This method and visit always throw AttributeException.
     */
    public Object evaluate( Property attr, Attribute view) throws AttributeException 
    { 
        throw new AttributeException( this, attr, null); 
    }
    
    public void visit( Property attr, PropertyValue val) throws AttributeException2, AttributeException 
    { 
        throw new AttributeException( this, attr, val); 
    }
    
    public Vector getChildren() { return new Vector(); }
    
    /**
     * The unchecked cast to T lets any throwable, including a checked one, leave callers that
     * declare nothing; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow( Throwable t) throws T {
        throw (T) t;
    }
    
}

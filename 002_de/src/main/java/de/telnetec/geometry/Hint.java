package de.telnetec.geometry;

import de.telnetec.controls.FileOps;
import de.telnetec.math.Complex;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Plain holder for one hint. Setters take parsed wrapper values and keep only their string part,
 * or the real part for wait times.
 */
public class Hint 
{
    private Dispatcher kernel;

    // name of the hint
    private String name;

    // pretext of the hint
    private String pretext;

    // wait-time before this hint (numeric)
    private double waitbefore;

    // elements to click on for this hint
    private PGSet elements;

    // text to describe the item
    private String elementhinttext;

    // text to appear if item was clicked
    private String successtext;

    // wait-time after this hint (numeric)
    private double waitafter;

    // true for solution hints
    private boolean solution;

    /**
     * elements starts empty and is never null, so getElements works before any setter runs.
     */
    public Hint(Dispatcher kernel, boolean solution)
    {
        this.kernel = kernel;
        this.solution = solution;
        elements = new PGSet();
    }

    /**
     * Only the string part of the pair is kept; a null pair throws NullPointerException.
     */
    public void setName(StringPGPair name)
    {
        this.name = name.s;
    }

    public void setPreText(StringPGPair v)
    {
        this.pretext = v.s;
    }

    /**
     * The imaginary part of the wait time is dropped.
     */
    public void setWaitBefore(Complex v)
    {
        this.waitbefore = v.real();
    }

    /**
     * Replaces the current set rather than appending to it. Only the element of each pair is kept
     * and its text is ignored.
     */
    public void setElements(Vector<StringPGPair> v)
    {
        elements.clear();
        Iterator<StringPGPair> it = v.iterator();
        while(it.hasNext())
        {
            StringPGPair pair = it.next();
            elements.addElement(pair.pge);
        }
    }

    public void setPGElements(Collection<PGElement> v)
    {
        elements.clear();
        Iterator<PGElement> it = v.iterator();
        while(it.hasNext())
        {
            PGElement pge = it.next();
            elements.addElement(pge);
        }
    }

    public void setElementHintText(StringPGPair text)
    {
        this.elementhinttext = text.s;
    }

    public void setSuccessText(StringPGPair v)
    {
        this.successtext = v.s;
    }

    public void setWaitAfter(Complex v)
    {
        this.waitafter = v.real();
    }

    public void setSolution(boolean solution)
    {
        this.solution = solution;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Returns the set's string form, not the set itself.
     */
    public String getElements()
    {
        return elements.toString();
    }

    public boolean isSolution()
    {
        return solution;
    }

    public String getPretext()
    {
        return pretext;
    }

    public String getSuccessText()
    {
        return successtext;
    }

    public String getElementhint()
    {
        return elementhinttext;
    }

    /**
     * Writes this step as the exercise block of a file holds it: a hint or solution block whose
     * setters the parser calls again on loading.
     */
    public void write(PrintWriter out)
    {
        out.println(solution ? "solution {" : "hint {");
        out.println("  setName(" + FileOps.quote(name) + ");");
        out.println("  setPreText(" + FileOps.quote(pretext) + ");");
        out.println("  setWaitBefore(" + waitbefore + ");");
        ParserHelper.writeElements(out, "  setElements", elements);
        out.println();
        out.println("  setElementHintText(" + FileOps.quote(elementhinttext) + ");");
        out.println("  setSuccessText(" + FileOps.quote(successtext) + ");");
        out.println("  setWaitAfter(" + waitafter + ");");
        out.println("}");
    }
}

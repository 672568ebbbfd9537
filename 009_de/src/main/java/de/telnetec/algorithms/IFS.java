/*
 * Generates the points of an iterated function system element. setWeights turns the weights into
 * normalized and cumulative probabilities, and setElements stores the transforms. createOutput
 * makes the single IFSElement output, and updateResult repeatedly picks a transform at random by
 * cumulative probability, applies it to a running point and stores every result. Until setWeights
 * has run, updateResult does nothing. writeCommands adds color, probability and color-choice lines
 * after the base output.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.Fonts;
import de.telnetec.geometry.ElementList;
import de.telnetec.geometry.GeometricElement;
import de.telnetec.geometry.IFSElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.ColorChoice;
import de.telnetec.math.Vec;
import de.telnetec.math.Weight;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.Vector;

public class IFS extends AbstractAlgorithm 
          implements DefinableSequence, Paintable 
{
    private static final org.apache.log4j.Logger logger= org.apache.log4j.Logger.getLogger("de.telnetec.algorithms.IFS");

    /**
     * Both arrays have one more slot than there are weights, and the extra slot stays 0.
     */
    public double cumulativeProbabilities[], probabilities[];
    public GeometricElement transforms[];
    public int transformCount;
    public double totalWeight;
    
    /**
     * Set by createOutput; updateResult and writeCommands need it.
     */
    IFSElement ifsElement;
    /**
     * Reused for every iteration, so each point depends on the one before it.
     */
    public Vec currentPoint= new Vec();

    public Vector weights;

    public void updateResult()
    {
        if( cumulativeProbabilities != null) 
        {
            // Every run starts again from the same point (0,0,1).
            currentPoint.setReal( 0, 0, 1);
            
            for( int i= 0; i< ifsElement.pointCount; i= i + 1)
            {
                // pick one transform at random
                double s= Math.random();
                // Finds the first j whose cumulative probability is at least s. For example, with
                // cumulative 0.25 and 1.0, s = 0.6 gives j = 1.
                int j= 0;
                while( cumulativeProbabilities[j] < s) j= j + 1;
               
                // apply transform and normalize
                currentPoint.assign( ((GeometricElement) input[ j]).transformPoint( currentPoint)).normalize();
                
                // copy to points
                ifsElement.points[i].assign( currentPoint);
            } //end for
        } // end if
    } // end updateResult

    /**
     * Returns the chosen index. If no cumulative value reaches s, it returns transformCount and
     * leaves aPoint unchanged.
     */
    public int pickTransform( Vec aPoint)
    {
        // pick one transform at random
        double s= Math.random();
        int j= 0;
        while( cumulativeProbabilities[j] < s && j < transformCount) j= j + 1;
       
        // apply transform and normalize
        if( j < transformCount)
            aPoint.assign( transforms[ j].transformPoint( aPoint)).normalize();
        
        return j;
    }
    
    /**
     * For example, weights 1 and 3 give a total of 4, probabilities 0.25 and 0.75, and cumulative
     * values 0.25 and 1.0. A total of 0 divides by zero.
     */
    public void setWeights(Vector newWeights) {
        weights= newWeights;
        cumulativeProbabilities= new double[ newWeights.size() + 1];
        probabilities= new double[ newWeights.size() + 1];
        
        transformCount= newWeights.size();
        totalWeight= 0;
        for( int i= 0; i < transformCount; i= i + 1) {
            cumulativeProbabilities[ i]= ((Weight) newWeights.elementAt(i)).value;
            totalWeight += cumulativeProbabilities[i];            
        }

        for( int i= 0; i < transformCount; i= i + 1) {
            probabilities[ i]= ((Weight) newWeights.elementAt(i)).value / totalWeight;
        }

        cumulativeProbabilities[0] = cumulativeProbabilities[0] / totalWeight;
        for(int i= 1; i < transformCount; i += 1) {
            cumulativeProbabilities[i] = cumulativeProbabilities[i] / totalWeight;
            cumulativeProbabilities[i] =
                cumulativeProbabilities[i] + cumulativeProbabilities[i - 1];            
        };
    } // end setWeights

    public void setElements( PGElement input[])
    {
        super.setElements( input);
        
        // One slot more than there are inputs, so the last transform stays null.
        transforms= new GeometricElement[ input.length+1];
        for( int i= 0; i < input.length; i= i + 1) 
            transforms[i]= (GeometricElement) this.input[i];   
    }
    
    public void setInputFromSource( ElementList below)
    {
        setElements( below.toArray());
    }
    
    public PGElement[] createOutput()
    {
        output= new PGElement[ 1];
        output[0]= new IFSElement();
        output[0].algorithm= this;
        ifsElement= (IFSElement) output[0];
        
	    // Applied only if setWeights has already run.
	    if(weights != null) ifsElement.normalizeProbabilities(weights);
        
        return output;
    }
    
    public void writeCommands(PrintWriter p, boolean labeledAlgorithm, ParserHelper helper, Vector writtenElements)
    {	
        super.writeCommands(p, labeledAlgorithm, helper, writtenElements);
        
        p.println(new StringBuffer().append(ifsElement).append(".setColors(").append(ifsElement.colorIndexA).append(",").append(ifsElement.colorIndexB).append(");").toString());
	    // Needs weights to be set and a colorChoices entry for each weight.
	    for( int i= 0; i < weights.size(); i += 1) 
	    {
		    double weight= ((Weight)weights.elementAt(i)).value;
	        int colorChoice= ((ColorChoice)ifsElement.colorChoices.elementAt(i)).value;
		    p.println(new StringBuffer().append(ifsElement).append(".setprob(").append(i).append(",").append(weight).append(");").toString());
 		    p.println(new StringBuffer().append(ifsElement).append(".setifscolorchoice(").append(i).append(",").append(colorChoice).append(");").toString());
      }
    }
    
    public void paint2( Graphics g, int depth, int hintalpha, ViewPort port)
    {
        // Draws the element's text in the tiny font, offset by 10 from depth and hintalpha used as
        // x and y, and then restores the previous font.
        logger.debug( "DRAW IFS");
        g.setColor( port.renderer.getForeground());
        Font f= g.getFont();
        g.setFont( Fonts.tinyFont);
        g.drawString( ifsElement.toString(), depth + 10, hintalpha + 10);
        g.setFont(f);
    }
    

}

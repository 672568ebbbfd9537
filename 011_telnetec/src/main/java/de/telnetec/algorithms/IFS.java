/*
 * Runs an iterated function system over PGMap inputs with one weight per map. setWeights turns the
 * weights into probabilities and a cumulative table. compute then samples maps by that table,
 * applying each to a running point and storing every result in the IfsElement output. setElements
 * must bind the maps and setWeights must run before compute draws anything; until weights exist,
 * compute does nothing. The weights and per-map color choices are also written out by script
 * export and by toJson.
 */
package de.telnetec.algorithms;

import export.ExportContext;

import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

import de.telnetec.controls.ControlFonts;
import de.telnetec.geometry.AlgorithmArgs;
import de.telnetec.geometry.IfsElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGMap;
import de.telnetec.math.RealValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.AlgorithmPort;
import de.telnetec.ports.ElementConverter;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class IFS extends Algorithm implements DefinableSequence, Configurable {
    private static final Logger log = Logger.getLogger("de.telnetec.algorithms.IFS");

    /**
     * Both arrays have one more slot than there are maps, and the extra slot stays 0.
     */
    public double[] cumulative, probabilities;
    public PGMap[] maps;
    /**
     * Set by setElements and again by setWeights; they agree when there is one weight per map.
     */
    public int mapCount;
    public Vec point = new Vec(0,0,0);
    public double totalWeight;
    IfsElement ifs;
    public Vector weights;


    @Override
    public void compute() {  

        if (cumulative!=null) {
            int resultIndex=0;
            // The run starts at (0,0,1) on every call, so each recompute yields a new random set
            // of points.
            point.set(0,0,1);
            for (int i = 0; i < ifs.pointCount; i++) {
                double x = Math.random();
                resultIndex = 0;
                // Picks the first index whose cumulative value is at least x. With cumulative
                // values .25, .5 and 1.0, an x of 0.6 selects index 2.
                while (cumulative[resultIndex] < x)
                    resultIndex++;
                
                // Uses inputs directly, and normalizeAffine keeps the point affine so that the
                // next map receives a normalized point.
                point.assign(((PGMap)inputs[resultIndex]).apply(point)).normalizeAffine();
                ifs.points[i].assign(point);
            }
            

        }
    }

    /**
     * Applies one map chosen at random to v in place and returns its index; if no entry below
     * mapCount is reached, v is left unchanged and mapCount is returned.
     */
    public int applyRandomMap(Vec v) {
        double x = Math.random();
        int mid = 0;
        while ((cumulative[mid] < x) && (mid<mapCount))  mid++;
        if (mid<mapCount)  v.assign(maps[mid].apply(v)).normalizeAffine();
        return mid;
    }

    public void initUniform(int l) {
        // Gives every map a weight of 1, so three maps get probabilities of one third each.
        Vector weights = new Vector(l);
        for (int i=0;i<l;i++)
            weights.addElement(new RealValue(1));
        setWeights(weights);
    }

    /** Set the probabilities for each map. */
    public void setWeights(Vector weights) {
        this.weights = weights;
        cumulative = new double[weights.size()+1];
        probabilities = new double[weights.size()+1];
        mapCount = weights.size();

        totalWeight=0;
        int i=0;

        // First pass: copies the raw weights into cumulative and sums them.
        for (i=0; i<mapCount; i++) {
            cumulative[i] = ((RealValue)weights.elementAt(i)).value;
            totalWeight += cumulative[i];
        }
      
        for (i=0; i<mapCount; i++) 
            probabilities[i] = ((RealValue)weights.elementAt(i)).value / totalWeight;


        // Second pass: divides by the total and accumulates. Weights of 1, 1 and 2 give cumulative
        // values .25, .5 and 1.0, and probabilities .25, .25 and .5.
        cumulative[0] /= totalWeight;
        for (i=1; i<mapCount; i++) {
            cumulative[i] /= totalWeight; 
            cumulative[i] += cumulative[i-1];
        }
    }

    @Override
    public void setElements(PGElement[] el) {
        super.setElements(el);

        // Sized one more than the input count, so the last slot stays null.
        PGMap dummys[] = new PGMap[el.length+1];
        maps = dummys;

        for (int i = 0; i < el.length; i++) {
            maps[i] = (PGMap) inputs[i];
        }
         
        mapCount = el.length;
    }
    

    @Override
    public void initFrom(AlgorithmArgs a) {
        // Starts with equal weights, one for each argument.
        initUniform(a.size());
    }

    @Override
    public PGElement[] createElements(AlgorithmPort ip) {
        outputs=new PGElement[1];
        outputs[0]=new IfsElement(ip);
        outputs[0].algorithm=this;
        ifs = (IfsElement) outputs[0];

        // Weights that already exist, for example from initFrom, are handed to the new element.
        if (weights!=null) {
            ifs.normalizeProbabilities(weights);
        }
        return outputs;
    }

    @Override
    public boolean isFullyDefined(AlgorithmArgs a, PGElement potential) {
        // Fully defined only when every element is a transform.
        return a.getTransformCount()==a.getElementCount(); 
    }

    public boolean canCreate(AlgorithmArgs a) {
        // A single sequence is enough on its own; otherwise there must be at least one element and
        // all of them must be transforms.
        if (a.getSequenceCount()==1) return true;
        if (a.getTransformCount()<1) return false;
        return (a.getTransformCount()==a.getElementCount());
    }


    @Override
    public void exportScript(PrintWriter out, boolean recurse, ExportContext c, ArrayList<PGElement> exclude) {
        super.exportScript(out, recurse, c, exclude);
        // The element's string form is used as the variable name in the emitted script.
        String name = "" + ifs;
        out.println(name+".setColors("+ifs.firstColor+","+ifs.secondColor+");");
        // Each weight needs a matching entry in colorChoices at the same index.
        for (int i=0;i<weights.size();i++) {
            double w = ((RealValue)weights.elementAt(i)).value;
            int ci = ifs.colorChoices.elementAt(i).choice;
            out.println(name+".setprob("+i+","+w+");");
            out.println(name+".setifscolorchoice("+i+","+ci+");");
        }  
    }

    @Override
    public void drawLabel(Graphics g,int x,int y,ElementConverter osp) {
        log.debug("DRAW IFS");
        g.setColor(osp.labelColor.toColor());
        Font f = g.getFont();
		g.setFont(ControlFonts.labelFont);
        // Draws the element's string 10 pixels right of and below the anchor, then restores the
        // caller's font.
        g.drawString(ifs.toString(),x+10, y+10);
		g.setFont(f);
    }

    @Override
    public void toJson(JsonObject algo, JsonSerializationContext context) {
        ArrayList<JsData> ifsList=new ArrayList<>();
        // Writes one entry per weight with the element name, the weight and the color choice, all
        // under the key "ifs".
        for (int i=0;i<weights.size();i++) {
            double w = ((RealValue)weights.elementAt(i)).value;
            int ci = ifs.colorChoices.elementAt(i).choice;
            ifsList.add(new JsData(ifs.elementName, w, ci));
        }  
        algo.add("ifs",context.serialize(ifsList));
    }
    
    
}

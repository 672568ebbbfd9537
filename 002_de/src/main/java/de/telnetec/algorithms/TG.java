/*
 * Builds a transformation group element from a list of transformations, or from the
 * transformations of one selected IFS. `setInput` records the count n, which `createOutput` needs
 * in order to fill the group's transformation array. The group's geometry flags are narrowed by
 * AND-ing in each input's flags before the group is initialized and its tree is built. `drawMe`
 * shows the group's text next to the element.
 */
package de.telnetec.algorithms;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGTransformation;
import de.telnetec.geometry.PGTransformationLike;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Font;
import java.awt.Graphics;

public class TG extends AbstractAlgorithm implements Definable, DisplayableAlgorithm {

    PGTG group;
    int n;

    int[] sizes={0, 200, 7, 5, 4, 4, 4};

    public TG() {
        super();
    }

    public void recalc() {
    }

    public void setInput(PGElement[] p) {
        super.setInput(p);
        n=p.length;
    }

    public void createInput(PGSet p){
        // A lone IFS in the selection is replaced, in the caller's set, by the transformations it
        // holds.
        if(p.size()==1&&p.elementAt(0) instanceof PGIFS){
            IFS ifs=(IFS)p.elementAt(0).algorithm;
            p.clear();
            for(PGTransformationLike tr:ifs.trs){
                p.addElement(tr);
            }
        }
        PGElement[] ps=new PGElement[p.numTransformations()];
        for(int i=0;i<ps.length;i++)
            ps[i]=p.transformation(i);
        setInput(ps);
    }

    public PGElement[] createOutput(Dispatcher dispatcher) {
        output=new PGElement[] {new PGTG(dispatcher)};
        output[0].algorithm=this;
        group=(PGTG)output[0];
        // Relies on `setInput` having run first, since n is set there.
        group.trs=new PGTransformation[n];
        for(int i=0;i<n;i++){
            group.trs[i]=(PGTransformation)input[i];
            // Each flag stays set only if every input has it; Euclidean inputs also count as
            // Möbius-compatible and as projective-compatible.
            group.isEucTrans&=((PGTransformation)input[i]).isEucTrans;
            group.isHypTrans&=((PGTransformation)input[i]).isHypTrans;
            group.isEllTrans&=((PGTransformation)input[i]).isEllTrans;
            group.isMoebiusTrans&=((PGTransformation)input[i]).isMoebiusTrans|| ((PGTransformation)input[i]).isEucTrans;
            group.isProjTrans&=!((PGTransformation)input[i]).isMoebiusTrans|| ((PGTransformation)input[i]).isEucTrans;
        }
        // `init` and `createTree` run only after the array and flags are complete.
        group.init();
        group.createTree();
        System.err.println(group.getTree());
        return output;
    }

    public int message(PGSet p) {
        return 0;
    }

    public boolean valid(PGSet p){
        if(p.size()==1&&p.elementAt(0) instanceof PGIFS)
            return true;
        return(p.numTransformations()>0);
    }
    
    public void drawMe(Graphics g, int x, int y, ViewPort myPort) {
        g.setColor(myPort.colorSpace.getLabelColor());
        Font f=g.getFont();
        g.setFont(FontData.tinyFont);
        // Draws the group's text 10 pixels right of and below the anchor, then puts back the
        // caller's font.
        g.drawString(group.toString(), x+10, y+10);
            g.setFont(f);
    }

    public void drawMeInv(Graphics g, int x, int y, ViewPort myPort) {
    }

}

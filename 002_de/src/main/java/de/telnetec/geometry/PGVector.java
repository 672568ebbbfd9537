/*
 * A Vector of construction elements with scans that read elementData directly up to elementCount.
 * The scans collect elements by selection, by algorithm mark or by backward mark, clear backward
 * marks, and swap references in place. Each collecting method returns a new collection in list
 * order, and an empty list gives an empty collection.
 */
package de.telnetec.geometry;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Vector;

public class PGVector extends Vector<PGElement> 
{
    public void clearBackwardMarks() {
        for (int i=0; i<elementCount; i++) {
            ((PGElement)elementData[i]).setBackwardMark(false);
        }
    }

    public PGSet getSelectionAsSet() {
        PGSet pv = new PGSet(5);
        for (int i=0; i<elementCount; i++) {
            if (((PGElement)elementData[i]).isSelected())
                pv.addElement((PGElement)elementData[i]);
        }
        return pv;
    }

    public PGSet getMarked() {
        PGSet pv = new PGSet(5);
        for (int i=0; i<elementCount; i++) {
            if (((PGElement)elementData[i]).algorithm.isMarked())
                pv.addElement((PGElement)elementData[i]);
        }
        return pv;
    }

    public ArrayList<PGElement> getDeleteMarked() {
        ArrayList<PGElement> pv = new ArrayList<PGElement>(5);
        for (int i=0; i<elementCount; i++) {
            if (((PGElement)elementData[i]).isBackwardMark()) 
                pv.add((PGElement)elementData[i]);
        }
        return pv;
    }

    /**
     * Replaces every slot holding x, compared by identity, with y; nothing happens if x is absent.
     */
    public void replace(PGElement x, PGElement y) {
        for( int i=0; i<elementCount; i++)
            if( elementData[i]==x ) elementData[i]=y;
    }


    public AbstractList getSelectionAsList() {
        ArrayList<PGElement> pv = new ArrayList<PGElement>(5);
        PGElement pgElement;
        for (int i=0; i<elementCount; i++) {
            pgElement=((PGElement)elementData[i]);
            if (pgElement.isSelected())
                pv.add(pgElement);
        }
        return pv;
    }

}

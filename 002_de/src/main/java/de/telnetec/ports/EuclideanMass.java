/*
 * Stroke outline for a mass: a closed 10-by-10 square around the origin, five points with the last
 * repeating the first.
 */
package de.telnetec.ports;

public class EuclideanMass extends EuclideanStroke {
    @Override
    public void init(){
        newn=5;
        // The arrays are reallocated only when the point count changes; the corner values are
        // rewritten on every init.
        if (n!=newn){
            n=newn;
            len=n;
            shapeX=new double[len];
            shapeY=new double[len];
            
            plx=new double[len];
            ply=new double[len];
            
            plxi=new int[len];
            plyi=new int[len];
        }
        shapeX[0]=5;
        shapeY[0]=5;
        shapeX[1]=5;
        shapeY[1]=-5;
        shapeX[2]=-5;
        shapeY[2]=-5;
        shapeX[3]=-5;
        shapeY[3]=5;
        shapeX[4]=5;
        shapeY[4]=5;
    }
}

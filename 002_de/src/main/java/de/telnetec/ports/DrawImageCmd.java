/*
 * Pooled drawing command that draws one BufferedImage through the Renderer in one of three
 * placements: anchored at its upper-left corner, centred on a point, or placed by the matrix
 * alone. getOne takes an instance from the cache and fills it through setParams, and returnToCache
 * drops the image reference before pooling the object.
 */
package de.telnetec.ports;

import de.telnetec.math.RMat;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class DrawImageCmd extends AbstractStroke {

    public static final int TYPE =  28;
    
    private BufferedImage myImage;
    public static final int UPPERLEFT = 1;
    public static final int CENTERED = 2;
    public static final int MATRIX = 3;
    private int renderType;
    private Vec vecCoord = new Vec(0,0,0);
    private RMat transform;
    
    public int getType() {
        return TYPE;
    }

    private static StrokeCache cache = new StrokeCache(
      new StrokeFactory() {
         public AbstractStroke create() {
            return new DrawImageCmd();
         }
      }, 5, 2000);

    /**
     * A renderType other than UPPERLEFT, CENTERED or MATRIX draws nothing, and MATRIX ignores
     * vecCoord.
     */
    public void stroke(Graphics2D myGraphics, Renderer myRenderer) {
        switch(renderType) {
        case UPPERLEFT:
            myRenderer.drawImageUpperLeft(myImage, vecCoord, myGraphics, transform);
            break;
        case CENTERED:
            myRenderer.drawImageCentered(myImage, vecCoord, myGraphics, transform);
            break;
        case MATRIX:
            myRenderer.drawImageMatrix(myImage, myGraphics, transform);
            break;
        }
    }

    /**
     * Clearing the image keeps an idle pooled object from holding the pixel buffer; the transform
     * reference stays until the next setParams.
     */
    public void returnToCache() {
        myImage = null;
        cache.add(this);
    }

    public AbstractStroke getCopy() {
        DrawImageCmd as = getOne(vecCoord, myImage, renderType, transform);
        as.assign(this);
        return as;
    }

    public void assign(AbstractStroke other) {
        DrawImageCmd o = (DrawImageCmd)other;
        setParams(o.vecCoord, o.myImage, o.renderType, o.transform);
    }

    /**
     * The transform and image are stored as references, so copies made by getCopy or assign share
     * them with the source command.
     */
    public void setParams(Vec coord, BufferedImage buffer, int renderType, RMat transform) {
        this.transform = transform;
        vecCoord.assign(coord);
        this.renderType = renderType;
        myImage = buffer;
    }

    public static DrawImageCmd getOne(Vec coord, BufferedImage buffer, int renderType, RMat transform) {
        DrawImageCmd ps = (DrawImageCmd)cache.getOne();
        ps.setParams(coord,buffer, renderType, transform);
        return ps;
    }
}

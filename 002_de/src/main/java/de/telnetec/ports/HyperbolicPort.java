/*
 * Viewport that shows the hyperbolic plane as a disk sized to the window. doSizeChange sets the
 * transform's radius and centre and builds zig-zag outlines of the area outside the disk. Painting
 * draws the elements first, then covers that outside area in grey and draws a blue boundary
 * circle; only text, labels and the glass pane go above this mask. print follows the same order on
 * a page, in white and black.
 */
package de.telnetec.ports;

import de.telnetec.controls.FontData;
import de.telnetec.geometry.formula.CEnum;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

/**
 * a viewport for hyperbolic views
 */

public final class HyperbolicPort extends ViewPort {
    /**
     * Outlines filled by doSizeChange for drawHyperbolicBackground: leftx and rightx hold x values
     * for the left and right outer regions, lry holds the shared y values, and len is the last
     * index used.
     */
    protected int [] leftx,lry,rightx;
    protected int len;

    /**
     * scale is the disk radius in pixels and translation is its centre. HyperbolicPoint,
     * HyperbolicPolygon and HyperbolicRenderer read these fields directly.
     */
    HyperbolicCoordinateTransformation htrans;
    
    public HyperbolicPort() {
        htrans = new HyperbolicCoordinateTransformation();
        setTrans(htrans);
    }

    /**
     * Field initialisers run before the constructor body, so this mapper is built with this port
     * before htrans is assigned.
     */
    private PGVPMapper mapper = new HyperbolicPGVPMapper(this);

    PGVPMapper getMapper() {
        return mapper;
    }

    public void doSizeChange() {
        super.doSizeChange();
                 
        // A port with no area keeps its old transform and arrays.
        if (getWidth() <= 0 || getHeight() <= 0) return;

        int mr;

        // The radius is half the smaller side less 7% of that side: an 800x600 window gives 300 -
        // 42 = 258, centred at (400, 300).
        if (getWidth() < getHeight())
            mr = (int)(getWidth()/2 - getWidth()*0.07);
        else 
            mr = (int)(getHeight()/2 - getHeight()*0.07);

        htrans.scale = mr;
        htrans.translation.x = getWidth()/2; 
        htrans.translation.y = getHeight()/2; 

        leftx  = new int[2*getHeight()];
        lry = new int[2*getHeight()]; 
        rightx  = new int[2*getHeight()];
        double delta = getWidth()/2-htrans.scale;
        double deltay= getHeight()/2-htrans.scale;
        double y=0.0;
        leftx[0] = 0;
        lry[0] = (int)deltay;
        rightx[0] = getWidth();
        len = 0;

        int i;
        // Each disk row adds two entries, the circle's x on that row and the window edge, so
        // drawPolygon draws a horizontal line from the circle out to the edge on every row. The
        // last two entries walk the edge down to the bottom row and back to the top.
        for (i=0;i<2.0*htrans.scale+1.0;i++) 
            {
                y = i - htrans.scale;
                len++;
                double d = Math.sqrt(htrans.scale*htrans.scale - y*y);
                leftx[len] = (int)(  htrans.scale+delta - d); 
                lry[len] = i+(int)deltay;
                rightx[len]  = (int)(htrans.scale+delta + d);
                
                len++;
                leftx[len] = 0;
                lry[len] = i+(int)deltay;
                rightx[len]  = getWidth();
            }
        len++;
        leftx[len] = 0;
        lry[len] = i+(int)deltay-1;
        rightx[len]  = getWidth();
        len++;
        leftx[len] = 0;
        lry[len] = (int)deltay;
        rightx[len]  = getWidth();

        // Makes every element recompute against the new radius and centre.
        elements.resize(getWidth(), getHeight());
        elements.forceRecalc();
    }
    
    
    private void drawHyperbolicBackground(Graphics g, int w, int h) {
        double delta = h/2-htrans.scale;
        // The rectangles cover the strips above and below the disk, and the two outlines cover the
        // sides between them.
        g.fillRect(0,0,w, (int)delta);
        g.fillRect(0,(int)(2.0*htrans.scale+delta),w, (int)delta);
        g.drawPolygon(this.leftx, this.lry, len+1);
        g.drawPolygon(this.rightx, this.lry, len);
    }

    public void paintPortImplementation(Graphics2D graphics) {
        graphics.setColor(colorSpace.getBackground());
        graphics.fillRect(0,0,getWidth(),getHeight());

        elements.recalc();
        elements.recalcTmp();

        // Mode HQ uses the HQ path both for recalculation and for drawing the layers.
        if (drawMode.value == DrawMode.HQ)
            elements.recalcHQ();

        drawTraces(graphics);
        traces.deleteScheduled();
        elements.drawTraces(graphics);

        for (Hinter h : hinters) {
            h.drawPreHint(graphics, this);
        }

        renderer.setOrigin(Vec.e3);

        dispatcher.backgroundDrawBuffer.stroke(renderer, graphics);

        switch (drawMode.value) {
        case DrawMode.FINAL:
        case DrawMode.DRAFT:
        case DrawMode.HUSH:
            for (int i=0; i<256; i++)
                elements.drawLayerNoText(graphics, i);
            break;
        case DrawMode.HQ:
            for (int i=0; i<256; i++)
                elements.drawLayerHQ(graphics, i);
            break;
        }

        
        for (Hinter h : hinters) {
            h.drawPostHint(graphics, this);
        }

        // The mask is painted after the element layers, so anything outside the disk is covered.
        // Text and labels are drawn after it and stay visible.
        graphics.setColor(java.awt.Color.gray);

        drawHyperbolicBackground(graphics, getWidth(), getHeight());

        graphics.setColor(java.awt.Color.blue);

        graphics.drawOval((int)(htrans.translation.x - htrans.scale),
                          (int)(htrans.translation.y - htrans.scale),
                          (int)(2.0*htrans.scale),
                          (int)(2.0*htrans.scale)
                          );

        elements.drawText(graphics);
        for (int i=0; i<256; i++)
            elements.drawLayerLabels(graphics, i);

        renderer.setOrigin(Vec.e3);

        dispatcher.glassPaneDrawBuffer.stroke(renderer, graphics);
    }

    public void print(Graphics g, PageFormat pf,
                      double unitsize) {
        Graphics2D pg = (Graphics2D)g;

        double pw =  pf.getImageableWidth()-40.0;
        double ph = pf.getImageableHeight()-40.0;

        // Leaves a 20-point margin on each side and centres the port in what remains. The clip
        // keeps a 2-pixel inset.
        pg.translate(20,20);
        pg.translate((pw-getWidth())/2.0, (ph-getHeight())/2.0);
        pg.setColor(java.awt.Color.black);
        pg.setClip(2,2,getWidth()-4,getHeight()-4);
        pg.setFont(FontData.textfont);
        this.forceRecalc();
        elements.recalcHQ();
        drawTraces(pg);
        elements.drawTraces(pg);
        for (int i=0; i<256; i++)
            elements.drawLayerHQ(pg, i);

        pg.setColor(java.awt.Color.white);
        drawHyperbolicBackground(pg, getWidth(),getHeight());
        pg.setColor(java.awt.Color.black);
        pg.drawOval((int)(htrans.translation.x - htrans.scale),
                (int)(htrans.translation.y - htrans.scale),
                (int)(2.0*htrans.scale),
                (int)(2.0*htrans.scale)
                );

        for (int i=0; i<256; i++)
            elements.drawLayerLabels(pg, i);
        
        pg.dispose();
    }

    public void updateScreenBounds(CEnum v) {
    }

    public boolean isGraphic() {
        return true;
    }

    public int PSw() {
        return (int)(2.0*htrans.scale);
    }

    public int PSh() {
        return (int)(2.0*htrans.scale);
    }

    public int PSxOffset() {
        // Offset of the disk's bounding square from the port origin; in the 800x600 case it is 258
        // - 400 = -142.
        return (int)(htrans.scale) - htrans.translation.x;
    }

    public int PSyOffset() {
        return (int)(htrans.scale) - htrans.translation.y;
    }

    public String getKey() {
        return "HyperbolicPort";
    }

    protected Renderer createRenderer() {
        return new HyperbolicRenderer(this);
    }
}

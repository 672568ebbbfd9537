/*
 * Draws oscilloscope-style strip charts: each of up to ten channels keeps a ring buffer of recent
 * real values and redraws it as a polyline. handleValue handles one channel per call. It restarts
 * the channel when the dispatcher's animation serial number has changed, stores the value at the
 * shared write index count, and computes a vertical range. It then draws the curve, an optional
 * label and optional min/max labels between gsave and grestore. count is shared, so every channel
 * written between two timeStep calls uses the same slot. preHandleModifiers resets the per-call
 * options and then reads width, height, range modes, colors, texts and range display from the
 * modifiers.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class OpDrawOszi extends OpTableLikeDrawing {

    /**
     * Ring buffer length; it starts at 500, and handleValue replaces it with sx, which also moves
     * the wrap point in timeStep and in the index arithmetic used for drawing.
     */
    int maxsize = 500;
    /**
     * Rows hold maxsize+5 = 505 slots; the width modifier caps sx at 500.
     */
    double[][] vals = new double[10][maxsize+5];
    
    /**
     * Per-channel limits: in fixed mode they hold the range the user gave, in peek mode the widest
     * range seen so far; kickoff resets both to the first value.
     */
    double maxv[] = new double[10];
    double minv[] = new double[10];
    
    /**
     * colors holds the default hue-based line colors; colorspre holds overrides from the colors
     * modifier, is cleared on every preHandleModifiers and takes precedence when it is non-null.
     */
    Vec[] colors = new Vec[10];
    Vec[] colorspre = new Vec[10];

    final static int RANGE_AUTO = 0;
    final static int RANGE_MAXPEEK = 1;
    final static int RANGE_FIXED = 2;
    
    int[] globalrangetype = {RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO, RANGE_AUTO};
    String[] text = {"", "", "", "", "", "", "", "", "", ""};
    boolean textminmaxb = false;


    int count = 0;
    int tick = 0;
    
    /**
     * A mismatch with the dispatcher's serial number triggers kickoff, so a new animation run
     * starts from a flat buffer.
     */
    public int[] animationSerialNumber = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};

    public OpDrawOszi(CindyScriptCompiler dispatcher) {
        super(dispatcher);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new Vec(0.0, 0.0, 0.0);
        }
    }
    
    /**
     * Spreads n channels evenly around the hue circle and scales them by 0.6; n = 4 gives hues 0,
     * 0.25, 0.5 and 0.75.
     */
    protected void initNumber(int n) {
        for (int i=0;i<n;i++) {
            colors[i].hue((double)i/n).mul(0.6);
        }
    }

    /**
     * Half of the smallest vertical span: a flat signal has its range padded by this amount on
     * each side.
     */
    double resolution = 0.001;

    /**
     * Fills the first 500 slots with the value, so the curve starts as a flat line and no old
     * samples appear.
     */
    protected void kickoff(int i, Complex val) {
        double v=val.real;
        for (int j = 0; j < 500; j++) {
            vals[i][j] = v;
        }
        maxv[i] = v;
        minv[i] = v;
        animationSerialNumber[i] = csc.getDispatcher().animationSerialNumber;
    }

    /**
     * count wraps to 0 when it reaches maxsize, so it runs from 0 to maxsize - 1.
     */
    protected void timeStep() {
        count++;
        tick++;
        if (count >= maxsize) {
            count = 0;
        }
    }

    /**
     * Maps min to 0 and max to 1; for example v = 3, min = 1, max = 5 gives 0.5.
     */
    double fitInRange(double v, double min, double max) {
        return (v-min)/(max-min);
    }

    private class MinMax {
        double min, max;
    }
    /**
     * One holder shared by all channels, overwritten by createRange on every call.
     */
    MinMax range = new MinMax();

    
    protected void handleValue(int i,  Complex val, int maxsizex, int maxsizey) {

        if (animationSerialNumber[i] != csc.getDispatcher().animationSerialNumber) kickoff(i,val);
          


        csc.getDrawbuffer().gsave();

        csc.getDrawbuffer().setLineColor(colorspre[i]!=null?colorspre[i]:colors[i]);
        
        // The buffer length follows the width modifier, so changing the width changes which slots
        // are scanned and drawn.
        maxsize = this.sx;
        
        // The curve uses 90% of the channel height, with 5% of that as an offset; sy = 100 gives
        // ssy = 90 and dsy = 4.5.
        double ssy = sy * 0.9;
        double dsy = ssy * 0.05; //offset

        // Stored before createRange so that the newest value counts toward the range.
        vals[i][count] = val.real;

        // rescale if necessary
        createRange(i, val);

        // draw 
        drawCurves(maxsizey, i, dsy, ssy);
        
        drawTexts(i, maxsizey, dsy);
        
        drawMinMax(maxsizey, i, dsy);
        
        csc.getDrawbuffer().grestore();
    }

    private void drawCurves(int maxsizey, int i, double dsy, double ssy) {
        csc.getDrawbuffer().setLineSize(2.0);
        // When maxsize equals sx, the indices reduce to (count + j - 1) % sx and (count + j) % sx;
        // with sx = 500 and count = 10, the first segment joins slots 11 and 12 and the last joins
        // 8 and 9.
        for (int j = 2; j < this.sx; j++) {
            double x = j - 1;
            // Base offset of channel i; the drawn y is (maxsizey - i - 1) * sy + dsy + ssy *
            // fraction, so maxsizey = 3, i = 0 and sy = 100 place the band at 204.5 plus up to 90.
            double y = -(maxsizey - i - 1) * sy - dsy;
            csc.getDrawbuffer().setOrigin(homog1);

            csc.getDrawbuffer().drawAbsSegment(x - 1, -(y - ssy * fitInRange((vals[i][(count + j - this.sx - 1 + maxsize)%maxsize]), range.min, range.max)),
                    x, -(y - ssy * fitInRange((vals[i][(count + j - this.sx + maxsize)%maxsize]), range.min, range.max)));

        }
    }

    private void drawMinMax(int maxsizey, int i, double dsy) {
        if (textminmaxb) {
            int ts = (int) csc.getDrawbuffer().getTextSize();
            csc.getDrawbuffer().setOrigin(homog1);
                // The max label sits sy - ts - 4 above the min label, so both fit inside the
                // channel band.
                csc.getDrawbuffer().drawString(new Complex(this.range.max).nicePrint(), -3+this.sx, this.sy-ts-2-(int) (-(maxsizey - i - 1) * sy - dsy)-2, 2);
                csc.getDrawbuffer().drawString(new Complex(this.range.min).nicePrint(), -3+this.sx, this.sy - ts-2-(int) (-(maxsizey - i - 1) * sy - dsy) -sy+ts+2, 2);
            

        }
    }

    private void drawTexts(int i, int maxsizey, double dsy) {
        csc.getDrawbuffer().setOrigin(homog1);
        // An empty text means the channel gets no label.
        if (!text[i].equals("")) {
            csc.getDrawbuffer().drawString(text[i],3, -(int) (-(maxsizey - i - 1) * sy - dsy) + 2,0);
        }
    }

    /**
     * Scanning starts at slot 0; the current value seeds min and max.
     */
    private void createRange(int i, Complex val) {
        range.min=0;
        range.max=0;
        
        // AUTO scans the current buffer only; FIXED uses the stored limits with no scan and no
        // padding; MAXPEEK widens the stored limits, so its range only grows until the next
        // kickoff.
        switch(globalrangetype[i]) {
        case RANGE_AUTO: {
        range.min = val.real;
        range.max = val.real;
        for (int j = 0; j < maxsize; j++) {
            if (range.min > vals[i][j]) {
                range.min = vals[i][j];
            }
            if (range.max < vals[i][j]) {
                range.max = vals[i][j];
            }
        }
        // Example: if all values are 2.0, the span of 0 is below 0.002, so the range becomes 1.999
        // to 2.001.
        if (range.max - range.min < 2 * resolution) {
            range.max = range.max + resolution;
            range.min = range.min - resolution;
        }
        break; }
        case RANGE_FIXED:
            range.min=minv[i];
            range.max=maxv[i];
            
            break;
            
        case RANGE_MAXPEEK: {
        range.min = minv[i];
        range.max = maxv[i];
        for (int j = 0; j < maxsize; j++) {
            if (range.min > vals[i][j]) {
                range.min = vals[i][j];
            }
            if (range.max < vals[i][j]) {
                range.max = vals[i][j];
            }
        }
        // Saved before padding, so the padding does not pile up on every frame.
        minv[i]=range.min;
        maxv[i]=range.max;
        if (range.max - range.min < 2 * resolution) {
            range.max = range.max + resolution;
            range.min = range.min - resolution;
        }
        break; }
        }
    }

    /**
     * Range modes and minv/maxv are not reset here, so range settings persist across calls; for
     * the other options, later modifiers override earlier ones.
     */
    void preHandleModifiers() {
        saved = false;
        back = false;
        textminmaxb = false;
        syb = false;
        sxd = 0.0;
        syd = 0.0;
        for (int i=0; i<10;i++) colorspre[i]=null;
        for (int i=0; i<10;i++) text[i]="";

        for (int i = 0; i < getModifiers().size(); i++) {
            OpModifier mod = getModifiers().get(i);
            String key = mod.getKey();
            FormulaValue val = mod.argus[0].evaluate();
            if (key.equals("width") && val.getType() == COMPLEX) {
                sx = (int) ((Complex) val).real;
                // The cap matches the 500 slots that kickoff fills.
                if (sx>500) sx=500;
            }
            if (key.equals("height") && val.getType() == COMPLEX) {
                sy = (int) ((Complex) val).real;
                syb = true;
            }
           
            if (key.equals("border") && val.getType() == BOOL) {
                border = ((Bool) val).b;
            }
            if (key.equals("back") && val.getType() == BOOL) {
                back = ((Bool) val).b;
            }

            if (key.equals("back") && val.getType() == ENUM) {
                backcolor.assign((CEnum) val);
                back = true;
            }
            if (key.equals("backalpha") && val.getType() == COMPLEX) {
                backalpha = ((Complex) val).real;
                back = true;
            }

            // A string applies one mode to all ten channels; strings other than auto and peek are
            // ignored.
            if ((key.equals("range") || key.equals("ranges")) && val.getType() == STRING) {
                String command = ((FormulaString) val).string;
                if (command.equals("auto")) {
                    for (int j=0; j<10; j++)
                        globalrangetype[j] = RANGE_AUTO;
                }
                if (command.equals("peek")) {
                    for (int j=0; j<10; j++)
                        globalrangetype[j] = RANGE_MAXPEEK;
                }
            }
            // Per-channel list over the first ten entries: a string sets the mode, and a pair
            // [min, max] makes the range fixed; ["auto", [0, 10]] sets channel 0 to auto and
            // channel 1 to fixed from 0 to 10.
            if ((key.equals("range") || key.equals("ranges")) && val.getType() == ENUM) {
                CEnum en = (CEnum) val;
                for (int j=0; j<Math.min(10, en.size());j++) {
                    FormulaValue vv = en.get(j);
                    if (vv.getType()==STRING) {
                        String command = ((FormulaString) vv).string;
                        if (command.equals("auto")) {
                            globalrangetype[j] = RANGE_AUTO;
                        }
                        if (command.equals("peek")) {
                            globalrangetype[j] = RANGE_MAXPEEK;
                        }
                    }
                    if (vv.getType()==ENUM && ((CEnum) vv).isVec2())  {
                        Vec2 vvv = ((CEnum) vv).asVec2();
                        globalrangetype[j] = RANGE_FIXED;
                        maxv[j] = vvv.yr;
                        minv[j] = vvv.xr;
                    }
                }
            }
            
            // List entries become per-channel colors that override the hue defaults for this call.
            if (key.equals("colors") && val.getType() == ENUM) {
                CEnum en = (CEnum) val;
                for (int j=0; j<Math.min(10, en.size());j++) {
                    FormulaValue vv = en.get(j);
                    if (vv.getType()==ENUM)  {
                        colorspre[j] = ((CEnum) vv).asVec3();
                    }
                }
            }
            if (key.equals("texts") && val.getType() == ENUM) {
                CEnum en = (CEnum) val;
                for (int j=0; j<Math.min(10, en.size());j++) {
                    FormulaValue vv = en.get(j);
                    if (vv.getType()==STRING)  {
                        text[j] = ((FormulaString) vv).string;
                    }
                }
            }
            if ((key.equals("showranges") || key.equals("showrange")) && val.getType() == BOOL) {
                textminmaxb = ((Bool) val).b;
            }

        }


    }

}

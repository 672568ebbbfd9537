/*
 * Places points on a conic along a line through its center, the line's direction being set by the
 * stored data vector. recalc finds the center, sets line = center × data and then runs the
 * inherited recalc. A move goes through initMove or initRandomMove, then initMove2 to fix start
 * and end, then goTo, goStart or goEnd to set data. data is registered for undo and saved as the
 * one extra parameter; an angle attribute and the printed parameters express the position as an
 * angle about the center.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.EuclideanLike;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.geometry.XMLArgCapable;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.SetAlgFieldByMagicScriptAttr;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.Collection;
import java.util.Vector;

public class PointOnCircle extends Intersection implements MovableOnRoad {

    PGPoint m;

    Vec p1 = new Vec(0, 0, 0);
    Vec p2 = new Vec(0, 0, 0);
    /**
     * Values that data moves between during a move.
     */
    Vec start = new Vec(0, 0, 0);
    Vec end = new Vec(0, 0, 0);
    Vec actual = new Vec(0, 0, 0);
    Vec newpos = new Vec(0, 0, 0);
    Complex tmp = new Complex();

    PGConic con;

    boolean random;

    public Vec getCenter() {
        return center;
    }

    /**
     * The free parameter: a homogeneous point that, joined with the center, gives the line recalc
     * uses.
     */
    private Vec data = new Vec(0, 0, 0);




    // attributes for introspection
    protected static Vector<Attribute> attributes;
    /**
     * Id THROUGH_ANGLE is the one getAttribute answers. The script text is kept exactly as given.
     */
    public static final Attribute angleAtt=
        new SetAlgFieldByMagicScriptAttr(
                ATT.TAB_INFO, ATT.G_INFO_TOP, 1, ATT.THROUGH_ANGLE,
                "angle","if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);");
    static{
        // One list shared by all instances; getInspectableAttributes returns this same vector.
        attributes=new Vector<Attribute>();
        attributes.add(angleAtt);
    }

    public Vector<Attribute> getInspectableAttributes(){
        return attributes;
    }

    public Object getAttribute(Attribute a, CindyFormatter f)
    throws UnsupportedAttributeException{
        switch(a.getId()){
          case ATT.THROUGH_ANGLE:
              // The angle exists only in Euclidean-like geometry; otherwise, and for any other id,
              // UnsupportedAttributeException is thrown.
              if(!(geo instanceof EuclideanLike)) throw new UnsupportedAttributeException(this,a,null);
              else{
                  Complex out=calculateAngle(((PGPoint)output[0]).coord);
                  // Converts both parts from radians to degrees, so a real π/2 prints as 90 with a
                  // degree sign.
                  return Complex.toPrintString(out.real * 180.0/Math.PI, out.imag * 180.0/Math.PI, CindyFormatter.dfa[2])+"\u00b0";
              }
          default: throw new UnsupportedAttributeException(this,a,null);
        }
    }


    public Vec center = new Vec(0, 0, 0);

    // calculates angle of given position in respect to the centre of the circle
    public Complex calculateAngle(Vec pos){
        Complex out=new Complex();
        p1.assign(pos).normalizeZ();
        ((EuclideanLike)geo).centerOfConic(conic,center);
        center.normalizeZ();
        // angle is angle(p1-center,(1,0)')
        // Cinderella flips y to get the angle
        p1.cross(center).flipY();
        geo.euclidean.angle(p1,Vec.e2,out);
        if(p1.xr >0 )
            out.add(Math.PI);
        return out;
    }

    // sets pos to the point in direction of the given angle as seen from the center
    public void setAngle(Complex angle, Vec pos){
        ((EuclideanLike)geo).centerOfConic(conic,center);
        center.normalizeZ();
            Complex cs = new Complex(), cc = new Complex();
            // Offsets the center by (cos a, −sin a), so angle 0 gives center+(1,0) and π/2 gives
            // center+(0,−1); the offset has length one whatever the radius, and z is copied from
            // the center.
            cs.sin(angle).neg();
            cc.cos(angle);
            pos.assign(center.xr+cc.real,center.xi+cc.imag,center.yr+cs.real,center.yi+cs.imag,center.zr,center.zi);

    }

    public PointOnCircle() {
        // The inherited line field must exist before recalc writes into it with cross.
        line = new Vec(0, 0, 0);
    }

    @Override
    public PGElement[] createOutput(Dispatcher dispatcher) {
        output = new PGElement[]{new PGPoint(dispatcher),
                new PGPoint(dispatcher)};
        output[0].algorithm = this;
        output[1].algorithm = this;
        return output;
    }

    @Override
    public void setInput(PGElement[] p) {
        super.setInput(p);
        conic = ((PGConic) input[0]).ccoord;
        con = (PGConic) input[0];
    }

    @Override
    public void recalc() {
        // Non-parabolic conics in Euclidean-like geometry get their center from the geometry; the
        // fundamental conic itself takes Vec.e3, and any other conic computes its own.
        if ((geo instanceof EuclideanLike) && !(con.isParabola))
            ((EuclideanLike) geo).centerOfConic(conic, center);
        else
            if (con.ccoord.equals(geo.fundConic))
                center.assign(Vec.e3);
            else
                con.calcCenter(center);
        center.normalizeMax();
        line.cross(center, data);
        line.normalizeMax();

        super.recalc();
    }

    @Override
    public void goTo(Complex lambda) {
        // Blends start and end by lambda, then normalizes so the vector keeps a usable scale.
        data.linComb(start, end, lambda);
        data.normalizeMax();
    }

    @Override
    public void goStart() {
        data.assign(start);
    }

    @Override
    public void goEnd() {
        data.assign(end);
    }

    @Override
    public void initMove(PGElement mover, Vec pos) {
        m = (PGPoint) mover;
        newpos.assign(pos);
        random = false;
    }

    Vec reffer = new Vec(1, 0, 1);

    @Override
    public void initMove2() {
        // reffer is set to Vec.e3 here, so start and end are both meets of a center-to-point line
        // with that same vector.
        reffer = Vec.e3;
        con.calcCenter(center);
        // start comes from the current first output; end comes from the target position, or from
        // start disturbed by 0.02 for random moves.
        start.cross(center, m.coord).cross(reffer).normalizeMax();
        if (random)
            end.assign(start).disturb(0.02);
        else
			/*
				actual definition of coordinate system depends on the distance to
		    	camera/reffer point. the degree of freedom you get by this center point does not
		    	harm us in this exactly algorithm.
			 */
            end.cross(center, newpos).cross(reffer).normalizeMax();

        // An invalid end falls back to start, so the move leaves data unchanged.
        if (end.invalid != 0)
            end.assign(start);
    }

    @Override
    public void initRandomMove() {
        m = (PGPoint) output[0];
        random = true;
    }

    @Override
    public void register(Register register, UndoRegister undoRegister) {
        super.register(register, undoRegister);
        register.register(data);
        undoRegister.register(data);
    }

    @Override
    public void unregister(Register register, UndoRegister undoRegister) {
        super.unregister(register, undoRegister);
        register.unregister(data);
        undoRegister.unregister(data);
    }

    @Override
    public int extraData() {
        return 1;
    }

    @Override
    public void readParameters(Vector x) {
        // The loaded data is replayed as a move target, so data ends as the meet of center-to-data
        // with reffer rather than the raw stored value.
        data.assign((Vec) x.elementAt(0));

        // initMove needs output[0] as the mover, so output is created if missing.
        if (output == null)
            createOutput(con.dispatcher);
        initMove(output[0], data);
        initMove2();
        goEnd();
    }

    @Override
    public void extraParameters(Collection<XMLArgCapable> x) {
        x.add(data);
    }


    @Override
    public void appendConjectures(Vector<Conjecture> x, PGElement p) {
        Conjecture k = new ConjectureIncident();
        k.setInput(new PGElement[]{input[0], output[0]});
        k.createOutput(p.dispatcher);
        k.recalc();
        x.addElement(k);
    }


    @Override
    public String printParameters(CindyFormatter f) {

        StringBuffer b = new StringBuffer();
        b.append(super.printParameters(f));
        b.append(";");



        p1.assign(((PGPoint) output[0]).coord).normalizeZ();
        p2.assign(((PGPoint) output[1]).coord).normalizeZ();

        // Angle from the first output to the second with y negated: p1 (0,0) and p2 (1,0) give
        // atan2(0,1) = 0, while p2 (0,1) gives atan2(−1,0) = −π/2.
        tmp.assign(Math.atan2(p1.yr - p2.yr, -p1.xr + p2.xr));

        if (f != null)
            f.formatAngle(b, tmp);
        else
            CindyFormatter.formatter.formatAngle(b, tmp);

        return b.toString();
    }

    /*
     * guessEqual-method for easier (=gui-algorithm-independent) elimination of equivalent terms
     */
    public boolean guessEqual(Algorithm alg) {
        // Any PointOnCircle on the same conic element, compared by reference, counts as equal.
        return ((alg instanceof PointOnCircle) && alg.getInput()[0] == this.input[0]);
    }
}

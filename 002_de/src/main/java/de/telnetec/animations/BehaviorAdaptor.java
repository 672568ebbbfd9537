/*
 * Gives every Behavior method an empty or zero-returning body so subclasses override only what
 * they need, and adds a few shared pieces. The block flag is exposed to scripts as the boolean
 * field "simulate" in inverted form. A set of level numbers can be replayed into a Dispatcher's
 * simulation by addToLevels. A hit script is compiled with the kernel's script compiler and run by
 * doHitScript. setScript, addToLevel and doHitScript all dereference kernel, so setKernel must be
 * called before any of them.
 */
package de.telnetec.animations;

import de.telnetec.api.scripting.Assignments;
import de.telnetec.api.scripting.CompiledCode;
import de.telnetec.api.scripting.ScriptCompiler;
import de.telnetec.geometry.AttributeChangeListener;
import de.telnetec.geometry.CindyFormatter;
import de.telnetec.geometry.Construction;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.geometry.formula.Formula;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeChangeListenerCollection;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRange;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.Inspectable;
import de.telnetec.inspector.StringAttrLong;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.FormulaValue;
import de.telnetec.math.Point2D;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Vector;

public class BehaviorAdaptor implements Behavior {

    /**
     * Scripts see this flag inverted through the "simulate" field, so simulate=false sets block to
     * true.
     */
    private boolean block = false;

    protected Dispatcher kernel;

    /**
     * A shared empty array, so getInspectableChildren never returns null and allocates nothing per
     * call.
     */
    private final Inspectable[] inspectableChildren = new Inspectable[0];

    /**
     * Static and empty, so a plain adaptor reports no inspectable attributes; Bouncer overrides
     * getInspectableAttributes with its own list.
     */
    private static Vector attributes = new Vector(0);

    private AttributeChangeListenerCollection aclc = new AttributeChangeListenerCollection();

    public static final ArrayList ARRAY_LIST = new ArrayList(0);

    /**
     * Level numbers added by addLevel, kept without duplicates and in insertion order.
     */
    private Vector<Integer> levels = new Vector<Integer>(2);

    public BehaviorAdaptor() {
    }

    public void removeAttributeChangeListener(
            AttributeChangeListener attributeChangeListener) {
        aclc.removeAttributeChangeListener(attributeChangeListener);
    }

    public void addAttributeChangeListener(
            AttributeChangeListener attributeChangeListener) {
        aclc.addAttributeChangeListener(attributeChangeListener);
    }

    /**
     * The string-based attribute setters are rejected; attributes go through
     * setAttribute(Attribute, AttributeValue), which subclasses such as Bouncer override.
     */
    public void setAttribute(StringPGPair attribute, StringPGPair param) {
        throw new UnsupportedOperationException();
    }

    public void setAttribute(String attribute, String param) {
        throw new UnsupportedOperationException();
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public boolean getBlock() {
        return block;
    }

    public void setupBeforeSimulation() {
    }

    public void resetAfterSimulation() {
    }

    public void setupBeforeRestart() {
    }

    public void resetBeforePause() {
    }

    public void write(PrintWriter out, Simulation sim) {
    }

    public void setKernel(Dispatcher kernel) {
        this.kernel = kernel;
    }

    /**
     * Writes one addToLevel(i) line for each level index whose list contains b, so reading the
     * output back puts the behavior on the same levels. For example, membership in levels 0 and 2
     * writes addToLevel(0) and addToLevel(2).
     */
    public void writeLevels(PrintWriter out, Behavior b, Simulation k) {
        for (int i = 0; i < k.levels.length; i++)
            if (k.levels[i].contains(b)) {
                out.println("          addToLevel(" + i + ");");
            }
    }

    /**
     * This is the script-facing form. The real part is truncated to int, so 1.9 puts the behavior
     * on level 1, and the imaginary part is ignored.
     */
    public void addToLevel(Complex x) {
        kernel.simulation.addToLevel(this, (int) x.real);
    }

    public boolean inspectable() {
        return false;
    }

    public Inspectable[] getInspectableChildren() {
        return inspectableChildren;
    }

    /**
     * Every id is unsupported here. Subclasses answer their own ids and delegate the rest to this
     * method, which throws.
     */
    public Object getAttribute(Attribute attribute, CindyFormatter format)
            throws UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attribute, null);
    }

    public Vector<Attribute> getInspectableAttributes() {
        return attributes;
    }

    public void setAttribute(Attribute attribute, AttributeValue value)
            throws IllegalValueException, UnsupportedAttributeException {
        throw new UnsupportedAttributeException(this, attribute, value);
    }

    public void setNameText(String nameText) {
    }

    public String getNameText() {
        return null;
    }

    public void setInciText(String inciText) {
    }

    public String getInciText() {
        return null;
    }

    public void setCoordText(String coordText) {
    }

    public String getCoordText() {
        return null;
    }

    public boolean inspectSupports(int style) {
        return false;
    }

    /**
     * The stepping hooks below have empty bodies, and sqDist and the energy queries return 0.0, so
     * a behavior that adds no forces or motion needs to override none of them.
     */
    public void initRK(double deltat) {

    }

    public void setToTimestep(double s) {
    }

    public void resetForces() {
    }

    public void storePosition() {
    }

    public void recallPosition() {
    }

    public void calculateForces() {

    }

    public void probeForces(double i, int level, double mass,
            Point2D pos, Point2D dir) {
    }

    public void calculateDelta(int level) {
    }

    public void proceedMotion(double stepsize, int level, double dest[]) {
    }

    public void restorePos(int level) {
    }

    public void savePos(int level) {
    }

    public void move() {
    }

    public void externalmove(Vec a, Vec b) {
    }

    public double sqDist(int level, int i) {
        return 0.0;
    }

    public void doCollisions() {
    }

    public double potentialEnergy() {
        return 0.0;
    }

    public double kineticEnergy() {
        return 0.0;
    }

    public double frictionEnergy() {
        return 0.0;
    }

    /**
     * Only "simulate" gives an id (FIELD_SIM); any other name gives 0, which is below every FIELD_
     * id. Subclasses test their own names first and call this method last.
     */
    public int offersField(String name) {
        if (name.equals("simulate"))
            return BehaviorAdaptor.FIELD_SIM;
        else
            return 0;
    }

    /**
     * Ids 100 to 110 make fa hold a Bool, but only FIELD_SIM writes a value into it: the negation
     * of block, so a blocked behavior reads as simulate=false.
     */
    public void assignFieldValue(int field, Formula fa) {
        Bool outb = null;
        if (field >= FIELD_SIM && field <= FIELD_YDAMP) {
            fa.createBoolVal();
            outb = (Bool) fa.out;
        }
        if (outb != null) {
            switch (field) {
            case FIELD_SIM:
                outb.assign(!block);
                break;
            }
        }
    }

    /**
     * Only a BOOL value for FIELD_SIM has an effect, and it sets block to its negation; null
     * values, other types and other ids are ignored.
     */
    public void setFieldValue(int field, FormulaValue fv, Construction cons) {
        switch (field) {
        case FIELD_SIM:
            if (fv != null && fv.getType() == FormulaValue.BOOL) {
                block = !((Bool) fv).getBool();
            }
            break;
        }
    }

    public void addLevel(int level) {
        // Vector.contains compares with equals, so adding the same level number twice keeps a
        // single entry.
        Integer v = new Integer(level);
        if (!levels.contains(v)) {
            levels.add(v);
        }
    }

    /**
     * Registers this behavior with d.simulation once for each stored level.
     */
    public void addToLevels(Dispatcher d) {
        for (int i = 0; i < levels.size(); i++) {
            Integer l = levels.elementAt(i);
            d.simulation.addToLevel(this, l.intValue());
        }
    }

    // scripting stuff

    private String myScript = "";
    /**
     * Both fields are replaced on every setScript or setHitScript call, so compiledCode holds
     * whichever code was compiled last.
     */
    private ScriptCompiler compiler;
    private CompiledCode compiledCode;
    
    /**
     * Other behaviors' hit scripts use this name as the value of hitter; subclasses return a
     * label.
     */
    public String mainOwnerName() {
        return "Dummy";
    }

    /**
     * Field ids run consecutively from 100 to 125. BehaviorAdaptor.assignFieldValue makes a Bool
     * for 100 to 110, while Bouncer makes a Complex for 101 to 130, so a subclass decides the
     * value type for its own ids before delegating.
     */
    public static final int FIELD_SIM = 100;

    public static final int FIELD_L = 101;

    public static final int FIELD_LREST = 102;

    public static final int FIELD_LDIFF = 103;

    public static final int FIELD_POTENTIAL = 104;

    public static final int FIELD_STRENGTH = 105;

    public static final int FIELD_AMPLITUDE = 106;

    /**
     * These derived ids are PHASE = 107 and FACTOR = 108, which fill the gap before FIELD_XDAMP at
     * 109.
     */
    public static final int FIELD_PHASE = FIELD_AMPLITUDE + 1;

    public static final int FIELD_FACTOR = FIELD_PHASE + 1;

    public static final int FIELD_XDAMP = 109;

    public static final int FIELD_YDAMP = 110;

    /**
     * FIELD_VX is the base for the velocity, force, energy, mass and position ids; for example,
     * FIELD_POS is 111 + 13 = 124 and FIELD_SPEED is 125.
     */
    public static final int FIELD_VX = 111;

    public static final int FIELD_VY = FIELD_VX + 1;

    public static final int FIELD_V = FIELD_VX + 2;

    public static final int FIELD_FX = FIELD_VX + 3;

    public static final int FIELD_FY = FIELD_VX + 4;

    public static final int FIELD_F = FIELD_VX + 5;

    public static final int FIELD_KE = FIELD_VX + 6;

    public static final int FIELD_MASS = FIELD_VX + 7;

    public static final int FIELD_CHARGE = FIELD_VX + 8;

    public static final int FIELD_RADIUS = FIELD_VX + 9;

    public static final int FIELD_FRICTION = FIELD_VX + 10;

    public static final int FIELD_POSX = FIELD_VX + 11;

    public static final int FIELD_POSY = FIELD_VX + 12;

    public static final int FIELD_POS = FIELD_VX + 13;

    public static final int FIELD_SPEED = FIELD_VX + 14;

    public void setScript(StringPGPair m) {
        setScript(m.s);
    }

    /**
     * Stores the source and compiles it at once with the kernel's compiler, so kernel must already
     * be set.
     */
    public void setScript(String m) {
        myScript = m;
        compiler = kernel
                .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        compiledCode = compiler.condenseAndAnalyse(myScript, "CindyApplet");
    }

    /**
     * Compiles m into compiledCode without touching myScript. getScript therefore keeps returning
     * the plain script, while the compiled code carries the wrapper that doHitScript adds.
     */
    public void setHitScript(String m) {
        compiler = kernel
                .getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
        compiledCode = compiler.condenseAndAnalyse(m, "CindyApplet");

    }

    public String getScript() {
        return myScript;
    }

    /**
     * Does nothing for a null or empty script. Otherwise it wraps the script so that a variable
     * hitter names the other behavior while it runs; with a hitter named A the source becomes
     * createvar(hitter);hitter=A; then the script, then ;removevar(hitter);. It recompiles on
     * every call, evaluates the code, runs the move-occasion scripts and requests a repaint.
     */
    public void doHitScript(Behavior hitter) {
        if (myScript != null && !"".equals(myScript)) {
            String a = "createvar(hitter);hitter=";
            a += hitter.mainOwnerName() + ";";

            String b = ";removevar(hitter);";

            setHitScript(a + myScript + b);
            compiledCode.evaluate();
            kernel.callScriptsForOccasion(Assignments.OCCASION_MOVE);
            Dispatcher.jobs.requestRepaint(kernel);
        }
    }

    /**
     * Bouncer's getAttribute and setAttribute switch on ids BEHAVIOR_XDAMP, BEHAVIOR_YDAMP and BOUNCER_SCRIPT, the fourth arguments
     * of these constructors.
     */
    public static final Attribute xDampAttr = new DoubleRange(
            ATT.TAB_PHYSICS, ATT.G_PHY_DAMPING, 1,
            ATT.BEHAVIOR_XDAMP, 0, 1, true);

    public static final Attribute yDampAttr = new DoubleRange(
            ATT.TAB_PHYSICS, ATT.G_PHY_DAMPING, 2,
            ATT.BEHAVIOR_YDAMP, 0, 1, true);

    /**
     * Bouncer's getAttribute returns getScript() for this attribute, and its setAttribute passes
     * the new string to setScript, which recompiles it.
     */
    public static final Attribute hitScriptAtt = new StringAttrLong(ATT.TAB_INFO, ATT.G_INFO_TOP,
            303, ATT.BOUNCER_SCRIPT, true);
}

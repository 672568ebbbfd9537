/*
 * Builds a bracketed word over up to ten curve elements and turns it into a pattern of marks that
 * drives transforms. rebuild fills shared substitution tables. simplify then repeatedly replaces
 * each starred digit by itself plus one bracketed group per element, while markers stays as long
 * as expression and flags starred positions. expand walks the word with a stack of frames,
 * composing element frames at each digit, and prunes leaf groups whose point repeats.
 * applyTransforms replays the pattern to apply one transform per mark, and performAction builds an
 * MTransform per selected element; initFrames must run before anything that resets frames.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.algorithms.ExtractTransform;
import de.telnetec.algorithms.MTransform;
import de.telnetec.algorithms.Transform;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BoundProperty;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.Property;
import de.telnetec.inspector.PropertyException;
import de.telnetec.math.ComplexMatrix;
import de.telnetec.math.IntHolder;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementDrawerFactory;
import de.telnetec.ports.ElementPortBase;
import de.telnetec.ports.ElementStyle;
import de.telnetec.proguard.Load;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

@Load
public class PGTG extends AbstractDockablePG {

    @Override
	public final Vector<Property> getOptions() {
        return inspectorOptions;
    }

    @Override
	public final void setOption(Property option, AttributeValue value)
            throws PropertyException {

        // Runs for every option, including those the default branch hands to the superclass,
        // before any field changes.
        algorithm.beforeChange();

        // Ids 65 to 69 are the fourth constructor argument of the properties in inspectorOptions;
        // every change except connectTheDots (67) calls rebuild, because rebuild reads the other
        // four but not connectTheDots.
        switch (option.getId()) {
            case 65:
                maxIterations = value.intValue();
                rebuild();
                break;

            case 66:
                maxLength = value.intValue();
                rebuild();
                break;

            case 67:
                connectTheDots = value.booleanValue();
                break;

            case 68:
                autoSimplify = value.booleanValue();
                rebuild();
                break;

            case 69:
                rewriteMode = value.booleanValue();
                rebuild();
                break;

            default:
                super.setOption(option, value);
                break;
        }
    }

    @Override
	public final Object getOption(Property option,
                                  GeometryContext geocontext)
            throws PropertyException {
        Object obj;

        // Uses the same ids as setOption; numbers come back boxed and booleans as the shared
        // Boolean constants.
        switch (option.getId()) {
            case 65:
                obj = new Integer(maxIterations);
                break;

            case 66:
                obj = new Integer(maxLength);
                break;

            case 67:
                System.out.println("getConnectTheDots() = " + connectTheDots);
                return connectTheDots ? Boolean.TRUE : Boolean.FALSE;

            case 68:
                obj = autoSimplify ? Boolean.TRUE : Boolean.FALSE;
                break;

            case 69:
                obj = rewriteMode ? Boolean.TRUE : Boolean.FALSE;
                break;

            default:
                obj = super.getOption(option, geocontext);
                break;
        }
        return obj;
    }

    /**
     * Curves addressed by single decimal digits in expression, so blendFrame can reach only
     * indices 0 to 9, and the initial strings assume each index is one character.
     */
    public PGCurve[] elements;
    public boolean showAll;
    public boolean showNames;
    public boolean showPoints;
    public boolean useHyperbolicFrames;
    public boolean useVectorFrames;
    public boolean connectTheDots;
    public boolean rewriteMode;
    public boolean autoSimplify;
    public int maxIterations;
    public int maxLength;
    /**
     * Saved frames for '[' and ']'; the 50 slots allow brackets to nest at most 50 deep in a
     * walked word.
     */
    private PGCurve frames[];
    /**
     * Frame the walk is at; digits compose into it, and brackets save and restore it.
     */
    private PGCurve currentFrame;
    private int frameIndex;
    /**
     * Points found by the last expand, reused across calls; only the first pointCount entries are
     * live.
     */
    private Vector<Vec> points;
    /**
     * For each point, the position in expression of the character that produced it, or -1 for the
     * starting point.
     */
    private Vector<IntHolder> pointIndices;
    private Vec origin;
    String pattern;
    /**
     * Tables indexed by character code and shared by all instances: starLeft and starRight give
     * what a starred character becomes in expression and markers, and symbols copies any other
     * character.
     */
    private static String starLeft[];
    private static String starRight[];
    private static String symbols[];
    /**
     * The current word of digits, brackets and angle tags. In markers, '*' positions expand on the
     * next step and '+' positions were expanded earlier; both count as stars and get a mark in the
     * pattern.
     */
    private String expression;
    private String markers;
    /**
     * Flat list of (parent id, new id) pairs, one pair per mark in pattern order, filled by
     * updateGroups.
     */
    public ArrayList<Integer> pairIndices;
    private int starCount;
    /**
     * Group ids saved by updateGroups, one per open '['; stackTop returns to its old value when
     * the brackets balance.
     */
    private int bracketStack[];
    private int stackTop;

    public final String getPattern() {
        return pattern;
    }

    public final void setPattern(String s) {
        pattern = s;
    }

    /**
     * Turns each bracket pair whose ']' is directly followed by ']' or '>' into '<' and '>',
     * repeating until none is left. Length is kept, so markers stays aligned. expand and
     * applyTransforms skip '<' and '>', so such a trailing group neither pushes nor pops; the
     * enclosing ']' restores the frame right after it. Example: in "[0[0]]" the "]]" at 4 leads
     * back to the '[' at 2, giving "[0<0>]".
     */
    private static String bracketsToTags(String s) {
        String s1 = "]]";
        String s2 = "]>";
        int i = s.indexOf(s1);
        int j = s.indexOf(s2);
        // If only one search hits, both take its index so Math.min picks it; the loop ends only
        // when both are -1.
        if(i == -1) {
            i = j;
        }
        if(j == -1) {
            j = i;
        }
        int k = Math.min(i, j);
        for(; k != -1; k = Math.min(i, j)) {
            int l = 1;
            int i1;
            // Scans left from the ']' at k with depth 1 until the matching '[' brings the depth to
            // 0; the loop then leaves i1 one left of that '[', hence the increment.
            for(i1 = k - 1; l > 0; i1--) {
                if(s.charAt(i1) == ']') {
                    l++;
                }
                if(s.charAt(i1) == '[') {
                    l--;
                }
            }

            i1++;
            String s4 = s.substring(0, i1);
            String s5 = s.substring(i1 + 1, k);
            String s6 = s.substring(k + 1, s.length());
            s = s4 + "<" + s5 + ">" + s6;
            i = s.indexOf(s1);
            j = s.indexOf(s2);
            if(i == -1) {
                i = j;
            }
            if(j == -1) {
                j = i;
            }
        }

        return s;
    }

    /**
     * Numbers starred positions in turn (1, 2, ...) and pairs each with the current group id,
     * which is the latest star not closed off by a ']'. '[' saves that id and ']' restores it,
     * while '<' and '>' change nothing. Example: "[0<0>]" with markers "-+-*--" gives 0,1,1,2.
     */
    public final void updateGroups() {
        pairIndices.clear();
        int i = 0;
        int j = 0;
        for(int k = 0; k < expression.length(); k++) {
            char c = expression.charAt(k);
            char c1 = markers.charAt(k);
            if(c1 == '*' || c1 == '+') {
                j++;
                pairIndices.add(Integer.valueOf(i));
                pairIndices.add(Integer.valueOf(j));
                i = j;
            }
            if(c == '[') {
                bracketStack[stackTop++] = i;
            }
            if(c == ']') {
                stackTop--;
                i = bracketStack[stackTop];
            }
        }

    }

    /**
     * Walks expression from the identity frame and records one point per digit, 'm' or 'n', plus
     * the starting point. It then zeroes each point just before ']' or '>' that lies close to
     * another nonzero point which is earlier or not at a group end. For every zero point it cuts
     * the three characters around it from both expression and markers.
     */
    private void expand() {
        frameIndex = 0;
        resetFrames();
        origin.reset();
        pointCount = 0;
        // Point of the starting frame, tagged -1 because no character produced it.
        addPoint(-1);
        for(int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            switch(c) {
                case 91: // '['
                    pushFrame();
                    break;

                case 93: // ']'
                    popFrame();
                    break;

                case 110: // 'n'
                case 109: // 'm'
                    addPoint(i);
                    break;

                default:
                    // Only '0' to '9' compose a frame and add a point; '<', '>' and any other
                    // character are passed over.
                    if(c - 48 >= 0 && c - 48 <= 9) {
                        blendFrame(c - 48);
                        addPoint(i);
                    }
                    int j = c - 48;
                    break;
            }
        }

        for(int j = 0; j < pointCount; j++) {
            Vec vec = points.elementAt(j);
            int k = pointIndices.elementAt(j).value;
            boolean endsBracket = isBracketEnd(pointIndices.elementAt(j).value);
            boolean matched = false;
            if(endsBracket) {
                for(int l = 0; l < pointCount && !matched; l++) {
                    Vec vec2 = points.elementAt(l);
                    int j1 = pointIndices.elementAt(l).value;
                    // A point never matches itself, since at a group end it fails both j1 < k and
                    // !isBracketEnd(j1); of two coinciding group ends, only the later one is
                    // dropped.
                    matched = !vec2.isEqual(Vec.ZERO) && vec.isClose(vec2) && (j1 < k || !isBracketEnd(j1));
                }

            }
            if(matched) {
                vec.set(0.0D, 0.0D, 0.0D);
            }
        }

        // Goes backwards so each cut leaves the positions of points still to handle unchanged.
        // Example: the "<0>" at 2 to 4 of "[0<0>]" is removed, leaving "[0]".
        for(int j = pointCount - 1; j >= 0; j--) {
            Vec vec1 = points.elementAt(j);
            if(vec1.isEqual(Vec.ZERO)) {
                int k1 = pointIndices.elementAt(j).value;
                expression = expression.substring(0, k1 - 1) + expression.substring(k1 + 2, expression.length());
                markers = markers.substring(0, k1 - 1) + markers.substring(k1 + 2, markers.length());
            }
        }

    }

    /**
     * True when the next character closes a group; needs i + 1 to be a valid index.
     */
    private boolean isBracketEnd(int i) {
        if(expression.charAt(i + 1) == ']' || expression.charAt(i + 1) == '>') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts both '*' and '+'; simplify compares the result with maxLength.
     */
    private int countStars() {
        int i = 0;
        for(int j = 0; j < markers.length(); j++) {
            if(markers.charAt(j) == '*' || markers.charAt(j) == '+') {
                i++;
            }
        }

        return i;
    }

    /**
     * Gives "[0][1]...[n-1]", which is 3n long while indices stay single digits, matching
     * initialMarkers.
     */
    private String initialExpression() {
        String s = "";
        for(int i = 0; i < elements.length; i++) {
            s = s + "[" + i + "]";
        }

        return s;
    }

    /**
     * One "-*-" per element, starring exactly the digit of each group in initialExpression.
     */
    private String initialMarkers() {
        String s = "";
        PGCurve curves[];
        int j = (curves = elements).length;
        for(int i = 0; i < j; i++) {
            s = s + "-*-";
        }

        return s;
    }

    /**
     * Starts from the initial word, pruned once by expand. Each step swaps every '*' or '.'
     * position for starLeft and starRight of its character, copies the rest, retags brackets and
     * prunes again with autoSimplify. It stops after maxIterations steps or once stars exceed
     * maxLength, then keeps the word from before the last step. So maxIterations 1 yields the
     * initial word, and 0 leaves both strings empty.
     */
    private void simplify() {
        String previousMarkers = "";
        String previousExpression = "";
        expression = initialExpression();
        markers = initialMarkers();
        expand();
        int i = 0;
        boolean tooManyStars = false;
        for(; i < maxIterations && !tooManyStars; i++) {
            previousMarkers = markers;
            previousExpression = expression;
            String nextExpression = "";
            String nextMarkers = "";
            for(int j = 0; j < expression.length(); j++) {
                char c = markers.charAt(j);
                if(c != '*' && c != '.') {
                    nextExpression = nextExpression + symbols[expression.charAt(j)];
                    nextMarkers = nextMarkers + symbols[markers.charAt(j)];
                } else {
                    // With one element, a starred '0' becomes "0[0]" with markers "+-*-", so "[0]"
                    // and "-*-" turn into "[0[0]]" and "-+-*--", and retagging gives "[0<0>]".
                    nextExpression = nextExpression + starLeft[expression.charAt(j)];
                    nextMarkers = nextMarkers + starRight[expression.charAt(j)];
                }
            }

            expression = nextExpression;
            markers = nextMarkers;
            // Only expression is retagged; tagging keeps every position, so markers needs no
            // change.
            expression = bracketsToTags(expression);
            if(autoSimplify) {
                expand();
            }
            tooManyStars = countStars() > maxLength;
        }

        expression = previousExpression;
        markers = previousMarkers;
    }

    /**
     * Copies each character through symbols and appends 'm' after every starred one, counting them
     * in starCount. updateGroups then fills pairIndices from the same word. Example: "[0<0>]" with
     * markers "-+-*--" gives "[0m<0m>]".
     */
    private String buildPattern() {
        String s = "";
        starCount = 0;
        for(int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            char c1 = markers.charAt(i);
            s = s + symbols[c];
            if(c1 == '*' || c1 == '+') {
                s = s + "m";
                starCount++;
            }
        }

        updateGroups();
        return bracketsToTags(s);
    }

    /**
     * Like buildPattern, but a mark is 'm' only when its character ends a group (next is ']' or
     * '>', or it is the last character) and 'n' otherwise, so "[0<0>]" gives "[0n<0m>]".
     * applyTransforms deactivates the slot of each 'n'.
     */
    private String buildRewritePattern() {
        String s = "";
        starCount = 0;
        for(int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            char c1 = ']';
            if(i + 1 != expression.length()) {
                c1 = expression.charAt(i + 1);
            }
            char c2 = markers.charAt(i);
            s = s + symbols[c];
            if(c2 == '*' || c2 == '+') {
                if(c1 == ']' || c1 == '>') {
                    s = s + "m";
                } else {
                    s = s + "n";
                }
                starCount++;
            }
        }

        updateGroups();
        log.debug(s);
        return bracketsToTags(s);
    }

    /**
     * Makes symbols and starLeft the identity for codes 0 to 254. Each element digit d then maps
     * to d followed by the initial word in starLeft, and to '+' followed by the initial markers in
     * starRight. With two elements, '0' expands to "0[0][1]" and "+-*--*-". rewriteMode picks
     * which pattern form is stored.
     */
    public final void rebuild() {

        expression = "";
        markers = "";

        for(int i = 0; i < 255; i++) {
            starLeft[i] = Character.toString((char) i);
        }

        for(int i = 0; i < 255; i++) {
            symbols[i] = Character.toString((char) i);
        }

        String s = initialExpression();
        String s1 = initialMarkers();
        for(int j = 0; j < elements.length; j++) {
            // Takes the first character of j, so only one-digit indices get table entries of their
            // own.
            char c = Integer.toString(j).charAt(0);
            String s2 = j + s;
            String s3 = "+" + s1;
            starLeft[c] = s2;
            starRight[c] = s3;
        }

        simplify();
        if(rewriteMode) {
            pattern = buildRewritePattern();
        } else {
            pattern = buildPattern();
        }
    }

    private static final Logger log = Logger.getLogger("cinderella.PGElement.PGTG");

    /**
     * Frame objects are not made here; initFrames has to be called before rebuild or any walk.
     */
    public PGTG(Dispatcher dispatcher) {
        super(dispatcher);
        showAll = true;
        showNames = true;
        showPoints = true;
        useHyperbolicFrames = true;
        useVectorFrames = true;
        connectTheDots = true;
        rewriteMode = false;
        autoSimplify = true;
        maxIterations = 100;
        maxLength = 300;
        frames = new PGCurve[50];
        frameIndex = 0;
        points = new Vector<>();
        pointIndices = new Vector<>();
        origin = new Vec(0.0D, 0.0D, 0.0D);
        expression = "";
        markers = "";
        pairIndices = new ArrayList<>();
        starCount = 0;
        bracketStack = new int[50];
        stackTop = 0;
        scratchA = new ComplexMatrix();
        scratchB = new ComplexMatrix();
        scratchC = new ComplexMatrix();
        scratchD = new ComplexMatrix();
        scratchE = new ComplexMatrix();
    }

    /**
     * The fourth argument is the id switched on by setOption and getOption: 65 maxIterations, 66
     * maxLength, 68 autoSimplify, 67 connectTheDots, 69 rewriteMode.
     */
    private static Property sliderN = new IntRange(0, 0, 200, 65, 0, 300, true);
    private static Property sliderO = new IntRange(0, 0, 201, 66, 0, 300, true);
    private static Property autoSimplifyOption = new BoundProperty(0, 0, 202, 68, true);
    private static Property connectTheDotsOption = new BoundProperty(0, 0, 203, 67, true);
    private static Property rewriteModeOption = new BoundProperty(0, 0, 204, 69, true);
    private static Vector<Property> inspectorOptions;

    /**
     * Adding order fixes the order getOptions returns. The three tables live here, shared by all
     * instances, and rebuild fills them.
     */
    static
    {
        inspectorOptions = new Vector<Property>();
        inspectorOptions.add(sliderN);
        inspectorOptions.add(sliderO);
        inspectorOptions.add(autoSimplifyOption);
        inspectorOptions.add(connectTheDotsOption);
        inspectorOptions.add(rewriteModeOption);
        starLeft = new String[256];
        starRight = new String[256];
        symbols = new String[256];
    }

    /**
     * Uses PGMatrix frames when useVectorFrames is set, and AffineMap frames when only
     * useHyperbolicFrames is; with neither flag nothing is created. AffineMap stack slots start at
     * zero and get identity from resetFrames before use.
     */
    public final void initFrames() {
        if(useVectorFrames) {
            for(int i = 0; i < frames.length; i++) {
                frames[i] = new PGMatrix(document);
                frames[i].matrix().set(ComplexMatrix.IDENTITY);
                frames[i].dualMatrix().set(ComplexMatrix.IDENTITY);
            }

            currentFrame = new PGMatrix(document);
            currentFrame.matrix().set(ComplexMatrix.IDENTITY);
            currentFrame.dualMatrix().set(ComplexMatrix.IDENTITY);
        } else {
            if(useHyperbolicFrames) {
                for(int i = 0; i < frames.length; i++) {
                    frames[i] = new AffineMap(document);
                    frames[i].firstPart().set(ComplexMatrix.ZERO);
                    frames[i].secondPart().set(ComplexMatrix.ZERO);
                    frames[i].parity = 1;
                }

                currentFrame = new AffineMap(document);
                currentFrame.firstPart().set(ComplexMatrix.IDENTITY);
                currentFrame.secondPart().set(ComplexMatrix.IDENTITY);
                currentFrame.parity = 1;
            }
        }
    }

    /**
     * Returns every slot and the current frame to identity with parity 1, so each walk starts from
     * the same frame.
     */
    private void resetFrames() {
        if(useVectorFrames) {
            for(int i = 0; i < frames.length; i++) {
                frames[i].matrix().set(ComplexMatrix.IDENTITY);
                frames[i].dualMatrix().set(ComplexMatrix.IDENTITY);
            }

            currentFrame.matrix().set(ComplexMatrix.IDENTITY);
            currentFrame.dualMatrix().set(ComplexMatrix.IDENTITY);
        } else {
            if(useHyperbolicFrames) {
                for(int i = 0; i < frames.length; i++) {
                    frames[i].firstPart().set(ComplexMatrix.IDENTITY);
                    frames[i].secondPart().set(ComplexMatrix.IDENTITY);
                    frames[i].parity = 1;
                }

                currentFrame.firstPart().set(ComplexMatrix.IDENTITY);
                currentFrame.secondPart().set(ComplexMatrix.IDENTITY);
                currentFrame.parity = 1;
            }
        }
    }

    /**
     * Saves the current frame into the next free slot; frameIndex counts the saved frames.
     */
    private void pushFrame() {
        if(useVectorFrames) {
            frames[frameIndex].matrix().set(currentFrame.matrix());
            frames[frameIndex].dualMatrix().set(currentFrame.dualMatrix());
            frameIndex++;
        } else {
            if(useHyperbolicFrames) {
                frames[frameIndex].firstPart().set(currentFrame.firstPart());
                frames[frameIndex].secondPart().set(currentFrame.secondPart());
                frames[frameIndex].parity = currentFrame.getParity();
                frameIndex++;
            }
        }
    }

    /**
     * Restores the frame saved by the matching '[', so it needs an earlier pushFrame.
     */
    private void popFrame() {
        if(useVectorFrames) {
            frameIndex--;
            currentFrame.matrix().set(frames[frameIndex].matrix());
            currentFrame.dualMatrix().set(frames[frameIndex].dualMatrix());
        } else {
            if(useHyperbolicFrames) {
                frameIndex--;
                currentFrame.firstPart().set(frames[frameIndex].firstPart());
                currentFrame.secondPart().set(frames[frameIndex].secondPart());
                currentFrame.parity = frames[frameIndex].getParity();
            }
        }
    }

    private int pointCount;

    /**
     * Stores the normalized image of origin under the current frame, tagged with position i.
     * Objects beyond pointCount are reused rather than allocated, so pointCount, not
     * points.size(), counts the live points.
     */
    private void addPoint(int i) {
        Vec vec;
        IntHolder d;
        if(pointCount >= points.size()) {
            vec = new Vec(0.0D, 0.0D, 0.0D);
            d = new IntHolder(i);
            points.addElement(vec);
            pointIndices.addElement(d);
        } else {
            vec = points.elementAt(pointCount);
            d = pointIndices.elementAt(pointCount);
        }
        if(useVectorFrames) {
            vec.set(currentFrame.map(origin)).normalize();
        } else {
            if(useHyperbolicFrames) {
                ((AffineMap) currentFrame).initMatrices();
                vec.set(currentFrame.map(origin)).normalize();
            }
        }
        d.value = i;
        pointCount++;
    }

    /**
     * Copies that let blendFrame read the old frame while it writes the new one.
     */
    private ComplexMatrix scratchA;
    private ComplexMatrix scratchB;
    private ComplexMatrix scratchC;
    private ComplexMatrix scratchD;
    private ComplexMatrix scratchE;

    /**
     * Composes element i into the current frame. Vector frames combine matrix and dual matrix
     * through multiply. For AffineMap frames with current parts A1, A2, element parts B1, B2 and
     * element parity k, the new parts are A1 B1 - k A2 B2 and A1 B2 + k A2 B1. Both are divided by
     * the sum of their norms, and the new parity is the product of both parities.
     */
    private void blendFrame(int i) {
        if(useVectorFrames) {
            scratchA.set(currentFrame.matrix());
            scratchC.set(elements[i].matrix());
            scratchB.set(currentFrame.dualMatrix());
            scratchD.set(elements[i].dualMatrix());
            scratchC.multiply(scratchA);
            scratchD.multiply(scratchB);
            currentFrame.matrix().set(scratchC);
            currentFrame.dualMatrix().set(scratchD);
        } else {
            if(useHyperbolicFrames) {
                // Copies come first because currentFrame's first part is overwritten while its old
                // value is still needed for the second part.
                scratchA.set(currentFrame.firstPart());
                scratchC.set(elements[i].firstPart());
                scratchB.set(currentFrame.secondPart());
                scratchD.set(elements[i].secondPart());
                ComplexMatrix otherFirst = scratchC;
                ComplexMatrix otherSecond = scratchD;
                ComplexMatrix ownFirst = scratchA;
                ComplexMatrix ownSecond = scratchB;
                int j = currentFrame.getParity();
                int k = elements[i].getParity();
                scratchE.set(ownFirst).multiply(otherFirst);
                currentFrame.firstPart().set(ownSecond).multiply(otherSecond).scale(-k).add(scratchE);
                scratchE.set(ownFirst).multiply(otherSecond);
                currentFrame.secondPart().set(ownSecond).multiply(otherFirst).scale(k).add(scratchE);
                double d1 = currentFrame.firstPart().norm();
                double d2 = currentFrame.secondPart().norm();
                // Dividing by d1 + d2 makes the two norms sum to 1 after every composition.
                currentFrame.firstPart().scale(1.0D / (d1 + d2));
                currentFrame.secondPart().scale(1.0D / (d1 + d2));
                ((AffineMap) currentFrame).initMatrices();
                currentFrame.parity = j * k;
            }
        }
    }

    /**
     * Replays s for one element: digits compose frames, and each 'm' applies the element's
     * ExtractTransform, built from the current frame, to target. Brackets are ignored here, so
     * frames keep composing along the whole string. element.algorithm must be an ExtractTransform.
     */
    public final void applyTransforms(PGElement target, PGElement element, String s) {
        frameIndex = 0;
        resetFrames();
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(c) {
                case 109: // 'm'
                    Transform transform = ((ExtractTransform) element.algorithm).getTransform();
                    transform.buildFrom(currentFrame);
                    transform.setTarget(target);
                    transform.elements()[0] = element;
                    transform.applyTransform();
                    break;

                default:
                    if(c - 48 >= 0 && c - 48 <= 9) {
                        blendFrame(c - 48);
                    }
                    int j = c - 48;
                    break;
            }
        }

    }

    /**
     * Replays a pattern in which '[' and ']' save and restore frames. Each 'm' or 'n' takes the
     * current transform and element, applies it from the current frame to target, then advances,
     * so marks use up slots in order from 0. An 'n' first marks its slot inactive.
     */
    public final void applyTransforms(PGElement target, PGMElement multiElement, String s) {
        frameIndex = 0;
        resetFrames();
        multiElement.current = 0;
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch(c) {
                case 91: // '['
                    pushFrame();
                    break;

                case 93: // ']'
                    popFrame();
                    break;

                case 109: // 'm'
                    Transform transform = ((MTransform) multiElement.algorithm).currentTransform();
                    transform.buildFrom(currentFrame);
                    transform.setTarget(target);
                    transform.elements()[0] = multiElement.currentElement();
                    transform.applyTransform();
                    multiElement.advance();
                    break;

                case 110: // 'n'
                    Transform transform1 = ((MTransform) multiElement.algorithm).currentTransform();
                    transform1.buildFrom(currentFrame);
                    transform1.setTarget(target);
                    transform1.elements()[0] = multiElement.currentElement();
                    multiElement.active[multiElement.current] = false;
                    transform1.applyTransform();
                    multiElement.advance();
                    break;

                default:
                    if(c - 48 >= 0 && c - 48 <= 9) {
                        blendFrame(c - 48);
                    }
                    int j = c - 48;
                    break;
            }
        }

    }

    /**
     * Gives the number of slots applyTransforms advances through; performAction passes it to each
     * new MTransform.
     */
    public final int countMarks() {
        int i = 0;
        for(int j = 0; j < pattern.length(); j++) {
            if(pattern.charAt(j) == 'm' || pattern.charAt(j) == 'n') {
                i++;
            }
        }

        return i;
    }

    @Override
	public final boolean acceptsElement(PGElement element) {
        return false;
    }

    @Override
	public final boolean isStatic() {
        return true;
    }

    @Override
	public final boolean canTransform(PGElement element) {
        return false;
    }

    /**
     * Works on a copy of the selection, which is replaced at the end by the results. Each selected
     * element is paired with this one as inputs to a new MTransform carrying the current options.
     * If it accepts them, it is applied, initialized and updated. Its first output takes the
     * input's appearance and is added to the document.
     */
    @Override
	public final boolean performAction() {
        log.debug("TG ActionPerformed by " + this);
        ElementList selected = document.construction.selection.copy();
        ElementList inputs = new ElementList();
        ElementList results = new ElementList();

        for(int i = 0; i < selected.size(); i++) {
            inputs.clear();
            inputs.add(this);
            inputs.add(selected.get(i));
            MTransform transform = new MTransform();
            transform.setMarkCount(countMarks());
            transform.setMaxIterations(maxIterations);
            transform.setMaxLength(maxLength);
            transform.autoSimplify = autoSimplify;
            transform.setConnectTheDots(connectTheDots);
            transform.rewriteMode = rewriteMode;
            if(transform.accepts(inputs)) {
                transform.setInputs(inputs);
                transform.setDocument(document);
                transform.applyTransform();
                transform.setContext(document.construction.getContext());
                transform.initialize();
                transform.update();
                PGElement outputs[];
                (outputs = transform.elements())[0].setStyle(new ElementStyle(selected.get(i).appearance));
                results.add(document.addElement(outputs[0]));
            }
        }

        document.construction.select(results);
        document.undoManager.setLastEdit((UndoEdit) null);
        Application.dispatcher.refresh(document);
        return true;
    }

    @Override
	public final String getName() {
        return "TG";
    }

    @Override
	public final ElementPortBase accept(ElementDrawerFactory factory) {
        return factory.drawerFor(this);
    }

}

/*
 * Expands a set of transformations trs into a tree of composed transformations, stored as a
 * bracketed string, and replays that string to place transformed copies of another element.
 * createTree gives each transformation digit a rule that appends one bracketed child per
 * transformation. calculateTreeL then rewrites word and its parallel mask one level per round,
 * optionally pruning leaves whose images coincide with others, and drawAllTrans or drawOnlyLeafes
 * add draw marks to produce tree. The calculate methods walk a tree string, composing
 * transformations into actual and saving or restoring it on a fixed stack at brackets.
 * performAction creates, for each selected element that passes validation, an MTransform that
 * takes this element's settings and output count.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.ExtractTransform;
import de.telnetec.algorithms.MTransform;
import de.telnetec.algorithms.Transform;
import de.telnetec.inspector.ATT;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttr;
import de.telnetec.inspector.IllegalValueException;
import de.telnetec.inspector.IntRange;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Int;
import de.telnetec.math.Mat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PGVPMapper;
import de.telnetec.ports.ViewPortElement;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PGTG extends AbstractDockablePG{
	public final static Attribute depthAtt = new IntRange(ATT.TAB_INFO, ATT.G_INFO_TOP, 200, ATT.TG_DEPTH, 0, 300, true);
	public final static Attribute nelsAtt  = new IntRange(ATT.TAB_INFO, ATT.G_INFO_TOP, 201, ATT.TG_N_OF_ELEMENTS, 0, 300, true);
	public final static Attribute proveAtt = new BooleanAttr(ATT.TAB_INFO, ATT.G_INFO_TOP, 202, ATT.TG_PROOF, true);
	public final static Attribute connectAtt = new BooleanAttr(ATT.TAB_INFO, ATT.G_INFO_TOP, 203, ATT.TG_CONNECT, true);
	public final static Attribute leavesAtt = new BooleanAttr(ATT.TAB_INFO, ATT.G_INFO_TOP, 204, ATT.TG_LEAVES, true);


	
	public PGTG(Dispatcher d) {
		super(d);
    }
	
	/**
	 * Static and returned as is by getInspectableAttributes, so every instance and caller shares
	 * this one vector.
	 */
	private static Vector<Attribute> attributes = new Vector<Attribute>();
	
    static {
		attributes.add(depthAtt);
		attributes.add(nelsAtt);
		attributes.add(proveAtt);
		attributes.add(connectAtt);
		attributes.add(leavesAtt);
    }
	
    @Override
    public Vector<Attribute> getInspectableAttributes() {
    	return attributes;
    }
    
    @Override
    public void setAttribute(Attribute a, AttributeValue value) throws IllegalValueException, UnsupportedAttributeException {
    	// The serial number is raised before any change, including changes handed on to the
    	// superclass.
    	algorithm.increaseSerialNumber();
    	switch(a.getId()) {
        case ATT.TG_DEPTH:
        	setMaxDepth(value.getAsInt());
        	createTree();
        	break;
        case ATT.TG_N_OF_ELEMENTS:
        	setMaxEls(value.getAsInt());
        	createTree();
        	break;
        // Only the connect flag leaves the tree string alone; the other tree settings rebuild it
        // through createTree, which reads trs.length and so needs trs set.
        case ATT.TG_CONNECT:
        	setConnectTheDots(value.getAsBoolean());
        	break;
        case ATT.TG_PROOF:
        	setProve(value.getAsBoolean());
        	createTree();
        	break;
        case ATT.TG_LEAVES:
        	setOnlyleafes(value.getAsBoolean());
            createTree();
            break;
        default:
            super.setAttribute(a, value);
    	}
    }
    
    private static final Logger cat = Logger.getLogger("cinderella.PGElement.PGTG");

	
	@Override
	public Object getAttribute(Attribute a, CindyFormatter f) throws UnsupportedAttributeException {
        switch(a.getId()) {
        case ATT.TG_DEPTH:
        	return getMaxDepth();
        case ATT.TG_N_OF_ELEMENTS:
            return getMaxEls();
        case ATT.TG_CONNECT:
        	System.out.println("getConnectTheDots() = "+getConnectTheDots());
            return getConnectTheDots();
        case ATT.TG_PROOF:
        	return getProve();
        case ATT.TG_LEAVES:
        	return getOnlyleafes();
        default:
        	return super.getAttribute(a, f);
	    }
	}

	/**
	 * Digit k in a word or tree stands for trs[k]; decode only reads single digits, so at most
	 * trs[0] to trs[9] can be applied.
	 */
	public PGTransformation[] trs;
	
	public int n;
	
	/**
	 * In the code here, only isProjTrans and isMoebiusTrans are read, and the projective branch
	 * wins whenever isProjTrans is set.
	 */
	public boolean isEucTrans=true;
	public boolean isHypTrans=true;
	public boolean isEllTrans=true;
	public boolean isMoebiusTrans=true;
	public boolean isProjTrans=true;
	
	public boolean connectTheDots=true;
	public boolean onlyleafes=false;
	public boolean prove=true;
	/**
	 * maxDepth caps the rewriting rounds in calculateTreeL, and maxEls caps the number of
	 * point-marked digits before rewriting stops.
	 */
	public int maxDepth=100;
	public int maxEls=300;
	
	public int getMaxDepth() {
		return maxDepth;
	}
	
	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}
	
	public int getMaxEls() {
		return maxEls;
	}
	
	public void setMaxEls(int maxEls) {
		this.maxEls = maxEls;
	}
	
	public boolean getConnectTheDots() {
		return connectTheDots;
	}
	
	public void setConnectTheDots(boolean connectTheDots) {
		this.connectTheDots = connectTheDots;
	}
	
	public boolean getOnlyleafes() {
		return onlyleafes;
	}
	
	public void setOnlyleafes(boolean onlyleafes) {
		this.onlyleafes = onlyleafes;
	}
		
	public boolean getProve() {
		return prove;
	}
	
	public void setProve(boolean prove) {
		this.prove = prove;
	}
	
	
	/**
	 * Saved copies of actual, one per open bracket, so nesting deeper than 50 overflows the array;
	 * the entries stay null until init fills them.
	 */
	PGTransformation[] stack = new PGTransformation[50];	
	PGTransformation actual; 
	int stacki = 0;
	Vector oldtestpoints;
	/**
	 * Images of teststart recorded by draw2; the lists are reused across passes, and testcount
	 * says how many entries the current pass has filled. testpointspos holds the word index of the
	 * digit behind each image.
	 */
	Vector<Vec> testpoints = new Vector<Vec>();	
	Vector<Int> testpointspos = new Vector<Int>();	
	Vec teststart = new Vec(0.0,0.0,0.0);
	
	/**
	 * Character codes of 'm', 'n', '[' and ']', which drawAllTrans and drawOnlyLeafes write into
	 * tree and decode reads back.
	 */
	static final int DRAW = 109;
	static final int DRAWLIGHT = 110;
	static final int PUSH = 91;
	static final int POP = 93;
	
	String tree;
	
	public String getTree() {
		return tree;
	}
	
	public void setTree(String tree) {
		this.tree = tree;
	}
	
	/**
	 * Indexed by character: rules and masks hold the replacement word and mask for a digit, and id
	 * maps each character to itself. Being static, they are shared by every instance, so
	 * createTree on one element rewrites the rules for all.
	 */
	private static String[] rules = new String[256];
	private static String[] masks = new String[256];
	private static String[] id = new String[256];

	/**
	 * Parallel strings of equal length. In mask, '-' marks a bracket, '*' a point that may still
	 * be rewritten, and '+' a point that is final.
	 */
	String word="";
	String mask="";
	
	/**
	 * Turns each bracket group whose ']' is directly followed by ']' or '>' into '<'...'>'.
	 * Because the enclosing group restores the state anyway, this drops a push and pop the replay
	 * does not need. For example, "[0[1]]" becomes "[0<1>]".
	 */
	public String minimizeStackUse(String sin) {
		String reduce1 = "]]";
		String reduce2 = "]>";
		String so = sin;
		int r1 = so.indexOf(reduce1);
		int r2 = so.indexOf(reduce2);
		if (r1 == -1) {
			r1 = r2;
		}
		if (r2 == -1) {
			r2 = r1;
		}
		int r = Math.min(r1, r2);
		while (r != -1) {
			// Walks left from the found ']' and counts nesting until it reaches the matching '['.
			int co = 1;
			int s = r - 1;
			while (co > 0) {
				if (so.charAt(s) == ']') {
					co++;
				}
				if (so.charAt(s) == '[') {
					co--;
				}
				s--;
			}
			s++;
			String sa = so.substring(0, s);
			String sb = so.substring(s + 1, r);
			String sc = so.substring(r + 1, so.length());
			// Each bracket is replaced by a single character, so the length stays the same and a
			// parallel mask stays aligned.
			so = sa + "<" + sb + ">" + sc;
			r1 = so.indexOf(reduce1);
			r2 = so.indexOf(reduce2);
			if (r1 == -1) {
				r1 = r2;
			}
			if (r2 == -1) {
				r2 = r1;
			}
			r = Math.min(r1, r2);
		}
		return so;
	}

	public ArrayList<Integer> connections = new ArrayList<Integer>();	
	public int npts=0;
	
	int[] intstack = new int[50];
	int intstacki=0;	
	
	/**
	 * Fills connections with pairs of point indices, one pair per point-marked digit, from its
	 * parent to itself. Index 0 is the untransformed start. A '[' saves the current parent and a
	 * ']' restores it, so siblings share a parent; '<' and '>' are ignored.
	 */
	public void createConnections() {
		connections.clear();
		int actual = 0;
		int last = 0;
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			char m = mask.charAt(i);		
			if (m == '*' || m == '+') {
				actual++;
				connections.add(last);
				connections.add(actual);
				last = actual;
			}
			if (c == '[') {
				pushi(last);
			}
			if (c == ']') {
				last = popi();
			}
		}
	}
	
	/**
	 * Uses a fixed 50-entry stack like the transformation stack, so the same nesting limit
	 * applies.
	 */
	private void pushi(int i) {
		intstack[intstacki] = i;
		intstacki++;
	}
	
	private int popi() {
		intstacki--;
		return intstack[intstacki];
	}
	
	public void addRule(char key, String replacemet, String mask) {
		rules[key] = replacemet;
		masks[key] = mask;
	}
	
	public void removeRule(char key) {
		// An identity rule whose mask "-" makes the character inert in later rounds.
		rules[key] = Character.toString(key);
		masks[key] = "-";
	}
	
	/**
	 * Resets only rules and id to identity; masks keeps whatever earlier addRule calls stored.
	 */
	public void resetRules() {
		for (int key = 0; key < 255; key++) {
			rules[key] = Character.toString((char)key);
		}
		for (int key = 0; key < 255; key++) {
			id[key] = Character.toString((char)key);
		}
	}

	
	/**
	 * Rewrites every character masked '*' or '.' with its rule and the rule's mask. Every other
	 * character is copied with its mask unchanged, so a digit marked '+' is never rewritten again.
	 */
	public void applyRules() {
		String s = word;
		String m = mask;
		String so = "";
		String mo = "";
		for (int i = 0; i < s.length(); i++) {
			char ma = m.charAt(i);
			if (ma == '*' || ma == '.') {
				so += rules[s.charAt(i)];
				mo += masks[s.charAt(i)];
			}
			else {
				so += id[s.charAt(i)];
				mo += id[m.charAt(i)];
			}
			
		}
		word = so;
		mask = mo;
	}
	
	/**
	 * Traces word with a random test point, then drops leaves whose image almost equals that of a
	 * nonleaf or of an earlier digit. The zero vector serves as the drop marker.
	 */
	public void removeDependent() {
		boolean throwAway;
		int i, j;
		Vec actualtest;
		boolean actualisleaf;
		int actualpos;
		Vec comparand;
		int comparandpos;
		calculateIntern();
		for (i=0;i<testcount;i++) {
			actualtest=testpoints.elementAt(i);
			actualpos=(testpointspos.elementAt(i)).i;
			actualisleaf=isLeaf((testpointspos.elementAt(i)).i);
			throwAway=false;
			if (actualisleaf) {
				j=0;
				while ((j<testcount)&&(!throwAway)) {
					comparand=testpoints.elementAt(j);
					comparandpos=(testpointspos.elementAt(j)).i;
					// Comparing a point with itself never drops it, because its position is not
					// smaller and it is itself a leaf; points already zeroed are skipped as
					// comparands.
					throwAway=(!comparand.equals(Vec.zero)&&(actualtest.almostEquals(comparand)&&((comparandpos<actualpos)||(!isLeaf(comparandpos)))));
					j++;
				}
			}
			if (throwAway) {
				actualtest.assign(0.0,0.0,0.0);
			}
		}
		// Goes backwards so that cutting a stretch of the string leaves the positions of earlier
		// entries valid.
		for (i=testcount-1;i>=0;i--) {
			actualtest=testpoints.elementAt(i);
			if (actualtest.equals(Vec.zero)) {
				actualpos=(testpointspos.elementAt(i)).i;
				// Removes the opening bracket, the digit and the closing ']' or '>' from word and
				// mask alike.
				String so = word.substring(0,actualpos-1)+word.substring(actualpos+2, word.length());
				word = so;
				so = mask.substring(0,actualpos-1)+mask.substring(actualpos+2, mask.length());
				mask = so;
			}
		}
	}
	
	/**
	 * A digit is a leaf when the next character closes its group.
	 */
	private boolean isLeaf(int pos) {
		return (word.charAt(pos + 1) == ']' || word.charAt(pos + 1) == '>');
	}
	
	/**
	 * With two transformations, the rule for '0' becomes "0[0][1]" with mask "+-*--*-", so the
	 * digit stays as a final point and gains one child per transformation.
	 */
	public void initRules() {
		resetRules();
		String all = wordAllTrans();
		String allm = maskAllTrans();
		for (int i = 0; i < trs.length; i++) {
			String tr = "" + i;
			addRule(tr.charAt(0), tr + all, "+" + allm);
		}
	}

	public void initRules2() {
		resetRules();
		addRule('0', "0[10]0[20]0", "*--*-*--*-*");
	}
	
	/**
	 * Starts from a single transformation group and applies the current rules n times without
	 * pruning.
	 */
	public void calculateTreeLXX(int n) {
		word = "[0]";
		mask = "-*-";
		for (int i = 0; i < n; i++) {
			applyRules();
		}
	}
	
	/**
	 * Counts points, meaning digits marked '*' or '+'.
	 */
	public int countTrans() {
		int counter = 0;
		for (int i = 0; i < mask.length(); i++) {
			if (mask.charAt(i) == '*' || mask.charAt(i) == '+') {
				counter++;
			}
		}
		return counter;
	}
	
	public String wordAllTrans() {
		String out = "";
		for (int i = 0; i < trs.length; i++) {
			out += "[" + i + "]";
		}
		return out;
	}
	
	public String maskAllTrans() {
		String out = "";
		for (PGTransformation tr : trs) {
			out += "-*-";
		}
		return out;
	}
	
	/**
	 * Starts with one group per transformation and grows one level per round. Each round saves
	 * word and mask first, and the saved pair is restored at the end, so the result always lacks
	 * the last round. For example, with maxDepth 1 the result is the pruned initial word; with
	 * maxDepth 0 the loop never runs and word becomes empty.
	 */
	public void calculateTreeL() {
		int i;
		String maskold="";
		String wordold="";
		boolean stop=false;
		word = wordAllTrans();
		mask = maskAllTrans();
		removeDependent();
		i=0;
		while ((i<maxDepth)&&(!stop)) {
			maskold=mask;
			wordold=word;
	    	applyRules();
			word=minimizeStackUse(word);
			if (prove) removeDependent();
			if (countTrans()>maxEls) stop=true;
			i=i+1;
		}
		word=wordold;
		mask=maskold;
	}

	

	/**
	 * Adds 'm' after every point, so "[0]" with mask "-*-" becomes "[0m]". It also counts the
	 * points into npts and rebuilds connections.
	 */
	public String drawAllTrans() {
		String so = "";
		npts = 0;
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			char m = mask.charAt(i);
			so += id[c];
			if (m == '*' || m == '+') {
				so += "m";
				npts++;
			}
		}
		createConnections();
		return minimizeStackUse(so);
	}

	/**
	 * Leaves get 'm' and inner points get 'n', which drawlight draws with the draw flag cleared.
	 * The last character counts as followed by ']'.
	 */
	public String drawOnlyLeafes() {
		String so = "";
		char c1;
		npts = 0;
		for (int i = 0; i < word.length(); i++) {
			char c = word.charAt(i);
			if (i+1!=word.length()) c1 = word.charAt(i + 1); else c1=']';
			char m = mask.charAt(i);
			so += id[c];
			if (m == '*' || m == '+') {
				if ((c1 == ']') || (c1 == '>')) {
					so += "m";
				} else {
					so += "n";
				}
				npts++;
			}
		}
		createConnections();
		cat.debug(so);
		return minimizeStackUse(so);
	}
		
	
	public void createTree() {
		word="";
		mask="";
		initRules();
		calculateTreeL();
		if (onlyleafes)	tree=drawOnlyLeafes(); else tree=drawAllTrans();
	}

	
	/**
	 * A chain of one transformation: n = 3 gives "0m0m0m".
	 */
	public String calculateTree2(int n) {
		if (n == 0) {
			return "";
		}
		String a = calculateTree2(n - 1);
		return "0m" + a;
	}
	
	/**
	 * Full tree without pruning. With two transformations, n = 1 gives "[0m][1m]" and n = 2 gives
	 * "[0m[0m][1m]][1m[0m][1m]]".
	 */
	public String calculateTree(int n) {
		int i;
		String out;
		if (n==0) return ""; 
		String a=calculateTree(n-1);
		out="";
		for (i=0;i<trs.length;i++) {
			out=out+"["+i+"m"+a+"]";
		}
		return out;
	}

	/**
	 * Allocates stack and actual as projective or Moebius transformations set to identity; it must
	 * run before resetTrans, push or pop touch them.
	 */
	public void init() {
		if (isProjTrans) {
			int i;
			for (i=0;i<stack.length;i++) {
				stack[i]=new PGProjectiveTransformation(dispatcher);
				stack[i].getTransformation().assign(Mat.id);
				stack[i].getInvtransformation().assign(Mat.id);
			}
			actual=new PGProjectiveTransformation(dispatcher);
			actual.getTransformation().assign(Mat.id);
			actual.getInvtransformation().assign(Mat.id);
		} else if (isMoebiusTrans) {
			for (int i=0;i<stack.length;i++) {
				stack[i]=new PGMoebiusTransformation(dispatcher);
				stack[i].getTrR().assign(Mat.id2x2);
				stack[i].getTrI().assign(Mat.id2x2);
				stack[i].setReflectionPost(1);
			}
			actual=new PGMoebiusTransformation(dispatcher);
			actual.getTrR().assign(Mat.id);
			actual.getTrI().assign(Mat.id);
			actual.setReflectionPost(1);
		}
	}
	
	private void resetTrans() {
		if (isProjTrans) {
			int i;
			for (i=0;i<stack.length;i++) {
				stack[i].getTransformation().assign(Mat.id);
				stack[i].getInvtransformation().assign(Mat.id);
			}
			actual.getTransformation().assign(Mat.id);
			actual.getInvtransformation().assign(Mat.id);
		} else if (isMoebiusTrans) {
			for (int i=0;i<stack.length;i++) {
				stack[i].getTrR().assign(Mat.id);
				stack[i].getTrI().assign(Mat.id);
				stack[i].setReflectionPost(1);
			}
			actual.getTrR().assign(Mat.id);
			actual.getTrI().assign(Mat.id);
			actual.setReflectionPost(1);
		}
	}
	
	/**
	 * Copies actual into the next stack slot; pop copies it back, so a bracket group leaves actual
	 * as it found it.
	 */
	private void push() {
		if (isProjTrans) {
			stack[stacki].getTransformation().assign(actual.getTransformation());
			stack[stacki].getInvtransformation().assign(actual.getInvtransformation());
			stacki++;
		} else if (isMoebiusTrans) {
			stack[stacki].getTrR().assign(actual.getTrR());
			stack[stacki].getTrI().assign(actual.getTrI());
			stack[stacki].setReflectionPost(actual.getReflectionPost());
			stacki++;
		}
	}
	
	private void pop() {
		if (isProjTrans) {
			stacki--;
			actual.getTransformation().assign(stack[stacki].getTransformation());
			actual.getInvtransformation().assign(stack[stacki].getInvtransformation());
		} else if (isMoebiusTrans) {
			stacki--;
			actual.getTrR().assign(stack[stacki].getTrR());
			actual.getTrI().assign(stack[stacki].getTrI());
			actual.setReflectionPost(stack[stacki].getReflectionPost());
		}
	}

	int count=0;
	
	/**
	 * Writes the image of el under actual into mel's current output element, then advances mel to
	 * the next one.
	 */
	private void draw(PGElement el, PGMElement mel) {
		Transform helper = ((MTransform)mel.algorithm).getHelper();
		helper.setTrans(actual);
		helper.setEl(el);
		helper.getOutput()[0]=mel.currentEl();
		helper.recalc();
		mel.increaseCounter();
	}
	
	private void drawSimple(PGElement el, PGElement elout) {
		Transform helper = ((ExtractTransform)elout.algorithm).getHelper();
		helper.setTrans(actual);
		helper.setEl(el);
		helper.getOutput()[0]=elout;
		helper.recalc();
	}

	int testcount = 0;
	
	/**
	 * Records the normalized image of teststart under actual, reusing an existing slot when there
	 * is one and appending a new one otherwise.
	 */
	private void draw2(int pos) {
		Vec out;
		Int outi;
		if (testcount >= testpoints.size()) {
			out = new Vec(0.0, 0.0, 0.0);
			outi = new Int(pos);
			testpoints.addElement(out);
			testpointspos.addElement(outi);
		} else {
			out = testpoints.elementAt(testcount);
			outi = testpointspos.elementAt(testcount);
		}
		if (isProjTrans) {
			out.assign(actual.transformPoint(teststart)).normalizeMax();
		} else if (isMoebiusTrans) {
			((PGMoebiusTransformation)actual).makeMatrices();
			out.assign(actual.transformPoint(teststart)).normalizeMax();
		}
		outi.assign(pos);
		testcount = testcount + 1;
	}

	private void drawlight(PGElement el, PGMElement mel) {
		Transform helper = ((MTransform)mel.algorithm).getHelper();
		helper.setTrans(actual);
		helper.setEl(el);
		helper.getOutput()[0]=mel.currentEl();
		mel.setCurrentDrawFlag(false);
		helper.recalc();
		mel.increaseCounter();
	}

	/**
	 * Scratch matrices shared by apply.
	 */
	Mat in1tr = new Mat();
	Mat in1tri = new Mat();
	Mat in2tr=new Mat();
	Mat in2tri=new Mat();
	Mat m=new Mat();

	/**
	 * Composes trs[i] into actual. In the Moebius case, the complex matrices are held as real and
	 * imaginary parts, and s0 of -1 flips the sign of the imaginary cross terms.
	 */
	private void apply(int i) {
		Mat in1trR;
		Mat in1trI;
		Mat in2trR;
		Mat in2trI;			
		int s0;
		int s1;
		double n1;
		double n2;
		
		if (isProjTrans) {
			in1tr.assign(actual.getTransformation());
			in2tr.assign(trs[i].getTransformation());				
			in1tri.assign(actual.getInvtransformation());
			in2tri.assign(trs[i].getInvtransformation());								
			in2tr.mul(in1tr);
			in2tri.mul(in1tri);
			actual.getTransformation().assign(in2tr);
			actual.getInvtransformation().assign(in2tri);
		} else if (isMoebiusTrans) {
			in1tr.assign(actual.getTrR());
			in2tr.assign(trs[i].getTrR());	
			in1tri.assign(actual.getTrI());
			in2tri.assign(trs[i].getTrI());	
			in1trR=in2tr;
			in1trI=in2tri;						
			in2trR=in1tr;
			in2trI=in1tri;						
			s1=actual.getReflectionPost();
			s0=trs[i].getReflectionPost();
			// actual times trs[i], as in the first branch; x.assign(a).mul(b) is b times a.
			m.assign(in1trR).mul(in2trR);
			actual.getTrR().assign(in1trI).mul(in2trI).mul(-s0).add(m);
			m.assign(in1trI).mul(in2trR);
			actual.getTrI().assign(in1trR).mul(in2trI).mul(s0).add(m);
			n1=actual.getTrR().abs();
			n2=actual.getTrI().abs();
			// Divides both parts by their combined size so entries stay bounded over long words;
			// Moebius matrices only matter up to scale.
			actual.getTrR().mul(1/(n1+n2));
			actual.getTrI().mul(1/(n1+n2));
			((PGMoebiusTransformation)actual).makeMatrices();
			// The combined reflection sign is the product of the two signs.
			actual.setReflectionPost(s0*s1);
		}
	}
	

	/**
	 * Brackets save and restore actual, 'm' and 'n' draw, and digits apply a transformation; other
	 * characters such as '<' and '>' fall outside 0 to 9 and do nothing.
	 */
	private int decode(char c, PGElement el, PGMElement mel) {
		int i=(int)c;
		switch (i) {
		case PUSH: push(); return i;
		case POP: pop(); return i;
		case DRAW: draw(el,mel); return i;
		case DRAWLIGHT: drawlight(el,mel); return i;
		default: if (( i - '0') >= 0 && (i - '0') <= 9) {
				apply(i - '0');
			}
		}
		return (i - '0');
	}

	/**
	 * Only 'm' and digits act here; brackets are not interpreted, so actual keeps composing along
	 * the whole string.
	 */
	private int decodeSimple(char c, PGElement el, PGElement elout) {
		int i=(int)c;
		switch (i) {
		case DRAW: drawSimple(el,elout); return i;
		default: if (( i - '0') >= 0 && (i - '0') <= 9) {
				apply(i - '0');
			}
		}
		return (i - '0');
	}

	/**
	 * Records an image after every digit as well as at each draw mark, so calculateIntern gets one
	 * test point per digit of word.
	 */
	private int decodeIntern(char c, int pos) {
		int i=(int)c;
		switch (i) {
		case PUSH: push(); return i;
		case POP: pop(); return i;
		case DRAWLIGHT: draw2(pos); return i;
		case DRAW: draw2(pos); return i;
		default: if (( i - '0') >= 0 && (i - '0') <= 9) {
			apply(i - '0');
			draw2(pos);
		}
		}
		return (i - '0');
	}


	public void calculate(PGElement el, PGElement elout, String tree) {
		int i;
		stacki = 0;
		resetTrans();
		for (i = 0; i < tree.length(); i++) {
			decodeSimple(tree.charAt(i),el,elout);
		}
	}
	
	/**
	 * Resets the counter first so that the k-th draw mark fills mel's k-th output element.
	 */
	public void calculate(PGElement el, PGMElement mel, String tree) {
		int i;
		stacki=0;
		resetTrans();
		mel.resetCounter();
		for (i=0;i<tree.length();i++) {
			decode(tree.charAt(i),el,mel);
		}
	}

	/**
	 * Slot 0 holds the untransformed test point with position -1. A fresh random start on each
	 * call makes accidental coincidences between different transformations unlikely.
	 */
	public void calculateIntern() {
		int i;
		stacki = 0;
		resetTrans();
		teststart.random();
		testcount = 0;
		draw2(-1);
		for (i = 0; i < word.length(); i++) {
			decodeIntern(word.charAt(i),i);
		}
	}
	
	
	/**
	 * Counts draw marks, meaning the output elements a replay of tree produces; performAction uses
	 * this as the MTransform size, so tree must be built first.
	 */
	public int countEls() {
		int i;
		int c;
		c=0;
		for (i=0;i<tree.length();i++) {
			if ((tree.charAt(i)=='m')||(tree.charAt(i)=='n')) c++;
		}
		return c;
	}

	
	@Override
	public boolean almostProjEquals(PGElement test) {
		// Never reports a match, so this element is never treated as equal to another.
		return false;
	}
	
	@Override
	public boolean needsPortButton() {
		return true;
	}
	
	@Override
	public boolean almostIncident(PGElement test) {
		return false;
	}
	
	@Override
	public boolean performAction(int x, int y) {
		// For each selected element, the inputs are this element and the selected one; only
		// definitions that pass valid produce an output.
		cat.debug("TG ActionPerformed by "+this);
		PGSet pall = dispatcher.construction.pgelements.getSelectionAsSet();
		PGSet pdef = new PGSet();
		PGSet pnew = new PGSet();
		for (int i=0; i<pall.size(); i++) {
			pdef.clear();
			pdef.addElement(this);
			pdef.addElement(pall.elementAt(i));
			MTransform def = new MTransform();

			// copy this element's current settings
			def.setSize(countEls());
			def.setMaxDepth(maxDepth);
			def.setMaxEls(maxEls);
			def.setProve(prove);
			def.setConnectTheDots(connectTheDots);
			def.setOnlyleafes(onlyleafes);
			if (def.valid(pdef)) {
				def.createInput(pdef);
				def.createOutput(dispatcher);
				def.recalc();
				def.setGeo(dispatcher.construction.getGeometry());
				def.setCheckpointsToTraced();
				def.trace();
				PGElement[] out = def.getOutput();
				// The new element takes a copy of the source element's appearance.
				Appearance app = new Appearance(pall.elementAt(i).getAppearance());
				out[0].setAppearance(app);
				PGElement actual = dispatcher.addPGElement(out[0]);
				pnew.addElement(actual);
			}
		}
		// The selection becomes just the newly added elements, and the additions are closed as one
		// undo step.
		dispatcher.construction.setSelection(pnew);
		dispatcher.undoManager.finishAdd(null);
		dispatcher.repaint();
		return true;
	}
	
	@Override
	public String prefixForDefaultLabel() {
		return "TG";
	}
	
	@Override
	public ViewPortElement fittingVPElement(PGVPMapper mapper) {
		return mapper.fittingVPElement(this);
	}

	
}

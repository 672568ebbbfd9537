/*
 * Builds the images of one source element under a transformation group. The group (PGTG) supplies
 * a word string and an element count. A helper Transform, fed the source and the group's first
 * transformation, creates that many elements inside one PGMElement. With connectTheDots on a point
 * source, segments joining chosen images are stored after those images. recalc hands the source,
 * the container and the word to the group, which computes the positions. The refresh methods copy
 * this object's depth, count and flags into the shared group to draw a new word, rebuild and
 * recalculate, and then put the group's own settings back.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGSet;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.Register;
import de.telnetec.geometry.UndoRegister;
import de.telnetec.math.Assignable;
import de.telnetec.parser.ParserHelper;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.Dispatcher;
import de.telnetec.toolkit.undo.Restorer;

import java.io.PrintWriter;
import java.util.ArrayList;

public class MTransform extends AbstractAlgorithm
    implements Definable, Assignable, Restorer
{
    public static final int POINT = 0;
    public static final int LINE = 1;
    public static final int CONIC = 2;
    public static final int POLYGON = 3;
    public static final int LOCUS = 4;
    public static final int SEGMENT = 5;

    /**
     * This is the word string; dec counts each 'm' in it as one element.
     */
    String tree = "";

    int maxEls = 0;
    int maxDepth = 0;
    public boolean onlyleafes = false;
    public boolean prove = true;
    public int mtransformSerialNumber = 0;
    public int dotsOffset;// offset of index of special el for connecting the dots

    PGElement t;
    public int type = 0;
    PGElement[] outels;
    PGElement[] outelsconnect;
    boolean connectTheDots = false;

    public PGTG tg;
    PGMElement mel, melconnect;

    Transform helper = new Transform();

    /**
     * These hold the group's settings saved by backupTg, which restoreTg writes back.
     */
    int bmd;
    int bme;
    boolean bp;
    boolean bc;
    boolean bl;
    String btree;
    int size;
    public boolean dirty;

    public int getMaxEls() {
	return maxEls;
    }

    public void setMaxEls( int maxEls ) {
	this.maxEls = maxEls;
    }

    public int getMaxDepth() {
	return maxDepth;
    }

    public void setMaxDepth( int maxDepth ) {
	this.maxDepth = maxDepth;
    }

    public boolean getOnlyleafes() {
	return onlyleafes;
    }

    public void setOnlyleafes( boolean onlyleafes ) {
	this.onlyleafes = onlyleafes;
    }

    public boolean getProve() {
	return prove;
    }

    public void setProve( boolean prove ) {
	this.prove = prove;
    }

    public boolean getConnectTheDots() {
	return connectTheDots;
    }

    public void setConnectTheDots( boolean connectTheDots ) {
	this.connectTheDots = connectTheDots;
    }

    public void setTree( String tree ) {
	this.tree = tree;
    }

    public Transform getHelper() {
	return helper;
    }

    public void setHelper( Transform helper ) {
	this.helper = helper;
    }

    /**
     * Must be called before requestNewWord, which overwrites the group's settings with this
     * object's.
     */
    public void backupTg()
    {
	bmd = tg.getMaxDepth();
	bme = tg.getMaxEls();

	bp = tg.getProve();
	bc = tg.getConnectTheDots();
	bl = tg.getOnlyleafes();

	btree = tg.getTree();
    }

    public void restoreTg()
    {
	tg.setMaxDepth( bmd );
	tg.setMaxEls( bme );

	tg.setProve( bp );
	tg.setConnectTheDots( bc );
	tg.setOnlyleafes( bl );
	tg.setTree( btree );

	// After the settings and tree are put back, the group's connections are rebuilt from them.
	tg.createConnections();
    }

    public void requestNewWord() {
	tg.setMaxDepth( maxDepth );
	tg.setMaxEls( maxEls );

	tg.setProve( prove );
	tg.setConnectTheDots( connectTheDots );
	tg.setOnlyleafes( onlyleafes );

	// The tree is created only after every parameter is set. It is then copied here, so that
	// recalc and dec use the new word.
	tg.createTree();
	tree = tg.getTree();
    }

    public void recalc() {
	tg.calculate( t,mel,tree );
    }

    /**
     * Returns the prefix of the tree up to and including the (num+1)th 'm', with every closed
     * <...> group removed, so only open groups remain. Example: for tree "m<m>m<m>m" and num 3,
     * the prefix "m<m>m<m" becomes "mm<m". If there are fewer 'm's, the whole tree is used.
     */
    public String dec( int num )
    {
	int rcnt = 0;
	int i;

	// The loop stops with i just past the (num+1)th 'm'.
	for ( i = 0; i<tree.length() && rcnt != num+1; i++ ) {
	    char c = tree.charAt( i );
	    if (  c == 'm' ) {
		rcnt++;
	    }
	}

	String res = tree.substring( 0,i );

	// The brackets are swapped to [ and ] for matching. Every closed group is removed, and the
	// open '[' that remain are turned back into '<'.
	res = res.replace( '<','[' );

	res = res.replace( '>',']' );

	int closebracket = res.lastIndexOf( ']' );

	// strip every closed bracket group, keeping only the path to the element
	while ( closebracket != -1 ) {
	    rcnt = 1;
	    // Walks left from the ']' and counts nesting until its matching '[' is passed. j ends one
	    // before that '[', so substring(0,j+1) drops the whole group, brackets included.
	    int j = closebracket-1;
	    while ( j>=0 && rcnt != 0 ) {
		char c = res.charAt( j );
		if ( c == '[' )
		    rcnt--;

		if ( c == ']' )
		    rcnt++;

		j--;
	    }
	    res = res.substring( 0,j+1 )+res.substring( closebracket+1 );

	    closebracket = res.lastIndexOf( ']' );
	}

	res = res.replace( '[','<' );

	return res;
    }

    public String codeForElement( int num )
    {
	return dec( num );
    }

    /**
     * input[0] is the source and input[1] must be the PGTG. The helper is prepared with the source
     * and the group's first transformation. Any failure is printed and swallowed, which can leave
     * this setup partly done.
     */
    public void setInput( PGElement[] p ) {
	input = p.clone();

	try {
	    t = input[0];
	    generateType( t );

	    tg = ( PGTG ) input[1];
	    tree = tg.getTree();

	    PGSet ps = new PGSet();
	    ps.addElement( t );
	    ps.addElement( tg.trs[0] );
	    helper.valid( ps );
	    helper.createInput( ps );
	} catch ( Exception exc ) {
	    exc.printStackTrace();
	}

    }

    public int getSize() {
	return size;
    }

    public void setSize( int size ) {
	this.size = size;
    }

    public PGElement[] createOutput( Dispatcher d ) {
	tree = tg.getTree();

	setSize( tg.countEls() );

	output = new PGElement[] { new PGMElement( d ) };
	output[0].algorithm = this;

	mel = ( PGMElement ) output[0];
	// connections holds index pairs, so half its size is the number of segments. For example, size
	// 10 with 6 entries gives 13 slots.
	mel.setMaxlen( connectTheDots?size+tg.connections.size()/2:size );
	mel.resetAllCounters();

	for ( int i = 0; i<size; i++ ) {
	    // Each helper call makes fresh output, whose first element fills the next slot of the
	    // container.
	    helper.createOutput( d );

	    mel.setCurrentEl( helper.getOutput()[0] );
	    mel.increaseCounter();
	}
	outels = mel.elements;

	createConnections( d );

	return output;
    }

    /**
     * The segments go into the slots after the size images, starting at dotsOffset. Connection
     * indices are 1-based, and 0 names the source point t, so the pair (0,3) joins t to outels[2].
     * Only a segment's start may be the source.
     */
    private void createConnections( Dispatcher d ) {
	if ( connectTheDots && type == POINT ) {
	    dotsOffset = size;
	    ArrayList<Integer>conn = tg.connections;

	    PGSegment s;
	    for ( int i = 0; i<conn.size(); i+=2 ) {
		s = new PGSegment( d );
		s.plain = true;
		mel.setCurrentEl( s );

		int ia = conn.get( i )-1;
		int ib = conn.get( i+1 )-1;

		if ( ia != -1 ) {
		    s.a = (( PGPoint ) outels[ia] ).coord;
		} else {
		    s.a = (( PGPoint ) t ).coord;
		}
		s.b = (( PGPoint )outels[ib] ).coord;
		s.assignDefaultVia();

		mel.increaseCounter();
	    }
	}
    }


    public boolean secondaryIndex( int i ) {
	// True for the connecting-segment slots from dotsOffset on. It is always false when the dots
	// are not connected.
	return i >= dotsOffset &&
	    connectTheDots;
    }

    /**
     * Rebuilds the output elements inside the existing output element.
     * @return PGElement[]
     */
    public PGElement[] softCreateOutput()
    {
	// The container's dispatcher and appearance are kept, and the appearance is reapplied after
	// the rebuild.
	Dispatcher d = output[0].dispatcher;
	Appearance a = output[0].getAppearance();

	tree = tg.getTree();

	setSize( tg.countEls() );

	mel = ( PGMElement ) output[0];
	mel.setMaxlen( connectTheDots?size+tg.connections.size()/2:size );
	mel.resetAllCounters();

	// The helper's input is rebuilt from the current source and group before new images are made.
	PGSet ps = new PGSet();
	ps.addElement( t );
	ps.addElement( tg.trs[0] );

	helper.valid( ps );
	helper.createInput( ps );

	for ( int i = 0; i<size; i++ ) {
	    helper.createOutput( d );

	    mel.setCurrentEl( helper.getOutput()[0] );
	    mel.increaseCounter();
	}

	outels = mel.elements;

	createConnections( d );

	output[0].setAppearance( a );
	// Passes the current selection flag back to the container after its contents were replaced.
	mel.setSelected(mel.isSelected());
	return output;
    }

    public int message( PGSet p ) {
	// Fewer than two points gives the point count plus one (1 or 2), otherwise 0.
	if ( p.numPoints() < 2 )
	    return p.numPoints()+1;

	return 0;
    }

    public void createInput( PGSet p )
    {
	// Relies on type having been set by valid. It takes the first element of that kind plus the
	// first group, and the group's connectTheDots flag is kept only for a point source.
	PGElement[] inp = new PGElement[2];

	switch ( type ) {
	case POINT:
	    inp[0] = p.point( 0 );
	    break;
	case LINE:
	    inp[0] = p.line( 0 );
	    break;
	case CONIC:
	    inp[0] = p.conic( 0 );
	    break;
        case POLYGON:
            inp[0] = p.polygon( 0 );
            break;
        case SEGMENT:
            inp[0] = p.segment( 0 );
            break;
        }
        inp[1] = p.tg( 0 );

        connectTheDots = p.tg( 0 ).connectTheDots
            && type == POINT;

        setInput( inp );
    }

    public boolean valid( PGSet p )
    {
        // Exactly one group is required. The order of the checks sets the priority, so a set with
        // one point is POINT even if it also holds another kind.
        if (p.numTGs() == 1) {
            if (p.numPoints() == 1) {
                type = POINT;
                return true;
            } else if (p.numSegments() == 1) {
                type = SEGMENT;
                return true;
            } else if (p.numLines() == 1) {
                type = LINE;
                return true;
            } else if (p.numConics() == 1) {
                type = CONIC;
                return true;
            } else if (p.numLoci() == 1) {
                // Not accepted: the helper Transform maps no locus, so its output could not be made.
                type = LOCUS;
                return false;
            } else if (p.numPolygons() == 1) {
                type = POLYGON;
                return true;
            }
        }
        return false;
    }

    /**
     * The checks run in order and the last matching one wins. A null element keeps the current
     * type.
     */
    public void generateType( PGElement t ) {
	if ( t != null ) {
	    if ( t instanceof PGPoint )
	    type = POINT;

        if ( t instanceof PGSegment )
        type = SEGMENT;

	    if ( t instanceof PGLine )
	    type = LINE;

	    if ( t instanceof PGConic )
	    type = CONIC;
        if (t instanceof PGLocus)
        type = LOCUS;
        if (t instanceof PGPolygon)
        type = POLYGON;
	}
    }

    public void halfRefresh() {
	backupTg();
	requestNewWord();
	softCreateOutput();
	recalc();
	restoreTg();
    }

    /**
     * Does the same as halfRefresh and also increments mtransformSerialNumber.
     */
    public void completeRefresh() {
	backupTg();

	requestNewWord();

	softCreateOutput();

	recalc();
    mtransformSerialNumber++;

	restoreTg();
    }

    public void write( PrintWriter out, boolean newNames, ParserHelper ph, ArrayList<PGElement> pages )
    {
	super.write( out,newNames,ph,pages );
	out.println( output[0]+".setTree(\""+tree+"\");" );
    // The last argument of setMTransParams is the fill colour for conics and colour2 for every
    // other type.
    if ( type == CONIC )
	    out.println( output[0]+".setMTransParams("+maxDepth+","+maxEls+","+connectTheDots+","+onlyleafes+","+prove+","+output[0].appearance.getColorFill()+");" );
    else
	    out.println( output[0]+".setMTransParams("+maxDepth+","+maxEls+","+connectTheDots+","+onlyleafes+","+prove+","+output[0].appearance.getColor2()+");" );
    }

    public void register( Register r,UndoRegister ur ) {
	super.register( r,ur );

	// This object is registered itself in both registers, in addition to whatever super registers.
	r.register( this );
	ur.register( this );
    }

    public void unregister( Register r,UndoRegister ur ) {
	super.unregister( r,ur );

	r.unregister( this );
	ur.unregister( this );
    }

    /**
     * restore and save do nothing, and newInstance returns this same object.
     */
    public void restore( Object stored )
    {
    }

    public void save( Object store ) {
    }

    public Restorer newInstance() {
	return this;
    }

    public boolean resembles( Object other ) {
	return false;
    }

    /**
     * Only sets needsRecalc; nothing here recalculates.
     */
    public void recallCalled() {
        needsRecalc = true;
    }
    public boolean needsRecalc;

    public void assign( Assignable other ) {
    }

    public Assignable getAssignable() {
	return null;
    }

    public boolean isWellDefined() {
	return false;
    }

    public boolean equals( Assignable other ) {
	return false;
    }

    public Assignable getCopy() {
	return this;
    }
}

/*
 * Wraps a matrix in round parentheses by building an opener and closer around it and laying out
 * all three in the master. openSmyb and closeSmyb supply the symbols.
 */
package de.telnetec.toolkit;

public class CTeXPmatrix extends CTeXPreArray implements CTeXLayouter
{
    public CTeXPmatrix()
    {
		source = " ";
    }

    String openSmyb()
    {
    	return "(";
	}

    String closeSmyb()
    {
    	return ")";
	}


    public void parse( String text )
    {
    	super.parse(text);
    	// Both delimiters take the master's fonts and levels so they match the matrix; only the
    	// opener gets the matrix as its contents, and its executeLayout passes it to the closer.
    	CTeXOpener open = new CTeXOpener();
    	CTeXOpener close = new CTeXCloser();
    	open.setSource(openSmyb());
    	close.setSource(closeSmyb());
    	
    	open.copyFonts(master);
    	open.setLevel(master.level);
    	open.setFracLevel(master.fracLevel);
    	open.setArg0(this);

    	close.copyFonts(master);
    	close.setLevel(master.level);
    	close.setFracLevel(master.fracLevel);
    	

		master.collect.clear();
		master.collect.add(open);
		master.collect.add(this);
		master.collect.add(close);

		// The opener is made the layouter, so layout places opener, matrix and closer in that
		// order; the master's width is then set to the sum of the three widths.
		master.layouter = open;

		master.layout();
		
		master.width = open.getWidth() + close.getWidth() + getWidth();

		didLayout = true;
    }

	

}

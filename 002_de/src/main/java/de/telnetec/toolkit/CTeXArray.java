/*
 * Parses an array: the opening brace is skipped, and the next token supplies the column
 * alignments, l giving 0, r giving 1 and c giving 2. The shared parse(StringTokenizer) then reads
 * the cells, and the master receives this width and the array in its collection.
 */
package de.telnetec.toolkit;

import java.util.StringTokenizer;

public class CTeXArray extends CTeXPreArray implements CTeXLayouter {
    
    public CTeXArray(){
        source = " ";
    }
    
    public void parse(String s){
        source = s;
        st = new StringTokenizer(source, " &{}()[]\\",true);
        // Delimiters are returned as tokens, so for "{lc}..." the tokens are "{", "lc", "}"; the
        // alignment string must sit between the braces.
        if (st.hasMoreTokens()) st.nextToken(); // swallow "{"
        String aligns = "ccccccccccccc";
        if (st.hasMoreTokens()) aligns = st.nextToken();
        // Characters other than l, r and c add nothing; without a second token the thirteen-c
        // default gives thirteen centered columns.
        for (int i = 0; i < aligns.length(); i++){
            if (aligns.charAt(i) == 'r') alignments.add(Integer.valueOf(1));
            if (aligns.charAt(i) == 'l') alignments.add(Integer.valueOf(0));
            if (aligns.charAt(i) == 'c') alignments.add(Integer.valueOf(2));
        }
        if (st.hasMoreTokens()) st.nextToken(); // swallow "}"
        
        parse(st);

        master.width = getWidth();
        // a bit of a hack:
        master.collect.add(this);  
    }

}

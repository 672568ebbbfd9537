/*
 * A list of the delimiter strings space, opening and closing parenthesis, semicolon and newline,
 * in that order.
 */
package de.telnetec.actions.scripting;

import java.util.ArrayList;

final class DelimiterList extends ArrayList<String>
{
	DelimiterList(Autocomplete autocomplete)
    {
        add(" ");
        add("(");
        add(")");
		add(";");
        add("\n");
    }
}

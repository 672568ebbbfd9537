/*
 * Returns the current year, week of the year and day of the month as a three-entry list of Complex
 * values, read from the default Calendar.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Expression;

import java.util.Calendar;

public class DateTerm extends FormulaOperator
{
    /**
     * These three objects are reused and overwritten on every evaluation, so a previously returned
     * list shows the new values after the next call.
     */
    private Complex year = new Complex();
    private Complex week = new Complex();
    private Complex today = new Complex();

    public DateTerm(CindyScriptCompiler context)
    {
        super(context);
    }

    @Override
    public final Expression evaluate()
    {
        TupleList res = asTupleList();
        res.add(year);
        res.add(week);
        res.add(today);

        // The list holds references, so setting the values after adding them still shows in res.
        Calendar now = Calendar.getInstance();
        year.real = now.get(Calendar.YEAR);
        week.real = now.get(Calendar.WEEK_OF_YEAR);
        today.real = now.get(Calendar.DAY_OF_MONTH);
        
        return res;
    }
}

/*
 * Returns a new list of year, week of year and day of month, read at each call from a Calendar for
 * the default time zone and locale. The week number follows that locale's week rules.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.Value;

import java.util.Calendar;

public class DateFormula extends OperatorBase {

    Complex dayOfMonth, weekOfYear, yearValue;

    public DateFormula(CindyScriptCompiler compiler) {
        super(compiler);
        dayOfMonth = new Complex();
        weekOfYear = new Complex();
        yearValue = new Complex();
    }

    public Value execute() {
        ComplexMatrix ret = newList();
        ret.add(yearValue);
        ret.add(weekOfYear);
        ret.add(dayOfMonth);

        Calendar c = Calendar.getInstance();

        yearValue.re = c.get(
                c.YEAR);
        weekOfYear.re = c.get(
                c.WEEK_OF_YEAR);
        dayOfMonth.re = c.get(
                c.DAY_OF_MONTH);
        return ret;
    }
}

package de.telnetec.modes;

import de.telnetec.geometry.DependencyChecker;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Filter;

/**
 * Rejects any candidate for which checker.dependsOn(element, candidate) is true. RedefinePointMode
 * uses it so a redefined point cannot attach to its own dependents.
 */
public class DependencyFilter extends Filter {

    /**
     * The element to check for dependency violations.
     */
    private PGElement element;

    /**
     * The dependency checker.
     */
    private DependencyChecker checker;

    /**
     * Constructs a filter that rejects elements the checker reports
     * as dependent on the given element.
     */
    public DependencyFilter(PGElement element, DependencyChecker checker) {
        this.element = element;
        this.checker = checker;
    }

    /**
     * Returns true unless the checker reports a dependency between the
     * stored element and the given one.
     */
    @Override
    public boolean accepts(PGElement PG) {
        return !checker.dependsOn(element, PG);
    }
}

package de.telnetec.geometry.formula;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.telnetec.modes.ConstructDriver;

/** Arithmetic on a list of construction elements leaves the elements as they are. */
public class ScriptElementListsTest {

    @Test
    public void scalingAListWithADistanceLeavesTheDistance() throws Exception {
        ConstructDriver d = new ConstructDriver();
        assertEquals("3", d.eval("create([\"A\"],\"FreePoint\",[[0,0,1]]);"
                + "create([\"B\"],\"FreePoint\",[[3,0,1]]);create([\"d\"],\"Dist\",[A,B]);d"));
        assertEquals("[6]", d.eval("[element(\"d\")]*2"));
        assertEquals("3", d.eval("d"));
    }
}

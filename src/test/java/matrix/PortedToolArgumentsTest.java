/*
 * Checks that ToolArguments resolves a kernelId to the Dispatcher registered under that id and
 * refuses an unknown id with a ToolArgumentException naming it. Preferences are initialised before
 * the Dispatcher is built. The finally block removes the test's entry from the static registry so
 * later tests do not find it.
 */
package matrix;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import java.util.Map;
import org.junit.Test;

/** The tool arguments find a construction by its kernelId in the dispatchers' registry. */
public class PortedToolArgumentsTest {

    @Test
    public void kernelIdNamesARegisteredDispatcher() {
        Preferences.init();
        // Building the Dispatcher under this id is what puts it into Dispatcher.registry for the
        // lookup below.
        Dispatcher d = new Dispatcher("ported-kernel");
        try {
            assertSame(d, new ToolArguments(Map.of("kernelId", "ported-kernel")).getKernel());
            try {
                new ToolArguments(Map.of("kernelId", "no-such-kernel")).getKernel();
                fail("an unknown kernelId must be refused");
            } catch (ToolArgumentException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("no-such-kernel"));
            }
        } finally {
            Dispatcher.registry.remove("ported-kernel");
        }
    }
}

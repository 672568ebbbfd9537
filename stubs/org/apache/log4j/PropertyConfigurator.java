// Stand-in for log4j 1.2's PropertyConfigurator. The program builds its own cut-down
// org.apache.log4j (002_de), whose configuration calls do nothing, so this one does nothing either.
package org.apache.log4j;

import java.util.Properties;

public class PropertyConfigurator {
    public static void configure(Properties properties) {
    }
}

/*
 * A final LeapListenerSupport subclass that adds only a no-argument constructor.
 */
package app.export;

import java.util.HashMap;
import java.util.HashSet;

public final class ObjectStore extends LeapListenerSupport { 
    
    public ObjectStore() {
        new HashMap();
        new HashSet();
    }
}

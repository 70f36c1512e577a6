// Stands in for AndroidX's CreationExtras: the keyed extras handed to a ViewModel factory.
package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
    public final Map<Object, Object> map = new LinkedHashMap<>();
}

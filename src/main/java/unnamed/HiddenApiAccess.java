package unnamed;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.util.concurrent.Executor;

/**
 * Gives reflective access to the private {@link MethodHandles.Lookup} constructor.
 */
public class HiddenApiAccess {

    public static final HiddenApiAccess instance;

    /**
     * Private {@link MethodHandles.Lookup} constructor, or null if it is not available.
     */
    public final Constructor<MethodHandles.Lookup> lookupConstructor;

    static {
        // Dalvik VMs get the DalvikHiddenApiAccess subclass; every other VM uses this base class.
        instance = "Dalvik".equals(System.getProperty("java.vm.name"))
                ? new DalvikHiddenApiAccess()
                : new HiddenApiAccess();
    }

    public HiddenApiAccess() {
        Constructor<MethodHandles.Lookup> lookupConstructor = null;
        try {
            // If the class or the (Class, int) constructor is absent, lookupConstructor stays null
            // instead of failing construction.
            lookupConstructor = MethodHandles.Lookup.class.getDeclaredConstructor(Class.class, int.class);
            lookupConstructor.setAccessible(true);
        } catch (NoClassDefFoundError | NoSuchMethodException ignored) {
        }
        this.lookupConstructor = lookupConstructor;
    }

    /**
     * Returns the executor to use, if any.
     *
     * @return null on this platform
     */
    public Executor getExecutor() {
        return null;
    }
}

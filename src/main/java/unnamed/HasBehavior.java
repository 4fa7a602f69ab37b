package unnamed;

/**
 * Implemented by classes that supply a behavior.
 */
public interface HasBehavior {

    /**
     * Returns the behavior of this object.
     *
     * @return Behavior.
     */
    Behavior getBehavior();
}

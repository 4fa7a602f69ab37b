package unnamed

/** The home screen fragment; results it waits for come back to it. */
abstract class HomeListener : Fragment(), FactoryProvider

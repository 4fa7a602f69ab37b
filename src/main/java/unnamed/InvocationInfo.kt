package unnamed

import java.lang.reflect.Method

/** Tags a request with the service method that made it. */
class InvocationInfo(@JvmField val method: Method)

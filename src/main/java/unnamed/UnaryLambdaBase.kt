/*
 * Abstract base for one-argument lambdas, with arity fixed at 1 and untyped input and output.
 */
package unnamed

import kotlin.jvm.internal.Lambda

abstract class UnaryLambdaBase protected constructor() : Lambda<Any?>(1), Function1<Any?, Any?>

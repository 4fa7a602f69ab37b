/*
 * Gives each anchor object one Variable, reusing it on later lookups, and sets a variable's value
 * directly when an equality is added.
 */
package unnamed

/** The constraint solver: one variable per anchor; an equality pins a variable to a value. */
class LinearSolver {
    class Variable {
        @JvmField
        var value = 0
    }

    private val variables = HashMap<Any, Variable>()

    fun createObjectVariable(anchor: Any): Variable = variables.getOrPut(anchor) { Variable() }

    fun addEquality(variable: Any?, value: Int) {
        (variable as Variable).value = value
    }
}

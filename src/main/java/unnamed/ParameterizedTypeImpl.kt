/*
 * Implements the reflection type interfaces for generic types built at run time. Each one compares
 * equal to any other implementation of the same interface through DrawableHelpers.typeEquals, and
 * each builds its text with DrawableHelpers.typeToString, so mixed implementations behave alike in
 * maps and sets.
 */
package unnamed

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/** A resolved generic type; equal to any ParameterizedType with the same parts. */
class ParameterizedTypeImpl(
    private val ownerType: Type?,
    private val rawType: Type,
    private val typeArguments: Array<Type>,
) : ParameterizedType {
    /**
     * Returns a clone so callers can't change the stored arguments.
     */
    override fun getActualTypeArguments(): Array<Type> = typeArguments.clone()

    override fun getRawType(): Type = rawType

    override fun getOwnerType(): Type? = ownerType

    override fun equals(other: Any?): Boolean = other is ParameterizedType && DrawableHelpers.typeEquals(this, other)

    /**
     * Combines arguments, raw type and owner by xor, with 0 standing in for a missing owner.
     */
    override fun hashCode(): Int = typeArguments.contentHashCode() xor rawType.hashCode() xor (ownerType?.hashCode() ?: 0)

    /**
     * Joins the arguments with ", " inside angle brackets after the raw type, and adds nothing
     * when there are none.
     */
    override fun toString(): String =
        DrawableHelpers.typeToString(rawType) +
            if (typeArguments.isEmpty()) "" else typeArguments.joinToString(", ", "<", ">") { DrawableHelpers.typeToString(it) }
}

class GenericArrayTypeImpl(private val componentType: Type?) : GenericArrayType {
    override fun getGenericComponentType(): Type? = componentType

    override fun equals(other: Any?): Boolean = other is GenericArrayType && DrawableHelpers.typeEquals(this, other)

    /**
     * Kotlin's hashCode on a nullable value gives 0 for null, so a missing component doesn't
     * throw.
     */
    override fun hashCode(): Int = componentType.hashCode()

    /**
     * A null component prints as null[].
     */
    override fun toString(): String = (componentType?.let { DrawableHelpers.typeToString(it) } ?: "null") + "[]"
}

/** `? extends upper` or, with a lower bound, `? super lower`. */
class WildcardTypeImpl(private val upperBounds: Array<Type?>, private val lowerBounds: Array<out Type?>) : WildcardType {
    override fun getUpperBounds(): Array<Type?> = upperBounds.clone()

    /**
     * Returns a fresh array, so callers can't change the stored bounds.
     */
    override fun getLowerBounds(): Array<Type?> = arrayOf(*lowerBounds)

    override fun equals(other: Any?): Boolean = other is WildcardType && DrawableHelpers.typeEquals(this, other)

    override fun hashCode(): Int = upperBounds.contentHashCode() xor lowerBounds.contentHashCode()

    override fun toString(): String = when {
        // Only the first bound is printed, and a lower bound takes precedence over the upper one.
        lowerBounds.isNotEmpty() -> "? super " + DrawableHelpers.typeToString(lowerBounds[0]!!)
        // An upper bound of Object prints as a bare ?.
        upperBounds[0] == Any::class.java -> "?"
        else -> "? extends " + DrawableHelpers.typeToString(upperBounds[0]!!)
    }
}

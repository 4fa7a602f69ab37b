/*
 * Describes a named component and its paths, picks which preview to display from its type, and
 * compares instances on type, name and previewPath while ignoring case.
 */
package unnamed

class Component(
    val type: ComponentType,
    val name: String,
    val path: String,
    val previewPath: String,
    val previewLandPath: String
) {
    /**
     * Any type other than UNKNOWN and KOMPONENT shows the landscape preview; those two show
     * previewPath.
     */
    val displayPreview: String =
        if (type != ComponentType.UNKNOWN && type != ComponentType.KOMPONENT) previewLandPath
        else previewPath

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Component) return false
        return other.type == type &&
                other.name.equals(name, true) &&
                other.previewPath.equals(previewPath, true)
    }

    /**
     * Hashes the same fields that equals compares, lowercased to match its ignore-case check; path
     * and previewLandPath take no part.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + name.lowercase().hashCode()
        result = 31 * result + previewPath.lowercase().hashCode()
        return result
    }

    override fun toString(): String {
        return "Component(type=$type, name=$name, path=$path, previewPath=$previewPath, previewLandPath=$previewLandPath)"
    }

}

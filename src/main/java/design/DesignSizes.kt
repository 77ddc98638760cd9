package design

/**
 * Sizes of the design-system components (tags, icons).
 */
object DesignSizes {
    enum class Size { XS, S, M, L }
}

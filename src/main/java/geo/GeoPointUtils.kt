package geo

/**
 * True for null or for a point with either coordinate NaN.
 */
fun GeoPoint?.isNullOrInvalid(): Boolean =
    this == null || isInvalid

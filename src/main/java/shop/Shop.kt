package shop

import model.Point

/** A place on the map near a department, such as a metro station. */
data class Shop(val point: Point?)

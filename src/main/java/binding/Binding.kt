package binding

/** Three values bound together; app.kotlin.bridge's Select*Function hand on one of them. */
data class Binding(val first: Any?, val second: Any?, val third: Any?)

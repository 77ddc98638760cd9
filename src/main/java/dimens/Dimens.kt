package dimens

import extensions.dp as toPx

/** dp to px. */
val Int.dp: Int
    get() = toPx

package compat

import android.os.Build
import android.os.Bundle
import android.os.Parcelable

fun <T : Parcelable> getParcelableCompat(bundle: Bundle, key: String, type: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        bundle.getParcelable(key, type)
    } else {
        @Suppress("DEPRECATION")
        type.cast(bundle.getParcelable<Parcelable>(key))
    }

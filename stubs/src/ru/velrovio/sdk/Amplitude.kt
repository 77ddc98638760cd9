// Stand-in for the tips SDK (ru.velrovio.sdk), which no registry serves: only the members the app's files call.
// Its analytics send nothing anywhere.
package ru.velrovio.sdk

import ru.velrovio.sdk.models.PayType

class Amplitude {
    fun trackPageClosed(payType: PayType, paymentInfo: String?) = Unit

    fun trackPayClick(payType: PayType, paymentInfo: String?) = Unit
}

val amplitude = Amplitude()

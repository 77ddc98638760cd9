/*
 * Reports the tips page closing to amplitude with pay type and paymentInfoData.e().
 */
package ru.velrovio.sdk.ui.activities.tips.viewmodels

import ru.velrovio.sdk.amplitude
import ru.velrovio.sdk.models.PayType

internal fun TipsViewModel.trackPageClosedEvent(payType: PayType) {
    amplitude.trackPageClosed(
        payType,
        paymentInfoData.e()
    )
}

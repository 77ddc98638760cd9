/*
 * Reports a pay click to amplitude with pay type and paymentInfoData.e().
 */
package ru.velrovio.sdk.ui.activities.tips.viewmodels

import ru.velrovio.sdk.amplitude
import ru.velrovio.sdk.models.PayType

internal fun TipsViewModel.trackPayClickEvent(payType: PayType) {
    amplitude.trackPayClick(
        payType,
        paymentInfoData.e()
    )
}

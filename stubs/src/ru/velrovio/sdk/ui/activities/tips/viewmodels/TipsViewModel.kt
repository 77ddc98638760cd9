// Stand-in for the tips SDK (ru.velrovio.sdk), which no registry serves: only the members the app's files call.
package ru.velrovio.sdk.ui.activities.tips.viewmodels

import ru.velrovio.sdk.models.PaymentInfoData

/** The tips page's view model. */
class TipsViewModel(val paymentInfoData: PaymentInfoData)

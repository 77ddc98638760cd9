/*
 * Expands the available payment types into the flat list of rows shown for choosing a payment.
 * Types are walked in their given order, and each adds zero, one or several rows: saved cards and
 * a saved SBP become rows of their own ahead of the generic entry for their type. The selected
 * flag of each row comes from isPaymentSelected, which matches the row against the cached payment
 * and, for cards, the online payment id.
 */
package checkout.state

import model.User
import payment.PaymentItem
import payment.PaymentType
import payment.PaymentType.ChangeType
import ru.obterel.android.model.CachedPayment
import paymentmethod.PaymentCardType
import paymentmethod.PaymentModel
import ru.obterel.android.R

/**
 * Построение списка [PaymentItem] из способов оплаты и сохранённых карт.
 */
class PaymentItemBuilder {

    /**
     * A non-null model stands for a saved SBP. Cards are read only while handling an ONLINE type,
     * and the output order follows paymentTypes, so a type listed twice yields its rows twice.
     */
    fun buildPaymentItems(
        paymentTypes: List<PaymentType>,
        cards: List<User.SavedCard>,
        model: PaymentModel?,
        onlinePaymentId: Int?,
        cachedPayment: CachedPayment?
    ): List<PaymentItem> {
        val result = mutableListOf<PaymentItem>()

        for (pt in paymentTypes) {
            when (pt.type) {
                // A saved SBP row comes before the generic one, and isNew on the generic row is
                // true only when that saved row exists. Example: non-null model gives two rows,
                // null gives one.
                ChangeType.SBP -> {
                    // Добавляем сохранённый SBP (если есть)
                    if (model != null) {
                        // Selected only when the cached payment is SBP with savedType SAVED_SBP.
                        result += PaymentItem.Sbp(
                            isSelected = isPaymentSelected(
                                paymentType = pt.type,
                                cachedPayment = cachedPayment,
                                onlinePaymentId = onlinePaymentId,
                                paymentTypeIsSavedSbp = true
                            ),
                            title = model.title
                        )
                    }
                    // Добавляем возможность новой SBP-оплаты
                    result += PaymentItem.Other(
                        title = pt.title,
                        selected = isPaymentSelected(
                            paymentType = pt.type,
                            cachedPayment = cachedPayment,
                            onlinePaymentId = onlinePaymentId,
                            paymentTypeIsSavedSbp = false
                        ),
                        isNew = model != null
                    )
                }

                // One SavedCard row per card, followed by the new-card row. Example: two cards
                // give three rows, the last with isNew true; no cards give one row with isNew
                // false.
                ChangeType.ONLINE -> {
                    // Добавляем сохранённые карты
                    for (card in cards) {
                        // The title is the card type's enum constant name, and the masked number
                        // is the subtitle.
                        result += PaymentItem.SavedCard(
                            isSelected = isPaymentSelected(
                                paymentType = pt.type,
                                cachedPayment = cachedPayment,
                                onlinePaymentId = onlinePaymentId,
                                paymentTypeIsSavedCard = true,
                                cardId = card.id
                            ),
                            title = card.cardType.name,
                            subtitle = card.number,
                            savedCardId = card.id,
                        )
                    }
                    // Пункт для "привязать новую карту"
                    result += PaymentItem.Card(
                        title = pt.title,
                        selected = isPaymentSelected(
                            paymentType = pt.type,
                            cachedPayment = cachedPayment,
                            onlinePaymentId = onlinePaymentId,
                            paymentTypeIsSavedCard = false
                        ),
                        isNew = cards.isNotEmpty()
                    )
                }

                // These types share one plain row with a margin and no icon argument; the SBP flag
                // passed below has no effect for them.
                ChangeType.KASPI_QR,
                ChangeType.GPAY,
                ChangeType.CASHLESS -> {
                    result += PaymentItem.Item(
                        title = pt.title,
                        withMargin = true,
                        isSelected = isPaymentSelected(
                            paymentType = pt.type,
                            cachedPayment = cachedPayment,
                            onlinePaymentId = onlinePaymentId,
                            paymentTypeIsSavedSbp = false,
                        ),
                        type = pt.type,
                    )
                }

                // Same plain row as above, but with a card icon and no margin.
                ChangeType.SBERPAY -> {
                    result += PaymentItem.Item(
                        title = pt.title,
                        iconId = R.drawable.squircle_card_icon_white,
                        withMargin = false,
                        isSelected = isPaymentSelected(
                            paymentType = pt.type,
                            cachedPayment = cachedPayment,
                            onlinePaymentId = onlinePaymentId,
                            paymentTypeIsSavedSbp = false,
                        ),
                        type = pt.type,
                    )
                }

                // Plain row with a cash icon and a margin.
                ChangeType.CASH -> {
                    result += PaymentItem.Item(
                        title = pt.title,
                        iconId = R.drawable.squircle_cash_payment_icon_white,
                        withMargin = true,
                        isSelected = isPaymentSelected(
                            paymentType = pt.type,
                            cachedPayment = cachedPayment,
                            onlinePaymentId = onlinePaymentId,
                            paymentTypeIsSavedSbp = false,
                        ),
                        type = pt.type,
                    )
                }

                // UNDEFINED types add no row.
                ChangeType.UNDEFINED -> { /* пропускаем */
                }
            }
        }

        return result
    }

    /**
     * Проверка: выбран ли данный пункт PaymentItem.
     */
    fun isPaymentSelected(
        paymentTypeIsSavedCard: Boolean = false,
        paymentTypeIsSavedSbp: Boolean = false,
        paymentType: ChangeType,
        cachedPayment: CachedPayment?,
        onlinePaymentId: Int?,
        cardId: Int = -1
    ): Boolean {
        // Branch order matters: the saved-card and saved-SBP checks must precede the generic
        // ONLINE and SBP checks, which would otherwise also catch saved rows. The two flags take
        // effect only for ONLINE and SBP; every other type is matched by key alone.
        return when {
            // Example: a cached ONLINE payment with savedType SAVED_CARD and onlinePaymentId 7
            // selects only the card with id 7. With a null onlinePaymentId no saved card is
            // selected.
            paymentType == ChangeType.ONLINE && paymentTypeIsSavedCard -> {
                paymentType.key == cachedPayment?.typeKey &&
                        cachedPayment?.savedType == PaymentCardType.SAVED_CARD &&
                        onlinePaymentId != null &&
                        cardId == onlinePaymentId
            }

            // Unlike saved cards, no id is checked, since at most one saved SBP row is built.
            paymentType == ChangeType.SBP && paymentTypeIsSavedSbp -> {
                paymentType.key == cachedPayment?.typeKey &&
                        cachedPayment?.savedType == PaymentCardType.SAVED_SBP
            }

            // Excludes SAVED_CARD, so a cached saved card never selects the new-card row. If that
            // saved card matches no id, no ONLINE row is selected at all.
            paymentType == ChangeType.ONLINE -> {
                paymentType.key == cachedPayment?.typeKey &&
                        cachedPayment?.savedType != PaymentCardType.SAVED_CARD
            }

            // Together with the saved-SBP branch, exactly one SBP row is selected whenever the
            // cached key is SBP and a saved SBP row exists.
            paymentType == ChangeType.SBP -> {
                paymentType.key == cachedPayment?.typeKey &&
                        cachedPayment?.savedType != PaymentCardType.SAVED_SBP
            }

            else -> {
                (paymentType.key == cachedPayment?.typeKey)
            }
        }
    }
}

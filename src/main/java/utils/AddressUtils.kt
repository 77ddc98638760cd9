package utils

import ru.tinkoff.decoro.slots.PredefinedSlots
import ru.tinkoff.decoro.slots.Slot

object AddressUtils {

    /** The slots of a Russian phone number: +7 (___) ___-__-__. */
    fun createPhoneSlots(): Array<Slot> = PredefinedSlots.RUS_PHONE_NUMBER
}

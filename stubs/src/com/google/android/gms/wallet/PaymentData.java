// Stand-in for Google Pay (com.google.android.gms:play-services-wallet), which is not served here: only the members the app calls.
// No Google Pay sheet exists, so no result intent ever carries payment data: getFromIntent answers null (unpaid).
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
    private final String json;

    private PaymentData(String json) { this.json = json; }

    public static PaymentData getFromIntent(Intent intent) { return null; }

    public String toJson() { return json; }
}

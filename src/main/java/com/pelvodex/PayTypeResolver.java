/*
 * Chooses a pay type for a request: TYPE_FIRST when the request counts as free, otherwise
 * TYPE_SECOND or a numeric type cached in preferences.
 */
package com.pelvodex;

import android.content.Context;
import android.text.TextUtils;

import com.unionpay.mobile.android.utils.PreferenceUtils;

public final class PayTypeResolver {
    public static int resolvePayType(Context context, PayRequest payRequest) {
        int type = PayType.TYPE_SECOND;
        String cachedPayType = PreferenceUtils.b(context);
        // Only a non-empty, all-digit cached value replaces the TYPE_SECOND default; a digit
        // string too large for int makes Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(cachedPayType) && TextUtils.isDigitsOnly(cachedPayType)) {
            type = Integer.valueOf(cachedPayType);
        }
        boolean isFreeCharge = "0".equalsIgnoreCase(payRequest.mode);
        // Free when mode is "0" (a null mode is not), or when enabled is set and flags shares no
        // bit with 0x11101; for example flags 0x10 passes, 0x100 does not.
        isFreeCharge = isFreeCharge
                || (payRequest.enabled && (0x11101 & payRequest.flags) == 0x0);

        if (isFreeCharge) {
            type = PayType.TYPE_FIRST;
        } else {
            // A non-empty channel or invalid extra info forces TYPE_SECOND, so the cached type
            // survives only when both checks pass.
            if (!TextUtils.isEmpty(payRequest.payChannel)) {
                type = PayType.TYPE_SECOND;
            }
            if (Validator.isInvalid(payRequest.extraInfo)) {
                type = PayType.TYPE_SECOND;
            }
        }
        return type;
    }
}

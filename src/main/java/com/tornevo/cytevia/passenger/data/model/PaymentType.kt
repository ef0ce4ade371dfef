/*
 * Enumerates the payment methods PaymentInfo can carry: corporate, credit and cash.
 */
package com.tornevo.cytevia.passenger.data.model

enum class PaymentType {
    CORPORATE,
    CREDIT,
    CASH
}

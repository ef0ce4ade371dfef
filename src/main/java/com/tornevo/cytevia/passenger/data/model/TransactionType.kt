/*
 * Lists transaction kinds as enum constants. Many are paired with a REVERSE_ counterpart, for
 * example PURCHASE and REVERSE_PURCHASE. Transaction keeps entryTransactionType as a String rather
 * than this enum.
 */
package com.tornevo.cytevia.passenger.data.model

/**
    TransactionType is used to indicate the different types of transactions
    that occur in the app.
 */
enum class TransactionType {
    RIDE_CREDIT,

    BANK_GATEWAY,

    COUPON_REDEEM,

    ARCHIVE_AGGREGATE,

    ACCOUNTING_PASSENGER_DEPOSIT,

    ACCOUNTING_PASSENGER_WITHDRAW,

    CORRECTION_SETTLE,

    DRIVER_SETTLE,

    I_GAP,

    PROMOTION_RIDE_REDEEM,

    PURCHASE,

    REVERSE_COUPON_REDEEM,

    REVERSE_PROMOTION_RIDE_REDEEM,

    REVERSE_PURCHASE,

    REVERSE_RIDE_CASH_COUPON,

    REVERSE_RIDE_CREDIT,

    REVERSE_SHARE_CONTROLLER,

    REVERSE_SHARE_MASTER_INCOME,

    REVERSE_TRANSACTION,

    RIDE_CASH_COUPON,

    RIDE_CORPORATE,

    SHARE_CONTROLLER,

    SHARE_MASTER_INCOME,

    RIDE_CREDIT_COUPON,

    RIDE_CREDIT_SHARE_MASTER_INCOME,

    RIDE_CREDIT_SHARE_CONTROLLER_SHARE,

    RIDE_CASH_SHARE_MASTER_INCOME,

    RIDE_CASH_SHARE_CONTROLLER_SHARE,

    /**
     * By default Gson maps enums by constant name, so renaming a constant changes the string it
     * reads or writes. Appending new constants at the end keeps existing ordinals unchanged.
     */
    DIRECT_TOPUP
}

/*
 * Lists payment states from pending through completed, failed or auto-completed.
 */
package com.tornevo.cytevia.passenger.data.model

enum class PaymentStatus {
    PENDING,
    IN_PROCESS,
    COMPLETED,
    FAILED,
    AUTO_COMPLETE
}

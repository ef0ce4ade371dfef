/*
 * Lists ten profile status constants that carry nothing beyond their names.
 */
package com.tornevo.cytevia.passenger.data.model

enum class ProfileStatus {
    OK, IN_REVIEW, PRE_REGISTER, REJECTED, SUSPENDED, EXPELLED, NONE, APPROVED,APPROVAL_EXPIRED,PENDING_RESIGNATION
}

/*
 * Represents a cancelled ride as a NeksoException with the fixed message CANCELLED_RIDE plus a
 * CancellationReason. The static create converts certain NeksoException codes into this type and
 * passes all other throwables through unchanged.
 */
package com.tornevo.cytevia.exceptions;

import com.tornevo.cytevia.models.CancellationReason;

public class CancelRideException extends NeksoException {

    public static final String DETAIL_MESSAGE = "CANCELLED_RIDE";

    /**
     * Stays NONE when the no-argument constructor is used.
     */
    private CancellationReason cancellationReason = CancellationReason.NONE;

    public CancelRideException() {
        super(DETAIL_MESSAGE);
    }

    public CancelRideException(CancellationReason cancellationReason) {
        super(DETAIL_MESSAGE);
        this.cancellationReason = cancellationReason;
    }

    /**
     * Returns either a new CancelRideException or the same throwable. For example, code 625
     * (RIDE_ILLEGAL_STATUS_CHANGE) gives AUTO_CANCELLED and 641 gives NO_SHOW. Any other code, or
     * any throwable that is not a NeksoException, is returned as is.
     */
    public static Throwable create(Throwable throwable) {
        if (throwable instanceof NeksoException) {
            NeksoException exception = (NeksoException) throwable;
            switch (exception.getCode()) {
                case RIDE_ILLEGAL_STATUS_CHANGE:
                    return new CancelRideException(CancellationReason.AUTO_CANCELLED);
                case 641:
                    return new CancelRideException(CancellationReason.NO_SHOW);
                case 642:
                    return new CancelRideException(CancellationReason.COUNTERPART_NO_SHOW);
                case 643:
                    return new CancelRideException(CancellationReason.ONGOING_PROBLEM);
                case 644:
                    return new CancelRideException(CancellationReason.COUNTERPART_ONGOING_PROBLEM);
            }
        }
        return throwable;
    }

    public CancellationReason getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(CancellationReason cancellationReason) {
        this.cancellationReason = cancellationReason;
    }
}

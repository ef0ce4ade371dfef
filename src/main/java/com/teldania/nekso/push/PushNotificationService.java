/*
 * Handles each filtered push for the passenger app by branching on its category, keeping the ride
 * stored in SharedPreferences and OngoingService in step with the ride's progress. Most branches
 * first check that the push names the stored ride and then broadcast an intent to listening
 * screens; the price and payment branches also rewrite the stored ride before broadcasting. Some
 * branches post system notifications, and categories without a case fall back to a generic
 * notification showing the message text.
 */
package com.teldania.nekso.push;

import android.content.Intent;
import android.os.Bundle;

import com.teldania.nekso.R;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.models.CancellationReason;
import com.teldania.nekso.models.PaymentInfo;
import com.teldania.nekso.models.PaymentStatus;
import com.teldania.nekso.models.PaymentType;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideStatus;
import com.teldania.nekso.notifications.OngoingNotification;
import com.teldania.nekso.notifications.PaymentNotification;
import com.teldania.nekso.notifications.PushNotification;
import com.teldania.nekso.rest.models.Ride;
import com.teldania.nekso.utils.JSONParser;
import com.teldania.nekso.utils.SharedPreferencesHelper;

public class PushNotificationService extends DefaultPushNotificationService {

    /**
     * Categories only this subclass handles; the two private ones are matched here but not exposed
     * to other classes.
     */
    public static final String CATEGORY_AUTO_PAYMENT = "AUTO_PAYMENT";
    public static final String CATEGORY_DRIVER_ARRIVAL = "DRIVER_ARRIVAL";
    public static final String CATEGORY_PAYMENT = "PAYMENT";
    public static final String CATEGORY_PRICE_CHANGED = "PRICE_CHANGED";
    public static final String CATEGORY_PRICE_SUBMITTED = "PRICE_SUBMITTED";
    private static final String CATEGORY_AUTO_PICKUP = "AUTO_PICKUP";
    private static final String CATEGORY_PAYMENT_REMINDER = "PAYMENT_REMINDER";

    @Override
    protected void processNotification(Bundle bundle) {
        String message = bundle.getString(KEY_MESSAGE);

        // The fallback text matters only to the default branch; the talk-message branch reads
        // KEY_MESSAGE directly.
        if (message == null) {
            message = getString(R.string.payable);
        }

        String category = bundle.getString(KEY_MESSAGE_CATEGORY);
        // A switch on a null String throws NullPointerException, so a missing category becomes an
        // empty string, which matches no case and reaches the default branch.
        if (category == null) {
            category = "";
        }

        switch (category) {
            case CATEGORY_RIDE_STATUS_CHANGED:
                // A missing or unknown status is ignored.
                RideStatus rideStatus;
                try {
                    // valueOf throws NullPointerException for a missing status and
                    // IllegalArgumentException for an unknown name.
                    rideStatus = RideStatus.valueOf(bundle.getString(KEY_RIDE_CURRENT_STATUS));
                } catch (NullPointerException | IllegalArgumentException e) {
                    break;
                }

                // Only these four statuses lead to any action; every other parsed status leaves
                // the switch doing nothing.
                switch (rideStatus) {
                    case REJECTED:
                    case NO_RESPONSE:
                    case ONGOING:
                        try {
                            // Sends the full ride parsed from the rideInfo JSON when present,
                            // otherwise a minimal RideInfo with only the pushed id and status; a
                            // parse failure is swallowed and nothing is sent. Unlike most
                            // branches, this one does not check the stored ride id.
                            sendBroadcast(
                                    new Intent("com.teldania.nekso.passenger.intent.action.RIDE_ACCEPTANCE")
                                            .putExtra("com.teldania.nekso.intent.data.RIDE",
                                                    bundle.get(KEY_RIDE_INFO) != null ?
                                                            JSONParser.readValue(bundle.getString(KEY_RIDE_INFO), Ride.class).toRideInfo() :
                                                            new RideInfo.Builder().setId(bundle.getString(KEY_RIDE_ID)).setStatus(rideStatus).build()
                                            )
                            );
                        } catch (Exception e) {
                            // Do nothing
                        }

                        break;
                    case CANCELLED:
                        if (isCurrentRideId(bundle)) {
                            // Not inside a try, so a missing or unknown reason throws out of
                            // processNotification before anything is broadcast or stored.
                            CancellationReason cancellationReason = CancellationReason.valueOf(bundle.getString(KEY_REASON));

                            sendBroadcast(
                                    new Intent("com.teldania.nekso.passenger.intent.action.CANCELLATION")
                                            .putExtra("com.teldania.nekso.intent.data.CANCEL_REASON", bundle.getString(KEY_REASON))
                            );
                            // Besides the broadcast, the action and the reason name are kept in
                            // SessionManager, and a cancellation notification is posted for the
                            // stored ride.
                            SessionManager.storeAction(this, "com.teldania.nekso.passenger.intent.action.CANCELLATION");
                            SessionManager.storeMessage(this, cancellationReason.name());
                            OngoingNotification.notifyCancellation(this, "com.teldania.nekso.passenger.intent.action.CANCELLATION", cancellationReason,
                                    SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));
                        }

                        break;
                }

                break;

            case CATEGORY_RIDE_NOTIFICATION:
                if (isCurrentRideId(bundle)) {
                    // Carries the raw message extra, which may be null; the payable fallback is
                    // not applied here.
                    sendBroadcast(
                            new Intent("com.teldania.nekso.passenger.intent.action.TALK_MESSAGE")
                                    .putExtra("com.teldania.nekso.intent.data.MESSAGE", bundle.getString(KEY_MESSAGE))
                    );
                }

                break;

            case CATEGORY_DRIVER_ARRIVAL:
                if (isCurrentRideId(bundle)) {
                    sendBroadcast("com.teldania.nekso.passenger.intent.action.DRIVER_ARRIVED");
                }

                break;

            case CATEGORY_PICKUP_REMINDER:
                if (isCurrentRideId(bundle)) {
                    // The reminder also starts OngoingService with the stored ride, unless already
                    // running, before broadcasting.
                    startOngoingService(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));

                    sendBroadcast("com.teldania.nekso.passenger.intent.action.PICKUP_REMINDER");
                }

                break;

            case CATEGORY_CANCELLATION_ALERT:
                if (isCurrentRideId(bundle)) {
                    sendBroadcast("com.teldania.nekso.passenger.intent.action.CANCELLATION_ALERT");
                }

                break;

            // ONGOING_EXPIRED and AUTO_PICKUP take the same path as PICKUP: start tracking the
            // stored ride if needed, then announce pickup.
            case CATEGORY_ONGOING_EXPIRED:
            case CATEGORY_PICKUP:
            case CATEGORY_AUTO_PICKUP:
                if (isCurrentRideId(bundle)) {
                    startOngoingService(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class));

                    sendBroadcast("com.teldania.nekso.passenger.intent.action.PICKUP");
                }

                break;

            case CATEGORY_AUTO_COMPLETED:
                if (isCurrentRideId(bundle)) {
                    // Stops tracking, deletes the ride through SessionManager and broadcasts
                    // AUTO_RATE; there is no break, so control continues into the RATING case,
                    // which checks the ride id again.
                    stopOngoingService();

                    SessionManager.deleteRide(this);

                    sendBroadcast("com.teldania.nekso.passenger.intent.action.AUTO_RATE");
                }

            case CATEGORY_RATING:
                if (isCurrentRideId(bundle)) {
                    stopOngoingService();

                    // Saves the pushed rating average and ride count into the user profile;
                    // failures there are swallowed.
                    processRatingNotification(bundle);
                }

                break;

            case CATEGORY_PRICE_SUBMITTED:
                try {
                    if (isCurrentRideId(bundle)) {
                        stopOngoingService();

                        RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);

                        // Double.valueOf throws on a missing or non-numeric value, and the catch
                        // skips the remaining steps; because the put comes after all setters, the
                        // stored ride keeps its old price in that case. Boolean.valueOf returns
                        // false for a missing priceChanged. For example, price "12.5" sets total
                        // 12.5 and marks the price final.
                        rideInfo.getPriceInfo().setTotal(Double.valueOf(bundle.getString(KEY_PRICE)));
                        rideInfo.getPriceInfo().setPriceChanged(Boolean.valueOf(bundle.getString(KEY_PRICE_CHANGED)));
                        rideInfo.getPriceInfo().setFinalPrice(true);
                        rideInfo.getPriceInfo().setTotalPlusCommission(Double.valueOf(bundle.getString(KEY_PRICE_PLUS_COMMISSION)));
                        rideInfo.getPriceInfo().setCommission(Double.valueOf(bundle.getString(KEY_COMMISSION)));

                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);

                        sendBroadcast(
                                new Intent("com.teldania.nekso.passenger.intent.action.PRICE_SUBMITTED")
                                        .putExtra("com.teldania.nekso.intent.data.PRICE_INFO", rideInfo.getPriceInfo())
                        );
                    }
                } catch (Exception e) {
                    // Do nothing
                }

                break;

            case CATEGORY_PAYMENT_REMINDER:
                if (isCurrentRideId(bundle)) {
                    stopOngoingService();

                    RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);

                    // Posts a system reminder for the stored ride in addition to the broadcast;
                    // the stored ride is not changed.
                    PaymentNotification.notifyPaymentReminder(this, rideInfo);

                    sendBroadcast("com.teldania.nekso.passenger.intent.action.PAYMENT_REMINDER");
                }

                break;

            case CATEGORY_USER_STATUS_CHANGED:
                // The returned status is not used here.
                processUserStatus(bundle);
                break;

            case CATEGORY_INVALIDATE_SESSION:
                invalidateSession();
                break;

            case CATEGORY_AUTO_PAYMENT:
            case CATEGORY_PAYMENT:
                try {
                    if (isCurrentRideId(bundle)) {
                        stopOngoingService();

                        RideInfo rideInfo = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.RIDE, RideInfo.class);

                        // Missing fields take defaults: type CASH, status AUTO_COMPLETE, error
                        // number 0. An unknown enum name or a non-numeric error number throws, and
                        // the catch skips the whole branch. For example, paymentStatus "FAILED"
                        // with no paymentType yields a FAILED CASH payment.
                        PaymentInfo paymentInfo = new PaymentInfo.Builder()
                                .setCardToken(bundle.getString(KEY_PAYMENT_CARD_TOKEN))
                                .setMethodId(bundle.getString(KEY_PAYMENT_METHOD_ID))
                                .setType(bundle.getString(KEY_PAYMENT_TYPE) != null ? PaymentType.valueOf(bundle.getString(KEY_PAYMENT_TYPE)) : PaymentType.CASH)
                                .setStatus(bundle.getString(KEY_PAYMENT_STATUS) != null ? PaymentStatus.valueOf(bundle.getString(KEY_PAYMENT_STATUS)) : PaymentStatus.AUTO_COMPLETE)
                                .setStatementDescriptor(bundle.getString(KEY_STATEMENT_DESCRIPTOR))
                                .setTransactionId(bundle.getString(KEY_TRANSACTION))
                                .setUserDescription(bundle.getString(KEY_USER_DESCRIPTION))
                                .setErrorNumber(bundle.getString(KEY_ERROR_NUMBER) != null ? Integer.parseInt(bundle.getString(KEY_ERROR_NUMBER)) : 0)
                                .build();

                        // Automatic payments force AUTO_COMPLETE whatever status was pushed and
                        // mark the ride PAYED; plain payments keep the ride status and post a
                        // notification only when the status is FAILED.
                        if (category.equals(CATEGORY_AUTO_PAYMENT)) {
                            paymentInfo.setStatus(PaymentStatus.AUTO_COMPLETE);

                            rideInfo.setStatus(RideStatus.PAYED);
                            rideInfo.setPaymentInfo(paymentInfo);

                            PaymentNotification.notifyAutoPayment(this, rideInfo);

                        } else if (paymentInfo.getStatus().equals(PaymentStatus.FAILED)) {
                            rideInfo.setPaymentInfo(paymentInfo);

                            PaymentNotification.notifyPaymentFail(this, rideInfo);
                        } else {
                            rideInfo.setPaymentInfo(paymentInfo);
                        }

                        // Stored before broadcasting, so a listener that reads RIDE on receipt
                        // sees the new payment info.
                        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.RIDE, rideInfo);

                        sendBroadcast(
                                new Intent("com.teldania.nekso.passenger.intent.action.PAYMENT")
                                        .putExtra("com.teldania.nekso.intent.data.PAYMENT_INFO", paymentInfo)
                        );
                    }
                } catch (Exception e) {
                    // Do nothing
                }

                break;

            default:
                // Reached by unknown or empty categories and by base categories without a case
                // here, such as ONGOING and CANCELLATION; the text falls back to the payable
                // string when the push has no message.
                PushNotification.notify(PushNotificationService.this, message, true);

        }

    }

}

package com.teldania.nekso.managers;

import android.support.annotation.NonNull;

import com.teldania.nekso.business.TopicsBI;
import com.teldania.nekso.models.AcceptRequest;
import com.teldania.nekso.models.ActorInfo;
import com.teldania.nekso.models.ActorStatus;
import com.teldania.nekso.models.Address;
import com.teldania.nekso.models.DriverInfo;
import com.teldania.nekso.models.RideInfo;
import com.teldania.nekso.models.RideRequest;
import com.teldania.nekso.utils.TopicHelper;

import java.util.List;

/**
 * Builds MQTT topic strings for the passenger side; every method returns a plain string or a list,
 * with no side effects beyond mutating the list it was handed.
 */
public class TopicManager implements TopicsBI {

    public static final TopicsBI INSTANCE = new TopicManager();

    /**
     * Returns a list with MQTT topics pattern that controller subscribes to drivers location.
     * <br>"loc/ctl/+/{quadkey}/#"
     * @param pickup - pickup Address
     * @param precision - the controller precision
     * @return the list of topics
     */
    @Override public List<String> getSubsControllerLocationTopics(@NonNull Address pickup, int precision) {
        // The helper's list is rewritten in place, so it must be mutable; each cell becomes
        // "loc/ctl/+/{cell}/#", with "#" appended after a slash following the cell text.
        List<String> topics = TopicHelper.getTopicsFromLocation(pickup.getLatitude(), pickup.getLongitude(), precision);

        for (int i = 0; i < topics.size(); i++)
            topics.set(i, "loc/ctl/+/" + topics.get(i) + "/#");

        return topics;
    }

    /**
     * Returns the passenger location topic pattern.
     * <br>"loc/psg/{psg_id}/{psg_status}/{quadkey}/"
     * @param passenger the passenger info
     * @param passengerStatus the passenger status
     * @param pickup - the pickup address
     * @param precision the passenger precision
     * @param carCategoryId the car category id
     * @return the passenger location topic pattern
     */
    @Override public String getPubLocationTopic(@NonNull ActorInfo passenger, ActorStatus passengerStatus, @NonNull Address pickup, int precision, String carCategoryId) {
        // Unlike the subscribe patterns, this publish topic has no wildcards and ends with '/';
        // carCategoryId is accepted but not placed in the topic.
        return "loc/psg/" + passenger.getId()+ '/'+ passengerStatus.name()+ '/' + TopicHelper.getQuadkeyAsTopic(pickup.getGeolocation().getQuadkey(precision))+'/';
    }

    /**
     * Returns the passenger query drivers location topic pattern.
     * <br>"loc/drv/+/{drv_status}/+/{car_ctg_id}/{quadkey}/#"
     * @param pickup - pickup Address
     * @param driverStatus - driver status
     * @param precision - the passenger precision
     * @param carCategoryId - the category
     * @return the topic list
     */
    @Override public List<String> getSubsLocationTopics(@NonNull Address pickup, @NonNull ActorStatus driverStatus, int precision, String carCategoryId) {
        // One topic per cell returned by the helper; carCategoryId is concatenated as given, so a
        // null becomes the text "null" in every topic.
        List<String> topics = TopicHelper.getTopicsFromLocation(pickup.getLatitude(), pickup.getLongitude(), precision);
        for (int i = 0; i < topics.size(); i++)
            topics.set(i, "loc/drv/+/" + driverStatus.name()+ "/+/"+ carCategoryId + '/' + topics.get(i) + "/#");

        return topics;
    }

    /**
     * Subscribes to every location topic of the ride's assigned driver, regardless of status or
     * cell.
     */
    @Override public String getSubsOngoingLocationTopic(@NonNull RideInfo ride) {
        return "loc/drv/" + ride.getDriverInfo().getId()+ "/#";
    }

    /**
     * Returns the preferred driver request topic pattern.
     * <br>"rqp/{drv_id}/{controller_id}/"
     * @param preferredDriver the preferred driver
     * @return the preferred request topic
     */
    @Override public String getPubSubsPreferredRequestTopic(DriverInfo preferredDriver, Address pickupLocation) {
        // pickupLocation is not used; the topic depends only on the driver id and the driver's
        // controller id, so the controller info must be set.
        return "rqp/" + preferredDriver.getId()+"/"+preferredDriver.getControllerInfo().getId()+'/';
    }

    /**
     * Returns the publish ride target driver topic pattern.
     * <br>"rqs/{car_ctg_id}/{quadkey}/"
     * @param request - ride request
     * @param precision - the request precision
     * @param carCategoryId - the car Category
     * @return the topic pattern
     */
    @Override public String getPubRideRequestTopic(@NonNull RideRequest request, int precision, String carCategoryId) {
        // The pickup cell at the given precision is the last level, so this must match the
        // precision drivers subscribe with.
        return "rqs/" + carCategoryId + '/' + TopicHelper.getQuadkeyAsTopic(request.getPickup().getGeolocation().getQuadkey(precision)) + '/';
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    @Override public List<String> getSubsRideRequestTopics(@NonNull Address request, int precision, String carCategoryId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; always throws UnsupportedOperationException.
     */
    @Override public String getPubAcceptRequestTopic(@NonNull AcceptRequest acceptRequest, @NonNull Address pickup) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the preferred accept ride request topic pattern.
     * <br>"acp/psg/+/{actor_id}/#"
     * @param acceptRequest - the ride request
     * @return the topic pattern
     */
    @Override public String getSubsAcceptRequestPreferredTopic(@NonNull AcceptRequest acceptRequest) {
        return "acp/psg/+/" + acceptRequest.getActorInfo().getId()+ "/#";
    }

    /**
     * Uses the accept request's own id, whereas the preferred variant places the actor id one
     * level deeper after a "+" wildcard.
     */
    @Override public String getSubsAcceptRequestTopic(AcceptRequest acceptRequest) {
        String acp = "acp/psg/" + acceptRequest.getId();
        return acp + "/#";
    }

    /**
     * The same topic is returned for every source; only the ride id varies.
     */
    @Override public String getPubTalkMessageTopic(String rideId, ActorInfo source) {
        return "tlk/" + rideId + "/drv/";
    }

    /**
     * Needs a non-null source, since its id becomes a topic level.
     */
    @Override public String getSubsTalkMessageTopic(String rideId, ActorInfo source) {
        return "tlk/" + rideId + "/psg/" + source.getId() + "/#";
    }

}

/*
 * Builds publish and subscribe topic strings for locations, ride requests, preferred requests,
 * acceptances, talk and ride messages from actors, addresses, radii and ids, and defines the
 * prefixes and zoom levels they share.
 */
package com.tornevo.cytevia.business;

import com.tornevo.cytevia.models.AcceptRequest;
import com.tornevo.cytevia.models.ActorInfo;
import com.tornevo.cytevia.models.ActorStatus;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideRequest;

import java.util.List;

public interface TopicsBI {
    /**
     * Larger values name closer levels, from CLOSEST_20 down to BASE at 8.
     */
    int ZOOM_LEVEL_CLOSEST_20 = 20;
    int ZOOM_LEVEL_CLOSEST_19 = 19;
    int ZOOM_LEVEL_CLOSEST_18 = 18;
    int ZOOM_LEVEL_CLOSEST_17 = 17;
    int ZOOM_LEVEL_CLOSEST_16 = 16;
    int ZOOM_LEVEL_CLOSEST = 15;
    int ZOOM_LEVEL_NORMAL = 14;
    int ZOOM_LEVEL_FAR = 13;
    int ZOOM_LEVEL_BASE = 8;

    /**
     * These match MQTT topic-filter wildcards; the single-level one keeps its trailing separator,
     * so TOPIC_DRIVER + SINGLE_LEVEL_WILLCARD gives "drv/+/", while "#" has none because it must
     * end a filter.
     */
    String SINGLE_LEVEL_WILLCARD = "+/";
    String MULTI_LEVEL_WILLCARD = "#";
    String TOPIC_LEVEL_SEPARATOR = "/";
    /**
     * Each prefix ends in the separator, so prefixes join directly: "psg/" + "loc/" gives
     * "psg/loc/".
     */
    String TOPIC_DRIVER = "drv/";
    String TOPIC_PASSENGER = "psg/";
    String TOPIC_CLIENT = "clnt/";
    String TOPIC_CONTROLLER = "ctl/";
    String TOPIC_LOCATIONS = "loc/";
    String TOPIC_RIDE_REQUEST = "rqs/";
    String TOPIC_REQUEST_PREFERRED = "rqp/";
    String TOPIC_ACCEPT_REQUEST = "acp/";
    String TOPIC_TALK = "tlk/";
    String TOPIC_EVENT_MESSAGE = "eventmessage/";

    String getSubsMessageTopic(String rideId);
    String getPubMessageTopic(String rideId);

    String getSubsTalkMessageTopic(String pubId, ActorInfo pubActorInfo);
    String getPubTalkMessageTopic(String pubId, ActorInfo pubActorInfo);

    String getSubsOngoingLocationTopic(RideInfo ride);
    String getPubLocationTopic(ActorInfo actor, ActorStatus status, Address address, int radius, String pubId);
    List<String> getSubsLocationTopics(Address address , ActorStatus status , int radius , String subsId);

    List<String> getSubsControllerLocationTopics(Address address, int radius);
    List<String> getSubsRideRequestTopics(Address address, int radius, String subsId);

    String getPubRideRequestTopic(RideRequest rideRequest, int radius, String pubId);
    /**
     * The Temp variants return a List of topics where their siblings return one String; this one
     * also takes a driver count.
     */
    List<String> getPubRideRequestTopicTemp(RideRequest rideRequest, int radius, String pubId, int driverCount);

    String getPubSubsPreferredRequestTopic(DriverInfo preferredDriver, Address controller);
    List<String> getPubSubsPreferredRequestTopicTemp(DriverInfo preferredDriver, Address controller);

    String getSubsAcceptRequestTopic(AcceptRequest acceptRequest);
    String getSubsAcceptRequestPreferredTopic(AcceptRequest acceptRequest);
    String getPubAcceptRequestTopic(AcceptRequest acceptRequest, Address controller);
}

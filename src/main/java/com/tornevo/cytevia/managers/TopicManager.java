/*
 * Builds the text topics used to publish and subscribe to location updates, ride requests,
 * acceptances, talk messages and event messages. Each topic joins a prefix (loc, rqp, rqs, acp,
 * tlk, clnt), a role segment (psg, drv, ctl), ids and, for location-based topics, quadkey cells
 * from TopicHelper. Subscription forms use "+" segments and a trailing "#", while publish forms
 * end in "/". Callers share the single INSTANCE through the TopicsBI interface. Two interface
 * methods throw UnsupportedOperationException instead of building a topic.
 */
package com.tornevo.cytevia.managers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tornevo.cytevia.business.TopicsBI;
import com.tornevo.cytevia.models.AcceptRequest;
import com.tornevo.cytevia.models.ActorInfo;
import com.tornevo.cytevia.models.ActorStatus;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.DriverInfo;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.services.RideMatchingService;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.utils.TopicHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicManager implements TopicsBI {
    private static final String TAG = TopicManager.class.getName();

    public static final TopicsBI INSTANCE = new TopicManager();

    @Override
    public List<String> getSubsControllerLocationTopics(@NonNull Address location, int level) {
        Log.e(TAG, "FUNCTION : getSubsControllerLocationTopics => step1");
        // The list returned by TopicHelper is rewritten in place with set, so it must be mutable.
        List<String> subsCont = TopicHelper.getTopicsFromLocation(location.getLatitude(), location.getLongitude(), level);
        for(int i=0; i<subsCont.size(); i++){
            // For example a cell "0/1/2" becomes "loc/ctl/+/0/1/2/#", with "#" after a slash
            // following the cell text.
            subsCont.set(i, "loc/ctl/+/"+subsCont.get(i)+"/#");
            // Logs inside the loop, so each log line shows the entries up to i already rewritten
            // and the later ones still as bare cells.
            Log.i(TAG,"FUNCTION : getSubsControllerLocationTopics => " + subsCont.toString());
        }
        return subsCont;
    }

    @Override
    public String getPubLocationTopic(@NonNull ActorInfo info,
                                               ActorStatus status,
                                               @NonNull Address location,
                                               int level,
                                               String rpk) {
        // Yields "loc/psg/<actor id>/<STATUS>/<quadkey as topic>/". The status segment is the enum
        // constant's name, and the quadkey is taken at the given level from the address's
        // geolocation.
        return "loc/psg/" +
                info.getId() + "/" +
                status.name() + "/" +
                TopicHelper.getQuadkeyAsTopic(location.getGeolocation().getQuadkey(level)) +
                "/";
    }

    @Override
    public List<String> getSubsLocationTopics(@NonNull Address location, @NonNull ActorStatus status, int level, String rpk) {
        List<String> subLoc = TopicHelper.getTopicsFromLocation(location.getLatitude(), location.getLongitude(), level);
        for(int i=0; i<subLoc.size(); i++) {
            // Each nearby cell becomes "loc/drv/+/<STATUS>/+/<rpk>/<cell>/#". The two "+" segments
            // leave the driver id and the following field open. A null rpk would be joined in as
            // the text "null".
            subLoc.set(i, "loc/drv/+/" +
                    status.name() + "/" +
                    "+/" +
                    rpk + "/" +
                    subLoc.get(i) + "/#" );
            Log.i(TAG,"FUNCTION : getSubsLocationTopics => " + level + "  " + subLoc.toString());
        }
        return subLoc;
    }

    @Override
    public String getSubsOngoingLocationTopic(@NonNull RideInfo rideInfo) {
        // Covers every topic under the assigned driver's id, so this subscription follows that one
        // driver during a ride.
        return "loc/drv/" +
                rideInfo.getDriverInfo().getId() + "/#";
    }

    @Override
    public String getPubSubsPreferredRequestTopic(DriverInfo actorInfo, Address location) {
        return "rqp/" +
                actorInfo.getId() + "/" +
                actorInfo.getControllerInfo().getId()  + "/";
    }

    @Override
    public List<String> getPubSubsPreferredRequestTopicTemp(DriverInfo actorInfo, Address location) {
        Log.e(TAG, actorInfo.toString());
        // Same "rqp/<driver id>/<controller id>/" string as getPubSubsPreferredRequestTopic,
        // wrapped in a one-element list.
        List<String> rqpTopic = new ArrayList<>();
        rqpTopic.add("rqp/" +
                actorInfo.getId() + "/" +
                actorInfo.getControllerInfo().getId()  + "/");

        Log.i(TAG,"FUNCTION : getPubSubsPreferredRequestTopicTemp =>" + rqpTopic.toString());
        return rqpTopic;
    }

    @Override
    public String getPubRideRequestTopic(@NonNull RideRequest rideRequest, int level, String controllerId) {
        // Publishes to exactly one cell: the pickup's quadkey at the given level under
        // "rqs/<controller id>/".
        return "rqs/" +
                controllerId + "/" +
                TopicHelper.getQuadkeyAsTopic(rideRequest.getPickup().getGeolocation().getQuadkey(level)) + "/";
    }

    @Override
    public List<String> getPubRideRequestTopicTemp(@NonNull RideRequest rideRequest, int level, String controllerId, int radius) {
        // Unlike the single-topic form, TopicHelper also takes the radius, and each cell it
        // returns becomes its own "rqs/<controller id>/<cell>/" topic. One request can therefore
        // be published to several nearby cells.
        List<String> rqsTopic = TopicHelper.getTopicsFromLocationTemp(rideRequest.getPickup().getGeolocation().getLatitude(),
                rideRequest.getPickup().getGeolocation().getLongitude(),
                level,
                radius);
        for(int i=0; i<rqsTopic.size(); i++){
            rqsTopic.set(i, "rqs/" + controllerId + "/" + rqsTopic.get(i)+"/");
        }
        return rqsTopic;
    }

    @Override
    public List<String> getSubsRideRequestTopics(@NonNull Address location, int level, String rpk) {
        // Any caller reaching this gets an UnsupportedOperationException at run time.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getPubAcceptRequestTopic(@NonNull AcceptRequest acceptRequest, @NonNull Address location) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getSubsAcceptRequestPreferredTopic(@NonNull AcceptRequest acceptRequest) {
        // Matches acceptances for this actor from any sender, while getSubsAcceptRequestTopic keys
        // on the accept request's own id instead.
        return "acp/psg/" +
                "+/" +
                acceptRequest.getActorInfo().getId() + "/#";
    }

    @Override
    public String getSubsAcceptRequestTopic(AcceptRequest acceptRequest) {
        return "acp/psg/" +
                acceptRequest.getId() + "/#";
    }

    @Override
    public String getPubTalkMessageTopic(String id, ActorInfo actorInfo){
        // Publishes under the "drv" segment but subscribes under "psg" plus the actor id, so the
        // two ends of a conversation use different topic branches.
        return "tlk/" +
                id + "/" +
                "drv" + "/";
    }

    @Override
    public String getSubsTalkMessageTopic(String id, ActorInfo actorInfo){
        return "tlk/" +
                id + "/" +
                "psg" + "/" +
                actorInfo.getId() + "/#";
    }

    @Override
    public String getPubMessageTopic(String eventId){
        // Publishes under "psg" and subscribes under "drv" for the same event id. Neither ends in
        // "/" or "#", so each matches only that exact topic.
        return "clnt/" +
                "psg" + "/" +
                "eventmessage/" +
                eventId;
    }

    @Override
    public String getSubsMessageTopic(String eventId){
        return "clnt/" +
                "drv" + "/" +
                "eventmessage/" +
                eventId;
    }

    // Restarts ride matching for a pending stored request, if any
    public static RideInfo resteServices(Context context){
        // Does nothing when no REQUEST entry is stored. When one is stored, a running matcher is
        // stopped first so the service starts again with the stored request.
        if (SharedPreferencesHelper.has(context, SharedPreferencesHelper.Property.REQUEST)){
            RideRequest rideRequest = SharedPreferencesHelper.get(context, SharedPreferencesHelper.Property.REQUEST, RideRequest.class);
            if (RideMatchingService.isStarted())RideMatchingService.stopService(context);
            RideMatchingService.startService(context, rideRequest);
        }
        // Returns a newly built, empty RideInfo in every case, not anything read from storage.
        return new RideInfo.Builder().build();
    }
}

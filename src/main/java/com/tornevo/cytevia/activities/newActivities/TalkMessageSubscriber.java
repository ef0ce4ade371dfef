/*
 * Takes each Intent from the talk-message stream, reads a TalkMessage from its extras and hands it
 * to the activity's onTalkMessageReceived. An Intent without extras is ignored, and a failure
 * while reading or handling a message is printed and skipped.
 */
package com.tornevo.cytevia.activities.newActivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tornevo.cytevia.models.TalkMessage;

import rx.Subscriber;

final class TalkMessageSubscriber extends Subscriber {
    final NewOngoingActivity activity;
    TalkMessageSubscriber(NewOngoingActivity newOngoingActivity){
        this.activity = newOngoingActivity;
    }
    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Log.e(NewOngoingActivity.TAG, "FUNCTION : handleTalkMessage => ERROR IN TALK MESSAGE OBSERVER=> " + e.toString());
        e.printStackTrace();
    }

    @Override
    public void onNext(Object o) {
        Intent intent = (Intent) o;
        Log.i(NewOngoingActivity.TAG, "FUNCTION : handleTalkMessage => onNext => Intent Received");

        Bundle bundle = intent.getExtras();
        TalkMessage talkMessage = null;

        // getExtras() returns null when the Intent carries no extras. The Intent is then dropped
        // without a log entry.
        if (bundle != null) {
            // Any exception in this block is caught and printed, so onNext does not throw and the
            // stream keeps delivering later messages. Examples are a ClassCastException from a
            // wrong extra type, or a NullPointerException at toString() when the key is missing.
            try {
                talkMessage = (TalkMessage) bundle.getSerializable("com.tornevo.cytevia.intent.data.TALK_MESSAGE_OBJECT");
                Log.i(NewOngoingActivity.TAG, "FUNCTION : handleTalkMessage => ON NEXT => " + talkMessage.toString());
                activity.onTalkMessageReceived(talkMessage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

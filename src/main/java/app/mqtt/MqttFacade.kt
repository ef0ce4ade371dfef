/*
 * Wraps an MqttClientManager for callers that subscribe and unsubscribe by topic; subscribe logs
 * the topic and class name, then passes only the topic to the client.
 */
package app.mqtt

import timber.log.Timber

/**
 * What the services use of the MQTT connection: the client itself and topic subscriptions.
 */
class MqttFacade(val client: MqttClientManager) {

    /**
     * The messages on the topic arrive through client.callBackManager.resultLiveData; they name
     * their own type in their "@class" field.
     */
    fun subscribe(topic: String, messageClass: Class<*>) {
        Timber.d("subscribe => $topic => ${messageClass.simpleName}")
        client.subscribe(topic)
    }

    fun unsubscribe(topic: String) = client.unsubscribe(topic)
}

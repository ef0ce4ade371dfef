package app.mqtt

/**
 * What the services use of the MQTT connection: the client itself and topic subscriptions.
 */
class MqttFacade(val client: MqttClientManager) {

    /**
     * The messages on the topic arrive through client.callBackManager.resultLiveData; they name
     * their own type in their "@class" field.
     */
    fun subscribe(topic: String, messageClass: Class<*>) {
        a0.a.a.c.c("subscribe => $topic => ${messageClass.simpleName}")
        client.subscribe(topic)
    }

    fun unsubscribe(topic: String) = client.unsubscribe(topic)
}

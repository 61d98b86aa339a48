// Stand-in for the MQTT client library's callback: the adapter calls it from Paho's callback thread.
package com.mqtt.client;

public interface MessageCallback {

	void connectionLost() throws Exception;

	void messageArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception;
}

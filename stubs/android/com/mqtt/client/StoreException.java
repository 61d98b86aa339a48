// Stand-in for the MQTT client library's persistence exception: wraps Paho's MqttPersistenceException and disconnect failures.
package com.mqtt.client;

public class StoreException extends BrokerException {

	private static final long serialVersionUID = 1L;

	public StoreException(String message, Throwable cause) {
		super(message, cause);
	}
}

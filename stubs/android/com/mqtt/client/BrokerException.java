// Stand-in for the MQTT client library's exception: wraps what Eclipse Paho throws.
package com.mqtt.client;

public class BrokerException extends Exception {

	private static final long serialVersionUID = 1L;

	public BrokerException(String message, Throwable cause) {
		super(message, cause);
	}
}

// Stand-in for the MQTT client library's factory: makes a BrokerClient that hands the work to Eclipse Paho.
package com.mqtt.client;

public class ClientFactory {

	/**
	 * @param url "tcp://host@port"; the '@' before the port becomes ':' for Paho.
	 * @param persistence ignored: Paho keeps its state in memory.
	 */
	public static BrokerClient createClient(String url, ClientPersistence persistence) {
		int scheme = url.indexOf("://");
		int at = url.lastIndexOf('@');
		if (at > scheme + 2) {
			url = url.substring(0, at) + ":" + url.substring(at + 1);
		}
		return new BrokerClient(url);
	}
}

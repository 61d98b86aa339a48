// Stand-in for the MQTT client library's client: an adapter over Eclipse Paho's synchronous MqttClient (MemoryPersistence).
package com.mqtt.client;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class BrokerClient {

	private final String serverUri;
	// Paho needs the client id at construction, so the client is made in connect.
	private MqttClient client;
	// Read on each delivery, so a callback registered after connect is still reached.
	private volatile MessageCallback callback;

	BrokerClient(String serverUri) {
		this.serverUri = serverUri;
	}

	public void connect(String clientId, boolean cleanSession, short keepAlive) throws BrokerException {
		MqttClient paho = null;
		try {
			paho = new MqttClient(serverUri, clientId, new MemoryPersistence());
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(cleanSession);
			options.setKeepAliveInterval(keepAlive);
			paho.setCallback(new PahoCallback());
			paho.connect(options);
			client = paho;
		} catch (MqttException e) {
			close(paho);
			throw wrap(e);
		} catch (RuntimeException e) {
			// Paho throws IllegalArgumentException for a bad address or keep-alive.
			close(paho);
			throw new BrokerException(e.getMessage(), e);
		}
	}

	public void registerCallback(MessageCallback callback) {
		this.callback = callback;
	}

	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	public void subscribe(String[] topics, int[] qos) throws BrokerException {
		try {
			connected().subscribe(topics, qos);
		} catch (MqttException e) {
			throw wrap(e);
		} catch (RuntimeException e) {
			throw new BrokerException(e.getMessage(), e);
		}
	}

	public void publish(String topic, byte[] payload, int qos, boolean retained) throws BrokerException {
		try {
			connected().publish(topic, payload, qos, retained);
		} catch (MqttException e) {
			throw wrap(e);
		} catch (RuntimeException e) {
			throw new BrokerException(e.getMessage(), e);
		}
	}

	/** Disconnects if still connected and releases the Paho client; nothing to do when never connected. */
	public void disconnect() throws StoreException {
		MqttClient paho = client;
		client = null;
		if (paho == null) {
			return;
		}
		try {
			if (paho.isConnected()) {
				paho.disconnect();
			}
		} catch (MqttException e) {
			throw new StoreException(e.getMessage(), e);
		} finally {
			close(paho);
		}
	}

	private MqttClient connected() throws BrokerException {
		if (client == null) {
			throw new BrokerException("Not connected", null);
		}
		return client;
	}

	private static BrokerException wrap(MqttException e) {
		if (e instanceof MqttPersistenceException) {
			return new StoreException(e.getMessage(), e);
		}
		return new BrokerException(e.getMessage(), e);
	}

	private static void close(MqttClient paho) {
		if (paho == null) {
			return;
		}
		try {
			paho.close();
		} catch (MqttException e) {
			// still connected or connecting: nothing more to release here
		}
	}

	// Paho's callback thread: hands the loss and each published message to the app's callback.
	private class PahoCallback implements MqttCallback {

		@Override
		public void connectionLost(Throwable cause) {
			MessageCallback target = callback;
			if (target == null) {
				return;
			}
			try {
				target.connectionLost();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void messageArrived(String topic, MqttMessage message) throws Exception {
			MessageCallback target = callback;
			if (target != null) {
				target.messageArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
			}
		}

		@Override
		public void deliveryComplete(IMqttDeliveryToken token) {
		}
	}
}

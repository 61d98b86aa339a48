// Stand-in for the MQTT client library's persistence type: the app always passes null; the adapter keeps messages in memory.
package com.mqtt.client;

public interface ClientPersistence {
}

/*
 * Names the message kinds the server can send: SerializedName lets Gson read and write each
 * constant as its lower-case value, and fromString maps a type string to a constant.
 */
package com.bravelix.javnimi.fcm;

import com.google.gson.annotations.SerializedName;

public enum FCMMessageType {
    @SerializedName("all_devices")
    TOPIC_ALL_DEVICES("all_devices"),
    @SerializedName("electricity")
    ELECTRICITY("electricity"),
    @SerializedName("water")
    WATER("water"),
    @SerializedName("heating")
    HEATING("heating");

    private String value;

    FCMMessageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching ignores case; "Water" gives WATER, while null or an unknown string such as "gas"
     * gives null.
     */
    public static FCMMessageType fromString(String value) {
        if (value != null) {
            for (FCMMessageType channel : FCMMessageType.values()) {
                if (value.equalsIgnoreCase(channel.getValue())) {
                    return channel;
                }
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}

package com.a;

/**
 * Ids gathered at start-up.
 */
public class DeviceIds {
    /**
     * The advertising id, stored by AppActivity's background task.
     */
    public static String advertisingId;
}

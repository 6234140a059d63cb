package com.a;

/**
 * Ids gathered at start-up.
 */
public class a_2 {
    /**
     * The advertising id, stored by AppActivity's background task.
     */
    public static String d;
}

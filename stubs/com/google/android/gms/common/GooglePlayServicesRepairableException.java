/*
 * Stand-in for Google Play services' exception of the same name (Play services are not served here).
 */
package com.google.android.gms.common;

/**
 * No status code or intent, unlike Play services' exception.
 */
public class GooglePlayServicesRepairableException extends Exception {
}

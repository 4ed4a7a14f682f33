package com.google.android.gms.cast;

/**
 * Stand-in for the Cast SDK's CastDevice: the receiver device a message comes from.
 */
public class CastDevice {
}

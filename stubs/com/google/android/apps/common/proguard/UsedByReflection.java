package com.google.android.apps.common.proguard;

/**
 * Stand-in for the SDK's proguard marker: tells the shrinker a member is reached by reflection.
 */
public @interface UsedByReflection {
}

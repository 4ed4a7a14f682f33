package com.google.android.gms.common.api;

import unnamed.ApiResult;

/**
 * Stand-in for the SDK's Status: a status code, 0 for success.
 */
public final class Status implements ApiResult {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Whether the status is a success. */
    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}

/*
 * Immutable pair of a Status and a payload. The two are independent: LOADING or ERROR may still
 * carry data, and SUCCESS may carry null.
 */
package com.caltezo.core.arch.data;

/** Data together with the state of the work that delivers it. */
public class StatefulData<T> {

    public enum Status {
        LOADING, SUCCESS, ERROR
    }

    private final Status status;
    private final T data;

    public StatefulData(Status status, T data) {
        this.status = status;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == Status.SUCCESS;
    }

    public boolean hasData() {
        return data != null;
    }
}

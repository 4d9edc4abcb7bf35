// Stand-in for Amazon GameCircle: the handle of an answered request; the callback gets the answer.
package com.amazon.ags.api;

public class AGResponseHandle<T> {
    private final T result;

    public AGResponseHandle(T result) {
        this.result = result;
    }

    public void setCallback(AGResponseCallback<T> callback) {
        callback.onComplete(result);
    }
}

// Stand-in for Amazon GameCircle: an answer, which is an error when the request named no id.
package com.amazon.ags.api;

public class RequestResponse {
    private final String id;

    public RequestResponse(String id) {
        this.id = id;
    }

    public boolean isError() {
        return id == null || id.isEmpty();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + (isError() ? " error: no such id" : " for " + id);
    }
}

package com.alvevex.digitaleo.model.HttpResponse;

/**
 * Fields every server answer carries; the subclasses add their own data beside them.
 */
public class BaseResponse {
    public boolean success;
    public String message;

    public BaseResponse() {
    }

    public BaseResponse(Boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}

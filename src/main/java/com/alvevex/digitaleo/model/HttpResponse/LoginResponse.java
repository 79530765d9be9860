/*
 * Login response whose nextUrl may carry a PID that PID() extracts.
 */
package com.alvevex.digitaleo.model.HttpResponse;

public class LoginResponse extends BaseResponse {
    public String nextUrl;

    public String username;

    public LoginResponse(Boolean success, String message, String nextUrl, String username) {
        super(success, message);
        this.nextUrl = nextUrl;
        this.username = username;
    }

    public String PID() {
        // Splitting on the literal "PID=" makes element 1 everything after the first match. For
        // example "confirm?PID=42&x=1" yields "42&x=1", and "a?PID=" yields "" because split drops
        // trailing empty strings. nextUrl must be non-null.
        String[] array = nextUrl.split("PID=");

        if (array.length > 1) {

            return array[1];

        }
        return "";
    }
}

/*
 * Response returned after confirmation, carrying both tokens, the username and a nested Config.
 */
package com.alvevex.digitaleo.model.HttpResponse;

public class ConfirmationResponse extends BaseResponse {
    public String access_token;
    public String refresh_token;
    public String username;
    public Config config;

    /**
     * success and message go to the superclass; the other values are stored as given.
     */
    public ConfirmationResponse(Boolean success, String message, String access_token, String refresh_token, String username, Config config) {
        super(success, message);
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.username = username;
        this.config = config;
    }

    /**
     * Has no constructor of its own, so its fields are filled only when Gson reads the JSON.
     */
    public class Config {
        public String promotionValue;
        public String profilePhoto;
        public String displayName;
    }
}

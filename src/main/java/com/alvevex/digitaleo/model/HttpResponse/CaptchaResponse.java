/*
 * Response holding a captcha whose full address url() builds from two parts.
 */
package com.alvevex.digitaleo.model.HttpResponse;

public class CaptchaResponse extends BaseResponse {
    public Captcha captcha;

    public CaptchaResponse(Boolean success, String message, Captcha captcha) {
        super(success, message);
        this.captcha = captcha;
    }

    public String url() {
        // Plain concatenation with no separator added, so "x" and "/y" give "x/y". captcha must be
        // non-null when this is called.
        return captcha.originSource + captcha.resourceUrl;
    }

    public class Captcha {
        public String originSource;
        public String resourceUrl;

        public Captcha(String originSource, String resourceUrl) {
            this.originSource = originSource;
            this.resourceUrl = resourceUrl;
        }
    }
}

/*
 * Request body sending a scanned code under the JSON key qrcode.
 */
package com.alvevex.digitaleo.model;

import com.google.gson.annotations.SerializedName;

public class QRCodeBody {
    @SerializedName("qrcode")
    public String qrCode;
}

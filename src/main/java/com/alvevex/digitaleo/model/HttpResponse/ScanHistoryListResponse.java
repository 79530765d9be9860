/*
 * Response whose data array Gson maps into a list of scan history entries.
 */
package com.alvevex.digitaleo.model.HttpResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScanHistoryListResponse extends BaseResponse {
    @SerializedName("data")
    public ArrayList<ScanHistoryData> data;
    public class ScanHistoryData{
        @SerializedName("date")
        public String date;
        @SerializedName("id")
        public String id;
        /**
         * Read from the JSON key "discound"; the annotation, not the field name, must match the
         * server.
         */
        @SerializedName("discound")
        public String discount;
    }
}

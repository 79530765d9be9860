/*
 * Profile response whose nested ProfileData Gson fills from the data key. jsonString turns the
 * whole object back into JSON text.
 */
package com.alvevex.digitaleo.model.HttpResponse;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

public class ProfileResponse extends BaseResponse {
    @SerializedName("data")
    public ProfileData data;

    public class ProfileData {
        @SerializedName("username")
        public String username;
        @SerializedName("phoneNumber")
        public String phoneNumber;
        @SerializedName("address")
        public String address;
        @SerializedName("placeName")
        public String placeName;
        @SerializedName("partnerId")
        public String partnerId;
    }

    public String jsonString() {
        // Uses a fresh default Gson, so null fields are omitted and the fields inherited from
        // BaseResponse are written along with data.
        Gson gson = new Gson();
        StringWriter stringWriter = new StringWriter();
        try {
            JsonWriter jsonWriter = gson.newJsonWriter(Streams.writerForAppendable(stringWriter));
            // Passing ProfileResponse.class makes Gson write fields of this class and its
            // superclasses only.
            gson.toJson(this, ProfileResponse.class, jsonWriter);

        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers need no try block.
            throw new JsonIOException(e);
        }

        return stringWriter.toString();
    }
}

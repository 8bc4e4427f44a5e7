// Stand-in for AMap location: a position from Android's LocationManager with the district data of the search stand-in, or errorCode 12 when there is none.
package com.amap.api.location;

import android.location.Location;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@JsonAdapter(AMapLocation.Json.class)
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "";
    String address = "";
    String adCode = "";
    String city = "";

    /**
     * Package-private here, while AMap's AMapLocation constructors are public.
     */
    AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    /** 0 = success. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCity() {
        return city;
    }

    /** Gson cannot reflect on Location's internals (Bundle, Parcel), so the position goes as plain fields. */
    static class Json extends TypeAdapter<AMapLocation> {
        @Override
        public void write(JsonWriter out, AMapLocation l) throws IOException {
            if (l == null) {
                out.nullValue();
                return;
            }
            out.beginObject().name("latitude").value(l.getLatitude()).name("longitude").value(l.getLongitude())
                    .name("errorCode").value(l.errorCode).name("errorInfo").value(l.errorInfo)
                    .name("address").value(l.address).name("adCode").value(l.adCode).name("city").value(l.city)
                    .endObject();
        }

        @Override
        public AMapLocation read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Read back with provider "gps" and only these seven fields, so the time, accuracy,
            // altitude and speed of the written position are lost.
            AMapLocation l = new AMapLocation("gps");
            in.beginObject();
            while (in.hasNext()) {
                switch (in.nextName()) {
                    case "latitude": l.setLatitude(in.nextDouble()); break;
                    case "longitude": l.setLongitude(in.nextDouble()); break;
                    case "errorCode": l.errorCode = in.nextInt(); break;
                    case "errorInfo": l.errorInfo = in.nextString(); break;
                    case "address": l.address = in.nextString(); break;
                    case "adCode": l.adCode = in.nextString(); break;
                    case "city": l.city = in.nextString(); break;
                    default: in.skipValue();
                }
            }
            in.endObject();
            return l;
        }
    }
}

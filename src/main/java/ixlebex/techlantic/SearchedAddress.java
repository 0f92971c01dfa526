/*
 * Stores one address's coordinates and text parts, fixed at construction and read through getters.
 * Its only behaviour is turning them into a JSON object string. Code that reads that string back
 * depends on the key strings below staying as they are.
 */
package ixlebex.techlantic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One address found by a location search or by reverse geocoding: its position, the text shown
 * for it and its parts. getJSONValueOfAddress gives the form kept in the recent-search history and
 * passed between the map screens (the "SEARCHADDRESS" extra); its keys are the KEY_ constants.
 */
public class SearchedAddress {

    /**
     * These strings are written into saved JSON, so renaming one leaves objects saved earlier
     * without the renamed key.
     */
    public static final String KEY_LATITUDE = "lat";
    public static final String KEY_LONGITUDE = "lon";
    public static final String KEY_DISPLAY_ADDRESS = "display_name";
    public static final String KEY_FEATURE_NAME = "feature_name";
    public static final String KEY_ADDRESS_LINE1 = "address_line1";
    public static final String KEY_ADDRESS_LINE2 = "address_line2";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_POSTAL_CODE = "postcode";
    public static final String KEY_COUNTRY = "country";

    private double lat;
    private double lon;
    private String displayAddress;
    /**
     * featureName has no getter; only getJSONValueOfAddress reads it.
     */
    private String featureName;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String postalcode;
    private String country;

    public SearchedAddress(double lat, double lon, String displayAddress, String featureName, String addressLine1,
                           String addressLine2, String city, String state, String postalcode, String country) {
        this.lat = lat;
        this.lon = lon;
        this.displayAddress = displayAddress;
        this.featureName = featureName;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.state = state;
        this.postalcode = postalcode;
        this.country = country;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getDisplayAddress() {
        return displayAddress;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The address as a JSON object text; parts that are null are left out.
     */
    public String getJSONValueOfAddress() {
        JSONObject addressObject = new JSONObject();
        try {
            // lat and lon are always written, because a double is never null. put throws
            // JSONException for a NaN or infinite double, and the catch below handles it.
            addressObject.put(KEY_LATITUDE, lat);
            addressObject.put(KEY_LONGITUDE, lon);
            // A reader must treat a missing key as an absent part. For example, an address built
            // with a null city produces no "city" key at all.
            addressObject.putOpt(KEY_DISPLAY_ADDRESS, displayAddress);
            addressObject.putOpt(KEY_FEATURE_NAME, featureName);
            addressObject.putOpt(KEY_ADDRESS_LINE1, addressLine1);
            addressObject.putOpt(KEY_ADDRESS_LINE2, addressLine2);
            addressObject.putOpt(KEY_CITY, city);
            addressObject.putOpt(KEY_STATE, state);
            addressObject.putOpt(KEY_POSTAL_CODE, postalcode);
            addressObject.putOpt(KEY_COUNTRY, country);
        } catch (JSONException e) {
            // The object built so far is still returned. A NaN latitude throws at the first put,
            // so the result is "{}".
            e.printStackTrace();
        }
        return addressObject.toString();
    }
}

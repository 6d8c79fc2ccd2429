/*
 * Serializable string holder for one place result: name, address, coordinates, entry coordinates,
 * distance, contact numbers, order and type fields. Only the first four fields have getters; the
 * rest can be set but are read only from within this package.
 */
package entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding or renaming
 * a field changes it, and objects serialized before that change no longer deserialize.
 */
public class NearestPlaceModel implements Serializable {
    String PlaceName;
    String PlaceAddress;
    String Latitude;
    String Longitude;
    String Distance;
    String eLoc;
    String Email;
    String EntryLatitude;
    String EntryLongitude;
    String LandlineNo;
    String MobileNo;
    /**
     * OrderIndex is a string, so ordering by it directly compares text: "10" sorts before "9".
     */
    String OrderIndex;
    String Type;
    String Keywords;

    public String getPlaceName() {
        return PlaceName;
    }

    public void setPlaceName(String placeName) {
        PlaceName = placeName;
    }

    public String getPlaceAddress() {
        return PlaceAddress;
    }

    public void setPlaceAddress(String placeAddress) {
        PlaceAddress = placeAddress;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public void seteLoc(String eLoc) {
        this.eLoc = eLoc;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setEntryLatitude(String entryLatitude) {
        EntryLatitude = entryLatitude;
    }

    public void setEntryLongitude(String entryLongitude) {
        EntryLongitude = entryLongitude;
    }

    public void setLandlineNo(String landlineNo) {
        LandlineNo = landlineNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public void setOrderIndex(String orderIndex) {
        OrderIndex = orderIndex;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }
}

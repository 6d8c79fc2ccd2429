/*
 * Holds a GeoName and an Id, both plain strings set and read through accessors with no checks.
 */
package entity;

public class GeofenceModel {
    String GeoName;
    String Id;

    public String getGeoName() {
        return GeoName;
    }

    public void setGeoName(String geoName) {
        GeoName = geoName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}

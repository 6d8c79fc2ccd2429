/*
 * String holder for one asset row: vehicle number, driver, location, distance and coordinates,
 * stored as text and never parsed here.
 */
package entity;

public class NearestAssetModel {
    String VehicleNo;
    String Drivername;
    String Location;
    String Distance;
    String Lat;
    /**
     * Because this field is named Long, the simple name Long in expressions inside this class
     * means the field, so java.lang.Long must be written out in full here.
     */
    String Long;

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    public String getDrivername() {
        return Drivername;
    }

    public void setDrivername(String drivername) {
        Drivername = drivername;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String lon) {
        Long = lon;
    }
}

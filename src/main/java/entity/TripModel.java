/*
 * Holds one trip's details as strings: device, trip and link ids, party name and link, route start
 * and end, status, and a driver id and name plus two name-and-mobile driver pairs. Getters and
 * setters store and return values as given, with no validation, so unset fields read as null.
 */
package entity;

/**
 * Fields are package-private and some are declared after the accessors that use them; Java
 * resolves fields by class, not by position, so the order has no effect.
 */
public class TripModel {
    String DeviceId;
    String TripId;
    String LinkId;
    String PartyLink;

    public String getDeviceId() {
        return DeviceId;
    }

    /**
     * Fields start with a capital and parameters do not, so a plain assignment reaches the field
     * without this.
     */
    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getTripId() {
        return TripId;
    }

    public void setTripId(String tripId) {
        TripId = tripId;
    }

    public String getRouteFrom() {
        return RouteFrom;
    }

    public void setRouteFrom(String routeFrom) {
        RouteFrom = routeFrom;
    }

    public String getRouteTo() {
        return RouteTo;
    }

    public void setRouteTo(String routeTo) {
        RouteTo = routeTo;
    }

    String RouteFrom;
    String RouteTo;
    String PartyName;

    public String getPartyName() {
        return PartyName;
    }

    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    /**
     * Name and mobile for the first and second driver are separate fields; nothing ties a name to
     * its mobile, so callers must set each pair together.
     */
    public String getDriverName1() {
        return DriverName1;
    }

    public void setDriverName1(String driverName1) {
        DriverName1 = driverName1;
    }

    public String getDriverMobile1() {
        return DriverMobile1;
    }

    public void setDriverMobile1(String driverMobile1) {
        DriverMobile1 = driverMobile1;
    }

    public String getDriverName2() {
        return DriverName2;
    }

    public void setDriverName2(String driverName2) {
        DriverName2 = driverName2;
    }

    public String getDriverMobile2() {
        return DriverMobile2;
    }

    public void setDriverMobile2(String driverMobile2) {
        DriverMobile2 = driverMobile2;
    }

    String DriverName1;
    String DriverMobile1;
    String DriverName2;
    String DriverMobile2;

    public String getPartyLink() {
        return PartyLink;
    }

    public void setPartyLink(String partyLink) {
        PartyLink = partyLink;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    String Status;

    public String getLinkId() {
        return LinkId;
    }

    public void setLinkId(String linkId) {
        LinkId = linkId;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    String DriverId;
    String DriverName;
}

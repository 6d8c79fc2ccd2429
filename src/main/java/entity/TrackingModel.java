/*
 * Holds one tracked record as a flat set of values: mostly strings, with speed, IGN and heading as
 * ints. Each field has a getter and setter that store and return the value unchanged, with no
 * parsing, range check or default, so unset strings read as null and unset ints as 0.
 * Numeric-looking values such as lat, lon, distance and cumDistance are kept as text, so callers
 * must parse them and handle bad text themselves.
 */
package entity;

import java.io.Serializable;

/**
 * Serializable so a whole record can be written to a stream or put into a Bundle or Intent; this
 * works because every field is a String or an int, and both serialize by default.
 */
public class TrackingModel implements Serializable {
    /**
     * Fields have package access, so classes in entity can bypass the setters; the mixed
     * capitalisation, as in VehicleBattery against vehicleNo, is only in the field names and does
     * not change behaviour.
     */
    String VehicleBattery;
    String DeviceBattery;
    String Device_Type;
    String vehicleNo;
    String driverName;
    String deviceCode;
    String deivceId;
    String location;
    String gpsDate;
    String gpsTime;
    /**
     * speed, IGN and heading are primitive ints, so a getter on an untouched object returns 0, not
     * null, and callers cannot tell an unset value from a real zero.
     */
    int speed;
    int IGN;
    String deviceGroupBy;
    String eventId;
    String cumDistance;
    String ai1;
    String contractRenewalDate;
    /**
     * lat and lon are strings; turning them into coordinates needs Double.parseDouble or similar,
     * which throws on null or non-numeric text.
     */
    String lat;
    String lon;
    String temp;
    String groupId;
    String expiryDay;
    String distance;
    String eventName;
    String islbs;
    String imageType;
    String mobileNo;
    int heading;
    String statusTime;
    String link;

    public String getVehicleBattery() {
        return VehicleBattery;
    }

    public void setVehicleBattery(String vehicleBattery) {
        VehicleBattery = vehicleBattery;
    }

    public String getDeviceBattery() {
        return DeviceBattery;
    }

    public void setDeviceBattery(String deviceBattery) {
        DeviceBattery = deviceBattery;
    }

    public String getDevice_Type() {
        return Device_Type;
    }

    public void setDevice_Type(String device_Type) {
        Device_Type = device_Type;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    /**
     * Getter and setter names follow the field name exactly, including deivceId, so code using
     * this pair must keep that spelling.
     */
    public String getDeivceId() {
        return deivceId;
    }

    public void setDeivceId(String deivceId) {
        this.deivceId = deivceId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGpsDate() {
        return gpsDate;
    }

    public void setGpsDate(String gpsDate) {
        this.gpsDate = gpsDate;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public int getSpeed() {
        return speed;
    }

    /**
     * Stores any int as given; negative or very large values are not rejected here.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getIGN() {
        return IGN;
    }

    public void setIGN(int IGN) {
        this.IGN = IGN;
    }

    public String getDeviceGroupBy() {
        return deviceGroupBy;
    }

    public void setDeviceGroupBy(String deviceGroupBy) {
        this.deviceGroupBy = deviceGroupBy;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getCumDistance() {
        return cumDistance;
    }

    public void setCumDistance(String cumDistance) {
        this.cumDistance = cumDistance;
    }

    public String getAi1() {
        return ai1;
    }

    public void setAi1(String ai1) {
        this.ai1 = ai1;
    }

    public String getContractRenewalDate() {
        return contractRenewalDate;
    }

    public void setContractRenewalDate(String contractRenewalDate) {
        this.contractRenewalDate = contractRenewalDate;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getExpiryDay() {
        return expiryDay;
    }

    public void setExpiryDay(String expiryDay) {
        this.expiryDay = expiryDay;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getIslbs() {
        return islbs;
    }

    public void setIslbs(String islbs) {
        this.islbs = islbs;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

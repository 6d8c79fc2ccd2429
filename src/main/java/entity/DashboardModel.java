/*
 * Holds one vehicle's dashboard data as plain fields with getters and setters, and does no logic
 * or validation of its own. It implements Serializable so an instance can be written with Java
 * serialization. It declares no serialVersionUID, so Java derives one from the class structure.
 * Adding, removing or renaming a field therefore makes earlier serialized instances unreadable.
 */
package entity;

import java.io.Serializable;

public class DashboardModel implements Serializable{
    /**
     * Heading, ign and speed are ints that default to 0, so an unset value cannot be told apart
     * from a real 0. Every String field defaults to null instead.
     */
    int Heading;
    String vehicleNo;
    String link;
    String location;
    /**
     * Coordinates are kept as text and never parsed here. Callers must convert them before doing
     * any arithmetic.
     */
    String lon;
    String lat;
    String mobileNo;
    int ign;
    String stopTime;
    String dateTime;
    String travelTime;
    int speed;
    String temp;
    /**
     * The fields have package visibility, so other classes in the entity package can read or write
     * them directly without the accessors.
     */
    String deviceCode;
    String ImageType;
    String distance;
    String CDistance;
   String IdllTime;







    String avgSpeed;




    /**
     * Every accessor below only reads or assigns its field, with no copying or checks. A setter
     * given null stores null.
     */
    public String getImageType() {
        return ImageType;
    }

    public void setImageType(String imageType) {
        ImageType = imageType;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }









    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }



    public int getHeading() {
        return Heading;
    }

    public void setHeading(int heading) {
        Heading = heading;
    }

    public int getIgn() {
        return ign;
    }

    public void setIgn(int ign) {
        this.ign = ign;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getCDistance() {
        return CDistance;
    }

    public void setCDistance(String CDistance) {
        this.CDistance = CDistance;
    }

    /**
     * The accessor name matches the field exactly, so it keeps the same spelling.
     */
    public String getIdllTime() {
        return IdllTime;
    }

    public void setIdllTime(String idllTime) {
        IdllTime = idllTime;
    }
}

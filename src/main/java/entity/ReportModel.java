/*
 * Flat, mutable record that holds any one row of a report as strings: report metadata, device and
 * vehicle identity, event details, GPS and trip times, distances, sensor values and location.
 * Every field starts null and has a getter and setter with no checks, so which fields are filled
 * depends on whoever populates the object.
 */
package entity;

public class ReportModel {
    /**
     * The first three fields are report-level strings kept in every instance; nothing here ties
     * them to the device fields below.
     */
    String ReportFlag;
    String ReportName;
    String ViewType;
    /**
     * Deviceid, DeviceType and DEVICE_CODE are separate strings; nothing here keeps them
     * consistent with each other or with VEHICLENO.
     */
    String Deviceid;
    String DeviceType;
    String DEVICE_CODE;
    String VEHICLENO;
    String DRIVERNAME;
    /**
     * ID and EVENTID are distinct fields with separate accessors, so setting one leaves the other
     * null.
     */
    String ID;
    String EVENTID;
    String EventName;
    String EventDateTime;
    /**
     * GPSDATE and GPSTIME are kept as two strings, while EventDateTime, Startdatetime and
     * StopDateTime hold one string each; nothing here parses or joins them.
     */
    String GPSDATE;
    String GPSTIME;
    String Startdatetime;
    String StopDateTime;
    /**
     * Duration is stored as given, not computed from Startdatetime and StopDateTime, so the three
     * can disagree.
     */
    String Duration;
    /**
     * Distance, TotalDistance and CUM_DISTANCE are three independent strings; any sum or
     * comparison has to parse them first, and parsing a null one fails.
     */
    String Distance;
    String TotalDistance;
    String CUM_DISTANCE;
    String Milage;
    /**
     * Numeric readings such as SPEED, Heading, Fuel and Temp are text with no unit attached, so
     * display code sees exactly what was set.
     */
    String SPEED;
    String Heading;
    /**
     * IGN holds whatever string was set; nothing here maps it to a boolean.
     */
    String IGN;
    String AI1;
    String Fuel;
    String Temp;
    String SatelliteNo;
    /**
     * Lat and Longi both have to be parsed before they can serve as map coordinates; a null in
     * either leaves the point undefined.
     */
    String Lat;
    String Longi;
    String Location;
    /**
     * LastLocation is separate from Location; setting one does not update the other.
     */
    String LastLocation;

    public String getReportFlag() {
        return ReportFlag;
    }

    public void setReportFlag(String reportFlag) {
        ReportFlag = reportFlag;
    }

    public String getReportName() {
        return ReportName;
    }

    public void setReportName(String reportName) {
        ReportName = reportName;
    }

    public String getViewType() {
        return ViewType;
    }

    public void setViewType(String viewType) {
        ViewType = viewType;
    }

    public String getDeviceid() {
        return Deviceid;
    }

    public void setDeviceid(String deviceid) {
        Deviceid = deviceid;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    /**
     * Accessor names copy the field names exactly, including upper case and underscores, as in
     * getDEVICE_CODE.
     */
    public String getDEVICE_CODE() {
        return DEVICE_CODE;
    }

    public void setDEVICE_CODE(String device_code) {
        DEVICE_CODE = device_code;
    }

    public String getVEHICLENO() {
        return VEHICLENO;
    }

    public void setVEHICLENO(String vehicleno) {
        VEHICLENO = vehicleno;
    }

    public String getDRIVERNAME() {
        return DRIVERNAME;
    }

    public void setDRIVERNAME(String drivername) {
        DRIVERNAME = drivername;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getEVENTID() {
        return EVENTID;
    }

    public void setEVENTID(String eventid) {
        EVENTID = eventid;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public String getEventDateTime() {
        return EventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        EventDateTime = eventDateTime;
    }

    public String getGPSDATE() {
        return GPSDATE;
    }

    public void setGPSDATE(String gpsdate) {
        GPSDATE = gpsdate;
    }

    public String getGPSTIME() {
        return GPSTIME;
    }

    public void setGPSTIME(String gpstime) {
        GPSTIME = gpstime;
    }

    public String getStartdatetime() {
        return Startdatetime;
    }

    public void setStartdatetime(String startdatetime) {
        Startdatetime = startdatetime;
    }

    public String getStopDateTime() {
        return StopDateTime;
    }

    public void setStopDateTime(String stopDateTime) {
        StopDateTime = stopDateTime;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getTotalDistance() {
        return TotalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        TotalDistance = totalDistance;
    }

    public String getCUM_DISTANCE() {
        return CUM_DISTANCE;
    }

    public void setCUM_DISTANCE(String cum_distance) {
        CUM_DISTANCE = cum_distance;
    }

    public String getMilage() {
        return Milage;
    }

    public void setMilage(String milage) {
        Milage = milage;
    }

    public String getSPEED() {
        return SPEED;
    }

    public void setSPEED(String speed) {
        SPEED = speed;
    }

    public String getHeading() {
        return Heading;
    }

    public void setHeading(String heading) {
        Heading = heading;
    }

    public String getIGN() {
        return IGN;
    }

    public void setIGN(String ign) {
        IGN = ign;
    }

    public String getAI1() {
        return AI1;
    }

    public void setAI1(String ai1) {
        AI1 = ai1;
    }

    public String getFuel() {
        return Fuel;
    }

    public void setFuel(String fuel) {
        Fuel = fuel;
    }

    public String getTemp() {
        return Temp;
    }

    public void setTemp(String temp) {
        Temp = temp;
    }

    public String getSatelliteNo() {
        return SatelliteNo;
    }

    public void setSatelliteNo(String satelliteNo) {
        SatelliteNo = satelliteNo;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLongi() {
        return Longi;
    }

    public void setLongi(String longi) {
        Longi = longi;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String lastLocation) {
        LastLocation = lastLocation;
    }
}

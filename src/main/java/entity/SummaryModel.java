/*
 * Mutable string record for one device's summary figures: speeds, distance, travel, idle, stop and
 * engine-on times, stop total, mileage and a date stamp. All fields start null and pass through
 * accessors unchanged.
 */
package entity;

public class SummaryModel {
    String DeviceId;
    String VehicleNo;
    /**
     * MaxSpeed and AverageSpeed are stored, not computed, so AverageSpeed need not equal
     * TotalDistance divided by TotalTravelTime unless the source makes it so.
     */
    String MaxSpeed;
    String TotalDistance;
    /**
     * The time fields are text with no fixed unit or format here, so adding TotalTravelTime,
     * TotalIdleTime and TotalStopTime means parsing each one first.
     */
    String TotalTravelTime;
    String TotalIdleTime;
    String TotalStopTime;
    String EngineOnTime;
    /**
     * TotalStop and TotalStopTime are separate strings; setting one leaves the other unchanged.
     */
    String TotalStop;
    String AverageSpeed;
    /**
     * DateStamp is kept as given; nothing here parses it or checks it against other rows.
     */
    String DateStamp;
    String TotalMileage;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getVehicleNo() {
        return VehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        VehicleNo = vehicleNo;
    }

    public String getMaxSpeed() {
        return MaxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        MaxSpeed = maxSpeed;
    }

    public String getTotalDistance() {
        return TotalDistance;
    }

    public void setTotalDistance(String totalDistance) {
        TotalDistance = totalDistance;
    }

    public String getTotalTravelTime() {
        return TotalTravelTime;
    }

    public void setTotalTravelTime(String totalTravelTime) {
        TotalTravelTime = totalTravelTime;
    }

    public String getTotalIdleTime() {
        return TotalIdleTime;
    }

    public void setTotalIdleTime(String totalIdleTime) {
        TotalIdleTime = totalIdleTime;
    }

    public String getTotalStopTime() {
        return TotalStopTime;
    }

    public void setTotalStopTime(String totalStopTime) {
        TotalStopTime = totalStopTime;
    }

    public String getEngineOnTime() {
        return EngineOnTime;
    }

    public void setEngineOnTime(String engineOnTime) {
        EngineOnTime = engineOnTime;
    }

    public String getTotalStop() {
        return TotalStop;
    }

    public void setTotalStop(String totalStop) {
        TotalStop = totalStop;
    }

    public String getAverageSpeed() {
        return AverageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        AverageSpeed = averageSpeed;
    }

    public String getDateStamp() {
        return DateStamp;
    }

    public void setDateStamp(String dateStamp) {
        DateStamp = dateStamp;
    }

    public String getTotalMileage() {
        return TotalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        TotalMileage = totalMileage;
    }
}

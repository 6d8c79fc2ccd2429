/*
 * String holder for a vehicle's name, device name, last GPS time and last location, filled through
 * setters with no checks or parsing.
 */
package entity;

public class InactiveData {
    String VehicleName;
    /**
     * Write-only from outside this package: a setter exists but no getter.
     */
    String Devname;
    String LastGPSTime;
    String LastLocation;

    public String getVehicleName() {
        return VehicleName;
    }

    public void setVehicleName(String vehicleName) {
        VehicleName = vehicleName;
    }

    public void setDevname(String devname) {
        Devname = devname;
    }

    public String getLastGPSTime() {
        return LastGPSTime;
    }

    public void setLastGPSTime(String lastGPSTime) {
        LastGPSTime = lastGPSTime;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String lastLocation) {
        LastLocation = lastLocation;
    }
}

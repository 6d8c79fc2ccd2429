/*
 * Mutable row for one device: id, type, driver name, vNo and a selected flag that stays false
 * until setSelected is called.
 */
package entity;

public class BulkModel {
    String DeviceId;
    /**
     * This field has a setter but no getter; only classes in this package can read it directly.
     */
    String Devicetype;
    String Drivername;
    String vNo;
    boolean selected;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDevicetype(String devicetype) {
        Devicetype = devicetype;
    }

    public String getDrivername() {
        return Drivername;
    }

    public void setDrivername(String drivername) {
        Drivername = drivername;
    }

    public String getvNo() {
        return vNo;
    }

    public void setvNo(String vNo) {
        this.vNo = vNo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Holds one driver record as seventeen String fields, each behind a getter and setter that assign
 * and return the value unchanged. Nothing is validated, trimmed or converted.
 */
package entity;

public class DriverManagermodel {
  /**
   * All fields are package-visible Strings that start as null until their setter runs. DOB is held
   * as free text, with no date parsing or format check.
   */
  String DriverName,
   DOB, FatherName,
  PermanentCity,
  PermanentState,
  PermanentPoliceStation,

  PresentAddress,
  PreCity,
  PreState,
  Remarks,
  EmployeeId,
  DrivingLicenseNo,
  PermanentAddress,
  MobileNo,
  DriverId,
  DriverUserId,
  DriverPassword;



  /**
   * The accessors keep the fields' own capitalisation in their names. Changing a field name also
   * means renaming its getter and setter pair, or any code reading it breaks.
   */
  public String getDriverName() {
    return DriverName;
  }

  public void setDriverName(String driverName) {
    DriverName = driverName;
  }

  public String getDOB() {
    return DOB;
  }

  public void setDOB(String DOB) {
    this.DOB = DOB;
  }

  public String getFatherName() {
    return FatherName;
  }

  public void setFatherName(String fatherName) {
    FatherName = fatherName;
  }

  public String getPermanentCity() {
    return PermanentCity;
  }

  public void setPermanentCity(String permanentCity) {
    PermanentCity = permanentCity;
  }

  public String getPermanentState() {
    return PermanentState;
  }

  public void setPermanentState(String permanentState) {
    PermanentState = permanentState;
  }

  public String getPermanentPoliceStation() {
    return PermanentPoliceStation;
  }

  public void setPermanentPoliceStation(String permanentPoliceStation) {
    PermanentPoliceStation = permanentPoliceStation;
  }

  public String getPresentAddress() {
    return PresentAddress;
  }

  public void setPresentAddress(String presentAddress) {
    PresentAddress = presentAddress;
  }

  public String getPreCity() {
    return PreCity;
  }

  public void setPreCity(String preCity) {
    PreCity = preCity;
  }

  public String getPreState() {
    return PreState;
  }

  public void setPreState(String preState) {
    PreState = preState;
  }

  public String getRemarks() {
    return Remarks;
  }

  public void setRemarks(String remarks) {
    Remarks = remarks;
  }

  public String getEmployeeId() {
    return EmployeeId;
  }

  public void setEmployeeId(String employeeId) {
    EmployeeId = employeeId;
  }

  public String getDrivingLicenseNo() {
    return DrivingLicenseNo;
  }

  public void setDrivingLicenseNo(String drivingLicenseNo) {
    DrivingLicenseNo = drivingLicenseNo;
  }

  public String getPermanentAddress() {
    return PermanentAddress;
  }

  public void setPermanentAddress(String permanentAddress) {
    PermanentAddress = permanentAddress;
  }

  public String getMobileNo() {
    return MobileNo;
  }

  public void setMobileNo(String mobileNo) {
    MobileNo = mobileNo;
  }

  public String getDriverId() {
    return DriverId;
  }

  public void setDriverId(String driverId) {
    DriverId = driverId;
  }

  public String getDriverUserId() {
    return DriverUserId;
  }

  public void setDriverUserId(String driverUserId) {
    DriverUserId = driverUserId;
  }

  /**
   * Returns the stored value exactly as it was set, with no hashing or masking anywhere in this
   * class.
   */
  public String getDriverPassword() {
    return DriverPassword;
  }

  public void setDriverPassword(String driverPassword) {
    DriverPassword = driverPassword;
  }
}

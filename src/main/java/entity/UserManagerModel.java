/*
 * Holds one user's account details as eight String fields with plain accessors, for other code to
 * fill and read. Nothing is validated, trimmed or converted, and every field stays null until its
 * setter runs.
 */
package entity;

public class UserManagerModel {
    /**
     * The fields are package-private, so classes in package entity can read or write them directly
     * and bypass the accessors.
     */
    String Name;
    String Email;
    String Mobileno;
    String Expirydate;
    String Deviceid;
    String Tempuserid;
    String User_Code;
    String Pswd;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobileno() {
        return Mobileno;
    }

    public void setMobileno(String mobileno) {
        Mobileno = mobileno;
    }

    public String getExpirydate() {
        return Expirydate;
    }

    public void setExpirydate(String expirydate) {
        Expirydate = expirydate;
    }

    public String getDeviceid() {
        return Deviceid;
    }

    public void setDeviceid(String deviceid) {
        Deviceid = deviceid;
    }

    public String getTempuserid() {
        return Tempuserid;
    }

    public void setTempuserid(String tempuserid) {
        Tempuserid = tempuserid;
    }

    /**
     * User_Code has a setter but no getter, so outside package entity its value cannot be read
     * back.
     */
    public void setUser_Code(String user_Code) {
        User_Code = user_Code;
    }

    public String getPswd() {
        return Pswd;
    }

    public void setPswd(String pswd) {
        Pswd = pswd;
    }
}

/*
 * Carries six string values, read and written through getter and setter pairs with no checks or
 * defaults, so any field that is not set stays null.
 */
package entity;

/**
 * Fields are package-private, so other classes in entity can read or change them without the
 * setters.
 */
public class ReportDialogModel {
    String vName;
    String did;
    String dName;
    String dType;
    String rpFlag;
    String rpName;

    public String getRpName() {
        return rpName;
    }

    public void setRpName(String rpName) {
        this.rpName = rpName;
    }

    public String getRpFlag() {
        return rpFlag;
    }

    public void setRpFlag(String rpFlag) {
        this.rpFlag = rpFlag;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getdName() {
        return dName;
    }

    public void setdName(String dName) {
        this.dName = dName;
    }

    public String getvName() {
        return vName;
    }

    public void setvName(String vName) {
        this.vName = vName;
    }

    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }
}

/*
 * Holds one party's name, contact person, mobile, email, phone and id as plain strings, read and
 * written through getter and setter pairs with no checks, so unset fields stay null.
 */
package entity;

public class PartyModel {
    String PartyName;
    String ContactPerson;
    String MobileNo;
    String Email;
    String PhoneNo;
    String partyId;

    public String getPartyName() {
        return PartyName;
    }

    /**
     * The field is capitalised while the parameter is not, so a bare assignment reaches the field;
     * setPartyId needs this. because its two names match.
     */
    public void setPartyName(String partyName) {
        PartyName = partyName;
    }

    public String getContactPerson() {
        return ContactPerson;
    }

    public void setContactPerson(String contactPerson) {
        ContactPerson = contactPerson;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }
}

package com.bravalia.homtom.employee.Models;

/**
 * One employee row of Root/Employee/<code>, as ReportingActivity and ManagementActivity list it
 * (AllEmp and helper are the same row).
 * The fields are named like the stored keys.
 */
public class Users {
    private String Name;
    private String Email;
    private String Designation;
    private String Image;
    private String Location;

    public Users() {
    }

    public String getName() {
        return Name;
    }

    public String getEmail() {
        return Email;
    }

    public String getDesignation() {
        return Designation;
    }

    public String getImage() {
        return Image;
    }

    public String getLocation() {
        return Location;
    }
}

package com.bravalia.homtom.employee.Models;

/**
 * One employee row of Root/Employee/<code>, as RemoveEmployee lists it. The fields are named like
 * the stored keys.
 */
public class helper {
    private String Name;
    private String Email;
    private String Image;
    private String Designation;

    public helper() {
    }

    public String getName() {
        return Name;
    }

    public String getEmail() {
        return Email;
    }

    public String getImage() {
        return Image;
    }

    public String getDesignation() {
        return Designation;
    }
}

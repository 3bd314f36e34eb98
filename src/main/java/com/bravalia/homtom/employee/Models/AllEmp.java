package com.bravalia.homtom.employee.Models;

/**
 * One employee row of Root/Employee/<code>, as EmpLeaveDetail lists it. The fields are named
 * like the stored keys.
 */
public class AllEmp {
    private String Name;
    private String Email;
    private String Designation;
    private String Image;

    public AllEmp() {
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
}

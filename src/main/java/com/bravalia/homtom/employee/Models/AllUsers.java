package com.bravalia.homtom.employee.Models;

/**
 * An employee code with its name (AttendanceSheet).
 */
public class AllUsers {
    private String code;
    private String name;

    public AllUsers(String code, String name) {
        this.code = code;
        this.name = name;
    }
}

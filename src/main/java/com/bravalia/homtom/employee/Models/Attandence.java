package com.bravalia.homtom.employee.Models;

/**
 * One day's attendance of one employee, as stored under Root/Attandence/<date>/<code>
 * (EnterLocation, Entertime, ExitLocation, Exittime, type). date, code and name are filled by
 * AttendanceSheet, which builds the rows itself.
 */
public class Attandence {
    private String date;
    private String EnterLocation;
    private String Entertime;
    private String ExitLocation;
    private String Exittime;
    private String type;
    private String code;
    private String name;

    public Attandence() {
    }

    public Attandence(String date, String enterLocation, String entertime, String exitLocation,
                      String exittime, String type, String code, String name) {
        this.date = date;
        this.EnterLocation = enterLocation;
        this.Entertime = entertime;
        this.ExitLocation = exitLocation;
        this.Exittime = exittime;
        this.type = type;
        this.code = code;
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getEnterLocation() {
        return EnterLocation;
    }

    public String getEntertime() {
        return Entertime;
    }

    public String getExitLocation() {
        return ExitLocation;
    }

    public String getExittime() {
        return Exittime;
    }

    public String getType() {
        return type;
    }
}

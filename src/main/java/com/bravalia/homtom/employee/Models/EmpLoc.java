package com.bravalia.homtom.employee.Models;

/**
 * One recorded location of an employee, split into date and time (LocationDownload).
 */
public class EmpLoc {
    private String date;
    private String time;
    private String loc;

    public EmpLoc(String date, String time, String loc) {
        this.date = date;
        this.time = time;
        this.loc = loc;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLoc() {
        return loc;
    }
}

package com.bravalia.homtom.employee.Models;

/**
 * One attendance row built by LastActivity and AttendanceSheet. code holds the employee code or,
 * in the per-day lists, the date.
 */
public class NewAttandence {
    private String code;
    private String enterTime;
    private String enterLoc;
    private String exitTime;
    private String exitLoc;
    private String type;

    public NewAttandence(String code, String enterTime, String enterLoc, String exitTime, String exitLoc, String type) {
        this.code = code;
        this.enterTime = enterTime;
        this.enterLoc = enterLoc;
        this.exitTime = exitTime;
        this.exitLoc = exitLoc;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getEnterLoc() {
        return enterLoc;
    }

    public String getExitTime() {
        return exitTime;
    }

    public String getExitLoc() {
        return exitLoc;
    }

    public String getType() {
        return type;
    }
}

package com.bravalia.homtom.employee.Models;

/**
 * One leave request of Root/Leave/HR/<code>/<n>. The fields are named like the stored keys.
 */
public class LeaveRequest {
    private String type;
    private String Discreption;
    private String start;
    private String end;
    private String status;

    public LeaveRequest() {
    }

    public String getType() {
        return type;
    }

    public String getDiscreption() {
        return Discreption;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getStatus() {
        return status;
    }
}

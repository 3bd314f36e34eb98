package com.bravalia.homtom.employee.Models;

/**
 * One entry of Root/LeaveList/<approver>/<code>: the leave type asked for and whether the
 * approver has opened it.
 */
public class Requests {
    private String type;
    private boolean seen;

    public Requests() {
    }

    public String getType() {
        return type;
    }

    public boolean getSeen() {
        return seen;
    }
}

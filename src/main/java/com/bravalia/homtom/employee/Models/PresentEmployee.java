package com.bravalia.homtom.employee.Models;

/**
 * An employee present on a day, with that day's plan and attendance type (Dashboard.empPlan).
 */
public class PresentEmployee {
    private String code;
    private String plan;
    private String type;

    public PresentEmployee(String code, String plan, String type) {
        this.code = code;
        this.plan = plan;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public String getPlan() {
        return plan;
    }

    public String getType() {
        return type;
    }
}

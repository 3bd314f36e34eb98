package com.bravalia.homtom.employee.Models;

/**
 * One entry of Root/Location/<code>/<key>: the address recorded at that moment.
 */
public class LocationHistory {
    private String cr_location;

    public LocationHistory() {
    }

    public String getCr_location() {
        return cr_location;
    }
}

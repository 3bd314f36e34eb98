package com.bravalia.homtom.employee.Models;

/**
 * One employee row of Root/Employee/<code>, as RemoveEmployee lists it: the same row as Users.
 */
public class helper extends Users {
}

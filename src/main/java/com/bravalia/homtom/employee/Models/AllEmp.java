package com.bravalia.homtom.employee.Models;

/**
 * One employee row of Root/Employee/<code>, as EmpLeaveDetail lists it: the same row as Users.
 */
public class AllEmp extends Users {
}

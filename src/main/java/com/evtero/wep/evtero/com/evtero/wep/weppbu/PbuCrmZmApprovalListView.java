/*
 * Holds one approval-list row as four read-only values set once in the constructor.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

/**
 * One pending CRM entry of the supervisor's approval list.
 */
public class PbuCrmZmApprovalListView {
    private int serialNumber;
    private String contactPersonName, customerName, employeeName;

    /**
     * Parameters map by order, not by name: serialId to serialNumber, contactPerson to
     * contactPersonName, endCustomerName to customerName and userName to employeeName.
     */
    public PbuCrmZmApprovalListView(int serialId, String contactPerson, String endCustomerName, String userName) {
        this.serialNumber = serialId;
        this.contactPersonName = contactPerson;
        this.customerName = endCustomerName;
        this.employeeName = userName;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }
}

/*
 * Groups invoice title and contact details with the related CityEvent location.
 */
package com.belnotec.helpplatform.event;

public class InvoiceBean {
    public String title;
    public String name;
    public String phone;
    public String address;
    public CityEvent cityEvent;
}

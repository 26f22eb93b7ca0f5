/*
 * Three public string fields, name, jj and url, with no behaviour.
 */
package com.belnotec.helpplatform.event;

public class ObjContactsBean {
    public String name;
    public String jj;
    public String url;
}

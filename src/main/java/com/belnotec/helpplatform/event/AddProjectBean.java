/*
 * Has no fields, so only its type carries meaning when an instance is passed around.
 */
package com.belnotec.helpplatform.event;

public class AddProjectBean {
}

/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.belnotec.helpplatform.entity;

public class PovertyProjectEntity {
}

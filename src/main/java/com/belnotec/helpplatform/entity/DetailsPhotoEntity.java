/*
 * Single-field holder for one photo's image string.
 */
package com.belnotec.helpplatform.entity;

public class DetailsPhotoEntity {
    public String image;
}

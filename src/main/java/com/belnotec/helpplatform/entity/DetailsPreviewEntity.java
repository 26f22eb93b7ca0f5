/*
 * Serializable preview image with an id and an int is_zan value.
 */
package com.belnotec.helpplatform.entity;

import java.io.Serializable;

public class DetailsPreviewEntity implements Serializable {
    public String id;
    public String image;
    public int is_zan;
}

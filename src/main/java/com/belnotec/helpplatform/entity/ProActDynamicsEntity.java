/*
 * Paged wrapper: String total, int totalPage and DetailsNewsEntity rows.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ProActDynamicsEntity{
    public String total;
    public int totalPage;
    public List<DetailsNewsEntity> listData;
}

/*
 * Paged wrapper: String total, int totalPage and DetailsLiuyanEntity rows.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ProActLoveMessageEntity {
    public String total;
    public int totalPage;
    public List<DetailsLiuyanEntity> listData;
}

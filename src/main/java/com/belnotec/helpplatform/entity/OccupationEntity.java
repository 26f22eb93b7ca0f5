/*
 * Same shape as NationEntity: a list of strings under data, null when absent.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class OccupationEntity {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

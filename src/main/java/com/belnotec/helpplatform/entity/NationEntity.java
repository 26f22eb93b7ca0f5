/*
 * Wraps a bare list of strings under data, null if never populated.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class NationEntity {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

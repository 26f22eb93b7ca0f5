package com.belnotec.helpplatform.entity;

import java.util.List;

public class PolitivsEntity {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

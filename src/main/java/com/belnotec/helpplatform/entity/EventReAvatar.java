/*
 * Carries one avatar image URL, set by its only constructor.
 */
package com.belnotec.helpplatform.entity;

public class EventReAvatar {
    public String imageUrl;

    public EventReAvatar(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

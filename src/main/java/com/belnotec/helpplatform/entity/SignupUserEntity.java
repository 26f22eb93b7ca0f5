/*
 * One signed-up user's id and avatar, used in PublicActiveEntity rows.
 */
package com.belnotec.helpplatform.entity;

public class SignupUserEntity {
    public String user_id;
    public String avatar;
}

package com.bralaria.cyl.findnurse.model;

/**
 * A verified SMS code; id is the user id the new password is set for.
 */
public class ValidateCodeModel {

    public String id;
}

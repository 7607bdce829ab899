/*
 * Holds two strings: infoIdentifierId and identifier.
 */
package com.bralaria.cyl.findnurse.model;

public class IdentifierModel {

    public String infoIdentifierId;
    public String identifier;

}

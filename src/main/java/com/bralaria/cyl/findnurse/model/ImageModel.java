/*
 * Holds an annex name, an id and two annex URL strings.
 */
package com.bralaria.cyl.findnurse.model;

public class ImageModel {

    public String annexName;
    public String id;
    public String annexMinUrl;
    public String annexUrl;
}

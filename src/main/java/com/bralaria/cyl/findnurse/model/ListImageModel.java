/*
 * Wraps one list of ImageModel entries; the list starts null.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class ListImageModel {

    public List<ImageModel> list;
}

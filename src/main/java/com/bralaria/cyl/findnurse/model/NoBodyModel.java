/*
 * Has no fields and no methods, so an instance carries no data.
 */
package com.bralaria.cyl.findnurse.model;

public class NoBodyModel {
}

/*
 * Empty class with no fields or methods, so it offers nothing to call.
 */
package com.bralaria.cyl.findnurse.other;

public class SpinnerInitHelper {
}

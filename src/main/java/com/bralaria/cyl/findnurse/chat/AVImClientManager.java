/*
 * Declares an empty class with no fields or methods.
 */
package com.bralaria.cyl.findnurse.chat;

public class AVImClientManager {

}

/*
 * Declares an empty class with no fields and no methods.
 */
package com.bralaria.cyl.findnurse.http.interceptor;

public class CookInterceptor {
}

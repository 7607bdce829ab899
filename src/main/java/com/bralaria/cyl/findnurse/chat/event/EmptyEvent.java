/*
 * Event class with no fields and only a no-argument constructor.
 */
package com.bralaria.cyl.findnurse.chat.event;

public class EmptyEvent {

    public EmptyEvent() {
    }
}

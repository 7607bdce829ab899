/*
 * Event object holding one public boxed letter, null until assigned.
 */
package com.bralaria.cyl.findnurse.chat.event;

public class MemberLetterEvent {

    public Character letter;
}

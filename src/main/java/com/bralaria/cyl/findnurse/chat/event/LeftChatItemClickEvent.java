/*
 * Event object holding one public user id string, assigned directly.
 */
package com.bralaria.cyl.findnurse.chat.event;

public class LeftChatItemClickEvent {

	public String userId;

}

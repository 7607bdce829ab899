// Stand-in for the Hyphenate chat SDK (not served by any registry): connection state of the chat client.
package com.hyphenate;

public interface EMConnectionListener {

    void onConnected();

    /** @param error an {@link EMError} code */
    void onDisconnected(int error);
}

/*
 * Callbacks that an ImConnection uses to tell its listeners about a new state, an updated user
 * presence, or a failed presence update.
 */
package com.solralix.xmpp.engine;

/**
 * Hears the state changes of an {@link ImConnection} inside the IM service.
 */
public interface ConnectionListener {

    void onStateChanged(int state, ImErrorInfo error);

    void onUserPresenceUpdated();

    void onUpdatePresenceError(ImErrorInfo error);
}

/*
 * Packet filter whose accept returns true for every packet, whatever it contains.
 */
package com.solralix.xmpp.aidl;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

final class AcceptAllFilter
  implements PacketFilter
{
  final XmppManager owner;

  AcceptAllFilter(XmppManager owner)
  {
    this.owner = owner;
  }

  @Override
  public final boolean accept(Packet packet)
  {
    return true;
  }

}

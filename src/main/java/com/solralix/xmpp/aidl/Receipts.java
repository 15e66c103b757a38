/*
 * Builds the XMPP receipt extension: ReceivedReceipt renders its id as a self-closing received
 * element in the urn:xmpp:receipts namespace.
 */
package com.solralix.xmpp.aidl;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public final class Receipts
{
public static final class ReceivedReceipt
    implements PacketExtension
  {
    private String id;

    public ReceivedReceipt( final String argId )
    {
      this.id = argId;
    }

    @Override
    public final String getElementName()
    {
      return "received";
    }

    @Override
    public final String getNamespace() {
      return "urn:xmpp:receipts";
    }

    @Override
    public final String toXML() {
      StringBuilder builder = new StringBuilder();
      builder.append("<").append("received").append(" xmlns='").append("urn:xmpp:receipts").append("'");
      // The id is XML-escaped, so the id a&b renders as <received xmlns='urn:xmpp:receipts'
      // id='a&amp;b'/>.
      builder.append(" id='").append(StringUtils.escapeForXML(this.id)).append("'/>");
      return builder.toString();
    }
  }
}

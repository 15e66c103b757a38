/*
 * Parses an extension element into an XmppManager.AttributeExtension that carries the name and
 * namespace given at construction, plus every attribute of the start tag. Child content is
 * skipped, not kept.
 */
package com.solralix.xmpp.aidl;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.xmlpull.v1.XmlPullParser;

final class ElementExtensionProvider
  implements PacketExtensionProvider
{
  final String elementName;
  final String namespace;

  ElementExtensionProvider(String name, String namespace)
  {
    this.elementName = name;
    this.namespace = namespace;
  }

  @Override
  public final PacketExtension parseExtension(XmlPullParser parser) throws Exception
  {
    XmppManager.AttributeExtension pe = new XmppManager.AttributeExtension(this.elementName, this.namespace);
    int length = parser.getAttributeCount();
    for (int i = 0; i < length; i++)  {
    	pe.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
    }
    // An end tag has the same depth as its start tag. A start tag at depth 3 therefore stops the
    // loop on its own end tag at depth 3, past any nested ones. END_DOCUMENT stops it on input
    // that ends early.
    int depth = parser.getDepth();
    int eventType;
    do {
      eventType = parser.next();
    } while (!(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
        && eventType != XmlPullParser.END_DOCUMENT);
    return pe;
  }
}

/*
 * Routes a Message to every Handler registered for its what code, rewriting what to a per-handler
 * value on the way. Registrations sit in a circular doubly linked ring sorted by ascending what,
 * with one node per code holding parallel handler and value arrays. register, unregister and
 * dispatch all lock the dispatcher, so none of them sees the ring half-changed.
 */
package com.solralix.xmpp;

import android.os.Handler;
import android.os.Message;

public final class MessageDispatcher
{
  private HandlerNode head;

  public final void register( final int what, final Handler handler, final int asWhat ) {
    synchronized (this) {
      if (head != null) {
    	HandlerNode node = head;
        do {
          // The walk stops at the first node whose what is not below the new code, or wraps back
          // to head. With codes 3 and 7, registering 5 stops at 7, and registering 9 ends back on
          // head.
          if (node.what >= what) {
            break;
          }
          node = node.next;
        }
        while (node != head);
        final HandlerNode foundNode;
        // A handler and value pair that is already present is ignored. Otherwise both arrays grow
        // by one, and the slot at the end is filled below.
        if (node.what == what) {
          final int handlerCount = node.handlers.length;
          final Handler[] handlers = node.handlers;
          final int[] values = node.values;
          for (int i = 0; i < handlerCount; i++) {
            if ((handlers[i] == handler) && (values[i] == asWhat)) {
              return;
            }
          }
          Handler[] newHandlers = new Handler[handlerCount + 1];
          System.arraycopy(handlers, 0, newHandlers, 0, handlerCount);
          node.handlers = newHandlers;
          int[] newValues = new int[handlerCount + 1];
          System.arraycopy(values, 0, newValues, 0, handlerCount);
          node.values = newValues;
          foundNode = node;
        }
        else {
          foundNode = new HandlerNode();
          foundNode.what = what;
          foundNode.handlers = new Handler[1];
          foundNode.values = new int[1];
          // The new node is linked just before the node the walk stopped on. When that node is
          // head, the new node lands at the end of the ring.
          foundNode.next = node;
          foundNode.previous = node.previous;
          node.previous.next = foundNode;
          node.previous = foundNode;
          // Only a code smaller than head's becomes the new head. A code above all others, such as
          // 9 with head 3, stays at the end of the ring.
          if ((node == head) && (node.what > foundNode.what)) {
            head = foundNode;
          }
        }
        foundNode.handlers[(foundNode.handlers.length - 1)] = handler;
        foundNode.values[(foundNode.values.length - 1)] = asWhat;
      }
      else {
        final HandlerNode node = new HandlerNode();
        node.what = what;
        node.handlers = new Handler[1];
        node.values = new int[1];
        node.handlers[0] = handler;
        node.values[0] = asWhat;
        head = node;
        node.next = node;
        node.previous = node;
      }
    }
  }

  public final void unregister(final int what, final Handler handler, final int asWhat)
  {
    synchronized (this) {
      if (head != null) {
    	HandlerNode node = head;
        // Wrapping back to head means every code is smaller, so there is nothing to remove.
        while (node.what < what) {
          node = node.next;
          if (node == head) {
            return;
          }
        }
        if (node.what != what) {
          return;
        }
        int numOfHandlers = node.handlers.length;
        Handler[] handlers = node.handlers;
        int[] values = node.values;
        // Only the first matching pair is removed, into arrays one shorter. The node stays in the
        // ring even when its arrays become empty, and dispatch then sends nothing for it.
        for (int i = 0; i < numOfHandlers; i++) {
          if ((handlers[i] == handler) && (values[i] == asWhat)) {
            node.handlers = new Handler[numOfHandlers - 1];
            node.values = new int[numOfHandlers - 1];
            if (i > 0) {
              System.arraycopy(handlers, 0, node.handlers, 0, i);
              System.arraycopy(values, 0, node.values, 0, i);
            }
            int remaining = numOfHandlers - i - 1;
            if (remaining != 0) {
              System.arraycopy(handlers, i + 1, node.handlers, i, remaining);
              System.arraycopy(values, i + 1, node.values, i, remaining);
            }
            break;
          }
        }
      }
    }
  }

  public final void dispatch( final Message message )
  {
    synchronized (this) {
      if (head != null) {
        final int id = message.what;
        // Walk the sorted ring until a node with what >= id is found
        HandlerNode node = head;
        do {
          if (node.what >= id) {
            break;
          }
          node = node.next;
        }
        while (node != head);
        if (node.what == id) {
          final Handler[] handlers = node.handlers;
          final int[] values = node.values;
          final int len = handlers.length;
          for (int i = 0; i < len; i++) {
            Handler handler = handlers[i];
            // Each handler gets its own copy, because one Message cannot be queued twice. For
            // example, after register(5, h, 20), a message with what 5 reaches h as a copy with
            // what 20.
            Message asMessage = Message.obtain();
            asMessage.copyFrom(message);
            asMessage.what = values[i];
            if (handler != null)
              handler.sendMessage(asMessage);
          }
        }
      }
    }
  }

  private final class HandlerNode
  {
    int what;
    Handler[] handlers;
    int[] values;
    HandlerNode next;
    HandlerNode previous;

    private HandlerNode() {
    }
  }
}

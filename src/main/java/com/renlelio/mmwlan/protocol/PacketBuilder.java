/*
 * Turns a request string into a big-endian binary packet. The packet is a 20-byte header of five
 * ints: the packetHeader constant, total length, packet type, protocol version and zero. The
 * header is followed by a body. The body holds a short parameter count, then for each parameter
 * its 1-based index, its type as a short, its length as an int, and its bytes. buildRequest clears
 * the parameter lists first, so an instance can be reused. The message becomes the single
 * parameter, of type 2, in UTF-8.
 */
package com.renlelio.mmwlan.protocol;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 协议请求数据包建立类
 */
public final class PacketBuilder {

  private static String defaultTag        = "Default";
  private short        paramCount         = 0;
  private ArrayList    paramTypes         = new ArrayList();
  private ArrayList    paramValues        = new ArrayList();
  private static int   packetHeader       = 0xFEFDFCFB;
  private static int   protocolVersion    = 111;
  private static int   sequenceNo         = 0;

  // 返回32位整型的字节数组（高位在前）
  private static byte[] intToBytes(int i) {
    // Example: 0x01020304 becomes {01, 02, 03, 04}. Casting to byte keeps only the low 8 bits, so
    // the sign-extending shift of the top byte does no harm.
    byte[] b = new byte[4];
    b[3] = (byte) (i & 0xFF);
    b[2] = (byte) ((i & 0xFF00) >> 8);
    b[1] = (byte) ((i & 0xFF0000) >> 16);
    b[0] = (byte) ((i & 0xFF000000) >> 24);
    return b;
  }

  // 返回16位短整型的字节数组（高位在前）
  private static byte[] shortToBytes(short i) {
    byte[] b = new byte[2];
    b[1] = (byte) (i & 0xFF);
    b[0] = (byte) ((i & 0xFF00) >> 8);
    return b;
  }

  /**
   * 建立请求数据包
   * 
   * @param reqMsg 请求消息串
   * @param packetType 数据包类型
   */
  public final byte[] buildRequest(String reqMsg, int packetType) throws IOException {
    paramTypes.clear();
    paramValues.clear();
    paramCount = 0;

    if (reqMsg != null) {
      try {
        byte[] temp = null;

        temp = reqMsg.getBytes("UTF-8");

        if (temp != null) {
          paramTypes.add("2");
          paramValues.add(temp);
          paramCount++;
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    byte[] packetBody = null;
    byte[] packetHeader = null;

    if (paramCount != 0) {
      ByteArrayOutputStream paramOutputStream = new ByteArrayOutputStream();

      // The count comes first, so a reader knows how many index/type/length/value records follow.
      paramOutputStream.write(shortToBytes(paramCount));

      for (int i = 0; i < paramCount; i++) {
        paramOutputStream.write(shortToBytes((short) (i + 1)));
        short paramType = Short.parseShort((String) paramTypes.get(i));

        paramOutputStream.write(shortToBytes(paramType));
        byte[] elem = (byte[]) paramValues.get(i);
        paramOutputStream.write(intToBytes(elem.length));
        paramOutputStream.write(elem);
        if (paramType == 2)
          Log.d(defaultTag, "request message body :" + new String(elem, "UTF-8"));
      }
      packetBody = paramOutputStream.toByteArray();
    }

    int headerLength = 20;
    // Example: the message "abc" gives a 13-byte body (2 + 2 + 2 + 4 + 3), so packetLength is 33.
    int packetLength = headerLength + packetBody.length;

    ByteArrayOutputStream requestOutputStream = new ByteArrayOutputStream();

    // Class-qualified because the local packetHeader array hides the static marker constant.
    requestOutputStream.write(intToBytes(PacketBuilder.packetHeader));
    requestOutputStream.write(intToBytes(packetLength));
    requestOutputStream.write(intToBytes(packetType));
    requestOutputStream.write(intToBytes(PacketBuilder.protocolVersion));
    requestOutputStream.write(intToBytes(0));

    requestOutputStream.write(packetBody);

    packetHeader = requestOutputStream.toByteArray();

    return packetHeader;
  }

}

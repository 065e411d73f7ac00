/*
 * Read-only view shared by a message and its builder over three nested sub-messages, header, body
 * and apns, with field numbers 1, 2 and 3. For each one, the has-method tells a set field from an
 * unset one, the get-method returns the value, and the OrBuilder getter returns a view that may
 * still be under edit.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;

public interface MessageOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>.com.hepi.im.proto.message.Header header = 1;</code>
   * @return Whether the header field is set.
   */
  boolean hasHeader();
  /**
   * <code>.com.hepi.im.proto.message.Header header = 1;</code>
   * @return The header.
   */
  Header getHeader();
  /**
   * <code>.com.hepi.im.proto.message.Header header = 1;</code>
   */
  HeaderOrBuilder getHeaderOrBuilder();

  /**
   * <code>.com.hepi.im.proto.message.Body body = 2;</code>
   * @return Whether the body field is set.
   */
  boolean hasBody();
  /**
   * <code>.com.hepi.im.proto.message.Body body = 2;</code>
   * @return The body.
   */
  Body getBody();
  /**
   * <code>.com.hepi.im.proto.message.Body body = 2;</code>
   */
  BodyOrBuilder getBodyOrBuilder();

  /**
   * <code>.com.hepi.im.proto.message.Apns apns = 3;</code>
   * @return Whether the apns field is set.
   */
  boolean hasApns();
  /**
   * <code>.com.hepi.im.proto.message.Apns apns = 3;</code>
   * @return The apns.
   */
  Apns getApns();
  /**
   * <code>.com.hepi.im.proto.message.Apns apns = 3;</code>
   */
  ApnsOrBuilder getApnsOrBuilder();
}

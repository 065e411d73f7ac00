/*
 * Read-only view of a message with four fields (int type, string id, string content, long t), so
 * code can read them from a built message or from its builder alike; each string field is offered
 * both decoded and as raw bytes.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;

public interface SingleMessageOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>int32 type = 1;</code>
   * @return The type.
   */
  int getType();

  /**
   * <code>string id = 2;</code>
   * @return The id.
   */
  String getId();
  /**
   * <code>string id = 2;</code>
   * @return The bytes for id.
   */
  com.google.protobuf.ByteString
      getIdBytes();

  /**
   * <code>string content = 3;</code>
   * @return The content.
   */
  String getContent();
  /**
   * <code>string content = 3;</code>
   * @return The bytes for content.
   */
  com.google.protobuf.ByteString
      getContentBytes();

  /**
   * <code>int64 t = 4;</code>
   * @return The t.
   */
  long getT();
}

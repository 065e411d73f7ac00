/*
 * A read-only view of a push-notification message, shared by the message and its builder. It holds
 * content and target strings, an int type, a string-to-string extras map and an int64 t. Each
 * string field can be read as a Java String or as its UTF-8 bytes.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;

import java.util.Map;

/**
 * Extras lookups follow protobuf map rules. getExtrasOrDefault returns the caller's fallback for a
 * missing key, while getExtrasOrThrow throws IllegalArgumentException. getExtras is only a
 * deprecated alias of getExtrasMap.
 */
public interface ApnsOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <code>string content = 1;</code>
   * @return The content.
   */
  String getContent();
  /**
   * <code>string content = 1;</code>
   * @return The bytes for content.
   */
  com.google.protobuf.ByteString
      getContentBytes();

  /**
   * <code>string target = 2;</code>
   * @return The target.
   */
  String getTarget();
  /**
   * <code>string target = 2;</code>
   * @return The bytes for target.
   */
  com.google.protobuf.ByteString
      getTargetBytes();

  /**
   * <code>int32 type = 3;</code>
   * @return The type.
   */
  int getType();

  /**
   * <code>map&lt;string, string&gt; extras = 4;</code>
   */
  int getExtrasCount();
  /**
   * <code>map&lt;string, string&gt; extras = 4;</code>
   */
  boolean containsExtras(
      String key);
  /**
   * Use {@link #getExtrasMap()} instead.
   */
  @Deprecated
  Map<String, String>
  getExtras();
  /**
   * <code>map&lt;string, string&gt; extras = 4;</code>
   */
  Map<String, String>
  getExtrasMap();
  /**
   * <code>map&lt;string, string&gt; extras = 4;</code>
   */
  String getExtrasOrDefault(
      String key,
      String defaultValue);
  /**
   * <code>map&lt;string, string&gt; extras = 4;</code>
   */
  String getExtrasOrThrow(
      String key);

  /**
   * <code>int64 t = 5;</code>
   * @return The t.
   */
  long getT();
}

package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;


public interface HeaderOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * @return The id.
   */
  String getId();
  /**
   * @return The bytes for id.
   */
  com.google.protobuf.ByteString
      getIdBytes();

  /**
   * @return The token.
   */
  String getToken();
  /**
   * @return The bytes for token.
   */
  com.google.protobuf.ByteString
      getTokenBytes();

  /**
   * @return The di.
   */
  String getDi();
  /**
   * @return The bytes for di.
   */
  com.google.protobuf.ByteString
      getDiBytes();

  /**
   * @return The ai.
   */
  int getAi();

  /**
   * @return The sv.
   */
  String getSv();
  /**
   * @return The bytes for sv.
   */
  com.google.protobuf.ByteString
      getSvBytes();

  /**
   * @return The dv.
   */
  String getDv();
  /**
   * @return The bytes for dv.
   */
  com.google.protobuf.ByteString
      getDvBytes();

  /**
   * @return The av.
   */
  String getAv();
  /**
   * @return The bytes for av.
   */
  com.google.protobuf.ByteString
      getAvBytes();
}

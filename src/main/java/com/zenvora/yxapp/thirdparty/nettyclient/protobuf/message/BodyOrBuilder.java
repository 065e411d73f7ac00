package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;


import java.util.List;

public interface BodyOrBuilder extends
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
   * @return The ack.
   */
  boolean getAck();

  /**
   * @return A list containing the msgs.
   */
  List<SingleMessage> getMsgsList();

  /**
   * @return The count of msgs.
   */
  int getMsgsCount();

  /**
   * @param index The index of the element to return.
   * @return The msgs at the given index.
   */
  SingleMessage getMsgs(int index);

  List<? extends SingleMessageOrBuilder>
      getMsgsOrBuilderList();
  /**
   * @param index The index of the element to return.
   * @return The msgs at the given index.
   */
  SingleMessageOrBuilder getMsgsOrBuilder(
      int index);

  /**
   * @return The t.
   */
  long getT();
}

/*
 * An immutable protobuf message with four fields: a string id, a bool ack, a repeated list of
 * SingleMessage and an int64 t. Bytes become a Body through the static PARSER, which runs the
 * stream constructor. In-memory Bodies come from Builder, whose buildPartial copies its fields
 * into a new instance. toBuilder and newBuilder(prototype) copy a Body into a fresh Builder for
 * changes. Default values (empty id, false, empty list, 0) are never written, so a field holding
 * its default reads back the same as an absent one. The descriptor and reflection table come from
 * DtoMessage.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;

/**
 * Protobuf type {@code com.hepi.im.proto.message.Body}
 */
public final class Body extends
    com.google.protobuf.GeneratedMessageV3 implements
    BodyOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use Body.newBuilder() to construct.
  private Body(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Used only by buildPartial, which assigns every field right after this returns.
    super(builder);
  }
  /**
   * Sets every field to its default. This is used for DEFAULT_INSTANCE and as the first step of
   * the parsing constructor.
   */
  private Body() {
    id_ = "";
    msgs_ = java.util.Collections.emptyList();
  }

  @Override
  public final com.google.protobuf.UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private Body(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Start from the defaults so any field missing from the input keeps its default value.
    this();
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    // Bit 0 records whether msgs_ has been replaced by this parse's own ArrayList. That lets the
    // list be created only at the first msgs entry and frozen at the end.
    int mutable_bitField0_ = 0;
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left 3, OR'd with the wire type. For example, field 1
        // as a string is 1<<3|2 = 10, field 2 as a varint is 16, field 3 as a message is 26, and
        // field 4 as a varint is 32.
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of input, which ends the loop.
          case 0:
            done = true;
            break;
          case 10: {
            // Invalid UTF-8 is rejected with InvalidProtocolBufferException instead of being
            // stored with replacement characters.
            String s = input.readStringRequireUtf8();

            id_ = s;
            break;
          }
          case 16: {

            // A scalar that appears more than once is overwritten, so the last value in the stream
            // wins.
            ack_ = input.readBool();
            break;
          }
          case 26: {
            if (!((mutable_bitField0_ & 0x00000001) != 0)) {
              msgs_ = new java.util.ArrayList<SingleMessage>();
              mutable_bitField0_ |= 0x00000001;
            }
            // Each tag-26 record adds one SingleMessage in stream order, so three messages arrive
            // as three separate records.
            msgs_.add(
                input.readMessage(SingleMessage.parser(), extensionRegistry));
            break;
          }
          case 32: {

            t_ = input.readInt64();
            break;
          }
          // Unrecognised tags are kept in unknownFields and written back on serialization.
          // parseUnknownField returns false for an end-group tag, which also stops the loop.
          default: {
            if (!parseUnknownField(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // Attaches the partly read Body so a caller such as Builder.mergeFrom can still keep the
      // fields read before the error.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other IO errors are wrapped the same way, so only InvalidProtocolBufferException leaves
      // this constructor.
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // This runs even when parsing fails, so the list a Body exposes is never the mutable
      // ArrayList used during parsing.
      if (((mutable_bitField0_ & 0x00000001) != 0)) {
        msgs_ = java.util.Collections.unmodifiableList(msgs_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return DtoMessage.internal_static_com_hepi_im_proto_message_Body_descriptor;
  }

  @Override
  protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return DtoMessage.internal_static_com_hepi_im_proto_message_Body_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            Body.class, Builder.class);
  }

  public static final int ID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or its UTF-8 ByteString. getId and getIdBytes convert on demand and
   * store the converted form back, so repeated calls convert only once. The field is volatile so a
   * swap made on one thread is visible to others.
   */
  private volatile Object id_;
  /**
   * <code>string id = 1;</code>
   * @return The id.
   */
  public String getId() {
    Object ref = id_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      // Bytes from the stream are decoded once here; later calls take the String branch.
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      id_ = s;
      return s;
    }
  }
  /**
   * <code>string id = 1;</code>
   * @return The bytes for id.
   */
  public com.google.protobuf.ByteString
      getIdBytes() {
    Object ref = id_;
    if (ref instanceof String) {
      // Encoded once and cached, so writeTo and getSerializedSize reuse the same bytes.
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      id_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int ACK_FIELD_NUMBER = 2;
  private boolean ack_;
  /**
   * <code>bool ack = 2;</code>
   * @return The ack.
   */
  public boolean getAck() {
    return ack_;
  }

  public static final int MSGS_FIELD_NUMBER = 3;
  /**
   * Parsing and buildPartial store either the shared empty list or a list wrapped by
   * unmodifiableList. The getters below hand out this field itself, not a copy.
   */
  private java.util.List<SingleMessage> msgs_;
  /**
   * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
   */
  public java.util.List<SingleMessage> getMsgsList() {
    return msgs_;
  }
  /**
   * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
   */
  public java.util.List<? extends SingleMessageOrBuilder>
      getMsgsOrBuilderList() {
    return msgs_;
  }
  /**
   * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
   */
  public int getMsgsCount() {
    return msgs_.size();
  }
  /**
   * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
   */
  public SingleMessage getMsgs(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to getMsgsCount()-1.
    return msgs_.get(index);
  }
  /**
   * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
   */
  public SingleMessageOrBuilder getMsgsOrBuilder(
      int index) {
    return msgs_.get(index);
  }

  public static final int T_FIELD_NUMBER = 4;
  private long t_;
  /**
   * <code>int64 t = 4;</code>
   * @return The t.
   */
  public long getT() {
    return t_;
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not. Body checks no fields, so the
   * first call always settles on 1.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields are written in field-number order, and each only when it differs from its default.
    // getIdBytes caches the bytes here, so writeString below reuses them.
    if (!getIdBytes().isEmpty()) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 1, id_);
    }
    if (ack_ != false) {
      output.writeBool(2, ack_);
    }
    // Each element is written as its own field-3 record, matching how the parser appends one
    // element per tag 26.
    for (int i = 0; i < msgs_.size(); i++) {
      output.writeMessage(3, msgs_.get(i));
    }
    if (t_ != 0L) {
      output.writeInt64(4, t_);
    }
    // Unknown fields kept from parsing always come last.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet. Once computed it is cached, since a built Body
    // never changes.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // For example, with id "a" and t 5 the size is 3 bytes for id (tag, length, one byte) plus 2
    // for t (tag, varint), giving 5. A false ack and an empty msgs add nothing.
    if (!getIdBytes().isEmpty()) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, id_);
    }
    if (ack_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(2, ack_);
    }
    for (int i = 0; i < msgs_.size(); i++) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, msgs_.get(i));
    }
    if (t_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(4, t_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects that are not Bodies fall back to the superclass comparison.
    if (!(obj instanceof Body)) {
      return super.equals(obj);
    }
    Body other = (Body) obj;

    // Two Bodies are equal when all four field values and their unknown fields match.
    if (!getId()
        .equals(other.getId())) return false;
    if (getAck()
        != other.getAck()) return false;
    if (!getMsgsList()
        .equals(other.getMsgsList())) return false;
    if (getT()
        != other.getT()) return false;
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 means the hash has not been computed. A hash that happens to come out as 0 is simply
    // recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then each field's number and value with fixed prime multipliers, so
    // equal Bodies always hash equal.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + ID_FIELD_NUMBER;
    hash = (53 * hash) + getId().hashCode();
    hash = (37 * hash) + ACK_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getAck());
    // An empty list adds nothing, which matches how an empty list is never serialized.
    if (getMsgsCount() > 0) {
      hash = (37 * hash) + MSGS_FIELD_NUMBER;
      hash = (53 * hash) + getMsgsList().hashCode();
    }
    hash = (37 * hash) + T_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        getT());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Every parseFrom overload delegates to PARSER, which runs the stream constructor. The
   * byte-array, ByteBuffer and ByteString forms throw only InvalidProtocolBufferException; the
   * stream forms may also throw IOException.
   */
  public static Body parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Body parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Body parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Body parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Body parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static Body parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static Body parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Body parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static Body parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The delimited forms first read a varint length and parse only that many bytes, so several
    // Bodies can follow one another on one stream.
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static Body parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static Body parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static Body parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Converting the default instance gives a Builder with every field at its default.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Body prototype) {
    // Only fields of the prototype that are not at their default are copied, and msgs are
    // appended.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    // Used when this Body is edited as a nested field of another builder. Changes here are then
    // reported to that parent.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.hepi.im.proto.message.Body}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      BodyOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return DtoMessage.internal_static_com_hepi_im_proto_message_Body_descriptor;
    }

    @Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DtoMessage.internal_static_com_hepi_im_proto_message_Body_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              Body.class, Builder.class);
    }

    // Construct using Body.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the library-wide alwaysUseFieldBuilders flag is on, the msgs field builder is created
      // immediately instead of on first request.
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getMsgsFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      id_ = "";

      ack_ = false;

      // Without a field builder, clear falls back to the shared empty list and marks it as not
      // owned. With one, the field builder empties its own contents.
      if (msgsBuilder_ == null) {
        msgs_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000001);
      } else {
        msgsBuilder_.clear();
      }
      t_ = 0L;

      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return DtoMessage.internal_static_com_hepi_im_proto_message_Body_descriptor;
    }

    @Override
    public Body getDefaultInstanceForType() {
      return Body.getDefaultInstance();
    }

    @Override
    public Body build() {
      Body result = buildPartial();
      // Body's isInitialized always returns true, so this check never throws.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Body buildPartial() {
      Body result = new Body(this);
      int from_bitField0_ = bitField0_;
      result.id_ = id_;
      result.ack_ = ack_;
      if (msgsBuilder_ == null) {
        // If this builder owns a mutable list, freeze it and hand that same list to the Body.
        // Clearing the bit makes any later edit here copy first, in ensureMsgsIsMutable, instead
        // of changing the built Body.
        if (((bitField0_ & 0x00000001) != 0)) {
          msgs_ = java.util.Collections.unmodifiableList(msgs_);
          bitField0_ = (bitField0_ & ~0x00000001);
        }
        result.msgs_ = msgs_;
      } else {
        result.msgs_ = msgsBuilder_.build();
      }
      // Scalars are plain copies, so later builder changes never reach the result.
      result.t_ = t_;
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // A Body takes the typed merge below. Any other message type goes through the superclass's
      // descriptor-based merge.
      if (other instanceof Body) {
        return mergeFrom((Body)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(Body other) {
      // Merging the default instance changes nothing.
      if (other == Body.getDefaultInstance()) return this;
      // Scalars from other replace this builder's value only when they are not default. For
      // example, merging a Body with t 0 keeps this builder's t, while one with t 7 sets it to 7.
      // Lists are appended rather than replaced.
      if (!other.getId().isEmpty()) {
        id_ = other.id_;
        onChanged();
      }
      if (other.getAck() != false) {
        setAck(other.getAck());
      }
      if (msgsBuilder_ == null) {
        if (!other.msgs_.isEmpty()) {
          // An empty own list simply shares other's immutable list. The cleared bit makes the next
          // edit copy it before writing.
          if (msgs_.isEmpty()) {
            msgs_ = other.msgs_;
            bitField0_ = (bitField0_ & ~0x00000001);
          } else {
            ensureMsgsIsMutable();
            msgs_.addAll(other.msgs_);
          }
          onChanged();
        }
      } else {
        if (!other.msgs_.isEmpty()) {
          // An existing but empty field builder is disposed of and replaced by other's list. A new
          // field builder is recreated only when alwaysUseFieldBuilders is set.
          if (msgsBuilder_.isEmpty()) {
            msgsBuilder_.dispose();
            msgsBuilder_ = null;
            msgs_ = other.msgs_;
            bitField0_ = (bitField0_ & ~0x00000001);
            msgsBuilder_ =
              com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getMsgsFieldBuilder() : null;
          } else {
            msgsBuilder_.addAllMessages(other.msgs_);
          }
        }
      }
      if (other.getT() != 0L) {
        setT(other.getT());
      }
      // Unknown fields from other are merged too, so they survive a later writeTo.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      Body parsedMessage = null;
      try {
        // On a parse error, the part read before the failure is still merged in the finally block,
        // and then the original IOException is rethrown when the error wraps one.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        parsedMessage = (Body) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Bit 0 set means msgs_ is this builder's own ArrayList. When it is clear, msgs_ may be shared
     * with a built Body or another message and must be copied before any change.
     */
    private int bitField0_;

    /**
     * Uses the same String-or-ByteString storage and cached conversion as Body's id_.
     */
    private Object id_ = "";
    /**
     * <code>string id = 1;</code>
     * @return The id.
     */
    public String getId() {
      Object ref = id_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        id_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string id = 1;</code>
     * @return The bytes for id.
     */
    public com.google.protobuf.ByteString
        getIdBytes() {
      Object ref = id_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        id_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string id = 1;</code>
     * @param value The id to set.
     * @return This builder for chaining.
     */
    public Builder setId(
        String value) {
      // Null is rejected; clearId restores the default instead.
      if (value == null) {
    throw new NullPointerException();
  }

      id_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {

      // Resets the field to the default instance's value.
      id_ = getDefaultInstance().getId();
      onChanged();
      return this;
    }
    /**
     * <code>string id = 1;</code>
     * @param value The bytes for id to set.
     * @return This builder for chaining.
     */
    public Builder setIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes that are not valid UTF-8 throw IllegalArgumentException, so a string field never holds
  // undecodable bytes.
  checkByteStringIsUtf8(value);

      id_ = value;
      onChanged();
      return this;
    }

    private boolean ack_ ;
    /**
     * <code>bool ack = 2;</code>
     * @return The ack.
     */
    public boolean getAck() {
      return ack_;
    }
    /**
     * <code>bool ack = 2;</code>
     * @param value The ack to set.
     * @return This builder for chaining.
     */
    public Builder setAck(boolean value) {

      // false is indistinguishable from unset, because writeTo skips it.
      ack_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool ack = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearAck() {

      ack_ = false;
      onChanged();
      return this;
    }

    private java.util.List<SingleMessage> msgs_ =
      java.util.Collections.emptyList();
    private void ensureMsgsIsMutable() {
      // Copy-on-write: the first edit after sharing copies the list into an owned ArrayList,
      // leaving the shared list untouched.
      if (!((bitField0_ & 0x00000001) != 0)) {
        msgs_ = new java.util.ArrayList<SingleMessage>(msgs_);
        bitField0_ |= 0x00000001;
       }
    }

    private com.google.protobuf.RepeatedFieldBuilderV3<
        SingleMessage, SingleMessage.Builder, SingleMessageOrBuilder> msgsBuilder_;

    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public java.util.List<SingleMessage> getMsgsList() {
      if (msgsBuilder_ == null) {
        // Returns a read-only view of the builder's current list, not a copy.
        return java.util.Collections.unmodifiableList(msgs_);
      } else {
        return msgsBuilder_.getMessageList();
      }
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public int getMsgsCount() {
      if (msgsBuilder_ == null) {
        return msgs_.size();
      } else {
        return msgsBuilder_.getCount();
      }
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public SingleMessage getMsgs(int index) {
      if (msgsBuilder_ == null) {
        return msgs_.get(index);
      } else {
        return msgsBuilder_.getMessage(index);
      }
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder setMsgs(
        int index, SingleMessage value) {
      if (msgsBuilder_ == null) {
        // The null check guards only the plain-list path; on the other path the value goes
        // straight to msgsBuilder_.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMsgsIsMutable();
        // Throws IndexOutOfBoundsException unless 0 <= index < getMsgsCount().
        msgs_.set(index, value);
        onChanged();
      } else {
        msgsBuilder_.setMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder setMsgs(
        int index, SingleMessage.Builder builderForValue) {
      if (msgsBuilder_ == null) {
        ensureMsgsIsMutable();
        // The element builder's state is captured by build() now, so later changes to that builder
        // do not reach this list.
        msgs_.set(index, builderForValue.build());
        onChanged();
      } else {
        msgsBuilder_.setMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder addMsgs(SingleMessage value) {
      if (msgsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMsgsIsMutable();
        msgs_.add(value);
        onChanged();
      } else {
        msgsBuilder_.addMessage(value);
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder addMsgs(
        int index, SingleMessage value) {
      if (msgsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMsgsIsMutable();
        msgs_.add(index, value);
        onChanged();
      } else {
        msgsBuilder_.addMessage(index, value);
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder addMsgs(
        SingleMessage.Builder builderForValue) {
      if (msgsBuilder_ == null) {
        ensureMsgsIsMutable();
        msgs_.add(builderForValue.build());
        onChanged();
      } else {
        msgsBuilder_.addMessage(builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder addMsgs(
        int index, SingleMessage.Builder builderForValue) {
      if (msgsBuilder_ == null) {
        ensureMsgsIsMutable();
        msgs_.add(index, builderForValue.build());
        onChanged();
      } else {
        msgsBuilder_.addMessage(index, builderForValue.build());
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder addAllMsgs(
        Iterable<? extends SingleMessage> values) {
      if (msgsBuilder_ == null) {
        ensureMsgsIsMutable();
        // Elements are appended in iteration order, and a null element is rejected with
        // NullPointerException.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, msgs_);
        onChanged();
      } else {
        msgsBuilder_.addAllMessages(values);
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder clearMsgs() {
      if (msgsBuilder_ == null) {
        msgs_ = java.util.Collections.emptyList();
        // Clearing the bit together with the shared empty list means the next add starts a fresh
        // owned ArrayList.
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
      } else {
        msgsBuilder_.clear();
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public Builder removeMsgs(int index) {
      if (msgsBuilder_ == null) {
        ensureMsgsIsMutable();
        msgs_.remove(index);
        onChanged();
      } else {
        msgsBuilder_.remove(index);
      }
      return this;
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public SingleMessage.Builder getMsgsBuilder(
        int index) {
      // Asking for an element builder switches the field to msgsBuilder_ for the rest of this
      // builder's life.
      return getMsgsFieldBuilder().getBuilder(index);
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public SingleMessageOrBuilder getMsgsOrBuilder(
        int index) {
      if (msgsBuilder_ == null) {
        return msgs_.get(index);  } else {
        return msgsBuilder_.getMessageOrBuilder(index);
      }
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public java.util.List<? extends SingleMessageOrBuilder>
         getMsgsOrBuilderList() {
      if (msgsBuilder_ != null) {
        return msgsBuilder_.getMessageOrBuilderList();
      } else {
        return java.util.Collections.unmodifiableList(msgs_);
      }
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public SingleMessage.Builder addMsgsBuilder() {
      // Appends a default SingleMessage and returns its builder, so the new element can be edited
      // in place.
      return getMsgsFieldBuilder().addBuilder(
          SingleMessage.getDefaultInstance());
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public SingleMessage.Builder addMsgsBuilder(
        int index) {
      return getMsgsFieldBuilder().addBuilder(
          index, SingleMessage.getDefaultInstance());
    }
    /**
     * <code>repeated .com.hepi.im.proto.message.SingleMessage msgs = 3;</code>
     */
    public java.util.List<SingleMessage.Builder>
         getMsgsBuilderList() {
      return getMsgsFieldBuilder().getBuilderList();
    }
    private com.google.protobuf.RepeatedFieldBuilderV3<
        SingleMessage, SingleMessage.Builder, SingleMessageOrBuilder>
        getMsgsFieldBuilder() {
      if (msgsBuilder_ == null) {
        // The field builder starts from the current list. The bit tells it whether it may take
        // that list over or must copy it before changing it.
        msgsBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
            SingleMessage, SingleMessage.Builder, SingleMessageOrBuilder>(
                msgs_,
                ((bitField0_ & 0x00000001) != 0),
                getParentForChildren(),
                isClean());
        // From here on only msgsBuilder_ holds the elements, so the null-branch code above no
        // longer runs.
        msgs_ = null;
      }
      return msgsBuilder_;
    }

    private long t_ ;
    /**
     * <code>int64 t = 4;</code>
     * @return The t.
     */
    public long getT() {
      return t_;
    }
    /**
     * <code>int64 t = 4;</code>
     * @param value The t to set.
     * @return This builder for chaining.
     */
    public Builder setT(long value) {

      // Any long is accepted, and 0 is treated as unset by writeTo and mergeFrom.
      t_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 t = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearT() {

      t_ = 0L;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.hepi.im.proto.message.Body)
  }

  // @@protoc_insertion_point(class_scope:com.hepi.im.proto.message.Body)
  private static final Body DEFAULT_INSTANCE;
  static {
    // All fields are at their defaults. This one instance is shared by getDefaultInstance,
    // newBuilder and the merge shortcut that ignores it.
    DEFAULT_INSTANCE = new Body();
  }

  public static Body getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<Body>
      PARSER = new com.google.protobuf.AbstractParser<Body>() {
    @Override
    public Body parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return new Body(input, extensionRegistry);
    }
  };

  public static com.google.protobuf.Parser<Body> parser() {
    // Exposed so messages containing a Body can parse it as a field, in the same way this class
    // reads msgs with SingleMessage.parser().
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<Body> getParserForType() {
    return PARSER;
  }

  @Override
  public Body getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}

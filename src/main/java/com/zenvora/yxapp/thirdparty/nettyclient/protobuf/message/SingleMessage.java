/*
 * Holds one protobuf record of four scalar fields, type, id, content and t, and converts it to and
 * from the binary wire format. Incoming bytes go through the static parseFrom overloads, which all
 * delegate to PARSER, whose parsePartialFrom runs the private stream constructor. Outgoing bytes
 * come from writeTo, which getSerializedSize sizes in advance. Values are set on the nested
 * Builder and copied into a new instance by buildPartial, and the two string fields lazily switch
 * between String and ByteString forms and cache the result. Size, hash and initialization checks
 * are memoized per instance, and DEFAULT_INSTANCE is the all-default value that new builders start
 * from.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;

/**
 * Protobuf type {@code com.hepi.im.proto.message.SingleMessage}
 */
public final class SingleMessage extends
    com.google.protobuf.GeneratedMessageV3 implements
    SingleMessageOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use SingleMessage.newBuilder() to construct.
  private SingleMessage(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Gives both string fields the empty default; numeric fields keep Java's zero, so an instance
   * made here is the all-default message used as DEFAULT_INSTANCE and as the starting state for
   * parsing.
   */
  private SingleMessage() {
    id_ = "";
    content_ = "";
  }

  @Override
  public final com.google.protobuf.UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Decodes fields from the stream one tag at a time until the end of input; a field that appears
   * more than once keeps its last value, since each case simply overwrites.
   */
  private SingleMessage(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    this();
    // Rejects a null registry up front so that unknown-field handling further down never receives
    // one.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 means the input is exhausted, so the loop ends normally.
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 with wire type 0 (1 << 3 | 0), a varint read as a 32-bit int.
          case 8: {

            type_ = input.readInt32();
            break;
          }
          // Tag 18 is field 2 with wire type 2 (2 << 3 | 2), a length-prefixed string;
          // readStringRequireUtf8 fails the parse on invalid UTF-8 rather than storing it.
          case 18: {
            String s = input.readStringRequireUtf8();

            id_ = s;
            break;
          }
          case 26: {
            String s = input.readStringRequireUtf8();

            content_ = s;
            break;
          }
          // Tag 32 is field 4 with wire type 0 (4 << 3 | 0), a varint read as a 64-bit long.
          case 32: {

            t_ = input.readInt64();
            break;
          }
          // Any other field number is kept in unknownFields so it survives a later writeTo;
          // parseUnknownField returns false on an end-group tag, which also ends this message.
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
      // Attaches the partly filled message so that callers such as Builder.mergeFrom can still
      // recover the fields read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs even when parsing fails, so a partial message still has a usable unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return DtoMessage.internal_static_com_hepi_im_proto_message_SingleMessage_descriptor;
  }

  @Override
  protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return DtoMessage.internal_static_com_hepi_im_proto_message_SingleMessage_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            SingleMessage.class, Builder.class);
  }

  public static final int TYPE_FIELD_NUMBER = 1;
  private int type_;
  /**
   * <code>int32 type = 1;</code>
   * @return The type.
   */
  public int getType() {
    return type_;
  }

  public static final int ID_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a ByteString; the getters below replace it with whichever form was
   * last asked for, and volatile makes that cached swap visible to other threads.
   */
  private volatile Object id_;
  /**
   * <code>string id = 2;</code>
   * @return The id.
   */
  public String getId() {
    // Parsing always stores a String, but a ByteString can arrive from Builder.setIdBytes or from
    // an earlier getIdBytes call; decoding it once and caching saves repeated UTF-8 work.
    Object ref = id_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      id_ = s;
      return s;
    }
  }
  /**
   * <code>string id = 2;</code>
   * @return The bytes for id.
   */
  public com.google.protobuf.ByteString
      getIdBytes() {
    // Encodes and caches the bytes form; writeTo and getSerializedSize call this, so after the
    // first serialization id_ holds a ByteString.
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

  public static final int CONTENT_FIELD_NUMBER = 3;
  /**
   * Uses the same String-or-ByteString caching scheme as id_, with getContent and getContentBytes
   * swapping the stored form.
   */
  private volatile Object content_;
  /**
   * <code>string content = 3;</code>
   * @return The content.
   */
  public String getContent() {
    Object ref = content_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      content_ = s;
      return s;
    }
  }
  /**
   * <code>string content = 3;</code>
   * @return The bytes for content.
   */
  public com.google.protobuf.ByteString
      getContentBytes() {
    Object ref = content_;
    if (ref instanceof String) {
      com.google.protobuf.ByteString b =
          com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      content_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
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
   * -1 means not yet checked, 1 means initialized and 0 means not; with no required fields only -1
   * and 1 ever occur.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No required fields exist to check, so the first call records true and every later call
    // returns it.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Default values are left out of the output: a zero type, empty strings and a zero t write
    // nothing, so an all-default message with no unknown fields encodes to zero bytes.
    if (type_ != 0) {
      output.writeInt32(1, type_);
    }
    // Checking emptiness through getIdBytes also stores the encoded bytes in id_, so writeString
    // below writes them without encoding the string again.
    if (!getIdBytes().isEmpty()) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 2, id_);
    }
    if (!getContentBytes().isEmpty()) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 3, content_);
    }
    if (t_ != 0L) {
      output.writeInt64(4, t_);
    }
    // Unknown fields kept from parsing are written after the known ones, so values this class
    // cannot read still round-trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1; the size is computed once and reused, which is sound because a
    // built message's fields do not change.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // Each field costs its tag plus its value, so a type of 5 adds 2 bytes (one tag byte, one
    // varint byte) and a t of 300 adds 3; a negative type takes a full 10-byte varint.
    if (type_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, type_);
    }
    if (!getIdBytes().isEmpty()) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, id_);
    }
    if (!getContentBytes().isEmpty()) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, content_);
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
    if (!(obj instanceof SingleMessage)) {
      // Objects of another class are handed to the base-class comparison instead of being rejected
      // here.
      return super.equals(obj);
    }
    SingleMessage other = (SingleMessage) obj;

    if (getType()
        != other.getType()) return false;
    // Strings compare by value through getId, so one message holding a String and another holding
    // the equivalent ByteString are still equal.
    if (!getId()
        .equals(other.getId())) return false;
    if (!getContent()
        .equals(other.getContent())) return false;
    if (getT()
        != other.getT()) return false;
    // Unknown fields count toward equality, so two messages that agree on all four known fields
    // but carry different unrecognized data are unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks an uncomputed hash, so a hash that really comes out as 0 is recomputed on every
    // call, though always with the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor and then each field number before its value, matching the fields
    // equals compares, so equal messages produce equal hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + getType();
    hash = (37 * hash) + ID_FIELD_NUMBER;
    hash = (53 * hash) + getId().hashCode();
    hash = (37 * hash) + CONTENT_FIELD_NUMBER;
    hash = (53 * hash) + getContent().hashCode();
    hash = (37 * hash) + T_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        getT());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static SingleMessage parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SingleMessage parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SingleMessage parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SingleMessage parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SingleMessage parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static SingleMessage parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static SingleMessage parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SingleMessage parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static SingleMessage parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static SingleMessage parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static SingleMessage parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static SingleMessage parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Every new builder starts from the default instance, so all of its fields begin at zero or
    // empty.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(SingleMessage prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so it gets a plain builder and skips the merge
    // pass.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.hepi.im.proto.message.SingleMessage}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      SingleMessageOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return DtoMessage.internal_static_com_hepi_im_proto_message_SingleMessage_descriptor;
    }

    @Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return DtoMessage.internal_static_com_hepi_im_proto_message_SingleMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              SingleMessage.class, Builder.class);
    }

    // Construct using SingleMessage.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      type_ = 0;

      id_ = "";

      content_ = "";

      t_ = 0L;

      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return DtoMessage.internal_static_com_hepi_im_proto_message_SingleMessage_descriptor;
    }

    @Override
    public SingleMessage getDefaultInstanceForType() {
      return SingleMessage.getDefaultInstance();
    }

    @Override
    public SingleMessage build() {
      // isInitialized always returns true for this type, so build never throws here and behaves
      // like buildPartial.
      SingleMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public SingleMessage buildPartial() {
      // Copies the builder's current values into a new message; id_ and content_ are copied in
      // whatever String or ByteString form the builder holds.
      SingleMessage result = new SingleMessage(this);
      result.type_ = type_;
      result.id_ = id_;
      result.content_ = content_;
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
      if (other instanceof SingleMessage) {
        return mergeFrom((SingleMessage)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(SingleMessage other) {
      // Merging the shared default instance would change nothing, so an identity check returns
      // early.
      if (other == SingleMessage.getDefaultInstance()) return this;
      // Only non-default values overwrite: with this builder's type at 7, merging a message whose
      // type is 0 leaves it at 7, so a merge can never reset a field to zero or empty.
      if (other.getType() != 0) {
        setType(other.getType());
      }
      if (!other.getId().isEmpty()) {
        // Copies the raw stored reference rather than calling getId, so no String or ByteString
        // conversion takes place.
        id_ = other.id_;
        onChanged();
      }
      if (!other.getContent().isEmpty()) {
        content_ = other.content_;
        onChanged();
      }
      if (other.getT() != 0L) {
        setT(other.getT());
      }
      // Unknown fields from the other message are combined with those already held rather than
      // replacing them.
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
      SingleMessage parsedMessage = null;
      try {
        // Parses a whole standalone message first and only then merges it, so on success the
        // builder is changed in a single step.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // If parsing fails partway, the fields read so far are still merged in by the finally
        // block before the exception reaches the caller.
        parsedMessage = (SingleMessage) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private int type_ ;
    /**
     * <code>int32 type = 1;</code>
     * @return The type.
     */
    public int getType() {
      return type_;
    }
    /**
     * <code>int32 type = 1;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public Builder setType(int value) {

      type_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 type = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearType() {

      type_ = 0;
      onChanged();
      return this;
    }

    /**
     * The builder's copy of id uses the same String-or-ByteString scheme, which lets setIdBytes
     * store bytes without decoding them.
     */
    private Object id_ = "";
    /**
     * <code>string id = 2;</code>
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
     * <code>string id = 2;</code>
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
     * <code>string id = 2;</code>
     * @param value The id to set.
     * @return This builder for chaining.
     */
    public Builder setId(
        String value) {
      // Null is rejected because the field has no unset state; clearId restores the empty default
      // instead.
      if (value == null) {
    throw new NullPointerException();
  }

      id_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearId() {

      // Resets to the default instance's id, which is the empty string set by the private no-arg
      // constructor.
      id_ = getDefaultInstance().getId();
      onChanged();
      return this;
    }
    /**
     * <code>string id = 2;</code>
     * @param value The bytes for id to set.
     * @return This builder for chaining.
     */
    public Builder setIdBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 bytes are refused at set time, so a later getId or serialization never sees a
  // malformed string.
  checkByteStringIsUtf8(value);

      id_ = value;
      onChanged();
      return this;
    }

    private Object content_ = "";
    /**
     * <code>string content = 3;</code>
     * @return The content.
     */
    public String getContent() {
      Object ref = content_;
      if (!(ref instanceof String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        content_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string content = 3;</code>
     * @return The bytes for content.
     */
    public com.google.protobuf.ByteString
        getContentBytes() {
      Object ref = content_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b =
            com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        content_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string content = 3;</code>
     * @param value The content to set.
     * @return This builder for chaining.
     */
    public Builder setContent(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      content_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string content = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearContent() {

      content_ = getDefaultInstance().getContent();
      onChanged();
      return this;
    }
    /**
     * <code>string content = 3;</code>
     * @param value The bytes for content to set.
     * @return This builder for chaining.
     */
    public Builder setContentBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Applies the same UTF-8 check as setIdBytes, so content only ever holds valid text.
  checkByteStringIsUtf8(value);

      content_ = value;
      onChanged();
      return this;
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


    // @@protoc_insertion_point(builder_scope:com.hepi.im.proto.message.SingleMessage)
  }

  // @@protoc_insertion_point(class_scope:com.hepi.im.proto.message.SingleMessage)
  private static final SingleMessage DEFAULT_INSTANCE;
  static {
    // Created once when the class loads; newBuilder, getDefaultInstance and the mergeFrom early
    // return all rely on this one shared instance.
    DEFAULT_INSTANCE = new SingleMessage();
  }

  public static SingleMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<SingleMessage>
      PARSER = new com.google.protobuf.AbstractParser<SingleMessage>() {
    @Override
    public SingleMessage parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return new SingleMessage(input, extensionRegistry);
    }
  };

  public static com.google.protobuf.Parser<SingleMessage> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<SingleMessage> getParserForType() {
    return PARSER;
  }

  @Override
  public SingleMessage getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}

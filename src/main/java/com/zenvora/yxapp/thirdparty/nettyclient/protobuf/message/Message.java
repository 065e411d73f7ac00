/*
 * Defines an immutable protobuf message with three optional sub-message fields: Header as field 1,
 * Body as field 2 and Apns as field 3. It also keeps any unrecognized wire fields. Bytes become a
 * Message through PARSER, which calls the private stream constructor, and every static parseFrom
 * overload goes through that parser. The nested Builder holds field values either as plain
 * sub-messages or as lazily created field builders, and buildPartial copies them into a new
 * Message. Serialized size and hash code are computed once and cached on the instance, which
 * relies on a built Message never changing.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;


import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 *数据结构
 * </pre>
 */
public final class Message extends com.google.protobuf.GeneratedMessageV3
        implements MessageOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use Message.newBuilder() to construct.
    private Message(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes the builder's unknown fields; the three sub-message
        // fields are assigned afterwards by Builder.buildPartial.
        super(builder);
    }

    /**
     * Leaves all three fields null, which means unset; used for DEFAULT_INSTANCE and as the first
     * step of the parsing constructor.
     */
    private Message() {
    }

    /**
     * Read by Builder.maybeForceBuilderInitialization; reports the library's global switch for
     * always creating nested field builders.
     */
    static boolean useFieldBuilders() {
        return com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders;
    }

    @Override
    public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    /**
     * Reads fields tag by tag until the input ends. A tag is the field number shifted left three
     * bits, ORed with the wire type. All three fields use wire type 2 (length-delimited), so field
     * 1 gives 1<<3|2 = 10, field 2 gives 18 and field 3 gives 26. A null registry is rejected up
     * front with NullPointerException.
     */
    private Message(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
                com.google.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, and case 0 ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        Header.Builder subBuilder = null;
                        // A singular message field seen twice is not replaced: the later copy is
                        // merged into the earlier one.
                        if (header_ != null) {
                            subBuilder = header_.toBuilder();
                        }
                        header_ = input.readMessage(Header.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            // Merging the new copy over the old one lets fields set in the later
                            // copy win, while fields present only in the earlier copy survive.
                            subBuilder.mergeFrom(header_);
                            header_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Same merge-on-repeat handling as the header case, here for field 2.
                    case 18: {
                        Body.Builder subBuilder = null;
                        if (body_ != null) {
                            subBuilder = body_.toBuilder();
                        }
                        body_ = input.readMessage(Body.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(body_);
                            body_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Same merge-on-repeat handling, here for field 3.
                    case 26: {
                        Apns.Builder subBuilder = null;
                        if (apns_ != null) {
                            subBuilder = apns_.toBuilder();
                        }
                        apns_ = input.readMessage(Apns.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(apns_);
                            apns_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    // Any other tag, including fields this type does not know, is stored in
                    // unknownFields so writeTo can emit it again. parseUnknownField returns false
                    // on an end-group tag, which also stops the loop.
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
            // Attaching this partially filled instance lets callers such as Builder.mergeFrom
            // recover the fields read before the error.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e) {
            // Other I/O failures are wrapped so the constructor only throws
            // InvalidProtocolBufferException, again with the partial message attached.
            com.google.protobuf.InvalidProtocolBufferException parseException = new com.google.protobuf.InvalidProtocolBufferException(e);
            parseException.setUnfinishedMessage(this);
            throw parseException;
        } finally {
            // Runs on success and failure alike, so even an unfinished message has its unknown
            // fields built into an immutable set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Shared by Message and Builder; the descriptor object is owned by DtoMessage.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return DtoMessage.internal_static_com_hepi_im_proto_message_Message_descriptor;
    }

    @Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table = DtoMessage.internal_static_com_hepi_im_proto_message_Message_fieldAccessorTable;
        // Binds the reflection table to the concrete Message and Builder classes before use;
        // reflective field access looks up its accessors through this table.
        table.ensureFieldAccessorsInitialized(
                Message.class, Builder.class);
        return table;
    }

    /**
     * Each field number must match the tag cases in the stream constructor and the numbers passed
     * in writeTo, and it also feeds hashCode.
     */
    public static final int HEADER_FIELD_NUMBER = 1;
    /**
     * Null means unset. getHeader hides that by returning Header's default instance, so hasHeader
     * is the only way to tell an absent header from an empty one.
     */
    private Header header_;

    /**
     * <pre>
     *头部数据
     * </pre>
     */
    public boolean hasHeader() {
        return header_ != null;
    }

    /**
     * <pre>
     *头部数据
     * </pre>
     */
    public Header getHeader() {
        return header_ == null ? Header.getDefaultInstance() : header_;
    }

    /**
     * <pre>
     *头部数据
     * </pre>
     */
    public HeaderOrBuilder getHeaderOrBuilder() {
        // A built message has no live nested builder, so the message itself serves as the read
        // view.
        return getHeader();
    }

    public static final int BODY_FIELD_NUMBER = 2;
    /**
     * Same null-means-unset convention as header_.
     */
    private Body body_;

    /**
     * <pre>
     *消息数据
     * </pre>
     */
    public boolean hasBody() {
        return body_ != null;
    }

    /**
     * <pre>
     *消息数据
     * </pre>
     */
    public Body getBody() {
        return body_ == null ? Body.getDefaultInstance() : body_;
    }

    /**
     * <pre>
     *消息数据
     * </pre>
     */
    public BodyOrBuilder getBodyOrBuilder() {
        return getBody();
    }

    public static final int APNS_FIELD_NUMBER = 3;
    /**
     * Same null-means-unset convention as header_.
     */
    private Apns apns_;

    /**
     * <pre>
     *APNS消息推送协议
     * </pre>
     */
    public boolean hasApns() {
        return apns_ != null;
    }

    /**
     * <pre>
     *APNS消息推送协议
     * </pre>
     */
    public Apns getApns() {
        return apns_ == null ? Apns.getDefaultInstance() : apns_;
    }

    /**
     * <pre>
     *APNS消息推送协议
     * </pre>
     */
    public ApnsOrBuilder getApnsOrBuilder() {
        return getApns();
    }

    /**
     * Cached result of isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // This type declares no required fields, so there is nothing to test and true is recorded
        // on the first call.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Writes set fields in ascending field number, then the preserved unknown fields. Unset
        // fields produce no bytes, so a message with nothing set writes only its unknown fields.
        if (header_ != null) {
            output.writeMessage(1, getHeader());
        }
        if (body_ != null) {
            output.writeMessage(2, getBody());
        }
        if (apns_ != null) {
            output.writeMessage(3, getApns());
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        // memoizedSize starts at -1, meaning not yet computed; caching is valid because a built
        // Message never changes.
        if (size != -1) return size;

        size = 0;
        if (header_ != null) {
            // computeMessageSize counts the tag, the length prefix and the nested bytes, so each
            // branch here must mirror the matching branch in writeTo.
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, getHeader());
        }
        if (body_ != null) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(2, getBody());
        }
        if (apns_ != null) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(3, getApns());
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares presence before content. A message whose header is set to an empty Header is
        // therefore not equal to one with no header, even though getHeader returns equal values
        // for both.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Message)) {
            // Objects that are not of this type fall back to the superclass comparison.
            return super.equals(obj);
        }
        Message other = (Message) obj;

        if (hasHeader() != other.hasHeader()) return false;
        if (hasHeader()) {
            if (!getHeader()
                    .equals(other.getHeader())) return false;
        }
        if (hasBody() != other.hasBody()) return false;
        if (hasBody()) {
            if (!getBody()
                    .equals(other.getBody())) return false;
        }
        if (hasApns() != other.hasApns()) return false;
        if (hasApns()) {
            if (!getApns()
                    .equals(other.getApns())) return false;
        }
        // Unknown fields take part in equality, so two messages with identical known fields can
        // still differ.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a hash that comes out as exactly 0 is recomputed on every
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes in the message type first, so messages of different types with similar contents
        // tend to hash differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasHeader()) {
            // Mixing in the field number before the value makes the same sub-message hash
            // differently under another field. Only set fields contribute, in line with equals.
            hash = (37 * hash) + HEADER_FIELD_NUMBER;
            hash = (53 * hash) + getHeader().hashCode();
        }
        if (hasBody()) {
            hash = (37 * hash) + BODY_FIELD_NUMBER;
            hash = (53 * hash) + getBody().hashCode();
        }
        if (hasApns()) {
            hash = (37 * hash) + APNS_FIELD_NUMBER;
            hash = (53 * hash) + getApns().hashCode();
        }
        // Unknown fields enter the hash last, matching their role in equals.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands its input to PARSER; overloads that take a registry pass it
     * through for extension lookup.
     */
    public static Message parseFrom(
            ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Message parseFrom(
            ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Message parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Message parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Message parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Message parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Message parseFrom(InputStream input)
            throws IOException {
        // Stream overloads go through parseWithIOException, so plain I/O errors from the stream
        // surface as IOException rather than as a protocol error.
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static Message parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Message parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // be read back to back from one stream.
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static Message parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static Message parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static Message parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // DEFAULT_INSTANCE takes the toBuilder shortcut below and yields an empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(Message prototype) {
        // Copies every set field and unknown field of prototype into a fresh builder, using the
        // merge rules of Builder.mergeFrom(Message).
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing set, so its builder skips the merge.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        // A builder created with a parent reports its changes to that parent, which lets this
        // message be edited in place inside an enclosing builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     *数据结构
     * </pre>
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<
                    Builder> implements
            MessageOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return DtoMessage.internal_static_com_hepi_im_proto_message_Message_descriptor;
        }

        @Override
        protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table = DtoMessage.internal_static_com_hepi_im_proto_message_Message_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(Message.class, com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message.Builder.class);
            return table;
        }

        /**
         * Holds each field in one of two forms: a plain sub-message in header_, body_ or apns_, or
         * a SingleFieldBuilderV3 once a nested builder has been requested. Accessors check the
         * field builder first.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message.useFieldBuilders()) {

            }
        }

        @Override
        public Builder clear() {
            // Drops the field builders as well as the values, so a later getHeaderBuilder call
            // starts again from Header's default instance.
            super.clear();
            if (headerBuilder_ == null) {
                header_ = null;
            } else {
                header_ = null;
                headerBuilder_ = null;
            }
            if (bodyBuilder_ == null) {
                body_ = null;
            } else {
                body_ = null;
                bodyBuilder_ = null;
            }
            if (apnsBuilder_ == null) {
                apns_ = null;
            } else {
                apns_ = null;
                apnsBuilder_ = null;
            }
            return this;
        }



        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return DtoMessage.internal_static_com_hepi_im_proto_message_Message_descriptor;
        }

        @Override
        public Message getDefaultInstanceForType() {
            return Message.getDefaultInstance();
        }

        @Override
        public Message build() {
            Message result = buildPartial();
            // Message.isInitialized returns true for this type, so the result of buildPartial is
            // returned as is.
            if (!result.isInitialized()) {
                throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public Message buildPartial() {
            // The constructor takes the unknown fields. Each sub-message then comes from its field
            // builder if one exists, and otherwise from the plain field, which stays null when
            // unset.
            Message result = new Message(this);
            if (headerBuilder_ == null) {
                result.header_ = header_;
            } else {
                // The built header is immutable, so later edits through getHeaderBuilder do not
                // alter this result.
                result.header_ = headerBuilder_.build();
            }
            if (bodyBuilder_ == null) {
                result.body_ = body_;
            } else {
                result.body_ = bodyBuilder_.build();
            }
            if (apnsBuilder_ == null) {
                result.apns_ = apns_;
            } else {
                result.apns_ = apnsBuilder_.build();
            }
            // onBuilt notifies the base builder that a message was produced from the current
            // state.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }




        /**
         * These reflective setters only narrow the return type to Builder; the superclass does the
         * work through the field accessor table.
         */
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
            // A Message of this exact type takes the typed path below; any other message goes
            // through the superclass's reflective merge.
            if (other instanceof Message) {
                return mergeFrom((Message) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(Message other) {
            // Identity check against the default instance: merging it would change nothing, so the
            // method returns early without calling onChanged.
            if (other == com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message.getDefaultInstance()) {
                return this;
            }
            // Only fields set in other are merged, so an unset field in other never clears a field
            // here.
            if (other.hasHeader()) {
                mergeHeader(other.getHeader());
            }
            if (other.hasBody()) {
                mergeBody(other.getBody());
            }
            if (other.hasApns()) {
                mergeApns(other.getApns());
            }
            // Unknown fields from other are merged into this builder's own set.
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields are declared, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses into a separate Message first and then merges it. Fields already in this
            // builder combine with the parsed ones by the rules of mergeFrom(Message).
            com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                // On a parse error, the partial message carried by the exception is merged by the
                // finally block before the error is rethrown. The builder therefore keeps whatever
                // was read before the failure. unwrapIOException rethrows the underlying
                // IOException when the error wraps one.
                parsedMessage = (com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }



        /**
         * header_ and headerBuilder_ are not both in use at once. When getHeaderFieldBuilder
         * creates headerBuilder_, it sets header_ to null, and every header accessor then reads
         * through the field builder.
         */
        private Header header_;
        private com.google.protobuf.SingleFieldBuilderV3<
                Header, Header.Builder, HeaderOrBuilder> headerBuilder_;

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public boolean hasHeader() {
            // A field builder counts as set even if nothing was written to it. Calling
            // getHeaderBuilder alone makes hasHeader true, and the built message then writes an
            // empty field 1.
            return headerBuilder_ != null || header_ != null;
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public Header getHeader() {
            if (headerBuilder_ == null) {
                return header_ == null ? Header.getDefaultInstance() : header_;
            } else {
                return headerBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public Builder setHeader(Header value) {
            if (headerBuilder_ == null) {
                // On the plain-field path null is rejected with NullPointerException; with a field
                // builder present the value goes to setMessage instead.
                if (value == null) {
                    throw new NullPointerException();
                }
                header_ = value;
                onChanged();
            } else {
                headerBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public Builder setHeader(
                Header.Builder builderForValue) {
            if (headerBuilder_ == null) {
                // The given builder is built at this moment, so later changes to builderForValue
                // are not seen here.
                header_ = builderForValue.build();
                onChanged();
            } else {
                headerBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public Builder mergeHeader(Header value) {
            if (headerBuilder_ == null) {
                if (header_ != null) {
                    // Merges field by field into a copy of the current header. For example, if the
                    // current header sets only one field and value sets only another, the result
                    // sets both. buildPartial skips the initialization check.
                    header_ =
                            Header.newBuilder(header_).mergeFrom(value).buildPartial();
                } else {
                    // With no current header, value is stored as is; messages are immutable, so no
                    // copy is needed.
                    header_ = value;
                }
                onChanged();
            } else {
                headerBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public Builder clearHeader() {
            if (headerBuilder_ == null) {
                header_ = null;
                onChanged();
            } else {
                // When a field builder exists, it is dropped along with the value, which returns
                // the field to the plain, unset form.
                header_ = null;
                headerBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public Header.Builder getHeaderBuilder() {

            // Marks this builder changed before handing out the nested builder, since the caller
            // edits through it. The first call switches the field to field-builder form.
            onChanged();
            return (Header.Builder) getHeaderFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        public HeaderOrBuilder getHeaderOrBuilder() {
            // Prefers the live nested builder view, so callers can read edits in progress without
            // building a message.
            if (headerBuilder_ != null) {
                return headerBuilder_.getMessageOrBuilder();
            } else {
                return header_ == null ?
                        Header.getDefaultInstance() : header_;
            }
        }

        /**
         * <pre>
         *头部数据
         * </pre>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                Header, Header.Builder, HeaderOrBuilder>
        getHeaderFieldBuilder() {
            if (headerBuilder_ == null) {
                // Seeds the field builder with the current value, or with Header's default
                // instance if the field is unset. It passes the hook from getParentForChildren so
                // nested edits mark this builder changed, and isClean as the initial state.
                // header_ is then nulled so the field builder holds the only copy.
                headerBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<>(
                        getHeader(),
                        getParentForChildren(),
                        isClean());
                header_ = null;
            }
            return headerBuilder_;
        }

        /**
         * body_ and bodyBuilder_ follow the same one-form-at-a-time rule as the header pair.
         */
        private Body body_;
        private com.google.protobuf.SingleFieldBuilderV3<
                Body, Body.Builder, BodyOrBuilder> bodyBuilder_;

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public boolean hasBody() {
            // As with the header, a field builder created by getBodyBuilder counts as set even
            // when nothing was written to it.
            return bodyBuilder_ != null || body_ != null;
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public Body getBody() {
            if (bodyBuilder_ == null) {
                return body_ == null ? Body.getDefaultInstance() : body_;
            } else {
                return bodyBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public Builder setBody(Body value) {
            if (bodyBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                body_ = value;
                onChanged();
            } else {
                bodyBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public Builder setBody(
                Body.Builder builderForValue) {
            if (bodyBuilder_ == null) {
                // Same build-now behavior as setHeader(Header.Builder): later edits to
                // builderForValue are not seen.
                body_ = builderForValue.build();
                onChanged();
            } else {
                bodyBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public Builder mergeBody(Body value) {
            if (bodyBuilder_ == null) {
                if (body_ != null) {
                    // Field-by-field merge into a copy of the current body, as in mergeHeader.
                    body_ =
                            Body.newBuilder(body_).mergeFrom(value).buildPartial();
                } else {
                    body_ = value;
                }
                onChanged();
            } else {
                bodyBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public Builder clearBody() {
            if (bodyBuilder_ == null) {
                body_ = null;
                onChanged();
            } else {
                body_ = null;
                bodyBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public Body.Builder getBodyBuilder() {

            onChanged();
            // Marks this builder changed and switches the body to field-builder form on the first
            // call.
            return (Body.Builder) getBodyFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        public BodyOrBuilder getBodyOrBuilder() {
            if (bodyBuilder_ != null) {
                return bodyBuilder_.getMessageOrBuilder();
            } else {
                return body_ == null ?
                        Body.getDefaultInstance() : body_;
            }
        }

        /**
         * <pre>
         *消息数据
         * </pre>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                Body, Body.Builder, BodyOrBuilder>
        getBodyFieldBuilder() {
            if (bodyBuilder_ == null) {
                // Same lazy conversion as getHeaderFieldBuilder: seed from getBody, then null
                // body_.
                bodyBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<>(
                        getBody(),
                        getParentForChildren(),
                        isClean());
                body_ = null;
            }
            return bodyBuilder_;
        }

        /**
         * apns_ and apnsBuilder_ follow the same rule. Every Apns accessor mirrors its header
         * counterpart, including that getApnsBuilder alone makes hasApns true.
         */
        private Apns apns_;
        private com.google.protobuf.SingleFieldBuilderV3<
                Apns, Apns.Builder, ApnsOrBuilder> apnsBuilder_;

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public boolean hasApns() {
            return apnsBuilder_ != null || apns_ != null;
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public Apns getApns() {
            if (apnsBuilder_ == null) {
                return apns_ == null ? Apns.getDefaultInstance() : apns_;
            } else {
                return apnsBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public Builder setApns(Apns value) {
            if (apnsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                apns_ = value;
                onChanged();
            } else {
                apnsBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public Builder setApns(
                Apns.Builder builderForValue) {
            if (apnsBuilder_ == null) {
                apns_ = builderForValue.build();
                onChanged();
            } else {
                apnsBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public Builder mergeApns(Apns value) {
            if (apnsBuilder_ == null) {
                if (apns_ != null) {
                    // Field-by-field merge into a copy of the current Apns value, as in
                    // mergeHeader.
                    apns_ =
                            Apns.newBuilder(apns_).mergeFrom(value).buildPartial();
                } else {
                    apns_ = value;
                }
                onChanged();
            } else {
                apnsBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public Builder clearApns() {
            if (apnsBuilder_ == null) {
                apns_ = null;
                onChanged();
            } else {
                apns_ = null;
                // Drops the field builder together with the value, returning the field to plain,
                // unset form.
                apnsBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public Apns.Builder getApnsBuilder() {

            onChanged();
            // Marks this builder changed and switches the Apns field to field-builder form on the
            // first call.
            return (Apns.Builder) getApnsFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        public ApnsOrBuilder getApnsOrBuilder() {
            if (apnsBuilder_ != null) {
                return apnsBuilder_.getMessageOrBuilder();
            } else {
                return apns_ == null ?
                        Apns.getDefaultInstance() : apns_;
            }
        }

        /**
         * <pre>
         *APNS消息推送协议
         * </pre>
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                Apns, Apns.Builder, ApnsOrBuilder>
        getApnsFieldBuilder() {
            if (apnsBuilder_ == null) {
                // Same lazy conversion as getHeaderFieldBuilder: seed from getApns, then null
                // apns_.
                apnsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<>(
                        getApns(),
                        getParentForChildren(),
                        isClean());
                apns_ = null;
            }
            return apnsBuilder_;
        }

        /**
         * Both unknown-field overrides only narrow the return type to Builder; the superclass
         * stores or merges the set.
         */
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

    }

    private static final com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message DEFAULT_INSTANCE;

    static {
        // The shared empty instance, with all three fields null. newBuilder, toBuilder and
        // Builder.mergeFrom compare against it by identity.
        DEFAULT_INSTANCE = new com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message();
    }

    public static com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Message getDefaultInstance() {
        // Always returns the same object, which is what makes those identity comparisons hold.
        return DEFAULT_INSTANCE;
    }

    private static final com.google.protobuf.Parser<Message>
            PARSER = new com.google.protobuf.AbstractParser<Message>() {
        // parsePartialFrom builds the message through the stream constructor without an
        // initialization check. AbstractParser's parseFrom methods call it and then apply that
        // check.
        @Override
        public Message parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return new Message(input, extensionRegistry);
        }
    };

    public static com.google.protobuf.Parser<Message> parser() {
        // Public handle to the same PARSER that the static parseFrom overloads use.
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<Message> getParserForType() {
        return PARSER;
    }

    @Override
    public Message getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}

/*
 * Holds an immutable protobuf message with six UTF-8 string fields (token, id, av, sv, di, dv,
 * numbered 1 to 6) and one int32 field ai (number 7), along with a mutable Builder that assembles
 * it. Bytes come in through the static parseFrom and parseDelimitedFrom methods, which all hand
 * off to PARSER, whose parsePartialFrom runs the private stream constructor to read tags one at a
 * time. Bytes go out through writeTo, which skips any field still at its default, and
 * getSerializedSize applies the same skip rules. Each string field is kept as an Object that
 * switches lazily between String and ByteString, and the converted form is cached back into the
 * field. Builders start from DEFAULT_INSTANCE through newBuilder or toBuilder, and buildPartial
 * copies the builder's field values into a new message.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;


import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Protobuf type {@code Header}
 */
public final class Header extends
        com.google.protobuf.GeneratedMessageV3 implements
        HeaderOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use Header.newBuilder() to construct.
    private Header(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        // No fields are set here; Builder.buildPartial assigns all seven right after this
        // constructor returns, and the unknown fields come from the builder through the
        // superclass.
        super(builder);
    }
    /**
     * Sets every string field to empty, and ai_ keeps the int default of 0, so the result is an
     * all-default message. It serves both as DEFAULT_INSTANCE and as the starting state that the
     * stream constructor overwrites field by field.
     */
    private Header() {
        token_ = "";
        id_ = "";
        av_ = "";
        sv_ = "";
        di_ = "";
        dv_ = "";
    }

    @Override
    public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads a single Header until readTag returns 0 at end of input, or until parseUnknownField
     * reports an end-group tag. Fields absent from the input keep the defaults set by this(). If a
     * field appears twice, the last value read wins.
     */
    private Header(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        this();
        // A null registry is rejected up front even though this message declares no extensions,
        // because the registry is handed to parseUnknownField below.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Collects every tag that the switch does not match, so that unrecognized fields are
        // stored rather than dropped.
        com.google.protobuf.UnknownFieldSet.Builder unknownFields =
                com.google.protobuf.UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number and the wire type as number << 3 | type, and a tag
                // of 0 means the input is exhausted.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        // parseUnknownField stores the field in unknownFields and returns true. It
                        // returns false on an end-group tag, which ends the loop just as tag 0
                        // does.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2, length-delimited (1 << 3 | 2 = 10).
                    // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid
                    // UTF-8, so a malformed token aborts the whole parse.
                    case 10: {
                        String s = input.readStringRequireUtf8();

                        token_ = s;
                        break;
                    }
                    // Tag 18 is field 2 as a length-delimited string (2 << 3 | 2), and the strict
                    // UTF-8 read applies here too.
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        id_ = s;
                        break;
                    }
                    // Tag 26 is field 3 (3 << 3 | 2).
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        av_ = s;
                        break;
                    }
                    // Tag 34 is field 4 (4 << 3 | 2).
                    case 34: {
                        String s = input.readStringRequireUtf8();

                        sv_ = s;
                        break;
                    }
                    // Tag 42 is field 5 (5 << 3 | 2).
                    case 42: {
                        String s = input.readStringRequireUtf8();

                        di_ = s;
                        break;
                    }
                    // Tag 50 is field 6 (6 << 3 | 2).
                    case 50: {
                        String s = input.readStringRequireUtf8();

                        dv_ = s;
                        break;
                    }
                    // Tag 56 is field 7 with wire type 0, a varint (7 << 3 | 0 = 56). An int32
                    // read from a 10-byte varint is truncated to its low 32 bits, so negative
                    // values come back intact.
                    case 56: {

                        ai_ = input.readInt32();
                        break;
                    }
                }
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Attaches the partly read message to the exception. This lets Builder.mergeFrom
            // recover the fields that were read before the failure.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e) {
            // Any other I/O failure is wrapped, so this constructor throws only
            // InvalidProtocolBufferException, which the parser signature requires. The partial
            // message is attached in the same way.
            com.google.protobuf.InvalidProtocolBufferException wrapped = new com.google.protobuf.InvalidProtocolBufferException(
                    e);
            wrapped.setUnfinishedMessage(this);
            throw wrapped;
        } finally {
            // Runs on both the success and the failure paths, so even a partial message handed out
            // through an exception has its unknown fields set and its extensions frozen.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return DtoMessage.internal_static_com_hepi_im_proto_message_Header_descriptor;
    }

    @Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        // The table is shared by the message and its Builder. ensureFieldAccessorsInitialized
        // binds the accessors to both classes on first use, and it is called on every request so
        // that the first caller never sees the table unbound.
        com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table = DtoMessage.internal_static_com_hepi_im_proto_message_Header_fieldAccessorTable;
        table.ensureFieldAccessorsInitialized(
                Header.class, Builder.class);
        return table;
    }

    /**
     * Field numbers match the tags decoded in the stream constructor, and hashCode mixes them in.
     */
    public static final int TOKEN_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString, depending on which getter converted it last. It
     * is volatile so that the converted value a getter stores back is visible to other threads
     * reading the same message.
     */
    private volatile Object token_;
    /**
     * <code>string token = 1;</code>
     * @return The token.
     */
    @Override
    public String getToken() {
        // Reads the field once into a local so that the type check and the cast see the same
        // object even if another thread converts the field in between.
        Object ref = token_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            // Decodes the bytes once and caches the String, so later getToken calls return without
            // decoding again.
            String s = bs.toStringUtf8();
            token_ = s;
            return s;
        }
    }
    /**
     * <code>string token = 1;</code>
     * @return The bytes for token.
     */
    @Override
    public com.google.protobuf.ByteString
    getTokenBytes() {
        Object ref = token_;
        if (ref instanceof String) {
            // Encodes to UTF-8 and caches the ByteString. writeTo and getSerializedSize call this
            // getter, so after serialization the field holds its byte form.
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            token_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int ID_FIELD_NUMBER = 2;
    /**
     * Same String/ByteString dual storage as token_, for field 2.
     */
    private volatile Object id_;
    /**
     * <code>string id = 2;</code>
     * @return The id.
     */
    @Override
    public String getId() {
        Object ref = id_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            // Caches the decoded String in id_ so the next call takes the String branch.
            String s = bs.toStringUtf8();
            id_ = s;
            return s;
        }
    }
    /**
     * <code>string id = 2;</code>
     * @return The bytes for id.
     */
    @Override
    public com.google.protobuf.ByteString
    getIdBytes() {
        Object ref = id_;
        if (ref instanceof String) {
            // Caches the encoded bytes; the equals and hashCode paths switch the field back to a
            // String if they run later.
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            id_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int AV_FIELD_NUMBER = 3;
    /**
     * Same dual storage for field 3.
     */
    private volatile Object av_;
    /**
     * <code>string av = 3;</code>
     * @return The av.
     */
    @Override
    public String getAv() {
        Object ref = av_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            // The decode happens only on the first call after parsing or after a getAvBytes call.
            String s = bs.toStringUtf8();
            av_ = s;
            return s;
        }
    }
    /**
     * <code>string av = 3;</code>
     * @return The bytes for av.
     */
    @Override
    public com.google.protobuf.ByteString
    getAvBytes() {
        Object ref = av_;
        if (ref instanceof String) {
            // Stores the ByteString form so repeated serialization reuses it.
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            av_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int SV_FIELD_NUMBER = 4;
    /**
     * Same dual storage for field 4.
     */
    private volatile Object sv_;
    /**
     * <code>string sv = 4;</code>
     * @return The sv.
     */
    @Override
    public String getSv() {
        Object ref = sv_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            // Decodes and caches in sv_.
            String s = bs.toStringUtf8();
            sv_ = s;
            return s;
        }
    }
    /**
     * <code>string sv = 4;</code>
     * @return The bytes for sv.
     */
    @Override
    public com.google.protobuf.ByteString
    getSvBytes() {
        Object ref = sv_;
        if (ref instanceof String) {
            // Encodes and caches in sv_.
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            sv_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int DI_FIELD_NUMBER = 5;
    /**
     * Same dual storage for field 5.
     */
    private volatile Object di_;
    /**
     * <code>string di = 5;</code>
     * @return The di.
     */
    @Override
    public String getDi() {
        Object ref = di_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            // Decodes and caches in di_.
            String s = bs.toStringUtf8();
            di_ = s;
            return s;
        }
    }
    /**
     * <code>string di = 5;</code>
     * @return The bytes for di.
     */
    @Override
    public com.google.protobuf.ByteString
    getDiBytes() {
        Object ref = di_;
        if (ref instanceof String) {
            // Encodes and caches in di_.
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            di_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int DV_FIELD_NUMBER = 6;
    /**
     * Same dual storage for field 6.
     */
    private volatile Object dv_;
    /**
     * <code>string dv = 6;</code>
     * @return The dv.
     */
    @Override
    public String getDv() {
        Object ref = dv_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            // Decodes and caches in dv_.
            String s = bs.toStringUtf8();
            dv_ = s;
            return s;
        }
    }
    /**
     * <code>string dv = 6;</code>
     * @return The bytes for dv.
     */
    @Override
    public com.google.protobuf.ByteString
    getDvBytes() {
        Object ref = dv_;
        if (ref instanceof String) {
            // Encodes and caches in dv_.
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            dv_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public static final int AI_FIELD_NUMBER = 7;
    /**
     * A plain int with no caching, and 0 is both the default value and the value that is left off
     * the wire.
     */
    private int ai_;
    /**
     * <code>int32 ai = 7;</code>
     * @return The ai.
     */
    @Override
    public int getAi() {
        return ai_;
    }

    /**
     * Caches the check result: -1 means not yet checked, 1 means initialized, 0 means not
     * initialized.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // No field in this message is required, so the first call stores 1 and every call returns
        // true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Each string is written only when non-empty, so a default value costs no bytes and reads
        // back as "". The fields go out in number order, 1 through 7, with unknown fields last.
        if (!getTokenBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 1, token_);
        }
        if (!getIdBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 2, id_);
        }
        if (!getAvBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 3, av_);
        }
        if (!getSvBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 4, sv_);
        }
        if (!getDiBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 5, di_);
        }
        if (!getDvBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 6, dv_);
        }
        // ai_ = 0 is skipped. Any negative value is written as a 10-byte varint, because
        // writeInt32 sign-extends to 64 bits.
        if (ai_ != 0) {
            output.writeInt32(7, ai_);
        }
        // Writes the unrecognized fields kept from parsing back out after the known ones, so they
        // round-trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The message does not change after it is built, so the cached
        // size stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Must apply exactly the same skip conditions as writeTo, or the reported size would not
        // match the bytes written. For example, token = "abc" adds 1 tag byte, 1 length byte and 3
        // data bytes, 5 in all.
        if (!getTokenBytes().isEmpty()) {
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, token_);
        }
        if (!getIdBytes().isEmpty()) {
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, id_);
        }
        if (!getAvBytes().isEmpty()) {
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, av_);
        }
        if (!getSvBytes().isEmpty()) {
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(4, sv_);
        }
        if (!getDiBytes().isEmpty()) {
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(5, di_);
        }
        if (!getDvBytes().isEmpty()) {
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(6, dv_);
        }
        if (ai_ != 0) {
            // For ai_ = 5 this adds 2 bytes (1 for the tag, 1 for the value). For ai_ = -1 it adds
            // 11 bytes (1 for the tag, 10 for the sign-extended varint).
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(7, ai_);
        }
        size += unknownFields.getSerializedSize();
        // Later calls, including the one inside writeTo's caller, return this cached value.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object that is not a Header falls back to the superclass comparison.
        if (!(obj instanceof Header)) {
            return super.equals(obj);
        }
        Header other = (Header) obj;

        // Compares through the getters, so a field stored as a ByteString in one message and as a
        // String in the other still compares equal when the text matches. As a side effect, both
        // messages' fields are converted to String form.
        if (!getToken()
                .equals(other.getToken())) return false;
        if (!getId()
                .equals(other.getId())) return false;
        if (!getAv()
                .equals(other.getAv())) return false;
        if (!getSv()
                .equals(other.getSv())) return false;
        if (!getDi()
                .equals(other.getDi())) return false;
        if (!getDv()
                .equals(other.getDv())) return false;
        if (getAi()
                != other.getAi()) return false;
        // Unknown fields take part in equality, so two messages with the same seven values can
        // still differ.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // A stored 0 means not yet computed. If the computed hash happens to be 0, it is simply
        // recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts at 41, mixes in the descriptor hash, then mixes in each field number (×37) and
        // value (×53) in field order, and finally the unknown fields (×29). Because these are the
        // same inputs that equals compares, equal messages get equal hashes.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TOKEN_FIELD_NUMBER;
        hash = (53 * hash) + getToken().hashCode();
        hash = (37 * hash) + ID_FIELD_NUMBER;
        hash = (53 * hash) + getId().hashCode();
        hash = (37 * hash) + AV_FIELD_NUMBER;
        hash = (53 * hash) + getAv().hashCode();
        hash = (37 * hash) + SV_FIELD_NUMBER;
        hash = (53 * hash) + getSv().hashCode();
        hash = (37 * hash) + DI_FIELD_NUMBER;
        hash = (53 * hash) + getDi().hashCode();
        hash = (37 * hash) + DV_FIELD_NUMBER;
        hash = (53 * hash) + getDv().hashCode();
        hash = (37 * hash) + AI_FIELD_NUMBER;
        // The int value is added directly, so ai = 7 contributes 7 after the multiply by 53.
        hash = (53 * hash) + getAi();
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every in-memory overload (ByteString, byte[], ByteBuffer) goes through PARSER and throws
     * InvalidProtocolBufferException when the bytes do not form a valid message.
     */
    public static Header parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static Header parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static Header parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * The stream overloads use parseWithIOException, so a failure of the underlying stream
     * surfaces as a plain IOException instead of the wrapped form that the stream constructor
     * throws.
     */
    public static Header parseFrom(InputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Header parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Header parseFrom(ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static Header parseFrom(
            ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static Header parseFrom(com.google.protobuf.CodedInputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static Header parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one Header, so several
     * messages written one after another can be read back in sequence from the same stream.
     */
    public static Header parseDelimitedFrom(InputStream input)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }
    public static Header parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Since this is called on DEFAULT_INSTANCE, toBuilder takes the branch that returns a
        // fresh empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(Header prototype) {
        // Copies only the prototype's non-default fields, following the merge rules in
        // mergeFrom(Header).
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so mergeFrom is skipped for it. Any other
        // message has its non-default fields and unknown fields merged into a fresh Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        // The parent passed in is notified through onChanged whenever this builder changes.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * Protobuf type {@code Header}
     */
    public static final class Builder extends
            com.google.protobuf.GeneratedMessageV3.Builder<
                    Builder> implements
            HeaderOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return DtoMessage.internal_static_com_hepi_im_proto_message_Header_descriptor;
        }

        @Override
        protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Same shared accessor table as on the message side, bound to both classes before it
            // is returned.
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table = DtoMessage.internal_static_com_hepi_im_proto_message_Header_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(
                    Header.class, Builder.class);
            return table;
        }

        // Construct using com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message.Header.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
            // Registering the parent here is what makes each onChanged call in the setters reach
            // it.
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
            // The superclass clears the unknown fields, and the seven known fields are reset below
            // to the same defaults the private Header constructor uses.
            super.clear();
            token_ = "";

            id_ = "";

            av_ = "";

            sv_ = "";

            di_ = "";

            dv_ = "";

            ai_ = 0;

            return this;
        }



        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return DtoMessage.internal_static_com_hepi_im_proto_message_Header_descriptor;
        }

        @Override
        public Header getDefaultInstanceForType() {
            // Returns the shared all-default message, which the clear methods also read their
            // defaults from.
            return Header.getDefaultInstance();
        }

        @Override
        public Header build() {
            // Header has no required fields, so isInitialized returns true and this check never
            // throws; build then behaves like buildPartial.
            Header result = buildPartial();
            if (!result.isInitialized()) {
                throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public Header buildPartial() {
            // Copies the field references as they are, in either String or ByteString form. Both
            // forms are immutable, so the builder and the new message can share them, and later
            // builder changes do not affect the built message.
            Header result = new Header(this);
            result.token_ = token_;
            result.id_ = id_;
            result.av_ = av_;
            result.sv_ = sv_;
            result.di_ = di_;
            result.dv_ = dv_;
            result.ai_ = ai_;
            // Base-class hook that runs after the message is produced, before it is handed back.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            // Each of these overrides only narrows the return type to Builder so that chained
            // calls keep the concrete type; the work is done by the superclass.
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
            // A Header goes to the typed merge below, and any other message type is merged
            // reflectively by the superclass.
            if (other instanceof Header) {
                return mergeFrom((Header)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(Header other) {
            // Identity check against the shared default: it has only empty fields and no unknown
            // fields, so there is nothing to merge.
            if (other == Header.getDefaultInstance()) return this;
            // Only non-empty values overwrite, so merging can never clear a field. For example, a
            // builder token of "a" merged with an other token of "" stays "a". The raw token_
            // object is copied, so its String or ByteString form is kept without conversion.
            if (!other.getToken().isEmpty()) {
                token_ = other.token_;

                onChanged();
            }
            // Same overwrite-if-non-empty rule for id.
            if (!other.getId().isEmpty()) {
                id_ = other.id_;

                onChanged();
            }
            // Same rule for av.
            if (!other.getAv().isEmpty()) {
                av_ = other.av_;

                onChanged();
            }
            // Same rule for sv.
            if (!other.getSv().isEmpty()) {
                sv_ = other.sv_;

                onChanged();
            }
            // Same rule for di.
            if (!other.getDi().isEmpty()) {
                di_ = other.di_;

                onChanged();
            }
            // Same rule for dv.
            if (!other.getDv().isEmpty()) {
                dv_ = other.dv_;

                onChanged();
            }
            // An ai of 0 cannot be told apart from unset, so it is never merged. A non-zero value
            // goes through setAi, which also calls onChanged.
            if (other.getAi() != 0) {
                setAi(other.getAi());
            }
            // Unknown fields from other are added to the builder'com.google.protobuf.GeneratedMessageV3 own, not replacing them.
            this.mergeUnknownFields(other.unknownFields);
            // The other message's unknown fields have just been combined with this builder's own,
            // and the parent is notified even when no known field was copied.
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No field is required, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // On a parse failure the partly read message is taken from the exception, merged in
            // the finally block, and then the unwrapped I/O error is rethrown. The builder
            // therefore keeps whatever fields came before the bad byte. For example, a stream
            // holding a valid token followed by a truncated id leaves the token set and then
            // throws.
            Header parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                parsedMessage = (Header) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }



        /**
         * Like the message field, this holds either a String or a ByteString, starting as the
         * empty string.
         */
        private Object token_ = "";
        /**
         * <code>string token = 1;</code>
         * @return The token.
         */
        public String getToken() {
            Object ref = token_;
            // Decodes a ByteString set through setTokenBytes or copied by mergeFrom, then caches
            // the String.
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                token_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string token = 1;</code>
         * @return The bytes for token.
         */
        public com.google.protobuf.ByteString
        getTokenBytes() {
            Object ref = token_;
            if (ref instanceof String) {
                // Encodes and caches, so later calls return the same ByteString.
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                token_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string token = 1;</code>
         * @param value The token to set.
         * @return This builder for chaining.
         */
        public Builder setToken(
                String value) {
            // Null is rejected, which keeps the field at all times a String or a ByteString and
            // never null.
            if (value == null) {
                throw new NullPointerException();
            }

            token_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string token = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearToken() {

            // Resets to the default instance's token, which is "".
            token_ = getDefaultInstance().getToken();
            onChanged();
            return this;
        }
        /**
         * <code>string token = 1;</code>
         * @param value The bytes for token to set.
         * @return This builder for chaining.
         */
        public Builder setTokenBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8 with IllegalArgumentException before storing
            // them, so the field always decodes cleanly.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            token_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 2, with the same storage and the same rules as token_.
         */
        private Object id_ = "";
        /**
         * <code>string id = 2;</code>
         * @return The id.
         */
        public String getId() {
            Object ref = id_;
            // Decodes and caches in id_.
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
                // Encodes and caches in id_.
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8((String) ref);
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
            // Null is rejected here as well.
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

            // Resets to "" taken from the default instance.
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
            // Same UTF-8 check as setTokenBytes.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            id_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 3.
         */
        private Object av_ = "";
        /**
         * <code>string av = 3;</code>
         * @return The av.
         */
        public String getAv() {
            Object ref = av_;
            // Decodes and caches in av_.
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                av_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string av = 3;</code>
         * @return The bytes for av.
         */
        public com.google.protobuf.ByteString
        getAvBytes() {
            Object ref = av_;
            if (ref instanceof String) {
                // Encodes and caches in av_.
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                av_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string av = 3;</code>
         * @param value The av to set.
         * @return This builder for chaining.
         */
        public Builder setAv(
                String value) {
            // Null is rejected.
            if (value == null) {
                throw new NullPointerException();
            }

            av_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string av = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearAv() {

            // Resets to "".
            av_ = getDefaultInstance().getAv();
            onChanged();
            return this;
        }
        /**
         * <code>string av = 3;</code>
         * @param value The bytes for av to set.
         * @return This builder for chaining.
         */
        public Builder setAvBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before the bytes are stored.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            av_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 4.
         */
        private Object sv_ = "";
        /**
         * <code>string sv = 4;</code>
         * @return The sv.
         */
        public String getSv() {
            Object ref = sv_;
            // Decodes and caches in sv_.
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                sv_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string sv = 4;</code>
         * @return The bytes for sv.
         */
        public com.google.protobuf.ByteString
        getSvBytes() {
            Object ref = sv_;
            if (ref instanceof String) {
                // Encodes and caches in sv_.
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                sv_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string sv = 4;</code>
         * @param value The sv to set.
         * @return This builder for chaining.
         */
        public Builder setSv(
                String value) {
            // Null is rejected.
            if (value == null) {
                throw new NullPointerException();
            }

            sv_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string sv = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearSv() {

            // Resets to "".
            sv_ = getDefaultInstance().getSv();
            onChanged();
            return this;
        }
        /**
         * <code>string sv = 4;</code>
         * @param value The bytes for sv to set.
         * @return This builder for chaining.
         */
        public Builder setSvBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before the bytes are stored.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            sv_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 5.
         */
        private Object di_ = "";
        /**
         * <code>string di = 5;</code>
         * @return The di.
         */
        public String getDi() {
            Object ref = di_;
            // Decodes and caches in di_.
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                di_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string di = 5;</code>
         * @return The bytes for di.
         */
        public com.google.protobuf.ByteString
        getDiBytes() {
            Object ref = di_;
            if (ref instanceof String) {
                // Encodes and caches in di_.
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                di_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string di = 5;</code>
         * @param value The di to set.
         * @return This builder for chaining.
         */
        public Builder setDi(
                String value) {
            // Null is rejected.
            if (value == null) {
                throw new NullPointerException();
            }

            di_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string di = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearDi() {

            // Resets to "".
            di_ = getDefaultInstance().getDi();
            onChanged();
            return this;
        }
        /**
         * <code>string di = 5;</code>
         * @param value The bytes for di to set.
         * @return This builder for chaining.
         */
        public Builder setDiBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before the bytes are stored.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            di_ = value;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 6.
         */
        private Object dv_ = "";
        /**
         * <code>string dv = 6;</code>
         * @return The dv.
         */
        public String getDv() {
            Object ref = dv_;
            // Decodes and caches in dv_.
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                dv_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string dv = 6;</code>
         * @return The bytes for dv.
         */
        public com.google.protobuf.ByteString
        getDvBytes() {
            Object ref = dv_;
            if (ref instanceof String) {
                // Encodes and caches in dv_.
                com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                dv_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }
        /**
         * <code>string dv = 6;</code>
         * @param value The dv to set.
         * @return This builder for chaining.
         */
        public Builder setDv(
                String value) {
            // Null is rejected.
            if (value == null) {
                throw new NullPointerException();
            }

            dv_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>string dv = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearDv() {

            // Resets to "".
            dv_ = getDefaultInstance().getDv();
            onChanged();
            return this;
        }
        /**
         * <code>string dv = 6;</code>
         * @param value The bytes for dv to set.
         * @return This builder for chaining.
         */
        public Builder setDvBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before the bytes are stored.
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);

            dv_ = value;
            onChanged();
            return this;
        }

        /**
         * Defaults to 0, which writeTo treats as unset and leaves off the wire.
         */
        private int ai_ ;
        /**
         * <code>int32 ai = 7;</code>
         * @return The ai.
         */
        public int getAi() {
            return ai_;
        }
        /**
         * <code>int32 ai = 7;</code>
         * @param value The ai to set.
         * @return This builder for chaining.
         */
        public Builder setAi(int value) {

            // Any int is accepted, including negatives and 0. Setting 0 has the same effect as
            // clearAi once the message is serialized.
            ai_ = value;
            onChanged();
            return this;
        }
        /**
         * <code>int32 ai = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearAi() {

            // Restores the default of 0 and notifies the parent.
            ai_ = 0;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            // Overridden only to return Builder; the superclass replaces the unknown fields.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            // Overridden only to return Builder; the superclass combines the given fields with the
            // existing ones.
            return super.mergeUnknownFields(unknownFields);
        }


    }

    /**
     * A single shared all-default message. mergeFrom compares against it by identity, and
     * toBuilder uses it to skip copying.
     */
    private static final Header DEFAULT_INSTANCE;
    static {
        // Built with the no-arg constructor, so every string field is "" and ai is 0.
        DEFAULT_INSTANCE = new Header();
    }

    public static Header getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Each parse creates a new Header through the stream constructor. parsePartialFrom does not
     * check initialization itself; the inherited parseFrom methods of AbstractParser add that
     * check.
     */
    private static final com.google.protobuf.Parser<Header>
            PARSER = new com.google.protobuf.AbstractParser<Header>() {
        @Override
        public Header parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return new Header(input, extensionRegistry);
        }
    };

    public static com.google.protobuf.Parser<Header> parser() {
        // Returns the same shared parser as getParserForType, so both paths decode identically.
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<Header> getParserForType() {
        return PARSER;
    }

    @Override
    public Header getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}

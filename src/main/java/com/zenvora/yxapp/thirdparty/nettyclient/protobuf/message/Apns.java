/*
 * Holds one immutable protobuf message and the mutable Builder that creates it. The message has
 * two UTF-8 string fields, an int32 field, a string-to-string map and an int64 field. Data enters
 * either through the Builder setters and build(), which hand the Builder's values to a new
 * message, or through PARSER, whose stream constructor reads tagged fields until end of input. It
 * leaves through writeTo, which emits non-default fields in field-number order followed by unknown
 * fields. String fields are stored as String or ByteString and converted lazily; the map is shared
 * between a built message and its Builder until the Builder next mutates it.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;


import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Instances come only from the private constructors: the empty default, the Builder path and the
 * stream parser. Size, hash and initialisation results are memoised on the instance, relying on
 * its field values not changing after it is built.
 */
public final class Apns extends com.google.protobuf.GeneratedMessageV3 implements ApnsOrBuilder {
    /**
     * Wire field numbers. writeTo, getSerializedSize and the parse loop use the literal numbers 1
     * to 5 and the matching tags rather than these constants, so a renumbering must change both
     * places.
     */
    public static final int CONTENT_FIELD_NUMBER = 1;
    public static final int EXTRAS_FIELD_NUMBER = 4;
    public static final int TARGET_FIELD_NUMBER = 2;
    public static final int TYPE_FIELD_NUMBER = 3;
    public static final int T_FIELD_NUMBER = 5;
    private static final long serialVersionUID = 0;
    /**
     * Shared empty message returned by getDefaultInstance. mergeFrom(Apns) returns early when
     * given it, comparing by reference, and toBuilder starts a fresh Builder for it instead of
     * merging.
     */
    private static final Apns DEFAULT_INSTANCE = new Apns();

    /**
     * Parser behind every static parseFrom overload; it delegates to the stream constructor, which
     * does all the field reading.
     */
    private static final com.google.protobuf.Parser<Apns> PARSER = new com.google.protobuf.AbstractParser<Apns>() {
        @Override
        public Apns parsePartialFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
            return new Apns(input, extensionRegistry);
        }
    };
    private int bitField0_;
    /**
     * Holds either a String or a ByteString; the getters swap it for the other form on demand, and
     * volatile makes the swapped reference visible to other threads reading the same message.
     */
    private volatile Object content_;
    /**
     * Stays null when no map entry was parsed; internalGetExtras substitutes an empty map field,
     * so readers never see null.
     */
    private com.google.protobuf.MapField<String, String> extras_;
    /**
     * -1 means not yet computed and 1 means true; see isInitialized.
     */
    private byte memoizedIsInitialized;
    private volatile Object target_;
    private long t_;
    private int type_;

    /**
     * Lazily initialised holder for the template map entry, typed string to string with
     * empty-string defaults. Parsing, sizing and serialising all use it to encode each extras
     * entry as a nested message.
     */
    private static final class ExtrasDefaultEntryHolder {
        static final com.google.protobuf.MapEntry<String, String> defaultEntry = com.google.protobuf.MapEntry.newDefaultInstance(DtoMessage.internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_descriptor, com.google.protobuf.WireFormat.FieldType.STRING, "", com.google.protobuf.WireFormat.FieldType.STRING, "");
    }

    /**
     * Mutable counterpart of the message that mirrors each field; build or buildPartial copies the
     * current values into a new immutable Apns. It has no synchronisation of its own.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements ApnsOrBuilder {
        private int bitField0_;
        private Object content_;
        private com.google.protobuf.MapField<String, String> extras_;
        private long t_;
        private Object target_;
        private int type_;











        /**
         * String fields start as empty strings so getters never meet null, which makes a fresh
         * Builder match the default instance.
         */
        private Builder() {
            this.content_ = "";
            this.target_ = "";
            maybeForceBuilderInitialization();
        }

        /**
         * Used through newBuilderForType(parent) when this Builder is nested in a parent builder;
         * super(parent) links it so onChanged can report changes upward.
         */
        private Builder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.content_ = "";
            this.target_ = "";
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            boolean useFieldBuilders = Apns.alwaysUseFieldBuilders;
        }

        public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
            return DtoMessage.internal_static_com_hepi_im_proto_message_Apns_descriptor;
        }

        @Override
        protected com.google.protobuf.MapField internalGetMapField(int number) {
            if (number == 4) {
                return internalGetExtras();
            }
            throw new RuntimeException("Invalid map field number: " + number);
        }

        @Override
        protected com.google.protobuf.MapField internalGetMutableMapField(int number) {
            if (number == 4) {
                return internalGetMutableExtras();
            }
            throw new RuntimeException("Invalid map field number: " + number);
        }

        @Override
        protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table = DtoMessage.internal_static_com_hepi_im_proto_message_Apns_fieldAccessorTable;
            table.ensureFieldAccessorsInitialized(Apns.class, Builder.class);
            return table;
        }

        /**
         * Returns the String form. If the field holds a ByteString, for example after
         * setContentBytes, it decodes it as UTF-8 once and caches the String in place of the
         * bytes.
         */
        @Override
        public String getContent() {
            Object ref = this.content_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
            this.content_ = s;
            return s;
        }

        /**
         * Inverse of getContent: encodes a held String to UTF-8 once and caches the bytes.
         */
        @Override
        public com.google.protobuf.ByteString getContentBytes() {
            Object ref = this.content_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b2 = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                this.content_ = b2;
                return b2;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Null is refused with NullPointerException; use clearContent to reset the field instead.
         */
        public Builder setContent(String value) {
            if (value != null) {
                this.content_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearContent() {
            // Resets to the default instance's value, which is the empty string set by the private
            // no-arg constructor.
            this.content_ = Apns.getDefaultInstance().getContent();
            onChanged();
            return this;
        }

        /**
         * Stores the bytes undecoded, after rejecting input that is not valid UTF-8, so a later
         * getContent decode never meets malformed text.
         */
        public Builder setContentBytes(com.google.protobuf.ByteString value) {
            if (value != null) {
                com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
                this.content_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Same lazy String/ByteString conversion as getContent, applied to target_.
         */
        @Override
        public String getTarget() {
            Object ref = this.target_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
            this.target_ = s;
            return s;
        }

        @Override
        public com.google.protobuf.ByteString getTargetBytes() {
            Object ref = this.target_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b2 = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
                this.target_ = b2;
                return b2;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Same null rule as setContent.
         */
        public Builder setTarget(String value) {
            if (value != null) {
                this.target_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearTarget() {
            this.target_ = Apns.getDefaultInstance().getTarget();
            onChanged();
            return this;
        }

        /**
         * Same UTF-8 check as setContentBytes.
         */
        public Builder setTargetBytes(com.google.protobuf.ByteString value) {
            if (value != null) {
                com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
                this.target_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        @Override
        public int getType() {
            return this.type_;
        }

        /**
         * Any int is accepted. 0 equals the default, so it is omitted from the wire and ignored by
         * mergeFrom.
         */
        public Builder setType(int value) {
            this.type_ = value;
            onChanged();
            return this;
        }

        public Builder clearType() {
            this.type_ = 0;
            onChanged();
            return this;
        }

        /**
         * Read path: returns the stored map field, or a shared empty one when nothing was ever
         * set. It never assigns extras_, so reading leaves the Builder unchanged.
         */
        private com.google.protobuf.MapField<String, String> internalGetExtras() {
            com.google.protobuf.MapField<String, String> extras = this.extras_;
            return extras == null ? com.google.protobuf.MapField.emptyMapField(ExtrasDefaultEntryHolder.defaultEntry) : extras;
        }

        /**
         * Write path with copy-on-write. It creates the map field on first use and copies it when
         * it is immutable, which is the case after buildPartial handed the same object to a built
         * message; without the copy, later puts would alter that message. onChanged runs first,
         * even if the caller then makes no change.
         */
        private com.google.protobuf.MapField<String, String> internalGetMutableExtras() {
            onChanged();
            if (this.extras_ == null) {
                this.extras_ = com.google.protobuf.MapField.newMapField(ExtrasDefaultEntryHolder.defaultEntry);
            }
            if (!this.extras_.isMutable()) {
                this.extras_ = this.extras_.copy();
            }
            return this.extras_;
        }

        @Override
        public int getExtrasCount() {
            return internalGetExtras().getMap().size();
        }

        @Override
        public boolean containsExtras(String key) {
            // A null key is refused with NullPointerException rather than answered false.
            if (key != null) {
                return internalGetExtras().getMap().containsKey(key);
            }
            throw new NullPointerException();
        }

        @Override
        @Deprecated
        public Map<String, String> getExtras() {
            return getExtrasMap();
        }

        @Override
        public Map<String, String> getExtrasMap() {
            return internalGetExtras().getMap();
        }

        @Override
        public String getExtrasOrDefault(String key, String defaultValue) {
            // Tests containsKey rather than relying on get returning null; for example, a missing
            // key "x" with default "none" returns "none".
            if (key != null) {
                Map<String, String> map = internalGetExtras().getMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }
            throw new NullPointerException();
        }

        @Override
        public String getExtrasOrThrow(String key) {
            if (key != null) {
                Map<String, String> map = internalGetExtras().getMap();
                if (map.containsKey(key)) {
                    return map.get(key);
                }
                throw new IllegalArgumentException();
            }
            throw new NullPointerException();
        }

        public Builder clearExtras() {
            // Goes through the mutable path, so a map still shared with a built message is copied
            // before clearing, and that message keeps its entries.
            internalGetMutableExtras().getMutableMap().clear();
            return this;
        }

        public Builder removeExtras(String key) {
            if (key != null) {
                internalGetMutableExtras().getMutableMap().remove(key);
                return this;
            }
            throw new NullPointerException();
        }

        @Deprecated
        public Map<String, String> getMutableExtras() {
            return internalGetMutableExtras().getMutableMap();
        }

        /**
         * Both key and value must be non-null. An existing key is overwritten, so putting
         * ("k","a") then ("k","b") leaves the single entry "b".
         */
        public Builder putExtras(String key, String value) {
            if (key == null) {
                throw new NullPointerException();
            } else if (value != null) {
                internalGetMutableExtras().getMutableMap().put(key, value);
                return this;
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * Adds every entry of values, replacing the value of any key already present.
         */
        public Builder putAllExtras(Map<String, String> values) {
            internalGetMutableExtras().getMutableMap().putAll(values);
            return this;
        }

        @Override
        public long getT() {
            return this.t_;
        }

        /**
         * Any long is accepted; 0 matches the default and is therefore not written by writeTo.
         */
        public Builder setT(long value) {
            this.t_ = value;
            onChanged();
            return this;
        }

        public Builder clearT() {
            this.t_ = 0;
            onChanged();
            return this;
        }

        @Override
        public Builder clear() {
            super.clear();
            this.content_ = "";
            this.target_ = "";
            this.type_ = 0;
            internalGetMutableExtras().clear();
            this.t_ = 0;
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
            return DtoMessage.internal_static_com_hepi_im_proto_message_Apns_descriptor;
        }

        @Override
        public Apns getDefaultInstanceForType() {
            return Apns.getDefaultInstance();
        }

        @Override
        public Apns build() {
            Apns result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        @Override
        public Apns buildPartial() {
            Apns result = new Apns(this);
            result.content_ = this.content_;
            result.target_ = this.target_;
            result.type_ = this.type_;
            result.extras_ = internalGetExtras();
            result.extras_.makeImmutable();
            result.t_ = this.t_;
            result.bitField0_ = 0;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(com.google.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(com.google.protobuf.Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public final Builder setUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            if (other instanceof Apns) {
                return mergeFrom((Apns) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Proto3 merge rules: a string or number is copied only when other holds a non-default
         * value, so merging can't reset a field to empty or 0. For example, this content "a"
         * merged with other content "" keeps "a", while other type 3 replaces this type. Extras
         * entries are added, with other's values winning on equal keys. Unknown fields are merged
         * in last.
         */
        public Builder mergeFrom(Apns other) {
            if (other == Apns.getDefaultInstance()) {
                return this;
            }
            if (!other.getContent().isEmpty()) {
                // Copies the raw reference, String or ByteString, without forcing a decode.
                this.content_ = other.content_;
                onChanged();
            }
            if (!other.getTarget().isEmpty()) {
                this.target_ = other.target_;
                onChanged();
            }
            if (other.getType() != 0) {
                setType(other.getType());
            }
            internalGetMutableExtras().mergeFrom(other.internalGetExtras());
            if (other.getT() != 0) {
                setT(other.getT());
            }
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
            Apns parsedMessage = null;
            Apns parsedMessage2;
            try {
                try {
                    parsedMessage2 = (Apns) Apns.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    parsedMessage = (Apns) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
            } catch (Throwable th) {
                // parsedMessage is set only in the inner catch, so this merge happens only for a
                // parse failure that carried a partial message.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                throw th;
            }
            if (parsedMessage2 != null) {
                mergeFrom(parsedMessage2);
            }
            return this;
        }
    }

    /**
     * Equivalent to a fresh Builder, because toBuilder special-cases the default instance.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts empty and merges prototype, so only its non-default fields, map entries and unknown
     * fields are copied.
     */
    public static Builder newBuilder(Apns prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance is matched by reference because a fresh Builder already equals it,
        // so no merge is needed.
        if (this == DEFAULT_INSTANCE) {
            return new Builder();
        }
        return new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected Builder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static Apns getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return DtoMessage.internal_static_com_hepi_im_proto_message_Apns_descriptor;
    }

    public static com.google.protobuf.Parser<Apns> parser() {
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<Apns> getParserForType() {
        return PARSER;
    }

    @Override
    public Apns getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        com.google.protobuf.GeneratedMessageV3.FieldAccessorTable table = DtoMessage.internal_static_com_hepi_im_proto_message_Apns_fieldAccessorTable;
        table.ensureFieldAccessorsInitialized(Apns.class, Builder.class);
        return table;
    }

    @Override
    protected com.google.protobuf.MapField internalGetMapField(int number) {
        if (number == 4) {
            return internalGetExtras();
        }
        throw new RuntimeException("Invalid map field number: " + number);
    }

    /**
     * Same lazy decode as the Builder. A message built after setContentBytes holds a ByteString
     * until its first String read.
     */
    @Override
    public String getContent() {
        Object ref = this.content_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
        this.content_ = s;
        return s;
    }

    /**
     * Caches the UTF-8 bytes. writeTo and getSerializedSize call this to test emptiness, so after
     * the first serialisation the field stays in byte form until getContent is called.
     */
    @Override
    public com.google.protobuf.ByteString getContentBytes() {
        Object ref = this.content_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b2 = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            this.content_ = b2;
            return b2;
        }
        return (com.google.protobuf.ByteString) ref;
    }

    @Override
    public String getTarget() {
        Object ref = this.target_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((com.google.protobuf.ByteString) ref).toStringUtf8();
        this.target_ = s;
        return s;
    }

    @Override
    public com.google.protobuf.ByteString getTargetBytes() {
        Object ref = this.target_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b2 = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            this.target_ = b2;
            return b2;
        }
        return (com.google.protobuf.ByteString) ref;
    }

    @Override
    public int getType() {
        return this.type_;
    }

    /**
     * Never returns null: a message with no parsed or built map entries reads as an empty map.
     */
    private com.google.protobuf.MapField<String, String> internalGetExtras() {
        com.google.protobuf.MapField<String, String> extras = this.extras_;
        return extras == null ? com.google.protobuf.MapField.emptyMapField(ExtrasDefaultEntryHolder.defaultEntry) : extras;
    }

    @Override
    public int getExtrasCount() {
        return internalGetExtras().getMap().size();
    }

    @Override
    public boolean containsExtras(String key) {
        if (key != null) {
            return internalGetExtras().getMap().containsKey(key);
        }
        throw new NullPointerException();
    }

    @Override
    @Deprecated
    public Map<String, String> getExtras() {
        return getExtrasMap();
    }

    @Override
    public Map<String, String> getExtrasMap() {
        return internalGetExtras().getMap();
    }

    @Override
    public String getExtrasOrDefault(String key, String defaultValue) {
        if (key != null) {
            Map<String, String> map = internalGetExtras().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }
        throw new NullPointerException();
    }

    @Override
    public String getExtrasOrThrow(String key) {
        if (key != null) {
            Map<String, String> map = internalGetExtras().getMap();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }
        throw new NullPointerException();
    }

    @Override
    public long getT() {
        return this.t_;
    }

    /**
     * Memoised result: the constructors set -1. There are no required fields to check, so the
     * first call stores 1 and returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        if (!getContentBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 1, this.content_);
        }
        if (!getTargetBytes().isEmpty()) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 2, this.target_);
        }
        int i = this.type_;
        if (i != 0) {
            output.writeInt32(3, i);
        }
        com.google.protobuf.GeneratedMessageV3.serializeStringMapTo(output, internalGetExtras(), ExtrasDefaultEntryHolder.defaultEntry, 4);
        long j = this.t_;
        if (j != 0) {
            output.writeInt64(5, j);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (!getContentBytes().isEmpty()) {
            size2 = 0 + com.google.protobuf.GeneratedMessageV3.computeStringSize(1, this.content_);
        }
        if (!getTargetBytes().isEmpty()) {
            size2 += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, this.target_);
        }
        int i = this.type_;
        if (i != 0) {
            // For example, a message with only type 3 set sizes to 2 bytes: one tag byte (24) and
            // one varint byte for 3.
            size2 += com.google.protobuf.CodedOutputStream.computeInt32Size(3, i);
        }
        // Each map entry is sized as an embedded message built from the template with its key and
        // value; an empty map adds 0 bytes.
        for (Map.Entry<String, String> entry : internalGetExtras().getMap().entrySet()) {
            com.google.protobuf.MapEntry.Builder entryBuilder = ExtrasDefaultEntryHolder.defaultEntry.newBuilderForType();
            entryBuilder.setKey(entry.getKey());
            entryBuilder.setValue(entry.getValue());
            size2 += com.google.protobuf.CodedOutputStream.computeMessageSize(4, entryBuilder.build());
        }
        long j = this.t_;
        if (j != 0) {
            size2 += com.google.protobuf.CodedOutputStream.computeInt64Size(5, j);
        }
        int size3 = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSize = size3;
        return size3;
    }

    /**
     * Field-by-field value equality, including unknown fields. Strings are compared in decoded
     * form, so a message holding a ByteString equals one holding the equal String. A non-Apns
     * argument goes to the library's generic comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Apns)) {
            return super.equals(obj);
        }
        Apns other = (Apns) obj;
        if (getContent().equals(other.getContent()) && getTarget().equals(other.getTarget()) && getType() == other.getType() && internalGetExtras().equals(other.internalGetExtras()) && getT() == other.getT() && this.unknownFields.equals(other.unknownFields)) {
            return true;
        }
        return false;
    }

    /**
     * Memoised in memoizedHashCode, where 0 means not yet computed. Each field mixes its number
     * (times 37) and then its value (times 53) into the running hash, in field order. The extras
     * map is mixed in only when non-empty, and unknown fields are folded in last with factor 29.
     * Equal messages under equals therefore hash alike.
     */
    @Override
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hash = (((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getContent().hashCode()) * 37) + 2) * 53) + getTarget().hashCode()) * 37) + 3) * 53) + getType());
        if (!internalGetExtras().getMap().isEmpty()) {
            hash = (((hash * 37) + 4) * 53) + internalGetExtras().hashCode();
        }
        int hash2 = ((((((hash * 37) + 5) * 53) + com.google.protobuf.Internal.hashLong(getT())) * 29) + this.unknownFields.hashCode());
        this.memoizedHashCode = hash2;
        return hash2;
    }

    /**
     * Every parseFrom overload goes through PARSER. The in-memory forms throw
     * InvalidProtocolBufferException on malformed input, while the stream forms use
     * parseWithIOException, which surfaces stream failures as IOException.
     */
    public static Apns parseFrom(ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Apns parseFrom(ByteBuffer data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Apns parseFrom(com.google.protobuf.ByteString data) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Apns parseFrom(com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Apns parseFrom(byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Apns parseFrom(byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static Apns parseFrom(InputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static Apns parseFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, which lets
     * several messages share one stream.
     */
    public static Apns parseDelimitedFrom(InputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static Apns parseDelimitedFrom(InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static Apns parseFrom(com.google.protobuf.CodedInputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static Apns parseFrom(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Builder path: buildPartial fills the fields right after this returns, so only the
     * initialisation memo is reset here.
     */
    private Apns(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    /**
     * Used for DEFAULT_INSTANCE and as the starting point of the parse constructor; extras_ stays
     * null and the numeric fields stay 0.
     */
    private Apns() {
        this.memoizedIsInitialized = -1;
        this.content_ = "";
        this.target_ = "";
    }

    @Override
    public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tag/value pairs until tag 0 or an end-group tag, storing each known field; a scalar
     * field that appears twice keeps its last value. Each tag is field number times 8 plus wire
     * type: 10 is field 1 length-delimited, 24 is field 3 varint, 34 is field 4 length-delimited
     * and 40 is field 5 varint.
     */
    private Apns(com.google.protobuf.CodedInputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        this();
        // A null registry is refused with NullPointerException before any input is read.
        if (extensionRegistry != null) {
            int mutable_bitField0_ = 0;
            com.google.protobuf.UnknownFieldSet.Builder unknownFields2 = com.google.protobuf.UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.content_ = input.readStringRequireUtf8();
                        } else if (tag == 18) {
                            this.target_ = input.readStringRequireUtf8();
                        } else if (tag == 24) {
                            this.type_ = input.readInt32();
                        } else if (tag == 34) {
                            // Bit 8 of the local mask records that extras_ was created during this
                            // parse, so the map field is allocated once, on the first field-4
                            // entry. A later entry with the same key overwrites the earlier one.
                            if ((mutable_bitField0_ & 8) == 0) {
                                this.extras_ = com.google.protobuf.MapField.newMapField(ExtrasDefaultEntryHolder.defaultEntry);
                                mutable_bitField0_ |= 8;
                            }
                            com.google.protobuf.MapEntry<String, String> extras__ = input.readMessage(ExtrasDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                            this.extras_.getMutableMap().put(extras__.getKey(), extras__.getValue());
                        } else if (tag == 40) {
                            this.t_ = input.readInt64();
                        } else if (!parseUnknownField(input, unknownFields2, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Attaches the partly filled message so Builder.mergeFrom can keep the
                        // fields read so far.
                        e.setUnfinishedMessage(this);
                        throw e;
                    } catch (IOException e2) {
                        // Plain stream errors are wrapped so that every failure carries the
                        // unfinished message.
                        com.google.protobuf.InvalidProtocolBufferException e3 = new com.google.protobuf.InvalidProtocolBufferException(e2);
                        e3.setUnfinishedMessage(this);
                        throw e3;
                    }
                } catch (Throwable th) {
                    // Unknown fields are built and extensions frozen on the failure path too, so
                    // the attached partial message ends in the same finished state as a normal
                    // result.
                    this.unknownFields = unknownFields2.build();
                    makeExtensionsImmutable();
                    throw th;
                }
            }
            this.unknownFields = unknownFields2.build();
            makeExtensionsImmutable();
            return;
        }
        throw new NullPointerException();
    }
}

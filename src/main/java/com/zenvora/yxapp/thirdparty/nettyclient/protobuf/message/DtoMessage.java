/*
 * Builds the protobuf file descriptor once, at class load, from serialized descriptor data, and
 * keeps it in a static field through an assigner callback. It then looks up each message type by
 * its position in that descriptor and pairs it with a reflection field accessor table. The static
 * fields are package-private so message classes in the same package can read them. Order matters:
 * the descriptor must be built before any type lookup, because getDescriptor() returns only what
 * the assigner stored.
 */
package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;


public final class DtoMessage {
  /**
   * The class only holds static descriptor state, so it is never instantiated.
   */
  private DtoMessage() {}
  /**
   * Filled in by the static block from message type index 0; each descriptor field below is
   * assigned once there.
   */
  static final  com.google.protobuf.Descriptors.Descriptor
    internal_static_com_hepi_im_proto_message_Message_descriptor;
  /**
   * Pairs a descriptor with the property names that GeneratedMessageV3 reflection uses to find
   * accessor methods.
   */
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_hepi_im_proto_message_Message_fieldAccessorTable;
  static final  com.google.protobuf.Descriptors.Descriptor
    internal_static_com_hepi_im_proto_message_Header_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_hepi_im_proto_message_Header_fieldAccessorTable;
  static final  com.google.protobuf.Descriptors.Descriptor
    internal_static_com_hepi_im_proto_message_Body_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_hepi_im_proto_message_Body_fieldAccessorTable;
  static final  com.google.protobuf.Descriptors.Descriptor
    internal_static_com_hepi_im_proto_message_Apns_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_hepi_im_proto_message_Apns_fieldAccessorTable;
  static final  com.google.protobuf.Descriptors.Descriptor
    internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_fieldAccessorTable;
  static final  com.google.protobuf.Descriptors.Descriptor
    internal_static_com_hepi_im_proto_message_SingleMessage_descriptor;
  static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internal_static_com_hepi_im_proto_message_SingleMessage_fieldAccessorTable;

  /**
   * Empty because no extensions are registered here.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * ExtensionRegistry extends ExtensionRegistryLite, so the cast routes the full registry to the
   * lite overload.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }

  /**
   * Stays null until the assigner runs during static initialization.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The serialized descriptor is split into several string chunks, which protobuf joins before
    // parsing.
    String[] descriptorData = {
      "\n\020DtoMessage.proto\022\031com.hepi.im.proto.me" +
      "ssage\"\232\001\n\007Message\0221\n\006header\030\001 \001(\0132!.com." +
      "hepi.im.proto.message.Header\022-\n\004body\030\002 \001" +
      "(\0132\037.com.hepi.im.proto.message.Body\022-\n\004a" +
      "pns\030\003 \001(\0132\037.com.hepi.im.proto.message.Ap" +
      "ns\"_\n\006Header\022\r\n\005token\030\001 \001(\t\022\n\n\002id\030\002 \001(\t\022" +
      "\n\n\002av\030\003 \001(\t\022\n\n\002sv\030\004 \001(\t\022\n\n\002di\030\005 \001(\t\022\n\n\002d" +
      "v\030\006 \001(\t\022\n\n\002ai\030\007 \001(\005\"b\n\004Body\022\n\n\002id\030\001 \001(\t\022" +
      "\013\n\003ack\030\002 \001(\010\0226\n\004msgs\030\003 \003(\0132(.com.hepi.im" +
      ".proto.message.SingleMessage\022\t\n\001t\030\004 \001(\003\"",
      "\254\001\n\004Apns\022\017\n\007content\030\001 \001(\t\022\016\n\006target\030\002 \001(" +
      "\t\022\014\n\004type\030\003 \001(\005\022;\n\006extras\030\004 \003(\0132+.com.he" +
      "pi.im.proto.message.Apns.ExtrasEntry\022\t\n\001" +
      "t\030\005 \001(\003\032-\n\013ExtrasEntry\022\013\n\003key\030\001 \001(\t\022\r\n\005v" +
      "alue\030\002 \001(\t:\0028\001\"E\n\rSingleMessage\022\014\n\004type\030" +
      "\001 \001(\005\022\n\n\002id\030\002 \001(\t\022\017\n\007content\030\003 \001(\t\022\t\n\001t\030" +
      "\004 \001(\003BI\n9com.zenvora.yxapp.thirdparty.ne" +
      "ttyclient.protobuf.messageB\nDtoMessageP\001" +
      "b\006proto3"
    };
    // The callback receives the built root descriptor and stores it; returning null means no
    // extension registry is supplied.
    com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          public com.google.protobuf.ExtensionRegistry assignDescriptors(
              com.google.protobuf.Descriptors.FileDescriptor root) {
            descriptor = root;
            return null;
          }
        };
    // The empty dependency array means the descriptor is built without other file descriptors; the
    // assigner runs inside this call, so descriptor is set before the lookups below.
    com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
          new com.google.protobuf.Descriptors.FileDescriptor[] {
          }, assigner);
    // Type indexes follow the order of message types in the serialized data; a mismatch would pair
    // a descriptor with the wrong accessor table.
    internal_static_com_hepi_im_proto_message_Message_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Three names map to the three accessor properties, so Message reflection can reach getHeader,
    // getBody and getApns.
    internal_static_com_hepi_im_proto_message_Message_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(internal_static_com_hepi_im_proto_message_Message_descriptor,
        new String[] { "Header", "Body", "Apns", });
    internal_static_com_hepi_im_proto_message_Header_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_com_hepi_im_proto_message_Header_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(internal_static_com_hepi_im_proto_message_Header_descriptor,
        new String[] { "", "", "", "", "", "", "", });
    internal_static_com_hepi_im_proto_message_Body_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_com_hepi_im_proto_message_Body_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(internal_static_com_hepi_im_proto_message_Body_descriptor,
        new String[] { "", "", "", "", });
    internal_static_com_hepi_im_proto_message_Apns_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // Five entries follow the field count of this type's descriptor, in field order.
    internal_static_com_hepi_im_proto_message_Apns_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(internal_static_com_hepi_im_proto_message_Apns_descriptor,
        new String[] { "Content", "Target", "Type", "Extras", "", });
    // ExtrasEntry is looked up among Apns's nested types rather than the top-level list, so
    // top-level indexing continues at 4 below.
    internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_descriptor =
      internal_static_com_hepi_im_proto_message_Apns_descriptor.getNestedTypes().get(0);
    // Key and Value are the two properties of a map entry, so the extras map can be reached by
    // reflection.
    internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_descriptor,
        new String[] { "Key", "Value", });
    // Index 4 is the fifth top-level type, because the nested entry does not take a top-level
    // slot.
    internal_static_com_hepi_im_proto_message_SingleMessage_descriptor =
      getDescriptor().getMessageTypes().get(4);
    internal_static_com_hepi_im_proto_message_SingleMessage_fieldAccessorTable = new
      com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(internal_static_com_hepi_im_proto_message_SingleMessage_descriptor,
        new String[] { "", "", "", "", });
  }

  /**
   * Callers outside the class always see a non-null value, because the static block completes
   * before any outside access.
   */
  public static  com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
    return descriptor;
  }
}

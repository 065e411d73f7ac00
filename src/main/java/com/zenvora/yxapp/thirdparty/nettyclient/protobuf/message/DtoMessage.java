package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;

import d.d.d.j_2;
import d.d.d.n;
import d.d.d.p;
import d.d.d.s;

public final class DtoMessage {
  private DtoMessage() {}
  static final  j_2.b_2
    internal_static_com_hepi_im_proto_message_Message_descriptor;
  static final
    s.g_2 internal_static_com_hepi_im_proto_message_Message_fieldAccessorTable;
  static final  j_2.b_2
    internal_static_com_hepi_im_proto_message_Header_descriptor;
  static final
    s.g_2 internal_static_com_hepi_im_proto_message_Header_fieldAccessorTable;
  static final  j_2.b_2
    internal_static_com_hepi_im_proto_message_Body_descriptor;
  static final
    s.g_2 internal_static_com_hepi_im_proto_message_Body_fieldAccessorTable;
  static final  j_2.b_2
    internal_static_com_hepi_im_proto_message_Apns_descriptor;
  static final
    s.g_2 internal_static_com_hepi_im_proto_message_Apns_fieldAccessorTable;
  static final  j_2.b_2
    internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_descriptor;
  static final
    s.g_2 internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_fieldAccessorTable;
  static final  j_2.b_2
    internal_static_com_hepi_im_proto_message_SingleMessage_descriptor;
  static final
    s.g_2 internal_static_com_hepi_im_proto_message_SingleMessage_fieldAccessorTable;

  public static void registerAllExtensions(
      p registry) {
  }

  public static void registerAllExtensions(
      n registry) {
    registerAllExtensions(
        (p) registry);
  }

  private static  j_2.h_2
      descriptor;
  static {
    String[] descriptorData = {
        "",
    };
    j_2.h_2.a_2 assigner =
        new j_2.h_2.a_2() {
          public n assignDescriptors(
              j_2.h_2 root) {
            descriptor = root;
            return null;
          }
        };
    j_2.h_2
      .a(descriptorData,
          new j_2.h_2[] {
          }, assigner);
    internal_static_com_hepi_im_proto_message_Message_descriptor =
      getDescriptor().d().get(0);
    internal_static_com_hepi_im_proto_message_Message_fieldAccessorTable = new
      s.g_2(internal_static_com_hepi_im_proto_message_Message_descriptor,
        new String[] { "Header", "Body", "Apns", });
    internal_static_com_hepi_im_proto_message_Header_descriptor =
      getDescriptor().d().get(1);
    internal_static_com_hepi_im_proto_message_Header_fieldAccessorTable = new
      s.g_2(internal_static_com_hepi_im_proto_message_Header_descriptor,
        new String[] { "", "", "", "", "", "", "", });
    internal_static_com_hepi_im_proto_message_Body_descriptor =
      getDescriptor().d().get(2);
    internal_static_com_hepi_im_proto_message_Body_fieldAccessorTable = new
      s.g_2(internal_static_com_hepi_im_proto_message_Body_descriptor,
        new String[] { "", "", "", "", });
    internal_static_com_hepi_im_proto_message_Apns_descriptor =
      getDescriptor().d().get(3);
    internal_static_com_hepi_im_proto_message_Apns_fieldAccessorTable = new
      s.g_2(internal_static_com_hepi_im_proto_message_Apns_descriptor,
        new String[] { "Content", "Target", "Type", "Extras", "", });
    internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_descriptor =
      internal_static_com_hepi_im_proto_message_Apns_descriptor.d().get(0);
    internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_fieldAccessorTable = new
      s.g_2(internal_static_com_hepi_im_proto_message_Apns_ExtrasEntry_descriptor,
        new String[] { "Key", "Value", });
    internal_static_com_hepi_im_proto_message_SingleMessage_descriptor =
      getDescriptor().d().get(4);
    internal_static_com_hepi_im_proto_message_SingleMessage_fieldAccessorTable = new
      s.g_2(internal_static_com_hepi_im_proto_message_SingleMessage_descriptor,
        new String[] { "", "", "", "", });
  }

  public static  j_2.h_2 getDescriptor() {
    return descriptor;
  }
}

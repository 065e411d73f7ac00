package com.zenvora.yxapp.thirdparty.nettyclient.protobuf.message;

import d.d.d.f_2;
import d.d.d.g0;

public interface HeaderOrBuilder extends
    g0 {

  /**
   * @return The id.
   */
  String getId();
  /**
   * @return The bytes for id.
   */
  f_2
      getIdBytes();

  /**
   * @return The token.
   */
  String getToken();
  /**
   * @return The bytes for token.
   */
  f_2
      getTokenBytes();

  /**
   * @return The di.
   */
  String getDi();
  /**
   * @return The bytes for di.
   */
  f_2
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
  f_2
      getSvBytes();

  /**
   * @return The dv.
   */
  String getDv();
  /**
   * @return The bytes for dv.
   */
  f_2
      getDvBytes();

  /**
   * @return The av.
   */
  String getAv();
  /**
   * @return The bytes for av.
   */
  f_2
      getAvBytes();
}

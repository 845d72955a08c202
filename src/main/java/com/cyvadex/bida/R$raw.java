package com.cyvadex.bida;

public final class R$raw {
  /**
   * Type byte 0x11, entry 0; the only raw resource listed.
   */
  public static final int picture_music=0x7f110000;

  private R$raw() {
  }
}

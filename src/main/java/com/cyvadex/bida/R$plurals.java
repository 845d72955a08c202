package com.cyvadex.bida;

public final class R$plurals {
  /**
   * Type byte 0x10; entry 0 is the only plurals resource.
   */
  public static final int mtrl_badge_content_description=0x7f100000;

  private R$plurals() {
  }
}

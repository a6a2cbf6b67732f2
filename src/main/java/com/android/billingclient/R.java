package com.android.billingclient;

/** Wrapper class for the resource indices. */
public final class R {

  private R() {}

  /** Wrapper class for the raw resource indices. */
  public static final class raw {

    private raw() {}

    public static final int com_android_billingclient_heterodyne_info = 0x7f11000e;

    public static final int com_android_billingclient_registration_info = 0x7f11000f;
  }

  /** Wrapper class for the xml resource indices. */
  public static final class xml {

    private xml() {}

    public static final int com_android_billingclient_phenotype = 0x7f150000;
  }
}

/*
 * Keeps a public static array of two integer ids for other code to read.
 */
package com.lornenix.hdwallsappdesigns;

/**
 * Attribute resource ids.
 */
public final class ThemeAttrs {

  public static final int[] themeAttrs = {
    2130903091,
    2130903092
  };
}

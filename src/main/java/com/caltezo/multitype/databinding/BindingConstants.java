/*
 * Holds two public static int constants, item and position, for shared reference.
 */
package com.caltezo.multitype.databinding;

public class BindingConstants {
  public static final int item = 58;
  public static final int position = 80;
  public BindingConstants() {
  }
}

/*
 * Two integer constants, 0 and 1, serving as ids for bindable variables.
 */
package com.quatero.thinkandgrowrich;

public class BR {
  public static final int _all = 0;
  public static final int data = 1;
}

/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.torrarix.jocyjt;

public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.nortenex.jocyjt.permission.JPUSH_MESSAGE"; 
  }
}

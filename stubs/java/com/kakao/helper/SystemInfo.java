package com.kakao.helper;

/**
 * Stand-in for the Kakao SDK's SystemInfo (not the vendor's code): the stand-ins need no
 * start-up work.
 */
public class SystemInfo {
    public static void initialize() {
    }
}

/*
 * Prints each message to standard output after a [TMF] prefix, wrapped in an ANSI colour code and
 * followed by the reset code so that later output keeps the default colour.
 */
package com.tencent.tmf.utils;

/**
 * Console log lines in ANSI colours.
 */
public class TmfLog {

    private static final String RESET = "\u001B[0m";

    public static void red(String msg) {
        print("\u001B[31m", msg);
    }

    public static void green(String msg) {
        print("\u001B[32m", msg);
    }

    public static void yellow(String msg) {
        print("\u001B[33m", msg);
    }

    public static void blue(String msg) {
        print("\u001B[34m", msg);
    }

    public static void black(String msg) {
        print("\u001B[30m", msg);
    }

    private static void print(String color, String msg) {
        System.out.println(color + "[TMF] " + msg + RESET);
    }
}

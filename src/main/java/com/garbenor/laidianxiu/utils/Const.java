package com.garbenor.laidianxiu.utils;

/**
 * Login and permission-guide flags.
 */
public class Const {
    public static boolean IS_EXIT_LOGIN = false;
    public static int OPEN_PHONE_PERMISSION_TYPE = 0;
}

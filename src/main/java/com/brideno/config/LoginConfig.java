package com.brideno.config;

/** Which stored credentials a login sends: the app's API checks an email and a password. */
public class LoginConfig {
    public static boolean emailRequiredForLogin() {
        return true;
    }

    public static boolean passwordRequiredForLogin() {
        return true;
    }
}

package com.weldelin.vansalessudan.Utils;

import java.util.regex.Pattern;

/**
 * Text checks for the forms.
 */
public class StringUtils {

    /**
     * The part after the last dot needs two or more letters, so text with no dot after the @
     * fails.
     */
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    /**
     * True for an address of the form name@domain.tld; false for null or anything else.
     */
    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}

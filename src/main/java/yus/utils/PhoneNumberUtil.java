/*
 * Accepts a phone number only if it has exactly 11 characters and starts with "1".
 */
package yus.utils;

public class PhoneNumberUtil {
    public static boolean verificationPhone(String phone) {
        if (phone.length() == 11 && phone.startsWith("1")) {
            return true;
        }
        return false;
    }
}

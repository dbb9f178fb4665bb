// Stand-in for libphonenumber-android's PhoneNumberUtil (io.michaelrocks.libphonenumber.android):
// hands on to Google's libphonenumber (com.google.i18n.phonenumbers, served).
package io.michaelrocks.libphonenumber.android;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberUtil {
    private final com.google.i18n.phonenumbers.PhoneNumberUtil util;

    private PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil util) {
        this.util = util;
    }

    public static PhoneNumberUtil createInstance(Context context) {
        // The context is ignored here, whereas the real library loads its metadata through it.
        return new PhoneNumberUtil(com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance());
    }

    public Phonenumber.PhoneNumber parse(String numberToParse, String defaultRegion) throws NumberParseException {
        return util.parse(numberToParse, defaultRegion);
    }

    public boolean isValidNumber(Phonenumber.PhoneNumber number) {
        return util.isValidNumber(number);
    }
}

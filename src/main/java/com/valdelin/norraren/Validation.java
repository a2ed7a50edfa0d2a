/*
 * Checks text typed into Android EditText fields against fixed regular expressions for emails,
 * phone pieces, card, bank, CVV, password, one-time-code, account and zip inputs. Each public isX
 * method only picks a pattern and a message and hands them to one of three checkers. isValid shows
 * the message on the field. isValidforpass and isValidphone differ in how much error state they
 * touch. Every checker trims the text, tests for emptiness first and then needs the whole string
 * to match; with required false they return true without reading further.
 */
package com.valdelin.norraren;

import android.widget.EditText;

import faranjit.currency.edittext.CurrencyEditText;

import java.text.ParseException;
import java.util.regex.Pattern;

public class Validation {

    /**
     * These patterns go to Pattern.matches, which must match the entire trimmed text rather than a
     * part of it, so PHONE_REGEX accepts "555-123-4567" but rejects "555-123-45678".
     */
    private static final String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private static final String PHONE_REGEX = "[0-9]{3}\\-[0-9]{3}\\-[0-9]{4}";
    private static final String PHONE1_REGEX1 = "[0-9]{3}";
    private static final String PHONE1_REGEX_REF = "[0-9]{10}";
    private static final String PHONE2_REGEX1 = "[0-9]{3}";
    private static final String PHONE_REGEX1 = "\\d{3}-\\d{7}";
    private static final String PHONE3_REGEX1 = "[0-9]{4}";
    private static final String card_REGEX1 = "[0-9]{15,16}";
    private static final String BANKRN_REGX = "[0-9]{9}";
    private static final String BANKANO = "[0-9]{12,24}";
    private static final String cvv_Regx = "[0-9]{3,4}";
    /**
     * Because the match covers the whole text, the pattern bounds length on both sides: a 7- or
     * 20-character password passes, and a 21-character one fails.
     */
    private static final String pass_Regx = "^.{7,20}";
    /**
     * Only the lookahead tests content, and the trailing .* lets the rest be anything, so "abc"
     * passes while "ABC1" fails for lacking a lowercase letter.
     */
    private static final String pass_onealpa_Regx = "^(?=.*[a-z]).*$";
    private static final String pass_onenumeric_Regx = "^(?=.*[0-9]).*$";
    private static final String otp_Regx = "[A-Za-z0-9]{6}";
    private static final String accno_Regx = "[0-9]{4,5}";
    private static final String zip_Regx = "[0-9]{5}";

    private static final String REQUIRED_MSG = "required";
    /**
     * Fixed error shown by hasTextcard, which takes no message argument.
     */
    private static final String REQUIRED_MSG1 = "Card number required";

    private static final String EMAIL_MSG = "invalid email";
    private static final String PHONE_MSG = "invalid phone number";
    private static final String PHONE1_MSG = "Enter 3 digits";
    private static final String PHONE2_MSG = "Enter 3 digits";
    private static final String PHONE3_MSG = "Enter 3 digits";
    private static final String card_MSG = "Enter valid credit card number";
    private static final String BANKRNO_MSG = "Enter 9 digit routing number";
    private static final String cvv_MSG = "Enter 3 or 4 digit number";
    private static final String pass_MSG = "Your password must contain at least 7 characters";
    private static final String pass_alpha_MSG = "Your password must contain at least one lower case letter";
    private static final String pass_numeric_MSG = "Your password must contain at least one digit.";
    private static final String otp_MSG = "Please enter valid One Time Password";
    private static final String accno_MSG = "Please enter valid account number";
    private static final String zip_MSG = "Enter 5 digit zipcode";
    private static final String BANKACNO_MSG = "Enter minmum 12 digit account number";

    public static boolean isEmailAddress(EditText editText, boolean required) {
        return isValid(editText, EMAIL_REGEX, EMAIL_MSG, required);
    }

    /**
     * The empty message means hasText sets an empty error on an empty field, and a mismatch sets
     * none, so callers rely on the boolean alone.
     */
    public static boolean isEmailAddressfp(EditText editText, boolean required) {
        return isValidforpass(editText, EMAIL_REGEX, "", required);
    }

    public static boolean isaccfp(EditText editText, boolean required) {
        return isValidforpass(editText, accno_Regx, "", required);
    }

    public static boolean isCardNumber(EditText editText, boolean required) {
        return isValid(editText, card_REGEX1, card_MSG, required);
    }

    public static boolean isPhoneNumber(EditText editText, boolean required) {
        return isValid(editText, PHONE_REGEX, PHONE_MSG, required);
    }

    public static boolean isPhoneNumberref(EditText editText, boolean required) {
        return isValid(editText, PHONE1_REGEX_REF, PHONE_MSG, required);
    }

    /**
     * Each isPhoneNumberN checks one all-digit piece (3, 3 or 4 digits) through isValidphone,
     * which never calls setError, so PHONE_MSG is not shown on the field.
     */
    public static boolean isPhoneNumber1(EditText editText, boolean required) {
        return isValidphone(editText, PHONE1_REGEX1, PHONE_MSG, required);

    }

    public static boolean isPhoneNumber2(EditText editText, boolean required) {
        return isValidphone(editText, PHONE2_REGEX1, PHONE_MSG, required);

    }

    public static boolean isPhoneNumber3(EditText editText, boolean required) {
        return isValidphone(editText, PHONE3_REGEX1, PHONE_MSG, required);

    }

    public static boolean isBANKRNO(EditText editText, boolean required) {
        return isValid(editText, BANKRN_REGX, BANKRNO_MSG, required);
    }

    public static boolean isaccNO(EditText editText, boolean required) {
        return isValid(editText, accno_Regx, accno_MSG, required);
    }

    public static boolean isotp(EditText editText, boolean required) {
        return isValid(editText, otp_Regx, otp_MSG, required);
    }

    public static boolean ispass(EditText editText, boolean required) {
        return isValid(editText, pass_Regx, pass_MSG, required);
    }

    public static boolean ispassalpha(EditText editText, boolean required) {
        return isValid(editText, pass_onealpa_Regx, pass_alpha_MSG, required);
    }

    public static boolean ispassnumeric(EditText editText, boolean required) {
        return isValid(editText, pass_onenumeric_Regx, pass_numeric_MSG, required);
    }

    public static boolean iszip(EditText editText, boolean required) {
        return isValid(editText, zip_Regx, zip_MSG, required);
    }

    public static boolean isbankaccno(EditText editText, boolean required) {
        return isValid(editText, BANKANO, BANKACNO_MSG, required);
    }

    public static boolean iscvv(EditText editText, boolean required) {
        return isValid(editText, cvv_Regx, cvv_MSG, required);
    }


    /**
     * The error is cleared first so a field that is now valid loses its old message. Emptiness is
     * tested before the pattern, and hasText puts the same errMsg on an empty field. Example: zip
     * input "  12345 " trims to "12345", matches [0-9]{5} and returns true.
     */
    public static boolean isValid(EditText editText, String regex, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();

        editText.setError(null);

        if (required && !hasText(editText, errMsg)) {
            return false;
        }

        if (required && !Pattern.matches(regex, text)) {
            editText.setError(errMsg);
            return false;
        }

        return true;
    }

    /**
     * Unlike isValid, nothing is cleared before the pattern test; the only clearing happens inside
     * hasText, which runs only when required is true.
     */
    public static boolean isValidforpass(EditText editText, String regex, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();

        if (required && !hasText(editText, errMsg)) {
            return false;
        }

        if (required && !Pattern.matches(regex, text)) {

            return false;
        }

        return true;
    }

    /**
     * It uses hasphone instead of hasText, so no path here sets or clears an error on the field.
     */
    public static boolean isValidphone(EditText editText, String regex, String errMsg, boolean required) {
        String text = editText.getText().toString().trim();

        if (required && !hasphone(editText, errMsg)) {
            return false;
        }

        if (required && !Pattern.matches(regex, text)) {
            return false;
        }

        return true;
    }

    // check the input field has any text or not
    // return true if it contains text otherwise false
    public static boolean hasText(EditText editText, String errMsg) {

        // The text is trimmed first, so input made only of spaces counts as empty.
        String text = editText.getText().toString().trim();
        // Clearing before the test means a field that now has text loses any earlier error.
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(errMsg);
            return false;
        }

        return true;
    }

    /**
     * The emptiness rule is the same as in hasText, but the field's error state is left untouched.
     */
    public static boolean hasphone(EditText editText, String errMsg) {

        String text = editText.getText().toString().trim();


        // length 0 means there is no text
        if (text.length() == 0) {
            return false;
        }

        return true;
    }

    public static boolean hasTextcard(EditText editText) {

        String text = editText.getText().toString().trim();
        editText.setError(null);

        // length 0 means there is no text
        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG1);
            return false;
        }

        return true;
    }

    /**
     * If getCurrencyText throws ParseException, text stays null and the method returns false.
     * Commas are stripped before parsing, so "1,250.00" becomes "1250.00", parses to 1250.0 and
     * returns true. It never sets an error, so errMsg has no effect.
     */
    public static boolean hasTextamt(CurrencyEditText editText, String errMsg) {

        String text = null;
        try {
            text = editText.getCurrencyText().replaceAll("[,]", "").trim();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // null (unparseable) or length 0 means there is no amount
        if (text == null || text.length() == 0) {

            return false;
        } else {
            // Zero or negative amounts, such as "0.00", fall through to the final false.
            if (Float.parseFloat(text) > 0) {
                return true;
            }
        }

        return false;
    }


}

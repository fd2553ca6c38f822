package com.valnevo.common;

/**
 * Utility methods for Strings.
 */
public final class StringUtilities {

    private static final String[] strings;
    static {
        {
            final String[] $strings = new String[3];
            {
                char[] $r = "".toCharArray();
                int $x, $max;
                char[] $cs;
                for (int $i = 0, $o = 101; ($max = $r.length) > $i; ++$o) {
                    $x = ($cs = $r)[$i];
                    switch ($i++ % 5) {
                    case 0:
                        $x ^= 36;
                        break;
                    case 1:
                        $x ^= 72;
                        break;
                    case 2:
                        $x ^= 52;
                        break;
                    case 3:
                        $x ^= 101;
                        break;
                    default:
                        $x ^= 26;
                    }
                    $cs[$o - 101] = (char) $x;
                }
                $strings[0] = new String($r).intern();
            }
            {
                char[] $r = "".toCharArray();
                int $x, $max;
                char[] $cs;
                for (int $i = 0, $o = 0; ($max = $r.length) > $i; ++$o) {
                    $x = ($cs = $r)[$i];
                    switch ($i++ % 5) {
                    case 0:
                        $x ^= 36;
                        break;
                    case 1:
                        $x ^= 72;
                        break;
                    case 2:
                        $x ^= 52;
                        break;
                    case 3:
                        $x ^= 101;
                        break;
                    default:
                        $x ^= 26;
                    }
                    $cs[$o - 0] = (char) $x;
                }
                $strings[1] = new String($r).intern();
            }
            {
                char[] $r = "".toCharArray();
                int $x, $max;
                char[] $cs;
                for (int $i = 0, $o = 0; ($max = $r.length) > $i; ++$o) {
                    $x = ($cs = $r)[$i];
                    switch ($i++ % 5) {
                    case 0:
                        $x ^= 36;
                        break;
                    case 1:
                        $x ^= 72;
                        break;
                    case 2:
                        $x ^= 52;
                        break;
                    case 3:
                        $x ^= 101;
                        break;
                    default:
                        $x ^= 26;
                    }
                    $cs[$o - 0] = (char) $x;
                }
                $strings[2] = new String($r).intern();
            }
            strings = $strings;
        }
    }

    private StringUtilities() {}

    /**
     * This is the constant empty string. It is "".
     */
    public static final String EMPTY_STRING = "";

    public static final String[] EMPTY_STRING_ARRAY = new String[]{};

    /**
     * Tests whether a string is empty, null or the empty string.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Tests whether a string is blank.
     * A blank string is one that is empty or contains white space characters only.
     */
    public static boolean isBlank(String s) {
        return isEmpty(s) || s.trim().length() == 0;
    }

    /**
     * Replaces the empty string or a string containing just white space with <code>null</code>.
     */
    public static String nullIfBlank(String s) {
        return isBlank(s) ? null : s;
    }

    /**
     * Replaces the empty string with <code>null</code>.
     */
    public static String nullIfEmpty(String s) {
        return isEmpty(s) ? null : s;
    }

    /**
     * Replaces tokens in a given String object.
     * Replace tokens in a given String object
     * with a replacement String object.
     *
     * @param pattern the <code>String</code> object where the tokens
     * are to be replaced
     * @param token the <code>String</code> object representing the
     * token to be replaced
     * @param replace the <code>String</code> object representing the
     * replacement value
     * @return the <code>String</code> with the replaced tokens
     */
    public static String replaceAll(String pattern, String token, String replace) {
        if (pattern == null ||
            isEmpty(token) ||
            replace == null) {
            return pattern;
        }
        else {
            int start = 0;
            int pos = pattern.indexOf(token);
            final StringBuilder results = new StringBuilder();
            while (pos != -1) {
                results.append(pattern.substring(start, pos)).append(replace);
                start = pos + token.length();
                pos = pattern.indexOf(token, start);
            }
            results.append(pattern.substring(start));
            return results.toString();
        }
    }

    /**
     * Removes all occurrences of a substring in a String.
     *
     * @see #replaceAll(String, String, String)
     */
    public static String remove(String pattern, String token) {
        if (isEmpty(pattern) || isEmpty(token)) {
            return pattern;
        }
        else {
            return replaceAll(pattern, token, EMPTY_STRING);
        }
    }

    /**
     * Deletes all whitespaces from a string.
     */
    public static String deleteWhitespace(String s) {

        if (isEmpty(s)) {
            return s;
        }
        final int length = s.length();
        final char[] chars = new char[length];
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                chars[count++] = s.charAt(i);
            }
        }
        // performance hack: don't create a new String if there were no whitespaces in the first place.
        if (count == length) {
            return s;
        }
        return new String(chars, 0, count);
    }

    /**
     * Performs a simple capitalization operation on a string which possibly contains
     * several words.
     */
    public static String capitalize(String s) {

        if (isEmpty(s)) {
            return s;
        }
        final int length = s.length();
        final StringBuilder result = new StringBuilder(length).
                append(Character.toTitleCase(s.charAt(0))).
                append(s.substring(1));
        return result.toString();
    }

    /**
     * Converts each character in a string to upper case.
     * Example:<br/>
     * <code>StringUtilities.toUpperCaseByCharacter("abCd") // returns "ABCD"</code>
     *
     * @see Character#toUpperCase(char)
     * @see #toLowerCaseByCharacter(String)
     */
    public static String toUpperCaseByCharacter(String s) {

        AssertUtilities.assertNotNull(s, strings[0]);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            sb.append(Character.toUpperCase(s.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * Converts each character in a string to lower case.
     * Example:<br/>
     * <code>StringUtilities.toLowerCaseByCharacter("abCd") // returns "abcd"</code>
     *
     * @see Character#toLowerCase(char)
     * @see #toUpperCaseByCharacter(String)
     */
    public static String toLowerCaseByCharacter(String s) {

        AssertUtilities.assertNotNull(s, strings[0]);
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            sb.append(Character.toLowerCase(s.charAt(i)));
        }
        return sb.toString();
    }

    /**
     * Joins strings in an array together, separating each consecutive element with a separator.
     *
     * @return A new string.
     */
    public static String join(String[] array, String separator) {
        AssertUtilities.assertNotNull(array, strings[2]);
        AssertUtilities.assertNotNull(separator, strings[1]);
        final StringBuilder sb = new StringBuilder();
        for (String element : array) {
            sb.append(element).append(separator);
        }
        // drop the trailing separator; an empty array has none
        if (array.length > 0) {
            sb.setLength(sb.length() - separator.length());
        }
        return sb.toString();
    }

    /**
     * Tests whether text contains a given substring.
     * Returns true only if <code>text</code> is not <code>null</code> and contains the <code>substring</code>.
     *
     * @param text The text to be searched, may be <code>null</code>.
     * @param substring The substring to search for, may be <code>null</code>.
     * @return <code>true</code> if <code>text.contains(substring)</code>, <code>false</code> if any of the arguments is null.
     */
    public static boolean contains(String text, String substring) {
        if (text == null) {
            return false;
        }
        if (substring == null) {
            return false;
        }
        return text.contains(substring);
    }
}

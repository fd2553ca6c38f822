/*
 * Pins down the edge cases of the string helpers and of how the targets of invocation exceptions
 * are rethrown.
 */
package com.valnevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

public class CommonUtilitiesTest {

    @Test
    public void blankAndEmptyStrings() {
        // Blank means whitespace only and empty means length zero, so " " is blank but not empty.
        assertTrue(StringUtilities.isBlank(" \t"));
        assertFalse(StringUtilities.isEmpty(" "));
        assertNull(StringUtilities.nullIfBlank(" "));
        assertEquals(" ", StringUtilities.nullIfEmpty(" "));
        assertNull(StringUtilities.nullIfEmpty(""));
    }

    @Test
    public void replacingAndRemoving() {
        assertEquals("a-b-c", StringUtilities.replaceAll("a, b, c", ", ", "-"));
        // An empty search string leaves the text unchanged rather than inserting between
        // characters.
        assertEquals("abc", StringUtilities.replaceAll("abc", "", "-"));
        assertEquals("ac", StringUtilities.remove("abcb", "b"));
        assertEquals("abc", StringUtilities.deleteWhitespace(" a b\tc\n"));
        // Only the first character of the whole string is upper-cased, not the first of each word.
        assertEquals("Word two", StringUtilities.capitalize("word two"));
        assertEquals("ABCD", StringUtilities.toUpperCaseByCharacter("abCd"));
        assertEquals("abcd", StringUtilities.toLowerCaseByCharacter("abCd"));
    }

    @Test
    public void joiningAndContaining() {
        assertEquals("a, b", StringUtilities.join(new String[] { "a", "b" }, ", "));
        // Joining nothing gives an empty string, while a null array is rejected with
        // IllegalArgumentException.
        assertEquals("", StringUtilities.join(new String[0], ", "));
        // contains tolerates nulls and reports false when either argument is null.
        assertFalse(StringUtilities.contains(null, "a"));
        assertFalse(StringUtilities.contains("a", null));
        assertTrue(StringUtilities.contains("abc", "bc"));
        try {
            StringUtilities.join(null, ",");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Returns whatever the handler throws. The AssertionError sits outside the try, so it cannot
     * be caught and returned as a rethrow.
     */
    private static Throwable rethrown(Throwable target) {
        try {
            ThrowableUtilities.handleInvocationTargetException("call", new InvocationTargetException(target));
        } catch (Throwable thrown) {
            return thrown;
        }
        throw new AssertionError("nothing rethrown");
    }

    @Test
    public void theTargetOfAnInvocationIsRethrown() {
        IOException checked = new IOException("checked");
        // A checked target comes back tunnelled with the original as its cause. Unchecked
        // exceptions and errors come back as the same instance.
        assertSame(checked, ((CheckedExceptionTunnel) rethrown(checked)).getCause());
        IllegalStateException unchecked = new IllegalStateException();
        assertSame(unchecked, rethrown(unchecked));
        StackOverflowError error = new StackOverflowError();
        assertSame(error, rethrown(error));
        // With no message, getMessage falls back to the class name.
        assertEquals(IllegalStateException.class.getName(), ThrowableUtilities.getMessage(unchecked));
    }
}

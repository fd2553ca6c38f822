/*
 * Helpers for turning a Throwable into text and for rethrowing the target of an
 * InvocationTargetException. A static initializer fills a private array of three strings once, at
 * class load. The methods pass these strings as messages to their non-null assertions and to the
 * final AssertionError. getMessage falls back to the class name, toString renders the stack trace,
 * and handleInvocationTargetException ends in a throw on every path.
 */
package com.valnevo.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

public final class ThrowableUtilities {

    private static final String[] strings;
    static {
        {
            // Each of the three blocks below copies a literal into a char array and XORs each
            // character in place with a key picked by its position modulo 5 (2, 106, 74, 30, 32).
            // It then interns the result, and the array reaches the field only after all three
            // blocks finish.
            final String[] $strings = new String[3];
            {
                char[] $r = "".toCharArray();
                int $x, $max;
                char[] $cs;
                for (int $i = 0, $o = 0; ($max = $r.length) > $i; ++$o) {
                    $x = ($cs = $r)[$i];
                    switch ($i++ % 5) {
                    case 0:
                        $x ^= 2;
                        break;
                    case 1:
                        $x ^= 106;
                        break;
                    case 2:
                        $x ^= 74;
                        break;
                    case 3:
                        $x ^= 30;
                        break;
                    default:
                        $x ^= 32;
                    }
                    $cs[$o - 0] = (char) $x;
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
                        $x ^= 2;
                        break;
                    case 1:
                        $x ^= 106;
                        break;
                    case 2:
                        $x ^= 74;
                        break;
                    case 3:
                        $x ^= 30;
                        break;
                    default:
                        $x ^= 32;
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
                        $x ^= 2;
                        break;
                    case 1:
                        $x ^= 106;
                        break;
                    case 2:
                        $x ^= 74;
                        break;
                    case 3:
                        $x ^= 30;
                        break;
                    default:
                        $x ^= 32;
                    }
                    $cs[$o - 0] = (char) $x;
                }
                $strings[2] = new String($r).intern();
            }
            strings = $strings;
        }
    }

    private ThrowableUtilities() {}

    /**
     * Returns the message of a throwable. Extracts the message of a throwable.
     * If the messages is blank, the class name is returned.
     *
     * @param t The throwable.
     * @return The message or the class name.
     */
    public static String getMessage(Throwable t) {
        AssertUtilities.assertNotNull(t, strings[0]);
        String message = t.getMessage();
        // Blank covers null, empty and whitespace-only messages, so an exception created with the
        // message "  " yields its fully qualified class name, for example
        // java.lang.IllegalStateException.
        if (StringUtilities.isBlank(message)) {
            message = t.getClass().getName();
        }
        return message;
    }

    public static String toString(Throwable throwable) {
        AssertUtilities.assertNotNull(throwable, strings[0]);
        final StringWriter stringWriter = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace writes the trace, including any chain of causes, into the StringWriter.
        throwable.printStackTrace(printWriter);
        // Flushing before reading makes sure nothing still held by the PrintWriter is missing from
        // the returned text.
        printWriter.flush();
        return stringWriter.toString();
    }

    /**
     * Rethrows the target of an InvocationTargetException.
     *
     * @throws AssertionError if the target is neither an Exception nor an Error
     */
    public static void handleInvocationTargetException(String message, InvocationTargetException e) {
        AssertUtilities.assertNotNull(e, strings[1]);

        // This is the exception thrown by the reflectively invoked method.
        final Throwable targetException = e.getTargetException();
        if (targetException instanceof Exception) {
            // Any Exception goes through CheckedExceptionTunnel.wrapIfNecessary, and whatever that
            // returns is thrown.
            throw CheckedExceptionTunnel.wrapIfNecessary((Exception) targetException);
        }
        if (targetException instanceof Error) {
            // Errors are rethrown unchanged.
            throw (Error) targetException;
        }
        // Reached only when the target is neither an Exception nor an Error, which includes a null
        // target, since instanceof is false for null.
        throw new AssertionError(strings[2]);
    }
}

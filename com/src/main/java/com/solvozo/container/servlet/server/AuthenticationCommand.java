/*
 * A ContainerCommand whose request and response hooks read and write nothing: each only logs two
 * fixed messages at FINE level, decoded once when the class loads. Construction just hands the
 * command info to the superclass.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

public class AuthenticationCommand extends ContainerCommand
{
	private static final String[] strings;

	/**
	 * Decodes two strings with one scheme: each character is XORed with one of five keys chosen by
	 * its index modulo 5, and the result is interned. The first loop fills slot 0 and the second
	 * fills slot 1.
	 */
	static
	{
		String[] decodedStrings = new String[2];
		String encoded = "";
		int length = encoded.toCharArray().length;
		char[] chars = encoded.toCharArray();
		for (int i = 0; length > i; ++i)
		{
			int index = i;
			char original = chars[index];
			char decoded = original;
			switch (i % 5)
			{
				case 0:
					decoded ^= (char)91;
					break;
				case 1:
					decoded ^= (char)21;
					break;
				case 2:
					decoded ^= (char)63;
					break;
				case 3:
					decoded ^= (char)118;
					break;
				default:
					decoded ^= (char)43;
			}
			chars[index] = decoded;
		}

		decodedStrings[0] = new String(chars).intern();
		String encodedSecond = "";
		length = encodedSecond.toCharArray().length;
		chars = encodedSecond.toCharArray();
		for (int i = 0; length > i; ++i)
		{
			int index = i;
			char original = chars[index];
			char decoded = original;
			switch (i % 5)
			{
				case 0:
					decoded ^= (char)91;
					break;
				case 1:
					decoded ^= (char)21;
					break;
				case 2:
					decoded ^= (char)63;
					break;
				case 3:
					decoded ^= (char)118;
					break;
				default:
					decoded ^= (char)43;
			}
			chars[index] = decoded;
		}

		decodedStrings[1] = new String(chars).intern();
		strings = decodedStrings;
	}



	public AuthenticationCommand(ICommandInfo info)
	{
		super(info);
	}

	@Override
	protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException
	{
		// Logs slot 1 before slot 0; the input stream is left unread.
		fLog.log(Level.FINE, strings[1]);
		fLog.log(Level.FINE, strings[0]);
	}

	@Override
	protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException
	{
		// Same two messages in the same order as on the request side; nothing is written to the
		// output stream.
		fLog.log(Level.FINE, strings[1]);
		fLog.log(Level.FINE, strings[0]);
	}
}

/*
 * Answers a keep-alive command without touching the session. Both the request step and the
 * response step only log two messages; neither reads the input nor writes the output.
 */
package com.solvozo.container.servlet.server;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.logging.Level;

import java.io.IOException;

import javax.servlet.ServletException;

public class KeepAliveCommand extends ContainerCommand {
	/**
	 * Literals go from toCharArray straight into decode, with no one-character adjustment.
	 */
	private static final String[] strings = new String[] { decode("".toCharArray()), decode("".toCharArray()) };

	public KeepAliveCommand(ICommandInfo commandInfo) {
		super(commandInfo);
	}

	@Override
	protected void handleRequestContent(IObjectInputStream in) throws ServletException, IOException {
		fLog.log(Level.FINE, strings[1]);
		fLog.log(Level.FINE, strings[0]);
	}

	@Override
	protected void writeResponseContent(IObjectOutputStream out) throws ServletException, IOException {
		fLog.log(Level.FINE, strings[1]);
		fLog.log(Level.FINE, strings[0]);
	}

	/**
	 * XORs each char in place with a five-char key, repeated via i % 5, and interns the result.
	 */
	private static String decode(char[] chars) {
		char[] key = new char[] { 0x6, 0x45, 0xf, 0x3c, 0x45 };
		char[] encoded = chars;
		for (int i = 0, l = encoded.length; i < l; i++) {
			encoded[i] = (char) (encoded[i] ^ key[i % key.length]);
		}
		return new String(encoded).intern();
	}

}

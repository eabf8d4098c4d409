package com.zalralix.util.text.internal;

import com.zalralix.util.MiOpt;

/**
 * Binds positional args into "^n" and "^(nn)" placeholders.
 */
final class McTextArgs {

	private static final char PLACEHOLDER = '^';
	private static final char START_MULTIDIGIT_PLACEHOLDER = '(';
	private static final char END_MULTIDIGIT_PLACEHOLDER = ')';
	private static final String EMPTY_STR = "";

	/**
	 * Each state is the one reached after reading a character. HAS_PLACEHOLDER means a placeholder
	 * or escape has just ended.
	 */
	private enum State {
		SCANNING {
			@Override
			State nextState(char c) {
				switch(c) {
					case PLACEHOLDER:
						return IN_PLACEHOLDER;
					default:
						return this;
				}

			}
		},
		IN_PLACEHOLDER {
			@Override
			State nextState(char c) {
				switch(c) {
					case PLACEHOLDER:
						// "^^" ends here with no index digits, which is how the escape works.
						return HAS_PLACEHOLDER;
					case START_MULTIDIGIT_PLACEHOLDER:
						return IN_MULTIDIGIT_PLACEHOLDER;
					default:
						// Only one digit is read, so "^12" binds arg 1 followed by a literal "2".
						// "^a" stays as text.
						return Character.isDigit(c) ? HAS_PLACEHOLDER : SCANNING;
				}

			}
		},
		IN_MULTIDIGIT_PLACEHOLDER {
			@Override
			State nextState(char c) {
				switch(c) {
					case END_MULTIDIGIT_PLACEHOLDER:
						return HAS_PLACEHOLDER;
					default:
						// Any other character abandons the placeholder, so "^(1a" is kept as
						// written.
						return Character.isDigit(c) ? this : SCANNING;
				}

			}
		},
		HAS_PLACEHOLDER {
			@Override
			State nextState(char c) {
				// The character after a placeholder is read as fresh text, so "^1^2" binds both.
				return SCANNING.nextState(c);
			}
		};

		abstract State nextState(char c);
	}

	private McTextArgs() {
	}

	/**
	 * Replaces each placeholder with an arg at the corresponding index.
	 * A placeholder is a caret followed by a single digit, e.g. "^1", or by
	 * digits in parentheses, e.g. "^(12)". Indexes start at 1.
	 *
	 * A double caret escapes a placeholder, e.g. use "^^10" to get "^10".
	 *
	 * @param message containing placeholders
	 * @param optArgs to bind to the message where they occur
	 * @return the message with binded args or unmodified message if args are none
	 */
	static String bindArgs(final String message, MiOpt<String[]> optArgs) {

		// With no args the message is returned unchanged, escapes and placeholders included.
		if(optArgs.isNone()) {
			return message;
		}

		final String[] args = optArgs.get();
		final int length = message.length();
		// This is only an initial capacity and the builder grows as needed. E.g. 20 chars with 2
		// args gives 30.
		final int bufLen = length + (args.length * 5);
		final StringBuilder result = new StringBuilder(bufLen);
		final StringBuilder buffer = new StringBuilder();
		State state = State.SCANNING;
		String indexStr = EMPTY_STR;

		for(int i = 0; i < length; i++) {

			// a character of text goes through the following states:
			//   1) scanning
			//   2) found placeholder start
			//   3) continue multi-digit mode
			//   4) process place holder
			// placeholder characters are held in the buffer until the placeholder is
			// either replaced by its arg or turns out to be normal text to keep

			final char c = message.charAt(i);
			state = state.nextState(c);

			switch(state) {
				case SCANNING: {
					// Held placeholder characters turned out to be plain text, so they are written
					// out.
					result.append(buffer).append(c);
					buffer.setLength(0);
					indexStr = EMPTY_STR;
				}
					break;
				case IN_PLACEHOLDER: {
					// A new caret flushes any earlier held characters before starting a
					// placeholder.
					result.append(buffer);
					buffer.setLength(0);
					buffer.append(c);
				}
					break;
				case IN_MULTIDIGIT_PLACEHOLDER:
					if(Character.isDigit(c)) {
						indexStr = indexStr + c;
					}
					buffer.append(c);
					break;
				case HAS_PLACEHOLDER:
					try {
						if(Character.isDigit(c)) {
							indexStr = indexStr + c;
						}
						// For "^^" no index is collected, so the buffer keeps the first caret.
						// "^^10" becomes "^10" once the next character flushes it.
						if(indexStr.length() > 0) {
							final int index = Integer.parseInt(indexStr);
							// Indexes are 1-based. Index 0, an index beyond the args, or digits
							// too long for an int throw here, and the catch drops the placeholder.
							// A null arg binds as nothing.
							final String arg = args[index - 1];
							if(arg != null) {
								result.append(arg);
							}
							buffer.setLength(0);
							indexStr = EMPTY_STR;
						}
					} catch(Exception e) {
						// invalid index: the placeholder is dropped
						buffer.setLength(0);
						indexStr = EMPTY_STR;
					}
					break;
			}
		}

		// A message ending mid-placeholder keeps it as text, e.g. "a^(1" stays "a^(1".
		result.append(buffer);
		return result.toString();
	}

}

package com.ibm.dnp.weblib.json;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.ParseException;
import java.util.ArrayList;

public class JsonParser {

  protected static enum TokenType {
    END, NULL, TRUE, FALSE, STRING, NUMBER, COMMA, COLON, OPEN_CURLY, CLOSE_CURLY, OPEN_BRACKET, CLOSE_BRACKET
  }

  protected static class Token {
    /**
     * Constant tokens are shared. STRING and NUMBER tokens are built per occurrence because each
     * carries its own parsed value.
     */
    public static final Token END = new Token(TokenType.END);
    public static final Token NULL = new Token(TokenType.NULL, JsonNull.NULL);
    public static final Token TRUE = new Token(TokenType.TRUE, JsonBoolean.TRUE);
    public static final Token FALSE = new Token(TokenType.FALSE, JsonBoolean.FALSE);
    // STRING and NUMBER tokens need a Value
    public static final Token COMMA = new Token(TokenType.COMMA);
    public static final Token COLON = new Token(TokenType.COLON);
    public static final Token OPEN_CURLY = new Token(TokenType.OPEN_CURLY);
    public static final Token CLOSE_CURLY = new Token(TokenType.CLOSE_CURLY);
    public static final Token OPEN_BRACKET = new Token(TokenType.OPEN_BRACKET);
    public static final Token CLOSE_BRACKET = new Token(TokenType.CLOSE_BRACKET);

    private final TokenType tokType;
    private final JsonValue tokValue;

    public Token(final TokenType type, final JsonValue value) {
      if (type == null) {
        throw new NullPointerException("type");
      }
      tokType = type;
      tokValue = value;
    }

    public Token(final TokenType type) {
      this(type, null);
    }

    public final TokenType getType() {
      return tokType;
    }

    public final JsonValue getValue() {
      return tokValue;
    }

    public String toString() {
        return "JsonToken:" + tokType;
    }
  }

  /**
   * The CharSequence containing the characters to be parsed.
   */
  protected CharSequence jsonInput;

  /**
   * The index of the first character of the sequence.
   */
  protected int startIndex;

  /**
   * The index of the character after the sequence.
   */
  protected int stopIndex;

  /**
   * The index of the next character in the sequence.
   */
  protected int parseIndex;

  private JsonValueHolder resultHolder;

  public JsonParser() {
  }

  /**
   * Cleared before the null check so that getLastResult returns null after this call fails.
   */
  public final JsonValue parse(final CharSequence chs) throws ParseException {
    resultHolder = null;
    if (chs == null) {
      throw new NullPointerException("cseq");
    }
    return parse(chs, 0, chs.length());
  }

  public JsonValue parse(final CharSequence chs, final int start, final int stop) throws ParseException {
    resultHolder = null;
    if (chs == null) {
      throw new NullPointerException("cseq");
    }
    if (start < 0) {
      throw new IllegalArgumentException("start<0: " + start);
    }
    if (stop < start) {
      throw new IllegalArgumentException("" + start + ">" + stop);
    }

    // extract as many JSON characters as possible
    final int maxStop = chs.length();
    // A stop past the end is clipped: parse("[1]", 0, 100) reads the same three characters as
    // parse("[1]").
    final int myStop = (stop <= maxStop) ? stop : maxStop;

    // initialize state for the parsing code
    jsonInput = chs;
    startIndex = start;
    stopIndex = myStop;
    parseIndex = start;
    // The holder is installed before parsing so that getLastResult can return the partial value
    // after a ParseException.
    resultHolder = new JsonValueHolder();

    // parse and return the JSON value
    parseValueAtEnd(resultHolder);
    return resultHolder.get();
  }

  /**
   * After a failed parse this returns whatever was built so far, possibly an object or array with
   * fewer members. After empty input it is null.
   */
  public final JsonValue getLastResult() {
    return (resultHolder != null) ? resultHolder.get() : null;
  }

  // ======================================================= OBJECT PARSERS

  /**
   * Parses a JSON value up to the stopIndex and expects to reach the stopIndex
   * after the value. The value may be whitespace-delimited, but trailing
   * characters are not permitted after trailing whitespace.
   * <p>
   * Upon returning, the <code>parseIndex</code> is the index of the character
   * after the end of the JSON value.
   * @param result   the holder for the parsed value
   * @throws ParseException   if something doesn't parse or there are trailing
   *                             characters
   */
  protected void parseValueAtEnd(final JsonValueHolder result) throws ParseException {
    // Empty or whitespace-only input gives END, so the result is null rather than an exception.
    parseValue(result, null);
    skipWhitespace();
    if (parseIndex < stopIndex) {
      throw new ParseException("trailing character at position " + parseIndex, parseIndex);
    }
  }

  protected void parseValue(final JsonValueHolder result, final Token token) throws ParseException {

    // if the next token has not been read yet, do it now
    Token tok = token;
    if (tok == null) {
      tok = parseToken();
    }

    // if we read a token with a Value, we can return immediately
    if (tok.getValue() != null) {
      // Only NULL, TRUE, FALSE, STRING and NUMBER tokens carry a value. Structural tokens and END
      // fall through to the switch.
      result.set(tok.getValue());
      return;
    }

    // branch depending on the token type
    switch (tok.getType()) {
      case END:
        // quietly return (leaves result.value == null)
        break;
      case OPEN_CURLY:
        parseObject(result, tok);
        break;
      case OPEN_BRACKET:
        parseArray(result, tok);
        break;
      // A comma, colon or closing bracket where a value belongs.
      default:
        throw new ParseException("unexpected token " + tok.getType() + " before position " + parseIndex, parseIndex);
    }
  }

  protected void parseObject(final JsonValueHolder result, final Token token) throws ParseException {
    // check for START_OBJECT
    Token tok = token;
    if (tok == null) {
      tok = parseToken();
    }
    if (tok.getType() != TokenType.OPEN_CURLY) {
      throw new ParseException("object starts with invalid token " + tok.getType() + " before position " + parseIndex, parseIndex);
    }

    // read members until END_OBJECT
    final JsonObjectBuilder builder = new JsonObjectBuilder();
    // Set before any member is read so that a partial object is visible if parsing fails below.
    result.set(builder); // make sure we have a non-null value
    tok = parseToken();
    while (tok.getType() != TokenType.CLOSE_CURLY) {

      // first token has to be a member name which is a string
      if (tok.getType() != TokenType.STRING) {
        throw new ParseException("object member starts with invalid token " + tok.getType() + " before position "
            + parseIndex, parseIndex);
      }
      // A repeated name replaces the earlier member's value.
      final String name = tok.getValue().asString();

      // a colon has to follow
      tok = parseToken();
      if (tok.getType() != TokenType.COLON) {
        throw new ParseException("member name followed by invalid token " + tok.getType() + " before position "
            + parseIndex, parseIndex);
      }

      // the next token is the value of this member
      final JsonValueHolder memberValue = new JsonValueHolder();
      try {
        // A null token makes parseValue read the next one. END leaves memberValue empty and
        // triggers the missing-value error below.
        parseValue(memberValue, null);
      } finally {
        // Runs even on exception, so a partially parsed nested value still lands in the partial
        // object.
        if (memberValue.get() != null) {
          builder.setMember(name, memberValue.get());
        }
      }
      if (memberValue.get() == null) {
        throw new ParseException("missing value for member \"" + name + "\" before position " + parseIndex, parseIndex);
      }

      // after the value, we are looking for a comma or the end
      // when reading the next member, the next token is already read
      tok = parseToken();
      switch (tok.getType()) {
        case COMMA:
          tok = parseToken();  // to fulfill the above statement
          break;
        case CLOSE_CURLY:
          break;
        default:
          throw new ParseException("invalid token " + tok.getType() + " after member value before position " + parseIndex, parseIndex);
      }

    }
    // The builder is local and discarded, so sharing its map needs no copy.
    result.set(builder.toObject(false));
  }

  protected void parseArray(final JsonValueHolder result, final Token token) throws ParseException {
    // check for START_ARRAY
    Token tok = token;
    if (tok == null) {
      tok = parseToken();
    }
    if (tok.getType() != TokenType.OPEN_BRACKET) {
      throw new ParseException("array starts with invalid token " + tok.getType() + " before position " + parseIndex, parseIndex);
    }

    // read values until END_ARRAY
    final ArrayList<JsonValue> items = new ArrayList<JsonValue>();
    // Reused for every item and cleared after each one, so END in place of an item is detected.
    final JsonValueHolder result2 = new JsonValueHolder();
    try {
      tok = parseToken();
      while (tok.getType() != TokenType.CLOSE_BRACKET) {
        // tok is the first token of the next value
        try {
          parseValue(result2, tok);
        } finally {
          if (result2.get() != null) {
            items.add(result2.get());
          }
        }
        if (result2.get() == null) {
          // The failed item was not added, so items.size() is its zero-based index.
          throw new ParseException("missing array item #" + items.size() + " before position " + parseIndex, parseIndex);
        }
        result2.set(null);

        // if this value was not terminated by a comma, the array should end
        // when reading the next item's value, the next token is already read
        tok = parseToken();
        switch (tok.getType()) {
          case COMMA:
            tok = parseToken();  // to fulfill the above statement
            break;
          case CLOSE_BRACKET:
            break;
          default:
            throw new ParseException("invalid token " + tok.getType() + " in array before position " + parseIndex, parseIndex);
        }
      }
    } finally {
      // In finally so the array holds the items read so far even when parsing fails.
      result.set(new JsonArrayImpl(items));
    }
  }

  // ======================================================= TOKEN PARSERS

  /**
   * Reads the next token in the current input.
   * After this call, <code>parseIndex</code> is the index of the next
   * character after the token.
   * @return the parsed token
   * @throws ParseException   if the input at the parse index is not a valid
   *                             token
   */
  protected Token parseToken() throws ParseException {

    // skip any whitespace in front of the next token
    skipWhitespace();

    // check for end of input
    if (parseIndex >= stopIndex) {
      return Token.END;
    }

    // this is JSON: first char determines the token type
    Token tok = null;
    // Literals are recognised by their letters only. "nullx" yields NULL, and the x then fails as
    // an unknown token or a trailing character.
    switch (jsonInput.charAt(parseIndex)) {
      case ':':
        tok = Token.COLON;
        parseIndex += 1;
        break;
      case ',':
        tok = Token.COMMA;
        parseIndex += 1;
        break;
      case '[':
        tok = Token.OPEN_BRACKET;
        parseIndex += 1;
        break;
      case ']':
        tok = Token.CLOSE_BRACKET;
        parseIndex += 1;
        break;
      case '{':
        tok = Token.OPEN_CURLY;
        parseIndex += 1;
        break;
      case '}':
        tok = Token.CLOSE_CURLY;
        parseIndex += 1;
        break;
      // Each literal's length check keeps all of its characters before stopIndex.
      case 'n':
        // is this "null"?
        if (parseIndex + 4 <= stopIndex &&
            jsonInput.charAt(parseIndex + 1) == 'u' &&
            jsonInput.charAt(parseIndex + 2) == 'l' &&
            jsonInput.charAt(parseIndex + 3) == 'l') {
          tok = Token.NULL;
          parseIndex += 4;
        }
        break;
      case 'f':
        // is this "false"?
        if (parseIndex + 5 <= stopIndex &&
            jsonInput.charAt(parseIndex + 1) == 'a' &&
            jsonInput.charAt(parseIndex + 2) == 'l' &&
            jsonInput.charAt(parseIndex + 3) == 's' &&
            jsonInput.charAt(parseIndex + 4) == 'e') {
          tok = Token.FALSE;
          parseIndex += 5;
        }
        break;
      case 't':
        // is this "true"?
        if (parseIndex + 4 <= stopIndex &&
            jsonInput.charAt(parseIndex + 1) == 'r' &&
            jsonInput.charAt(parseIndex + 2) == 'u' &&
            jsonInput.charAt(parseIndex + 3) == 'e') {
          tok = Token.TRUE;
          parseIndex += 4;
        }
        break;
      case '"':
        tok = parseStringToken();
        break;
      case '-':
      case '0':
      case '1':
      case '2':
      case '3':
      case '4':
      case '5':
      case '6':
      case '7':
      case '8':
      case '9':
        tok = parseNumberToken();
        break;
    }
    // Reached for any other first character, or for a literal whose letters don't match.
    if (tok == null) {
      throw new ParseException("unknown token at position " + parseIndex, parseIndex);
    }

    return tok;
  }

  protected Token parseStringToken() throws ParseException {

    // check for start of string
    skipWhitespace();
    if (parseIndex >= stopIndex) {
      throw new ParseException("expected string, found end of input at position " + parseIndex, parseIndex);
    }
    if (jsonInput.charAt(parseIndex) != '"') {
      throw new ParseException("invalid start of string at position " + parseIndex, parseIndex);
    }
    parseIndex += 1;

    // read string characters until END_STRING
    int bufferSize = stopIndex - parseIndex;
    // Initial capacity only, capped at 100 so that long remaining input does not preallocate a
    // large buffer; the builder grows as needed.
    if (bufferSize > 100) {
      bufferSize = 100;
    }
    final StringBuilder buffer = new StringBuilder(bufferSize);
    // pickChar stops at the closing quote without consuming it, and throws at end of input.
    while (pickChar(buffer)) { /*empty*/ }
    if (parseIndex >= stopIndex) {
      throw new ParseException("end of input in string at position " + parseIndex, parseIndex);
    } else if (jsonInput.charAt(parseIndex) != '"') {
      throw new ParseException("invalid end of string at position " + parseIndex, parseIndex);
    }
    parseIndex += 1;

    // return a JsonString token
    return new Token(TokenType.STRING, new JsonString(buffer.toString()));
  }

  protected boolean pickChar(final StringBuilder buffer) throws ParseException {

    if (parseIndex >= stopIndex) {
      throw new ParseException("expected character, found end of input at position " + parseIndex, parseIndex);
    }

    // check for end of string
    final char ch = jsonInput.charAt(parseIndex);
    if (ch == '"') {
      return false;
    }

    // check for invalid characters
    // to be invalid, a character must be a control character below U+0020 and
    // cannot be escaped
    if (ch < 0x20) {
      // Only U+0000 to U+001F must appear escaped; U+007F to U+009F are allowed as they are.
      throw new ParseException("control character at position " + parseIndex, parseIndex);
    }

    // pick a char or an escape sequence (or fail with ParseException)
    if (ch != '\\') {
      // normal character
      buffer.append(ch);
      parseIndex += 1;
    } else {
      // escape sequences
      // give up if we don't have an escape character and a selector
      int epIndex = parseIndex + 1;
      if (epIndex >= stopIndex) {
        throw new ParseException("end of input in escape sequence at position " + parseIndex, parseIndex);
      }
      // decode the escape sequence
      int length = 2;
      char escapedChar;
      switch (jsonInput.charAt(epIndex)) {
        case '\\':
          escapedChar = '\\';
          break;
        case '/':
          escapedChar = '/';
          break;
        case '"':
          escapedChar = '"';
          break;
        case 'b':
          escapedChar = '\b';
          break;
        case 'f':
          escapedChar = '\f';
          break;
        case 'n':
          escapedChar = '\n';
          break;
        case 'r':
          escapedChar = '\r';
          break;
        case 't':
          escapedChar = '\t';
          break;
        case 'u':
          // '\\u' followed by four hex digits: 6 characters total
          // but we don't have enough input in this case
          if (epIndex + 4 >= stopIndex) {
            throw new ParseException("end of input in \\u escape sequence at position " + parseIndex, parseIndex);
          }
          // get the hex digit values
          length = 6;
          int digit1 = Character.digit(jsonInput.charAt(epIndex + 1), 16);
          int digit2 = Character.digit(jsonInput.charAt(epIndex + 2), 16);
          int digit3 = Character.digit(jsonInput.charAt(epIndex + 3), 16);
          int digit4 = Character.digit(jsonInput.charAt(epIndex + 4), 16);
          if (digit1 < 0 || digit2 < 0 || digit3 < 0 || digit4 < 0) {
            throw new ParseException("invalid digit in \\u escape sequence at position " + parseIndex, parseIndex);
          }
          // compose the character value
          escapedChar = (char) ((digit1 << 12) | (digit2 << 8) | (digit3 << 4) | (digit4 << 0));
          break;
        default:
          throw new ParseException("invalid escape sequence at position " + parseIndex, parseIndex);
      }
      buffer.append(escapedChar);
      parseIndex += length;
    }

    return true;
  }

  protected Token parseNumberToken() throws ParseException {

    // check position
    skipWhitespace();
    if (parseIndex >= stopIndex) {
      throw new ParseException("expected number, found end of input at position " + parseIndex, parseIndex);
    }

    // the first character determines if this is a number
    char ch = jsonInput.charAt(parseIndex);
    if (ch != '-' && (ch < '0' || ch > '9')) {
      throw new ParseException("invalid start of number at position " + parseIndex, parseIndex);
    }

    // read the number; consider all characters in the valid range
    final int start = parseIndex;
    int epIndex = start;
    // a loop that finds the index after the end of the number representation
    do {
      epIndex += 1;
      // ch is only read while in range, and the loop condition tests epIndex first.
      if (epIndex < stopIndex) {
        ch = jsonInput.charAt(epIndex);
      }
    } while (epIndex < stopIndex && (ch == '-' || ch == '+' || ch == '.' || ch == 'E' || ch == 'e' || ('0' <= ch && ch <= '9')));

    // try to parse the number; use ParseException in the error case
    BigDecimal value = null;
    try {
      // UNLIMITED keeps every digit, so 0.1 stays exactly 0.1. BigDecimal signals bad syntax with
      // NumberFormatException, which becomes a ParseException at the number's start.
      value = new BigDecimal(jsonInput.subSequence(start, epIndex).toString(), MathContext.UNLIMITED);
    } catch (RuntimeException e) {
      throw new ParseException("invalid number at position " + start, start);
    }

    parseIndex = epIndex;
    return new Token(TokenType.NUMBER, new JsonNumberImpl(value));
  }

  protected void skipWhitespace() {
    // Character.isWhitespace accepts more than JSON's four whitespace characters, for example form
    // feed and vertical tab.
    while (parseIndex < stopIndex && Character.isWhitespace(jsonInput.charAt(parseIndex))) {
        parseIndex += 1;
    }
  }

}

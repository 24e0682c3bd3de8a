package markdown.linkscan;

/**
 * Scanner for link destinations and titles.
 *
 * <p>All indices returned by the functions here are 0-based and relative to the passed-in content
 * CharSequence.
 */
public class LinkScanner {

  /**
   * If there is a link destination starting at startIndex, return the index after the
   * destination, otherwise return -1.
   *
   * @param content the content to parse
   * @return index after the link destination
   */
  public static int parseDestination(CharSequence content, int startIndex) {
    if (startIndex >= content.length()) return -1;

    if (content.charAt(startIndex) == '<') {
      for (int i = startIndex + 1; i < content.length(); i++) {
        char c = content.charAt(i);
        if (c == '\n' || c == '<') {
          return -1;
        } else if (c == '>') {
          return i + 1;
        }
        if (c == '\\' && Escapes.isEscapable(content, i + 1)) {
          // Skip the escaped character.
          i++;
        }
      }
      // No matching '>' found.
      return -1;
    } else {
      return scanBareDestination(content, startIndex);
    }
  }

  private static int scanBareDestination(CharSequence content, int startIndex) {
    int parens = 0;

    for (int i = startIndex; i < content.length(); i++) {
      char c = content.charAt(i);
      switch (c) {
        case '\u0000':
        case ' ':
          return i == startIndex ? -1 : i;
        case '\\':
          if (Escapes.isEscapable(content, i + 1)) {
            // Skip the escaped character.
            i++;
          }
          break;
        case '(':
          // Too deeply nested parentheses end the scan.
          if (++parens > 32) {
            return -1;
          }
          break;
        case ')':
          if (parens == 0) {
            return i;
          }
          parens--;
          break;
        default:
          if (Character.isISOControl(c)) {
            return i == startIndex ? -1 : i;
          }
      }
    }

    return content.length();
  }

  /**
   * Scans link label content from startIndex and returns the index of the closing {@code ]},
   * -1 on an unescaped {@code [}, or the content length if there is no closing bracket.
   *
   * @param content the content to parse
   * @return index of the closing bracket
   */
  public static int parseLabel(CharSequence content, int startIndex) {
    for (int i = startIndex; i < content.length(); i++) {
      char c = content.charAt(i);
      switch (c) {
        case '\\':
          if (Escapes.isEscapable(content, i + 1)) {
            // Skip the escaped character.
            i++;
          }
          break;
        case '[':
          return -1;

        case ']':
          return i;
      }
    }
    return content.length();
  }

  /**
   * If there is a link title at startIndex, return the index after the closing delimiter,
   * otherwise return -1.
   *
   * @param content the content to parse
   * @return index after the link title
   */
  public static int parseTitle(CharSequence content, int startIndex) {
    if (startIndex >= content.length()) return -1;

    char close;
    switch (content.charAt(startIndex)) {
      case '(':
        close = ')';
        break;
      case '"':
      case '\'':
        close = content.charAt(startIndex);
        break;
      default:
        return -1;
    }

    int end = scanTitleContent(content, startIndex + 1, close);
    if (end != -1 && end < content.length() && content.charAt(end) == close) {
      return end + 1;
    }

    return -1;
  }

  public static int scanTitleContent(CharSequence content, int startIndex, char close) {
    for (int i = startIndex; i < content.length(); i++) {
      char c = content.charAt(i);
      if (c == '\\' && Escapes.isEscapable(content, i + 1)) {
        // Allow (escaped) delimiter
        i++;
        continue;
      }
      if (c == close) {
        return i;
      }
      if (close == ')' && c == '(') {
        return -1;
      }
    }
    return content.length();
  }
}

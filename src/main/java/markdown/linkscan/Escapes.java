package markdown.linkscan;

/** Backslash escapes: a backslash escapes any ASCII punctuation character. */
class Escapes {

  private static final String ESCAPABLE = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

  /** Whether the character at index exists and may follow a backslash as an escaped character. */
  static boolean isEscapable(CharSequence content, int index) {
    return index < content.length() && ESCAPABLE.indexOf(content.charAt(index)) >= 0;
  }
}

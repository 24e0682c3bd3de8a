// Small replacement for the phone input-mask library (not served): a pattern's '#' slots take
// digits in turn, its other characters are put in between.
package mask;

public class PhoneMaskFormatter {
    private final String pattern;

    public PhoneMaskFormatter(String pattern) {
        this.pattern = pattern;
    }

    public Result format(CharSequence text) {
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) raw.append(text.charAt(i));
        }
        StringBuilder formatted = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length() && next < raw.length(); i++) {
            char c = pattern.charAt(i);
            formatted.append(c == '#' ? raw.charAt(next++) : c);
        }
        return new Result(formatted.toString(), raw.substring(0, next));
    }

    public static class Result {
        private final String formattedText;
        private final String rawText;

        Result(String formattedText, String rawText) {
            this.formattedText = formattedText;
            this.rawText = rawText;
        }

        public String getFormattedText() {
            return formattedText;
        }

        public String getRawText() {
            return rawText;
        }
    }
}

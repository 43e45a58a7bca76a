import java.util.Random;

public final class TextUtil {

    private static Random random = new Random(System.currentTimeMillis());

    // Formats a long as a dot-grouped decimal string, e.g. 1234567 -> "1.234.567".
    public static String formatNumber(long value) {
        if (value < 0) return "-" + formatNumber(-value);
        String result = "";
        String digits = "" + value;
        while (digits.length() > 3) {
            if (result.length() == 0) {
                result = digits.substring(digits.length() - 3, digits.length());
            } else {
                result = digits.substring(digits.length() - 3, digits.length()) + "." + result;
            }
            digits = digits.substring(0, digits.length() - 3);
        }
        if (result.length() == 0) {
            return digits;
        }
        return digits + "." + result;
    }

    // Returns a random int below bound.
    public static int randomBelow(int bound) {
        return Math.abs(random.nextInt()) % bound;
    }

    // Truncates a string to at most maxLength characters.
    public static String truncate(String text, int maxLength) {
        if (text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}

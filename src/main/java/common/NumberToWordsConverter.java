/*
 * Spells a peso amount in words for printing on checks, and writes the centavos as a fraction over
 * 100.
 */
package common;

/**
 * Writes an amount in words as on a check, e.g.
 * "One Thousand Two Hundred Thirty-Four Pesos and 56/100".
 */
public class NumberToWordsConverter
{

    private static final String[] ONES =
    {
        "Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
        "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"
    };
    private static final String[] TENS =
    {
        "", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"
    };
    private static final String[] SCALES =
    {
        "", " Thousand", " Million", " Billion", " Trillion"
    };

    public static String convert(Double amount)
    {
        if(amount == null)
            return "";

        // Rounds to whole centavos first, so 1234.556 gives 123456 cents and 1234 pesos.
        long cents = Math.round(Math.abs(amount) * 100);
        long pesos = cents / 100;

        String words = pesos == 0 ? ONES[0] : "";
        // Takes three digits at a time from the low end and puts each group in front. For 1234,
        // group 234 gives "Two Hundred Thirty-Four", then group 1 adds "One Thousand" ahead of it.
        for(int scale = 0; pesos > 0; scale++, pesos /= 1000)
        {
            int group = (int) (pesos % 1000);
            // Zero groups are skipped, so 1000005 reads "One Million Five".
            if(group > 0)
                words = belowThousand(group) + SCALES[scale] + (words.isEmpty() ? "" : " " + words);
        }

        // "Peso" is singular only when the whole part is exactly one.
        return (amount < 0 ? "Minus " : "") + words + (cents / 100 == 1 ? " Peso" : " Pesos")
                + String.format(" and %02d/100", cents % 100);
    }

    private static String belowThousand(int n)
    {
        String words = n >= 100 ? ONES[n / 100] + " Hundred" : "";
        n %= 100;
        if(n == 0)
            return words;
        // Below twenty the word comes straight from ONES; otherwise tens and units are joined with
        // a hyphen, so 45 gives "Forty-Five".
        String rest = n < 20 ? ONES[n] : TENS[n / 10] + (n % 10 > 0 ? "-" + ONES[n % 10] : "");
        return words.isEmpty() ? rest : words + " " + rest;
    }
}

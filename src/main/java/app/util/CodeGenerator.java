/*
 * Turns a serial number and a date-time into a four-digit string. It builds two data words and a
 * four-word key from the date-time, then enciphers the data and the split serial number. When the
 * serial is non-zero it mixes the two results and keeps the last four decimal digits.
 */
package app.util;

public class CodeGenerator {

    /*
     * Derives a four-digit code from the lock's serial number and the time using a
     * TEA-like cipher that works on 16-bit words.
     */
    public static String generateCode(int serialNumber, int year, int month, int day, int hour, int minute) {
        String generatedCode = "";
        int[] k = new int[4];

        /*
         * Calculate the code using the formula
         */
        int tmp = day * 1500 ^ minute + 31;

        int[] indata = new int[2];
        indata[0] = year % 100 + month * 100 + tmp;
        indata[1] = (day * 2000) + (hour * 100) + minute;

        // The key copies both data words before encipherBlocks overwrites indata in place.
        k[0] = indata[0];
        k[1] = 39443;
        k[2] = indata[1];
        k[3] = 13152;

        int[] countIn = new int[2];
        countIn[0] = serialNumber & 0xffff;
        countIn[1] = (serialNumber >> 16) & 0xffff;

        // Both arrays are changed in place and returned, so countIn and indata hold the enciphered
        // words afterwards.
        int[] countbint = encipherBlocks(countIn, 32, k);
        int[] codebint = encipherBlocks(indata, 32, k);
        if (serialNumber != 0) {
            codebint[1] = codebint[1] ^ countbint[0];
        }

        // Only the thousands, hundreds, tens and units digits of the final word are kept, with
        // leading zeros; e.g. 54321 gives 4321 and 87 gives 0087.
        int digit = codebint[1];
        digit = (digit / 1000) % 10;
        generatedCode = generatedCode + digit;
        digit = codebint[1];
        digit = (digit / 100) % 10;
        generatedCode = generatedCode + digit;
        digit = codebint[1];
        digit = (digit / 10) % 10;
        generatedCode = generatedCode + digit;
        digit = codebint[1];
        digit = (digit / 1) % 10;
        generatedCode = generatedCode + digit;
        return generatedCode;
    }

    /**
     * Runs the given number of rounds on v[0] and v[1]. Every intermediate above 0xffff is reduced
     * by 0x10000, keeping non-negative values within 16 bits. Each round picks key words from sum,
     * which grows by delta.
     */
    static int[] encipherBlocks(int[] v, int rounds, int[] k) {
        int y = v[0];
        int z = v[1];
        int sum = 0;
        int delta = 40503;
        for (int n = 0; n < rounds; n++) {
            int z2 = ((z << 4) ^ (z >> 5)) + z;
            while (z2 > 0xffff) z2 -= 0x010000;
            int u1 = k[sum & 3] + sum;
            while (u1 > 0xffff) u1 -= 0x010000;
            y += z2 ^ u1;
            while (y > 0xffff) y -= 0x010000;
            sum += delta;
            while (sum > 0xffff) sum -= 0x010000;
            int y2 = ((y << 4) ^ (y >> 5)) + y;
            while (y2 > 0xffff) y2 -= 0x010000;
            int u2 = k[((sum & 0xffff) >> 11) & 3] + sum;
            while (u2 > 0xffff) u2 -= 0x010000;
            z += y2 ^ u2;
            while (z > 0xffff) z -= 0x010000;
        }
        v[0] = y;
        v[1] = z;
        return v;
    }
}

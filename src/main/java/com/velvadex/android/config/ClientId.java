package com.velvadex.android.config;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

/**
 * Get the client id & client secret for the app
 * The keys are obfuscated.
 */
public class ClientId {

    static int ZERO = 0;

    /**
     * The array's order decides which routine handles each first character. Reordering it changes
     * the dispatch.
     */
    static char[] SPECIAL_CHAR = new char[]{'~','!','@','#','$','%','^','&'};

    /**
     * Get the Client ID
     */
    public static final String getClientId()
    {
        return deobfuscate("$23468529431259704377741877262220913258587602773570161667383241911732123639163O38242534291223627431681832198134168306066263140109535193234453824316803246361");
    }

    /**
     * Get the client secret
     */
    public static final String getClientSecret()
    {
        return deobfuscate("$4585429180751776700099745245011350452805941996495473812881852256078198250945518953422554318417007720908O11297653593830248693358156287793683122834849320839695818505529674830141540502034367414616262433980214966");
    }


    /**
     * Simple de-obfuscation implementation, tailored specifically for the tokens.
     */
    protected static final String deobfuscate(String input)
    {
        final String output;                    // output after deobfuscation

        // simple switch statement based on first character of string
        if(input.charAt(ZERO) == SPECIAL_CHAR[0])
        {
            output = fake1(input);
        }
        else if(input.charAt(ZERO) == SPECIAL_CHAR[1])
        {
            output = fake2(input);
        }
        else if(input.charAt(ZERO) == SPECIAL_CHAR[2])
        {
            output = fake3(input);
        }
        else if(input.charAt(ZERO) == SPECIAL_CHAR[3])
        {
            output = fake1(input);
        }
        else if(input.charAt(ZERO) == SPECIAL_CHAR[4])
        {
            // Only a '$' prefix reaches real(). The prefixes '~', '#' and '&' go to fake1, '!' and
            // '%' to fake2, and '@' and '^' to fake3.
            output = real(input);
        }
        else if(input.charAt(ZERO) == SPECIAL_CHAR[5])
        {
            output = fake2(input);
        }
        else if(input.charAt(ZERO) == SPECIAL_CHAR[6])
        {
            output = fake3(input);
        }
        else if(input.charAt(ZERO) == SPECIAL_CHAR[7])
        {
            output = fake1(input);
        }
        else
        {
            // no match, pass input through to output
            output = input;
        }

        return output;
    }

    /**
     * This is a red herring.  It is based on a division.
     *
     * @param input     Obfuscated string
     * @return          logically deobfuscated string
     */
    private static String fake1(String input) {
        //strip off first 5 characters
        input = input.substring(5);

        // At least two parts are needed, or the index throws. divide throws ArithmeticException
        // for a non-terminating quotient. byteValueExact throws unless the result is an integer
        // from -128 to 127. Example: 8 divided by 2 gives 4, so the result is "4622" plus char 4.
        String[] startsAndEnds = input.split("1");
        BigDecimal junk2 = new BigDecimal(startsAndEnds[0]);
        BigDecimal junk3 = new BigDecimal(startsAndEnds[1]);
        BigDecimal junk4 = junk2.divide(junk3);

        return "4622"+(char)junk4.byteValueExact();
    }

    /**
     * This is a red herring.  It is based on an OR.
     *
     * @param input     Obfuscated string
     * @return          logically deobfuscated string
     */
    private static String fake2(String input) {
        //strip off first 5 characters
        input = input.substring(5);

        String[] startsAndEnds = input.split("8");
        BigInteger junk2 = new BigInteger(startsAndEnds[0]);
        BigInteger junk3 = new BigInteger(startsAndEnds[1]);
        BigInteger junk4 = junk2.or(junk3);

        // The default charset depends on the device, so the same digits can decode differently.
        return new String(junk4.toByteArray(), Charset.defaultCharset());
    }

    /**
     * This is the real key deobfuscation routine.
     * It is based on XOR obfuscation.
     *
     * @param input     Obfuscated string
     * @return          logically deobfuscated string
     */
	private static String real(String input) {
        //strip off first character
        input = input.substring(1);

        // Only one prefix character is dropped here. Splitting on the letter "O" lets both numbers
        // contain any digit.
        String[] startsAndEnds = input.split("O");
        BigInteger pad = new BigInteger(startsAndEnds[0]);
        BigInteger initialValue = new BigInteger(startsAndEnds[1]);
        // XOR example: 3 xor 5 gives 6.
        BigInteger finalPass = initialValue.xor(pad);

        // toByteArray is two's complement and big-endian. It prepends a zero byte when the top bit
        // is set, and that byte is then decoded too.
        return new String(finalPass.toByteArray(), Charset.forName("UTF-8"));
    }

    /**
     * This is a red herring.  It is based on an AND NOT.
     *
     * @param input     Obfuscated string
     * @return          logically deobfuscated string
     */
    @SuppressWarnings("UnnecessaryUnicodeEscape")
	private static String fake3(String input) {
        //strip off first 5 characters
        input = input.substring(5);

        String[] startsAndEnds = input.split("9");
        BigInteger junk2 = new BigInteger(startsAndEnds[0]);
        BigInteger junk3 = new BigInteger(startsAndEnds[1]);
        // andNot keeps the bits of junk2 that are not set in junk3. Example: 6 andNot 3 gives 4.
        BigInteger junk4 = junk2.andNot(junk3);

        return new String(junk4.toByteArray(), Charset.forName("\u0055\u0054\u0046\u002D\u0031\u0036"));
    }

}

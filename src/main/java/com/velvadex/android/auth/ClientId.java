/*
 * Holds the client id and secret as encoded literals and turns them back into strings at call
 * time. The first character of a literal picks one of four routines. Both literals start with '$',
 * which maps to real(). That routine splits the rest on 'O' and XORs the two decimal big integers.
 * It then reads the result's bytes as UTF-8.
 */
package com.velvadex.android.auth;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ClientId {

    private int ZERO = 0;
    private char SPECIAL_CHAR[] = {'~', '!', '@', '#', '$', '%', '^', '&' };

    @Inject
    public ClientId() {
    }

    final public String getClientId() {
        /**
         * to easily get these values we simply encode them in ClientIdObfuscate.java
         */
        String clientId = "$55256642176528985836994336899806457515822782597979092053428177183675327164997O13237334500869054722332183471343045223444473711752518165307048955244193826343";
        clientId = deobfuscate(clientId);
        return clientId;
    }

    final public String getClientSecret() {
        /**
         * to easily get these values we simply encode them in ClientIdObfuscate.java
         */
        String clientSecret = "$17101102446697623336504900232361600928674774914174667608790575001966288907183862095024902829744712773375O1452029028339828764761688283380321481410143949117691350616738107902108908015563575515556396423864891781";
        clientSecret = deobfuscate(clientSecret);
        return clientSecret;
    }

    /**
     * Compares the first character against the table by index. For example, '$' matches index 4
     * and goes to real(). A first character outside the table returns the input unchanged, and an
     * empty string throws on charAt.
     */
    protected final String deobfuscate(String clientId) {
        if(clientId.charAt(ZERO) == SPECIAL_CHAR[0]) {
            return fake1(clientId);
        } else if(clientId.charAt(ZERO) == SPECIAL_CHAR[1]) {
            return fake2(clientId);
        } else if(clientId.charAt(ZERO) == SPECIAL_CHAR[2]) {
            return fake3(clientId);
        } else if(clientId.charAt(ZERO) == SPECIAL_CHAR[3]) {
            return fake1(clientId);
        } else if(clientId.charAt(ZERO) == SPECIAL_CHAR[4]) {
            return real(clientId);
        } else if(clientId.charAt(ZERO) == SPECIAL_CHAR[5]) {
            return fake2(clientId);
        } else if(clientId.charAt(ZERO) == SPECIAL_CHAR[6]) {
            return fake3(clientId);
        } else if(clientId.charAt(ZERO) == SPECIAL_CHAR[7]) {
            return fake1(clientId);
        }
        return clientId;
    }

    final private String real(String clientId) {
        // Drops the leading selector character, so only the digits and the 'O' separator remain
        // for the split.
        clientId = clientId.substring(1);
        String junk[] = clientId.split("O");  // obfuscated
        BigInteger pad = new BigInteger(junk[0]);
        BigInteger obfuscated = new BigInteger(junk[1]);
        // XOR with the first number as the pad gives a big integer whose two's-complement bytes
        // make the result string.
        BigInteger shh = obfuscated.xor(pad);
        String quien = new String(shh.toByteArray(), Charset.forName("UTF-8"));
        return quien;
    }

    private String fake1(String clientId) {
        clientId = clientId.substring(5);
        String junk[] = clientId.split("1");
        BigDecimal junk2 = new BigDecimal(junk[0]);
        BigDecimal junk3 = new BigDecimal(junk[1]);
        BigDecimal junk4 = junk2.divide(junk3);
        String clientID = "4622";
        clientID = clientID + (char)junk4.byteValueExact();
        return clientID;
    }

    private String fake2(String clientId) {
        clientId = clientId.substring(5);
        String junk[] = clientId.split("8");
        BigInteger junk2 = new BigInteger(junk[0]);
        BigInteger junk3 = new BigInteger(junk[1]);
        BigInteger junk4 = junk2.or(junk3);
        String quien = new String(junk4.toByteArray(), Charset.defaultCharset());
        return quien;
    }

    private String fake3(String clientId) {
        clientId = clientId.substring(5);
        String junk[] = clientId.split("9");
        BigInteger junk2 = new BigInteger(junk[0]);
        BigInteger junk3 = new BigInteger(junk[1]);
        BigInteger junk4 = junk2.andNot(junk3);
        String quien = new String(junk4.toByteArray(), Charset.forName("UTF-16"));
        return quien;
    }
}

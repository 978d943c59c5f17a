/*
 * Pads data to 8-byte blocks and passes it to CryptoCore.crypt with mode 0 to encrypt or mode 1 to
 * decrypt, storing the output in the caller's CryptResult.data. Both methods return 0 on success
 * and 2 for a null argument or an empty key. Encrypt returns 11 when crypt returns 0; decrypt
 * returns 12 when crypt returns 0 or when the recovered pad length is outside 1 to 8. Two instance
 * helpers turn ASCII hex bytes and lowercased text into byte arrays.
 */
package com.tencent.mm.algorithm;

import com.tencent.mm.crypto.CryptResult;

public class RsaHelper
{
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int RESULT_1001_A = 1001;
    public static final int RESULT_1001_B = 1001;
    public static final int STEP_0 = 0;
    public static final int STEP_1 = 1;
    public static final int STEP_2 = 2;
    public static final int STEP_3 = 3;
    public static final int STEP_4 = 4;
    public static final int STEP_5 = 5;
    public static final int STEP_6 = 6;
    public static final int STEP_7 = 7;
    public static final int STEP_8 = 8;
    public static final int STEP_9 = 9;
    public static final int STEP_10 = 10;
    public static final int STEP_11 = 11;
    public static final int STEP_12 = 12;
    public static final int STEP_13 = 13;
    public static final int STEP_14 = 14;
    public static final int STEP_15 = 15;

    public static final String publicKeyModulus = "DFE56EEE6506E5F9796B4F12C3A48121B84E548E9999D834E2C037E3CD276E9C4A2B1758C582A67F6D12895CE5525DDE51D0B92D32B8BE7B2C85827729C3571DCC14B581877BC634BCC7F9DA3825C97A25B341A64295098303C4B584EC579ECCA7C8B96782F65D650039EE7A0772C195DBEFC4488BDFB0B9A58C5C058E3AB04D";
    public static final String publicKeyExponent = "010001";
    public static final int RESULT_301 = 301;
    public static final int RESULT_302 = 302;
    public static final int RESULT_303 = 303;

    public static final int RESULT_304 = 304;

    public static final int FLAG_0 = 0;

    public static final int FLAG_1 = 1;
    public static final int OPTION_0 = 0;

    public static final int OPTION_1 = 1;

    public static int encrypt(CryptResult result, byte[] input, byte[] key)
    {
        int ret = 0;
        if ((result != null) && (input != null) && (key != null))
        {
            if ((input.length >= 0) && (key.length > 0))
            {
                // pad to a multiple of 8 bytes, each pad byte holding the pad length
                int padLen = 8 - input.length % 8;
                if (padLen == 0)
                    padLen = 8;
                // The pad length is 1 to 8: 13 input bytes get three 0x03 bytes to make 16, and 16
                // input bytes get a full block of eight 0x08 bytes.
                byte[] padded = new byte[input.length + padLen];
                for (int k = 0; k < input.length; k++)
                    padded[k] = input[k];
                for (int k = 0; k < padLen; k++)
                    padded[(input.length + k)] = (byte)padLen;
                // The output buffer is 32 bytes larger than the padded input. On success it is
                // trimmed to the padded length plus 8, so 16 padded bytes give 24. On failure
                // result.data keeps the untrimmed buffer.
                result.data = new byte[input.length + padLen + 32];
                if (CryptoCore.crypt(result.data, padded, padded.length, key.length, key, 0) == 0)
                {
                    ret = 11;
                }
                else
                {
                    byte[] output = new byte[input.length + padLen + 8];
                    for (int k = 0; k < output.length; k++)
                        output[k] = result.data[k];
                    result.data = output;
                }
            }
            else
            {
                ret = 2;
            }
        }
        else
        {
            ret = 2;
        }
        return ret;
    }

    public static int decrypt(CryptResult result, byte[] input, byte[] key)
    {
        int ret = 0;
        if ((result != null) && (input != null) && (key != null))
        {
            if ((input.length >= 0) && (key.length > 0))
            {
                int length = input.length;
                result.data = new byte[length];
                // As in encrypt, a zero return from crypt counts as failure and gives 12.
                if (CryptoCore.crypt(result.data, input, length, key.length, key, 1) == 0)
                {
                    ret = 12;
                }
                else
                {
                    // the pad length sits just before the 8 trailing bytes
                    byte padLen = result.data[length - 1 - 8];
                    // padLen is a signed byte, so values of 0x80 and above read as negative and
                    // fail this check. Example: 24 decrypted bytes with 3 at index 15 leave 24 - 3
                    // - 8 = 13 bytes.
                    if ((padLen > 0) && (padLen <= 8))
                    {
                        byte[] output = new byte[length - padLen - 8];
                        for (int k = 0; k < output.length; k++)
                            output[k] = result.data[k];
                        result.data = output;
                    }
                    else
                    {
                        ret = 12;
                    }
                }
            }
            else
            {
                ret = 2;
            }
        }
        else
        {
            ret = 2;
        }
        return ret;
    }

    /**
     * Treats each pair of ASCII hex digits as one byte, so {'0','a','f','f'} gives {0x0A,
     * (byte)0xFF}. An odd length throws, and a non-hex pair makes parseInt throw
     * NumberFormatException.
     */
    public byte[] hexToBytes(byte[] hex)
    {
        if (hex.length % 2 != 0)
            throw new IllegalArgumentException("not even number");
        byte[] arrayOfByte = new byte[hex.length / 2];
        int i = 0;
        while (i < hex.length)
        {
            arrayOfByte[(i / 2)] = (byte)Integer.parseInt(new String(hex, i, 2), 16);
            i += 2;
        }
        return arrayOfByte;
    }

    /**
     * Lowercases the text and then keeps only the low 8 bits of each char, so "AB" gives {0x61,
     * 0x62} and chars above 0xFF lose their high bits.
     */
    public byte[] toLowerBytes(String text)
    {
        text = text.toLowerCase();
        byte[] arrayOfByte = new byte[text.length()];
        int i = 0;
        while (i < text.length())
        {
            arrayOfByte[i] = (byte)text.charAt(i);
            i += 1;
        }
        return arrayOfByte;
    }

}

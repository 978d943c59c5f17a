package oicq.wlogin_sdk.tools;

import android.content.Context;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Stand-in for the wtlogin SDK's RSA helper (oicq.wlogin_sdk, QQ quick sign-in): a 1024-bit key pair (public key
 * X.509, private key PKCS#8) and RSA/PKCS#1 decryption with a private key.
 */
public class RSACrypt {
    private KeyPair keyPair;

    public RSACrypt(Context context) {
    }

    public void GenRSAKey() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] get_priv_key() {
        return keyPair.getPrivate().getEncoded();
    }

    public byte[] get_pub_key() {
        return keyPair.getPublic().getEncoded();
    }

    public byte[] DecryptData(byte[] privKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privKey)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Checks that a string was signed with the RSA private key matching a Base64 X.509 public key,
 * using SHA1withRSA. verifyPurchase rejects empty input, decodes the key with decodePublicKey,
 * then checks the signature with verifySignature. A bad signature returns false, but a malformed
 * key throws instead.
 */
package com.dranevia.hindiforkids;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * Log tag used for every error message in this class.
     */
    private final static String tag= "d";

    // The Base64 encoded RSA public key associated with your app.
    public static String licenseKey = "MIIBIjANBgkqhkiG9w0CNBFHWWBPBU5RHOVYXnEGOEVAxbHp/wsLpn/T3j4kvrD1k4wmfJh17OPdopu2nj0cAUH2ncZW3yYU0cA2xvche9TRNPbzaRmKouxKs/JE/qVJK06yhC4l9x9fV9tnYFPyV3k2Bf0sRRsAkUD5vDpdkfnzR0I9OkGI0OiO9ISASpFZGfORJs7QhSqsPsiU2S3tdUPHDCBZatQlukUUFyaMz3Fk1+JlUSJfgg1GTEDhn2ABJJ6GEJ/grsyKsf5iNl1/D8GIZOXVbFCqrmJIRvkIrJikIvCYspVQVJ27zN3wJeuGm71Z546ARuOB6lAEXpQ/gOzuyHUv+dlnoH/rqn5BN2RsuMzSlTgv8srFKqGv35HzLGMSFRCK";


    private static PublicKey decodePublicKey(String base64PublicKey) {
        try {
            byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(tag, "Invalid key specification.");
            // verifyPurchase does not catch this, so a malformed key reaches the caller as
            // IllegalArgumentException rather than false.
            throw new IllegalArgumentException(e);
        }
    }


    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Android's Base64.decode throws IllegalArgumentException on bad input, and this turns
            // it into false.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(tag, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // getBytes uses the platform default charset, so these bytes must match how the signed
            // data was encoded.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.e(tag, "Signature verification failed.");
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(tag, "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e(tag, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(tag, "Signature exception.");
        }
        // Reached after any caught exception, so every such failure ends as false.
        return false;
    }


    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty treats null as empty too, so null arguments also return false here.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            Log.e(tag, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = decodePublicKey(base64PublicKey);
        return verifySignature(key, signedData, signature);
    }
}

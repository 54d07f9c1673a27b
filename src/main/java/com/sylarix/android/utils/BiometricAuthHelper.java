/*
 * getCipher loads or creates the AES key under KEY_NAME in the Android keystore and returns a
 * cipher set up to encrypt with it. The caller wraps that cipher in a CryptoObject and passes it
 * to startAuthentication, which shows BiometricPrompt over the activity. Because the key needs
 * user authentication, operations with the cipher are authorized by a successful prompt, and only
 * then is the callback run. isFingerprintEnabled is a separate switch read from the default
 * preferences.
 */
package com.sylarix.android.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

/**
 * Fingerprint confirmation through the system biometric prompt (API 23+). The cipher is bound to
 * a key that needs the user's authentication; AuthCallback hears only a success.
 */
public class BiometricAuthHelper {
    private static final String KEY_NAME = "sylarix_fingerprint_key";

    private AuthCallback callback;

    public interface AuthCallback {
        void onSuccess();
    }

    public BiometricAuthHelper(Context context, AuthCallback callback) {
        this.callback = callback;
    }

    // The preference the settings screen's fingerprint switch writes.
    public static boolean isFingerprintEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("fingerprint_enabled", false);
    }

    // Null when the keystore cannot give a key.
    public static Cipher getCipher() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The key is generated on the first call only; later calls find the alias and reuse
            // the stored key.
            if (!keyStore.containsAlias(KEY_NAME)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            }
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Encrypt mode lets the cipher pick its own IV, so no IV has to be supplied before the
            // prompt.
            cipher.init(Cipher.ENCRYPT_MODE, keyStore.getKey(KEY_NAME, null));
            return cipher;
        } catch (Exception e) {
            return null;
        }
    }

    // context must be a FragmentActivity; the prompt shows over it.
    public void startAuthentication(Context context, FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        // The negative button text is required here; PromptInfo.Builder.build() throws without it
        // when device credentials are not allowed.
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Confirm with your fingerprint")
                .setNegativeButtonText("Cancel")
                .build();
        // Only success is overridden; errors and failed attempts fall through to the empty
        // defaults of AuthenticationCallback, so the caller hears nothing in those cases.
        BiometricPrompt prompt = new BiometricPrompt((FragmentActivity) context, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                callback.onSuccess();
            }
        });
        prompt.authenticate(promptInfo, new BiometricPrompt.CryptoObject(cryptoObject.getCipher()));
    }
}

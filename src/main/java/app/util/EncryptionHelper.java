/*
 * Decrypts IV-prefixed AES-GCM strings with a key held in the Android Keystore under a fixed
 * alias. tryDecrypt is the only public entry point. It calls decrypt, which splits the input,
 * fetches or creates the key, builds a decrypt-mode cipher for the IV and turns the output into
 * UTF-8 text. Any exception on that path is stored in the DecryptionResult instead of being
 * thrown, and each key lookup loads a fresh keystore instance, so no state is kept between calls.
 */
package app.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import lombok.SneakyThrows;

public class EncryptionHelper
{
	/**
	 * Holds the outcome of tryDecrypt: exactly one of plainText and exception is non-null, so
	 * callers check hasException before using getPlainText.
	 */
	public static class DecryptionResult
	{
		@Nullable
		private String plainText;
		@Nullable
		private Exception exception;

		@Nullable
		public String getPlainText() { return plainText; }

		@Nullable
		public Exception getException() { return exception; }

		public boolean hasException() { return getException() != null; }
	}

	@NonNull
	private static final Charset utf8Charset = StandardCharsets.UTF_8;

	private static class CipherParts
	{
		private byte[] iv;
		private byte[] data;
	}

	// Input format: Base64 IV, then "]", then the Base64 encrypted value.
	private static CipherParts unpackParts(String input)
	{
		String separator = "]";

		// split takes a regex, and a lone ] matches itself; trailing empty pieces are dropped, so
		// "abc]" yields one part and "a]b]c" yields three, and both are rejected below.
		String[] parts = input.split(separator);

		if (parts.length != 2)
		{
			throw new IllegalArgumentException("Unable to unpack. IV and encrypted value are not separated by a " + separator + " character.");
		}

		String encodedIv = parts[0];
		String encryptedValue = parts[1];

		CipherParts cipherParts = new CipherParts();
		// Invalid Base64 in either half makes Base64.decode throw IllegalArgumentException, which
		// tryDecrypt captures.
		cipherParts.iv = decodeBase64(encodedIv);
		cipherParts.data = decodeBase64(encryptedValue);

		return cipherParts;
	}

	@SneakyThrows
	@NonNull
	private static SecretKey generateKeystoreKey()
	{
		// The alias must match the literal used by hasKeystoreKey and loadKeystoreKey, or later
		// lookups will not find this key.
		String keystoreKeyAlias = "EncryptionHelperKeyAlias";

		KeyGenerator keyGenerator = KeyGenerator.getInstance(
			KeyProperties.KEY_ALGORITHM_AES,
			"AndroidKeyStore");

		KeyGenParameterSpec keyGenParameterSpec =
			new KeyGenParameterSpec.Builder(keystoreKeyAlias,
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
				.setRandomizedEncryptionRequired(true)
				.build();

		keyGenerator.init(keyGenParameterSpec);

		return keyGenerator.generateKey();
	}

	@NonNull
	private static byte[] decodeBase64(String value)
	{
		return Base64.decode(value, Base64.NO_WRAP);
	}

	@NonNull
	private static String decodeUtf8(byte[] value)
	{
		return new String(value, utf8Charset);
	}

	@SneakyThrows
	@NonNull
	private static byte[] aesGcmDecrypt(byte[] data, byte[] iv)
	{
		SecretKey secretKey = getSecretKey();
		Cipher cipher = createCipher(iv, secretKey);

		return cipher.doFinal(data);
	}

	@NonNull
	private static String decrypt(String input)
	{
		CipherParts parts = unpackParts(input);
		byte[] bytes = aesGcmDecrypt(parts.data, parts.iv);

		return decodeUtf8(bytes);
	}

	@SneakyThrows
	@NonNull
	private static Cipher createCipher(byte[] iv, SecretKey secretKey)
	{
		// A 128-bit authentication tag is expected at the end of the ciphertext; doFinal checks it
		// and throws if the data, IV or key do not match.
		GCMParameterSpec spec = new GCMParameterSpec(128, iv);
		Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + '/'
			+ KeyProperties.BLOCK_MODE_GCM + '/'
			+ KeyProperties.ENCRYPTION_PADDING_NONE);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

		return cipher;
	}

	@SneakyThrows
	@NonNull
	private static KeyStore getKeyStore()
	{
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		// An AndroidKeyStore instance must be loaded before aliases or keys can be read; null
		// means no input stream or password.
		keyStore.load(null);

		return keyStore;
	}

	@NonNull
	private static SecretKey getSecretKey()
	{
		// Checks the alias first, then either loads the stored key or generates a new one under
		// the same alias in the Android Keystore.
		return hasKeystoreKey()
			   ? loadKeystoreKey()
			   : generateKeystoreKey();
	}

	@SneakyThrows
	@Nullable
	private static SecretKey loadKeystoreKey()
	{
		KeyStore keyStore = getKeyStore();

		return (SecretKey) keyStore.getKey("EncryptionHelperKeyAlias", null);
	}

	@SneakyThrows
	private static boolean hasKeystoreKey()
	{
		KeyStore keyStore = getKeyStore();

		return keyStore.containsAlias("EncryptionHelperKeyAlias");
	}

	public static DecryptionResult tryDecrypt(String encryptedValue)
	{
		DecryptionResult result = new DecryptionResult();

		// Checked exceptions rethrown through @SneakyThrows land here too, so a failing decrypt is
		// reported through the result instead of propagating.
		try
		{
			result.plainText = decrypt(encryptedValue);
		}
		catch (Exception exception)
		{
			result.exception = exception;
		}

		return result;
	}
}

package spans;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reversible cipher for stored spans data and strings. encode/parse turn a text into Base64
 * text (AES with a key derived from the given key string, a random IV in front); decode/render turn
 * it back. An empty text stays empty both ways. The digests give upper-case hex (hash, digestHex)
 * or Base64 (encode of bytes).
 */
public final class SpansSerializer {

    private SpansSerializer() {
    }

    public static String encode(String text, String key) throws GeneralSecurityException {
        if (text.isEmpty()) {
            return "";
        }
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyFor(key), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(data, 0, out, iv.length, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decode(String text, String key) throws GeneralSecurityException {
        if (text.isEmpty()) {
            return "";
        }
        byte[] in = Base64.decode(text.trim(), Base64.NO_WRAP);
        if (in.length < 32) {
            throw new GeneralSecurityException("not enciphered data");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyFor(key), new IvParameterSpec(Arrays.copyOf(in, 16)));
        byte[] data = cipher.doFinal(in, 16, in.length - 16);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Deciphers a whole file enciphered with the same cipher (IV in front, raw bytes, no Base64)
     * into target.
     */
    public static void decodeFile(String key, File source, File target) throws GeneralSecurityException, IOException {
        byte[] in = Files.readAllBytes(source.toPath());
        if (in.length < 32) {
            throw new GeneralSecurityException("not enciphered data");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyFor(key), new IvParameterSpec(Arrays.copyOf(in, 16)));
        try (OutputStream output = new FileOutputStream(target)) {
            output.write(cipher.doFinal(in, 16, in.length - 16));
        }
    }

    /**
     * Same cipher as encode: the editor html as stored in a body's spansinfo.
     */
    public static String parse(String html, String token) throws GeneralSecurityException {
        return encode(html, token);
    }

    /**
     * Same cipher as decode: the stored spansinfo back to editor html.
     */
    public static String render(String spansInfo, String token) throws GeneralSecurityException {
        return decode(spansInfo, token);
    }

    /**
     * Base64 of the SHA-256 digest, e.g. of the signing certificate.
     */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(digest("SHA-256", bytes), Base64.NO_WRAP);
    }

    /**
     * Upper-case hex MD5 of the text's UTF-8 bytes.
     */
    public static String hash(String text) {
        return digestHex(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Upper-case hex MD5 of the bytes.
     */
    public static String digestHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest("MD5", bytes)) {
            builder.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SecretKeySpec keyFor(String key) {
        return new SecretKeySpec(digest("SHA-256", key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}

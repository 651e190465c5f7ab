// Stand-in for the hosting platform (kd.bos API): only the members the portal files call.
// Values are kept in t_mc_data; AESEncrypt is AES with a key made from the given key's SHA-256.
package kd.bos.login.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;

public class DefaultPwdUtils {
    /** The stored value of key, decrypted with the current account's key, or null. */
    public static String getDefaultPwd(String key) {
        List<Map<String, Object>> rows = DB.query("select fvalue from t_mc_data where fkey = ?", key);
        if (rows.isEmpty()) {
            return null;
        }
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, RequestContext.get().getAccountId());
            return new String(cipher.doFinal(Base64.getDecoder().decode((String) rows.get(0).get("fvalue"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String AESEncrypt(String content, String key) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    public static void saveMcData(String key, String value) {
        DB.execute("merge into t_mc_data (fkey, fvalue) key (fkey) values (?, ?)", key, value);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
        return cipher;
    }
}

/*
 * Unwraps a layered payload from Lua. It Base64-decodes the input, decrypts it with AES-CBC and
 * PKCS5 padding using a key and IV built from string literals, and reads the plaintext as UTF-8
 * Base64 text. It then decodes that text and gunzips the result. Each caught failure pushes nil,
 * so in those cases Lua sees either the decoded text or nil.
 */
package com.zendabex.base;

import android.util.Base64;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GZipDecryptLuaFunction implements NamedJavaFunction {

    @Override
    public String getName() {
        return "gzipDecrypt";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            String s = luaState.checkString(1);

            byte[] data = Base64.decode(s, Base64.DEFAULT);
            // With AES's 16-byte blocks, the ciphertext length must be a multiple of 16, or
            // doFinal throws IllegalBlockSizeException.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's byte length selects the AES variant (16, 24 or 32 bytes), and other
            // lengths make init throw InvalidKeyException. The IV must be exactly 16 bytes, or
            // init throws InvalidAlgorithmParameterException.
            SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            IvParameterSpec parameterSpec = new IvParameterSpec("YOUR_AES_IV_16BY".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, parameterSpec);


            // A wrong key or IV, or damaged ciphertext, typically surfaces here as
            // BadPaddingException.
            byte[] decrypt = cipher.doFinal(data);

            // The decrypted bytes are Base64 text of the gzip data, so they need a second decode
            // before inflating.
            data = Base64.decode(new String(decrypt, "UTF-8"), Base64.DEFAULT);


            ByteArrayOutputStream out = new ByteArrayOutputStream();

            ByteArrayInputStream in = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // Same copy loop as in gzipDecompress; the output is decoded with the default charset.
            while ((offset = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            luaState.pushString(out.toString());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            luaState.pushNil();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            luaState.pushNil();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            luaState.pushNil();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            luaState.pushNil();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            luaState.pushNil();
        } catch (BadPaddingException e) {
            e.printStackTrace();
            luaState.pushNil();
        } catch (IOException e) {
            e.printStackTrace();
            luaState.pushNil();
        }
        return 1;
    }
}

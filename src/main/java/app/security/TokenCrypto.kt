/*
 * Holds a key pair and random IV for each instance. createToken() creates both and returns the "y"
 * request header, and decrypt() or decryptHeader() later uses the key pair to open Base64 content.
 * createToken() must run first, because the lateinit fields throw if read before they are set.
 */
package app.security

import android.util.Base64
import com.bytedance.novel.encrypt.Encrypt
import com.bytedance.novel.encrypt.b_2
import java.security.KeyPair

class TokenCrypto {
    lateinit var keyPair: KeyPair
    lateinit var randomIV:ByteArray

    fun decrypt(
        t: String,
        y: String,
        content: String,
    ): String {

        // In any other case, such as a non-numeric t or an empty y, content is returned unchanged.
        if (t.toIntOrNull() == b_2.NORMAL.a() && y.isNotEmpty()) {
            // 取内容前16字节与密钥一同参与解密
            val cipherData = Base64.decode(content, Base64.DEFAULT)
            // Needs at least 16 decoded bytes or slice throws. The full array, not only the bytes
            // after the first 16, is still passed as the data.
            val ivMaterial = cipherData.slice(0..15)
            val encryptByte = Encrypt.b.c(Base64.decode(y, Base64.DEFAULT), keyPair, cipherData, ivMaterial.toByteArray())
            return String(encryptByte)
        }
        return content
    }

    fun decryptHeader(headerMap: Map<String, List<String>>, value: String ):String
    {
        //获取加密解密必须参数
        val t = if (headerMap.containsKey("c") && headerMap["c"]?.isNotEmpty() == true) {
            headerMap["c"]?.get(0)
        } else
            ""

        val y = if (headerMap.containsKey("y") && headerMap["y"]?.isNotEmpty() == true) {
            headerMap["y"]?.get(0)
        } else
            ""
        return decrypt(t?:"", y?:"", value)
    }

    fun createToken():Pair<String,String>
    {
        keyPair = Encrypt.b.i()
        randomIV = Encrypt.b.a()
        val modulus = Encrypt.b.b(keyPair)
        val publicEncrypt = Encrypt.b.d(Encrypt.b.h(),randomIV,modulus)
        // The header value is the IV bytes followed by d()'s output, Base64-encoded without line
        // breaks.
        val header = Base64.encode(randomIV + publicEncrypt, Base64.NO_WRAP)
        //request header
        return Pair("y", String(header))
    }
}

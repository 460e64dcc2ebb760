/*
 * Converts text to and from a quoted-printable form. decode turns each "=XY" hex pair in the
 * input's bytes into one byte, drops "=\r\n" soft breaks and rebuilds a string with the platform
 * default charset; any malformed escape empties the whole result. encode sends each character or
 * surrogate pair through encodeUrl so its UTF-8 bytes become "=XY" escapes, keeps spaces, and also
 * escapes characters that URL encoding leaves alone.
 */
package com.velvotia.contactslib.encoding

import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object QuotedPrintableCodec {

    public fun decode(s: String?): String {
        val bytes: ByteArray? = s?.toByteArray()
        // Null and empty input both yield an empty string.
        if (bytes == null || bytes.size == 0) {
            return ""
        }
        val buffer = ByteArrayOutputStream()
        var i = 0
        while (i < bytes.size) {
            val b = bytes[i]
            if (b.toInt() == '='.code) {
                try {
                    // "=\r\n" is a soft line break and is skipped
                    if ('\r' == bytes[++i].toInt().toChar() && '\n' == bytes[i + 1].toInt().toChar()) {
                        i++
                    } else {
                        // The pre-increment above already moved i onto the first hex digit; "=4A"
                        // gives u=4 and l=10, written as (4 shl 4)+10 = 74, which is 'J'.
                        var u = Character.digit(bytes[i].toInt().toChar().code, 16)
                        var l = Character.digit(bytes[++i].toInt().toChar().code, 16)
                        if (u == -1 || l == -1) {
                            return ""
                        }
                        buffer.write((u shl 4) + l)
                    }
                } catch (e: ArrayIndexOutOfBoundsException) {
                    return ""
                }
            } else {
                buffer.write(b.toInt())
            }
            i++
        }
        return String(buffer.toByteArray())
    }

    @Throws(UnsupportedEncodingException::class)
    public fun encode(value: String): String {
        val builder = StringBuilder()
        for (i in value.indices) {
            val char = value[i]
            // The low half of a surrogate pair was already encoded together with its high half.
            if (Character.isLowSurrogate(char) && i > 0 && Character.isHighSurrogate(value[i - 1])) {
                continue
            }
            if (char == ' ') {
                builder.append(' ')
            } else {
                val encoded = encodeUrl(
                    if (Character.isHighSurrogate(char) && i + 1 < value.length && Character.isLowSurrogate(value[i + 1]))
                        value.substring(i, i + 2)
                    else
                        "" + char
                )
                if (encoded == "" + char) {
                    // Characters left unchanged by URL encoding are written as their hex code
                    val hexCodeString = String.format("%04x", char.code).trimStart('0').uppercase()
                    builder.append("=$hexCodeString")
                } else {
                    // 'é' comes back as "=C3=A9".
                    builder.append(encoded)
                }
            }
        }
        return builder.toString()
    }

    // URL-encodes the value, then turns '+' back into spaces and '%' into '='
    @Throws(UnsupportedEncodingException::class)
    public fun encodeUrl(value: String) : String {
        return URLEncoder.encode(value, "UTF-8").replace("+", " ").replace('%', '=')
    }
}

/*
 * Encodes bytes as Base64 text with the standard 64-character alphabet, but pads a short final
 * group with '-' instead of '='. The one-argument encode sizes the output and passes it to the
 * array-based encode, which packs each three input bytes into a 24-bit value and emits four 6-bit
 * characters. A static initializer also fills a reverse table that maps characters back to their
 * 6-bit values.
 */
package dalnetro.risk.utils;

public class Base64 {

    /*
     * BASE64 字符表
     */
    final static byte[] BASE64_CODE = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
            'w', 'x', 'y', 'z', '0', '1', '2', '3',
            '4', '5', '6', '7', '8', '9', '+', '/' };

    /*
     * BASE64 反解码表
     */
    static byte[] BASE64_CODEC = new byte[128];

    /**
     * 构造BASE64Encoder对象
     */
    public Base64() {
        super();
    }

    static {
        // Every ASCII code starts at -1, then each alphabet character is set to its index, e.g.
        // 'a' maps to 26 and '0' maps to 52.
        int i;
        for (i = 0; i < BASE64_CODEC.length; i++) {
            BASE64_CODEC[i] = -1;
        }
        for (i = 'A'; i <= 'Z'; i++) {
            BASE64_CODEC[i] = (byte) (i - 'A');
        }
        for (i = 'a'; i <= 'z'; i++) {
            BASE64_CODEC[i] = (byte) (i + 26 - 'a');
        }
        for (i = '0'; i <= '9'; i++) {
            BASE64_CODEC[i] = (byte) (i + 52 - '0');
        }
        BASE64_CODEC['+'] = 62;
        BASE64_CODEC['/'] = 63;
    }

    /**
     * BASE64 编码，补位字符为'-'
     */
    public static String encode(byte[] data) {
        // Rounds up to whole four-character groups: 5 bytes give (5+2)/3*4 = 8 characters.
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        Base64.encode(data, 0, data.length, out, 0);
        return new String(out);
    }

    public static int encode(byte[] in, int offset, int inLen, byte[] out,
                             int outOff) {
        int idx = outOff;

        for (int i = offset; i < offset + inLen; i += 3) {
            boolean quad = false;
            boolean trip = false;

            int val = in[i] & 0xFF;
            val <<= 8;
            if ((i + 1) < in.length) {
                val |= (in[i + 1] & 0xFF);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < in.length) {
                val |= (in[i + 2] & 0xFF);
                quad = true;
            }
            // Characters are written from the last one backwards, shifting 6 bits each time; e.g.
            // the two bytes 'M','a' give 0x4D6100, indices 19, 22 and 4, and the output "TWE-".
            out[idx + 3] = (quad ? BASE64_CODE[(val & 0x3F)] : (byte) '-');
            val >>= 6;
            out[idx + 2] = (trip ? BASE64_CODE[(val & 0x3F)] : (byte) '-');
            val >>= 6;
            out[idx + 1] = BASE64_CODE[(val & 0x3F)];
            val >>= 6;
            out[idx + 0] = BASE64_CODE[(val & 0x3F)];
            idx += 4;
        }
        return (in.length + 2) / 3 * 4;
    }
}

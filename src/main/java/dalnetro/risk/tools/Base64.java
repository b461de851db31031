/*
 * Encodes bytes as Base64 text with the standard alphabet, turning each group of up to three input
 * bytes into four characters; the static block also builds a 128-entry reverse table from
 * character back to 6-bit value.
 */
package dalnetro.risk.tools;

public class Base64 {
	//Base64编码的索引数组，从0~63，共64个字符
	static final byte[] BASE64_CODE = { 'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P',
		'Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p',
		'q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9','+','/'};
	 
	//Base64 解码索引数组 
	static byte[] BASE64_CODEC = new byte[128];
	static {
		//初始为-1
		for (int i = 0; i < BASE64_CODEC.length; i++)
			BASE64_CODEC[i] = -1;
		 
		//从A到Z共26个         
	    for (int i = 'A'; i <= 'Z'; i++)
	    	BASE64_CODEC[i] = (byte) (i - 'A');
	    //从a到z共26个，排在'A' ~ 'Z'的后面         
	    for (int i = 'a'; i <= 'z'; i++) 
	    	BASE64_CODEC[i] = (byte) (i + 26 - 'a');
	    //从0到9共10个数字，排在'a' ~ 'z'的后面   
	    for (int i = '0'; i <= '9'; i++)
	    	BASE64_CODEC[i] = (byte) (i + 52 - '0');
	     	
	    // Slots not set here or in the loops keep -1, marking characters outside the alphabet.
	    BASE64_CODEC['+'] = 62;
	    BASE64_CODEC['/'] = 63;
	}
	
	public static String encode(byte[] data) {
	     // Four characters per started three-byte group, so 5 bytes give ((5+2)/3)*4 = 8.
	     byte[] out = new byte[((data.length + 2) / 3) * 4];
	     Base64.encode(data, 0, data.length, out, 0);
	     return new String(out);
	}

	public static int encode(byte[] ibuf, int i_idx, int i_len, byte[] obuf, int o_idx) {
		boolean b2, b3;
		
		for (int ibufIdx = i_idx, obufIdx = o_idx; ibufIdx < i_idx + i_len;) {
			b2 = false;
			b3 = false;
		     
		    // Up to three bytes are packed big-endian into 24 bits, and the 6-bit groups are cut
		    // from the low end into slots 3 down to 0; one byte 0x4D gives 0x4D0000, so slots 0
		    // and 1 get 19 and 16 and the output is "TQ--".
		    int i = ibuf[ibufIdx++] & 0xff;
		    i <<= 8;
		    
		    if (ibufIdx < ibuf.length) {
		    	i |= ibuf[ibufIdx++] & 0xff;
		    	b2 = true;
		    }
		    i <<= 8;
		    
		    if (ibufIdx < ibuf.length) {
		    	i |= ibuf[ibufIdx++] & 0xff;
		    	b3 = true;
		    }
		    
		    //missing bytes are padded with '-'
		    obuf[obufIdx + 3] = (b3 ? BASE64_CODE[i & 0x3f] : (byte) '-');
		    i >>= 6;
		    obuf[obufIdx + 2] = (b2 ? BASE64_CODE[i & 0x3f] : (byte) '-');
		    i >>= 6;
		    obuf[obufIdx + 1] = BASE64_CODE[i & 0x3f];
		    i >>= 6;
		    obuf[obufIdx + 0] = BASE64_CODE[i & 0x3f];
		    obufIdx += 4;
		}

		return ((ibuf.length + 2) / 3) * 4; 
	}
}

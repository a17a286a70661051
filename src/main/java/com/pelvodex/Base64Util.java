/*
 * Converts between bytes and standard Base64 text with '=' padding. encode packs each three bytes
 * into a 24-bit value and emits four alphabet characters, with a space after every fifteenth full
 * group. decodeTo skips whitespace and turns four characters back into up to three bytes, and
 * decode collects those bytes into an array.
 */
package com.pelvodex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {
	public static final char[] alphabet="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Maps one Base64 character to its 6-bit value. '=' maps to 0 so that padded groups still
	 * combine, and any other character, including whitespace, throws.
	 */
	public static int base64Value(char c){
		int result;
		if(c>='A'&&c<='Z'){
			result=c-'A';
		}else if(c>='a'&&c<='z'){
			result=c-'a'+26;
		}else if(c>='0'&&c<='9'){
			result=c-'0'+26+26;
		}else if(c=='+'){
			result=62;
		}else if(c=='/'){
			result=63;
		}else if(c=='='){
			result=0;
		}else{
			throw new RuntimeException("unexpected code: "+c);
		}
		return result;
	}

	public static String encode(byte[] data){
		int len=data.length,ret;
		StringBuffer sb=new StringBuffer(3*len/2);
		int d=0;
		int ri=0;
		// Example: bytes 0x4D 0x61 0x6E give ret 0x4D616E, whose 6-bit slices 19, 22, 5 and 46
		// give "TWFu".
		while(d<=len-3){
			ret=(((int)data[d]&0xff)<<16)|(((int)data[d+1]&0xff)<<8)|(((int)data[d+2]&0xff)<<0);
			sb.append(alphabet[ret>>18&0x3f]);
			sb.append(alphabet[ret>>12&0x3f]);
			sb.append(alphabet[ret>>6&0x3f]);
			sb.append(alphabet[ret&0x3f]);
			d+=3;
			// ri counts full groups since the last space, so a space follows groups 15, 30 and so
			// on, which is every 60 characters.
			if(ri>=14){
				sb.append(" ");
				ri=0;
			}else{
				ri++;
			}
		}
		// Two leftover bytes give three characters plus "=". One leftover byte gives two
		// characters plus "==". A length that is a multiple of three adds no padding.
		if(d==len-2){
			ret=(((int)data[d]&0xff)<<16)|(((int)data[d+1]&0xff)<<8);
			sb.append(alphabet[ret>>18&0x3f]);
			sb.append(alphabet[ret>>12&0x3f]);
			sb.append(alphabet[ret>>6&0x3f]);
			sb.append("=");
		}else if(d==(len-1)){
			ret=(((int)data[d]&0xff)<<16);
			sb.append(alphabet[ret>>18&0x3f]);
			sb.append(alphabet[ret>>12&0x3f]);
			sb.append("==");
		}
		return sb.toString();
	}

	public static void decodeTo(String s,OutputStream out) throws IOException{
		int l=s.length();
		int p=0;
		while(p<l&&s.charAt(p)<=' '){
			p++;
		}
		// Each group must have four characters once whitespace is skipped. A '=' in third place
		// stops after one byte, and a '=' in fourth place stops after two.
		while(p!=l){
			int i=(base64Value(s.charAt(p))<<18)+
				(base64Value(s.charAt(p+1))<<12)+
				(base64Value(s.charAt(p+2))<<6)+
				(base64Value(s.charAt(p+3)));
			int b1=i>>16&0xff;
			int b2=i>>8&0xff;
			int b3=i&0xff;
			out.write(b1);
			if(s.charAt(p+2)=='='){
				break;
			}
			out.write(b2);
			if(s.charAt(p+3)=='='){
				break;
			}
			out.write(b3);
			p+=4;
			while(p<l&&s.charAt(p)<=' '){
				p++;
			}
		}
	}
	public static byte[] decode(String s){
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		try{
			decodeTo(s,bos);
		}catch(IOException e){
			throw new RuntimeException();
		}
		byte[] decodedBytes=bos.toByteArray();
		try{
			bos.close();
		}catch(IOException ex){
			System.err.println("Error while decoding BASE64: "+ex.toString());
		}
		return decodedBytes;
	}
}

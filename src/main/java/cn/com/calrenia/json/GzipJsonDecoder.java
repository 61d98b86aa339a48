/*
 * Turns a JSONArray of byte strings back into gzip data and decompresses it as UTF-8. The text is
 * returned as a JSONArray, a JSONObject or a plain String, depending on its first character. Input
 * that is not a JSONArray is returned unchanged.
 */
package cn.com.calrenia.json;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class GzipJsonDecoder {
	/**
	 * 解码Gzip压缩的Json
	 */
	public static Object decodeGzipJson(Object obj) throws Exception {
		if(obj instanceof JSONArray){
			JSONArray array = (JSONArray)obj;
	        byte[] bytes = new byte[array.length()];
	        for(int i = 0;i < array.length(); i++){
	        	// Each element must parse as a signed byte from -128 to 127. For example, "-117"
	        	// works, while "200" throws NumberFormatException.
	        	bytes[i] = Byte.valueOf(array.getString(i));
	        }
	        ByteArrayInputStream bis = 
	                        new ByteArrayInputStream(bytes);
	        BufferedReader bf =
	                        new BufferedReader(new InputStreamReader(new GZIPInputStream(bis), "UTF8"));
	        // Only the first line is read, so any text after a newline is dropped.
	        String str = bf.readLine(); 
	        bf.close();
	        if(str.startsWith("[")){
	        	return new JSONArray(str);
			} else if(str.startsWith("{")) {
				return new JSONObject(str);
			} else {
				return str;
			}
		} else {
			return obj;
		}
	}
}

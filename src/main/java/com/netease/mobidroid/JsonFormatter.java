package com.netease.mobidroid;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Builds the newline-terminated JSON text records stored by SessionHandler. Text is assembled by
 * hand, one key/value pair at a time.
 */
public class JsonFormatter {
        
  /* format
   * Use this function to format string; this function appends the key/value pair
   * linguistically to a json string, it won't care about if the json string has 
   * a valid json structure, control it by yourself
   * 
   * Parameter 1:   key: The key of json pair
   * Parameter 2: value: The value of json pair
   * Parameter 3: first: Check if this is the first key/value pair of json string
   * Return:         The foramatted json-like string
   */
  static String format(String key, String value, boolean first) {
    // Produces one pair such as "a":1. A leading comma is added unless first is true. For example,
    // format("a", "1", false) gives ,"a":1.
    StringBuilder formattedString = new StringBuilder();
    
    if (!first) {
        formattedString.append(",");
    }
    // The key is quoted but not escaped, and the value goes in exactly as given. Callers must
    // quote and escape string values themselves.
    formattedString.append(String.format("%s:%s", String.format("\"%s\"", key), value));
    return formattedString.toString();
  }
  
  /* formatString
   * This is a means of wrapping format(), which wraps the second parameter of format()
   * with double quotes (or writes null) before appending it to a json string
   * 
   * Parameter 1:   key: The key of json pair
   * Parameter 2: value: The value of json pair
   * Parameter 3: first: Check if this is the first key/value pair of json string
   * Return:         The foramatted json-like string
   */
  static String formatString(String key, String value, boolean first) {
    // A null value becomes a bare null. Any other value is quoted but not escaped, so callers pass
    // escapeString output where the text may hold quotes or control characters.
    return format(key, (value == null) ? "null" : String.format("\"%s\"", value), first);
  }
  
  /* formatLong
   * This is another means of wrapping format(), by converting the second parameter 
   * of format() to its unquoted decimal form before appending it to the json string
   * 
   * Prarmeter 1:   key: The key of json pair
   * Parameter 2: value: The value of json pair
   * Parameter 3: first: Check if this is the first key/value pair of json string
   * Return:         The formatted json-like string
   */
    static String formatLong(String key, long value, boolean first) {
    // A long prints as plain decimal, for example -5 becomes -5, so no quoting is needed.
    String longValue = Long.toString(value);
    return format(key, longValue, first);
  }
  
  /* formatDouble
   * This is another means of wrapping format(), by converting the second parameter 
   * of format() to its unquoted decimal form before appending it to the json string
   * 
   * Prarmeter 1:   key: The key of json pair
   * Parameter 2: value: The value of json pair
   * Parameter 3: first: Check if this is the first key/value pair of json string
   * Return:         The formatted json-like string
   */
  static String formatDouble(String key, double value, boolean first) {
    // Double.toString can give forms such as 39.9 or 1.0E-5, and writes NaN and Infinity as bare
    // words.
    String doubleValue = Double.toString(value);
    return format(key, doubleValue, first);
  }
  
  /* escapeString
   * The method escape strings of json
   *
   * Prarmeter: subject A string to be escaped
   *
   * Return:    The escaped string
   */
  static String escapeString(String subject) {
    // The backslash is replaced first, so the backslashes added by the later replacements are not
    // doubled again. For example, a"b becomes a\"b. A null subject throws NullPointerException.
    return subject.replace("\\","\\\\").replace("\"","\\\"").replace("\n","\\n").replace("\t", "\\t").replace("\b","\\b").replace("\r","\\r").replace("\f","\\f");
  }
	
	/* formatEvent
	 * The function generates a string of json-like formatted event record
	 *
	 * Prarmeter 1: event Event name
	 * Parameter 2: sessionUUID Session sessionUUID
	 * Parameter 3: occurTime The time when the event occurs
	 * Parameter 4: duration The time dutation of the event
	 * Parameter 5: userId The current userId
	 *
	 * Return: The formatted event record
	 */
	public static String formatEvent(String event, String sessionUUID, long occurTime, long duration, String userId, double latitude, double longitude, String category, String label, Map<String, String> attributes) {
		StringBuilder eventJson = new StringBuilder();
    String toBeInserted;
        
    /* JSON format */
    
    /* start newline */
    eventJson.append("{");
    
    /* dataType */
    toBeInserted = formatString("dataType", "e", true);
    // dataType "e" marks an event record and is always the first pair, so it is the only call
    // passing first = true.
    eventJson.append(toBeInserted);
    
    /* sessionUuid */
    toBeInserted = formatString("sessionUuid", sessionUUID, false);
    eventJson.append(toBeInserted);
        
    /* evnetId */
    toBeInserted = formatString("eventId", escapeString(event), false);
    // The event id, user id, category and label are escaped here. The session id goes in as
    // given.
    eventJson.append(toBeInserted);
    
    /* occurTime */
    toBeInserted = formatLong("occurTime", occurTime, false);
    eventJson.append(toBeInserted);
    
    /* costTime */
    toBeInserted = formatLong("costTime", duration, false);
    eventJson.append(toBeInserted);
    
    toBeInserted = formatString("userId", (userId == null) ? null : escapeString(userId), false);
    eventJson.append(toBeInserted);
        
    // Both coordinates are written only when both are nonzero. A fix with either value exactly 0.0
    // leaves both keys out.
    if (latitude !=0 && longitude != 0) {
        toBeInserted = formatDouble("latitude", latitude, false);
        eventJson.append(toBeInserted);
    
        toBeInserted = formatDouble("longitude", longitude, false);
        eventJson.append(toBeInserted);
    }
    
    toBeInserted = formatString("category", (category == null) ? null : escapeString(category), false);
    eventJson.append(toBeInserted);
    
    toBeInserted = formatString("label", (label == null) ? null : escapeString(label), false);
    eventJson.append(toBeInserted);
    
    if (attributes != null) {
        // Attributes become a nested object. When the map is null, the key is absent rather than
        // empty.
        toBeInserted = String.format(",\"%s\":{", "attributes");
        eventJson.append(toBeInserted);
        int i = 0;
    
        for(String key: attributes.keySet()) {
            String value = attributes.get(key);
            if (key == null) {
                // A null key is written as the text null.
                key = "null";
            }
            
            if (value == null) {
                // A null value is written as the quoted string "null", not JSON null, because it
                // passes through formatString.
                value = "null";
            }
            // Only the first attribute pair omits the leading comma, so an empty map yields
            // "attributes":{}.
            toBeInserted = formatString(escapeString(key), escapeString(value), (i == 0)?true:false);
            eventJson.append(toBeInserted);
            i++;
        }
        eventJson.append("}");
    }
        
    /* end newline */
    eventJson.append("}\n");
		
		return eventJson.toString();
	}
	
	/* formatOpenEvent
	 * The function generates a string of json-like formatted session open record
	 */
	public static String formatOpenEvent(String sessionUUID, long sessionStartTime, long sessionNum, long sessionInterval, double latitude, double longitude) {
		StringBuilder sessionJson = new StringBuilder();
		String toBeInserted;
		
		sessionJson.append("{");
		
		// dataType "s" marks a session open record.
		toBeInserted = formatString("dataType", "s", true);
		sessionJson.append(toBeInserted);
		
		toBeInserted = formatString("sessionUuid", sessionUUID, false);
		sessionJson.append(toBeInserted);

		toBeInserted = formatLong("sessionStartTime", sessionStartTime, false);
	    sessionJson.append(toBeInserted);
	    
	    toBeInserted = formatLong("sessionNum", sessionNum, false);
		sessionJson.append(toBeInserted);
		
		toBeInserted = formatLong("sessionInterval", sessionInterval, false);
		sessionJson.append(toBeInserted);
		
		if (latitude !=0 && longitude != 0) {
    	toBeInserted = formatDouble("latitude", latitude, false);
    	sessionJson.append(toBeInserted);
    
    	toBeInserted = formatDouble("longitude", longitude, false);
    	sessionJson.append(toBeInserted);
    }
		
		sessionJson.append("}\n");
		
		return sessionJson.toString();
	}
	
    /* formatCloseEvent
     * The function generates a string of json-like formatted session close record
     */
    public static String formatCloseEvent(String sessionUUID, long sessionStartTime, long sessionCloseTime, String userId, double latitude, double longitude) {
        
        StringBuilder sessionJson = new StringBuilder();
        String toBeInserted;
        
        sessionJson.append("{");
        
        // dataType "c" marks a session close record.
        toBeInserted = formatString("dataType", "c", true);
        sessionJson.append(toBeInserted);
        
        toBeInserted = formatString("sessionUuid", sessionUUID, false);
        sessionJson.append(toBeInserted);
        
        toBeInserted = formatLong("sessionStartTime", sessionStartTime, false);
        sessionJson.append(toBeInserted);
        
        toBeInserted = formatLong("sessionCloseTime", sessionCloseTime, false);
        sessionJson.append(toBeInserted);
        
        // The value is in the callers' units, seconds in SessionHandler. For example, start 1000
        // and close 1300 give 300.
        long sessionTotalLength = sessionCloseTime - sessionStartTime;
        toBeInserted = formatLong("sessionTotalLength", sessionTotalLength, false);
        sessionJson.append(toBeInserted);
        
        toBeInserted = formatString("userId", (userId == null) ? null : escapeString(userId), false);
        sessionJson.append(toBeInserted);
        
        if (latitude !=0 && longitude != 0) {
            toBeInserted = formatDouble("latitude", latitude, false);
            sessionJson.append(toBeInserted);
            
            toBeInserted = formatDouble("longitude", longitude, false);
            sessionJson.append(toBeInserted);
        }
        
        sessionJson.append("}\n");
        
        return sessionJson.toString();
    }
	
	
	public static String formatHeader(long uploadNum, long persistedTime, long uploadTime, String appKey, String appVersion, String appChannel, Context context) {
		String toBeInserted;
	    StringBuilder headerJson = new StringBuilder();
		headerJson.append("{");
		
		// dataType "h" marks the upload header. The upload number ties the header to the events
		// marked with its metrics id.
		toBeInserted = formatString("dataType", "h", true);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatLong("uploadNum", uploadNum, false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatLong("uploadTime", uploadTime, false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatLong("persistedTime", persistedTime, false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("appKey", appKey, false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("appVersion", appVersion, false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("appChannel", appChannel, false);
		headerJson.append(toBeInserted);
		 
		toBeInserted = formatString("sdkVersion", DeviceInfo.getSdkVersion(), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceUdid", DeviceInfo.getUDID(context), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceAdid", DeviceInfo.getADID(), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("devicePlatform", DeviceInfo.getPlatform(context), false);
		headerJson.append(toBeInserted);
		 
		toBeInserted = formatString("deviceOs", DeviceInfo.getOS(), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceOsVersion", DeviceInfo.getOSVersion(), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceModel", DeviceInfo.getModel(), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceMacAddr", DeviceInfo.getMacAddr(context), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceResolution", DeviceInfo.getResolution(context), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceCarrier", DeviceInfo.getCarrier(context), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceNetwork", DeviceInfo.getNetworkType(context), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("localeLanguage", DeviceInfo.getLocaleLanguage(), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("localeCountry", DeviceInfo.getLoguageCountry(), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("deviceIMEI", DeviceInfo.getIMEI(context), false);
		headerJson.append(toBeInserted);
		
		// The SSID is the only device value escaped before quoting.
		toBeInserted = formatString("wifiSsid", JsonFormatter.escapeString(DeviceInfo.getWifiSsid(context)), false);
		headerJson.append(toBeInserted);
		
		toBeInserted = formatString("wifiBssid", DeviceInfo.getWifiBssid(context), false);
		headerJson.append(toBeInserted);
		
    headerJson.append("}\n");
		
		return headerJson.toString();
	}
  
    public static String formatCampaignInfo(Context context, String appKey, String appVersion, String appChannel) {
        String toBeInserted;
        StringBuilder campaignInfoJson = new StringBuilder();
        // The campaign record carries no dataType pair, so appKey opens it with first = true.
        campaignInfoJson.append("{");
        
        /* appKey */
        toBeInserted = formatString("appKey", appKey, true);
        campaignInfoJson.append(toBeInserted);
        
        /* deviceOs */
        toBeInserted = formatString("deviceOs", DeviceInfo.getOS(), false);
        campaignInfoJson.append(toBeInserted);
        
        /* deviceOsVersion */
        toBeInserted = formatString("deviceOsVersion", Build.VERSION.RELEASE, false);
        campaignInfoJson.append(toBeInserted);
        
        /* deviceModel */
        toBeInserted = formatString("deviceModel", DeviceInfo.getModel(), false);
        campaignInfoJson.append(toBeInserted);
        
        /* appChannel */
        if (appChannel == null || appChannel.length() == 0)
        {
            // A null or empty channel is sent as "default", and so is the version below.
            appChannel = "default";
        }
        toBeInserted = formatString("appChannel", appChannel, false);
        campaignInfoJson.append(toBeInserted);
        
        /* appVersion */
        if (appVersion == null || appVersion.length() == 0)
        {
            appVersion = "default";
        }
        toBeInserted = formatString("appVersion", appVersion, false);
        campaignInfoJson.append(toBeInserted);
        
        /* deviceResolution */
        toBeInserted = formatString("deviceResolution", DeviceInfo.getResolution(context), false);
        campaignInfoJson.append(toBeInserted);
        
        /* clientTime */
        long clientTime = System.currentTimeMillis() / 1000;
        toBeInserted = formatLong("clientTime", clientTime, false);
        campaignInfoJson.append(toBeInserted);
        
        
        /* deviceUdid */
        toBeInserted = formatString("deviceUdid", DeviceInfo.getUDID(context), false);
        campaignInfoJson.append(toBeInserted);
        
        campaignInfoJson.append("}\n");
        
        return campaignInfoJson.toString();
    }
    
    
    public static String stringByAddingPercentEscapesUsingEncoding(String string, String encode) throws UnsupportedEncodingException
    {
        byte[] bytes = string.getBytes(encode);          //取得编码为" encode"的字符的字节数组
        StringBuilder encoded = new StringBuilder(bytes.length);
        for (int index = 0; index < bytes.length; ++ index)
        {
            int encodeChar = bytes[index];
            // Java bytes are signed. Adding 256 maps -128..-1 onto 128..255, so byte -61 becomes
            // 195 and is written as %C3.
            if (encodeChar < 0)
                encodeChar = encodeChar + 256;
            
            // Only printable ASCII 0x21..0x7E passes through unchanged, minus " % < > [ \ ] ^ ` {
            // | }. Space, control bytes and every byte of 0x80 and above become %XX, so a space is
            // written as %20.
            if (encodeChar > 0x20 && encodeChar < 0x7F && encodeChar != 0x22 && encodeChar != 0x25 && encodeChar != 0x3C && encodeChar != 0x3E && encodeChar != 0x20 && encodeChar != 0x5B && encodeChar != 0x5C && encodeChar != 0x5D && encodeChar != 0x5E && encodeChar != 0x60 && encodeChar != 0x7B && encodeChar != 0x7C && encodeChar != 0x7D)
                encoded.append((char) encodeChar);
            else
                encoded.append((String.format("%%%02X",encodeChar)));    //n字节的十六进制表示 % 后面的 2 表示位数,0 表示不够位数时补0 不写默认补空格  x 表示16进制
        }
        return encoded.toString();
    }
}

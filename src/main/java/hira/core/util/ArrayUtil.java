/*
 * Static helpers that copy an array into a new one of a fixed length, truncating longer input and
 * filling gaps and null entries with a pad value.
 */
package hira.core.util;

/**
 * 배열 관련 Util 클래스
 *
 */
public class ArrayUtil {
    
    private ArrayUtil(){}
    
    /**
     * Example: apad({"a", null, "c"}, 5, "-") gives {"a","-","c","-","-"}, and length 2 gives
     * {"a","-"}. A null src yields all pads, and a negative length throws
     * NegativeArraySizeException.
     */
    public static String[] apad(final String[] src , final int length , final String pad){
        String padLeft = pad;
        // A null pad becomes a single space here, but the Object overload keeps null as the pad.
        if(padLeft == null) padLeft = " ";
        String[] padded = new String[length];
        
        for(int i = 0 ; i < length ; i++){
            padded[i] = padLeft;
        }
        
        if(src == null) return padded;
        
        int copyLen = src.length;
        if(src.length > length) copyLen = length;
        
        for(int i = 0 ; i < copyLen; i++){
            if(src[i] == null) continue;
            padded[i] = src[i];
        }
        return padded;
    }
    
    public static String[] apad(final String[] src , final int length){
        return apad(src, length, "");
    }
    // 오버로딩
    public static Object[] apad(final Object[] src, final int length, final Object pad) {
        Object[] padded = new Object[length];
        
        for (int i=0 ; i < length ; i++) {
            padded[i] = pad;
        }
        
        if (src == null) return padded;
        
        int copyLen = src.length;
        if (src.length > length) copyLen = length;
        
        for (int i=0 ; i < copyLen ; i++) {
            if (src[i] == null) continue;
            padded[i] = src[i];
        }
        return padded;
    }
    
    public static Object[] apad(final Object[] src, final int length){
        return apad(src, length, null);
    }
}

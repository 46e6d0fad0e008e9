/*
 * Splits fixed-width text into named fields stored in this map. readLine turns the widths into
 * running end offsets with sum, and cuts each field with abbreviate. Keys map to substrings
 * measured in chars, not bytes.
 */
package hira.core.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FixedLengthReader extends HashMap<String, String>  {

    private static final Log log = LogFactory.getLog(FixedLengthReader.class);
	
	
    /**
     * Returns null for a null string, or when beginIndex is at or past the end. Example: "ABCDE"
     * with begin 3 and end 9 gives "DE", because the end is clamped to the length.
     */
    private String abbreviate(String str, int beginIndex, int endIndex) {

    	String msg = "";
        
        if (str == null) {
            return null;
        }
        
        int length = str.length(); 
        
        if(length <= beginIndex) {
        	return null;
        }
        
        String encoding = getSystemEncoding();
    	try {
    		if ("MS949".equals(encoding)) {
    			msg = new String(str.getBytes("ISO8859-1"));
    		} else {
    			msg = new String(str.getBytes(encoding));
    		}
    		
    		if(length <= endIndex) {
    			endIndex = length;
        		return str.substring(beginIndex, endIndex);
        	}
    			
    		if (log.isDebugEnabled()) {
    			log.debug("System encoding is "+encoding+".");
    		}
    			
    		msg = str.substring(beginIndex, endIndex);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	return msg;
    }
    
    /**
     * Turns each width into the end offset of its field. Example: widths {3,2,4} give {3,5,9}.
     */
    private int[] sum (int[] widths) {
    	
    	int[] sum = new int[widths.length];
        
        for (int i=0;i<widths.length;i++) {
            if(i!=0){
                sum[i] = sum[i-1] + widths[i];
            }else{
                sum[i] += widths[i];
            }
        }

        return sum;
    }
    
    
    /**
     * key needs at least widths.length entries, or key[i] throws ArrayIndexOutOfBoundsException.
     * Fields starting past the end of msg are stored as null.
     */
    public void readLine (String msg, int[] widths, String[] key) throws Exception {
        
    	int position = 0;
    	// Each field runs from the previous end offset to its own. With widths {3,2,4} the fields
    	// are [0,3), [3,5) and [5,9).
    	int[] sum = sum(widths);
        String field = null;
        
        for(int i=0;i<sum.length;i++) {
            field = this.abbreviate(msg, position, sum[i]);
            this.put(key[i], field);
            position = sum[i];
        }
        
        // This throws when a key repeats, when there are more keys than widths, or when the map
        // already held other keys before the call, since all of these make the size differ from
        // key.length.
        if (key.length != this.size())
        	throw new IllegalStateException("Illegal Splite Message");
    }

    
	public String getSystemEncoding() {
		// for get system Encoding setting
		return System.getProperty("sun.jnu.encoding");
	}
    
    
    public void readByte(String fileNm) throws Exception {
    	
    	byte[] data = FileUtil.getBytesFromFile(new File(fileNm));
    	List<Integer> newline = new ArrayList<Integer>();
    	
    	for (int i=0; i<data.length; i++) {
			if ((char)data[i] == '\n')
				newline.add(new Integer(i));
		}
    	
    	int beginIndex = 0, endIndex = 0;
    	byte[] line = null;
    	
    	for (int i=0; i<newline.size(); i++) {
    		
    		endIndex = newline.get(i);
    		if (beginIndex == 0) {
    			line = ByteUtil.subbyte(data, beginIndex, endIndex+1);
    		} else {
    			line = ByteUtil.subbyte(data, beginIndex, endIndex);
    		}
    		
    		beginIndex = endIndex;
        }
    }
    
}

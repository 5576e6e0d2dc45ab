package com.galviza.params;

import android.text.TextUtils;

import java.util.HashMap;

public class EventEntity {
	private String action = "ABCDEFG67890";//abstract a request
	public boolean success = false;//the requesting success
    private HashMap<String, Object> mapParams = new HashMap<String, Object>();
    
    public EventEntity(){
    	
    }
    
    /**
     * a action to constitute a abstract request
     * @param action
     */
    public EventEntity(String action) {
		this.action = action;
	}

	public String getAction() {
		// A null or empty action falls back to the default constant, so getAction never returns
		// null or an empty string, even after setAction(null).
		if(TextUtils.isEmpty(action)) {
			return "ABCDEFG67890";
		}
		
		return this.action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	
	//set the data which you returned and will be returned in future
	public void put(String key,Object value){
		mapParams.put(key, value);
	}
	
	public Object get(String key){
		return mapParams.get(key);
	}
	
	//returns the default value when the key is missing or mapped to null
	public long getLong(String key,long defaultValue){
		// Values read here must have been stored as Long. put("n", 5) stores an Integer, and the
		// cast then throws ClassCastException.
		if(mapParams.containsKey(key) && mapParams.get(key) != null){
			return (Long) mapParams.get(key);
		}
		return defaultValue;
	}

	@Override
	public String toString() {
		// Prints the raw field, not getAction(), so a null action shows as "null".
		return "EventMainThreadEntity [action=" + action + ", isSuccess="
				+ success + ", mapParams=" + mapParams + "]";
	}
}

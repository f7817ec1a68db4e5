/*
 * Base of the script items; init parses one comma-split line and throws to reject it.
 */
package com.dalvanor.otome.data.base;

public abstract class BaseItem {
    public abstract void init(String[] splitLine) throws Exception;
}

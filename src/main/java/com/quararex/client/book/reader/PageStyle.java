/*
 * Plain mutable holder for one reading style; its untyped value fields are cast by callers, such
 * as pageTurnValue to Integer.
 */
package com.quararex.client.book.reader;

public final class PageStyle {
    /**
     * 阅读模式id
     */
    public int mode;

    public int viewId;
    
    public Object pageTurnValue;
    
    public Object backgroundValue;

    public int backgroundMode;
    
    //主题标识
    public String themeTag;
    
    public Object extra;
}

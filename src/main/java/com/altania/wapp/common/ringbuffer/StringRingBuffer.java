/*
 * Ring buffer of Strings whose backing array is allocated at the size clamped by Utils.range.
 */
package com.altania.wapp.common.ringbuffer;

import com.altania.wapp.platform.util.Utils;

/**
 * 定长String类型环形缓冲区
 * 
 */
public class StringRingBuffer extends ObjRingBuffer<String>
{
    /**
     * 有参构造
     * 
     * @param size
     *            定义环形缓冲区的最大容量（限制在10到100000之间）
     */
    public StringRingBuffer(final int size)
    {
        super(size, new String[Utils.range(10, 100000, size)]);
    }

    @Override
    public String[] getBuffer()
    {
        // Passes an array sized by getValidElementSize, not by the capacity, to the inherited
        // getBuffer.
        return getBuffer(new String[getValidElementSize()]);
    }
}

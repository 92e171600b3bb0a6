/*
 * Fixed-capacity ring that keeps the newest elements: add writes at head plus size and, once the
 * ring is full, moves head forward so the oldest element is overwritten; getBuffer(dest) copies
 * from oldest to newest. Every method is synchronized on the instance.
 */
package com.altania.wapp.common.ringbuffer;

/**
 * 定长环形缓冲区：满后新元素覆盖最旧的元素
 *
 * @param <T> 元素类型
 */
public abstract class ObjRingBuffer<T>
{
    private final T[] mBuffer;

    /** index of the oldest element */
    private int mHead = 0;

    private int mSize = 0;

    /**
     * @param size   最大容量（仅作记录，容量取 buffer 的长度）
     * @param buffer 存放元素的数组
     */
    protected ObjRingBuffer(final int size, final T[] buffer)
    {
        mBuffer = buffer;
    }

    public synchronized void add(T element)
    {
        // With an empty array add does nothing, so the modulo below never divides by zero.
        if (mBuffer.length == 0)
        {
            return;
        }
        // Example: length 3, head 0, size 3 gives tail 0; the oldest element is overwritten and
        // head moves to 1.
        int tail = (mHead + mSize) % mBuffer.length;
        mBuffer[tail] = element;
        if (mSize < mBuffer.length)
        {
            mSize++;
        }
        else
        {
            mHead = (mHead + 1) % mBuffer.length;
        }
    }

    public synchronized int getValidElementSize()
    {
        return mSize;
    }

    public synchronized void reset()
    {
        // Clearing the slots releases references to the removed elements.
        for (int i = 0; i < mBuffer.length; i++)
        {
            mBuffer[i] = null;
        }
        mHead = 0;
        mSize = 0;
    }

    /**
     * 按从旧到新的顺序把有效元素复制到 dest（最多 dest.length 个）并返回 dest
     */
    protected synchronized T[] getBuffer(T[] dest)
    {
        // Example: dest length 2 and size 3 copies only the two oldest elements.
        int count = Math.min(dest.length, mSize);
        for (int i = 0; i < count; i++)
        {
            dest[i] = mBuffer[(mHead + i) % mBuffer.length];
        }
        return dest;
    }

    /**
     * Subclasses supply the typed array, since generic code cannot create a T[].
     */
    public abstract T[] getBuffer();
}

/*
 * Generic reply envelope that Gson fills: success tells whether the request worked, failCode and
 * message describe a failure, and data holds a payload whose class each call site picks through T.
 * A reply with no data member leaves data null.
 */
package com.altania.wapp.bean;

/**
 * Reply of the Gson-parsed requests: {success, failCode, message, data}.
 */
public class BaseResult<T>
{
    private boolean success;

    private int failCode;

    private String message;

    private T data;

    public boolean isSuccess()
    {
        return success;
    }

    public void setSuccess(boolean success)
    {
        this.success = success;
    }

    public int getFailCode()
    {
        return failCode;
    }

    public void setFailCode(int failCode)
    {
        this.failCode = failCode;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public T getData()
    {
        return data;
    }

    public void setData(T data)
    {
        this.data = data;
    }
}

package com.altania.wapp.business.common;

/**
 * Result of a server request. Server replies carry a numeric code ("retCode", or "data.code" in
 * {success:false} replies) that parseString maps to a constant; OK is 0 (sent as "000"). The
 * negative codes are set by the client itself when a request fails before a reply is parsed.
 */
public enum ServerRet
{
    OK(0, "OK"),
    USERNAME_OR_PASSWORD_ERROR(1, "User name or password is wrong"),
    ACCOUNT_LOCKED(2, "Account is locked"),
    CANNOT_LOGIN(3, "User cannot log in"),
    ILLEGAL_USERNAME(4, "Illegal user name"),
    USERNAME_CONFLICT(5, "User name already exists"),
    ILLEGAL_PASSWORD(6, "Illegal password"),
    USER_NOT_LOGIN(7, "User is not logged in"),
    USED_PASSWORD(8, "Password was used before"),
    SAME_PASSWORD(9, "New password equals the old one"),
    USER_DISABLED(10, "User is disabled"),
    MTR_DUPLICATE_ESN_CODE(11, "Duplicate ESN code"),
    UNAUTHORIZED(401, "Unauthorized"),
    NOTFOUND(404, "Not found"),
    INVALID_RET(-1, "Invalid return code"),
    ILLEGAL_STATE_EXCEPTION(-2, "Request failed or reply unreadable"),
    CLIENT_ABORT_REQUEST(-3, "Request aborted by client"),
    JSON_EXCEPTION(-4, "Reply is not valid JSON"),
    CLIENT_PROTOCOL_EXCEPTION(-5, "HTTP protocol error"),
    IO_EXCEPTION(-6, "Network I/O error");

    private final long mCode;

    private final String mMessage;

    ServerRet(long code, String message)
    {
        mCode = code;
        mMessage = message;
    }

    /**
     * Maps a server code to its constant; a code the client doesn't know gives INVALID_RET.
     */
    public static ServerRet parseString(long code)
    {
        for (ServerRet ret : values())
        {
            if (ret.mCode == code)
            {
                return ret;
            }
        }
        return INVALID_RET;
    }

    public long getRetCode()
    {
        return mCode;
    }

    public String getMessage()
    {
        return mMessage;
    }
}

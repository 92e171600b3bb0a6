/*
 * Maps integer user-role codes 0 to 4 to constants, with INVALID_USER (-1) as the fallback;
 * parseInt scans values() in declaration order and stops at the first matching code.
 */
package com.altania.wapp.business.common;

public enum CharacterType
{
    OPERATIONS_USER(0), // 运营平台用户
    MAINTENANCE_USER(1), // 运维平台用户
    GROUP_USER(2), // 集团用户
    TRUSTEESHIP_USER(3), // 代维用户
    PERSONAL_USER(4), // 个人用户
    INVALID_USER(-1),
    ;

    private final int mChatacterCode;

    CharacterType(int chatacterCode)
    {
        mChatacterCode = chatacterCode;
    }
    
    /**
     * This is the code parseInt matches against, so every constant round-trips through the two.
     */
    public int getChatacterCode()
    {
        return mChatacterCode;
    }
    
    public static CharacterType parseInt(int originalCode)
    {
    	CharacterType code = INVALID_USER;
        for (CharacterType ut : CharacterType.values())
        {
            if (originalCode == ut.mChatacterCode)
            {
                code = ut;
                break;
            }
        }
        return code;
    }
}

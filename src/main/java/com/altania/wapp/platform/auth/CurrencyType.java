package com.altania.wapp.platform.auth;

/**
 * Currency of a station's profit values, by the "currencyUnit" code the server sends.
 */
public enum CurrencyType
{
    RMB(1, "¥"),
    USD(2, "$"),
    EUR(3, "€");

    private final int mCode;

    private final String mCurrencyFlag;

    CurrencyType(int code, String currencyFlag)
    {
        mCode = code;
        mCurrencyFlag = currencyFlag;
    }

    /** An unknown code is taken as RMB. */
    public static CurrencyType parseString(int code)
    {
        for (CurrencyType type : values())
        {
            if (type.mCode == code)
            {
                return type;
            }
        }
        return RMB;
    }

    public String getCurrencyFlag()
    {
        return mCurrencyFlag;
    }
}

/*
 * Singleton chosen once from Build.MODEL: a model name containing EP820 in any letter case gets
 * EP820, and any other name, or a null one, gets PublicTerminal. Subclasses answer the abstract
 * capability questions; the base class keeps deviceType and the logged-in user's character type.
 */
package com.altania.wapp.platform.device;

import android.os.Build;

import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.business.common.DeviceType;

/**
 * The kind of terminal the app runs on: an EP820 private-network terminal or any other (public
 * network) device; also keeps the logged-in user's character type.
 */
public abstract class WappDevice
{
    private static WappDevice sInstance;

    /**
     * UNKNOWN_TERMINAL until a subclass sets its own type.
     */
    protected DeviceType deviceType = DeviceType.UNKNOWN_TERMINAL;

    private CharacterType mCharacterType = CharacterType.INVALID_USER;

    /**
     * synchronized makes concurrent first calls create only one instance.
     */
    public static synchronized WappDevice instance()
    {
        if (sInstance == null)
        {
            // Example: a model "ep820-a" becomes "EP820-A" after upper-casing and matches.
            sInstance = (Build.MODEL != null && Build.MODEL.toUpperCase().contains("EP820"))
                ? new EP820() : new PublicTerminal();
        }
        return sInstance;
    }

    public DeviceType getDeviceType()
    {
        return deviceType;
    }

    public CharacterType getCharacterType()
    {
        return mCharacterType;
    }

    public void setCharacterType(CharacterType characterType)
    {
        mCharacterType = characterType;
    }

    public abstract boolean isOnlySupportMaintenance();

    public abstract boolean isCameraLandscape();

    public abstract boolean isCameraOrientation90(int orientation);

    public abstract boolean isLoginWithDefaultUrl();

    public abstract boolean hasIPHistoryRecorder();

    public abstract boolean isSupportTwoTicket();
}

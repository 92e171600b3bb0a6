package com.altania.wapp.platform.util.permissions;

/**
 * <运行时权限处理结果>
 */

enum Permissions {
    /**
     * Ordinals follow declaration order: GRANTED is 0 and NOT_FOUND is 2.
     */
    GRANTED,//所需权限已被授予
    DENIED,//所需权限已拒绝
    NOT_FOUND; //无需处理权限
}

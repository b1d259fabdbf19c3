package app.privacy;

import app.device.DeviceBrand;

/**
 * 手机厂商系统判断
 */
public class RomUtils {

    /**
     * 是否 OPPO 或 vivo 手机 (DeviceBrand: 2 oppo, 3 vivo)
     */
    public static boolean isOppoOrVivo() {
        int brandId = DeviceBrand.getBrandId();
        return brandId == 2 || brandId == 3;
    }
}

package ralnelin.core.service;

/**
 * 设备 id 获取
 */
public interface DeviceIdProvider {

    /**
     * Returns the device id as a string, with no declared nullability.
     */
    String getDeviceID();
}

package ralnelin.core.service;

/**
 * 标记接口
 */
public interface ComponentMarker {

}

package ralnelin.core.service;

import java.util.concurrent.ExecutorService;

/**
 * 暴露线程池供外部使用
 */
public interface ExecutorProvider {

    /**
     * 获取线程池
     */
    ExecutorService getIOExcutor(String executorName);
}

/*
 * Supplies the thread pool that HandleAspect uses for handlers run off the request thread.
 */
package com.selbenia.common.config;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * ExecutorConfig
 */
@Configuration
public class ExecutorConfig {

    /**
     * 执行器
     *
     * @return Executor
     */
    @Bean
    public Executor asyncServiceExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        //配置最大线程数和核心线程数
        executor.setMaxPoolSize(6);
        // With 4 core threads, a queue of 100 and a maximum of 6, a fifth busy task queues, and a
        // fifth thread starts only once 100 tasks are waiting; past 6 busy threads and a full
        // queue, the submitting request thread runs the handler itself.
        executor.setCorePoolSize(4);
        //配置队列大小
        executor.setQueueCapacity(100);
        //配置线程池中的线程的名称前缀
        executor.setThreadNamePrefix("handle-async-");

        // rejection-policy：当pool已经达到max size的时候，如何处理新任务
        // CALLER_RUNS：不在新线程中执行任务，而是有调用者所在的线程来执行
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        //执行初始化
        executor.initialize();
        return executor;
    }
}

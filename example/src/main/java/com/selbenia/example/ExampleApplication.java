/*
 * Boots a Spring application that scans both the library packages and the example packages,
 * registers the mapper interfaces of both mapper packages through the bean named baseMapperHelper,
 * and declares the queue that the message templates in the tests send to.
 */
package com.selbenia.example;

import org.springframework.amqp.core.Queue;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import tk.mybatis.spring.annotation.MapperScan;

/**
 * The library's example: a note service on com.selbenia.common.
 */
@SpringBootApplication(scanBasePackages = {"com.selbenia.common", "com.selbenia.example"})
@MapperScan(basePackages = {"com.selbenia.common.mapper", "com.selbenia.example.mapper"}, mapperHelperRef = "baseMapperHelper")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * The queue the example's rabbitmq templates send to.
     */
    @Bean
    public Queue noteQueue() {
        // The single-argument constructor makes a durable queue. The tests purge it and read from
        // it under this same name, so the two names must change together.
        return new Queue("example.note");
    }
}

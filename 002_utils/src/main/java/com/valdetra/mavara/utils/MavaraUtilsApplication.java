/*
 * Starts the Spring Boot application and adds the properties in mavara-utils.properties on the
 * classpath to the environment Spring builds at startup.
 */
package com.valdetra.mavara.utils;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.PropertySource;

@SpringBootApplication
@PropertySource("classpath:mavara-utils.properties")
public class MavaraUtilsApplication {
	public static void main(String[] args) {
		SpringApplication.run(MavaraUtilsApplication.class, args);
	}
}

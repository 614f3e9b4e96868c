/*
 * Starts a Spring Boot application, passing the command-line arguments through to it.
 */
package com.valdetra.mavara.paymentGateway;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Configuration;

/**
 * Scanning the parent package rather than this one registers components from every
 * com.valdetra.mavara subpackage.
 */
@SpringBootApplication(scanBasePackages = {"com.valdetra.mavara"})
@Configuration
public class PaymentGatewayApplication {

	public static void main(String[] args) {
		SpringApplication.run(PaymentGatewayApplication.class, args);
	}

}

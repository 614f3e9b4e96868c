/*
 * Only checks that the Spring application context starts without error.
 */
package com.valdetra.mavara.utils;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class MavaraUtilsApplicationTest {

	@Test
	void contextLoads() {
	}
}

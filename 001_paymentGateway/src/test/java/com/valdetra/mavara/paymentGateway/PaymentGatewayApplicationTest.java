/*
 * Spring Boot test that saves two payments through the repository, reads them back by id and in
 * bulk, deletes one, and checks that only the other remains.
 */
package com.valdetra.mavara.paymentGateway;

import static org.assertj.core.api.Assertions.assertThat;

import com.valdetra.mavara.paymentGateway.entity.PaymentEntity;
import com.valdetra.mavara.paymentGateway.repository.PaymentRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class PaymentGatewayApplicationTest {

	@Autowired
	private PaymentRepository paymentRepository;

	@Test
	void keepsPayments() {
		PaymentEntity first = paymentRepository.save(new PaymentEntity());
		PaymentEntity second = paymentRepository.save(new PaymentEntity());

		assertThat(paymentRepository.findById(first.getId())).get().extracting(PaymentEntity::getId).isEqualTo(first.getId());
		// containsExactlyInAnyOrder fails if any other rows exist, so the table must start empty.
		assertThat(paymentRepository.findAll()).extracting(PaymentEntity::getId).containsExactlyInAnyOrder(first.getId(), second.getId());

		paymentRepository.delete(first);
		assertThat(paymentRepository.findAll()).extracting(PaymentEntity::getId).containsExactly(second.getId());
		// An id 1000 past the second one is expected to match no row, so findById yields an empty
		// Optional.
		assertThat(paymentRepository.findById(second.getId() + 1000)).isEmpty();
	}
}

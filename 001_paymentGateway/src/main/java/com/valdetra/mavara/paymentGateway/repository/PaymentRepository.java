/*
 * Gives Spring Data JPA create, read, update, delete, paging and sorting access to PaymentEntity
 * records keyed by Long IDs.
 */
package com.valdetra.mavara.paymentGateway.repository;

import com.valdetra.mavara.paymentGateway.entity.PaymentEntity;

import org.springframework.data.jpa.repository.JpaRepository;

public interface PaymentRepository extends JpaRepository<PaymentEntity,Long>
{


}

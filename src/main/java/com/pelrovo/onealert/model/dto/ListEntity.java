/*
 * Serializable contract exposing a list whose elements must extend DTOBase.
 */
package com.pelrovo.onealert.model.dto;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends DTOBase> extends Serializable {
	List<T> getList();
}
